/*
 * Pages through remote colour-ultrasound records filtered by a status. requestData posts the
 * member id, the status and the page number to the list API with a BTypeListCallback. parseItems
 * takes the bultras list from each response, and createAdapter's BTypeAdapter shows those items.
 */
package app.btype;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.btype.bean.QueryRemoteBUltrasBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;

import adapter.LoadingAdapter;
import app.api.ApiConfig;
import app.base.PagedListFragment;

import btype.ui.BTypeAdapter;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程彩超列表
 */
public class BTypeListFragment extends PagedListFragment<QueryRemoteBUltrasBean> {

    /**
     * Set by forStatus and also stored in the arguments, so the value can be read back after the
     * fragment is recreated without this field.
     */
    private String status;

    public static BTypeListFragment forStatus(String status) {
        BTypeListFragment fragment = new BTypeListFragment();
        fragment.status = status;
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView mRecyclerView, List dataList) {
        return new BTypeAdapter(mRecyclerView, (ArrayList)dataList, context);
    }

    @Override
    protected void requestData() {
        RallefenParamsBuilder builder = new RallefenParamsBuilder(context);
        RallefenParams params = new RallefenParams(ApiConfig.queryRemoteBUltrasUrl, builder);
        params.addStr("id", String.valueOf(HmApplication.getInstance().getMid()));
        // Falls back to the arguments when the field is empty, as after the system rebuilds the
        // fragment; with neither set, String.valueOf sends the text "null".
        if (status == null && getArguments() != null) {
            status = getArguments().getString("status");
        }
        params.addStr("status", String.valueOf(status));
        // start carries the inherited page number, not an item offset, and each page asks for 15
        // items.
        params.addStr("start", Integer.toString(page));
        params.addStr("limit", "15");
        RequestUtils.sendPost(context, params, new BTypeListCallback(this));
    }

    @Override
    protected List parseItems(QueryRemoteBUltrasBean bean) {
        return bean.getBultras();
    }
}
