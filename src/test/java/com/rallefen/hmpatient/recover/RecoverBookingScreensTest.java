/*
 * Robolectric tests for booking a rehabilitation doctor, logged in against the stubbed backend
 * before each test. doctorPage and orderForm follow the app's own path: the doctor page opens with
 * a docId, and its booking button starts the order form. The form is then built from the captured
 * intent, so it receives the doctor page's extras. The booking-screen tests find the doctor
 * RecyclerView by a depth-first search of the view tree and force a measure and layout, because
 * the list sits below the calendar and would otherwise show none of its rows. A submitted booking
 * is checked in the backend store through the guidance record and bill named by the payment
 * intent, and then in the member's bookings list.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.recover.activity.MyRecOrderActivity;
import com.rallefen.hmpatient.recover.activity.RecOrderDetailActivity;
import com.rallefen.hmpatient.recover.activity.RecOrderSubActivity;
import com.rallefen.hmpatient.recover.activity.RecoverOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** Booking a rehabilitation doctor: the booking screen, the doctor's page and the order form. */
@RunWith(RobolectricTestRunner.class)
public class RecoverBookingScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        login(context);
    }

    /**
     * Opens the page of stub doctor d-1 and waits for the picture-and-text notice, which is the
     * notice shown before any service is tapped.
     */
    private RecOrderDetailActivity doctorPage() throws Exception {
        // RecOrderListFragment's item click: docId of the doctor
        Intent i = new Intent(context, RecOrderDetailActivity.class);
        i.putExtra("docId", "d-1");
        RecOrderDetailActivity a = Robolectric.buildActivity(RecOrderDetailActivity.class, i).setup().get();
        waitForText(a, "图文服务说明");
        return a;
    }

    @Test
    public void bookingScreenShowsTheCalendarAndTheDoctors() throws Exception {
        // ServiceNavigator, service type 20
        RecoverOrderActivity a = Robolectric.buildActivity(RecoverOrderActivity.class,
                new Intent(context, RecoverOrderActivity.class)).setup().get();
        // the doctor list sits below the calendar pages: lay it out at a size that shows its rows
        androidx.recyclerview.widget.RecyclerView list = find(a.getWindow().getDecorView());
        // The adapter is set and filled only once the doctors arrive, so layout waits for a
        // non-empty adapter.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // An exact 1080 by 1920 measure and layout makes the RecyclerView bind children for its
        // first rows, so their text becomes visible to waitForText.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        waitForText(a, "赵医生");
        waitForText(a, "有号"); // the calendar's day cells
    }

    /**
     * Searches depth-first with children in index order and returns the first RecyclerView it
     * meets, or null if the tree holds none; callers rely on the doctor list being the first one
     * found from the view they pass.
     */
    private static androidx.recyclerview.widget.RecyclerView find(View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            return (androidx.recyclerview.widget.RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView r = find(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void doctorPageShowsProfileAndOpenServices() throws Exception {
        RecOrderDetailActivity a = doctorPage();
        // text(a) gathers the screen's text, and each assert passes that text as its message so a
        // failure shows what was on screen.
        String t = text(a);
        assertTrue(t, t.contains("赵医生  男  主治医师"));
        assertTrue(t, t.contains("¥30.00/次"));
        assertTrue(t, t.contains("暂未开通"));
        assertTrue(t, t.contains("图文康复指导"));
        // Each label is matched with its trailing line break so that it counts as a whole line;
        // without the break, 图文 would also match inside 图文康复指导.
        assertTrue(t, t.contains("图文\n") && t.contains("电话\n") && t.contains("视频\n"));
        waitForText(a, "有号"); // the calendar's day cells
        assertEquals("立即预约", ((Button) a.findViewById(R.id.btn_recover)).getText().toString());
    }

    /** The doctor page's booking button, after a tap on the service (its ll_ view), if any. */
    private RecOrderSubActivity orderForm(int service) throws Exception {
        RecOrderDetailActivity detail = doctorPage();
        // A service of 0 keeps the doctor page's initial service and skips the tap. Any other
        // value is a view id, and the wait then expects the video notice, so only ll_video fits
        // that wait.
        if (service != 0) {
            click(detail.findViewById(service));
            waitForText(detail, "视频服务说明");
        }
        click(detail.findViewById(R.id.btn_recover));
        // The form's intent is read right after the click, so the booking button must start it
        // without waiting on the backend.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RecOrderSubActivity.class.getName(), next.getComponent().getClassName());
        RecOrderSubActivity a = Robolectric.buildActivity(RecOrderSubActivity.class, next).setup().get();
        // Waits for the registration's diagnosis text, which shows the form has loaded the
        // member's registration.
        waitForText(a, "膝关节术后");
        return a;
    }

    @Test
    public void orderFormTakesTheChosenServiceAndTheLastRegistration() throws Exception {
        RecOrderSubActivity a = orderForm(R.id.ll_video);
        waitForText(a, "请在预约时间前10分钟进入视频"); // the video service's notice
        String t = text(a);
        assertTrue(t, t.contains("视频服务 ¥50.00"));
        assertTrue(t, t.contains("第一康复医院"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void submittedBookingAwaitsPaymentInMyBookings() throws Exception {
        // Service 0 submits with the initial service, without tapping another one.
        RecOrderSubActivity form = orderForm(0);
        click(form.findViewById(R.id.btn_tl));
        // The payment screen starts only after submission, so the test polls with peek and then
        // takes the intent.
        until(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(OrderPayActivity2.class.getName(), pay.getComponent().getClassName());
        // The payment intent's recId names the new guidance record, which must point at
        // registration r-9001; its billId names a bill whose sale order id must equal the intent's
        // orderId.
        JsonObject rec = BackendServer.store().first("recoGuidRecs", "guidRecId", pay.getStringExtra("recId"));
        assertEquals("r-9001", rec.get("registId").getAsString());
        JsonObject bill = BackendServer.store().first("bills", "billId", pay.getStringExtra("billId"));
        assertEquals(pay.getStringExtra("orderId"), bill.get("saleOrderId").getAsString());

        // the bookings list shows the new one, applied for today
        MyRecOrderActivity mine = Robolectric.buildActivity(MyRecOrderActivity.class,
                new Intent(context, MyRecOrderActivity.class)).setup().get();
        // The apply date is the device's current date, so the expected text is built from
        // LocalDate.now() in its yyyy-MM-dd form.
        waitForText(mine, "申请时间：" + java.time.LocalDate.now());
    }

    @Test
    public void byDoctorTabPicksARehabilitationOrganisation() throws Exception {
        RecoverOrderActivity a = Robolectric.buildActivity(RecoverOrderActivity.class,
                new Intent(context, RecoverOrderActivity.class)).setup().get();
        ((RadioButton) a.findViewById(R.id.rbtn_doctor_recorder)).performClick();
        // The hospital filter view appears only after the tab switches, so its lookup is polled.
        until(() -> a.findViewById(R.id.tv_hospital_searchdoc) != null);
        click(a.findViewById(R.id.tv_hospital_searchdoc));
        // The organisations dialog shows only after the click's work completes, so the test polls
        // for its type.
        until(() -> ShadowDialog.getLatestDialog() instanceof dropdown.OrgDropListDialog);
        ListView orgs = ShadowDialog.getLatestDialog().findViewById(R.id.lv_droplist);
        // an empty "any" entry, then the organisations of the rehabilitation doctors
        assertEquals(2, orgs.getAdapter().getCount());
        assertEquals("第一康复医院", ((com.rallefen.hmpatient.hospital.bean.OrgsAndDeptsBean.OrgsBean) orgs.getAdapter().getItem(1)).getOrgName());
        // Position 1 selects 第一康复医院, skipping the empty entry at 0.
        orgs.performItemClick(null, 1, 1);
        waitForText(a, "第一康复医院");
        // The search starts at fragment_container, which holds the by-doctor tab's list.
        androidx.recyclerview.widget.RecyclerView list = find(a.findViewById(R.id.fragment_container));
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        waitForText(a, "赵医生");
    }

    @Test
    public void leavingWhileTheOrganisationsLoadShowsNoError() throws Exception {
        // The controller is kept so that the activity's lifecycle can later be driven down to
        // destroy.
        org.robolectric.android.controller.ActivityController<RecoverOrderActivity> screen = Robolectric.buildActivity(RecoverOrderActivity.class,
                new Intent(context, RecoverOrderActivity.class)).setup();
        RecoverOrderActivity a = screen.get();
        ((RadioButton) a.findViewById(R.id.rbtn_doctor_recorder)).performClick();
        until(() -> a.findViewById(R.id.tv_hospital_searchdoc) != null);
        androidx.recyclerview.widget.RecyclerView doctors = find(a.findViewById(R.id.fragment_container));
        until(() -> doctors.getAdapter() != null && doctors.getAdapter().getItemCount() > 0);
        org.robolectric.shadows.ShadowToast.reset(); // only what follows the tap counts
        click(a.findViewById(R.id.tv_hospital_searchdoc));
        // the member goes back before the organisations arrive
        screen.pause().stop().destroy();
        // Waits until the latest dialog exists but is no longer showing, then requires that no
        // toast appeared, meaning the late organisations answer reported no error.
        until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        org.junit.Assert.assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
