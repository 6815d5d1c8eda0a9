/*
 * Drives the ECG collector screen against the backend store that EcgScreens.login resets before
 * logging member 1001 in, so both tests start from the same seeded data. The first test waits for
 * the remaining-collections banner and the member list, then checks that picking the first row
 * hands that member to CollectContactActivity. The second zeroes the member's package counts
 * before the screen is built and follows its purchase prompt to ServerPackActivity.
 * EcgScreens.next builds each following screen from the intent the activity started.
 */
package com.rallefen.hmpatient.ecg.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.bean.FamilyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import testsupport.Waits;

/** The home tab's ECG entry: collections left, the members to collect for, and on to a member. */
@RunWith(RobolectricTestRunner.class)
public class CollectorActivityTest {

    @Test
    public void showsTheCollectionsLeftAndOpensTheChosenMember() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EcgScreens.login(app);
        CollectorActivity a = Robolectric.buildActivity(CollectorActivity.class).setup().get();
        EcgScreens.waitForText(a, "剩余采集次数 4 次，有效期至 2099-12-31");
        ListView list = a.findViewById(R.id.lv_collector);
        // The rows come from a backend answer, so the click waits until the adapter holds more
        // than one.
        Waits.until(() -> list.getAdapter().getCount() > 1);

        list.performItemClick(null, 0, 0);
        CollectContactActivity contact = EcgScreens.next(a, CollectContactActivity.class);
        assertEquals("2001", ((FamilyBean.FamiliesBean) contact.getIntent().getSerializableExtra("userInfo")).getPid());
    }

    @Test
    public void withNoCollectionsLeftItOffersThePackages() throws Exception {
        EcgScreens.login(RuntimeEnvironment.getApplication());
        // Changed before the activity is built, so the screen's first request already finds no
        // package with collections left.
        for (JsonObject pkg : BackendServer.store().where("memEcgPkgs", "mid", "1001")) {
            pkg.addProperty("surplusNum", 0);
        }
        CollectorActivity a = Robolectric.buildActivity(CollectorActivity.class).setup().get();
        EcgScreens.waitForText(a, "当前无采集次数");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("当前无采集次数，请先购买服务包", ((TextView) prompt.findViewById(R.id.text_message_dialog_hint2)).getText().toString());

        prompt.findViewById(R.id.btn_ok_dialog_hint2).performClick();
        EcgScreens.next(a, ServerPackActivity.class);
    }
}
