/*
 * Final step of the phone change, shown after the update succeeds. It offers only a login button
 * and cannot be left by back navigation, because the back image is hidden and onBackPressed does
 * nothing. Pressing the button turns off auto-login, clears the stored user info and starts
 * LoginActivity in a fresh task, passing along the new number received from step two.
 */
package com.rallefen.hmpatient.main.activity.changephone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ViewUtils;
import app.prefs.AppPreferences;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.activity.LoginActivity;
import com.rallefen.xutils.otherutils.CommonUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：变更绑定手机号码
 */
@ContentView(R.layout.activity_changephone3)
public class ChangePhoneActivity3 extends PermissionActivity {
    @ViewInject(R.id.img_back)
    private ImageView backImage;
    @ViewInject(R.id.btn_tl)
    private Button loginButton;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    /**
     * New number taken from step two's telephone extra; it is null if the extra is missing and is
     * passed on unchanged as extra.phone.
     */
    private String telephone;

    @Event(R.id.btn_tl)
    private void btnLoginnowClick(View v) {
        AppPreferences.setAutoLogin(ChangePhoneActivity3.this, false);
        HmApplication.setUserInfo(null);
        Intent intent = new Intent(ChangePhoneActivity3.this, LoginActivity.class);
        intent.putExtra("extra.phone", telephone);
        // NEW_TASK together with CLEAR_TASK removes the task's existing activities, so back
        // navigation from LoginActivity cannot reach screens from before the change.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CommonUtils
                .startActivity(ChangePhoneActivity3.this, intent);
        ActivityUtils.afterStart(ChangePhoneActivity3.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText("更换手机号码");
        ViewUtils.initButton(this, loginButton, "立即登录");
        backImage.setVisibility(View.INVISIBLE);
        telephone = getIntent().getStringExtra("telephone");
    }


    @Override
    public void onBackPressed() {
    }
}
