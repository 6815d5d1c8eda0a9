package app.looper;

/**
 * A LooperDispatcher that a registry keeps under getName() and hands results to with postToCurrent,
 * so they run on the thread that built the task. Nothing is posted to the main thread.
 */
public abstract class DispatchTask extends LooperDispatcher {

    public abstract String getName();

    @Override
    public void onMainMessage(Object... data) {
    }
}
