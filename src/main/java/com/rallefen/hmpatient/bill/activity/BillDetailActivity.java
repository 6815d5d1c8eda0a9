/*
 * Shows one bill fetched from the server and lets the user continue to payment. onCreate reads the
 * bill id, relation id and an optional comUI flag from the launching intent. onStart then posts a
 * detail query each time the screen becomes visible. The success callback fills the text views,
 * switches row visibility by pay status, rebuilds the fee item rows and stores the order fields
 * that onClickPay forwards to OrderPayActivity2. Close and back either finish or open
 * MainActivity, depending on whether the comUI flag was present.
 */
package com.rallefen.hmpatient.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.bean.BillRecord;
import com.rallefen.hmpatient.bill.bean.BillScript;
import com.rallefen.hmpatient.bill.bean.ConsultChargeItem;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.main.activity.MainActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;

import java.math.BigDecimal;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_billdetail)
public class BillDetailActivity extends PermissionActivity
{
	@ViewInject(R.id.tv_title)
	private TextView titleText;	
	@ViewInject(R.id.layout_content)
	private LinearLayout contentLayout;
	@ViewInject(R.id.btn_tl)
	private Button btnPrimary;
	
	@ViewInject(R.id.text_creattime)
	private TextView createTimeText;
	@ViewInject(R.id.text_billcode)
	private TextView billCodeText;
	@ViewInject(R.id.text_paytime)
	private TextView payTimeText;
	@ViewInject(R.id.text_paytype)
	private TextView payTypeText;
	@ViewInject(R.id.text_payperson)
	private TextView payPersonText;
	@ViewInject(R.id.text_getperson)
	private TextView receiptPersonText;
	@ViewInject(R.id.text_money_real)
	private TextView realMoneyText;
	@ViewInject(R.id.text_paystatus)
	private TextView payStatusText;
	@ViewInject(R.id.text_cost_type)
	private TextView costTypeText;
	@ViewInject(R.id.tv_drawback)
	private TextView drawbackText;
	
	@ViewInject(R.id.tv_actualprice)
	private TextView actualPriceText;
	@ViewInject(R.id.tv_counpprice)
	private TextView couponPriceText;
	@ViewInject(R.id.tv_paient)
	private TextView memberNameText;
	
	@ViewInject(R.id.btn_pay)
	private View btnPay;
	/**
	 * Due amount in the BigDecimal's string form, or null when the server sends none; forwarded to
	 * payment as totalMoney.
	 */
	private String totalMoney;
	// 业务ID
	private String saleOrderId;
	// 支付方式
	private int payWay;
	// 服务类型ID
	private String serviceTypeId;
	// 服务关系 ID
	private String relationId;
	/**
	 * Package price from the last successful load, passed as a serializable extra to the payment
	 * screen.
	 */
	private BigDecimal pkgRealPrice;
	// 商品名称
	private String billDesc;
	/**
	 * Taken from the extra.billId intent extra; sent in the detail query and forwarded again on
	 * payment.
	 */
	private String billId;
	/**
	 * Non-null when the launching intent carried comUI; leaving then opens MainActivity instead of
	 * finishing.
	 */
	private String comUiExtra;
	@ViewInject(R.id.text_canceltime)
	private TextView cancelTimeText;
	@ViewInject(R.id.layout_cancel_time)
	private LinearLayout cancelTimeLayout;
	@ViewInject(R.id.text_returntime)
	private TextView returnTimeText;
	@ViewInject(R.id.layout_return_time)
	private LinearLayout returnTimeLayout;
	@ViewInject(R.id.layout_coupon_price)
	private LinearLayout couponPriceLayout;
	@ViewInject(R.id.layout_pay_person)
	private LinearLayout payPersonLayout;
	@ViewInject(R.id.layout_payway)
	private LinearLayout payWayLayout;
	@ViewInject(R.id.layout_pay_time)
	private LinearLayout payTimeLayout;
	@ViewInject(R.id.layout_real_price)
	private LinearLayout realPriceLayout;
	@ViewInject(R.id.layout_return_price)
	private LinearLayout returnPriceLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		titleText.setText("账单详情");
		// The click handler for this button is onClickPay, bound to the same btn_tl id.
		ViewUtils.setPrimaryButton(this, btnPrimary, "立即付款");
		
		billId = getIntent().getStringExtra("extra.billId");
		relationId = getIntent().getStringExtra("extra.relationId");
		comUiExtra = getIntent().getStringExtra("comUI");
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Loading here rather than in onCreate refreshes the bill each time the activity comes
		// back to the foreground, for example after returning from the payment screen.
		loadBill();
	}	
	
	private void loadBill()
	{
		RallefenParams sp = new RallefenParams(ApiConfig.queryBillDetailUrl, new RallefenParamsBuilder(this));
		// Member id of the logged-in user, turned into a string by concatenation.
		sp.addStr("id", HmApplication.getUserInfo().getMid()+"");
		sp.addStr("billId", billId);
		LogUtil.i("--billId---"+billId);
		RequestUtils.sendPost(this, sp, new MRequestListener<BillRecord>(this)
		{
			@Override
			public void onSuccessed(BillRecord result)
			{
				// A false status only shows the server's error message and leaves every view as it
				// was.
				if (result.isStatus())
				{
					ConsultChargeItem data = result.getRecord();
					payWay = data.getPayWay();
					// Codes 1 to 4 map to Alipay, WeChat, bank card and coupon; any other code
					// leaves the pay type text unchanged.
					switch (payWay) {
					case 1:
						payTypeText.setText("支付宝");
						break;
					case 2:
						payTypeText.setText("微信");
						break;
					case 3:
						payTypeText.setText("银行卡");
						break;
					case 4:
						payTypeText.setText("优惠券");
						break;
					default:
						break;
					}
					pkgRealPrice = data.getPkgRealPrice();
					payStatusText.setText(data.getPayStatus());
					if (data.getDisAmount()!=null) {
						// setScale(2) is called with no rounding mode, so the discount is expected
						// to have at most two decimals. For example, 5 is shown as -¥5.00.
						couponPriceText.setText("-¥"+data.getDisAmount().setScale(2).toString());
					}
					memberNameText.setText(data.getMemberName());
					cancelTimeText.setText(data.getCancleTime());
					returnTimeText.setText(data.getRefuTime());
					// These five rows are reset to visible on every load, so a status-6 bill that
					// hid them does not keep them hidden after a reload with another status.
					couponPriceLayout.setVisibility(View.VISIBLE);
					payWayLayout.setVisibility(View.VISIBLE);
					payTimeLayout.setVisibility(View.VISIBLE);
					payPersonLayout.setVisibility(View.VISIBLE);
					realPriceLayout.setVisibility(View.VISIBLE);
					// Status 1 only recolours the text and leaves the cancel, return-time and
					// refund rows as they were. Statuses 2, 4, 5 and 7 hide those three rows, 3
					// shows the refund time and amount, and 6 keeps only the cancel time among the
					// optional rows. Unlisted codes change no visibility here.
					switch (data.getPayStatusId()) {
					case 1:// 待支付
						payStatusText.setTextColor(HmApplication.getAppContext().getResources().getColor(R.color.t30));
						break;
					case 2:
						payStatusText.setTextColor(HmApplication.getAppContext().getResources().getColor(R.color.t20));
						/**布局隐藏 */
						returnTimeLayout.setVisibility(View.GONE);
						cancelTimeLayout.setVisibility(View.GONE);
						returnPriceLayout.setVisibility(View.GONE);
						break;
					case 3:// 已退款
						payStatusText.setTextColor(HmApplication.getAppContext().getResources().getColor(R.color.t20));
						cancelTimeLayout.setVisibility(View.GONE);
						returnTimeLayout.setVisibility(View.VISIBLE);
						returnPriceLayout.setVisibility(View.VISIBLE);//退款价格
						
						/**设置退款价格 */
						if (data.getTkActAmount()==null) {
							drawbackText.setText("¥0.00");
						}else {
							drawbackText.setText("¥"+ActivityUtils.formatAmount(data.getTkActAmount().floatValue()));
						}
						
						break;
					case 4:
					case 7:
						payStatusText.setTextColor(HmApplication.getAppContext().getResources().getColor(R.color.t50));
						returnTimeLayout.setVisibility(View.GONE);
						cancelTimeLayout.setVisibility(View.GONE);
						returnPriceLayout.setVisibility(View.GONE);
						break;
					case 5:
						payStatusText.setTextColor(HmApplication.getAppContext().getResources().getColor(R.color.t20));
						returnTimeLayout.setVisibility(View.GONE);
						cancelTimeLayout.setVisibility(View.GONE);
						returnPriceLayout.setVisibility(View.GONE);
						break;
					case 6:
						payStatusText.setTextColor(HmApplication.getAppContext().getResources().getColor(R.color.t20));
						couponPriceLayout.setVisibility(View.GONE);
						cancelTimeLayout.setVisibility(View.VISIBLE);
						payPersonLayout.setVisibility(View.GONE);
						returnTimeLayout.setVisibility(View.GONE);
						returnPriceLayout.setVisibility(View.GONE);
						payWayLayout.setVisibility(View.GONE);
						payTimeLayout.setVisibility(View.GONE);
						realPriceLayout.setVisibility(View.GONE);
						break;
					}
					saleOrderId = data.getSaleOrderId();
					serviceTypeId = data.getServiceTypeId();
					totalMoney = data.getDueAmount() == null ? null : data.getDueAmount().toString();
					billDesc = data.getBillDesc();
					// The separate btn_pay view is shown only for status 1, awaiting payment.
					if (data.getPayStatusId()==1)//待支付
					{
						btnPay.setVisibility(View.VISIBLE);
					}
					else
					{
						btnPay.setVisibility(View.GONE);
					}
					//实际消費 
					if (data.getActAmount()!=null) {
						// Converted to double for the shared formatter; the raw BigDecimal is not
						// displayed.
						double actAmount = data.getActAmount().doubleValue();
						realMoneyText.setText("¥"+ActivityUtils.formatAmount(actAmount));
					}
					costTypeText.setText(data.getBillDesc());
					//应收金额
					if (data.getDueAmount()!=null) {
						double dueAmount = data.getDueAmount().doubleValue();
						actualPriceText.setText("¥"+ActivityUtils.formatAmount(dueAmount));
					
					}
					billCodeText.setText(data.getBillCode());
					createTimeText.setText(data.getCreateTime());
					payTimeText.setText(data.getPayTime());
					payPersonText.setText(data.getPayName());
					receiptPersonText.setText(data.getReceiptPeo());
					List<BillScript> list = data.getBillScripts();
					// Clearing first keeps a reload from onStart from appending the same fee items
					// a second time.
					contentLayout.removeAllViews();
					for (int i = 0; i < list.size(); i++)
					{
						BillScript item = list.get(i);
						// Inflated with a null parent, so each row has to be added to
						// contentLayout explicitly on the next line.
						View view = getLayoutInflater().inflate(R.layout.view_feeitem_item, null);
						contentLayout.addView(view);
						TextView tvName = (TextView) view.findViewById(R.id.tv_name_feeitem);
						TextView tvAmount = (TextView) view.findViewById(R.id.tv_amount_feeitem);
						TextView tvQuanlity = (TextView) view.findViewById(R.id.tv_quanlity_feeitem);
						tvName.setText(item.getGoodName());
						// Prices get two decimals: 12.5 is shown as ¥12.50.
						tvAmount.setText("¥"+item.getPrice().setScale(2).toString());
						tvQuanlity.setText("x"+item.getQuantity());
					}
                }
				else
				{
					ToastUtils.toast(BillDetailActivity.this, result.getErrMsg());
				}
			}
			
			@Override
			public void onStart()
			{
				// The loading indicator spans the request; finished dismisses it.
				showLoading();
			}
			
			@Override
			public void finished()
			{
				dismissLoadingDialog();
			}
		});
	}
	

	@Event(R.id.tv_left)
	private void onClickClose(View v)
	{
		// With comUI present, closing starts MainActivity and this activity is not finished in
		// that branch.
		if (comUiExtra == null)
		{
			finish();
		}
		else
		{
			Intent intent = new Intent(BillDetailActivity.this, MainActivity.class);
			CommonUtils.startActivity(BillDetailActivity.this, intent);
		}
		ActivityUtils.exitAnimation(this);
	}
	
	@Override
    public void onBackPressed()
    {
        // Same exit rule as onClickClose. super is not called, so the activity closes only through
        // the explicit finish.
        if (comUiExtra == null)
		{
			finish();
		}
		else
		{
			Intent intent = new Intent(BillDetailActivity.this, MainActivity.class);
			CommonUtils.startActivity(BillDetailActivity.this, intent);
		}
        ActivityUtils.exitAnimation(this);
    }
	
	@Event(R.id.btn_tl)
	private void onClickPay(View v)
	{
		// Forwards the fields saved by the last successful load. Before a load completes, these
		// fields are null or 0, except relationId and billId, which come from the intent.
		Intent intent = new Intent(BillDetailActivity.this, OrderPayActivity2.class);
		intent.putExtra("orderId", saleOrderId);
		intent.putExtra("serviceTypeId", serviceTypeId);
		intent.putExtra("recId", relationId);
		intent.putExtra("totalMoney", totalMoney);
		intent.putExtra("goodName", billDesc);
		intent.putExtra("billId", billId);
		intent.putExtra("pkgRealPrice", pkgRealPrice);
		intent.putExtra("payWay", payWay);
		// PaySuccessActivity checks an extra of this same name to route back to the bill detail
		// screen.
		intent.putExtra("BillDetailActivity", "BillDetailActivity");
		CommonUtils.startActivity(BillDetailActivity.this, intent);
		ActivityUtils.enterAnimation(this);
	}
}
