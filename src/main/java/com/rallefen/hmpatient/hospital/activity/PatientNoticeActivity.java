/*
 * Lists a patient's notices in two parts: auto-sent notices, loaded once into a list inside the
 * header, and doctor-sent notices, loaded 15 per page into the main list as the user scrolls to
 * the bottom. Both requests send the intent extras "pid" and "docId" along with the user's mid.
 * The page counter and the hasMore flag are shared by the scroll listener and loadNoticePage.
 * loadNoticePage clears hasMore before each request, so further bottom hits are ignored until a
 * full page comes back. A RESULT_OK result with request code 200 resets to page 1 and reloads both
 * parts.
 */
package com.rallefen.hmpatient.hospital.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.FixedListView;
import com.rallefen.hmpatient.hospital.adapter.PatientNoticeAdapter;
import com.rallefen.hmpatient.hospital.bean.PatientNoticeBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_patientnotice)
public class PatientNoticeActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.lv_patientnotice)
    private ListView patientNoticeList;

    /**
     * Header row of the main list; it holds a list bound to headerAdapter plus the two empty-state
     * layouts.
     */
    private View headerView;
    private HeaderHolder headerHolder;
    private PatientNoticeAdapter headerAdapter;

    /**
     * Footer row with the progress bar and status text; it is attached only after a first page
     * with items arrives.
     */
    private View footerView;
    private LoadingHolder loadingHolder;
    private PatientNoticeAdapter noticeListAdapter;

    /**
     * 1-based page number of the doctor-sent list, sent unchanged as the "start" parameter rather
     * than turned into an item offset.
     */
    protected int page = 1;
    /**
     * True only while the last page received was full, so another page may exist; loadNoticePage
     * sets it false before each request.
     */
    private boolean hasMore = true;


    private String doctorId;
    private String patientId;

    /**
     * Fields are injected from the header layout in onCreate; footerView here is the layout shown
     * when the first page is empty, not the list footer.
     */
    public class HeaderHolder {
        @ViewInject(R.id.ll_nosharenotice_patientnoticeheader)
        LinearLayout footerView;
        @ViewInject(R.id.ll_nonotice_patientnoticeheader)
        LinearLayout noNoticeLayout;
        @ViewInject(R.id.flv_patientnoticeheader)
        FixedListView noticeListView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("患者须知");
        patientId = getIntent().getStringExtra("pid");
        doctorId = getIntent().getStringExtra("docId");

        headerView = getLayoutInflater().inflate(R.layout.view_patientnotice_header, null);
        footerView = getLayoutInflater().inflate(R.layout.loading_layout, null);
        // The holders must be injected before the adapters are set, because their fields stay null
        // until x.view().inject runs.
        headerHolder = new HeaderHolder();
        x.view().inject(headerHolder, headerView);

        loadingHolder = new LoadingHolder();
        x.view().inject(loadingHolder, footerView);

        headerAdapter = new PatientNoticeAdapter(this);
        noticeListAdapter = new PatientNoticeAdapter(this);
        headerHolder.noticeListView.setAdapter(headerAdapter);
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        patientNoticeList.addHeaderView(headerView);
        patientNoticeList.setAdapter(noticeListAdapter);

        patientNoticeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This is checked only when scrolling stops. Until addFooterView runs, the last
                // position can only reach the item count, so the match below cannot happen and
                // paging starts only after a first page has loaded. Example: header plus 15 items
                // plus footer puts the footer at position 16.
                if (scrollState == SCROLL_STATE_IDLE) {
                    LogUtil.i("onScrollStateChanged" + patientNoticeList.getLastVisiblePosition());
                    // header + items + footer: the footer is the last visible row
                    if (patientNoticeList.getLastVisiblePosition()
                            == noticeListAdapter.getCount() + 1) {
                        LogUtil.i("onScrollStateChanged-----bottom");
                        if (hasMore) {
                            // page is advanced before the request because loadNoticePage reads it
                            // both for "start" and to decide whether to clear the list.
                            ++page;
                            loadNoticePage();
                        }

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int total) {

            }
        });

        // Both requests are sent at once without waiting; each callback touches only its own
        // adapter and layouts.
        loadNoticeList();
        loadNoticePage();
    }


    /**
     * On success, replaces the header list with the auto-sent notices and shows the no-notice
     * layout when they are null or empty; a failed status only toasts the server's message.
     */
    private void loadNoticeList() {
        RallefenParams params = new RallefenParams(ApiConfig.queryAutoSendNoticesUrl,
                new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("pid", patientId);
        params.addStr("docId", doctorId);
        RequestUtils.sendPost(this, params, new MRequestListener<PatientNoticeBean>(this) {


            @Override
            public void onSuccessed(PatientNoticeBean result) {
                if (result.isStatus()) {
                    if (result.getNotices() == null || result.getNotices().isEmpty()) {
                        headerHolder.noNoticeLayout.setVisibility(View.VISIBLE);
                    } else {
                        headerHolder.noNoticeLayout.setVisibility(View.GONE);
                    }
                    // Clearing before adding makes a reload from onActivityResult replace the
                    // header items rather than duplicate them.
                    headerAdapter.getNoticeItems().clear();
                    headerAdapter.addNoticeItems(result.getNotices());
                    headerAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toast(PatientNoticeActivity.this, result.getErrMsg());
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
     * hasMore is cleared first so the scroll listener cannot start a second request while this one
     * is pending; it turns true again only in the full-page branch below.
     */
    private void loadNoticePage() {
        hasMore = false;
        RallefenParams params = new RallefenParams(ApiConfig.queryDoctorSendNoticesUrl,
                new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("pid", patientId);
        params.addStr("docId", doctorId);
        params.addStr("start", Integer.toString(page));
        params.addStr("limit", Integer.toString(15));

        RequestUtils.sendPost(this, params, new MRequestListener<PatientNoticeBean>(this) {


            @Override
            public void onSuccessed(PatientNoticeBean result) {
                if (result.isStatus()) {

                    // An empty first page shows the empty-state layout and returns before the
                    // footer is added or the adapter is touched.
                    if (page == 1
                            && (result.getNotices() == null || result.getNotices().isEmpty())) {
                        headerHolder.footerView.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        headerHolder.footerView.setVisibility(View.GONE);
                    }

                    addFooterView();
                    // Page 1 replaces the list and each later page is appended to it.
                    if (page == 1) {
                        noticeListAdapter.getNoticeItems().clear();
                    }
                    // A page shorter than 15 is the last one: the footer shows the finished text
                    // and paging stops. Example: page 2 returns 15 items, so hasMore stays true
                    // and the next bottom hit loads page 3; if page 3 returns 7, paging ends
                    // there.
                    if (result.getNotices() != null && (result.getNotices().isEmpty()
                            || result.getNotices().size() < 15)) {
                        hideLoading();
                        hasMore = false;
                    } else {
                        showLoadingMore();
                        hasMore = true;
                    }
                    noticeListAdapter.addNoticeItems(result.getNotices());
                    noticeListAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toast(PatientNoticeActivity.this, result.getErrMsg());
                }
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                // Only the first page shows the blocking loading dialog; later pages show progress
                // in the footer instead.
                if (page == 1) {
                    showLoading();
                }

            }
        });
    }


    public class LoadingHolder {
        @ViewInject(R.id.progress_loading)
        ProgressBar progressBar;
        @ViewInject(R.id.tv_loading)
        TextView statusText;
    }

    /**
     * The footer count check means the footer is added once, even though every successful page
     * calls this; false makes the footer row unselectable.
     */
    private void addFooterView() {
        if (patientNoticeList.getFooterViewsCount() == 0) {
            patientNoticeList.addFooterView(footerView, null, false);
        }
    }

    private void hideLoading() {
        loadingHolder.progressBar.setVisibility(View.GONE);
        loadingHolder.statusText.setText("已加载完！");
    }

    private void showLoadingMore() {
        loadingHolder.progressBar.setVisibility(View.VISIBLE);
        loadingHolder.statusText.setText("正在加载...");
    }


    @Event(R.id.tv_back)
    private void back(View view) {
        finish();
        ActivityUtils.afterFinish(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PatientNoticeDetailActivity always sets RESULT_OK when left. Here a result with request
        // code 200 resets paging to 1, so the page-1 branch clears the old items, and then both
        // lists are fetched again.
        if (resultCode == RESULT_OK && requestCode == 200) {
            page = 1;
            loadNoticeList();
            loadNoticePage();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.afterFinish(this);
    }

}
