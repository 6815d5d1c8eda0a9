/*
 * Extends AiBaseParameter with four face settings: a detection config, drawing options, a flag for
 * sending track coordinates and a recognition config. It moves all of them across a Parcel. The
 * public constructor tags the object with parameter type 2 through setAiNetParameterType before
 * storing the parts. writeToParcel writes the base-class data first and the face parts after it.
 * The Parcel constructor reads them in that same order, starting with super(in), so the two
 * methods must change together.
 */
package com.selvovel.glass3.ai.model.face;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glass3.ai.model.AiBaseParameter;

@SuppressLint("ParcelCreator")
public class FaceParameter extends AiBaseParameter {
    private FaceDetectConfigPara detectConfigPara;

    private PaintPara paintPara;

    private boolean isSendTrackCoordinate;

    private RecognizeConfigPara recognizeConfigPara;

    public FaceParameter(FaceDetectConfigPara detectConfigPara, PaintPara paintPara, boolean isSendTrackCoordinate, RecognizeConfigPara configPara) {
        super();
        // 2: face parameter type
        setAiNetParameterType(2);
        this.detectConfigPara = detectConfigPara;
        this.paintPara = paintPara;
        this.isSendTrackCoordinate = isSendTrackCoordinate;
        this.recognizeConfigPara = configPara;
    }

    public FaceDetectConfigPara getDetectConfigPara() {
        return detectConfigPara;
    }

    public PaintPara getPaintPara() {
        return paintPara;
    }

    public RecognizeConfigPara getRecognizeConfigPara() {
        return recognizeConfigPara;
    }

    public boolean isSendTrackCoordinate() {
        return isSendTrackCoordinate;
    }

    public void setDetectConfigPara(FaceDetectConfigPara detectConfigPara) {
        this.detectConfigPara = detectConfigPara;
    }

    public void setPaintPara(PaintPara paintPara) {
        this.paintPara = paintPara;
    }

    public void setRecognizeConfigPara(RecognizeConfigPara recognizeConfigPara) {
        this.recognizeConfigPara = recognizeConfigPara;
    }

    public void setSendTrackCoordinate(boolean sendTrackCoordinate) {
        isSendTrackCoordinate = sendTrackCoordinate;
    }

    @Override
    public String toString() {
        return "FaceParameter{" +
                "detectConfigPara=" + detectConfigPara +
                ", paintPara=" + paintPara +
                ", isSendTrackCoordinate=" + isSendTrackCoordinate +
                ", recognizeConfigPara=" + recognizeConfigPara +
                "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records each child's class ahead of its data, so the reader can find
        // that class's CREATOR; a null child is written as a null marker and is read back as null.
        dest.writeParcelable(this.detectConfigPara, flags);
        dest.writeParcelable(this.paintPara, flags);
        // The flag sits as one byte between the paint and recognition children, so reading it at
        // any other position would misalign the recognition config.
        dest.writeByte(this.isSendTrackCoordinate ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.recognizeConfigPara, flags);
    }

    protected FaceParameter(Parcel in) {
        super(in);
        // Each child is read with its own class's loader so that the matching CREATOR can be
        // resolved during unmarshalling.
        this.detectConfigPara = in.readParcelable(FaceDetectConfigPara.class.getClassLoader());
        this.paintPara = in.readParcelable(PaintPara.class.getClassLoader());
        this.isSendTrackCoordinate = in.readByte() != 0;
        this.recognizeConfigPara = in.readParcelable(RecognizeConfigPara.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FaceParameter> CREATOR = new Parcelable.Creator<FaceParameter>() {
        @Override
        public FaceParameter createFromParcel(Parcel source) {
            return new FaceParameter(source);
        }

        @Override
        public FaceParameter[] newArray(int size) {
            return new FaceParameter[size];
        }
    };
}
