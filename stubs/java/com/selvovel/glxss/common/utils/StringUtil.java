// Stand-in for the glasses SDK's common module: string checks.
package com.selvovel.glxss.common.utils;

public class StringUtil {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }
}
