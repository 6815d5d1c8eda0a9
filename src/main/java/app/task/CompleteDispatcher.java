/*
 * Forwards a finished task to a CompleteListener on the given executor, whatever the outcome,
 * including failure and cancellation. The listener runs inside the dispatcher's lock, and a null
 * listener is skipped.
 */
package app.task;

import java.util.concurrent.Executor;

import taskapi.CompleteListener;
import taskapi.PendingTask;
import taskapi.TaskCallback;

public final class CompleteDispatcher<TResult> implements TaskCallback<TResult> {
    private final Object lock = new Object();

    private CompleteListener<TResult> listener;

    Executor executor;

    CompleteDispatcher(Executor executor, CompleteListener<TResult> listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void onComplete(final PendingTask<TResult> task) {
        // Returns at once; the listener runs later on whatever thread the executor uses.
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                synchronized (lock) {
                    if (listener != null) {
                        listener.onComplete(task);
                    }
                }
            }
        });
    }
}
