/*
 * Robolectric tests for the rehabilitation entries reached from the home tab, all run on a
 * 1600dp-tall screen with a login before each test. They cover the registrations list and its
 * paging, and the report screen with its bookings, record list and data page. They also cover a
 * scanned hospital code that opens the register form, the register form's hospital check and its
 * saved edits, the member's bookings, and deleting a registration. Several tests seed or read the
 * stubbed backend store directly, so their asserts check the same store the screens talk to.
 */
package com.rallefen.hmpatient.recover;

import static com.rallefen.hmpatient.bill.OrdersTestSupport.click;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.login;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.until;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.recover.activity.MyRecOrderActivity;
import com.rallefen.hmpatient.recover.activity.RecoverActivity;
import com.rallefen.hmpatient.recover.activity.RecoverListActivity;
import com.rallefen.hmpatient.recover.activity.RecoverOrderActivity;
import com.rallefen.hmpatient.recover.activity.RecoverReportDetailActivity;
import com.rallefen.xutils.mycustom.ParamsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import stubs.backend.BackendServer;

/** Rehabilitation entries of the home tab: registrations, their report, the register form, bookings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RecoverEntryScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        login(context);
    }

    @Test
    public void registrationsLeadToTheirReport() throws Exception {
        // TabHomeFragment, member with registrations: new Intent(context, RecoverListActivity.class)
        RecoverListActivity list = Robolectric.buildActivity(RecoverListActivity.class,
                new Intent(context, RecoverListActivity.class)).setup().get();
        waitForText(list, "第一康复医院");
        RecyclerView rv = list.findViewById(R.id.mrv_basecyclerview);
        // Row 0 is the member's registration r-9001, which is passed on as registId.
        click(rv.getLayoutManager().findViewByPosition(0));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("r-9001", next.getStringExtra("registId"));
        RecoverReportDetailActivity report = Robolectric.buildActivity(RecoverReportDetailActivity.class, next).setup().get();
        waitForText(report, "MR0001");
        waitForText(report, "申请时间：2024-03-02"); // the bookings have arrived
        // the booking awaiting its video guidance (third row) opens with its entry button
        ((android.widget.ExpandableListView) report.findViewById(R.id.list_record)).expandGroup(2);
        waitForText(report, "进入视频");
        // the data page: with no upload of the registration itself it opens on its bookings' ECG files
        ((androidx.viewpager.widget.ViewPager) report.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitForText(report, "2024-02-04 16:20");
    }

    @Test
    public void anEmptyLaterPageKeepsTheRegistrations() throws Exception {
        // a full first page of 15, so its end asks for a second, empty page
        JsonObject first = BackendServer.store().first("recoRegists", "registId", "r-9001");
        // Starts from the member's current count and inserts copies of r-9001 with distinct ids
        // until there are 15; with one existing row, copies r-9001-1 to r-9001-14 are added.
        for (int i = BackendServer.store().where("recoRegists", "mid", "1001").size(); i < 15; i++) {
            JsonObject copy = first.deepCopy();
            copy.addProperty("registId", "r-9001-" + i);
            BackendServer.store().insert("recoRegists", null, copy);
        }
        // hasReco is set to 1 first, and the empty second page must leave it at 1.
        HmApplication.getUserInfo().setHasReco(1);
        RecoverListActivity list = Robolectric.buildActivity(RecoverListActivity.class,
                new Intent(context, RecoverListActivity.class)).setup().get();
        waitForText(list, "第一康复医院");
        ((RecyclerView) list.findViewById(R.id.mrv_basecyclerview)).scrollToPosition(15);
        waitForText(list, "已加载全部");
        assertEquals(1, HmApplication.getUserInfo().getHasReco());
    }

    @Test
    public void scannedCodeHoldingOnlyItsTokenOpensTheFormForItsHospital() throws Exception {
        // Camera permission is granted so that the scan button goes straight to starting the
        // scanner.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        RecoverListActivity list = Robolectric.buildActivity(RecoverListActivity.class,
                new Intent(context, RecoverListActivity.class)).setup().get();
        click(list.findViewById(R.id.btn_right));
        Intent scan = shadowOf(list).getNextStartedActivity();
        // the code's token: the hospital as URL-encoded JSON, encrypted with the list's key
        String token = ParamsUtils.encrptyPwdStr(URLEncoder.encode("{\"orgId\":\"o-1\",\"orgName\":\"第一康复医院\"}", "UTF-8"), "KEY_HERE");
        // The scanner's answer arrives as a "token=" string in SCAN_RESULT; the list decodes it
        // and starts the register form with the hospital's id and name.
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "token=" + token));
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(RecoverActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("o-1", form.getStringExtra("orgId"));
        assertEquals("第一康复医院", form.getStringExtra("orgName"));
    }

    @Test
    public void registerFormNeedsTheHospital() throws Exception {
        // TabHomeFragment, member without registrations: new Intent(context, RecoverActivity.class)
        RecoverActivity form = Robolectric.buildActivity(RecoverActivity.class,
                new Intent(context, RecoverActivity.class)).setup().get();
        // The intent has no orgId extra, so no hospital is chosen and submitting stops at the
        // toast.
        click(form.findViewById(R.id.btn_tl));
        assertEquals("请选择医院", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editedRegistrationIsSaved() throws Exception {
        // RecoverReportDetailActivity's edit button: registId, isAll false for a registration with bookings
        Intent i = new Intent(context, RecoverActivity.class);
        i.putExtra("registId", "r-9001");
        i.putExtra("isAll", false);
        RecoverActivity form = Robolectric.buildActivity(RecoverActivity.class, i).setup().get();
        waitForText(form, "MR0001");
        ((EditText) form.findViewById(R.id.tv_content)).setText("膝关节术后三周");
        click(form.findViewById(R.id.btn_tl));
        // The form finishes only after the save answer arrives, so isFinishing is polled before
        // the toast and the store are read.
        until(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("膝关节术后三周", BackendServer.store().first("recoRegists", "registId", "r-9001").get("curDiag").getAsString());
    }

    @Test
    public void myBookingsListTheMembersBookings() throws Exception {
        // the booking screen's 我的康复预约
        RecoverOrderActivity order = Robolectric.buildActivity(RecoverOrderActivity.class,
                new Intent(context, RecoverOrderActivity.class)).setup().get();
        assertEquals("我的康复预约", ((android.widget.Button) order.findViewById(R.id.btn_tl)).getText().toString());
        // The label sits on btn_tl, but this test taps btn_tr, which starts MyRecOrderActivity.
        click(order.findViewById(R.id.btn_tr));
        MyRecOrderActivity a = Robolectric.buildActivity(MyRecOrderActivity.class,
                shadowOf(order).getNextStartedActivity()).setup().get();
        waitForText(a, "赵医生");
    }

    @Test
    public void registrationWithoutGuidanceIsDeletedAfterConfirming() throws Exception {
        // a registration still in hospital with no guidance yet
        JsonObject r = BackendServer.store().first("recoRegists", "registId", "r-9001").deepCopy();
        // registId is removed and the insert names registId as its id field, so the returned
        // object carries the id the store assigned, which is used below.
        r.remove("registId");
        // In hospital with no guidance is the case in which the report offers deletion.
        r.addProperty("inhosStatus", 1);
        r.addProperty("hasGuid", 0);
        String id = BackendServer.store().insert("recoRegists", "registId", r).get("registId").getAsString();
        // RecoverListActivity's row click: registId
        Intent i = new Intent(context, RecoverReportDetailActivity.class);
        i.putExtra("registId", id);
        RecoverReportDetailActivity report = Robolectric.buildActivity(RecoverReportDetailActivity.class, i).setup().get();
        waitForText(report, "MR0001");
        // iv_search opens the report's menu dialog, whose delete entry is checked and then tapped.
        click(report.findViewById(R.id.iv_search));
        assertEquals("删除", ((android.widget.TextView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_delete)).getChildAt(0)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_delete));
        assertEquals("确定删除此条报到信息", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.text_message_dialog_hint2)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_hint2));
        // Deletion reaches the store asynchronously, so both the removal and the success toast are
        // polled.
        until(() -> BackendServer.store().first("recoRegists", "registId", id) == null);
        until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a deletion the report goes back to the registrations list.
        assertEquals(RecoverListActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
    }
}
