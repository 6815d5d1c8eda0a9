// Stand-in for the Tencent IM SDK (com.tencent.imsdk): in-process messaging, no network.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted, HasRevoked
}
