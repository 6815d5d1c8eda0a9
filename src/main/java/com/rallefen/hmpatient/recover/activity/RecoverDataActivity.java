/*
 * Shows the medical record materials for one call item. onCreate expects the item as a JSON string
 * in the "extra.dataitem" extra, parses it, and hosts a DataMainFragment built from the item's id
 * and service type. Without the extra it only shows an error toast and leaves the container empty.
 */
package com.rallefen.hmpatient.recover.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.JsonUtil;
import app.appointment.DataMainFragment;

import com.rallefen.hmpatient.R;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.jalrovik.sdk.sample.bean.VideoCallItem;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 康复病历资料
 */
@ContentView(R.layout.activity_recoverdata)
public class RecoverDataActivity extends PermissionActivity {

	@ViewInject(R.id.tv_title)
	private TextView titleView;
	private VideoCallItem callItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("病历资料");
		String itemStr = getIntent().getStringExtra("extra.dataitem");
		if (itemStr != null) {
			callItem = JsonUtil.fromJson2(itemStr, VideoCallItem.class);
			// The fragment can only be built after callItem is parsed, because the item's id and
			// service type are its arguments.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, DataMainFragment.newInstance(callItem.getId(), callItem.getServiceType(), false)).commit();
		} else {
			ToastUtils.toast(this, "参数有误请联系研发人员");
		}
	}

	@Event(R.id.img_back)
	private void imgBackClick(View v) {
		close();
	}

	/**
	 * 关闭页面
	 */
	public void close() {
		finish();
		ActivityUtils.finishAnim(this);
	}

	@Override
	public void onBackPressed() {
		close();
	}
}
