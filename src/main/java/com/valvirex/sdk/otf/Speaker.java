/*
 * Serializable value for one speaker, holding its call URI, average energy and participant id from
 * the constructor. An external user id can be attached afterwards, and every field stays writable
 * through setters.
 */
package com.valvirex.sdk.otf;

import java.io.Serializable;

public class Speaker implements Serializable{

    private String callUri;
    private int energyAverage;
    private long participantId;

    /**
     * The constructor does not set this, so it stays null until setExtUserId is called.
     */
    private String extUserId;

    /**
     * Has no no-argument constructor; all three core values must be supplied at creation.
     */
    public Speaker(String callUri,int energyAverage,long participantId){
        this.callUri=callUri;
        this.energyAverage=energyAverage;
        this.participantId=participantId;
    }
    public String getCallUri() {
        return callUri;
    }

    public int getEnergyAverage() {
        return energyAverage;
    }

    public String getExtUserId() {
        return extUserId;
    }

    public long getParticipantId() {
        return participantId;
    }

    public void setCallUri(String callUri) {
        this.callUri = callUri;
    }

    public void setEnergyAverage(int energyAverage) {
        this.energyAverage = energyAverage;
    }

    public void setExtUserId(String extUserId) {
        this.extUserId = extUserId;
    }

    public void setParticipantId(long participantId) {
        this.participantId = participantId;
    }

    @Override
    public String toString() {
        // extUserId is printed without quotes, unlike callUri, so an unset value shows as
        // extUserId=null.
        return "Speaker{" +
                "callUri='" + callUri + '\'' +
                ", energyAverage=" + energyAverage +
                ", participantId=" + participantId +
                ", extUserId=" + extUserId +
                '}';
    }
}
