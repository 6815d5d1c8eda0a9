/*
 * Loads and shows the expert advice entries of one ward round, identified by wrRecId. Each resume
 * calls loadExperts, which posts the query behind a loading dialog. On success it replaces the
 * experts list that the adapter shows and switches the empty view. wrRecId is kept both on the
 * instance and in the arguments, so it can be recovered after the fragment is rebuilt without
 * newInstance.
 */
package app.inpatient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetia.ecg.axd.lib.R;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.remoteroom.bean.QueryWRExpertsBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionFragment;
import app.api.ApiConfig;
import app.inpatient.adapter.RoomReportAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 专家建议
 */
public class WardExpertsFragment extends PermissionFragment {
    @ViewInject(R.id.list_item)
    private MRecyclerView recyclerView;
    @ViewInject(com.rallefen.hmpatient.R.id.include_nodata)
    private View emptyView;
    /**
     * Cached so the view is inflated and injected once per fragment instance.
     */
    private View rootView;
    private RoomReportAdapter adapter;
    private String wrRecId;
    /**
     * Shared with the adapter; each successful load empties it and refills it with the whole
     * result.
     */
    private ArrayList<QueryWRExpertsBean.WrExpertsBean> experts = new ArrayList<QueryWRExpertsBean.WrExpertsBean>();

    public static WardExpertsFragment newInstance(String wrRecId) {
        WardExpertsFragment fragment = new WardExpertsFragment();
        fragment.wrRecId = wrRecId;
        Bundle args = new Bundle();
        args.putString("wrRecId", wrRecId);
        fragment.setArguments(args);
        return fragment;
    }


    private void loadExperts() {
        RallefenParams params = new RallefenParams(ApiConfig.queryWRExpertsUrl,
                new RallefenParamsBuilder(context));
        params.addStr("id", String.valueOf(HmApplication.getUserInfo().getMid()));
        // After recreation the field is null, so the id is read back from the arguments stored by
        // newInstance.
        if (wrRecId == null && getArguments() != null) {
            wrRecId = getArguments().getString("wrRecId");
        }
        params.addStr("wrRecId", wrRecId);
        RequestUtils.sendPost(context, params, new MRequestListener<QueryWRExpertsBean>(context) {

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccessed(QueryWRExpertsBean t) {
                // A false status keeps the previous entries and only shows a failure toast.
                if (t.isStatus()) {
                    experts.clear();
                    // A null list counts as no experts.
                    if (t.getWrExperts() != null) {
                        experts.addAll(t.getWrExperts());
                    }
                    // The adapter is notified on every load; an empty result also shows the
                    // empty view.
                    adapter.notifyDataSetChanged();
                    if (experts.isEmpty()) {
                        emptyView.setVisibility (View.VISIBLE);
                    } else {
                        emptyView.setVisibility (View.GONE);
                    }
                } else {
                    ToastUtils.toast(context, com.rallefen.hmpatient.R.string.common_onfailure);
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(com.rallefen.hmpatient.R.layout.fragment_room_report, null);
            x.view().inject(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the screen refreshes the advice.
        loadExperts();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Created here, so the adapter exists before onResume triggers the first load.
        adapter = new RoomReportAdapter(recyclerView, experts, context);
        recyclerView.setAdapter(adapter);
        super.onViewCreated(view, savedInstanceState);
    }
}
