/*
 * Carries one consultation's detail record, held as conBeanxqinfo in ConsulationDetailBean. Every
 * value sits in a private field with a plain getter and setter that read or store it directly,
 * with no checks, conversion or copying. Most values are Strings, while payStatusId, flag, sexId
 * and conStatusId are ints, amount is a double, and experts holds a list of ConDetailDocBean
 * entries. Unset String and list fields stay null, int fields 0 and amount 0.0, so callers must
 * tell an absent value from a real zero or null themselves.
 */
package com.rallefen.hmpatient.consultation.bean;

import java.util.ArrayList;

/**
 * Has no constructor of its own, so the default no-argument one builds an empty record that is
 * then filled field by field through the setters.
 */
public class ConsulationDetailItem {

    /**
     * conTime : 2017-08-23 10:02:35  需修改
     * conFormName : 图文
     * conPurpose : 急诊
     * illSpanId : 12
     * illSpanName : 关节病
     * conLevelId : 2
     * conLevelName : 一般
     * conStatusName : 已预约
     * doctorName
     * memberName
     * treatSituation
     * curDiag : 111
     * disOverview : 暂未开通
     * historyPre : 无
     * historyPast : 无
     * saleOrderId : 17082310103861629   暂时去支付用
     * payStatusId : 2  暂时去支付用
     * appJob : 申请医生
     * appPeoId : 16091111100133400  暂时去支付用
     * appPeoName : 暂时去支付用
     * dlDocName : 申请医生
     * dlTitleName : 主任医师
     * dlOrgName
     * amount : 5  暂时去支付用
     * billType : 待出账单
     * appFileId : r@hzggg/172314_88183_1506926391486_1271.jpg  申请单
     * experts : 专家列表
     * conFormId : 2
     * flag : 0
     * hzfileId : t@hz/sub.mp3 语音文件
     * dImageId : r@hz/IMG_5573.JPG  短频图片url
     * sexName : 女
     * ageStr : 2岁  由sexName和ageStr组合成 关系:
     * hopeTime : 随时 期望时间
     * treatRecName : 治疗
     * titleName : 主任医师
     */

    private String contime;
    /**
     * The fields from contime down to titleName follow the key order of the sample block above,
     * except experts, which is declared further down, and imid, which the sample does not list.
     */
    private String conFormName;
    private String conPurpose;
    /**
     * illSpanId, conLevelId and conFormId are Strings even though the sample shows plain numbers,
     * so they compare as text, not as ints.
     */
    private String illSpanId;
    private String illSpanName;
    private String conLevelId;
    private String conLevelName;
    private String conStatusName;
    private String doctorName;
    private String memberName;
    private String treatSituation;
    private String curDiag;
    private String disOverview;
    private String historyPre;
    private String historyPast;
    private String saleOrderId;
    /**
     * An int, unlike the String ids around it, so an unset value reads as 0 rather than null.
     */
    private int payStatusId;
    private String appJob;
    private String appPeoId;
    private String appPeoName;
    private String dlDocName;
    private String dlTitleName;
    private String dlOrgName;
    /**
     * Stored as a double, so the sample value 5 comes back from getAmount as 5.0 and
     * String.valueOf(getAmount()) yields "5.0".
     */
    private double amount;
    private String billType;
    private String appFileId;
    private String conFormId;
    private int flag;
    private String hzfileId;
    /**
     * imid has no sample entry above; like every other field it is reached only through its getter
     * and setter.
     */
    private String imid;
    private String dImageId;
    private String sexName;
    private String ageStr;
    private String hopeTime;
    private String treatRecName;
    private String titleName;
    /**
     * From demand onward the fields are not listed in the sample block above; they follow the same
     * private-field, getter and setter pattern.
     */
    private String demand;
    private String mid;
    private String descText;
    private String pid;
    private String lxrName;
    private String meetingNo;
    private String meetingPw;
    private String cjzjStr;
    private String yyzjStr;
    private String fileId;
    /**
     * sexId is an int kept alongside the String sexName; nothing here ties the two, so setting one
     * leaves the other unchanged.
     */
    private int sexId;
    private String doctorId;
    private String finshTime;
    /**
     * conStatusId is an int here, while ConsulationReportBean keeps its own conStatusId as a
     * String, so values from the two beans need converting before they are compared.
     */
    private int conStatusId;
    private String treatRecId;
    private String conAddr;


    /**
     * The status accessor pair is declared right after the fields, ahead of the alphabetical run
     * of the other getters and setters.
     */
    public int getConStatusId() {
        return conStatusId;
    }

    public void setConStatusId(int conStatusId) {
        this.conStatusId = conStatusId;
    }

    /**
     * mid : 16072111535318266
     * doctorId : 16051913444702319
     * doctorName
     * mimurl : h@hz/g.jpg
     * titleName : 主任医师
     * orgName
     * deptName : 心血管内科
     * jobId
     * jobStrs
     */

    private ArrayList<ConDetailDocBean> experts;

    /**
     * Getters return the stored value as is; for a String field that means null if it was never
     * set.
     */
    public String getAgeStr() {
        return ageStr;
    }

    public double getAmount() {
        return amount;
    }

    public String getAppFileId() {
        return appFileId;
    }

    public String getAppJob() {
        return appJob;
    }

    public String getAppPeoId() {
        return appPeoId;
    }

    public String getAppPeoName() {
        return appPeoName;
    }

    public String getBillType() {
        return billType;
    }

    public String getCjzjStr() {
        return cjzjStr;
    }

    public String getConAddr() {
        return conAddr;
    }

    public String getConFormId() {
        return conFormId;
    }

    public String getConFormName() {
        return conFormName;
    }

    public String getConLevelId() {
        return conLevelId;
    }

    public String getConLevelName() {
        return conLevelName;
    }

    public String getConPurpose() {
        return conPurpose;
    }

    public String getConStatusName() {
        return conStatusName;
    }

    public String getContime() {
        return contime;
    }

    public String getCurDiag() {
        return curDiag;
    }

    public String getDemand() {
        return demand;
    }

    public String getDescText() {
        return descText;
    }

    public String getDisOverview() {
        return disOverview;
    }

    public String getDlDocName() {
        return dlDocName;
    }

    public String getDlOrgName() {
        return dlOrgName;
    }

    public String getDlTitleName() {
        return dlTitleName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    /**
     * Returns the same list object the field holds, not a copy, so adding or removing entries
     * through it changes this record's experts; it is null until setExperts is called.
     */
    public ArrayList<ConDetailDocBean> getExperts() {
        return experts;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFinshTime() {
        return finshTime;
    }

    /**
     * flag is a plain int with 0 as both the sample value and the default, so a 0 here cannot show
     * whether the field was ever set.
     */
    public int getFlag() {
        return flag;
    }

    public String getHistoryPast() {
        return historyPast;
    }

    public String getHistoryPre() {
        return historyPre;
    }

    public String getHopeTime() {
        return hopeTime;
    }

    public String getHzfileId() {
        return hzfileId;
    }

    public String getIllSpanId() {
        return illSpanId;
    }

    public String getIllSpanName() {
        return illSpanName;
    }

    public String getImid() {
        return imid;
    }

    public String getLxrName() {
        return lxrName;
    }

    public String getMeetingNo() {
        return meetingNo;
    }

    public String getMeetingPw() {
        return meetingPw;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMid() {
        return mid;
    }

    /**
     * Returns 0 when payStatusId was never set, the same result as an explicit 0.
     */
    public int getPayStatusId() {
        return payStatusId;
    }

    public String getPid() {
        return pid;
    }

    public String getSaleOrderId() {
        return saleOrderId;
    }

    public int getSexId() {
        return sexId;
    }

    public String getSexName() {
        return sexName;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getTreatRecId() {
        return treatRecId;
    }

    public String getTreatRecName() {
        return treatRecName;
    }

    public String getTreatSituation() {
        return treatSituation;
    }

    public String getYyzjStr() {
        return yyzjStr;
    }

    /**
     * The accessor keeps the lowercase d of the field dImageId, giving getdImageId rather than
     * getDImageId, so callers must use this exact spelling.
     */
    public String getdImageId() {
        return dImageId;
    }

    /**
     * Setters store the given value with no null or format check, so passing null clears a String
     * field and any int or double is accepted.
     */
    public void setAgeStr(String ageStr) {
        this.ageStr = ageStr;
    }

    /**
     * Takes a double, so an int argument such as 5 widens to 5.0 when passed in.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAppFileId(String appFileId) {
        this.appFileId = appFileId;
    }

    public void setAppJob(String appJob) {
        this.appJob = appJob;
    }

    public void setAppPeoId(String appPeoId) {
        this.appPeoId = appPeoId;
    }

    public void setAppPeoName(String appPeoName) {
        this.appPeoName = appPeoName;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public void setCjzjStr(String cjzjStr) {
        this.cjzjStr = cjzjStr;
    }

    public void setConAddr(String conAddr) {
        this.conAddr = conAddr;
    }

    public void setConFormId(String conFormId) {
        this.conFormId = conFormId;
    }

    public void setConFormName(String conFormName) {
        this.conFormName = conFormName;
    }

    public void setConLevelId(String conLevelId) {
        this.conLevelId = conLevelId;
    }

    public void setConLevelName(String conLevelName) {
        this.conLevelName = conLevelName;
    }

    public void setConPurpose(String conPurpose) {
        this.conPurpose = conPurpose;
    }

    public void setConStatusName(String conStatusName) {
        this.conStatusName = conStatusName;
    }

    public void setContime(String contime) {
        this.contime = contime;
    }

    public void setCurDiag(String curDiag) {
        this.curDiag = curDiag;
    }

    public void setDemand(String demand) {
        this.demand = demand;
    }

    public void setDescText(String descText) {
        this.descText = descText;
    }

    public void setDisOverview(String disOverview) {
        this.disOverview = disOverview;
    }

    public void setDlDocName(String dlDocName) {
        this.dlDocName = dlDocName;
    }

    public void setDlOrgName(String dlOrgName) {
        this.dlOrgName = dlOrgName;
    }

    public void setDlTitleName(String dlTitleName) {
        this.dlTitleName = dlTitleName;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes the caller makes to that list
     * show up through getExperts.
     */
    public void setExperts(ArrayList<ConDetailDocBean> experts) {
        this.experts = experts;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFinshTime(String finshTime) {
        this.finshTime = finshTime;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHistoryPast(String historyPast) {
        this.historyPast = historyPast;
    }

    public void setHistoryPre(String historyPre) {
        this.historyPre = historyPre;
    }

    public void setHopeTime(String hopeTime) {
        this.hopeTime = hopeTime;
    }

    public void setHzfileId(String hzfileId) {
        this.hzfileId = hzfileId;
    }

    public void setIllSpanId(String illSpanId) {
        this.illSpanId = illSpanId;
    }

    public void setIllSpanName(String illSpanName) {
        this.illSpanName = illSpanName;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public void setLxrName(String lxrName) {
        this.lxrName = lxrName;
    }

    public void setMeetingNo(String meetingNo) {
        this.meetingNo = meetingNo;
    }

    public void setMeetingPw(String meetingPw) {
        this.meetingPw = meetingPw;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPayStatusId(int payStatusId) {
        this.payStatusId = payStatusId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSaleOrderId(String saleOrderId) {
        this.saleOrderId = saleOrderId;
    }

    public void setSexId(int sexId) {
        this.sexId = sexId;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setTreatRecId(String treatRecId) {
        this.treatRecId = treatRecId;
    }

    public void setTreatRecName(String treatRecName) {
        this.treatRecName = treatRecName;
    }

    public void setTreatSituation(String treatSituation) {
        this.treatSituation = treatSituation;
    }

    public void setYyzjStr(String yyzjStr) {
        this.yyzjStr = yyzjStr;
    }

    /**
     * Named setdImageId to match getdImageId; both keep the field's lowercase d.
     */
    public void setdImageId(String dImageId) {
        this.dImageId = dImageId;
    }
}
