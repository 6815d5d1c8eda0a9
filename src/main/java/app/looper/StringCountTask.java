/*
 * Casts the first two message arguments to a String and an Integer, in that order, and passes them
 * to onProgress.
 */
package app.looper;

public abstract class StringCountTask extends DispatchTask {
    @Override
    public void onCurrentMessage(Object... params) {
        onProgress((String) params[0], (Integer) params[1]);
    }

    @Override
    public String getName() {
        return StringCountTask.class.getSimpleName();
    }

    protected abstract void onProgress(String mac, int health);
}
