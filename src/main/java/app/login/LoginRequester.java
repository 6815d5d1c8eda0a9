/*
 * Sends a login POST as soon as it is constructed and reports the outcome to a LoginCallback. The
 * constructor stores the context and callback before calling sendLoginRequest, because the
 * response handler reads both fields. A response whose status is true goes to onLoginSuccess with
 * the whole bean. Any other status goes to onLoginFailed with its error message.
 */
package app.login;

import android.content.Context;

import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.main.bean.LoginBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;

import app.api.ApiConfig;

public class LoginRequester {

    private Context context;

    private LoginCallback callback;


    public LoginRequester(Context context, String loginUser, String pwd, LoginCallback callback) {
        this.context = context;
        this.callback = callback;

        sendLoginRequest(loginUser, pwd);
    }


    private void sendLoginRequest(String loginUser, String pwd) {

        // loginUser and pwd are sent as string parameters to ApiConfig.LOGIN_URL.
        RallefenParams params = new RallefenParams(ApiConfig.LOGIN_URL, new RallefenParamsBuilder(context));
        params.addStr("loginUser", loginUser);
        params.addStr("pwd", pwd);
        RequestUtils.sendPost(context, params, new MRequestListener<LoginBean>(context) {
            @Override
            public void finished() {

            }

            @Override
            public void onSuccessed(LoginBean loginBean) {
                if (loginBean.isStatus()) {
                    callback.onLoginSuccess(loginBean);
                } else {
                    callback.onLoginFailed(loginBean.getErrMsg());
                }
            }
        });
    }

    public interface LoginCallback {
        void onLoginFailed(String msg);

        void onLoginSuccess(LoginBean loginBean);
    }
}
