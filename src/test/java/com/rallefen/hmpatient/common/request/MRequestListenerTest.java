/*
 * Posts a login request through RequestUtils.sendPost with an MRequestListener, to an address on
 * localhost port 1 that the test does not serve. The listener's finished() marks completion. After
 * that, onSuccessed must not have run, and the connection-failure toast must be the latest one
 * shown.
 */
package com.rallefen.hmpatient.common.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.mycustom.RequestUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class MRequestListenerTest {

    @Test
    public void unreachableServerIsToldToTheUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Atomic flags give the anonymous listener state it can change from its callbacks, while
        // the test thread reads it.
        AtomicBoolean finished = new AtomicBoolean();
        AtomicBoolean answered = new AtomicBoolean();
        RallefenParams params = new RallefenParams("https://localhost:1/http/mem/memberlogin.action", new RallefenParamsBuilder(context));
        params.addStr("loginUser", "13800000001");
        RequestUtils.sendPost(context, params, new MRequestListener<ReturnBase>(context) {
            @Override
            public void onSuccessed(ReturnBase returnBase) {
                answered.set(true);
            }

            @Override
            public void finished() {
                finished.set(true);
            }
        });
        // Polls until finished() has run; success is checked separately right after.
        Waits.until(finished::get);
        assertFalse(answered.get());
        assertEquals("无法连接服务器，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
