/*
 * Clinic order list with five tabs, each a ClinicListFragment built with a different pair of
 * filter arguments, and a bottom button that opens a call dialog once a permission is granted. The
 * pager is built afresh in each onStart. A result with request code 100 and RESULT_OK refreshes
 * the fragment on the current page. Back either finishes or opens the main screen, depending on
 * the extras this screen was started with.
 */
package com.rallefen.hmpatient.clinic.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.activity.PermissionActivity;
import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.api.ViewUtils;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dialog.RegCallDialog;
import com.rallefen.hmpatient.main.activity.MainActivity;
import com.rallefen.xutils.otherutils.CommonUtils;

import clinic.fragment.ClinicListFragment;

import java.util.Arrays;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 远程门诊列表
 */
@ContentView(R.layout.activity_my_order)
public class ClinicListActivity extends PermissionActivity {
	@ViewInject(R.id.tv_title) private TextView titleView;
	@ViewInject(R.id.tablayout) private TabLayout tabLayout;
	@ViewInject(R.id.viewpager) private ViewPager viewPager;
	@ViewInject(R.id.view_bottom) private View bottomView;
	@ViewInject(R.id.btn_tl) private Button actionButton;
	private String para, coupon;
	private boolean paySuccess;
	private int currentPage;
	private List<? extends PermissionFragment> fragments;
	private List<String> tabTitles = Arrays.asList("全部","待就诊","待评价","已评价","已取消");
	
	@Event(value = R.id.img_back)
	private void imgBackClick(View view) {
		goBack();
	}
	@Event(value = R.id.btn_tl)
	private void toCall(View view) {
		// The dialog is built only inside onGranted; 1010 is the request code handed to
		// requestPermission, and the dialog cannot be dismissed by cancel.
		requestPermission(new PermissionCallback() {
			@Override
			public void onGranted() {
				Dialog dialog = new RegCallDialog(ClinicListActivity.this);
				dialog.setCancelable(false);
				dialog.show();
			}
		},1010);
	}
	@Override
	public void onBackPressed() {
		goBack();
	}
	public void goBack() {
		// Example: started with "para" or "comCoupon" and no payment flag, back just finishes;
		// started with neither, or after a payment, it opens MainActivity, naming this screen in
		// the intent unless paySuccess is set.
		if((coupon != null || para != null) && !paySuccess){
			finish();
		}else{
			Intent intent = new Intent(ClinicListActivity.this,MainActivity.class);
			if(!paySuccess) intent.putExtra("MyOrderActivity", "ClinicListActivity");
			CommonUtils.startActivity(ClinicListActivity.this, intent);
		}
		ActivityUtils.exitTransition(ClinicListActivity.this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The page shown is taken from the pager, whose adapter hands back the attached fragment.
		// The cast holds because every page is a ClinicListFragment.
		ClinicListFragment fragment = (ClinicListFragment)viewPager.getAdapter()
				.instantiateItem(viewPager, viewPager.getCurrentItem());
		// instantiateItem may begin a fragment transaction in the adapter, and finishUpdate
		// commits it, closing the call the pager would normally bracket itself.
		viewPager.getAdapter().finishUpdate(viewPager);
		// The fragment lookup above runs for every result; only request 100 with RESULT_OK leads
		// to a refresh.
		if (requestCode == 100 && resultCode == RESULT_OK)
			fragment.refresh();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("远程门诊");
		coupon = getIntent().getStringExtra("comCoupon");
		para = getIntent().getStringExtra("para");
		paySuccess = getIntent().getBooleanExtra("ClinicPaySuccessActivity", false);
		bottomView.setVisibility(View.VISIBLE);
		ViewUtils.setButtonText(ClinicListActivity.this,
				actionButton, "点击拨打00000申请远程门诊");
		currentPage = 0;
	}
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.i("onStart");
		// Running in every onStart means each return to this screen creates new fragments and a
		// new adapter and adds one more page listener.
		initViewPager();
	}
	private void initViewPager() {
		// The five argument pairs line up by index with tabTitles, whose size is what getCount
		// returns.
		fragments = Arrays.asList(ClinicListFragment.newInstance("",""),
				ClinicListFragment.newInstance("1",""),
				ClinicListFragment.newInstance("","0"),
				ClinicListFragment.newInstance("","1"),
				ClinicListFragment.newInstance("5","")
		);
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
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
		tabLayout.setupWithViewPager(viewPager,true);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override public void onPageScrollStateChanged(int arg0) {}
			@Override public void onPageSelected(int position) {
				// Only records the selected tab; onActivityResult reads the pager's current item
				// directly instead.
				currentPage = position;
			}
		});
	}
}
