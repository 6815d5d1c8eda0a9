/*
 * Logging contract with an info method and an error method taking a throwable.
 */
package app.log;

public interface Logger2 {
    void logInfo(String info);
    void logError(String msg, Throwable e);
}
