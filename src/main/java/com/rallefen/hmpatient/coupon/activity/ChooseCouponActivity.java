/*
 * Lets the user pick one coupon and returns that choice to the caller. onCreate reads amount,
 * sendScriptId and serviceTypeId from the intent and sets the confirm label. It then builds two
 * ChooseCouponFragment pages that share those values and shows them under the tabs 可使用优惠券 and
 * 不可使用优惠券. The page listener keeps currentPage in step with the pager and shows the confirm button
 * only on the first page. Confirming there returns RESULT_OK with the page's whole coupon list and
 * its first checked coupon.
 */
package com.rallefen.hmpatient.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.coupon.bean.CouponBean;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.coupon.ui.ChooseCouponFragment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择优惠券
 */
@ContentView(R.layout.activity_choosecoupon)
public class ChooseCouponActivity extends PermissionActivity {
    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.tv_save)
    private TextView saveView;

    @ViewInject(R.id.btn_tl)
    public Button confirmButton;

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;

    public FragmentPagerAdapter pagerAdapter;

    /**
     * Position in couponPages matches position in tabTitles. getCount uses tabTitles.size(), so
     * both lists must keep the same length.
     */
    private List<? extends ChooseCouponFragment> couponPages;
    public List<String> tabTitles = Arrays.asList("可使用优惠券", "不可使用优惠券");

    private String amount;

    private String sendScriptId;

    private String serviceTypeId;

    /**
     * Stays 0 until the user changes page, because onPageSelected is not called for the page shown
     * first.
     */
    private int currentPage = 0;

    private void setupViewPager() {
        // The fragments get the intent values once, at creation, so this must run after onCreate
        // has read the three extras. Page 0 is created with flag 1 and page 1 with flag 0.
        couponPages = Arrays.asList(ChooseCouponFragment.create(1, amount, sendScriptId, serviceTypeId),
                ChooseCouponFragment.create(0, amount, sendScriptId, serviceTypeId));
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        // The tab labels come from getPageTitle, so they follow tabTitles in order.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.i("onPageSelected:" + position);
                currentPage = position;
                // The confirm button is visible only on the first page. This matches clickOk,
                // which acts only when currentPage is 0.
                if (position == 0) {
                    confirmButton.setVisibility(View.VISIBLE);
                } else {
                    confirmButton.setVisibility(View.GONE);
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

    @Event(R.id.btn_tl)
    private void clickOk(View view) {
        if (currentPage == 0) {
            ChooseCouponFragment fragment = couponPages.get(0);
            List<CouponBean> list = fragment.getCoupons();
            CouponBean b = null;
            // Takes the first checked coupon. If none is checked, or the list is null or empty,
            // "data" is sent as null.
            if (list != null && !list.isEmpty()) {
                for (CouponBean couponBean : list) {
                    if (couponBean.isChecked()) {
                        b = couponBean;
                        break;
                    }
                }
            }
            Intent intent = new Intent();
            // The cast needs the list's runtime class to be Serializable, as ArrayList is. A null
            // list passes the cast and is stored as null.
            intent.putExtra("list", (Serializable) list);
            intent.putExtra("data", b);
            setResult(RESULT_OK, intent);
            finish();
            ActivityUtils.finishAnim(this);
        }

    }

    /**
     * 使用规则
     */
    @Event(R.id.tv_stv)
    private void useRule(View view) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("extra.title", "优惠券使用说明");
        intent.putExtra("extra.url", ApiConfig.returnCouponRulesUrl + "?typeId=5");
        CommonUtils.startActivity(this, intent);
        ActivityUtils.startAnim(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("使用优惠券");

        saveView.setVisibility(View.VISIBLE);
        saveView.setText("使用规则");

        // A missing extra gives null, which is passed unchanged to both fragments.
        amount = getIntent().getStringExtra("amount");
        sendScriptId = getIntent().getStringExtra("sendScriptId");
        serviceTypeId = getIntent().getStringExtra("serviceTypeId");

        // Both labels lead to the same clickOk. Only the text depends on whether a non-empty
        // sendScriptId was passed in.
        if (!MyTextUtils.isEmpty(sendScriptId)) {
            confirmButton.setText("确定");
        } else {
            confirmButton.setText("不使用优惠券");
        }

        setupViewPager();
    }
}
