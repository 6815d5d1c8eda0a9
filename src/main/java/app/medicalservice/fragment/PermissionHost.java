/*
 * requestData fetches the member's services with the user info's mid, the inherited page and 15
 * rows per page, and parseItems takes msServicePage from each reply. createAdapter gives this
 * fragment, the recycler view and the list to MedicalServiceListAdapter. It then adds a click
 * listener that opens MedicalServiceListDetailActivity for the tapped row.
 */
package app.medicalservice.fragment;

import android.content.Intent;
import android.view.View;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.medicalservice.activity.MedicalServiceListDetailActivity;
import com.rallefen.hmpatient.medicalservice.bean.MedicalServiceListBean;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.mycustom.RequestUtils;

import adapter.LoadingAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.PagedListFragment;
import app.medicalservice.list.MedicalServiceListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's medical services, page by page; it also asks for the call permission when a row's
 * service officer is dialled. A tap opens the service's detail.
 */
public class PermissionHost extends PagedListFragment<MedicalServiceListBean> {

    public static PermissionHost newInstance() {
        return new PermissionHost();
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, final List dataList) {
        // The adapter gets this fragment as well as the list.
        LoadingAdapter adapter = new MedicalServiceListAdapter(this, recyclerView, (ArrayList) dataList);
        adapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // position indexes the same dataList object the adapter holds, so it matches the
                // rows as loaded. Each element must be an MsServicePageBean for this cast.
                MedicalServiceListBean.MsServicePageBean item = (MedicalServiceListBean.MsServicePageBean) dataList.get(position);
                Intent intent = new Intent(context, MedicalServiceListDetailActivity.class);
                // The detail page receives the task id and the service type name as extras named
                // taskId and medServiceTypeName.
                intent.putExtra("taskId", item.getTaskId());
                intent.putExtra("medServiceTypeName", item.getMedServiceTypeName());
                startActivity(intent);
                // Called after startActivity, with the inherited activity field.
                ActivityUtils.afterStartActivity(activity);
            }
        });
        return adapter;
    }

    @Override
    protected void requestData() {
        RallefenParams params = new RallefenParams(ApiConfig.queryMyMsServiceListUrl, new RallefenParamsBuilder(context));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("start", String.valueOf(page));
        params.addStr("limit", "15");
        // The empty anonymous subclass adds nothing to ListRequestListener.
        RequestUtils.sendPost(context, params, new ListRequestListener<MedicalServiceListBean>() {
        });
    }

    @Override
    protected List parseItems(MedicalServiceListBean rb) {
        // These elements are what the click listener casts to MsServicePageBean.
        return rb.getMsServicePage();
    }
}
