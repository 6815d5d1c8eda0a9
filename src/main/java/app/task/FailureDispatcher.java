/*
 * Passes a failed task's exception to a FailureListener on the given executor. Successful and
 * cancelled tasks are dropped on the calling thread before anything is posted. The listener then
 * runs under the dispatcher's lock, and a null listener is skipped.
 */
package app.task;

import java.util.concurrent.Executor;

import taskapi.FailureListener;
import taskapi.PendingTask;
import taskapi.TaskCallback;

public final class FailureDispatcher<TResult> implements TaskCallback<TResult> {
    private final Object lock = new Object();

    private FailureListener failureListener;

    private Executor executor;

    FailureDispatcher(Executor executor, FailureListener failureListener) {
        this.failureListener = failureListener;
        this.executor = executor;
    }

    @Override
    public final void onComplete(final PendingTask<TResult> task) {
        if (!task.isSuccessful() && !task.isCancelled()) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    synchronized (lock) {
                        if (failureListener != null) {
                            failureListener.onFailure(task.getException());
                        }
                    }
                }
            });
        }
    }
}
