/*
 * Paged list of the member's appointments for one appointment status. requestData posts the member
 * id, the page, a limit of 15 and the status, and OrderListCallback handles the reply. parseItems
 * takes the appointments from that reply. Tapping a row opens its reservation detail for a result,
 * and a RESULT_OK coming back reloads the list through refresh.
 */
package app.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.healthcare.activity.ReserveDetailActivity;
import com.rallefen.hmpatient.healthcare.bean.MyOrderBean;
import com.rallefen.hmpatient.healthcare.bean.MyOrderResultBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;

import adapter.LoadingAdapter;
import app.api.ApiConfig;
import app.api.ActivityUtils;
import app.base.PagedListFragment;
import healthcare.adapter.MyOrderAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListFragment extends PagedListFragment<MyOrderResultBean> {
    private String appointStatus;

    public MyOrderListFragment() {
    }

    /**
     * appointStatus is set on the instance and also kept in arguments, so a copy rebuilt through
     * the empty constructor can restore it.
     */
    public static MyOrderListFragment newInstance(String appointStatus) {
        MyOrderListFragment fragment = new MyOrderListFragment();
        Bundle args = new Bundle();
        args.putString("appointStatus", appointStatus);
        fragment.setArguments(args);
        fragment.appointStatus = appointStatus;
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code that returns RESULT_OK reloads the list, including request 103 from the
        // detail screen.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, final List orderBeanList) {
        LoadingAdapter adapter = new MyOrderAdapter(context, this,
                recyclerView, (ArrayList<MyOrderBean>) orderBeanList);
        // The click handler reads orderBeanList by position, the same list the adapter was built
        // on.
        adapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(context, ReserveDetailActivity.class);
                intent.putExtra("extra.flag", "list");
                intent.putExtra("appointRecId", ((MyOrderBean) orderBeanList.get(position)).getAppointRecId());
                // Started from the fragment rather than the activity, so the result reaches this
                // fragment's onActivityResult.
                MyOrderListFragment.this.startActivityForResult(intent, 103);
                ActivityUtils.afterStartActivity((Activity) context);
            }
        });
        return adapter;
    }

    @Override
    protected void requestData() {
        RallefenParams params = new RallefenParams(ApiConfig.queryMemTdAppointsUrl, new RallefenParamsBuilder(context));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("start", Integer.toString(page));
        params.addStr("limit", Integer.toString(15));
        // Restores the status from the arguments after recreation, when the field starts out null.
        if (appointStatus == null && getArguments() != null) {
            appointStatus = getArguments().getString("appointStatus");
        }
        params.addStr("appointStatus", appointStatus);
        RequestUtils.sendPost(context, params, new OrderListCallback(this));
    }

    @Override
    protected List<MyOrderBean> parseItems(MyOrderResultBean t) {
        return t.getAppoints();
    }

}
