/*
 * Writes error-level Android log entries under the caller's tag with a fixed prefix added by
 * prefixTag. logErrorWithThrowable also attaches the exception's stack trace.
 */
package app.log2;

public class TagLog {
    private static String prefixTag(String tag){
        return "SecurityComp10105306: " + tag;
    }
    public static void logErrorWithThrowable(String tag, String log, final Throwable ex){
        android.util.Log.e(prefixTag(tag), log, ex);
    }

    public static void logError(String tag, String log){
        android.util.Log.e(prefixTag(tag), log);
    }

    public static void logDebug(String tag, String log){
        prefixTag(tag);
    }

    public static void logVerbose(String tag, String log){
        prefixTag(tag);
    }

    public static void logSilent(String tag, String log){
    }
}
