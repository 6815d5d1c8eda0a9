/*
 * Runs the payment page for a health-care order: it shows the amount from the launching intent,
 * fetches a suggested coupon, lets the user swap the coupon and pick Alipay or WeChat Pay, and
 * then asks the server to confirm the order. The fields orderId, payMoney, payType and
 * sendScriptId are shared state that the coupon callbacks write and request() reads. After
 * confirmation, control goes one of three ways. It can go to the Alipay SDK, whose result comes
 * back through mHandler, or to the WeChat SDK, whose result comes back through WxPayReceiver. When
 * the server returns no payment info, it goes straight to waitForPayResult. Every path that
 * succeeds ends in waitForPayResult, which after three seconds makes queryPayStatus poll the
 * server once and then opens a success screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.activity.PermissionActivity;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.bean.OrderPayEnsureBeans;
import com.rallefen.hmpatient.bill.bean.OrderStatus;
import pay.AlipayHelper;
import pay.AlipayResult;
import pay.WechatPayHelper;
import com.rallefen.hmpatient.clinic.activity.ClinicPaySuccessActivity;
import app.api.BroadcastActions;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import com.rallefen.hmpatient.common.dialog.LoadingDialog;
import com.rallefen.hmpatient.common.dialog.MessageDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.coupon.activity.ChooseCouponActivity;
import com.rallefen.hmpatient.coupon.bean.CoupListBean;
import com.rallefen.hmpatient.coupon.bean.CouponBean;
import com.rallefen.hmpatient.hospital.bean.ChooseServiceBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.HandlerUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 保健订单支付页
 */
@ContentView(R.layout.activity_orderpay)
public class OrderPayHealthCareActivity extends PermissionActivity {
    @ViewInject(R.id.tv_amount_orderpay)
    private TextView amountText;
    @ViewInject(R.id.tv_goodname_orderpay)
    private TextView goodNameText;
    @ViewInject(R.id.text_btnprice_orderpay)
    private TextView priceText;
    @ViewInject(R.id.tv_rule)
    private TextView ruleText;//卡券规则
    @ViewInject(R.id.tv_describe)
    private TextView describeText;//卡券说明
    @ViewInject(R.id.tv_nouse)
    private TextView noUseText;//卡券价格
    private List<ChooseServiceBean.RecsBean> serviceRecords;
    private WxPayReceiver wxPayReceiver;
    /**
     * Created fresh by each waitForPayResult call, and dismissed by queryPayStatus in both its
     * success and finished callbacks.
     */
    private LoadingDialog loadingDialog;
    private String comUi;
    /**
     * Order amount as a decimal string from the intent; it is never changed, and every coupon
     * calculation starts again from it.
     */
    private String totalMoney;
    /**
     * Amount actually charged: totalMoney minus the coupon, or "0" when the coupon covers
     * everything; request() sends it as "money".
     */
    private String payMoney;
    private String billId;
    private String goodName;

    /**
     * Reads the order data from the intent, shows the price and sets Alipay as the default pay
     * type. It then registers the WeChat result receiver and starts the coupon lookup, which may
     * overwrite payMoney, payType and the price label once it returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("订单支付");
        totalMoney = getIntent().getStringExtra("totalMoney");
        orderId = getIntent().getStringExtra("orderId");
        serviceTypeId = getIntent().getStringExtra("serviceTypeId");
        billId = getIntent().getStringExtra("billId");
        goodName = getIntent().getStringExtra("goodName");
        payWay = getIntent().getIntExtra("payWay", 0);
        comUi = getIntent().getStringExtra("comUI");
        recId = getIntent().getStringExtra("recId");
        serviceRecords= (List<ChooseServiceBean.RecsBean>) getIntent().getSerializableExtra("dataList");
        if (totalMoney != null) {
            // moneyFormat groups thousands and keeps two decimals, so "1234.5" shows as
            // "1,234.50".
            amountText.setText(moneyFormat.format(new BigDecimal(totalMoney)));
            priceText.setText(" ¥" + moneyFormat.format(new BigDecimal(totalMoney)));
        }
        // With a positive payWay the coupon row is disabled, so the coupon from loadCoupons can
        // still be applied but not changed.
        if (payWay > 0) {
            couponLayout.setEnabled(false);
            moreImg.setVisibility(View.GONE);
        }
        goodNameText.setText(goodName);
        payType = "1";
        // Until a coupon is applied, the full amount is charged.
        payMoney = totalMoney;
        // Registered here and unregistered in onDestroy, so WeChat results reach only the live
        // page.
        wxPayReceiver = new WxPayReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.wxPayAction);
        registerReceiver(wxPayReceiver, intentFilter);
        loadCoupons();
    }

    /**
     * Selecting Alipay sets payType "1" and swaps the checkbox images; the row is disabled while a
     * coupon covers the whole amount.
     */
    @Event(R.id.linear_alipay_order)
    private void chooseAli(View view) {
        alipaySelectImg.setImageResource(R.mipmap.btn_checkbox_checked);
        wxpaySelectImg.setImageResource(R.mipmap.btn_checkbox_normal);
        payType = "1";
    }

    /**
     * Selecting WeChat Pay sets payType "2"; request() then routes the server's wxOrderInfo to
     * WechatPayHelper.
     */
    @Event(R.id.linear_wxpay_order)
    private void chooseWX(View view) {
        wxpaySelectImg.setImageResource(R.mipmap.btn_checkbox_checked);
        alipaySelectImg.setImageResource(R.mipmap.btn_checkbox_normal);
        payType = "2";
    }

    /**
     * Request code 100 must match the check in onActivityResult. Passing the current sendScriptId
     * and the total amount lets the chooser offer coupons valid for this amount.
     */
    @Event(R.id.layout_coupon)
    private void chooseCoupon(View view) {
        Intent intent = new Intent(this, ChooseCouponActivity.class);
        intent.putExtra("sendScriptId", sendScriptId);
        intent.putExtra("serviceTypeId", serviceTypeId);
        intent.putExtra("amount", totalMoney);
        CommonUtils.startActivityForResult(this, intent, 100);
        ActivityUtils.openAnim(this);
    }

    /**
     * Applies the coupon picked in ChooseCouponActivity, repeating the pricing steps of
     * loadCoupons; a null "data" extra means the user chose no coupon.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            CouponBean couponBean = (CouponBean) data.getSerializableExtra("data");
            // No coupon: clear sendScriptId so request() sends an empty couponAmount, restore the
            // full price, re-enable both pay rows and fall back to Alipay.
            if (couponBean == null) {
                sendScriptId = "";
                payMoney = totalMoney;
                alipayLayout.setEnabled(true);
                wxpayLayout.setEnabled(true);
                alipaySelectImg.setImageResource(R.mipmap.btn_checkbox_checked);
                wxpaySelectImg.setImageResource(R.mipmap.btn_checkbox_normal);
                payType = "1";
                ruleText.setText("");
                describeText.setText("");
                noUseText.setTextColor(getResources().getColor(R.color.gray));
                noUseText.setTextSize(15);
                noUseText.setText("未使用");
                priceText.setText(" ¥" + moneyFormat.format(new BigDecimal(totalMoney)));
            } else {
                sendScriptId = couponBean.getSendScriptId();
                // An end date whose year part is "9999" (for example "9999-12-31") is shown as
                // long-term validity; otherwise the range is shown with dots, such as "2020.01.01
                // - 2020.12.31".
                if (couponBean.getUseEndTime() != null && "9999".equals(couponBean.getUseEndTime().split("-")[0])) {
                    describeText.setText("长期有效");
                } else if (couponBean.getUseStartTime() != null && couponBean.getUseEndTime() != null) {
                    String dateStart = couponBean.getUseStartTime().replace("-", ".");
                    String dateEnd = couponBean.getUseEndTime().replace("-", ".");
                    describeText.setText(dateStart + " - " + dateEnd);
                }
                // Type 1 shows the plain amount, such as "Name【10元】"; type 2 shows the threshold
                // and discount, such as "Name【满100减10】". Any other type leaves the rule text as it
                // was.
                if (couponBean.getCouponTypeId() == 1) {
                    ruleText.setText(couponBean.getCouponName() + "【" + couponBean.getAmount().toString() + "元】");
                } else if (couponBean.getCouponTypeId() == 2) {
                    ruleText.setText(couponBean.getCouponName() + "【满" + couponBean.getXamount() + "减" + couponBean.getAmount().toString() + "】");
                }
                BigDecimal total = new BigDecimal(totalMoney);
                // compareTo(...) < 1 means the total is at most the coupon amount. For a total of
                // 50 and a coupon of 80, the label shows "-50.00", payMoney becomes "0", both pay
                // rows are disabled and payType "4" marks that no payment is needed.
                if (total.compareTo(couponBean.getAmount()) < 1) {
                    noUseText.setText("-" + moneyFormat.format(total));
                    payMoney = "0";
                    alipayLayout.setEnabled(false);
                    wxpayLayout.setEnabled(false);
                    alipaySelectImg.setImageResource(R.mipmap.btn_checkbox_normal);
                    wxpaySelectImg.setImageResource(R.mipmap.btn_checkbox_normal);
                    payType = "4";
                } else {
                    noUseText.setText("-" + moneyFormat.format(couponBean.getAmount()));
                    // Partial discount: a total of "120.00" with a coupon of 20.00 gives payMoney
                    // "100.00", and Alipay is reselected.
                    payMoney = total.subtract(couponBean.getAmount()).toString();
                    alipayLayout.setEnabled(true);
                    wxpayLayout.setEnabled(true);
                    alipaySelectImg.setImageResource(R.mipmap.btn_checkbox_checked);
                    wxpaySelectImg.setImageResource(R.mipmap.btn_checkbox_normal);
                    payType = "1";
                }
                noUseText.setTextColor(getResources().getColor(R.color.red));
                noUseText.setTextSize(20);
                priceText.setText(" ¥" + moneyFormat.format(new BigDecimal(payMoney)));
            }
        }
    }

    /**
     * Asks the server for a coupon for this bill, service type and amount. When one comes back it
     * is applied exactly as in onActivityResult, including the zero-payment case. When none comes
     * back, sendScriptId keeps its earlier value and the full price stays.
     */
    private void loadCoupons() {
        RallefenParams rallefenParams = new RallefenParams(ApiConfig.queryPayCouponUrl, new RallefenParamsBuilder(this));
        rallefenParams.addStr("typeId", "5");
        rallefenParams.addStr("mid", HmApplication.getInstance().getMid());
        rallefenParams.addStr("billId", billId);
        rallefenParams.addStr("serviceTypeId", serviceTypeId);
        rallefenParams.addStr("amount", totalMoney);
        RequestUtils.sendPost(this, rallefenParams, new MRequestListener<CoupListBean>(this) {

            @Override
            public void onStart() {
                OrderPayHealthCareActivity.this.showLoading();
            }

            @Override
            public void onSuccessed(CoupListBean dataBean) {
                OrderPayHealthCareActivity.this.dismissLoadingDialog();
                // A false status shows the server's error message and leaves the prices as set in
                // onCreate.
                if (dataBean.isStatus()) {
                    if (dataBean.getCoupon() != null) {
                        sendScriptId = dataBean.getCoupon().getSendScriptId();
                        //卡券说明
                        if (dataBean.getCoupon().getUseEndTime() != null && "9999".equals(dataBean.getCoupon().getUseEndTime().split("-")[0])) {
                            describeText.setText("长期有效");
                        } else if (dataBean.getCoupon().getUseStartTime() != null && dataBean.getCoupon().getUseEndTime() != null) {
                            String dateStart = dataBean.getCoupon().getUseStartTime().replace("-", ".");
                            String dateEnd = dataBean.getCoupon().getUseEndTime().replace("-", ".");
                            describeText.setText(dateStart + " - " + dateEnd);
                        }
                        //卡券规则
                        if (dataBean.getCoupon().getCouponTypeId() == 1) {
                            //【10元】
                            ruleText.setText(dataBean.getCoupon().getCouponName() + "【" + dataBean.getCoupon().getAmount().toString() + "元】");
                        } else if (dataBean.getCoupon().getCouponTypeId() == 2) {
                            //【满100减10】
                            ruleText.setText(dataBean.getCoupon().getCouponName() + "【满" + dataBean.getCoupon().getXamount() + "减" + dataBean.getCoupon().getAmount().toString() + "】");
                        }
                        //卡券价格
                        BigDecimal total = new BigDecimal(totalMoney);
                        // Same rule as in onActivityResult: a coupon worth at least the total
                        // makes the order free (payType "4").
                        if (total.compareTo(dataBean.getCoupon().getAmount()) < 1) {
                            noUseText.setText("-" + moneyFormat.format(total));
                            payMoney = "0";
                            alipayLayout.setEnabled(false);
                            wxpayLayout.setEnabled(false);
                            alipaySelectImg.setImageResource(R.mipmap.btn_checkbox_normal);
                            wxpaySelectImg.setImageResource(R.mipmap.btn_checkbox_normal);
                            payType = "4";
                        } else {
                            noUseText.setText("-" + moneyFormat.format(dataBean.getCoupon().getAmount()));
                            payMoney = total.subtract(dataBean.getCoupon().getAmount()).toString();
                            alipayLayout.setEnabled(true);
                            wxpayLayout.setEnabled(true);
                            alipaySelectImg.setImageResource(R.mipmap.btn_checkbox_checked);
                            wxpaySelectImg.setImageResource(R.mipmap.btn_checkbox_normal);
                            payType = "1";
                        }
                        noUseText.setTextColor(getResources().getColor(R.color.red));
                        noUseText.setTextSize(20);
                        priceText.setText(" ¥" + moneyFormat.format(new BigDecimal(payMoney)));
                    }
                } else {
                    ToastUtils.toast(OrderPayHealthCareActivity.this, dataBean.getErrMsg());
                }
            }

            @Override
            public void finished() {
                OrderPayHealthCareActivity.this.dismissLoadingDialog();
            }
        });
    }


    /**
     * The pay button sends the confirmation with whatever coupon and pay type are selected at that
     * moment.
     */
    @Event(R.id.btn_pay)
    private void payClick(View view) {
            request();
    }

    /**
     * Sends the final pay request with orderId, payMoney, payType and sendScriptId, then uses the
     * server's response to choose the payment path.
     */
    private void request() {
        RallefenParams rallefenParams = new RallefenParams(ApiConfig.ensurePayTdUrl, new RallefenParamsBuilder(this));
        rallefenParams.addStr("typeId", "5");
        rallefenParams.addStr("mid", HmApplication.getInstance().getMid());
        rallefenParams.addStr("orderId", orderId);
        rallefenParams.addStr("money", payMoney);
        rallefenParams.addStr("serviceTypeId", serviceTypeId);
        rallefenParams.addStr("payType", payType);
        rallefenParams.addStr("sendScriptId", sendScriptId);
        // An empty or null sendScriptId means no coupon, so couponAmount is sent empty.
        if (TextUtils.isEmpty(sendScriptId)) {
            rallefenParams.addStr("couponAmount", "");
        } else {
            // Otherwise the amount is read back from the displayed label with the minus sign
            // and the moneyFormat grouping removed: "-1,200.00" is sent as "1200.00".
            rallefenParams.addStr("couponAmount", noUseText.getText().toString().replace("-", "").replace(",", ""));
        }
        LogUtil.i("==orderId:" + orderId + "==money:" + totalMoney + "==serviceTypeId" + serviceTypeId + "==payType:" + payType);
        RequestUtils.sendPost(this, rallefenParams, new MRequestListener<OrderPayEnsureBeans>(this) {

            @Override
            public void onStart() {
                OrderPayHealthCareActivity.this.showLoading();
            }

            @Override
            public void onSuccessed(OrderPayEnsureBeans dataBean) {
                OrderPayHealthCareActivity.this.dismissLoadingDialog();
                if (dataBean.isStatus()) {
                    // The server may return a new order id, which replaces the stored one so that
                    // queryPayStatus polls the right order.
                    if (dataBean.getOrderId() != null && !dataBean.getOrderId().isEmpty()) {
                        orderId = dataBean.getOrderId();
                    }
                    // Once the server accepts the order, the coupon row is locked so the coupon
                    // can no longer be changed.
                    couponLayout.setEnabled(false);
                    // With neither Alipay nor WeChat order info in the response, nothing goes to a
                    // payment SDK and the page goes straight to polling the server for the status.
                    if (dataBean.getAliOrderInfo() == null && dataBean.getWxOrderInfo() == null) {
                        waitForPayResult();
                    } else {
                        // payType "2" hands wxOrderInfo to WeChat, whose result arrives later
                        // through WxPayReceiver. If the WeChat app is missing or unsupported, a
                        // toast asks the user to install the latest client, and no polling starts.
                        if ("2".equals(payType)) {
                            LogUtil.i("开始微信支付");
                            WechatPayHelper wxPayHelper = new WechatPayHelper(OrderPayHealthCareActivity.this);
                            if (wxPayHelper.isPaySupported()) {
                                wxPayHelper.pay(dataBean.getWxOrderInfo());
                            } else {
                                ToastUtils.toast(OrderPayHealthCareActivity.this,
                                        "请下载安装最新版本的微信客户端");
                            }
                        } else if ("1".equals(payType)) {
                            LogUtil.i("开始阿里支付");
                            // The Alipay helper posts its result string to mHandler as message 1.
                            AlipayHelper aliPayHelper = new AlipayHelper(mHandler, OrderPayHealthCareActivity.this);
                            aliPayHelper.pay2(dataBean.getAliOrderInfo());
                        }
                    }
                } else {
                    // A rejected confirmation shows the server's error in a dialog that only
                    // closes itself; orderId and the coupon lock stay as they were.
                    MessageDialog messageDialog = new MessageDialog(OrderPayHealthCareActivity.this) {
                        @Override
                        public void btnOkClick() {
                            dismiss();
                        }
                    };
                    messageDialog.setMessage(dataBean.getErrMsg());
                    messageDialog.show();
                }
            }

            @Override
            public void finished() {
                OrderPayHealthCareActivity.this.dismissLoadingDialog();
            }
        });
    }

    /**
     * Shows a non-cancelable "处理中" dialog and queues message 1001, which makes mHandler call
     * queryPayStatus after 3000 ms. The delay gives the server time to record the payment before
     * the single query runs.
     */
    private void waitForPayResult() {
        loadingDialog = new LoadingDialog(this) {
        };
        loadingDialog.setMessage("处理中");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        HandlerUtils.sendMsgDelay(mHandler, 1001, 3000L);
    }

    /**
     * 查询支付状态
     */
    private void queryPayStatus() {
        // Asks the server for the status of saleOrderId with billType "2", including the coupon
        // used.
        RallefenParams rallefenParams = new RallefenParams(ApiConfig.queryPayStatusUrl, new RallefenParamsBuilder(this));
        rallefenParams.addStr("typeId", "5");
        rallefenParams.addStr("mid", HmApplication.getInstance().getMid());
        rallefenParams.addStr("saleOrderId", orderId);
        rallefenParams.addStr("billType", "2");
        rallefenParams.addStr("sendScriptId", sendScriptId);
        RequestUtils.sendPost(this, rallefenParams, new MRequestListener<OrderStatus>(this) {

            @Override
            public void onSuccessed(OrderStatus dataBean) {
                if (loadingDialog != null) loadingDialog.dismiss();
                if (dataBean.isStatus()) {
                    // Only a true status with payStatus true counts as paid and opens a success
                    // screen. A true status with payStatus false shows "支付失败", and a false status
                    // shows the server's error message.
                    if (dataBean.isPayStatus()) {
                        ToastUtils.toast(OrderPayHealthCareActivity.this, "支付成功");
                        Intent intent;
                        // serviceTypeId "6" is a health consultation and goes to
                        // ClinicPaySuccessActivity with recId. Every other type goes to
                        // PaySuccessActivity with the server's billId, comUI, serviceTypeId
                        // and recId.
                        if ("6".equals(serviceTypeId)) {
                            //健康咨询
                            intent = new Intent(OrderPayHealthCareActivity.this, ClinicPaySuccessActivity.class);
                            // The OrderStatus response is passed on as "couponData" for the
                            // success screen.
                            intent.putExtra("couponData", dataBean);
                            intent.putExtra("recId", recId);
                        } else {
                            //保健项目
                            intent = new Intent(OrderPayHealthCareActivity.this, PaySuccessActivity.class);
                            intent.putExtra("billId", dataBean.getBillId());
                            intent.putExtra("comUI", comUi);
                            intent.putExtra("couponData", dataBean);
                            intent.putExtra("serviceTypeId", serviceTypeId);
                            intent.putExtra("recId", recId);
                        }
                        // This page is not finished here, so it stays on the back stack under the
                        // success screen.
                        CommonUtils.startActivity(OrderPayHealthCareActivity.this, intent);
                        ActivityUtils.openAnim(OrderPayHealthCareActivity.this);
                    } else {
                        ToastUtils.toast(OrderPayHealthCareActivity.this, "支付失败");
                    }
                } else {
                    ToastUtils.toast(OrderPayHealthCareActivity.this, dataBean.getErrMsg());
                }
            }

            @Override
            public void finished() {
                if (loadingDialog != null) loadingDialog.dismiss();
            }
        });
    }

    /**
     * Runs on the thread that creates the activity. It carries two kinds of message: 1, the Alipay
     * result, and 1001, the delayed status query from waitForPayResult.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // getResult() is called before getResultStatus() is read.
                    AlipayResult alipayResult = new AlipayResult((String) msg.obj);
                    alipayResult.getResult();
                    String resultStatus = alipayResult.getResultStatus();
                    LogUtil.i("OrderPay alipay:" + resultStatus);
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        waitForPayResult();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(OrderPayHealthCareActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OrderPayHealthCareActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Queued by waitForPayResult three seconds earlier.
                case 1001:
                    queryPayStatus();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Unregisters the receiver that onCreate registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wxPayReceiver);
    }

    /**
     * Receives WeChat Pay results broadcast under BroadcastActions.wxPayAction.
     */
    private class WxPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the broadcast has no WxErrCode extra, the code defaults to -3, which is treated
            // as a failure. Only 0 starts the status poll.
            int errCode = intent.getIntExtra("WxErrCode", -3);
            LogUtil.i("WXPayBroadcast:" + errCode);
            if (errCode == 0) {
                waitForPayResult();
            } else {
                ToastUtils.toast(OrderPayHealthCareActivity.this, "支付失败");
            }
        }
    }

    /**
     * Pattern "###,##0.00" always prints two decimals and at least one integer digit, for example
     * 0 as "0.00" and 1200 as "1,200.00". request() removes the commas again when it reads the
     * coupon label.
     */
    private DecimalFormat moneyFormat = new DecimalFormat("###,##0.00");
    @ViewInject(R.id.linear_alipay_order)
    private LinearLayout alipayLayout;
    @ViewInject(R.id.linear_wxpay_order)
    private LinearLayout wxpayLayout;
    @ViewInject(R.id.layout_coupon)
    private LinearLayout couponLayout;
    /**
     * Starts as the intent's orderId and may be replaced by the server's id in request();
     * queryPayStatus sends it as saleOrderId.
     */
    private String orderId;
    private String payType;//支付方式（1.支付宝 2.微信 4.无需支付）
    private int payWay;//大于0时不可选择卡券
    @ViewInject(R.id.img_alipay_selecttag_orderpay)
    private ImageView alipaySelectImg;
    @ViewInject(R.id.img_wxpay_selecttag_orderpay)
    private ImageView wxpaySelectImg;
    private String recId;
    @ViewInject(R.id.img_more)
    private ImageView moreImg;
    /**
     * Id of the applied coupon. It is set by loadCoupons or onActivityResult, cleared to "" when
     * the user picks no coupon, and stays null if neither sets it.
     */
    private String sendScriptId;
    /**
     * "6" marks a health consultation, which changes both the success screen and what back()
     * returns.
     */
    private String serviceTypeId;
    @ViewInject(R.id.tv_title)
    private TextView title;

    /**
     * The close icon and the system back key both go through back().
     */
    @Event(R.id.img_click_close)
    private void onClickClose(View view) {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * For a consultation order (serviceTypeId "6"), sets RESULT_OK before finishing so the calling
     * screen gets a result; other types finish with no result set, then run the close animation.
     */
    private void back() {
        if ("6".equals(serviceTypeId)) {
            //健康咨询订单设置返回结果
            setResult(RESULT_OK);
        }
        finish();
        ActivityUtils.closeAnim(this);
    }
}
