/*
 * Shows a read-only doctor profile. onCreate takes the docId extra, and loadDoctor posts it to the
 * same doctor-page endpoint that DocAddActivity uses. The response then fills the photo, name,
 * sex, title, hospital, department, specialty and profile views. Unlike DocAddActivity, it shows
 * no loading dialog, never hides its layout and offers no further action.
 */
package com.rallefen.hmpatient.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.activity.PermissionActivity;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.main.bean.DoctorDetailBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;
import app.api.ActivityUtils;
import app.api.ApiConfig;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_docdetail)
public class DocDetailActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.img_face_doctorintro) //图像
    private ImageView img_face;
    @ViewInject(R.id.tv_doctorname_doctorintro) //姓名
    private TextView tv_doctorname;
    @ViewInject(R.id.tv_sex_doctorintro) //性别
    private TextView tv_sex;
    @ViewInject(R.id.tv_job_doctorintro) //职称
    private TextView tv_job;
    @ViewInject(R.id.tv_hospital_doctorintro) //医院名称
    private TextView tv_hospital;
    @ViewInject(R.id.tv_depart_doctorintro) //科室名称
    private TextView tv_depart;

    @ViewInject(R.id.tv_goodat)
    private TextView tv_goodat;
    @ViewInject(R.id.tv_message)
    private TextView tv_message;

    private String docId;

    private ImageLodUtil imgLoadUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_title.setText("医生主页");

        // Null if the launcher gave no docId; it is sent as is.
        docId = getIntent().getStringExtra("docId");

        imgLoadUtil = new ImageLodUtil(this, 0);

        loadDoctor();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; finish and the closing transition follow, as on
        // the title-bar back button.
        super.onBackPressed();
        finish();
        ActivityUtils.finishTransition(this);
    }

    /**
     * 返回按钮
     * @param view
     */
    @Event(value = R.id.titlebarleftimg)
    private void back(View view){
        finish();
        ActivityUtils.finishTransition(this);
    }

    /**
     * 加载医生数据
     */
    private void loadDoctor(){
        RallefenParams rallefenParams = new RallefenParams(ApiConfig.queryDocMainpageUrl, new RallefenParamsBuilder(this));
        rallefenParams.addStr("mid", "");
        rallefenParams.addStr("docId", docId);

        RequestUtils.sendPost(this, rallefenParams, new MRequestListener<DoctorDetailBean>(this) {
            // Left empty because this page opens no loading dialog that would need dismissing.
            @Override
            public void finished() {

            }

            @Override
            public void onSuccessed(DoctorDetailBean data) {
                // With status false, the views keep their layout defaults and only a failure toast
                // is shown.
                if(data.isStatus()){
                    // Assumes getDoc is non-null whenever status is true.
                    imgLoadUtil.loadUserThumbImage(img_face, data.getDoc().getFileId());
                    DoctorDetailBean.DocBean doctor = data.getDoc();
                    tv_doctorname.setText(MyTextUtils.maxEms(doctor.getDoctorName(), 4));//设置最多显示4个汉字，
                    tv_sex.setText(doctor.getSex());
                    tv_job.setText(doctor.getTitleName());
                    // The hospital name is capped at 10 by maxEms, as the doctor name is capped at
                    // 4.
                    tv_hospital.setText(MyTextUtils.maxEms(doctor.getOrgName(), 10));
                    tv_depart.setText(doctor.getDeptName());
                    tv_goodat.setText(doctor.getGoodAt());
                    tv_message.setText(doctor.getDocProfile());
                }else{
                    ToastUtils.toast(DocDetailActivity.this, R.string.common_onfailure);
                }
            }
        });
    }
}
