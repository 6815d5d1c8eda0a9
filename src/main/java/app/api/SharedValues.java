/*
 * Holds two shared strings; volatile fields make a value set on one thread visible to reads on any
 * other.
 */
package app.api;

public final class SharedValues {
    public static volatile String primaryValue;

    public static volatile String secondaryValue;

    public static void setSecondaryValue(String secondaryValue) {
        SharedValues.secondaryValue = secondaryValue;
    }

    public static void setPrimaryValue(String primaryValue) {
        SharedValues.primaryValue = primaryValue;
    }
}
