package app.rx;

import ab.e_2;
import io.reactivex.internal.subscriptions.ScalarSubscription;

/**
 * Holds one fixed value, returned by call() and handed to every subscriber in a
 * ScalarSubscription.
 */
public final class ValueFlowable<T> extends sa.b_2<T> implements e_2<T> {
    private final T value;

    public ValueFlowable(T value) {
        this.value = value;
    }

    @Override
    public T call() {
        return value;
    }

    @Override
    protected void p(bc.a_2<? super T> subscriber) {
        ScalarSubscription<T> subscription = new ScalarSubscription<>(subscriber, value);
        subscriber.a(subscription);
    }
}
