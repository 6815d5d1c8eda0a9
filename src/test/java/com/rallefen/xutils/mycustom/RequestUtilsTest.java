/*
 * Sends real requests through the app's request classes to the backend started in setup and waits
 * on the main looper for callbacks. Answers land in AtomicReference boxes that stay null until a
 * callback fires, which is what await polls for. One test logs in and then loads the home page
 * with vno 1 in the same session; two others check the server's refusal messages for a wrong and
 * an empty password.
 */
package com.rallefen.xutils.mycustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.main.bean.LoginBean;
import com.rallefen.hmpatient.main.bean.MainPageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiConfig;
import app.login.LoginRequester;
import stubs.backend.BackendServer;
import testsupport.Waits;

/**
 * The app's request path (RallefenParams, RallefenParamsBuilder's TLS stores, RequestUtils,
 * MRequestListener, RallefenParser) against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {
    /**
     * The Robolectric application context, shared by the login requester, the params builder and
     * the listener.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        // ensureStarted runs before every test, so the server is up whichever test runs first.
        BackendServer.ensureStarted();
    }

    /** Runs the main looper until the request's answer arrived. */
    private static <T> T await(AtomicReference<T> box) throws Exception {
        Waits.until(() -> box.get() != null);
        return box.get();
    }

    /**
     * Adapts the login callback to a single box: a failure stores the message String and a success
     * stores the LoginBean, so callers cast to the outcome they expect.
     */
    private static LoginRequester.LoginCallback into(AtomicReference<Object> box) {
        return new LoginRequester.LoginCallback() {
            @Override
            public void onLoginFailed(String msg) {
                box.set(msg);
            }

            @Override
            public void onLoginSuccess(LoginBean loginBean) {
                box.set(loginBean);
            }
        };
    }

    @Test
    public void logsInThenGetsTheHomePage() throws Exception {
        AtomicReference<Object> login = new AtomicReference<>();
        new LoginRequester(context, "13800000001", "abc12345", into(login));
        // If the login was refused, this cast throws ClassCastException, because the box then
        // holds the message.
        LoginBean bean = (LoginBean) await(login);
        assertEquals("1001", bean.getMemLogin().getMid());
        assertEquals("张伟", bean.getMemLogin().getMemName());

        // The home request is built only after await(login) has returned, so it goes out after the
        // login has finished.
        AtomicReference<MainPageInfo> home = new AtomicReference<>();
        RallefenParams params = new RallefenParams(ApiConfig.queryMemMainPageInfoUrl, new RallefenParamsBuilder(context));
        params.addStr("vno", "1");
        // Only onSuccessed is overridden, so a failed request leaves home null and await never
        // sees an answer.
        RequestUtils.sendPost(context, params, new MRequestListener<MainPageInfo>(context) {
            @Override
            public void onSuccessed(MainPageInfo info) {
                home.set(info);
            }
        });
        MainPageInfo info = await(home);
        assertTrue(info.isStatus());
        // Six knowledge types, the same count the tip list test expects as tabs.
        assertEquals(6, info.getKnowtypes().size());
        assertFalse(info.getLbts().isEmpty());
        // counted for the member of the login's session, who has unpaid bills
        assertTrue(info.getOutpatUnpayCount() > 0);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        AtomicReference<Object> login = new AtomicReference<>();
        new LoginRequester(context, "13800000001", "wrong-pwd1", into(login));
        assertEquals("用户名或密码错误", await(login));
    }

    @Test
    public void missingFieldIsRefused() throws Exception {
        AtomicReference<Object> login = new AtomicReference<>();
        // RallefenParams leaves an empty value out, so no "pwd" goes to the server
        new LoginRequester(context, "13800000001", "", into(login));
        assertEquals("缺少参数：pwd", await(login));
    }
}
