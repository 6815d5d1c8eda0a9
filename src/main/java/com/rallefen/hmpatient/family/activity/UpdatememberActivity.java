/*
 * Shows and edits one family member's profile. onCreate reads the member id and caller context
 * from the intent, and loadMemberInfo fills the form and the four area fields from the server
 * record. The click handlers change the form through dialogs and the image picker, and
 * onClickUpdate validates the form before saveMember posts it back. Age, age unit and birth date
 * are kept in step: picking a date recalculates the age, and editing the age or unit recalculates
 * the birth date. The id strings, photoPath and the area fields are shared by loading, the dialogs
 * and saving, so a save sends whatever the latest load or dialog left in them.
 */
package com.rallefen.hmpatient.family.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.BasicDataDao;
import com.rallefen.hmpatient.common.dao.beans.BasicDataItem;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.family.bean.DistrictBean;
import com.rallefen.hmpatient.family.bean.MemberInfo;
import com.rallefen.hmpatient.family.bean.SaveMemBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.IDCardUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.dialog.ChoiceDialog;
import app.dialog.RelationDialog;
import app.dialog.WriteMessageDialog;
import app.dialog.CalendarDialog;

import app.api.ActivityUtils;
import app.api.ApiConfig;

import app.activity.PermissionActivity;

import casefiles.AreaDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改成员信息界面
 */
@ContentView(R.layout.activity_updatemembers)
public class UpdatememberActivity extends PermissionActivity {

    /**
     * Hidden by default in the layout and made visible in onCreate, because this screen needs a
     * save action.
     */
    @ViewInject(R.id.tv_save)
    private TextView saveText;

    @ViewInject(R.id.edit_name)
    private EditText nameEdit;

    @ViewInject(R.id.img_head)
    private RImageView headImage;

    @ViewInject(R.id.tv_age_clinicreg)
    private TextView ageText;

    @ViewInject(R.id.tv_ageunit_clinicreg)
    private TextView ageUnitText;

    @ViewInject(R.id.item_relation_name)
    private TextView relationText;

    @ViewInject(R.id.item_sex_name)
    private TextView sexText;

    @ViewInject(R.id.item_birthday_name)
    private TextView birthdayText;

    @ViewInject(R.id.text_telephone)
    private EditText phoneEdit;

    @ViewInject(R.id.text_idno)
    private EditText idNoEdit;

    @ViewInject(R.id.et_address_mst)
    private EditText addressEdit;

    @ViewInject(R.id.tv_address_mst)
    private TextView addressText;

    @ViewInject(R.id.iv_self_more)
    private ImageView selfMoreImage;

    @ViewInject(R.id.layout_relation)
    private LinearLayout relationLayout;

    @ViewInject(R.id.tv_title)
    private TextView titleText;

    /**
     * Comes from the "pid" extra and is sent as "pid" in both the load and the save request.
     */
    private String patientId;
    /**
     * Stays null until onActivityResult receives a picture. It is then sent as the "photo" file
     * part of the save request.
     */
    private String photoPath; // 成员新头像被修改后的路径
    /**
     * Holds the relation id as a string. It is filled from the loaded record, replaced by the
     * relation dialog, and cleared by a sex change in the case handled in onClickSex.
     */
    private String relationId; // 登录成员与该成员的关系ID
    /**
     * Filled from the loaded record, or from the sex dialog, by turning the numeric id into a
     * string.
     */
    private String sexId; // 性别Id
    /**
     * Starts as "1" until the loaded record or the unit dialog replaces it. It is parsed with
     * Integer.parseInt whenever a birth date is computed from the age.
     */
    private String ageUnitId = "1"; // 年龄单位Id

    /**
     * Set to false by every edit made through a dialog or the picker.
     */
    private boolean infoChanged = true; // 监听是否有改变的有效状态
    /**
     * Set to false just before the calendar opens and back to true after each date callback. As a
     * result, a date is applied only once per opening of the dialog.
     */
    private boolean ignoreChange = true; // 监听返回的修改是否改变信息

    private ImageLodUtil imageLoader;
    private BasicDataDao basicDataDao;
    /**
     * Rebuilt on each tap on the relation row, because the list depends on the current sexId.
     */
    private ArrayList<BasicDataItem> relationItems;

    /**
     * Comes from the "TabMine" extra. When it is non-null, a successful save just finishes this
     * screen instead of going back to the member list.
     */
    private String sourceTab; // 记录成员信息来自哪个模块
    /**
     * Comes from the "relationId" extra and defaults to 0. The value 1 makes a save update the
     * cached user's image and name. It also lifts the relation checks in onClickSex and
     * onClickUpdate.
     */
    private int relationType;

    /**
     * A null level means that level is unset, so saveMember leaves out its parameter. These
     * objects are filled by loadMemberInfo or replaced by the area dialog.
     */
    private DistrictBean.Areas provinceArea; // 地址选择时可能涉及的我的地址的省市区
    private DistrictBean.Areas cityArea;
    private DistrictBean.Areas countyArea;
    private DistrictBean.Areas streetArea;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The watcher is added before loadMemberInfo, so the ID number that the load writes also
        // goes through the uppercase conversion.
        addIdNoWatcher();
        saveText.setVisibility(View.VISIBLE);
        titleText.setText("修改成员信息");
        patientId = this.getIntent().getStringExtra("pid");
        relationType = this.getIntent().getIntExtra("relationId", 0);
        sourceTab = this.getIntent().getStringExtra("TabMine");
        imageLoader = new ImageLodUtil(this, 1);
        basicDataDao = new BasicDataDao(this);
        // The request is asynchronous, so the fields stay empty and sexId stays null until the
        // response arrives.
        loadMemberInfo();
    }

    /**
     * 添加idno监听
     */
    private void addIdNoWatcher() {
        // Only onTextChanged does any work; the other two callbacks are empty.
        idNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Turns every lowercase x into X, so "11010x" becomes "11010X". The setText call
                // fires this watcher again, but the second pass finds no "x", so it stops there.
                // setSelection puts the cursor back at the end.
                String content = idNoEdit.getText().toString();
                if (!MyTextUtils.isEmpty(content)) {
                    if (content.contains("x")) {
                        content = content.replace("x", "X");
                        idNoEdit.setText(content);
                        idNoEdit.setSelection(content.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 加载成员详细信息
     */
    private void loadMemberInfo() {
        // Posts the logged-in user's mid and this member's pid, and receives a MemberInfo whose
        // record fills every field.
        RallefenParams request = new RallefenParams(ApiConfig.queryFamilyMemInfoUrl, new RallefenParamsBuilder(this));
        request.addStr("mid", HmApplication.getUserInfo().getMid());
        request.addStr("pid", patientId);
        RequestUtils.sendPost(this, request, new MRequestListener<MemberInfo>(this) {
            @Override
            public void onSuccessed(MemberInfo data) {
                // A false status only shows the server's error message and leaves the form as it
                // was.
                if (data.isStatus()) {
                    // A record with relation id 1 locks the relation row and the phone field, and
                    // hides the arrow next to them.
                    if (data.getRecord().getRelationId() == 1) {
                        relationLayout.setEnabled(false);
                        phoneEdit.setEnabled(false);
                        selfMoreImage.setVisibility(View.INVISIBLE);
                    }
                    ageText.setText(data.getRecord().getAge());
                    ageUnitText.setText(data.getRecord().getAgeUnit());
                    ageUnitId = data.getRecord().getAgeUnitId();
                    // The numeric ids are stored as strings by appending "", so 2 becomes "2".
                    // This is the form the dialogs compare against.
                    sexId = data.getRecord().getSexId() + "";
                    nameEdit.setText(data.getRecord().getPatName());
                    imageLoader.loadUserThumbImage(headImage, data.getRecord().getImgId());
                    birthdayText.setText(data.getRecord().getBirthDate());
                    sexText.setText(data.getRecord().getSex());
                    relationText.setText(data.getRecord().getRelationName());
                    relationId = data.getRecord().getRelationId() + "";
                    phoneEdit.setText(data.getRecord().getMobieTel());
                    // A null ID number becomes "" so that setText never receives null.
                    String idnostr = data.getRecord().getIdNo() != null ? data.getRecord().getIdNo() : "";
                    idNoEdit.setText(idnostr);

                    // 省份
                    StringBuffer address = new StringBuffer();
                    // The area names are joined with no separator, so a province "A" and a city
                    // "B" show as "AB". Each level that is present gets an Areas object with its
                    // code, id and name. That lets setAddress preselect it and saveMember send its
                    // id.
                    if (!TextUtils.isEmpty(data.getRecord().getProvinceStr())) {
                        address.append(data.getRecord().getProvinceStr());
                        if (provinceArea == null) {
                            provinceArea = new DistrictBean.Areas();
                        }
                        provinceArea.setAreaCode(data.getRecord().getProvinceAreaCode());
                        provinceArea.setAreaId(data.getRecord().getProvince());
                        provinceArea.setAreaName(data.getRecord().getProvinceStr());
                    }
                    // 城市
                    if (!TextUtils.isEmpty(data.getRecord().getCityStr())) {
                        address.append(data.getRecord().getCityStr());
                        if (cityArea == null) {
                            cityArea = new DistrictBean.Areas();
                        }
                        cityArea.setAreaCode(data.getRecord().getCityAreaCode());
                        cityArea.setAreaId(data.getRecord().getCity());
                        cityArea.setAreaName(data.getRecord().getCityStr());
                    }
                    // 县区
                    if (!TextUtils.isEmpty(data.getRecord().getCountyStr())) {
                        address.append(data.getRecord().getCountyStr());
                        if (countyArea == null) {
                            countyArea = new DistrictBean.Areas();
                        }
                        countyArea.setAreaCode(data.getRecord().getCountyAreaCode());
                        countyArea.setAreaId(data.getRecord().getCounty());
                        countyArea.setAreaName(data.getRecord().getCountyStr());
                    }
                    // 街道
                    if (!TextUtils.isEmpty(data.getRecord().getStreetStr())) {
                        address.append(data.getRecord().getStreetStr());
                        if (streetArea == null) {
                            streetArea = new DistrictBean.Areas();
                        }
                        streetArea.setAreaCode(data.getRecord().getStreetAreaCode());
                        streetArea.setAreaId(data.getRecord().getStreet());
                        streetArea.setAreaName(data.getRecord().getStreetStr());
                    }
                    // 赋值
                    addressText.setText(address.toString());
                    // The detailed street address is kept separate from the area text above.
                    addressEdit.setText(data.getRecord().getAddr());
                } else {
                    ToastUtils.toast(UpdatememberActivity.this, data.getErrMsg());
                }
            }

            @Override
            public void finished() {
            }
        });
    }

    /**
     * 保存家庭成员信息
     */
    private void saveMember() {
        // Sends the current form values as they are, apart from the name and address, which are
        // trimmed. The date is sent in the displayed text form.
        RallefenParams request = new RallefenParams(ApiConfig.saveFamilierInfoUrl, new RallefenParamsBuilder(this));
        request.addStr("mid", HmApplication.getUserInfo().getMid());
        request.addStr("pid", patientId);
        request.addStr("name", nameEdit.getText().toString().trim());
        // photoPath is null unless a picture was chosen on this screen.
        request.addFile("photo", photoPath);
        request.addStr("birthDate", birthdayText.getText().toString());
        request.addStr("sexId", sexId);
        request.addStr("relationId", relationId);
        request.addStr("phone", phoneEdit.getText().toString());
        request.addStr("idNo", idNoEdit.getText().toString());
        // Only the area levels that are set are sent, so a cleared level simply leaves out its
        // parameter.
        if (provinceArea != null) {
            request.addStr("province", provinceArea.getAreaId());
        }
        if (cityArea != null) {
            request.addStr("city", cityArea.getAreaId());
        }
        if (countyArea != null) {
            request.addStr("county", countyArea.getAreaId());
        }
        if (streetArea != null) {
            request.addStr("street", streetArea.getAreaId());
        }
        request.addStr("addr", addressEdit.getText().toString().trim());

        // onStart shows the loading dialog, and both finished and onSuccessed dismiss it.
        RequestUtils.sendPost(UpdatememberActivity.this, request, new MRequestListener<SaveMemBean>(UpdatememberActivity.this) {
            @Override
            public void onStart() {
                showLoadingDialog("正在保存");
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(SaveMemBean data) {
                dismissLoadingDialog();
                if (data.isStatus()) {
                    // When relationType is 1, the saved image id and name are also written to the
                    // cached user info held by HmApplication.
                    if (relationType == 1) {
                        HmApplication.getUserInfo().setImageId(data.getImgId() + "");
                        HmApplication.getUserInfo().setMemName(nameEdit.getText().toString().trim());
                    }
                    // A non-null sourceTab just closes this screen. Otherwise MemberListActivity
                    // is started with FLAG_ACTIVITY_CLEAR_TOP, so if a list instance is already in
                    // the task, the screens above it are closed.
                    if (null != sourceTab) {
                        finish();
                        ActivityUtils.exitAnimation(UpdatememberActivity.this);
                    } else {
                        Intent intent = new Intent(UpdatememberActivity.this, MemberListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        CommonUtils.startActivity(UpdatememberActivity.this, intent);
                        ActivityUtils.exitAnimation(UpdatememberActivity.this);
                    }
                } else {
                    ToastUtils.toast(UpdatememberActivity.this, data.getErrMsg());
                }
            }
        });
    }

    /**
     * 返回按钮被点击
     */
    @Event(R.id.img_back)
    private void back(View back) {
        finish();
        ActivityUtils.exitAnimation(this);
    }

    /**
     * 点击头像
     */
    @Event(R.id.layout_change_head)
    private void onClickChangeHead(View view) {
        // The fast-double-click guard keeps a quick second tap from opening a second picker.
        if (CommonUtils.isFastDoubleClick()) return;
        // The picker opens only after the permission is granted. 1008 is the request code given to
        // requestPermission.
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                // The result comes back through onActivityResult with request code 100. Single
                // selection mode and a 1:1 crop mean the cropped path is the one normally used.
                PictureSelector.create(UpdatememberActivity.this)
                        .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(9)// 最大图片选择数量
                        .isShowYt(false)
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(1)// 单选
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                        .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                        .enableCrop(true)// 是否裁剪
                        .compress(false)// 是否压缩
                        .recordVideoSecond(60)// 录制视频秒数
                        .isVideoSingleSelect(true)
                        .isVideoCompress(true) // 是否压缩视频录制
                        .minVideoLengthCompress(20)
                        .maxVideoLengthCompress(200)
                        .withAspectRatio(1, 1)// 裁剪比例
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .showCropFrame(true)// 是否显示裁剪矩形边框
                        .showCropGrid(true)// 是否显示裁剪矩形网格
                        .forResult(100);
            }
        }, 1008);
    }

    /**
     * 点击性别
     */
    @Event(R.id.layout_sex)
    private void onClickSex(View view) {
        if (CommonUtils.isFastDoubleClick()) return;
        ChoiceDialog cDialog = new ChoiceDialog(this, new ChoiceDialog.OnChoiceListener() {
            @Override
            public void onChoice(String code, String name, String id) {
                // Only a sex that actually changes counts as an edit. In that case, if
                // relationType is not 1 and the relation id is "1", the relation is cleared. That
                // forces a new pick from the list, which depends on sex.
                if (!id.equals(sexId)) {
                    infoChanged = false;
                    if (relationType != 1 && "1".equals(relationId)) {
                        relationId = "";
                        relationText.setText("");
                    }
                }
                sexText.setText(name);
                sexId = id;
            }
        }, basicDataDao.getSexList());
        // Preselects the current sex so the dialog opens on it.
        cDialog.selectItem(sexId);
        cDialog.show();
    }

    /**
     * 点击出生日期
     */
    @Event(R.id.layout_birthday)
    private void onClickBirthday(View view) {
        if (CommonUtils.isFastDoubleClick()) return;
        // The current birth date text is passed in as the starting date of the calendar.
        String dateStr = birthdayText.getText().toString();
        Dialog dialog = new CalendarDialog(this, new CalendarDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(String date, int type) {
                infoChanged = false;
                if (!ignoreChange) {
                    // 检验输入日期是否在未来
                    if (type == 1) {
                        ToastUtils.toast(UpdatememberActivity.this, "出生日期不可以大于当前时间，请重新选择");
                        birthdayText.setText("");
                    } else {
                        // 根据出生日期获取年龄
                        birthdayText.setText(date);
                        try {
                            // Parses the chosen yyyy-MM-dd date. getBasicItemByDate returns an
                            // item whose dic_code fills the age, dic_name the unit label and
                            // dic_id the unit id. A parse or lookup failure is logged and leaves
                            // the age fields unchanged.
                            BasicDataItem ageInfo = ActivityUtils.getBasicItemByDate(new SimpleDateFormat("yyyy-MM-dd").parse(birthdayText.getText().toString()));
                            ageText.setText(ageInfo.dic_code);
                            ageUnitText.setText(ageInfo.dic_name);
                            ageUnitId = ageInfo.dic_id;

                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
                ignoreChange = true;
            }
        }, dateStr);
        // Lowering the flag just before show lets the next date callback through.
        ignoreChange = false;
        dialog.show();
    }

    /**
     * 点击家庭关系
     */
    @Event(R.id.layout_relation)
    private void onClickRelation(View view) {
        if (CommonUtils.isFastDoubleClick()) return;
        // If the member's sex id matches the logged-in user's sex id, the list comes from
        // getFamilyRelationsBySex; otherwise it comes from getFamilyRelations. sexId must already
        // be loaded here.
        if (sexId.equals(HmApplication.getUserInfo().getSexId() + "")) {
            relationItems = basicDataDao.getFamilyRelationsBySex(sexId);
        } else {
            relationItems = basicDataDao.getFamilyRelations(sexId);
        }
        // 关系选择
        RelationDialog rDialog = new RelationDialog(this, R.style.ThemeDialog, new RelationDialog.OnRelationSelectListener() {
            @Override
            public void onSelect(String code, String name, String id) {
                // Selecting the same relation again does not count as an edit.
                if (!id.equals(relationId)) {
                    infoChanged = false;
                }
                relationText.setText(name);
                relationId = id;
            }
        }, relationItems);
        rDialog.show();
    }

    /**
     * 点击我的地址
     */
    @Event({R.id.tv_address_mst, R.id.iv_self_more})
    private void setAddress(View view) {
        // The dialog opens on the current four levels. Its callback replaces all four, and any
        // level returned as null is left out of both the displayed text and the save request.
        AreaDialog dialog = new AreaDialog(UpdatememberActivity.this, provinceArea, cityArea, countyArea, streetArea, new AreaDialog.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(DistrictBean.Areas area1, DistrictBean.Areas area2, DistrictBean.Areas area3, DistrictBean.Areas area4) {
                provinceArea = area1;
                cityArea = area2;
                countyArea = area3;
                streetArea = area4;
                StringBuffer address = new StringBuffer();
                if (provinceArea != null) {
                    address.append(provinceArea.getAreaName());
                }
                if (cityArea != null) {
                    address.append(cityArea.getAreaName());
                }
                if (countyArea != null) {
                    address.append(countyArea.getAreaName());
                }
                if (streetArea != null) {
                    address.append(streetArea.getAreaName());
                }
                addressText.setText(address.toString());
            }
        });
        dialog.show();
    }

    /**
     * 设置成员年龄
     */
    @Event(R.id.tv_age_clinicreg)
    private void setAge(View view) {
        if (CommonUtils.isFastDoubleClick()) return;
        // The dialog is seeded with the current age text.
        Dialog dialog = new WriteMessageDialog(UpdatememberActivity.this, ageText.getText().toString().trim(), 3, "请输入年龄", 2) {
            @Override
            public void onConfirm(String msg) {
                try {
                    if (!TextUtils.isEmpty(msg)) {
                        // Parsing first normalises the input, so "007" is shown as "7". The birth
                        // date is then computed from that age and ageUnitId. Text that is not a
                        // number throws, the exception is logged, and both fields stay unchanged.
                        // The dialog is dismissed either way.
                        ageText.setText(Integer.parseInt(msg) + "");
                        birthdayText.setText(ActivityUtils.calcBirthDate(Integer.parseInt(msg), Integer.parseInt(ageUnitId)));
                    }
                } catch (Exception e) {
                    LogUtil.i(e.getMessage());
                }
                dismiss();
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        };
        dialog.show();
    }

    /**
     * 选择成员年龄单位
     */
    @Event(R.id.tv_ageunit_clinicreg)
    private void setAgeUnit(View view) {
        if (CommonUtils.isFastDoubleClick()) return;
        ChoiceDialog dialog = new ChoiceDialog(UpdatememberActivity.this, new ChoiceDialog.OnChoiceListener() {
            @Override
            public void onChoice(String code, String name, String id) {
                // The unit label changes at once. The birth date is recomputed only when an age is
                // present, and a value that fails to parse is only logged.
                try {
                    ageUnitText.setText(name);
                    ageUnitId = code;
                    if (!TextUtils.isEmpty(ageText.getText())) {
                        birthdayText.setText(ActivityUtils.calcBirthDate(Integer.parseInt(ageText.getText().toString()), Integer.parseInt(ageUnitId)));
                    }
                } catch (Exception e) {
                    LogUtil.i(e.getMessage());
                }
            }
        }, ActivityUtils.getAgeUnits());
        // Preselects the item that matches the current ageUnitId.
        dialog.selectItem(ageUnitId);
        dialog.show();
    }

    /**
     * 保存信息
     */
    @Event(R.id.tv_save)
    private void onClickUpdate(View view) {
        // The checks run in this order: name, age, birth date, sex, relation, phone, ID number,
        // then the relation rule. The first one that fails shows a toast and stops the save.
        if (CommonUtils.isFastDoubleClick()) return;
        // 判断是否异常
        if (MyTextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtils.toast(this, "请输入姓名");
            return;
        }
        if (MyTextUtils.isEmpty(ageText.getText().toString())) {
            ToastUtils.toast(this, "请输入年龄");
            return;
        }
        if (MyTextUtils.isEmpty(birthdayText.getText().toString())) {
            ToastUtils.toast(this, "请选择出生日期");
            return;
        }
        if (MyTextUtils.isEmpty(sexText.getText().toString())) {
            ToastUtils.toast(this, "请选择性别");
            return;
        }
        if (MyTextUtils.isEmpty(relationText.getText().toString())) {
            ToastUtils.toast(this, "请选择家庭关系");
            return;
        }
        // The phone is checked even when it is disabled for a record with relation id 1, so the
        // loaded number must pass isValidPhone.
        if (!ActivityUtils.isValidPhone(phoneEdit.getText().toString())) {
            ToastUtils.toast(this, "请输入正确的手机号码");
            return;
        }
        String idno = idNoEdit.getText().toString();
        try {
            // The number is lowercased before IDCardValidate, and a non-empty return counts as
            // invalid. An empty or disabled ID field skips the check. A ParseException is logged
            // and also counts as invalid.
            if (idNoEdit.isEnabled() && !MyTextUtils.isEmpty(idno) && !MyTextUtils.isEmpty(IDCardUtils.IDCardValidate(idno.toLowerCase(Locale.ENGLISH)))) {
                ToastUtils.toast(this, "请输入正确的身份证号");
                return;
            }
        } catch (ParseException e) {
            LogUtil.e(e.getMessage());
            ToastUtils.toast(this, "请输入正确的身份证号");
            return;
        }

        // When relationType is not 1, the relation id "1" is refused with a toast, so it can only
        // be kept when relationType is 1.
        if (relationType != 1 && "1".equals(relationId)) {
            ToastUtils.toast(this, "该成员的家庭关系不可以为本人，请修改");
            return;
        }
        // 判断通过 -> 保存成员
        saveMember();
    }

    /**
     * 响应返回键
     */
    @Override
    public void onBackPressed() {
        // Plays the same exit animation as the on-screen back button.
        super.onBackPressed();
        finish();
        ActivityUtils.exitAnimation(this);
    }

    /**
     * 触摸屏幕事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity's onTouchEvent runs only for touches that no view consumes, so tapping
        // empty space hides the soft keyboard.
        ActivityUtils.hideKeyboard(this);
        return super.onTouchEvent(event);
    }

    /**
     * 用户选择图片的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the forResult call in onClickChangeHead, and a cancelled pick
        // does nothing.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            infoChanged = false;
            // 图片、视频、音频选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // 例如 LocalMedia 里面返回三种path
            // 1.media.getPath(); 为原图path
            // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
            // 3.media.getCompressPath();为压缩后path，需判断media.isCompress();是否为true
            if (selectList != null && selectList.size() > 0) {
                // Only the first selected item is used, because the picker is in single-selection
                // mode.
                LocalMedia media = selectList.get(0);
                LogUtil.i("压缩::" + media.getCompressPath());
                LogUtil.i("原图::" + media.getPath());
                LogUtil.i("裁剪::" + media.getCutPath());
                LogUtil.i("类型::" + media.getPictureType());
                LogUtil.i("类型::" + media.getDuration());
                // When the image was cropped, the cropped file is kept; otherwise the original
                // path is kept.
                if (media.isCut()) {
                    photoPath = media.getCutPath();
                } else {
                    photoPath = media.getPath();
                }
            }
            // The new head image is previewed from the local file at once, before any save. If the
            // result list was empty, photoPath keeps any earlier choice.
            if (!MyTextUtils.isEmpty(photoPath)) {
                ImageLodUtil.loadLocalFaceImage(this, photoPath, headImage);
            }
        }
    }
}
