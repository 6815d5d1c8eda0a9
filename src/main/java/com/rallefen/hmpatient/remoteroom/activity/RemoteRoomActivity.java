/*
 * Shows the remote ward-round screen as a fixed tab strip over a ViewPager. The pager holds four
 * WardRoundListFragment pages, each created with a different filter argument: "" for the first
 * tab, then "2", "3" and "4". onCreate sets the title and then builds the pager. The adapter
 * serves pages from fragments and tab labels from titles at the same index. The back icon and the
 * system back key both end in exitPage.
 */
package com.rallefen.hmpatient.remoteroom.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.R;

import app.activity.PermissionActivity;
import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.inpatient.WardRoundListFragment;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 远程查房
 */

@ContentView(R.layout.activity_yccf)
public class RemoteRoomActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;

    /**
     * Filled once in setupViewPager; entry i must match entry i in titles, because the adapter
     * takes its page count from titles.
     */
    private List<? extends PermissionFragment> fragments;
    private List<String> titles = Arrays.asList("全部", "待付款", "待检查", "已完成");

    private void setupViewPager() {
        fragments = Arrays.asList(WardRoundListFragment.newInstance(""), WardRoundListFragment.newInstance("2"),
                WardRoundListFragment.newInstance("3"),WardRoundListFragment.newInstance("4"));
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return (Fragment) fragments.get(position);
            }

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        // ViewPager raises limits below 1 to 1, so the neighbouring page is still created ahead of
        // time.
        viewPager.setOffscreenPageLimit(0);
        // Passing true lets tab labels refresh from getPageTitle whenever the adapter's data
        // changes.
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Event(value = R.id.img_back)
    private void imgBackClick(View v){
        exitPage();
    }

    /**
     * Finishes first, then applies the exit transition from ActivityUtils.
     */
    public void exitPage() {
        finish();
        ActivityUtils.finishTransition(this);
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("远程查房");
        setupViewPager();
    }
}
