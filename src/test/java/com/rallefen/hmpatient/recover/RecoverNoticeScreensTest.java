/*
 * Robolectric tests that open the rehabilitation notice screens, booking detail and guidance
 * library with the extras their callers put, then check the shown text, the next started activity
 * or the records in the stub backend's store. setUp logs in before each test. changedBooking and
 * calendarOf are used together: the first opens the detail of booking g-4003, the second waits for
 * its change tip, taps it, and returns the calendar grid once that has an adapter. The calendar
 * tests then pick a day or pick none, and read the booking's appuserTime back from the store.
 * @Config gives every test a screen 1600dp high.
 */
package com.rallefen.hmpatient.recover;

import static com.rallefen.hmpatient.bill.OrdersTestSupport.click;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.login;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.text;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.until;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.recover.activity.ReGuidLibDetailActivity;
import com.rallefen.hmpatient.recover.activity.RecoComTipActivity;
import com.rallefen.hmpatient.recover.activity.RecoReminderActivity;
import com.rallefen.hmpatient.recover.activity.RecoverDetailActivity;
import com.rallefen.hmpatient.recover.activity.RecoverOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.recover.RecoCalendarDialog;
import stubs.backend.BackendServer;

/** Rehabilitation notices (opened from chat messages), booking detail and guidance library. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RecoverNoticeScreensTest {
    /**
     * Application context shared by login and by every intent built here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test starts from a logged-in session, so the screens can load the user's bookings
        // from the stub backend.
        login(context);
    }

    @Test
    public void changedBookingNoticeLeadsToTheBookingDetail() throws Exception {
        // ChatMessageDispatcher, message 314: the doctor changed the booking
        Intent i = new Intent(context, RecoComTipActivity.class);
        // The guidId comes back as the guidRecId extra of the detail screen, as asserted below.
        i.putExtra("guidId", "g-4001");
        i.putExtra("msg", "医生修改了预约时间");
        i.putExtra("msgId", 314);
        // setup() runs create, start and resume, so the views exist when the text is read.
        RecoComTipActivity tip = Robolectric.buildActivity(RecoComTipActivity.class, i).setup().get();
        assertTrue(text(tip).contains("医生修改了预约时间"));
        // The button label for message 314, different from the 去预约 label that message 311 gets.
        assertTrue(text(tip).contains("修改预约"));
        click(tip.findViewById(R.id.btn_ok));
        // Robolectric records a started activity instead of launching it; getNextStartedActivity
        // takes that record.
        Intent next = shadowOf(tip).getNextStartedActivity();
        assertEquals(RecoverDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g-4001", next.getStringExtra("guidRecId"));

        // Built from the very intent the tip started, so the detail loads the booking g-4001.
        RecoverDetailActivity detail = Robolectric.buildActivity(RecoverDetailActivity.class, next).setup().get();
        // The detail loads from the backend asynchronously, so waitForText polls until the
        // doctor's name appears.
        waitForText(detail, "赵医生");
    }

    @Test
    public void videoReminderNamesThePatientAndTime() throws Exception {
        // ChatMessageDispatcher, message 168: the video service starts soon
        Intent i = new Intent(context, RecoReminderActivity.class);
        i.putExtra("guidId", "g-4001");
        i.putExtra("msgId", 168);
        i.putExtra("minute", "10:00");
        i.putExtra("name", "张伟");
        i.putExtra("sex", "男");
        i.putExtra("age", "44岁");
        RecoReminderActivity a = Robolectric.buildActivity(RecoReminderActivity.class, i).setup().get();
        // The minute extra is put into the reminder sentence as it is, with no reformatting.
        assertTrue(text(a).contains("您预约的视频服务将于10:00开始"));
        // Name, sex and age follow "患者:" joined by two spaces each.
        assertTrue(text(a).contains("患者:张伟  男  44岁"));
    }

    @Test
    public void libraryEntryShowsItsText() throws Exception {
        // RecoverRecordAdapter / RecoGuidDetailFragment: libraryId of a guidance item
        Intent i = new Intent(context, ReGuidLibDetailActivity.class);
        i.putExtra("libraryId", "l-8001");
        ReGuidLibDetailActivity a = Robolectric.buildActivity(ReGuidLibDetailActivity.class, i).setup().get();
        // The entry's text comes from the backend, so the test waits for it before checking the
        // title.
        waitForText(a, "仰卧，缓慢屈膝至最大角度");
        assertTrue(text(a).contains("屈膝练习"));
    }

    /** The booking detail of g-4003 (doctor's schedule changed), its tip tapped: the calendar dialog once loaded. */
    private GridView calendarOf(RecoverDetailActivity detail) throws Exception {
        // Waiting for the tip's text means the booking has loaded and layout_tip is ready to tap.
        waitForText(detail, "医生排班时间有变更，您可以修改时间或取消预约。");
        click(detail.findViewById(R.id.layout_tip));
        // The dialog shows after the tap is handled, so the test polls for the latest dialog being
        // a RecoCalendarDialog.
        until(() -> ShadowDialog.getLatestDialog() instanceof RecoCalendarDialog);
        GridView days = ShadowDialog.getLatestDialog().findViewById(R.id.gv_calendar);
        // The days load after the dialog shows; the grid gets its adapter only then.
        until(() -> days.getAdapter() != null);
        return days;
    }

    private RecoverDetailActivity changedBooking() {
        // RecoComTipActivity, message 314: guidRecId of the booking
        Intent i = new Intent(context, RecoverDetailActivity.class);
        // g-4003 is the booking whose doctor's schedule changed, so its detail shows the change
        // tip.
        i.putExtra("guidRecId", "g-4003");
        return Robolectric.buildActivity(RecoverDetailActivity.class, i).setup().get();
    }

    @Test
    public void changedBookingMovesToTheDayPickedInTheCalendar() throws Exception {
        RecoverDetailActivity detail = changedBooking();
        GridView days = calendarOf(detail);
        // Picks grid position 3. The day expected below is today plus three days, so position 0 of
        // the grid is today.
        days.performItemClick(null, 3, 3);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        // LocalDate.toString gives yyyy-MM-dd, the form the store keeps in appuserTime and the
        // detail shows.
        String day = java.time.LocalDate.now().plusDays(3).toString();
        // the store changes before the app has read the answer: wait for what the app shows
        until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Read only after the toast, so the value checked is the one the app's request wrote.
        assertEquals(day, BackendServer.store().first("recoGuidRecs", "guidRecId", "g-4003").get("appuserTime").getAsString());
        // reloaded: the new day shows and the change tip is gone
        waitForText(detail, day);
        // The tip is hidden once the reloaded booking no longer has a changed schedule.
        until(() -> detail.findViewById(R.id.layout_tip).getVisibility() == View.GONE);
    }

    @Test
    public void calendarWithoutAnOpenDayAsksForATime() throws Exception {
        // the doctor no longer offers the video service
        BackendServer.store().first("recoDocs", "doctorId", "d-1").getAsJsonArray("serviceList")
                .get(1).getAsJsonObject().addProperty("feeId", "");
        // Clearing the feeId of the doctor's second service leaves the calendar with no open day,
        // so no day can be picked.
        calendarOf(changedBooking());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        // Pressing OK with nothing picked only shows this toast and sends no change.
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        // The booking keeps its seeded time because no request was made.
        assertEquals("2024-03-09 14:00:00", BackendServer.store().first("recoGuidRecs", "guidRecId", "g-4003").get("appuserTime").getAsString());
    }

    @Test
    public void bookAgainReminderIsMarkedReadAndOpensBooking() throws Exception {
        // ChatMessageDispatcher, message 311: time to book the next guidance after g-4002
        Intent i = new Intent(context, RecoComTipActivity.class);
        i.putExtra("guidId", "g-4002");
        i.putExtra("msg", "您的下次康复时间已到");
        i.putExtra("msgId", 311);
        RecoComTipActivity tip = Robolectric.buildActivity(RecoComTipActivity.class, i).setup().get();
        assertTrue(text(tip).contains("去预约"));
        click(tip.findViewById(R.id.btn_ok));
        // The tip finishes only after its request to mark the reminder read returns, so the store
        // is read after that.
        until(tip::isFinishing);
        // remindRead is set to 1 on the booking named by guidId.
        assertEquals(1, BackendServer.store().first("recoGuidRecs", "guidRecId", "g-4002").get("remindRead").getAsInt());
        assertEquals(RecoverOrderActivity.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
    }
}
