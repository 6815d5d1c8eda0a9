/*
 * Shows one device lease record, found by the "leaseRecId" intent extra, by posting a query
 * request and copying the returned lease into the injected views. The lease status decides which
 * controls appear: status 1 shows the cancel and pay bar, status 2 shows an overdue block when
 * there are overdue days, and every status in the switch sets the status text colour. A confirmed
 * cancel or a successful payment result sets the cancelled flag and reloads the details. When the
 * screen closes, that flag makes it return RESULT_OK so the opening list can refresh.
 */
package com.rallefen.hmpatient.ecg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.ecg.bean.RentDetailBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_myecg)
public class MyEcgActivity extends PermissionActivity {

    @ViewInject(R.id.layout_btn)
    private View layoutBtn;

    @ViewInject(R.id.btn_left)
    private Button btnLeft;

    @ViewInject(R.id.layout_over)
    private LinearLayout layoutOver;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    /**
     * Read once in onCreate; both the query and the cancel request send it together with the
     * user's mid as docId.
     */
    private String leaseRecId;
    /**
     * Last record returned by a successful load; clickPay reads its ids and amounts, so paying
     * needs a completed load first.
     */
    private RentDetailBean.LeaseRecBean lease;

    @ViewInject(R.id.btn_right)
    private Button btnRight;

    @ViewInject(R.id.tv_org)
    private TextView tvOrg;

    @ViewInject(R.id.tv_depart)
    private TextView tvDepart;

    @ViewInject(R.id.tv_name)
    private TextView tvName;

    @ViewInject(R.id.tv_no)
    private TextView tvNo;

    @ViewInject(R.id.tv_devicename)
    private TextView tvDeviceName;

    @ViewInject(R.id.tv_state)
    private TextView tvState;

    @ViewInject(R.id.tv_date)
    private TextView tvDate;

    @ViewInject(R.id.tv_length)
    private TextView tvLength;

    @ViewInject(R.id.tv_returntime)
    private TextView tvReturnTime;

    @ViewInject(R.id.tv_cash)
    private TextView tvCash;

    @ViewInject(R.id.tv_overtime)
    private TextView tvOverTime;

    @ViewInject(R.id.tv_cutmoney)
    private TextView tvCutMoney;

    @ViewInject(R.id.tv_rule)
    private TextView tvRule;

    /**
     * Despite its name it is also set after a successful payment; both exit paths turn it into
     * RESULT_OK for the caller.
     */
    private boolean cancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tvTitle is used straight after super.onCreate, so the injected views must already be
        // bound by the time super.onCreate returns.
        tvTitle.setText("租赁详情");
        ViewUtils.setLeftButton(this, btnLeft, "取消");
        ViewUtils.setRightButton(this, btnRight, "付款");
        leaseRecId = getIntent().getStringExtra("leaseRecId");
        // The first load fills the screen; later loads after a cancel or payment refill the same
        // views with the new status.
        loadLeaseDetail();
    }

    //取消
    private void cancelLease() {
        // Posts the cancel request with the same docId and leaseRecId pair as the query; the
        // loading dialog spans the request through onStart and finished.
        RallefenParams params = new RallefenParams(ApiConfig.cancelEcgRentUrl, new RallefenParamsBuilder(this));
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        params.addStr("leaseRecId", leaseRecId);
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(ReturnBase bean) {
                if (bean.isStatus()) {
                    try {
                        ToastUtils.toast(MyEcgActivity.this, "取消成功");
                        // The flag is set before reloading, so the caller is still told to refresh
                        // even if the reload fails.
                        cancelled = true;
                        loadLeaseDetail();
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.toast(MyEcgActivity.this, bean.getErrMsg());
                }

            }
        });

    }

    /**
     * Fetches the lease and rebinds every field; it runs both on entry and after each state
     * change, so each binding step must work when it runs again.
     */
    private void loadLeaseDetail() {
        RallefenParams params = new RallefenParams(ApiConfig.queryEcgRentRecUrl, new RallefenParamsBuilder(this));
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        params.addStr("leaseRecId", leaseRecId);
        RequestUtils.sendPost(this, params, new MRequestListener<RentDetailBean>(this) {
            public void finished() {
                dismissLoadingDialog();
            }

            public void onStart() {
                showLoading();
            }

            public void onSuccessed(RentDetailBean bean) {
                if (bean.isStatus()) {
                    try {
                        lease = bean.getLeaseRec();
                        tvOrg.setText(lease.getOrgName());
                        tvDepart.setText(lease.getDeptName());
                        tvName.setText(lease.getDoctorName());
                        tvNo.setText("设备序列号：" + MyTextUtils.disposeStr(lease.getSerialNo()));
                        tvDeviceName.setText("设备名称：" + MyTextUtils.disposeStr(lease.getDevicelistName()));
                        tvState.setText(lease.getLeaseStatusName());
                        tvDate.setText(ActivityUtils.formatDate(lease.getLeaseDate()));
                        tvLength.setText(lease.getLeaseLengthStr());
                        tvReturnTime.setText(ActivityUtils.formatDate(lease.getReturnDate()));
                        // BigDecimal.setScale(2) fixes two decimals, so a deposit of 300 is shown
                        // as ¥300.00.
                        tvCash.setText("¥" + lease.getDeviceDeposit().setScale(2));
                        tvRule.setText(lease.getEcgUseRule());
                        // With no rule text the link is hidden, so clickRule cannot be reached for
                        // an empty rule.
                        if (MyTextUtils.isEmpty(lease.getEcgUseRule())) {
                            tvRule.setVisibility(View.GONE);
                        }
                        // The bar is hidden first on every load so that, after a cancel, a reload
                        // with a status other than 1 removes it; only case 1 shows it again.
                        layoutBtn.setVisibility(View.GONE);
                        switch (lease.getLeaseStatus()) {
                            case 1:
                                tvState.setTextColor(getResources().getColor(R.color.t30));
                                layoutBtn.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                tvState.setTextColor(getResources().getColor(R.color.t50));
                                // The overdue block appears only for a positive day count; for
                                // example, overdue 3 shows "3天" next to the deducted amount
                                // formatted like the deposit.
                                if (lease.getOverdue() > 0) {
                                    layoutOver.setVisibility(View.VISIBLE);
                                    tvCutMoney.setText("¥" + lease.getDeductAmount().setScale(2));
                                    tvOverTime.setText(lease.getOverdue() + "天");
                                }
                                break;
                            case 3:
                            case 4:
                                tvState.setTextColor(getResources().getColor(R.color.t20));
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.toast(MyEcgActivity.this, bean.getErrMsg());
                }

            }
        });
    }

    @Event(R.id.img_back)
    private void back(View view) {
        // This mirrors onBackPressed, so the header back button and the system back key report the
        // same result.
        if (cancelled) setResult(RESULT_OK);
        finish();
        ActivityUtils.animExit(this);
    }

    @Event(R.id.btn_left)
    private void clickCancel(View view) {
        // The cancel request is sent only from the OK button; the cancel button just closes the
        // dialog.
        HintDialog2 dialog = new HintDialog2(this) {
            @Override
            public void onCancelClicked() {
                dismiss();
            }

            @Override
            public void onOkClicked() {
                dismiss();
                cancelLease();
            }
        };
        dialog.setMessage("是否确认取消");
        dialog.show();
    }

    @Event(R.id.btn_right)
    private void clickPay(View view) {
        // The payment screen gets the lease's record, order and bill ids and its amounts, and it
        // is started with request code 100, which onActivityResult matches.
        Intent intent = new Intent(this, OrderPayActivity2.class);
        intent.putExtra("serviceTypeId", "18");
        intent.putExtra("recId", lease.getLeaseRecId());
        intent.putExtra("orderId", lease.getOrderId());
        intent.putExtra("totalMoney", lease.getAmount().toString());
        intent.putExtra("pkgRealPrice", lease.getPkgRealPrice());
        intent.putExtra("billId", lease.getBillId());
        CommonUtils.startActivityForResult(this, intent, 100);
        ActivityUtils.animEnter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 100 counts as a paid lease; the screen is marked changed
        // and reloaded so it shows the new status.
        if (resultCode == RESULT_OK && requestCode == 100) {
            cancelled = true;
            loadLeaseDetail();
        }
    }

    @Event(R.id.tv_rule)
    private void clickRule(View view) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        // The page URL adds the typeId, docId and version query parameters to the base address;
        // docId is the current user's mid.
        intent.putExtra("extra.title", "唐山医疗设备租赁协议");
        intent.putExtra("extra.url",
                ApiConfig.queryEcgRentFtlUrl + "?typeId=5" + "&docId=" + HmApplication.getUserInfo().getMid() + "&version=13");
        CommonUtils.startActivity(this, intent);
        ActivityUtils.animEnter(this);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when a cancel or payment happened here; otherwise the caller gets
        // the default result and does not refresh.
        if (cancelled) setResult(RESULT_OK);
        finish();
        ActivityUtils.animExit(this);
    }
}
