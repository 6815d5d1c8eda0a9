// Stand-in for the glasses SDK library: a result of the AI engine.
package com.selvovel.glass3.library.ai.callbacks;

public interface IOnAiResultCallback {
    void onFrameAvailable(int netConfigId, int cmd, byte[] result);
}
