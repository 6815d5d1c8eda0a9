/*
 * Routes posted argument arrays either to the thread that built the dispatcher or to the main
 * thread, using two Handlers that share this object as their callback. The constructor must run on
 * a thread with a Looper, or it throws IllegalStateException. Each post wraps its varargs in a
 * Message with a fixed what code, and handleMessage unpacks the array and calls the matching
 * abstract method on that Handler's thread.
 */
package app.looper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class LooperDispatcher implements Handler.Callback {

    private Handler currentHandler;
    private Handler mainHandler;

    public LooperDispatcher() {
        Looper currentLooper = Looper.myLooper();

        if (currentLooper == null) {
            throw new IllegalStateException();
        }

        currentHandler = new Handler(Looper.myLooper(), this);
        mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    public final void postToCurrent(Object... data) {
        Message msg = currentHandler.obtainMessage(1, data);
        msg.sendToTarget();
    }

    public final void postToMain(Object... data) {
        Message msg = mainHandler.obtainMessage(2, data);

        msg.sendToTarget();
    }

    public abstract void onCurrentMessage(Object... data);

    public abstract void onMainMessage(Object... data);

    // what 1 comes from postToCurrent, what 2 from postToMain
    @Override
    public boolean handleMessage(Message msg) {
        Object data[] = (Object[]) msg.obj;

        switch (msg.what) {
            case 1:
                onCurrentMessage(data);
                break;
            case 2:
                onMainMessage(data);
                break;
        }

        // Returns true for every what code, so neither Handler falls back to its own
        // handleMessage.
        return true;
    }

}
