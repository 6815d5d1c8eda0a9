/*
 * Collects an inpatient admission record for the doctor passed in the intent and posts it together
 * with attached pictures and videos. onCreate fills the doctor card and makes the logged-in user
 * the default patient. The member list, material-type, gallery and viewer screens report back
 * through onActivityResult under request codes 100, 200, 300 and 0x79. The type chosen at 200 is
 * kept in fields until the gallery result at 300 arrives, which regroups records into header rows
 * (type 1) followed by file rows (type 2 for the first file in a small type, 3 for the rest),
 * while the static selectedItems holds only the file rows. save checks the date and the
 * authorization choice, then uploadMedicalMsg sends each file row as an indexed zls entry and
 * routes the user by addType and by any coupons returned.
 */
package com.rallefen.hmpatient.hospital.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dialog.CouponDialog;
import com.rallefen.hmpatient.common.dialog.HintDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.FixedListView;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.coupon.activity.CouponListActivity;
import com.rallefen.hmpatient.family.activity.DataTypeActivity;
import com.rallefen.hmpatient.family.activity.MemberListActivity;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.hmpatient.family.bean.RecordDatasItem;
import com.rallefen.hmpatient.hospital.bean.BigMaterialTypeBean;
import com.rallefen.hmpatient.hospital.bean.MaterialTypeBean;
import com.rallefen.hmpatient.hospital.bean.WriteMedicalBean;
import com.rallefen.hmpatient.main.bean.DoctorDetailBean;
import com.rallefen.hmpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoItemBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.records.ui.ConsultationDataAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.JsonUtil;
import app.api.ViewUtils;
import androidx.core.content.ContextCompat;
import app.dialog.CalendarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @desc :填写住院信息界面、包括上传资料图片和视频
 */

@ContentView(value = R.layout.activity_writemedicalmsg)
public class WriteMedicalMsgActivity extends PermissionActivity {

    //标题
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    /**
     * The title bar's right button, relabeled "确定" in onCreate and bound to save, so pressing it
     * validates the form and uploads it.
     */
    @ViewInject(R.id.btn_tl)
    private Button leftTitleButton;
    //选择就诊人
    @ViewInject(R.id.tv_mem_name)
    private TextView memNameView;
    //就诊人图像
    @ViewInject(R.id.img_face_mem)
    private RImageView memFaceView;
    //选择就诊人关系
    @ViewInject(R.id.tv_relation)
    private TextView relationView;
    //选择就诊日期
    @ViewInject(R.id.tv_date)
    private TextView dateView;
    //就诊资料展示列表
    @ViewInject(R.id.lv_medata)
    private FixedListView materialList;
    //添加资料图片
    @ViewInject(R.id.btn_addpic)
    private TextView addPicButton;
    // 是否授权医生查看该患者的病历资料单选框
    @ViewInject(R.id.rg_anamnesis)
    private RadioGroup anamnesisGroup;
    //适配器
    private ConsultationDataAdapter materialAdapter;
    //所有的就诊资料内容集合
    public static ArrayList<RecordDatasItem> selectedItems;
    //列表展示的资料条目
    private ArrayList<RecordDatasItem> records;
    //大资料类别名称
    private String bigTypeName;
    //大资料类型ID
    private String bigTypeId;
    //小资料类别名称
    private String smallTypeName;
    //日期
    private String materialDate;
    //小资料类型ID
    private String smallTypeId;
    //图片选择集合
    private List<LocalMedia> selectedMedia;
    /**
     * Running counter for the index stamped on each file row when the list is regrouped; it only
     * grows while this screen lives, so indices stay distinct across batches and the viewer's
     * deleted items can be matched back to rows.
     */
    private int itemIndex = 0;
    //医生头像
    @ViewInject(R.id.img_face_doctorintro)
    private RImageView doctorFaceView;
    //医生名称
    @ViewInject(R.id.tv_doctorname_doctorintro)
    private TextView doctorNameView;
    //医生职称
    @ViewInject(R.id.tv_job_doctorintro)
    private TextView doctorJobView;
    //医院
    @ViewInject(R.id.tv_hospital_doctorintro)
    private TextView hospitalView;
    //科室
    @ViewInject(R.id.tv_depart_doctorintro)
    private TextView departView;
    //医生信息
    private DoctorDetailBean.DocBean doctor;
    //就诊人图片加载工具
    private ImageLodUtil memImageLoader;
    //医生图片加载工具
    private ImageLodUtil doctorImageLoader;
    //就诊人ID
    private String pid;
    //是否授权医生查看该患者的病历资料
    private String authFlag;
    //录入方式
    private String addType;

    @Override
    public void onBackPressed() {
        // After the default back handling, the screen is finished and the backward transition is
        // played.
        super.onBackPressed();
        finish();
        ActivityUtils.animateBack(WriteMedicalMsgActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every view field is read right after super.onCreate, so the annotated layout and views
        // must already be injected by the time it returns.
        super.onCreate(savedInstanceState);
        titleView.setText("填写住院信息");
        ViewUtils.setText(WriteMedicalMsgActivity.this, leftTitleButton, "确定");
        // addType is sent unchanged as inhosRec.addType and later picks the success route: "1"
        // shows the wait-for-doctor dialog and anything else takes the coupon/hospital-list path;
        // the success handler calls equals on it, so the intent must carry it.
        addType = getIntent().getStringExtra("addType");
        // The doctor extra is required: its fields fill the header card here and supply the
        // doctor, organization and department ids for the upload.
        doctor = (DoctorDetailBean.DocBean) getIntent().getSerializableExtra("data");
        memImageLoader = new ImageLodUtil(this, 1);
        doctorImageLoader = new ImageLodUtil(this, 0);
        records = new ArrayList<>();
        //设置默认就诊人信息
        memImageLoader.loadUserThumbImage(memFaceView, HmApplication.getUserInfo().getImageId());
        // The patient defaults to the logged-in user ("本人"); pid is the id that gets uploaded, and
        // it is replaced when a member is picked through request 100.
        memNameView.setText(HmApplication.getUserInfo().getMemName());
        relationView.setText("本人");
        pid = HmApplication.getUserInfo().getPid();
        //医生信息展示
        doctorImageLoader.loadUserThumbImage(doctorFaceView, doctor.getFileId());
        // maxEms shortens the name to 4 ems and the hospital to 10 for display only; the upload
        // still sends the full doctor name.
        doctorNameView.setText(MyTextUtils.maxEms(doctor.getDoctorName(), 4));
        doctorJobView.setText(doctor.getTitleName());
        hospitalView.setText(MyTextUtils.maxEms(doctor.getOrgName(), 10));
        departView.setText(doctor.getDeptName());
        //资料展示列表
        materialAdapter = new ConsultationDataAdapter(this);
        materialList.setAdapter(materialAdapter);
        // selectedItems is static and outlives the screen, so files from an earlier visit are
        // cleared here; otherwise they would lower the gallery's pick limit and show up in the
        // viewer.
        if (selectedItems != null)
            selectedItems.clear();
        //单选框监听事件
        anamnesisGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // authFlag stays null until a radio button is chosen, and save refuses to upload
                // while it is empty, so the doctor's access to past records is always an explicit
                // "1" (yes) or "0" (no).
                if (checkedId == R.id.rbtn_anamnesis_yes)
                    authFlag = "1";
                else if (checkedId == R.id.rbtn_anamnesis_no)
                    authFlag = "0";
            }
        });
    }

    /**
     * @param v
     * @return void
     * @@desc :选择就诊者日期
     */
    @Event(R.id.ll_date_writemedical)
    private void chooseTime(View v) {
        // Debounces rapid taps so that only one calendar dialog opens.
        if (ActivityUtils.isFastClick(this)) return;
        // The current text is passed in so the dialog opens on the date already picked, or on
        // nothing when the field is empty.
        String date = dateView.getText().toString();
        //弹出选择时间对话框
        CalendarDialog issuetimedialog = new CalendarDialog(this, new CalendarDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(String date, int code) {
                // Code 1 is the dialog's rejection of an admission date later than now; the field
                // is emptied, and save then stops with "请选择入院时间" until a valid date is chosen.
                if (code == 1) {
                    ToastUtils.toast(WriteMedicalMsgActivity.this, "入院时间不可以大于当前时间，请重新选择。");
                    dateView.setText("");
                } else
                    dateView.setText(date);
            }
        }, date);
        issuetimedialog.show();
    }

    /**
     * @param v
     * @return void
     * @@desc :添加上传就诊资料
     */
    @Event(R.id.btn_addpic)
    private void addPic(View v) {
        // Request 200 returns the chosen big and small material type and the material date; the
        // gallery opens only after that, from onActivityResult.
        startActivityForResult(new Intent(this, DataTypeActivity.class), 200);
        ActivityUtils.animateForward(WriteMedicalMsgActivity.this);
    }

    @Event(R.id.img_back)
    private void back(View v) {
        finish();
        ActivityUtils.animateBack(WriteMedicalMsgActivity.this);
    }

    /**
     * @param parent
     * @param view
     * @param position
     * @param id
     * @return void
     * @@desc :就诊资料展示列表
     */
    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.lv_medata)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.i("======" + position);
        // Header rows (type 1) have nothing to preview, so taps on them are ignored.
        if (records.get(position).type == 1)
            return;
        PicOrVideoBean pvb = new PicOrVideoBean();
        List<PicOrVideoItemBean> items = new ArrayList<>();
        // The viewer gets every file row from selectedItems, not only the tapped one; selectIndex
        // is the position in that list whose index matches the tapped row. Example: for records
        // [A, x1(3), x2(4), y1(5)], tapping position 2 (x2, index 4) gives selectIndex 1.
        for (int i = 0; i < selectedItems.size(); i++) {
            RecordDatasItem recordData = selectedItems.get(i);
            PicOrVideoItemBean ins = new PicOrVideoItemBean();
            ins.fileLength = recordData.fileLength;
            ins.time = recordData.time;
            ins.title1 = recordData.title1;
            ins.title2 = recordData.title2;
            ins.index = recordData.index;
            ins.filePath = recordData.url;
            ins.fileType = recordData.fileType;
            ins.isBr = 1;
            if (records.get(position).index == selectedItems.get(i).index)
                pvb.setSelectIndex(items.size());
            items.add(ins);
        }

        pvb.setNetLocal(true);
        //资料封面类型
        pvb.setServiceTypeId("7");
        pvb.setPicOrVideoList(items);
        // Because all deleted data is returned, the viewer's result under request 0x79 lists the
        // removed items, which onActivityResult matches back to rows by index.
        pvb.setReturnAllDeleteData(true);

        Intent it = new Intent(WriteMedicalMsgActivity.this, PicAndVideoViewerActivity.class);
        it.putExtra("pic.video.bean", pvb);
        startActivityForResult(it, 0x79);
        ActivityUtils.animateForward(WriteMedicalMsgActivity.this);
    }

    /**
     * @param v
     * @return void
     * @@desc :确定按钮 上传就诊信息
     */
    @Event(R.id.btn_tl)
    private void save(View v) {
        // Two checks run before the upload: a non-empty admission date and an explicit
        // authorization choice. An empty file list is accepted.
        if ("".equals(dateView.getText().toString())) {
            ToastUtils.toast(this, "请选择入院时间");
            return;
        }
        if (TextUtils.isEmpty(authFlag)) {
            ToastUtils.toast(this, "是否授权医生查看既往病史");
            return;
        }
        uploadMedicalMsg();
    }

    /**
     * @return void
     * @@desc :上传患者资料信息
     */
    private void uploadMedicalMsg() {
        // Builds the request from patient, doctor and admission fields, then one zls entry per
        // file row, then the authorization flag and the entry mode.
        RallefenParams params = new RallefenParams(ApiConfig.savePatInhosInfoUrl, new RallefenParamsBuilder(WriteMedicalMsgActivity.this));
        //用户Id
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        //医生id
        params.addStr("inhosRec.doctorId", doctor.getDoctorId());
        //医生名字
        params.addStr("inhosRec.doctorName", doctor.getDoctorName());
        //医院Id
        params.addStr("inhosRec.orgId", doctor.getOrgId());
        //科室Id
        params.addStr("inhosRec.deptId", doctor.getDeptId());
        //入院时间
        params.addStr("inhosRec.inhosTime", dateView.getText().toString());
        //就诊人Id
        params.addStr("inhosRec.pid", pid);
        //就诊人名字
        params.addStr("inhosRec.memberName", memNameView.getText().toString());
        //录入者身份类型
        params.addStr("inhosRec.loginRoleId", "1");
        //录入者名字
        params.addStr("inhosRec.inputPerson", HmApplication.getUserInfo().getMemName());
        // zlIndex counts only file rows, so headers leave no gaps: records [A, x1, x2, B, y1]
        // produce zls[0], zls[1] and zls[2]. Each entry attaches the local file at url plus its
        // file type, its type ids and its material date.
        int zlIndex = -1;
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).type == 1)
                continue;
            zlIndex++;
            //文件地址集合
            params.addFile("zls[" + zlIndex + "].files", records.get(i).url);
            //文件格式集合
            params.addStr("zls[" + zlIndex + "].fileTypes", records.get(i).fileType + "");
            //大资料类型Id
            params.addStr("zls[" + zlIndex + "].bigMaterialTypeId", records.get(i).bigId);
            //小资料类型Id
            params.addStr("zls[" + zlIndex + "].materialTypeId", records.get(i).smallId);
            //资料日期
            params.addStr("zls[" + zlIndex + "].materialDate", records.get(i).time);
        }
        //是否授权医生查看病历资料
        params.addStr("inhosRec.authFlag", authFlag);
        //录入方式
        params.addStr("inhosRec.addType", addType);
        LogUtil.i("======" + doctor + dateView.getText().toString());
        RequestUtils.sendPost(WriteMedicalMsgActivity.this, params, new MRequestListener<WriteMedicalBean>(WriteMedicalMsgActivity.this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(WriteMedicalBean bean) {

                // When status is false the form is left as it is and only the server's errMsg is
                // shown, so the user can retry.
                if (bean.isStatus()) {
                    ToastUtils.toast(WriteMedicalMsgActivity.this, "添加成功");
                    // Entry mode "1" ends in a hint dialog whose OK opens WaitVerifyActivity with
                    // CLEAR_TOP; other modes go on to the hospital list or to the coupon dialog
                    // below.
                    if (addType.equals("1")) {
                        HintDialog dialog = new HintDialog(WriteMedicalMsgActivity.this) {
                            @Override
                            public void onOkClicked() {
                                Intent intent = new Intent(WriteMedicalMsgActivity.this, WaitVerifyActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                CommonUtils.startActivity(WriteMedicalMsgActivity.this, intent);
                                ActivityUtils.animateForward(WriteMedicalMsgActivity.this);
                            }
                        };
                        dialog.setMessage("患者的入院信息填写完毕，等待医生确认");
                        dialog.show();
                    } else {
                        // With no coupons, whether the list is null or empty, the user goes
                        // straight to HospitalListActivity with CLEAR_TOP.
                        if (bean.getCouponList() == null || bean.getCouponList().isEmpty()) {
                            Intent intent = new Intent(WriteMedicalMsgActivity.this, HospitalListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            CommonUtils.startActivity(WriteMedicalMsgActivity.this, intent);
                            ActivityUtils.animateForward(WriteMedicalMsgActivity.this);
                        } else {
                            // Coupons are offered first: the list is serialized to JSON as the
                            // dialog data's id, together with the title, description and links
                            // from the response.
                            CouponDialog.CouponData data = new CouponDialog.CouponData();
                            data.setType(2);
                            data.setId(JsonUtil.toJson2(bean.getCouponList()));
                            data.setTitle(bean.getTitle());
                            data.setContent(bean.getShareDesc());
                            data.setUrl(bean.getImgUrl());
                            data.setImageUrl(bean.getShareUrl());
                            CouponDialog couponDialog = new CouponDialog(WriteMedicalMsgActivity.this, data) {
                                // Closing or using a coupon leads to the hospital list, as the
                                // coupon-free path does; viewing opens the coupon list and
                                // finishes this screen; declining does nothing.
                                @Override
                                public void onClosed() {
                                    Intent intent = new Intent(WriteMedicalMsgActivity.this, HospitalListActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    CommonUtils.startActivity(WriteMedicalMsgActivity.this, intent);
                                    ActivityUtils.animateForward(WriteMedicalMsgActivity.this);
                                }

                                @Override
                                public void onNotUsed() {

                                }

                                @Override
                                public void onUse(String id, String title, String content, String url) {
                                    Intent intent = new Intent(WriteMedicalMsgActivity.this, HospitalListActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    CommonUtils.startActivity(WriteMedicalMsgActivity.this, intent);
                                    ActivityUtils.animateForward(WriteMedicalMsgActivity.this);
                                }

                                @Override
                                public void onView() {
                                    Intent intent = new Intent(WriteMedicalMsgActivity.this, CouponListActivity.class);
                                    CommonUtils.startActivity(WriteMedicalMsgActivity.this, intent);
                                    ActivityUtils.animateForward(WriteMedicalMsgActivity.this);
                                    finish();
                                }
                            };
                            couponDialog.show();
                        }
                    }

                } else
                    ToastUtils.toast(WriteMedicalMsgActivity.this, bean.getErrMsg());
            }
        });
    }

    /**
     * @param v
     * @return void
     * @@desc :选择就诊人
     */
    @Event(R.id.ll_member_writemedical)
    private void chooseMem(View v) {
        // Request 100 opens the member list in choose mode; the chosen member comes back in
        // onActivityResult and replaces the default patient.
        if (ActivityUtils.isFastClick(this)) return;
        Intent intent = new Intent(this, MemberListActivity.class);
        intent.putExtra("is.choosemem", true);
        CommonUtils.startActivityForResult(this, intent, 100);
        ActivityUtils.animateForward(this);
    }

    /**
     * Dispatches by request code: 100 for the member, 200 for the material type, 300 for gallery
     * picks and 0x79 for viewer deletions. Every branch needs RESULT_OK, so a cancelled picker
     * changes nothing. The plain getColor call in the 0x79 branch needs API level M.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择就诊人回调
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The member's pid is stored as a string for the upload; relation id 1 gets a red
            // badge and every other relation gets a green one.
            FamilyBean.FamiliesBean item = (FamilyBean.FamiliesBean) data.getSerializableExtra("data");
            relationView.setText(item.getRelationName());
            memNameView.setText(item.getPatName());
            //就诊人图片
            memImageLoader.loadUserThumbImage(memFaceView, item.getImgId());
            //该就诊人id
            pid = item.getPid() + "";
            //设置就诊人选中状态
            if (item.getRelationId() == 1)
                relationView.setBackgroundResource(R.drawable.bg_red_text);
            else
                relationView.setBackgroundResource(R.drawable.bg_green_text);
        }
        //选择资料类型
        else if (resultCode == RESULT_OK && requestCode == 200) {
            // These five values are kept in fields because the gallery result arrives in a
            // separate callback (300), which labels every picked file with them.
            bigTypeId = data.getStringExtra("bigTypeId");
            smallTypeId = data.getStringExtra("smallTypeId");
            materialDate = data.getStringExtra("data");
            bigTypeName = data.getStringExtra("bigTypeName");
            smallTypeName = data.getStringExtra("smallTypeName");
            LogUtil.i("REQUEST_DATATYPE" + bigTypeId + "," + smallTypeId + "," + materialDate);
            // The gallery opens only after permission request 1008 is granted. Its pick limit is 9
            // minus the files already held (7 held allows 2 more), and at least one item must be
            // chosen.
            requestPermission(new PermissionCallback() {
                @Override
                public void onGranted() {
                    //用户选了资料的类型，然后再上传图片
                    PictureSelector.create(WriteMedicalMsgActivity.this)
                            .openGallery(PictureMimeType.ofAll())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .maxSelectNum(9 - (selectedItems == null ? 0 : selectedItems.size()))// 最大图片选择数量
                            .isShowYt(false)
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(3)// 每行显示个数
                            .selectionMode(2)// 多选
                            .previewImage(true)// 是否可预览图片
                            .previewVideo(true)// 是否可预览视频
                            .isCamera(true)// 是否显示拍照按钮
                            .isZoomAnim(true)// 图片列表点击 缩放效果
                            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                            .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                            .enableCrop(false)// 是否裁剪
                            .compress(false)// 是否压缩
                            .recordVideoSecond(60)//录视频秒数
                            .isVideoSingleSelect(true)//视频单选
                            .isVideoCompress(true)//是否压缩视频
                            .minVideoLengthCompress(20)//这个参数是控制最小视频多大时会压缩
                            .maxVideoLengthCompress(200)//这个参数是控制最大视频多大时不会压缩
                            .forResult(300);//结果回调onActivityResult code
                }
            }, 1008);

        }
        //选择图片回调
        else if (resultCode == RESULT_OK && requestCode == 300) {
            //图片
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            // A header-only candidate for the chosen big type; it has no title2 or url, so the
            // regrouping below only uses it to make sure the big group exists.
            RecordDatasItem bigItem = new RecordDatasItem();
            bigItem.title1 = bigTypeName;
            bigItem.bigId = bigTypeId;
            records.add(bigItem);
            for (int i = 0; i < selectedMedia.size(); i++) {
                RecordDatasItem recorddata = new RecordDatasItem();
                recorddata.title1 = bigTypeName;
                recorddata.title2 = smallTypeName;
                recorddata.bigId = bigTypeId;
                recorddata.smallId = smallTypeId;
                recorddata.time = materialDate;
                // Each pick becomes a file row labeled with the type names, ids and material date
                // stored at request 200.
                recorddata.url = selectedMedia.get(i).getPath();
                if (selectedMedia != null && selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(i);
                    LogUtil.i("压缩::" + media.getCompressPath());
                    LogUtil.i("原图::" + media.getPath());
                    LogUtil.i("裁剪::" + media.getCutPath());
                    LogUtil.i("类型::" + media.getPictureType());
                    LogUtil.i("类型::" + media.getDuration());
                    //类型格式如 image/png、video/mp4
                    String[] ss = media.getPictureType().split("/");
                    // getPictureType is a MIME type such as video/mp4: video gives fileType 4 and
                    // fileLength in whole seconds (12500 ms gives 12), image gives 1, and anything
                    // else leaves fileType unchanged.
                    if (ss.length == 2) {
                        if (ss[0].equals("video")) {
                            recorddata.fileType = 4;
                            recorddata.fileLength = (int) (media.getDuration() / 1000);
                        } else if (ss[0].equals("image"))
                            recorddata.fileType = 1;
                    }
                }

                records.add(recorddata);
            }
            List<BigMaterialTypeBean> list = new ArrayList<>();

            // Regrouping rebuilds the list from scratch: big groups are keyed by title1 in
            // first-seen order, and small groups by title1, a newline and title2, so equal small
            // names under different big types stay apart.
            Map<String, BigMaterialTypeBean> bigMap = new HashMap<>();
            Map<String, MaterialTypeBean> smallMap = new HashMap<>();

            if (records != null && !records.isEmpty()) {
                for (RecordDatasItem rd : records) {
                    String smallKey = rd.title1 + "\n" + rd.title2;
                    if (rd.title1 != null && !bigMap.containsKey(rd.title1)) {
                        BigMaterialTypeBean btb = new BigMaterialTypeBean();
                        btb.setBigMtName(rd.title1);
                        btb.setBigId(rd.bigId);
                        bigMap.put(rd.title1, btb);
                        list.add(btb);
                    }
                    if (rd.title2 != null && !smallMap.containsKey(smallKey)) {
                        MaterialTypeBean btb = new MaterialTypeBean();
                        btb.setMtName(rd.title2);
                        btb.setSmallId(rd.smallId);
                        smallMap.put(smallKey, btb);
                        bigMap.get(rd.title1).addXlList(btb);
                    }
                    // In each small group the first file becomes type 2 and later ones type 3;
                    // older rows are retyped too, because all of records is reprocessed each time.
                    if (rd.url != null) {
                        if (smallMap.get(smallKey).getZlList() != null && !smallMap.get(smallKey).getZlList().isEmpty())
                            rd.type = 3;
                        else
                            rd.type = 2;
                        smallMap.get(smallKey).addZlList(rd);
                    }
                }
            }
            // Flattens the groups into each header (type 1) followed by its files and renumbers
            // every file from itemIndex. Example: [A, x1(1), x2(2)] plus a new y1 under A gives
            // [A, x1(3), x2(4), y1(5)].
            records = new ArrayList<>();
            // selectedItems is replaced with only the file rows, so it always matches the files on
            // display.
            selectedItems = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getBigMtName() == null)
                    continue;
                RecordDatasItem bigRd = new RecordDatasItem();
                bigRd.title1 = list.get(i).getBigMtName();
                bigRd.bigId = list.get(i).getBigId();
                bigRd.type = 1;
                records.add(bigRd);
                if (list.get(i).getXlList() == null || list.get(i).getXlList().isEmpty())
                    continue;
                for (int j = 0; j < list.get(i).getXlList().size(); j++) {
                    List<RecordDatasItem> zls = list.get(i).getXlList().get(j).getZlList();
                    if (zls == null)
                        continue;
                    for (RecordDatasItem rd : zls) {
                        rd.index = ++itemIndex;
                        records.add(rd);
                        selectedItems.add(rd);
                    }
                }
            }
            materialAdapter.setData(records);
            materialAdapter.notifyDataSetChanged();
            // At 9 files the add button is disabled and greyed out; below 9 it is green and
            // enabled.
            if (selectedItems.size() == 9) {
                addPicButton.setEnabled(false);
                addPicButton.setTextColor(ContextCompat.getColor(WriteMedicalMsgActivity.this, R.color.gray));
                //修改图片选择按钮的背景色透明度
                addPicButton.setBackground(ContextCompat.getDrawable(WriteMedicalMsgActivity.this, R.drawable.bg_gray_shape));
            } else {
                addPicButton.setEnabled(true);
                addPicButton.setTextColor(ContextCompat.getColor(WriteMedicalMsgActivity.this, R.color.white));
                addPicButton.setBackground(ContextCompat.getDrawable(WriteMedicalMsgActivity.this, R.drawable.bg_green_shape));
            }
        } else if (resultCode == RESULT_OK && requestCode == 0x79) {
            // The viewer returns the deleted items, and rows are matched by index. Removals go to
            // the copy temp, so records stays intact for the neighbor checks while the loop runs.
            PicOrVideoBean pvb = (PicOrVideoBean) data.getSerializableExtra("result,deletepics");
            List<RecordDatasItem> temp = new ArrayList<>();
            temp.addAll(records);
            //删除list为删除列表
            if (pvb.getPicOrVideoList() != null && !pvb.getPicOrVideoList().isEmpty())
                for (int i = 0; i < records.size(); i++) {
                    for (int j = 0; j < pvb.getPicOrVideoList().size(); j++) {
                        if (pvb.getPicOrVideoList().get(j).index == records.get(i).index) {
                            // A deleted first file (type 2) followed by a type 3 row passes type 2
                            // to that row, so its small group keeps a leading row. Example: [A,
                            // x1(2), x2(3)] without x1 becomes [A, x2(2)].
                            if (i < records.size() - 1 && records.get(i).type == 2 && records.get(i + 1).type == 3) {
                                records.get(i + 1).type = 2;
                                LogUtil.i("A=======" + i + "=====" + records.size());
                                temp.remove(records.get(i));
                                break;
                            } else if (i < records.size() - 1 && i > 0 && records.get(i).type == 2 && records.get(i + 1).type == 1 && records.get(i - 1).type == 1) {
                                // A lone file between two headers empties its big group, so the
                                // header before it is removed as well.
                                LogUtil.i("B=======" + i + "=====" + records.size());
                                temp.remove(records.get(i));
                                temp.remove(records.get(i - 1));
                                break;
                            } else if (i == records.size() - 1 && records.get(i).type == 2 && records.get(i - 1).type == 1) {
                                // The same applies to a lone file in the last row directly after a
                                // header.
                                LogUtil.i("C=======" + i + "=====" + records.size());
                                temp.remove(records.get(i));
                                temp.remove(records.get(i - 1));
                                break;
                            } else {
                                // Any other matched row is removed on its own.
                                LogUtil.i("D=======" + i + "=====" + records.size());
                                temp.remove(records.get(i));
                            }
                        }
                    }
                }
            // Scans backwards so that removals don't shift positions still to be visited, and
            // drops headers left with no files: a header in the last row or one followed by
            // another header.
            for (int k = temp.size() - 1; k >= 0; k--) {
                if (temp.get(k).type == 1 && (k == temp.size() - 1 || temp.get(k + 1).type == 1))
                    temp.remove(k);
            }
            records.clear();
            records.addAll(temp);
            //同步删除后的资料文件集合
            selectedItems.clear();
            // selectedItems is rebuilt from the remaining non-header rows, keeping the viewer list
            // and the pick limit in step with the display.
            for (RecordDatasItem rd : records) {
                if (rd.type != 1)
                    selectedItems.add(rd);
            }
            materialAdapter.setData(records);
            materialAdapter.notifyDataSetChanged();
            // The same 9-file rule as after picking, with a deep grey background in this branch.
            if (selectedItems.size() == 9) {
                addPicButton.setEnabled(false);
                addPicButton.setTextColor(getColor(R.color.gray));
                //修改图片选择按钮的背景色透明度
                addPicButton.setBackground(getDrawable(R.drawable.bg_deepgray_shape));
            } else {
                addPicButton.setEnabled(true);
                addPicButton.setTextColor(getColor(R.color.white));
                addPicButton.setBackground(getDrawable(R.drawable.bg_green_shape));
            }
        }
    }

}
