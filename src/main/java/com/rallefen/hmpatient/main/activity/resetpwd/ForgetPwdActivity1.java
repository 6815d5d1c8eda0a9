/*
 * Lets a signed-in user change their password. It loads and shows the server's password rule, and
 * enables the confirm button once any of the three fields holds text. On click it validates the
 * input and posts the old and new passwords. On success it replaces itself with
 * ForgetPwdActivity2; on a server failure it stays open and toasts the error message. The system
 * back key is ignored, and an entry flag of 1 also hides the back icon, which leaves a successful
 * submit as the only way out.
 */
package com.rallefen.hmpatient.main.activity.resetpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.main.bean.SelectPwdRuleBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forgetpwd1)
public class ForgetPwdActivity1 extends PermissionActivity {

	@ViewInject(R.id.btn_tl)
	private Button btnConfirm;
	@ViewInject(R.id.edit_oldpwd)
	private EditText etOldPwd;
	@ViewInject(R.id.img_back)
	private ImageView ivBack;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.edit_newpwd)
	private EditText etNewPwd;
	@ViewInject(R.id.tv_pwdrule)
	private TextView tvPwdRule;
	@ViewInject(R.id.edit_newpwd_again)
	private EditText etNewPwdAgain;
	
	private int entryFlag = 0;	//跳转标识：为1时隐藏返回按钮
	
	/**
	 * Left empty, so the system back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("修改密码");
		initView();
		Intent intent = getIntent();
		entryFlag = intent.getIntExtra("extra.flag", 0);
		// Any other value, including a missing extra that defaults to 0, keeps the back icon
		// visible.
		if(entryFlag == 1){
			ivBack.setVisibility(View.INVISIBLE);
		}
		loadPwdRule();
	}
	
	/**
	 * 获取密码规则
	 */
	private void loadPwdRule(){
		RallefenParams params = new RallefenParams(ApiConfig.selectPwdRuleUrl, new RallefenParamsBuilder(this));
		RequestUtils.sendPost(this, params, new MRequestListener<SelectPwdRuleBean>(this) {
			@Override
			public void onSuccessed(SelectPwdRuleBean result) {
				dismissLoadingDialog();
				if(result.isStatus()){
					// Only a true status replaces the rule label; a false one toasts the server
					// message and leaves the label as the layout set it.
					tvPwdRule.setText(result.getHosoaPwdrule().getPwdTips());
				}else{
					ToastUtils.toast(ForgetPwdActivity1.this, result.getErrMsg());
				}
			}
			
			@Override
			public void onStart() {
				showLoading();
			}
			
			@Override
			public void finished() {
				dismissLoadingDialog();
			}
		});
	}
	
	private void initView(){
		ViewUtils.setupButton(this, btnConfirm, "确定");
		// Starts disabled; the text watchers below are the only code that turns it on.
		btnConfirm.setEnabled(false);
		// Each field gets its own watcher instance, but all of them read the same three fields, so
		// typing in any one re-evaluates the button.
		etOldPwd.addTextChangedListener(new PwdTextWatcher());
		etNewPwd.addTextChangedListener(new PwdTextWatcher());
		etNewPwdAgain.addTextChangedListener(new PwdTextWatcher());
	}
	
	class PwdTextWatcher implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			String oldPwd = etOldPwd.getText().toString().trim();
			String newPwd = etNewPwd.getText().toString().trim();
			String confirmPwd = etNewPwdAgain.getText().toString().trim();
			// One non-blank field is enough: old empty, new "a", confirm empty enables the button,
			// and the full checks happen in OnClickNext. A field of spaces counts as empty here
			// because of the trim.
			if(oldPwd.length()>0||newPwd.length()>0||confirmPwd.length()>0){
				btnConfirm.setEnabled(true);
			}else{
				btnConfirm.setEnabled(false);
			}
		}
		
	}
	
	@Event(R.id.img_back)
	private void OnClickBack(View v){
		finish();
		ActivityUtils.applyExitAnim(this);
	}
	
	@Event(R.id.btn_tl)
	private void OnClickNext(View v){
		// 获取原始密码
		String oldPwd = etOldPwd.getText().toString();
		// 获取新密码
		String newPwd = etNewPwd.getText().toString();
		// 获取确认密码
		String confirmPwd = etNewPwdAgain.getText().toString();
		// Checks run in order and stop at the first failure with a single toast. Emptiness is
		// tested on the raw text, so a field of only spaces passes these three checks.
		if(TextUtils.isEmpty(oldPwd)){
			ToastUtils.toast(this, "请输入当前密码");
			return;
		}
		if(TextUtils.isEmpty(newPwd)){
			ToastUtils.toast(this, "请输入新密码");
			return;
		}
		if(TextUtils.isEmpty(confirmPwd)){
			ToastUtils.toast(this, "请确认密码");
			return;
		}
		// Compared after trimming, so old "abc" and new " abc " are rejected as the same password.
		if(oldPwd.trim().equals(newPwd.trim())){
			ToastUtils.toast(this, "新密码与当前密码不能一致");
			return;
		}
		// Compared without trimming, so new "abc" and confirm "abc " are rejected as a mismatch.
		if(!newPwd.equals(confirmPwd)){
			ToastUtils.toast(this, "两次密码输入不一致");
			return;
		}
		submitNewPwd();
	}
	
	private void submitNewPwd(){
		RallefenParams params = new RallefenParams(ApiConfig.updatePasswordUrl, new RallefenParamsBuilder(this));
		// The user id and login phone come from the application's stored user info; both passwords
		// are sent trimmed.
		params.addStr("id", HmApplication.getUserInfo().getMid());
		params.addStr("oldPwd", etOldPwd.getText().toString().trim());
		params.addStr("newPwd", etNewPwd.getText().toString().trim());
		params.addStr("mobieTel", HmApplication.getUserInfo().getLoginUser());
		params.addStr("loginRoleId", "1");
		
		RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {
			@Override
			public void onSuccessed(ReturnBase result) {
				// The loading dialog is dismissed both here and in finished().
				dismissLoadingDialog();
				if(result.isStatus()){
					Intent intent = new Intent(ForgetPwdActivity1.this, ForgetPwdActivity2.class);
					CommonUtils.startActivity(ForgetPwdActivity1.this, intent);
					ActivityUtils.applyEnterAnim(ForgetPwdActivity1.this);
					// Finishing right after the start keeps this screen out of the back stack, so
					// the success screen cannot return here.
					finish();
				}else{
					ToastUtils.toast(ForgetPwdActivity1.this, result.getErrMsg());
				}
			}
			
			@Override
			public void onStart() {
				showLoading();
			}
			
			@Override
			public void finished() {
				dismissLoadingDialog();
			}
		});
	}
	
}
