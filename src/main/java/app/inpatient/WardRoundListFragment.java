/*
 * Paged list of ward rounds filtered by a status value, built on the base paged-list fragment.
 * requestData posts the user's id, the status, the current page and a limit of 15, and
 * WardRoundCallback handles the reply. parseItems pulls the rows from the response, and
 * createAdapter wraps the row list in a WardRoundAdapter.
 */
package app.inpatient;

import android.os.Bundle;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.remoteroom.bean.QueryWardRoundsBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;

import app.api.ApiConfig;
import app.base.PagedListFragment;
import app.inpatient.adapter.WardRoundAdapter;
import adapter.LoadingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据status显示不同状态的查房单
 */
public class WardRoundListFragment extends PagedListFragment<QueryWardRoundsBean> {
    private String status;

    public WardRoundListFragment() {
    }

    public static WardRoundListFragment newInstance(String status) {
        WardRoundListFragment fragment = new WardRoundListFragment();
        // status is also kept in the arguments so it survives recreation through the empty
        // constructor.
        fragment.status = status;
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, List beanList) {
        LoadingAdapter adapter = new WardRoundAdapter(recyclerView,
                (ArrayList) beanList, context);
        return adapter;
    }

    @Override
    protected void requestData() {
        RallefenParams params = new RallefenParams(ApiConfig.queryWardRoundsUrl,
                new RallefenParamsBuilder(context));
        params.addStr("id", String.valueOf(HmApplication.getUserInfo().getMid()));
        // Falls back to the arguments when the fragment was rebuilt through the empty constructor.
        if (status == null && getArguments() != null) {
            status = getArguments().getString("status");
        }
        params.addStr("status", String.valueOf(status));
        // page is the current page number held by the base class.
        params.addStr("start", Integer.toString(page));
        params.addStr("limit", "15");
        RequestUtils.sendPost(context, params, new WardRoundCallback(this));
    }

    @Override
    protected List parseItems(QueryWardRoundsBean t) {
        return t.getWardRounds();
    }

}
