/*
 * Drives a recording subject through its toSerialized wrapper; the recorder answers value 1 by
 * calling the wrapper again with 2 and a completion while it is still emitting. The test expects
 * those calls to arrive after 1 and in order, and the 3 sent after completion to be dropped. It
 * also expects a late error to go to the RxJavaPlugins handler, and a subscription offered after
 * the end to be disposed.
 */
package app.rx.serialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** A subject wrapped by toSerialized: one emitter at a time, nothing after the end. */
public class SerializedSubjectTest {
    private final List<Object> seen = new ArrayList<>();
    private final List<Throwable> undeliverable = new ArrayList<>();

    /** Records what reaches it; a value of 1 re-enters the serialized wrapper while emitting. */
    private class Recorder extends SubjectBase<Integer> {
        /**
         * Set after toSerialized returns, so re-entrant calls pass through the wrapper instead of
         * going straight into the recorder.
         */
        SubjectBase<Integer> wrapper;

        @Override
        protected void subscribeActual(Observer<? super Integer> observer) {
        }

        @Override
        public void onSubscribe(Disposable d) {
            seen.add("subscribed");
        }

        @Override
        public void onNext(Integer value) {
            seen.add(value);
            if (value == 1) {
                // This runs inside onNext(1), so the wrapper must hold both events until that call
                // returns.
                wrapper.onNext(2);
                wrapper.onComplete();
            }
        }

        @Override
        public void onError(Throwable e) {
            seen.add(e);
        }

        @Override
        public void onComplete() {
            seen.add("done");
        }
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    @Test
    public void eventsSentWhileEmittingAreDeliveredAfterwardsInOrder() {
        RxJavaPlugins.setErrorHandler(undeliverable::add);
        Recorder recorder = new Recorder();
        SubjectBase<Integer> serialized = recorder.toSerialized();
        recorder.wrapper = serialized;
        // Serializing the wrapper again returns the same object instead of nesting a new one.
        assertSame(serialized, serialized.toSerialized());

        serialized.onSubscribe(Disposables.empty());
        serialized.onNext(1);
        serialized.onNext(3);
        assertEquals(4, seen.size());
        assertEquals("subscribed", seen.get(0));
        assertEquals(1, seen.get(1));
        assertEquals(2, seen.get(2));
        assertEquals("done", seen.get(3));

        IllegalStateException late = new IllegalStateException("late");
        serialized.onError(late);
        assertEquals(1, undeliverable.size());
        // Accepts either the error itself or an error that wraps it as its cause.
        assertSame(late, undeliverable.get(0).getCause() == null ? undeliverable.get(0) : undeliverable.get(0).getCause());

        Disposable afterEnd = Disposables.empty();
        serialized.onSubscribe(afterEnd);
        assertTrue(afterEnd.isDisposed());
    }
}
