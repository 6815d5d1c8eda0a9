/*
 * Holds the string fields of an ECG upload reply: a return code, an error message, diagnosis and
 * verification counts, start and stop date strings, member and ECG ids and two further markers. It
 * can be passed through an Android Parcel. writeToParcel and the Parcel constructor handle the
 * same twelve fields in the same order, and CREATOR uses that constructor to rebuild instances.
 * Every value is kept as a String, so counts and dates are neither parsed nor checked here.
 */
package com.symetia.ecg.axd.lib.upload.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadEcgResponse implements Parcelable {

    private String ret_code;
    private String err_msg;
    /**
     * Its accessors are named getDialTotalNum and setDialTotalNum, and the same pattern holds for
     * diagUsedNum, while toString prints the field names.
     */
    private String diagTotalNum;
    private String diagUsedNum;
    private String stopDate;
    private String startDate;
    private String verifyTotalNum;
    private String verifyUsedNum;
    private String memberId;
    private String ecgId;
    private String physSign;
    private String pacemakerind;

    /**
     * Leaves every field null, for callers that fill the object through its setters.
     */
    public UploadEcgResponse() {
    }

    public String getDialTotalNum() {
        return diagTotalNum;
    }

    public String getDialUsedNum() {
        return diagUsedNum;
    }

    public String getEcgId() {
        return ecgId;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getPacemakerind() {
        return pacemakerind;
    }

    public String getPhysSign() {
        return physSign;
    }

    public String getRet_code() {
        return ret_code;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStopDate() {
        return stopDate;
    }

    public String getVerifyTotalNum() {
        return verifyTotalNum;
    }

    public String getVerifyUsedNum() {
        return verifyUsedNum;
    }

    public void setDialTotalNum(String diagTotalNum) {
        this.diagTotalNum = diagTotalNum;
    }

    public void setDialUsedNum(String diagUsedNum) {
        this.diagUsedNum = diagUsedNum;
    }

    public void setEcgId(String ecgId) {
        this.ecgId = ecgId;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setPacemakerind(String pacemakerind) {
        this.pacemakerind = pacemakerind;
    }

    public void setPhysSign(String physSign) {
        this.physSign = physSign;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStopDate(String stopDate) {
        this.stopDate = stopDate;
    }

    public void setVerifyTotalNum(String verifyTotalNum) {
        this.verifyTotalNum = verifyTotalNum;
    }

    public void setVerifyUsedNum(String verifyUsedNum) {
        this.verifyUsedNum = verifyUsedNum;
    }

    @Override
    public String toString() {
        return "UploadEcgResponse{" +
                "ret_code='" + ret_code + '\'' +
                ", err_msg='" + err_msg + '\'' +
                ", diagTotalNum='" + diagTotalNum + '\'' +
                ", diagUsedNum='" + diagUsedNum + '\'' +
                ", stopDate='" + stopDate + '\'' +
                ", startDate='" + startDate + '\'' +
                ", verifyTotalNum='" + verifyTotalNum + '\'' +
                ", verifyUsedNum='" + verifyUsedNum + '\'' +
                ", memberId='" + memberId + '\'' +
                ", ecgId='" + ecgId + '\'' +
                ", physSign='" + physSign + '\'' +
                ", pacemakerind='" + pacemakerind + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor exactly. For example, swapping
        // the stopDate and startDate writes would swap the two values on read. Null strings
        // survive the round trip as null.
        dest.writeString(this.ret_code);
        dest.writeString(this.err_msg);
        dest.writeString(this.diagTotalNum);
        dest.writeString(this.diagUsedNum);
        dest.writeString(this.stopDate);
        dest.writeString(this.startDate);
        dest.writeString(this.verifyTotalNum);
        dest.writeString(this.verifyUsedNum);
        dest.writeString(this.memberId);
        dest.writeString(this.ecgId);
        dest.writeString(this.physSign);
        dest.writeString(this.pacemakerind);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. A field added to one method but not the
     * other shifts every later value.
     */
    protected UploadEcgResponse(Parcel in) {
        this.ret_code = in.readString();
        this.err_msg = in.readString();
        this.diagTotalNum = in.readString();
        this.diagUsedNum = in.readString();
        this.stopDate = in.readString();
        this.startDate = in.readString();
        this.verifyTotalNum = in.readString();
        this.verifyUsedNum = in.readString();
        this.memberId = in.readString();
        this.ecgId = in.readString();
        this.physSign = in.readString();
        this.pacemakerind = in.readString();
    }

    /**
     * Parcelable unmarshalling looks up a public static field with this exact name, so it must not
     * be renamed.
     */
    public static final Creator<UploadEcgResponse> CREATOR = new Creator<UploadEcgResponse>() {
        @Override
        public UploadEcgResponse createFromParcel(Parcel source) {
            return new UploadEcgResponse(source);
        }

        @Override
        public UploadEcgResponse[] newArray(int size) {
            // Returns an array of nulls of the requested length, which callers fill in.
            return new UploadEcgResponse[size];
        }
    };
}
