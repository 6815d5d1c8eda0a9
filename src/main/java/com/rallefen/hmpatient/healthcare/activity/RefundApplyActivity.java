/*
 * Collects a refund reason for one appointment and submits it. onCreate reads the appointment id,
 * sale order id and the two deduction rates from the Intent, writes the three refund rule lines
 * and attaches a live character counter. The OK button rejects a blank reason and otherwise posts
 * the request. On success it returns to ReserveDetailActivity for the same appointment.
 */
package com.rallefen.hmpatient.healthcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.activity.PermissionActivity;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:退款申请<br>
 */
@ContentView(R.layout.activity_refundapply)
public class RefundApplyActivity extends PermissionActivity {

  @ViewInject(R.id.tv_title)
  private TextView tvTitle;

  @ViewInject(R.id.et_refund)
  private EditText etRefund;

  @ViewInject(R.id.tv_num_refund)
  private TextView tvNumRefund;

  @ViewInject(R.id.tv_wswfrate_ra)
  private TextView tvWSWFRate;
  /**
   * Rate strings from Intent extras, shown as given before a percent sign; they are not sent with
   * the request.
   */
  private String wswfrate;

  @ViewInject(R.id.tv_yswfrate_ra)
  private TextView tvYSWFRate;
  private String yswfrate;

  @ViewInject(R.id.tv_yswfrate_ra3)
  private TextView tv_yswfrate_ra3;

  /**
   * Both come from Intent extras and go unchanged into the refund request; appointRecId is also
   * passed back to the detail page.
   */
  private String appointRecId, saleOrderId;

  private void submitRefund() {
    RallefenParams params = new RallefenParams(ApiConfig.saveMemTdTkUrl,
        new RallefenParamsBuilder(this));
    params.addStr("mid", HmApplication.getUserInfo().getMid());
    params.addStr("appointRecId", appointRecId);
    // The reason is sent trimmed, matching the blank check in okClick.
    params.addStr("refuReason", etRefund.getText().toString().trim());
    LogUtil.i("================" + etRefund.getText().toString().trim());
    params.addStr("saleOrderId", saleOrderId);
    RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {
      @Override
      public void onSuccessed(ReturnBase bean) {
        dismissLoadingDialog();
        if (bean.isStatus()) {
          // FLAG_ACTIVITY_CLEAR_TOP brings an existing ReserveDetailActivity to the front and
          // clears the screens above it, this one included.
          Intent intent = new Intent(RefundApplyActivity.this, ReserveDetailActivity.class);
          intent.putExtra("appointRecId", appointRecId);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          CommonUtils.startActivity(RefundApplyActivity.this, intent);
          ActivityUtils.closeAnim(RefundApplyActivity.this);
        } else {
          ToastUtils.toast(RefundApplyActivity.this, bean.getErrMsg());
        }
      }

      @Override
      public void onStart() {
        showLoading();
      }

      @Override
      public void finished() {
        dismissLoadingDialog();
      }
    });
  }

  @Event(R.id.img_back)
  private void back(View view) {
    finish();
    ActivityUtils.closeAnim(this);
  }

  @Event(R.id.btn_ok)
  private void okClick(View view) {
    // A reason made only of spaces trims to empty and is rejected without sending any request.
    if ("".equals(etRefund.getText().toString().trim())) {
      ToastUtils.toast(this, "请输入退款原因");
    } else {
      submitRefund();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
    ActivityUtils.closeAnim(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tvTitle.setText("退款申请");
    appointRecId = getIntent().getStringExtra("appointRecId");
    saleOrderId = getIntent().getStringExtra("saleOrderId");
    wswfrate = getIntent().getStringExtra("wswfrate");
    yswfrate = getIntent().getStringExtra("yswfrate");
    tvWSWFRate.setText(Html.fromHtml("<font>1-医护人员未接单时，我们将全额退款；</font><br>"));
    // For example, a wswfrate extra of 30 shows the deduction as a red 30%.
    tvYSWFRate.setText(Html.fromHtml("<font>2-医护人员已接单未出发，将扣除支付金额的</font><font color=\"#ff0000\">" + wswfrate +
        "%</font><font>；</font><br>"));
    tv_yswfrate_ra3.setText(Html.fromHtml("<font>3-医护人员已出发，将扣除支付金额的</font><font color=\"#ff0000\">" + yswfrate +
        "%</font><font>；</font><br>"));

    etRefund.addTextChangedListener(new WordCountWatcher());
  }

  /**
   * Keeps the counter below the input box in step with the text length, out of 240.
   */
  class WordCountWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      // Shows the current length, e.g. 12 characters read 12/240; empty text reads 0/240.
      if (s.length() > 0) {
        tvNumRefund.setText(s.length() + "/240");
      } else {
        tvNumRefund.setText("0/240");
      }
      // The notice fires only when the length lands exactly on 240, not when it is above 240.
      if (s.length() == 240) {
        ToastUtils.toast(RefundApplyActivity.this, "已达到最大字数");
      }
    }
  }
}
