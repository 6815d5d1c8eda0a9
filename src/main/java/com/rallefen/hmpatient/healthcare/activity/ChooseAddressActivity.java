/*
 * Lists the member's stored service addresses so the caller can pick one, which is returned
 * through RESULT_OK extras. loadAddresses posts the member id, refills the shared addressItems
 * list that the adapter was built on, and toggles the empty view. Pull-to-refresh calls it again.
 * Tapping a row returns that item's fields. The title button opens AddOrEditAddActivity with no
 * flag (add mode) under request code 100, and the address saved there is passed straight through
 * to this screen's caller.
 */
package com.rallefen.hmpatient.healthcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.activity.PermissionActivity;
import adapter.LoadingAdapter;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.common.view.MSwipRefreshLayout;
import com.rallefen.hmpatient.healthcare.bean.AddressBean;
import com.rallefen.hmpatient.healthcare.bean.AddressItem;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import healthcare.adapter.AddressListAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;

@ContentView(R.layout.activity_chooseaddress)
public class ChooseAddressActivity extends PermissionActivity implements SwipeRefreshLayout.OnRefreshListener, LoadingAdapter.OnItemClickListener{

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_tl)
    private Button btn_title_left;
    @ViewInject(R.id.list_cad)
    private MRecyclerView list_cad;//地址列表
    @ViewInject(R.id.layout_refresh_cad)
    private MSwipRefreshLayout refreshLayout;
    @ViewInject(R.id.include_nodata_cad)
    private View nodataView;

    private String addressManageId;//地址管理id
    private AddressListAdapter addressListAdapter;
    /**
     * Backing list handed to AddressListAdapter in onCreate. It is cleared and refilled in place,
     * so the adapter keeps seeing the same list object.
     */
    private ArrayList<AddressItem> addressItems = new ArrayList<>();

    @Event(R.id.iv_tl)
    private void back(View v){
        closePage();
    }

    @Event(R.id.btn_tl)
    private void addNewAddress(View v){
        // No "flag" extra is put, so the editor runs in add mode and answers with setResult
        // instead of restarting this screen.
        CommonUtils.startActivityForResult(this, new Intent(this, AddOrEditAddActivity.class), 100);
        ActivityUtils.startTransition(this);
    }

    public void loadAddresses(){
        RallefenParams p = new RallefenParams(ApiConfig.queryTdAddrsUrl, new RallefenParamsBuilder(this));
        p.addStr("mid", HmApplication.getUserInfo().getMid());
        RequestUtils.sendPost(this, p, new MRequestListener<AddressBean>(this){
            @Override
            public void finished() {
                // onStart and finished drive the refresh spinner rather than a loading dialog, so
                // a pull-to-refresh and the first load share one indicator.
                refreshLayout.setRefreshing(false);
            }
            @Override
            public void onStart() {
                refreshLayout.setRefreshing(true);
            }
            @Override
            public void onSuccessed(AddressBean result) {
                refreshLayout.setRefreshing(false);
                if(result.isStatus()){
                    // The list is cleared before addAll so repeated refreshes do not append
                    // duplicates. notifyDataSetChanged runs in both branches, so the old rows also
                    // disappear when the new list is empty.
                    addressItems.clear();
                    addressItems.addAll(result.getTdAddrs());
                    if(addressItems.isEmpty()){
                        nodataView.setVisibility(View.VISIBLE);
                        addressListAdapter.notifyDataSetChanged();
                    }else{
                        nodataView.setVisibility(View.GONE);
                        addressListAdapter.notifyDataSetChanged();
                    }
                }else{
                    ToastUtils.toast(ChooseAddressActivity.this ,result.getErrMsg());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("选择服务地址");
        ViewUtils.setTitleButton(this, btn_title_left, "添加新地址");
        // Kept only so it can be echoed back in onActivityResult.
        addressManageId = getIntent().getStringExtra("addrmangeId");
        addressListAdapter = new AddressListAdapter(list_cad, addressItems, this);
        list_cad.setAdapter(addressListAdapter);
        addressListAdapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        loadAddresses();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. Only a non-null RESULT_OK result is forwarded, so
        // cancelling the editor leaves this list open.
        if (data != null && resultCode == RESULT_OK){
            String positAddr = data.getStringExtra("positAddr");
            String addr = data.getStringExtra("addr");
            String coordX = data.getStringExtra("addrX");
            String coordY = data.getStringExtra("addrY");
            // The editor's keys are copied onto this screen's own launch intent and returned. The
            // caller therefore gets the same extras as from a row tap, plus addrmangeId set to the
            // id this screen was given.
            Intent intent = getIntent();
            intent.putExtra("positAddr", positAddr);
            intent.putExtra("addr", addr);
            intent.putExtra("addrX", coordX);
            intent.putExtra("addrY", coordY);
            intent.putExtra("addrmangeId", addressManageId);
            setResult(RESULT_OK, intent);
            finish();
            ActivityUtils.finishTransition(this);
        }
    }

    @Override
    public void onRefresh() {
        loadAddresses();
    }

    @Override
    public void onItemClick(View v, int position) {
        // position indexes addressItems directly, so it relies on the adapter's rows matching that
        // list's order.
        Intent returnIntent = getIntent();
        returnIntent.putExtra("positAddr", addressItems.get(position).getPositAddr());
        returnIntent.putExtra("addr", addressItems.get(position).getAddr());
        returnIntent.putExtra("addrX", addressItems.get(position).getAddrX());
        returnIntent.putExtra("addrY", addressItems.get(position).getAddrY());
        setResult(RESULT_OK, returnIntent);
        finish();
        ActivityUtils.finishTransition(ChooseAddressActivity.this);
    }

    private void closePage(){
        finish();
        ActivityUtils.finishTransition(this);
    }
}
