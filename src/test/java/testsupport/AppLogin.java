package testsupport;

import android.content.Context;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.main.bean.LoginBean;

import java.util.concurrent.atomic.AtomicReference;

import app.login.LoginRequester;

/** Test support of all parts: a member logged in through the app's own login request, kept as LoginActivity keeps it. */
public final class AppLogin {
    private AppLogin() {
    }

    /** Logs the member in with LoginRequester and sets it in HmApplication; a refused login fails with its message. */
    public static LoginBean login(Context context, String phone, String pwd) throws Exception {
        AtomicReference<LoginBean> box = new AtomicReference<>();
        AtomicReference<String> refused = new AtomicReference<>();
        new LoginRequester(context, phone, pwd, new LoginRequester.LoginCallback() {
            @Override
            public void onLoginFailed(String msg) {
                refused.set(msg);
            }

            @Override
            public void onLoginSuccess(LoginBean loginBean) {
                box.set(loginBean);
            }
        });
        Waits.until(() -> box.get() != null || refused.get() != null);
        if (box.get() == null) {
            throw new AssertionError("login refused: " + refused.get());
        }
        HmApplication.setUserInfo(box.get().getMemLogin());
        return box.get();
    }
}
