// Stand-in for the glasses SDK library: result codes and their messages.
package com.selvovel.glass3.library;

import android.content.Context;

public class ResultCode {
    public static final int SUCCESS = 0;

    public static String getErrorMessage(Context context, int code) {
        return code == SUCCESS ? "success" : "error " + code;
    }
}
