/*
 * Final step: verifies the account with an SMS code and then asks the server to cancel it. The
 * phone field is pre-filled with a masked login number. Two InputWatchers keep the send-code and
 * submit buttons in line with the field lengths, and IdentifyCodeTimer runs a two-minute resend
 * countdown after each successful send. A successful cancel logs out through LoginBusiness when
 * IMLoginManager reports a login, then clears stored login settings and session state and opens
 * LoginActivity. Both requests send the real login number from HmApplication, not the masked field
 * text.
 */
package com.rallefen.hmpatient.main.activity;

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

import com.valvirex.sdk.otf.NemoSDK;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.UserInfo;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.presentation.business.LoginBusiness;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;
import app.prefs.AppPreferences;
import app.videocall.IMLoginManager;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：确认注销
 */

@ContentView(R.layout.activity_cancelaccount3)
public class CancelAccount3Activity extends PermissionActivity {
    @Event(R.id.iv_left)
    private void back(View v){
        finish();
        ActivityUtils.exitTransition(this);
    }

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.btn_next_changephone2)
    private Button submitButton;
    @ViewInject(R.id.edit_number)
    private EditText phoneEdit;
    @ViewInject(R.id.edit_code)
    private EditText codeEdit;
    @ViewInject(R.id.btn_identifycode)
    private TextView identifyCodeButton;
    /**
     * Created in onCreate and cancelled in onDestroy; the phone watcher also cancels it whenever
     * the phone text is not 11 characters long.
     */
    private IdentifyCodeTimer countDownTimer;
    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.exitTransition(this);
    }
    @Override
    protected void onDestroy() {
        // Stops any pending ticks so they no longer update views of this activity after it is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("账号验证");
        // A total of 120000 ms with 1000 ms steps, so about 120 ticks, one per second.
        countDownTimer=new IdentifyCodeTimer(2*60*1000,1000);
        // The watchers are attached before the masked number is set below, so that setText already
        // runs the phone watcher.
        phoneEdit.addTextChangedListener(new InputWatcher(true));
        codeEdit.addTextChangedListener(new InputWatcher(false));
        ViewUtils.setButtonStyle(this,submitButton,"确认注销并退出");
        try {
            String loginPhone = HmApplication.getUserInfo().getLoginUser();
            // Masking keeps the first three and last four characters around four asterisks: 3+4+4
            // gives 11 characters for an 11-character login, which passes the watcher's length
            // check and enables the send-code button. A missing user or login, or one shorter than
            // four characters, throws; the exception is caught and the field stays empty.
            String phoneStart=loginPhone.substring(0,3);
            String phoneEnd=HmApplication.getUserInfo().getLoginUser().substring(HmApplication.getUserInfo().getLoginUser().length()-4);
            phoneEdit.setText(phoneStart+"****"+phoneEnd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Submit starts disabled because the code field is still empty.
        submitButton.setEnabled(false);
    }
    class InputWatcher implements TextWatcher{
        /**
         * Each watcher reads both fields rather than only its own, so any edit recomputes the
         * submit state; only the phone watcher changes the send-code button.
         */
        boolean isPhoneField =false;
        InputWatcher(boolean isPhone){
            this.isPhoneField =isPhone;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count){
            String phoneText = phoneEdit.getText().toString();
            String codeText= codeEdit.getText().toString();
            if(11==phoneText.length() &&isPhoneField){
                identifyCodeButton.setBackgroundResource(R.drawable.bg_green_shape);
                identifyCodeButton.setTextColor(getResources().getColor(R.color.t40));
                identifyCodeButton.setEnabled(true);
            }else if(isPhoneField){
                identifyCodeButton.setBackgroundResource(R.drawable.bg_gray_shape);
                identifyCodeButton.setTextColor(getResources().getColor(R.color.t20));
                identifyCodeButton.setEnabled(false);
                identifyCodeButton.setText("发送验证码");
                countDownTimer.cancel();
            }
            // Submit needs exactly 11 phone characters and at least one code character; for
            // example, 11 and 0 keep it disabled.
            if(phoneText.length()==11&&codeText.length()>0){
                submitButton.setEnabled(true);
            }else{
                submitButton.setEnabled(false);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
    class IdentifyCodeTimer extends CountDownTimer {
        public IdentifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished){
            identifyCodeButton.setEnabled(false);
            identifyCodeButton.setBackgroundResource(R.drawable.bg_gray_shape);
            // Whole seconds left come from integer division, so 119500 ms left shows 119; the
            // button stays disabled for the whole countdown.
            identifyCodeButton.setText(Html.fromHtml("<font color='#d9021d'>"+millisUntilFinished / 1000+"</font>"+"<font color='#808080'>秒后重发"+"</font>"));
        }
        @Override
        public void onFinish() {
            // When the two minutes run out, the green, enabled send-code button comes back.
            identifyCodeButton.setBackgroundResource(R.drawable.bg_green_shape);
            identifyCodeButton.setTextColor(getResources().getColor(R.color.t40));
            identifyCodeButton.setEnabled(true);
            identifyCodeButton.setText("发送验证码");
        }
    }

    @Event(R.id.btn_identifycode)
    private void onClickSendIdentifycode(View sourchView){
        sendIdentifyCode();
    }
    @Event(R.id.btn_next_changephone2)
    private void clickSubmit(View view){
        String smsCode=codeEdit.getText().toString().trim();
        // Only a code that is blank after trimming is rejected here; any other code is sent as
        // entered and judged by the response status.
        if(TextUtils.isEmpty(smsCode)){
            ToastUtils.toast(this,"输入短信验证码");
            return;
        }
        cancelAccount(smsCode);
    }
    private void cancelAccount(String validCode) {
        // Sends mid, the real login number, the code and the member name; the loading dialog shown
        // in onStart is closed in finished.
        RallefenParams params = new RallefenParams(ApiConfig.memberLogoutUrl,new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("telNo", HmApplication.getUserInfo().getLoginUser());
        params.addStr("validCode", validCode);
        params.addStr("memName", HmApplication.getUserInfo().getMemName());
        RequestUtils.sendPost(this,params,new MRequestListener<ReturnBase>(this) {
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
            public void onLoading(long total, long current, boolean isUploading) {
                LogUtil.i("onLoading,total:"+total+",current:"+current);
            }
            @Override
            public void onSuccessed(ReturnBase returnBase) {
                if(returnBase.isStatus()){
                    ToastUtils.toastLong(CancelAccount3Activity.this, "注销成功");
                    // A loginState of 0 skips the LoginBusiness logout; otherwise both its error
                    // and success callbacks lead to the same logoutToLogin, so a failed logout
                    // there does not block the local one.
                    if(IMLoginManager.getInstance().loginState==0){
                        logoutToLogin();
                    }else{
                        showLoading();
                        LoginBusiness.logout(new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                dismissLoadingDialog();
                                logoutToLogin();
                            }

                            @Override
                            public void onSuccess() {
                                dismissLoadingDialog();
                                logoutToLogin();
                            }
                        });
                    }
                }else{
                    // On failure the user stays on this screen with the server's message and can
                    // submit again.
                    ToastUtils.toastLong(CancelAccount3Activity.this,returnBase.getErrMsg());
                }
            }
        });
    }
    private void sendIdentifyCode(){
        RallefenParams params=new RallefenParams(ApiConfig.queryVerifyCodeUrl,new RallefenParamsBuilder(this));
        // This request sends the pid as id, while the cancel request sends mid; useType, validTerm
        // and limitTimes are fixed strings sent as given.
        params.addStr("id", HmApplication.getUserInfo().getPid());
        params.addStr("useType", "10");
        params.addStr("mobieTel", HmApplication.getUserInfo().getLoginUser());
        params.addStr("validTerm", "600");
        params.addStr("limitTimes", "10");
        RequestUtils.sendPost(this,params,new MRequestListener<ReturnBase>(this) {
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
            public void onLoading(long total, long current, boolean isUploading) {
                LogUtil.i("onLoading,total:"+total+",current:"+current);
            }
            @Override
            public void onSuccessed(ReturnBase returnBase) {
                if(returnBase.isStatus()){
                    // The countdown starts only after the server reports a successful send; the
                    // toast repeats the masked text from the field.
                    countDownTimer.start();
                    codeEdit.requestFocus();
                    ToastUtils.toast(CancelAccount3Activity.this,"验证码已成功发送到："+ phoneEdit.getText().toString().trim());
                }else{
                    ToastUtils.toastLong(CancelAccount3Activity.this,returnBase.getErrMsg());
                }
            }
        });
    }
    private void logoutToLogin() {
        Intent intent=new Intent(this, LoginActivity.class);
        // The login number is read into the extra while the user info is still set, before
        // setUserInfo(null) below clears it.
        intent.putExtra("extra.phone", HmApplication.getUserInfo().getLoginUser());
        // Stored settings are reset first: auto-login off, third-party user id emptied and the Wx
        // login flag off. Then the in-memory user and session state are cleared and NemoSDK is
        // logged out before LoginActivity opens.
        AppPreferences.setAutoLogin(this,false);
        AppPreferences.setThirdUserId(this, "");
        AppPreferences.setWxLogin(this,false);
        HmApplication.setUserInfo(null);
        HmApplication.setSessionActive(false);
        UserInfo.getInstance().clear();
        NemoSDK.getInstance().logout();
        CommonUtils.startActivity(this,intent);
        ActivityUtils.enterTransition(this);
    }
}
