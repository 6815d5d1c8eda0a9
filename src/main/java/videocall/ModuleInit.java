package videocall;

/**
 * Marks the app's modules as set up; runs once at the start of HmApplication.onCreate.
 */
public final class ModuleInit {
    private static boolean initialized;

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
