// Stand-in for the Tencent IM SDK (com.tencent.imsdk): told when a message was revoked.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

public interface TIMMessageRevokedListener {
    void onMessageRevoked(TIMMessageLocator locator);
}
