/*
 * Shows one inpatient stay: loadRecordDetail posts the record id, fills the patient, doctor and
 * hospital views from the reply, and flattens the stay's materials into header and file rows for
 * the list. Tapping a file row opens the picture/video viewer over all file rows, and an OK result
 * from it reloads the page. Adding material is a chain of results: DataTypeActivity (request 200)
 * stores the chosen type ids and date, the media picker (request 100) returns files, and
 * uploadMaterials posts them and reloads on success. The doctor and record ids from the last
 * successful load are shared with the consult, push and upload actions.
 */
package com.rallefen.hmpatient.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.CommDialog1;
import com.rallefen.hmpatient.common.dialog.UpLoadingDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.FixedListView;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.family.bean.RecordDatasItem;
import com.rallefen.hmpatient.family.bean.RecordDetailBean;
import com.rallefen.hmpatient.hospital.activity.AddDialogActivity;
import com.rallefen.hmpatient.hospital.activity.MedicalRecordsActivity;
import com.rallefen.hmpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoItemBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.activity.PermissionActivity;
import app.consult.ConsultRouter;
import app.records.ui.RecordDataAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recorddetail)
public class RecordDetailActivity extends PermissionActivity {

    /**
     * Every row of the list in display order, headers included, so an index here equals the list
     * position passed to onItemClick; fileItems holds only the file rows, in the same order.
     */
    private ArrayList<RecordDatasItem> recordItems;
    private ArrayList<RecordDatasItem> fileItems;
    private RecordDataAdapter recordAdapter;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.riv_pat_face_conde)
    private RImageView patFaceImage;
    @ViewInject(R.id.riv_docface_conde)
    private RImageView docFaceImage;
    @ViewInject(R.id.lv_medata)
    private FixedListView medataList;
    @ViewInject(R.id.tv_pat_name_conde)
    private TextView patNameView;
    @ViewInject(R.id.tv_pat_sex_conde)
    private TextView patSexView;
    @ViewInject(R.id.tv_pat_age_conde)
    private TextView patAgeView;
    @ViewInject(R.id.tv_docname_conde)
    private TextView docNameView;
    @ViewInject(R.id.tv_doczc_conde)
    private TextView docTitleView;
    @ViewInject(R.id.tv_inhostime)
    private TextView inhosTimeView;
    @ViewInject(R.id.tv_hos)
    private TextView hospitalView;
    @ViewInject(R.id.tv_depart)
    private TextView deptView;
    @ViewInject(R.id.tv_diag)
    private TextView diagView;
    @ViewInject(R.id.img_more)
    private ImageView moreImage;
    @ViewInject(R.id.tv_outhostime)
    private TextView outTimeView;

    @ViewInject(R.id.tv_pic_num)
    private TextView picCountView;
    @ViewInject(R.id.tv_video_num)
    private TextView videoCountView;
    @ViewInject(R.id.tv_call_num)
    private TextView phoneCountView;
    @ViewInject(R.id.tv_statue)
    private TextView statusView;
    @ViewInject(R.id.layout_dialog)
    private LinearLayout dialogLayout;
    /**
     * Separate loaders for the patient and the doctor face, built in onCreate with different
     * second arguments.
     */
    private ImageLodUtil patFaceLoader;
    private ImageLodUtil docFaceLoader;
    /**
     * Filled from each successful load reply; the consult, push and upload actions read them, so
     * before the first reply arrives they are still null.
     */
    private String pid;
    private String doctorName;
    private String docFileId;
    private String imAccount;
    private String inhosRecId;
    /**
     * Progress dialog of the upload in flight; it is created in the upload's onStart and dismissed
     * in finished or on a failed reply.
     */
    private UpLoadingDialog upLoadingDialog2;
    /**
     * The type ids and date come from the DataTypeActivity result and are stored here because
     * uploadMaterials runs two results later, after the picker returns.
     */
    private String bigTypeId;
    private String smallTypeId;
    private String materialDate;

    /**
     * Finishes first, then plays the exit transition for this activity.
     */
    @Event(R.id.rl_back)
    private void back(View v) {
        finish();
        ActivityUtils.exitAnimation(this);
    }

    @Event(R.id.layout_pic)
    private void picService(View view) {
        doConsult(1);
    }

    @Event(R.id.layout_vedio)
    private void vedioService(View view) {
        doConsult(2);
    }

    @Event(R.id.layout_call)
    private void callService(View view) {
        doConsult(3);
    }

    /**
     * The callers pass 1, 2 and 3 for the picture, video and call buttons; only the call path
     * waits for permission request 1010 and starts the consult in onGranted, the other two start
     * at once.
     */
    private void doConsult(int servicetype) {
        if (servicetype == 3) {
            requestPermission(new PermissionCallback() {
                @Override
                public void onGranted() {
                    ConsultRouter.create(RecordDetailActivity.this, 3, imAccount, docFileId, doctorName, "20").startConsult();
                }
            }, 1010);
        } else {
            ConsultRouter.create(RecordDetailActivity.this, servicetype, imAccount, docFileId, doctorName, "20").startConsult();
        }
    }

    /**
     * Only file rows react: header rows have type 1 and are skipped.
     */
    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.lv_medata)
    private void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        LogUtil.i("======" + pos);
        // With rows [header, file A, file B] a tap at position 2 opens the viewer on all file rows
        // with B as the current file.
        if (recordItems.get(pos).type != 1) {
            PicOrVideoBean picOrVideoBean = new PicOrVideoBean();
            picOrVideoBean.setNetWork(false);
            List<PicOrVideoItemBean> picOrVideoList = new ArrayList<>();
            for (int i = 0; i < fileItems.size(); i++) {
                RecordDatasItem item = fileItems.get(i);
                PicOrVideoItemBean bean = new PicOrVideoItemBean();
                bean.fileId = item.fileId;
                bean.title1 = item.title1;
                bean.title2 = item.title2;
                bean.time = item.time;
                bean.isBr = item.isBr;
                bean.materialId = item.materialId;
                bean.fileLength = item.fileLength;
                bean.fileType = item.fileType;
                picOrVideoList.add(bean);
            }
            // The viewer gets the whole file list and starts at the tapped row's fileId, so the
            // user can page through every file of the stay.
            picOrVideoBean.setCurrentFileId(recordItems.get(pos).fileId);
            picOrVideoBean.setServiceTypeId("7");
            picOrVideoBean.setPicOrVideoList(picOrVideoList);
            Intent menuIntent = new Intent(this, PicAndVideoViewerActivity.class);
            menuIntent.putExtra("pic.video.bean", picOrVideoBean);
            // Request 121 brings an OK result back to onActivityResult, which reloads the record.
            startActivityForResult(menuIntent, 121);
            ActivityUtils.enterAnimation(this);
        }
    }


    /**
     * Opens MedicalRecordsActivity for the loaded patient; pid and mid are concatenated onto "",
     * so a null value arrives there as the text "null".
     */
    @Event(R.id.tv_menucenter)
    private void pushService(View view) {
        Intent intent = new Intent(this, MedicalRecordsActivity.class);
        intent.putExtra("pid", "" + pid);
        intent.putExtra("mid", "" + HmApplication.getUserInfo().getMid());
        intent.putExtra("conRecId", inhosRecId);
        CommonUtils.startActivity(this, intent);
        ActivityUtils.enterAnimation(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            // 图片选择结果回调
            List<LocalMedia> fileList = PictureSelector.obtainMultipleResult(data);
            if (fileList != null && fileList.size() > 0) {
                LocalMedia localMedia = fileList.get(0);
                LogUtil.i("压缩::" + localMedia.getCompressPath());
                LogUtil.i("原图::" + localMedia.getPath());
                LogUtil.i("裁剪::" + localMedia.getCutPath());
                LogUtil.i("类型::" + localMedia.getPictureType());
                LogUtil.i("类型::" + localMedia.getDuration());
                // The first file's MIME type decides the type for the whole upload: "video/mp4"
                // splits into two parts with "video" first and sends "4", an "image/..." type
                // sends "1", and any other type or a value without exactly one slash uploads
                // nothing.
                String[] pictureArray = localMedia.getPictureType().split("/");
                if (pictureArray.length == 2) {
                    if (pictureArray[0].equals("video")) {
                        uploadMaterials(fileList, "4");
                    } else if (pictureArray[0].equals("image")) {
                        uploadMaterials(fileList, "1");
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 200) {
            // These extras are kept in fields because the upload happens later, in the request 100
            // branch.
            bigTypeId = data.getStringExtra("bigTypeId");
            smallTypeId = data.getStringExtra("smallTypeId");
            materialDate = data.getStringExtra("data");
            LogUtil.i("REQUEST_DATATYPE" + bigTypeId + "," + smallTypeId + "," + materialDate);
            requestPermission(new PermissionCallback() {
                @Override
                public void onGranted() {
                    // Picker for images and videos allowing 1 to 9 picks and the camera;
                    // forResult(100) routes the selection back to the first branch above.
                    PictureSelector.create(RecordDetailActivity.this).openGallery(PictureMimeType.ofAll())
                            .maxSelectNum(9).isShowYt(false).minSelectNum(1)
                            .imageSpanCount(3).selectionMode(2).previewImage(true)
                            .previewVideo(true).isCamera(true).isZoomAnim(true).sizeMultiplier(0.5f)
                            .setOutputCameraPath("/CustomPath").enableCrop(false).compress(false)
                            .recordVideoSecond(60).isVideoSingleSelect(true).isVideoCompress(true)
                            .minVideoLengthCompress(20).maxVideoLengthCompress(200)
                            .forResult(100);
                }
            }, 1008);
        } else if (resultCode == RESULT_OK && requestCode == 121) {
            // The viewer returned OK, so the record is fetched again to show the current
            // materials.
            loadRecordDetail();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityUtils.exitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected view fields are already in use right after super.onCreate.
        titleView.setText("住院详情");
        // Id from the launching intent, used by the first load; each successful reply then
        // replaces it with the server's value.
        inhosRecId = getIntent().getStringExtra("extra.conrecid");
        patFaceLoader = new ImageLodUtil(this, 1);
        docFaceLoader = new ImageLodUtil(this, 0);
        recordAdapter = new RecordDataAdapter(this);
        medataList.setAdapter(recordAdapter);
        loadRecordDetail();
    }

    /**
     * Posts mid and inhosRecId; on a successful reply it updates the shared doctor and record
     * fields, fills every header view and rebuilds both row lists, while a failed status only
     * shows the server's message as a toast.
     */
    private void loadRecordDetail() {
        RallefenParams params = new RallefenParams(ApiConfig.queryInhosDetUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("inhosRecId", inhosRecId);
        RequestUtils.sendPost(this, params, new MRequestListener<RecordDetailBean>(this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(RecordDetailBean result) {
                dismissLoadingDialog();
                if (result.isStatus()) {
                    RecordDetailBean.InhosesMember inhosesMember = result.getRec();
                    doctorName = inhosesMember.getDoctorName();
                    docFileId = inhosesMember.getDocFileId();
                    imAccount = inhosesMember.getImAccount();
                    pid = inhosesMember.getPid();
                    // From here on the consult, push and upload actions use the id returned by the
                    // server.
                    inhosRecId = inhosesMember.getInhosRecId();
                    patNameView.setText(inhosesMember.getMemberName());

                    patSexView.setText(inhosesMember.getSex());
                    patAgeView.setText(inhosesMember.getAgeStr());
                    patFaceLoader.loadUserThumbImage(patFaceImage, inhosesMember.getMemFileId());
                    docNameView.setText(inhosesMember.getDoctorName());
                    docTitleView.setText(inhosesMember.getTitleName());
                    docFaceLoader.loadUserThumbImage(docFaceImage, inhosesMember.getDocFileId());
                    inhosTimeView.setText(inhosesMember.getInhosTime());
                    hospitalView.setText(inhosesMember.getOrgName());
                    deptView.setText(inhosesMember.getDeptName());
                    //设置“全文”的可见性
                    diagView.setText(ActivityUtils.formatText(inhosesMember.getDesconText()));
                    // Line counts exist only after layout, so the check runs in a global layout
                    // listener instead of right after setText.
                    diagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Layout layout = diagView.getLayout();
                            if (layout != null) {
                                // A count above zero means the first line was ellipsized, as when
                                // the diagnosis is longer than the view allows: then the more icon
                                // shows and dialogLayout is enabled; zero hides the icon and
                                // disables it.
                                int lines = layout.getEllipsisCount(0);
                                if (lines > 0) {
                                    moreImage.setVisibility(View.VISIBLE);
                                    dialogLayout.setEnabled(true);
                                } else {
                                    moreImage.setVisibility(View.GONE);
                                    dialogLayout.setEnabled(false);
                                }
                            }
                        }
                    });
                    outTimeView.setText(inhosesMember.getOutTime());
                    // Status 1 shows the in-hospital text in color m10; any other value shows the
                    // discharged text in t20.
                    if (inhosesMember.getInhosStatus() == 1) {
                        statusView.setText("在院中");
                        statusView.setTextColor(getResources().getColor(R.color.m10));
                    } else {
                        statusView.setText("已出院");
                        statusView.setTextColor(getResources().getColor(R.color.t20));
                    }
                    // Each count badge is made visible only when its count is non-null, non-empty
                    // and not "0"; nothing in this class hides a badge again.
                    if (inhosesMember.getPicCount() != null && !"0".equals(inhosesMember.getPicCount()) && !"".equals(inhosesMember.getPicCount()))
                        picCountView.setVisibility(View.VISIBLE);
                    if (inhosesMember.getVideoCount() != null && !"0".equals(inhosesMember.getVideoCount()) && !"".equals(inhosesMember.getVideoCount()))
                        videoCountView.setVisibility(View.VISIBLE);
                    if (inhosesMember.getPhoneCount() != null && !"0".equals(inhosesMember.getPhoneCount()) && !"".equals(inhosesMember.getPhoneCount()))
                        phoneCountView.setVisibility(View.VISIBLE);
                    List<RecordDetailBean.MateralsBean> materals = result.getMaterals();
                    // The lists are rebuilt on each reply, so with no materials the list empties.
                    recordItems = new ArrayList<>();
                    fileItems = new ArrayList<>();
                    // Flattening example: one big type with sub-types holding 2 and 1 files yields
                    // recordItems [header(1), file(2), file(3), file(2)] and fileItems with the
                    // three file rows.
                    if (materals != null && !materals.isEmpty()) {
                        List<RecordDetailBean.MateralsBean> zlLists = result.getMaterals();
                        for (int i = 0; i < zlLists.size(); i++) {
                            RecordDatasItem item = new RecordDatasItem();
                            item.type = 1;
                            item.title1 = zlLists.get(i).getBigMaterialTypeName();
                            recordItems.add(item);
                            List<RecordDetailBean.MateralsBean.XlListBean> xlLists = zlLists.get(i).getXlList();
                            for (int j = 0; j < xlLists.size(); j++) {
                                List<RecordDetailBean.MateralsBean.XlListBean.ZlListBean> zLists = xlLists.get(j).getZlList();
                                for (int k = 0; k < zLists.size(); k++) {
                                    RecordDatasItem item1 = new RecordDatasItem();
                                    item1.title1 = zlLists.get(i).getBigMaterialTypeName();
                                    item1.title2 = xlLists.get(j).getMaterialTypeName();
                                    item1.time = zLists.get(k).getMaterialDate();
                                    item1.fileId = zLists.get(k).getFileId();
                                    item1.isBr = zLists.get(k).getIsBr();
                                    item1.fileType = zLists.get(k).getFileType();
                                    item1.fileLength = zLists.get(k).getFileLength();
                                    item1.materialId = zLists.get(k).getMaterialId();
                                    // Type 2 marks the first file of each sub-type list and type 3
                                    // the rest, so each sub-type starts with a type 2 row.
                                    if (k == 0) {
                                        item1.type = 2;
                                    } else {
                                        item1.type = 3;
                                    }
                                    fileItems.add(item1);
                                    recordItems.add(item1);
                                }
                            }
                        }
                    }
                    // The adapter is handed the new list each time and refreshed, since the lists
                    // are new objects on every reply.
                    recordAdapter.setRecords(recordItems);
                    recordAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toast(RecordDetailActivity.this, result.getErrMsg());
                }
            }
        });
    }

    /**
     * Step one of adding material: the chosen types return as request 200 and lead on to the
     * picker.
     */
    @Event(R.id.img_addpic)
    private void addPic(View view) {
        Intent intent = new Intent(this, DataTypeActivity.class);
        startActivityForResult(intent, 200);
        ActivityUtils.enterAnimation(this);
    }

    @Event(R.id.ll_dialog)
    private void toDialog(View view) {
        Intent intent = new Intent(this, AddDialogActivity.class);
        // Sends the shown diagnosis text, trimmed, to the dialog screen.
        intent.putExtra("desconText", diagView.getText().toString().trim());
        CommonUtils.startActivity(this, intent);
        ActivityUtils.enterAnimation(this);
    }

    /**
     * Posts all picked files in one request with the record id, the stored type ids and date, and
     * one fileTypes value per file.
     */
    private void uploadMaterials(List<LocalMedia> fileList, String fileTypes) {
        RallefenParams params = new RallefenParams(ApiConfig.uploadBzInfoUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("conRecId", inhosRecId);
        params.addStr("loginRoleId", "1");
        params.addStr("serviceTypeId", "7");
        // For two picked images this adds fileTypes[0]=1 and fileTypes[1]=1 plus two entries under
        // the repeated key "files", one per local path.
        for (int i = 0; i < fileList.size(); i++) {
            params.addStr("fileTypes[" + i + "]", fileTypes);
            params.addFile("files", fileList.get(i).getPath().toString());
        }
        params.addStr("bigMaterialTypeId", bigTypeId);
        params.addStr("materialTypeId", smallTypeId);
        params.addStr("materialDate", materialDate);
        // onStart creates the progress dialog, onLoading updates it, and finished dismisses it; a
        // success waits for the user's OK before reloading.
        RequestUtils.sendPost(RecordDetailActivity.this, params, new MRequestListener<ReturnBase>(this) {

            @Override
            public void finished() {
                if (upLoadingDialog2 != null) {
                    upLoadingDialog2.dismiss();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Progress is a whole percent, for example 512 of 2048 bytes sent gives 25%.
                int progress = (int) (current * 1.0 / total * 100.0);
                upLoadingDialog2.setProgressText(progress + "%");
            }

            @Override
            public void onStart() {
                // The dialog only exists from here on, so onLoading relies on onStart having run
                // first.
                upLoadingDialog2 = new UpLoadingDialog(RecordDetailActivity.this) {
                };
                upLoadingDialog2.setMessage("正在提交");
                upLoadingDialog2.setCancelable(false);
                upLoadingDialog2.show();
            }

            @Override
            public void onSuccessed(ReturnBase result) {
                if (result.isStatus()) {
                    // The OK button dismisses the progress dialog if still shown, reloads the
                    // record so the new files appear, then closes this dialog.
                    CommDialog1 commDialog1 = new CommDialog1(RecordDetailActivity.this) {
                        @Override
                        public void onOkClicked() {
                            if (upLoadingDialog2 != null) {
                                upLoadingDialog2.dismiss();
                            }
                            loadRecordDetail();
                            dismiss();
                        }
                    };
                    commDialog1.setMessage("上传成功");
                    commDialog1.setCancelable(false);
                    commDialog1.show();
                } else {
                    if (upLoadingDialog2 != null) {
                        upLoadingDialog2.dismiss();
                    }
                    showUploadError(result.getErrMsg());
                }
            }
        });
    }

    /**
     * The error dialog's OK closes it and runs the exit transition; the activity itself is not
     * finished here.
     */
    private void showUploadError(String msg) {
        CommDialog1 commDialog1 = new CommDialog1(this) {
            @Override
            public void onOkClicked() {
                dismiss();
                ActivityUtils.exitAnimation(RecordDetailActivity.this);
            }
        };
        commDialog1.setMessage(msg);
        commDialog1.show();
    }
}
