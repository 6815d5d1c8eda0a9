/*
 * Last password-recovery screen: it sets the title and button label, hides the back icon, and
 * opens the login screen when the button is pressed. The button adds FLAG_ACTIVITY_CLEAR_TOP, so
 * if a login activity already exists in the task, the screens above it are closed.
 */
package com.rallefen.hmpatient.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.activity.LoginActivity;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.activity.PermissionActivity;
import app.api.ViewUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 找回密码成功
@ContentView(R.layout.activity_forget_success)
public class ForgetSuccessActivity extends PermissionActivity {

    @ViewInject(R.id.img_back)
    private ImageView backImage;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.btn_tl)
    private Button loginButton;

    //立即登录
    @Event({R.id.btn_tl})
    private void btnLoginnowClick(View view){
        Intent intent = new Intent(ForgetSuccessActivity.this, LoginActivity.class);
        // With CLEAR_TOP, an existing LoginActivity in the task is brought forward and everything
        // above it, this screen included, is finished; this screen never calls finish() itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CommonUtils.startActivity(ForgetSuccessActivity.this, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("忘记密码");
        ViewUtils.initButton(this, loginButton, "立即登录");
        // INVISIBLE keeps the icon's space in the title bar, so the layout does not move while the
        // icon cannot be seen; the system back key still works because onBackPressed is not
        // overridden.
        backImage.setVisibility(View.INVISIBLE);
    }
}
