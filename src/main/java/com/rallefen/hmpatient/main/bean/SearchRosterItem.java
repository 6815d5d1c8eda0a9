package com.rallefen.hmpatient.main.bean;

import java.io.Serializable;

/** One conversation in the message list, searchable by name or its pinyin initials. */
public class SearchRosterItem implements Serializable {
    private String identify;
    private String name;
    private String faceId;
    private String msg;
    private long time;
    private String pinYin;
    public String getIdentify() { return identify; }
    public String getName() { return name; }
    public String getFaceId() { return faceId; }
    public String getMsg() { return msg; }
    public long getTime() { return time; }
    public String getPinYin() { return pinYin; }
    public void setIdentify(String identify) { this.identify = identify; }
    public void setName(String name) { this.name = name; }
    public void setFaceId(String faceId) { this.faceId = faceId; }
    public void setMsg(String msg) { this.msg = msg; }
    public void setTime(long time) { this.time = time; }
    public void setPinYin(String pinYin) { this.pinYin = pinYin; }
}
