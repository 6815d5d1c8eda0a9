/*
 * Uses a doubling operator built on FusionForwardingObserver to check three things. The plain path
 * maps values and forwards completion. failWith ends the stream once and disposes the upstream,
 * with later terminal events going to the RxJavaPlugins error handler. No fusion is granted when a
 * boundary is requested. The handler is reset after each test.
 */
package app.rx.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** A mapping operator built on FusionForwardingObserver, as the Rx helpers build theirs. */
public class FusionForwardingObserverTest {

    /** Doubles each value; in fused mode the downstream pulls doubled values from the queue. */
    static final class Doubler extends FusionForwardingObserver<Integer, Integer> {
        Doubler(Observer<? super Integer> downstream) {
            super(downstream);
        }

        @Override
        public void onNext(Integer t) {
            if (done) return;
            // In a fused mode the downstream pulls from poll, so onNext only signals with null and
            // the doubling happens in poll.
            if (fusionMode != NONE) {
                downstream.onNext(null);
                return;
            }
            // A value of -1 ends the stream with IllegalArgumentException instead of producing a
            // value.
            if (t < 0) {
                failWith(new IllegalArgumentException("negative"));
                return;
            }
            downstream.onNext(t * 2);
        }

        @Override
        public int requestFusion(int mode) {
            return establishFusion(mode);
        }

        @Override
        public Integer poll() throws Exception {
            // An empty queue gives null, which is passed on unchanged rather than doubled.
            Integer v = queue.poll();
            return v == null ? null : v * 2;
        }

        @Override
        public boolean offer(Integer v1, Integer v2) {
            throw new UnsupportedOperationException();
        }
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    @Test
    public void mapsValuesAndEndsOnceOnFailure() {
        List<Throwable> undeliverable = new ArrayList<>();
        // Collects errors that can no longer reach the observer, instead of letting them escape.
        RxJavaPlugins.setErrorHandler(undeliverable::add);
        TestObserver<Integer> to = new TestObserver<>();
        Doubler doubler = new Doubler(to);
        Observable.fromArray(1, 2).subscribe(doubler);
        to.assertValues(2, 4).assertComplete();

        TestObserver<Integer> failing = new TestObserver<>();
        Doubler second = new Doubler(failing);
        Observable.just(-1).subscribe(second);
        failing.assertError(IllegalArgumentException.class);
        assertTrue(second.isDisposed());
        // A second terminal event after failWith is not forwarded, so it becomes the one
        // undeliverable entry.
        second.onError(new IllegalStateException("again"));
        assertEquals(1, undeliverable.size());
        try {
            second.offer(1);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void fusesWithAFusableSourceUnlessABoundaryIsAsked() {
        TestObserver<Integer> to = new TestObserver<>();
        Doubler doubler = new Doubler(to);
        Observable.range(1, 3).subscribe(doubler);
        // range can fuse synchronously, but BOUNDARY forbids moving the doubling onto the
        // consumer's thread, so 0 (no fusion) is expected.
        assertEquals(0, doubler.requestFusion(QueueFuseable.SYNC | QueueFuseable.BOUNDARY));
    }
}
