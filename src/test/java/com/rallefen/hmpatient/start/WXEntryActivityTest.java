/*
 * Feeds a WeChat SDK login answer straight into the entry screen's onResp and checks what reaches
 * the static authListener. Each test installs a fresh listener that writes into an AtomicReference
 * before it opens the screen. A granted answer passes the code on, a refused one leaves the
 * reference null, and both end with the screen finishing.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rallefen.hmpatient.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** WeChat's answer to a login request: the code goes to the waiting screen only when granted. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Every answer carries the same code string, so errCode is the only thing that differs between
     * the two tests.
     */
    private static SendAuth.Resp answer(int errCode) {
        SendAuth.Resp r = new SendAuth.Resp();
        r.errCode = errCode;
        r.code = "wx-code-1";
        return r;
    }

    @Test
    public void grantedLoginHandsOnTheCode() {
        AtomicReference<String> code = new AtomicReference<>();
        // authListener is static, so it is set before the screen opens and is replaced by each
        // test.
        WXEntryActivity.authListener = code::set;
        WXEntryActivity a = Start.open(WXEntryActivity.class, new Intent());
        a.onResp(answer(0));
        assertEquals("wx-code-1", code.get());
        assertTrue(a.isFinishing());
    }

    @Test
    public void deniedLoginOnlyCloses() {
        AtomicReference<String> code = new AtomicReference<>();
        WXEntryActivity.authListener = code::set;
        WXEntryActivity a = Start.open(WXEntryActivity.class, new Intent());
        // -4 is the SDK's denied-authorization code; the answer still carries a code string, so a
        // null result shows it was held back.
        a.onResp(answer(-4));
        assertNull(code.get());
        assertTrue(a.isFinishing());
    }
}
