/*
 * Collects a new family member's details and posts them to the save-family-member endpoint as one
 * multipart request. Field click handlers open pickers and dialogs that fill the shared fields:
 * area levels, sex and relation ids, age unit and photo path. onClickAdd checks the form in a
 * fixed order and then calls saveMember. On success, intent flags read in onCreate decide the next
 * step: return the new member to the caller through setResult, show a coupon dialog first, or
 * reopen the member list. Sex must be picked before relation, because the relation choices depend
 * on it.
 */
package com.rallefen.hmpatient.family.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.BasicDataDao;
import com.rallefen.hmpatient.common.dao.beans.BasicDataItem;
import com.rallefen.hmpatient.common.dialog.CouponDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.coupon.activity.CouponListActivity;
import com.rallefen.hmpatient.family.bean.DistrictBean.Areas;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.hmpatient.family.bean.SaveMemBean;
import com.rallefen.hmpatient.hospital.activity.HospitalListActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.IDCardUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.dialog.ChoiceDialog;
import app.dialog.RelationDialog;
import app.dialog.WriteMessageDialog;
import app.dialog.CalendarDialog;
import casefiles.AreaDialog;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.JsonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加新成员
 */
@ContentView(R.layout.activity_addnewmember)
public class AddNewMemberActivity extends PermissionActivity {

    /**
     * Request code for the image picker; onActivityResult reacts only to results carrying this
     * code together with RESULT_OK.
     */
    public static final int HEAD_CODE = 100;
    @ViewInject(R.id.item_birthday_name)
    private TextView birthdayText;

    @ViewInject(R.id.item_relation_name)
    private TextView relationText;

    @ViewInject(R.id.item_sex_name)
    private TextView sexText;

    @ViewInject(R.id.edit_name)
    private TextView nameText;
    @ViewInject(R.id.tv_age_clinicreg)
    private TextView ageText;
    @ViewInject(R.id.tv_ageunit_clinicreg)
    private TextView ageUnitText;
    @ViewInject(R.id.edit_phone)
    private EditText phoneEdit;

    @ViewInject(R.id.edit_idno)
    private EditText idNoEdit;

    @ViewInject(R.id.tv_address_mst)
    private TextView addressText;
    @ViewInject(R.id.et_address_mst)
    private EditText addressEdit;
    /**
     * Created in onCreate and used as the source for the sex list and both relation lists, so no
     * dialog that reads it can open before onCreate finishes.
     */
    private BasicDataDao basicDataDao;
    /**
     * 从心电执行跳转到这个页面的时候不应该做其他操作直接返回提交信息的结果
     */
    private boolean isEcg = false;
    /**
     * recover, chooseMember and healthcare come from intent extras in onCreate; if any of them is
     * true, a successful save returns the new member to the caller instead of opening the member
     * list.
     */
    private boolean recover;
    /**
     * Set to false just before the calendar dialog is shown; only the first date callback after
     * that, while it is still false, updates the birthday and age.
     */
    private boolean birthdayPickerReady = true;

    @ViewInject(R.id.img_head)
    private RImageView headImage;

    /**
     * Four area levels, any of which may be null when that level is not chosen; they start from
     * intent extras, are replaced together by the area dialog, and saveMember sends ids only for
     * the non-null ones.
     */
    private Areas province;
    private Areas city;
    private Areas county;
    private Areas street;
    /**
     * Id of the chosen sex item; an empty or null value blocks the relation picker.
     */
    private String sexId;
    /**
     * Id of the chosen relation; it is cleared when sex changes and is parsed as an int when the
     * result item is built after saving.
     */
    private String relationId;
    /**
     * Stays null until a picture is picked; it is set to the cropped path when cropping happened,
     * otherwise to the original path.
     */
    private String photoPath;
    private ArrayList<BasicDataItem> relationList;
    private boolean chooseMember;
    /**
     * Unit passed with the age to derive a birth date; it starts as "1", can be updated from a
     * computed age or from the unit picker, and must parse as an int.
     */
    private String ageUnitId = "1";

    @Event(R.id.txt_back)
    private void back(View view) {
        finish();
        ActivityUtils.overrideCloseTransition(this);
    }

    /**
     * Forces any lowercase x in the ID number to uppercase as the user types.
     */
    private void addIdNoUppercaseWatcher() {
        idNoEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                String s1 = idNoEdit.getText().toString();

                if (!MyTextUtils.isEmpty(s1)) {
                    // Calling setText fires onTextChanged again, but the new text has no lowercase
                    // x, so the nested call stops there.
                    if (s1.contains("x")) {
                        String s2 = s1.replace("x", "X");
                        idNoEdit.setText(s2);
                        // The replacement is one character for one, so the length is unchanged and
                        // the cursor goes to the end; for example "11010x" becomes "11010X" with
                        // the cursor at 6.
                        idNoEdit.setSelection(s1.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,

                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows a loading dialog, builds the request from the current view text and picked ids, and
     * posts it; the navigation that follows is decided in onSuccessed.
     */
    private void saveMember() {
        showLoadingDialog("正在保存");

        RallefenParamsBuilder builder = new RallefenParamsBuilder(this);
        RallefenParams params = new RallefenParams(ApiConfig.saveFamilierInfoUrl, builder);

        // The account id comes from the logged-in user, and an empty pid marks the request as a
        // new member rather than an edit.
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("pid", "");
        params.addStr("name", nameText.getText().toString());
        // Attached under the name "photo"; photoPath is still null when no picture was picked.
        params.addFile("photo", photoPath);
        params.addStr("birthDate", birthdayText.getText().toString());
        params.addStr("sexId", sexId);
        params.addStr("relationId", relationId);
        params.addStr("phone", phoneEdit.getText().toString());
        params.addStr("idNo", idNoEdit.getText().toString());
        // Each area level is added only when it was chosen, so if the area dialog returns just a
        // province and city, county and street are left out of the request.
        if (null != province) {
            params.addStr("province", province.getAreaId());
        }
        if (null != city) {
            params.addStr("city", city.getAreaId());
        }

        if (null != county) {
            params.addStr("county", county.getAreaId());
        }
        if (null != street) {
            params.addStr("street", street.getAreaId());
        }
        params.addStr("addr", addressEdit.getText().toString().trim());
        // Responses are parsed into SaveMemBean; its status flag separates a saved member from an
        // error message.
        RequestUtils.sendPost(this, params,
                new MRequestListener<SaveMemBean>(this) {

                    @Override
                    public void finished() {
                        // Closes the loading dialog opened at the start of saveMember.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccessed(SaveMemBean result) {
                        dismissLoadingDialog();
                        if (result.isStatus()) {
                            // Path for callers that came from the ECG flow: it builds the full
                            // member item, returns it with RESULT_OK and stops, so no coupon
                            // dialog or member list is shown.
                            if (isEcg) {
                                FamilyBean.FamiliesBean item = new FamilyBean.FamiliesBean();
                                item.setImgId(result.getImgId());
                                item.setPatName(nameText.getText().toString());
                                item.setPid(result.getPid());
                                item.setRelationName(relationText.getText().toString());
                                item.setRelationId(Integer.parseInt(relationId));
                                item.setMobieTel(phoneEdit.getText().toString());
                                item.setIdNo(idNoEdit.getText().toString());
                                item.setBirthDate(birthdayText.getText().toString());
                                item.setSex(sexText.getText().toString());
                                item.setSexId(sexId);
                                Intent intent = getIntent();
                                intent.putExtra("data", item);
                                setResult(RESULT_OK, intent);
                                finish();
                                ActivityUtils.overrideCloseTransition(AddNewMemberActivity.this);
                                return;
                            }
                            // 有优惠券时先弹出领券对话框
                            if (null != result.getCouponList() && !result.getCouponList().isEmpty()) {
                                // Packs the coupon details from the response into the dialog's
                                // data; the coupon list itself is passed as a JSON string in the
                                // id field.
                                CouponDialog.CouponData data = new CouponDialog.CouponData();
                                data.setType(3);
                                data.setId(JsonUtil.toJson2(result.getCouponList()));
                                data.setTitle(result.getTitle());
                                data.setContent(result.getShareDesc());
                                data.setUrl(result.getImgUrl());
                                data.setImageUrl(result.getShareUrl());
                                new CouponDialog(AddNewMemberActivity.this, data) {
                                    // Opens the coupon list and closes both the dialog and this
                                    // screen, so no result is returned to the caller on this path.
                                    @Override
                                    public void onView() {
                                        //领取优惠券
                                        Intent intent = new Intent(AddNewMemberActivity.this, CouponListActivity.class);
                                        CommonUtils.startActivity(AddNewMemberActivity.this, intent);
                                        ActivityUtils.overrideOpenTransition(AddNewMemberActivity.this);
                                        dismiss();
                                        finish();
                                    }

                                    // Opens the hospital list and closes both the dialog and this
                                    // screen; the arguments passed to onUse are not read.
                                    @Override
                                    public void onUse(String pid, String imgUrl, String name, String id) {
                                        Intent intent = new Intent(AddNewMemberActivity.this, HospitalListActivity.class);
                                        CommonUtils.startActivity(AddNewMemberActivity.this, intent);
                                        ActivityUtils.overrideOpenTransition(AddNewMemberActivity.this);
                                        dismiss();
                                        finish();
                                    }

                                    @Override
                                    public void onNotUsed() {
                                    }


                                    // Closing the dialog routes the same way as the case with no
                                    // coupons, but the returned item carries only image id, name,
                                    // pid and relation, without phone, ID number, birth date or
                                    // sex.
                                    @Override
                                    public void onClosed() {
                                        if (chooseMember || healthcare || recover) {
                                            FamilyBean.FamiliesBean item = new FamilyBean.FamiliesBean();
                                            item.setImgId(result.getImgId() + "");
                                            item.setPatName(nameText.getText().toString());
                                            item.setPid(result.getPid());
                                            item.setRelationName(relationText.getText().toString());
                                            item.setRelationId(Integer.parseInt(relationId));
                                            Intent intent = getIntent();
                                            intent.putExtra("data", item);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                            ActivityUtils.overrideCloseTransition(AddNewMemberActivity.this);
                                        } else {
                                            Intent intent = new Intent(AddNewMemberActivity.this, MemberListActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            CommonUtils.startActivity(AddNewMemberActivity.this, intent);
                                            ActivityUtils.overrideCloseTransition(AddNewMemberActivity.this);
                                        }
                                    }
                                }.show();
                                return;
                            }


                            // With no coupons, if any caller flag is set the full member item goes
                            // back as the result; otherwise the member list is opened.
                            if (chooseMember || healthcare || recover) {
                                FamilyBean.FamiliesBean item = new FamilyBean.FamiliesBean();
                                item.setImgId(result.getImgId() + "");
                                item.setPatName(nameText.getText().toString());
                                item.setPid(result.getPid());
                                item.setRelationName(relationText.getText().toString());
                                item.setRelationId(Integer.parseInt(relationId));
                                item.setMobieTel(phoneEdit.getText().toString());
                                item.setIdNo(idNoEdit.getText().toString());
                                item.setBirthDate(birthdayText.getText().toString());
                                item.setSex(sexText.getText().toString());
                                item.setSexId(sexId);
                                Intent intent = getIntent();
                                intent.putExtra("data", item);
                                setResult(RESULT_OK, intent);
                                finish();
                                ActivityUtils.overrideCloseTransition(AddNewMemberActivity.this);
                            } else {
                                // FLAG_ACTIVITY_CLEAR_TOP brings an existing member list to the
                                // front and finishes the screens above it, this one included,
                                // rather than stacking a new copy.
                                Intent intent = new Intent(AddNewMemberActivity.this, MemberListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                CommonUtils.startActivity(AddNewMemberActivity.this, intent);
                                ActivityUtils.overrideCloseTransition(AddNewMemberActivity.this);
                            }
                        } else {
                            // Status false: the server's error message is shown and the form stays
                            // open for another attempt.
                            ToastUtils.toast(AddNewMemberActivity.this, result.getErrMsg());
                        }
                    }


                });

    }


    /**
     * Checks run in order and the first failure shows its toast and stops: double tap, saving
     * flag, name, age, birth date, sex, relation, phone, then the optional ID number.
     */
    @Event(R.id.tv_save)
    private void onClickAdd(View view) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // While saving is true, taps on save are ignored.
        if (saving) {
            return;
        }
        if (MyTextUtils.isEmpty(nameText.getText().toString())) {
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
        if (MyTextUtils.isEmpty(relationText.getText()
                .toString())) {
            ToastUtils.toast(this, "请选择家庭关系");
            return;
        }
        // The phone number is always checked with the shared mobile number rule, so it is required
        // on this form.
        if (!ActivityUtils.isMobileNumber(phoneEdit
                .getText().toString())) {
            ToastUtils.toast(this, "请输入正确的手机号码");
            return;
        }
        // The ID number is optional: empty skips the check. Otherwise it is validated in
        // lowercase, and a non-empty message from the validator means invalid. A ParseException is
        // logged and also treated as invalid.
        String idNo = idNoEdit.getText().toString();

        try {
            if (!MyTextUtils.isEmpty(idNo)) {
                String IDCardValidate = IDCardUtils.IDCardValidate(idNo.toLowerCase());
                if (!MyTextUtils.isEmpty(IDCardValidate)) {
                    ToastUtils.toast(this, "请输入正确的身份证号");
                    return;
                }
            }
        } catch (ParseException e) {
            LogUtil.e(e.getMessage());
            ToastUtils.toast(this, "请输入正确的身份证号");
            return;
        }
        saveMember();
    }

    @Event(R.id.txt_back)
    private void onClickBack(View view) {
        finish();
        ActivityUtils.overrideCloseTransition(this);
    }

    /**
     * Opens a calendar seeded with the current birthday text; a picked date also fills in the age
     * and age unit.
     */
    @Event(R.id.item_birthday_rule)
    private void onClickBirthday(View view) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        String birthday = birthdayText.getText().toString();
        Dialog dialog = new CalendarDialog(this, new CalendarDialog.OnDateSelectListener() {

            @Override
            public void onDateSelected(String date, int type) {
                // A callback with type 1 clears the birthday and shows a toast saying the date may
                // not be later than today; any other type takes the date.
                if (!birthdayPickerReady) {
                    if (1 == type) {
                        ToastUtils.toast(AddNewMemberActivity.this, "出生日期不可以大于当前时间，请重新选择");
                        birthdayText.setText("");
                    } else {
                        birthdayText.setText(date);
                        try {
                            // The birthday is parsed as yyyy-MM-dd, and the returned item provides
                            // the age number (dic_code), the unit label (dic_name) and the unit
                            // id; if parsing fails, the error is logged and the age fields are
                            // left as they were.
                            BasicDataItem item = ActivityUtils.getAgeByBirthday(new SimpleDateFormat("yyyy-MM-dd").parse(birthdayText.getText().toString()));
                            ageText.setText(item.dic_code);
                            ageUnitText.setText(item.dic_name);
                            ageUnitId=item.dic_id;
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
                // Reset after any callback, so later callbacks from the same dialog fall outside
                // the check above and are ignored.
                birthdayPickerReady = true;
            }
        }, birthday);
        // Must come before show(), so that the first callback sees false and is handled.
        birthdayPickerReady = false;
        dialog.show();
    }

    /**
     * Asks for a permission with request code 1008 and, once it is granted, opens the image picker
     * for the avatar.
     */
    @Event(R.id.img_head_rule)
    private void onClickHead(View v) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                // Single selection with the camera allowed, cropping at a 1:1 ratio and no
                // compression; the picked image comes back in onActivityResult under HEAD_CODE.
                PictureSelector.create(AddNewMemberActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(9)
                        .isShowYt(false)
                        .minSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(true)
                        .previewVideo(true)
                        .isCamera(true)
                        .isZoomAnim(true)
                        .sizeMultiplier(0.5f)
                        .setOutputCameraPath("/CustomPath")
                        .enableCrop(true)
                        .compress(false)
                        .recordVideoSecond(60)
                        .isVideoSingleSelect(true)
                        .isVideoCompress(true)
                        .minVideoLengthCompress(20)
                        .maxVideoLengthCompress(200)
                        .withAspectRatio(1, 1)
                        .freeStyleCropEnabled(true)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .forResult(HEAD_CODE);
            }
        }, 1008);
    }

    /**
     * The sex check runs before the double-tap guard, so tapping relation with no sex chosen
     * always shows the prompt.
     */
    @Event(R.id.item_relation_rule)
    private void onClickRelation(View view) {
        if (sexId == null || sexId.equals("")) {
            ToastUtils.toast(this, "请选择性别");
            return;
        }
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // 成员与本人同性别和异性别时可选的关系不同
        if (sexId.equals("" + HmApplication.getUserInfo().getSexId())) {
            relationList = basicDataDao.getFamilyRelationsBySex(sexId);
        } else {
            relationList = basicDataDao.getFamilyRelations(sexId);
        }
        new RelationDialog(this, R.style.ThemeDialog, new RelationDialog.OnRelationSelectListener() {
            @Override
            public void onSelect(String code, String name, String id) {
                // Picking a different relation resets the saving flag; picking the same relation
                // again only refreshes the label.
                if (!id.equals(relationId)) {
                    saving = false;
                }
                relationText.setText(name);
                relationId = id;
            }
        }, relationList).show();
    }

    /**
     * Shows the sex list with the current sex preselected.
     */
    @Event(R.id.item_sex_rule)
    private void onClickSex(View view) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        ChoiceDialog sexDialog = new ChoiceDialog(this, new ChoiceDialog.OnChoiceListener() {

            @Override
            public void onChoice(String code, String name, String id) {
                // A new sex clears the relation, because the relation list is built from the sex
                // and an old choice may no longer appear in it.
                if (!id.equals(sexId)) {
                    saving = false;
                    relationId = "";
                    relationText.setText("");
                }
                sexText.setText(name);
                sexId = id;
            }
        }, basicDataDao.getSexList());
        sexDialog.selectItem(sexId);
        sexDialog.show();
    }


    /**
     * Read by onClickAdd to ignore taps on save; the sex and relation pickers set it to false.
     */
    private boolean saving = false;

    /**
     * The area dialog opens with the current four levels selected, and whatever it returns
     * replaces all four, including nulls.
     */
    @Event({R.id.et_address2_clinicreg, R.id.tv_address_mst})
    private void setAddress(View v) {
        Dialog dialog = new AreaDialog(this, province, city, county, street, new AreaDialog.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(Areas sheng, Areas shi, Areas quxian, Areas xiang) {
                province = sheng;
                city = shi;
                county = quxian;
                street = xiang;
                // Names are joined without separators and null levels are skipped; for example
                // province "A", city "B" and no county or street give "AB".
                StringBuffer sb = new StringBuffer();
                if (province != null) {
                    sb.append(province.getAreaName());
                }
                if (city != null) {
                    sb.append(city.getAreaName());
                }
                if (county != null) {
                    sb.append(county.getAreaName());
                }

                if (street != null) {
                    sb.append(street.getAreaName());
                }
                addressText.setText(sb.toString());
            }
        });
        dialog.show();
    }

    /**
     * Opens a text dialog prefilled with the current age; confirming sets the age and recomputes
     * the birth date from it and the current unit.
     */
    @Event({R.id.tv_age_rule})
    private void setAge(View v) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        Dialog dialog = new WriteMessageDialog(this, ageText.getText().toString().trim(), 3, "请输入年龄", 2) {
            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onConfirm(String text) {
                try {
                    if (!TextUtils.isEmpty(text)) {
                        // Parsing and printing again drops leading zeros, so "07" is shown as "7";
                        // text that is not a number throws, is logged, and leaves both fields as
                        // they were.
                        ageText.setText(Integer.parseInt(text) + "");
                        // The birth date is derived from the age and the age unit, and it
                        // overwrites any birthday chosen earlier.
                        String birthDate = ActivityUtils.getBirthDateByAge(Integer.parseInt(text), Integer.parseInt(ageUnitId));
                        birthdayText.setText(birthDate);
                    }
                } catch (Exception e) {
                    LogUtil.i(e.getMessage());
                }
                dismiss();
            }
        };
        dialog.show();
    }

    /**
     * Picks the age unit; if an age is already entered, the birth date is derived again using the
     * new unit.
     */
    @Event(R.id.tv_ageunit_rule)
    private void setAgeUnit(View v) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        Dialog dialog = new ChoiceDialog(this, new ChoiceDialog.OnChoiceListener() {

            @Override
            public void onChoice(String code, String name, String id) {
                try {
                    ageUnitText.setText(name);
                    // The chosen item's code is stored as the unit, which is later parsed as an
                    // int.
                    ageUnitId = code;
                    if (!TextUtils.isEmpty(ageText.getText())) {
                        String birthDate = ActivityUtils.getBirthDateByAge(Integer.parseInt(ageText.getText().toString()), Integer.parseInt(ageUnitId));
                        birthdayText.setText(birthDate);
                    }
                } catch (Exception e) {
                    LogUtil.i(e.getMessage());
                }
            }
        }, ActivityUtils.getAgeUnits());
        ((ChoiceDialog) dialog).selectItem(ageUnitId);
        dialog.show();
    }

    @ViewInject(R.id.tv_title)
    private TextView titleText;

    @ViewInject(R.id.tv_save)
    private TextView saveText;

    /**
     * Handles only a successful picker result; if the result list is empty, any earlier photoPath
     * is kept and shown again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HEAD_CODE && resultCode == RESULT_OK) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            if (null != list && list.size() > 0) {
                LocalMedia media = list.get(0);
                LogUtil.i("压缩::" + media.getCompressPath());
                LogUtil.i("原图::" + media.getPath());
                LogUtil.i("裁剪::" + media.getCutPath());
                LogUtil.i("类型::" + media.getPictureType());
                LogUtil.i("类型::" + media.getDuration());
                // The cropped file is used when cropping happened; otherwise the original path is
                // used.
                if (media.isCut()) {
                    photoPath = media.getCutPath();
                } else {
                    photoPath = media.getPath();
                }
            }
            // The avatar view is refreshed only when there is a path to show.
            if (!MyTextUtils.isEmpty(photoPath)) {
                ImageLodUtil.loadLocalFaceImage(this, photoPath, headImage);
            }
        }
    }

    /**
     * Closes the screen with the same close transition used by the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityUtils.overrideCloseTransition(this);
    }

    /**
     * Views are used right after super.onCreate, so they must already be injected by then.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        titleText.setText("添加新成员");
        saveText.setVisibility(View.VISIBLE);
        // These three flags decide whether a successful save returns the member to the caller or
        // opens the member list.
        chooseMember = getIntent().getBooleanExtra("is.choosemem", false);
        healthcare = getIntent().getBooleanExtra("is.healthcare", false);
        recover = getIntent().getBooleanExtra("is.recover", false);
        // The address levels can be prefilled from the caller; their names are joined into the
        // address label the same way the area dialog does it.
        province = (Areas) getIntent().getSerializableExtra("extra.sheng");
        city = (Areas) getIntent().getSerializableExtra("extra.shi");
        county = (Areas) getIntent().getSerializableExtra("extra.xian");
        street = (Areas) getIntent().getSerializableExtra("extra.xiang");
        StringBuffer sb = new StringBuffer();
        if (province != null) {
            sb.append(province.getAreaName());
        }
        if (city != null) {
            sb.append(city.getAreaName());
        }
        if (county != null) {
            sb.append(county.getAreaName());
        }

        if (street != null) {
            sb.append(street.getAreaName());
        }
        addressText.setText(sb.toString());
        // The detailed address and phone are also prefilled from extras; a missing extra gives
        // null, which leaves the field empty.
        addressEdit.setText(getIntent().getStringExtra("extra.adressdetaile"));
        phoneEdit.setText(getIntent().getStringExtra("extra.midtelno"));
        isEcg = getIntent().getBooleanExtra("extra.isecg", false);
        // Created before the ID watcher and before any click can reach the sex or relation dialogs
        // that read it.
        basicDataDao = new BasicDataDao(this);
        addIdNoUppercaseWatcher();
    }


    /**
     * Intent flag read in onCreate; like chooseMember and recover, it makes a successful save
     * return the member to the caller.
     */
    private boolean healthcare;
}
