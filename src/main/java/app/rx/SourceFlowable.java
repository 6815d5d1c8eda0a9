/*
 * Lets Flowable subscribers consume an Observable. subscribeActual builds one adapter per
 * subscriber and subscribes it to the source. The adapter forwards every signal unchanged and
 * turns cancel into dispose. Nothing is buffered and demand is not tracked, so the source alone
 * sets the pace.
 */
package app.rx;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Wraps each subscriber so that an Observable source can serve Flowable subscribers; cancel() disposes the
 * source's handle.
 */
public final class SourceFlowable<T> extends Flowable<T> {
    private final Observable<T> source;

    public SourceFlowable(Observable<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        SourceSubscriber<T> subscriber1 = new SourceSubscriber<>(subscriber);
        source.subscribe(subscriber1);
    }

    static final class SourceSubscriber<T> implements Observer<T>, Subscription {
        final Subscriber<? super T> downstream;
        /**
         * Assigned in onSubscribe, which the source calls before any other signal, so cancel
         * depends on that call having happened.
         */
        Disposable disposable;

        SourceSubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void cancel() {
            disposable.dispose();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Stored before this adapter is handed downstream, so a subscriber that cancels inside
            // its own onSubscribe finds the handle already set.
            disposable = d;
            downstream.onSubscribe(this);
        }

        @Override
        public void request(long n) {
            // Requests are ignored; items are forwarded as they arrive.
        }
    }
}
