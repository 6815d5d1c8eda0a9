/*
 * Confirms a completed payment, then sends the user on to a detail screen for what was paid.
 * onCreate reads the routing extras and an OrderStatus, then either shows a coupon dialog or
 * starts a three-second timer. Closing the dialog starts the same timer, and both the timer's
 * finish and the confirm button call jumpToDetail. jumpToDetail picks its target from the
 * bill-detail marker or the service type id. startTargetActivity cancels the timer before
 * launching, so a confirm press stops the pending timed jump.
 */
package com.rallefen.hmpatient.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.bean.OrderStatus;
import com.rallefen.hmpatient.common.dialog.CouponDialog;
import com.rallefen.hmpatient.consultation.activity.ConsultationDetailActivity;
import com.rallefen.hmpatient.coupon.activity.CouponListActivity;
import com.rallefen.hmpatient.healthcare.activity.ReserveDetailActivity;
import com.rallefen.hmpatient.main.activity.MainActivity;
import com.rallefen.hmpatient.recover.activity.RecoverDetailActivity;
import com.rallefen.hmpatient.btype.activity.BTypeDetailActivity;
import com.rallefen.hmpatient.remoteroom.activity.RoomDetailActivity;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.JsonUtil;
import app.api.ViewUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_success)
public class PaySuccessActivity extends PermissionActivity
{
	@ViewInject(R.id.tv_title)
	private TextView titleText;
	@ViewInject(R.id.btn_tl)
	private Button btnPrimary;
	@ViewInject(R.id.tv_recover_tip)
	private TextView recoverTipText;

	/**
	 * String code compared by equals and switch, such as "2", "8", "14", "15" and "20".
	 */
	private String serviceTypeId;
	/**
	 * Non-null only when the launching intent carried the BillDetailActivity marker; the exit then
	 * leads back to the bill detail with the relation id.
	 */
	private String billDetailFlag;
	// 服务关系 ID
	private String recId;
	private String billId;
	/**
	 * Defaults to 0 when the extra is absent.
	 */
	private int serviceType;
	private OrderStatus orderStatus;

	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		titleText.setText("付款成功");
		ViewUtils.setConfirmButton(this, btnPrimary, "确定");

		serviceTypeId = getIntent().getStringExtra("serviceTypeId");
		billDetailFlag = getIntent().getStringExtra("BillDetailActivity");
		recId = getIntent().getStringExtra("recId");
        billId = getIntent().getStringExtra("billId");
        serviceType = getIntent().getIntExtra("serviceType", 0);
        orderStatus = (OrderStatus) getIntent().getSerializableExtra("couponData");

		// The tip is shown only for service type id 20 together with serviceType 2.
		if ("20".equals(serviceTypeId) && serviceType == 2){
			recoverTipText.setVisibility(View.VISIBLE);
		}

		// onFinish fires once after 3000 ms; the 1000 ms ticks do nothing.
		countDownTimer = new CountDownTimer(3000, 1000){
			@Override
			public void onTick(long millisUntilFinished){
			}

			@Override
			public void onFinish(){
				jumpToDetail();
			}
		};

		// A non-empty image URL means there is a coupon to show, and the timer then waits until
		// the dialog is closed.
		if (orderStatus.getImgUrl() != null && !"".equals(orderStatus.getImgUrl())){
			showCouponDialog();
		} else{
			countDownTimer.start();
		}
	}

	private void showCouponDialog(){
		final CouponDialog.CouponData data = new CouponDialog.CouponData();
		// The coupon list is serialized to JSON and carried in the id field.
		data.setId(JsonUtil.toJson2(orderStatus.getCouponList()));
		data.setType(4);
		data.setTitle(orderStatus.getTitle());
		data.setContent(orderStatus.getShareDesc());
		data.setUrl(orderStatus.getImgUrl());
		data.setImageUrl(orderStatus.getShareUrl());
		new CouponDialog(this, data){
			@Override
			public void onNotUsed(){
			}

			@Override
			public void onClosed(){
				countDownTimer.start();
			}

			@Override
			public void onUse(String s, String s1, String s2, String s3){
			}

			@Override
			public void onView(){
				// Viewing coupons opens the list without starting the timer.
				Intent intent = new Intent(PaySuccessActivity.this, CouponListActivity.class);
				CommonUtils.startActivity(PaySuccessActivity.this, intent);
				ActivityUtils.enterAnimation(PaySuccessActivity.this);
			}
		}.show();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Cancelling prevents a pending onFinish from launching a detail screen after this
		// activity is destroyed.
		if (countDownTimer != null){
			countDownTimer.cancel();
		}
	}

	@Event(R.id.tv_left)
	private void onClickClose(View v)
	{
		// Opens MainActivity without finishing this activity.
		Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
		CommonUtils.startActivity(PaySuccessActivity.this, intent);
		ActivityUtils.exitAnimation(this);
	}

	@Event(R.id.btn_tl)
	private void toDetail(View v) { 
		jumpToDetail();
	}
	
	private void startTargetActivity(Class target, String extraid, String extravalue) {
		if (countDownTimer != null){
			countDownTimer.cancel();
		}
		Intent intent = new Intent(PaySuccessActivity.this, target);
		// With CLEAR_TOP, if the target activity is already in the task, the activities above it
		// are removed instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (billDetailFlag != null) {
			intent.putExtra("extra.relationId", recId);
		}
        // Service type 8 adds extra.flag "0" whatever the target activity is.
        if ("8".equals(serviceTypeId)){
            intent.putExtra("extra.flag", "0");
        }
		intent.putExtra(extraid, extravalue);
		// Marks the target as opened from the payment success screen.
		intent.putExtra("PaySuccessActivity", true);
        CommonUtils.startActivity(PaySuccessActivity.this, intent);
        ActivityUtils.enterAnimation(PaySuccessActivity.this);
	}

	private void jumpToDetail(){
        if (billDetailFlag != null){
            // BillDetailActivity reads extra.billId, so it reloads the same bill.
            startTargetActivity(BillDetailActivity.class, "extra.billId",billId);
        } else
        {
            // An id other than 2, 8, 14, 15 or 20 starts nothing, and this screen stays until the
            // user closes it.
            switch (serviceTypeId)
            {
                case "2":// 会诊
                    startTargetActivity(ConsultationDetailActivity.class, "extra.conrecid",	recId);
                    break;
                case "14":// 远程B超详情
                    startTargetActivity(BTypeDetailActivity.class, "extra.bultRecId",recId);
                    break;
                case "15":// 远程病房
                    startTargetActivity(RoomDetailActivity.class,"extra.wrRecId", recId);
                    break;
                case "8":// 预约
                    startTargetActivity(ReserveDetailActivity.class, "appointRecId", recId);
                    break;
                case "20":
                    startTargetActivity(RecoverDetailActivity.class, "guidRecId", recId);
                    break;
                default:
                    break;
            }
        }
    }
	
	@Override
    public void onBackPressed()
    {
		// Same as onClickClose; super is not called, so back does not finish this activity.
		Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
		CommonUtils.startActivity(PaySuccessActivity.this, intent);
        ActivityUtils.exitAnimation(this);
    }
}
