/*
 * Triggers the IM user-status listener that IMLoginManager.init2 installs on the SDK user config,
 * reaching it by reflection because the SDK offers no getter. A forced offline must start the hint
 * screen from the application; confirming the hint starts login and clears the stored chat user
 * id. A missing signature must keep autoLogin at login state 0, and a signature-expired event must
 * drop a state of 2 back to 0.
 */
package com.rallefen.hmpatient.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.UserInfo;
import com.rallefen.hmpatient.common.activity.HintActivity;
import com.rallefen.hmpatient.main.activity.LoginActivity;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.videocall.IMLoginManager;

/** The chat account signed in elsewhere: the app's IM listener shows the hint, whose confirm leads to login. */
@RunWith(RobolectricTestRunner.class)
public class ForcedOfflineTest {

    @Test
    public void forcedOfflineLeadsThroughTheHintToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An id is set first so that clearing it after the confirm is observable.
        UserInfo.getInstance().setId("mem_1001");
        // init2 is what puts the status listener on the user config; the reflective read below
        // depends on it having run.
        IMLoginManager.getInstance().init2(app); // as SplashActivity does
        // The IM server's "signed in elsewhere": the SDK calls the status listener the app set (no public getter).
        java.lang.reflect.Field status = TIMUserConfig.class.getDeclaredField("userStatusListener");
        status.setAccessible(true);
        ((TIMUserStatusListener) status.get(TIMManager.getInstance().getUserConfig())).onForceOffline();
        // The hint is started without any activity on screen, so its intent is recorded on the
        // application's shadow.
        Intent hint = shadowOf(app).getNextStartedActivity();
        assertEquals(HintActivity.class.getName(), hint.getComponent().getClassName());

        HintActivity a = Robolectric.buildActivity(HintActivity.class, hint).setup().get();
        a.findViewById(R.id.btn_hint_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Confirming the hint clears the chat user id along with leading to login.
        assertNull(UserInfo.getInstance().getId());
    }

    @Test
    public void noSignatureOrAnExpiredOneLeavesTheChatLoggedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo.getInstance().setId("mem_1001");
        // With a null signature, autoLogin has nothing to sign in with, so the login state must
        // stay 0.
        UserInfo.getInstance().setUserSig(null);
        IMLoginManager.getInstance().autoLogin(app);
        assertEquals(0, IMLoginManager.getInstance().loginState);

        IMLoginManager.getInstance().init2(app);
        // The state is forced to 2 so the drop to 0 can be caused only by the expired-signature
        // callback.
        IMLoginManager.getInstance().loginState = 2;
        java.lang.reflect.Field status = TIMUserConfig.class.getDeclaredField("userStatusListener");
        status.setAccessible(true);
        ((TIMUserStatusListener) status.get(TIMManager.getInstance().getUserConfig())).onUserSigExpired();
        assertEquals(0, IMLoginManager.getInstance().loginState);
    }
}
