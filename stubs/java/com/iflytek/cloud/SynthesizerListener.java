// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): told when a text has been spoken.
package com.iflytek.cloud;

public interface SynthesizerListener {
    void onCompleted(Object error);
}
