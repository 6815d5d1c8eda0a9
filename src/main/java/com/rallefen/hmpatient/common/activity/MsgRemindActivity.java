/*
 * Shows a full-screen reminder for a pushed custom message and routes the user onward according to
 * the message's type code, 177, 178 or 186. onCreate reads the message from the intent, fills the
 * title, content and button labels, and reads a prompt aloud. The two button handlers then act on
 * that same type. For type 178 the right button starts an upload chain: a material-type pick
 * (request 200), a storage permission grant (1008), a media pick (request 100), and finally a
 * multipart upload in uploadMaterials that sends the type ids and date saved from the first step.
 */
package com.rallefen.hmpatient.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.CustomMsgJson;
import com.rallefen.hmpatient.clinic.activity.ClinicDetailNewActivity;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.CommDialog1;
import com.rallefen.hmpatient.common.dialog.UpLoadingDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.family.activity.DataTypeActivity;
import com.rallefen.hmpatient.family.activity.TestRecordsActivity;
import com.rallefen.hmpatient.recover.activity.RecoverDetailActivity;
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

@ContentView(R.layout.activity_msgremind)
public class MsgRemindActivity extends PermissionActivity {
    @ViewInject(R.id.btn_left)
    private Button leftButton;
    @ViewInject(R.id.btn_right)
    private Button rightButton;

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_content)
    private TextView contentView;
    /**
     * Kept so onDestroy can stop a prompt that is still being spoken; stays null when the message
     * type is not one of the three handled types.
     */
    private SpeechSynthesizer speechSynthesizer;
    private UpLoadingDialog uploadDialog;
    /**
     * Read from the intent in onCreate. Its type selects what both buttons do, and its data map
     * supplies the ids for navigation and upload; when it is null neither button does anything.
     */
    private CustomMsgJson msgJson;

    /**
     * Filled only when the material-type screen returns RESULT_OK for request 200, and sent by
     * uploadMaterials as bigMaterialTypeId, materialTypeId and materialDate.
     */
    private String bigTypeId, smallTypeId, materialDate;//记录上传资料的类型，日期

    /**
     * 返回或暂不上传（取决于界面）
     */
    @Event(R.id.btn_left)
    private void btnLeft(View view) {
        if (msgJson != null) {
            // For type 178 this button skips the upload but still opens the recovery detail for
            // the record id in the message data. Types 177 and 186 just close the reminder, and
            // any other type does nothing.
            switch (msgJson.getT()) {
                case 178:
                    Intent i = new Intent(this, RecoverDetailActivity.class);
                    i.putExtra("guidRecId", msgJson.getD().get("id"));
                    CommonUtils.startActivity(this, i);
                    ActivityUtils.overrideTransition(this);
                    finish();
                    break;
                case 177:
                case 186:
                    finish();
                    break;
            }
        }
    }

    /**
     * 去查看或者上传
     */
    @Event(R.id.btn_right)
    private void btnRight(View view) {
        if (msgJson != null) {
            switch (msgJson.getT()) {
                case 178:
                    // The reminder is not finished here, because its onActivityResult must receive
                    // the material-type pick to continue the upload chain.
                    startActivityForResult(new Intent(MsgRemindActivity.this, DataTypeActivity.class), 200);
                    ActivityUtils.overrideTransition(this);
                    break;
                case 177:
                    Intent intent = new Intent(this, ClinicDetailNewActivity.class);
                    // Opens the clinic detail for the record id in the message data and asks it to
                    // start on tab index 2.
                    intent.putExtra("recId", msgJson.getD().get("id"));
                    intent.putExtra("current.tab", 2);
                    CommonUtils.startActivity(this, intent);
                    ActivityUtils.overrideTransition(this);
                    finish();
                    break;
                case 186:
                    // The pid and type values are taken as strings from the message data map and
                    // passed on to the test records screen.
                    Intent first = new Intent(this, TestRecordsActivity.class);
                    first.putExtra("pid", msgJson.getD().get("pid"));
                    first.putExtra("type", msgJson.getD().get("type"));
                    CommonUtils.startActivity(this, first);
                    ActivityUtils.overrideTransition(this);
                    finish();
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected views are used right after this line. A missing extra or an unlisted type
        // leaves the layout's default texts in place and both buttons inert.
        msgJson = (CustomMsgJson) getIntent().getSerializableExtra("custommsgjson");
        if (msgJson != null) {
            switch (msgJson.getT()) {
                case 178:
                    titleView.setText("已为您安排了免费的康复指导，请上传出院证、手术记录等资料，以便获得医生的精准指导");
                    contentView.setVisibility(View.GONE);
                    leftButton.setText("暂不上传");
                    rightButton.setText("立即上传");
                    speechSynthesizer = SpeechHelper.speak(this, "已为您安排了免费的康复指导，请上传出院证、手术记录等资料，以便获得医生的精准指导");
                    break;
                case 177:
                    titleView.setText("远程门诊专家已更新专家指导");
                    // A missing key here makes the text show null, because Java string
                    // concatenation prints a null reference as "null".
                    String mname = msgJson.getD().get("n");
                    String sex = msgJson.getD().get("sex");
                    String age = msgJson.getD().get("age");
                    contentView.setText("患者：" + mname + " " + sex + " " + age);
                    leftButton.setText("留在本页");
                    rightButton.setText("去查看");
                    speechSynthesizer = SpeechHelper.speak(this, "远程门诊患者" + mname + "的专家指导已更新");
                    break;
                case 186:
                    titleView.setText("您有新的健康检测结果");
                    // Type 186 reads the name under the key mname, whereas type 177 uses n.
                    String mName = msgJson.getD().get("mname");
                    String mSex = msgJson.getD().get("sex");
                    String mAge = msgJson.getD().get("age");
                    contentView.setText(mName + " " + mSex + " " + mAge);
                    leftButton.setText("留在本页");
                    rightButton.setText("去查看");
                    speechSynthesizer = SpeechHelper.speak(this, "您有新的健康检测结果");
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops speech that is still playing once the reminder is gone; the field is null when no
        // supported type started any speech.
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the first step of the upload. The material-type screen returns the big and small
        // type ids plus a date under the key "data". Only after these are stored is the gallery
        // opened, behind permission request code 1008.
        if (resultCode == RESULT_OK && requestCode == 200) {//资料类型
            bigTypeId = data.getStringExtra("bigTypeId");
            smallTypeId = data.getStringExtra("smallTypeId");
            materialDate = data.getStringExtra("data");
            LogUtil.i("REQUEST_DATATYPE" + bigTypeId + "," + smallTypeId + "," + materialDate);
            requestPermission(new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    // The picker accepts one to nine items of any media kind, offers camera
                    // capture, and returns to onActivityResult with request code 100.
                    PictureSelector.create(MsgRemindActivity.this)
                            .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .maxSelectNum(9)// 最大图片选择数量 int
                            .isShowYt(false)
                            .minSelectNum(1)// 最小选择数量 int
                            .imageSpanCount(3)// 每行显示个数 int
                            .selectionMode(2)// 多选or单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                            .previewImage(true)// 是否可预览图片 true or false
                            .previewVideo(true)// 是否可预览视频 true or false
                            .isCamera(true)// 是否显示拍照按钮 true or false
                            .isZoomAnim(true)// 图片列表点击 缩放效果
                            .sizeMultiplier(0.5f)// 加载图片大小 0~1之间
                            .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                            .enableCrop(false)// 是否裁剪 true or false
                            .compress(false)// 是否压缩 true or false
                            .recordVideoSecond(60)//录制视频秒数 int
                            .isVideoSingleSelect(true)
                            .isVideoCompress(true)
                            .minVideoLengthCompress(20)
                            .maxVideoLengthCompress(200)
                            .forResult(100);//结果回调onActivityResult code
                }
            }, 1008);
        } else if (resultCode == RESULT_OK && requestCode == 100) {//本地相册返回，提交资料
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // A null or empty selection uploads nothing.
            if (selectList != null && selectList.size() > 0) {
                LocalMedia media = selectList.get(0);
                LogUtil.i("压缩::" + media.getCompressPath());
                LogUtil.i("原图::" + media.getPath());
                LogUtil.i("裁剪::" + media.getCutPath());
                LogUtil.i("类型::" + media.getPictureType());
                LogUtil.i("类型::" + media.getDuration());
                // Only the first item's MIME type decides the file type for the whole batch. For
                // example, "video/mp4" splits into video and mp4 and sends type 4 for every file,
                // and "image/jpeg" sends 1. A type without exactly one slash, or with another
                // prefix, uploads nothing.
                String[] split = media.getPictureType().split("/");
                if (split.length == 2) {
                    if (split[0].equals("video")) {
                        uploadMaterials(selectList, "4");//视频
                    } else if (split[0].equals("image")) {
                        uploadMaterials(selectList, "1");   //图片
                    }
                }
            }
        }
    }

    /**
     * Builds a multipart request for the record id in the message data and posts it. The upload
     * dialog is created in onStart and then shared by the progress, success and finished
     * callbacks.
     */
    private void uploadMaterials(List<LocalMedia> videos, String type) {
        RallefenParams params = new RallefenParams(ApiConfig.uploadBzInfoUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("conRecId", msgJson.getD().get("id"));
        params.addStr("loginRoleId", "1");
        params.addStr("serviceTypeId", "20");//固定参数

        // Each file gets an indexed fileTypes entry, paired by position with a repeated files
        // part. With three images, the request carries fileTypes[0] through fileTypes[2], all set
        // to the same type, plus three files parts.
        for (int i = 0; i < videos.size(); i++) {
            params.addStr("fileTypes[" + i + "]", type);
            params.addFile("files", videos.get(i).getPath().toString());
        }
        params.addStr("bigMaterialTypeId", bigTypeId);
        params.addStr("materialTypeId", smallTypeId);
        params.addStr("materialDate", materialDate);

        RequestUtils.sendPost(MsgRemindActivity.this, params, new MRequestListener<ReturnBase>(MsgRemindActivity.this) {
            @Override
            public void onStart() {//开始时才弹框
                uploadDialog = new UpLoadingDialog(MsgRemindActivity.this) {
                };
                uploadDialog.setMessage("正在提交");
                uploadDialog.setCancelable(false);
                uploadDialog.show();
            }

            @Override
            public void onSuccessed(ReturnBase returnBase) {
                if (uploadDialog != null)
                    uploadDialog.dismiss();
                // On a true status, the confirmation dialog can only be left through OK, which
                // opens the recovery detail for the same record and closes the reminder. Otherwise
                // the server's error message is shown as a toast.
                if (returnBase.isStatus()) {
                    CommDialog1 dialog = new CommDialog1(MsgRemindActivity.this) {
                        @Override
                        public void onOkClicked() {
                            dismiss();
                            Intent intent = new Intent(MsgRemindActivity.this, RecoverDetailActivity.class);
                            intent.putExtra("guidRecId", msgJson.getD().get("id"));
                            CommonUtils.startActivity(MsgRemindActivity.this, intent);
                            ActivityUtils.overrideTransition(MsgRemindActivity.this);
                            finish();
                        }
                    };
                    dialog.setMessage("上传成功");
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    if (uploadDialog != null)
                        uploadDialog.dismiss();
                    ToastUtils.toast(MsgRemindActivity.this, returnBase.getErrMsg());
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {//上传进度
                // Shows the share of bytes sent, truncated to an int; for example, 512 of 2048
                // bytes gives 25.0 and displays 25%.
                uploadDialog.setProgressText(((int) (current * 1.0 / total * 100.0)) + "%");
            }

            @Override
            public void finished() {//finished是在onSuccess或者onError后执行
                if (uploadDialog != null)
                    uploadDialog.dismiss();
            }
        });
    }

}
