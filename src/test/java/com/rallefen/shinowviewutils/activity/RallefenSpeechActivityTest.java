/*
 * Drives two dictation screens through Robolectric with a plain Application. The listening screen
 * must show its listening text and stay open after setup. The N variant must still be running
 * right after the stop broadcast and finish only once the main looper has advanced 2000 ms,
 * returning RESULT_OK with an empty result string. The static parser joins the first candidate of
 * every word and yields an empty string for input that is not JSON.
 */
package com.rallefen.shinowviewutils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.rallefen.hmpatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Dictation screens, started for a result the way the chat and recovery screens start them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RallefenSpeechActivityTest {

    @Test
    public void opensListening() {
        ActivityController<RallefenSpeechActivity> c = Robolectric.buildActivity(RallefenSpeechActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RallefenSpeechActivity.class)).setup();
        TextView text = c.get().findViewById(R.id.svu_speechdialog_text);
        assertEquals("倾听中...", text.getText().toString());
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void stopBroadcastEndsTheSessionAndReturnsEmptyTextAfterTheError() {
        ActivityController<RallefenSpeechNActivity> c = Robolectric.buildActivity(RallefenSpeechNActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RallefenSpeechNActivity.class)).setup();
        RallefenSpeechNActivity a = c.get();
        // The broadcast is delivered on the main looper, so idle() runs the receiver before the
        // first check.
        a.sendBroadcast(new Intent("com.shinowspeechstop"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        // The screen finishes only after the looper clock moves 2000 ms, so its finish is
        // scheduled with a delay no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("", shadowOf(a).getResultIntent().getStringExtra("RallefenSpeechResult"));
    }

    @Test
    public void resultTextJoinsTheFirstCandidateOfEachWord() {
        // There are two word entries: the first has the candidates 头 and 投, the second only 疼.
        // Taking the first candidate of each gives 头疼.
        String json = "{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"头\"},{\"w\":\"投\"}]},{\"cw\":[{\"w\":\"疼\"}]}]}";
        assertEquals("头疼", RallefenSpeechActivity.parseResultText(json));
        assertEquals("", RallefenSpeechActivity.parseResultText("not json"));
    }
}
