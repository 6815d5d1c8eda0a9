/*
 * Launch screen that decides where the app goes first. onCreate hands this activity, as a
 * SplashView, to a SplashPresenter and starts it; isUserLogin, navToHome and navToLogin are the
 * view methods it can call back. navToLogin attempts a silent sign-in with stored WeChat or phone
 * credentials, and each outcome of that attempt ends in navToHome. navToHome shows the privacy and
 * permission dialogs and then the guide on first launch, or starts MainActivity otherwise. Both
 * paths run initSdk first, so the IM and video SDKs are set up only once this screen has chosen
 * where to go.
 */
package com.rallefen.hmpatient.main.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.Settings;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.UserInfo;
import com.rallefen.hmpatient.common.dialog.AuthPromptDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.main.bean.LoginBean;
import com.rallefen.hmpatient.main.bean.WxLoginBean;
import com.rallefen.hmpatient.main.dialog.SLADialog;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.qcloud.presentation.presenter.SplashPresenter;
import com.tencent.qcloud.presentation.viewfeatures.SplashView;

import app.activity.PermissionActivity;
import app.api.ApiConfig;
import app.api.StatusBarUtils;
import app.login.LoginRequester;
import app.prefs.AppPreferences;
import app.videocall.IMLoginManager;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends PermissionActivity implements SplashView {
    /**
     * Request code that onActivityResult matches to recognise the return from the overlay
     * permission screen.
     */
    public static int overlayRequestCode = 1234;
    private final int initialState = 0;
    private SplashPresenter presenter;// 闪屏界面的展现器

    private int notifType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes the activity at once, so
        // bringing an existing task forward does not rerun the splash flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        StatusBarUtils.setStatusBar(this);

        // Notification type defaults to 0 when absent and is passed on to MainActivity in
        // navToHome.
        notifType = getIntent().getIntExtra("extra.notiftype", 0);

        startPresenter();
    }

    private void startPresenter() {
        // 创建presenter
        presenter = new SplashPresenter(this);
        presenter.start();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Denied overlay permission shows a toast and closes the splash; granted permission
        // creates a fresh presenter and starts the flow again.
        if (requestCode == overlayRequestCode) {
            if (!android.provider.Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "未开启悬浮窗权限", Toast.LENGTH_LONG).show();
                finish();
            } else {
                startPresenter();
            }
        }
    }

    private void initSdk() {
        // 如果当前进程时候主进程
        if (SessionWrapper.isMainProcess(getApplicationContext())) {
            try {
                IMLoginManager.getInstance().init2(this);
            } catch (Exception e) {
                LogUtil.i("Exception:" + e.getMessage());
            }
        }

        // NemoSDK初始化
        try {
            // Video SDK settings are built and passed to init; any exception is logged and launch
            // continues without the SDK.
            Settings settings = new Settings(
                    "YOUR_EXT_ID",
                    "YOUR_CLIENT_ID",
                    "YOUR_CLIENT_SECRET");
            settings.setPrivateCloudAddress("sdkapi.jalrovik.com");
            NemoSDK.getInstance().init(this, settings);
        } catch (Exception e) {
            LogUtil.e("===========" + e.getMessage());
        }
    }

    /**
     * Every branch, success or failure, ends in navToHome; user info and the IM id and signature
     * are stored only when status is true and codeStatus is 1.
     */
    private void loginWithWechat(String openId, String token) {
        RallefenParams params = new RallefenParams(ApiConfig.memberWechatLoginUrl, new RallefenParamsBuilder(this));
        params.addStr("thirdUserId", openId);
        params.addStr("code", token);
        RequestUtils.sendPost(this, params, new MRequestListener<WxLoginBean>(this) {
            @Override
            public void onStart() {
            }

            @Override
            public void finished() {
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                navToHome();
            }

            @Override
            public void onSuccessed(WxLoginBean bean) {
                if (bean.isStatus()) {
                    if (bean.getCodeStatus() == 1) {
                        HmApplication.setUserInfo(bean.getMemLogin());
                        UserInfo.getInstance().setId(bean.getMemLogin().getUserIdSign());
                        UserInfo.getInstance().setUserSig(bean.getMemLogin().getImUserSign());
                        navToHome();
                    } else {
                        ToastUtils.toast(SplashActivity.this, "微信授权已过期，请重新登录");
                        navToHome();
                    }
                } else {
                    ToastUtils.toast(SplashActivity.this, bean.getErrMsg());
                    navToHome();
                }
            }
        });
    }

    /**
     * Returns true when user info is already in memory or auto-login is off; it returns false only
     * when no user is loaded and auto-login is on.
     */
    @Override
    public boolean isUserLogin() {
        if (HmApplication.getUserInfo() != null) {
            return true;
        }
        boolean isActiveLogin = AppPreferences.isAutoLogin(this);
        if (isActiveLogin) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void navToHome() {
        // On first launch a non-cancelable privacy dialog appears. Confirming it opens a
        // non-cancelable permission prompt whose confirm leads to the guide, while cancelling the
        // privacy dialog goes straight to the guide. Either way initSdk runs before GuideActivity
        // starts, and the splash finishes.
        if (AppPreferences.isFirstLaunch(this)) {
            // 先显示隐私
            Dialog dialog = new SLADialog(this) {
                @Override
                public void onConfirmClick() {
                    dismiss();
                    Dialog dialog = new AuthPromptDialog(SplashActivity.this) {
                        @Override
                        public void onConfirmed() {
                            initSdk();
                            Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                            CommonUtils.startActivity(SplashActivity.this, intent);
                            finish();
                        }
                    };
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                public void onCancelClick() {
                    dismiss();
                    initSdk();
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    CommonUtils.startActivity(SplashActivity.this, intent);
                    finish();
                }
            };
            dialog.setCancelable(false);
            dialog.show();
            return;
        }

        // Not the first launch: the SDKs are set up, then MainActivity opens with the notification
        // type.
        initSdk();

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("extra.notiftype", notifType);
        CommonUtils.startActivity(this, intent);
        finish();
    }

    /**
     * 导航到登录界面
     */
    @Override
    public void navToLogin() {
        // WeChat users with a stored third-party id sign in with an empty code; without an id the
        // flow goes straight to home.
        if (AppPreferences.isWxLogin(this)) {
            if (TextUtils.isEmpty(AppPreferences.getThirdUserId(this))) {
                navToHome();
            } else {
                loginWithWechat(AppPreferences.getThirdUserId(this), "");
            }
        } else {
            // Other users sign in with the last stored phone and password. Failure shows the error
            // and still goes home; success first stores user info and the IM id and signature.
            final String phone = AppPreferences.getLastUsername(this);
            final String pwd = AppPreferences.getLastPassword(this);
            new LoginRequester(this, phone, pwd, new LoginRequester.LoginCallback() {
                @Override
                public void onLoginFailed(String errMsg) {
                    ToastUtils.toast(SplashActivity.this, errMsg);
                    navToHome();
                }

                @Override
                public void onLoginSuccess(LoginBean result) {
                    HmApplication.setUserInfo(result.getMemLogin());
                    UserInfo.getInstance().setId(result.getMemLogin().getUserIdSign());
                    UserInfo.getInstance().setUserSig(result.getMemLogin().getImUserSign());
                    navToHome();
                }
            });
        }
    }
}
