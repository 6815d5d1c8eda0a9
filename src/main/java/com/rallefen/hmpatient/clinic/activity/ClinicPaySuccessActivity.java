/*
 * Shows the confirmation screen after a clinic payment. It reads the bill id, registration id and
 * an OrderStatus from the launching intent, asks the server for the registration number, and shows
 * that number when one exists. When the order carries an image URL, a coupon dialog follows.
 * Closing that dialog starts a three-second countdown only if no number came back, and either the
 * countdown or the enter button moves on to the bill detail or clinic detail screen. The confirm
 * button and the back key both go to the main screen instead.
 */
package com.rallefen.hmpatient.clinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.BillDetailActivity;
import com.rallefen.hmpatient.bill.bean.OrderStatus;
import com.rallefen.hmpatient.clinic.bean.ClinicCodeBean;
import com.rallefen.hmpatient.common.dialog.CouponDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.coupon.activity.CouponListActivity;
import com.rallefen.hmpatient.main.activity.MainActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.JsonUtil;
import app.api.ViewUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clinic_paysuccess)
public class ClinicPaySuccessActivity extends PermissionActivity {
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.btn_tl)
    private Button confirmButton;
    @ViewInject(R.id.tv_code_ps)
    private TextView codeView;
    @ViewInject(R.id.layout_code_ps)
    private LinearLayout codeLayout;

    /**
     * Created in onCreate but started only from the coupon dialog's close handler; onDestroy
     * cancels it so openBillDetail cannot fire on a finished activity.
     */
    private CountDownTimer countDownTimer;
    private String recId;
    private String billId;
    /**
     * Only whether this is null matters: any value under the BillDetailActivity extra sends
     * openBillDetail to the bill detail screen instead of the clinic detail screen.
     */
    private String billDetailFlag;
    /**
     * Supplies the coupon list and share texts for the dialog, and its image URL decides whether
     * the dialog is shown at all.
     */
    private OrderStatus orderStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("付款成功");
        ViewUtils.setButtonText(this, confirmButton, "确定");
        billDetailFlag = getIntent().getStringExtra("BillDetailActivity");
        billId = getIntent().getStringExtra("billId");
        orderStatus = (OrderStatus) getIntent().getSerializableExtra("couponData");
        recId = getIntent().getStringExtra("recId");

        // Runs 3000 ms with a 1000 ms interval; the per-second ticks are ignored, and onFinish
        // moves on just as the enter button does.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                openBillDetail();
            }
        };
        loadClinicCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Event(R.id.btn_tl)
    private void onClickClose(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        CommonUtils.startActivity(this, intent);
        ActivityUtils.finishBackward(this);
    }

    @Event(R.id.btn_enter_ps)
    private void upData(View view) {
        openBillDetail();
    }

    /**
     * startTimer is true only when the server returned no registration number, so a user who has a
     * number to read stays on this screen after closing the dialog.
     */
    private void showCouponDialog(final boolean startTimer) {
        CouponDialog.CouponData couponData = new CouponDialog.CouponData();
        // The coupon list is serialised to JSON and passed as the dialog data's id.
        couponData.setId(JsonUtil.toJson2(orderStatus.getCouponList()));
        couponData.setType(4);
        couponData.setTitle(orderStatus.getTitle());
        couponData.setContent(orderStatus.getShareDesc());
        couponData.setUrl(orderStatus.getImgUrl());
        couponData.setImageUrl(orderStatus.getShareUrl());
        new CouponDialog(this, couponData) {

            @Override
            public void onView() {
                Intent intent = new Intent(ClinicPaySuccessActivity.this, CouponListActivity.class);
                CommonUtils.startActivity(ClinicPaySuccessActivity.this, intent);
                // Viewing coupons leaves this screen for good, so no countdown starts on this
                // path.
                ActivityUtils.finishForward(ClinicPaySuccessActivity.this);
            }

            @Override
            public void onClosed() {
                // without a registration number the page moves on by itself
                if (startTimer) {
                    countDownTimer.start();
                }
            }

            @Override
            public void onNotUsed() {
            }

            @Override
            public void onUse(String shareUrl, final String title, final String desc, final String imgUrl) {
            }

        }.show();
    }

    private void loadClinicCode() {
        RallefenParams params = new RallefenParams(ApiConfig.queryRegNoUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("regRecId", recId);
        RequestUtils.sendPost(this, params, new MRequestListener<ClinicCodeBean>(this) {

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(ClinicCodeBean clinicCodeBean) {
                if (clinicCodeBean.isStatus()) {
                    boolean startTimer = false;
                    // An empty number hides the number block and flags the timer; the text is
                    // still set below, with no visible effect while the block is gone.
                    if (MyTextUtils.isEmpty(clinicCodeBean.getRegNo())) {
                        codeLayout.setVisibility(View.GONE);
                        startTimer = true;
                    } else {
                        codeLayout.setVisibility(View.VISIBLE);
                    }
                    codeView.setText(clinicCodeBean.getRegNo());
                    // Without an image URL the method ends here, so neither the dialog nor,
                    // through it, the countdown is started.
                    if (orderStatus.getImgUrl() == null || "".equals(orderStatus.getImgUrl())) {
                        return;
                    }
                    showCouponDialog(startTimer);
                } else {
                    ToastUtils.toast(ClinicPaySuccessActivity.this, clinicCodeBean.getErrMsg());
                }
            }
        });
    }

    private void openBillDetail() {
        // For example, when opened from the bill detail, the user returns to BillDetailActivity
        // with recId passed as extra.relationId; when opened without that extra,
        // ClinicDetailNewActivity opens for recId and is told it came from here.
        if (billDetailFlag != null) {
            Intent intent = new Intent(this, BillDetailActivity.class);
            // CLEAR_TOP brings back an instance of the target already in the task and closes the
            // activities above it; this activity then finishes itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("extra.billId", billId);
            intent.putExtra("extra.relationId", recId);
            CommonUtils.startActivity(this, intent);
            ActivityUtils.finishForward(this);
        } else {
            Intent intent = new Intent(this, ClinicDetailNewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("recId", recId);
            intent.putExtra("ClinicPaySuccessActivity", true);
            CommonUtils.startActivity(this, intent);
            ActivityUtils.finishForward(this);
        }
    }

    /**
     * Back behaves like the confirm button and goes to MainActivity rather than to the previous
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        CommonUtils.startActivity(this, intent);
        ActivityUtils.finishBackward(this);
    }
}
