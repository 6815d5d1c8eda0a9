package com.rallefen.hmpatient.recover;

import static com.rallefen.hmpatient.bill.OrdersTestSupport.click;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.login;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.text;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.recover.activity.RecOrderDetailActivity;
import com.rallefen.hmpatient.recover.activity.RecOrderSubActivity;
import com.rallefen.hmpatient.recover.activity.RecoverOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Booking a rehabilitation doctor: the booking screen, the doctor's page and the order form. */
@RunWith(RobolectricTestRunner.class)
public class RecoverBookingScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        login(context);
    }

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
        waitForText(a, "赵医生");
        assertTrue(text(a).contains("有号"));
    }

    @Test
    public void doctorPageShowsProfileAndOpenServices() throws Exception {
        RecOrderDetailActivity a = doctorPage();
        String t = text(a);
        assertTrue(t, t.contains("赵医生  男  主治医师"));
        assertTrue(t, t.contains("¥30.00/次"));
        assertTrue(t, t.contains("暂未开通"));
        assertTrue(t, t.contains("图文康复指导"));
    }

    @Test
    public void orderFormTakesTheChosenServiceAndTheLastRegistration() throws Exception {
        RecOrderDetailActivity detail = doctorPage();
        click(detail.findViewById(R.id.btn_recover));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RecOrderSubActivity.class.getName(), next.getComponent().getClassName());
        RecOrderSubActivity a = Robolectric.buildActivity(RecOrderSubActivity.class, next).setup().get();
        waitForText(a, "膝关节术后");
        String t = text(a);
        assertTrue(t, t.contains("图文服务 ¥30.00"));
        assertTrue(t, t.contains("第一康复医院"));
    }
}
