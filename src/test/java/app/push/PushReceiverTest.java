/*
 * Registers two receivers for one private action: one whose handler records each intent's action,
 * and one with a null handler. It sends a single broadcast and drains the main looper. Exactly one
 * recorded action shows that the handler ran once and that the other receiver dropped its copy
 * without throwing.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The push SDK's receiver hands every broadcast to its handler, and drops them without one. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void broadcastsReachTheHandler() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> seen = new ArrayList<>();
        app.registerReceiver(new PushReceiver((c, i) -> seen.add(i.getAction())), new IntentFilter("test.push.message"), Context.RECEIVER_NOT_EXPORTED);
        app.registerReceiver(new PushReceiver(null), new IntentFilter("test.push.message"), Context.RECEIVER_NOT_EXPORTED);
        app.sendBroadcast(new Intent("test.push.message").setPackage(app.getPackageName()));
        // Robolectric queues broadcast delivery on the main looper, so the looper must be idled
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
        assertEquals("test.push.message", seen.get(0));
    }
}
