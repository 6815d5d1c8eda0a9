/*
 * Confirms a phone number by SMS code: the user types an 11-character number, asks for a code,
 * then posts the code with the number to the server. Two ButtonStateWatcher instances share the
 * activity's views. One makes the send-code text clickable only when the number has 11 characters;
 * the other enables the next button only when a code is typed. A successful code request starts
 * the shared SendCodeTimer, which keeps the send-code text disabled for two minutes, and
 * shortening the number cancels it. A successful verification returns result code 200 to the
 * caller.
 */
package com.rallefen.hmpatient.lanvatec.activity;

import android.content.Intent;
import android.graphics.Color;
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

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.api.ActivityUtils;
import app.api.ApiConfig;

/**
 * 手机号验证
 *
 */
@ContentView(R.layout.activity_verify_phonenum)
public class VerifyPhoneNumActivity extends PermissionActivity {
    /**
     * Disabled in onCreate and afterwards switched only by the code field's watcher.
     */
    @ViewInject(R.id.btn_next_changephone2)
    private Button nextButton;//下一步按钮
    @ViewInject(R.id.tv_title)
    private TextView titleView;//title
    /**
     * Shared by two writers: the phone watcher turns it on at exactly 11 characters, and
     * SendCodeTimer disables it while counting and re-enables it when done.
     */
    @ViewInject(R.id.tv_sendcode_changephone2)
    private TextView sendCodeText;//发送验证码
    @ViewInject(R.id.edit_number)
    private EditText phoneNumberEdit;//手机号
    @ViewInject(R.id.edit_code)
    private EditText codeEdit;//验证码

    /**
     * Created once in onCreate; each start() counts the full duration again, even after a
     * cancel().
     */
    private SendCodeTimer countDownTimer;

    /**
     * Read from the launching Intent and only forwarded in requestSmsCode; getStringExtra gives
     * null when the extra is absent, and that value is added unchanged.
     */
    private String cardType;
    private String cardNo;
    private String orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("手机号验证");
        // 初始化发送验证码倒计时
        countDownTimer = new SendCodeTimer(1000 * 120, 1000);

        Intent intent = getIntent();
        cardType = intent.getStringExtra("cardType");
        cardNo = intent.getStringExtra("cardNo");
        orgId = intent.getStringExtra("orgId");

        nextButton.setEnabled(false);//下一步按钮默认不可用
        // The flag picks the watcher's role: true ties the send-code text to the number field,
        // false ties the next button to the code field.
        phoneNumberEdit.addTextChangedListener(new ButtonStateWatcher(true));
        codeEdit.addTextChangedListener(new ButtonStateWatcher(false));
    }

    /**
     * 验证
     */
    private void submitVerifyCode(){
        // Posts the user id with the field texts as they are, so the trimming done in
        // onClickChangePhone does not change what is sent.
        RallefenParams params=new RallefenParams(ApiConfig.verifyTelnoUrl,new RallefenParamsBuilder(VerifyPhoneNumActivity.this));

        params.addStr("mid", HmApplication.getUserInfo().getMid());//用户ID
        params.addStr("telNo",phoneNumberEdit.getText().toString());
        params.addStr("validCode", codeEdit.getText().toString());//验证码

        // finished() hides the loading dialog that onStart raised, so it closes whatever the
        // outcome.
        RequestUtils.sendPost(VerifyPhoneNumActivity.this, params, new MRequestListener<ReturnBase>(VerifyPhoneNumActivity.this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                LogUtil.i("onLoading,total:" + total + ",current:" + current);
            }

            @Override
            public void onStart() {
                LogUtil.i("onStart");
                showLoading();
            }

            @Override
            public void onSuccessed(ReturnBase result) {
                dismissLoadingDialog();
                // Result code 200 with an empty Intent tells the calling activity that the number
                // was verified, then the screen closes through ActivityUtils.finishAnim.
                if (result.isStatus()){
                    Intent intent = new Intent();
                    setResult(200, intent);
                    finish();
                    ActivityUtils.finishAnim(VerifyPhoneNumActivity.this);
                    finish();
                }else{
                    // On a false status the screen stays open and shows the server's message, so
                    // the user can fix the code and submit again.
                    ToastUtils.toast(VerifyPhoneNumActivity.this,result.getErrMsg());
                }
            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void requestSmsCode() {

        // Sends ids from the stored user info, the number and the three Intent extras; validTerm
        // and limitTimes go as fixed strings.
        RallefenParams params=new RallefenParams(ApiConfig.queryTelnoVeriryCodeUrl,new RallefenParamsBuilder(VerifyPhoneNumActivity.this));

        params.addStr("mid", HmApplication.getUserInfo().getMid());//用户ID
        params.addStr("pid",HmApplication.getUserInfo().getPid());
        params.addStr("telNo", phoneNumberEdit.getText().toString());
        params.addStr("cardType",cardType);
        params.addStr("cardNo",cardNo);
        params.addStr("orgId",orgId);
        params.addStr("validTerm","600");
        params.addStr("limitTimes","10");

        RequestUtils.sendPost(VerifyPhoneNumActivity.this, params, new MRequestListener<ReturnBase>(VerifyPhoneNumActivity.this) {

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                LogUtil.i("onStart");
                showLoading();//显示加载框
            }

            @Override
            public void onSuccessed(ReturnBase result) {
                // Only a true status starts the countdown, so after a failed request the send-code
                // text stays clickable for an immediate retry.
                if (result.isStatus()) {
                    countDownTimer.start();//发送验证码成功后，开始倒计时
                    codeEdit.requestFocus();
                    ToastUtils.toast(VerifyPhoneNumActivity.this, "验证码已成功发送到：" + phoneNumberEdit.getText().toString());
                } else {
                    ToastUtils.toastLong(VerifyPhoneNumActivity.this, result.getErrMsg());
                }
            }
        });

    }

    /**
     * 设置返回按钮的点击事件
     *
     * @param view
     */
    @Event(R.id.img_back)
    private void OnClickBack(View view) {
        finish();
        ActivityUtils.finishAnim(this);
    }

    /**
     * 设置返回按钮的点击事件
     *
     * @param view
     */
    @Event(R.id.img_back)
    private void onClickBack(View view) {
        finish();
        ActivityUtils.finishAnim(this);
    }

    /**
     * 设置修改手机号按钮的点击事件
     *
     * @param view
     */
    @Event(R.id.button_change)
    private void onClickChangePhone(View view) {
        String phone = phoneNumberEdit.getText().toString().trim();
        String code = codeEdit.getText().toString();

        // Checks run in order, number then code, and the first failure shows a toast and returns
        // before any request is made.
        if (!ActivityUtils.isMobileNumber(phone)) {
            ToastUtils.toast(this, "请输入正确手机号码");
            return;
        }

        // A code of only spaces counts as empty here.
        if (code == null || "".equals(code.trim())) {
            ToastUtils.toast(this, "请输入验证码");
            return;
        }

        submitVerifyCode();
    }

    /**
     * 设置重新加载按钮的点击事件
     *
     * @param view
     */
    @Event(R.id.tv_nonetwork_reload)
    private void onClickNoNetwork(View view) {
        // Resubmits directly, without the number and code checks that onClickChangePhone applies.
        submitVerifyCode();
    }

    /**
     * 设置发送验证码的点击事件
     *
     * @param view
     */
    @Event(R.id.tv_sendcode_changephone2)
    private void sendCode(View view) {
        // Only the number is checked before asking for a code; requestSmsCode reads the field
        // again rather than using this trimmed copy.
        String phone = phoneNumberEdit.getText().toString().trim();
        if (!ActivityUtils.isMobileNumber(phone)) {
            ToastUtils.toast(this, "请输入正确手机号码");
            return;
        }
        requestSmsCode();
    }

    /**
     * One class serves both fields, and each branch reads the views directly instead of the
     * CharSequence it is passed.
     */
    class ButtonStateWatcher implements TextWatcher{
        boolean isPhoneField=false;


        ButtonStateWatcher(boolean is){
            isPhoneField=is;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String telNo = phoneNumberEdit.getText().toString();
            String smsValidCode = phoneNumberEdit.getText().toString();
            // 如果手机号码已经输入了，则发送验证码控件可以继续点击，否则按钮不可点击
            if (11 == telNo.length() && isPhoneField) {
                sendCodeText.setBackgroundResource(R.drawable.bg_green_shape_phonenum);
                sendCodeText.setTextColor(Color.WHITE);
                sendCodeText.setEnabled(true);
            } else if (isPhoneField){// 只有在输入编辑框为空小于11的情况下进行操作
                sendCodeText.setBackgroundResource(R.drawable.bg_gray_shape_phonenum);
                sendCodeText.setTextColor(getResources().getColor(R.color.gray));
                sendCodeText.setEnabled(false);
                sendCodeText.setText("发送验证码");
                // cancel() does not call onFinish, so the idle label is set here; without it a
                // stopped countdown would leave its seconds label behind.
                countDownTimer.cancel();
            }
            // 设置下一步按钮的状态
            if (!isPhoneField){
                // onTextChanged runs after the edit is applied, so codeEdit already holds the new
                // text; deleting the last character disables the button again.
                if (!TextUtils.isEmpty(codeEdit.getText().toString())) {
                    nextButton.setBackgroundResource(R.color.btn_red);
                    nextButton.setTextColor(getResources().getColor(R.color.white));
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setBackgroundResource(R.color.gray_bg);
                    nextButton.setTextColor(getResources().getColor(R.color.gray));
                    nextButton.setEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onBackPressed() {
        // The back key uses the same finish-and-animate path as the back image.
        finish();
        ActivityUtils.finishAnim(this);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy before onCreate created the timer; cancelling stops
        // further ticks from writing to this activity's views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Its two callbacks own the send-code text while counting: onTick keeps it disabled, and
     * onFinish makes it usable again.
     */
    class SendCodeTimer extends CountDownTimer {
        /**
         * @param millisInFuture    倒计时的总时长
         * @param countDownInterval 间隔时间，在这里可以理解为每隔一秒执行一次onTick方法
         */
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables and resets the text with a different drawable from the one the phone
            // watcher uses for its enabled state.
            sendCodeText.setBackgroundResource(R.drawable.bg_green_shape);
            sendCodeText.setTextColor(Color.WHITE);
            sendCodeText.setEnabled(true);
            sendCodeText.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeText.setEnabled(false);
            sendCodeText.setBackgroundResource(R.drawable.bg_gray_shape);
            // Integer division gives whole seconds: with 65400 ms left the label shows 65 in red,
            // followed by the grey suffix.
            sendCodeText.setText(Html.fromHtml("<font color='#d9021d'>" + (millisUntilFinished / 1000) + "</font><font " +
                    "color='#808080'>秒后重发</font>"));
        }

    }
}
