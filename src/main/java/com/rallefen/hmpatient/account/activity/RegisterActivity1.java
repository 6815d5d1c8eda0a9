/*
 * First registration step: the user enters a phone number, asks for a verification code with
 * useType "6", then sends that code to be checked. Two FormTextWatchers keep the controls in sync.
 * The send control is enabled only when the phone field has exactly 11 characters, and the next
 * button also needs a non-empty code. After a successful send, a 120-second SendCodeTimer disables
 * and relabels the send control each second and restores it when time runs out. When the code
 * checks out, the phone and code go to RegisterActivity2 and this screen finishes.
 */
package com.rallefen.hmpatient.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.main.activity.LoginActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;
import app.prefs.AppPreferences;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 注册步骤一
@ContentView(R.layout.activity_register1)
public class RegisterActivity1 extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_sendcode_changephone2)
    private TextView sendCodeText;
    @ViewInject(R.id.et_phone_changephone2)
    private EditText phoneEdit;
    @ViewInject(R.id.et_code_changephone2)
    private EditText codeEdit;
    @ViewInject(R.id.btn_tl)
    private Button nextButton;

    /**
     * Created in onCreate before the watchers are added, because the phone watcher cancels it and
     * onDestroy cancels it without a null check.
     */
    private SendCodeTimer codeTimer;

    /**
     * 返回
     */
    @Event(R.id.img_back)
    private void onClickBack(View v) {
        goBack();
    }

    /**
     * 发送验证码
     */
    @Event(R.id.tv_sendcode_changephone2)
    private void sendCode(View v) {
        String phone = phoneEdit.getText().toString().trim();
        // The length check in the watcher is enough to enable the control, so the trimmed number
        // is checked again here with ActivityUtils.isMobileNumber.
        if (!ActivityUtils.isMobileNumber(phone)) {
            ToastUtils.toast(this, "请输入正确手机号码");
            return;
        }
        sendVerifyCode(phone);
    }

    /**
     * 下一步
     */
    @Event(R.id.btn_tl)
    private void btnNextt(View v) {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // Rechecked on the trimmed values, because the watcher enables this button by raw length
        // alone.
        if (!ActivityUtils.isMobileNumber(phone)) {
            ToastUtils.toast(this, "请输入正确手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.toast(this, "请输入验证码。");
            return;
        }
        verifyCode(phone, code);
    }

    @Event({R.id.tv_login_register1})
    private void OnClickLogin(View v){
        // Turns off auto-login and clears the stored user. CLEAR_TASK together with NEW_TASK then
        // makes the login screen the only activity, which removes this screen and everything under
        // it.
        AppPreferences.setAutoLogin(this, false);
        HmApplication.setUserInfo(null);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.startActivity(this, intent);
        ActivityUtils.enterAnimation(this);
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(final String phone) {
        RallefenParams params = new RallefenParams(ApiConfig.queryVerifyCodeUrl, new RallefenParamsBuilder(this));
        // The id is empty because no account exists yet; useType "6" must match the value
        // verifyCode sends.
        params.addStr("id", "");
        params.addStr("useType", "6");
        params.addStr("mobieTel", phone);
        params.addStr("validTerm", "600");
        params.addStr("limitTimes", "10");
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                LogUtil.i("onStart");
                showLoading();
            }

            @Override
            public void onSuccessed(ReturnBase r) {
                dismissLoadingDialog();
                if (r.isStatus()) {
                    // Starts the resend countdown and moves focus to the code field, so the user
                    // can type the code straight away.
                    codeTimer.start();
                    codeEdit.requestFocus();
                    ToastUtils.toast(RegisterActivity1.this, "验证码已成功发送到：" + phone);
                }else {
                    ToastUtils.toastLong(RegisterActivity1.this, r.getErrMsg());
                }
            }
        });
    }

    /**
     * 验证码校验
     */
    private void verifyCode(final String mobieTel, final String validCode) {
        RallefenParams params = new RallefenParams(ApiConfig.fpVerifyCodeUrl, new RallefenParamsBuilder(this));
        params.addStr("validCode", validCode);
        params.addStr("mobieTel", mobieTel);
        params.addStr("useType", "6");
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                LogUtil.i("onStart");
                showLoading();
            }

            @Override
            public void onSuccessed(ReturnBase r) {
                dismissLoadingDialog();
                if (r.isStatus()) {
                    // The verified code travels on with the phone number. finish() means going
                    // back from step two does not return here.
                    Intent intent = new Intent(RegisterActivity1.this, RegisterActivity2.class);
                    intent.putExtra("telephone", mobieTel);
                    intent.putExtra("validCode", validCode);
                    CommonUtils.startActivity(RegisterActivity1.this, intent);
                    ActivityUtils.enterAnimation(RegisterActivity1.this);
                    finish();
                } else {
                    ToastUtils.toastLong(RegisterActivity1.this, r.getErrMsg());
                }
            }
        });
    }

    public void goBack() {
        finish();
        ActivityUtils.exitAnimation(this);
    }

    /**
     * Sends the system back key through goBack, so it uses the same exit animation as the back
     * icon.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no more ticks run against this screen's views; this assumes
        // onCreate has already created codeTimer.
        codeTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        titleView.setText("注 册");
        codeTimer = new SendCodeTimer(120000, 1000);
        ViewUtils.initButton(this, nextButton, "下一步");
        // Stays disabled until a watcher sees an 11-character phone number and a non-empty code.
        nextButton.setEnabled(false);
        // true makes this the phone watcher, and only the phone watcher changes the send control;
        // both watchers update the next button.
        phoneEdit.addTextChangedListener(new FormTextWatcher(true));
        codeEdit.addTextChangedListener(new FormTextWatcher(false));
    }

    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Puts back the enabled green style and the original label that onTick replaced.
            sendCodeText.setBackgroundResource(R.drawable.bg_green_shape);
            sendCodeText.setTextColor(getResources().getColor(R.color.t40));
            sendCodeText.setEnabled(true);
            sendCodeText.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick, so the control cannot be pressed while the countdown
            // runs, even if the phone watcher has just enabled it.
            sendCodeText.setEnabled(false);
            sendCodeText.setBackgroundResource(R.drawable.bg_gray_shape);
            // Integer division drops the fraction, so 59400 ms shows as "59": a red number
            // followed by gray "秒后重发".
            sendCodeText.setText(Html.fromHtml("<font color='#d9021d'>" + millisUntilFinished / 1000 + "</font><font color='#808080'>秒后重发</font>"));
        }
    }

    class FormTextWatcher implements TextWatcher {
        boolean phoneField = false;

        FormTextWatcher(boolean phone) {
            this.phoneField = phone;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads both fields instead of s, so whichever field changed, the whole form is
            // checked.
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            // Checks the raw length, spaces included, and needs exactly 11 characters. If a
            // countdown is running, its next onTick disables the control again.
            if (11 == phone.length() && phoneField) {
                sendCodeText.setBackgroundResource(R.drawable.bg_green_shape);
                sendCodeText.setTextColor(getResources().getColor(R.color.t40));
                sendCodeText.setEnabled(true);
            } else if (phoneField) {
                sendCodeText.setBackgroundResource(R.drawable.bg_gray_shape);
                sendCodeText.setTextColor(getResources().getColor(R.color.t20));
                sendCodeText.setEnabled(false);
                sendCodeText.setText("发送验证码");
                codeTimer.cancel();
            }
            // Both watchers run this check, so editing either field enables or disables next based
            // on the current state of both fields.
            if (phone.length() == 11 && code.length() > 0) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
