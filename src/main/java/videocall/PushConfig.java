package videocall;

/**
 * Push channel settings (business ids of the phone makers' push services, MiPush app id and key),
 * set from the string resources at start.
 */
public final class PushConfig {
    public static int miBussId;
    public static String miPushAppId;
    public static String miPushAppKey;
    public static int hwBussId;
    public static int vivoBussId;

    public static void setMiBussId(int id) {
        miBussId = id;
    }

    public static void setMiPushAppId(String appId) {
        miPushAppId = appId;
    }

    public static void setMiPushAppKey(String appKey) {
        miPushAppKey = appKey;
    }

    public static void setHwBussId(int id) {
        hwBussId = id;
    }

    public static void setVivoBussId(int id) {
        vivoBussId = id;
    }
}
