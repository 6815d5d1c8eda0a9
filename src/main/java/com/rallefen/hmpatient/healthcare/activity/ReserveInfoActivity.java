/*
 * Collects and submits a home-care appointment for one service item. onCreate reads the item id,
 * name, edit mode and record id from the intent, wires the icon watchers and the drug radio
 * listener, then calls loadAppointRec, which fills in the record ids and fees and, when editMode
 * is above 1, the whole form. The member, time, address and evidence pickers write their results
 * back into the views and fields through callbacks or onActivityResult (request codes 100 and
 * 300). toReserve validates the form in a fixed order before submitAppoint posts it. totalFee is
 * shared by loadAppointRec and onCheckedChanged, and both back paths go through confirmExit.
 */
package com.rallefen.hmpatient.healthcare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.common.dialog.HintDialog;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.family.activity.MemberListActivity;
import com.rallefen.hmpatient.family.bean.DistrictBean.Areas;
import com.rallefen.hmpatient.family.bean.FamilyBean.FamiliesBean;
import com.rallefen.hmpatient.healthcare.bean.AppointDataItem;
import com.rallefen.hmpatient.healthcare.bean.AppointRecBean;
import com.rallefen.hmpatient.healthcare.bean.AppointRecIdBean;
import com.rallefen.hmpatient.healthcare.bean.AppointRecItem;
import com.rallefen.hmpatient.healthcare.dialog.ServiceTimeDialog;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.IDCardUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;
import casefiles.AreaDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The injected view fields below are read in onCreate right after super.onCreate, so they must
 * already be filled in by that point.
 */
@ContentView(R.layout.activity_reserveinfo)
public class ReserveInfoActivity extends PermissionActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_serviceobj_ri)
    private TextView serviceObjView;
    @ViewInject(R.id.tv_servicetime_ri)
    private TextView serviceTimeView;
    @ViewInject(R.id.et_phone_ri)
    private EditText phoneEdit;
    @ViewInject(R.id.tv_address_ri)
    private TextView addressView;
    @ViewInject(R.id.et_addetail_ae)
    private EditText addressDetailEdit;
    @ViewInject(R.id.et_idno_ri)
    private EditText idNoEdit;
    @ViewInject(R.id.et_note_ri)
    private EditText noteEdit;
    @ViewInject(R.id.rp_drug_ri)
    private RadioGroup drugRadioGroup;
    @ViewInject(R.id.rbtn_drug_no)
    private RadioButton drugNoRadio;
    @ViewInject(R.id.rbtn_drug_yes)
    private RadioButton drugYesRadio;
    @ViewInject(R.id.tv_drug_name)
    private TextView drugNameView;
    @ViewInject(R.id.tv_price_ri)
    private TextView priceView;
    @ViewInject(R.id.btn_tl)
    private Button submitButton;
    @ViewInject(R.id.ck_protocol_ri)
    private CheckBox protocolCheck;
    @ViewInject(R.id.img_serviceobj_ri)
    private ImageView serviceObjIcon;
    @ViewInject(R.id.img_servicetime_ri)
    private ImageView serviceTimeIcon;
    @ViewInject(R.id.img_address_ri)
    private ImageView addressIcon;
    @ViewInject(R.id.img_idno_ri)
    private ImageView idNoIcon;
    @ViewInject(R.id.img_phone_ri)
    private ImageView phoneIcon;
    @ViewInject(R.id.scroll_ri)
    private ScrollView scrollView;
    @ViewInject(R.id.layout_drug_ri)
    private LinearLayout drugLayout;
    @ViewInject(R.id.layout_drug_ri1)
    private LinearLayout drugFeeLayout;

    /*服务项目id*/
    private String serviceItemId;
    /*服务项目名称*/
    private String serviceItemName;
    /*求助人ID*/
    private String patientId;
    /*材料费*/
    private BigDecimal materialFee;
    /*药品费*/
    private BigDecimal drugsFee;
    /*总费用*/
    private BigDecimal totalFee = BigDecimal.ZERO;

    /*是否需要药品  1为需要  0为不需要*/
    private String drugsFlag;
    /*服务地址的省市区街道*/
    private Areas province, city, county, street;
    /*格式化金额*/
    private DecimalFormat moneyFormat = new DecimalFormat("###,##0.00");
    /*大于1时回填已有的预约信息*/
    private int editMode;
    /**
     * Record id taken from the intent, then replaced by the id in the loaded record; submitAppoint
     * sends it back as appointRec.appointRecId.
     */
    private String appointRecId;
    /**
     * Last record returned by loadAppointRec; the form is prefilled from it only when editMode is
     * above 1.
     */
    private AppointRecItem appointRec;
    /**
     * Evidence list from the loaded record in edit mode; it is handed unchanged to
     * UploadEvidenceActivity and is never updated from that screen's result.
     */
    private List<AppointDataItem> evidenceFiles;

    /**
     * The four image URLs are set only by a request-300 result; submitAppoint passes each one to
     * addFile under its own key.
     */
    private String prescriptionUrl;
    private String caseUrl;
    private String drugUrl;
    private String environmentUrl;

    /**
     * The on-screen back button uses the same unsaved-input check as the system back key.
     */
    @Event(value = R.id.img_back)
    private void back(View v) {
        confirmExit();
    }

    /**
     * Checks run in screen order and stop at the first failure, so the user sees one prompt at a
     * time. Direction 33 is View.FOCUS_UP and 130 is View.FOCUS_DOWN, which tells fullScroll which
     * end to scroll to.
     */
    @Event(value = R.id.btn_tl)
    private void toReserve(View v) {
        if (serviceObjView.getText().toString().trim().isEmpty()) {
            showFillHint("服务对象", 33, serviceObjView);
            return;
        }
        if (serviceTimeView.getText().toString().trim().isEmpty()) {
            showFillHint("服务时间", 33, serviceTimeView);
            return;
        }
        if (phoneEdit.getText().toString().trim().isEmpty()) {
            showFillHint("联系电话", 33, phoneEdit);
            return;
        }
        if (addressView.getText().toString().trim().isEmpty()) {
            ToastUtils.toast(this, "请选择服务地址");
            return;
        }
        if (addressDetailEdit.getText().toString().trim().isEmpty()) {
            ToastUtils.toast(this, "请输入详细地址");
            return;
        }

        if (noteEdit.getText().toString().trim().isEmpty()) {
            showFillHint("描述", 130, noteEdit);
            return;
        }

        // drugsFlag stays null only if neither radio was chosen and loadAppointRec did not set it;
        // a null or zero drug fee from the server already forces it to "0".
        if (drugsFlag == null) {
            ToastUtils.toast(this, "请选择是否需要相关药品");
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return;
        }

        if (!protocolCheck.isChecked()) {
            ToastUtils.toast(this, "请同意康瑞健康医护上门服务合同");
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return;
        }

        // The phone format is checked only after every emptiness check, so an empty phone gets the
        // fill dialog and a malformed one gets this toast.
        if (!ActivityUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            ToastUtils.toast(this, "请填写正确的手机号码。");
            return;
        }

        try {
            // The ID number is optional and is validated only when it is non-empty. A non-empty
            // result from IDCardValidate means it is rejected, and so does a ParseException.
            if (!TextUtils.isEmpty(idNoEdit.getText().toString().trim()) && !MyTextUtils.isEmpty(IDCardUtils.IDCardValidate(idNoEdit.getText().toString().trim().toLowerCase()))) {
                ToastUtils.toast(this, "请填写正确的身份证号");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtils.toast(this, "请填写正确的身份证号");
            return;
        }
        // Reached only when every check passes; submitAppoint relies on the time text having been
        // checked as non-empty.
        submitAppoint();
    }

    @Event(value = R.id.ll_serviceobj_ri)
    private void chooseObj(View v) {
        if (ActivityUtils.isFastClick(this)) {
            return;
        }
        Intent intent = new Intent(this, MemberListActivity.class);
        intent.putExtra("is.healthcare", true);
        CommonUtils.startActivityForResult(this, intent, 100);
        ActivityUtils.enterAnim(this);
    }

    @Event(value = R.id.ll_servicetime_ri)
    private void chooseTime(View v) {
        if (ActivityUtils.isFastClick(this)) {
            return;
        }
        // The dialog writes its text straight into serviceTimeView. submitAppoint splits that text
        // on a space and then on "-", so for text like "<date> 08:00-10:00" it sends earlyTime
        // "08:00" and lateTime "10:00".
        ServiceTimeDialog dialog = new ServiceTimeDialog(this, R.style.HMDialogStyleBottom, new ServiceTimeDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(String content) {
                serviceTimeView.setText(content);
            }
        }, "");
        dialog.show();
    }

    @Event(value = R.id.ll_address_ri)
    private void chooseAddress(View v) {
        // The dialog opens with the current four selections. The callback stores all four, nulls
        // included, and joins the names of the non-null levels with no separator. Setting
        // addressView fires its ImageIconWatcher, which updates the address icon.
        AreaDialog areaDialog = new AreaDialog(this, province, city, county, street, new AreaDialog.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(Areas province, Areas city, Areas county, Areas street) {
                ReserveInfoActivity.this.province = province;
                ReserveInfoActivity.this.city = city;
                ReserveInfoActivity.this.county = county;
                ReserveInfoActivity.this.street = street;

                StringBuffer buffer = new StringBuffer();
                if (ReserveInfoActivity.this.province != null) {
                    buffer.append(ReserveInfoActivity.this.province.getAreaName());
                }
                if (ReserveInfoActivity.this.city != null) {
                    buffer.append(ReserveInfoActivity.this.city.getAreaName());
                }
                if (ReserveInfoActivity.this.county != null) {
                    buffer.append(ReserveInfoActivity.this.county.getAreaName());
                }
                if (ReserveInfoActivity.this.street != null) {
                    buffer.append(ReserveInfoActivity.this.street.getAreaName());
                }
                addressView.setText(buffer.toString());

            }
        });
        areaDialog.show();
    }

    @Event(value = R.id.ll_insurance_ri)
    private void toInsurance(View v) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("extra.title", "保险说明");
        // The same typeId query value is sent for the contract page in toProtocol.
        intent.putExtra("extra.url", ApiConfig.insuranceDescUrl + "?typeId=5");
        CommonUtils.startActivity(this, intent);
        ActivityUtils.enterAnim(this);
    }

    @Event(value = R.id.ll_addpic_ri)
    private void toAddPic(View v) {
        // Sends the current evidence list and any URLs already chosen, so the upload screen can
        // show them again; the new URLs come back with request code 300.
        Intent intent = new Intent(this, UploadEvidenceActivity.class);
        intent.putExtra("data", (Serializable) evidenceFiles);
        intent.putExtra("imgPrescriptionUrl", prescriptionUrl);
        intent.putExtra("imgDrugUrl", drugUrl);
        intent.putExtra("imgCaseUrl", caseUrl);
        intent.putExtra("imgEnvironmentUrl", environmentUrl);
        CommonUtils.startActivityForResult(this, intent, 300);
        ActivityUtils.enterAnim(this);
    }

    @Event(value = R.id.ll_drug_ri)
    private void toDrug(View v) {
        // Opened without a result request, so nothing chosen on that screen changes this form or
        // its fees.
        Intent intent = new Intent(this, ConsumablesActivity.class);
        intent.putExtra("serviceItemId", serviceItemId);
        intent.putExtra("isDrug", "2");
        CommonUtils.startActivity(this, intent);
    }

    @Event(value = R.id.tv_protocol_ri)
    private void toProtocol(View v) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("extra.title", "康瑞健康医护上门服务合同");
        intent.putExtra("extra.url", ApiConfig.tdContractUrl + "?typeId=5");
        CommonUtils.startActivity(this, intent);
        ActivityUtils.enterAnim(this);
    }

    /**
     * 提示填写信息
     *
     * @param name  要填写的名字
     * @param srcId 滚动方向
     * @param view  需要获取焦点的控件
     */
    private void showFillHint(String name, final int srcId, final View view) {
        HintDialog hintDialog = new HintDialog(this) {
            @Override
            public void onOkClicked() {
                scrollView.fullScroll(srcId);
                view.requestFocus();
                dismiss();
            }
        };
        hintDialog.setMessage("请完善" + name + "信息");
        hintDialog.show();
    }

    /**
     * Finishes at once only when all seven text fields are empty. The phone, ID, note and detail
     * fields are trimmed first; the member, time and address texts are not. Drug choice, protocol
     * consent and evidence images are not checked, so those alone never raise the dialog.
     */
    private void confirmExit() {
        if (("").equals(serviceObjView.getText().toString())
                && ("").equals(serviceTimeView.getText().toString())
                && ("").equals(phoneEdit.getText().toString().trim())
                && ("").equals(addressView.getText().toString())
                && ("").equals(idNoEdit.getText().toString().trim())
                && ("").equals(noteEdit.getText().toString().trim())
                && ("").equals(addressDetailEdit.getText().toString().trim())) {
            this.finish();
            ActivityUtils.exitAnim(this);
            return;
        }

        // Cancel only closes the dialog and keeps the form. OK closes it and leaves the screen
        // without submitting.
        HintDialog2 hintDialog2 = new HintDialog2(this) {
            @Override
            public void onCancelClicked() {
                dismiss();
            }

            @Override
            public void onOkClicked() {
                dismiss();
                ReserveInfoActivity.this.finish();
                ActivityUtils.exitAnim(ReserveInfoActivity.this);
            }
        };
        hintDialog2.setMessage("填写的信息还未保存，确定现在返回吗？");
        hintDialog2.show();
    }

    /**
     * 设置各种输入框的监听
     */
    private void bindInputWatchers() {
        serviceObjView.addTextChangedListener(new ImageIconWatcher(serviceObjIcon));
        serviceTimeView.addTextChangedListener(new ImageIconWatcher(serviceTimeIcon));
        phoneEdit.addTextChangedListener(new ImageIconWatcher(phoneIcon));
        addressView.addTextChangedListener(new ImageIconWatcher(addressIcon));
        idNoEdit.addTextChangedListener(new ImageIconWatcher(idNoIcon));
        addressDetailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The detail text is trimmed here, while addressView is not, so a detail made only
                // of spaces keeps the icon gray.
                if (TextUtils.isEmpty(s.toString().trim()) || TextUtils.isEmpty(addressView.getText())) {
                    addressIcon.setImageResource(R.mipmap.icon_address_gray);
                } else {
                    addressIcon.setImageResource(R.mipmap.icon_address_green);
                }
            }
        });
    }

    /**
     * 查询预约详情
     */
    private void loadAppointRec() {
        String url = ApiConfig.queryAppointRecUrl;
        RallefenParams params = new RallefenParams(url, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("appointRecId", appointRecId);
        params.addStr("isEdit", editMode + "");
        params.addStr("serviceitemId", serviceItemId);


        RequestUtils.sendPost(this, params, new MRequestListener<AppointRecBean>(this) {

            @Override
            public void onStart() {
                // The loading dialog is dismissed both in onSuccessed and in finished.
                showLoading();
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(AppointRecBean bean) {
                dismissLoadingDialog();
                // patientId and appointRecId are always taken from the response. The item id and
                // name are replaced only when non-null, so the intent values remain as fallbacks.
                if (bean.isStatus()) {
                    appointRec = bean.getAppointRec();
                    patientId = appointRec.getPid();
                    if (appointRec.getServiceitemId() != null) {
                        serviceItemId = appointRec.getServiceitemId();
                    }
                    if (appointRec.getServiceitemName() != null) {
                        serviceItemName = appointRec.getServiceitemName();
                    }
                    appointRecId = appointRec.getAppointRecId();
                    if (editMode > 1) {
                        serviceObjView.setText(appointRec.getMemberName());
                        phoneEdit.setText(appointRec.getTelNo());

                        // Each address level is rebuilt with its id, name and code, so
                        // chooseAddress reopens with them preselected and submitAppoint can send
                        // their ids. A level is rebuilt only when its id is non-empty, so missing
                        // levels keep their previous value.
                        if (!TextUtils.isEmpty(appointRec.getProvince())) {
                            province = new Areas();
                            province.setAreaId(appointRec.getProvince());
                            province.setAreaName(appointRec.getProvinceName());
                            province.setAreaCode(appointRec.getProvinceCode());
                        }
                        if (!TextUtils.isEmpty(appointRec.getCity())) {
                            city = new Areas();
                            city.setAreaId(appointRec.getCity());
                            city.setAreaName(appointRec.getCityName());
                            city.setAreaCode(appointRec.getCityCode());
                        }
                        if (!TextUtils.isEmpty(appointRec.getCounty())) {
                            county = new Areas();
                            county.setAreaId(appointRec.getCounty());
                            county.setAreaName(appointRec.getCountyName());
                            county.setAreaCode(appointRec.getCountyCode());
                        }
                        if (!MyTextUtils.isEmpty(appointRec.getStreet())) {
                            street = new Areas();
                            street.setAreaId(appointRec.getStreet());
                            street.setAreaName(appointRec.getStreetName());
                            street.setAreaCode(appointRec.getStreetCode());
                        }
                        // Builds the same joined name text as the chooseAddress callback.
                        StringBuffer buffer = new StringBuffer();
                        if (province != null) {
                            buffer.append(province.getAreaName());
                        }
                        if (city != null) {
                            buffer.append(city.getAreaName());
                        }
                        if (county != null) {
                            buffer.append(county.getAreaName());
                        }
                        if (street != null) {
                            buffer.append(street.getAreaName());
                        }
                        addressView.setText(buffer.toString());
                        if (appointRec.getAddr() != null) {
                            addressDetailEdit.setText(appointRec.getAddr());
                        }
                        idNoEdit.setText(appointRec.getIdNo());
                        noteEdit.setText(appointRec.getRequDesc());

                        // The saved drug choice is read first, but the fee check below can still
                        // override it.
                        drugsFlag = appointRec.getIfDrugs();
                        evidenceFiles = appointRec.getFzFiles();
                    }
                    // A null fee, or one equal to zero by compareTo (for example 0.00), hides the
                    // drug fee row and forces "0" even when the saved choice was "1". Any other
                    // fee is shown next to the item name, for example a fee of 30 shows
                    // "药品x1（¥30.00）".
                    if (bean.getAppointRec().getDrugsFee() == null || new BigDecimal(0).compareTo(bean.getAppointRec().getDrugsFee()) == 0) {
                        drugFeeLayout.setVisibility(View.GONE);
                        drugsFlag = "0";
                    } else {
                        drugNameView.setText(serviceItemName + "药品x1（¥" + moneyFormat.format(bean.getAppointRec().getDrugsFee()) + "）");
                    }

                    // totalFee starts at zero and gains the service price here, so priceView shows
                    // the visit fee alone before any drug fee is added.
                    if (bean.getAppointRec().getServiceitemPrice() != null) {
                        totalFee = totalFee.add(bean.getAppointRec().getServiceitemPrice());
                    }
                    priceView.setText("上门费：¥" + (moneyFormat.format(totalFee)));

                    // The group listener is already registered, so setChecked can also run
                    // onCheckedChanged. On the first load drugsFee is still unset at that point,
                    // so the drug fee is added here and the button text is set again below. With a
                    // price of 100 and a drug fee of 30 under "1", priceView shows ¥100.00 and the
                    // button shows ¥130.00.
                    if ("1".equals(drugsFlag)) {
                        drugYesRadio.setChecked(true);
                        drugLayout.setVisibility(View.VISIBLE);
                        if (bean.getAppointRec().getDrugsFee() != null) {
                            totalFee = totalFee.add(bean.getAppointRec().getDrugsFee());
                        }
                    } else if ("0".equals(drugsFlag)) {
                        drugNoRadio.setChecked(true);
                    }
                    // These are stored only after the radios are set; onCheckedChanged reads
                    // drugsFee for later toggles.
                    materialFee = bean.getAppointRec().getMaterialFee();
                    drugsFee = bean.getAppointRec().getDrugsFee();
                    submitButton.setText("立即预约（¥" + moneyFormat.format(totalFee) + "）");

                } else {
                    ToastUtils.toast(ReserveInfoActivity.this, bean.getErrMsg());
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * 提交预约订单
     */
    private void submitAppoint() {
        // Assumes the dialog's "date start-end" shape. Text without a space or a "-" in the time
        // part would make the [1] index throw.
        String appointDate = serviceTimeView.getText().toString().split(" ")[0];
        String timeRange = serviceTimeView.getText().toString().split(" ")[1];
        String url = ApiConfig.saveAppointRecUrl;
        RallefenParams params = new RallefenParams(url, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("appointRec.serviceitemId", serviceItemId);
        params.addStr("appointRec.serviceitemName", serviceItemName);
        params.addStr("appointRec.pid", patientId);
        params.addStr("appointRec.memberName", serviceObjView.getText().toString());
        params.addStr("appointRec.relaName", HmApplication.getUserInfo().getMemName());
        params.addStr("appointRec.appointDate", appointDate);
        params.addStr("appointRec.earlyTime", timeRange.split("-")[0]);
        params.addStr("appointRec.lateTime", timeRange.split("-")[1]);
        params.addStr("appointRec.telNo", phoneEdit.getText().toString().trim());
        // Only the address levels that were chosen or loaded are sent, each as its area id rather
        // than its name.
        if (province != null) {
            params.addStr("appointRec.province", province.getAreaId());
        }
        if (city != null) {
            params.addStr("appointRec.city", city.getAreaId());
        }
        if (county != null) {
            params.addStr("appointRec.county", county.getAreaId());
        }
        if (street != null) {
            params.addStr("appointRec.street", street.getAreaId());
        }
        params.addStr("appointRec.addr", addressDetailEdit.getText().toString().trim());
        params.addStr("appointRec.idNo", idNoEdit.getText().toString().trim());
        params.addStr("appointRec.requDesc", noteEdit.getText().toString().trim());
        params.addStr("appointRec.ifDrugs", drugsFlag);
        params.addFile("appointRec.cf", prescriptionUrl);
        params.addFile("appointRec.yb", drugUrl);
        params.addFile("appointRec.bl", caseUrl);
        params.addFile("appointRec.hj", environmentUrl);
        // Carries the id taken from the loaded record, not necessarily the one from the intent.
        params.addStr("appointRec.appointRecId", appointRecId);

        RequestUtils.sendPost(this, params, new MRequestListener<AppointRecIdBean>(this) {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(final AppointRecIdBean bean) {
                dismissLoadingDialog();
                if (bean.isStatus()) {
                    // The dialog cannot be cancelled, so the only way out is OK, which opens the
                    // detail screen with the id returned by the save. This screen is not finished
                    // here.
                    HintDialog successDialog = new HintDialog(ReserveInfoActivity.this) {
                        @Override
                        public void onOkClicked() {
                            Intent intent = new Intent(ReserveInfoActivity.this, ReserveDetailActivity.class);
                            intent.putExtra("appointRecId", bean.getAppointRecId());
                            CommonUtils.startActivity(ReserveInfoActivity.this, intent);
                            ActivityUtils.enterAnim(ReserveInfoActivity.this);
                            dismiss();
                        }
                    };
                    successDialog.setMessage("您的预约申请已提交\n正在为您审核请等待");
                    successDialog.setCancelable(false);
                    successDialog.show();
                } else {
                    // On failure the form is left as it is, so the user can correct it and submit
                    // again.
                    ToastUtils.toast(ReserveInfoActivity.this, bean.getErrMsg());
                }
            }
        });
    }

    /**
     * 跳转原页面onActivityResult回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 100:
                    if (resultCode == Activity.RESULT_OK) {
                        // The phone and ID fields are overwritten only when the member has a
                        // value, so a member without one keeps what was typed. The ID is passed
                        // through MyTextUtils.disposeStr before display.
                        FamiliesBean item = (FamiliesBean) data.getSerializableExtra("data");
                        serviceObjView.setText(item.getPatName());
                        if (item.getMobieTel() != null) {
                            phoneEdit.setText(item.getMobieTel());
                        }
                        if (item.getIdNo() != null) {
                            idNoEdit.setText(MyTextUtils.disposeStr(item.getIdNo()));
                        }
                        // Concatenating with "" turns pid into a string for the patient id field
                        // sent by submitAppoint.
                        patientId = item.getPid() + "";
                    }
                    break;
                case 300:
                    if (resultCode == Activity.RESULT_OK) {
                        // All four URLs are replaced together, so a key missing from the result
                        // clears any earlier value for it.
                        prescriptionUrl = data.getStringExtra("imgPrescriptionUrl");
                        caseUrl = data.getStringExtra("imgCaseUrl");
                        drugUrl = data.getStringExtra("imgDrugUrl");
                        environmentUrl = data.getStringExtra("imgEnvironmentUrl");
                    }
                    break;
            }
        }
    }

    /**
     * System back goes through the same unsaved-input check as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * The previous drugsFlag guards both branches, so reselecting the same option never adds or
     * removes the fee twice. With a total of 100 and drugsFee 30: yes gives 130, yes again stays
     * 130, and no returns to 100. While drugsFee is null the total does not change, but the flag
     * and the layout still do.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_drug_no:
                if ("1".equals(drugsFlag) && drugsFee != null) {
                    totalFee = totalFee.subtract(drugsFee);
                }
                drugsFlag = "0";
                drugLayout.setVisibility(View.GONE);
                break;

            case R.id.rbtn_drug_yes:
                if ((drugsFlag == null || "0".equals(drugsFlag)) && drugsFee != null) {
                    totalFee = totalFee.add(drugsFee);
                }
                drugsFlag = "1";
                drugLayout.setVisibility(View.VISIBLE);
                break;
        }
        // Runs for every checked change, so the button always shows the current total.
        submitButton.setText("立即预约（¥" + moneyFormat.format(totalFee) + "）");
    }

    /**
     * The intent extras must be read before loadAppointRec sends them, and the radio listener is
     * registered before the load so that the radios it checks also update the flag and layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("预约信息");

        ViewUtils.setButtonText(this, submitButton, "立即预约");

        serviceItemId = getIntent().getStringExtra("serviceItemId");
        serviceItemName = getIntent().getStringExtra("serviceItemName");
        // With the default of 1 no form fields are prefilled; only values above 1 copy the loaded
        // record into the form.
        editMode = getIntent().getIntExtra("isEdit", 1);
        appointRecId = getIntent().getStringExtra("appointRecId");

        bindInputWatchers();
        drugRadioGroup.setOnCheckedChangeListener(this);
        loadAppointRec();
    }

    /**
     * One class serves five fields. It picks the icon to change by the id of the icon it was
     * given, green when the text is non-empty and gray when it is empty.
     */
    class ImageIconWatcher implements TextWatcher {

        ImageView icon;


        public ImageIconWatcher(ImageView icon) {
            this.icon = icon;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length check does not trim, so text made only of spaces turns these icons green;
            // the detail-address watcher trims instead.
            if (s.length() > 0) {
                switch (icon.getId()) {
                    case R.id.img_serviceobj_ri:
                        serviceObjIcon.setImageResource(R.mipmap.icon_serviceobj_green);
                        break;
                    case R.id.img_servicetime_ri:
                        serviceTimeIcon.setImageResource(R.mipmap.icon_servicetime_green);
                        break;
                    case R.id.img_phone_ri:
                        phoneIcon.setImageResource(R.mipmap.icon_phone_green);
                        break;
                    case R.id.img_address_ri:
                        // The address icon turns green only when the detail field also has trimmed
                        // text; otherwise it stays gray even though an area is chosen.
                        if (!TextUtils.isEmpty(addressDetailEdit.getText().toString().trim())) {
                            addressIcon.setImageResource(R.mipmap.icon_address_green);
                        } else {
                            addressIcon.setImageResource(R.mipmap.icon_address_gray);
                        }

                        break;
                    case R.id.img_idno_ri:
                        idNoIcon.setImageResource(R.mipmap.icon_idno_green);
                        break;
                }
            } else {
                switch (icon.getId()) {
                    case R.id.img_serviceobj_ri:
                        serviceObjIcon.setImageResource(R.mipmap.icon_serviceobj_gray);
                        break;
                    case R.id.img_servicetime_ri:
                        serviceTimeIcon.setImageResource(R.mipmap.icon_servicetime_gray);
                        break;
                    case R.id.img_phone_ri:
                        phoneIcon.setImageResource(R.mipmap.icon_phone_gray);
                        break;
                    case R.id.img_address_ri:
                        addressIcon.setImageResource(R.mipmap.icon_address_gray);
                        break;
                    case R.id.img_idno_ri:
                        idNoIcon.setImageResource(R.mipmap.icon_idno_gray);
                        break;
                }
            }
        }
    }
}
