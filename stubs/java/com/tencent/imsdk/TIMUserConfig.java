// Stand-in for the Tencent IM SDK: per-user settings handed to TIMManager before login.
package com.tencent.imsdk;

public class TIMUserConfig {
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connectionListener;
    private TIMMessageRevokedListener messageRevokedListener;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connectionListener = listener;
        return this;
    }

    public TIMConnListener getConnectionListener() {
        return connectionListener;
    }

    /**
     * This stub ignores the listener, unlike the Tencent IM SDK, which keeps it and calls
     * onRefresh.
     */
    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        return this;
    }

    public TIMUserConfig setMessageRevokedListener(TIMMessageRevokedListener listener) {
        this.messageRevokedListener = listener;
        return this;
    }

    public TIMMessageRevokedListener getMessageRevokedListener() {
        return messageRevokedListener;
    }
}
