package com.rallefen.hmpatient.bill;

import static com.rallefen.hmpatient.bill.OrdersTestSupport.click;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.login;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.text;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.until;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.BillDetailActivity;
import com.rallefen.hmpatient.bill.activity.MyBillListActivity;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.bill.activity.OrderPayHealthCareActivity;
import com.rallefen.hmpatient.bill.activity.PaySuccessActivity;
import com.rallefen.hmpatient.healthcare.activity.ReserveDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import testsupport.ScreenText;

/** The bill screens as the mine tab reaches them: bill list, bill detail, payment, pay success. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // a tall screen, so every row of the short lists is laid out
public class BillScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        login(context);
    }

    private MyBillListActivity openBillList() throws Exception {
        // MineFragment: new Intent(context, MyBillListActivity.class)
        MyBillListActivity a = Robolectric.buildActivity(MyBillListActivity.class,
                new Intent(context, MyBillListActivity.class)).setup().get();
        waitForText(a, "ZD20240301001");
        return a;
    }

    @Test
    public void billListShowsTheMembersBills() throws Exception {
        MyBillListActivity a = openBillList();
        String shown = text(a);
        assertTrue(shown.contains("账单编号：ZD20240302001"));
        assertFalse("another member's bill", shown.contains("ZD20240303001"));
    }

    @Test
    public void tappingABillOpensItsDetail() throws Exception {
        MyBillListActivity list = openBillList();
        RecyclerView rv = list.findViewById(R.id.mrv_basecyclerview);
        // the row of bill ZD20240302001 (other parts' bills of the member list too)
        View row = null;
        for (int i = 0; i < rv.getChildCount() && row == null; i++) {
            row = ScreenText.of(rv.getChildAt(i)).contains("ZD20240302001") ? rv.getChildAt(i) : null;
        }
        click(row);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), next.getComponent().getClassName());

        BillDetailActivity d = Robolectric.buildActivity(BillDetailActivity.class, next).setup().get();
        waitForText(d, "ZD20240302001");
        assertTrue(text(d).contains("-¥20.00"));
        assertFalse("a paid bill offers no payment", d.findViewById(R.id.btn_tl).isShown());
    }

    /** The pay button of an unpaid bill row, as BillListAdapter starts the payment. */
    private Intent payIntent(String billId, String orderId, String serviceTypeId, String total) {
        Intent i = new Intent(context, OrderPayActivity2.class);
        i.putExtra("orderId", orderId);
        i.putExtra("serviceTypeId", serviceTypeId);
        i.putExtra("totalMoney", total);
        i.putExtra("goodName", "康复指导");
        i.putExtra("billId", billId);
        i.putExtra("BillDetailActivity", "BillDetailActivity");
        return i;
    }

    @Test
    public void alipayPaymentStaysUnpaid() throws Exception {
        OrderPayActivity2 pay = Robolectric.buildActivity(OrderPayActivity2.class,
                payIntent("b-3001", "so-3001", "20", "30.00")).setup().get();
        // the best coupon (10 off from 30) is applied: 20.00 is left to pay
        waitForText(pay, "确认支付 ¥20.00");
        assertTrue("the fee row and its quantity", text(pay).contains("图文康复指导\n¥30.00\nx1"));
        click(pay.findViewById(R.id.btn_tl));
        until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, BackendServer.store()
                .first("bills", "billId", "b-3001").get("payStatusId").getAsInt());
    }

    /**
     * OrderPayActivity and OrderPayHealthCareActivity read the same extras (the former also
     * billType); their Alipay path is the one alipayPaymentStaysUnpaid takes. Bill b-3004 is
     * booking a-5002's 15.00, which the home-care voucher (20 off, service type 8) covers; the
     * bill screen sends its relationId as recId.
     */
    private Intent payIntent(Class<?> screen) {
        Intent i = payIntent("b-3004", "so-3005", "8", "15.00");
        i.setClass(context, screen);
        i.putExtra("billType", "1");
        i.putExtra("recId", "a-5002");
        i.removeExtra("BillDetailActivity");
        return i;
    }

    /** Taps the pay button of a screen whose bill a coupon covers; the pay screen opens the success screen. */
    private static Activity successAfterPaying(Activity pay, int payButton) throws Exception {
        click(pay.findViewById(payButton));
        until(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            return shadowOf(pay).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PaySuccessActivity.class, next).setup().get();
    }

    /** Pays; the success screen, after its timer, opens the booking the bill was for, now paid. */
    private static void paysAndOpensTheBooking(Activity pay, int payButton) throws Exception {
        Activity ok = successAfterPaying(pay, payButton);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Intent next = shadowOf(ok).getNextStartedActivity();
        assertEquals(ReserveDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity booking = Robolectric.buildActivity(ReserveDetailActivity.class, next).setup().get();
        waitForText(booking, "YY20240304001");
        assertTrue(text(booking).contains("已支付"));
    }

    @Test
    public void orderPayWithACoveringCouponOpensTheBooking() throws Exception {
        Activity pay = Robolectric.buildActivity(OrderPayActivity.class, payIntent(OrderPayActivity.class)).setup().get();
        waitForText(pay, "护理体验券【满0.0减20.0】");
        paysAndOpensTheBooking(pay, R.id.btn_gotopay_orderpay);
    }

    @Test
    public void healthCarePayWithACoveringCouponOpensTheBooking() throws Exception {
        Activity pay = Robolectric.buildActivity(OrderPayHealthCareActivity.class,
                payIntent(OrderPayHealthCareActivity.class)).setup().get();
        waitForText(pay, "护理体验券【满0.0减20.0】");
        paysAndOpensTheBooking(pay, R.id.btn_pay);
    }

    @Test
    public void couponCoveringTheBillPaysItAndShowsSuccess() throws Exception {
        // a home-care bill with no fee lines, paid from its detail (MyBillListActivity's row)
        Intent i = new Intent(context, BillDetailActivity.class);
        i.putExtra("extra.billId", "b-3004");
        BillDetailActivity d = Robolectric.buildActivity(BillDetailActivity.class, i).setup().get();
        waitForText(d, "ZD20240304001");
        assertNull("the bill is read whole", ShadowToast.getTextOfLatestToast());
        click(d.findViewById(R.id.btn_tl));
        OrderPayActivity2 pay = Robolectric.buildActivity(OrderPayActivity2.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        // the home-care voucher (20 off, service type 8) covers the 15.00
        waitForText(pay, "确认支付 ¥0.00");
        assertTrue(text(successAfterPaying(pay, R.id.btn_tl)).contains("付款成功"));
    }
}
