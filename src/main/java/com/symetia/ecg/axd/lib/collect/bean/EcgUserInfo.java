/*
 * Holds a mutable profile of the person being tested and details of the test: identity, contact,
 * pacemaker flag, doctor, reason and related ids. Callers fill it through setters and pass it on
 * as a Parcelable. writeToParcel and the protected Parcel constructor share one fixed order that
 * differs from the declaration order, with age last. Every field is a String except pacemakerInd,
 * which travels as an int.
 */
package com.symetia.ecg.axd.lib.collect.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EcgUserInfo implements Parcelable {
    private String name;
    private String sex;
    private String birthday;
    private String idCard;
    private String phoneNumber;
    private String userId;


    private String age;
    /**
     * Starts at -1 and keeps that value until setPacemakerInd or a parcel read changes it. Because
     * it is an int, it can never be null, unlike the other fields.
     */
    private int pacemakerInd = -1;
    private String physSign;
    private String appEcgId;//用户自己ecg ID
    private String doctor;//医生
    private String ecg_reason;//检测原因

    private String rehab_id;

    private String service_ecg;

    public String getAge() {
        return age;
    }

    public String getAppEcgId() {
        return appEcgId;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDoctor() {
        return doctor;
    }

    public String getEcg_reason() {
        return ecg_reason;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getName() {
        return name;
    }

    public int getPacemakerInd() {
        return pacemakerInd;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhysSign() {
        return physSign;
    }

    public String getRehab_id() {
        return rehab_id;
    }

    public String getService_ecg() {
        return service_ecg;
    }

    public String getSex() {
        return sex;
    }

    public String getUserId() {
        return userId;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAppEcgId(String appEcgId) {
        this.appEcgId = appEcgId;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public void setEcg_reason(String ecg_reason) {
        this.ecg_reason = ecg_reason;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPacemakerInd(int pacemakerInd) {
        this.pacemakerInd = pacemakerInd;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhysSign(String physSign) {
        this.physSign = physSign;
    }

    public void setRehab_id(String rehab_id) {
        this.rehab_id = rehab_id;
    }

    public void setService_ecg(String service_ecg) {
        this.service_ecg = service_ecg;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and pacemakerInd is printed bare because it
        // is an int. A field that was never set prints as the word null inside the quotes.
        return "EcgUserInfo{" +
                "name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", idCard='" + idCard + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", userId='" + userId + '\'' +
                ", pacemakerInd=" + pacemakerInd +
                ", physSign='" + physSign + '\'' +
                ", appEcgId='" + appEcgId + '\'' +
                ", doctor='" + doctor + '\'' +
                ", ecg_reason='" + ecg_reason + '\'' +
                ", rehab_id='" + rehab_id + '\'' +
                ", service_ecg='" + service_ecg + '\'' +
                '}';
    }

    /**
     * Returns 0 because only strings and an int are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is name, sex, birthday, idCard, phoneNumber, userId, pacemakerInd, then
        // the remaining strings. The constructor below must read them in exactly this sequence.
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.birthday);
        dest.writeString(this.idCard);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.userId);
        // This is the only int in the stream. It must be read with readInt at the same position,
        // or every following string is misread.
        dest.writeInt(this.pacemakerInd);
        dest.writeString(this.physSign);
        dest.writeString(this.appEcgId);
        dest.writeString(this.doctor);
        dest.writeString(this.ecg_reason);
        dest.writeString(this.rehab_id);
        dest.writeString(this.service_ecg);
        // Age is written last even though it is declared among the first fields, so its read must
        // also stay last.
        dest.writeString(this.age);
    }

    /**
     * Gives a blank instance: every String is null and pacemakerInd is -1.
     */
    public EcgUserInfo() {
    }

    /**
     * Protected, so other code rebuilds instances through CREATOR. Each read fully replaces the
     * field defaults, including the -1 for pacemakerInd.
     */
    protected EcgUserInfo(Parcel in) {
        this.name = in.readString();
        this.sex = in.readString();
        this.birthday = in.readString();
        this.idCard = in.readString();
        this.phoneNumber = in.readString();
        this.userId = in.readString();
        this.pacemakerInd = in.readInt();
        this.physSign = in.readString();
        this.appEcgId = in.readString();
        this.doctor = in.readString();
        this.ecg_reason = in.readString();
        this.rehab_id = in.readString();
        this.service_ecg = in.readString();
        this.age = in.readString();
    }

    public static final Creator<EcgUserInfo> CREATOR = new Creator<EcgUserInfo>() {
        @Override
        public EcgUserInfo createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which this nested creator can reach.
            return new EcgUserInfo(source);
        }

        @Override
        public EcgUserInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new EcgUserInfo[size];
        }
    };
}
