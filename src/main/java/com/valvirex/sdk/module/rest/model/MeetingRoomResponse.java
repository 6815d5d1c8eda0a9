/*
 * Plain mutable holder for the result of creating a meeting room: the meeting number, the join
 * password, the control password and a share link, all kept as strings with getters, setters and a
 * readable toString.
 */
package com.valvirex.sdk.module.rest.model;

/**
 * Has only the implicit no-argument constructor, so every field starts null and is filled through
 * the setters.
 */
public class MeetingRoomResponse {

    /**
    * 退出/结束会议密码
     */
    private String controlPassword;
    /**
    * 会议号
     */
    private String meetingNumber;
    /**
    * 入会密码
     */
    private String password;
    /**
    * 分享链接
     */
    private String shareUrl;

    public String getControlPassword() {
        return controlPassword;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public String getPassword() {
        return password;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setControlPassword(String controlPassword) {
        this.controlPassword = controlPassword;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public String toString() {
        // Prints meetingNumber first, not in field order, and any unset field appears as the text
        // null.
        return "MeetingRoomResponse{" +
                "meetingNumber='" + meetingNumber + '\'' +
                ", controlPassword='" + controlPassword + '\'' +
                ", password='" + password + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                '}';
    }
}
