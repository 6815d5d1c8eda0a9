package app.api;

public final class SharedValues {
    /**
     * Volatile, so a value set on one thread is visible to other threads' later reads.
     */
    public static volatile String firstVariable;

    public static volatile String secondVariable;

    public static void setSecondaryValue(String secondaryValue) {
        secondVariable = secondaryValue;
    }

    public static void setPrimaryValue(String primaryValue) {
        firstVariable = primaryValue;
    }
}
