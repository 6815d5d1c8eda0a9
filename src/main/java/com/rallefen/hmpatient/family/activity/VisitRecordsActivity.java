/*
 * Shows hospitalization records for the signed-in user's family members, one member at a time.
 * onCreate styles the status bar, sets the title and calls initGallery, which builds the member
 * gallery and then starts loadFamilies. A successful load appends the members to the list the
 * gallery shares, takes the first member's pid and only then calls setupViewPager to create the
 * single records page. Picking another gallery card does not create a new page: it overwrites the
 * existing fragment's patientId and calls refresh2. Gallery selection therefore depends on
 * setupViewPager having already filled fragments.
 */
package com.rallefen.hmpatient.family.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.GalleryRecyclerView;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.StatusBarUtils;
import patientdata.VisitRecordListFragment;

import adapter2.FamilyGalleryAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 就诊记录
 */

@ContentView(R.layout.activity_visitrecords)
public class VisitRecordsActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    /**
     * Stays null until the first successful load with members, because setupViewPager is the only
     * place that assigns it.
     */
    private List<? extends VisitRecordListFragment> fragments;
    /**
     * The page count and the offscreen limit both come from this one-entry list, so fragments must
     * hold at least as many entries as it does.
     */
    private List<String> tabTitles = Arrays.asList("住院服务");


    @ViewInject(R.id.gallery)
    private GalleryRecyclerView gallery;
    private FamilyGalleryAdapter galleryAdapter;
    /**
     * This same list instance is handed to the gallery adapter, so adding to it and notifying is
     * enough to update the gallery.
     */
    private List<FamilyBean.FamiliesBean> families = new ArrayList<>();
    /**
     * Holds the pid of the first loaded member, which is the patient the records page opens with.
     */
    private String currentPid;
    @ViewInject(R.id.include_nodata)
    private LinearLayout emptyView;

    private void setupViewPager() {
        fragments = Arrays.asList(
                VisitRecordListFragment.create(currentPid, "7")
        );
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // With one title, only index 0 of fragments is ever requested.
                return tabTitles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Making the limit equal to the page count keeps every page alive instead of letting the
        // pager destroy and rebuild it.
        viewPager.setOffscreenPageLimit(tabTitles.size());

    }

    private void initGallery() {

        // The empty view stays hidden until a successful load returns no members.
        emptyView.setVisibility(View.GONE);
        gallery = (GalleryRecyclerView) findViewById(R.id.gallery);
        gallery.setCanAlpha(true);
        gallery.setCanScale(true);
        gallery.setBaseScale(0.3f);
        gallery.setBaseAlpha(0.5f);
        // The adapter gets the shared families list rather than a copy.
        galleryAdapter = new FamilyGalleryAdapter(this,families);
        gallery.setAdapter(galleryAdapter);

        gallery.setOnViewSelectedListener(new GalleryRecyclerView.OnViewSelectedListener() {
            // The id received here is used as an index into families, and the shown page is then
            // reloaded for that member. For example, selecting card 1 of pids [12, 30] sets
            // patientId to "30".
            @Override
            public void onSelected(View view, int id) {
                ((VisitRecordListFragment)fragments.get(0)).patientId = ""+families.get(id).getPid();
                ((VisitRecordListFragment)fragments.get(0)).refresh2();
            }
        });
        loadFamilies();
    }
    private void loadFamilies() {

        // The request is sent with the user's mid and hasRecord set to "1".
        RallefenParams params = new RallefenParams(ApiConfig.queryMemFamilyListUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("hasRecord","1");
        RequestUtils.sendPost(this, params, new MRequestListener<FamilyBean>(this) {

            @Override
            public void finished() {
                // The loading dialog opened in onStart is closed here and again at the top of
                // onSuccessed.
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(FamilyBean result) {
                dismissLoadingDialog();
                    // Three outcomes are handled. A failed status shows the server's message, a
                    // successful but null or empty list shows the empty view, and anything else
                    // fills the gallery and builds the page.
                    if (result.isStatus()) {
                        if (result.getFamilies()!=null&&!result.getFamilies().isEmpty()){
                                // addAll appends rather than replaces, which is acceptable here
                                // because only initGallery calls loadFamilies, once per creation.
                                families.addAll(result.getFamilies());
                                galleryAdapter.notifyDataSetChanged();
                                if (families!=null&&families.size()>0){
                                    // The first member becomes the initial patient: with members
                                    // whose pids are 12 and 30, the page is created for "12".
                                    currentPid=String.valueOf(families.get(0).getPid());
                                    /*设置viewPager*/
                                    setupViewPager();
                                 }
                        }else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.toast(VisitRecordsActivity.this, result.getErrMsg());
                    }

            }
        });

    }


    @Event(R.id.rl_back)
    private void back(View view) {
        // The back button and the system back key share the same close-with-exit-animation
        // behaviour.
        finish();
        ActivityUtils.exitAnimation(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.exitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.initColor(this);

        StatusBarUtils.initTextMode(this);

        titleView.setText("住院记录");

        /*加载家庭成员*/
        initGallery();

    }
}
