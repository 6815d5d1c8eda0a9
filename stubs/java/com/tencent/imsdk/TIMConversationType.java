// Stand-in for the Tencent IM SDK (com.tencent.imsdk): in-process messaging, no network.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
