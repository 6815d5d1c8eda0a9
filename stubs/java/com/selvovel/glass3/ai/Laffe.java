// Stand-in for the glasses SDK's AI engine (Laffe): the model format versions it parses, model
// parsing and the packing of a parameter and a model for the glasses. The engine that reads the
// model format runs on the glasses; here parsing fails with ParseModelException.
package com.selvovel.glass3.ai;

import android.os.Parcel;

import com.selvovel.glass3.ai.exceptions.ParseModelException;
import com.selvovel.glass3.ai.model.AiBaseParameter;
import com.selvovel.glass3.ai.model.ParseParameterResult;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Laffe {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ParseModelVersion {
    }

    private final int channel;

    public Laffe() {
        this(0);
    }

    public Laffe(int channel) {
        this.channel = channel;
    }

    public ParseParameterResult parseParameter(String modelPath, int version) throws ParseModelException {
        if (modelPath == null || !new File(modelPath).isFile()) {
            throw new ParseModelException("model file not found: " + modelPath);
        }
        throw new ParseModelException("model format v" + version + " is read by the glasses' AI engine");
    }

    /** The parameter (parcelled) followed by the model, as one block for the glasses. */
    public byte[] assembleParameter(AiBaseParameter parameter, byte[] model, int type) {
        if (parameter == null || model == null) return null;
        Parcel p = Parcel.obtain();
        try {
            p.writeInt(channel);
            p.writeInt(type);
            parameter.writeToParcel(p, 0);
            p.writeByteArray(model);
            return p.marshall();
        } finally {
            p.recycle();
        }
    }

    public void release() {
    }
}
