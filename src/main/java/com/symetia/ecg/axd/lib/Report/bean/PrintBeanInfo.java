/*
 * Holds the text of a printed ECG report as plain strings, each with a getter and a setter:
 * patient details, measured values and print settings. No value is parsed or checked, so callers
 * supply fully formatted text including units, and fields without a default start as null. Six
 * fields carry defaults that a report keeps unless a setter replaces them: paper speed,
 * sensitivity, filter, sampling rate, sampling time and version text.
 */
package com.symetia.ecg.axd.lib.Report.bean;

/**
 * 包含姓名、顺序号、性别 、年龄 、测量时间 、手机 、PR间期、QTcd  、心率   
 * 、机构名称 、 检查结果描述、RV5/SV1、RV5+SV1、采样前状况、电轴、QRS、QT/QTC
 * 输出信息。   
 * 包含走纸速度、灵敏度、滤波、采样频率 、版本信息、检查表号、打印标题、签名图片、组织名称。
 * 可直接更改上述信息。
 */
public class PrintBeanInfo {
    private String Name;    //姓名
    private String CheckListNumber; //顺序号

    private String Sex; //性别
    private String Age; //年龄
    private String CheckTime;   //测量时间
    private String PhoneNumber;   //手机号
    private String organizationName ; //机构名称
    private String CheckResult;  //检查结果
    /**
     * RV5orSV1 and RV5andSV1 are separate fields, set and read independently; nothing here
     * computes one from the other.
     */
    private String RV5orSV1;    //RV5/SV1
    private String RV5andSV1;   //RV5+SV1
    private String StatusBeforeTest;    //采样前状况
    private String P_R_T_Electric_Axis; //P_R_T 电轴
    private String QRSWaveWidth;    //QRS
    private String QT_QTc;    //QT/QTC
    private String QTcd;    //QTcd
    private String PRInterval;    //PR间期
    /**
     * Heart rate is kept as text, and no averaging or conversion happens in this class.
     */
    private String AverageHeartRate;    //心率
    /**
     * Defaults carry their units inside the string, for example "25mm/s", so a replacement passed
     * to a setter must include its own unit for the printout to read the same way.
     */
    private String PaperSpeed = "25mm/s";  //纸速
    private String Sensitivity = "10mm/mV";  //灵敏度
    /**
     * The filter settings form one comma-separated string rather than separate fields, so changing
     * a single setting means rebuilding the whole text.
     */
    private String FilterData = "AC|50, Base|0.5, Muscle|35Hz"; //滤波
    private String DigestFrequency = "500Hz";   //采样频率
    private String DigestTime = "15s";    //采样时间
    /**
     * The version text is returned verbatim; nothing here splits or validates its slash-separated
     * parts.
     */
    private String VersionData = "V3.0.0/CC1612/TSEJLH5687";    //版本信息
    private String PrintTitle;  //打印标题
    /**
     * Stored and returned unchanged as a string; this class does no image loading.
     */
    private String SignNamePicture; //签名图片

    /**
     * Getters return the stored reference directly, so an unset field comes back as null rather
     * than as an empty string.
     */
    public String getAge() {
        return Age;
    }

    public String getAverageHeartRate() {
        return AverageHeartRate;
    }

    public String getCheckListNumber() {
        return CheckListNumber;
    }

    public String getCheckResult() {
        return CheckResult;
    }

    public String getCheckTime() {
        return CheckTime;
    }

    public String getDigestFrequency() {
        return DigestFrequency;
    }

    public String getDigestTime() {
        return DigestTime;
    }

    public String getFilterData() {
        return FilterData;
    }

    public String getName() {
        return Name;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getPRInterval() {
        return PRInterval;
    }

    public String getP_R_T_Electric_Axis() {
        return P_R_T_Electric_Axis;
    }

    public String getPaperSpeed() {
        return PaperSpeed;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getPrintTitle() {
        return PrintTitle;
    }

    public String getQRSWaveWidth() {
        return QRSWaveWidth;
    }

    public String getQT_QTc() {
        return QT_QTc;
    }

    public String getQTcd() {
        return QTcd;
    }

    public String getRV5andSV1() {
        return RV5andSV1;
    }

    public String getRV5orSV1() {
        return RV5orSV1;
    }

    public String getSensitivity() {
        return Sensitivity;
    }

    public String getSex() {
        return Sex;
    }

    public String getSignNamePicture() {
        return SignNamePicture;
    }

    public String getStatusBeforeTest() {
        return StatusBeforeTest;
    }

    public String getVersionData() {
        return VersionData;
    }

    /**
     * Setters accept any value, null included, with no trimming or format check. Setting a
     * defaulted field such as PaperSpeed to null removes its default for the rest of the object's
     * life.
     */
    public void setAge(String age) {
        Age = age;
    }

    public void setAverageHeartRate(String averageHeartRate) {
        AverageHeartRate = averageHeartRate;
    }

    public void setCheckListNumber(String checkListNumber) {
        CheckListNumber = checkListNumber;
    }

    public void setCheckResult(String checkResult) {
        CheckResult = checkResult;
    }

    public void setCheckTime(String checkTime) {
        CheckTime = checkTime;
    }

    public void setDigestFrequency(String digestFrequency) {
        DigestFrequency = digestFrequency;
    }

    public void setDigestTime(String digestTime) {
        DigestTime = digestTime;
    }

    public void setFilterData(String filterData) {
        FilterData = filterData;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setPRInterval(String PRInterval) {
        this.PRInterval = PRInterval;
    }

    public void setP_R_T_Electric_Axis(String p_R_T_Electric_Axis) {
        P_R_T_Electric_Axis = p_R_T_Electric_Axis;
    }

    public void setPaperSpeed(String paperSpeed) {
        PaperSpeed = paperSpeed;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setPrintTitle(String printTitle) {
        PrintTitle = printTitle;
    }

    public void setQRSWaveWidth(String QRSWaveWidth) {
        this.QRSWaveWidth = QRSWaveWidth;
    }

    public void setQT_QTc(String QT_QTc) {
        this.QT_QTc = QT_QTc;
    }

    public void setQTcd(String QTcd) {
        this.QTcd = QTcd;
    }

    public void setRV5andSV1(String RV5andSV1) {
        this.RV5andSV1 = RV5andSV1;
    }

    public void setRV5orSV1(String RV5orSV1) {
        this.RV5orSV1 = RV5orSV1;
    }

    public void setSensitivity(String sensitivity) {
        Sensitivity = sensitivity;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public void setSignNamePicture(String signNamePicture) {
        SignNamePicture = signNamePicture;
    }

    public void setStatusBeforeTest(String statusBeforeTest) {
        StatusBeforeTest = statusBeforeTest;
    }

    public void setVersionData(String versionData) {
        VersionData = versionData;
    }
}
