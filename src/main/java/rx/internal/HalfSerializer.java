/*
 * Serializes onNext calls against a single terminal event for one Observer, using a shared wip
 * counter and an AtomicThrowable. Whoever moves wip up from 0 delivers. A terminal that arrives
 * during onNext only raises wip, and emitValue then delivers it right after the value.
 */
package rx.internal;

import io.reactivex.internal.util.AtomicThrowable;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observer;
import io.reactivex.plugins.RxJavaPlugins;

public final class HalfSerializer {

    public static void emitTerminal(Observer<?> actual, AtomicInteger wip, AtomicThrowable error) {
        // Only a caller that finds wip at 0 emits here; otherwise a running emitValue sees the
        // raised count and emits the terminal itself.
        if (wip.getAndIncrement() == 0) {
            Throwable ex = error.terminate();
            if (ex != null) {
                actual.onError(ex);
            } else {
                actual.onComplete();
            }
        }
    }
    
    
    public static void emitError(Observer<?> actual, Throwable t, AtomicInteger wip, AtomicThrowable error) {
        // False means the error holder already terminated, so t goes to RxJavaPlugins.onError instead.
        if (error.addThrowable(t)) {
            if (wip.getAndIncrement() == 0) {
                actual.onError(error.terminate());
            }
        } else {
            RxJavaPlugins.onError(t);
        }
    }

    
    public static <T> void emitValue(Observer<? super T> actual, T value, AtomicInteger wip, AtomicThrowable error) {
        // The plain get skips the compareAndSet when an emission or a terminal already holds wip;
        // such a value is dropped, not queued.
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            actual.onNext(value);
            if (wip.decrementAndGet() != 0) {
                Throwable ex = error.terminate();
                if (ex != null) {
                    actual.onError(ex);
                } else {
                    actual.onComplete();
                }
            }
        }
    }
}
