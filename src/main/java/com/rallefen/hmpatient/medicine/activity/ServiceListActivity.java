/*
 * Shows a list of customer-service contacts passed in from the previous screen as a serialized
 * ServiceListBean, then keeps it current by polling the server every five seconds. onCreate
 * renders the passed list and schedules the first poll; each poll posts mid and serviceTypeId,
 * replaces the items on success, and schedules the next poll from its success, failure or
 * no-network callback while the activity is alive. The silentRefresh flag decides whether a
 * request shows the refresh spinner. Tapping an item hands its customer details to
 * LoadingHelper.submitService; two call buttons dial different stored numbers once permission is
 * granted.
 */
package com.rallefen.hmpatient.medicine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.LoadingAdapter;
import app.activity.PermissionActivity;
import app.consult.LoadingHelper;
import app.home.TabHomeFragment;
import app.medicine.adapter.ServiceListAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.PhoneCallUtil;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.common.view.MSwipRefreshLayout;
import com.rallefen.hmpatient.medicine.bean.ServiceListBean;
import com.rallefen.hmpatient.medicine.bean.ServiceListItem;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.HandlerUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_servicelist)
public class ServiceListActivity extends PermissionActivity {

    /**
     * Service phone number from the list reply, dialled by the ll_call button; stays null until a
     * reply with a non-empty list, or any successful poll, sets it.
     */
    private String csPhone;

    @ViewInject(R.id.ll_servicelist)
    private LinearLayout serviceListLayout;
    @ViewInject(R.id.ll_noservicelist)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.img_call)
    private ImageView imgCall;
    @ViewInject(R.id.mrv_servicelist)
    private MRecyclerView serviceRecyclerView;
    @ViewInject(R.id.srl_servicelist)
    private MSwipRefreshLayout refreshLayout;
    @ViewInject(R.id.tv_title)
    private TextView titleView;

    /**
     * Refilled in place with clear and addAll rather than replaced, so the reference given to the
     * adapter constructor stays the one that is filled.
     */
    private ArrayList<ServiceListItem> serviceItems = new ArrayList<>();
    private ServiceListAdapter serviceAdapter;

    private String serviceTypeId;

    /**
     * Closes the screen without calling the superclass, then applies the exit transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.finishWithTransition(ServiceListActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("客服列表");

        serviceTypeId = getIntent().getStringExtra("serviceTypeId");
        // The header call button is shown only for service type "8"; for every other type,
        // including a missing extra, it stays as the layout defines it.
        if("8".equals(serviceTypeId)) {
            imgCall.setVisibility(View.VISIBLE);
        }

        serviceAdapter = new ServiceListAdapter(this, serviceRecyclerView, serviceItems);
        serviceRecyclerView.setAdapter(serviceAdapter);
        serviceAdapter.notifyDataSetChanged();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull by the user clears the flag so onStart shows the spinner; the timer sets
                // it back to true for its own polls.
                silentRefresh = false;
                loadServiceList();
            }
        });

        serviceAdapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes serviceItems directly; the id, account, file id and nickname of
                // that item are passed on together with this screen's serviceTypeId.
                LoadingHelper.submitService(ServiceListActivity.this, serviceItems.get(position).getCustomerId(),
                        serviceTypeId, serviceItems.get(position).getUserAccount(), serviceItems.get(position).getFileId(), serviceItems.get(position).getCustomerNikname());
            }
        });

        // The extra is cast without a null check; with a non-empty list the items and csPhone are
        // taken from it, otherwise the empty layout is shown.
        ServiceListBean serviceListBean = (ServiceListBean) getIntent().getSerializableExtra("serviceList");
        if (serviceListBean.getCustomers() == null || serviceListBean.getCustomers().isEmpty()) {
            serviceListLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            serviceListLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            serviceItems.clear();
            serviceItems.addAll(serviceListBean.getCustomers());
            serviceAdapter.notifyDataSetChanged();
            csPhone = serviceListBean.getCsPhone();

        }


        // First poll runs 5000 ms after creation with message code 0; later polls are rescheduled
        // by the request callbacks.
        HandlerUtils.sendMsgDelay(refreshHandler, 0, 5000);
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages, and the
     * loadServiceList call they trigger, run on that thread.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 0 triggers a poll; it is the same code that onDestroy removes.
            if (msg.what == 0) {
                LogUtil.i("刷新列表");
                silentRefresh = true;
                loadServiceList();
            }
        }

    };

    /**
     * True for timer polls and false for pull-to-refresh; read in onStart to decide whether to
     * show the spinner.
     */
    private boolean silentRefresh = false;

    private void loadServiceList() {
        String url = ApiConfig.queryCustServiceListUrl;
        RallefenParams requestParams = new RallefenParams(url, new RallefenParamsBuilder(this));
        requestParams.addStr("mid", HmApplication.getUserInfo().getMid());
        requestParams.addStr("serviceTypeId", serviceTypeId);
        RequestUtils.sendPost(this, requestParams, new MRequestListener<ServiceListBean>(this) {
            @Override
            public void onSuccessed(ServiceListBean response) {
                // Rescheduling only while not destroyed stops the five-second chain once the
                // activity is gone, even if the reply arrives after onDestroy.
                if (!isDestroyed()) {
                    HandlerUtils.sendMsgDelay(refreshHandler, 0, 5000);
                }
                refreshLayout.setRefreshing(false);
                // On a failed status the current items stay on screen and only the error message
                // is shown.
                if (response.isStatus()) {
                    if (response.getCustomers() == null || response.getCustomers().isEmpty()) {
                        serviceListLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        serviceListLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        serviceItems.clear();
                        serviceItems.addAll(response.getCustomers());
                        serviceAdapter.notifyDataSetChanged();
                    }

                    // Unlike the startup path, csPhone is updated on every successful status, even
                    // when the list is empty.
                    csPhone = response.getCsPhone();

                } else {
                    ToastUtils.toast(ServiceListActivity.this, response.getErrMsg());
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                super.onFailure(ex);
                if (!isDestroyed()) {
                    HandlerUtils.sendMsgDelay(refreshHandler, 0, 5000);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onStart() {
                // Timer polls leave the spinner hidden so the list refreshes without visible
                // interruption.
                if (!silentRefresh) {
                    refreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void finished() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onNoNetwork() {
                super.onNoNetwork();
                if (!isDestroyed()) {
                    HandlerUtils.sendMsgDelay(refreshHandler, 0, 5000);
                }
            }
        });
    }

    @Event(R.id.img_left)
    private void OnClickBack(View v) {
        finish();
        ActivityUtils.finishWithTransition(ServiceListActivity.this);
    }

    @Event(R.id.img_call)
    private void call(View v) {
        // Both call buttons use request code 1010; dialling happens only inside onGranted.
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                // Dials the static number kept by TabHomeFragment, not the csPhone of this screen.
                PhoneCallUtil.callPhone(ServiceListActivity.this, TabHomeFragment.csPhone, null);
            }
        }, 1010);
    }

    @Event(R.id.ll_call)
    private void callUp(View v) {
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                PhoneCallUtil.callPhone(ServiceListActivity.this, csPhone, null);
            }
        }, 1010);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a tick that is still pending; a request already in flight is stopped from
        // rescheduling by the isDestroyed checks.
        HandlerUtils.removeMsg(refreshHandler, 0);
    }
}
