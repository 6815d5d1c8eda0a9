/*
 * Shows a doctor's profile, fetched by the docId extra, and lets the user go on to add that
 * doctor: confirming passes the loaded doctor and the addType extra on to WriteMedicalMsgActivity.
 * The profile area and buttons stay hidden and the add button stays disabled until loadDoctor gets
 * a successful response, so doctor is not sent before it has been set. When the SaveMemBean extra
 * carries a non-empty coupon list, a coupon dialog opens at start. Its actions may leave this page
 * for the coupon list, a service screen or MainActivity.
 */
package com.rallefen.hmpatient.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.activity.PermissionActivity;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dialog.CouponDialog;
import com.rallefen.hmpatient.common.dialog.HintDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.coupon.activity.CouponListActivity;
import com.rallefen.hmpatient.family.bean.SaveMemBean;
import com.rallefen.hmpatient.hospital.activity.WriteMedicalMsgActivity;
import com.rallefen.hmpatient.main.bean.DoctorDetailBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;
import app.navigation.ServiceNavigator;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.JsonUtil;
import app.api.ViewUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_docadd)
public class DocAddActivity extends PermissionActivity {

    @ViewInject(R.id.s_v_layout)
    private ScrollView s_v_layout;
    @ViewInject(R.id.s_v_btn_layout)
    private View s_v_btn_layout;

    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;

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


    /**
     * Optional; when it is absent or has no coupons, no coupon dialog is shown.
     */
    private SaveMemBean saveMemBean;

    private String docId;
    /**
     * Null until loadDoctor succeeds; onQuding sends it as the "data" extra.
     */
    private DoctorDetailBean.DocBean doctor;
    /**
     * Taken from the launching intent and passed on unchanged to WriteMedicalMsgActivity.
     */
    private String addType;

    private ImageLodUtil imgLoadUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hidden until the profile has loaded, so a failed request shows no empty profile or
        // usable buttons.
        s_v_layout.setVisibility(View.GONE);
        s_v_btn_layout.setVisibility(View.GONE);
        ViewUtils.styleCancelButton(this, btn_left, "取消");
        ViewUtils.styleConfirmButton(this, btn_right, "添加");
        tv_title.setText("医生主页");
        docId = getIntent().getStringExtra("docId");

        imgLoadUtil = new ImageLodUtil(this, 0);

        // Enabled again only in the success branch of loadDoctor.
        btn_right.setEnabled(false);
        addType = getIntent().getStringExtra("addType");


        saveMemBean = (SaveMemBean) getIntent().getSerializableExtra("SaveMemBean");

        if(saveMemBean!=null && saveMemBean.getCouponList()!=null && !saveMemBean.getCouponList().isEmpty()){
            CouponDialog.CouponData couponData = new CouponDialog.CouponData();
            couponData.setType(1);
            // The coupon list travels to the dialog as a JSON string in the id field.
            couponData.setId(JsonUtil.toJson2(saveMemBean.getCouponList()));
            couponData.setTitle(saveMemBean.getTitle());
            couponData.setContent(saveMemBean.getShareDesc());
            couponData.setUrl(saveMemBean.getImgUrl());
            couponData.setImageUrl(saveMemBean.getShareUrl());

            CouponDialog couponDialog = new CouponDialog(this, couponData) {
                // Closing the dialog or declining the coupon leaves the user on this page.
                @Override
                public void onClosed() {

                }

                @Override
                public void onView() {
                    Intent intent = new Intent(DocAddActivity.this, CouponListActivity.class);
                    CommonUtils.startActivity(DocAddActivity.this, intent);
                    ActivityUtils.startTransition(DocAddActivity.this);
                    dismiss();
                    finish();
                }

                @Override
                public void onUse(String couponCode, String couponType, String templateId, String templateCode) {
                    // couponType is the receiver of equals, so it must be non-null. For type "2",
                    // templateId must be a decimal integer string for Integer.parseInt, and that
                    // number picks the service to open.
                    if (couponType.equals("2")) {
                        ServiceNavigator.navigateByType(DocAddActivity.this, Integer.parseInt(templateId));
                        dismiss();
                        finish();
                    } else {
                        // Other coupon types apply to any order, so the hint sends the user back
                        // to MainActivity. CLEAR_TOP drops the activities above an existing
                        // MainActivity in the task.
                        HintDialog hintDialog = new HintDialog(DocAddActivity.this) {
                            @Override
                            public void onOkClicked() {
                        Intent intent = new Intent(DocAddActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        CommonUtils.startActivity(DocAddActivity.this, intent);
                        ActivityUtils.finishTransition(DocAddActivity.this);
                        finish();
                            }
                        };
                        hintDialog.setMessage("该券可用于平台内任意订单支付使用，请选择您需要的服务");
                        hintDialog.show();
                    }

                }

                @Override
                public void onNotUsed() {

                }
            };
            couponDialog.show();

        }

        // Sent while the coupon dialog, if any, is open.
        loadDoctor();
    }

    @Override
    public void onBackPressed() {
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
     * 取消按钮
     * @param view
     */
    @Event(value = R.id.btn_left)
    private void onQuxiao(View view){
        finish();
        ActivityUtils.finishTransition(this);
    }

    /**
     * 确定按钮
     * @param view
     */
    @Event(value = R.id.btn_right)
    private void onQuding(View view){
        // This page is not finished, so going back from the next screen returns here.
        Intent intent = new Intent(this, WriteMedicalMsgActivity.class);
        intent.putExtra("data", doctor);
        intent.putExtra("addType", addType);
        CommonUtils.startActivity(this, intent);
        ActivityUtils.startTransition(this);
    }

    /**
     * 加载医生数据
     */
    private void loadDoctor(){
        LogUtil.i("request:"+docId);

        RallefenParams rallefenParams = new RallefenParams(ApiConfig.queryDocMainpageUrl, new RallefenParamsBuilder(this));
        // mid is sent as an empty string; docId carries the extra as received, which is null if
        // the launcher gave none.
        rallefenParams.addStr("mid", "");
        rallefenParams.addStr("docId", docId);

        // The loading dialog is shown in onStart and dismissed in finished.
        RequestUtils.sendPost(this, rallefenParams, new MRequestListener<DoctorDetailBean>(this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(DoctorDetailBean data) {
                // A response with status false shows the failure toast and leaves the page hidden
                // and the add button disabled.
                if(data.isStatus()){
                    s_v_layout.setVisibility(View.VISIBLE);
                    s_v_btn_layout.setVisibility(View.VISIBLE);
                    // Assumes getDoc is non-null whenever status is true.
                    imgLoadUtil.loadUserThumbImage(img_face, data.getDoc().getFileId());
                    doctor = data.getDoc();
                    tv_doctorname.setText(MyTextUtils.maxEms(doctor.getDoctorName(), 4));//设置最多显示4个汉字，
                    tv_sex.setText(doctor.getSex());
                    tv_job.setText(doctor.getTitleName());
                    // The hospital name is capped at 10 by the same maxEms helper.
                    tv_hospital.setText(MyTextUtils.maxEms(doctor.getOrgName(), 10));
                    tv_depart.setText(doctor.getDeptName());
                    tv_goodat.setText(doctor.getGoodAt());
                    tv_message.setText(doctor.getDocProfile());

                    btn_right.setEnabled(true);
                }else{
                    ToastUtils.toast(DocAddActivity.this, R.string.common_onfailure);
                }
            }
        });
    }
}
