/*
 * Manages the IM login lifecycle through one shared instance. init2 starts the SDK and installs
 * user-status, connection, refresh and message listeners on a user config. autoLogin then logs in
 * with the stored user id and signature when both are present. loginState moves from 0 to 1 to 2
 * through login and falls back to 0 on errors, signature expiry or Wi-Fi authentication. Each
 * change is announced with a loginStateAction broadcast so other components can read the new
 * value. The force-offline and expiry reactions exist only once init2 has run.
 */
package app.videocall;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.UserInfo;
import com.rallefen.hmpatient.common.activity.HintActivity;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;

import org.xutils.common.util.LogUtil;
import app.session.IMSessionManager;

/*
* im 登录管理类
* */
public class IMLoginManager {

    /**
     * Eagerly created, so getInstance never returns null.
     */
    private static IMLoginManager instance = new IMLoginManager();//单例
    /**
     * Public so that receivers of loginStateAction can read the current value.
     */
    public int loginState = 0;//登录状态,未登录=0；开始登录=1;登录成功=2

    public static IMLoginManager getInstance() {
        return instance;
    }

    /**
     * State 1 is set before the asynchronous call, and one of the two callbacks settles it to 0 or
     * 2.
     */
    private void login(final Context context){
        loginState=1;

        /*
		* 登录im
		* */
        LoginBusiness.loginIm(UserInfo.getInstance().getId(), UserInfo.getInstance().getUserSig(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                loginState=0;
                LogUtil.e("login error : code "+code + " "+ desc);
                // Error code 6208 opens HintActivity instead of toasting and sends no broadcast;
                // loginState has already dropped to 0.
                if (code != 6208){
                    loginState = 0;
                    context.sendBroadcast(new Intent(BroadcastActions.loginStateAction));
                    ToastUtils.toast(context, R.string.login_error);
                } else {
                    Intent intent = new Intent(context, HintActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
            @Override
            public void onSuccess() {
                LogUtil.i("onSuccess");
                // After loading IM data and obtaining MessageEvent, the session manager is told of
                // the login. Only then does the state become 2 and the broadcast fire, so
                // receivers see a ready session.
                ImDataLoader.load();
                MessageEvent.getInstance();
                LogUtil.i(Build.MANUFACTURER);//获取硬件信息
                IMSessionManager.getInstance().setLoggedIn(true);
                IMSessionManager.getInstance().onLoggedIn();

                loginState=2;
                context.sendBroadcast(new Intent(BroadcastActions.loginStateAction));
            }
        });
    }

    public void init2(final Context context){
        /*
        * 初始化im并设置用户配置
        * */
        InitBusiness.start(context);
        TIMUserConfig userConfig = new TIMUserConfig();

		/*
		* 设置用户状态监听器
		* */
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            //当前用户被踢下线
            @Override
            public void onForceOffline() {
                // Being forced offline opens HintActivity but leaves loginState unchanged.
                LogUtil.i("receive force offline message");
                Intent intent = new Intent(context, HintActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            //用户签名过期
            @Override
            public void onUserSigExpired() {
                LogUtil.i("onUserSigExpired");
                loginState=0;
                context.sendBroadcast(new Intent(BroadcastActions.loginStateAction));
                ToastUtils.toast(context, R.string.login_error);
            }
        });

		/*
		* 设置连接状态监听器
		* */
        userConfig.setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                LogUtil.i("onConnected");
            }

            @Override
            public void onDisconnected(int code, String desc) {
                LogUtil.i("onDisconnected:" + desc);
				// A disconnect broadcasts only when not logged in; a drop while logged in leaves
				// loginState at 2 without notice.
				if(loginState==0){
					context.sendBroadcast(new Intent(BroadcastActions.loginStateAction));
				}
            }

            @Override
            public void onWifiNeedAuth(String name) {
                LogUtil.i("onWifiNeedAuth");
                loginState=0;
                context.sendBroadcast(new Intent(BroadcastActions.loginStateAction));
            }
        });

		/*
		* 设置刷新监听
		* */
        RefreshEvent.getInstance().init(userConfig);
        // MessageEvent.init returns the config to use, so its result replaces userConfig before
        // TIMManager receives it.
        userConfig = MessageEvent.getInstance().init(userConfig);
        TIMManager.getInstance().setUserConfig(userConfig);
    }

    /**
     * Resets to 0 first. A missing id or signature broadcasts the logged-out state without calling
     * the SDK, and otherwise login runs.
     */
    public void autoLogin(final Context context){
        loginState=0;
        LogUtil.i("isUserLogin:" + TIMManager.getInstance().getLoginUser());
        //无用户登录态
        if (TextUtils.isEmpty(UserInfo.getInstance().getId()) ||
                TextUtils.isEmpty(UserInfo.getInstance().getUserSig())){
            loginState=0;
            context.sendBroadcast(new Intent(BroadcastActions.loginStateAction));
        } else {
            //自动登录
            login(context);
        }
    }
}
