/*
 * Settings screen: shows the cache size and theme choice, opens sub-screens for password, phone,
 * about, account cancellation and theme, clears the cache after confirmation, and logs the user
 * out. Reading and clearing the cache both run inside requestPermission callbacks with request
 * code 1003, so nothing is read until the permission is granted. The cache label's text also
 * serves as state: the grant callback and clear() drop its last character and parse the rest as a
 * number, and a zero hides the clear icon and makes the row do nothing. Every confirmed logout
 * ends in exitToLogin.
 */
package com.rallefen.hmpatient.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirex.sdk.otf.NemoSDK;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.UserInfo;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.main.activity.changephone.ChangePhoneActivity1;
import com.rallefen.hmpatient.main.activity.resetpwd.ForgetPwdActivity1;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.presentation.business.LoginBusiness;

import app.api.ActivityUtils;
import api.CacheUtils;
import app.prefs.AppPreferences;
import theme.ThemeSupport;
import app.videocall.IMLoginManager;
import app.activity.PermissionActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends PermissionActivity {
    @ViewInject(R.id.tv_clear_setting)
    private TextView clearCacheText;
    @ViewInject(R.id.iv_clear_setting)
    private ImageView clearIcon;
    @ViewInject(R.id.tv_dark_setting)
    private TextView darkSettingText;
    @ViewInject(R.id.v_dark_setting)
    private View darkSettingView;
    @ViewInject(R.id.ll_dark_setting)
    private LinearLayout darkSettingLayout;
    @ViewInject(R.id.tv_title)
    private TextView titleText;// 标题


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setText("设置");

        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    // getCacheSize may throw; the exception is printed and the label keeps its
                    // layout text, which the check below then parses.
                    clearCacheText.setText(CacheUtils.getCacheSize(SettingActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String clear = clearCacheText.getText().toString();
                if (!TextUtils.isEmpty(clear)) {
                    // The size string is cut before its last character and parsed; e.g. "0.0K"
                    // becomes 0.0 and hides the icon, while "2.5M" becomes 2.5 and shows it. A
                    // body that is not numeric throws NumberFormatException here.
                    if (Double.parseDouble(clear.substring(0, clear.length() - 1)) == 0) {
                        clearIcon.setVisibility(View.GONE);
                    } else {
                        clearIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1003);

        // The theme row and its divider appear only when ThemeSupport reports support. The stored
        // choice "default", "light" or "dark" maps to follow-system, off or on, and any other
        // value leaves the label's text unchanged.
        if (ThemeSupport.isSupported()) {
            darkSettingLayout.setVisibility(View.VISIBLE);
            darkSettingView.setVisibility(View.VISIBLE);
            String action = AppPreferences.getChooseTheme(this);
            if (action.equals("default")) {
                darkSettingText.setText("跟随系统");
            } else if (action.equals("light")) {
                darkSettingText.setText("已关闭");
            } else if (action.equals("dark")) {
                darkSettingText.setText("已开启");
            }
        } else {
            darkSettingLayout.setVisibility(View.GONE);
            darkSettingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        mBack();
    }

    @Event(R.id.iv_back)
    private void back(View view) {
        mBack();
    }

    /**
     * Shared by the hardware back key and the back icon so both close with the same exit
     * animation.
     */
    private void mBack() {
        finish();
        ActivityUtils.finishAnim(this);
    }

    @Event(R.id.ll_change_pwd)
    private void changePwd(View view) {
        Intent intent = new Intent(this, ForgetPwdActivity1.class);
        CommonUtils.startActivity(this, intent);
        ActivityUtils.startAnim(this);
    }

    @Event(R.id.ll_change_phone)
    private void changePhone(View view) {
        Intent intent = new Intent(this, ChangePhoneActivity1.class);
        CommonUtils.startActivity(this, intent);
        ActivityUtils.startAnim(this);
    }

    @Event(R.id.ll_about_setting)
    private void about(View view) {
        Intent intent = new Intent(this, AboutActivity.class);
        CommonUtils.startActivity(this, intent);
        ActivityUtils.startAnim(this);
    }

    @Event(R.id.ll_zhuxiao_setting)
    private void zhuxiao(View view) {
        Intent intent = new Intent(this, CancelAccount1Activity.class);
        CommonUtils.startActivity(this, intent);
        ActivityUtils.startAnim(this);
    }

    @Event(R.id.ll_clear_setting)
    private void clear(View view) {
        // An empty label or a zero size means there is nothing to clear, so no dialog is shown.
        String clear = clearCacheText.getText().toString();
        if (TextUtils.isEmpty(clear)) {
            return;
        } else if (Double.parseDouble(clear.substring(0, clear.length() - 1)) == 0) {
            return;
        }

        HintDialog2 dialog2 = new HintDialog2(this) {
            @Override
            public void onOkClicked() {
                dismiss();
                // Clearing asks for the same permission again, with code 1003, before touching
                // storage.
                requestPermission(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        CacheUtils.clearCache(getContext());
                        String clear = "";
                        try {
                            // Size is read again after clearing; if that read throws, clear stays
                            // empty and neither the icon nor the label changes.
                            clear = CacheUtils.getCacheSize(getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only a zero result rewrites the label; a non-zero result keeps the icon
                        // visible and leaves the old size text.
                        if (!TextUtils.isEmpty(clear)) {
                            if (Double.parseDouble(clear.substring(0, clear.length() - 1)) == 0) {
                                clearIcon.setVisibility(View.GONE);
                                clearCacheText.setText(clear);
                            } else {
                                clearIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 1003);
            }

            @Override
            public void onCancelClicked() {
                dismiss();
            }
        };
        dialog2.setMessage("确定清除所有缓存吗？");
        dialog2.setCanceledOnTouchOutside(false);
        dialog2.setCancelText("取消");
        dialog2.setOkText("确定");
        dialog2.show();
    }

    @Event(R.id.ll_dark_setting)
    private void dark(View view) {
        Intent intent = new Intent(this, DarkSetting.class);
        CommonUtils.startActivity(this, intent);
        ActivityUtils.startAnim(this);
    }

    @Event(R.id.btn_log_off)
    private void logOut(View view) {
        // Taps inside ActivityUtils' fast-click window are ignored, so repeated taps open only one
        // dialog.
        if (ActivityUtils.isFastClick(this)) {
            return;
        }

        HintDialog2 dialog2 = new HintDialog2(this) {
            @Override
            public void onOkClicked() {
                dismiss();
                // loginState 0 is treated as having no IM session, so the user leaves at once.
                // Otherwise IM logout runs behind a loading dialog and exits on both error and
                // success, so a failed IM logout never blocks leaving.
                if (IMLoginManager.getInstance().loginState == 0) {
                    exitToLogin();
                } else {
                    showLoading();
                    LoginBusiness.logout(new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            dismissLoadingDialog();
                            exitToLogin();
                        }

                        @Override
                        public void onSuccess() {
                            dismissLoadingDialog();
                            exitToLogin();
                        }
                    });
                }
            }

            @Override
            public void onCancelClicked() {
                dismiss();
            }
        };
        dialog2.setMessage("确认退出吗？");
        dialog2.setCancelText("取消");
        dialog2.setOkText("确定");
        dialog2.show();
    }

    private void exitToLogin() {
        // The login user is read into the intent before setUserInfo(null) below; reversing these
        // steps would read from a user that has already been cleared.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("extra.phone", HmApplication.getUserInfo().getLoginUser());
        // These are the stored values SplashActivity reads at launch to decide whether and how to
        // sign in again.
        AppPreferences.setAutoLogin(this, false);
        AppPreferences.setThirdUserId(this, "");
        AppPreferences.setWxLogin(this, false);
        HmApplication.setUserInfo(null);
        HmApplication.setSessionActive(false);
        UserInfo.getInstance().clear();
        NemoSDK.getInstance().logout();
        CommonUtils.startActivity(this, intent);
        ActivityUtils.startAnim(this);
    }
}
