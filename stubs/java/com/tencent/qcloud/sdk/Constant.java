// Stand-in for the Tencent IM demo's SDK constants, given the IM app id at start; no IM service
// runs here, so it keeps nothing.
package com.tencent.qcloud.sdk;

public class Constant {
    public static void init(int appId) {
    }
}
