/*
 * First step of password reset. It takes a phone number, checks its format locally, then posts it
 * with loginRoleId "1" to the phone validation URL. On a positive status it opens
 * ForgetStepTwoActivity with the number under "telephone" and finishes; otherwise it shows the
 * server's error. The Next button is enabled only while the field holds text, and is also disabled
 * while a request is running.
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
import com.rallefen.xutils.otherutils.MyTextUtils;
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
 * 忘记密码
 */
@ContentView(R.layout.activity_forget_step_one)
public class ForgetStepOneActivity extends PermissionActivity {

	@ViewInject(R.id.btn_tl)
	private Button nextBtn;//下一步
	@ViewInject(R.id.edit_forget_number)
	private EditText edit_forget_number;//手机号
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;//title

	/**
	 * Number passed in by the caller under "telephone"; it may be null, which leaves the field
	 * empty.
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
	 * 点击下一步
	 * @param v
	 */
	@Event(R.id.btn_tl)
	private void OnClickNext(View v){
		// An empty field cannot reach here because the button is then disabled. A non-empty but
		// malformed number gets a toast and no request.
		if(!ActivityUtils.isMobileNumber(edit_forget_number.getText().toString())){
			ToastUtils.toast(this, "请输入正确的手机号码");
		}else{
			sendVerifyRequest();
		}
	}
	
	/**
	 * 下一步,发请求验证用户信息
	 */
	private void sendVerifyRequest(){
		RallefenParams params = new RallefenParams(ApiConfig.validTeleUrl,new RallefenParamsBuilder(this));
		// The number is read from the field at send time, not from telePhone, so it reflects any
		// edit to the prefilled value.
		params.addStr("mobieTel", edit_forget_number.getText().toString());
		params.addStr("loginRoleId","1");
		RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {
			
			@Override
			public void onSuccessed(ReturnBase result) {
				LogUtil.i("onSuccess"+result);
				dismissLoadingDialog();
				// This callback and finished() both re-enable the button that onStart disabled.
				nextBtn.setEnabled(true);
				// A false status means the server rejected the number; its errMsg is shown and the
				// user stays on this screen.
				if(result.isStatus()){//成功
					Intent intent = new Intent(ForgetStepOneActivity.this,ForgetStepTwoActivity.class);
					intent.putExtra("telephone", edit_forget_number.getText().toString());//手机号
					CommonUtils.startActivity(ForgetStepOneActivity.this, intent);
					// Finishing removes this step, so Back from step two does not return here.
					finish(); 
				}else{
					ToastUtils.toast(ForgetStepOneActivity.this, result.getErrMsg());
				}
			}
			
			@Override
			public void onStart() {
				LogUtil.i("onStart");
				nextBtn.setEnabled(false);
				showLoading();
			}
			
			@Override
			public void finished() {
				dismissLoadingDialog();
				nextBtn.setEnabled(true);
			}
		});
	}
	
	/**
	 * 输入监听
	 */
	class PhoneTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable paramEditable) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
			
		}

		@Override
		public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
			// Reads the field itself rather than the callback's text; any character, even a space,
			// enables the button.
			if(edit_forget_number.getText().toString().length()>0){
				nextBtn.setEnabled(true);
				
			}else{
				nextBtn.setEnabled(false);
				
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
		ViewUtils.initButton(this, nextBtn,"下一步");
		telePhone = this.getIntent().getStringExtra("telephone");
		// The watcher is attached before setText, so the prefilled text already triggers it. The
		// branch below then sets the button state explicitly and puts the cursor at the end of a
		// prefilled number.
		edit_forget_number.addTextChangedListener(new PhoneTextWatcher());//设置输入监听
		edit_forget_number.setText(telePhone);
		// The button is disabled when no number is passed in, and enabled for a prefilled number.
		if(MyTextUtils.isEmpty(telePhone)){
			nextBtn.setEnabled(false);
		}else{
			edit_forget_number.setSelection(telePhone.length());
			nextBtn.setEnabled(true);
		}
	}
}
