// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): one dictation result as JSON text.
package com.iflytek.cloud;

public class RecognizerResult {
    private String json;

    public String getResultString() {
        return json;
    }
}
