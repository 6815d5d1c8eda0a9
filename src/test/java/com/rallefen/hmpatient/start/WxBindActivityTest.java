/*
 * Opens the bind screen with a WeChat user id and an avatar URL as extras, types a phone number
 * and presses the next button. A phone that is free leads to ForgetStepTwoActivity, carrying the
 * phone, the WeChat user id and wherefrom 1. An empty field gives a toast, and a phone already
 * bound elsewhere gives a refusal dialog with no next screen.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.account.activity.ForgetStepTwoActivity;
import com.rallefen.hmpatient.main.activity.wxlogin.WxBindActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Waits;

/** Binding a new WeChat user to a phone, as the login screen opens it for an unknown WeChat user. */
@RunWith(RobolectricTestRunner.class)
public class WxBindActivityTest {
    @Before
    public void backend() throws Exception {
        Start.backend();
    }

    private static WxBindActivity open() {
        // The thirdUserId passed here is the value later expected among the next screen's extras.
        return Start.open(WxBindActivity.class, new Intent().putExtra("thirdUserId", "wx-openid-new").putExtra("headimgUrl", "https://localhost:18443/http/doc/downloadFile.action?fileId=f-avatar-1001"));
    }

    @Test
    public void freePhoneGoesOnToItsVerifyCode() throws Exception {
        WxBindActivity a = open();
        Start.type(a, R.id.et_username, "13900000002");
        Start.click(a, R.id.btn_tl);
        Intent next = Start.awaitStarted(a, ForgetStepTwoActivity.class);
        assertEquals("13900000002", next.getStringExtra("telephone"));
        assertEquals("wx-openid-new", next.getStringExtra("thirdUserId"));
        // getIntExtra falls back to 0 here, so a missing wherefrom extra fails the check.
        assertEquals(1, next.getIntExtra("wherefrom", 0));
    }

    @Test
    public void phoneBoundToAnotherWechatIsRefused() throws Exception {
        WxBindActivity a = open();
        // The empty field is tried first and must produce only the toast.
        Start.click(a, R.id.btn_tl);
        Start.toast("请输入手机号码");
        Start.type(a, R.id.et_username, Start.PHONE);
        Start.click(a, R.id.btn_tl);
        // The refusal arrives as a dialog once the server has answered, so the test polls the text
        // of the latest dialog's views.
        Waits.until(() -> ShadowDialog.getLatestDialog() != null
                && Start.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("手机号码已绑定其他微信，请更换手机号码重试"));
        assertTrue(Start.nextScreen(a) == null);
    }
}
