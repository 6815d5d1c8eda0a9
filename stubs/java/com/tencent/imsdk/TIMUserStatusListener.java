// Stand-in for the Tencent IM SDK: user state events (kicked off, signature expired).
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
