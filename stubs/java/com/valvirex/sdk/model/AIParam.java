// Stand-in for the NemoSDK video-call SDK: an AI recognition request or result.
package com.valvirex.sdk.model;

public class AIParam {
    private long participantId;

    public long getParticipantId() {
        return participantId;
    }
}
