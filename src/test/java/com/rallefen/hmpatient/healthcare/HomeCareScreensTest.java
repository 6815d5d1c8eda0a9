/*
 * Drives the home-care screens under Robolectric by building each activity from the Intent the
 * previous screen started, so the extras passed between screens are checked on the way. setUp logs
 * in before every test through the shared OrdersTestSupport helpers. The first test walks from the
 * service list to its detail and then to the reserve form, and ends at the form's validation
 * dialog. The second walks from the order list to one appointment's detail. Both tap row 0 of a
 * RecyclerView, which only exists as a view if it has been laid out; the tall screen qualifier
 * makes sure it is.
 */
package com.rallefen.hmpatient.healthcare;

import static com.rallefen.hmpatient.bill.OrdersTestSupport.click;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.login;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.text;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.until;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.healthcare.activity.HomeServiceDetailActivity;
import com.rallefen.hmpatient.healthcare.activity.HomeServiceListActivity;
import com.rallefen.hmpatient.healthcare.activity.MyOrderActivity;
import com.rallefen.hmpatient.healthcare.activity.ReserveDetailActivity;
import com.rallefen.hmpatient.healthcare.activity.ReserveInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testsupport.ScreenText;

/** Home care: service list, detail and reserve form (home tab); my orders and their detail (mine tab). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen, so every row of the short lists is laid out
public class HomeCareScreensTest {
    /**
     * JUnit makes a new instance for each test, so each test gets this field fresh; it builds
     * every Intent below and is the context login works with.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test opens its screens only after this login has completed.
        login(context);
    }

    @Test
    public void serviceListLeadsToDetailAndReserveForm() throws Exception {
        HomeServiceListActivity list = Robolectric.buildActivity(HomeServiceListActivity.class,
                new Intent(context, HomeServiceListActivity.class)).setup().get();
        // The test waits for a row's text before touching the RecyclerView, because
        // findViewByPosition(0) returns null until row 0 has been bound and laid out.
        waitForText(list, "上门换药");
        RecyclerView rv = list.findViewById(R.id.list_sl);
        click(rv.getLayoutManager().findViewByPosition(0));
        // getNextStartedActivity removes the recorded Intent from the queue; Robolectric does not
        // launch the target, so the next step builds it from this Intent.
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals(HomeServiceDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        HomeServiceDetailActivity detail = Robolectric.buildActivity(HomeServiceDetailActivity.class, toDetail).setup().get();
        // The formatted price shows that the detail has loaded before its button is tapped.
        waitForText(detail, "¥100.00");
        click(detail.findViewById(R.id.btn_right));
        Intent toReserve = shadowOf(detail).getNextStartedActivity();
        // This same Intent then builds the reserve form, so the id checked here is the one the
        // form receives.
        assertEquals("si-1", toReserve.getStringExtra("serviceItemId"));

        ReserveInfoActivity reserve = Robolectric.buildActivity(ReserveInfoActivity.class, toReserve).setup().get();
        waitForText(reserve, "上门费：¥100.00");
        // nothing filled in: the first required field is named
        click(reserve.findViewById(R.id.btn_tl));
        // The dialog is polled for rather than read at once, since it may be shown after the click
        // returns.
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog hint = ShadowDialog.getLatestDialog();
        // ScreenText.of collects the text under the dialog's decor view, so the hint is found
        // wherever it sits in the dialog's layout.
        assertTrue(ScreenText.of(hint.getWindow().getDecorView()).contains("请完善服务对象信息"));
    }

    @Test
    public void myOrdersLeadToTheAppointmentDetail() throws Exception {
        // MineFragment: new Intent(context, MyOrderActivity.class)
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent(context, MyOrderActivity.class)).setup().get();
        // The row text is awaited for the same reason as in the list test: position 0 has no view
        // until the list has data.
        waitForText(orders, "上门换药");
        RecyclerView rv = orders.findViewById(R.id.mrv_basecyclerview);
        click(rv.getLayoutManager().findViewByPosition(0));
        Intent toDetail = shadowOf(orders).getNextStartedActivity();
        // The detail screen is built from this Intent, so appointRecId is the key it loads the
        // appointment by.
        assertEquals("a-5001", toDetail.getStringExtra("appointRecId"));

        ReserveDetailActivity detail = Robolectric.buildActivity(ReserveDetailActivity.class, toDetail).setup().get();
        // The order number appearing shows that the appointment detail has loaded; the discount
        // line is checked only after it.
        waitForText(detail, "DD20240302001");
        assertTrue(text(detail).contains("-¥20.00"));
    }
}
