package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Test support of all parts: runs the main looper until a condition holds (the stand-in backend answers on other threads). */
public final class Waits {
    private Waits() {
    }

    /** What a test waits for; it may throw like the test itself. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Gives up after a minute: work on the app's own threads (an ECG collection) runs in real time. */
    public static void until(Condition done) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            // the paused main looper's clock moves on too, so posted frames and delays run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.holds()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached; last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
