package app.rx;

import rx.observer.e_2;
import rx.observer.h_2;

/**
 * Wraps each subscriber so that an e_2 source can serve sa.b_2 subscribers; cancel() disposes the
 * source's handle.
 */
public final class SourceFlowable<T> extends sa.b_2<T> {
    private final e_2<T> source;

    public SourceFlowable(e_2<T> source) {
        this.source = source;
    }

    @Override
    protected void p(bc.a_2<? super T> subscriber) {
        SourceSubscriber<T> subscriber1 = new SourceSubscriber<>(subscriber);
        source.a(subscriber1);
    }

    static final class SourceSubscriber<T> implements h_2<T>, bc.b_2 {
        final bc.a_2<? super T> downstream;
        va.b_2 disposable;

        SourceSubscriber(bc.a_2<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void cancel() {
            // The handle is only set in onSubscribe; before that the field is null.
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
        public void onSubscribe(va.b_2 d) {
            // Stored before this object is handed downstream, so a cancel during that call finds
            // the handle.
            disposable = d;
            downstream.a(this);
        }

        @Override
        public void request(long n) {
            // Requests are ignored; items are forwarded as they arrive.
        }
    }
}
