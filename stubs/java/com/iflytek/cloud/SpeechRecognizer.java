// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), a cloud dictation engine that cannot run
// here: it takes any parameter and tells the listener when listening begins and ends. With no
// engine to hear anything, a session that is stopped ends with an error and no text.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {
    /** Error code of a session that ended without a recognition engine. */
    public static final int ERROR_NO_ENGINE = 20001;
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (initListener != null) initListener.onInit(0);
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    /** 0 when the session starts; the listener hears the beginning of speech. */
    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        listener.onBeginOfSpeech();
        return 0;
    }

    /** Ends the session: end of speech, then an error, since nothing could be recognised. */
    public void stopListening() {
        RecognizerListener l = listener;
        listener = null;
        if (l == null) return;
        l.onEndOfSpeech();
        l.onError(new SpeechError(ERROR_NO_ENGINE, "未识别到语音"));
    }

    /** Drops the session without telling the listener. */
    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
