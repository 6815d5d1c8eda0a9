/*
 * Helpers around PendingTask: reading an outcome without waiting, refusing to run on the main
 * thread, a latch that opens on either outcome, and running a Callable on an executor as a task.
 */
package app.task;

import android.os.Looper;

import taskapi.FailureListener;
import taskapi.PendingTask;
import taskapi.SuccessListener;
import taskapi.TaskSource;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Tasks {

    public static <TResult> TResult getResultOrThrow(PendingTask<TResult> getTask) throws ExecutionException {
        // Does not wait, so a task that has not finished also fails this check; with TaskImpl, the
        // cause is then null.
        if (!getTask.isSuccessful()) {
            throw new ExecutionException(getTask.getException());
        }
        return getTask.getResult();
    }

    public static void checkNotMainThread(String shortMethodName) {
        // Compares the current thread's looper with the main one; the given method name becomes
        // the exception message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(shortMethodName);
        }
    }

    public static final class LatchListener<TResult> implements FailureListener,  SuccessListener<TResult> {

        /**
         * Counts down once on success or failure, so a thread awaiting it resumes whichever way
         * the task ends.
         */
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public final void onFailure( Exception e) {
            latch.countDown();
        }

        @Override
        public final void onSuccess(TResult result) {
            latch.countDown();
        }
    }

    public final <TResult> PendingTask<TResult> callAsync(Executor executor,
                                                      final Callable<TResult> callable) {
        final TaskSource<TResult> source = new TaskSource<>();
        try {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // The callable's return value completes the task, and anything it throws
                        // fails it.
                        source.setResult(callable.call());
                    } catch (Exception e) {
                        source.setException(e);
                    }
                }
            });
        } catch (Exception e) {
            // If the executor throws instead of accepting the runnable, the task fails at once
            // with that exception rather than the error reaching the caller.
            source.setException(e);
        }
        return source.getTask();
    }
}
