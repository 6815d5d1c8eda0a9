/*
 * Collects a password for a phone number received from the previous screen and posts a member
 * registration request. The "wherefrom" extra picks the mode. With 0 it sends useType 6 and, on
 * success, opens RegisterActivity3 with the phone and password. With 1 it sends useType 9 with the
 * third-party id, then logs in through the third-party login endpoint. Any other value sends
 * useType 9 without an id and returns RESULT_OK to the caller. The register button is enabled only
 * while both password fields are non-empty and the protocol box is checked.
 */
package com.rallefen.hmpatient.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.UserInfo;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.common.bean.ReturnBase;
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

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册设置密码
 */

@ContentView(R.layout.activity_register2)
public class RegisterActivity2 extends PermissionActivity {

	/**
	 * Request-state overlays: showLoading2 shows only the loading view, and hideLoadingViews hides
	 * all three.
	 */
	@ViewInject(R.id.include_loading)
	private View loadingView;
	@ViewInject(R.id.include_nonetwork)
	private View noNetworkView;
	@ViewInject(R.id.include_nodata)
	private View noDataView;
	// 密码
	@ViewInject(R.id.edit_psw_first)
	private EditText passwordEdit;
	// 再次输入密码
	@ViewInject(R.id.edit_psw_second)
	private EditText confirmPasswordEdit;
	// 协议
	@ViewInject(R.id.cb_protocol)
	private CheckBox protocolCheckBox;
	// 返回登录
	@ViewInject(R.id.ll_dl)
	private LinearLayout loginLayout;

	@ViewInject(R.id.tv_title)
	private TextView titleText;

	@ViewInject(R.id.btn_tl)
	private Button registerButton;

	// 0--注册；其他--绑定
	private int whereFrom;

	/**
	 * From the "telephone" extra; it is sent as "phone" and passed on to RegisterActivity3 in
	 * plain registration.
	 */
	private String phone;

	private String validCode;

	/**
	 * From the "thirdUserId" extra; it is sent with the request and used for the follow-up login
	 * only when whereFrom is 1.
	 */
	private String thirdUserId;

	@Event(R.id.img_back)
	private void OnClickBack(View view) {
		finish();
		ActivityUtils.playBackAnimation(this);
	}

	@Event(R.id.ll_dl)
	private void OnClickLogin(View view) {
		// 切换账号
		AppPreferences.setAutoLogin(this, false);
		// Turns off auto-login and drops the in-memory user so the login screen opens without a
		// session; the task-clearing flags remove the registration screens from the back stack.
		HmApplication.setUserInfo(null);
		Intent intent = new Intent(RegisterActivity2.this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		CommonUtils.startActivity(RegisterActivity2.this, intent);
		ActivityUtils.playForwardAnimation(RegisterActivity2.this);
	}

	@Event(R.id.btn_tl)
	private void OnClickNext(View view) {
		String password = passwordEdit.getText().toString();
		String confirmPassword = confirmPasswordEdit.getText().toString();
		// Checks run in order: empty password, format, empty confirmation, then equality; the
		// first failure shows a toast and stops. A password of only spaces gets the "please enter"
		// message.
		if (password == null || "".equals(password.trim())) {
			ToastUtils.toast(this, "请输入密码");
			return;
		}
		// Allows 6 to 16 ASCII letters or digits, so "abc12" (5 chars) and "abc 123" fail and
		// "abc123" passes.
		if (!password.matches("^[a-zA-Z0-9]{6,16}$")) {
			ToastUtils.toast(this, "请输入6-16位英文字母、数字");
			return;
		}
		if (confirmPassword == null || "".equals(confirmPassword.trim())) {
			ToastUtils.toast(this, "请确认密码");
			return;
		}
		// An exact match means the confirmation also meets the format, so it is not checked on its
		// own.
		if (password.equals(confirmPassword)) {
			// 注册api
			register();
		} else {
			ToastUtils.toast(this, "两次密码输入不一致");
			return;
		}
	}

	// 注册api
	private void register() {
		RallefenParams entity = new RallefenParams(ApiConfig.memRegisterUrl, new RallefenParamsBuilder(this));
		entity.addStr("phone", phone);
		// Reads the field again rather than taking a parameter, because the retry button also
		// calls register().
		entity.addStr("password", passwordEdit.getText().toString());
		// useType 6 is plain registration; 9 covers both binding modes, and only mode 1 carries a
		// real thirdUserId.
		if (whereFrom == 0) {
			entity.addStr("useType", "6");
			entity.addStr("thirdUserId", "");
		} else {
			entity.addStr("useType", "9");
			if (whereFrom == 1) {
				entity.addStr("thirdUserId", thirdUserId);
			} else {
				entity.addStr("thirdUserId", "");
			}
		}
		RequestUtils.sendPost(this, entity, new MRequestListener<ReturnBase>(this) {
			@Override
			public void onStart() {
				LogUtil.i("onStart");
				// Shows the inline loading overlay; both finished and onNoNetwork hide it again.
				showLoading2();
			}

			@Override
			public void finished() {
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onSuccessed(ReturnBase t) {
				hideLoadingViews();
				if (t.isStatus()) {
					// Plain registration goes on to the success screen and finishes this one, so
					// back does not return here.
					if (whereFrom == 0) {
						Intent intent = new Intent(RegisterActivity2.this, RegisterActivity3.class);
						intent.putExtra("telephone", phone);
						intent.putExtra("password", passwordEdit.getText().toString());
						CommonUtils.startActivity(RegisterActivity2.this, intent);
						ActivityUtils.playForwardAnimation(RegisterActivity2.this);
						finish();
					} else if (whereFrom == 1) {
						// Passes the third-party id with an empty code.
						thirdPartyLogin(thirdUserId, "");
					} else {
						// Binding mode hands control back to the caller, which sees RESULT_OK.
						RegisterActivity2.this.setResult(RESULT_OK);
						finish();
						ActivityUtils.playBackAnimation(RegisterActivity2.this);
					}
				} else {
					// Server-side failures such as a rejected phone show the server's message and
					// keep the user on this screen.
					ToastUtils.toastLong(RegisterActivity2.this, t.getErrMsg());
				}
			}

			@Override
			public void onNoNetwork() {
				loadingView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Logs in with a third-party id. When status is true and codeStatus is 1, it stores the user
	 * globally, sets the IM user id and signature, and saves the third-party id, auto-login and
	 * WeChat-login flags. It then opens MainActivity in a cleared task. Any other codeStatus shows
	 * nothing. It uses the inherited dialog loader, not the inline overlay.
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
						AppPreferences.setThirdUserId(RegisterActivity2.this, t.getThirdUserId());
						AppPreferences.setAutoLogin(RegisterActivity2.this, true);
						AppPreferences.setWxLogin(RegisterActivity2.this, true);
						Intent intent = new Intent(RegisterActivity2.this, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						CommonUtils.startActivity(RegisterActivity2.this, intent);
						ActivityUtils.playForwardAnimation(RegisterActivity2.this);
					}
				} else {
					ToastUtils.toast(RegisterActivity2.this, t.getErrMsg());
				}
			}

		});
	}

	private void hideLoadingViews() {
		loadingView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		noNetworkView.setVisibility(View.GONE);
	}

	/**
	 * Retry button on the no-network overlay. It resends with the current field contents and skips
	 * the checks in OnClickNext.
	 */
	@Event(R.id.btn_nw)
	private void onClickNoNetwork(View view) {
		register();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0--注册；其他--绑定
		whereFrom = getIntent().getIntExtra("wherefrom", 0);
		thirdUserId = getIntent().getStringExtra("thirdUserId");
		// Binding modes hide the "back to login" link.
		if (whereFrom != 0)
			loginLayout.setVisibility(View.GONE);// 设置底部登录的显示状态
		titleText.setText("注 册");

		phone = getIntent().getStringExtra("telephone");
		validCode = getIntent().getStringExtra("validCode");

		ViewUtils.setupButton(this, registerButton, "立即注册");
		// Starts disabled; only the text watchers and the checkbox listener enable it.
		registerButton.setEnabled(false);
		passwordEdit.addTextChangedListener(new InputWatcher());
		confirmPasswordEdit.addTextChangedListener(new InputWatcher());
		// Repeats the watcher's check, because toggling the box fires no text events.
		protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				String password = passwordEdit.getText().toString();
				String confirmPassword = confirmPasswordEdit.getText().toString();
				if (password.length() > 0 && confirmPassword.length() > 0 && protocolCheckBox.isChecked())
					registerButton.setEnabled(true);
				else
					registerButton.setEnabled(false);
			}
		});
	}

	/**
	 * Opens the privacy policy page in the in-app browser.
	 */
	@Event(R.id.tv_yszc)
	private void privacy(View view) {
		Intent intent = new Intent(this, WebBrowserActivity.class);
		intent.putExtra("extra.title", "隐私政策");
		intent.putExtra("extra.url", "http://hospital.example/sresourcet/yszc.html");
		CommonUtils.startActivity(this, intent);
		ActivityUtils.playForwardAnimation(this);
	}

	@Event(R.id.tv_agree)
	private void protocol(View view) {
		Intent intent = new Intent(this, WebBrowserActivity.class);
		intent.putExtra("extra.title", "服务协议");
		// Opens the service agreement, selected by typeId=5.
		intent.putExtra("extra.url", ApiConfig.returnAgramentUrl + "?typeId=5");
		CommonUtils.startActivity(this, intent);
		ActivityUtils.playForwardAnimation(this);
	}

	private void showLoading2() {
		loadingView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		noNetworkView.setVisibility(View.GONE);

	}

	/**
	 * Each password field gets its own instance. Every text change reads both fields and the
	 * checkbox, so the order of edits does not matter. It checks length only; the format is
	 * checked on click.
	 */
	class InputWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String password = passwordEdit.getText().toString();
			String confirmPassword = confirmPasswordEdit.getText().toString();
			if (password.length() > 0 && confirmPassword.length() > 0 && protocolCheckBox.isChecked())
				registerButton.setEnabled(true);
			else
				registerButton.setEnabled(false);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
