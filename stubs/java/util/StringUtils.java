// Stand-in for the video-call SDK sample's helpers (util).
package util;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
