/*
 * Loads the hospital list for the current user and shows it in a ListView through
 * DirectListAdapter. onCreate attaches the adapter before loadDirectList posts the user's mid. The
 * success callback then only has to give the adapter new beans and notify it. An empty orgs list
 * shows the no-data view instead.
 */
package com.rallefen.hmpatient.lanvatec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import lanvatec.adapter.DirectListAdapter;
import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.lanvatec.bean.HosDirectResultBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_direct_list)
public class DirectListActivity extends PermissionActivity {

	@ViewInject(R.id.lv_direct)
	private ListView listView;
	@ViewInject(R.id.include_nodata)
	private View emptyView;
	@ViewInject(R.id.tv_title)
	private TextView titleView;

	/**
	 * Created and attached in onCreate; its beans are replaced on each successful, non-empty load.
	 */
	private DirectListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleView.setText("医院直通车");

		adapter = new DirectListAdapter(this);
		listView.setAdapter(adapter);

		loadDirectList();
	}

	private void loadDirectList() {
		RallefenParams params = new RallefenParams(ApiConfig.queryJzYyListUrl,
				new RallefenParamsBuilder(this));
		params.addStr("mid", HmApplication.getUserInfo().getMid());
		RequestUtils.sendPost(this, params,
				new MRequestListener<HosDirectResultBean>(this) {
					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public void onSuccessed(HosDirectResultBean result) {
						if (result.isStatus()) {
							// When the list is empty the adapter is left untouched and only the
							// placeholder becomes visible; a non-empty list hides the placeholder
							// again.
							if (result.getOrgs().isEmpty()) {
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
								adapter.setBeans(result.getOrgs());
								adapter.notifyDataSetChanged();
							}
						} else {
							// A false status keeps whatever is already shown and toasts the
							// server's errMsg.
							ToastUtils.toast(DirectListActivity.this,
									result.getErrMsg());
						}
					}

					@Override
					public void finished() {
						dismissLoadingDialog();
					}
				});
	}
	
	/**
	 * The back button and the back key both finish the screen with the same exit animation.
	 */
	@Event(R.id.ll_back)
	private void imgBackClick(View view) {
		finish();
		ActivityUtils.exitAnimation(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		ActivityUtils.exitAnimation(this);
	}
}
