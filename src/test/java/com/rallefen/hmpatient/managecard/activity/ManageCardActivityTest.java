package com.rallefen.hmpatient.managecard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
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
    public void cardIsDeletedAfterConfirming() throws Exception {
        Session.backend();
        BackendServer.reset();
        Session.login();
        ManageCardActivity a = Robolectric.buildActivity(ManageCardActivity.class, new Intent()).setup().get();
        ExpandableListView list = a.findViewById(R.id.expendablelistview);
        // the first member opens by itself: 张伟 with a visit card and two insurance cards
        Waits.until(() -> list.getChildCount() > 1);
        assertEquals("张伟", ((TextView) list.getChildAt(0).findViewById(R.id.report_query_tv_name)).getText().toString());
        View card = list.getChildAt(1);
        assertEquals("唐山市人民医院", ((TextView) card.findViewById(R.id.activity_report_list_item_name)).getText().toString());
        assertEquals("TS0001234", ((TextView) card.findViewById(R.id.activity_report_list_list_tv_number)).getText().toString());

        card.findViewById(R.id.iv_delete).performClick();
        Session.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_hint2));
        Waits.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BackendServer.store().first("cards", "cardId", "501"));
        BackendServer.reset();
    }
}
