/*
 * Holds three per-channel float values (R, G, B) and carries them across Android Parcels.
 * Instances come from the public three-value constructor, the createRgbMean factory or the Parcel
 * CREATOR. writeToParcel and the Parcel constructor must keep the same R, G, B order, because
 * Parcel fields are read back purely by position. Range checks of 0 to 255 live only in the
 * setters.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RgbMean implements Parcelable {
    /**
     * 默认为125, 可以设置为0-255
     */
    private float alpaR;
    private float alpaG;
    private float alpaB;

    /**
     * Stores the values as given and applies no 0-255 check, unlike the setters, so for example
     * 300f is kept.
     */
    public RgbMean(float alpaR, float alpaG, float alpaB) {
        this.alpaR = alpaR;
        this.alpaG = alpaG;
        this.alpaB = alpaB;
    }

    private RgbMean() {
        alpaR = 125.0f;
        alpaG = 125.0f;
        alpaB = 125.0f;
    }

    /**
     * Returns all three channels at 0, not the 125 values that the private no-argument constructor
     * sets.
     */
    public static RgbMean createRgbMean() {
        return new RgbMean(0000.0f, 0.0f, 0.0f);
    }

    protected RgbMean(Parcel in) {
        alpaR = in.readFloat();
        alpaG = in.readFloat();
        alpaB = in.readFloat();
    }

    public static final Creator<RgbMean> CREATOR = new Creator<RgbMean>() {
        @Override
        public RgbMean createFromParcel(Parcel in) {
            return new RgbMean(in);
        }

        @Override
        public RgbMean[] newArray(int size) {
            return new RgbMean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public float getAlpaB() {
        return alpaB;
    }

    public float getAlpaG() {
        return alpaG;
    }

    public float getAlpaR() {
        return alpaR;
    }

    /**
     * The negated form also rejects NaN, because every comparison with NaN is false; the end
     * points 0 and 255 are accepted.
     */
    public void setAlpaB(float alpaB) {
        if (!(alpaB >= 0f && alpaB <= 255.0f))
            throw new IllegalArgumentException("The value of alpaB must be 0-255.");
        this.alpaB = alpaB;
    }

    public void setAlpaG(float alpaG) {
        if (!(alpaG >= 0f && alpaG <= 255.0f))
            throw new IllegalArgumentException("The value of alpaG must be 0-255.");
        this.alpaG = alpaG;
    }

    public void setAlpaR(float alpaR) {
        if (!(alpaR >= 0f && alpaR <= 255.0f))
            throw new IllegalArgumentException("The value of alphaR must be 0-255.");
        this.alpaR = alpaR;
    }

    @Override
    public String toString() {
        return "RgbMean{" +
                "alpaR=" + alpaR +
                ", alpaG=" + alpaG +
                ", alpaB=" + alpaB +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(alpaR);
        dest.writeFloat(alpaG);
        dest.writeFloat(alpaB);
    }
}
