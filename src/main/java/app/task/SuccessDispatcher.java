/*
 * Passes a successful task's result to a SuccessListener on the given executor. Failed and
 * cancelled tasks are filtered out before posting, so getResult, which TaskImpl makes throw once
 * an exception is set, is reached only for successes. The listener runs under the dispatcher's
 * lock, and a null listener is skipped.
 */
package app.task;

import java.util.concurrent.Executor;

import taskapi.PendingTask;
import taskapi.SuccessListener;
import taskapi.TaskCallback;

public final class SuccessDispatcher<TResult> implements TaskCallback<TResult> {
    private final Object lock = new Object();

    private SuccessListener<TResult> successListener;

    private Executor executor;

    SuccessDispatcher(Executor executor,SuccessListener<TResult> successListener) {
        this.successListener = successListener;
        this.executor = executor;
    }

    @Override
    public final void onComplete(final PendingTask<TResult> task) {
        if (task.isSuccessful() && !task.isCancelled()) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    synchronized (lock) {
                        if (successListener != null) {
                            successListener.onSuccess(task.getResult());
                        }
                    }
                }
            });
        }
    }
}
