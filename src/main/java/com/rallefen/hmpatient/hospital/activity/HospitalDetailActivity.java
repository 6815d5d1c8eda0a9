/*
 * Shows one inpatient stay: onCreate reads the "pid" and "identify" extras, sets up the expandable
 * record list and avatar loaders, then loadDetail fills the doctor and patient headers, stay
 * status, authorization text, count badges and record groups. The doctor's file id, name and id
 * saved by loadDetail feed the consult buttons and toggleAuth, which flips authFlag on the server
 * and redraws the permission text. Uploading is a chain of results: request 200 stores the
 * material type, date and stay id, then opens the picker, whose request 100 result calls
 * uploadMedia. A successful upload, and results 121 and 300, reload the detail.
 */
package com.rallefen.hmpatient.hospital.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.consult.ConsultRouter;
import app.records.ui.RecordExpandableAdapter;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.CommDialog1;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.dialog.UpLoadingDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.MyExpandaleListView;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.family.bean.RecordDetailBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 住院详情
 */
@ContentView(R.layout.activity_hospitaldetail)
public class HospitalDetailActivity extends PermissionActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.riv_docface_conde)
    private RImageView riv_docface_conde;
    @ViewInject(R.id.tv_docname_conde)
    private TextView tv_docname_conde;
    @ViewInject(R.id.tv_doczc_conde)
    private TextView tv_doczc_conde;
    @ViewInject(R.id.riv_pat_face_conde)
    private RImageView riv_pat_face_conde;
    @ViewInject(R.id.tv_pat_name_conde)
    private TextView tv_pat_name_conde;
    @ViewInject(R.id.tv_pat_sex_conde)
    private TextView tv_pat_sex_conde;
    @ViewInject(R.id.tv_pat_age_conde)
    private TextView tv_pat_age_conde;
    @ViewInject(R.id.tv_statue)
    private TextView tv_statue;
    @ViewInject(R.id.tv_permision)
    private TextView tv_permision;
    @ViewInject(R.id.list_record)
    private MyExpandaleListView listView;
    private RecordExpandableAdapter expandableAdapter;
    /**
     * 1 means the doctor may view past history; any other value is treated as not allowed. It is
     * set by loadDetail and flipped locally only after the server accepts a toggle.
     */
    private int authFlag;
    private String patientId;
    /**
     * Taken from the "identify" intent extra; sent to the detail query and passed to every
     * ConsultRouter.
     */
    private String userAccount;
    /**
     * These three stay null until loadDetail succeeds, so a consult button pressed before that
     * passes null doctor values.
     */
    private String docFileId;
    private String doctorId;
    private String doctorName;
    /**
     * Separate loaders for the doctor and patient avatars, built in onCreate with the second
     * argument 0 and 1.
     */
    private ImageLodUtil docImageLoader;
    private ImageLodUtil patImageLoader;
    @ViewInject(R.id.tv_pic_num)
    private TextView tv_pic_num;
    @ViewInject(R.id.tv_video_num)
    private TextView tv_video_num;
    @ViewInject(R.id.tv_call_num)
    private TextView tv_call_num;
    /**
     * Set only by the request 200 result; uploadMedia sends it as conRecId and pushService
     * forwards it, and before that result it is null.
     */
    private String inHosRecId;
    @ViewInject(R.id.layout_docmem)
    private LinearLayout layout_docmem;
    /**
     * A new instance is made in each upload's onStart; toggleAuth's progress callback also reads
     * this field.
     */
    private UpLoadingDialog upLoadingDialog;
    /**
     * The three material fields come from the request 200 result extras "bigTypeId", "smallTypeId"
     * and "data", and are sent with the next upload.
     */
    private String bigTypeId;
    private String smallTypeId;
    private String materialDate;
    //底部布局
    @ViewInject(R.id.layout_bottom)
    private LinearLayout layout_bottom;

    @Event(value = {R.id.iv_back})
    private void back(View view) {
        finish();
        ActivityUtils.finishTransition(HospitalDetailActivity.this);
    }

    @Event(value = {R.id.layout_pic})
    private void picService(View view) {
        // The second argument picks the consult kind: 1 here, 2 on the video button and 3 on the
        // call button; all three pass "7", the same value uploadMedia sends as serviceTypeId.
        ConsultRouter router = ConsultRouter.create(this, 1, userAccount, docFileId, doctorName, "7");
        router.startConsult();
    }

    @Event(value = {R.id.layout_video})
    private void vedioService(View view) {
        ConsultRouter router = ConsultRouter.create(this, 2, userAccount, docFileId, doctorName, "7");
        router.startConsult();
    }

    @Event(value = {R.id.layout_call})
    private void callService(View view) {
        // The call consult starts only inside onGranted, after permission request 1010 succeeds;
        // when permission is refused this handler does nothing further.
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                ConsultRouter router = ConsultRouter.create(HospitalDetailActivity.this, 3, userAccount, docFileId, doctorName, "7");
                router.startConsult();
            }
        }, 1010);
    }

    /**
     * 上传资料图片、视频
     *
     * @param chooseList 选择的媒体文件
     * @param chooesType 数据类型（1：图片，4：视频）
     */
    private void uploadMedia(List<LocalMedia> chooseList, String chooesType) {
        RallefenParams params = new RallefenParams(ApiConfig.uploadBzInfoUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("conRecId", inHosRecId);
        params.addStr("loginRoleId", "1");
        params.addStr("serviceTypeId", "7");
        // Each file adds an indexed type entry and a part under the shared "files" key; two images
        // give fileTypes[0]=1, fileTypes[1]=1 and two "files" parts, all with the same type
        // because one chooesType covers the list.
        for (int i = 0; i < chooseList.size(); i++) {
            params.addStr("fileTypes[" + i + "]", chooesType);
            params.addFile("files", chooseList.get(i).getPath().toString());
        }
        params.addStr("bigMaterialTypeId", bigTypeId);
        params.addStr("materialTypeId", smallTypeId);
        params.addStr("materialDate", materialDate);
        RequestUtils.sendPost(HospitalDetailActivity.this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void onStart() {
                upLoadingDialog = new UpLoadingDialog(HospitalDetailActivity.this) {
                };
                upLoadingDialog.setMessage("正在提交");
                upLoadingDialog.setCancelable(false);
                upLoadingDialog.show();
            }

            @Override
            public void onLoading(long countSize, long currentSize, boolean isUploading) {
                // Multiplying by 1.0 forces floating-point division; e.g. 250 of 1000 bytes gives
                // 0.25 * 100 = 25, shown as "25%". Integer division would stay at 0 until the
                // upload finished.
                upLoadingDialog.setProgressText((int) (currentSize * 1.0 / countSize * 100) + "%");
            }

            @Override
            public void onSuccessed(ReturnBase result) {
                // The success dialog cannot be cancelled, so only OK moves on: it dismisses the
                // progress dialog if still present, reloads the detail so new counts and records
                // show, and closes itself.
                if (result.isStatus()) {//提交成功
                    CommDialog1 dialog = new CommDialog1(HospitalDetailActivity.this) {
                        @Override
                        public void onOkClicked() {
                            if (upLoadingDialog != null) {
                                upLoadingDialog.dismiss();
                            }
                            loadDetail();
                            dismiss();
                        }
                    };
                    dialog.setMessage("上传成功");
                    dialog.setCancelable(false);
                    dialog.show();
                } else {//提交失败
                    if (upLoadingDialog != null) {
                        upLoadingDialog.dismiss();
                    }
                    // The error dialog's OK both closes it and runs the exit transition on this
                    // screen.
                    showError(result.getErrMsg());
                }
            }

            @Override
            public void finished() {
                if (upLoadingDialog != null) {
                    upLoadingDialog.dismiss();
                }
            }

        });
    }

    @Event(value = {R.id.layout_push})
    private void pushService(View view) {
        // Prefixing with "" makes each extra a String, so a null pid or mid arrives as the text
        // "null"; conRecId is passed unchanged and may be null.
        Intent intent = new Intent(HospitalDetailActivity.this, MedicalRecordsActivity.class);
        intent.putExtra("pid", "" + patientId);
        intent.putExtra("mid", "" + HmApplication.getUserInfo().getMid());
        intent.putExtra("conRecId", inHosRecId);
        CommonUtils.startActivity(HospitalDetailActivity.this, intent);
        ActivityUtils.startTransition(HospitalDetailActivity.this);
    }

    private void loadDetail() {
        // The detail query is keyed by the account from "identify", the logged-in user's mid and
        // the patient id.
        RallefenParams params = new RallefenParams(ApiConfig.queryInHospitalDetailUrl, new RallefenParamsBuilder(this));
        params.addStr("userAccount", userAccount);
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("pid", patientId);
        RequestUtils.sendPost(HospitalDetailActivity.this, params, new MRequestListener<RecordDetailBean>(this) {
            @Override
            public void onSuccessed(RecordDetailBean bean) {
                if (bean.isStatus()) {
                    RecordDetailBean.InhosesMember rec = bean.getRec();
                    docImageLoader.loadUserThumbImage(riv_docface_conde, rec.getDocFileId());
                    patImageLoader.loadUserThumbImage(riv_pat_face_conde, rec.getMemFileId());
                    tv_pat_name_conde.setText(rec.getMemberName());
                    tv_pat_sex_conde.setText(rec.getSex());
                    tv_pat_age_conde.setText(rec.getAgeStr());
                    tv_docname_conde.setText(rec.getDoctorName());
                    // Saved for later use by the consult buttons, the bottom-layout check below
                    // and toggleAuth's doctorId parameter.
                    docFileId = bean.getRec().getDocFileId();
                    doctorName = bean.getRec().getDoctorName();
                    doctorId = bean.getRec().getDoctorId();
                    tv_doczc_conde.setText(rec.getTitleName());
                    // Only status 1 gets the in-hospital label in green; any other value,
                    // including unknown codes, shows as discharged in gray.
                    if (rec.getInhosStatus() == 1) {
                        tv_statue.setText("在院中");
                        tv_statue.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        tv_statue.setText("已出院");
                        tv_statue.setTextColor(getResources().getColor(R.color.gray));
                    }
                    authFlag = rec.getAuthFlag();
                    // Colour resources are read as strings and "#ff" is replaced by "#" so a value
                    // such as "#ff333333" becomes "#333333" for the font color attribute.
                    String t10 = getResources().getString(R.color.t10);
                    t10 = t10.replace("#ff", "#");
                    String m10 = getResources().getString(R.color.m10);
                    m10 = m10.replace("#ff", "#");
                    String htmlStr = "";
                    // When authorized, the text says the doctor may view past history and the
                    // coloured link offers to forbid it; otherwise it says viewing is forbidden
                    // and offers to authorize.
                    if (authFlag == 1) {
                        htmlStr = "此信息仅您和医生可见，为了给您更准确的医疗服务，请您补充真实资料。<font color=\"" + t10 + "\">已授权医生查看既往病史</font>，<font color=\"" + m10 + "\">点击禁止查看>></font>";
                    } else {
                        htmlStr = "此信息仅您和医生可见，为了给您更准确的医疗服务，请您补充真实资料。<font color=\"" + t10 + "\">已禁止医生查看既往病史</font>，<font color=\"" + m10 + "\">点击授权查看>></font>";
                    }
                    // Html.fromHtml turns the font tags into coloured spans; the whole view is the
                    // click target handled by setPermicion.
                    tv_permision.setText(Html.fromHtml(htmlStr));


                    // Counts arrive as strings. A badge is made visible only when its count is
                    // non-null, non-empty and not "0". Otherwise it is hidden again on reload.
                    tv_pic_num.setText(rec.getPicCount());
                    tv_video_num.setText(rec.getVideoCount());
                    tv_call_num.setText(rec.getPhoneCount());
                    if (rec.getPicCount() != null && !"0".equals(rec.getPicCount()) && !"".equals(rec.getPicCount())) {
                        tv_pic_num.setVisibility(View.VISIBLE);
                    } else {
                        tv_pic_num.setVisibility(View.GONE);
                    }
                    if (rec.getVideoCount() != null && !"0".equals(rec.getVideoCount()) && !"".equals(rec.getVideoCount())) {
                        tv_video_num.setVisibility(View.VISIBLE);
                    } else {
                        tv_video_num.setVisibility(View.GONE);
                    }
                    if (rec.getPhoneCount() != null && !"0".equals(rec.getPhoneCount()) && !"".equals(rec.getPhoneCount())) {
                        tv_call_num.setVisibility(View.VISIBLE);
                    } else {
                        tv_call_num.setVisibility(View.GONE);
                    }

                    // Groups are replaced only when the response holds a non-empty list; an empty
                    // or missing list leaves the groups already shown in place.
                    if (bean.getInhoses() != null && !bean.getInhoses().isEmpty()) {
                        expandableAdapter.setGroups(bean.getInhoses());
                        expandableAdapter.notifyDataSetChanged();
                    }
                    // Expanding group 0 fires the expand listener set in onCreate, which collapses
                    // every other group.
                    listView.expandGroup(0);
                    // Reads the field just assigned, so a response without a doctor name hides the
                    // bottom layout; nothing here makes it visible again on a later load.
                    if (HospitalDetailActivity.this.doctorName == null) {
                        layout_bottom.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.toast(HospitalDetailActivity.this, bean.getErrMsg());
                }
            }

            @Override
            public void finished() {

            }
        });
    }

    @Event(R.id.tv_permision)
    private void setPermicion(View view) {
        HintDialog2 dialog = new HintDialog2(this) {
            @Override
            public void onOkClicked() {
                toggleAuth();
                dismiss();
            }

            @Override
            public void onCancelClicked() {
                dismiss();
            }
        };
        // The question follows the current flag: with 1 it asks whether to forbid viewing,
        // otherwise whether to authorize it.
        if (authFlag == 1) {
            dialog.setMessage("是否禁止查看");
        } else {
            dialog.setMessage("是否授权查看");
        }
        dialog.show();
    }

    private void toggleAuth() {
        RallefenParams params = new RallefenParams(ApiConfig.modifyAuthFlagUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("pid", patientId);
        params.addStr("doctorId", doctorId);
        // Sends the opposite of the current flag, 1 becoming "0" and any other value "1"; authFlag
        // itself changes only once the server reports success.
        params.addStr("authFlag", authFlag == 1 ? "0" : "1");

        RequestUtils.sendPost(HospitalDetailActivity.this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onLoading(long countSize, long currentSize, boolean isUploading) {
                upLoadingDialog.setProgressText((int) (currentSize * 1.0 / countSize * 100) + "%");
            }

            @Override
            public void onSuccessed(ReturnBase result) {
                dismissLoadingDialog();
                if (result.isStatus()) {//提交成功
                    // This flip mirrors the value sent in the request, keeping authFlag in step
                    // with the server.
                    if (authFlag == 1) {
                        authFlag = 0;
                    } else {
                        authFlag = 1;
                    }
                    // This redraw uses fixed colour literals rather than reading the colour
                    // resources as loadDetail does.
                    String t10 = "#333333";
                    String m10 = "#0cc098";
                    String htmlStr = "";
                    if (authFlag == 1) {

                        htmlStr = "此信息仅您和医生可见，为了给您更准确的医疗服务，请您补充真实资料。<font color='" + t10 + "'>已授权医生查看既往病史</font>，<font color='" + m10 + "'>点击禁止查看>></font>";
                    } else {
                        htmlStr = "此信息仅您和医生可见，为了给您更准确的医疗服务，请您补充真实资料。<font color='" + t10 + "'>已禁止医生查看既往病史</font>，<font color='" + m10 + "'>点击授权查看>></font>";
                    }
                    tv_permision.setText(Html.fromHtml(htmlStr));
                    ToastUtils.toast(HospitalDetailActivity.this, "修改成功");
                } else {//提交失败
                    ToastUtils.toast(HospitalDetailActivity.this, result.getErrMsg());
                }
            }

            @Override
            public void finished() {
                // The loading dialog is dismissed here as well as in onSuccessed, so it closes on
                // failures that skip onSuccessed too.
                dismissLoadingDialog();
            }

        });
    }

    /**
     * The dialog's OK closes it and runs the exit transition.
     */
    private void showError(String msg) {
        CommDialog1 dialog = new CommDialog1(HospitalDetailActivity.this) {
            @Override
            public void onOkClicked() {
                dismiss();
                ActivityUtils.finishTransition(HospitalDetailActivity.this);
            }
        };
        dialog.setMessage(msg);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityUtils.finishTransition(HospitalDetailActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is only logged and swallowed, so the screen stays open with
        // whatever had been set up before the failure.
        try {


            // A null indicator removes the default expand arrow from group rows.
            listView.setGroupIndicator(null);
            expandableAdapter = new RecordExpandableAdapter(HospitalDetailActivity.this);
            patientId = getIntent().getStringExtra("pid");
            userAccount = getIntent().getStringExtra("identify");
            tv_title.setText("住院详情");
            listView.setAdapter(expandableAdapter);
            listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int arg0) {
                    // Keeps at most one group open: with three groups, expanding group 1 collapses
                    // groups 0 and 2.
                    int count = listView.getExpandableListAdapter().getGroupCount();
                    for (int i = 0; i < count; i++) {
                        if (arg0 == i)
                            continue;
                        listView.collapseGroup(i);
                    }
                }
            });
            docImageLoader = new ImageLodUtil(this, 0);
            patImageLoader = new ImageLodUtil(this, 1);
            layout_docmem.requestFocus();
            loadDetail();
        } catch (Exception e) {
            LogUtil.i(e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the picker opened below; its result carries the chosen media list.
        if (resultCode == RESULT_OK && requestCode == 100) {
            // 图片选择结果回调
            List<LocalMedia> chooseList = PictureSelector.obtainMultipleResult(data);
            if (chooseList != null && chooseList.size() > 0) {
                LocalMedia resultMedia = chooseList.get(0);
                LogUtil.i("压缩::" + resultMedia.getCompressPath());
                LogUtil.i("原图::" + resultMedia.getPath());
                LogUtil.i("裁剪::" + resultMedia.getCutPath());
                LogUtil.i("类型::" + resultMedia.getPictureType());
                LogUtil.i("类型::" + resultMedia.getDuration());
                // The picture type is a MIME string: "video/mp4" splits into "video" and "mp4" and
                // uploads as type "4", "image/jpeg" uploads as "1". The first item decides for the
                // whole list, and any other or malformed type uploads nothing.
                String videoType[] = resultMedia.getPictureType().split("/");
                if (videoType.length == 2) {
                    if (videoType[0].equals("video")) {
                        uploadMedia(chooseList, "4");
                    } else if (videoType[0].equals("image")) {
                        uploadMedia(chooseList, "1");
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 200) {
            // Request 200 returns the material type ids, the date under the "data" key and the
            // stay record id, all of which uploadMedia sends later.
            bigTypeId = data.getStringExtra("bigTypeId");
            smallTypeId = data.getStringExtra("smallTypeId");
            materialDate = data.getStringExtra("data");
            inHosRecId = data.getStringExtra("inHosRecId");
            LogUtil.i("REQUEST_DATATYPE" + bigTypeId + "," + smallTypeId + "," + materialDate);
            // The gallery opens only after permission request 1008 is granted; its forResult(100)
            // brings the selection back into this method.
            requestPermission(new PermissionCallback() {
                @Override
                public void onGranted() {
                    PictureSelector.create(HospitalDetailActivity.this)
                            .openGallery(PictureMimeType.ofAll())
                            .maxSelectNum(9)// 最大图片选择数量
                            .isShowYt(false)
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(3)// 每行显示个数
                            .selectionMode(2)// 多选
                            .previewImage(true)// 是否可预览图片
                            .previewVideo(true)// 是否可预览视频
                            .isCamera(true)// 是否显示拍照按钮
                            .isZoomAnim(true)// 图片列表点击 缩放效果
                            .sizeMultiplier(0.5f)// 加载图片大小
                            .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                            .enableCrop(false)// 是否裁剪
                            .compress(false)// 是否压缩
                            .recordVideoSecond(60)//视频秒数录制
                            .isVideoSingleSelect(true)//视频是否单选
                            .isVideoCompress(true)//视频是否压缩
                            .minVideoLengthCompress(20)//小于多小不压缩
                            .maxVideoLengthCompress(200)//大于多小不压缩
                            .forResult(100);
                }
            }, 1008);
        }
        // These checks are separate ifs, so results 121 and 300 also reload the detail after
        // either branch above.
        if (resultCode == RESULT_OK && requestCode == 121) {
            loadDetail();
        }
        if (resultCode == RESULT_OK && requestCode == 300) {
            loadDetail();
        }
    }
}
