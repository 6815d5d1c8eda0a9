/*
 * Carries the recognition outcome as a parcelable extra when a recognition result is sent. The int
 * is marked with RecognizedStatus so tools can check that callers pass one of its constants, and
 * it is written and read as a plain int.
 */
package com.selvovel.glass3.ai.model.face.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glass3.ai.anno.RecognizedStatus;
import com.selvovel.glass3.ai.model.AbsAiCommandExtra;

/**
 * 发送识别结果
 */
public class ExtraSendRecognizeResult extends AbsAiCommandExtra{
    public static final Parcelable.Creator<ExtraSendRecognizeResult> CREATOR = new Parcelable.Creator<ExtraSendRecognizeResult>() {
        @Override
        public ExtraSendRecognizeResult createFromParcel(Parcel source) {
            return new ExtraSendRecognizeResult(source);
        }

        @Override
        public ExtraSendRecognizeResult[] newArray(int size) {
            return new ExtraSendRecognizeResult[size];
        }
    };
    /**
     * 是否识别通过
     */
    @RecognizedStatus
    private int isRecognized;

    /**
     * The annotation only guides lint checks on callers. At run time any int is accepted and
     * stored as given.
     */
    public ExtraSendRecognizeResult(@RecognizedStatus int isRecognized){
        this.isRecognized = isRecognized;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isRecognized);
    }

    /**
     * Parcel returns an untyped int, so the annotation check on the assignment is switched off.
     * The value read is whatever int the writer stored.
     */
    protected ExtraSendRecognizeResult(Parcel in) {
        //noinspection WrongConstant
        this.isRecognized = in.readInt();
    }

}
