/*
 * Shows one assessed ECG record, chosen by the ecgRecId extra, and offers playback of its waveform
 * and a view of its report image. onCreate reads the id and loads the record once. The returned
 * report fills the text and image views and is kept in a field. The playback and report buttons
 * act only after that field is set, so taps before a successful load do nothing.
 */
package com.rallefen.hmpatient.ecg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetia.ecg.axd.lib.playback.userInterface.EcgPlaybackActivity;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.ecg.bean.EcgRecBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ecgdetail)
public class EcgDetailActivity extends PermissionActivity {

    /**
     * The title bar's left button, relabeled in onCreate and wired to waveform playback rather
     * than going back; img_back handles going back.
     */
    @ViewInject(R.id.btn_left)
    private Button btnBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.btn_right)
    private Button btnReport;
    @ViewInject(R.id.riv_ecgdetail)
    private RImageView ecgImageView;
    @ViewInject(R.id.tv_memname_ecgdetail)
    private TextView tvMemberName;
    @ViewInject(R.id.tv_memsex_ecgdetail)
    private TextView tvMemberSex;
    @ViewInject(R.id.tv_memage_ecgdetail)
    private TextView tvMemberAge;
    @ViewInject(R.id.tv_ecgtype_ecgdetail)
    private TextView tvEcgType;
    @ViewInject(R.id.tv_reportcontent_ecgdetail)
    private TextView tvReportContent;
    @ViewInject(R.id.tv_emergency_ecgdetail)
    private TextView tvEmergency;
    @ViewInject(R.id.tv_phycondname_ecgdetail)
    private TextView tvPhyCond;
    @ViewInject(R.id.tv_pacemakerindname_ecgdetail)
    private TextView tvPacemakerInd;
    @ViewInject(R.id.tv_uploadtime_ecgdetail)
    private TextView tvUploadTime;
    @ViewInject(R.id.tv_asstime_ecgdetail)
    private TextView tvAssessTime;
    @ViewInject(R.id.tv_checktime_ecgdetail)
    private TextView tvCheckTime;
    @ViewInject(R.id.tv_hint_ecgdetail)
    private TextView tvHint;
    @ViewInject(R.id.tv_pername_ecgdetail)
    private TextView tvPerName;
    @ViewInject(R.id.tv_perrolename_ecgdetail)
    private TextView tvPerRoleName;
    private String ecgRecId;
    private ImageLodUtil imageLoader;
    /**
     * Null until loadReport succeeds; playBack and viewReport check it before using it.
     */
    private EcgRecBean.ReportBean report;

    /**
     * Posts the viewer's mid as docId together with the record id; finished() closes the loading
     * dialog whatever the outcome.
     */
    private void loadReport(){
        RallefenParams params = new RallefenParams(ApiConfig.queryEcgRecUrl, new RallefenParamsBuilder(this));
        params.addStr("docId", HmApplication.getInstance().getMid());
        params.addStr("ecgRecId", ecgRecId);
        RequestUtils.sendPost(this, params, new MRequestListener<EcgRecBean>(this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(EcgRecBean data) {
                if (data.isStatus()){
                    report = data.getReport();
                    // The patient image is loaded by its file id through the loader created in
                    // onCreate, so the loader must exist before loadReport runs.
                    imageLoader.loadUserThumbImage(ecgImageView, report.getPatientFileId());
                    tvMemberName.setText(report.getMemberName());
                    tvMemberSex.setText(report.getSex());
                    tvMemberAge.setText(report.getAgeStr());
                    tvEcgType.setText(report.getEcgTypeName());
                    tvReportContent.setText(ActivityUtils.toDisplayText(report.getReportContent()));
                    tvEmergency.setText(report.getEmergencyName());
                    tvPhyCond.setText(ActivityUtils.toDisplayText(report.getPhycondOther()));
                    tvPacemakerInd.setText(report.getPacemakerIndName());
                    // Each time is prefixed with its stage label (upload, assessment, review) and
                    // formatted by ActivityUtils.
                    tvUploadTime.setText("上传："+ActivityUtils.formatTime(report.getUploadTime(), ""));
                    tvAssessTime.setText("评估："+ActivityUtils.formatTime(report.getAssTime(), ""));
                    tvCheckTime.setText("审核："+ActivityUtils.formatTime(report.getCheckTime(), ""));
                    // The hint arrives as HTML and is rendered as styled text rather than shown
                    // raw.
                    tvHint.setText(Html.fromHtml(data.getHint()));
                    tvPerName.setText(report.getPerName());
                    tvPerRoleName.setText(report.getPerRoleName());
                }else {
                    ToastUtils.toast(EcgDetailActivity.this, data.getErrMsg());
                }
            }
        });
    }

    @Event(value = R.id.img_back)
    private void onClickBack(View view) {
        this.finish();
        ActivityUtils.playCloseAnim(this);
    }

    @Event(value = R.id.btn_left)
    private void playBack(View view) {
        if (report != null){
            LogUtil.i(report.getEcgId());
            // Playback starts only after the permission request under code 1011 succeeds. The
            // record is passed by its ecg id, with source set to "0".
            requestPermission(new PermissionCallback() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(EcgDetailActivity.this, EcgPlaybackActivity.class);
                    intent.putExtra("ecg_id",report.getEcgId());
                    intent.putExtra("source","0");
                    // Uses the platform startActivityForResult, without the open animation, so
                    // that onActivityResult can read the playback result under code 100.
                    startActivityForResult(intent, 100);
                }
            }, 1011);
        }
    }

    @Event(value = R.id.btn_right)
    private void viewReport(View view) {
        if (report != null){
            // The report screen gets the report's fileId, which is separate from the patient image
            // id used in loadReport.
            Intent intent = new Intent(this, EcgReportImgActivity.class);
            intent.putExtra("fileId", report.getFileId());
            CommonUtils.startActivity(this, intent);
            ActivityUtils.playOpenAnim(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 11243 for request 100 is handled, and only by logging the returned
        // extras; the screen itself does not change.
        if(resultCode == 11243&&requestCode == 100){
            LogUtil.i("ret_code:"+data.getStringExtra("ret_code")
                    +"err_msg:"+data.getStringExtra("err_msg")
                    +"-------request server count's response string:"+data.getStringExtra("-------request server count's response string"));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.playCloseAnim(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("心电详情");
        ViewUtils.setLeftButton(this, btnBack, "心电波形回放");
        ViewUtils.setRightButton(this, btnReport, "查看心电图报告");
        // Read before loadReport, which sends it unchanged; a missing extra leaves it null.
        ecgRecId = getIntent().getStringExtra("ecgRecId");
        imageLoader = new ImageLodUtil(this, 1);
        loadReport();
    }
}
