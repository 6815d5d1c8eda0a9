/*
 * Shows the medical reports of one patient chosen on the previous screen. The header is filled
 * from Intent extras, and reports are fetched from queryReportsUrl for that patient, organization,
 * card and date range. The fields cardId, startDate and endDate steer every fetch. The card
 * picker, the add-card screen and the filter screen each change some of these fields and then call
 * loadReports again. The first fetch sends an empty cardId and adopts the card the server returns.
 * Tapping a report opens its detail page in WebBrowserActivity.
 */
package com.rallefen.hmpatient.lanvatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.lanvatec.bean.queryCardsBean;
import com.rallefen.hmpatient.lanvatec.bean.queryReportsBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import dialog.CardPickerDialog;

import lanvatec.adapter.ReportListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_report_list)
public class ReportListActivity extends PermissionActivity {
    @ViewInject(R.id.include_nodata)
    private LinearLayout noDataLayout;
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    //成员基本信息
    @ViewInject(R.id.activity_report_list_img_head)
    private RImageView headImage;
    @ViewInject(R.id.activity_report_list_tv_name)
    private TextView nameText;
    @ViewInject(R.id.report_query_tv_gx)
    private TextView relationText;
    @ViewInject(R.id.activity_report_list_tv_number)
    private TextView cardNumberText;

    @ViewInject(R.id.activity_report_list_rv)
    private RecyclerView reportRecycler;

    private ImageLodUtil imageLoader;
    /**
     * Filled once from the extras "orgId", "pid", "name", "face", "gx" and "idNo", which
     * ReportQueryActivity puts when a family member is tapped; orgId and patientId go into every
     * request here.
     */
    private String orgId, patientId, patientName, faceUrl, relation, idNo;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced, or the adapter would keep showing the old list.
     */
    private List<queryReportsBean.ReportsBean> reports = new ArrayList<>();
    /**
     * Backs the card picker dialog; positions from the picker index into this list.
     */
    private ArrayList<queryCardsBean.CardsBean> cards = new ArrayList<>();
    private ReportListAdapter reportAdapter;

    /**
     * An empty cardId means no card is chosen yet; loadReports then shows the server's card in the
     * header and stores its id, so later fetches reuse it.
     */
    private String cardId = "", startDate = "", endDate = "";
    /**
     * filterButton and quickFilter are not used in any request; they are only kept so the filter
     * screen can restore its own state when reopened.
     */
    private int filterButton = -1;
    private String quickFilter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setText("报告列表");

        Intent intent = getIntent();
        orgId = intent.getStringExtra("orgId");
        patientId = intent.getStringExtra("pid");
        patientName = intent.getStringExtra("name");
        faceUrl = intent.getStringExtra("face");
        relation = intent.getStringExtra("gx");
        idNo = intent.getStringExtra("idNo");

        nameText.setText(patientName);
        // The relation label turns red when it equals "本人" and green for any other relation.
        relationText.setText(relation);

        if (relation.equals("本人")) {
            relationText.setBackgroundResource(R.drawable.bg_tv_conners_red);
        } else {
            relationText.setBackgroundResource(R.drawable.bg_tv_conners_green);
        }

        imageLoader = new ImageLodUtil(this, 1);
        imageLoader.loadUserThumbImage(headImage, faceUrl);

        reportRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the reports list itself, not a copy, which is why the click listener
        // can read reports.get(position) directly.
        reportAdapter = new ReportListAdapter(this, reports);
        reportAdapter.setListener(new ReportListAdapter.OnReportItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Report type 1 opens queryTestReportUrl and any other type opens
                // queryCheckReportUrl. Both URLs carry the same typeId=5, the user mid and the
                // report id.
                if (reports.get(position).getReportType() == 1) {

                    // Example: with a user mid of "m1" and a report id of "r9", the URL is
                    // queryTestReportUrl followed by "?typeId=5&mid=m1&reportId=r9".
                    String url_to_open_jy = ApiConfig.queryTestReportUrl + "?typeId=5" + "&" + "mid=" + HmApplication.getUserInfo().getMid() + "&" + "reportId=" + reports.get(position).getReportListId();

                    Intent jy_intent = new Intent(ReportListActivity.this, WebBrowserActivity.class);
                    jy_intent.putExtra("extra.title", "报告详情");
                    jy_intent.putExtra("extra.url", url_to_open_jy);
                    CommonUtils.startActivity(ReportListActivity.this, jy_intent);
                    ActivityUtils.startAnimation(ReportListActivity.this);

                } else {

                    String url_to_open_jc = ApiConfig.queryCheckReportUrl + "?typeId=5" + "&" + "mid=" + HmApplication.getUserInfo().getMid() + "&" + "reportId=" + reports.get(position).getReportListId();

                    Intent jc_intent = new Intent(ReportListActivity.this, WebBrowserActivity.class);
                    jc_intent.putExtra("extra.title", "报告详情");
                    jc_intent.putExtra("extra.url", url_to_open_jc);
                    CommonUtils.startActivity(ReportListActivity.this, jc_intent);
                    ActivityUtils.startAnimation(ReportListActivity.this);

                }
            }

            // Long presses are ignored.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        reportRecycler.setAdapter(reportAdapter);

        // This initial range is sent by the first fetch and is also what the filter screen
        // receives until the user changes it.
        startDate = ActivityUtils.getPastDate(1);
        endDate = ActivityUtils.getCurrentDate();

        loadReports();
    }

    @Event(value = R.id.iv_titleLeft)
    private void onClickBack(View view) {
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Both the title-bar back button and the system back key route through here, so both play the
     * closing animation after finish.
     */
    private void goBack() {
        finish();
        ActivityUtils.finishAnimation(this);
    }

    //切换就诊卡
    @Event(value = R.id.activity_report_list_tv_choose)
    private void changeCard(View view) {
        loadCards();
    }

    /**
     * Fetches the patient's cards and opens the picker only after a successful response; a failed
     * status shows the server message and no dialog.
     */
    private void loadCards() {
        RallefenParams params = new RallefenParams(ApiConfig.queryCardsUrl, new RallefenParamsBuilder(this));

        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("pid", patientId);
        params.addStr("orgId", orgId);

        RequestUtils.sendPost(ReportListActivity.this, params, new MRequestListener<queryCardsBean>(ReportListActivity.this) {

            @Override
            public void onStart() {
                // The loading indicator is shown on start and dismissed in finished, so it closes
                // whatever the outcome of onSuccessed.
                showLoading();
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(queryCardsBean result) {
                if (result.isStatus() == true) {
                    // The list is refreshed on every open of the picker, so a card added since the
                    // last open shows up.
                    cards.clear();
                    cards.addAll(result.getCards());
                    new CardPickerDialog(ReportListActivity.this, new CardPickerDialog.OnCardSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            // cardId is set before loadReports so the request carries the chosen
                            // card; because cardId is then non-empty, loadReports keeps this label
                            // instead of overwriting it.
                            cardId = cards.get(position).getCardId();
                            cardNumberText.setText(cards.get(position).getCardTypeName() + ":" + cards.get(position).getCardNo());

                            loadReports();
                        }
                    }, new CardPickerDialog.OnAddClickListener() {
                        @Override
                        public void onAddClick() {
                            // Request code 100 and type "2" send the current patient's details to
                            // AddPatientActivity; the new card comes back in onActivityResult.
                            Intent intent = new Intent(ReportListActivity.this, AddPatientActivity.class);
                            intent.putExtra("orgId", orgId);
                            intent.putExtra("type", "2");
                            intent.putExtra("pid", patientId);
                            intent.putExtra("name", patientName);
                            intent.putExtra("face", faceUrl);
                            intent.putExtra("gx", relation);
                            intent.putExtra("idNo", idNo);
                            CommonUtils.startActivityForResult(ReportListActivity.this, intent, 100);
                            ActivityUtils.startAnimation(ReportListActivity.this);
                        }
                    }, cards).show();
                } else {
                    ToastUtils.toast(ReportListActivity.this, result.getErrMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 is only accepted with result code 200, not RESULT_OK; a cardType of "1" gets
        // the "就诊卡" prefix and any other value gets "医保卡".
        if (requestCode == 100 && resultCode == 200) {
            cardId = data.getStringExtra("cardId");
            if (data.getStringExtra("cardType").equals("1")) {
                cardNumberText.setText("就诊卡:" + data.getStringExtra("cardNo"));
            } else {
                cardNumberText.setText("医保卡:" + data.getStringExtra("cardNo"));
            }

            loadReports();
        } else if (resultCode == RESULT_OK && requestCode == 200) {
            startDate = data.getStringExtra("startDate");
            endDate = data.getStringExtra("endDate");
            filterButton = data.getIntExtra("filterButton", -1);
            quickFilter = data.getStringExtra("quickOrBtn");

            ImageView filterImage = (ImageView) findViewById(R.id.iv_filter_reportlist);
            filterImage.setImageResource(R.mipmap.icon_report_date_check);

            loadReports();
        }
    }

    //筛选
    @Event(value = R.id.rl_filter_reportlist)
    private void filter(View view) {
        // The current range and filter state are passed in so the filter screen opens with what
        // was last applied.
        Intent intent = new Intent(ReportListActivity.this, ReportFilterActivity.class);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        intent.putExtra("filterButton", filterButton);
        intent.putExtra("quickOrBtn", quickFilter);
        CommonUtils.startActivityForResult(ReportListActivity.this, intent, 200);
        ActivityUtils.startAnimation(ReportListActivity.this);
    }

    /**
     * Posts mid, pid, orgId, cardId and the date range, then rebuilds the list from the response;
     * the date range is logged before sending.
     */
    private void loadReports() {
        LogUtil.i(startDate + "," + endDate);
        RallefenParams params = new RallefenParams(ApiConfig.queryReportsUrl, new RallefenParamsBuilder(this));

        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("pid", patientId);
        params.addStr("orgId", orgId);
        params.addStr("cardId", cardId);
        params.addStr("startDate", startDate);
        params.addStr("endDate", endDate);

        RequestUtils.sendPost(this, params, new MRequestListener<queryReportsBean>(this) {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(queryReportsBean bean) {
                if (bean.isStatus() == true) {
                    // The header card label is only filled from the response when no card was
                    // picked yet; after a pick or an added card the label was already set by that
                    // path.
                    if (TextUtils.isEmpty(cardId) == true) {
                        if (bean.getCardType() == 1) {
                            cardNumberText.setText("就诊卡:" + bean.getCardNo());
                        } else {
                            cardNumberText.setText("医保卡:" + bean.getCardNo());
                        }
                    }
                    // Every successful response replaces cardId with the server's card id, so the
                    // next fetch reuses it.
                    cardId = bean.getCardId();

                    reports.clear();
                    reports.addAll(bean.getReports());
                    reportAdapter.notifyDataSetChanged();

                    // The empty-state layout is toggled on each success, so it hides again once a
                    // later fetch returns reports.
                    if (bean.getReports().size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }
                } else {
                    // On a failed status the old list and empty state stay as they were and only
                    // the server message is shown.
                    ToastUtils.toast(ReportListActivity.this, bean.getErrMsg());
                }
            }
        });
    }
}
