/*
 * Drives a MutexReceiver directly through onReceive under Robolectric. Its listener is a list, so
 * each claim it reports lands in that list, and each broadcast it sends shows in the application
 * shadow. One test feeds a search from another package, checks the reply, then feeds that
 * package's claim and checks the listener gets the claiming app's name. The other feeds a claim
 * carrying this app's own package and one with no extras, and checks that neither reaches the
 * listener or sends anything.
 */
package com.selvovel.glass3.platform.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Glasses held by one app at a time: a search from another app is answered, its claim reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class MutexReceiverTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a broadcast of the given action carrying an app name and a package extra. The app
     * name is always the same string, so assertions on the listener compare against it.
     */
    private static Intent from(String action, String pkg) {
        Intent i = new Intent(action);
        i.putExtra(MutexReceiver.MutexIntentParam.APP_NAME, "别的应用");
        i.putExtra(MutexReceiver.MutexIntentParam.PACKAGE_NAME, pkg);
        return i;
    }

    @Test
    public void searchIsAnsweredAndAClaimIsReported() {
        List<String> occupiedBy = new ArrayList<>();
        MutexReceiver receiver = new MutexReceiver(app, occupiedBy::add);

        receiver.onReceive(app, from(MutexReceiver.ACTION_SEARCHING, "com.other.app"));
        // Index 0 is taken as the reply because it is the only broadcast this test sends. Any
        // broadcast sent earlier in the same sandbox would shift it.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(MutexReceiver.ACTION_USB_USED, answer.getAction());
        assertEquals(app.getPackageName(), answer.getStringExtra(MutexReceiver.MutexIntentParam.PACKAGE_NAME));

        receiver.onReceive(app, from(MutexReceiver.ACTION_USB_USED, "com.other.app"));
        assertEquals("别的应用", occupiedBy.get(0));
    }

    @Test
    public void ownAndUnsignedBroadcastsAreIgnored() {
        List<String> occupiedBy = new ArrayList<>();
        MutexReceiver receiver = new MutexReceiver(app, occupiedBy::add);
        receiver.onReceive(app, from(MutexReceiver.ACTION_USB_USED, app.getPackageName()));
        receiver.onReceive(app, new Intent(MutexReceiver.ACTION_USB_USED));
        assertTrue(occupiedBy.isEmpty());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}
