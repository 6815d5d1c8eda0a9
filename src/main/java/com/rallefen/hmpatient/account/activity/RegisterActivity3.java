/*
 * Shows the result screen after registration or binding. The "wherefrom" extra sets the title,
 * message and button label (0 for registration, anything else for binding) and decides what the
 * button does. With 0 it opens the login screen with the phone prefilled in a cleared task. With 1
 * it runs the same third-party login as RegisterActivity2 and goes to the main screen. Any other
 * value returns RESULT_OK to the caller. The back arrow is hidden and the back key is ignored, so
 * the button is the only way out.
 */
package com.rallefen.hmpatient.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.UserInfo;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.main.activity.LoginActivity;
import com.rallefen.hmpatient.main.activity.MainActivity;
import com.rallefen.hmpatient.main.bean.WxLoginBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;
import app.prefs.AppPreferences;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册完成
 */
@ContentView(R.layout.activity_register3)
public class RegisterActivity3 extends PermissionActivity {

    @ViewInject(R.id.tv_message)
    private TextView messageText;
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    /**
     * Made invisible in onCreate so the header keeps its layout space without offering a back
     * action.
     */
    @ViewInject(R.id.img_back)
    private ImageView backImage;
    @ViewInject(R.id.btn_tl)
    private Button confirmButton;

    // 0--注册；其他--绑定
    private int whereFrom;

    /**
     * Read from the "telephone" extra and passed to the login screen as "extra.phone".
     */
    private String phone;
    private String password;
    /**
     * Read from the "thirdUserId" extra; used only when whereFrom is 1.
     */
    private String thirdUserId;

    /**
     * Posts the third-party id with an empty code. On status true with codeStatus 1, it stores the
     * user, the IM id and signature, and the third-party id, auto-login and WeChat-login
     * preferences, then opens MainActivity clearing the task. Other codeStatus values do nothing;
     * a failed status shows the server's message.
     */
    private void thirdPartyLogin(String usercode, String password) {
        RallefenParams entity = new RallefenParams(ApiConfig.memberWechatLoginUrl, new RallefenParamsBuilder(this));
        entity.addStr("thirdUserId", usercode);
        entity.addStr("code", password);
        RequestUtils.sendPost(this, entity, new MRequestListener<WxLoginBean>(this) {

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(WxLoginBean t) {
                if (t.isStatus()) {
                    if (t.getCodeStatus() == 1) {
                        HmApplication.setUserInfo(t.getMemLogin());
                        UserInfo.getInstance().setId(t.getMemLogin().getUserIdSign());
                        UserInfo.getInstance().setUserSig(t.getMemLogin().getImUserSign());
                        AppPreferences.setThirdUserId(RegisterActivity3.this, t.getThirdUserId());
                        AppPreferences.setAutoLogin(RegisterActivity3.this, true);
                        AppPreferences.setWxLogin(RegisterActivity3.this, true);
                        Intent intent = new Intent(RegisterActivity3.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        CommonUtils.startActivity(RegisterActivity3.this, intent);
                        ActivityUtils.playForwardAnimation(RegisterActivity3.this);
                    }
                } else {
                    ToastUtils.toast(RegisterActivity3.this, t.getErrMsg());
                }
            }

        });
    }

    @Event(R.id.btn_tl)
    private void OnClickNext(View view) {
        // Registration ends on the login screen rather than logging in automatically; auto-login
        // is turned off first so the user signs in manually.
        if (whereFrom == 0) {
            // 登录
            AppPreferences.setAutoLogin(this, false);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("extra.phone", phone);
            // Clearing the task removes the registration screens from the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            CommonUtils.startActivity(this, intent);

        } else if (whereFrom == 1) {
            thirdPartyLogin(thirdUserId, "");
        } else {
            // The binding flow returns to whichever screen started it for a result.
            setResult(RESULT_OK);
            finish();
            ActivityUtils.playBackAnimation(RegisterActivity3.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets up the button with the registration label, which the mode check below then
        // overwrites.
        ViewUtils.setupButton(this, confirmButton, "立即登录");

        // Defaults to 0 (registration) when the extra is missing.
        whereFrom = getIntent().getIntExtra("wherefrom", 0);
        thirdUserId = getIntent().getStringExtra("thirdUserId");
        backImage.setVisibility(View.INVISIBLE);

        phone = getIntent().getStringExtra("telephone");
        password = getIntent().getStringExtra("password");

        // Chooses the screen text by mode so the same layout serves both registration and binding.
        if (whereFrom == 0) {
            titleText.setText("注 册");
            confirmButton.setText("立即登录");
            messageText.setText("恭喜您，注册成功！");
        } else {
            titleText.setText("绑 定");
            confirmButton.setText("确定");
            messageText.setText("恭喜您，绑定成功！");
        }
    }

    @Override
    public void onBackPressed() {
        // Ignores the back key, so the user must use the button and its matching navigation.
        return;
    }
}
