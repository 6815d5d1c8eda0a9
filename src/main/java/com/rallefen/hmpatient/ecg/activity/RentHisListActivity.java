/*
 * Shows the current user's lease records as a paged list of 15 per request, backed by a single
 * list that the adapter also displays. Pull to refresh sets pageIndex to 1, which replaces the
 * list, and load more increments pageIndex, which appends the next page. The adapter's loading
 * state is reset after a full page and set to all loaded after a short one. Tapping a row opens
 * MyEcgActivity with request code 100, and an OK result reloads the list from the first page.
 */
package com.rallefen.hmpatient.ecg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.common.view.MSwipRefreshLayout;
import com.rallefen.hmpatient.ecg.bean.RentListBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import adapter.LoadingAdapter;
import app.adapter2.RentHisListAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_renthislist)
public class RentHisListActivity extends PermissionActivity implements LoadingAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, LoadingAdapter.OnLoadMoreListener {

    @ViewInject(R.id.include_nodata)
    private View emptyView;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.mrv_list)
    private MRecyclerView recyclerView;
    @ViewInject(R.id.msrl_list)
    private MSwipRefreshLayout refreshLayout;
    private RentHisListAdapter adapter;

    /**
     * Passed to the adapter in onCreate, then cleared and appended in place before
     * notifyDataSetChanged; onItemClick reads rows back through adapter.getItems().
     */
    private ArrayList leaseRecs = new ArrayList<>();

    /**
     * A 1-based page number sent as "start"; page 1 also means the old rows are replaced instead
     * of appended.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("历史记录");
        adapter = new RentHisListAdapter(recyclerView, leaseRecs, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this);
        loadRecords();
    }

    @Event(R.id.img_back)
    private void back(View view) {
        finish();
        ActivityUtils.animExit(this);
    }

    /**
     * Uses the current pageIndex, so callers set it first, as onRefresh and onLoadMore do.
     */
    public void loadRecords() {
        RallefenParams params = new RallefenParams(ApiConfig.queryLeaseRecsUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("start", String.valueOf(pageIndex));
        params.addStr("limit", String.valueOf(15));
        RequestUtils.sendPost(this, params, new MRequestListener<RentListBean>(this) {
            @Override
            public void finished() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onStart() {
                // The refresh spinner is shown only for the first page; finished hides it after
                // every request.
                if (pageIndex == 1) refreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccessed(RentListBean bean) {
                if (bean.isStatus()) {
                    try {
                        List<RentListBean.LeaseRecsBean> items = bean.getLeaseRecs();
                        // Clearing only on page 1 lets a refresh replace the list while later
                        // pages append to it.
                        if (pageIndex == 1) {
                            leaseRecs.clear();
                        }
                        leaseRecs.addAll(items);
                        // The empty view depends on the whole list, not the last page, so an empty
                        // later page keeps the rows already shown.
                        if (leaseRecs.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            // A full page means more rows may follow: 15 items reset the loading
                            // state, while 7 items or none mark the list as all loaded.
                            if (!items.isEmpty() && items.size() >= 15) {
                                adapter.resetLoading();
                            } else {
                                adapter.setAllLoaded();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.toast(RentHisListActivity.this, bean.getErrMsg());
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadRecords();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, MyEcgActivity.class);
        // The list is raw, so the row is cast to LeaseRecsBean to read the id that MyEcgActivity
        // expects as "leaseRecId".
        intent.putExtra("leaseRecId", ((RentListBean.LeaseRecsBean)adapter.getItems().get(position)).getLeaseRecId());
        CommonUtils.startActivityForResult(this,intent,100);
        ActivityUtils.animEnter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // MyEcgActivity returns RESULT_OK only after a cancel or payment, so the list reloads only
        // when a record changed.
        if(requestCode == 100 && resultCode == RESULT_OK){
            onRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.animExit(this);
    }
}
