/*
 * Collects descriptive metadata for one recording as a flat set of String properties grouped by
 * name prefix. The groups cover acquisition device, evaluation, terminal, file, member, parsing
 * results and waveform layout. An instance initializer gives the waveform layout, file version and
 * terminal OS fixed defaults when the object is built, and every other property starts null.
 * Values move in and out only through plain getters and setters, with no parsing, validation or
 * cross-checking. Keeping related values consistent, such as lead count against lead names, is up
 * to the caller.
 */
package com.symetia.ecg.axd.lib.playback.bean;

public class UserDigestInfo {
    /**
     * Each name is a group prefix, an underscore and a property name, and each field holds raw
     * text. With no constructor declared, the implicit no-argument one runs the initializer block
     * below before the object is returned.
     */
    private String DADI_AcquisitionDataType;
    private String DADI_DeviceHardwareVersion;
    private String DADI_DeviceMAC;
    private String DADI_DeviceManufacturer;
    private String DADI_DeviceSN;
    private String DADI_DeviceSoftwareVersion;
    private String DADI_DeviceType;
    private String DEI_EvaluationDoctorID;
    private String DEI_EvaluationResult;
    private String DEI_EvaluationTime;
    private String DEI_VerifyDoctorID;
    private String DEI_VerifyResult;
    private String DEI_VerifyTime;
    private String DTTI_DataLength;
    private String DTTI_DataReceivedPTN;
    private String DTTI_DataSourcePTN;
    private String DTTI_TerminalAPPName;
    private String DTTI_TerminalAPPVersion;
    private String DTTI_TerminalDataProcessVersion;
    private String DTTI_TerminalManufacturer;
    private String DTTI_TerminalOS;
    private String DTTI_TerminalOSVersion;
    private String DTTI_TerminalType;
    /**
     * Only the text is kept here; this class neither computes nor compares a digest.
     * HeartRateBin_DigestInfo stores its own boolean check result separately from this value.
     */
    private String FileInfo_BinFileMD5;
    private String FileInfo_HeartFileName;
    private String FileInfo_Version;
    private String MemberInfo_BirthDate;
    private String MemberInfo_Id;
    private String MemberInfo_Name;
    private String MemberInfo_Pacemaker;
    private String MemberInfo_Race;
    private String MemberInfo_Sex;
    private String ParsingInfo_AvgHeartRate;
    private String ParsingInfo_HeartRate;
    private String ParsingInfo_PRInt;
    private String ParsingInfo_PRTAxis;
    private String ParsingInfo_QRSInt;
    private String ParsingInfo_QTCInt;
    private String ParsingInfo_QTInt;
    /**
     * Start and end are independent strings, and nothing checks that the end follows the start.
     */
    private String Waveform_GatherTimeEnd;
    private String Waveform_GatherTimeStart;
    private String Waveform_LeadNames;
    private String Waveform_LeadOrderType;
    private String Waveform_LeadStorageType;
    private String Waveform_LeadType;
    private String Waveform_SamplingFreq;
    /**
     * Unlike the sampling frequency, the gain has no default, so it stays null until set.
     */
    private String Waveform_SamplingGain;
    private String Waveform_StorageLeadCount;

    {
        // Runs for every new instance before any setter can be called, so these values are
        // defaults that setters may overwrite, including with null.
        FileInfo_Version = "1.00";

        // Default terminal OS text, replaced only through setDTTI_TerminalOS.
        DTTI_TerminalOS = "android";

        // Frequency is text with its unit attached, so a caller needing a number has to strip the
        // "Hz" suffix: "500Hz" yields 500.
        Waveform_SamplingFreq = "500Hz";
        // The count "12" matches the twelve slash-separated names below (I, II, III, aVR, aVL,
        // aVF, V1 to V6). Nothing ties the two together if either one is changed.
        Waveform_StorageLeadCount = "12";
        Waveform_LeadOrderType = "AlternatRank";
        // Layout labels are stored verbatim, so anything reading them must match this exact
        // spelling and case.
        Waveform_LeadStorageType = "SmallEndian";
        // Splitting on "/" gives the lead order as listed, from "I" first to "V6" last, twelve
        // entries in all.
        Waveform_LeadNames = "I/II/III/aVR/aVL/aVF/V1/V2/V3/V4/V5/V6";
        Waveform_LeadType = "Mason-Likar";
    }

    /**
     * Getters return the stored reference unchanged. That is the initializer default for the
     * waveform, version and OS properties, and null for every other property not yet set.
     */
    public String getDADI_AcquisitionDataType() {
        return DADI_AcquisitionDataType;
    }

    public String getDADI_DeviceHardwareVersion() {
        return DADI_DeviceHardwareVersion;
    }

    public String getDADI_DeviceMAC() {
        return DADI_DeviceMAC;
    }

    public String getDADI_DeviceManufacturer() {
        return DADI_DeviceManufacturer;
    }

    public String getDADI_DeviceSN() {
        return DADI_DeviceSN;
    }

    public String getDADI_DeviceSoftwareVersion() {
        return DADI_DeviceSoftwareVersion;
    }

    public String getDADI_DeviceType() {
        return DADI_DeviceType;
    }

    public String getDEI_EvaluationDoctorID() {
        return DEI_EvaluationDoctorID;
    }

    public String getDEI_EvaluationResult() {
        return DEI_EvaluationResult;
    }

    public String getDEI_EvaluationTime() {
        return DEI_EvaluationTime;
    }

    public String getDEI_VerifyDoctorID() {
        return DEI_VerifyDoctorID;
    }

    public String getDEI_VerifyResult() {
        return DEI_VerifyResult;
    }

    public String getDEI_VerifyTime() {
        return DEI_VerifyTime;
    }

    public String getDTTI_DataLength() {
        return DTTI_DataLength;
    }

    public String getDTTI_DataReceivedPTN() {
        return DTTI_DataReceivedPTN;
    }

    public String getDTTI_DataSourcePTN() {
        return DTTI_DataSourcePTN;
    }

    public String getDTTI_TerminalAPPName() {
        return DTTI_TerminalAPPName;
    }

    public String getDTTI_TerminalAPPVersion() {
        return DTTI_TerminalAPPVersion;
    }

    public String getDTTI_TerminalDataProcessVersion() {
        return DTTI_TerminalDataProcessVersion;
    }

    public String getDTTI_TerminalManufacturer() {
        return DTTI_TerminalManufacturer;
    }

    public String getDTTI_TerminalOS() {
        return DTTI_TerminalOS;
    }

    public String getDTTI_TerminalOSVersion() {
        return DTTI_TerminalOSVersion;
    }

    public String getDTTI_TerminalType() {
        return DTTI_TerminalType;
    }

    /**
     * Returns null unless setFileInfo_BinFileMD5 has been called, since this property has no
     * default.
     */
    public String getFileInfo_BinFileMD5() {
        return FileInfo_BinFileMD5;
    }

    public String getFileInfo_HeartFileName() {
        return FileInfo_HeartFileName;
    }

    /**
     * Returns "1.00" unless setFileInfo_Version has overwritten it.
     */
    public String getFileInfo_Version() {
        return FileInfo_Version;
    }

    public String getMemberInfo_BirthDate() {
        return MemberInfo_BirthDate;
    }

    public String getMemberInfo_Id() {
        return MemberInfo_Id;
    }

    public String getMemberInfo_Name() {
        return MemberInfo_Name;
    }

    public String getMemberInfo_Pacemaker() {
        return MemberInfo_Pacemaker;
    }

    public String getMemberInfo_Race() {
        return MemberInfo_Race;
    }

    public String getMemberInfo_Sex() {
        return MemberInfo_Sex;
    }

    public String getParsingInfo_AvgHeartRate() {
        return ParsingInfo_AvgHeartRate;
    }

    public String getParsingInfo_HeartRate() {
        return ParsingInfo_HeartRate;
    }

    public String getParsingInfo_PRInt() {
        return ParsingInfo_PRInt;
    }

    public String getParsingInfo_PRTAxis() {
        return ParsingInfo_PRTAxis;
    }

    public String getParsingInfo_QRSInt() {
        return ParsingInfo_QRSInt;
    }

    public String getParsingInfo_QTCInt() {
        return ParsingInfo_QTCInt;
    }

    public String getParsingInfo_QTInt() {
        return ParsingInfo_QTInt;
    }

    public String getWaveform_GatherTimeEnd() {
        return Waveform_GatherTimeEnd;
    }

    public String getWaveform_GatherTimeStart() {
        return Waveform_GatherTimeStart;
    }

    public String getWaveform_LeadNames() {
        return Waveform_LeadNames;
    }

    public String getWaveform_LeadOrderType() {
        return Waveform_LeadOrderType;
    }

    public String getWaveform_LeadStorageType() {
        return Waveform_LeadStorageType;
    }

    public String getWaveform_LeadType() {
        return Waveform_LeadType;
    }

    /**
     * Returns "500Hz" by default, unit included.
     */
    public String getWaveform_SamplingFreq() {
        return Waveform_SamplingFreq;
    }

    /**
     * Returns null by default; no initializer value exists for the gain.
     */
    public String getWaveform_SamplingGain() {
        return Waveform_SamplingGain;
    }

    /**
     * Returns "12" by default as text, so Integer.parseInt is needed to get the number 12.
     */
    public String getWaveform_StorageLeadCount() {
        return Waveform_StorageLeadCount;
    }

    /**
     * Setters store the argument directly, with no trimming, format check or null check. Passing
     * null clears a property, including one that had a default.
     */
    public void setDADI_AcquisitionDataType(String DADI_AcquisitionDataType) {
        this.DADI_AcquisitionDataType = DADI_AcquisitionDataType;
    }

    public void setDADI_DeviceHardwareVersion(String DADI_DeviceHardwareVersion) {
        this.DADI_DeviceHardwareVersion = DADI_DeviceHardwareVersion;
    }

    public void setDADI_DeviceMAC(String DADI_DeviceMAC) {
        this.DADI_DeviceMAC = DADI_DeviceMAC;
    }

    public void setDADI_DeviceManufacturer(String DADI_DeviceManufacturer) {
        this.DADI_DeviceManufacturer = DADI_DeviceManufacturer;
    }

    public void setDADI_DeviceSN(String DADI_DeviceSN) {
        this.DADI_DeviceSN = DADI_DeviceSN;
    }

    public void setDADI_DeviceSoftwareVersion(String DADI_DeviceSoftwareVersion) {
        this.DADI_DeviceSoftwareVersion = DADI_DeviceSoftwareVersion;
    }

    public void setDADI_DeviceType(String DADI_DeviceType) {
        this.DADI_DeviceType = DADI_DeviceType;
    }

    public void setDEI_EvaluationDoctorID(String DEI_EvaluationDoctorID) {
        this.DEI_EvaluationDoctorID = DEI_EvaluationDoctorID;
    }

    public void setDEI_EvaluationResult(String DEI_EvaluationResult) {
        this.DEI_EvaluationResult = DEI_EvaluationResult;
    }

    public void setDEI_EvaluationTime(String DEI_EvaluationTime) {
        this.DEI_EvaluationTime = DEI_EvaluationTime;
    }

    public void setDEI_VerifyDoctorID(String DEI_VerifyDoctorID) {
        this.DEI_VerifyDoctorID = DEI_VerifyDoctorID;
    }

    public void setDEI_VerifyResult(String DEI_VerifyResult) {
        this.DEI_VerifyResult = DEI_VerifyResult;
    }

    public void setDEI_VerifyTime(String DEI_VerifyTime) {
        this.DEI_VerifyTime = DEI_VerifyTime;
    }

    public void setDTTI_DataLength(String DTTI_DataLength) {
        this.DTTI_DataLength = DTTI_DataLength;
    }

    public void setDTTI_DataReceivedPTN(String DTTI_DataReceivedPTN) {
        this.DTTI_DataReceivedPTN = DTTI_DataReceivedPTN;
    }

    public void setDTTI_DataSourcePTN(String DTTI_DataSourcePTN) {
        this.DTTI_DataSourcePTN = DTTI_DataSourcePTN;
    }

    public void setDTTI_TerminalAPPName(String DTTI_TerminalAPPName) {
        this.DTTI_TerminalAPPName = DTTI_TerminalAPPName;
    }

    public void setDTTI_TerminalAPPVersion(String DTTI_TerminalAPPVersion) {
        this.DTTI_TerminalAPPVersion = DTTI_TerminalAPPVersion;
    }

    public void setDTTI_TerminalDataProcessVersion(String DTTI_TerminalDataProcessVersion) {
        this.DTTI_TerminalDataProcessVersion = DTTI_TerminalDataProcessVersion;
    }

    public void setDTTI_TerminalManufacturer(String DTTI_TerminalManufacturer) {
        this.DTTI_TerminalManufacturer = DTTI_TerminalManufacturer;
    }

    /**
     * Replaces the "android" default.
     */
    public void setDTTI_TerminalOS(String DTTI_TerminalOS) {
        this.DTTI_TerminalOS = DTTI_TerminalOS;
    }

    public void setDTTI_TerminalOSVersion(String DTTI_TerminalOSVersion) {
        this.DTTI_TerminalOSVersion = DTTI_TerminalOSVersion;
    }

    public void setDTTI_TerminalType(String DTTI_TerminalType) {
        this.DTTI_TerminalType = DTTI_TerminalType;
    }

    /**
     * The digest text is stored as given, with no case normalization or length check.
     */
    public void setFileInfo_BinFileMD5(String FileInfo_BinFileMD5) {
        this.FileInfo_BinFileMD5 = FileInfo_BinFileMD5;
    }

    public void setFileInfo_HeartFileName(String FileInfo_HeartFileName) {
        this.FileInfo_HeartFileName = FileInfo_HeartFileName;
    }

    /**
     * Replaces the "1.00" default set in the initializer.
     */
    public void setFileInfo_Version(String FileInfo_Version) {
        this.FileInfo_Version = FileInfo_Version;
    }

    public void setMemberInfo_BirthDate(String MemberInfo_BirthDate) {
        this.MemberInfo_BirthDate = MemberInfo_BirthDate;
    }

    public void setMemberInfo_Id(String MemberInfo_Id) {
        this.MemberInfo_Id = MemberInfo_Id;
    }

    public void setMemberInfo_Name(String MemberInfo_Name) {
        this.MemberInfo_Name = MemberInfo_Name;
    }

    public void setMemberInfo_Pacemaker(String MemberInfo_Pacemaker) {
        this.MemberInfo_Pacemaker = MemberInfo_Pacemaker;
    }

    public void setMemberInfo_Race(String MemberInfo_Race) {
        this.MemberInfo_Race = MemberInfo_Race;
    }

    public void setMemberInfo_Sex(String MemberInfo_Sex) {
        this.MemberInfo_Sex = MemberInfo_Sex;
    }

    public void setParsingInfo_AvgHeartRate(String ParsingInfo_AvgHeartRate) {
        this.ParsingInfo_AvgHeartRate = ParsingInfo_AvgHeartRate;
    }

    public void setParsingInfo_HeartRate(String ParsingInfo_HeartRate) {
        this.ParsingInfo_HeartRate = ParsingInfo_HeartRate;
    }

    public void setParsingInfo_PRInt(String ParsingInfo_PRInt) {
        this.ParsingInfo_PRInt = ParsingInfo_PRInt;
    }

    public void setParsingInfo_PRTAxis(String ParsingInfo_PRTAxis) {
        this.ParsingInfo_PRTAxis = ParsingInfo_PRTAxis;
    }

    public void setParsingInfo_QRSInt(String ParsingInfo_QRSInt) {
        this.ParsingInfo_QRSInt = ParsingInfo_QRSInt;
    }

    public void setParsingInfo_QTCInt(String ParsingInfo_QTCInt) {
        this.ParsingInfo_QTCInt = ParsingInfo_QTCInt;
    }

    public void setParsingInfo_QTInt(String ParsingInfo_QTInt) {
        this.ParsingInfo_QTInt = ParsingInfo_QTInt;
    }

    public void setWaveform_GatherTimeEnd(String Waveform_GatherTimeEnd) {
        this.Waveform_GatherTimeEnd = Waveform_GatherTimeEnd;
    }

    public void setWaveform_GatherTimeStart(String Waveform_GatherTimeStart) {
        this.Waveform_GatherTimeStart = Waveform_GatherTimeStart;
    }

    /**
     * Changing the names without also calling setWaveform_StorageLeadCount leaves the two
     * disagreeing. For example, "I/II/III" splits into 3 names while the count still reads "12".
     */
    public void setWaveform_LeadNames(String Waveform_LeadNames) {
        this.Waveform_LeadNames = Waveform_LeadNames;
    }

    public void setWaveform_LeadOrderType(String Waveform_LeadOrderType) {
        this.Waveform_LeadOrderType = Waveform_LeadOrderType;
    }

    public void setWaveform_LeadStorageType(String Waveform_LeadStorageType) {
        this.Waveform_LeadStorageType = Waveform_LeadStorageType;
    }

    public void setWaveform_LeadType(String Waveform_LeadType) {
        this.Waveform_LeadType = Waveform_LeadType;
    }

    /**
     * The default carries a unit suffix, so setting a bare value such as "500" gives readers two
     * formats to handle.
     */
    public void setWaveform_SamplingFreq(String Waveform_SamplingFreq) {
        this.Waveform_SamplingFreq = Waveform_SamplingFreq;
    }

    public void setWaveform_SamplingGain(String Waveform_SamplingGain) {
        this.Waveform_SamplingGain = Waveform_SamplingGain;
    }

    /**
     * Overwrites the "12" default. It is not checked against the number of names in
     * Waveform_LeadNames.
     */
    public void setWaveform_StorageLeadCount(String Waveform_StorageLeadCount) {
        this.Waveform_StorageLeadCount = Waveform_StorageLeadCount;
    }

}
