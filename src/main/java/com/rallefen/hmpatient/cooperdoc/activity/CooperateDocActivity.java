/*
 * Shows a screen titled 合作医生 whose body is a SearchDocFragment placed into the layout_content
 * container. The back button and the system back key both finish the activity and then play the
 * exit animation from ActivityUtils.
 */
package com.rallefen.hmpatient.cooperdoc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallefen.hmpatient.R;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import searchdoc.SearchDocFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 合作医生
 */
@ContentView(R.layout.activity_cooperdoc)
public class CooperateDocActivity extends PermissionActivity {

	@ViewInject(R.id.tv_title)
	private TextView titleView;

	private SearchDocFragment contentFragment;

	@Event(R.id.tv_back)
	private void back(View view) {
		finish();
		ActivityUtils.finishAnim(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		ActivityUtils.finishAnim(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// titleView must already be injected when super.onCreate returns, because it is used right
		// after that call.
		titleView.setText("合作医生");
		contentFragment = new SearchDocFragment();
		// replace swaps out any fragment already in layout_content, and commit only schedules the
		// transaction, so the fragment is attached after onCreate returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, contentFragment).commit();

	}
}
