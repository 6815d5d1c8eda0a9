/*
 * Screen that shows the value passed in the "code" Intent extra under a fixed title. The back
 * arrow and the system back key both close it through goBack with the shared exit transition.
 */
package com.rallefen.hmpatient.clinic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;

import com.rallefen.hmpatient.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 就诊码
 */
@ContentView(R.layout.activity_cliniccode)
public class ClinicCodeActivity extends PermissionActivity {
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.tv_code_cc)
	private TextView codeView;
	private String code;
	@Event(value = R.id.img_back)
	private void imgBackClick(View view) {
		goBack();
	}
	public void goBack() {
		finish();
		ActivityUtils.exitTransition(ClinicCodeActivity.this);
	}
	@Override
	public void onBackPressed() {
		goBack();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("就诊码");
		
		// A missing extra gives null here, which leaves the code view empty.
		code = getIntent().getStringExtra("code");
		codeView.setText(code);
	}
}
