// Stand-in for the Tencent IM demo's SDK constants: the IM app id set at start.
package com.tencent.qcloud.sdk;

public class Constant {
    public static void init(int appId) {
    }
}
