/*
 * Command extra that carries a nullable Boolean pause flag through a Parcel. writeToParcel and the
 * Parcel constructor exchange only that one value, so the flag is all that survives a round trip.
 */
package com.selvovel.glass3.ai.model.extras;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glass3.ai.model.AbsAiCommandExtra;

public class ExtraPause extends AbsAiCommandExtra {
    /**
     * taskPause 是否暂停任务
     */
    private Boolean taskPause;

    public ExtraPause() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before the value, so a null flag comes back as null rather
        // than false.
        dest.writeValue(this.taskPause);
    }

    protected ExtraPause(Parcel in) {
        this.taskPause = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ExtraPause> CREATOR = new Parcelable.Creator<ExtraPause>() {
        @Override
        public ExtraPause createFromParcel(Parcel source) {
            return new ExtraPause(source);
        }

        @Override
        public ExtraPause[] newArray(int size) {
            return new ExtraPause[size];
        }
    };
}
