/*
 * Tests the add-member form through Session, whose login waits for the backend to serve. The first
 * test resets the store, downloads the dictionaries the sex and relation dialogs list, then walks
 * the form from a nameless save to a saved family row and the start of MemberListActivity. The
 * second test points the area list at an unreachable port and checks that the address dialog hides
 * its loading view once the error toast shows.
 */
package com.rallefen.hmpatient.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import stubs.backend.Store;
import testsupport.ScreenText;
import testsupport.Waits;

/** Adding a family member (MemberListActivity's "添加新成员"): required fields, the relations offered by sex, the ID check, the save. */
@RunWith(RobolectricTestRunner.class)
public class AddNewMemberActivityTest {
    @Test
    public void newMemberIsSaved() throws Exception {
        Session.backend();
        // Reset before logging in, so the rows looked up by name below can only come from this
        // run's save.
        BackendServer.reset();
        Session.login();
        Session.dictionaries();
        AddNewMemberActivity a = Robolectric.buildActivity(AddNewMemberActivity.class,
                new Intent().putExtra("extra.midtelno", "13800000001").putExtra("extra.adressdetaile", "新华道1号")).setup().get();
        Session.click(a.findViewById(R.id.tv_save));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        ((TextView) a.findViewById(R.id.edit_name)).setText("张小明");
        ((TextView) a.findViewById(R.id.tv_age_clinicreg)).setText("9");
        ((TextView) a.findViewById(R.id.item_birthday_name)).setText("2015-01-01");
        Session.click(a.findViewById(R.id.item_sex_rule));
        Session.choose("男");
        Session.click(a.findViewById(R.id.item_relation_rule));
        // a man adding his son: the relations of a man, and those of either sex
        String[] offered = {""};
        // The relation dialog fills after it opens. A lambda can only capture effectively final
        // locals, so it writes the dialog's text into the one-element array, which the assertion
        // below then reads.
        Waits.until(() -> !(offered[0] = ScreenText.of(ShadowDialog.getLatestDialog().getWindow().getDecorView())).isEmpty());
        assertTrue(offered[0], offered[0].contains("儿子") && offered[0].contains("子女") && !offered[0].contains("母亲"));
        Session.choose("儿子");
        ((TextView) a.findViewById(R.id.edit_idno)).setText("110101201501010000");
        Session.click(a.findViewById(R.id.tv_save));
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());

        ((TextView) a.findViewById(R.id.edit_idno)).setText("");
        Session.click(a.findViewById(R.id.tv_save));
        // The screen starts only after the backend answers; peek leaves the intent queued for the
        // getNextStartedActivity below.
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MemberListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(BackendServer.store().first("families", "patName", "张小明"));
        assertEquals("2015-01-01", Store.s(BackendServer.store().first("families", "patName", "张小明"), "birthDate"));
        assertEquals("儿子", Store.s(BackendServer.store().first("families", "patName", "张小明"), "relationName"));
        // Reset again so later tests in this JVM do not see the added member.
        BackendServer.reset();
    }

    @Test
    public void theAddressDialogStopsLoadingWhenItsFirstListFails() throws Exception {
        Session.backend();
        Session.login();
        AddNewMemberActivity a = Robolectric.buildActivity(AddNewMemberActivity.class, new Intent()).setup().get();
        // the area list is out of reach: nothing listens on port 1
        app.api.ApiConfig.queryAreasUrl = "https://localhost:1/http/csc/queryAreas.action";
        // The URL is changed before the tap, so the dialog's first request goes to the unreachable
        // port and fails.
        Session.click(a.findViewById(R.id.tv_address_mst));
        Waits.until(() -> "无法连接服务器，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Runs the main-thread work still queued after the toast, so any hiding posted with it has
        // run before the visibility is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_loading).getVisibility());
    }
}
