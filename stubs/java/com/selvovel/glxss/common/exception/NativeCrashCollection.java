// Stand-in for the glasses SDK's common module, which collects native crash logs of the glasses
// libraries into a folder. No native library runs here, so there is nothing to collect.
package com.selvovel.glxss.common.exception;

public class NativeCrashCollection {
    private static final NativeCrashCollection INSTANCE = new NativeCrashCollection();

    public static NativeCrashCollection getInstance() {
        return INSTANCE;
    }

    public void crashCollectionInit(String dir) {
    }
}
