/*
 * Holds the time taken by face tracking. The no-arg constructor leaves it at 0.
 */
package com.selvovel.glass3.ai.model.face.result;

public class TrackDataActive {
    /**人脸跟踪数据：跟踪耗时*/
    public int trackTime;

    public TrackDataActive(){}

    @Override
    public String toString() {
        return "TrackDataActive{" +
                "trackTime=" + trackTime +
                '}';
    }

    public TrackDataActive(int trackTime) {
        this.trackTime = trackTime;
    }
}
