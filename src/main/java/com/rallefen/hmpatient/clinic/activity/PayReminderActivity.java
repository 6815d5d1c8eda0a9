/*
 * Shows a pay reminder for a remote clinic record carried by a chat message, speaks the prompt,
 * and asks whether the user has materials to upload before paying. Either button sets isUpdate and
 * calls queryRecordState. The server's reply then decides whether to close with a toast, open the
 * media picker, or call goToPay. A picked selection returns through onActivityResult under request
 * code 100 and is sent by uploadFiles. On an accepted upload, step becomes 1 and the state is
 * queried again. goToPay fetches the bill, hands its fields to OrderPayActivity2 and finishes, and
 * regRecId ties every request to the same record.
 */
package com.rallefen.hmpatient.clinic.activity;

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
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.chat.bean.CustomMsgJson;
import com.rallefen.hmpatient.clinic.bean.QueryPayremInfoBean;
import com.rallefen.hmpatient.clinic.bean.RecordPayState;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.UpLoadingDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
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

@ContentView(R.layout.activity_pay_reminder)
public class PayReminderActivity extends PermissionActivity {

    @ViewInject(R.id.riv_doc)
    private RImageView docImage;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_docname)
    private TextView docNameView;
    @ViewInject(R.id.tv_docsex)
    private TextView docSexView;
    @ViewInject(R.id.tv_titlename)
    private TextView titleNameView;
    @ViewInject(R.id.tv_orgname)
    private TextView orgNameView;
    @ViewInject(R.id.tv_deptname)
    private TextView deptNameView;
    @ViewInject(R.id.btn_cancel)
    private Button cancelButton;
    @ViewInject(R.id.btn_ok)
    private Button okButton;
    private SpeechSynthesizer speechSynthesizer;

    /**
     * Taken from the message's "id" entry; it is sent as regRecId to the status and bill queries
     * and as conRecId to the upload.
     */
    private String regRecId;
    private CustomMsgJson msgJson;
    private ImageLodUtil imageLoader;
    /**
     * True after the has-materials button and false after the no-materials one; it is read only
     * while step is 0, to choose between the upload path and the pay path.
     */
    private boolean isUpdate;//是否是点的有资料
    /**
     * Set to 0 in onCreate and to 1 only after the server accepts an upload; nothing sets it back,
     * so every later status reply takes the post-upload branch.
     */
    private int step;//0：询问，1：资料已上传
    /**
     * A new dialog is built in each upload's onStart; both onSuccessed and finished dismiss it,
     * behind null checks.
     */
    private UpLoadingDialog uploadDialog;

    //查询状态
    private void queryRecordState() {
        // Posts the record id, plus the logged-in user's mid as docId, to the status endpoint and
        // routes on the reply. The route depends on step and isUpdate, so callers must set
        // isUpdate first.
        RallefenParams params = new RallefenParams(ApiConfig.queryOrderAndRecStatusUrl,
                new RallefenParamsBuilder(this));
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        params.addStr("regRecId", regRecId);
        RequestUtils.sendPost(this, params, new MRequestListener<RecordPayState>(this) {
            @Override
            public void onSuccessed(RecordPayState recordPayState) {
                if (recordPayState.isStatus()) {
                    // Asking stage. On the has-materials path, visit status 3 or 5, or pay status
                    // 6, closes with a toast; any other combination, for example visit status 2
                    // with pay status 1, opens the picker.
                    if (step == 0) {
                        if (isUpdate) {
                            if (recordPayState.getVisitStatus() == 3) {
                                ToastUtils.toast(PayReminderActivity.this, "该门诊已就诊，不能上传");
                                finish();
                            } else if (recordPayState.getVisitStatus() == 5) {
                                ToastUtils.toast(PayReminderActivity.this, "该门诊已取消，不能上传");
                                finish();
                            } else if(recordPayState.getPayStatusId()==6){
                                ToastUtils.toast(PayReminderActivity.this,"该门诊已取消");
                                finish();
                            }else {
                                openPictureSelector();
                            }
                        } else {
                            // No-materials path: only pay status 1 reaches payment, 6 closes as
                            // cancelled, and any other value closes with the already-paid toast.
                            if(recordPayState.getPayStatusId()==1){
                                goToPay();
                            }else if(recordPayState.getPayStatusId()==6){
                                ToastUtils.toast(PayReminderActivity.this,"该门诊已取消");
                                finish();
                            }else {
                                ToastUtils.toast(PayReminderActivity.this,"该门诊已支付");
                                finish();
                            }
                        }
                    } else {
                        // After a successful upload, only pay status 1 continues to payment. Status
                        // 6 closes as cancelled, and every other value closes with the already-paid
                        // toast.
                        if(recordPayState.getPayStatusId()==1){
                            goToPay();
                        }else if(recordPayState.getPayStatusId()==6){
                            ToastUtils.toast(PayReminderActivity.this,"该门诊已取消");
                            finish();
                        }else {
                            ToastUtils.toast(PayReminderActivity.this,"该门诊已支付");
                            finish();
                        }
                    }
                } else {
                    // A failed reply only shows the server's message and leaves the screen open,
                    // so the user can tap a button again.
                    ToastUtils.toast(PayReminderActivity.this, recordPayState.getErrMsg());
                }
            }

            // Left empty because this request opens no dialog that would need dismissing.
            @Override
            public void finished() {

            }
        });
    }

    //上传图片
    private void uploadFiles(List<LocalMedia> sendPats, String isVideo) {
        // All picked items go into one multipart post, using the type code passed in for every
        // item.
        RallefenParams params = new RallefenParams(ApiConfig.uploadBzInfoUrl,
                new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("conRecId", regRecId);
        params.addStr("loginRoleId", "1");
        // Each item adds an indexed fileTypes entry and one more part under the repeated "files"
        // key. For example, three images give fileTypes[0], [1] and [2] all set to "1", plus three
        // file parts.
        for (int i = 0; i < sendPats.size(); i++) {
            params.addStr("fileTypes[" + i + "]", isVideo);
            params.addFile("files", sendPats.get(i).getPath().toString());
        }
        params.addStr("serviceTypeId", "6");
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void onStart() {
                // The dialog is not cancelable, so it stays up until finished or onSuccessed
                // dismisses it.
                uploadDialog = new UpLoadingDialog(PayReminderActivity.this) {

                };
                uploadDialog.setMessage("正在提交");
                uploadDialog.setCancelable(false);
                uploadDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The percentage is current divided by total, times 100, truncated by the int
                // cast; for example 512 of 2048 bytes shows "25%".
                uploadDialog.setProgressText((int) (current * 1.0 / total * 100) + "%");
            }

            @Override
            public void finished() {
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
            }

            @Override
            public void onSuccessed(ReturnBase returnBase) {
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                if (returnBase.isStatus()) {
                    ToastUtils.toast(PayReminderActivity.this, "上传成功");
                    // step must change before the re-query so that queryRecordState takes the
                    // post-upload branch, which still reaches payment only if pay status is 1.
                    step = 1;
                    queryRecordState();
                } else {
                    ToastUtils.toast(PayReminderActivity.this, returnBase.getErrMsg());
                }
            }
        });
    }

    /**
     * The gallery opens only once the permission request made with code 1008 is granted. It allows
     * 1 to 9 items of any media type, offers the camera, and returns under request code 100, which
     * must match the case in onActivityResult.
     */
    private void openPictureSelector() {
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                PictureSelector.create(PayReminderActivity.this)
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
     * Has-materials button: the record state is checked before the picker can open, so a visited
     * or cancelled clinic closes instead.
     */
    @Event(value = R.id.btn_ok)
    private void toUpdata(View view) {
        isUpdate = true;
        queryRecordState();
    }

    /**
     * No-materials button: despite its name, it does not close directly. It checks the state and
     * then either goes to payment or closes with a toast.
     */
    @Event(value = R.id.btn_cancel)
    private void close(View view) {
        isUpdate = false;
        queryRecordState();
    }

    /**
     * Left empty, so the back key does nothing. The screen closes only through the close icon, a
     * toast from the status check, or the hand-off to payment.
     */
    @Override
    public void onBackPressed() {
    }

    @Event(value = R.id.iv_close)
    private void ivClose(View view) {
        finish();
    }

    //跳转支付
    public void goToPay(){
        //支付
        RallefenParams params = new RallefenParams(
                ApiConfig.queryPayremInfoUrl, new RallefenParamsBuilder(this));
        // The user's mid is sent as "id" together with the record id. A loading dialog is shown in
        // onStart, and finished removes it.
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("regRecId", regRecId);
        RequestUtils.sendPost(this, params,
                new MRequestListener<QueryPayremInfoBean>(this) {

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void finished() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccessed(QueryPayremInfoBean queryPayremInfoBean) {
                        if (queryPayremInfoBean.isStatus()) {
                            // The fields sent to OrderPayActivity2 come from the returned rec, not
                            // from the local regRecId, with service type "6" and the amount as its
                            // string form. Because finish follows, returning from payment does not
                            // land back on this reminder.
                            Intent intent = new Intent(PayReminderActivity.this, OrderPayActivity2.class);
                            intent.putExtra("serviceTypeId", "6");
                            intent.putExtra("recId", queryPayremInfoBean.getRec().getRegRecId());
                            intent.putExtra("orderId", queryPayremInfoBean.getRec().getOrderId());
                            intent.putExtra("payWay", queryPayremInfoBean.getRec().getPayWay());
                            intent.putExtra("totalMoney", queryPayremInfoBean.getRec().getAmount().toString());
                            intent.putExtra("goodName", queryPayremInfoBean.getRec().getBillDesc());
                            intent.putExtra("billId", queryPayremInfoBean.getRec().getBillId());
                            CommonUtils.startActivity(PayReminderActivity.this, intent);
                            ActivityUtils.applyEnterTransition(PayReminderActivity.this);
                            finish();
                        }else {
                            // If the bill query fails, the server message is shown and the
                            // reminder stays open.
                            ToastUtils.toast(PayReminderActivity.this,queryPayremInfoBean.getErrMsg());
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for request 100 is handled; a cancelled picker leaves the screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // 图片选择
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // A null or empty selection uploads nothing.
                    if (null != selectList&&selectList.size()>0) {
                        LocalMedia media=selectList.get(0);
                        LogUtil.i("压缩::" + media.getCompressPath());
                        LogUtil.i("原图::" + media.getPath());
                        LogUtil.i("裁剪::" + media.getCutPath());
                        LogUtil.i("类型::" + media.getPictureType());
                        LogUtil.i("类型::" + media.getDuration());
                        // The first item's MIME type sets the code for the whole batch.
                        // "video/mp4" gives "video" and sends code 4, and "image/jpeg" sends 1.
                        // Any other prefix, or a type that does not split into exactly two parts,
                        // uploads nothing.
                        String[] strs = media.getPictureType().split("/");
                        if (strs.length == 2) {//是否是标准的类型格式
                            if (strs[0].equals("video")) {//视频
                                uploadFiles(selectList, "4");
                            } else if (strs[0].equals("image")) {//照片
                                uploadFiles(selectList, "1");
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chat message arrives as the serializable "jsonItem" extra. Its getD() map supplies
        // the record id and the doctor details set below.
        msgJson = (CustomMsgJson) getIntent().getSerializableExtra("jsonItem");
        step = 0;
        regRecId = msgJson.getD().get("id");
        cancelButton.setText("暂无资料");
        okButton.setText("有资料");
        titleView.setText("您有远程门诊等待支付，付款前请确认是否有资料待上传？");
        // The synthesizer is kept so that onDestroy can stop speech that is still playing.
        speechSynthesizer = SpeechHelper.speak(this, "您有远程门诊等待支付，付款前请确认是否有资料待上传？");
        // If loading the avatar or casting any map value to CharSequence throws, the doctor name
        // shows an error text followed by the message's toString. Fields set before the failure
        // keep their values.
        try {
            imageLoader = new ImageLodUtil(this, 0);
            imageLoader.loadUserThumbImage(docImage, msgJson.getD().get("fileId"));
            docNameView.setText((CharSequence) msgJson.getD().get("doctorName"));
            docSexView.setText((CharSequence) msgJson.getD().get("sexName"));
            titleNameView.setText((CharSequence) msgJson.getD().get("titleName"));
            orgNameView.setText((CharSequence) msgJson.getD().get("orgName"));
            deptNameView.setText((CharSequence) msgJson.getD().get("deptName"));
        } catch (Exception e) {
            docNameView.setText("聊天数据有误：" + msgJson.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (speechSynthesizer != null)
            speechSynthesizer.stopSpeaking();
    }
}
