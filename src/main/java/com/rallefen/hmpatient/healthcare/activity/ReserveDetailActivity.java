/*
 * Loads one healthcare appointment for the signed-in member, shows it, and offers the actions its
 * status allows. onCreate builds a ListView from three parts: an inflated header with the
 * appointment fields and four document thumbnails, an adapter over the bill list zdList, and a
 * footer with the member's evaluation. It then calls loadDetail, which posts the appointRecId
 * taken from the intent and fills all three parts from the reply. The reply's appointStatus
 * decides which bottom buttons appear and what they say, and btnGray and btnRed switch on that
 * same status to choose an action, so the three switches must stay consistent. Cancelling the
 * appointment or one of its orders posts a request and, on success, calls loadDetail again so the
 * screen redraws for the new status.
 */
package com.rallefen.hmpatient.healthcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import healthcare.adapter.ReserveDetailAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;
import app.activity.PermissionActivity;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.chat.activity.ChatActivity;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.healthcare.bean.ReserveDetailBean;
import com.rallefen.hmpatient.healthcare.bean.ReserveDetailItem;
import com.rallefen.hmpatient.medicine.activity.ServiceListActivity;
import com.rallefen.hmpatient.medicine.bean.ServiceListBean;
import com.rallefen.hmpatient.medicine.bean.ServiceListItem;
import com.rallefen.hmpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoItemBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.DeviceUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * onCreate uses btnLeft, tvTitle and the other injected views right after super.onCreate, so the
 * layout named here and every ViewInject field must already be bound by the time that call
 * returns.
 */
@ContentView(R.layout.activity_reservedetail)
public class ReserveDetailActivity extends PermissionActivity implements View.OnClickListener {

    /**
     * Left bottom button, clicked through btnGray. loadDetail shows it only for statuses 1 and 6,
     * and those are the only statuses btnGray acts on.
     */
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    /**
     * Right bottom button, clicked through btnRed. loadDetail relabels it per status, and btnRed
     * maps the same status to cancel, pay, evaluate, edit or book again.
     */
    @ViewInject(R.id.btn_right)
    private Button btnRight;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    /**
     * onCreate makes this icon visible, and a tap on it runs toCustom.
     */
    @ViewInject(R.id.img_custom) //联系客服
    private ImageView imgCustom;

    @ViewInject(R.id.lv_healthcaredetail) //主容器
    private ListView healthcareDetailList;

    /**
     * At the start of every render in loadDetail this row is hidden, and it is shown again only
     * for statuses that offer a button.
     */
    @ViewInject(R.id.ll_bottombtn_reservedetail) //底部按钮
    private View bottomBtnLayout;

    /**
     * The appointment's bills, passed to the adapter in onCreate. loadDetail refreshes the rows by
     * clearing and refilling this same list object and then notifying the adapter, so the field
     * must never be reassigned.
     */
    private ArrayList<ReserveDetailItem.ZdListBean> zdList = new ArrayList<ReserveDetailItem.ZdListBean>();
    /**
     * Read once from the launching intent. loadDetail, cancelSaleOrder and every reload after a
     * cancel use this value.
     */
    private String appointRecId;
    /**
     * The last successful reply. It stays null until loadDetail succeeds, so the button handlers
     * and previewFiles check it before use.
     */
    private ReserveDetailItem appoint;
    private ReserveDetailAdapter adapter;
    /**
     * Chooses how goBack leaves the screen. Any non-empty value returns RESULT_OK to the caller,
     * while null or empty opens the order list instead.
     */
    private String extraFlag;
    /**
     * Loads the four document thumbnails by file id once loadDetail has the reply.
     */
    private ImageLodUtil imageLoader;

    /**
     * Holds the header's views, which x.view().inject(detailHolder, headerView) binds in onCreate;
     * every field is null before that call. There are four image and layout pairs, one for each
     * document type, matching rereqType values 1 to 4 in loadDetail.
     */
    public class DetailHolder {
        @ViewInject(R.id.tv_status_reservedetail)
        TextView statusText;//预约状态
        @ViewInject(R.id.ll_data_reservedetail)
        LinearLayout dataLayout;
        @ViewInject(R.id.tv_servicename_reservedetail)
        TextView serviceNameText;//服务项目

        @ViewInject(R.id.tv_name_reservedetail)
        TextView nameText;//享受服务人
        @ViewInject(R.id.tv_appointno_reservedetail)
        TextView appointNoText;//预约编号
        @ViewInject(R.id.tv_appointtime_reservedetail)
        TextView appointTimeText;//预约时间
        @ViewInject(R.id.tv_telno_reservedetail)
        TextView telNoText;//联系电话
        @ViewInject(R.id.tv_addrhb_reservedetail)
        TextView addrText;//护理地址
        @ViewInject(R.id.tv_idno_reservedetail)
        TextView idNoText;//身份证
        @ViewInject(R.id.tv_requdesc_reservedetail)
        TextView requDescText;//其他要求
        @ViewInject(R.id.ll_audfail_reservedetail)
        LinearLayout auditFailLayout;//审核失败原因
        @ViewInject(R.id.tv_audfail_servedetail)
        TextView auditFailText;
        @ViewInject(R.id.ll_hnnames_reservedetail)
        LinearLayout hnNamesLayout;
        @ViewInject(R.id.tv_hnnames_reservedetail)
        TextView hnNamesText;//护士


        //处方笺
        @ViewInject(R.id.iv_cf_reservedetail)
        ImageView cfImage;
        @ViewInject(R.id.ll_cf_reservedetail)
        LinearLayout cfLayout;
        //病历
        @ViewInject(R.id.iv_bl_reservedetail)
        ImageView blImage;
        @ViewInject(R.id.ll_bl_reservedetail)
        LinearLayout blLayout;
        //检验回检
        @ViewInject(R.id.iv_jzhj_reservedetail)
        ImageView jzhjImage;
        @ViewInject(R.id.ll_jzhj_reservedetail)
        LinearLayout jzhjLayout;
        //药品照片
        @ViewInject(R.id.iv_ypzp_reservedetail)
        ImageView ypzpImage;
        @ViewInject(R.id.ll_ypzp_reservedetail)
        LinearLayout ypzpLayout;
        //保险
        @ViewInject(R.id.ll_insured_reservedetail)
        LinearLayout insuredLayout;
    }

    //用户评价
    public class EvaluationHolder {
        @ViewInject(R.id.tv_evaluation_reservdetail)
        TextView evaluationText;
        /**
         * loadDetail checks exactly one of the three radios, for serviceGrade 1, 2 or 3
         * respectively. It does this only when the grade is nonzero.
         */
        @ViewInject(R.id.rbtn_goodeva_reservdetail)
        RadioButton goodEvaRadio;
        @ViewInject(R.id.rbtn_normaleva_reservdetail)
        RadioButton normalEvaRadio;
        @ViewInject(R.id.rbtn_badeva_reservdetail)
        RadioButton badEvaRadio;
    }

    /**
     * Both holders are created and injected once in onCreate. The request callback in loadDetail
     * then writes the reply into them.
     */
    private DetailHolder detailHolder;
    private EvaluationHolder evaluationHolder;
    private View headerView;
    /**
     * At each render the footer is hidden first, and it is shown only when the reply carries a
     * nonzero serviceGrade.
     */
    private View footerView;

    /**
     * Order matters here. The header and footer must be inflated and injected before they are
     * added to the list and before loadDetail runs, because its callback writes into both holders.
     * The adapter is set only after both are added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("预约详情");
        // These labels are placeholders. loadDetail rewrites every button's label and visibility
        // once the reply arrives.
        ViewUtils.styleGrayButton(this, btnLeft, "取消预约");
        ViewUtils.styleRedButton(this, btnRight, "修改");
        appointRecId = getIntent().getStringExtra("appointRecId");
        extraFlag = getIntent().getStringExtra("extra.flag");
        imageLoader = new ImageLodUtil(this, 5);
        imgCustom.setVisibility(View.VISIBLE);

        // Inflated with no parent because addHeaderView attaches it to the ListView later in this
        // method.
        headerView = getLayoutInflater().inflate(R.layout.view_reservedetail_header, null);
        detailHolder = new DetailHolder();
        x.view().inject(detailHolder, headerView);

        // The four thumbnails share the screen width minus 100dp, and each is 1.3 times as tall as
        // it is wide. For example, a 1080px screen at density 3 gives (1080 - 300) / 4 = 195px
        // wide and 195 * 13 / 10 = 253px high, since integer division drops the remainder.
        int width = (DeviceUtils.getScreenWidth(this) - DensityUtil.dip2px(100)) / 4;
        int height = width * 13 / 10;
        // One LayoutParams object is given to all four images, so a change to it would resize all
        // of them together.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        detailHolder.cfImage.setLayoutParams(layoutParams);
        detailHolder.ypzpImage.setLayoutParams(layoutParams);
        detailHolder.blImage.setLayoutParams(layoutParams);
        detailHolder.jzhjImage.setLayoutParams(layoutParams);

        // All four thumbnails and the insurance row send their clicks to onClick, which maps each
        // view id to an action.
        detailHolder.cfImage.setOnClickListener(this);
        detailHolder.ypzpImage.setOnClickListener(this);
        detailHolder.blImage.setOnClickListener(this);
        detailHolder.jzhjImage.setOnClickListener(this);
        detailHolder.insuredLayout.setOnClickListener(this);

        footerView = getLayoutInflater().inflate(R.layout.view_reservedetail_footer, null);
        evaluationHolder = new EvaluationHolder();
        x.view().inject(evaluationHolder, footerView);

        healthcareDetailList.addHeaderView(headerView);
        healthcareDetailList.addFooterView(footerView);

        // The adapter receives the zdList field. loadDetail relies on this by refilling that same
        // list and then calling notifyDataSetChanged.
        adapter = new ReserveDetailAdapter(this, R.layout.view_reservedetail_item, zdList);
        healthcareDetailList.setAdapter(adapter);

        // This is the first load; each later refresh, after either kind of cancel, also goes
        // through loadDetail.
        loadDetail(appointRecId);
    }

    /**
     * Back navigation and the header back button both end up here. A non-empty extraFlag returns
     * to the caller with RESULT_OK, and anything else opens the order list.
     */
    private void goBack() {
        if (!TextUtils.isEmpty(extraFlag)) {
            setResult(RESULT_OK);
            finish();
        } else {
            Intent intent = new Intent(this, MyOrderActivity.class);
            // With CLEAR_TOP, if an order list screen is already in the task, the activities above
            // it, including this one, are closed and not stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            CommonUtils.startActivity(this, intent);
        }
        // The exit animation runs on both paths.
        ActivityUtils.backAnim(this);
    }

    /**
     * Only statuses 1 and 6 act here, and both ask for confirmation before cancelAppoint. In any
     * other status, or before the first load succeeds, the click does nothing.
     */
    @Event(R.id.btn_left)
    private void btnGray(View view) {
        if (appoint != null) {
            switch (appoint.getAppointStatus()) {
                case 1:
                case 6://审核失败
                    HintDialog2 dialog2 = new HintDialog2(this) {
                        @Override
                        public void onCancelClicked() {
                            dismiss();
                        }

                        @Override
                        public void onOkClicked() {
                            dismiss();
                            cancelAppoint();
                        }
                    };
                    dialog2.setMessage("是否确定取消本次预约？");
                    dialog2.show();
                    break;
            }
        }
    }

    /**
     * The status maps to an action as follows: 0 asks to cancel, 1 opens payment, 4 opens the
     * evaluation screen, 6 edits the rejected booking with isEdit 2, and 5, 7 and 8 book again
     * with isEdit 3. Statuses 2, 3, 9 and any other value do nothing, which matches loadDetail
     * hiding the buttons for 2, 3 and 9.
     */
    @Event(R.id.btn_right)
    private void btnRed(View view) {
        if (appoint != null) {
            switch (appoint.getAppointStatus()) {
                case 0:
                    HintDialog2 dialog2 = new HintDialog2(this) {
                        @Override
                        public void onCancelClicked() {
                            dismiss();
                        }

                        @Override
                        public void onOkClicked() {
                            dismiss();
                            cancelAppoint();
                        }
                    };
                    dialog2.setMessage("是否确定取消本次预约？");
                    dialog2.show();
                    break;
                case 1:
                    // Payment uses only the first bill, so appoint.getZdList() must hold at least
                    // one entry, or get(0) throws. serviceTypeId "8" is the same value every
                    // request in this activity sends.
                    Intent intent2 = new Intent(this, OrderPayActivity2.class);
                    intent2.putExtra("serviceTypeId", "8");
                    intent2.putExtra("orderId", appoint.getZdList().get(0).getSaleOrderId());
                    intent2.putExtra("totalMoney", appoint.getZdList().get(0).getRealAmount().toString());
                    intent2.putExtra("goodName", appoint.getServiceitemName());
                    intent2.putExtra("billId", appoint.getZdList().get(0).getBillId());
                    intent2.putExtra("recId", appoint.getAppointRecId());
                    intent2.putExtra("comUI", "ReserveDetailActivity");
                    intent2.putExtra("payWay", appoint.getZdList().get(0).getPayWay());
                    CommonUtils.startActivity(this, intent2);
                    ActivityUtils.startAnim(this);
                    break;
                // Opens the evaluation screen for this appointment. Once the reply carries a
                // nonzero serviceGrade, loadDetail shows that grade in the footer.
                case 4: //待评价
                    Intent intent3 = new Intent(this, EvaluationActivity.class);
                    intent3.putExtra("appointRecId", appoint.getAppointRecId());
                    CommonUtils.startActivity(this, intent3);
                    ActivityUtils.startAnim(this);
                    break;
                case 6://审核失败
                    // Reopens the booking form with isEdit 2, together with the appointment and
                    // service item ids, so the rejected booking can be changed.
                    Intent intent4 = new Intent(this, ReserveInfoActivity.class);
                    intent4.putExtra("appointRecId", appoint.getAppointRecId());
                    intent4.putExtra("serviceItemId", appoint.getServiceitemId());
                    intent4.putExtra("isEdit", 2);
                    CommonUtils.startActivity(this, intent4);
                    ActivityUtils.startAnim(this);
                    break;
                case 5:
                case 7://预约取消
                case 8:
                    // Opens the booking form with isEdit 3 and the same two ids, for statuses
                    // where loadDetail labels this button as booking again.
                    Intent intent5 = new Intent(this, ReserveInfoActivity.class);
                    intent5.putExtra("appointRecId", appoint.getAppointRecId());
                    intent5.putExtra("isEdit", 3);
                    intent5.putExtra("serviceItemId", appoint.getServiceitemId());
                    CommonUtils.startActivity(this, intent5);
                    ActivityUtils.startAnim(this);
                    break;
            }
        }
    }

    /**
     * Posts the member id and the appointment id, then renders the reply into the title row,
     * buttons, header fields, thumbnails, bill rows and footer. Because it resets the
     * status-dependent views before setting them, it is safe to call again after a cancel to
     * redraw in place.
     */
    private void loadDetail(String appointRecId) {
        RallefenParams params = new RallefenParams(ApiConfig.queryMemTdAppointUrl, new RallefenParamsBuilder(this));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("appointRecId", appointRecId);
        RequestUtils.sendPost(this, params, new MRequestListener<ReserveDetailBean>(this) {

            @Override
            public void finished() {
                // onStart opens the loading dialog. Both finished and onSuccessed dismiss it, so
                // it closes whichever of them runs.
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(ReserveDetailBean reserveDetailBean) {
                dismissLoadingDialog();
                if (reserveDetailBean.isStatus()) {
                    appoint = reserveDetailBean.getAppoint();
                    // Passes the status to the adapter before the bill rows are refilled and
                    // notified further down.
                    adapter.setViewMode(appoint.getAppointStatus());

                    detailHolder.serviceNameText.setText(appoint.getServiceitemName());
                    detailHolder.statusText.setText(appoint.getAppointStatusName());

                    // Every status-dependent view is reset before the switch. Without this, a
                    // reload after cancelling would keep the buttons or the rejection reason from
                    // the previous status.
                    detailHolder.auditFailLayout.setVisibility(View.GONE);
                    bottomBtnLayout.setVisibility(View.GONE);
                    btnLeft.setVisibility(View.GONE);
                    btnRight.setVisibility(View.GONE);
                    // Only status 6 shows the audit-failure reason. Statuses 5, 7 and 8 color the
                    // status text with t20, and the rest use t30. Statuses 2, 3 and 9 keep the
                    // bottom row hidden.
                    switch (appoint.getAppointStatus()) {
                        case 0:
                            detailHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(ReserveDetailActivity.this, R.color.t30));
                            bottomBtnLayout.setVisibility(View.VISIBLE);
                            btnLeft.setVisibility(View.GONE);
                            btnRight.setVisibility(View.VISIBLE);
                            btnRight.setText("取消预约");
                            break;
                        case 1:
                            detailHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(ReserveDetailActivity.this, R.color.t30));
                            bottomBtnLayout.setVisibility(View.VISIBLE);
                            btnLeft.setVisibility(View.VISIBLE);
                            btnRight.setVisibility(View.VISIBLE);
                            btnLeft.setText("取消预约");
                            btnRight.setText("立即付款");
                            break;
                        case 2:
                            detailHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(ReserveDetailActivity.this, R.color.t30));
                            bottomBtnLayout.setVisibility(View.GONE);
                            break;
                        case 3:
                            detailHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(ReserveDetailActivity.this, R.color.t30));
                            bottomBtnLayout.setVisibility(View.GONE);
                            break;
                        case 4:
                            detailHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(ReserveDetailActivity.this, R.color.t30));
                            bottomBtnLayout.setVisibility(View.VISIBLE);
                            btnLeft.setVisibility(View.GONE);
                            btnRight.setVisibility(View.VISIBLE);
                            btnRight.setText("评价");
                            break;
                        case 5:
                            detailHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(ReserveDetailActivity.this, R.color.t20));
                            bottomBtnLayout.setVisibility(View.VISIBLE);
                            btnLeft.setVisibility(View.GONE);
                            btnRight.setVisibility(View.VISIBLE);
                            btnRight.setText("再次预约");
                            break;
                        case 6:
                            detailHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(ReserveDetailActivity.this, R.color.t30));
                            detailHolder.auditFailLayout.setVisibility(View.VISIBLE);
                            bottomBtnLayout.setVisibility(View.VISIBLE);
                            btnLeft.setVisibility(View.VISIBLE);
                            btnRight.setVisibility(View.VISIBLE);
                            btnLeft.setText("取消预约");
                            btnRight.setText("修改");
                            break;
                        case 7:
                            detailHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(ReserveDetailActivity.this, R.color.t20));
                            bottomBtnLayout.setVisibility(View.VISIBLE);
                            btnLeft.setVisibility(View.GONE);
                            btnRight.setVisibility(View.VISIBLE);
                            btnRight.setText("再次预约");
                            break;
                        case 8:
                            detailHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(ReserveDetailActivity.this, R.color.t20));
                            bottomBtnLayout.setVisibility(View.VISIBLE);
                            btnLeft.setVisibility(View.GONE);
                            btnRight.setVisibility(View.VISIBLE);
                            btnRight.setText("再次预约");
                            break;
                        case 9:
                            detailHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(ReserveDetailActivity.this, R.color.t30));
                            bottomBtnLayout.setVisibility(View.GONE);
                            break;
                    }

                    detailHolder.nameText.setText(appoint.getMemberName());
                    detailHolder.appointNoText.setText(appoint.getAppointNo());
                    detailHolder.appointTimeText.setText(appoint.getAppointTime());
                    detailHolder.telNoText.setText(appoint.getTelNo());
                    detailHolder.addrText.setText(appoint.getAddrHb());
                    detailHolder.idNoText.setText(appoint.getIdNo());
                    detailHolder.requDescText.setText(appoint.getRequDesc());
                    // The reason text is always set, but the reason row is visible only when the
                    // switch above handled status 6.
                    detailHolder.auditFailText.setText(appoint.getAudfailReason());
                    //设定当前护士是否显示
                    if (appoint.getAppointStatus() != 0
                            && appoint.getAppointStatus() != 1
                            && appoint.getAppointStatus() != 2
                            && appoint.getAppointStatus() != 6
                            && appoint.getAppointStatus() != 7) {
                        // Nurse names appear for every status except 0, 1, 2, 6 and 7. For
                        // example, status 4 shows them and status 7 hides them.
                        detailHolder.hnNamesLayout.setVisibility(View.VISIBLE);
                        detailHolder.hnNamesText.setText(appoint.getHnNames());
                    } else {
                        detailHolder.hnNamesLayout.setVisibility(View.GONE);
                    }

                    // Each file's rereqType picks one of the four thumbnail slots, and any other
                    // type is skipped. If several files share a type, the later one loads into the
                    // same image, so the last one in the list is what shows.
                    List<ReserveDetailItem.FzFilesBean> fzFiles = reserveDetailBean.getAppoint().getFzFiles();
                    if (fzFiles != null && !fzFiles.isEmpty()) {
                        detailHolder.dataLayout.setVisibility(View.VISIBLE);
                        for (ReserveDetailItem.FzFilesBean bean : fzFiles) {
                            switch (bean.getRereqType()) {
                                case 1: //处方笺
                                    detailHolder.cfLayout.setVisibility(View.VISIBLE);
                                    imageLoader.loadUserThumbImage(detailHolder.cfImage, bean.getFileId());
                                    break;
                                case 2://药品照片
                                    detailHolder.ypzpLayout.setVisibility(View.VISIBLE);
                                    imageLoader.loadUserThumbImage(detailHolder.ypzpImage, bean.getFileId());
                                    break;
                                case 3://病历
                                    detailHolder.blLayout.setVisibility(View.VISIBLE);
                                    imageLoader.loadUserThumbImage(detailHolder.blImage, bean.getFileId());
                                    break;
                                case 4://检验回检
                                    detailHolder.jzhjLayout.setVisibility(View.VISIBLE);
                                    imageLoader.loadUserThumbImage(detailHolder.jzhjImage, bean.getFileId());
                                    break;
                            }
                        }
                    } else {
                        detailHolder.dataLayout.setVisibility(View.GONE);
                    }

                    // The reply's bills are copied into the list the adapter holds.
                    // ArrayList.addAll throws if the reply's list is null.
                    zdList.clear();
                    zdList.addAll(reserveDetailBean.getAppoint().getZdList());

                    // A serviceGrade of 0 leaves the footer hidden. A grade outside 1 to 3 shows
                    // the footer and the text, but checks no radio.
                    footerView.setVisibility(View.GONE);
                    //设定护士评价
                    if (appoint.getServiceGrade() != 0) {
                        footerView.setVisibility(View.VISIBLE);
                        evaluationHolder.evaluationText.setText(appoint.getServiceEva());
                        switch (appoint.getServiceGrade()) {
                            case 1:
                                evaluationHolder.goodEvaRadio.setChecked(true);
                                break;
                            case 2:
                                evaluationHolder.normalEvaRadio.setChecked(true);
                                break;
                            case 3:
                                evaluationHolder.badEvaRadio.setChecked(true);
                                break;
                        }
                    }

                    // The header and footer views are updated directly above; this call refreshes
                    // only the bill rows from zdList.
                    adapter.notifyDataSetChanged();
                } else {
                    // When the reply's status is false, only the server message is shown, and any
                    // earlier render stays on screen.
                    ToastUtils.toast(ReserveDetailActivity.this, reserveDetailBean.getErrMsg());
                }
            }
        });
    }

    /**
     * Cancels one bill's sale order under this appointment. On success it reloads the whole detail
     * so the rows and buttons reflect the change, and on failure it only shows the server message.
     */
    private void cancelSaleOrder(String saleOrderId) {
        RallefenParams params = new RallefenParams(ApiConfig.updateConsoleOrderAltUrl, new RallefenParamsBuilder(this));
        params.addStr("customerId", HmApplication.getUserInfo().getMid());
        params.addStr("appointRecId", appointRecId);
        params.addStr("saleOrderId", saleOrderId);
        params.addStr("serviceTypeId", "8");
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
            public void onSuccessed(ReturnBase base) {
                dismissLoadingDialog();
                if (base.isStatus()) {
                    loadDetail(appointRecId);
                } else {
                    ToastUtils.toast(ReserveDetailActivity.this, base.getErrMsg());
                }
            }
        });
    }

    /**
     * Fetches the customer-service contacts for service type 8. It opens a direct chat when there
     * is exactly one contact, and otherwise opens a list to choose from.
     */
    private void contactCustomer() {
        RallefenParams params = new RallefenParams(ApiConfig.queryCustServiceListUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("serviceTypeId", "8");

        RequestUtils.sendPost(this, params, new MRequestListener<ServiceListBean>(this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(ServiceListBean serviceListBean) {
                dismissLoadingDialog();
                if (serviceListBean.isStatus()) {
                    // The condition reduces to size != 1. A null, empty or multi-entry list opens
                    // the chooser screen, and exactly one entry opens a chat with that customer.
                    if (serviceListBean.getCustomers() == null || serviceListBean.getCustomers().isEmpty() || serviceListBean.getCustomers().size() != 1) {
                        Intent intent = new Intent(ReserveDetailActivity.this, ServiceListActivity.class);
                        intent.putExtra("serviceList", serviceListBean);
                        intent.putExtra("serviceTypeId", "8");
                        CommonUtils.startActivity(ReserveDetailActivity.this, intent);
                        ActivityUtils.startAnim(ReserveDetailActivity.this);
                    } else {
                        ServiceListItem customer = serviceListBean.getCustomers().get(0);
                        ChatActivity.startChat(ReserveDetailActivity.this, customer.getUserAccount(),
                                customer.getFileId(), customer.getCustomerNikname(),
                                1, null);
                    }
                } else {
                    ToastUtils.toast(ReserveDetailActivity.this, serviceListBean.getErrMsg());
                }
            }
        });
    }

    /**
     * Opens the viewer on all of the appointment's files and starts at the one whose rereqType
     * equals selectType. It needs appoint and its file list to be present; before the first load
     * it does nothing.
     */
    private void previewFiles(int selectType) {//1处方  2药品  3病历  4检验回检
        if (appoint != null) {
            PicOrVideoBean pic = new PicOrVideoBean();
            pic.setNetWork(false);
            List<PicOrVideoItemBean> list = new ArrayList<PicOrVideoItemBean>();
            // Every file goes into the viewer list in reply order, not only files of the tapped
            // type.
            for (int i = 0; i < appoint.getFzFiles().size(); i++) {
                PicOrVideoItemBean bean = new PicOrVideoItemBean();
                bean.title1 = appoint.getFzFiles().get(i).getRereqName();
                bean.fileId = appoint.getFzFiles().get(i).getFileId();
                // Marks which file the viewer opens first. If several files match, the last one
                // wins, and if none match, no current id is set.
                if (appoint.getFzFiles().get(i).getRereqType() == selectType) {
                    pic.setCurrentFileId(appoint.getFzFiles().get(i).getFileId());
                }
                list.add(bean);
            }

            pic.setPicOrVideoList(list);
            Intent intent = new Intent(this, PicAndVideoViewerActivity.class);
            intent.putExtra("pic.video.bean", pic);
            CommonUtils.startActivity(this, intent);
            ActivityUtils.startAnim(this);
        }
    }

    @Event(R.id.img_custom)
    private void toCustom(View view) {
        // Returns early when CommonUtils.isFastDoubleClick reports a quick repeat tap, so a double
        // tap does not start a second lookup.
        if (CommonUtils.isFastDoubleClick()) return;
        contactCustomer();
    }

    /**
     * The header back button and the system back key share goBack, so both follow the same
     * extraFlag rule.
     */
    @Event(R.id.btn_back)
    private void back(View view) {
        goBack();
    }

    /**
     * Handles the actions on one bill row: 1 confirms and then cancels that order, 2 opens payment
     * for it, and 3 opens a refund request. Any other value is ignored. It is public, so code
     * holding this activity can trigger it; actions 2 and 3 read appoint, which must already be
     * loaded.
     */
    public void handleZdAction(int action, ReserveDetailItem.ZdListBean zdItem) {
        if (action == 1) {
            HintDialog2 dialog2 = new HintDialog2(this) {
                @Override
                public void onCancelClicked() {
                    dismiss();
                }

                @Override
                public void onOkClicked() {
                    dismiss();
                    // The dialog is confirmed after the dialog was created, so zdItem is read at
                    // that point. cancelSaleOrder then reloads the screen on success.
                    cancelSaleOrder(zdItem.getSaleOrderId());
                }
            };
            dialog2.setMessage("确认取消该订单？");
            dialog2.show();
        } else if (action == 2) {
            Intent intent2 = new Intent(this, OrderPayActivity2.class);
            intent2.putExtra("serviceTypeId", "8");
            intent2.putExtra("orderId", zdItem.getSaleOrderId());
            // getRealAmount must be non-null, because toString is called on it to pass the amount
            // as text.
            intent2.putExtra("totalMoney", zdItem.getRealAmount().toString());
            intent2.putExtra("goodName", appoint.getServiceitemName());
            intent2.putExtra("billId", zdItem.getBillId());
            intent2.putExtra("recId", appointRecId);
            intent2.putExtra("comUI", "ReserveDetailActivity");
            intent2.putExtra("payWay", zdItem.getPayWay());
            CommonUtils.startActivity(this, intent2);
            ActivityUtils.startAnim(this);
        } else if (action == 3) {
            Intent intent2 = new Intent(this, RefundApplyActivity.class);
            intent2.putExtra("appointRecId", appoint.getAppointRecId());
            intent2.putExtra("saleOrderId", zdItem.getSaleOrderId());
            // Both rates are passed as strings by concatenating them with an empty string.
            intent2.putExtra("wswfrate", "" + appoint.getWswfRate());
            intent2.putExtra("yswfrate", "" + appoint.getYswfRate());
            CommonUtils.startActivity(this, intent2);
            ActivityUtils.startAnim(this);
        }
    }

    /**
     * Requires appoint to be non-null; every caller in this class is a confirmation dialog opened
     * after that check. It posts appointStatus 7, the status btnRed treats as cancelled, and on
     * success shows a toast and reloads so the buttons follow the new status.
     */
    public void cancelAppoint() {
        RallefenParams params = new RallefenParams(ApiConfig.updateConsoleOppoinUrl, new RallefenParamsBuilder(this));
        params.addStr("customerId", HmApplication.getUserInfo().getMid());
        params.addStr("appointRecId", appoint.getAppointRecId());
        params.addStr("appointStatus", "7");
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                LogUtil.i("onStart");
                showLoading();
            }

            @Override
            public void onSuccessed(ReturnBase base) {
                dismissLoadingDialog();
                if (base.isStatus()) {
                    ToastUtils.toastLong(ReserveDetailActivity.this, "取消成功");
                    loadDetail(appointRecId);
                } else {
                    ToastUtils.toastLong(ReserveDetailActivity.this, base.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so goBack alone decides how the screen closes.
        goBack();
    }

    /**
     * The four image ids map to type numbers 1 to 4, the same values loadDetail reads from
     * rereqType, so previewFiles can find the tapped file.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cf_reservedetail:
                previewFiles(1);
                break;
            case R.id.iv_ypzp_reservedetail:
                previewFiles(2);
                break;
            case R.id.iv_bl_reservedetail:
                previewFiles(3);
                break;
            case R.id.iv_jzhj_reservedetail:
                previewFiles(4);
                break;
            case R.id.ll_insured_reservedetail:
                //保险说明
                Intent intent2 = new Intent(this, WebBrowserActivity.class);
                // Opens the insurance description page in the in-app browser, with typeId=5
                // appended as the query string.
                intent2.putExtra("extra.title", "保险说明");
                intent2.putExtra("extra.url", ApiConfig.insuranceDescAltUrl + "?typeId=5");
                CommonUtils.startActivity(this, intent2);
                ActivityUtils.startAnim(this);
                break;
        }
    }
}
