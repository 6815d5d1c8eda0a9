/*
 * Shows service packages in four swipeable tabs, each one a ServerPackUsageFragment built with a
 * status code string and titled from tabTitles in the same order. The right header button opens
 * ServerPackActivity to buy a package. The warning icon opens a BeCarefulDialog for patientId.
 */
package com.rallefen.hmpatient.ecg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.ecg.dialog.BeCarefulDialog;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.activity.PermissionActivity;
import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.api.ViewUtils;
import app.valberix.ServerPackUsageFragment;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_serverpackusage)
public class ServerPackUsageActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.btn_tl)
    private Button btnBuy;
    @ViewInject(R.id.iv_becareful)
    private ImageView ivBeCareful;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;

    /**
     * The order must match the pages list, and getCount uses this list's size, so both lists need
     * four entries in matching order.
     */
    private List<String> tabTitles = Arrays.asList("全部", "待付款", "使用中", "已过期");
    private List<? extends PermissionFragment> pages;

    /**
     * Public and not assigned in this class; becareful passes its current value, null unless set
     * from outside, to the dialog.
     */
    public String patientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("服务包");
        ViewUtils.setRightButton(this, btnBuy, "购买服务包");
        ivBeCareful.setVisibility(View.VISIBLE);
        setupViewPager();
    }

    @Event(R.id.img_back)
    private void back(View v) {
        finish();
        ActivityUtils.animExit(this);
    }

    @Event(R.id.btn_tl)
    private void buy(View v) {
        CommonUtils.startActivity(this, new Intent(this, ServerPackActivity.class));
        ActivityUtils.animEnter(this);
    }

    private void setupViewPager() {
        // The fragment at index i pairs with tabTitles at index i; the four status strings are
        // passed through unchanged.
        pages = Arrays.asList(
                ServerPackUsageFragment.withStatus("99"),
                ServerPackUsageFragment.withStatus("-1"),
                ServerPackUsageFragment.withStatus("1"),
                ServerPackUsageFragment.withStatus("3")
        );
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance; FragmentPagerAdapter calls getItem only when no
                // fragment is already attached for that position.
                return pages.get(position);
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
        viewPager.setOffscreenPageLimit(0);
        // With autoRefresh set to true, the tabs are rebuilt from getPageTitle whenever the
        // adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
        // MODE_FIXED makes the four tabs share the full width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.animExit(this);
    }

    @Event(R.id.iv_becareful)
    private void becareful(View v) {
        BeCarefulDialog dialog = new BeCarefulDialog(this);
        dialog.showRefundWarning(patientId);
        dialog.show();
    }
}
