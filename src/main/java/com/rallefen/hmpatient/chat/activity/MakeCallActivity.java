/*
 * Joins a video-conference room whose number and password come in the intent. It checks the
 * inputs, logs the current user into NemoSDK with an external account, places the call once login
 * succeeds, and hands over to XyCallActivity. Each failure path shows a message and closes the
 * activity.
 */
package com.rallefen.hmpatient.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.activity.PermissionActivity;
import app.videocall.CallLauncher;

import com.valvirex.sdk.otf.ConnectNemoCallback;
import com.valvirex.sdk.otf.LoginResponseData;
import com.valvirex.sdk.otf.MakeCallResponse;
import com.valvirex.sdk.otf.NemoSDK;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.jalrovik.sdk.sample.XyCallActivity;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

@ContentView(R.layout.activity_makecall)
public class MakeCallActivity extends PermissionActivity {
	private String roomPwd;
	private String roomNumber;

	/**
	 * Called only from the login success callback.
	 */
	private void makeCall() {
		NemoSDK.getInstance().makeCall(roomNumber, roomPwd, new MakeCallResponse() {
			@Override
			public void onCallSuccess() {
				LogUtil.i( "onCallSuccess");
				// Reuses the launching intent with its room extras, only retargeted, so
				// XyCallActivity gets the same data.
				Intent intent = getIntent();
				intent.setClass(MakeCallActivity.this, XyCallActivity.class);
				startActivity(intent);
				finish();
			}

			@Override
			public void onCallFail(final String errorCode, final String message) {
				LogUtil.i( "onCallFail");
				// Posts the toast and finish to the main thread through RxJava.
				Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
					@Override
					public void accept(Integer o) throws Exception {
						Toast.makeText(MakeCallActivity.this, "Error Code: " + errorCode + ", msg: " + message, Toast.LENGTH_SHORT).show();
						finish();
					}
				});


			}
		});
			NemoSDK.getInstance().getRecordingUri(getIntent().getStringExtra("extra.room.number"));

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLoading();
		roomNumber = getIntent().getStringExtra("extra.room.number");
		roomPwd = getIntent().getStringExtra("extra.room.pwd");

		// The display name is stripped of symbols, and the account id is the user id with a fixed
		// suffix.
		String memName = CallLauncher.stripSymbols(HmApplication.getUserInfo().getMemName());
		String userId = HmApplication.getUserInfo().getUserId() + "android";
		// Any missing room or user value ends the activity before any SDK call.
		if (TextUtils.isEmpty(roomNumber) || TextUtils.isEmpty(roomPwd) || TextUtils.isEmpty(memName) || TextUtils.isEmpty(userId)) {
			ToastUtils.toast(this, "参数有误请核查");
			finish();
			return;
		}

		NemoSDK.getInstance().loginExternalAccount(memName, userId, new ConnectNemoCallback() {
			@Override
			public void onSuccess(LoginResponseData loginResponseData, boolean b) {
				LogUtil.i( "onSuccess");
				makeCall();
			}

			@Override
			public void onFailed(String errorCode) {
				LogUtil.i( "onFailed");
				// The toast and finish run on the UI thread here as well.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MakeCallActivity.this, "视频服务器连接失败，请重试,errorCode:" + errorCode, Toast.LENGTH_SHORT).show();
						finish();
					}
				});

			}

			@Override
			public void onNetworkTopologyDetectionFinished(LoginResponseData loginResponseData) {
				LogUtil.i( "onNetworkTopologyDetectionFinished");
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with showLoading in onCreate so the dialog does not outlive the activity.
		dismissLoadingDialog();
	}
}
