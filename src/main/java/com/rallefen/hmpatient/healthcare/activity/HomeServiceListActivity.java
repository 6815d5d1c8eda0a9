/*
 * Lists the home services available to the user. onCreate binds the list adapter and the swipe
 * refresh, then loads the items, and each pull-to-refresh reloads them. The load callback replaces
 * the list contents and toggles the no-data view. Tapping a row opens HomeServiceDetailActivity
 * for that item.
 */
package com.rallefen.hmpatient.healthcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.common.view.MSwipRefreshLayout;
import com.rallefen.hmpatient.healthcare.bean.ServiceItem;
import com.rallefen.hmpatient.healthcare.bean.ServiceItemsBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import adapter.LoadingAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.activity.PermissionActivity;
import healthcare.adapter.HomeServiceAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:护理上门<br>
 */
@ContentView(R.layout.activity_homeservicelist)
public class HomeServiceListActivity extends PermissionActivity implements SwipeRefreshLayout
        .OnRefreshListener, LoadingAdapter.OnItemClickListener {

  @ViewInject(R.id.tv_title)
  private TextView tvTitle;

  @ViewInject(R.id.layout_refresh_sl)
  private MSwipRefreshLayout refreshLayout;

  @ViewInject(R.id.list_sl)
  private MRecyclerView listView;

  @ViewInject(R.id.include_nodata_sl)
  private View noDataView;

  private HomeServiceAdapter adapter;
  /**
   * Shared with the adapter and only assigned in onCreate; it is cleared and refilled in place, so
   * the adapter keeps seeing the same list.
   */
  private ArrayList<ServiceItem> serviceItems;

  /**
   * Posts only the user mid. onStart turns the refresh spinner on, and onSuccessed and finished
   * turn it off, so the spinner also stops after a manual pull.
   */
  private void loadServiceItems() {
    RallefenParams params = new RallefenParams(ApiConfig.queryTdServiceitemsUrl,
        new RallefenParamsBuilder(this));
    params.addStr("mid", HmApplication.getUserInfo().getMid());
    RequestUtils.sendPost(this, params, new MRequestListener<ServiceItemsBean>(this) {
      @Override
      public void onSuccessed(ServiceItemsBean bean) {
        refreshLayout.setRefreshing(false);
        if (bean.isStatus()) {
          // Clearing before adding means a refresh replaces the rows instead of appending
          // duplicates. An empty result shows the no-data view while the emptied list is redrawn.
          serviceItems.clear();
          serviceItems.addAll(bean.getServiceitems());
          if (serviceItems.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
          } else {
            noDataView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
          }
        } else {
          // On a failed status the previous rows stay on screen and only a toast is shown.
          ToastUtils.toast(HomeServiceListActivity.this, bean.getErrMsg());
        }
      }

      @Override
      public void onStart() {
        refreshLayout.setRefreshing(true);
      }

      @Override
      public void finished() {
        refreshLayout.setRefreshing(false);
      }
    });
  }

  @Event(R.id.img_back)
  private void back(View view) {
    finish();
    ActivityUtils.closeAnim(this);
  }

  @Override
  public void onRefresh() {
    loadServiceItems();
  }

  @Override
  public void onItemClick(View view, int position) {
    // 跳转详情、预约
    Intent intent = new Intent(this, HomeServiceDetailActivity.class);
    // These extra keys match the ones HomeServiceDetailActivity reads in its onCreate; position
    // indexes the same list the adapter displays.
    intent.putExtra("serviceItemId", serviceItems.get(position).getServiceitemId());
    intent.putExtra("serviceItemName", serviceItems.get(position).getServiceitemName());
    CommonUtils.startActivity(this, intent);
    ActivityUtils.openAnim(this);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
    ActivityUtils.closeAnim(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tvTitle.setText("医护上门");
    serviceItems = new ArrayList<ServiceItem>();
    adapter = new HomeServiceAdapter(listView, serviceItems, this);
    listView.setAdapter(adapter);
    // Both listeners are set before the first load, so taps and pulls work as soon as rows appear.
    adapter.setOnItemClickListener(this);
    refreshLayout.setOnRefreshListener(this);
    loadServiceItems();
  }
}
