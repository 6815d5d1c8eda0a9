/*
 * First step of changing the bound phone number: the user re-enters the account password, and a
 * verification request must succeed before the second step opens. onCreate disables the next
 * button and attaches PasswordWatcher, which enables the button only while the password field
 * holds text. The button and the no-network view both call submitPasswordCheck. Its callbacks
 * toggle the loading state through showLoading6 and hideLoading. On a true status they start
 * ChangePhoneActivity2 and finish this screen; otherwise they toast the server's error message.
 */
package com.rallefen.hmpatient.main.activity.changephone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
 * 类描述：变更绑定手机号码—验证密码
 */
@ContentView(R.layout.activity_changephone1)
public class ChangePhoneActivity1 extends PermissionActivity {
    @ViewInject(R.id.edit_password)
    EditText passwordEdit;
    @ViewInject(R.id.btn_tl)
    private Button nextButton;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    /**
     * Placeholder view that both loading helpers hide, so neither placeholder stays visible while
     * a request runs or after it returns.
     */
    @ViewInject(R.id.include_nodata)
    private View noDataView;

    @ViewInject(R.id.include_nonetwork)
    private View noNetworkView;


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
    private void onClickNext(View v) {
        submitPasswordCheck();
    }


    /**
     * Shows the inherited loading indicator and hides both placeholders when a request starts.
     */
    private void showLoading6() {
        showLoading();
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        dismissLoadingDialog();
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
    }

    /**
     * Retry from the no-network placeholder resends the same check with whatever password is
     * currently typed.
     */
    @Event(R.id.include_nonetwork)
    private void onClickNoNetwork(View v) {
        submitPasswordCheck();
    }

    /**
     * 验证密码
     */
    private void submitPasswordCheck() {
        // Builds the POST for the password check. The account id and login user come from the user
        // info held by HmApplication, the password is sent as typed without trimming, and
        // loginRoleId is a fixed value.
        RallefenParams params = new RallefenParams(ApiConfig.verifyPasswordUrl, new RallefenParamsBuilder(ChangePhoneActivity1.this));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("pwd", passwordEdit.getText().toString());
        params.addStr("loginRoleId", "1");
        params.addStr("mobieTel", HmApplication.getUserInfo().getLoginUser());
        RequestUtils.sendPost(ChangePhoneActivity1.this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void onStart() {
                LogUtil.i("onStart");
                showLoading6();
            }

            @Override
            public void finished() {
            }

            @Override
            public void onSuccessed(ReturnBase o) {
                // Loading is cleared before branching on the status, since finished() does nothing
                // in this listener.
                hideLoading();
                if (o.isStatus()) {
                    Intent intent = new Intent(ChangePhoneActivity1.this, ChangePhoneActivity2.class);
                    CommonUtils.startActivity(ChangePhoneActivity1.this, intent);
                    ActivityUtils.afterStart(ChangePhoneActivity1.this);
                    // Finishing after step two starts removes this screen from the back stack, so
                    // going back from step two does not return to the password prompt.
                    finish();
                } else {
                    ToastUtils.toast(ChangePhoneActivity1.this, o.getErrMsg());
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText("更换手机号码");
        ViewUtils.initButton(this, nextButton, "下一步");
        // Starts disabled because the field is empty; PasswordWatcher turns it on after the first
        // character.
        nextButton.setEnabled(false);

        passwordEdit.addTextChangedListener(new PasswordWatcher());
    }


    /**
     * Recomputes the button state on each edit from the full field text rather than the changed
     * range: typing one character enables the button, and deleting back to empty disables it
     * again.
     */
    class PasswordWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int strlength = passwordEdit.getText().toString().length();
            if (strlength > 0) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
