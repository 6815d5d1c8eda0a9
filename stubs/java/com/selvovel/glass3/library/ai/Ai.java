// Stand-in for the glasses SDK library's AI channel of a pair of glasses. No AI chip answers on
// this machine, so no result comes to the callbacks and every command fails (-1).
package com.selvovel.glass3.library.ai;

import com.selvovel.glass3.library.ai.callbacks.IOnAiResultCallback;

public class Ai {
    private static final int LAFFE_BASE = 1000;

    /** A result code of the AI chip as an SDK code: 0 stays 0, others count from 1000. */
    public int resultCodeMapping(int code) {
        return code == 0 ? 0 : LAFFE_BASE + code;
    }

    public void registerCallbackForService(int serviceType) {
    }

    public void registerResultCallback(int cmd, IOnAiResultCallback callback) {
    }

    public void removeCallback(int cmd) {
    }

    public void unRegisterCallback() {
    }

    public int loadModel(byte[] data) {
        return -1;
    }

    public int start(int serviceId) {
        return -1;
    }

    public int stop(int serviceId) {
        return -1;
    }

    public int setPause() {
        return -1;
    }

    public int setResume() {
        return -1;
    }

    public int setReDetect() {
        return -1;
    }

    public int setIdentificationStatus(boolean recognized) {
        return -1;
    }

    public int sendExtras(String extras) {
        return -1;
    }

    public int syncCameraSizeMode() {
        return -1;
    }

    public int detectFromFrame(byte[] frame) {
        return -1;
    }

    public void destroy() {
        unRegisterCallback();
    }
}
