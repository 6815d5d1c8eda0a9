/*
 * Starts binding a WeChat account to a phone number. It takes the third-party user id and the
 * avatar URL from the launching intent, shows the avatar, and asks for a phone number. The number
 * is checked with the server. If it is already bound to another WeChat account, a dialog says so;
 * otherwise ForgetStepTwoActivity is opened for result with the phone number and the third-party
 * user id. Server failures are toasted and leave the screen as it is.
 */
package com.rallefen.hmpatient.main.activity.wxlogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.account.activity.ForgetStepTwoActivity;
import com.rallefen.hmpatient.common.dialog.HintDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.main.bean.ValidWechatTelNoBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.squareup.picasso.Picasso;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wx_bind)
public class WxBindActivity extends PermissionActivity {
	
	@ViewInject(R.id.btn_tl)
	private Button btnNext;
	@ViewInject(R.id.et_username)
	private EditText etUsername;
	@ViewInject(R.id.iv_head)
	private ImageView ivHead;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	
	/**
	 * Copied from the launching intent in onCreate and passed on unchanged to the next step; it is
	 * null when the extra is absent.
	 */
	private String thirdUserId;
	private String headImgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.setupButton(this, btnNext, "下一步");
		Intent intent = getIntent();
		thirdUserId = intent.getStringExtra("thirdUserId");
		headImgUrl = intent.getStringExtra("headimgUrl");
		// The placeholder and the error image are the same default picture, so a slow download and
		// a failed one look alike; the avatar is cut to a 50dp square.
		Picasso.with(this)
		.load(headImgUrl).placeholder(R.mipmap.imgbg_default_pic)
		.error(R.mipmap.imgbg_default_pic)
		.resize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
		.centerCrop().into(ivHead);
		tvTitle.setText("绑定");
	}
	
	@Event(R.id.btn_tl)
	private void btnNext(View v){
		String telno = etUsername.getText().toString().trim();
		// No format check is done here; any non-blank trimmed text goes straight to checkTelNo.
		if(TextUtils.isEmpty(telno)){
			ToastUtils.toast(this, "请输入手机号码");
			return;
		}
		checkTelNo(telno);
	}
	
	@Override
	public void onBackPressed() {
		// After the default back handling, finish() and the exit animation make the key behave
		// like the back icon.
		super.onBackPressed();
		finish();
		ActivityUtils.applyExitAnim(this);
	}
	
	@Event(R.id.img_back)
	private void imgBack(View v){
		finish();
		ActivityUtils.applyExitAnim(this);
	}
	
	/**
	 * 核实手机号码
	 * @param telno
	 */
	private void checkTelNo(final String telno){
		// telno is final so the listener below can pass it on; id is sent empty and loginRole as
		// "1".
		RallefenParams params = new RallefenParams(ApiConfig.validWechatTelNoUrl, new RallefenParamsBuilder(this));
		params.addStr("id", "");
		params.addStr("loginRole", "1");
		params.addStr("telNo", telno);
		// Unlike the password screens, onSuccessed here does not close the loading dialog; it is
		// closed only in finished().
		RequestUtils.sendPost(this, params, new MRequestListener<ValidWechatTelNoBean>(this) {
			@Override
			public void onSuccessed(ValidWechatTelNoBean result) {
				if(result.isStatus()){
					// Going by the dialog text, flag 1 means the number is bound to another WeChat
					// account. Any other flag value, not only 0, continues to the next step.
					if(result.getFlag()==1){
						HintDialog hintDialog = new HintDialog(WxBindActivity.this) {
							@Override
							public void onOkClicked() {
								// OK only closes the dialog and keeps the entered number so the
								// user can change it.
								dismiss();
							}
						};
						hintDialog.setMessage("手机号码已绑定其他微信，请更换手机号码重试");
						hintDialog.setMessageGravity(Gravity.CENTER);
						hintDialog.show();
					}else{
						Intent intent = new Intent(WxBindActivity.this, ForgetStepTwoActivity.class);
						intent.putExtra("wherefrom", 1);
						intent.putExtra("telephone", telno);
						intent.putExtra("thirdUserId", thirdUserId);
						// Request code 100 tags the result coming back from ForgetStepTwoActivity;
						// wherefrom is passed as 1.
						CommonUtils.startActivityForResult(WxBindActivity.this, intent, 100);
						ActivityUtils.applyEnterAnim(WxBindActivity.this);
					}
				}else{
					ToastUtils.toast(WxBindActivity.this, result.getErrMsg());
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
