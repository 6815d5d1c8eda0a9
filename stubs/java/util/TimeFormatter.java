// Stand-in for the video-call SDK sample's helpers (util): call durations.
package util;

import java.util.Locale;

public class TimeFormatter {
    /** Seconds as HH:mm:ss, e.g. 3725 gives "01:02:05". */
    public static String formatDuration(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
