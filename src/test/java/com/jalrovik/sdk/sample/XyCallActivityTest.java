/*
 * Drives the video call screen through Robolectric. It opens the screen with a dialled number and
 * an optional hang-up item, then presses the drop button. Without an item, the press finishes the
 * screen and sends a broadcast. With a hint item, the press first opens a dialog whose right
 * button confirms the hang-up.
 */
package com.jalrovik.sdk.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrovik.sdk.sample.bean.VideoHangUpItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.res.R;

/** The video call screen: an outgoing call shows the room, hanging up ends it (after the hint when one is set). */
@RunWith(RobolectricTestRunner.class)
public class XyCallActivityTest {

    /**
     * Passes the number, the broadcast action extra and, if one is given, the hang-up item.
     * setup() takes the activity through create, start and resume, so its views are ready when
     * this returns.
     */
    private ActivityController<XyCallActivity> open(VideoHangUpItem hint) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XyCallActivity.class);
        intent.putExtra("number", "9001234");
        intent.putExtra(XyCallActivity.EXTRA_COMMON_BROADCAST, "test.videoxy");
        if (hint != null) intent.putExtra(XyCallActivity.EXTRA_HANG_UP_ITEM, hint);
        return Robolectric.buildActivity(XyCallActivity.class, intent).setup();
    }

    @Test
    public void outgoingCallShowsTheRoomAndHangsUp() {
        XyCallActivity a = open(null).get();
        assertEquals("9001234", ((TextView) a.findViewById(R.id.tv_call_number)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_call_detail).getVisibility());
        // The accept button is hidden for an outgoing call.
        assertEquals(View.GONE, a.findViewById(R.id.bt_call_accept).getVisibility());

        a.findViewById(R.id.drop_call).performClick();
        assertTrue(a.isFinishing());
        // The first broadcast the application recorded has a fixed action, not the "test.videoxy"
        // value passed in the extra.
        Intent finished = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.valvirex.sample.isfinish", finished.getAction());
    }

    @Test
    public void hangUpWithHintAsksFirst() {
        VideoHangUpItem hint = new VideoHangUpItem();
        hint.setHint(true);
        hint.setTextDesc("确定结束问诊吗？");
        XyCallActivity a = open(hint).get();
        a.findViewById(R.id.drop_call).performClick();
        // When the hint is set, the press only shows the dialog, so the activity must still be
        // running here.
        assertFalse(a.isFinishing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_right_xy).performClick();
        assertTrue(a.isFinishing());
    }
}
