/*
 * Loads one record by the id passed in extra.bultRecId and fills the patient header, status label,
 * detail tabs and bill button from the response. onCreate reads the extras and starts a visible
 * load. onRestart reloads silently, so the screen refreshes after returning from another activity
 * such as the bill screen. Each successful load overwrites detailBean and the public fields
 * bultStatusId, billId and repContent, so they hold the latest server values.
 */
package com.rallefen.hmpatient.btype.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.BillDetailActivity;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.btype.bean.QueryRemoteBUltraBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.activity.PermissionActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import btype.ui.DetailPagerAdapter;

/**
 * B超详情
 */
@ContentView(R.layout.activity_btype_detail)
public class BTypeDetailActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.iv_head_pat)
    public RImageView headImage;
    @ViewInject(R.id.tv_pat_name)
    public TextView patientName;
    @ViewInject(R.id.tv_pat_sex)
    public TextView sexView;
    @ViewInject(R.id.tv_pat_age)
    public TextView ageView;
    @ViewInject(R.id.tv_state)
    public TextView statusView;
    @ViewInject(R.id.tv_save)
    private TextView saveView;

    /**
     * Starts as the extra.state value, 2 when that extra is absent, and is replaced by the
     * server's status id after each successful load.
     */
    public int bultStatusId;
    public String billId;
    public String repContent;
    private String bultRecId;

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    private DetailPagerAdapter pagerAdapter;
    private ImageLodUtil imageLoader;
    private QueryRemoteBUltraBean.BultraBean detailBean;

    /**
     * Posts the current user's mid and the record id. When silent is true the loading dialog is
     * not shown, but finished dismisses it in both cases. On a false status the error text is
     * toasted and all fields keep their previous values.
     */
    public void loadDetail(String bultRecId, final boolean silent) {
        RallefenParams params = new RallefenParams(ApiConfig.queryRemoteBUltraUrl, new RallefenParamsBuilder(this));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("bultRecId", bultRecId);
        RequestUtils.sendPost(this, params, new MRequestListener<QueryRemoteBUltraBean>(this) {

            @Override
            public void finished() {
                BTypeDetailActivity.this.dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                if (!silent) {
                    BTypeDetailActivity.this.showLoading();
                }
            }

            @Override
            public void onSuccessed(QueryRemoteBUltraBean bean) {
                if (bean.isStatus()) {
                    detailBean = bean.getBultra();
                    bultStatusId = detailBean.getBultStatusId();
                    // A new adapter is built on each success, so a reload replaces the detail
                    // pages instead of updating them.
                    pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager(), bultRecId, detailBean);
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    billId = detailBean.getBillId();
                    repContent = detailBean.getRepContent();
                    patientName.setText(detailBean.getMemberName());
                    sexView.setText(detailBean.getSex());
                    ageView.setText(detailBean.getAgeStr());
                    statusView.setText(detailBean.getBultStatusName());
                    imageLoader.loadUserThumbImage(headImage, detailBean.getFileId());
                    //设置状态颜色
                    switch (detailBean.getBultStatusId()) {
                        case 2:
                        case 3:
                            statusView.setTextColor(getResources().getColor(R.color.t30));
                            break;
                        case 4:
                        case 5:
                            statusView.setTextColor(getResources().getColor(R.color.t20));
                            break;
                        default:
                            break;
                    }
                    // The bill button is shown first and then hidden when the payment status is 6
                    // or 1. For example, a payment status of 3 leaves it visible.
                    saveView.setVisibility(View.VISIBLE);
                    if (detailBean.getPayStatusId() == 6 || detailBean.getPayStatusId() == 1) {
                        saveView.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.toast(BTypeDetailActivity.this, bean.getErrMsg());
                }
            }
        });
    }

    @Event(R.id.img_back)
    private void back(View view) {
        finish();//关闭自身
        ActivityUtils.finishTransition(this);
    }

    @Event(R.id.tv_save)
    private void toBill(View v) {
        Intent intent = new Intent(this, BillDetailActivity.class);
        intent.putExtra("extra.billId", detailBean.getBillId());
        intent.putExtra("extra.relationId", bultRecId);
        CommonUtils.startActivity(this, intent);
        ActivityUtils.startTransition(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();//关闭自身
        ActivityUtils.finishTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("检查详情");
        saveView.setText("费用账单");
        // Created before loadDetail because the success callback loads the head image with it.
        imageLoader = new ImageLodUtil(this, 9);
        bultRecId = getIntent().getStringExtra("extra.bultRecId");
        bultStatusId = getIntent().getIntExtra("extra.state", 2);
        loadDetail(bultRecId, false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadDetail(bultRecId, true);
    }
}
