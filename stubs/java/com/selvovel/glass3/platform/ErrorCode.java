// Stand-in for the glasses platform SDK: messages for its error codes.
package com.selvovel.glass3.platform;

import android.content.Context;

public class ErrorCode {
    public static String getErrorMessage(Context context, int code) {
        return "Glasses error " + code;
    }

    public static String getFirmwareErrorMessage(Context context, int code) {
        return "Firmware update error " + code;
    }
}
