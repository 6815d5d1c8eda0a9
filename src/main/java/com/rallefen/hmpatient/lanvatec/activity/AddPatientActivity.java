/*
 * Screen that submits a patient's ID number and card for an organisation id taken from the intent,
 * showing either the app's own user or a patient passed in the intent. sendVerifyRequest asks
 * whether phone verification is required; if so VerifyPhoneNumActivity runs under request code 100
 * and a 200 result triggers savePatientInfo, otherwise savePatientInfo runs directly. idNo,
 * cardType and cardNo are set by btnOk and read by both requests, and a successful save finishes
 * with result code 200 and the card data.
 */
package com.rallefen.hmpatient.lanvatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.family.activity.MemberListActivity;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.hmpatient.lanvatec.bean.queryIsVerifyTelnoBean;
import com.rallefen.hmpatient.lanvatec.bean.savePatientInfoBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.IDCardUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.text.ParseException;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_patient)
public class AddPatientActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.report_query_ll_select_patient)
    private LinearLayout patientSelectLayout;

    @ViewInject(R.id.report_query_iv)
    private RImageView faceImage;
    @ViewInject(R.id.report_query_tv_name)
    private TextView nameView;
    @ViewInject(R.id.report_query_tv_gx)
    private TextView relationView;
    @ViewInject(R.id.activity_add_patient_idno_jzknumber)
    private EditText idNoEdit;
    @ViewInject(R.id.spinner)
    private Spinner cardTypeSpinner;
    @ViewInject(R.id.ll_jzkh)
    private LinearLayout cardNoLayout;
    @ViewInject(R.id.activity_add_patient_et_jzknumber)
    private EditText cardNoEdit;
    @ViewInject(R.id.iv_go)
    private ImageView goButton;

    /**
     * Starts from the user info or the pid extra and is replaced when a member is picked under
     * request code 101; both requests send it.
     */
    private String pid;
    private String orgId;

    /**
     * idNo, cardType and cardNo are written only by btnOk; they must survive the trip to
     * VerifyPhoneNumActivity because savePatientInfo reads them again afterwards.
     */
    private String idNo;
    private String cardType;
    private String cardNo;

    /**
     * The spinner shows these in order; btnOk and the selection listener compare against the first
     * literal, so a renamed entry must change those checks too.
     */
    String[] cardTypeNames = new String[]{"医保卡", "就诊卡"};

    private ImageLodUtil imageLoader;


    /**
     * Both back paths go through here so finish is paired with the ActivityUtils finish hook.
     */
    private void exitActivity() {
        finish();
        ActivityUtils.onFinishActivity(this);
    }

    /**
     * Sends the same six parameters as savePatientInfo; mid is read from the application's user
     * info at call time.
     */
    private void sendVerifyRequest() {
        RallefenParams params = new RallefenParams(ApiConfig.queryIsVerifyTelnoUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("pid", pid);
        params.addStr("idNo", idNo);
        params.addStr("cardType", cardType);
        params.addStr("cardNo", cardNo);
        params.addStr("orgId", orgId);

        RequestUtils.sendPost(this, params, new MRequestListener<queryIsVerifyTelnoBean>(this) {
            @Override
            public void onStart() {
                AddPatientActivity.this.showLoading();
            }

            @Override
            public void finished() {
                AddPatientActivity.this.dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(queryIsVerifyTelnoBean bean) {
                // A false status shows the server message and stops; a true flag means phone
                // verification comes first, and a false flag saves at once.
                if (bean.isStatus()) {
                    if(bean.getFlag()){
                        Intent intent=new Intent(AddPatientActivity.this,VerifyPhoneNumActivity.class);
                        intent.putExtra("cardType",cardType);
                        intent.putExtra("cardNo",cardNo);
                        intent.putExtra("orgId",orgId);
                        // Request code 100 is matched in onActivityResult, where a result code of
                        // 200 continues to savePatientInfo.
                        CommonUtils.startActivityForResult(AddPatientActivity.this,intent,100);
                        ActivityUtils.onStartActivity(AddPatientActivity.this);
                    }else{
                        savePatientInfo();
                    }
                } else {
                    ToastUtils.toast(AddPatientActivity.this, bean.getErrMsg());
                    return;
                }
            }

        });
    }

    /**
     * On success returns result code 200, not RESULT_OK, with cardId from the response plus the
     * cardNo and cardType sent, then closes; the caller must test for 200.
     */
    private void savePatientInfo() {
        RallefenParams params = new RallefenParams(ApiConfig.savePatientInfoUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("pid", pid);
        params.addStr("idNo", idNo);
        params.addStr("cardType", cardType);
        params.addStr("cardNo", cardNo);
        params.addStr("orgId", orgId);

        RequestUtils.sendPost(this, params, new MRequestListener<savePatientInfoBean>(this) {
            @Override
            public void onStart() {
                AddPatientActivity.this.showLoading();

            }

            @Override
            public void finished() {
                AddPatientActivity.this.dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(savePatientInfoBean bean) {
                if (bean.isStatus()) {
                    Intent data = new Intent();
                    data.putExtra("cardId", bean.getCardId());
                    data.putExtra("cardNo", cardNo);
                    data.putExtra("cardType", cardType);
                    setResult(200, data);
                    finish();
                    ActivityUtils.onFinishActivity(AddPatientActivity.this);
                } else {
                    ToastUtils.toast(AddPatientActivity.this, bean.getErrMsg());
                }
            }

            // Both failure paths dismiss the loading dialog themselves; onFailure keeps the parent
            // handling by calling super first.
            @Override
            public void onNoNetwork() {
                AddPatientActivity.this.dismissLoadingDialog();
                ToastUtils.toast(AddPatientActivity.this, R.string.common_onnonetwork);
            }

            @Override
            public void onFailure(Throwable ex) {
                super.onFailure(ex);
                AddPatientActivity.this.dismissLoadingDialog();
            }
        });
    }

    @Event(R.id.iv_back_title)
    private void onClickBack(View v) {
        exitActivity();
    }

    /**
     * Validates in order and stops at the first problem with a toast: empty ID number, invalid ID
     * number, then a missing card number when the second card type is chosen. Only a fully valid
     * form reaches sendVerifyRequest.
     */
    @Event(R.id.activity_add_patient_btn_ok)
    private void btnOk(View v) {
        idNo = idNoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(idNo)) {
            ToastUtils.toast(this, "身份证号不能为空");
            return;
        } else {
            //验证身份证号是否合法
            try {
                // The ID is lower-cased before validation; a non-empty return from IDCardValidate
                // counts as invalid, and so does a ParseException.
                if (!MyTextUtils.isEmpty(idNo) && !MyTextUtils.isEmpty(IDCardUtils.IDCardValidate(idNo.toLowerCase()))) {
                    ToastUtils.toast(this, "请填写正确的身份证号");
                    return;
                }
            } catch (ParseException e) {
                LogUtil.e(e.getMessage());
                ToastUtils.toast(this, "请填写正确的身份证号");
                return;
            }

            // Maps the first spinner entry to cardType "2" and any other selection to "1".
            if (cardTypeSpinner.getSelectedItem().equals("医保卡")) {
                cardType = "2";
            } else {
                cardType = "1";
            }
            // For type "2" the card number is the ID number itself, which matches the card field
            // being hidden. Example: second entry selected and the field holding " 12345 " gives
            // cardType "1" and cardNo "12345".
            if (cardType.equals("2")) {//医保卡
                cardNo = idNo;
            } else {
                if (TextUtils.isEmpty(cardNoEdit.getText().toString().trim())) {
                    ToastUtils.toast(this, "就诊卡号不能为空");
                    return;
                } else {
                    cardNo = cardNoEdit.getText().toString().trim();
                }
            }
            sendVerifyRequest();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("添加");
        imageLoader = new ImageLodUtil(this, 1);
        Intent intent = getIntent();
        orgId = intent.getStringExtra("orgId");
        String type = intent.getStringExtra("type");

        if (type.equals("1")) {
            imageLoader.loadUserThumbImage(faceImage, HmApplication.getUserInfo().getImageId());
            nameView.setText(HmApplication.getUserInfo().getMemName());
            relationView.setText("本人");
            idNoEdit.setText(HmApplication.getUserInfo().getIdNo());
            relationView.setBackgroundResource(R.drawable.bg_tv_conners_red);
            pid = HmApplication.getUserInfo().getPid();

            goButton.setVisibility(View.VISIBLE);
            patientSelectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddPatientActivity.this, MemberListActivity.class);
                    intent.putExtra("is.choosemem", true);
                    CommonUtils.startActivityForResult(AddPatientActivity.this, intent, 101);
                    ActivityUtils.onStartActivity(AddPatientActivity.this);

                }
            });

        } else {
            pid = intent.getStringExtra("pid");
            imageLoader.loadUserThumbImage(faceImage, intent.getStringExtra("face"));
            nameView.setText(intent.getStringExtra("name"));
            relationView.setText(intent.getStringExtra("gx"));
            idNoEdit.setText(intent.getStringExtra("idNo"));
            if (intent.getStringExtra("gx").equals("本人")) {
                relationView.setBackgroundResource(R.drawable.bg_tv_conners_red);
            } else {
                relationView.setBackgroundResource(R.drawable.bg_tv_conners_green);
            }

            goButton.setVisibility(View.INVISIBLE);
        }

        // The card number row is hidden for the first entry and shown otherwise; INVISIBLE keeps
        // its space so the form does not shift. Spinner also reports its initial selection here,
        // so the row starts hidden.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, cardTypeNames);
        cardTypeSpinner.setAdapter(adapter);
        cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String typeStr = adapter.getItem(position);
                if (typeStr.equals("医保卡")) {
                    cardNoLayout.setVisibility(View.INVISIBLE);
                } else {
                    cardNoLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        exitActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200) {
            savePatientInfo();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            FamilyBean.FamiliesBean familiesBean = ((FamilyBean.FamiliesBean) data.getSerializableExtra("data"));
            relationView.setText(familiesBean.getRelationName());
            nameView.setText(familiesBean.getPatName());
            idNoEdit.setText(familiesBean.getIdNo());
            imageLoader.loadUserThumbImage(faceImage, familiesBean.getImgId());

            // Concatenating with an empty string turns the member's pid into the String form both
            // requests send.
            pid = familiesBean.getPid() + "";
            // relationId 1 gets the red badge used for the app's own user; any other id gets
            // green.
            if (familiesBean.getRelationId() == 1) {//本人
                relationView.setBackgroundResource(R.drawable.bg_tv_conners_red);
            } else {
                relationView.setBackgroundResource(R.drawable.bg_tv_conners_green);
            }
        }

    }


}
