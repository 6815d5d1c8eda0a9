package app.rx.operator;

import fusion.FusedQueue;

/**
 * Base for queues that are only drained. offer always throws.
 */
public abstract class UnofferableQueue<T> implements FusedQueue<T> {


    @Override
    public final boolean offer(T t) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
