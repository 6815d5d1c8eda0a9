/*
 * Lets the user cancel one appointment record. onCreate reads guidRecId from the intent, and
 * loadDetail fetches that record to fill the read-only summary. chooseReason opens a reason
 * dialog, and its confirmation stores the chosen index, dictionary id and typed text. clickOk
 * refuses to submit until a reason id is set, then submitCancel posts the record id together with
 * the chosen reason. On success the activity sets RESULT_OK before finishing, so a caller waiting
 * for a result can refresh.
 */
package com.rallefen.hmpatient.recover.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;
import app.recover.RecoverCancelDialog;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.beans.BasicDataItem;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.recover.bean.RecoCancelBean;
import com.rallefen.hmpatient.recover.bean.RecoGuidDetailBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 康复取消预约
 */
@ContentView(R.layout.activity_recovercancel)
public class RecoverCancelActivity extends PermissionActivity {
	@ViewInject(R.id.btn_tl)
	private Button confirmButton;
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.tv_applytime)
	private TextView applyTimeView;
	@ViewInject(R.id.tv_patname)
	private TextView patientNameView;
	@ViewInject(R.id.tv_diag)
	private TextView diagView;
	@ViewInject(R.id.tv_reason)
	private TextView reasonView;
	@ViewInject(R.id.tv_money)
	private TextView moneyView;
	@ViewInject(R.id.tv_doc)
	private TextView doctorView;
	@ViewInject(R.id.tv_depart)
	private TextView departView;
	@ViewInject(R.id.tv_job)
	private TextView jobView;
	@ViewInject(R.id.tv_state)
	private TextView stateView;
	@ViewInject(R.id.tv_service)
	private TextView serviceView;
	@ViewInject(R.id.layout_service)
	private LinearLayout serviceLayout;

	// 记录id
	private String guidRecId;
	// 取消原因id
	private String reasonId;
	// 取消原因内容
	private String cancelReason;
	// 选中原因index
	private int reasonIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("取消预约");
		ViewUtils.setButtonText(this, confirmButton, "确定");
		guidRecId = getIntent().getStringExtra("guidRecId");
		loadDetail();
	}

	// 加载详情
	private void loadDetail() {
		RallefenParams params = new RallefenParams(ApiConfig.queryRecoGuidRecUrl, new RallefenParamsBuilder(this));
		params.addStr("id", HmApplication.getUserInfo().getMid());
		params.addStr("guidRecId", guidRecId);
		// selectRegist is sent empty here, while the detail screen sends "1" for the same query.
		params.addStr("selectRegist", "");
		RequestUtils.sendPost(this, params, new MRequestListener<RecoGuidDetailBean>(this) {

			@Override
			public void onSuccessed(RecoGuidDetailBean t) {
				if (t.isStatus()) {
					applyTimeView.setText("申请时间：" + ActivityUtils.formatDate(t.getRecoGuid().getApplyTime()));
					patientNameView.setText(t.getRecoGuid().getMemberName());
					doctorView.setText(t.getRecoGuid().getDoctorName());
					jobView.setText(t.getRecoGuid().getTitleName());
					departView.setText(t.getRecoGuid().getDeptName());
					stateView.setText(t.getRecoGuid().getGuidStatusName());
					serviceView.setText(t.getRecoGuid().getInhosServicetypeName());
					// A service type id of 0 hides the whole service row, even though its text was
					// already set above.
					if (t.getRecoGuid().getInhosServicetypeId() == 0) {
						serviceLayout.setVisibility(View.GONE);
					}
					diagView.setText(t.getRecoGuid().getCurDiag());
					// A missing amount shows as ¥0.00. Otherwise setScale(2) pads the amount to
					// two decimals, so 12.5 is shown as ¥12.50.
					if (t.getRecoGuid().getRealAmount() != null) {
						moneyView.setText("¥" + t.getRecoGuid().getRealAmount().setScale(2));
					} else {
						moneyView.setText("¥0.00");
					}
				} else {
					ToastUtils.toast(RecoverCancelActivity.this, t.getErrMsg());
				}
			}

			@Override
			public void finished() {
				dismissLoadingDialog();
			}

			@Override
			public void onStart() {
				showLoading();
			}
		});
	}

	/**
	 * 选择原因
	 */
	@Event(R.id.layout_reason)
	private void chooseReason(View v) {
		// The dialog receives reasonIndex, which stays at -1 until a reason has been confirmed at
		// least once.
		new RecoverCancelDialog(this, reasonIndex) {

			@Override
			public void onConfirm(List<BasicDataItem> result, String reason, int index) {
				// The option whose dic_id is "99" requires typed text. Confirming it with empty
				// text shows a toast and returns before dismiss, so the dialog stays open and
				// nothing is stored. For any other option the typed reason is stored as given,
				// even when empty.
				if ("99".equals(result.get(index).dic_id) && MyTextUtils.isEmpty(reason)) {
					ToastUtils.toast(RecoverCancelActivity.this, "请输入取消原因");
					return;
				}
				// The index, the id, the displayed name and the text are all updated in one place,
				// so they always describe the same confirmed option.
				reasonIndex = index;
				reasonId = result.get(index).dic_id;
				reasonView.setText(result.get(index).dic_name);
				cancelReason = reason;
				dismiss();
			}

		}.show();
	}

	/**
	 * 提交
	 */
	@Event(R.id.btn_tl)
	private void clickOk(View v) {
		// reasonId stays null until the dialog is confirmed once, so this check blocks submitting
		// without a reason.
		if (reasonId == null) {
			ToastUtils.toast(this, "请选择取消原因");
			return;
		}
		submitCancel();
	}

	/**
	 * 提交
	 */
	private void submitCancel() {
		RallefenParams params = new RallefenParams(ApiConfig.cancelRecoGuidRecUrl, new RallefenParamsBuilder(this));
		params.addStr("mid", HmApplication.getUserInfo().getMid());
		params.addStr("recoGuid.cancelreasonId", reasonId);
		params.addStr("recoGuid.cancleReason", cancelReason);
		params.addStr("recoGuid.guidRecId", guidRecId);
		RequestUtils.sendPost(this, params, new MRequestListener<RecoCancelBean>(this) {

			@Override
			public void onSuccessed(RecoCancelBean t) {
				if (t.isStatus()) {
					// An applyStatus of 2 is reported as cancelled at once. Any other value is
					// reported as submitted and waiting for the doctor's review.
					if (t.getApplyStatus() == 2) {
						ToastUtils.toast(RecoverCancelActivity.this, "取消成功");
					} else {
						ToastUtils.toast(RecoverCancelActivity.this, "提交成功，请等待医生审核");
					}
					// Both toast branches reach this point, so the caller gets RESULT_OK whether
					// the cancel took effect immediately or is pending.
					setResult(RESULT_OK);
					finish();
					ActivityUtils.finishAnim(RecoverCancelActivity.this);
				} else {
					ToastUtils.toast(RecoverCancelActivity.this, t.getErrMsg());
				}
			}

			@Override
			public void finished() {
				dismissLoadingDialog();
			}

			@Override
			public void onStart() {
				showLoading();
			}
		});
	}

	@Event(R.id.img_back)
	private void imgBackClick(View v) {
		close();
	}

	/**
	 * 关闭页面
	 */
	public void close() {
		finish();
		ActivityUtils.finishAnim(this);
	}

	@Override
	public void onBackPressed() {
		close();
	}
}
