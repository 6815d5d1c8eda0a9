/*
 * Shows one remote consultation: patient avatar, name, sex and age, a coloured status label, and a
 * tabbed pager of details. onCreate reads the record id and a starting status from the Intent,
 * then loadDetail posts to the consultation-info endpoint. On success the callback rebuilds the
 * pager adapter and fills the patient header from the returned item. onRestart repeats the request
 * as a refresh, so returning to the activity reloads the data without showing the loading dialog.
 */
package com.rallefen.hmpatient.consultation.activity;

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
import com.rallefen.hmpatient.consultation.bean.ConsulationDetailBean;
import com.rallefen.hmpatient.consultation.bean.ConsulationDetailItem;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.adapter.ConsultDetailPagerAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.StatusBarUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_consulatitondetail)
public class ConsultationDetailActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;

    private ImageLodUtil imageLoader;

    @ViewInject(R.id.iv_head_pat)
    private RImageView headImage;

    private ConsultDetailPagerAdapter pagerAdapter;

    /**
     * Set once in onCreate from the Intent, and the success callback passes this field, not
     * loadDetail's parameter, to the pager adapter.
     */
    private String conRecId;

    @ViewInject(R.id.tv_pat_name)
    private TextView patientNameView;

    @ViewInject(R.id.tv_pat_sex)
    private TextView patientSexView;

    @ViewInject(R.id.tv_pat_age)
    private TextView patientAgeView;

    @ViewInject(R.id.tv_state)
    private TextView statusView;

    /**
     * Starts as the Intent extra (0 if absent) and is replaced by the server value on every
     * successful load.
     */
    public int conStatusId;

    @Event(R.id.img_back)
    private void back(View view) {
        finish();
        ActivityUtils.finishTransition(this);
    }

    /**
     * When isRefresh is true the loading dialog is not shown at start, and finished dismisses it
     * in either case.
     */
    public void loadDetail(String conRecId, final boolean isRefresh) {
        RallefenParams params = new RallefenParams(ApiConfig.selectConInfoUrl, new RallefenParamsBuilder(this));
        // docId comes from the logged-in user's info, so getUserInfo must return a user when this
        // runs.
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        params.addStr("conRecId", conRecId);
        params.addStr("serviceTypeId", "2");
        RequestUtils.sendPost(this, params, new MRequestListener<ConsulationDetailBean>(this) {

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                if (!isRefresh) {
                    showLoading();
                }
            }

            @Override
            public void onSuccessed(ConsulationDetailBean bean) {
                if (bean.isStatus()) {
                    ConsulationDetailItem detailItem = bean.getConBeanxqinfo();
                    conStatusId = detailItem.getConStatusId();
                    // A new adapter is built on every successful load and replaces the earlier
                    // one, so the tabs reflect the latest detailItem.
                    pagerAdapter = new ConsultDetailPagerAdapter(getSupportFragmentManager(),
                            ConsultationDetailActivity.this.conRecId, detailItem);
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    //设置患者信息
                    imageLoader.loadUserThumbImage(headImage, detailItem.getHzfileId());
                    patientNameView.setText(detailItem.getMemberName());
                    patientSexView.setText(detailItem.getSexName());
                    patientAgeView.setText(detailItem.getAgeStr());
                    statusView.setText(detailItem.getConStatusName());
                    // Status ids 1 to 3 get the red-white background, 5 and 6 get the gray-white
                    // one, and any other id, for example 4 or 0, gets the third style.
                    if (detailItem.getConStatusId() == 1 || detailItem.getConStatusId() == 2 || detailItem.getConStatusId() == 3) {
                        statusView.setBackgroundResource(R.drawable.bg_redwhite_shape);
                    } else if (detailItem.getConStatusId() == 5 || detailItem.getConStatusId() == 6) {
                        statusView.setBackgroundResource(R.drawable.bg_graywhite_shape);
                    } else {
                        statusView.setBackgroundResource(R.drawable.bg_otherwhite_shape);
                    }

                } else {
                    // When status is false, only the error message is shown, and the pager and
                    // header keep whatever an earlier load set.
                    ToastUtils.toast(ConsultationDetailActivity.this, bean.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish and the exit transition run here, matching the
        // back arrow's handler.
        super.onBackPressed();
        finish();
        ActivityUtils.finishTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.adjustStatusBar(this);
        titleView.setText("远程会诊");
        conStatusId = getIntent().getIntExtra("extra.conStatusId", 0);
        conRecId = getIntent().getStringExtra("extra.conrecid");
        imageLoader = new ImageLodUtil(this,9);
        LogUtil.i("==============" + conRecId);
        loadDetail(conRecId, false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Passing true reloads without the dialog each time the activity comes back from the
        // stopped state.
        loadDetail(conRecId, true);
    }

}
