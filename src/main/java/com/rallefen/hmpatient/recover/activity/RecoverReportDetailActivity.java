/*
 * Shows one rehabilitation registration. onCreate reads registId and an optional flag from the
 * Intent, builds two tabs keyed by that id, then posts a detail query whose success callback fills
 * the header views and stores the result in recoRegist. The more button opens an update or delete
 * dialog only once recoRegist is set. Update launches an edit screen with request code 200, and
 * its OK result reloads the details. Delete posts a removal and then returns to the list. Every
 * back path goes through goBack, which reopens the list screen when flag was supplied.
 */
package com.rallefen.hmpatient.recover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.FloatDragView;
import com.rallefen.hmpatient.recover.bean.RecoDetailBean;
import com.rallefen.hmpatient.recover.bean.RecoRegists;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.base.LazyLoadFragment;
import app.activity.PermissionActivity;
import app.recover.RecoverUpdateDialog;
import app.appointment.DataMainFragment;
import app.appointment.RecoverRecordFragment;
import app.api.ActivityUtils;
import app.api.ApiConfig;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *康复登记详情界面
 **/
@ContentView(R.layout.activity_reportdetail)
public class RecoverReportDetailActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.iv_search)
    public ImageView ivSearch;
    @ViewInject(R.id.tv_date)
    private TextView tvDate;
    @ViewInject(R.id.layout_img)
    private RelativeLayout layoutImg;

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;
    /**
     * Built once in initViewPager in the same order as tabTitles; index 0 must stay the
     * RecoverRecordFragment because onActivityResult casts it.
     */
    private List<? extends LazyLoadFragment> fragments;
    /**
     * Supplies the tab count and labels; its size must match fragments, since getItem indexes
     * fragments by the same position.
     */
    private List<String> tabTitles = Arrays.asList("康复记录","病历资料");

    @ViewInject(R.id.tv_name_pt)
    private TextView tvNamePt;//患者姓名
    @ViewInject(R.id.tv_org)
    private TextView tvOrg;//医院名称
    @ViewInject(R.id.tv_name_doc)
    private TextView tvNameDoc;//医生 科室

    @ViewInject(R.id.tv_state)
    private TextView tvState;//住院状态
    @ViewInject(R.id.tv_intime)
    private TextView tvIntime;//入院时间
    @ViewInject(R.id.tv_outtime)
    private TextView tvOuttime;//出院时间
    @ViewInject(R.id.tv_content)
    private TextView tvContent;//当前诊断
    @ViewInject(R.id.tv_sickno)
    private TextView tvSickno;//病历号
    @ViewInject(R.id.tv_remarks)
    private TextView tvRemarks;//备注
    @ViewInject(R.id.tv_name_time)
    private TextView tvNameTime;//名字 入院时间还是住院时间

    @ViewInject(R.id.layout_remarks)
    private LinearLayout layoutRemarks;//备注
    @ViewInject(R.id.line_remarks)
    private View lineRemarks;//备注

    /**
     * Null until loadDetail succeeds; moreClick treats null as "not loaded yet", and each
     * successful reload replaces it.
     */
    private RecoRegists recoRegist;
    private String registId;
    /**
     * Any non-empty value makes goBack open RecoverListActivity before finishing.
     */
    private String flag;

    private void initViewPager() {
        // Both fragments receive the same registId, so registId must already be read from the
        // Intent, as onCreate does before calling this.
        fragments = Arrays.asList(RecoverRecordFragment.newInstance(registId),
                DataMainFragment.newInstance(registId,"20",true));

        androidx.fragment.app.FragmentPagerAdapter pagerAdapter =
                new androidx.fragment.app.FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        // The elements are typed as LazyLoadFragment, so each is cast to Fragment
                        // for the pager.
                        return (Fragment) fragments.get(position);
                    }

                    @Override
                    public int getCount() {
                        // The count comes from tabTitles, not fragments; adding a title without a
                        // matching fragment would make getItem throw.
                        return tabTitles.size();
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return tabTitles.get(position);
                    }
                };
        viewPager.setAdapter(pagerAdapter);

        // 保存非当前fragment
        viewPager.setOffscreenPageLimit(0);
        // Passing true makes the tabs rebuild from getPageTitle whenever the pager's adapter
        // changes.
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**报到详情**/
    private void loadDetail(){
        // Posts the application's mid and this screen's registId; the response is parsed as
        // RecoDetailBean.
        RallefenParams params = new RallefenParams(ApiConfig.queryRecoRegistUrl,new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getInstance().getMid());
        params.addStr("registId",registId);
        RequestUtils.sendPost(this, params, new MRequestListener<RecoDetailBean>(this) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccessed(RecoDetailBean recoDetail) {
                // A false status only shows the server's errMsg and leaves the views and
                // recoRegist as they were.
                if(recoDetail.isStatus()){
                    recoRegist = recoDetail.getRecoRegist();

                    tvDate.setText("报到时间："+ActivityUtils.formatTime(recoRegist.getRegistDate()));

                    tvNamePt.setText(recoRegist.getMemberName());
                    tvNameDoc.setText(MyTextUtils.disposeStr(recoRegist.getDoctorName())+"  "+recoRegist.getDeptName());
                    tvOrg.setText(recoRegist.getOrgName());

                    tvState.setText(recoRegist.getInhosStatusName());
                    tvIntime.setText(ActivityUtils.formatDate(recoRegist.getInhosTime()));
                    // With an out time, the label switches to a stay range, e.g. the in-date
                    // followed by "  至  " and the out-date. Without one, only the admission date
                    // is shown and the out field is cleared so text from an earlier load does not
                    // linger.
                    if(!MyTextUtils.isEmpty(recoRegist.getOutTime())){
                        tvNameTime.setText("住院时间");
                        tvOuttime.setText("  至  "+ActivityUtils.formatDate(recoRegist.getOutTime()));
                    }else{
                        tvNameTime.setText("入院时间");
                        tvOuttime.setText("");
                    }

                    tvContent.setText(MyTextUtils.disposeStr(recoRegist.getCurDiag()));
                    tvSickno.setText(recoRegist.getMrNo());
                    tvRemarks.setText(recoRegist.getRemarks());

                    // The remarks row and its divider are hidden or shown together, so a reload
                    // can switch them either way.
                    if(MyTextUtils.isEmpty(recoRegist.getRemarks())){
                        layoutRemarks.setVisibility(View.GONE);
                        lineRemarks.setVisibility(View.GONE);
                    }else{
                        layoutRemarks.setVisibility(View.VISIBLE);
                        lineRemarks.setVisibility(View.VISIBLE);
                    }

                    //状态为2且已有康复指导时隐藏更多按钮
                    if(recoRegist.getInhosStatus() == 2 && recoRegist.getHasGuid() == 1) {
                        ivSearch.setVisibility(View.GONE);
                    }
                }else{
                    ToastUtils.toast(RecoverReportDetailActivity.this,recoDetail.getErrMsg());
                }
            }

            @Override
            public void finished() {
            }
        });
    }


    private void deleteReport() {
        // Sends the same parameters as loadDetail to the delete endpoint; a loading dialog spans
        // the request from onStart to finished.
        RallefenParams params = new RallefenParams(ApiConfig.deleteRecoRegistUrl,new RallefenParamsBuilder(this));
        params.addStr("mid",HmApplication.getInstance().getMid());
        params.addStr("registId",registId);
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(ReturnBase returnBase) {
                if(returnBase.isStatus()) {
                    ToastUtils.toast(RecoverReportDetailActivity.this,"删除成功");
                    // If a RecoverListActivity is already in the task, CLEAR_TOP returns to it and
                    // clears the screens above it instead of stacking another list.
                    Intent intent = new Intent(RecoverReportDetailActivity.this, RecoverListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    CommonUtils.startActivity(RecoverReportDetailActivity.this,intent);
                    ActivityUtils.finishAnim(RecoverReportDetailActivity.this);
                }else{
                    ToastUtils.toast(RecoverReportDetailActivity.this,returnBase.getErrMsg());
                }
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tvTitle.setText("康复报到详情");
        // Made visible here; loadDetail may hide it again for status 2 when guidance already
        // exists.
        ivSearch.setVisibility(View.VISIBLE);//更多
        ivSearch.setImageResource(R.mipmap.bg_more_right_common);

        // registId feeds both fragments and every request, so it is read before initViewPager and
        // loadDetail run.
        registId = getIntent().getStringExtra("registId");
        //不为空时返回到列表页
        flag = getIntent().getStringExtra("flag");

        // Adds a draggable floating button over layoutImg; tapping it opens RecoverOrderActivity.
        FloatDragView.addFloatDragView(this,false,95,layoutImg,R.mipmap.icon_order_now,new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecoverReportDetailActivity.this,RecoverOrderActivity.class);
                CommonUtils.startActivity(RecoverReportDetailActivity.this,intent);
                ActivityUtils.startAnim(RecoverReportDetailActivity.this);
            }
        });

        // The tabs are created before the detail request is sent, so they load independently of
        // it.
        initViewPager();
        loadDetail();
    }

//===================== events ====================================
    @Event({R.id.layout_back})
    private void imgBackClick(View v) {
        goBack();
    }

    @Event({R.id.iv_search})
    private void moreClick(View view) {
        // 详情未加载完成时不弹出
        if (recoRegist == null) {
            return;
        }

        // The dialog is built from the latest loaded hasGuid and inhosStatus and calls back into
        // onUpdateClick or onDeleteClick.
        RecoverUpdateDialog recoverUpdateDialog = new RecoverUpdateDialog(this,recoRegist.getHasGuid(),recoRegist.getInhosStatus()) {
            @Override
            public void onUpdateClick(boolean isEdit) {
                dismiss();
                Intent intent = new Intent(RecoverReportDetailActivity.this, RecoverActivity.class);
                // isEdit is forwarded as isAll; request code 200 ties the edit screen's result to
                // the reload branch in onActivityResult.
                intent.putExtra("isAll",isEdit);
                intent.putExtra("registId",registId);
                CommonUtils.startActivityForResult(RecoverReportDetailActivity.this, intent,200);
                ActivityUtils.startAnim(RecoverReportDetailActivity.this);
            }

            @Override
            public void onDeleteClick() {
                dismiss();
                // Deletion needs a second confirmation, and deleteReport runs only from its OK
                // button.
                HintDialog2 deleteDialog = new HintDialog2(RecoverReportDetailActivity.this) {
                    @Override
                    public void onOkClicked() {
                        deleteReport();
                        dismiss();
                    }

                    @Override
                    public void onCancelClicked() {
                        dismiss();
                    }
                };
                deleteDialog.setMessage("确定删除此条报到信息");
                deleteDialog.show();
            }
        };
        recoverUpdateDialog.show();
    }

    public void goBack(){
        // Without a flag, the screen just finishes back to whatever launched it; otherwise a fresh
        // RecoverListActivity is started first. The exit animation is applied in both cases.
        if(MyTextUtils.isEmpty(flag)){
            finish();
        }else{
            CommonUtils.startActivity(this,new Intent(this, RecoverListActivity.class));
            finish();
        }
        ActivityUtils.finishAnim(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 refreshes only the record tab through the fragment at index 0; code 200 reloads
        // the whole detail after an edit.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            ((RecoverRecordFragment)fragments.get(0)).refresh();
        }

        if (requestCode == 200 && resultCode == RESULT_OK) {
            loadDetail();
        }
    }

    @Override
    public void onBackPressed() {

        // Routed through goBack so the system back key follows the same flag rule as the title bar
        // button.
        goBack();
    }
}
