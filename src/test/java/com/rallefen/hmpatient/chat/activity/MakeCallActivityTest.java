/*
 * Drives a video consultation from CallLauncher.startCall through MakeCallActivity to the call
 * SDK's XyCallActivity. Each started intent is read from the Robolectric shadow of the screen that
 * launched it. A plain Activity serves as host; the intent it records is used to build
 * MakeCallActivity, whose own next started intent is the call screen.
 */
package com.rallefen.hmpatient.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalrovik.sdk.sample.XyCallActivity;
import com.rallefen.hmpatient.chat.Chats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.videocall.CallLauncher;

/** Starting a video consultation: the room is joined and the call screen opens; without a room nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class MakeCallActivityTest {

    @Before
    public void signIn() throws Exception {
        Chats.signIn();
    }

    @Test
    public void joinsTheRoomAndOpensTheCall() throws InterruptedException {
        Thread.sleep(600); // a start within half a second of another counts as a double tap
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The first argument reaches the call screen as extra.room.number; with a non-empty second
        // argument the launch goes ahead.
        CallLauncher.startCall(host, "9001234", "1234", "order-1", 1, 0);
        Intent make = shadowOf(host).getNextStartedActivity();
        assertEquals(MakeCallActivity.class.getName(), make.getComponent().getClassName());
        MakeCallActivity m = Robolectric.buildActivity(MakeCallActivity.class, make).setup().get();
        Intent call = shadowOf(m).getNextStartedActivity();
        assertEquals(XyCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("9001234", call.getStringExtra("extra.room.number"));
        // MakeCallActivity finishes itself once it has handed over to the call screen.
        assertTrue(m.isFinishing());
    }

    @Test
    public void withoutRoomNothingStarts() throws InterruptedException {
        // Waits past the half-second double-tap window again, as a start from the previous test
        // may still be within it.
        Thread.sleep(600);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Same call with an empty second argument: the host starts nothing, and a toast is shown
        // instead.
        CallLauncher.startCall(host, "9001234", "", "order-1", 1, 0);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("您还没有注册会议室号码", ShadowToast.getTextOfLatestToast());
    }
}
