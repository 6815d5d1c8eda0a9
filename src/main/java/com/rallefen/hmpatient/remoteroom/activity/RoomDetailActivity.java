/*
 * Shows one ward-round record, whose id comes in through the "extra.wrRecId" intent extra.
 * loadWardRound posts that id, together with the logged-in member's id, to the ward-round query
 * endpoint. On a successful response it rebuilds the tab pager from the returned record and fills
 * the patient header: photo, name, sex, age, status text and colour. Otherwise it toasts the
 * server's error message. The first load shows a loading dialog, while the reload in onRestart
 * runs silently. orderId and wrStatusId are public and hold values from the latest successful
 * load.
 */
package com.rallefen.hmpatient.remoteroom.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.remoteroom.bean.QueryWardRoundBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.inpatient.adapter.RoomPagerAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 检查详情
 */

@ContentView(R.layout.activity_remote_room_detail)
public class RoomDetailActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    private RoomPagerAdapter pagerAdapter;
    /**
     * Read once in onCreate and reused by every reload.
     */
    private String wrRecId; // 查房记录id

    // 头部
    private ImageLodUtil imageLoader;
    @ViewInject(R.id.iv_head_pat)
    public RImageView headImage;
    @ViewInject(R.id.tv_pat_name)
    public TextView patientName;
    @ViewInject(R.id.tv_pat_sex)
    public TextView patientSex;
    @ViewInject(R.id.tv_pat_age)
    public TextView patientAge;
    @ViewInject(R.id.tv_state)
    public TextView statusView; // 查房状态
    public String orderId;
    /**
     * Starts as the "extra.state" extra, with 2 as the default, and is replaced by the status of
     * each successful load.
     */
    public int wrStatusId;

    @Event(value = R.id.img_back)
    private void back(View v) {
        finish();
        ActivityUtils.finishTransition(this);
    }

    // 加载远程查房详情
    public void loadWardRound(final String wrRecId,final  boolean silentRefresh) {
        RallefenParams params = new RallefenParams(ApiConfig.queryWardRoundUrl, new RallefenParamsBuilder(this));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("wrRecId", wrRecId);
        RequestUtils.sendPost(this, params, new MRequestListener<QueryWardRoundBean>(this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                // silentRefresh only suppresses the dialog here; finished dismisses it in either
                // case.
                if(!silentRefresh){
                    showLoading();
                }
            }

            @Override
            public void onSuccessed(QueryWardRoundBean data) {
                // A false status means the server rejected the query, so only its error message is
                // shown and the current screen content stays as it was.
                if (data.isStatus()) {
                    QueryWardRoundBean.WardRoundBean wardRound = data.getWardRound();
                    wrStatusId = wardRound.getWrStatusId();
                    // viewpager
                    pagerAdapter = new RoomPagerAdapter(getSupportFragmentManager(), wrRecId, wardRound);
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);

                    // 头部
                    orderId = wardRound.getOrderId();
                    patientName.setText(wardRound.getMemberName());
                    patientSex.setText(wardRound.getSex());
                    patientAge.setText(wardRound.getAgeStr());
                    statusView.setText(wardRound.getWrStatusName());
                    imageLoader.loadUserThumbImage(headImage, wardRound.getFileId());

                    // Statuses 2 and 3 use colour t30, and 4 and 5 use t20. Any other status keeps
                    // whatever text colour the view already had, from the layout or an earlier
                    // load.
                    switch (wardRound.getWrStatusId()) {
                        case 2:
                        case 3:
                            statusView.setTextColor(getResources().getColor(R.color.t30));
                            break;
                        case 4:
                        case 5:
                            statusView.setTextColor(getResources().getColor(R.color.t20));
                            break;
                    }
                } else ToastUtils.toast(RoomDetailActivity.this, data.getErrMsg());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, followed by finish and the same exit transition as the
        // back icon.
        super.onBackPressed();
        finish();
        ActivityUtils.finishTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("检查详情");
        imageLoader = new ImageLodUtil(this, 9);
        wrRecId = getIntent().getStringExtra("extra.wrRecId");
        wrStatusId = getIntent().getIntExtra("extra.state", 2);
        loadWardRound(wrRecId,false);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads with silentRefresh true, so returning from another screen refreshes the record
        // without a loading dialog.
        loadWardRound(wrRecId,true);
    }


}
