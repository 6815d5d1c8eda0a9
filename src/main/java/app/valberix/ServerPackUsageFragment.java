/*
 * Lists service-pack usage records filtered by a status passed in the arguments, on top of
 * PagedListFragment's paging. requestData posts the current page, 15 rows per page, and parseItems
 * takes the service list from each response for the base class to show. A result of OK for request
 * code 100 opens CollectorActivity and finishes the host activity.
 */
package app.valberix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.ecg.activity.CollectorActivity;
import com.rallefen.hmpatient.ecg.activity.ServerPackUsageActivity;
import com.rallefen.hmpatient.ecg.bean.ServerPackUsageBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.adapter2.ServerPackUsageAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.PagedListFragment;
import adapter.LoadingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务包使用记录
 */

public class ServerPackUsageFragment extends PagedListFragment<ServerPackUsageBean> {

    private String status;


    /**
     * Build instances through this factory; onCreate reads the status from the arguments and would
     * throw on a fragment created without them.
     */
    public static ServerPackUsageFragment withStatus(String status) {
        ServerPackUsageFragment fragment = new ServerPackUsageFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the only one handled; any other code, or a result other than OK, is
        // ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(activity, CollectorActivity.class);
            CommonUtils.startActivity(activity, intent);
            ActivityUtils.finishActivity(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The status may be null if it was stored as null; it is sent unchanged as pkgStatus.
        status = getArguments().getString("status");
    }


    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, List dataList) {
        return new ServerPackUsageAdapter(
                recyclerView, (ArrayList) dataList, context, this);
    }


    @Override
    protected void requestData() {
        RallefenParamsBuilder paramsBuilder = new RallefenParamsBuilder(context);
        RallefenParams params = new RallefenParams(ApiConfig.queryMemECGsUrl, paramsBuilder);
        params.addStr("pkgStatus", status);
        // page comes from PagedListFragment and is sent as a page number, matching the fixed limit
        // of 15.
        params.addStr("start", Integer.toString(page));
        params.addStr("limit", "15");
        params.addStr("mid", HmApplication.getUserInfo().getMid());

        RequestUtils.sendPost(context, params, new ServerPackUsageCallback());
    }

    @Override
    protected List parseItems(ServerPackUsageBean response) {
        // When hosted by ServerPackUsageActivity, parseItems also copies a value from the response
        // into the activity's patientId field before returning the list.
        if (activity instanceof ServerPackUsageActivity) {
            ((ServerPackUsageActivity) activity).patientId = response.getRefundHours();
        }
        return response.getServiceList();
    }

    /**
     * Adds nothing over ListRequestListener; onSuccess hands the response straight to the base
     * handling.
     */
    class ServerPackUsageCallback extends ListRequestListener<ServerPackUsageBean> {
        @Override
        public void onSuccess(ServerPackUsageBean response) {
            super.onSuccess(response);
        }
    }

}
