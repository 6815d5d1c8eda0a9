/*
 * Collects a newly signed-in user's missing profile data (name, avatar, age, birthday, sex) and
 * submits it before the user may continue. The age, age-unit and birthday fields drive one
 * another: picking a birthday fills in age and unit, and entering an age or changing the unit
 * recomputes the birthday. Click handlers only fill views and the photoPath, sexId and ageUnitId
 * fields, and saving reads them back after the view texts pass validation. A successful save
 * updates the shared UserInfo, re-enables auto login and leaves for the doctor-add screen, a
 * coupon dialog, or the home screen.
 */
package com.rallefen.hmpatient.account.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.rallefen.hmpatient.common.dialog.HintDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.coupon.activity.CouponListActivity;
import com.rallefen.hmpatient.family.bean.SaveMemBean;
import com.rallefen.hmpatient.main.activity.DocAddActivity;
import com.rallefen.hmpatient.main.activity.MainActivity;
import com.rallefen.hmpatient.main.bean.UserInfo;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.JsonUtil;
import app.dialog.ChoiceDialog;
import app.dialog.WriteMessageDialog;
import app.dialog.CalendarDialog;
import app.navigation.ServiceNavigator;
import app.prefs.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description：补充信息界面
 */
@ContentView(R.layout.activity_super_info)
public class SuperInfoActivity extends PermissionActivity {
    @ViewInject(R.id.img_back) private ImageView backView;
    @ViewInject(R.id.tv_title) private TextView titleView;
    @ViewInject(R.id.tv_save) private TextView saveView;

    @ViewInject(R.id.edit_username) private TextView nameView;
    @ViewInject(R.id.img_head) private ImageView headView;

    @ViewInject(R.id.tv_age_clinicreg) private TextView ageView; // 年龄
    @ViewInject(R.id.tv_ageunit_clinicreg) private TextView ageUnitView; // 年龄单位
    @ViewInject(R.id.text_birthday) private TextView birthdayView; // 生日
    @ViewInject(R.id.text_sex_name) private TextView sexView; // 性别

    /**
     * Set to false when the sex changes to a different id, a birthday is picked or a new image is
     * returned from the picker.
     */
    private boolean changed = true;
    /**
     * Guards the calendar callback: it is cleared just before the dialog opens and set again after
     * the first callback, so only the first callback per opening updates the fields.
     */
    private boolean birthdayPending = true;

    private ImageLodUtil imageLoader;
    /**
     * Stays null until the picker returns an image, and is sent as the "photo" file on save.
     */
    private String photoPath; // 头像地址
    /**
     * Holds the chosen sex item's id; it is null until a sex is chosen.
     */
    private String sexId; // 性别
    /**
     * Parsed as an int when a birthday is computed from the age, so it must always hold a numeric
     * string.
     */
    private String ageUnitId = "1"; // 年龄单位ID

    private BasicDataDao basicDataDao;

    /**
     * Auto login is switched off on entry and only switched back on after the server accepts the
     * save, so leaving the app here means the profile step is not skipped next time.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 恢复自动登录的标记
        AppPreferences.setAutoLogin(this, false);
        saveView.setVisibility(View.VISIBLE);
        // The back arrow is hidden, matching the blocked back key, so the only way off this screen
        // is a successful save.
        backView.setVisibility(View.INVISIBLE);
        titleView.setText("补充信息");
        imageLoader = new ImageLodUtil(this, 1);
        basicDataDao = new BasicDataDao(this);
    }

    /**
     * Left empty on purpose so the system back key cannot bypass the required profile step.
     */
    @Override public void onBackPressed() {
        // 补充信息界面不可返回
    }

    // 更换头像
    @Event(R.id.img_head) private void onClickChangeHead(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
            // The picker is only opened from onGranted; request code 1008 identifies this
            // permission request to the PermissionActivity base class.
            requestPermission(new PermissionCallback() {
                @Override public void onGranted() {
                    // Single selection with a 1:1 crop; the result returns through
                    // onActivityResult under request code 100, so that number must match the check
                    // there.
                    PictureSelector.create(SuperInfoActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(9)// 最大图片选择数量
                            .isShowYt(false).minSelectNum(1)// 最小选择数量
                            .imageSpanCount(3)// 每行显示个数
                            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                            .previewImage(true)// 是否可预览图片
                            .previewVideo(true)// 是否可预览视频
                            .isCamera(true)// 是否显示拍照按钮
                            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                            .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                            .enableCrop(true)// 是否裁剪
                            .compress(false)// 是否压缩
                            .recordVideoSecond(60)//录制视频秒数 默认60s
                            .isVideoSingleSelect(true)//单个视频模式
                            .isVideoCompress(true)//一体化压缩
                            .minVideoLengthCompress(20)//小于指定时长的视频不压缩
                            .maxVideoLengthCompress(200)
                            .withAspectRatio(1, 1)  // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                            .freeStyleCropEnabled(true)     // 裁剪框是否可拖拽
                            .showCropFrame(true)      // 是否显示剪切边框
                            .showCropGrid(true)  // 是否显示裁剪矩阵网格 圆形裁剪时建议设为false
                            .forResult(100);//结果回调onActivityResult code
                }
            }, 1008);
        }
    }

    // 性别选择
    @Event(R.id.text_sex_name) private void onClickSex(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
            ChoiceDialog dialog = new ChoiceDialog(this, new ChoiceDialog.OnChoiceListener() {
                @Override public void onChoice(String code, String name, String id) {
                    // The sex is keyed by the item's id. selectItem and saveMemberInfo both
                    // rely on this value, and saving parses it as an int.
                    if (!id.equals(sexId)) {
                        // A re-pick of the same id leaves the flag as it is; only a real change
                        // clears it.
                        changed = false;
                    }
                    sexView.setText(name);
                    sexId = id;
                }
            }, basicDataDao.getSexList());
            // Preselects the current id so the list opens on the last choice; before any choice
            // this passes null.
            dialog.selectItem(sexId);
            dialog.show();
        }
    }

    //保存
    @Event(R.id.tv_save) private void onClickSave(View v) {
        // Checks run in order name, age, birthday, sex, and the first empty one shows its toast
        // and stops, so at most one message appears per tap.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        //如果名字为空,toast提示,不执行后续步骤
        if (MyTextUtils.isEmpty(nameView.getText().toString())) {
            ToastUtils.toast(this, "请输入姓名");
            return;
        }
        if (MyTextUtils.isEmpty(ageView.getText().toString())) {
            ToastUtils.toast(this, "请输入年龄");
            return;
        }
        //生日为空,toast,不执行后续步骤
        if (MyTextUtils.isEmpty(birthdayView.getText().toString())) {
            ToastUtils.toast(this, "请选择出生日期");
            return;
        }
        //性别为空,toast,不执行后续步骤
        if (MyTextUtils.isEmpty(sexView.getText().toString())) {
            ToastUtils.toast(this, "请选择性别");
            return;
        }

        //提交信息
        saveMemberInfo();
    }

    //出生日期
    @Event(R.id.text_birthday) private void onClickBirthday(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
            String defaultDate = "";
            // The current birthday text becomes the calendar's starting date, or an empty string
            // if none has been picked yet.
            defaultDate = birthdayView.getText().toString();

            Dialog dialog = new CalendarDialog(this, new CalendarDialog.OnDateSelectListener() {
                @Override public void onDateSelected(String id, int errorCode) {
                    // This flag is cleared even when the chosen date is rejected as future.
                    changed = false;
                    // Example: open the dialog (pending becomes false), pick a date (callback
                    // runs, updates fields, sets pending true); any further callback before the
                    // next opening finds pending true and does nothing.
                    if (!birthdayPending) {
                        Calendar c = Calendar.getInstance();
                        // An error code of 1 means the date lies after today, so the birthday is
                        // cleared and the age fields keep their old values.
                        if (errorCode == 1) {
                            ToastUtils.toast(SuperInfoActivity.this, "出生日期不可以大于当前时间，请重新选择");
                            birthdayView.setText("");
                        } else {
                            birthdayView.setText(id);
                            try {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                // The text is parsed as yyyy-MM-dd; if it does not match, parse
                                // throws, the exception is only logged, and the birthday text
                                // stays set while age and unit keep their old values.
                                Date birthday = dateFormat.parse(birthdayView.getText().toString());
                                // The returned item packs the age number in dic_code, the unit
                                // label in dic_name and the unit id in dic_id, which is stored for
                                // later birthday recalculation.
                                BasicDataItem ageItem = ActivityUtils.getAgeItemByBirthday(birthday);
                                ageView.setText(ageItem.dic_code);
                                ageUnitView.setText(ageItem.dic_name);
                                ageUnitId = ageItem.dic_id;
                            } catch (Exception e) {
                                LogUtil.e(e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                    birthdayPending = true;
                }
            }, defaultDate);
            // Must be cleared before show so the callback for this opening is accepted.
            birthdayPending = false;
            dialog.show();
        }
    }

    //保存
    private void saveMemberInfo() {
        //请求参数
        RallefenParams params = new RallefenParams(ApiConfig.updateMemInfoUrl, new RallefenParamsBuilder(this));
        //组装数据
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        // The name is trimmed here and again when copied into UserInfo, so stored and sent names
        // match.
        params.addStr("name", nameView.getText().toString().trim());
        params.addFile("photo", photoPath);
        params.addStr("birthDate", birthdayView.getText().toString());
        // sexId is sent as the item id chosen in the sex dialog, the same value later parsed into
        // UserInfo.
        params.addStr("sexId", sexId);
        //手机号为登录用户名
        params.addStr("phone", HmApplication.getUserInfo().getLoginUser());
        LogUtil.i("mid:" + HmApplication.getUserInfo().getMid());
        LogUtil.i("name:" + nameView.getText().toString().trim());
        LogUtil.i("photo:" + photoPath);
        LogUtil.i("birthDate:" + birthdayView.getText().toString());
        LogUtil.i("sexId:" + sexId);
        LogUtil.i("phone:" + HmApplication.getUserInfo().getLoginUser());
        //请求的结果数据会组装成对应的Bean类
        RequestUtils.sendPost(this, params, new MRequestListener<SaveMemBean>(this) {
            // Runs after the request completes; onSuccessed also dismisses the loading dialog
            // itself.
            @Override public void finished() {
                SuperInfoActivity.this.dismissLoadingDialog();
            }

            @Override public void onStart() {
                SuperInfoActivity.this.showLoading();
            }

            @Override public void onSuccessed(SaveMemBean resultResponse) {
                SuperInfoActivity.this.dismissLoadingDialog();
                // A response with a false status only shows its error message; user info and the
                // auto-login flag stay unchanged.
                if (resultResponse.isStatus()) {
                    //设置
                    UserInfo info = HmApplication.getUserInfo();
                    info.setMemName(nameView.getText().toString().trim());
                    // Throws if sexId is not numeric, which would abort the rest of this success
                    // handling.
                    info.setSexId(Integer.parseInt(sexId));
                    //0男1女
                    if ("0".equals(sexId)) {
                        info.setSex("男");
                    } else {
                        info.setSex("女");
                    }
                    info.setImageId(resultResponse.getImgId());
                    info.setMemName(nameView.getText().toString().trim());
                    info.setPid(resultResponse.getPid());
                    // Marks the profile as completed in the shared user info.
                    info.setComFlag("1");
                    info.setMeetingNo(resultResponse.getMeetingNo());
                    info.setMeetingPw(resultResponse.getMeetingPw());
                    //重新设置
                    HmApplication.setUserInfo(info);
                    //设置自动登录标记
                    AppPreferences.setAutoLogin(SuperInfoActivity.this, true);
                    //有医生ID时跳转添加医生页面
                    if (!TextUtils.isEmpty(resultResponse.getDoctorId())) {
                        Intent intent = new Intent(SuperInfoActivity.this, DocAddActivity.class);
                        intent.putExtra("docId", resultResponse.getDoctorId());
                        intent.putExtra("addType", "2");
                        intent.putExtra("SaveMemBean", resultResponse);
                        CommonUtils.startActivity(SuperInfoActivity.this, intent);
                        ActivityUtils.applyNextTransition(SuperInfoActivity.this);
                        finish();
                    } else {
                        //有优惠券时弹出优惠券对话框
                        if (resultResponse.getCouponList() != null && !resultResponse.getCouponList().isEmpty()) {
                            //点击关闭按钮后跳转到首页
                            CouponDialog.CouponData data = new CouponDialog.CouponData();
                            data.setType(1);
                            // The coupon list is passed to the dialog as a JSON string in the id
                            // field.
                            data.setId(JsonUtil.toJson2(resultResponse.getCouponList()));
                            data.setTitle(resultResponse.getTitle());
                            data.setContent(resultResponse.getShareDesc());
                            data.setUrl(resultResponse.getImgUrl());
                            data.setImageUrl(resultResponse.getShareUrl());
                            new CouponDialog(SuperInfoActivity.this, data) {
                                @Override public void onClosed() {
                                    Intent intent = new Intent(SuperInfoActivity.this, MainActivity.class);
                                    // CLEAR_TOP brings back an existing home screen and removes
                                    // activities above it instead of stacking a second one.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    CommonUtils.startActivity(SuperInfoActivity.this, intent);
                                    ActivityUtils.applyHomeTransition(SuperInfoActivity.this);
                                    finish();
                                }

                                @Override
                                public void onUse(String cid, String storeflag, String storestr, String servicedoctor) {
                                    // Store flag "2" jumps straight to a service page whose type
                                    // number comes from storestr; a non-numeric storestr throws
                                    // here.
                                    if (storeflag.equals("2")) {
                                        ServiceNavigator.navigateByType(SuperInfoActivity.this, Integer.parseInt(storestr));
                                        dismiss();
                                        finish();
                                    } else {
                                        // For other store flags the user sees a hint and goes home
                                        // only after confirming it.
                                        HintDialog hintDialog = new HintDialog(SuperInfoActivity.this) {
                                            @Override public void onOkClicked() {
                                                dismiss();
                                                Intent intent = new Intent(SuperInfoActivity.this, MainActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                CommonUtils.startActivity(SuperInfoActivity.this, intent);
                                                ActivityUtils.applyHomeTransition(SuperInfoActivity.this);
                                                finish();
                                            }
                                        };
                                        hintDialog.setMessage("该券可用于平台内任意订单支付使用，请选择您需要的服务");
                                        hintDialog.show();
                                    }
                                }

                                // Does nothing, so the coupon dialog and this screen both stay
                                // open.
                                @Override public void onNotUsed() {
                                }

                                // Opens the full coupon list and closes both the dialog and this
                                // screen.
                                @Override public void onView() {
                                    Intent intent = new Intent(SuperInfoActivity.this, CouponListActivity.class);
                                    CommonUtils.startActivity(SuperInfoActivity.this, intent);
                                    ActivityUtils.applyNextTransition(SuperInfoActivity.this);
                                    dismiss();
                                    finish();
                                }
                            }.show();
                        } else {
                            //跳转首页
                            Intent intent = new Intent(SuperInfoActivity.this, MainActivity.class);
                            // Unlike the coupon paths, this route starts home without CLEAR_TOP.
                            CommonUtils.startActivity(SuperInfoActivity.this, intent);
                            ActivityUtils.applyHomeTransition(SuperInfoActivity.this);
                            finish();
                        }
                    }
                } else {
                    // The server's message is shown and the user stays here to retry.
                    ToastUtils.toast(SuperInfoActivity.this, resultResponse.getErrMsg());
                }
            }
        });
    }

    @Event(R.id.tv_age_clinicreg) private void setAge(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
            // Opens a numeric text dialog prefilled with the current age.
            new WriteMessageDialog(SuperInfoActivity.this, ageView.getText().toString().trim(), 3, "请输入年龄", InputType.TYPE_CLASS_NUMBER) {
                @Override public void onCancel() {
                    dismiss();
                }

                @Override public void onConfirm(String msg) {
                    try {
                        // An empty confirm leaves age and birthday unchanged but still closes the
                        // dialog.
                        if (!TextUtils.isEmpty(msg)) {

                            // Parsing normalises the text, so input "007" is shown as "7".
                            ageView.setText(Integer.parseInt(msg) + "");
                            // The birthday is derived from the age and the current unit, so a
                            // later unit change recomputes it from the same age.
                            birthdayView.setText(ActivityUtils.calcBirthdayByAge(Integer.parseInt(msg), Integer.parseInt(ageUnitId)));
                        }

                    } catch (Exception e) {
                        // A non-numeric or out-of-range entry lands here; only the log records it
                        // and the dialog still closes.
                        LogUtil.i(e.getMessage());
                    }
                    // Placed after the try so the dialog closes whether or not parsing succeeded.
                    dismiss();
                }
            }.show();
        }
    }

    @Event(R.id.tv_ageunit_clinicreg) private void setAgeUnit(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
            ChoiceDialog dialog = new ChoiceDialog(SuperInfoActivity.this, new ChoiceDialog.OnChoiceListener() {
                @Override public void onChoice(String code, String name, String id) {
                    try {
                        ageUnitView.setText(name);
                        // Unlike sex, the unit is keyed by its code. When an age is present,
                        // changing the unit recomputes the birthday.
                        ageUnitId = code;
                        // Without an age there is nothing to convert, so only the unit label and
                        // id change.
                        if (!TextUtils.isEmpty(ageView.getText())) {
                            // Example: age text "3" with unit code "1" passes 3 and 1 to
                            // calcBirthdayByAge and writes the result into the birthday view.
                            birthdayView.setText(ActivityUtils.calcBirthdayByAge(Integer.parseInt(ageView.getText().toString()), Integer.parseInt(ageUnitId)));
                        }
                    } catch (Exception e) {
                        // A parse failure is logged only; the unit label and id are already
                        // updated by then.
                        LogUtil.i(e.getMessage());
                    }
                }
            }, ActivityUtils.getAgeUnitItems());
            // Preselects by the stored unit value so the dialog opens on the current unit.
            dialog.selectItem(ageUnitId);
            dialog.show();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 结果回调
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Set only when a picker result actually arrives with RESULT_OK.
            changed = false;
            //图片、视频、音频选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first item is used, matching the single-selection picker.
            if (selectList != null && selectList.size() > 0) {
                // 例如 LocalMedia 里面返回三种path
                // 1.media.getPath(); 为原图path
                // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true ,注意：音视频除外
                LocalMedia media = selectList.get(0);
                LogUtil.i("压缩::" + media.getCompressPath());
                LogUtil.i("原图::" + media.getPath());
                LogUtil.i("裁剪::" + media.getCutPath());
                LogUtil.i("类型::" + media.getPictureType());
                LogUtil.i("类型::" + media.getDuration());
                // The cropped file is preferred; the original path is used when no crop was made.
                if (media.isCut()) {
                    photoPath = media.getCutPath();
                } else {
                    photoPath = media.getPath();
                }
            }

            // An earlier photoPath is kept and shown again if this result carried no usable item.
            if (!MyTextUtils.isEmpty(photoPath)) {
                ImageLodUtil.loadLocalFaceImage(this, photoPath, headView);
            }
        }
    }
}
