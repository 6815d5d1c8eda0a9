/*
 * Runs a recovery check-in form: the user picks a patient, hospital, department, doctor,
 * in-hospital status and dates through child screens and dialogs, and the form is checked and
 * posted to the save endpoint. onCreate picks one of four entry modes from the intent extras:
 * hospital preset, editing an existing registId, a given family member, or the user themself with
 * scan-to-check-in. Editing loads the stored record first. Child screens report back through
 * onActivityResult under request codes 100 to 800, and each result updates both a label and the id
 * field that saveRecover reads. After a save, the server's fgaStatus chooses between a success
 * dialog, a prompt to upload materials, or closing. The upload path runs through a material-type
 * screen, a media picker and a multipart post, then opens the report detail screen.
 */
package com.rallefen.hmpatient.recover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.MCaputreActivity;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dao.beans.BasicDataItem;
import com.rallefen.hmpatient.common.dialog.HintDialog;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.dialog.UpLoadingDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.family.activity.DataTypeActivity;
import com.rallefen.hmpatient.family.activity.MemberListActivity;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.hmpatient.main.activity.FindDocActivity;
import com.rallefen.hmpatient.main.bean.DoctorListBean;
import com.rallefen.hmpatient.recover.bean.OrgReturnBean;
import com.rallefen.hmpatient.recover.bean.RecoDetailBean;
import com.rallefen.hmpatient.recover.bean.RecoRegists;
import com.rallefen.hmpatient.recover.bean.RecoSaveBean;
import com.rallefen.shinowviewutils.activity.RallefenSpeechActivity;
import com.rallefen.xutils.mycustom.ParamsUtils;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;

import app.dialog.CalendarDialog;
import app.dialog.ChoiceDialog;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.SpeechHelper;
import app.api.ViewUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recover) public class RecoverActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title) private TextView titleView;
    @ViewInject(R.id.tv_name_pt) private TextView patientNameView;
    @ViewInject(R.id.layout_pt) private LinearLayout ptLayout;
    @ViewInject(R.id.iv_more_pt) private ImageView ptMoreIcon;
    @ViewInject(R.id.tv_relation_pt) private TextView relationView;//与患者关系

    @ViewInject(R.id.iv_more_org) private ImageView orgMoreIcon;
    @ViewInject(R.id.layout_org) private LinearLayout orgLayout;
    @ViewInject(R.id.tv_org) private TextView orgNameView;
    @ViewInject(R.id.tv_depart) private TextView deptNameView;

    @ViewInject(R.id.layout_depart) private LinearLayout deptLayout;
    @ViewInject(R.id.iv_more_depart) private ImageView deptMoreIcon;

    @ViewInject(R.id.tv_name_doc) private TextView doctorNameView;
    @ViewInject(R.id.iv_more_doc) private ImageView docMoreIcon;
    @ViewInject(R.id.layout_doc) private LinearLayout docLayout;

    @ViewInject(R.id.tv_intime) private TextView inTimeView;
    @ViewInject(R.id.layout_intime) private LinearLayout inTimeLayout;
    @ViewInject(R.id.iv_more_intime) private ImageView inTimeMoreIcon;


    @ViewInject(R.id.tv_state) private TextView stateView;
    @ViewInject(R.id.layout_state) private LinearLayout stateLayout;
    @ViewInject(R.id.iv_more_state) private ImageView stateMoreIcon;
    @ViewInject(R.id.tv_tips) private TextView tipsView;
    @ViewInject(R.id.layout_outtime) private LinearLayout outTimeLayout;
    @ViewInject(R.id.tv_outtime) private TextView outTimeView;
    @ViewInject(R.id.tv_must) private TextView mustView;

    @ViewInject(R.id.tv_content) private EditText diagnosisInput;//现有诊断


    @ViewInject(R.id.line_outtime) private View outTimeLine;
    @ViewInject(R.id.et_sickno) private EditText sickNoEdit;//病历号

    @ViewInject(R.id.tv_remarks_num) private TextView remarksNumView;
    @ViewInject(R.id.et_remarks) private EditText remarksEdit;

    @ViewInject(R.id.tv_save) private TextView saveView;
    @ViewInject(R.id.btn_tl) private Button okButton;


    /**
     * Read from the "isAll" extra with a default of true. When it is false, loadRecoverDetail
     * disables the patient, hospital, department, doctor and admission-date rows after filling
     * them.
     */
    private boolean isAllEnabled;// 是否可以编辑全部信息 true :可以 false 不可以
    /**
     * Family member passed as "extra.patient". When it is set, the patient row shows them and
     * choosePt no longer opens the member list.
     */
    private FamilyBean.FamiliesBean patient;
    /**
     * A non-empty value means an existing record is being edited: onCreate loads it, saveRecover
     * sends it back, and the save callback treats the result as a modification.
     */
    private String registId;

    /**
     * These ids are what saveRecover posts. Each one is set together with its visible label, and
     * picking a new hospital or department resets doctorId to null so an earlier doctor is not
     * sent.
     */
    private String orgId;
    private String deptId;
    private String doctorId;
    /**
     * Holds the code of the chosen status. clickOk requires an out time and a diagnosis only when
     * it is "2".
     */
    private String inHospitalStatus;// 住院状态1 在院中  2 已出院
    /**
     * Patient id sent as recoRegist.pid. clickOk refuses to save while it is empty.
     */
    private String patientPid;

    /**
     * Read only in onCreate, to label a hospital preset through the intent.
     */
    private String orgName;
    /**
     * Both type ids are filled from the request-code 700 result and are sent by uploadFiles as the
     * first- and second-level material types.
     */
    private String bigTypeId;
    private String smallTypeId;//分类ID
    /**
     * Returned by a successful save and sent as conRecId in uploadFiles, so an upload is tied to
     * the record this screen just saved.
     */
    private String guidRecId;// 申请ID
    /**
     * Record id returned by the save. The report detail and material-type screens receive this
     * value rather than registId, which is unset for a new check-in.
     */
    private String savedRegistId;//保存后的ID
    /**
     * Created anew in each upload's onStart and dismissed in finished, so it exists only while a
     * post is running.
     */
    private UpLoadingDialog uploadingDialog;
    /**
     * Choices shown by chooseState, built once by initStatusItems.
     */
    private ArrayList<BasicDataItem> statusItems;
    /**
     * Set only in chooseState. For an edit, saveRecover uses it to decide between handleFgaStatus
     * and closing right away.
     */
    private boolean isDischarged; // 是否是已出院
    /**
     * Kept so that onDestroy can stop the speech started by handleFgaStatus.
     */
    private SpeechSynthesizer speechSynthesizer;
    private String materialDate;// 日期

    /**
     * Builds the two fixed status choices. Their dic_id values "1" and "2" are the codes that
     * clickOk, loadRecoverDetail and saveRecover compare and post as inhosStatus.
     */
    private void initStatusItems() {
        statusItems = new ArrayList<>();
        BasicDataItem item1 = new BasicDataItem();
        item1.dic_id = "1";
        item1.dic_name = "在院中";
        BasicDataItem item2 = new BasicDataItem();
        item2.dic_id = "2";
        item2.dic_name = "已出院";
        statusItems.add(item1);
        statusItems.add(item2);
    }

    /* 扫码报到*/
    @Event(R.id.tv_save)
    private void byCode(View v) {
        // The scanner opens only once permission request 1001 is granted, and its result returns
        // under request code 500.
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(RecoverActivity.this, MCaputreActivity.class);
                intent.putExtra("extra.title", "扫描二维码");
                startActivityForResult(intent, 500);
            }
        }, 1001);
    }

    // 从 "key1=value1&key2=value2" 形式的字符串中取出指定 key 的值
    private String parseQueryParam(String noParamsUrl, String key) {
        // The map is built only when the input holds "=". split("=", 2) keeps any
        // later "=" inside the value, so "a=1&token=x=y" gives "x=y" for "token".
        Map<String, String> params = null;
        if (noParamsUrl != null && noParamsUrl.indexOf("=") > -1) {
            params = new HashMap<>();
            // Pairs are split on "&" first, then each pair once on "=".
            String[] paremsArr = noParamsUrl.split("&");
            for (String temp : paremsArr) {
                String[] kv = temp.split("=", 2);
                params.put(kv[0], kv[1]);
            }
        }
        // A key missing from a parsed string gives null; for example, "a=1" with key "token"
        // returns null.
        return params.get(key);
    }

    /*选择科室*/
    @Event(R.id.layout_depart)
    private void chooseDepart(View v) {
        // The department list is scoped to a hospital, so until orgId is set this row only shows a
        // toast.
        if (MyTextUtils.isEmpty(orgId)) {
            ToastUtils.toast(RecoverActivity.this, "请选择医院");
            return;
        }
        // The screen opens only when ActivityUtils.isFastClick returns false.
        if (!ActivityUtils.isFastClick(this)) {
            Intent intent = new Intent(RecoverActivity.this, RecoverOrgActivity.class);
            intent.putExtra("orgId", orgId);
            // Department selection uses flag 2, while chooseOrg uses flag 1. The result comes back
            // under code 300, where the doctor is cleared.
            intent.putExtra("flag", 2);
            CommonUtils.startActivityForResult(RecoverActivity.this, intent, 300);
            ActivityUtils.enterAnim(this);
        }
    }

    /*选择医生*/
    @Event(R.id.layout_doc)
    private void chooseDoc(View v) {
        if (!ActivityUtils.isFastClick(this)) {
            Intent intent = new Intent(RecoverActivity.this, FindDocActivity.class);
            // deptId and orgId may still be null here. The code-400 result then overwrites
            // hospital and department with the doctor's own.
            intent.putExtra("deptId", deptId);
            intent.putExtra("orgId", orgId);
            CommonUtils.startActivityForResult(RecoverActivity.this, intent, 400);
            ActivityUtils.enterAnim(this);
        }
    }

    /*入院日期选择*/
    @Event(R.id.layout_intime)
    private void chooseInTime(View v) {
        if (!ActivityUtils.isFastClick(this)) {
            String date = inTimeView.getText().toString();
            new CalendarDialog(RecoverActivity.this, new CalendarDialog.OnDateSelectListener() {
                @Override
                public void onDateSelected(String date, int less) {
                    // A less value of 1 is the case the toast reports as a date later than now.
                    // The row is then emptied rather than left with its old value.
                    if (less == 1) {
                        ToastUtils.toast(RecoverActivity.this, "入院时间不可以大于当前时间，请重新选择。");
                        inTimeView.setText("");
                    } else {
                        // The two labels are compared as strings with compareTo, so the check
                        // depends on both holding the same fixed-width format from the dialog. It
                        // is skipped while no out time is set.
                        if (!MyTextUtils.isEmpty(outTimeView.getText().toString()) && date.compareTo(outTimeView.getText().toString()) > 0) {
                            ToastUtils.toast(RecoverActivity.this, "入院时间不可以大于出院时间，请重新选择。");
                            inTimeView.setText("");
                            return;
                        }
                        inTimeView.setText(date);
                    }
                }
            }, date).show();
        }
    }

    /*选择医院*/
    @Event(R.id.layout_org)
    private void chooseOrg(View v) {
        if (!ActivityUtils.isFastClick(this)) {
            Intent intent = new Intent(RecoverActivity.this, RecoverOrgActivity.class);
            intent.putExtra("flag", 1);
            CommonUtils.startActivityForResult(RecoverActivity.this, intent, 200);
            ActivityUtils.enterAnim(this);
        }
    }

    /*出院日期选择*/
    @Event(R.id.layout_outtime)
    private void chooseOutTime(View v) {
        if (!ActivityUtils.isFastClick(this)) {
            String date = outTimeView.getText().toString();
            new CalendarDialog(RecoverActivity.this, new CalendarDialog.OnDateSelectListener() {
                @Override
                public void onDateSelected(String date, int less) {
                    if (less == 1) {
                        ToastUtils.toast(RecoverActivity.this, "出院时间不可以大于当前时间，请重新选择。");
                        outTimeView.setText("");
                    } else {
                        // An empty in-time label sorts below any non-empty date, so an out time is
                        // accepted when no in time has been chosen yet.
                        if (date.compareTo(inTimeView.getText().toString()) < 0) {
                            ToastUtils.toast(RecoverActivity.this, "出院时间不可以小于入院时间，请重新选择。");
                            outTimeView.setText("");
                            return;
                        }
                        outTimeView.setText(date);
                    }
                }
            }, date).show();
        }
    }

    /*选择患者*/
    @Event(R.id.layout_pt)
    private void choosePt(View v) {
        if (!ActivityUtils.isFastClick(this)) {
            // The member list opens only when no patient was passed in. Its result returns under
            // request code 100.
            if (patient == null) {
                // 选择患者
                Intent intent = new Intent(RecoverActivity.this, MemberListActivity.class);
                intent.putExtra("is.recover", true);
                CommonUtils.startActivityForResult(RecoverActivity.this, intent, 100);
                ActivityUtils.enterAnim(this);
            }
        }
    }


    /*选择住院状态*/
    @Event(R.id.layout_state)
    private void chooseState(View v) {
        ChoiceDialog choiceDialog = new ChoiceDialog(RecoverActivity.this, new ChoiceDialog.OnChoiceListener() {
            @Override
            public void onChoice(String code, String name, String id) {
                // The id passed back becomes the status code that clickOk and saveRecover read.
                inHospitalStatus = id;
                stateView.setText(name);
                // Status "1" hides the out-time row, its divider and its required mark, because an
                // out time is only demanded for status "2".
                if ("1".equals(inHospitalStatus)) {// 住院中
                    isDischarged = false;// 在院中
                    outTimeLayout.setVisibility(View.GONE);//出院时间隐藏
                    outTimeLine.setVisibility(View.GONE);
                    mustView.setVisibility(View.GONE);
                } else {
                    isDischarged = true;// 已出院
                    outTimeLayout.setVisibility(View.VISIBLE);//出院时间显示
                    outTimeLine.setVisibility(View.VISIBLE);
                    mustView.setVisibility(View.VISIBLE);
                }
            }
        }, statusItems);
        // Passes the current status code so the dialog can mark the previous choice.
        choiceDialog.selectItem(inHospitalStatus);
        choiceDialog.show();
    }

    @Event(R.id.btn_tl)
    private void clickOk(View v) {
        // Checks run in form order and stop at the first empty field, so each tap shows at most
        // one toast. The doctor, case number and remarks are never checked.
        if (MyTextUtils.isEmpty(patientPid)) {
            ToastUtils.toast(RecoverActivity.this, "请选择患者");
            return;
        }

        if (MyTextUtils.isEmpty(orgId)) {
            ToastUtils.toast(RecoverActivity.this, "请选择医院");
            return;
        }
        if (MyTextUtils.isEmpty(deptId)) {
            ToastUtils.toast(RecoverActivity.this, "请选择科室");
            return;
        }
        if (MyTextUtils.isEmpty(inHospitalStatus)) {
            ToastUtils.toast(RecoverActivity.this, "请选择住院状态");
            return;
        }
        if (MyTextUtils.isEmpty(inTimeView.getText().toString())) {
            ToastUtils.toast(RecoverActivity.this, "请选择入院时间");
            return;
        }
        // Out time and diagnosis become required only for status "2".
        if ("2".equals(inHospitalStatus) && MyTextUtils.isEmpty(outTimeView.getText().toString())) {// 已出院
            ToastUtils.toast(RecoverActivity.this, "请选择出院时间");
            return;
        }
        if ("2".equals(inHospitalStatus) && MyTextUtils.isEmpty(diagnosisInput.getText().toString())) {// 已出院
            ToastUtils.toast(RecoverActivity.this, "请输入诊断内容");
            return;
        }
        saveRecover();
    }

    @Event(R.id.img_back)
    private void imgBackClick(View v) {
        closeActivity();
    }

    @Event(R.id.btn_speech)
    private void speech(View v) {
        // Uses permission request 1002. The recognised text returns under code 600 and is appended
        // to the remarks.
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(RecoverActivity.this, RallefenSpeechActivity.class);
                CommonUtils.startActivityForResult(RecoverActivity.this, intent, 600);
                ActivityUtils.enterAnim(RecoverActivity.this);
            }
        }, 1002);

    }

    private void loadRecoverDetail() {
        // Fetches the stored record by registId for the current user. Each field is copied into
        // both its label and its id, so saving without changes posts the same values back.
        RallefenParams rallefenParams = new RallefenParams(ApiConfig.queryRecoRegistUrl, new RallefenParamsBuilder(this));
        rallefenParams.addStr("mid", HmApplication.getUserInfo().getMid());
        rallefenParams.addStr("registId", registId);
        RequestUtils.sendPost(this, rallefenParams, new MRequestListener<RecoDetailBean>(this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(RecoDetailBean recoDetailBean) {
                RecoRegists recoRegists = recoDetailBean.getRecoRegist();
                patientNameView.setText(recoRegists.getMemberName());
                patientPid = recoRegists.getPid();
                relationView.setText(recoRegists.getFamilyRelatName());
                orgNameView.setText(recoRegists.getOrgName());
                orgId = recoRegists.getOrgId();
                deptNameView.setText(recoRegists.getDeptName());
                deptId = recoRegists.getDeptId();
                doctorNameView.setText(recoRegists.getDoctorName());
                doctorId = recoRegists.getDoctorId();
                inTimeView.setText(ActivityUtils.formatDate(recoRegists.getInhosTime()));
                outTimeView.setText(ActivityUtils.formatDate(recoRegists.getOutTime()));
                stateView.setText(recoRegists.getInhosStatusName());
                sickNoEdit.setText(MyTextUtils.disposeStr(recoRegists.getMrNo()));
                remarksEdit.setText(MyTextUtils.disposeStr(recoRegists.getRemarks()));
                // Adding "" turns the status into a String, for example 2 becomes "2", so it
                // matches the codes in statusItems.
                inHospitalStatus = recoRegists.getInhosStatus() + "";// 住院状态1 在院中  2 已出院
                if (!MyTextUtils.isEmpty(recoRegists.getCurDiag())) {
                    diagnosisInput.setText(recoRegists.getCurDiag());
                    // Places the cursor after the loaded diagnosis so typing continues at the end.
                    diagnosisInput.setSelection(recoRegists.getCurDiag().length());
                }

                // A record still in hospital keeps the status row editable and shows the tip. A
                // discharged record disables the status row and hides its arrow, so its status
                // cannot be changed back to "1" here.
                if ("1".equals(inHospitalStatus)) {// 当前住院状态  1 在院中  2 已出院
                    outTimeLayout.setVisibility(View.GONE);
                    outTimeLine.setVisibility(View.GONE);
                    mustView.setVisibility(View.GONE);
                    tipsView.setVisibility(View.VISIBLE);
                } else {
                    outTimeLayout.setVisibility(View.VISIBLE);
                    outTimeLine.setVisibility(View.VISIBLE);
                    stateLayout.setEnabled(false);
                    mustView.setVisibility(View.VISIBLE);
                    stateMoreIcon.setVisibility(View.GONE);// 右边的图标设置为 GONE 状态
                    tipsView.setVisibility(View.GONE);
                }
                // With isAll false, only the record's identity rows are locked. Status (unless
                // discharged), out time, diagnosis, case number and remarks stay editable.
                if (!isAllEnabled) { // 不可以编辑
                    ptLayout.setEnabled(false);
                    ptMoreIcon.setVisibility(View.GONE);
                    orgLayout.setEnabled(false);
                    orgMoreIcon.setVisibility(View.GONE);
                    deptLayout.setEnabled(false);
                    deptMoreIcon.setVisibility(View.GONE);
                    docLayout.setEnabled(false);
                    docMoreIcon.setVisibility(View.GONE);
                    inTimeLayout.setEnabled(false);
                    inTimeMoreIcon.setVisibility(View.GONE);

                }
            }
        });

    }

    /**
     * Sends every selected media file in one multipart post. The post is linked to the saved
     * record through guidRecId and to the material type and date chosen under code 700.
     */
    private void uploadFiles(List<LocalMedia> imags, String fileType) {
        RallefenParams rallefenParams = new RallefenParams(ApiConfig.uploadBzInfoUrl, new RallefenParamsBuilder(this));
        rallefenParams.addStr("mid", HmApplication.getUserInfo().getMid());
        rallefenParams.addStr("conRecId", guidRecId);
        rallefenParams.addStr("loginRoleId", "1");
        rallefenParams.addStr("serviceTypeId", "20");// 申请类型
        // Each file gets its own indexed fileTypes entry carrying the same type. For example,
        // three images give fileTypes[0], [1] and [2] all set to "1", alongside three "files"
        // parts.
        for (int i = 0; i < imags.size(); i++) {
            rallefenParams.addStr("fileTypes[" + i + "]", fileType);// 图片 ： 1,   视频：4
            rallefenParams.addFile("files", imags.get(i).getPath().toString());
        }
        rallefenParams.addStr("bigMaterialTypeId", bigTypeId);// 一级分类Id
        rallefenParams.addStr("materialTypeId", smallTypeId);// 二级分类Id
        rallefenParams.addStr("materialDate", materialDate);// 日期

        RequestUtils.sendPost(RecoverActivity.this, rallefenParams, new MRequestListener<ReturnBase>(RecoverActivity.this) {
            @Override
            public void finished() {
                if (uploadingDialog != null) {
                    uploadingDialog.dismiss();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Progress is current divided by total, scaled to a percent. For example, 512 of
                // 2048 bytes shows "25%".
                uploadingDialog.setProgressText((int) (current * 1.0 / total * 100) + "%");
            }

            @Override
            public void onStart() {
                // A fresh non-cancelable dialog is shown for each upload, so the user cannot leave
                // the screen while the post runs.
                uploadingDialog = new UpLoadingDialog(RecoverActivity.this) {
                };
                uploadingDialog.setMessage("正在提交");
                uploadingDialog.setCancelable(false);
                uploadingDialog.show();
            }

            @Override
            public void onSuccessed(ReturnBase returnBase) {
                // On success the report detail screen opens and this form finishes. On failure the
                // server message is shown and the form stays open.
                if (returnBase.isStatus()) {
                    openReportDetail(savedRegistId);
                } else {
                    ToastUtils.toast(RecoverActivity.this, returnBase.getErrMsg());
                }


            }
        });
    }

    private void saveRecover() {
        // Posts every form value, including empty strings for text fields left blank. registId is
        // set only when an existing record is being edited.
        RallefenParams param = new RallefenParams(ApiConfig.saveRecoRegistUrl, new RallefenParamsBuilder(this));
        param.addStr("mid", HmApplication.getUserInfo().getMid());
        param.addStr("recoRegist.curDiag", diagnosisInput.getText().toString());
        param.addStr("recoRegist.deptId", deptId);
        param.addStr("recoRegist.doctorId", doctorId);
        param.addStr("recoRegist.inhosStatus", inHospitalStatus);// 住院状态1 在院中  2 已出院
        param.addStr("recoRegist.inhosTime", inTimeView.getText().toString());
        param.addStr("recoRegist.orgId", orgId);
        param.addStr("recoRegist.outTime", outTimeView.getText().toString());
        param.addStr("recoRegist.pid", patientPid);
        param.addStr("recoRegist.registId", registId);
        param.addStr("recoRegist.mrNo", sickNoEdit.getText().toString());
        param.addStr("recoRegist.remarks", remarksEdit.getText().toString());
        RequestUtils.sendPost(this, param, new MRequestListener<RecoSaveBean>(this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(RecoSaveBean returnBean) {
                // Before branching, marks the user as having a recovery record and keeps the two
                // ids the follow-up screens need.
                if (returnBean.isStatus()) {
                    HmApplication.getUserInfo().setHasReco(1);
                    guidRecId = returnBean.getGuidRecId();
                    savedRegistId = returnBean.getRegistId();
                    // For an edit, only a discharged status goes through handleFgaStatus. A status
                    // of "1" closes the form with RESULT_OK.
                    if (!MyTextUtils.isEmpty(registId)) { // 代表是修改
                        if (isDischarged) {// 已出院
                            handleFgaStatus(returnBean.getFgaStatus());
                        } else {// 在院中 直接提示保存成功
                            ToastUtils.toast(RecoverActivity.this, "修改成功");
                            setResult(RESULT_OK);// 提交成功
                            finish();
                            ActivityUtils.exitAnim(RecoverActivity.this);
                        }
                    } else {// 新增报到
                        // New check-ins go through handleFgaStatus whether or not a patient was
                        // passed in.
                        if (patient != null) {// 代报到
                            handleFgaStatus(returnBean.getFgaStatus());
                        } else {
                            handleFgaStatus(returnBean.getFgaStatus());
                        }
                    }
                } else {
                    ToastUtils.toast(RecoverActivity.this, returnBean.getErrMsg());
                }
            }
        });
    }

    /**
     * Any value other than 1, 2 or 3 does nothing, and the form stays open.
     */
    private void handleFgaStatus(int type) {
        switch (type) {  // fgaStatus==1 报到成功  ；2 需填资料; 3 修改成功
            case 1:
                // The dialog cannot be cancelled, so OK is the only way forward, and it leads to
                // the report detail.
                HintDialog hintDialog = new HintDialog(RecoverActivity.this) {
                    @Override
                    public void onOkClicked() {
                        openReportDetail(savedRegistId);
                    }
                };
                String hint = "报到成功，我们会为您安排一次免费指导，安排成功后您会收到一条消息提醒，请注意查收";
                hintDialog.setMessage(hint);
                hintDialog.setCancelable(false);
                hintDialog.show();
                // The same text is read aloud, and the returned synthesizer is kept so onDestroy
                // can stop it.
                speechSynthesizer = SpeechHelper.speak(RecoverActivity.this, hint);
                break;
            case 2:
                // Both buttons lead onward. Cancel opens the report detail, and OK opens
                // material-type selection under code 700, which starts the upload chain.
                HintDialog2 hintDialog2 = new HintDialog2(RecoverActivity.this) {
                    @Override
                    public void onCancelClicked() {
                        openReportDetail(savedRegistId);
                        dismiss();
                    }

                    @Override
                    public void onOkClicked() {
                        openDataType(savedRegistId);
                        dismiss();
                    }
                };
                String hint1 = "已为您安排了免费的康复指导，请上传出院证、手术记录等资料，以便获得医生的精准指导";
                hintDialog2.setMessage(hint1);
                hintDialog2.setCancelable(false);
                hintDialog2.setOkText("立即上传");
                hintDialog2.setCancelText("暂不上传");
                hintDialog2.show();
                speechSynthesizer = SpeechHelper.speak(RecoverActivity.this, hint1);
                break;
            // Status 3 closes the form with RESULT_OK, as an in-hospital edit does.
            case 3:
                ToastUtils.toast(RecoverActivity.this, "修改成功");
                setResult(RESULT_OK);// 提交成功
                finish();
                ActivityUtils.exitAnim(RecoverActivity.this);
                break;
        }
    }

    private void openReportDetail(String id) {
        Intent intent = new Intent(RecoverActivity.this, RecoverReportDetailActivity.class);
        intent.putExtra("registId", id);
        // Tells the detail screen it was opened from this form.
        intent.putExtra("flag", "RecoverActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除在报告单之上的所有activity
        CommonUtils.startActivity(this, intent);
        ActivityUtils.enterAnim(this);
        // Finishing removes the form, so going back from the report does not return to it.
        finish();
    }

    /**
     * 跳转到资料上传
     */
    private void openDataType(String id) {
        Intent intent = new Intent(RecoverActivity.this, DataTypeActivity.class);
        intent.putExtra("registId", id);
        // This activity stays open because the upload that follows needs the guidRecId and type
        // ids held here.
        CommonUtils.startActivityForResult(this, intent, 700);
        ActivityUtils.enterAnim(this);
    }


    /**
     * Shared by the back arrow and the system back button, so both play the exit animation.
     */
    public void closeActivity() {
        finish();
        ActivityUtils.exitAnim(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns and returns without data are ignored for every request code, so a
        // cancelled scan or picker leaves the form unchanged.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:// 选择家庭成员的返回
                FamilyBean.FamiliesBean patientsBean = (FamilyBean.FamiliesBean) data.getSerializableExtra("data");
                patientNameView.setText(patientsBean.getPatName());
                relationView.setText(patientsBean.getRelationName());
                // Only the label and pid change here. A preset patient in the patient field is not
                // replaced because choosePt does not open this screen then.
                patientPid = patientsBean.getPid();
                break;
            case 200:// 选择医院的返回
                // The hospital screen returns a hospital together with a department. The doctor is
                // cleared because it belonged to the earlier hospital.
                OrgReturnBean.OrgBean orgBean = (OrgReturnBean.OrgBean) data.getSerializableExtra("data");
                OrgReturnBean.DepartBean departBean = (OrgReturnBean.DepartBean) data.getSerializableExtra("departData");
                orgNameView.setText(orgBean.getOrgName());
                orgId = orgBean.getOrgId();
                deptNameView.setText(departBean.getDeptName());
                deptId = departBean.getDeptId();
                doctorNameView.setText("");
                doctorNameView.setText("");
                doctorId = null;
                break;
            case 300:// 选择科室的返回
                // Picking a new department clears the doctor for the same reason.
                OrgReturnBean.DepartBean departBean1 = (OrgReturnBean.DepartBean) data.getSerializableExtra("data");
                deptNameView.setText(departBean1.getDeptName());
                deptId = departBean1.getDeptId();
                doctorNameView.setText("");
                doctorId = null;
                break;
            case 400:// 查找医生的返回
                // A doctor carries its own department and hospital, which override earlier choices
                // so the three ids stay consistent.
                DoctorListBean.DocsBean doctorsBean = (DoctorListBean.DocsBean) data.getSerializableExtra("data");
                doctorNameView.setText(doctorsBean.getDoctorName());
                deptNameView.setText(doctorsBean.getDeptName());
                orgNameView.setText(doctorsBean.getOrgName());
                deptId = doctorsBean.getDeptId();
                doctorId = doctorsBean.getDoctorId();
                orgId = doctorsBean.getOrgId();
                break;
            case 500:// 扫描:二维码的返回
                // The scanned text is expected to be a query string holding a "token" parameter.
                String result = data.getStringExtra("SCAN_RESULT");
                try {
                    // token 解密后为包含 orgId 与 orgName 的 JSON
                    String json = URLDecoder.decode(ParamsUtils.decryptPwdStr(parseQueryParam(result, "token"), "KEY_PLACEHOLDER"), "UTF-8");
                    // Any exception on this path, including a missing "orgId" or "orgName" key,
                    // shows the same invalid-code toast.
                    JSONObject jsonObject = new JSONObject(json);
                    String orgIds = jsonObject.getString("orgId");
                    String orgNames = jsonObject.getString("orgName");
                    if (MyTextUtils.isEmpty(orgIds)) {
                        ToastUtils.toast(RecoverActivity.this, "二维码不合法");
                        return;
                    }
                    // A valid code hides the scan entry and locks the hospital row, then clears
                    // the department and doctor that belonged to any previous hospital.
                    saveView.setVisibility(View.GONE);
                    orgNameView.setText(orgNames);
                    orgId = orgIds;
                    orgLayout.setEnabled(false);
                    orgMoreIcon.setVisibility(View.GONE);
                    // 选择医院完成。 需要将科室 医生   清空
                    deptId = null;
                    deptNameView.setText("");
                    doctorId = null;
                    doctorNameView.setText("");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtils.toast(RecoverActivity.this, "二维码不合法");
                }
                break;
            case 600: // 语音录入返回
                // Appends the recognised text to the trimmed remarks, with no separator, and moves
                // the cursor to the end. For example, "pain " plus "eased" becomes "paineased".
                String s = remarksEdit.getText().toString().trim();
                String spe = data.getStringExtra("RallefenSpeechResult");
                remarksEdit.setText(s + spe);
                remarksEdit.setSelection(remarksEdit.getText().toString().length());
                break;
            case 700:// 选择资料类型的返回
                // Stored for uploadFiles. After permission request 1008 is granted, the picker
                // opens.
                bigTypeId = data.getStringExtra("bigTypeId");
                smallTypeId = data.getStringExtra("smallTypeId");
                materialDate = data.getStringExtra("data");
                LogUtil.i("REQUEST_DATATYPE" + bigTypeId + "," + smallTypeId + "," + materialDate);

                requestPermission(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Allows one to nine items, images or videos, with the camera available.
                        // The selection returns under code 800.
                        PictureSelector.create(RecoverActivity.this)
                                .openGallery(PictureMimeType.ofAll())
                                .maxSelectNum(9)
                                .isShowYt(false)
                                .minSelectNum(1)// 图片至少参选一张
                                .imageSpanCount(3)// 每行显示个数
                                .selectionMode(2)// 多选
                                .previewImage(true)// 是否可预览图片
                                .previewVideo(true)// 是否可预览视频
                                .isCamera(true)// 是否显示拍照按钮
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .sizeMultiplier(0.5f)
                                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                                .enableCrop(false)// 是否剪裁
                                .compress(false)// 是否压缩
                                .recordVideoSecond(60)// 录视频最长时间
                                .isVideoSingleSelect(true)//是否只能视频单选
                                .isVideoCompress(true)
                                .minVideoLengthCompress(20)
                                .maxVideoLengthCompress(200)
                                .forResult(800);
                    }
                }, 1008);
                break;
            case 800://所选择的图片或视频
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    // The type of the first item alone decides the file type sent for the whole
                    // list; for example, "video/mp4" gives "4". A type string that does not split
                    // into exactly two parts uploads nothing.
                    LocalMedia media = selectList.get(0);
                    LogUtil.i("压缩::" + media.getCompressPath());
                    LogUtil.i("原图::" + media.getPath());
                    LogUtil.i("裁剪::" + media.getCutPath());
                    LogUtil.i("类型::" + media.getPictureType());
                    LogUtil.i("类型::" + media.getDuration());
                    String[] arr = media.getPictureType().split("/");// video/mp4
                    if (arr.length == 2) {
                        String type = arr[0];
                        if (type.equals("video")) {//视频
                            uploadFiles(selectList, "4");
                            return;
                        }
                        if (type.equals("image")) {//图片
                            uploadFiles(selectList, "1");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("康复报到");
        ViewUtils.initButton(this, okButton, "确定");
        // Extras choose the entry mode. The branches below are tested in order, so a preset orgId
        // wins over registId and patient.
        registId = getIntent().getStringExtra("registId");
        isAllEnabled = getIntent().getBooleanExtra("isAll", true);// 默认是true
        orgId = getIntent().getStringExtra("orgId");
        orgName = getIntent().getStringExtra("orgName");
        patient = (FamilyBean.FamiliesBean) getIntent().getSerializableExtra("extra.patient");
        ptLayout.setEnabled(true);
        // With a preset hospital, the hospital row is locked and the user is set as the patient.
        if (!TextUtils.isEmpty(orgId)) {// 已指定医院  医院不能选择
            orgNameView.setText(orgName);
            orgLayout.setEnabled(false);
            orgMoreIcon.setVisibility(View.GONE);
            patientNameView.setText(HmApplication.getUserInfo().getMemName());//姓名
            relationView.setText("本人");//与患者关系
            patientPid = HmApplication.getUserInfo().getPid();

        } else if (!TextUtils.isEmpty(registId)) {//报到修改进入的
            titleView.setText("报到基本信息");
            loadRecoverDetail();
        } else if (patient != null) {
            // The preset patient is shown and the patient row's arrow is hidden.
            ptMoreIcon.setVisibility(View.GONE); //治疗对象
            patientNameView.setText(patient.getPatName());//姓名
            relationView.setText(patient.getRelationName());//与患者关系
            patientPid = patient.getPid();
        } else { // 都可以编辑
            // This mode shows the scan entry and sets the user as the patient, with every row open
            // for choice.
            saveView.setVisibility(View.VISIBLE);
            saveView.setText("扫一扫报到");
            patientNameView.setText(HmApplication.getUserInfo().getMemName());//姓名
            relationView.setText("本人");//与患者关系
            patientPid = HmApplication.getUserInfo().getPid();
        }

        // Builds statusItems, which chooseState needs.
        initStatusItems();
        remarksEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter follows the length up to 240; for example, 12 characters shows
                // "12/240". Reaching exactly 240 also shows a toast.
                if (s.length() <= 240) {
                    remarksNumView.setText(s.length() + "/240");
                }
                if (s.length() == 240) {
                    ToastUtils.toast(RecoverActivity.this, "已达到最大字数");
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops speech started by a result dialog so it does not go on after the screen closes.
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
    }

}
