/*
 * Shows the explanation text for one service type. onCreate reads the type id from the launching
 * intent and picks a fixed title for ids 1 to 3, or a blank title for any other id, including the
 * default 0 when the extra is absent. loadExplain then posts that id to the server and renders the
 * returned HTML into the content view. The loading dialog appears when the request starts and is
 * dismissed when it finishes. The back key and the back icon both go through close, so the exit
 * animation runs either way.
 */
package com.rallefen.hmpatient.recover.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.recover.bean.RecoExplainBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 服务说明
 */
@ContentView(R.layout.activity_recoservice)
public class RecoServiceExplainActivity extends PermissionActivity {

	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.tv_content)
	private TextView contentView;

	// 类型id
	private int serviceTypeId;

	@Event(R.id.img_back)
	private void imgBackClick(View v) {
		close();
	}

	/**
	 * 关闭页面
	 */
	public void close() {
		finish();
		// Runs after finish so that the closing transition takes the place of the default one.
		ActivityUtils.finishAnim(this);
	}

	@Override
	public void onBackPressed() {
		// super is not called here, so close is the only thing that ends the screen on back.
		close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be read before loadExplain, which sends the same value. For example, an intent
		// carrying 2 selects the video title and requests the video description.
		serviceTypeId = getIntent().getIntExtra("inhosServicetypeId", 0);
		String title;
		switch (serviceTypeId) {
		case 1:
			title = "图文服务说明";
			break;
		case 2:
			title = "视频服务说明";
			break;
		case 3:
			title = "电话服务说明";
			break;
		default:
			title = "";
			break;
		}
		titleView.setText(title);
		loadExplain();
	}

	/**
	 * 加载服务说明详情
	 */
	private void loadExplain() {
		RallefenParams params = new RallefenParams(ApiConfig.queryRecoServiceDescUrl, new RallefenParamsBuilder(this));
		params.addStr("mid", HmApplication.getUserInfo().getMid());
		params.addStr("inhosServicetypeId", String.valueOf(serviceTypeId));
		RequestUtils.sendPost(this, params, new MRequestListener<RecoExplainBean>(this) {

			@Override
			public void onSuccessed(RecoExplainBean t) {
				if (t.isStatus()) {
					// Html.fromHtml turns the server's markup into styled text. A false status
					// leaves the content empty and shows the server's error message instead.
					contentView.setText(Html.fromHtml(t.getServiceDesc()));
				} else {
					ToastUtils.toast(RecoServiceExplainActivity.this, t.getErrMsg());
				}
			}

			@Override
			public void finished() {
				dismissLoadingDialog();
			}

			@Override
			public void onStart() {
				showLoading();
			}
		});
	}
}
