/*
 * Shows one hospital's detail page from a HosDirectBean passed in the "hosDirectBean" intent
 * extra. onCreate fills the text views from that bean, then loadDetail posts the current user's
 * mid and the hospital's orgId to fetch the banner pictures. The click handlers reuse the same
 * bean: the call item dials its telNo once permission is granted, the online item looks up a
 * customer-service account for the orgId before opening a chat, and the patient button opens
 * ReportQueryActivity for that orgId. Each request shows the loading dialog in onStart and
 * dismisses it in finished.
 */
package com.rallefen.hmpatient.lanvatec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.PhoneCallUtil;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.activity.ChatActivity;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.lanvatec.bean.CustomerBean;
import com.rallefen.hmpatient.lanvatec.bean.CustomerResultBean;
import com.rallefen.hmpatient.lanvatec.bean.HosDirectBean;
import com.rallefen.hmpatient.lanvatec.bean.HosDirectDetailResultBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_direct_detail)
public class DirectDetailActivity extends PermissionActivity {

	@ViewInject(R.id.tv_title)
	private TextView title;
	@ViewInject(R.id.convenientBanner)
	private ConvenientBanner banner;
	@ViewInject(R.id.tv_hos_name)
	private TextView hosName;
	@ViewInject(R.id.tv_hos_level)
	private TextView hosLevel;
	@ViewInject(R.id.tv_hos_location)
	private TextView hosLocation;
	@ViewInject(R.id.tv_hos_des)
	private TextView hosDescription;

	/**
	 * Used by every BannerHolder to draw its page; it is created in onCreate before loadDetail, so
	 * it exists before any page is bound.
	 */
	private ImageLodUtil imageLoader;
	// 定义图片资源
	private List<Integer> bannerImages = new ArrayList<Integer>();
	/**
	 * Hospital chosen by the caller; the requests and click handlers read its orgId or telNo from
	 * here.
	 */
	private HosDirectBean hosDirectBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hosDirectBean = (HosDirectBean) getIntent().getSerializableExtra(
				"hosDirectBean");
		// The name, level, description and address come only from this extra; the detail request
		// fills just the banner.
		if (hosDirectBean != null) {
			title.setText(hosDirectBean.getOrgName());
			hosName.setText(hosDirectBean.getOrgName());
			hosLevel.setText(hosDirectBean.getHosLeveStr());
			hosDescription.setText(hosDirectBean.getOrgDesc());
			hosLocation.setText("地址：" + hosDirectBean.getOrgArea());
		}
		imageLoader = new ImageLodUtil(this, 3);

		LogUtil.i("OrgId:" + hosDirectBean.getOrgId());

		// Runs after hosDirectBean is read, because the request needs its orgId.
		loadDetail();
	}

	/**
	 * Calls finish() and then plays the exit animation; both the back button and the back key end
	 * the screen through here.
	 */
	private void exitWithTransition() {
		finish();
		ActivityUtils.exitAnimation(this);
	}

	private void loadDetail() {
		RallefenParams params = new RallefenParams(ApiConfig.queryOrgHomepageUrl,
				new RallefenParamsBuilder(this));
		params.addStr("mid", HmApplication.getUserInfo().getMid());
		params.addStr("orgId", hosDirectBean.getOrgId());
		RequestUtils.sendPost(this, params,
				new MRequestListener<HosDirectDetailResultBean>(this) {
					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public void onSuccessed(HosDirectDetailResultBean result) {
						// On a false status the banner is left unchanged and the server's errMsg
						// is shown as a toast.
						if (result.isStatus()) {
							bannerImages = result.getFileInfo();
							banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
							// Each page is bound by a new BannerHolder; the two drawables are the
							// indicator dots, and the indicator is centred horizontally.
							banner.setPages(
									new CBViewHolderCreator<BannerHolder>() {
										@Override
										public BannerHolder createHolder() {
											return new BannerHolder();
										}
									}, bannerImages)
									.setPageIndicator(new int[] {
											R.drawable.bg_gray_dot,
											R.drawable.bg_red_dot })
									.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
						} else {
							ToastUtils.toast(DirectDetailActivity.this,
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
	 * Asks the server for the customer-service account of orgId. An empty userAccount means no one
	 * is online, so the user is told to phone instead. Otherwise ChatActivity is started with that
	 * account, its fileId and nickName, the constant 2, and paramValue.
	 */
	private void startOnlineChat(final String orgId) {
		RallefenParams params = new RallefenParams(
				ApiConfig.queryCustomerInfoUrl, new RallefenParamsBuilder(
						this));
		params.addStr("mid", HmApplication.getUserInfo().getMid());
		params.addStr("orgId", orgId);
		RequestUtils.sendPost(this, params,
				new MRequestListener<CustomerResultBean>(this) {
					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public void finished() {
						dismissLoadingDialog();
					}

					@Override
					public void onSuccessed(
							final CustomerResultBean result) {
						if (result.isStatus()) {
							CustomerBean bean = result.getUserInfo();
							if (TextUtils.isEmpty(bean.getUserAccount())) {
								ToastUtils.toast(DirectDetailActivity.this, "暂无在线客服，您可拨打电话联系");
								return;
							} else {
								ChatActivity.startChat(
										DirectDetailActivity.this,
										bean.getUserAccount(),
										bean.getFileId(), bean.getNickName(),
										2, bean.getParamValue());
							}
						} else {
							ToastUtils.toast(
									DirectDetailActivity.this,
									result.getErrMsg());
						}
					}
				});
	}

	/**
	 * 图片加载类
	 */
	public class BannerHolder implements Holder<Integer> {
		/**
		 * Set by createView and reused by updateUI, so each holder drives the single ImageView it
		 * created.
		 */
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			return imageView;
		}

		@Override
		public void updateUI(Context context, int position, Integer data) {
			// The Integer page value is passed to the loader in its decimal string form; FIT_XY
			// stretches the picture to fill the page.
			imageLoader.loadFullImage(imageView, Integer.toString(data));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}

	}

	@Event(R.id.ll_back)
	private void onClickBack(View view) {
		exitWithTransition();
	}

	@Event(R.id.ll_directcall_item)
	private void llDirectCallItemClick(View view) {
		// The phone call is placed only in onGranted, after the permission request succeeds.
		requestPermission(new PermissionCallback() {
			@Override
			public void onGranted() {
				PhoneCallUtil.callPhone(DirectDetailActivity.this,
						hosDirectBean.getTelNo(), null);
			}
		}, 1010);
	}

	@Event(R.id.ll_directonline)
	private void llDirectOnlineClick(View view) {
		startOnlineChat(hosDirectBean.getOrgId());
	}

	@Event(R.id.ll_location)
	private void llLocationClick(View view) {

	}

	@Event(R.id.tv_selectpatient)
	private void toSelectPatient(View view) {
		// Hands the hospital's orgId to ReportQueryActivity under the "orgId" key, then plays the
		// enter animation.
		Intent intent = new Intent(this, ReportQueryActivity.class);
		intent.putExtra("orgId", hosDirectBean.getOrgId());
		CommonUtils.startActivity(this, intent);
		ActivityUtils.enterAnimation(this);
	}

	@Override
	public void onBackPressed() {
		exitWithTransition();
	}
}
