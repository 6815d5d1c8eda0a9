/*
 * Emits one fixed value to each subscriber and then completes, through a ScalarSubscription that
 * delivers once a positive request arrives. Implementing ScalarCallable lets RxJava operators read
 * the value from call() without subscribing.
 */
package app.rx;

import io.reactivex.Flowable;
import io.reactivex.internal.fuseable.ScalarCallable;
import io.reactivex.internal.subscriptions.ScalarSubscription;

import org.reactivestreams.Subscriber;

public final class ValueFlowable<T> extends Flowable<T> implements ScalarCallable<T> {
    private final T value;

    public ValueFlowable(T value) {
        this.value = value;
    }

    @Override
    public T call() {
        return value;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        ScalarSubscription<T> subscription = new ScalarSubscription<>(subscriber, value);
        subscriber.onSubscribe(subscription);
    }
}
