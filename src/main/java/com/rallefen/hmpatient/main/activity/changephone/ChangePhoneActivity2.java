/*
 * Second step of the phone change: the user enters a new number, requests an SMS verification
 * code, types the code and submits the change. Two InputWatcher instances share the screen's
 * views. The phone watcher enables the send-code view only for an 11-character number and cancels
 * the countdown otherwise, while the code watcher enables the next button only when a code is
 * present. A successful code request starts CodeCountDownTimer, which locks the send-code view for
 * two minutes. A successful update opens ChangePhoneActivity3 with the trimmed new number and
 * finishes this screen.
 */
package com.rallefen.hmpatient.main.activity.changephone;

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

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：变更绑定手机号码—验证验证码，修改新手机号码
 */
@ContentView(R.layout.activity_changephone2)
public class ChangePhoneActivity2 extends PermissionActivity {
    @ViewInject(R.id.edit_number)
    private EditText phoneEdit;
    @ViewInject(R.id.edit_code)
    private EditText codeEdit;
    @ViewInject(R.id.btn_tl)
    private Button nextButton;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    /**
     * Created once in onCreate and started on each successful code request; cancelled when the
     * phone field changes to a length other than 11 and in onDestroy.
     */
    private CodeCountDownTimer codeTimer;

    @ViewInject(R.id.tv_sendcode_changephone2)
    private TextView sendCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText("更换手机号码");
        // 120000 ms in total with a 1000 ms interval gives roughly one tick per second for two
        // minutes.
        codeTimer = new CodeCountDownTimer(120000, 1000);
        ViewUtils.initButton(this, nextButton, "下一步");
        // Stays disabled until the code watcher sees a non-empty code.
        nextButton.setEnabled(false);
        // true marks the phone field's watcher and false the code field's; the flag picks which
        // branch of onTextChanged runs.
        phoneEdit.addTextChangedListener(new InputWatcher(true));
        codeEdit.addTextChangedListener(new InputWatcher(false));
    }

    @Event(R.id.img_back)
    private void OnClickBack(View v) {
        finish();
        ActivityUtils.afterFinish(this);
    }

    @Event(R.id.img_back)
    private void onClickBack(View v) {
        finish();
        ActivityUtils.afterFinish(this);
    }

    @Event(R.id.btn_tl)
    private void onClickChangePhone(View v) {
        // The phone is trimmed before validation, and the phone check runs first, so a bad number
        // is reported even when the code is also empty.
        String phone = phoneEdit.getText().toString().trim();
        String yzm = codeEdit.getText().toString();
        if (!ActivityUtils.isMobileNumber(phone)) {
            ToastUtils.toast(ChangePhoneActivity2.this, "请输入正确手机号码");
        } else if (yzm == null || "".equals(yzm.trim())) {
            ToastUtils.toast(ChangePhoneActivity2.this, "请输入验证码");
        } else {
            submitNewPhone();
        }
    }

    /**
     * Retry from the no-network view resubmits directly, without the input checks done in
     * onClickChangePhone.
     */
    @Event(R.id.include_nonetwork)
    private void onClickNoNetwork(View v) {
        submitNewPhone();
    }

    @Event(R.id.tv_sendcode_changephone2)
    private void sendCode(View v) {
        // Applies the same number rule as submission before any code request is sent.
        if (!ActivityUtils.isMobileNumber(phoneEdit.getText().toString().trim())) {
            ToastUtils.toast(ChangePhoneActivity2.this, "请输入正确手机号码");
        } else {
            requestValidCode();
        }
    }


    /**
     * 获取验证码
     */
    private void requestValidCode() {
        // Asks for a code to be sent to the typed number; useType, validTerm and limitTimes are
        // fixed strings passed through as they are.
        RallefenParams params = new RallefenParams(ApiConfig.queryVerifyCodeUrl, new RallefenParamsBuilder(ChangePhoneActivity2.this));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("useType", "2");
        params.addStr("mobieTel", phoneEdit.getText().toString());
        params.addStr("validTerm", "600");
        params.addStr("limitTimes", "10");
        RequestUtils.sendPost(ChangePhoneActivity2.this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void onStart() {
                LogUtil.i("onStart");
                showLoading();
            }

            @Override
            public void finished() {
                // The loading dialog is dismissed here rather than in onSuccessed, so it closes
                // whatever the status.
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(ReturnBase o) {
                if (o.isStatus()) {
                    // The countdown starts only after a true status, so a failed request leaves
                    // the send view as it was for another try.
                    codeTimer.start();
                    codeEdit.requestFocus();
                    ToastUtils.toast(ChangePhoneActivity2.this, "验证码已成功发送到：" + phoneEdit.getText().toString());
                } else {
                    ToastUtils.toastLong(ChangePhoneActivity2.this, o.getErrMsg());
                }
            }
        });
    }

    /**
     * 提交修改新手机号码请求
     */
    private void submitNewPhone() {
        // Sends the new number together with the typed code to the update endpoint; only a true
        // status moves on to step three.
        RallefenParams params = new RallefenParams(ApiConfig.updateMobieTelUrl, new RallefenParamsBuilder(ChangePhoneActivity2.this));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("mobieTel", phoneEdit.getText().toString());
        params.addStr("validCode", codeEdit.getText().toString());
        params.addStr("loginRoleId", "1");
        RequestUtils.sendPost(ChangePhoneActivity2.this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void onStart() {
                LogUtil.i("onStart");
                showLoading();
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LogUtil.i("onLoading,total:" + total + ",current:" + current);
            }

            @Override
            public void onSuccessed(ReturnBase o) {
                dismissLoadingDialog();
                if (o.isStatus()) {
                    Intent intent = new Intent(ChangePhoneActivity2.this, ChangePhoneActivity3.class);
                    // The trimmed number travels to step three under the key telephone, which
                    // ChangePhoneActivity3 reads in onCreate.
                    intent.putExtra("telephone", phoneEdit.getText().toString().trim());
                    CommonUtils
                            .startActivity(ChangePhoneActivity2.this, intent);
                    ActivityUtils.afterStart(ChangePhoneActivity2.this);
                    finish();
                } else {
                    ToastUtils.toast(ChangePhoneActivity2.this, o.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.afterFinish(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep updating
        // sendCodeView after the screen is gone.
        codeTimer.cancel();
        super.onDestroy();
    }


    /**
     * 类描述：CountDownTimer
     * 功能详细描述：短信验证码计时倒计时
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Runs on every interval: keeps the send view disabled and gray and shows the whole
         * seconds left followed by the resend label. For example, 119800 ms becomes 119 by integer
         * division.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeView.setEnabled(false);
            sendCodeView.setBackgroundResource(R.drawable.bg_gray_shape);
            sendCodeView.setText(Html.fromHtml("<font color='#d9021d'>" + millisUntilFinished / 1000
                    + "</font><font color='#808080'>秒后重发</font>"));
        }

        @Override
        public void onFinish() {
            // Restores the green, enabled look the phone watcher gives an 11-character number, and
            // puts back the send label that the ticks replaced.
            sendCodeView.setBackgroundResource(R.drawable.bg_green_shape);
            sendCodeView.setTextColor(ChangePhoneActivity2.this.getResources().getColor(R.color.t40));
            sendCodeView.setEnabled(true);
            sendCodeView.setText("发送验证码");
        }
    }

    /**
     * 类描述：TextWatcher
     */
    class InputWatcher implements TextWatcher {
        /**
         * Set once from the constructor; true only for the phone field's watcher.
         */
        boolean isPhoneField = false;

        InputWatcher(boolean phoneField) {
            isPhoneField = phoneField;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String phone = phoneEdit.getText().toString();
            String vcode = phoneEdit.getText().toString();

            // Only the phone watcher touches the send view. Exactly 11 characters of untrimmed
            // text enable it, while 10 or 12 characters take the other branch.
            if (11 == phone.length() && isPhoneField) {
                sendCodeView.setBackgroundResource(R.drawable.bg_green_shape);
                sendCodeView.setTextColor(getResources().getColor(R.color.t40));
                sendCodeView.setEnabled(true);
            } else if (isPhoneField) {
                sendCodeView.setBackgroundResource(R.drawable.bg_gray_shape);
                sendCodeView.setTextColor(getResources().getColor(R.color.t20));
                sendCodeView.setEnabled(false);
                sendCodeView.setText("发送验证码");
                codeTimer.cancel();
            }

            // Only the code watcher changes the next button, which stays enabled while the code
            // field is non-empty.
            if (!isPhoneField) {
                if (!TextUtils.isEmpty(codeEdit.getText().toString())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
