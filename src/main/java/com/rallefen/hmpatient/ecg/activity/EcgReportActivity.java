/*
 * Shows ECG reports in two tabs backed by EcgReportFragment and lets the user narrow them through
 * EcgFilterActivity. The chosen member and date item are kept in family and searchItem and passed
 * to the filter screen as its starting state. They are replaced from the filter screen's result,
 * after which the selected tab's fragment receives them through updateFilter.
 */
package com.rallefen.hmpatient.ecg.activity;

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
import app.valberix.EcgReportFragment;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.ecg.bean.SearchItem;
import com.rallefen.hmpatient.family.bean.FamilyBean.FamiliesBean;
import com.rallefen.xutils.otherutils.CommonUtils;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ecg_report)
public class EcgReportActivity extends PermissionActivity {
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;
    @ViewInject(R.id.imgbtn_titlebar_right)
    private Button titleRightButton;
    /**
     * Current filter values, each null when that part is unset. They travel to and from
     * EcgFilterActivity under the serchDate and serchDocs keys.
     */
    public SearchItem searchItem;
    public FamiliesBean family;

    @Event(value = R.id.imgbtn_titlebar_right)
    private void imgbtnTitlebarRight(View view) {
        Intent intent = new Intent(this, EcgFilterActivity.class);
        intent.putExtra("serchDocs", family);
        intent.putExtra("serchDate", searchItem);
        // Request code 888 links this launch to the check in onActivityResult.
        CommonUtils.startActivityForResult(this, intent, 888);
        ActivityUtils.enterAnimation(EcgReportActivity.this);
    }

    /**
     * Titles and fragments are matched by position: tab 0 uses newInstance("2") and tab 1 uses
     * newInstance("1"). getCount comes from the titles, so both lists must keep the same length
     * and order.
     */
    private List<String> tabTitles = Arrays.asList("已评估", "待评估");
    private List<? extends PermissionFragment> fragments;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result from the filter screen changes the filter; backing out of it
        // leaves the filter as it was.
        if (requestCode == 888) {
            if (resultCode == RESULT_OK) {
                family = (FamiliesBean) data.getSerializableExtra("serchDocs");
                searchItem = (SearchItem) data.getSerializableExtra("serchDate");
                // The title button turns b30 while any filter is set, and back to t10 when both
                // values are null.
                if (family == null && searchItem == null) {
                    titleRightButton.setTextColor(getResources().getColor(R.color.t10));
                } else {
                    titleRightButton.setTextColor(getResources().getColor(R.color.b30));
                }
                // instantiateItem returns the fragment already attached for the selected tab, or
                // creates it. finishUpdate commits any pending fragment transaction, so the
                // fragment is in place before updateFilter is called.
                EcgReportFragment fragment = (EcgReportFragment) viewPager.getAdapter().instantiateItem(viewPager, tabLayout.getSelectedTabPosition());
                viewPager.getAdapter().finishUpdate(viewPager);
                fragment.updateFilter(family, searchItem);
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityUtils.exitAnimation(EcgReportActivity.this);
    }

    @Event(value = R.id.img_back)
    private void back(View view) {
        finish();
        ActivityUtils.exitAnimation(EcgReportActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("心电报告");
        titleRightButton.setVisibility(View.VISIBLE);
        titleRightButton.setTextColor(getResources().getColor(R.color.t10));
        fragments = Arrays.asList(EcgReportFragment.newInstance("2"), EcgReportFragment.newInstance("1"));
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count keeps both fragments alive while off-screen.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
