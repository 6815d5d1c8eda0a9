// Stand-in for the glasses SDK's common module: whether a class is on the class path.
package com.selvovel.glxss.common.utils;

public class ReflectUtil {
    public static boolean isPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
