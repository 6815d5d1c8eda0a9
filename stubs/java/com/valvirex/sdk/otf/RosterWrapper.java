// Stand-in for the NemoSDK video-call SDK: who is in the meeting.
package com.valvirex.sdk.otf;

public class RosterWrapper {
    private int participantsNum;

    public int getParticipantsNum() {
        return participantsNum;
    }
}
