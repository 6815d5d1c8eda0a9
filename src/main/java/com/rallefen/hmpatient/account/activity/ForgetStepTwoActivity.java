/*
 * Screen for the verification-code step, used either to recover a password (wherefrom 0) or to
 * bind a phone number to a WeChat account (any other wherefrom). On creation it reads wherefrom,
 * thirdUserId and telephone from the intent, shows a masked number, builds a 120-second countdown
 * for the resend control and asks the server for a code right away. The next button stays disabled
 * until the code field has text. In recovery mode, pressing next verifies the code and moves to
 * step three. In binding mode it posts a bind request and opens a registration screen with request
 * code 100; if that screen returns RESULT_OK, this one passes RESULT_OK back and closes.
 */
package com.rallefen.hmpatient.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.main.bean.SaveWechatTelNoBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.CodeCountDownTimer;
import app.api.ViewUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 找回密码步骤二
@ContentView(R.layout.activity_forget_step_two)
public class ForgetStepTwoActivity extends PermissionActivity {

    @ViewInject(R.id.edit_forget_code)
    private EditText codeEdit;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.send_forget_code)
    private LinearLayout sendCodeLayout;
    @ViewInject(R.id.text_time)
    private TextView timeText;
    @ViewInject(R.id.text_time_note)
    private TextView timeNoteText;
    @ViewInject(R.id.text_telephone)
    private TextView telephoneText;
    @ViewInject(R.id.btn_tl)
    private Button nextButton;

    /**
     * Built in onCreate before the automatic sendForgetCode call, so the send success callback can
     * start it.
     */
    private CodeCountDownTimer codeTimer;
    /**
     * 0 means password recovery and any other value means binding; 1 sends an empty id when
     * binding, and 2 also sends the user's mid when requesting a code.
     */
    private int whereFrom;
    /**
     * Taken from the intent and passed on to the bind request and to both registration screens;
     * getStringExtra gives null when the extra is absent.
     */
    private String thirdUserId;
    private String telephone;

    @Event({R.id.img_back})
    private void OnClickBack(View view){
        finish();
        ActivityUtils.exitAnimation(this);
    }

    //重发验证码
    @Event({R.id.send_forget_code})
    private void OnClickSendForgetCode(View view){
        sendForgetCode();
    }

    //下一步
    @Event({R.id.btn_tl})
    private void OnClickNextTwo(View view){
        // Only mode 0 checks the code on its own; in binding mode the code is sent inside the bind
        // request as validCode.
        if (whereFrom == 0){
            verifyForgetCode();
        } else {
            bindWechatTel();
        }
    }

    //验证忘记密码验证码
    private void verifyForgetCode(){
        // useType "1" matches the value sendForgetCode sends for mode 0, so this call checks the
        // code issued for password recovery. On success it opens step three with the phone number
        // and finishes, so going back from step three skips this screen.
        RallefenParams params = new RallefenParams(ApiConfig.fpVerifyCodeUrl, new RallefenParamsBuilder(this));
        params.addStr("validCode", codeEdit.getText().toString());
        params.addStr("mobieTel", telephone);
        params.addStr("useType", "1");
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
                    Intent intent = new Intent(ForgetStepTwoActivity.this, ForgetStepThreeActivity.class);
                    intent.putExtra("telephone", telephone);
                    CommonUtils.startActivity(ForgetStepTwoActivity.this, intent);
                    ActivityUtils.enterAnimation(ForgetStepTwoActivity.this);
                    finish();
                } else {
                    ToastUtils.toastLong(ForgetStepTwoActivity.this, r.getErrMsg());
                }
            }
        });
    }

    //发送忘记密码验证码
    private void sendForgetCode(){
        RallefenParams params = new RallefenParams(ApiConfig.queryVerifyCodeUrl, new RallefenParamsBuilder(this));
        // The useType here must match the later call: "1" pairs with verifyForgetCode and "9"
        // pairs with bindWechatTel.
        if(whereFrom == 0){
            params.addStr("useType", "1");
        }else {
            params.addStr("useType", "9");
        }
        if (whereFrom == 2){
            // Reads the logged-in user's info, so mode 2 expects HmApplication to hold a user.
            params.addStr("id", HmApplication.getUserInfo().getMid());
        }
        params.addStr("mobieTel", telephone);
        params.addStr("validTerm", "600");
        params.addStr("limitTimes", "10");
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(ReturnBase r) {
                dismissLoadingDialog();
                if (r.isStatus()) {
                    // The countdown starts only when the server reports success; after a failure
                    // the resend control is left as it was and the server's message is shown.
                    codeTimer.start();
                    ToastUtils.toast(ForgetStepTwoActivity.this, "验证码发送成功。");
                }else {
                    ToastUtils.toastLong(ForgetStepTwoActivity.this, r.getErrMsg());
                }
            }
        });
    }

    //微信绑定手机号
    private void bindWechatTel(){
        RallefenParams params = new RallefenParams(ApiConfig.saveWechatTelNoUrl, new RallefenParamsBuilder(this));
        // Mode 1 sends an empty id. Other binding modes send the current user's mid, and appending
        // "" turns it into a String.
        if(whereFrom == 1){
            params.addStr("id", "");
        }else {
            params.addStr("id", HmApplication.getUserInfo().getMid() + "");
        }
        params.addStr("loginRole", "1");
        params.addStr("telNo", telephone);
        params.addStr("useType", "9");
        params.addStr("thirdUserId", thirdUserId);
        // Read when the button is pressed; the watcher enables the button only when this field is
        // not empty.
        params.addStr("validCode", codeEdit.getText().toString());

        RequestUtils.sendPost(this, params, new MRequestListener<SaveWechatTelNoBean>(this) {

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(SaveWechatTelNoBean s) {
                // A resultFlag of 1 opens RegisterActivity3 without the phone number, and any
                // other flag opens RegisterActivity2 with it. Both use request code 100, and this
                // screen stays open until onActivityResult sees that code come back.
                if (s.isStatus()) {
                    //跳注册3
                    if (s.getResultFlag() == 1) {
                        Intent intent = new Intent(ForgetStepTwoActivity.this, RegisterActivity3.class);
                        intent.putExtra("wherefrom", whereFrom);
                        intent.putExtra("thirdUserId", thirdUserId);
                        CommonUtils.startActivityForResult(ForgetStepTwoActivity.this, intent, 100);
                        ActivityUtils.enterAnimation(ForgetStepTwoActivity.this);
                    } else {
                        //跳注册2
                        Intent intent = new Intent(ForgetStepTwoActivity.this, RegisterActivity2.class);
                        intent.putExtra("wherefrom", whereFrom);
                        intent.putExtra("telephone", telephone);
                        intent.putExtra("thirdUserId", thirdUserId);
                        CommonUtils.startActivityForResult(ForgetStepTwoActivity.this, intent, 100);
                        ActivityUtils.enterAnimation(ForgetStepTwoActivity.this);
                    }
                } else {
                    ToastUtils.toast(ForgetStepTwoActivity.this, s.getErrMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK closes this screen and passes RESULT_OK up to its own
        // caller; cancelling the registration screen leaves this one open so the user can retry.
        if(requestCode == 100 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
            ActivityUtils.exitAnimation(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0, so an intent without the extra opens recovery mode.
        whereFrom = getIntent().getIntExtra("wherefrom",0);
        // In both binding modes the label set here is replaced by the setText calls below.
        ViewUtils.initButton(this, nextButton, "下一步");
        thirdUserId = getIntent().getStringExtra("thirdUserId");
        if(whereFrom == 0){
            titleView.setText("忘记密码");
            nextButton.setText("下一步");
        }else {
            titleView.setText("绑定");
            if(whereFrom == 1){
                nextButton.setText("绑定/注册");
            }else {
                nextButton.setText("绑定");
            }
        }
        telephone = getIntent().getStringExtra("telephone");
        // Keeps the first three characters and characters 7 to 10, so "13812345678" shows as
        // "138****5678"; the extra must be at least 11 characters long.
        telephoneText.setText(getIntent().getStringExtra("telephone").substring(0,3)+"****"+ getIntent().getStringExtra("telephone").substring(7,11));
        // 120000 ms with 1000 ms ticks gives a 120-second countdown that works on the send layout
        // and its two text views, with "发送验证码" as the label.
        codeTimer = new CodeCountDownTimer(120000, 1000, sendCodeLayout, timeText, timeNoteText, "发送验证码");
        codeEdit.addTextChangedListener(new CodeTextWatcher());
        // Starts disabled because the field is empty; CodeTextWatcher turns it on once text is
        // typed.
        nextButton.setEnabled(false);
        // Asks for a code as soon as the screen opens; codeTimer must already exist for the
        // success callback.
        sendForgetCode();
    }

    @Override
    protected void onDestroy() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reads codeEdit directly instead of the callback arguments, and changes nothing except
     * whether the next button is enabled.
     */
    class CodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            // Any text at all enables the button; the length of the code is not checked here.
            if (codeEdit.getText().toString().length() > 0){
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }

    }

}
