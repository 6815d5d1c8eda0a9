/*
 * Lock-free helpers for an AtomicLong request count in which Long.MAX_VALUE means unbounded.
 * Adding saturates at that value, and both update loops retry compareAndSet until no other thread
 * has changed the count in between.
 */
package rx.internal;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicLong;

public final class BackpressureHelper {
    
    /**
     * Returns the count before adding; e.g. 5 plus 3 stores 8 and returns 5, while an unbounded
     * count is left untouched.
     */
    public static long getAndAddRequested(AtomicLong requested, long n) {
        for (;;) {
            long r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = addCap(r, n);
            if (requested.compareAndSet(r, u)) {
                return r;
            }
        }
    }
    
    
    /**
     * Returns the count after subtracting; e.g. 8 minus 3 stores and returns 5.
     */
    public static long produced(AtomicLong requested, long n) {
        for (;;) {
            long current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long update = current - n;
            // Producing more than requested goes to RxJavaPlugins.onError and the count is clamped to 0.
            if (update < 0) {
                RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + update));
                update = 0;
            }
            if (requested.compareAndSet(current, update)) {
                return update;
            }
        }
    }

    
    // Adds two values, saturating at Long.MAX_VALUE on overflow.
    public static long addCap(long a, long b) {
        long u = a + b;
        // With both inputs non-negative, a negative sum comes only from overflow; e.g.
        // Long.MAX_VALUE plus 1 wraps negative and yields Long.MAX_VALUE.
        if (u < 0) {
            return Long.MAX_VALUE;
        }
        return u;
    }
}
