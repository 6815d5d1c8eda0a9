/*
 * Wraps a SubjectBase so that onSubscribe, onNext, onError and onComplete calls from several
 * threads reach it one at a time. A caller that finds no emission in progress sets emitting under
 * the lock and calls downstream directly. A caller that finds emitting set appends its
 * notification to queue and returns, leaving delivery to the thread already emitting, which drains
 * the queue after its own call. Once done is set, later signals are dropped, except errors, which
 * go to RxJavaPlugins.
 */
package app.rx.serialized;

import io.reactivex.internal.util.NotificationLite;

import rx.internal.LinkedArrayBuffer;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

final class SerializedSubject<T> extends SubjectBase<T> implements LinkedArrayBuffer.ValuePredicate<Object> {
    /**
     * The wrapped subject; subscribers attach straight to it, so only the emitting side is
     * serialized.
     */
    final SubjectBase<T> downstream;

    /**
     * True while one thread owns delivery to downstream; only read or written while holding the
     * lock on this.
     */
    boolean emitting;
    /**
     * Created by the first caller that has to wait, and detached again by drainQueue.
     */
    LinkedArrayBuffer<Object> queue;
    /**
     * Volatile so the check before the lock is cheap; each method rechecks it under the lock
     * because another thread may set it in between.
     */
    volatile boolean done;

    SerializedSubject(SubjectBase<T> downstream) {
        this.downstream = downstream;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        downstream.subscribe(observer);
    }

    /**
     * Takes the whole queue under the lock and replays it outside, so others can keep appending
     * meanwhile; emitting is cleared only when the queue is found empty under the lock, so nothing
     * queued is left without an emitter.
     */
    void drainQueue() {
        for (; ; ) {
            LinkedArrayBuffer<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            q.forEachWhile(this);
        }
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;

            if (emitting) {
                LinkedArrayBuffer<Object> q = queue;
                if (q == null) {
                    q = new LinkedArrayBuffer<Object>(4);
                    queue = q;
                }
                q.offer(NotificationLite.complete());
                return;
            }
            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        // A second terminal signal cannot go downstream, so it is reported to
        // RxJavaPlugins.onError as undeliverable.
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                done = true;

                if (emitting) {
                    LinkedArrayBuffer<Object> q = queue;
                    if (q == null) {
                        q = new LinkedArrayBuffer<Object>(4);
                        queue = q;
                    }
                    q.setFirst(NotificationLite.error(t));
                    return;
                }

                reportError = false;
                emitting = true;
            }
        }
        if (reportError) {
            RxJavaPlugins.onError(t);
            return;
        }

        // since there is no more onNext, this is safe
        downstream.onError(t);
    }

    @Override
    public void onNext(T value) {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                LinkedArrayBuffer<Object> q = queue;
                if (q == null) {
                    q = new LinkedArrayBuffer<Object>(4);
                    queue = q;
                }
                q.offer(NotificationLite.next(value));
                return;
            }
            emitting = true;
        }
        // Delivered outside the lock; drainQueue then replays whatever other threads queued during
        // this call.
        downstream.onNext(value);

        drainQueue();
    }

    @Override
    public void onSubscribe(Disposable d) {
        boolean cancel;

        if (done) {
            cancel = true;
        } else {
            synchronized (this) {
                if (done) {
                    cancel = true;
                } else {
                    if (emitting) {
                        LinkedArrayBuffer<Object> q = queue;
                        if (q == null) {
                            q = new LinkedArrayBuffer<Object>(4);
                            queue = q;
                        }
                        q.offer(NotificationLite.disposable(d));
                        return;
                    }
                    cancel = false;
                    emitting = true;
                }
            }
        }

        // A Disposable arriving after termination is disposed at once, since nothing downstream
        // will use it.
        if (cancel) {
            d.dispose();
        } else {
            this.downstream.onSubscribe(d);

            drainQueue();
        }
    }

    /**
     * Called per queued item; NotificationLite.acceptFull dispatches it to downstream and returns
     * true for a completion or error.
     */
    @Override
    public boolean test(Object o) {
        return NotificationLite.acceptFull(o, downstream);
    }
}
