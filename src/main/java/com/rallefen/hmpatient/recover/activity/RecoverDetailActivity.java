/*
 * Shows one appointment record in three tabs: basic information, medical materials and guidance.
 * onCreate reads guidRecId and the pay-success flag, then calls loadDetail. Its success callback
 * stores guidStatus, doctorId and serviceTypeId, decides whether the schedule-change tip and the
 * service explanation link appear, and builds the tabs from the response. Tapping the tip opens a
 * calendar dialog, and the chosen date goes to changeAppointmentTime, which reloads the detail on
 * success. close returns to the order list when the screen was reached from payment, and otherwise
 * just finishes.
 */
package com.rallefen.hmpatient.recover.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.activity.PermissionActivity;
import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.appointment.DataMainFragment;
import app.appointment.RecOrderDetailFragment;
import app.appointment.RecoGuidDetailFragment;
import app.recover.RecoCalendarDialog;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.recover.bean.RecoGuidDetailBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 康复详情
 */
@ContentView(R.layout.activity_recoverdetail)
public class RecoverDetailActivity extends PermissionActivity {
	@ViewInject(R.id.tablayout)
	private TabLayout tabLayout;
	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.layout_tip)
	private LinearLayout tipLayout;
	@ViewInject(R.id.tv_tip)
	private TextView tipView;
	@ViewInject(R.id.tv_update)
	private TextView updateView;
	@ViewInject(R.id.tv_save)
	private TextView saveView;

	// 记录id
	private String guidRecId;
	// 医生id
	private String doctorId;
	// 从支付页过来
	private boolean paySuccess;
	// 预约服务状态
	public int guidStatus;
	/**
	 * This is 0 until loadDetail succeeds. changeTime and toService both send this value, so using
	 * them before the detail arrives sends 0.
	 */
	public int serviceTypeId;
	// tab标题
	private List<String> tabTitles;
	// tab页面列表
	private List<? extends PermissionFragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("康复详情");
		guidRecId = getIntent().getStringExtra("guidRecId");
		// 从支付页过来
		paySuccess = getIntent().getBooleanExtra("PaySuccessActivity", false);
		// The header's save button is reused as the service explanation link. loadDetail hides it
		// again for free records.
		saveView.setText("服务说明");
		saveView.setVisibility(View.VISIBLE);
		loadDetail();
	}

	/**
	 * 设置tab
	 */
	private void setupTabs(final RecoGuidDetailBean t) {
		// Titles and fragments are parallel lists: position 0 is the order fragment, 1 the
		// materials fragment and 2 the guidance fragment. getCount reads tabTitles, so both lists
		// must keep the same length.
		tabTitles = Arrays.asList("基本信息", "病历资料", "康复指导");
		PermissionFragment order = RecOrderDetailFragment.newInstance(t);
		// The materials tab always passes "20" as the service type, whereas the data screen takes
		// the type from its call item.
		PermissionFragment data = DataMainFragment.newInstance(t.getRecoGuid().getGuidRecId(), "20", false);
		PermissionFragment guid = RecoGuidDetailFragment.newInstance(t.getRecoGuid());
		fragments = Arrays.asList(order, data, guid);
		// getItem hands back the instances already built in fragments rather than creating new
		// ones.
		FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int p) {
				return (Fragment) fragments.get(p);
			}

			@Override
			public int getCount() {
				return tabTitles.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return tabTitles.get(position);
			}
		};
		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(0);
		// Passing true makes the tabs rebuild when the adapter's content changes, taking their
		// labels from getPageTitle.
		tabLayout.setupWithViewPager(viewPager, true);
		// MODE_FIXED spreads the three tabs evenly across the full width.
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
	}

	/**
	 * 加载详情
	 */
	private void loadDetail() {
		RallefenParams params = new RallefenParams(ApiConfig.queryRecoGuidRecUrl, new RallefenParamsBuilder(this));
		params.addStr("id", HmApplication.getUserInfo().getMid());
		params.addStr("guidRecId", guidRecId);
		params.addStr("selectRegist", "1");
		RequestUtils.sendPost(RecoverDetailActivity.this, params, new MRequestListener<RecoGuidDetailBean>(RecoverDetailActivity.this) {

			@Override
			public void onSuccessed(RecoGuidDetailBean t) {
				if (t.isStatus()) {
					// 预约服务状态
					guidStatus = t.getRecoGuid().getGuidStatus();
					doctorId = t.getRecoGuid().getDoctorId();
					serviceTypeId = t.getRecoGuid().getInhosServicetypeId();
					// The tip is hidden first on every load, so a reload after a time change
					// clears it once the record no longer qualifies.
					tipLayout.setVisibility(View.GONE);
					// The tip shows only when isChange is 1 and the status is below 3. For
					// example, isChange 1 with status 2 shows it, and status 3 does not.
					if (t.getRecoGuid().getIsChange() == 1 && t.getRecoGuid().getGuidStatus() < 3) {
						tipLayout.setVisibility(View.VISIBLE);
						// 图文服务只能取消，其他服务可修改时间
						if (t.getRecoGuid().getInhosServicetypeId() == 1) {
							updateView.setVisibility(View.GONE);
							tipView.setText("医生排班时间有变更，您可以取消预约。");
							// A disabled layout does not fire its click handler, so for service
							// type 1 the calendar cannot be opened and only cancelling is offered.
							tipLayout.setEnabled(false);
						} else {
							updateView.setVisibility(View.VISIBLE);
							tipView.setText("医生排班时间有变更，您可以修改时间或取消预约。");
							tipLayout.setEnabled(true);
						}
					}
					// An appuserType of 0 marks a free record. It gets an icon to the right of the
					// title, and the explanation link is hidden.
					if (t.getRecoGuid().getAppuserType() == 0) {
						Drawable drawable = getResources().getDrawable(R.mipmap.icon_free);
						// setCompoundDrawables uses the bounds already on the drawable, so they
						// are set here to its minimum size.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						titleView.setCompoundDrawables(null, null, drawable, null);
						titleView.setCompoundDrawablePadding(10);
						// 免费服务没有服务说明
						saveView.setVisibility(View.GONE);
					}
					// The tabs are rebuilt on every successful load, including reloads after a
					// time change, which replaces the adapter with fresh fragments.
					setupTabs(t);
				} else {
					ToastUtils.toast(RecoverDetailActivity.this, t.getErrMsg());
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

	/**
	 * 调整预约时间
	 */
	@Event(R.id.layout_tip)
	private void changeTime(View v) {
		// The doctor id and service type come from the last loaded detail. The type is passed as a
		// string through "" + serviceTypeId, so 2 becomes "2".
		RecoCalendarDialog dialog = new RecoCalendarDialog(this, doctorId, "" + serviceTypeId, "") {

			@Override
			public void onDateChosen(String registerdate) {
				changeAppointmentTime(registerdate);
			}
		};
		dialog.setAutoSelect(true);
		dialog.show();
	}

	/**
	 * 修改预约时间
	 */
	private void changeAppointmentTime(String registerdate) {
		RallefenParams params = new RallefenParams(ApiConfig.updateAppuserTimeUrl, new RallefenParamsBuilder(this));
		params.addStr("mid", HmApplication.getUserInfo().getMid());
		params.addStr("recoGuid.guidRecId", guidRecId);
		params.addStr("recoGuid.appuserTime", registerdate);
		RequestUtils.sendPost(RecoverDetailActivity.this, params, new MRequestListener<ReturnBase>(RecoverDetailActivity.this) {

			@Override
			public void onSuccessed(ReturnBase t) {
				if (t.isStatus()) {
					ToastUtils.toast(RecoverDetailActivity.this, "修改成功");
					// Reloading refreshes the tip, the tabs and the stored fields from the server
					// after the new time has been saved.
					loadDetail();
				} else {
					ToastUtils.toast(RecoverDetailActivity.this, t.getErrMsg());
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

	@Event(R.id.img_back)
	private void imgBackClick(View v) {
		close();
	}

	public void close() {
		// When the screen was reached from payment, the order list is started with
		// FLAG_ACTIVITY_CLEAR_TOP instead of calling finish here. That flag finishes the
		// activities above an existing instance of the list, this one included, and the pay flag
		// is passed on.
		if (paySuccess) {
			// 重新开启一个MyRecOrderActivity
			Intent intent = new Intent(this, MyRecOrderActivity.class);
			intent.putExtra("PaySuccessActivity", paySuccess);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CommonUtils.startActivity(this, intent);
		} else {
			finish();
		}
		ActivityUtils.finishAnim(this);
	}

	@Override
	public void onBackPressed() {
		close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 100 with RESULT_OK reloads the detail; any other code or result is ignored.
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				loadDetail();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查看服务说明
	 */
	@Event(R.id.tv_save)
	private void toService(View v) {
		Intent subIntent = new Intent(this, RecoServiceExplainActivity.class);
		// The explanation screen chooses its title from this id, so ids 1 to 3 get a title and 0
		// gets a blank one.
		subIntent.putExtra("inhosServicetypeId", serviceTypeId);
		CommonUtils.startActivity(this, subIntent);
		ActivityUtils.startAnim(RecoverDetailActivity.this);
	}
}
