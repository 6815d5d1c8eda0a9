/*
 * Signs a user in either with a phone number and password or through WeChat authorization, then
 * replaces the task with MainActivity. handleIntent fills the fields from an incoming phone extra
 * or from saved preferences, and submits at once through login2 when auto-login is stored. The
 * WeChat path starts in startWeChatLogin: with a stored thirdUserId it calls loginWithWeChat
 * directly. Otherwise it asks the WeChat app for an authorization code, which comes back through
 * the static WXEntryActivity.authListener, set in onCreate and cleared in onDestroy. Both login
 * buttons require the agreement checkbox and ignore fast double taps.
 */
package com.rallefen.hmpatient.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.StatusBarUtils;
import app.login.LoginRequester;
import app.prefs.AppPreferences;
import callback.WxCodeCallback;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.account.activity.ForgetStepOneActivity;
import com.rallefen.hmpatient.account.activity.RegisterActivity1;
import com.rallefen.hmpatient.chat.bean.UserInfo;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.main.activity.wxlogin.WxBindActivity;
import com.rallefen.hmpatient.main.bean.CouponBean;
import com.rallefen.hmpatient.main.bean.LoginBean;
import com.rallefen.hmpatient.main.bean.WxLoginBean;
import com.rallefen.hmpatient.wxapi.WXEntryActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends PermissionActivity {

    @ViewInject(R.id.cb_useragreement)
    private CheckBox agreementCheck;
    @ViewInject(R.id.et_username)
    private EditText phoneInput;
    @ViewInject(R.id.et_pwd)
    private EditText pwdInput;
    @ViewInject(R.id.iv_pwd)
    private ImageView pwdEyeIcon;

    /**
     * Set from the intent extra; login2 declares its own local phone read from the input field
     * instead.
     */
    private String phone;
    private IWXAPI wxApi;
    private WxCodeCallback wxCodeCallback;

    /**
     * A non-empty extra.phone overrides saved credentials. The field gets that number, the
     * password field is not touched, and the saved state becomes that number with an empty
     * password and auto-login off, so the check below does not fire. Without the extra, the last
     * saved username and password are restored into the fields.
     */
    private void handleIntent(Intent intent) {
        phone = intent.getStringExtra("extra.phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            saveLoginState(phone, "", false);
        } else {
            String username = AppPreferences.getLastUsername(this);
            String password = AppPreferences.getLastPassword(this);
            phoneInput.setText(username);
            pwdInput.setText(password);
        }

        // Runs on each intent delivery, including onNewIntent. It calls login2 directly, without
        // the agreement and double-click checks that the login button applies.
        if (AppPreferences.isAutoLogin(this)) {
            login2();
        }
    }

    /**
     * 普通登录
     */

    private void login2() {
        // The trimmed values are both validated here and later saved by saveLoginState.
        String phone = phoneInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toast(this, "请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.toast(this, "请输入密码");
            return;
        }

        // The loading dialog shown here is dismissed in onLoginFailed and in the successful-status
        // branch.
        showLoading();

        new LoginRequester(this, phone, pwd, new LoginRequester.LoginCallback() {
            @Override
            public void onLoginFailed(String errmsg) {
                dismissLoadingDialog();
                ToastUtils.toast(LoginActivity.this, errmsg);
            }

            @Override
            public void onLoginSuccess(LoginBean result) {
                // A true status stores the member info and coupon data in the application object
                // before moving on.
                if (result.isStatus()) {
                    dismissLoadingDialog();
                    HmApplication.setUserInfo(result.getMemLogin());

                    CouponBean couponBean = new CouponBean();

                    couponBean.setTitle(result.getTitle());
                    couponBean.setShareUrl(result.getShareUrl());
                    couponBean.setImgUrl(result.getImgUrl());
                    couponBean.setCouponList(result.getCouponList());

                    HmApplication.setCoupon(couponBean);


                    // Saving with auto-login on means the next handleIntent without a phone extra
                    // signs in again by itself.
                    saveLoginState(phone, pwd, true);

                    // The chat identity is taken from the two signatures in the member login data.
                    UserInfo.getInstance().setId(result.getMemLogin().getUserIdSign());
                    UserInfo.getInstance().setUserSig(result.getMemLogin().getImUserSign());
                    Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the
                    // main screen does not return here.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    CommonUtils.startActivity(LoginActivity.this, mIntent);
                    ActivityUtils.openAnimation(LoginActivity.this);
                    LoginActivity.this.finish();
                } else {
                    ToastUtils.toast(LoginActivity.this, result.getErrMsg());
                }
            }
        });
    }

    /**
     * 微信登录 获取thirdUserId
     *
     * @param thirdUserId
     * @param code
     */
    private void loginWithWeChat(final String thirdUserId, String code) {
        // Each call made in this class passes exactly one non-empty value: either a stored
        // thirdUserId with an empty code, or an empty thirdUserId with a fresh code from the
        // callback.
        RallefenParams entity = new RallefenParams(ApiConfig.memberWechatLoginUrl, new RallefenParamsBuilder(this));
        entity.addStr("thirdUserId", thirdUserId);
        entity.addStr("code", code);
        RequestUtils.sendPost(this, entity, new MRequestListener<WxLoginBean>(LoginActivity.this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(WxLoginBean result) {
                if (result.isStatus()) {
                    // A code status of 1 signs in directly. Any other value with a true status
                    // leads to phone binding or a new authorization request below.
                    if (result.getCodeStatus() == 1) {
                        //直接登录
                        HmApplication.setUserInfo(result.getMemLogin());

                        CouponBean couponBean = new CouponBean();

                        couponBean.setTitle(result.getTitle());
                        couponBean.setShareUrl(result.getShareUrl());
                        couponBean.setImgUrl(result.getImgUrl());
                        couponBean.setCouponList(result.getCouponList());

                        HmApplication.setCoupon(couponBean);
                        UserInfo.getInstance().setId(result.getMemLogin().getUserIdSign());
                        UserInfo.getInstance().setUserSig(result.getMemLogin().getImUserSign());

                        // Storing thirdUserId lets the next startWeChatLogin skip authorization
                        // and call loginWithWeChat with it directly.
                        AppPreferences.setThirdUserId(LoginActivity.this, result.getThirdUserId());
                        AppPreferences.setAutoLogin(LoginActivity.this, true);
                        AppPreferences.setWxLogin(LoginActivity.this, true);
                        Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        CommonUtils.startActivity(LoginActivity.this, mIntent);
                        ActivityUtils.openAnimation(LoginActivity.this);
                    } else {
                        // An empty thirdUserId means this call came from a fresh code, so the user
                        // is sent to bind a phone, with request code 100. A non-empty one means
                        // the stored id did not sign in directly, so a new authorization is
                        // requested; its code comes back through the callback with an empty id.
                        if (TextUtils.isEmpty(thirdUserId)) {
                            //跳转到手机号码 验证码界面
                            Intent mIntent = new Intent(LoginActivity.this, WxBindActivity.class);
                            mIntent.putExtra("thirdUserId", result.getThirdUserId());
                            mIntent.putExtra("headimgUrl", result.getWechatInfo().getHeadimgUrl());
                            CommonUtils.startActivityForResult(LoginActivity.this, mIntent, 100);
                            ActivityUtils.openAnimation(LoginActivity.this);
                        } else {
                            // Builds the same authorization request as startWeChatLogin.
                            wxApi = WXAPIFactory.createWXAPI(LoginActivity.this, LoginActivity.APP_ID, true);
                            wxApi.registerApp(LoginActivity.APP_ID);
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            wxApi.sendReq(req);

                        }

                    }
                } else {
                    ToastUtils.toast(LoginActivity.this, result.getErrMsg());
                }
            }


        });
    }

    /**
     * 保存登录状态
     */
    private void saveLoginState(String phone, String pwd, boolean isAutoLogin) {
        AppPreferences.setLastUsername(this, phone);
        AppPreferences.setLastPassword(this, pwd);
        AppPreferences.setAutoLogin(this, isAutoLogin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            StatusBarUtils.setTransparentStatusBar(this);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // Empty codes are ignored; a non-empty code logs in with an empty thirdUserId, which
        // selects the code branch in loginWithWeChat.
        wxCodeCallback = new WxCodeCallback() {
            @Override
            public void onCodeReceived(String code) {
                if (!TextUtils.isEmpty(code)) {
                    loginWithWeChat("", code);
                }
            }
        };
        // Static field shared with WXEntryActivity, so it holds one listener at a time, and the
        // most recently created LoginActivity receives codes.
        WXEntryActivity.authListener = wxCodeCallback;
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared only if it is still this instance's, so a newer LoginActivity
        // that replaced it keeps receiving codes.
        if (WXEntryActivity.authListener == wxCodeCallback) {
            WXEntryActivity.authListener = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the prefill and possible auto-login for an intent delivered to the existing
        // instance.
        handleIntent(intent);
    }

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private void startWeChatLogin() {
        // The installed-app check runs before any request is built, so without WeChat only a toast
        // is shown.
        if (isWeChatInstalled(getApplicationContext())) {
            String thirdUserId = AppPreferences.getThirdUserId(this);
            if (TextUtils.isEmpty(thirdUserId)) {
                wxApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
                wxApi.registerApp(APP_ID);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
            } else {
                // A stored id is sent without a code.
                loginWithWeChat(AppPreferences.getThirdUserId(LoginActivity.this), "");
            }
        } else {
            Toast.makeText(getApplicationContext(), "未检测到微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断微信是否安装
     */
    public boolean isWeChatInstalled(Context context) {
        List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(0);
        if (packageList != null) {
            for (int i = 0; i < packageList.size(); i++) {
                if (packageList.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 忘记密码
     */
    @Event(value = R.id.txt_forgetpwd)
    private void forgetPwd(View view) {
        Intent mIntent = new Intent(LoginActivity.this, ForgetStepOneActivity.class);
        CommonUtils.startActivity(this, mIntent);
    }

    /**
     * 登录
     */
    @Event(value = R.id.btn_login)
    private void login(View view) {
        // Returns early on a rapid second tap, so one login request is sent per click burst.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (!agreementCheck.isChecked()) {
            ToastUtils.toast(this, "请先阅读并同意《服务协议》和《隐私政策》");
            return;
        }

        login2();
    }

    /**
     * 微信登陆
     */
    @Event(value = R.id.btn_weixin_login)
    private void wxLogin(View view) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (!agreementCheck.isChecked()) {
            ToastUtils.toast(this, "请先阅读并同意《服务协议》和《隐私政策》");
            return;
        }

        startWeChatLogin();
    }


    /**
     * 注册
     */
    @Event(value = R.id.txt_register)
    private void register(View view) {
        Intent mIntent = new Intent(LoginActivity.this, RegisterActivity1.class);
        CommonUtils.startActivity(this, mIntent);
    }

    /**
     * 服务协议
     */
    @Event(value = R.id.txt_xieyi)
    private void pact(View view) {
        Intent mIntent = new Intent(LoginActivity.this, WebBrowserActivity.class);
        mIntent.putExtra("extra.title", "服务协议");
        // The service agreement page is chosen by the typeId query parameter appended to the base
        // URL.
        mIntent.putExtra("extra.url", ApiConfig.returnAgramentUrl + "?typeId=5");
        CommonUtils.startActivity(this, mIntent);
        ActivityUtils.openAnimation(LoginActivity.this);
    }

    /**
     * 隐私政策
     */
    @Event(value = R.id.txt_private)
    private void privacy(View view) {
        Intent mIntent = new Intent(LoginActivity.this, WebBrowserActivity.class);
        mIntent.putExtra("extra.title", "隐私政策");
        mIntent.putExtra("extra.url", "http://clinic.example/sresourcet/yszc.html");
        CommonUtils.startActivity(this, mIntent);
        ActivityUtils.openAnimation(LoginActivity.this);
    }

    /**
     * 密码查看明文/密文
     */
    @Event(value = R.id.iv_pwd)
    private void setPasswordEye(View view) {
        // Toggles between the two states by comparing the current input type with a raw value. The
        // first branch hides the text and shows the open-eye icon; the other shows the text and
        // the close-eye icon.
        if (144 == pwdInput.getInputType()) {
            pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwdEyeIcon.setImageResource(R.mipmap.icon_pwd_open);
        } else {
            pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwdEyeIcon.setImageResource(R.mipmap.icon_pwd_close);
        }
        //调整光标位置
        pwdInput.setSelection(pwdInput.getText().toString().length());
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity in a cleared task instead of returning to the previous screen,
        // then finishes this activity.
        Intent mi = new Intent(this, MainActivity.class);
        mi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CommonUtils.startActivity(this, mi);
        ActivityUtils.closeAnimation(this);
        finish();
    }
}
