// Stand-in for the glasses platform SDK: its constants (connect dialog status, crash log folders).
package com.selvovel.glass3.platform.utils;

import android.os.Environment;

public class Constacts {
    /** Connect dialog status: the glasses were unplugged. */
    public static final int UNPLUG_DEVICE = 105;
    private static final String CRASH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selvovel/crash/";
    public static final String EXTERNAL_DIR_R10_CRASH = CRASH_ROOT + "R10";
    public static final String EXTERNAL_DIR_G26X_CRASH = CRASH_ROOT + "G26X";
    public static final String EXTERNAL_DIR_G30_CRASH = CRASH_ROOT + "G30";
}
