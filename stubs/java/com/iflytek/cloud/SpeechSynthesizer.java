// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), a cloud speech engine that cannot run
// here: it takes any parameter and text, and tells the listener at once that speaking is done.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer {

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (listener != null) listener.onInit(0);
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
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
