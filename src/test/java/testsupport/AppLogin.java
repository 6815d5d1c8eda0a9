package testsupport;

import android.content.Context;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.main.bean.LoginBean;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.login.LoginRequester;

/** Test support of all parts: a member logged in through the app's own login request, kept as LoginActivity keeps it. */
public final class AppLogin {
    private AppLogin() {
    }

    /** A part's way of running the main looper until the condition holds (the backend answers on other threads). */
    public interface Wait {
        void until(BooleanSupplier done) throws Exception;
    }

    /** Logs the member in with LoginRequester and sets it in HmApplication; a refused login fails with its message. */
    public static LoginBean login(Context context, String phone, String pwd, Wait wait) throws Exception {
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
        wait.until(() -> box.get() != null || refused.get() != null);
        if (box.get() == null) {
            throw new AssertionError("login refused: " + refused.get());
        }
        HmApplication.setUserInfo(box.get().getMemLogin());
        return box.get();
    }
}
