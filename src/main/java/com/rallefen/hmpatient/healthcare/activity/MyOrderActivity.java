/*
 * Shows the user's home-appointment orders as four swipeable tabs, each a MyOrderListFragment
 * created with a status code. Both back routes start MainActivity with a marker extra instead of
 * only finishing.
 */
package com.rallefen.hmpatient.healthcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.activity.MainActivity;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.api.ActivityUtils;
import app.activity.PermissionActivity;
import app.activity.PermissionFragment;
import app.orders.MyOrderListFragment;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:上门预约列表<br>
 */
@ContentView(R.layout.activity_my_order)
public class MyOrderActivity extends PermissionActivity {

  @ViewInject(R.id.tv_title)
  private TextView titleView;

  @ViewInject(R.id.viewpager)
  private ViewPager viewPager;

  @ViewInject(R.id.tablayout)
  private TabLayout tabLayout;

  private List<? extends PermissionFragment> fragments;
  /**
   * Tab titles, matched by position with the fragments built in setupTabs.
   */
  private List<String> pageTitles = Arrays.asList("全部", "待审核", "待付款", "待评价");

  private void setupTabs() {
    // The status codes -1, 0, 1 and 4 are paired by index with pageTitles. getCount reads
    // pageTitles, so both lists must keep the same length and order, or getItem will index past
    // the fragments.
    fragments = Arrays
        .asList(MyOrderListFragment.newInstance("-1"), MyOrderListFragment.newInstance("0"),
            MyOrderListFragment.newInstance("1"), MyOrderListFragment.newInstance("4"));
    viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        return fragments.get(position);
      }

      @Override
      public int getCount() {
        return pageTitles.size();
      }

      @Override
      public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
      }
    });
    viewPager.setOffscreenPageLimit(0);
    // Tabs take their text from getPageTitle, so they follow pageTitles.
    tabLayout.setupWithViewPager(viewPager, true);
    tabLayout.setTabMode(TabLayout.MODE_FIXED);
  }

  @Event(R.id.img_back)
  private void imgBackClick(View view) {
    returnToMain();
  }

  /**
   * Opens MainActivity with an extra named MyOrderActivity whose value is the same text, then
   * plays the close animation; this activity is not finished here.
   */
  public void returnToMain() {
    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra("MyOrderActivity", "MyOrderActivity");
    CommonUtils.startActivity(this, intent);
    ActivityUtils.closeAnim(this);
  }

  @Override
  public void onBackPressed() {
    returnToMain();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    titleView.setText("上门预约");
    setupTabs();
  }
}
