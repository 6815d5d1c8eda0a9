// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): events of a dictation session.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onResult(RecognizerResult results, boolean isLast);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onError(SpeechError error);

    void onEndOfSpeech();

    void onBeginOfSpeech();
}
