package com.rallefen.hmpatient.chat;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.rallefen.hmpatient.chat.bean.UserInfo;
import com.rallefen.hmpatient.main.bean.LoginBean;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.qcloud.presentation.business.LoginBusiness;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.videocall.IMLoginManager;
import stubs.backend.BackendServer;
import testsupport.AppLogin;

/** Test support of the calls part: signs in as LoginActivity does and to the chat server as MainActivity does. */
@SuppressWarnings("unchecked")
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

    /**
     * What the IM server does when peer sends msg: the SDK stand-in keeps it in the conversation as
     * a received message and hands it to the listeners that the app registered (MessageEvent).
     * The SDK has no public call for this, so it is reached by reflection.
     */
    public static void receive(String peer, TIMMessage msg) throws Exception {
        TIMManager manager = TIMManager.getInstance();
        TIMConversation c = manager.getConversation(TIMConversationType.C2C, peer);
        Method attach = TIMMessage.class.getDeclaredMethod("attach", TIMConversation.class, String.class);
        attach.setAccessible(true);
        attach.invoke(msg, c, peer);
        Method status = TIMMessage.class.getDeclaredMethod("setStatus", TIMMessageStatus.class);
        status.setAccessible(true);
        status.invoke(msg, TIMMessageStatus.SendSucc);
        Field messages = TIMConversation.class.getDeclaredField("messages");
        messages.setAccessible(true);
        ((List<TIMMessage>) messages.get(c)).add(msg);
        Method touch = TIMManager.class.getDeclaredMethod("touch", TIMConversation.class);
        touch.setAccessible(true);
        touch.invoke(manager, c);
        Field listeners = TIMManager.class.getDeclaredField("messageListeners");
        listeners.setAccessible(true);
        for (TIMMessageListener l : new ArrayList<>((List<TIMMessageListener>) listeners.get(manager)))
            if (l.onNewMessages(Collections.singletonList(msg))) break;
    }
}
