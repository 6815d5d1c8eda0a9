package app.rx.operator;

import io.reactivex.internal.fuseable.QueueDisposable;

/**
 * Base fusion queue whose offer always throws; subclasses supply poll, fusion and disposal.
 */
public abstract class UnofferableQueue<T> implements QueueDisposable<T> {


    @Override
    public final boolean offer(T t) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
