/*
 * Runs the checkout screen for one order. It reads the amount and ids from the launching intent
 * and asks the server for a coupon or promotion that applies. It then lets the user change the
 * coupon or the pay channel and submits the payment. The fields moneyToPay, couponAmount,
 * sendScriptId, couponType and payType hold the current price and choices, carrying them from the
 * coupon code into requestPay. When the server returns WeChat or Alipay order data, the matching
 * helper starts the payment, and its result comes back through WxPayReceiver or payHandler. A
 * successful result, or a submission that needs no outside payment, shows a blocking dialog and
 * polls the pay status once after three seconds, then routes by serviceTypeId.
 */
package com.rallefen.hmpatient.bill.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.bean.BillItem;
import com.rallefen.hmpatient.bill.bean.OrderPayEnsureBeans;
import com.rallefen.hmpatient.bill.bean.OrderStatus;
import com.rallefen.hmpatient.clinic.activity.ClinicPaySuccessActivity;
import com.rallefen.hmpatient.common.dialog.LoadingDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.coupon.activity.ChooseCouponActivity;
import com.rallefen.hmpatient.coupon.bean.CoupListBean;
import com.rallefen.hmpatient.coupon.bean.CouponBean;
import com.rallefen.hmpatient.coupon.bean.NewCouponItem;
import com.rallefen.hmpatient.hospital.activity.HospitalListActivity;
import com.rallefen.hmpatient.hospital.bean.ChooseServiceBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.HandlerUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.BroadcastActions;
import app.api.ViewUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pay.AlipayHelper;
import pay.AlipayResult;
import pay.WechatPayHelper;

@ContentView(R.layout.activity_orderpay)
public class OrderPayActivity2 extends PermissionActivity {

    /**
     * Its label carries the amount due through showAmount, and tapping it submits the payment in
     * payClick.
     */
    @ViewInject(R.id.btn_tl)
    private Button payButton;

    @ViewInject(R.id.tv_tip_rent)
    private TextView tipRentView;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.tv_goodname_orderpay)
    private TextView goodNameView;

    @ViewInject(R.id.img_coupon)
    private ImageView couponImage;

    /**
     * Shows the full order amount, while actAmountView shows the amount left after any discount.
     */
    @ViewInject(R.id.tv_amount_orderpay)
    private TextView amountView;

    @ViewInject(R.id.tv_actamount_coupon_orderpay)
    private TextView actAmountView;

    @ViewInject(R.id.tv_counpname)
    private TextView couponNameView;

    /**
     * Holds the discount as "-¥" plus an amount; some coupon paths copy its text into ruleView.
     */
    @ViewInject(R.id.tv_counpprice)
    private TextView couponPriceView;

    /**
     * Shows the coupon or promotion name, or "未使用" (not used) or "无可用" (none available).
     */
    @ViewInject(R.id.tv_rule)
    private TextView ruleView;

    /**
     * Tapping it opens the coupon chooser; it is disabled once an order is submitted or the server
     * fixes the discount.
     */
    @ViewInject(R.id.layout_coupon_type)
    private LinearLayout couponTypeLayout;

    @ViewInject(R.id.tv_need_name)
    private TextView needNameView;

    @ViewInject(R.id.tv_counprice_name)
    private TextView counpriceNameView;

    @ViewInject(R.id.layout_coupon_price)
    private LinearLayout couponPriceLayout;

    /**
     * Both channel rows are hidden whenever nothing is left to pay.
     */
    @ViewInject(R.id.linear_wxpay_order)
    private LinearLayout wxLayout;

    @ViewInject(R.id.linear_alipay_order)
    private LinearLayout alipayLayout;

    /**
     * Fee rows are appended here by loadCouponInfo, one inflated view per item.
     */
    @ViewInject(R.id.ll_feeitem_orderpay)
    private LinearLayout feeItemContainer;

    @ViewInject(R.id.img_wxpay_selecttag_orderpay)
    private ImageView wxSelectImage;

    @ViewInject(R.id.img_alipay_selecttag_orderpay)
    private ImageView alipaySelectImage;


    /**
     * Raw amount string from the intent; every price computation and the coupon chooser start from
     * it.
     */
    private String totalMoney;
    /**
     * Parsed from totalMoney in initData; later subtractions in applyCoupon are taken from it.
     */
    private BigDecimal totalAmount;

    private String orderId;
    private String serviceTypeId;
    private String docId;
    /**
     * "1" means Alipay and "2" WeChat; "4" is set when discounts leave nothing to pay, and null
     * when the total itself is zero or less.
     */
    private String payType;
    private String goodName;
    private String sendScriptId;
    /**
     * Id of the chosen coupon, or the promotion id; it is emptied when the user clears the coupon.
     */
    private String billId;
    /**
     * Discount as a two-decimal string, sent with the payment request.
     */
    private String couponAmount;
    /**
     * Amount sent as "money" in requestPay; it starts as totalMoney and is recomputed by the
     * coupon code.
     */
    private String moneyToPay;
    private String imAccount;

    private String recId;


    /**
     * Items passed as "dataList"; they are sent as recs entries for types "7" and "16" and can
     * fill the fee rows.
     */
    private List<ChooseServiceBean.RecsBean> serviceItems;
    /**
     * Groups thousands and keeps two decimals, so 1234.5 shows as "1,234.50" and 0 as "0.00".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("###,##0.00");
    /**
     * Comes from the server in loadCouponInfo; applyCoupon forces it to 2 whenever it gets a
     * coupon amount.
     */
    private int couponType;
    /**
     * When the server returns a value above zero, the coupon row is greyed and locked.
     */
    private int payWay;


    /**
     * -2 means no comparison has been made yet. Otherwise it holds price.compareTo(couponAmount):
     * -1 or 0 means the coupon covers the whole price, and 1 means some money is left to pay.
     */
    private int compareResult = -2;
    private int serviceType;
    /**
     * Always "2", set in readIntentExtras and sent with both the payment and the status query.
     */
    private String billType;
    private String billDetail;
    /**
     * Non-cancelable dialog shown while the pay status is polled; it is separate from the dialog
     * behind showLoading.
     */
    private LoadingDialog loadingDialog2;
    /**
     * For service type "18" the coupon is compared against this part of the price rather than the
     * full total.
     */
    private BigDecimal pkgRealPrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("订单支付");
        ViewUtils.setupButton(this, payButton, "确认支付");
        serviceType = getIntent().getIntExtra("serviceType", 0);
        // Must run before initData and loadCouponInfo, since both read the fields it sets.
        readIntentExtras();
        initData();
        loadCouponInfo();
    }


    private WxPayReceiver wxPayReceiver;

    private void initData() {
        // The WeChat result comes back as a broadcast; onDestroy unregisters this receiver.
        wxPayReceiver = new WxPayReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.wxPayAction);
        registerReceiver(wxPayReceiver, intentFilter);

        // For example, totalMoney "1234.5" shows "¥1,234.50" both as the total and as the amount
        // due.
        if (totalMoney != null) {
            totalAmount = new BigDecimal(totalMoney);
            String total = moneyFormat.format(totalAmount);
            amountView.setText("¥" + total);
            showAmount(total);
        }
        // Alipay is the default channel until chooseWX switches it to "2".
        payType = "1";
        goodNameView.setText(goodName);
        moneyToPay = totalMoney;

        // When the total is zero or less, both channel rows are hidden and payType becomes null,
        // so no channel is sent.
        if (new BigDecimal(0).compareTo(totalAmount) >= 0) {
            alipayLayout.setVisibility(View.GONE);
            wxLayout.setVisibility(View.GONE);
            payType = null;
        }
    }

    @Event(R.id.layout_coupon_type) //选择优惠券
    private void chooseCoupon(View view) {
        // Request code 100 is matched in onActivityResult; the chooser gets the current coupon id
        // and the full total.
        Intent intent = new Intent(OrderPayActivity2.this, ChooseCouponActivity.class);
        intent.putExtra("sendScriptId", sendScriptId);
        intent.putExtra("serviceTypeId", serviceTypeId);
        intent.putExtra("amount", totalMoney);
        CommonUtils.startActivityForResult(OrderPayActivity2.this, intent, 100);
        ActivityUtils.afterStart(OrderPayActivity2.this);
    }

    @Event(R.id.linear_wxpay_order) //选择微信支付
    private void chooseWX(View view) {
        // Swaps the two checkmarks so only WeChat appears selected.
        wxSelectImage.setImageResource(R.mipmap.btn_checkbox_checked);
        alipaySelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
        payType = "2";
    }

    @Event(R.id.linear_alipay_order) //选择支付宝支付
    private void chooseAli(View view) {
        alipaySelectImage.setImageResource(R.mipmap.btn_checkbox_checked);
        wxSelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
        payType = "1";
    }

    @Event(R.id.btn_tl) //确认支付
    private void payClick(View view) {
        requestPay();
    }

    private class WxPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -3 is the value when the extra is missing; only 0 starts polling, and any other code
            // toasts "支付失败" (payment failed).
            int select = intent.getIntExtra("WxErrCode", -3);
            LogUtil.i("WXPayBroadcast:" + select);
            if (select == 0) {
                waitForPayResult();
            } else {
                ToastUtils.toast(OrderPayActivity2.this, "支付失败");
            }
        }
    }

    /**
     * Handles two messages: what 1 carries the raw Alipay result string from AlipayHelper, and
     * what 1001 is posted by waitForPayResult.
     */
    private Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    AlipayResult result = new AlipayResult((String) msg.obj);
                    result.parse();
                    String payStatus = result.getResultStatus();
                    LogUtil.i("OrderPay alipay:" + payStatus);
                    // "9000" is treated as success and confirmed with the server. "8000" only
                    // toasts that the result is being confirmed and does not poll. Any other
                    // status toasts a failure.
                    if (TextUtils.equals(payStatus, "9000")) {
                        waitForPayResult();
                    } else {
                        if (TextUtils.equals(payStatus, "8000")) {
                            Toast.makeText(OrderPayActivity2.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OrderPayActivity2.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 1001:
                    // Fires 3000 ms after waitForPayResult and polls exactly once; nothing here
                    // retries.
                    queryPayStatus();
                    break;
                default:
                    break;

            }
        }
    };

    private void waitForPayResult() {
        // Not cancelable, so the user stays on this screen until queryPayStatus dismisses the
        // dialog in its callbacks.
        loadingDialog2 = new LoadingDialog(this) {
        };
        loadingDialog2.setCancelable(false);
        loadingDialog2.show();
        // The delayed message 1001 reaches payHandler, which then calls queryPayStatus.
        HandlerUtils.sendMsgDelay(payHandler, 1001, 3000L);
    }

    private void queryPayStatus() {
        RallefenParams params = new RallefenParams(ApiConfig.queryPayStatusUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        // The order id goes out as "saleOrderId", together with the bill type and the chosen
        // coupon id.
        params.addStr("saleOrderId", orderId);
        params.addStr("billType", billType);
        params.addStr("sendScriptId", sendScriptId);
        RequestUtils.sendPost(this, params, new MRequestListener<OrderStatus>(this) {

            @Override
            public void finished() {
                // Runs on failure as well, so the blocking dialog never stays open.
                if (loadingDialog2 != null) {
                    loadingDialog2.dismiss();
                }
            }

            @Override
            public void onSuccessed(OrderStatus beans) {
                if (loadingDialog2 != null) {
                    loadingDialog2.dismiss();
                }
                // status tells whether the request itself succeeded, and payStatus whether the
                // order is paid.
                if (beans.isStatus()) {
                    if (beans.isPayStatus()) {
                        ToastUtils.toast(OrderPayActivity2.this, "支付成功");
                        Intent it = null;
                        // Type "6" opens the clinic success screen, carrying the bill id and the
                        // returned status bean.
                        if ("6".equals(serviceTypeId)) {
                            it = new Intent(OrderPayActivity2.this, ClinicPaySuccessActivity.class);
                            it.putExtra("billId", beans.getBillId());
                            it.putExtra("couponData", beans);
                            it.putExtra("BillDetailActivity", billDetail);
                            it.putExtra("recId", recId);
                        } else if ("16".equals(serviceTypeId) || "17".equals(serviceTypeId) || "18".equals(serviceTypeId)) {
                            setResult(RESULT_OK);
                            finish();
                            ActivityUtils.afterFinish(OrderPayActivity2.this);
                            return;
                        } else if ("7".equals(serviceTypeId)) {
                            it = new Intent(OrderPayActivity2.this, HospitalListActivity.class);
                            // CLEAR_TOP reuses an existing hospital list on the back stack and
                            // removes the activities above it.
                            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else {
                            it = new Intent(OrderPayActivity2.this, PaySuccessActivity.class);
                            it.putExtra("billId", beans.getBillId());
                            it.putExtra("BillDetailActivity", billDetail);
                            it.putExtra("recId", recId);
                            it.putExtra("serviceType", serviceType);
                            it.putExtra("couponData", beans);
                            it.putExtra("serviceTypeId", serviceTypeId);
                        }
                        CommonUtils.startActivity(OrderPayActivity2.this, it);
                        ActivityUtils.afterStart(OrderPayActivity2.this);
                        // The payment screen closes after the result screen starts, so Back does
                        // not return to a paid order.
                        finish();
                    } else {
                        ToastUtils.toast(OrderPayActivity2.this, "支付失败");
                    }
                } else {
                    ToastUtils.toast(OrderPayActivity2.this, beans.getErrMsg());
                }
            }
        });
    }

    @Event(R.id.img_return)
    private void onClickClose(View view) {
        finish();
        ActivityUtils.afterFinish(OrderPayActivity2.this);
    }


    private void readIntentExtras() {
        // Missing string extras read as null, and missing int extras as 0.
        totalMoney = getIntent().getStringExtra("totalMoney");
        orderId = getIntent().getStringExtra("orderId");
        serviceTypeId = getIntent().getStringExtra("serviceTypeId");
        docId = getIntent().getStringExtra("docId");
        billDetail = getIntent().getStringExtra("BillDetailActivity");


        billType = "2";
        billId = getIntent().getStringExtra("billId");


        goodName = getIntent().getStringExtra("goodName");
        payWay = getIntent().getIntExtra("payWay", 0);
        recId = getIntent().getStringExtra("recId");
        imAccount = getIntent().getStringExtra("imAccount");
        // "dataList" may be absent, which leaves null; every use of serviceItems checks for null
        // first.
        serviceItems = (List<ChooseServiceBean.RecsBean>) getIntent().getSerializableExtra("dataList");
        // Only the type "18" paths use it, and they use it without a null check.
        pkgRealPrice = (BigDecimal) getIntent().getSerializableExtra("pkgRealPrice");

        // The rent tip is shown only for service type "18".
        tipRentView.setVisibility(View.GONE);
        if ("18".equals(serviceTypeId)) {
            tipRentView.setVisibility(View.VISIBLE);
        }
    }

    /*确认支付*/
    private void requestPay() {

        String url = ApiConfig.ensurePayTdUrl;
        // Types "7", "16" and "18" post to the plus endpoint, and all other types post to the td
        // endpoint.
        if ("7".equals(serviceTypeId) || "16".equals(serviceTypeId) || "18".equals(serviceTypeId)) {
            url = ApiConfig.ensurePayPlusUrl;
        }
        RallefenParams params = new RallefenParams(url, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("orderId", orderId);
        params.addStr("money", moneyToPay);
        params.addStr("serviceTypeId", serviceTypeId);
        params.addStr("payType", payType);
        params.addStr("billType", billType);
        // Sent as a string, so it reads "0" if the coupon query has not set it yet.
        params.addStr("couponType", "" + couponType);
        params.addStr("doctorId", docId);
        params.addStr("sendScriptId", sendScriptId);
        params.addStr("couponAmount", couponAmount);

        // For two items this sends recs[0].quantity … recs[0].feeName, then recs[1].quantity …
        // recs[1].feeName.
        if ("7".equals(serviceTypeId) || "16".equals(serviceTypeId)) {
            params.addStr("imAccount", imAccount);

            if (serviceItems != null) {
                for (int i = 0; i < serviceItems.size(); i++) {
                    ChooseServiceBean.RecsBean bean = serviceItems.get(i);
                    params.addStr("recs[" + i + "].quantity", String.valueOf(bean.getQuantity()));
                    params.addStr("recs[" + i + "].feeId", "" + bean.getFeeId());
                    params.addStr("recs[" + i + "].inhosServicetypeId", "" + bean.getInhosServicetypeId());
                    params.addStr("recs[" + i + "].price", "" + bean.getPrice());
                    params.addStr("recs[" + i + "].feeName", "" + bean.getFeeName());
                }
            }
        }


        LogUtil.i("==orderId:" + orderId + "==money:" + totalMoney + "==serviceTypeId" + serviceTypeId + "==payType:" + payType
                + "==couponAmount:" + couponAmount);
        RequestUtils.sendPost(this, params, new MRequestListener<OrderPayEnsureBeans>(this) {

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(OrderPayEnsureBeans beans) {
                dismissLoadingDialog();
                if (beans.isStatus()) {
                    // The server may issue a new order id, which queryPayStatus then sends; an
                    // empty or null id keeps the old one.
                    if (beans.getOrderId() != null && !beans.getOrderId().isEmpty()) {
                        orderId = beans.getOrderId();
                    }
                    // Locks the coupon choice once the order is submitted, so the sent discount
                    // cannot change.
                    couponImage.setVisibility(View.GONE);
                    couponTypeLayout.setEnabled(false);
                    // With no channel data there is nothing to pay outside (payType "4" or null),
                    // so it goes straight to status polling.
                    if (beans.getAliOrderInfo() == null && beans.getWxOrderInfo() == null) {
                        waitForPayResult();
                    } else {
                        if ("2".equals(payType)) {
                            LogUtil.i("开始微信支付");
                            WechatPayHelper payHelper = new WechatPayHelper(OrderPayActivity2.this);
                            // If WeChat is missing or too old, a toast asks the user to install
                            // the latest client; otherwise the result comes back through
                            // WxPayReceiver.
                            if (payHelper.isPaySupported()) {
                                payHelper.pay(beans.getWxOrderInfo());
                            } else {
                                ToastUtils.toast(OrderPayActivity2.this, "请下载安装最新版本的微信客户端");
                            }
                        } else if ("1".equals(payType)) {
                            LogUtil.i("开始阿里支付");
                            // The helper gets payHandler, whose case 1 parses the Alipay result.
                            AlipayHelper alipayHelper = new AlipayHelper(payHandler, OrderPayActivity2.this);
                            alipayHelper.pay2(beans.getAliOrderInfo());
                        }
                    }
                } else {
                    ToastUtils.toast(OrderPayActivity2.this, beans.getErrMsg());
                }
            }
        });
    }

    /*选择选项回调*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, or any other request code, leaves the current coupon state
        // unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // A null "data" bean means the user picked no coupon, so all discount state is reset
            // to the full total.
            CouponBean couponBean = (CouponBean) data.getSerializableExtra("data");
            List tkList = (List) data.getSerializableExtra("list");
            couponPriceLayout.setVisibility(View.GONE);
            if (couponBean == null) {
                sendScriptId = "";
                couponAmount = "";
                moneyToPay = totalMoney;
                alipayLayout.setVisibility(View.VISIBLE);
                wxLayout.setVisibility(View.VISIBLE);
                alipaySelectImage.setImageResource(R.mipmap.btn_checkbox_checked);
                wxSelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
                payType = "1";
                // The reset can show the channels again, so they are hidden once more when the
                // total is zero or less.
                if (new BigDecimal(0).compareTo(new BigDecimal(moneyToPay)) >= 0) {
                    alipayLayout.setVisibility(View.GONE);
                    wxLayout.setVisibility(View.GONE);
                    payType = null;
                }
                // "未使用" (not used) appears when coupons exist but none was picked; "无可用" (none
                // available) appears otherwise.
                if (tkList != null && !tkList.isEmpty()) {
                    ruleView.setText("未使用");
                } else {
                    ruleView.setText("无可用");
                }
                String total = moneyFormat.format(new BigDecimal(totalMoney));
                showAmount(total);
                ruleView.setTextColor(getResources().getColor(R.color.t20));
            } else {
                sendScriptId = couponBean.getSendScriptId();
                // compareResult has to be set before applyCoupon, which branches on it.
                if ("18".equals(serviceTypeId)) {
                    compareResult = pkgRealPrice.compareTo(couponBean.getAmount());
                } else {
                    compareResult = totalAmount.compareTo(couponBean.getAmount());
                }
                applyCoupon(couponBean.getAmount());
                ruleView.setTextColor(getResources().getColor(R.color.t30));
                // Copies the discount text that applyCoupon just wrote into the rule row.
                ruleView.setText(couponPriceView.getText().toString());
            }
        }
    }

    private void loadCouponInfo() {
        String url = ApiConfig.queryPayCouponNewUrl;
        // Types "7" and "16" query a different coupon endpoint from all other types.
        if ("7".equals(serviceTypeId) || "16".equals(serviceTypeId)) {
            url = ApiConfig.queryPayCouponUrl;
        }
        RallefenParams params = new RallefenParams(url, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("billId", billId);
        params.addStr("serviceTypeId", serviceTypeId);
        // For type "18" the coupon is looked up against pkgRealPrice rather than the full total.
        if ("18".equals(serviceTypeId)) {
            params.addStr("amount", pkgRealPrice.toString());
        } else {
            params.addStr("amount", totalMoney);
        }

        RequestUtils.sendPost(this, params, new MRequestListener<CoupListBean>(this) {

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(CoupListBean listBean) {
                dismissLoadingDialog();
                if (listBean.isStatus()) {
                    // Any exception in this block is only logged, which leaves the remaining views
                    // as far as they were updated.
                    try {

                        BigDecimal total = new BigDecimal(totalMoney);
                        payWay = listBean.getPayWay();
                        couponType = listBean.getCouponType();

                        //优惠卷
                        if (couponType == 2 && listBean.getCoupon() != null) {
                            couponTypeLayout.setVisibility(View.VISIBLE);
                            couponPriceLayout.setVisibility(View.GONE);
                            NewCouponItem couponItem = listBean.getCoupon();
                            BigDecimal couponMoney = couponItem.getAmount();
                            sendScriptId = couponItem.getSendScriptId();
                            // A null amount becomes "" in the text, while applyCoupon still
                            // receives the raw value.
                            String xamount = couponItem.getAmount() == null ? "" : couponItem.getAmount().toString();
                            String couponxamount = couponItem.getXamount() == null ? "" : couponItem.getXamount().toString();
                            setCouponText(couponItem.getCouponTypeId(), couponItem.getCouponName(), xamount, couponxamount);
                            if ("18".equals(serviceTypeId)) {
                                compareResult = pkgRealPrice.compareTo(couponItem.getAmount());
                            } else {
                                compareResult = total.compareTo(couponItem.getAmount()); //0 相等  1 大于 -1 小于
                            }
                            applyCoupon(couponMoney);
                            ruleView.setTextColor(getResources().getColor(R.color.t30));
                            ruleView.setText(couponPriceView.getText().toString());
                            // A positive payWay fixes the coupon: its row is greyed, locked and
                            // shown with the coupon's name.
                            if (payWay > 0) {
                                needNameView.setTextColor(getResources().getColor(R.color.t20));
                                amountView.setTextColor(getResources().getColor(R.color.t20));
                                couponNameView.setTextColor(getResources().getColor(R.color.t20));
                                couponNameView.setText("优惠券");
                                ruleView.setTextColor(getResources().getColor(R.color.t20));
                                counpriceNameView.setTextColor(getResources().getColor(R.color.t20));
                                couponPriceView.setTextColor(getResources().getColor(R.color.t20));
                                couponTypeLayout.setEnabled(false);
                                couponImage.setVisibility(View.GONE);
                                couponPriceLayout.setVisibility(View.VISIBLE);
                                ruleView.setText(listBean.getCoupon().getCouponName());
                            }
                            //优惠活动
                        } else if (couponType == 3 && listBean.getSpecialOffer() != null) {
                            couponTypeLayout.setEnabled(false);
                            couponImage.setVisibility(View.GONE);
                            couponPriceLayout.setVisibility(View.VISIBLE);
                            needNameView.setTextColor(getResources().getColor(R.color.t20));
                            amountView.setTextColor(getResources().getColor(R.color.t20));
                            couponNameView.setTextColor(getResources().getColor(R.color.t20));
                            couponNameView.setText("优惠活动");
                            ruleView.setTextColor(getResources().getColor(R.color.t20));
                            counpriceNameView.setTextColor(getResources().getColor(R.color.t20));
                            couponPriceView.setTextColor(getResources().getColor(R.color.t20));

                            // setScale(2) without a rounding mode throws ArithmeticException for
                            // more than two decimals; the catch above handles that.
                            String newAmount = total.subtract(listBean.getSpecialOffer().getPrice()).setScale(2).toString();
                            moneyToPay = newAmount;
                            couponAmount = listBean.getSpecialOffer().getPrice().setScale(2).toString();
                            sendScriptId = listBean.getSpecialOffer().getPromotionId();
                            amountView.setText("¥" + total.setScale(2).toString());
                            ruleView.setText(listBean.getSpecialOffer().getPromotionName());
                            couponPriceView.setText("-¥" + couponAmount);
                        } else {
                            // With neither offer, a positive payWay hides the coupon row;
                            // otherwise the row reads "无可用".
                            couponPriceLayout.setVisibility(View.GONE);
                            if (payWay > 0) {
                                couponTypeLayout.setVisibility(View.GONE);
                                needNameView.setTextColor(getResources().getColor(R.color.t20));
                                amountView.setTextColor(getResources().getColor(R.color.t20));
                                couponNameView.setTextColor(getResources().getColor(R.color.t20));
                                ruleView.setTextColor(getResources().getColor(R.color.t20));
                                counpriceNameView.setTextColor(getResources().getColor(R.color.t20));
                                couponPriceView.setTextColor(getResources().getColor(R.color.t20));
                            } else {
                                ruleView.setText("无可用");
                            }
                        }

                        // Bill lines from the server take priority over the intent's items, and
                        // the total then shows the bill's due amount.
                        if (listBean.getBill() != null && listBean.getBill().getBillScripts() != null) {
                            goodNameView.setText(listBean.getBill().getBillDesc());
                            amountView.setText("¥" + listBean.getBill().getDueAmount().setScale(2).toString());
                            for (int i = 0; i < listBean.getBill().getBillScripts().size(); i++) {
                                BillItem.BillScriptsBean bean = listBean.getBill().getBillScripts().get(i);
                                View feeItem = getLayoutInflater().inflate(R.layout.view_feeitem_item, null);
                                // Rows are only appended, never cleared, so this relies on the
                                // coupon query running once, from onCreate.
                                feeItemContainer.addView(feeItem);
                                TextView nameView = (TextView) feeItem.findViewById(R.id.tv_name_feeitem);
                                TextView priceView = (TextView) feeItem.findViewById(R.id.tv_amount_feeitem);
                                TextView numView = (TextView) feeItem.findViewById(R.id.tv_quanlity_feeitem);
                                nameView.setText(bean.getGoodName());
                                priceView.setText("¥" + bean.getPrice().setScale(2).toString());
                                numView.setText("x" + bean.getQuanlity());
                            }
                        } else if (serviceItems != null) {
                            for (int i = 0; i < serviceItems.size(); i++) {
                                ChooseServiceBean.RecsBean bean = serviceItems.get(i);
                                View feeItem = getLayoutInflater().inflate(R.layout.view_feeitem_item, null);
                                feeItemContainer.addView(feeItem);
                                TextView nameView = (TextView) feeItem.findViewById(R.id.tv_name_feeitem);
                                TextView priceView = (TextView) feeItem.findViewById(R.id.tv_amount_feeitem);
                                TextView numView = (TextView) feeItem.findViewById(R.id.tv_quanlity_feeitem);
                                nameView.setText(bean.getFeeName());
                                priceView.setText("¥" + bean.getPrice().setScale(2).toString());
                                numView.setText("x" + bean.getQuantity());
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.i("error:" + e.getMessage());
                    }
                } else {
                    ToastUtils.toast(OrderPayActivity2.this, listBean.getErrMsg());
                }
            }
        });
    }


    /*显示支付金额上面的文字*/
    private void showAmount(String total) {
        // Updates the amount-due text and the pay button label together.
        actAmountView.setText("¥" + total);
        payButton.setText("确认支付 ¥" + total);
    }

    /*优惠券文字赋值*/
    private void setCouponText(int couponTypeId, String couponName, String amount, String couponxamount) {
        // Type 1 shows a fixed amount such as "name【30元】"; type 2 a threshold such as
        // "name【满200减30】". Any other type leaves the text as it was.
        if (couponTypeId == 1) {
            ruleView.setText(couponName + "【" + amount + "元】");
        } else if (couponTypeId == 2) {
            ruleView.setText(couponName + "【满" + couponxamount + "减" + amount + "】");
        }
    }

    /*应用优惠券之后价格计算*/
    private void applyCoupon(BigDecimal couponMoney) {
        // Runs when compareResult is -1 or 0, that is when the coupon is at least the price. Type
        // "18" is excluded, and so is the unset value -2.
        if ((compareResult < 1 && compareResult > -2) && !("18".equals(serviceTypeId))) {
            // Here the coupon is capped at the full price and nothing is left to pay. The amount
            // is a plain number with two decimals, e.g. 1234.5 becomes "1234.50".
            couponAmount = totalAmount.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
            // Formatted later as "0.00".
            moneyToPay = "0";
            alipayLayout.setVisibility(View.GONE);
            wxLayout.setVisibility(View.GONE);
            alipaySelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
            wxSelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
            payType = "4";
            // Shows the raw totalMoney string, not the grouped format.
            couponPriceView.setText("-¥" + totalMoney);
            if (couponMoney != null) {
                couponType = 2;
            }
        } else if ((compareResult >= 1) || ("18".equals(serviceTypeId))) {
            moneyToPay = totalAmount.toString();
            if (couponMoney != null) {
                couponAmount = couponMoney.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
                couponType = 2;
            }
            // Example for type "18": total 100 and pkgRealPrice 40 with a coupon of 50 give
            // moneyToPay 60 and couponAmount "40.00".
            if ("18".equals(serviceTypeId)) {
                if (compareResult < 1 && compareResult > -2) {
                    moneyToPay = totalAmount.subtract(pkgRealPrice).toString();
                    couponAmount = pkgRealPrice.setScale(2).toString();
                } else {
                    // With a coupon of 10: 100 − 40 + (40 − 10) = 90.
                    moneyToPay = totalAmount.subtract(pkgRealPrice).add(pkgRealPrice.subtract(couponMoney)).toString();
                }
            } else {
                // Example: total 100 and a coupon of 30 give moneyToPay "70" and couponAmount
                // "30.00".
                moneyToPay = totalAmount.subtract(couponMoney).toString();
            }
            // A result of zero or less hides the channels and sends payType "4".
            if (new BigDecimal(moneyToPay).compareTo(new BigDecimal(0)) <= 0) {
                alipayLayout.setVisibility(View.GONE);
                wxLayout.setVisibility(View.GONE);
                alipaySelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
                wxSelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
                payType = "4";
            } else {
                // A positive result shows both channels and resets the choice to Alipay, even if
                // WeChat was picked before.
                alipayLayout.setVisibility(View.VISIBLE);
                wxLayout.setVisibility(View.VISIBLE);
                alipaySelectImage.setImageResource(R.mipmap.btn_checkbox_checked);
                wxSelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
                payType = "1";
            }
            couponPriceView.setText("-¥" + couponAmount);
        }
        // Formats the final amount, so "70" shows as "70.00" on the text and the button.
        String total = moneyFormat.format(new BigDecimal(moneyToPay));
        showAmount(total);
    }


    @Override
    public void onBackPressed() {
        // Closes through finish with the shared exit transition instead of the default back
        // handling.
        finish();
        ActivityUtils.afterFinish(OrderPayActivity2.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(wxPayReceiver);
    }

}
