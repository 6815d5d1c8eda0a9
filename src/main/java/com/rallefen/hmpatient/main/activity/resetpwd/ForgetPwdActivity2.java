/*
 * Success screen shown after a password change. Its only action sends the user back to login with
 * the session cleared. The back key and back icon are both disabled, so the button is the only way
 * out.
 */
package com.rallefen.hmpatient.main.activity.resetpwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.activity.LoginActivity;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ViewUtils;
import app.prefs.AppPreferences;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forgetpwd2)
public class ForgetPwdActivity2 extends PermissionActivity {

	@ViewInject(R.id.btn_tl)
	private Button btnLogin;
	@ViewInject(R.id.img_back)
	private ImageView ivBack;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("修改密码");
		ViewUtils.setupButton(this, btnLogin, "立即登录");
		ivBack.setVisibility(View.INVISIBLE);
	}
	
	@Event(R.id.btn_tl)
	private void btnLoginnowClick(View v){
		// 跳回登录界面
		Intent intent = new Intent(ForgetPwdActivity2.this, LoginActivity.class);
		// Clearing the task removes every earlier activity, so the login screen becomes the sole
		// entry in a fresh task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Must stay before setUserInfo(null) below, which clears the user info this phone number
		// is read from.
		intent.putExtra("extra.phone", HmApplication.getUserInfo().getLoginUser());
		// Auto-login is switched off so the login screen does not sign in by itself.
		AppPreferences.setAutoLogin(this, false);
		HmApplication.setUserInfo(null);
		CommonUtils.startActivity(this, intent);
		ActivityUtils.applyEnterAnim(this);
		finish();
	}
	
}
