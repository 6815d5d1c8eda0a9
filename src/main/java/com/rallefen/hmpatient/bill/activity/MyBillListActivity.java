/*
 * Shows the user's bills in three swipeable tabs, all, awaiting payment and paid, backed by
 * BillPagerAdapter. setupTabs runs once in onCreate, after the views are injected, and links the
 * tab strip to the pager. Both exits end with the shared exit animation.
 */
package com.rallefen.hmpatient.bill.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.R;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.bill.BillPagerAdapter;

import java.util.Arrays;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mybillist)
public class MyBillListActivity extends PermissionActivity
{
	@ViewInject(R.id.tv_title)
	private TextView titleText;
	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.tablayout)
	private TabLayout tabLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		titleText.setText("我的账单");
		
		// 初始化标签
		setupTabs();
	}

	/**
	 * 初始化标签
	 */
	private void setupTabs()
	{
		viewPager.setAdapter(new BillPagerAdapter(getSupportFragmentManager(), Arrays.asList("全部", "待付款", "已付款")));
		// TabLayout builds its tabs from the adapter's page titles, so the adapter must be set
		// before this call.
		tabLayout.setupWithViewPager(viewPager);
	}	
	
	@Event(R.id.tv_left)
	private void back(View v)
	{
		finish();
		ActivityUtils.exitAnimation(this);
	}
	
	@Override
	public void onBackPressed() {
		// Runs the default back handling first, then finishes and plays the exit animation.
		super.onBackPressed();
		finish();
		ActivityUtils.exitAnimation(this);
	}
}
