/*
 * Logger whose two methods have empty bodies, so every message and throwable is dropped.
 */
package app.log;

public class NoOpLogger implements Logger2 {
    private String tag = "xiaomi";

    @Override
    public void logInfo(String info) {

    }

    @Override
    public void logError(String msg, Throwable e) {

    }
}
