/*
 * Holds the outcome of one asynchronous operation and delivers it to callbacks. The task completes
 * once, through setResult or setException, and later calls to either are ignored. Listeners added
 * before completion wait in a list; notifyListeners runs them under the lock and then drops the
 * list. Listeners added after completion are run at once by addListener. Each add method wraps its
 * listener in a dispatcher that filters by outcome and moves to an executor, and DefaultExecutors
 * supplies the executor when none is given.
 */
package app.task;

import taskapi.CompleteListener;
import taskapi.DefaultExecutors;
import taskapi.FailureListener;
import taskapi.PendingTask;
import taskapi.SuccessListener;
import taskapi.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class TaskImpl<TResult> extends PendingTask<TResult> {
    /**
     * Guards completed, result, exception and listeners; it is also the monitor that notifyAll
     * wakes.
     */
    private final Object lock = new Object();

    private boolean completed;

    /**
     * Volatile so that isCancelled can read it without the lock.
     */
    private volatile boolean cancelled;

    private TResult result;

    private Exception exception;

    /**
     * Set to null once listeners have been notified. addListener never adds to it after that,
     * because it checks completion under the same lock.
     */
    private List<TaskCallback<TResult>> listeners = new ArrayList<>();

    private PendingTask<TResult> addListener(TaskCallback<TResult> listener) {
        boolean isComplete= false;
        synchronized (lock) {
            // Completion is read and the listener queued under one lock, so a listener cannot slip
            // in between completion and the list being cleared and then miss its call.
            isComplete = isComplete();
            if(!isComplete) {
                listeners.add(listener);
            }
        }
        if(isComplete){
            // Called outside the lock; each dispatcher only hands the real listener to an
            // executor.
            listener.onComplete(this);
        }
        return this;
    }

    private void notifyListeners() {
        synchronized (lock) {
            for (TaskCallback<TResult> listener : listeners) {
                try {
                    // Runs while the lock is held, and each dispatcher here only queues work. A
                    // RuntimeException from one propagates out of setResult or setException;
                    // checked exceptions are wrapped first.
                    listener.onComplete(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            listeners = null;
        }
    }

    @Override
    public final PendingTask<TResult> addOnCompleteListener(CompleteListener<TResult> listener) {
        return addOnCompleteListener(DefaultExecutors.defaultExecutor(), listener);
    }

    @Override
    public final PendingTask<TResult> addOnFailureListener(FailureListener listener) {
        return addOnFailureListener(DefaultExecutors.defaultExecutor(), listener);
    }

    @Override
    public final PendingTask<TResult> addOnSuccessListener(SuccessListener<TResult> listener) {
        return addOnSuccessListener(DefaultExecutors.defaultExecutor(), listener);
    }

    @Override
    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public final TResult getResult() {
        synchronized (lock) {
            // Does not wait. Before completion this returns null, and a failed task throws its
            // exception wrapped in a RuntimeException.
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }

    @Override
    public final boolean isComplete() {
        synchronized (lock) {
            return completed;
        }
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (lock) {
            return completed && !isCancelled() && exception == null;
        }
    }

    public final void setException(Exception exception) {
        synchronized (lock) {
            // Only the first of setResult and setException takes effect; e.g. setResult after
            // setException leaves the task failed.
            if (completed) {
                return;
            }
            completed = true;
            this.exception = exception;
            // Wakes any thread waiting on the lock monitor before the callbacks are dispatched.
            lock.notifyAll();
            notifyListeners();
        }
    }

    public final void setResult(TResult result) {
        synchronized (lock) {
            if (completed) {
                return;
            }
            completed = true;
            this.result = result;
            lock.notifyAll();
            notifyListeners();
        }
    }

    public final PendingTask<TResult> addOnCompleteListener(Executor executor, CompleteListener<TResult> listener) {
        return addListener(new CompleteDispatcher<TResult>(executor, listener));
    }

    public final PendingTask<TResult> addOnFailureListener(Executor executor, FailureListener listener) {
        return addListener(new FailureDispatcher<TResult>(executor, listener));
    }

    public final PendingTask<TResult> addOnSuccessListener(Executor executor, SuccessListener<TResult> listener) {
        return addListener(new SuccessDispatcher<TResult>(executor, listener));
    }
}
