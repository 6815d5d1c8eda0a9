/*
 * Shows the detail of one medical service task, opened with the extras medServiceTypeName for the
 * title and taskId for the query. onCreate reads them and calls loadDetail, which posts the user's
 * mid and the task id and shows a loading dialog while the request runs. On a successful status,
 * the returned services are added to the shared list and a new MedicalServiceDetailAdapter is
 * attached with the task and the first service; otherwise the server's error message is shown as a
 * toast. Both back paths finish the activity and then call ActivityUtils.afterFinish.
 */
package com.rallefen.hmpatient.medicalservice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.medicalservice.bean.QueryMsServiceDetailBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ApiConfig;
import app.api.ActivityUtils;
import app.activity.PermissionActivity;
import app.medicalservice.list.MedicalServiceDetailAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 服务列表详情
 */
@ContentView(R.layout.activity_medicalservice_list_detail)
public class MedicalServiceListDetailActivity extends PermissionActivity {

    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.tv_title)
    private TextView titleView;

    private MedicalServiceDetailAdapter adapter;
    private String taskId;
    private QueryMsServiceDetailBean.MsTaskBean task;
    /**
     * Created once and only appended to, so each successful response adds to whatever earlier ones
     * left.
     */
    private List<QueryMsServiceDetailBean.MsServiceListBean> services = new ArrayList<>();

    @Event(R.id.ib_back)
    private void imgBackClick(View v) {
        finish();
        ActivityUtils.afterFinish(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing name extra yields the title "null详情" through string concatenation.
        titleView.setText(getIntent().getStringExtra("medServiceTypeName") + "详情");
        taskId = getIntent().getStringExtra("taskId");
        loadDetail();
    }

    /**
     * 请求详情数据
     *
     */
    private void loadDetail() {
        RallefenParams params = new RallefenParams(ApiConfig.queryMsServiceDetailUrl, new RallefenParamsBuilder(this));
        // HmApplication.getUserInfo() must be non-null here, or this line throws before any
        // request is sent.
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("taskId", taskId);
        RequestUtils.sendPost(this, params,
                new MRequestListener<QueryMsServiceDetailBean>(this) {
                    @Override
                    public void onSuccessed(QueryMsServiceDetailBean item) {
                        if (item.isStatus()) {
                            // Skipping a null list also keeps addAll from throwing on a response
                            // without services.
                            if (item.getMsServiceList() != null && item.getMsServiceList().size() > 0) {
                                services.addAll(item.getMsServiceList());
                            }
                            // Stored as returned, null included, and passed straight to the
                            // adapter.
                            task = item.getMsTask();
                            // A new adapter is created and attached on each successful response. With
                            // no services it gets no first service.
                            adapter = new MedicalServiceDetailAdapter(MedicalServiceListDetailActivity.this, services, task,
                                    item.getMsServiceList() == null || item.getMsServiceList().isEmpty() ? null : item.getMsServiceList().get(0));
                            listView.setAdapter(adapter);
                        } else {
                            // The list view keeps whatever adapter it had, so a failed response
                            // leaves the screen unchanged.
                            ToastUtils.toast(MedicalServiceListDetailActivity.this, item.getErrMsg());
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

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.afterFinish(this);
    }
}
