/*
 * Shows a swipeable gallery of family members above three record tabs: blood sugar, blood pressure
 * and blood oxygen. onCreate reads the "pid" and "type" extras, sets up the gallery and requests
 * the member list. The pager is built only after a successful, non-empty reply, and it is seeded
 * with the chosen pid. When the centred gallery item changes, its pid is pushed into all three
 * fragments held in pages. The order of pages, tabTitles and the casts in that listener must stay
 * in step.
 */
package com.rallefen.hmpatient.family.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import app.activity.PermissionActivity;
import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.StatusBarUtils;
import app.base.LazyLoadFragment;

import adapter2.FamilyGalleryAdapter;

import patientdata.BloodOxygenListFragment;
import patientdata.BloodPressureListFragment;
import patientdata.BloodSugarPatientDataFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 检测记录
 *
 */
@ContentView(R.layout.activity_testrecords)
public class TestRecordsActivity extends PermissionActivity {
    @ViewInject(R.id.tv_title)
    private TextView titleView;

    /**
     * Zero-based tab to open, taken from the "type" extra. For example, "2" becomes 1, the blood
     * pressure tab. It stays 0 when the extra is empty, and a non-numeric extra makes parseInt
     * throw.
     */
    private int initialTab;

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    /**
     * Holds fresh fragments at first; instantiateItem then overwrites each slot with the instance
     * actually attached, so the gallery listener talks to the live fragments.
     */
    private List<? extends PermissionFragment> pages;

    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;
    /**
     * Its size drives both getCount and the offscreen page limit, so every tab is counted once
     * here.
     */
    private List<String> tabTitles = Arrays.asList("血糖", "血压", "血氧");

    @ViewInject(R.id.include_nodata)
    private LinearLayout noDataLayout;
    @ViewInject(R.id.gallery)
    private DiscreteScrollView galleryView;
    /**
     * Passed to the gallery adapter at construction and filled only by loadFamilies, which
     * notifies the adapter after adding.
     */
    private List<FamilyBean.FamiliesBean> families = new ArrayList<>();
    //初始绑定的家庭成员ID
    private String initialPid;
    //viewpager显示哪一个家庭成员的数据
    private int currentPosition;
    private FamilyGalleryAdapter adapter;

    @Event({R.id.rl_back})
    private void back(View view) {
        // The exit animation is applied after finish; onBackPressed repeats the same pair so both
        // exits look alike.
        finish();
        ActivityUtils.applyExitAnimation(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.applyExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setLightStatusBar(this);
        titleView.setText("检测记录");
        initialPid = getIntent().getStringExtra("pid");
        String type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type)) {
            // The subtraction turns the one-based type into a pager index.
            initialTab = Integer.parseInt(type) - 1;
        }
        // The pager is not created here; it waits for the member list, because the fragments need
        // a pid.
        setupGallery();
    }

    /**
     * Fragments
     */
    private void setupViewPager() {

        // This order must match tabTitles and the casts in the gallery listener. By now
        // initialPid holds either the extra or the first member's pid.
        pages = Arrays.asList(new LazyLoadFragment[]{
                BloodSugarPatientDataFragment.Factory.newInstance(initialPid),
                BloodPressureListFragment.Factory.newInstance(initialPid),
                BloodOxygenListFragment.Factory.newInstance(initialPid)});

        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return (Fragment) pages.get(position);
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation, super may return a fragment the manager already holds instead
                // of the one from getItem. Storing it back keeps pages pointing at what is on
                // screen.
                Object item = super.instantiateItem(container, position);
                ((List<Object>) (List<?>) pages).set(position, item);
                return item;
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
        // A limit of 3 keeps all three pages alive, so updatePid reaches fragments that are not
        // visible.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        viewPager.setCurrentItem(initialTab);

        //联动tabLayout
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * DiscreteScrollView
     */
    private void setupGallery() {
        // The no-data view stays hidden unless the reply has no members.
        this.noDataLayout.setVisibility(View.GONE);
        galleryView = (DiscreteScrollView) findViewById(R.id.gallery);
        adapter = new FamilyGalleryAdapter(this, families);
        galleryView.setAdapter(adapter);
        galleryView.setOverScrollEnabled(true);
        galleryView.setSlideOnFling(true);
        galleryView.setSlideOnFlingThreshold(1500);
        // The centred card is scaled up to 1.05 and its neighbours down to 0.8, pivoting at the
        // bottom centre.
        galleryView.setItemTransformer(
                new ScaleTransformer.Builder()
                        .setMaxScale(1.05f)
                        .setMinScale(0.8f)
                        .setPivotX(Pivot.X.CENTER)
                        .setPivotY(Pivot.Y.BOTTOM)
                        .build()
        );
        galleryView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>(

        ) {
            @Override
            public void onCurrentItemChanged(RecyclerView.ViewHolder currentItem, int adapterPosition) {
                // adapterPosition indexes families, the same list the adapter shows.
                String pid = families.get(adapterPosition).getPid();
                // These indices must follow the order of pages and tabTitles. Every tab's
                // fragment gets the new pid.
                BloodSugarPatientDataFragment fragment = (BloodSugarPatientDataFragment) pages.get(0);
                fragment.updatePid(pid);
                BloodPressureListFragment bp = (BloodPressureListFragment) pages.get(1);
                bp.updatePid(pid);
                BloodOxygenListFragment bo = (BloodOxygenListFragment) pages.get(2);
                bo.updatePid(pid);
            }
        });
        loadFamilies();
    }

    /**
     * 获取家庭成员列表
     */
    private void loadFamilies() {
        RallefenParams params = new RallefenParams(ApiConfig.queryMemFamilyListUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("hasRecord", "2");
        // onStart shows the loading dialog; finished and onSuccessed both dismiss it.
        RequestUtils.sendPost(this, params, new MRequestListener<FamilyBean>(this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(FamilyBean objBean) {
                dismissLoadingDialog();

                if (objBean.isStatus()) {
                    // With no members, the no-data view is shown and setupViewPager is never
                    // called, so no tabs appear.
                    if (objBean.getFamilies() == null || objBean.getFamilies().isEmpty()) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        families.addAll(objBean.getFamilies());
                        adapter.notifyDataSetChanged();
                        if (families != null && families.size() > 0) {
                            //先按照传递进来的pid初始化
                            if (!TextUtils.isEmpty(initialPid)) {
                                // The loop does not break, so the last matching member wins. If
                                // nothing matches, currentPosition keeps its earlier value, and
                                // initialPid keeps the extra even though no gallery card shows it.
                                for (int i = 0; i < families.size(); i++) {
                                    if (initialPid.equals(families.get(i).getPid())) {
                                        currentPosition = i;
                                    }
                                }
                            } else {
                                //如果传递进来的pid是空：启用默认显示的pid
                                currentPosition = 0;
                                // String.valueOf turns a null pid into the text "null" rather than
                                // leaving it null.
                                initialPid = String.valueOf(families.get(0).getPid());
                            }
                            // The gallery is moved to the chosen member before the pager is built
                            // with initialPid, so both start on the same person.
                            galleryView.scrollToPosition(currentPosition);
                            setupViewPager();
                        }
                    }
                } else {
                    // A false status shows the server's error message, and neither the gallery nor
                    // the pager is filled.
                    ToastUtils.toast(TestRecordsActivity.this, objBean.getErrMsg());
                }
            }

            @Override
            public void onStart() {
                showLoading();
            }
        });
    }
}
