package com.rallefen.hmpatient.chat;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.rallefen.hmpatient.chat.bean.UserInfo;
import com.rallefen.hmpatient.main.bean.LoginBean;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import com.tencent.qcloud.presentation.business.LoginBusiness;

import app.videocall.IMLoginManager;
import stubs.backend.BackendServer;
import testsupport.AppLogin;

/** Test support of the calls part: signs in as LoginActivity does and to the chat server as MainActivity does. */
public final class Chats {
    private Chats() {
    }

    /** Runs the main looper until done() holds (requests to the stand-in backend answer on it). */
    public static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static LoginBean signIn() throws Exception {
        BackendServer.ensureStarted();
        LoginBusiness.logout(null);
        Application app = RuntimeEnvironment.getApplication();
        LoginBean bean = AppLogin.login(app, "13800000001", "abc12345", done -> until(done::getAsBoolean));
        assertNotNull(bean);
        UserInfo.getInstance().setId(bean.getMemLogin().getUserIdSign());
        UserInfo.getInstance().setUserSig(bean.getMemLogin().getImUserSign());
        IMLoginManager.getInstance().init2(app);
        IMLoginManager.getInstance().autoLogin(app);
        shadowOf(Looper.getMainLooper()).idle();
        return bean;
    }
}
