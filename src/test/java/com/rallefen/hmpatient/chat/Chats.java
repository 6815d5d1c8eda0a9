package com.rallefen.hmpatient.chat;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.rallefen.hmpatient.chat.bean.UserInfo;
import com.rallefen.hmpatient.main.bean.LoginBean;

import org.robolectric.RuntimeEnvironment;


import com.tencent.qcloud.presentation.business.LoginBusiness;

import app.videocall.IMLoginManager;
import stubs.backend.BackendServer;
import testsupport.AppLogin;

/** Test support of the calls part: signs in as LoginActivity does and to the chat server as MainActivity does. */
public final class Chats {
    private Chats() {
    }


    public static LoginBean signIn() throws Exception {
        BackendServer.ensureStarted();
        LoginBusiness.logout(null);
        Application app = RuntimeEnvironment.getApplication();
        LoginBean bean = AppLogin.login(app, "13800000001", "abc12345");
        assertNotNull(bean);
        UserInfo.getInstance().setId(bean.getMemLogin().getUserIdSign());
        UserInfo.getInstance().setUserSig(bean.getMemLogin().getImUserSign());
        IMLoginManager.getInstance().init2(app);
        IMLoginManager.getInstance().autoLogin(app);
        shadowOf(Looper.getMainLooper()).idle();
        return bean;
    }
}
