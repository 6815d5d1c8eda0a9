/*
 * Exercises the coupon screens against the test backend after logging in through
 * OrdersTestSupport. It covers the unused tab of CouponListActivity, deleting on its expired tab,
 * ChooseCouponActivity with an order's coupon extras, and sharing through ShareDialog with a
 * picture that cannot be loaded. Text checks read the whole screen's text, and waitForText polls
 * until a given text appears. The deletion test checks its result in the backend store, not on
 * screen.
 */
package com.rallefen.hmpatient.coupon;

import static com.rallefen.hmpatient.bill.OrdersTestSupport.click;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.login;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.text;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.until;

import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.coupon.activity.ChooseCouponActivity;
import com.rallefen.hmpatient.coupon.activity.CouponListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import testsupport.ScreenText;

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
    public void expiredCouponsAreDeletedFromTheMoreMenu() throws Exception {
        CouponListActivity a = Robolectric.buildActivity(CouponListActivity.class,
                new Intent(context, CouponListActivity.class)).setup().get();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 of the pager, the expired tab, is selected before waiting for its coupon.
        waitForText(a, "已过期券");
        click(a.findViewById(R.id.tv_more));
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String menu = ScreenText.of(more.getContentView());
        // Menu items are read top to bottom, one per line.
        assertTrue(menu, menu.contains("首页\n使用规则\n删除"));
        // Picks delete in the menu, selects all coupons, deletes them and confirms in the hint
        // dialog.
        click(more.getContentView().findViewById(R.id.tv_delete));
        click(a.findViewById(R.id.ck_all));
        click(a.findViewById(R.id.tv_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_hint2));
        // Deletion is done once the backend store no longer holds the expired coupon's record.
        until(() -> BackendServer.store().first("coupons", "sendScriptId", "c-6003") == null);
    }

    @Test
    public void paymentCouponChoiceListsOnlyUsableCoupons() throws Exception {
        // OrderPayActivity2's coupon row: sendScriptId, serviceTypeId, amount
        Intent i = new Intent(context, ChooseCouponActivity.class);
        i.putExtra("sendScriptId", "c-6001");
        i.putExtra("serviceTypeId", "20");
        i.putExtra("amount", "30.00");
        ChooseCouponActivity a = Robolectric.buildActivity(ChooseCouponActivity.class, i).setup().get();
        // The heading counts usable coupons; one is expected for this service type and amount.
        waitForText(a, "可使用优惠券(1)");
        assertTrue(text(a).contains("康复满减券"));
    }

    @Test
    public void aCouponSharedWithAPictureThatCannotBeFetchedIsStillShared() throws Exception {
        // CouponDialog's share: a link and the coupon's picture, here on a server that is not there
        sharesWithPicture("http://localhost:1/coupon.png");
    }

    @Test
    public void aCouponSharedWithAPictureWhoseAddressIsNoUrlIsStillShared() throws Exception {
        sharesWithPicture("coupon.png");
    }

    private void sharesWithPicture(String picture) throws Exception {
        CouponListActivity a = Robolectric.buildActivity(CouponListActivity.class,
                new Intent(context, CouponListActivity.class)).setup().get();
        // The dialog gets a title, a description, the picture address and a share link.
        app.dialog.ShareDialog share = new app.dialog.ShareDialog(a, "康复满减券", "满100减20", picture, "https://localhost:18443/coupon");
        share.show();
        // A snapshot of the live threads, so any thread the share click starts can be found
        // afterwards.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        java.util.List<Throwable> failures = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on any thread, so the assertion below sees failures from
        // threads the share starts.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failures.add(e));
        try {
            share.findViewById(R.id.iv_weixin_share).performClick();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(t)) {
                    // Waits up to 30 s for each new thread, so their failures are in the list
                    // before it is checked.
                    t.join(30_000);
                }
            }
        } finally {
            // Restores the previous handler even if the click throws, so later tests are not
            // affected.
            Thread.setDefaultUncaughtExceptionHandler(app);
        }
        assertTrue(failures.toString(), failures.isEmpty());
        // The dialog must be closed after sharing, even though the picture could not be loaded.
        assertFalse(share.isShowing());
    }
}
