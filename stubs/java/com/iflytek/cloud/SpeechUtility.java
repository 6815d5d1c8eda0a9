// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no public registry serves: the app's
// set-up call, which has nothing to set up here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
