/*
 * Plain JUnit tests of BackpressureHelper's request arithmetic, LinkedArrayBuffer, ObjectHashSet
 * and HalfSerializer. Errors that a helper reports rather than throws go to the RxJavaPlugins
 * error handler. One test captures that handler, and the @After method resets it so it does not
 * leak into later tests.
 */
package rx.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/** Request counting, the half-serializer and the small collections of the Rx helpers. */
public class BackpressureHelperTest {

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    @Test
    public void requestsSaturateAndOverProductionIsReported() {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        AtomicLong requested = new AtomicLong(Long.MAX_VALUE - 1);
        // Worked: MAX - 1 plus 5 would overflow, so the count caps at Long.MAX_VALUE while the old
        // value MAX - 1 is returned.
        assertEquals(Long.MAX_VALUE - 1, BackpressureHelper.getAndAddRequested(requested, 5));
        assertEquals(Long.MAX_VALUE, requested.get());
        // Long.MAX_VALUE counts as unbounded, so producing 10 leaves it unchanged.
        assertEquals(Long.MAX_VALUE, BackpressureHelper.produced(requested, 10));

        AtomicLong few = new AtomicLong(3);
        // Worked: 3 minus 5 would go negative, so the count is clamped to 0 and the error is
        // handed to the plugin handler, not thrown.
        assertEquals(0, BackpressureHelper.produced(few, 5));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).getMessage().contains("More produced than requested"));
    }

    @Test
    public void linkedBufferGrowsAndStopsWhereThePredicateSays() {
        // Each array holds 4 items, so six offers force a second linked array and the walk must
        // cross the link.
        LinkedArrayBuffer<Integer> buffer = new LinkedArrayBuffer<>(4);
        for (int i = 1; i <= 6; i++) buffer.offer(i);
        List<Integer> seen = new ArrayList<>();
        // Returning true stops the walk: seen ends with 1 through 5, and 6 is never visited.
        buffer.forEachWhile(v -> {
            seen.add(v);
            return v == 5;
        });
        assertEquals(5, seen.size());
        assertEquals(Integer.valueOf(5), seen.get(4));
    }

    @Test
    public void hashSetKeepsOneOfEachThroughGrowth() {
        ObjectHashSet<String> set = new ObjectHashSet<>();
        // 40 distinct keys push the set through growth, and each add must report true.
        for (int i = 0; i < 40; i++) assertTrue(set.add("k" + i));
        assertEquals(false, set.add("k7"));
        assertTrue(set.remove("k7"));
        assertEquals(false, set.remove("k7"));
        // 40 added, one duplicate refused and one removed leaves 39.
        assertEquals(39, set.size);
    }

    @Test
    public void halfSerializerDeliversTheEndOnceAfterTheValue() {
        io.reactivex.observers.TestObserver<Integer> to = new io.reactivex.observers.TestObserver<>();
        // onSubscribe comes first so the observer accepts the events that follow.
        to.onSubscribe(io.reactivex.disposables.Disposables.empty());
        AtomicInteger wip = new AtomicInteger();
        io.reactivex.internal.util.AtomicThrowable error = new io.reactivex.internal.util.AtomicThrowable();
        HalfSerializer.emitValue(to, 1, wip, error);
        HalfSerializer.emitError(to, new IllegalStateException("boom"), wip, error);
        // A value after the error must be dropped, so only 1 and the error are seen.
        HalfSerializer.emitValue(to, 2, wip, error);
        to.assertValues(1).assertError(IllegalStateException.class);
    }
}
