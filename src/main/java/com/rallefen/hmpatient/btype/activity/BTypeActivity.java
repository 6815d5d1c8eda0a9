/*
 * Builds a four-page ViewPager of BTypeListFragment pages, each created for one status string, and
 * links it to a TabLayout whose tab labels come from tabTitles by the same index. onCreate sets
 * the header title and then builds the tabs. The back icon and the system back key both go through
 * goBack, which finishes the activity and applies the finish transition.
 */
package com.rallefen.hmpatient.btype.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.R;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.activity.PermissionActivity;
import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.btype.BTypeListFragment;

/**
 * B超申请列表
 */
@ContentView(R.layout.activity_ycbc)
public class BTypeActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;

    private List<? extends PermissionFragment> tabFragments;
    /**
     * Labels are matched to tabFragments by position, so both lists must keep the same length and
     * order; getCount reads this list's size, so an extra title would make getItem read past the
     * end of tabFragments.
     */
    private List<String> tabTitles = Arrays.asList("全部", "待付款", "待检查", "已完成");

    private void initTabs() {
        //tab
        tabFragments = Arrays.asList(
                BTypeListFragment.forStatus(""),
                BTypeListFragment.forStatus("2"),
                BTypeListFragment.forStatus("3"),
                BTypeListFragment.forStatus("4")
        );
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabFragments.get(position);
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
        // Passing true keeps the tab labels refreshed from the adapter's page titles if its data
        // changes; MODE_FIXED then spreads the four tabs across the full width without scrolling.
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Event(R.id.img_back)
    private void imgBackClick(View view) {
        goBack();
    }

    public void goBack() {
        finish();//关闭自身
        ActivityUtils.finishTransition(this);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("远程B超");
        initTabs();
    }
}
