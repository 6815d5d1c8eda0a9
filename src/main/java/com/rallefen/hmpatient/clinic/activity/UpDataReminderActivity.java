/*
 * Reminds the user to upload materials for a remote clinic record and speaks the prompt. The
 * patient named on screen comes from the launching intent. The confirm button queries the record
 * state, which either closes with a toast or opens the media picker; the picked items come back
 * under request code 100 and are sent by uploadFiles. During the upload, rootLayout is hidden.
 * After an accepted upload, step becomes 1 and a second status query shows UpDataDialog, whose two
 * choices both end the screen. Cancel, back and the close icon simply finish.
 */
package com.rallefen.hmpatient.clinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.clinic.bean.RecordPayState;
import com.rallefen.hmpatient.clinic.dialog.UpDataDialog;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.UpLoadingDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.SpeechHelper;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_updata_reminder)
public class UpDataReminderActivity extends PermissionActivity {

    /**
     * Hidden once a selection is picked; it is shown again when nothing is uploaded, or by
     * finished while step is still 0.
     */
    @ViewInject(R.id.layout_root)
    private LinearLayout rootLayout;
    @ViewInject(R.id.tv_msg)
    private TextView msgView;

    private SpeechSynthesizer speechSynthesizer;

    /**
     * Read from the "regRecId" extra; it is sent as regRecId to the status query and as conRecId
     * to the upload.
     */
    private String regRecId;
    private String patientName;
    private String sex;
    private String age;

    private boolean isUpdate;//是否是点的有资料
    /**
     * Stays 0 until an upload is accepted, then becomes 1; queryRecordState uses it to choose
     * between the visit-status check and the follow-up dialog.
     */
    private int step;//0：询问，1：资料已上传
    private UpLoadingDialog uploadDialog;

    //查询状态
    private void queryRecordState() {
        // The status query sends the user's mid as docId, and it uses the same endpoint and
        // parameters as the pay reminder.
        RallefenParams params = new RallefenParams(ApiConfig.queryOrderAndRecStatusUrl,
                new RallefenParamsBuilder(this));
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        params.addStr("regRecId", regRecId);
        RequestUtils.sendPost(this, params, new MRequestListener<RecordPayState>(this) {
            @Override
            public void onSuccessed(RecordPayState recordPayState) {
                if (recordPayState.isStatus()) {
                    // At step 0, visit status 3 or 5 closes with a toast and any other value opens
                    // the picker; pay status is not read. At step 1, any successful reply shows
                    // the dialog.
                    if (step == 0) {
                        if (recordPayState.getVisitStatus() == 3) {
                            ToastUtils.toast(UpDataReminderActivity.this, "该门诊已就诊，不能上传");
                            finish();
                        } else if (recordPayState.getVisitStatus() == 5) {
                            ToastUtils.toast(UpDataReminderActivity.this, "该门诊已取消，不能上传");
                            finish();
                        } else {
                            openPictureSelector();
                        }
                    } else {
                        showUpdateDialog();
                    }
                } else {
                    // A failed reply only shows the server message, leaving the screen open.
                    ToastUtils.toast(UpDataReminderActivity.this, recordPayState.getErrMsg());
                }
            }

            @Override
            public void finished() {

            }
        });
    }

    //上传图片
    private void uploadFiles(List<LocalMedia> sendPats, String isVideo) {
        // One multipart post carries every picked file under "files", each with a matching
        // fileTypes[i] set to the single code passed in. For example, two videos give fileTypes[0]
        // and fileTypes[1] both set to "4".
        RallefenParams params = new RallefenParams(ApiConfig.uploadBzInfoUrl,
                new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("conRecId", regRecId);
        params.addStr("loginRoleId", "1");
        for (int i = 0; i < sendPats.size(); i++) {
            params.addStr("fileTypes[" + i + "]", isVideo);
            params.addFile("files", sendPats.get(i).getPath().toString());
        }
        params.addStr("serviceTypeId", "6");
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void onStart() {
                uploadDialog = new UpLoadingDialog(UpDataReminderActivity.this) {

                };
                uploadDialog.setMessage("正在提交");
                uploadDialog.setCancelable(false);
                uploadDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The percentage is truncated by the int cast; for example 300 of 1200 bytes shows
                // "25%".
                uploadDialog.setProgressText((int) (current * 1.0 / total * 100) + "%");
            }

            @Override
            public void finished() {
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                // The prompt is shown again only while step is still 0, which is the case whenever
                // the server has not accepted the upload.
                if (step == 0) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccessed(ReturnBase returnBase) {
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                if (returnBase.isStatus()) {
                    ToastUtils.toast(UpDataReminderActivity.this, "上传成功");
                    // step changes before the re-query, so the reply opens showUpdateDialog
                    // instead of running the visit-status check again.
                    step = 1;
                    queryRecordState();
                } else {
                    ToastUtils.toast(UpDataReminderActivity.this, returnBase.getErrMsg());
                }
            }
        });
    }

    /**
     * Cancel dismisses the dialog and closes. Confirm opens ClinicDetailNewActivity for this
     * record with "current.tab" 1 and "comFormMsg" true, then dismisses and closes, so both
     * choices end this screen.
     */
    private void showUpdateDialog(){
        new UpDataDialog(UpDataReminderActivity.this) {
            @Override
            public void onCancelClick() {
                dismiss();
                finish();
            }

            @Override
            public void onConfirmClick() {
                Intent intent=new Intent(UpDataReminderActivity.this,ClinicDetailNewActivity.class);
                intent.putExtra("recId",regRecId);
                intent.putExtra("current.tab",1);
                intent.putExtra("comFormMsg",true);
                CommonUtils.startActivity(UpDataReminderActivity.this,intent);
                ActivityUtils.applyEnterTransition(UpDataReminderActivity.this);
                dismiss();
                finish();
            }
        }.show();
    }

    /**
     * The picker opens only after the permission request with code 1008 is granted, and it returns
     * under request code 100, which onActivityResult checks.
     */
    private void openPictureSelector() {
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                PictureSelector.create(UpDataReminderActivity.this)
                        .openGallery(PictureMimeType.ofAll()).maxSelectNum(9)
                        .isShowYt(false).minSelectNum(1).imageSpanCount(3).selectionMode(2)
                        .previewImage(true).previewVideo(true).isCamera(true).isZoomAnim(true)
                        .sizeMultiplier(0.5f).setOutputCameraPath("/CustomPath").enableCrop(false)
                        .compress(false).recordVideoSecond(60).isVideoSingleSelect(true)
                        .isVideoCompress(true).minVideoLengthCompress(20).maxVideoLengthCompress(200)
                        .forResult(100);
            }
        }, 1008);
    }

    /**
     * The state is checked first, so a visited or cancelled clinic closes with a toast instead of
     * opening the picker.
     */
    @Event(value = R.id.btn_ok)
    private void toUpdata(View view) {
        isUpdate = true;
        queryRecordState();
    }

    @Event(value = R.id.btn_cancel)
    private void close(View view) {
        finish();
    }

    /**
     * Back closes the screen directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Event(value = R.id.iv_close)
    private void ivClose(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 100 is handled; a cancelled picker leaves the layout visible.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // 图片选择
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (null != selectList&&selectList.size()>0) {
                        // Hidden as soon as something is picked, so only the upload dialog is
                        // visible. It is shown again when the type check below uploads nothing
                        // or the upload does not succeed.
                        rootLayout.setVisibility(View.GONE);
                        LocalMedia media=selectList.get(0);
                        LogUtil.i("压缩::" + media.getCompressPath());
                        LogUtil.i("原图::" + media.getPath());
                        LogUtil.i("裁剪::" + media.getCutPath());
                        LogUtil.i("类型::" + media.getPictureType());
                        LogUtil.i("类型::" + media.getDuration());
                        // The first item's MIME type sets the code for every file in the batch;
                        // for example, "image/png" splits into "image" and "png" and sends code 1.
                        String[] strs = media.getPictureType().split("/");
                        if (strs.length == 2) {//是否是标准的类型格式
                            if (strs[0].equals("video")) {//视频
                                uploadFiles(selectList, "4");
                            } else if (strs[0].equals("image")) {//照片
                                uploadFiles(selectList, "1");
                            } else {
                                rootLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rootLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The record id, name, age and sex all come as string extras. A missing extra appears as
        // "null" in the joined text, which separates the values with two spaces.
        step = 0;
        regRecId = getIntent().getStringExtra("regRecId");
        patientName = getIntent().getStringExtra("name");
        age = getIntent().getStringExtra("age");
        sex = getIntent().getStringExtra("sex");
        msgView.setText("就诊人:" + patientName +"  "+sex +"  "+age);
        // The synthesizer is kept so that onDestroy can stop a prompt that is still speaking.
        speechSynthesizer = SpeechHelper.speak(this, "您有远程门诊等待上传资料");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (speechSynthesizer != null)
            speechSynthesizer.stopSpeaking();
    }
}
