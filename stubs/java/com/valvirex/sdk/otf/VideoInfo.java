// Stand-in for the NemoSDK video-call SDK: one video of the call layout.
package com.valvirex.sdk.otf;

public class VideoInfo {
    private String remoteName;
    private String remoteID;
    private String dataSourceID;
    private String layoutVideoState;
    private int participantId;
    private boolean videoMute;
    private boolean audioMute;
    private boolean content;
    private int feccOri;

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public String getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(String remoteID) {
        this.remoteID = remoteID;
    }

    public String getDataSourceID() {
        return dataSourceID;
    }

    public void setDataSourceID(String dataSourceID) {
        this.dataSourceID = dataSourceID;
    }

    public String getLayoutVideoState() {
        return layoutVideoState;
    }

    public void setLayoutVideoState(String layoutVideoState) {
        this.layoutVideoState = layoutVideoState;
    }

    public int getParticipantId() {
        return participantId;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public boolean isVideoMute() {
        return videoMute;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    public boolean isContent() {
        return content;
    }

    public int getFeccOri() {
        return feccOri;
    }

    @Override
    public String toString() {
        return "VideoInfo{" + remoteName + ", " + participantId + ", " + dataSourceID + "}";
    }
}
