/*
 * Collects what a rehabilitation booking needs and submits it for payment. onCreate reads the
 * service type, doctor and chosen time from the Intent, fills in the service header, price and a
 * default "self" patient, and then asks for the latest registration with an empty pid, whose reply
 * may replace that default patient. Picking another member (request 100) reloads the registration
 * for that pid. The registration dialog or RecoverActivity (request 300) sets registId through
 * showRegistInfo or fetchRegistDetail. Submitting reads the patient, the service, registId and the
 * on-screen time and phone, and on success opens the payment page.
 */
package com.rallefen.hmpatient.recover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;
import app.recover.RecoCalendarDialog;
import app.recover.RecoRegistDialog;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.family.activity.MemberListActivity;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.hmpatient.recover.bean.DocInfoBean;
import com.rallefen.hmpatient.recover.bean.RecoDetailBean;
import com.rallefen.hmpatient.recover.bean.RecoGuidResultBean;
import com.rallefen.hmpatient.recover.bean.RecoRegistBean;
import com.rallefen.hmpatient.recover.bean.RecoRegists;
import com.rallefen.hmpatient.recover.bean.RecoServiceNoticeBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 康复预约提交页面
 */
@ContentView(R.layout.activity_recordersub)
public class RecOrderSubActivity extends PermissionActivity {

    @ViewInject(R.id.btn_tl)
    private Button vTitle;
    @ViewInject(R.id.tv_title)
    private TextView vTitleText;
    @ViewInject(R.id.riv_face)
    private RImageView vHeader;
    @ViewInject(R.id.tv_docname)
    private TextView vName;
    @ViewInject(R.id.tv_orgname)
    private TextView vOrgName;
    @ViewInject(R.id.tv_deptname)
    private TextView vDeptName;

    @ViewInject(R.id.tv_patient_name)
    private TextView vPatientName;
    @ViewInject(R.id.tv_patient_tel)
    private EditText vPatientTel;
    @ViewInject(R.id.ll_patient_tel)
    private LinearLayout vPatientLayTel;

    @ViewInject(R.id.tv_serviceprice)
    private TextView vServicePirce;

    @ViewInject(R.id.iv_appusertime)
    private ImageView vAppuserTimeIcon;
    @ViewInject(R.id.tv_appusertime)
    private TextView vAppuserTime;

    @ViewInject(R.id.ll_attention)
    private LinearLayout vAttention;
    @ViewInject(R.id.tv_attention)
    private TextView vAttentionContent;

    @ViewInject(R.id.ll_recorigist)
    private LinearLayout vRigistInfoL;
    @ViewInject(R.id.tv_registdate)
    private TextView vRegistDate;//报到时间
    @ViewInject(R.id.tv_orgdept)
    private TextView vOrgDept; //医院-科室
    @ViewInject(R.id.tv_curdiag)
    private TextView vCurDiag; // 当前诊断

    /**
     * Starts empty and is filled with the logged-in member by setupServiceView. A queryRegist
     * reply for an empty pid, or the member picker, later replaces it as a whole object.
     */
    private FamilyBean.FamiliesBean patient=new FamilyBean.FamiliesBean();

    private ImageLodUtil imageLodUtil;
    private DocInfoBean.DocInfo docInfo; //上一页传来得医生信息
    private String appUserTime;//上一页传过来的预约时间
    /**
     * Defaults to 1 when the Intent lacks it. Per setupServiceView, 1 is image-text, 2 is video
     * and 3 is phone, and 1 also disables the time picker.
     */
    private int serviceTypeId = 1; //服务类型Id
    /**
     * Stays null when the doctor's service list has no entry whose type id equals serviceTypeId.
     * submitRecoGuid then refuses to submit.
     */
    private DocInfoBean.DocInfo.Service service; // 选择的Service
    /**
     * Set only by showRegistInfo, or directly by the request-300 result. Null means no
     * registration is linked, and it is sent as-is with the booking.
     */
    private String registId; // 报到Id

    /**
     * Does the same as onBackPressed: finish, then play the exit animation.
     */
    @Event(R.id.img_back)
    private void back(View vIew){
        finish();
        ActivityUtils.finishAnim(this);
    }

    @Event(R.id.rl_patient_recsub)
    private void patient(View vIew){
        // Drops repeated taps so the member list is not opened twice.
        if(ActivityUtils.isFastClick(this))
            return;
        Intent iDemo = new Intent(RecOrderSubActivity.this, MemberListActivity.class);
        // The chosen member comes back to onActivityResult under request code 100.
        iDemo.putExtra("is.recover",true);
        CommonUtils.startActivityForResult(RecOrderSubActivity.this, iDemo, 100);
        ActivityUtils.startAnim(this);
    }

    @Event(R.id.ll_time_recsub)
    private void appuserTime(View v) {
        // For image-text bookings the time passed in from the previous page cannot be changed.
        if (serviceTypeId == 1)
            return;
        if(ActivityUtils.isFastClick(this))
            return;

        // The dialog gets the doctor, the type and the currently shown time. The picked date is
        // written only into vAppuserTime, which is what submitRecoGuid reads; the appUserTime
        // field is not updated.
        RecoCalendarDialog calendarDialog =  new RecoCalendarDialog(this,docInfo.getDoctorId(),String.valueOf(serviceTypeId),vAppuserTime.getText().toString()) {
            @Override
            public void onDateChosen(String date) {
                RecOrderSubActivity.this.vAppuserTime.setText(date);
            }
        };
        calendarDialog.show();
    }

    @Event(R.id.btn_tl)
    private void recover(View vIew){
        if(ActivityUtils.isFastClick(this))
            return;

        submitRecoGuid();
    }

    @Event(R.id.rl_regist_recsub)
    private void recoRigist(View view){
        if(ActivityUtils.isFastClick(this))
            return;
        // Built with the current patient's pid and registId. Its three outcomes are: unlink,
        // create a new registration in RecoverActivity (request 300), or pick an existing
        // registration, which then becomes registId through showRegistInfo.
        RecoRegistDialog recoRegistDialog = new RecoRegistDialog(this,patient.getPid(),registId){
            @Override
            public void onLeftAction() {
                dismiss();
                // Empty strings take the else branch of showRegistInfo, which clears registId and
                // shows the no-link text.
                RecOrderSubActivity.this.showRegistInfo("","","","","");
            }

            @Override
            public void onRightAction() {
                dismiss();
                Intent intent = new Intent(RecOrderSubActivity.this,RecoverActivity.class);
                intent.putExtra("extra.patient",RecOrderSubActivity.this.patient);
                CommonUtils.startActivityForResult(RecOrderSubActivity.this,intent, 300);
                ActivityUtils.startAnim(RecOrderSubActivity.this);
            }

            @Override
            public void onRegistSelected(RecoRegists regists) {
                dismiss();
                RecOrderSubActivity.this.showRegistInfo(regists.getRegistId(),regists.getRegistDate(),regists.getOrgName(),regists.getDeptName(),regists.getCurDiag());
            }
        };
        recoRegistDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-empty pid is passed to queryRegist here, so its reply only refreshes the
        // registration block and does not overwrite the patient chosen here.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            FamilyBean.FamiliesBean patientBean = (FamilyBean.FamiliesBean) data.getSerializableExtra("data");
            patient = patientBean;
            vPatientName.setText(patientBean.getPatName());
            vPatientTel.setText(patientBean.getMobieTel());
            queryRegist(patient.getPid());
        }else
        if (requestCode == 200 && resultCode == RESULT_OK) {
        }else if (requestCode == 300 && resultCode == RESULT_OK) {
            // RecoverActivity returns the new registration id. fetchRegistDetail then loads its
            // details and stores it again through showRegistInfo.
            registId = data.getStringExtra("registId");
            fetchRegistDetail();
        }
    }

    /**
     * 重写返回按钮
     */
    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.finishAnim(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.initTitleBar(this, vTitle, "提交预约");
        // Order matters: setupServiceView needs serviceTypeId and docInfo, and queryRegist runs
        // last so its reply can override the default patient that setupServiceView sets.
        serviceTypeId = getIntent().getIntExtra("ServiceTypeId", 1);
        docInfo = (DocInfoBean.DocInfo) getIntent().getSerializableExtra("DocInfo");
        appUserTime = getIntent().getStringExtra("appuserTime");
        setupServiceView();
        bindDoctorInfo();
        // An empty pid lets the reply choose the patient; see queryRegist.
        queryRegist("");
    }

    private void bindDoctorInfo() {
        imageLodUtil = new ImageLodUtil(this, 0);
        imageLodUtil.loadUserThumbImage(vHeader, docInfo.getFileId());
        vName.setText(docInfo.getDoctorName() + "  " + docInfo.getSex() + "  " + docInfo.getTitleName());
        vOrgName.setText(docInfo.getOrgName());
        vDeptName.setText(docInfo.getDeptName());
    }
    /**
     * 设置服务信息
     */
    private void setupServiceView() {
        // Any type other than 1, 2 or 3 keeps the layout's default title and visibility, but still
        // goes through the price lookup below.
        if (serviceTypeId == 1) {
            vTitleText.setText("图文服务");
            vAppuserTimeIcon.setVisibility(View.GONE);
        } else if (serviceTypeId == 2) {
            vTitleText.setText("视频服务");
            vAppuserTimeIcon.setVisibility(View.VISIBLE);
            vAttention.setVisibility(View.VISIBLE);
            // Only the video and phone types show the attention block and fetch its notice text.
            loadServiceNotice(String.valueOf(serviceTypeId));
        } else if (serviceTypeId == 3) {
            vTitleText.setText("电话服务");
            vAppuserTimeIcon.setVisibility(View.VISIBLE);
            vPatientLayTel.setVisibility(View.VISIBLE);
            vAttention.setVisibility(View.VISIBLE);
            loadServiceNotice(String.valueOf(serviceTypeId));
        }

        // The first service whose type id matches wins. For example, a list of type 1 at ¥30 and
        // type 2 at ¥50, with serviceTypeId 2, shows "视频服务 ¥50" and selects the type 2 entry.
        for (DocInfoBean.DocInfo.Service ser : docInfo.getServiceList()) {
            if (ser.getInhosServicetypeId() == serviceTypeId) {
                service = ser;
                vServicePirce.setText(vTitleText.getText().toString() + " ¥" + ser.getRealPrice());
                break;
            }
        }

        // The default patient's phone is shown in the field but not stored on the bean. Submit
        // reads the phone from the field, so it is still sent.
        patient.setPatName(HmApplication.getUserInfo().getMemName());
        patient.setPid(HmApplication.getUserInfo().getPid());
        patient.setRelationName("本人");
        vPatientName.setText(patient.getPatName());
        vPatientTel.setText(HmApplication.getUserInfo().getLoginUser());
        vAppuserTime.setText(ActivityUtils.formatAppuserTime(appUserTime));
    }

    /**
     * Posts mid and registId and shows a loading dialog until finished. A false status only shows
     * a toast and leaves the current registration display as it was.
     */
    private void fetchRegistDetail(){
        RallefenParams params = new RallefenParams(ApiConfig.queryRecoRegistUrl,new RallefenParamsBuilder(this));
        params.addStr("mid",HmApplication.getUserInfo().getMid());
        params.addStr("registId",registId);
        RequestUtils.sendPost(this, params, new MRequestListener<RecoDetailBean>(this) {
            @Override
            public void onStart() {
                RecOrderSubActivity.this.showLoading();
            }

            @Override
            public void onSuccessed(RecoDetailBean result) {
                if(!result.isStatus()){
                    ToastUtils.toast(RecOrderSubActivity.this, result.getErrMsg());
                    return;
                }
                RecoRegists recoRegists = result.getRecoRegist();
                RecOrderSubActivity.this.showRegistInfo(recoRegists.getRegistId(),recoRegists.getRegistDate(),recoRegists.getOrgName(),recoRegists.getDeptName(),recoRegists.getCurDiag());
            }

            @Override
            public void finished() {
                RecOrderSubActivity.this.dismissLoadingDialog();
            }
        });
    }
    /**
     * @param pid 指定患者的患者id
     */
    private void queryRegist(final String pid){
        // Has four outcomes: a false status toasts the error; no registration with an empty pid
        // resets to "self"; a registration with an empty pid adopts that registration's member as
        // the patient; with a non-empty pid only the registration block changes.
        RallefenParams params = new RallefenParams(ApiConfig.queryMemLastRecoRigistUrl,new RallefenParamsBuilder(this));
        params.addStr("mid",HmApplication.getUserInfo().getMid());
        params.addStr("pid",pid);
        RequestUtils.sendPost(this, params, new MRequestListener<RecoRegistBean>(this) {
            @Override
            public void onStart() {
                RecOrderSubActivity.this.showLoading();
            }

            @Override
            public void onSuccessed(RecoRegistBean result) {
                if(result.isStatus()){
                    if(result.getRecoRegist()==null){
                        if(TextUtils.isEmpty(pid)){ // 未指定患者时，默认选中"本人"
                            FamilyBean.FamiliesBean patientBean = new FamilyBean.FamiliesBean();
                            patientBean.setPatName(HmApplication.getUserInfo().getMemName());
                            patientBean.setPid(HmApplication.getUserInfo().getPid());
                            patientBean.setRelationName("本人");
                            patientBean.setMobieTel(HmApplication.getUserInfo().getLoginUser());
                            RecOrderSubActivity.this.patient = patientBean;
                            RecOrderSubActivity.this.vPatientName.setText(patientBean.getPatName());
                            RecOrderSubActivity.this.vPatientTel.setText(patientBean.getMobieTel());
                        }
                        // Nulls take the no-link branch of showRegistInfo, so registId becomes
                        // null.
                        RecOrderSubActivity.this.showRegistInfo(null,null,null,null,null);
                    }else{
                        if(TextUtils.isEmpty(pid)){ // 未指定患者时，选中报到信息所属的患者
                            FamilyBean.FamiliesBean patientBean = new FamilyBean.FamiliesBean();
                            patientBean.setPatName(result.getRecoRegist().getMemberName());
                            patientBean.setPid(result.getRecoRegist().getPid());
                            patientBean.setRelationName(result.getRecoRegist().getRelationName());
                            patientBean.setMobieTel(result.getRecoRegist().getTelNo());
                            RecOrderSubActivity.this.patient = patientBean;
                            RecOrderSubActivity.this.vPatientName.setText(patientBean.getPatName());
                            RecOrderSubActivity.this.vPatientTel.setText(patientBean.getMobieTel());
                        }
                        RecOrderSubActivity.this.showRegistInfo(result.getRecoRegist().getRegistId(),result.getRecoRegist().getRegistDate(),result.getRecoRegist().getOrgName(),result.getRecoRegist().getDeptName(),result.getRecoRegist().getCurDiag());
                    }
                }else {
                    ToastUtils.toast(RecOrderSubActivity.this, result.getErrMsg());
                }
            }

            @Override
            public void finished() {
                RecOrderSubActivity.this.dismissLoadingDialog();
            }
        });
    }

    /**
     * 获取服务提醒
     */
    private void loadServiceNotice(String inhosServicetypeId) {
        // Has no loading dialog and runs alongside the startup queryRegist. The server text is
        // rendered as HTML into the attention block.
        RallefenParams params = new RallefenParams(ApiConfig.queryRecoServiceNoticeUrl,new RallefenParamsBuilder(this));
        params.addStr("mid",HmApplication.getUserInfo().getMid());
        params.addStr("inhosServicetypeId",inhosServicetypeId);
        RequestUtils.sendPost(this, params, new MRequestListener<RecoServiceNoticeBean>(this) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccessed(RecoServiceNoticeBean result) {
                if (result.isStatus()) {
                    RecOrderSubActivity.this.vAttentionContent.setText(Html.fromHtml(result.getServiceDesc()));
                } else {
                    ToastUtils.toast(RecOrderSubActivity.this, result.getErrMsg());
                }
            }

            @Override
            public void finished() {

            }
        });
    }

    /**
     * 提交预约请求
     */
    private void submitRecoGuid() {
        // Reads the time and phone from the screen, not from fields, so user edits and calendar
        // picks are what get submitted.
        final String appuserTime = vAppuserTime.getText().toString();
        final String doctorId = docInfo.getDoctorId();
        // Checked before feeId and realPrice are read from service.
        if (service == null) {
            ToastUtils.toast(this, "暂无该服务");
            return;
        }
        final String feeId = service.getFeeId();
        final String inhosServicetypeId = String.valueOf(serviceTypeId);
        final String pid = patient.getPid();
        final String realPrice = service.getRealPrice();
        final String telNo = vPatientTel.getText().toString();
        // Local copy of the field; null when no registration is linked.
        final String registId = this.registId;

        LogUtil.i("appuserTime:" + appuserTime + ",doctorId:"
                + doctorId + ",feeId:" + feeId + ",inhosServicetypeId:" + inhosServicetypeId
                + ",pid:" + pid + ",realPrice:" + realPrice + ",telNo:" + telNo
                + ",registId:"+registId + ",mid:" + HmApplication.getUserInfo().getMid());

        RallefenParams params = new RallefenParams(ApiConfig.saveRecoGuidUrl,new RallefenParamsBuilder(this));
        params.addStr("mid",HmApplication.getUserInfo().getMid());
        params.addStr("recoGuid.appuserTime",appuserTime);
        params.addStr("recoGuid.doctorId",doctorId);
        params.addStr("recoGuid.feeId",feeId);
        params.addStr("recoGuid.inhosServicetypeId",inhosServicetypeId);
        params.addStr("recoGuid.pid",pid);
        params.addStr("recoGuid.realPrice",realPrice);
        params.addStr("recoGuid.telNo",telNo);
        params.addStr("recoGuid.registId",registId);
        RequestUtils.sendPost(this, params, new MRequestListener<RecoGuidResultBean>(this) {
            @Override
            public void onStart() {
                RecOrderSubActivity.this.showLoading();
            }

            @Override
            public void onSuccessed(RecoGuidResultBean result) {
                // On success, opens payment with the ids returned for this booking. Its request
                // code 200 is a no-op in onActivityResult, so this page stays as it was when
                // payment returns.
                if(result.isStatus()){
                    Intent iDemo = new Intent(RecOrderSubActivity.this, OrderPayActivity2.class);
                    iDemo.putExtra("serviceTypeId", "20");//支付使用service_type_id
                    iDemo.putExtra("serviceType", RecOrderSubActivity.this.serviceTypeId);
                    iDemo.putExtra("recId", result.getGuidRecId());
                    iDemo.putExtra("orderId", result.getSaleOrderId());
                    iDemo.putExtra("totalMoney", result.getAmount().toString());
                    iDemo.putExtra("billId", result.getBillId());
                    CommonUtils.startActivityForResult(RecOrderSubActivity.this, iDemo, 200);
                    ActivityUtils.startAnim(RecOrderSubActivity.this);
                }else {ToastUtils.toast(RecOrderSubActivity.this, result.getErrMsg());
                }
            }

            @Override
            public void finished() {
                RecOrderSubActivity.this.dismissLoadingDialog();
            }
        });
    }

    /**
     * 显示报到信息
     * @param registId 报到Id
     * @param registDate 报到时间
     * @param orgName 医院名称
     * @param deptName 科室名称
     * @param curDiag 当前诊断
     */
    private void showRegistInfo(String registId,String registDate,String orgName,String deptName,String curDiag){
        // Always shows the block. A null or empty registId selects the no-link branch, as with the
        // nulls from queryRegist or the empty strings from the dialog's left action.
        vRigistInfoL.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(registId)){
            vRegistDate.setVisibility(View.VISIBLE);
            vOrgDept.setVisibility(View.VISIBLE);
            vCurDiag.setVisibility(View.VISIBLE);
            vRegistDate.setText("报到时间："+ActivityUtils.formatRegistDate(registDate));
            // The hospital name goes through MyTextUtils.maxEms with 10 before the department name
            // is appended after a space.
            vOrgDept.setText(MyTextUtils.maxEms(orgName,10) +" "+ deptName);
            vCurDiag.setText("诊断："+ActivityUtils.formatDiag(curDiag));
            // Apart from the request-300 result, this is the only place registId gets a non-null
            // value.
            this.registId = registId;
        }else {
            vRegistDate.setVisibility(View.GONE);
            vOrgDept.setVisibility(View.GONE);
            vCurDiag.setVisibility(View.VISIBLE);
            vCurDiag.setText("不关联报到信息");
            this.registId = null;
        }
    }
}
