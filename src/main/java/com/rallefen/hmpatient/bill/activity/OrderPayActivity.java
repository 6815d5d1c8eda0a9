/*
 * Shows an order's amount, applies a coupon, lets the user pick a payment channel, submits the
 * payment to the server and then confirms the result. onCreate reads the order from Intent extras
 * and fetches a recommended coupon. That response and the coupon picker both rewrite the shared
 * fields payMoney, payType and sendScriptId, which request() later sends. Once the server accepts,
 * payment goes through the WeChat or Alipay helper, or straight to status checking when no channel
 * data comes back. A WeChat broadcast or an Alipay message on mHandler leads to showWaitDialog,
 * which has mHandler call queryPayStatus three seconds later.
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

@ContentView(R.layout.activity_orderpay)
public class OrderPayActivity extends PermissionActivity {



    @ViewInject(R.id.tv_amount_orderpay)
    private TextView amountText; //金额
    @ViewInject(R.id.tv_goodname_orderpay)
    private TextView goodNameText; //商品名称
    @ViewInject(R.id.text_btnprice_orderpay)
    private TextView btnPriceText; //按钮后面的价格

    @ViewInject(R.id.tv_rule)
    private TextView ruleText;//优惠券规则
    @ViewInject(R.id.tv_describe)
    private TextView describeText;//有效时间描述
    @ViewInject(R.id.tv_nouse)
    private TextView noUseText;//未使用

    /**
     * Service line items from the caller; they are sent as indexed recs[i] parameters only when
     * comUi is also non-null.
     */
    private List<ChooseServiceBean.RecsBean> dataList;

    private WxPayReceiver payReceiver;

    private LoadingDialog loadingDialog;

    /**
     * Only checked for null. Null disables the coupon picker and skips the recs parameters; the
     * value is also passed on unchanged to the success page.
     */
    private String comUi;

    /**
     * Order amount before any coupon, as a decimal string; it is never changed here, and every
     * coupon calculation starts again from it.
     */
    private String totalMoney;

    /**
     * Amount actually charged. It starts equal to totalMoney and becomes total minus coupon, or
     * "0" when the coupon covers everything; request() sends it as money.
     */
    private String payMoney;
    private String billId;
    private String billType;
    private String goodName;


    @ViewInject(R.id.linear_alipay_order)
    private LinearLayout alipayLayout;//支付宝快捷支付布局


    @ViewInject(R.id.linear_wxpay_order)
    private LinearLayout wxpayLayout;//微信快捷支付布局

    private String imAccount;

    @ViewInject(R.id.layout_coupon)
    private LinearLayout couponLayout;//优惠券布局


    /**
     * Sent with the pay request and replaced by any non-empty orderId the server returns;
     * queryPayStatus then sends it as saleOrderId.
     */
    private String orderId;
    /**
     * Empty string when a coupon covers the whole amount, in which case request() starts neither
     * payment helper.
     */
    private String payType; //支付类型（1：支付宝，2：微信）
    @ViewInject(R.id.img_alipay_selecttag_orderpay)
    private ImageView alipaySelectImage;//支付宝选择图标
    @ViewInject(R.id.img_wxpay_selecttag_orderpay)
    private ImageView wxpaySelectImage;//微信选择图标


    @ViewInject(R.id.img_more)
    private ImageView moreImage; //向右箭头

    /**
     * Null until a coupon is loaded or chosen, and "" after the picker returns none; request()
     * treats both as no coupon.
     */
    private String sendScriptId;//优惠券id

    private String serviceTypeId;
    private String recId;


    @ViewInject(R.id.tv_title)
    private TextView title;






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The body reads injected views right after this call, so view injection must already have
        // run by then.
        super.onCreate(savedInstanceState);

        title.setText("订单支付");

        // Every extra is read once here. totalMoney must be a numeric string, because new
        // BigDecimal below throws on null or non-numeric text.
        totalMoney = getIntent().getStringExtra("totalMoney");
        orderId = getIntent().getStringExtra("orderId");
        serviceTypeId = getIntent().getStringExtra("serviceTypeId");
        recId = getIntent().getStringExtra("recId");
        billType = getIntent().getStringExtra("billType");
        billId = getIntent().getStringExtra("billId");
        goodName = getIntent().getStringExtra("goodName");
        comUi = getIntent().getStringExtra("comUI");
        imAccount = getIntent().getStringExtra("imAccount");
        dataList = (List<ChooseServiceBean.RecsBean>) getIntent().getSerializableExtra("dataList");


        // moneyFormat groups thousands and keeps two decimals, so "1234.5" shows as 1,234.50. As a
        // field initializer it is already set here even though it is declared further down.
        amountText.setText(moneyFormat.format(new BigDecimal(totalMoney)));  //金额
        goodNameText.setText(goodName); //商品名称
        payType = "1";  //默认支付支付宝
        // Until a coupon applies, the charged amount is the full total.
        payMoney=totalMoney;
        btnPriceText.setText(" "+"\u00A5"+moneyFormat.format(new BigDecimal(totalMoney)));//按钮后面的价格


        // The receiver stays registered for the activity's whole life and is removed in onDestroy;
        // it relays the WeChat result broadcast to this screen.
        payReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.wxPayAction); //微信支付的广播
        registerReceiver(payReceiver, filter);

       // Asynchronous; its response may overwrite payMoney, payType and the coupon labels after
       // the screen is already showing.
       loadCoupons();



        // Without comUI the recommended coupon still loads, but the coupon row is disabled. A
        // disabled view does not respond to clicks, so chooseCoupon never runs.
        if (null==comUi){
            couponLayout.setEnabled(false);
            moreImage.setVisibility(View.GONE);
        }

    }




    /**
     * This row is disabled when a coupon covers the whole amount, so payType cannot be switched
     * back from empty. Icons and payType are kept in step by hand.
     */
    @Event(R.id.linear_alipay_order)
    private void chooseAli(View v){
        alipaySelectImage.setImageResource(R.mipmap.btn_checkbox_checked);
        wxpaySelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
        payType="1";
    }

    /**
     * Mirror of chooseAli for WeChat; it is disabled in the same full-cover case.
     */
    @Event(R.id.linear_wxpay_order)
    private void chooseWX(View v){
        wxpaySelectImage.setImageResource(R.mipmap.btn_checkbox_checked);
        alipaySelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
        payType="2";
    }

    /**
     * 选择优惠券
     * @param v
     */
    @Event(R.id.layout_coupon)
    private void chooseCoupon(View v){
        // Hands the picker the current coupon id, the service type and the undiscounted total;
        // request code 100 is the one onActivityResult checks.
        Intent intent = new Intent(this, ChooseCouponActivity.class);
        intent.putExtra("sendScriptId",sendScriptId);
        intent.putExtra("serviceTypeId",serviceTypeId);
        intent.putExtra("amount",totalMoney);
        CommonUtils.startActivityForResult(this, intent, 100);
        ActivityUtils.enterTransition(this);
    }



    @Override
    protected void onActivityResult(int filterCode, int resultCode, Intent data) {
        super.onActivityResult(filterCode, resultCode, data);
        // Only the coupon picker's result is handled; a cancelled picker leaves every field as it
        // was.
        if (filterCode == 100 && resultCode == RESULT_OK) {
            // 返回以后刷新当前页面
            CouponBean recommendedCoupon = (CouponBean) data.getSerializableExtra("data");


            // A null coupon means none was chosen. The screen returns to the undiscounted state
            // onCreate set up, with Alipay as the default channel again.
            if (null==recommendedCoupon){
                sendScriptId="";
                payMoney=totalMoney;
                alipayLayout.setEnabled(true);//支付宝快捷支付可用
                wxpayLayout.setEnabled(true);//微信快捷支付可用
                alipaySelectImage.setImageResource(R.mipmap.btn_checkbox_checked);
                wxpaySelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
                payType="1";

                ruleText.setText("");
                describeText.setText("");

                noUseText.setTextColor(getResources().getColor(R.color.gray));
                noUseText.setTextSize(15);
                noUseText.setText("未使用");//折扣
                btnPriceText.setText(" "+"\u00A5"+moneyFormat.format(new BigDecimal(totalMoney)));//按钮后面的价格
            }else {
                // From here the steps mirror loadCoupons' success path, so both must be changed
                // together to keep the screen consistent.
                sendScriptId=recommendedCoupon.getSendScriptId();
                // An end date whose year part is 9999 is shown as long-lived. Otherwise the
                // hyphens of both dates become dots; if either date is null, the previous
                // description text stays.
                if (null!=recommendedCoupon.getUseEndTime()&&"9999".equals(recommendedCoupon.getUseEndTime().split("-")[0])) {
                    describeText.setText("长期有效");
                }else {
                    if (null!=recommendedCoupon.getUseStartTime()&&null!=recommendedCoupon.getUseEndTime()){
                        String stime = recommendedCoupon.getUseStartTime().replace("-", ".");
                        String endtime = recommendedCoupon.getUseEndTime().replace("-", ".");
                        describeText.setText(stime+" - "+endtime);
                    }

                }

                // Type 1 shows the amount in yuan and type 2 shows threshold and reduction; any
                // other type leaves ruleText as it was.
                if (recommendedCoupon.getCouponTypeId()==1){  //1:代金券 2满减券
                    ruleText.setText(recommendedCoupon.getCouponName()+"【"+recommendedCoupon.getAmount().toString()+"元】");
                }else  if (recommendedCoupon.getCouponTypeId()==2){  //1:代金券 2满减券
                    ruleText.setText(recommendedCoupon.getCouponName()+"【满"+recommendedCoupon.getXamount()+"减"+recommendedCoupon.getAmount().toString()+"】");
                }



                BigDecimal bigDecimal = new BigDecimal(totalMoney);

                // compareTo returns -1, 0 or 1, so < 1 means total ≤ coupon. Example: total 20 and
                // coupon 30 give -1 and take this branch; 30 and 30 give 0 and take it too.
                if (bigDecimal.compareTo(recommendedCoupon.getAmount())< 1){//需要支付的钱小于等于优惠券
                    // The shown discount is capped at the total, e.g. -20.00 rather than -30.00 in
                    // the example above.
                    noUseText.setText("-"+moneyFormat.format(bigDecimal));//折扣


                    // With nothing left to pay, both channels are disabled and payType is empty.
                    // After request(), only the branch for missing channel data goes on to a
                    // status check.
                    payMoney="0";
                    alipayLayout.setEnabled(false);
                    wxpayLayout.setEnabled(false);
                    alipaySelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
                    wxpaySelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
                    payType="";
                }else {
                    noUseText.setText("-"+moneyFormat.format(recommendedCoupon.getAmount()));//折扣

                    // Example: total 100 and coupon 30 make compareTo return 1, so this branch
                    // runs; the label reads -30.00, payMoney holds 70 and the button shows ¥70.00.
                    BigDecimal value = bigDecimal.subtract(recommendedCoupon.getAmount());

                    payMoney=value.toString();
                    alipayLayout.setEnabled(true);
                    wxpayLayout.setEnabled(true);
                    alipaySelectImage.setImageResource(R.mipmap.btn_checkbox_checked);
                    wxpaySelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
                    payType="1";
                }
                // Red, larger text marks a coupon as applied; the null-coupon branch restores gray
                // at size 15.
                noUseText.setTextColor(getResources().getColor(R.color.red));
                noUseText.setTextSize(20);
                // Shows payMoney rather than totalMoney; in the full-cover branch this is ¥0.00.
                btnPriceText.setText(" "+"\u00A5"+moneyFormat.format(new BigDecimal(payMoney)));//按钮后面的价格

            }
        }
    }



    /**
     * 刚进入加载优惠券
     */
    private void loadCoupons() {
        // Asks the server for a coupon recommended for this bill, service type and amount; typeId
        // 5 and mid are sent with every request in this class.
        RallefenParams params = new RallefenParams(ApiConfig.queryPayCouponUrl,
                new RallefenParamsBuilder(this));
        params.addStr("typeId", "5");
        params.addStr("mid", HmApplication.getInstance().getMid());
        params.addStr("billId", billId);
        params.addStr("serviceTypeId", serviceTypeId);
        params.addStr("amount", totalMoney);


        RequestUtils.sendPost(this, params, new MRequestListener<CoupListBean>(this) {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(CoupListBean data) {
                // The loading view is dismissed both here and in finished, so it closes whichever
                // callback arrives.
                dismissLoadingDialog();
                if (data.isStatus()) {

                    // With no coupon returned, the onCreate state stays untouched: full total,
                    // Alipay selected and empty labels.
                    if (null!=data.getCoupon()){   //获取到优惠券

                        sendScriptId=data.getCoupon().getSendScriptId();
                        if (null!=data.getCoupon().getUseEndTime()&&"9999".equals(data.getCoupon().getUseEndTime().split("-")[0])) {
                            describeText.setText("长期有效");
                        }else {
                            if (null!=data.getCoupon().getUseStartTime()&&null!=data.getCoupon().getUseEndTime()){
                                String stime = data.getCoupon().getUseStartTime().replace("-", ".");
                                String endtime = data.getCoupon().getUseEndTime().replace("-", ".");
                                describeText.setText(stime+" - "+endtime);
                            }

                        }

                        if (data.getCoupon().getCouponTypeId()==1){  //1:代金券 2满减券
                            ruleText.setText(data.getCoupon().getCouponName()+"【"+data.getCoupon().getAmount().toString()+"元】");
                        }else  if (data.getCoupon().getCouponTypeId()==2){  //1:代金券 2满减券
                            ruleText.setText(data.getCoupon().getCouponName()+"【满"+data.getCoupon().getXamount()+"减"+data.getCoupon().getAmount().toString()+"】");
                        }


                        // BigDecimal.compareTo ignores scale, so a coupon of 30 and a total of
                        // "30.00" compare equal and take the full-cover branch.
                        BigDecimal bigDecimal = new BigDecimal(totalMoney);


                        if (bigDecimal.compareTo(data.getCoupon().getAmount())< 1){//需要支付的钱小于等于优惠券
                            noUseText.setText("-"+moneyFormat.format(bigDecimal));//折扣


                            payMoney="0";
                            alipayLayout.setEnabled(false);
                            wxpayLayout.setEnabled(false);
                            alipaySelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
                            wxpaySelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
                            payType="";
                        }else {
                            noUseText.setText("-"+moneyFormat.format(data.getCoupon().getAmount()));//折扣

                            BigDecimal value = bigDecimal.subtract(data.getCoupon().getAmount());

                            payMoney=value.toString();
                            alipayLayout.setEnabled(true);
                            wxpayLayout.setEnabled(true);
                            alipaySelectImage.setImageResource(R.mipmap.btn_checkbox_checked);
                            wxpaySelectImage.setImageResource(R.mipmap.btn_checkbox_normal);
                            payType="1";
                        }
                        noUseText.setTextColor(getResources().getColor(R.color.red));
                        noUseText.setTextSize(20);
                        btnPriceText.setText(" "+"\u00A5"+moneyFormat.format(new BigDecimal(payMoney)));//按钮后面的价格
                    }

                } else {

                    // A false status only shows the server message; the screen keeps the full
                    // total.
                    ToastUtils.toast(OrderPayActivity.this, data.getErrMsg());
                }
            }

            @Override
            public void finished() {
               dismissLoadingDialog();
            }
        });
    }



    @Event(R.id.btn_gotopay_orderpay)
    private void payClick(View v){//去支付
        request();
    }


    /**
     * 提交支付请求
     */
    private void request() {
        // Builds the pay confirmation from the current shared state, i.e. whatever loadCoupons,
        // the picker or the channel taps last wrote.
        RallefenParams params = new RallefenParams(ApiConfig.ensurePayUrl, new RallefenParamsBuilder(OrderPayActivity.this));
        params.addStr("typeId", "5");
        params.addStr("mid", HmApplication.getInstance().getMid());
        params.addStr("orderId", orderId);
        params.addStr("money", payMoney);
        params.addStr("serviceTypeId", serviceTypeId);
        params.addStr("payType", payType);
        params.addStr("billType", billType);
        params.addStr("sendScriptId", sendScriptId); //优惠券id 如果没有优惠券就传空
        // isEmpty covers both null (never set) and "" (cleared by the picker).
        if (TextUtils.isEmpty(sendScriptId)){
            params.addStr("couponAmount", ""); //优惠券为空时，优惠金额为空
        }else {
            LogUtil.i("============="+noUseText.getText().toString().replace("-",""));
            // The coupon amount is read back from the label text with the minus and grouping
            // commas removed, so it carries moneyFormat's two decimals. Changing that label's text
            // or format changes what is sent.
            params.addStr("couponAmount", noUseText.getText().toString().replace("-","").replace(",","")); //优惠金额
        }




        params.addStr("imAccount", imAccount);

        // Each line item becomes five indexed fields (recs[0].quantity, recs[0].feeId and so on),
        // in list order; an empty list adds none.
        if (comUi != null && dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                ChooseServiceBean.RecsBean listDataBean = dataList.get(i);
                params.addStr("recs[" + i + "].quantity", String.valueOf(listDataBean.getQuantity()));//服务数量
                params.addStr("recs[" + i + "].feeId", "" + listDataBean.getFeeId());//服务费用项目id
                params.addStr("recs[" + i + "].inhosServicetypeId", "" + listDataBean.getInhosServicetypeId());
                params.addStr("recs[" + i + "].price", "" + listDataBean.getPrice());//服务费用项目单价
                params.addStr("recs[" + i + "].feeName", "" + listDataBean.getFeeName());//服务费用项目名称
            }
        }

        LogUtil.i("==orderId:" + orderId + "==money:" + totalMoney + "==serviceTypeId"
                + serviceTypeId + "==payType:" + payType + "==billType：" + billType);

        RequestUtils.sendPost(OrderPayActivity.this, params, new MRequestListener<OrderPayEnsureBeans>
                (this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(OrderPayEnsureBeans orderPayEnsureBeans) {
                dismissLoadingDialog();
                // Only a true status continues; false shows the server message in a dialog and
                // leaves the coupon row usable.
                if (orderPayEnsureBeans.isStatus()) {
                    // A returned orderId replaces the local one because queryPayStatus sends it as
                    // saleOrderId; null or empty keeps the caller's id.
                    if (orderPayEnsureBeans.getOrderId() != null && !orderPayEnsureBeans.getOrderId().isEmpty()) {
                        orderId = orderPayEnsureBeans.getOrderId();
                    }

                    couponLayout.setEnabled(false);//确定支付后--不能选择优惠劵了

                    //没有支付信息时直接查询支付结果
                    if (orderPayEnsureBeans.getAliOrderInfo() == null && orderPayEnsureBeans.getWxOrderInfo() == null) {
                        showWaitDialog();
                    } else if ("2".equals(payType)) {//微信
                        LogUtil.i("开始微信支付");
                        WechatPayHelper wxPayHelper = new WechatPayHelper(OrderPayActivity.this);
                        // When WeChat cannot pay, only a toast appears; the coupon row stays
                        // disabled and the pay button can be tapped again.
                        if (wxPayHelper.isPaySupported()) {
                            wxPayHelper.pay(orderPayEnsureBeans.getWxOrderInfo());
                        } else {
                            ToastUtils.toast(OrderPayActivity.this, "请下载安装最新版本的微信客户端");
                        }
                    } else {//支付宝
                        // Checked explicitly, so an empty payType with channel data present starts
                        // nothing.
                        if ("1".equals(payType)) {
                            LogUtil.i("开始阿里支付");
                            // mHandler is passed in; its SDK_PAY_FLAG case is the code here that
                            // parses an Alipay result string.
                            AlipayHelper aliPayHelper = new AlipayHelper(mHandler, OrderPayActivity.this);
                            aliPayHelper.pay2(orderPayEnsureBeans.getAliOrderInfo());
                        }

                    }
                } else {
                    // Anonymous dialog whose OK button only closes it.
                    MessageDialog messageDialog = new MessageDialog(OrderPayActivity.this) {
                        @Override
                        public void btnOkClick() {
                            dismiss();
                        }

                    };
                    messageDialog.setMessage(orderPayEnsureBeans.getErrMsg());
                    messageDialog.show();
                }
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }
        });


    }


    /**
     * Shows a non-cancelable dialog and schedules one status query 3000 ms later through mHandler.
     * Each call builds a new dialog and overwrites loadingDialog, so queryPayStatus dismisses only
     * the latest.
     */
    private void showWaitDialog() {
        loadingDialog = new LoadingDialog(this) {
        };
        loadingDialog.setMessage("处理中");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        HandlerUtils.sendMsgDelay(mHandler, SEND_MSG_QUERY_PAY_STATUS, 3000L);
    }

    /**
     * A single status check with no retry, so an answer that is not yet paid ends in a failure
     * toast.
     */
    private void queryPayStatus() {
        RallefenParams params = new RallefenParams(ApiConfig.queryPayStatusUrl, new RallefenParamsBuilder(OrderPayActivity.this));
        params.addStr("typeId", "5");
        params.addStr("mid", HmApplication.getInstance().getMid());
        params.addStr("saleOrderId", orderId);
        params.addStr("billType", billType);
        params.addStr("sendScriptId", sendScriptId); //优惠券id 如果没有优惠券就传空

        RequestUtils.sendPost(OrderPayActivity.this, params, new MRequestListener<OrderStatus>(OrderPayActivity.this) {

            // Left empty; the wait dialog from showWaitDialog is already showing.
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccessed(OrderStatus orderStatus) {
                // Dismissed both here and in finished; the null check guards the field's initial
                // null.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (orderStatus.isStatus()) {
                    if (orderStatus.isPayStatus()) {
                        ToastUtils.toast(OrderPayActivity.this, "支付成功");
                        // No finish call follows, so this activity stays on the back stack; the
                        // OrderStatus object travels as couponData to the next screen.
                        Intent intent = new Intent(OrderPayActivity.this, PaySuccessActivity.class);
                        intent.putExtra("billId", orderStatus.getBillId());
                        intent.putExtra("comUI", comUi);
                        intent.putExtra("couponData", orderStatus); //此处传送优惠券的数据
                        intent.putExtra("serviceTypeId", serviceTypeId);
                        intent.putExtra("recId", recId);
                        CommonUtils.startActivity(OrderPayActivity.this, intent);
                        ActivityUtils.enterTransition(OrderPayActivity.this);
                    } else {
                        ToastUtils.toast(OrderPayActivity.this, "支付失败");
                    }
                } else {
                    ToastUtils.toast(OrderPayActivity.this, orderStatus.getErrMsg());
                }
            }

            @Override
            public void finished() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private class WxPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -3, which, like any non-zero code, counts as failure; only 0
            // leads to the status check.
            int resultCode = intent.getIntExtra("WxErrCode", -3);
            LogUtil.i("WXPayBroadcast:" + resultCode);
            if (resultCode == 0) {//支付成功
                showWaitDialog();
            } else {
                ToastUtils.toast(OrderPayActivity.this, "支付失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(payReceiver);
    }

    /**
     * Both what codes share mHandler and must stay distinct.
     */
    private static final int SEND_MSG_QUERY_PAY_STATUS = 1001;
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Bound to the looper of the thread that builds the activity, so the Alipay result handling
     * and queryPayStatus run on that thread and can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj must be the raw result String; the cast fails on anything else.
                    AlipayResult payResult = new AlipayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    LogUtil.i("OrderPay alipay:" + resultStatus);
                    // 9000 表示支付成功，8000 表示支付结果确认中
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showWaitDialog();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // The 8000 status only shows a toast and never starts a status query.
                        Toast.makeText(OrderPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(OrderPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SEND_MSG_QUERY_PAY_STATUS:
                    queryPayStatus();
                    break;
            }
        }
    };


    /**
     * The title-bar close and the back key behave the same: finish with the exit animation.
     */
    @Event(R.id.barrleft)
    private void onClickClose(View view) {
        this.finish();
        ActivityUtils.exitTransition(this);
    }

    /**
     * Always prints two decimals and at least one integer digit, using the default locale's
     * symbols: 0 becomes 0.00 and 1234.5 becomes 1,234.50.
     */
    private DecimalFormat moneyFormat = new DecimalFormat("###,##0.00");

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.exitTransition(this);
    }

}
