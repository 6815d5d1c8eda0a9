/*
 * Resets the stub backend, logs in through Session and builds the card management screen, whose
 * first member group opens by itself. The test opens the delete chooser for an insurance card held
 * at two hospitals and picks the second hospital with a real touch down and up. After confirming,
 * it checks that only that hospital's card record is gone from the store. The backend is reset
 * again at the end so later tests see the starting cards.
 */
package com.rallefen.hmpatient.managecard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import testsupport.Waits;

/** The members' hospital cards (started directly: nothing in the app leads to this screen). */
@RunWith(RobolectricTestRunner.class)
public class ManageCardActivityTest {
    @Test
    public void chosenHospitalsCardIsDeleted() throws Exception {
        Session.backend();
        // Reset before login, so the store holds its starting cards whatever an earlier test
        // changed.
        BackendServer.reset();
        Session.login();
        ManageCardActivity a = Robolectric.buildActivity(ManageCardActivity.class, new Intent()).setup().get();
        ExpandableListView list = a.findViewById(R.id.expendablelistview);
        // the first member opens by itself: 张伟 with a visit card and two insurance cards
        Waits.until(() -> list.getChildCount() > 1);
        assertEquals("张伟", ((TextView) list.getChildAt(0).findViewById(R.id.report_query_tv_name)).getText().toString());
        // the insurance card (of two hospitals): its hospitals to choose from, a tap on a row chooses one
        View card = list.getChildAt(2);
        assertEquals("医保卡", ((TextView) card.findViewById(R.id.activity_report_list_item_name)).getText().toString());
        card.findViewById(R.id.iv_delete).performClick();
        // The chooser counts as ready only when its list shows two rows, one per hospital holding
        // the card.
        Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).getChildCount() == 2);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView orgs = chooser.findViewById(R.id.listview);
        View row = orgs.getChildAt(1);
        assertEquals("唐山市工人医院", ((TextView) row.findViewById(R.id.main_list_item_text)).getText().toString());
        // The choice is made with a touch down and a touch up 50 ms apart at the row's centre, so
        // the list's own touch handling selects the row. x is half the row's width, and y is the
        // row's top plus half its height.
        long t = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        orgs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        orgs.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The touched row's checkbox becomes ticked once the list has registered the choice.
        Waits.until(() -> ((CheckBox) orgs.getChildAt(1).findViewById(R.id.main_list_item_checkBox)).isChecked());
        chooser.findViewById(R.id.btn_ok).performClick();
        Waits.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Card 503 must be removed and card 502 kept, so the delete affects only the chosen
        // hospital's record.
        assertNull(BackendServer.store().first("cards", "cardId", "503"));
        assertNotNull(BackendServer.store().first("cards", "cardId", "502"));
        // Waiting for the loading dialog to close means the list has reloaded before the store is
        // reset.
        Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing()); // the list has reloaded (its loading dialog closed)
        // Reset afterwards so later tests start with the deleted card back in the store.
        BackendServer.reset();
    }
}
