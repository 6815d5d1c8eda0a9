// Stand-in for the NemoSDK video-call SDK: an AI recognition request or result.
package com.valvirex.sdk.model;

public class AIParam {
    private int type;
    private long participantId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getParticipantId() {
        return participantId;
    }

    public void setParticipantId(long participantId) {
        this.participantId = participantId;
    }
}
