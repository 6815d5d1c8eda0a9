/*
 * Shows the user's coupons in three tabs, 未使用, 已使用 and 已失效, each a CouponListFragment built from
 * its tab index. The more button opens a popup with links to the main screen and the rules page.
 * On the 已失效 tab it also offers a delete entry, which can put the current page into edit mode. In
 * edit mode a bottom bar offers select-all, cancel and delete. Delete asks for confirmation, then
 * posts the chosen coupons to the server. The popup, the page listener, cancel and the delete
 * callback all share the editMode flag.
 */
package com.rallefen.hmpatient.coupon.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.coupon.bean.CouponBean;
import com.rallefen.hmpatient.main.activity.MainActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.coupon.ui.CouponListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 优惠券列表
 */
@ContentView(R.layout.activity_couponlist)
public class CouponListActivity extends PermissionActivity {
	@ViewInject(R.id.tv_title)
	private TextView titleView;

	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;

	@ViewInject(R.id.tablayout)
	private TabLayout tabLayout;

	/**
	 * Position n holds CouponListFragment.create(n) and lines up with tabTitles.
	 */
	private List<? extends CouponListFragment> couponPages;
	private List<String> tabTitles = Arrays.asList("未使用", "已使用", "已失效");

	@ViewInject(R.id.tv_more)
	private ImageView moreButton;
	/**
	 * A new window is built on each more() call. dismissPopup checks for null, so it also works
	 * before the first popup exists.
	 */
	private PopupWindow popupWindow;

	@ViewInject(R.id.layout_bottom)
	private LinearLayout bottomLayout;

	@ViewInject(R.id.ck_all)
	public CheckBox selectAllBox;

	/**
	 * Set only by the popup's delete entry when the page has selectable coupons. Cleared by cancel
	 * and by a successful delete.
	 */
	private boolean editMode;

	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void setupViewPager() {
		couponPages = Arrays.asList(
				CouponListFragment.create(0),
				CouponListFragment.create(1),
				CouponListFragment.create(2));
		FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return couponPages.get(position);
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

		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The bottom bar shows only when the pager lands on page 2 while edit mode is on;
				// the editable state is then applied to the current page again. On any other page
				// the bar is hidden, but editMode keeps its value.
				if (position == 2 && editMode) {
					couponPages.get(viewPager.getCurrentItem()).setEditable(editMode);
					bottomLayout.setVisibility(View.VISIBLE);
				} else {
					bottomLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Event(R.id.tv_back)
	private void back(View view) {
		finish();
		ActivityUtils.finishAnim(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		ActivityUtils.finishAnim(this);
	}

	@Event(R.id.tv_can)
	private void canel(View view) {
		editMode = false;
		// Only the current page leaves edit mode and gets pull-to-refresh back.
		CouponListFragment fragment = couponPages.get(viewPager.getCurrentItem());
		fragment.setEditable(editMode);
		fragment.setRefreshEnabled(true);
		bottomLayout.setVisibility(View.GONE);
	}

	@Event(R.id.ck_all)
	private void chooseAll(View view) {
		// The current page gets setCheckedAll(1) when the box is checked and setCheckedAll(2) when
		// it is not.
		if (selectAllBox.isChecked()) {
			couponPages.get(viewPager.getCurrentItem()).setCheckedAll(1);
		} else {
			couponPages.get(viewPager.getCurrentItem()).setCheckedAll(2);
		}
	}

	@Event(R.id.tv_delete)
	private void delete(View view) {
		List<CouponBean> beans = couponPages.get(viewPager.getCurrentItem()).getSelected();
		List<CouponBean> list = new ArrayList<>();
		// With select-all checked, the whole list is taken. Otherwise only checked items are kept.
		// For example, with three coupons, one checked and the box clear, list has size 1.
		if (selectAllBox.isChecked()) {
			list = beans;
		} else {
			for (int i = 0; i < beans.size(); i++) {
				if (beans.get(i).isChecked()) {
					list.add(beans.get(i));
				}
			}
		}
		LogUtil.i("=========" + list.size() + "=======" + beans.size());
		// Nothing is selected: show a toast and open no dialog.
		if (list.isEmpty()) {
			ToastUtils.toast(this, "请选择优惠券");
			return;
		}
		// A final reference so the anonymous dialog can capture the selection.
		final List<CouponBean> selected = list;
		HintDialog2 dialog2 = new HintDialog2(this) {

			@Override
			public void onCancelClicked() {
				dismiss();
			}

			@Override
			public void onOkClicked() {
				// The request is sent only on OK, and the dialog is dismissed on either button.
				deleteCoupons(selected);
				dismiss();
			}
		};

		dialog2.setMessage("确认删除选项？");
		dialog2.show();
	}

	private void deleteCoupons(final List<CouponBean> list) {
		RallefenParams params = new RallefenParams(ApiConfig.deleteCouponUrl, new RallefenParamsBuilder(CouponListActivity.this));
		params.addStr("mid", HmApplication
				.getUserInfo()
				.getMid());
		// Each key uses the coupon's index in the list, and only checked coupons are sent. If
		// items 0 and 2 of three are checked, the keys are coupons[0] and coupons[2].
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isChecked()) {
				params.addStr("coupons[" + i + "]", list.get(i).getSendScriptId());
			}
		}
		RequestUtils.sendPost(CouponListActivity.this, params, new MRequestListener<ReturnBase>(CouponListActivity.this) {

			@Override
			public void onSuccessed(ReturnBase bean) {
				// On success, edit mode ends and the page reloads. On failure the server's message
				// is shown and edit mode stays on.
				if (bean.isStatus()) {
					editMode = false;
					bottomLayout.setVisibility(View.GONE);
					CouponListFragment fragment = couponPages.get(viewPager.getCurrentItem());
					fragment.setEditable(editMode);
					fragment.setRefreshEnabled(true);
					fragment.refresh();
				} else {
					ToastUtils.toast(CouponListActivity.this, bean.getErrMsg());
				}
			}

			@Override
			public void finished() {
			}
		});
	}

	/**
	 * 查看更多
	 */
	@Event(R.id.tv_more)
	private void more(View view) {
		View v = getLayoutInflater().inflate(R.layout.view_popwindow, null);
		TextView tv_main = (TextView) v.findViewById(R.id.tv_main);
		TextView tv_rule = (TextView) v.findViewById(R.id.tv_rule);
		TextView tv_delete = (TextView) v.findViewById(R.id.tv_delete);
		View v_bottom = v.findViewById(R.id.line_bottom);
		// 证明不是“已失效”页面，不显示删除
		if (viewPager.getCurrentItem() != 2) {
			tv_delete.setVisibility(View.GONE);
			v_bottom.setVisibility(View.GONE);
		}

		tv_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
				Intent intent = new Intent(CouponListActivity.this, MainActivity.class);
				CommonUtils.startActivity(CouponListActivity.this, intent);
				ActivityUtils.startAnim(CouponListActivity.this);
			}
		});
		tv_rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
				Intent intent = new Intent(CouponListActivity.this, WebBrowserActivity.class);
				intent.putExtra("extra.title", "优惠券使用说明");
				intent.putExtra("extra.url", ApiConfig.returnCouponRulesUrl + "?typeId=5");
				CommonUtils.startActivity(CouponListActivity.this, intent);
				ActivityUtils.startAnim(CouponListActivity.this);
			}
		});
		tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CouponListFragment fragment = couponPages.get(viewPager.getCurrentItem());
				// The page is made editable either way. editMode, the bottom bar and the refresh
				// lock change only if getSelected returns a non-empty list.
				fragment.setEditable(true);
				if (!fragment.getSelected().isEmpty()) {
					editMode = true;
					bottomLayout.setVisibility(View.VISIBLE);
					fragment.setRefreshEnabled(false);
				}
				dismissPopup();
			}
		});
		// The popup takes the size of its inflated content.
		popupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);// 要为popuWindow设置一个背景才有效
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		// The popup is anchored below the more button.
		popupWindow.showAsDropDown(findViewById(R.id.tv_more));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("我的优惠券");

		moreButton.setVisibility(View.VISIBLE);
		// Runs after the title and more button are set, so the pages and tabs exist before the
		// user can open the popup.
		setupViewPager();
	}

}
