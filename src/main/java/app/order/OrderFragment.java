/*
 * payStatusId is kept both in a field and in the arguments Bundle. requestData re-reads it from
 * the Bundle on every request and falls back to the field, so a fragment the system re-creates
 * with an empty field still asks for its own tab. Each request posts the user info's mid as id,
 * the status, the inherited page and 15 rows. parseItems takes records from the reply,
 * createAdapter shows them with BillListAdapter, and refreshList lets an outside caller reload.
 */
package app.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.bill.activity.BillDetailActivity;
import com.rallefen.hmpatient.bill.bean.BillListBean;
import com.rallefen.hmpatient.bill.bean.ConsultChargeItem;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.mycustom.RequestUtils;

import adapter.LoadingAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.PagedListFragment;
import app.bill.BillListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the bill list: 0 all bills, 1 waiting for payment, 2 paid (the tab order of
 * MyBillListActivity). A tap opens the bill's detail.
 */
public class OrderFragment extends PagedListFragment<BillListBean> {
    private int payStatusId;

    public static OrderFragment newInstance(int payStatusId) {
        OrderFragment fragment = new OrderFragment();
        fragment.payStatusId = payStatusId;
        Bundle args = new Bundle();
        args.putInt("payStatusId", payStatusId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, final List dataList) {
        // The list is cast to ArrayList<ConsultChargeItem>, and BillListAdapter also receives this
        // fragment.
        LoadingAdapter adapter = new BillListAdapter(recyclerView, (ArrayList<ConsultChargeItem>) dataList, this);
        adapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Reads from the same dataList the adapter shows, so position matches the tapped
                // row.
                ConsultChargeItem item = (ConsultChargeItem) dataList.get(position);
                Intent intent = new Intent(context, BillDetailActivity.class);
                // The extras are named extra.billId and extra.relationId.
                intent.putExtra("extra.billId", item.getBillId());
                intent.putExtra("extra.relationId", item.getRelationId());
                startActivity(intent);
                ActivityUtils.afterStartActivity(activity);
            }
        });
        return adapter;
    }

    @Override
    protected void requestData() {
        if (getArguments() != null) {
            // The field is the default when the key is missing. For example, newInstance(1) stores
            // 1 in both places, so a re-created fragment whose field is 0 still reads 1 here.
            payStatusId = getArguments().getInt("payStatusId", payStatusId);
        }
        RallefenParams params = new RallefenParams(ApiConfig.queryBillListUrl, new RallefenParamsBuilder(context));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        // Sent as text, for example "2" for the paid tab.
        params.addStr("payStatusId", String.valueOf(payStatusId));
        params.addStr("start", String.valueOf(page));
        params.addStr("limit", "15");
        RequestUtils.sendPost(context, params, new ListRequestListener<BillListBean>() {
        });
    }

    @Override
    protected List parseItems(BillListBean rb) {
        return rb.getRecords();
    }

    /** Reloads from the first page, e.g. after a bill was cancelled. */
    public void refreshList() {
        // Delegates to the inherited refresh.
        refresh();
    }
}
