/*
 * Last step of password reset: the user types a new password twice and the click handler validates
 * the pair. submitNewPassword then posts it with loginRoleId "1" and the phone number received
 * from the previous step. On a positive status it opens ForgetSuccessActivity, passing the number
 * and the new password, and finishes; otherwise it shows the server's error message.
 */
package com.rallefen.hmpatient.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;
import app.activity.PermissionActivity;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置新密码
 *
 */
@ContentView(R.layout.activity_forget_step_three)
public class ForgetStepThreeActivity extends PermissionActivity {
	
	@ViewInject(R.id.edit_forget_pass1)
	private EditText editPassword1;//输入密码
	@ViewInject(R.id.edit_forget_pass2)
	private EditText editPassword2;//再次输入密码
	@ViewInject(R.id.btn_tl)
	private Button btnyes;//确定
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;//title
	
	/**
	 * Taken from the "telephone" extra in onCreate and sent unchanged; if the extra is absent it
	 * stays null.
	 */
	private String telePhone;

	/**
	 * 点击回退
	 * @param v
	 */
	@Event(R.id.img_bl)
	private void OnClickBack(View v){
		finish();
		ActivityUtils.afterBack(this);
	}
	
	/**
	 * 点击确定按钮
	 * @param v
	 */
	@Event(R.id.btn_tl)
	private void OnClickNextThree(View v){
		String password = editPassword1.getText().toString();
		String password2 = editPassword2.getText().toString();
		// Checks run in a fixed order and stop at the first failure: empty first field, empty
		// second field, format of the second, then equality. Whitespace-only input counts as empty
		// because of trim.
		if(password == null || "".equals(password.trim())){
			ToastUtils.toast(this, "请输入新密码");
			return;
		}
		if(password2 == null || "".equals(password2.trim())){
			ToastUtils.toast(this, "请确认密码");
			return;
		}
		// Only the second entry is format-checked; the equality test after it makes sure the first
		// matches too. Example: "abc123" and "abc124" both pass the format check, then fail
		// equality and show the mismatch toast.
		if(!ActivityUtils.isValidPassword(password2)){
			ToastUtils.toast(this, "请输入6-16位英文字母、数字");
			return;
		}
		if((!password.equals(password2))){
			ToastUtils.toast(this, "两次密码输入不一致");
			return;
		}
		
		submitNewPassword();
	}
	
	/**
	 * 提交新密码
	 */
	private void submitNewPassword(){
		RallefenParams params = new RallefenParams(ApiConfig.fpUpdatePwdUrl,new RallefenParamsBuilder(this));
		params.addStr("mobieTel", telePhone);
		// The password is read again from the first field, which the checks above proved equal to
		// the second.
		params.addStr("pwd", editPassword1.getText().toString());//新密码
		params.addStr("loginRoleId","1");
		RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {
			
			@Override
			public void onSuccessed(ReturnBase result) {
				dismissLoadingDialog();
				if(result.isStatus()){//状态成功
					Intent intent = new Intent(ForgetStepThreeActivity.this,ForgetSuccessActivity.class);
					intent.putExtra("telephone", telePhone);
					intent.putExtra("password", editPassword1.getText().toString());
					CommonUtils.startActivity(ForgetStepThreeActivity.this, intent);
					ActivityUtils.afterForward(ForgetStepThreeActivity.this);
					finish();
				}else{
					ToastUtils.toast(ForgetStepThreeActivity.this, result.getErrMsg());
				}
			}
			
			@Override
			public void onStart() {
				LogUtil.i("onStart");
				showLoading();
			}
			
			@Override
			public void finished() {
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * 密码输入的监听器
	 *
	 */
	class PasswordTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable paramEditable) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
			
		}

		@Override
		public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
			String registPwd = editPassword1.getText().toString();
			String registPwd2 = editPassword2.getText().toString();
			// Uses OR, so one non-empty field is enough to enable the button; the click handler
			// then catches an empty second field.
			if(registPwd.length()>0 || registPwd2.length()>0){
				btnyes.setEnabled(true);
			}else{
				btnyes.setEnabled(false);
			}
		}
	}
	
	/**
	 * 初始
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("忘记密码");
		ViewUtils.initButton(this, btnyes,"确定");
		telePhone = this.getIntent().getStringExtra("telephone");
		// Starts disabled because both fields are empty. Each field gets its own watcher instance,
		// and either one re-checks both fields.
		btnyes.setEnabled(false);
		// 设置输入监听
		editPassword1.addTextChangedListener(new PasswordTextWatcher());
		editPassword2.addTextChangedListener(new PasswordTextWatcher());
	}

}
