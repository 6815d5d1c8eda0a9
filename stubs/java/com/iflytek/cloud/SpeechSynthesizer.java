// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), a cloud speech engine that cannot run
// here: it keeps the parameters and the text it was asked to speak, and "speaks" it at once.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static SpeechSynthesizer last;
    private final Map<String, String> params = new HashMap<>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        last = new SpeechSynthesizer();
        if (listener != null) listener.onInit(0);
        return last;
    }

    /** A null key or value clears all parameters, as "params" with null does. */
    public boolean setParameter(String key, String value) {
        if (value == null) params.clear();
        else params.put(key, value);
        return true;
    }

    /** 0 when the text is taken, as the engine answers. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        if (listener != null) listener.onCompleted(null);
        return 0;
    }

    public void stopSpeaking() {
    }
}
