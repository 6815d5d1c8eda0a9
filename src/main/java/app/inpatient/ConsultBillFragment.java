/*
 * Shows a paged list of consult charge bills for one relation id, and opens payment or bill detail
 * when a row is tapped. loadBills posts a query for the current pageIndex. Its listener rewrites
 * the items list, toggles the empty view and tells the adapter whether more pages remain. Resume
 * and pull-to-refresh reset pageIndex to 1 before loading, and the adapter's load-more callback
 * increments it, so the first page replaces the list and later pages add to it. The adapter is
 * created in onViewCreated, which the lifecycle runs before onResume starts the first load.
 */
package app.inpatient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symetia.ecg.axd.lib.R;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.bill.activity.BillDetailActivity;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.bill.bean.BillListBean;
import com.rallefen.hmpatient.bill.bean.ConsultChargeItem;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.common.view.MSwipRefreshLayout;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionFragment;
import app.adapter.BillListAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import adapter.LoadingAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConsultBillFragment extends PermissionFragment {
    /**
     * Inflated once and kept, so later onCreateView calls return the same view without injecting
     * it again.
     */
    private View rootView;
    @ViewInject(R.id.list_item)
    private MRecyclerView recyclerView;
    private BillListAdapter adapter;
    @ViewInject(com.rallefen.hmpatient.R.id.layout_refresh)
    private MSwipRefreshLayout refreshLayout;
    @ViewInject(com.rallefen.hmpatient.R.id.include_nodata)
    private View emptyView;
    private String relationId;
    /**
     * The same list is handed to the adapter, so rows change only through edits here followed by
     * notifyDataSetChanged. Click positions index into it too.
     */
    private ArrayList<ConsultChargeItem> items = new ArrayList<ConsultChargeItem>();
    /**
     * Page number starting at 1; a value of 1 means the next response replaces the whole list
     * instead of being added to it.
     */
    private int pageIndex = 1;

    /**
     * relationId is set only on the instance and is sent with every bill query.
     */
    public static ConsultBillFragment newInstance(String relationId) {
        ConsultBillFragment fragment = new ConsultBillFragment();
        fragment.relationId = relationId;
        return fragment;
    }

    private void loadBills() {
        // 查询list
        RallefenParams params = new RallefenParams(ApiConfig.queryBillListUrl, new RallefenParamsBuilder(context));
        params.addStr("id", String.valueOf(HmApplication.getUserInfo().getMid()));
        params.addStr("payStatusId", "0");
        params.addStr("serviceTypeId", "15");
        params.addStr("relationId", relationId);
        // Pages hold 15 bills each; pageIndex goes out as the start value.
        params.addStr("start", pageIndex + "");
        params.addStr("limit", "15");
        RequestUtils.sendPost(context, params, new MRequestListener<BillListBean>(context) {

            @Override
            public void finished() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onStart() {
                // Only a first-page load shows the pull spinner; load-more requests keep it
                // hidden.
                if (pageIndex == 1) {
                    refreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onSuccessed(BillListBean result) {
                refreshLayout.setRefreshing(false);
                if (result.isStatus()) {
                    // A first-page result replaces the list; later pages are appended.
                    if (pageIndex == 1) {
                        items.clear();
                    }
                    // Null records add nothing, so an empty first page leaves items empty and
                    // shows the empty view.
                    if (result.getRecords() != null) {
                        items.addAll(result.getRecords());
                    }
                    if (items.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // Example: with a total of 40 and pages of 15, the first two pages give 15
                        // and 30 items, both below 40, so loading is reset for another page. The
                        // third page brings 40, and setAllLoaded ends paging.
                        if (items.size() < result.getTotalCount()) {
                            adapter.resetLoading();
                        } else {
                            adapter.setAllLoaded();
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On a false status the list stays as it was and only a failure toast is
                    // shown.
                    ToastUtils.toast(context, com.rallefen.hmpatient.R.string.common_onfailure);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(com.rallefen.hmpatient.R.layout.fragment_room_data, null);
            x.view().inject(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // Reloads the first page on every resume, such as after returning from payment or bill
        // detail.
        super.onResume();
        pageIndex = 1;
        loadBills();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new BillListAdapter(recyclerView, items, context, "15");
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new LoadingAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the page before requesting it, so the response is appended because
                // pageIndex is no longer 1.
                pageIndex++;
                loadBills();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                pageIndex = 1;
                loadBills();
            }
        });
        adapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ConsultChargeItem item = items.get(position);
                Intent intent;
                // A pay status of 1 opens payment with the bill's order, amount and pay way; any
                // other status opens bill detail with the bill and relation ids.
                if (item.getPayStatusId() == 1) {
                    intent = new Intent(context, OrderPayActivity2.class);
                    intent.putExtra("orderId", item.getSaleOrderId()); // 订单id
                    intent.putExtra("serviceTypeId", "15");
                    intent.putExtra("recId", item.getRelationId());
                    // toString is called on the due amount, so it must be non-null for a bill that
                    // opens payment.
                    intent.putExtra("totalMoney", item.getDueAmount().toString());
                    intent.putExtra("goodName", item.getBillDesc());
                    intent.putExtra("billId", item.getBillId());
                    intent.putExtra("payWay", item.getPayWay());
                } else {
                    intent = new Intent(context, BillDetailActivity.class);
                    intent.putExtra("extra.billId", item.getBillId());
                    intent.putExtra("extra.relationId", item.getRelationId());
                }
                CommonUtils.startActivity(context, intent);
                // context is cast to Activity, so the fragment must be hosted by an Activity.
                ActivityUtils.afterStartActivity((Activity) context);
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

}
