/*
 * Shows the remote-consultation case list as four tabs over a ViewPager, each tab a
 * ConsultationListFragment built with a different filter argument. onCreate sets the header text
 * and then calls initViewPager, which creates the fragments and binds the adapter and the
 * TabLayout. The back arrow and the system back key both go through exitActivity, so both close
 * the screen with the same exit transition.
 */
package com.rallefen.hmpatient.consultation.activity;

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

import app.activity.PermissionActivity;
import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.fragment.ConsultationListFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 远程会诊案例界面
 */

@ContentView(R.layout.activity_my_order)
public class ConsulationListActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView title;

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;
    /**
     * Filled in initViewPager, and its order must match titles, because getItem and getPageTitle
     * use the same position to index both lists.
     */
    private List<? extends PermissionFragment> fragments;
    private List<String> titles = Arrays.asList("全部", "待安排", "待付款", "待会诊");

    private void initViewPager() {
        // Arguments pair with titles by index: position 1 gets "1", position 2 gets "2", position
        // 3 gets "3".
        fragments = Arrays.asList(ConsultationListFragment.newInstance(""),
                ConsultationListFragment.newInstance("1"),
                ConsultationListFragment.newInstance("2"),
                ConsultationListFragment.newInstance("3")
        );

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return (Fragment) fragments.get(position);
            }

            @Override
            public int getCount() {
                // The count comes from titles, so fragments must have at least as many entries or
                // getItem throws for the extra positions.
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        // ViewPager raises any limit below 1 to 1, so the neighbouring pages are still created and
        // kept alive.
        viewPager.setOffscreenPageLimit(0);
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Event(R.id.img_back)
    private void imgBackClick(View view) {
        exitActivity();
    }

    public void exitActivity() {
        finish();
        ActivityUtils.finishTransition(this);
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("远程会诊");
        initViewPager();
    }

}
