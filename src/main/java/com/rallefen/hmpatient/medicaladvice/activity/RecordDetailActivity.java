/*
 * Shows one consultation record, chosen by the desconMainId extra, with its advice list and a grid
 * of uploaded materials, and lets the user add images or videos to it. loadRecordDetail fetches
 * the record and fills both adapters; it runs on creation, after a successful upload, and after
 * the viewer returns RESULT_OK. Tapping the grid cell after the last material opens the gallery
 * picker with request code 100, and onActivityResult passes the chosen files to uploadMaterials.
 * That method shows a progress dialog and, when an identify extra was given, sends a notice
 * through ChatMessageDispatcher. Tapping an existing material opens the viewer with request code
 * 200.
 */
package com.rallefen.hmpatient.medicaladvice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.videocall.ChatMessageDispatcher;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.CustomMessage;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.UpLoadingDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.FixedListView;
import com.rallefen.hmpatient.common.view.MyGridView;
import com.rallefen.hmpatient.medicaladvice.adapter.RecordDetailDataAdapter;
import com.rallefen.hmpatient.medicaladvice.adapter.RecordDetailDocAdapter;
import com.rallefen.hmpatient.medicaladvice.bean.RecordDetailBean;
import com.rallefen.hmpatient.medicaladvice.bean.RecordDetailMaterials;
import com.rallefen.hmpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoItemBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_medicalrecorddetail)
public class RecordDetailActivity extends PermissionActivity {
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_patient_name)
    private TextView patientNameView;
    @ViewInject(R.id.flv_docdesc_mrd)
    private FixedListView docDescListView;
    @ViewInject(R.id.mgv_data_mrd)
    private MyGridView materialGridView;
    @ViewInject(R.id.tv_famrela_mrd)
    private TextView familyRelaView;
    @ViewInject(R.id.tv_time_mrd)
    private TextView timeView;
    /**
     * From the identify extra; when it is absent or empty, no chat notice is sent after an upload.
     */
    private String callbackIdentify;
    /**
     * A new dialog is created in each upload's onStart and then used by onLoading and finished for
     * that request.
     */
    private UpLoadingDialog uploadDialog;
    /**
     * Record id from the desconMainId extra; loading sends it as desconMainId and uploading sends
     * it as conRecId.
     */
    private String consultId;
    private RecordDetailDocAdapter docAdapter;
    /**
     * onCreate treats the grid position equal to this adapter's record count as the add-material
     * cell.
     */
    private RecordDetailDataAdapter dataAdapter;

    /**
     * Fetches the record and refreshes the header views and both adapters. Advices are replaced
     * only when the list is non-empty, and materials only when non-null, so an empty advice list
     * keeps whatever the adapter held before.
     */
    private void loadRecordDetail() {
        RallefenParams params = new RallefenParams(ApiConfig.queryZxConsultionUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("desconMainId", consultId);
        RequestUtils.sendPost(this, params, new MRequestListener<RecordDetailBean>(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(RecordDetailBean res) {
                dismissLoadingDialog();
                if (res.isStatus()) {
                    // conTime goes to DateUtils.getRelativeTimeSpanString as a millisecond
                    // timestamp, and the view shows the relative text that method returns.
                    timeView.setText(DateUtils.getRelativeTimeSpanString(RecordDetailActivity.this, res.getConsultion().getConTime()));
                    familyRelaView.setText(res.getConsultion().getFamRela());
                    if (!TextUtils.isEmpty(res.getConsultion().getMemberName())) {
                        // The name is wrapped in spaced parentheses, e.g. A becomes ( A ). With no
                        // name, the view keeps its previous text.
                        patientNameView.setText("( "+res.getConsultion().getMemberName() + " )");
                    }
                    if (res.getConsultion().getAdvices() != null && !res.getConsultion().getAdvices().isEmpty()) {
                        docAdapter.setAdvices(res.getConsultion().getAdvices());
                    }
                    if (res.getConsultion().getMaterials() != null) {
                        dataAdapter.setRecords(res.getConsultion().getMaterials());
                    }
                    // Both adapters are notified on every successful load, even when neither list
                    // was replaced.
                    docAdapter.notifyDataSetChanged();
                    dataAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toast(RecordDetailActivity.this, res.getErrMsg());
                }
            }
        });
    }

    /**
     * Sends every selected file in one request, all tagged with the same fileType. On success it
     * may notify the chat peer and then reloads the record; on failure it closes the dialog and
     * shows the server's message.
     */
    private void uploadMaterials(final List<LocalMedia> materials, String fileType) {
        RallefenParams params = new RallefenParams(ApiConfig.uploadBzInfoUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("conRecId", consultId);
        params.addStr("loginRoleId", "1");
        params.addStr("serviceTypeId", "1");
        // Each index i adds fileTypes[i] and a files part in the same order. For example, two
        // videos send fileTypes[0]=4 and fileTypes[1]=4 plus two files parts.
        for (int i = 0; i < materials.size(); i++) {
            params.addStr("fileTypes[" + i +"]", fileType);
            params.addFile("files", materials.get(i).getPath().toString());
        }
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void onStart() {
                // Not cancelable, so the dialog stays on screen until finished or a failed result
                // dismisses it.
                uploadDialog = new UpLoadingDialog(RecordDetailActivity.this) {};
                uploadDialog.setMessage("正在提交");
                uploadDialog.setCancelable(false);
                uploadDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The division is done in double before the int cast. For example, 512 of 2048
                // gives 0.25 * 100 = 25 and shows 25%, where integer division would give 0.
                uploadDialog.setProgressText((int) (current * 1.0 / total * 100) + "%");
            }

            @Override
            public void finished() {
                // The null check covers a finished call when no dialog has been created yet.
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
            }

            @Override
            public void onSuccessed(ReturnBase res) {//文件上传过后
                if (res.isStatus()) {
                    ToastUtils.toast(RecordDetailActivity.this, "上传成功");
                    // Only when the screen was opened with an identify extra. The notice reports
                    // the record id, the member name and how many files this upload sent, taken
                    // from the materials list size.
                    if (!TextUtils.isEmpty(callbackIdentify)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("id", consultId);
                        params.put("n", HmApplication.getUserInfo().getMemName());
                        params.put("num",String.valueOf(materials.size()));
                        params.put("flag","2");
                        CustomMessage exit = new CustomMessage(CustomMessage.Type.MEDICALADVICEUPDATASUCCESS, params);
                        ChatMessageDispatcher.sendMessage2(callbackIdentify, exit);
                    }
                    // Reloads so the grid shows the materials as the server now has them.
                    loadRecordDetail();
                } else {
                    if(uploadDialog != null)uploadDialog.dismiss();
                    ToastUtils.toast(RecordDetailActivity.this, res.getErrMsg());
                }
            }
        });
    }

    @Event(R.id.img_back)
    private void imgBackClick(View view) {
        finish();
        ActivityUtils.finishAnim(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from the gallery picker started in onCreate, and 200 from the material
        // viewer.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // 图片、视频、音频选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                // Only the first item's type decides the fileType for the whole batch, so a mix of
                // images and videos is all tagged by whichever comes first.
                LocalMedia localMedia = selectList.get(0);
                LogUtil.i("压缩::" + localMedia.getCompressPath());
                LogUtil.i("原图::" + localMedia.getPath());
                LogUtil.i("裁剪::" + localMedia.getCutPath());
                LogUtil.i("类型::" + localMedia.getPictureType());
                LogUtil.i("类型::" + localMedia.getDuration());
                // Splits a type such as image/jpeg into two parts. A value without exactly one
                // slash, or any type other than video or image, uploads nothing.
                String[] types = localMedia.getPictureType().split("/");
                if (types.length == 2) {
                    if (types[0].equals("video")) {//如果是视频的话
                        uploadMaterials(selectList, "4");
                    } else if (types[0].equals("image")) {//如果是图片
                        uploadMaterials(selectList, "1");
                    }
                }
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            loadRecordDetail();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.finishAnim(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("咨询详情");
        // Both extras are read before the first request, because loadRecordDetail and
        // uploadMaterials both send consultId.
        callbackIdentify = getIntent().getStringExtra("identify");
        consultId = getIntent().getStringExtra("desconMainId");
        docAdapter = new RecordDetailDocAdapter(RecordDetailActivity.this);
        docDescListView.setAdapter(docAdapter);
        dataAdapter = new RecordDetailDataAdapter(RecordDetailActivity.this);
        materialGridView.setAdapter(dataAdapter);
        materialGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equal to the record count is the cell after the last material. For
                // example, with 3 materials position 3 opens the picker, and positions 0 to 2 open
                // the viewer.
                if (dataAdapter.getRecords().size() == position) {
                    // The picker opens only from onGranted, after the permission request succeeds;
                    // a denial opens nothing.
                    requestPermission(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // 进入相册
                            PictureSelector.create(RecordDetailActivity.this)
                                    .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                    .maxSelectNum(9)// 最大图片选择数量 int
                                    .isShowYt(false)//选择相册中的图片,能不能显示云图图片
                                    .minSelectNum(1)// 最小选择数量 int
                                    .imageSpanCount(3)// 每行显示个数 int
                                    .selectionMode(2)// 多选
                                    .previewImage(true)// 是否可预览图片 true or false
                                    .previewVideo(true)// 是否可预览视频 true or false
                                    .isCamera(true)// 是否显示拍照按钮 true or false
                                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                                    .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                                    .enableCrop(false)// 是否裁剪 true or false
                                    .compress(false)// 是否压缩 true or false
                                    .recordVideoSecond(60)// 录制视频秒数 int
                                    .isVideoSingleSelect(true)
                                    .isVideoCompress(true)
                                    .minVideoLengthCompress(20)
                                    .maxVideoLengthCompress(200)
                                    .forResult(100);//结果回调onActivityResult code
                        }
                    }, 1008);
                } else {
                    // Builds the viewer's list from every material, not only the tapped one, and
                    // marks the tapped position as the selected index.
                    PicOrVideoBean preImageBean = new PicOrVideoBean();
                    preImageBean.setSelectIndex(position);
                    preImageBean.setNetLocal(true);
                    List<PicOrVideoItemBean> list = new ArrayList<>();
                    for (int i = 0; i < dataAdapter.getRecords().size(); i++) {
                        PicOrVideoItemBean picOrVideoItemBean = new PicOrVideoItemBean();
                        picOrVideoItemBean.fileId = dataAdapter.getRecords().get(i).getFileId();
                        picOrVideoItemBean.materialId = dataAdapter.getRecords().get(i).getMaterialId();
                        picOrVideoItemBean.fileType = dataAdapter.getRecords().get(i).getFileType();
                        picOrVideoItemBean.fileLength = dataAdapter.getRecords().get(i).getFileLength();
                        picOrVideoItemBean.isBr = 1;
                        list.add(picOrVideoItemBean);
                    }
                    preImageBean.setPicOrVideoList(list);
                    Intent intent = new Intent(RecordDetailActivity.this, PicAndVideoViewerActivity.class);
                    intent.putExtra("pic.video.bean", preImageBean);
                    // Request code 200 makes onActivityResult reload the record when the viewer
                    // comes back with RESULT_OK.
                    CommonUtils.startActivityForResult(RecordDetailActivity.this, intent, 200);
                    ActivityUtils.startAnim(RecordDetailActivity.this);
                }
            }
        });
        // The first load runs after both adapters are set, because its success callback writes
        // into them.
        loadRecordDetail();
    }
}
