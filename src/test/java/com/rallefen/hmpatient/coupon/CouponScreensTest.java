package com.rallefen.hmpatient.coupon;

import static com.rallefen.hmpatient.bill.OrdersTestSupport.login;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.text;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.rallefen.hmpatient.coupon.activity.ChooseCouponActivity;
import com.rallefen.hmpatient.coupon.activity.CouponListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My coupons (from the mine tab) and the coupon choice of the payment screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen, so every row of the short lists is laid out
public class CouponScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        login(context);
    }

    @Test
    public void myCouponsShowTheUnusedOnes() throws Exception {
        CouponListActivity a = Robolectric.buildActivity(CouponListActivity.class,
                new Intent(context, CouponListActivity.class)).setup().get();
        waitForText(a, "康复满减券");
        assertTrue(text(a).contains("护理抵用券"));
        assertFalse("expired coupon on the unused tab", text(a).contains("已过期券"));
    }

    @Test
    public void paymentCouponChoiceListsOnlyUsableCoupons() throws Exception {
        // OrderPayActivity2's coupon row: sendScriptId, serviceTypeId, amount
        Intent i = new Intent(context, ChooseCouponActivity.class);
        i.putExtra("sendScriptId", "c-6001");
        i.putExtra("serviceTypeId", "20");
        i.putExtra("amount", "30.00");
        ChooseCouponActivity a = Robolectric.buildActivity(ChooseCouponActivity.class, i).setup().get();
        waitForText(a, "可使用优惠券(1)");
        assertTrue(text(a).contains("康复满减券"));
    }
}
