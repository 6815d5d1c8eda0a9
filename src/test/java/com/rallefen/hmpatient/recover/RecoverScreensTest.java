/*
 * Robolectric tests that open the rehabilitation screens with the extras their calling screens
 * put, against the stub backend after setUp logs in. The tests cover cancelling a booking with a
 * reason, writing and viewing an evaluation, the booking detail surviving recreation, the service
 * explanation, and the organisation and department choice. Further tests cover the record list and
 * a booking's data screen reached from a video call. Several steps wait with until or waitForText,
 * because the screens load their data asynchronously. The cancel test first runs the dictionary
 * download service, and it reads the stored reasons only after that service has stopped.
 */
package com.rallefen.hmpatient.recover;

import static com.rallefen.hmpatient.bill.OrdersTestSupport.click;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.login;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.text;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.until;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrovik.sdk.sample.bean.VideoCallItem;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.BasicDataDao;
import com.rallefen.hmpatient.common.view.IRatingBar;
import com.rallefen.hmpatient.ecg.activity.EcgReportImgActivity;
import com.rallefen.hmpatient.main.service.DownloadDicService;
import com.rallefen.hmpatient.recover.activity.EvaluateActivity;
import com.rallefen.hmpatient.recover.activity.RecoServiceExplainActivity;
import com.rallefen.hmpatient.recover.activity.RecoverCancelActivity;
import com.rallefen.hmpatient.recover.activity.RecoverDataActivity;
import com.rallefen.hmpatient.recover.activity.RecoverDetailActivity;
import com.rallefen.hmpatient.recover.activity.RecoverOrderActivity;
import com.rallefen.hmpatient.recover.activity.RecoverOrgActivity;
import com.rallefen.hmpatient.recover.activity.RecoverRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.JsonUtil;
import stubs.backend.BackendServer;

/** Rehabilitation screens opened the way the booking screens open them. */
@RunWith(RobolectricTestRunner.class)
public class RecoverScreensTest {
    /**
     * Application context used for login, the service, the DAO and every intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test starts logged in, so the booking and evaluation requests are made for the
        // user's records.
        login(context);
    }

    @Test
    public void cancelNeedsAReasonThenCancelsTheBooking() throws Exception {
        // the cancel reasons are a dictionary that the app downloads at its start
        Robolectric.buildService(DownloadDicService.class, new Intent(context, DownloadDicService.class)).create().startCommand(0, 1);
        // read once the service has saved them and stopped: a read while it saves would share its database handle
        until(() -> shadowOf((android.app.Application) context).getNextStoppedService() != null);
        // The cancel screen takes its reasons from this local dictionary, so they must be stored
        // before it opens.
        assertFalse(new BasicDataDao(context).getCancelReasons().isEmpty());
        // RecoverGuidRecsFragment: guidRecId of the booking
        Intent i = new Intent(context, RecoverCancelActivity.class);
        // g-4001 is a booking that can still be cancelled; its doctor and fee are checked below.
        i.putExtra("guidRecId", "g-4001");
        RecoverCancelActivity a = Robolectric.buildActivity(RecoverCancelActivity.class, i).setup().get();
        waitForText(a, "赵医生");
        // The fee is shown with the ¥ sign and two decimals.
        assertTrue(text(a).contains("¥30.00"));
        // Submitting before a reason is chosen only shows a toast; the booking status stays as it
        // was.
        click(a.findViewById(R.id.btn_tl));
        assertTrue("请选择取消原因".equals(ShadowToast.getTextOfLatestToast()));

        click(a.findViewById(R.id.layout_reason));
        // The tap on layout_reason shows the reason dialog, which is the latest dialog at this
        // point.
        android.app.Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView list = reasons.findViewById(R.id.list_reason);
        // The reason rows are laid out after the dialog shows, so the test waits for the first
        // child.
        until(() -> list.getChildCount() > 0);
        click(list.getChildAt(0));
        // Confirms the chosen reason and closes the dialog; the cancel button below then submits
        // with it.
        click(reasons.findViewById(R.id.btn_right));
        click(a.findViewById(R.id.btn_tl));
        // The success toast comes when the backend answers, so the test polls for it before
        // reading the store.
        until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // cancelled (4), which the app does not take for evaluated (5)
        assertEquals(4, BackendServer.store().first("recoGuidRecs", "guidRecId", "g-4001").get("guidStatus").getAsInt());
    }

    @Test
    public void evaluationShowsTheServiceAndNeedsTheExpertStars() throws Exception {
        // RecoverRecordAdapter's evaluate button on a finished booking
        Intent i = new Intent(context, EvaluateActivity.class);
        // serviceTypeId 20 decides which star bars the form shows; regRecId is the booking being
        // evaluated.
        i.putExtra("serviceTypeId", "20");
        i.putExtra("regRecId", "g-4002");
        i.putExtra("evaStatus", 3);
        EvaluateActivity a = Robolectric.buildActivity(EvaluateActivity.class, i).setup().get();
        waitForText(a, "赵医生");
        // Submitting with no expert rating only shows this toast; nothing is sent.
        click(a.findViewById(R.id.rl_right));
        assertTrue("请评价专家服务".equals(ShadowToast.getTextOfLatestToast()));

        ((IRatingBar) a.findViewById(R.id.bar_expert)).setRating(4);
        // With a rating set, submitting asks for confirmation in a dialog, and its OK button sends
        // the evaluation.
        click(a.findViewById(R.id.rl_right));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_hint2));
        // The form closes once the backend has saved the evaluation.
        until(a::isFinishing);
        JsonObject g = BackendServer.store().first("recoGuidRecs", "guidRecId", "g-4002");
        // Saving the evaluation sets the booking to status 5.
        assertEquals(5, g.get("guidStatus").getAsInt());

        // the published evaluation, as the bookings list opens it ("查看评价")
        i.putExtra("evaStatus", 5);
        // The evaluateId is written to the booking by the backend when the evaluation is saved.
        i.putExtra("evaluateId", g.get("evaluateId").getAsString());
        EvaluateActivity seen = Robolectric.buildActivity(EvaluateActivity.class, i).setup().get();
        // The evaluation time shows the saving day as yyyy-MM-dd, so it is today's date.
        waitForText(seen, "评价时间：" + java.time.LocalDate.now());
        assertFalse("service type 20 hides the customer-service stars", seen.findViewById(R.id.bar_customer).isShown());

        // its booking detail now offers the evaluation alone: the code hides the cancel/pay row for status 5
        RecoverDetailActivity detail = Robolectric.buildActivity(RecoverDetailActivity.class,
                new Intent(context, RecoverDetailActivity.class).putExtra("guidRecId", "g-4002")).setup().get();
        // btn_toeva may be missing until the detail has reloaded, so it is checked for null before
        // isShown.
        until(() -> detail.findViewById(R.id.btn_toeva) != null && detail.findViewById(R.id.btn_toeva).isShown());
        // The cancel/pay row stays hidden for a booking in status 5.
        assertFalse(detail.findViewById(R.id.btn_right).isShown());
        assertFalse(detail.findViewById(R.id.tv_phone).isShown()); // the phone box is for phone bookings
    }

    @Test
    public void bookingDetailComesBackAfterARotation() throws Exception {
        // The controller is kept so the activity can be recreated and fetched again with get().
        org.robolectric.android.controller.ActivityController<RecoverDetailActivity> detail = Robolectric.buildActivity(RecoverDetailActivity.class,
                new Intent(context, RecoverDetailActivity.class).putExtra("guidRecId", "g-4002")).setup();
        waitForText(detail.get(), "赵医生");
        // recreate destroys the activity and builds a new one with the saved state, as a rotation
        // does.
        detail.recreate();
        waitForText(detail.get(), "赵医生");
        // the restored pages show before the reload; the tabs are set up when the reload comes back
        androidx.viewpager.widget.ViewPager pager = detail.get().findViewById(R.id.viewpager);
        // The pager's adapter is set only when the reload returns, so the test waits before
        // changing pages.
        until(() -> pager.getAdapter() != null);
        // the guidance page
        pager.setCurrentItem(2);
        // Page index 2 shows the booking's guidance text.
        waitForText(detail.get(), "每日屈膝练习三组");
        // The guidance page, once selected, must show its text again after a second recreation.
        detail.recreate();
        waitForText(detail.get(), "每日屈膝练习三组");
    }

    @Test
    public void serviceExplanationComesFromTheServer() throws Exception {
        // RecoverDetailActivity: inhosServicetypeId of the booking (2: video)
        Intent i = new Intent(context, RecoServiceExplainActivity.class);
        // The type id is passed as an int, not a string.
        i.putExtra("inhosServicetypeId", 2);
        RecoServiceExplainActivity a = Robolectric.buildActivity(RecoServiceExplainActivity.class, i).setup().get();
        waitForText(a, "视频康复指导");
    }

    @Test
    public void organisationChoiceListsOrganisationsThenDepartments() throws Exception {
        // RecoverActivity: flag 1 chooses the organisation, flag 2 a department of it
        Intent i = new Intent(context, RecoverOrgActivity.class);
        // flag 1 lists organisations, so both seeded hospitals appear.
        i.putExtra("flag", 1);
        RecoverOrgActivity orgs = Robolectric.buildActivity(RecoverOrgActivity.class, i).setup().get();
        waitForText(orgs, "第一康复医院");
        assertTrue(text(orgs).contains("市中心医院"));

        Intent d = new Intent(context, RecoverOrgActivity.class);
        // With flag 2 the screen lists departments of the organisation with id o-1.
        d.putExtra("orgId", "o-1");
        d.putExtra("flag", 2);
        RecoverOrgActivity depts = Robolectric.buildActivity(RecoverOrgActivity.class, d).setup().get();
        waitForText(depts, "骨科");
        // Department mode shows no organisation names.
        assertFalse(text(depts).contains("市中心医院"));
    }

    @Test
    public void recordListsTheRegistrationsBookingsAndLeadsToBooking() throws Exception {
        Intent i = new Intent(context, RecoverRecordActivity.class);
        // registId names the registration whose bookings are listed, with their statuses.
        i.putExtra("registId", "r-9001");
        RecoverRecordActivity a = Robolectric.buildActivity(RecoverRecordActivity.class, i).setup().get();
        waitForText(a, "待支付");
        assertTrue(text(a).contains("已完成"));
        // tv_save opens the booking screen for a new booking.
        click(a.findViewById(R.id.tv_save));
        assertEquals(RecoverOrderActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookingDataShowsItsMaterialsAndEcgFiles() throws Exception {
        // the video call's data button (CallLauncher: extra.dataitem, the booking as a VideoCallItem)
        Intent i = new Intent(context, RecoverDataActivity.class);
        // The booking is passed as a JSON string made by JsonUtil.toJson2 from a VideoCallItem.
        i.putExtra("extra.dataitem", JsonUtil.toJson2(new VideoCallItem("g-4002", "20", false)));
        RecoverDataActivity a = Robolectric.buildActivity(RecoverDataActivity.class, i).setup().get();
        // The materials tab shows first; its outpatient record appears once loaded.
        waitForText(a, "门诊病历");

        click(a.findViewById(R.id.btn_ecg));
        // Switching to the ECG tab loads the ECG files, and the test waits for one file's time.
        waitForText(a, "2024-02-04 16:20");
        RecyclerView ecg = a.findViewById(R.id.mrv_basecyclerview);
        // findViewByPosition works only once the rows are laid out, which the wait above ensures.
        click(ecg.getLayoutManager().findViewByPosition(0));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EcgReportImgActivity.class.getName(), next.getComponent().getClassName());
        // The first ECG row opens the image screen with its own file id.
        assertEquals("f-banner-2", next.getStringExtra("fileId"));
    }
}
