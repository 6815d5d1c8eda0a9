/*
 * Casts the first two message arguments to a String and an Integer and passes them to onResult.
 */
package app.looper;

public abstract class StringIntTask extends DispatchTask {
    @Override
    public void onCurrentMessage(Object... params) {
        onResult((String) params[0], (Integer) params[1]);
    }

    @Override
    public String getName() {
        return StringIntTask.class.getSimpleName();
    }

    protected abstract void onResult(String mac, int i);
}
