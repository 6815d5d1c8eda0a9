/*
 * Shows the items in a service's drug or consumables package. onCreate reads serviceItemId, isDrug
 * and appointRecId from the intent. It picks the title and notes by isDrug: "2" means drugs, and
 * anything else, including null, means consumables. It then binds the adapter to the goods list
 * and calls loadGoods, which posts these three values with the member id and appends the returned
 * goods to that list.
 */
package com.rallefen.hmpatient.healthcare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.activity.PermissionActivity;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.healthcare.bean.GoodsBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import healthcare.adapter.ConsumableListAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.api.ActivityUtils;
import app.api.ApiConfig;

@ContentView(R.layout.activity_consumables)
public class ConsumablesActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_describe1)
    private TextView tv_describe1;
    @ViewInject(R.id.tv_describe2)
    private TextView tv_describe2;
    @ViewInject(R.id.list_con)
    private MRecyclerView list_con;
    @ViewInject(R.id.include_nodata_con)
    private View nodataView;

    /**
     * Raw list shared with ConsumableListAdapter. loadGoods appends to it and runs once, from
     * onCreate.
     */
    private ArrayList goods = new ArrayList();
    private ConsumableListAdapter adapter;
    private String serviceItemId;
    private String isDrug;
    private String appointRecId;

    @Event(R.id.iv_tl)
    private void back(View v){
        finish();
        ActivityUtils.finishTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceItemId = getIntent().getStringExtra("serviceItemId");
        isDrug = getIntent().getStringExtra("isDrug");//2药品，其他为耗材
        appointRecId = getIntent().getStringExtra("appointRecId");
        // Comparing from the constant side means a missing isDrug extra falls into the consumables
        // branch instead of throwing.
        if("2".equals(isDrug)){
            tv_title.setText("药品包");
            tv_describe1.setText("1、药品包不提供打折优惠");
            tv_describe2.setText("2、若我们提供的服务药品包无您所需的，可及时与客服人员沟通");
        }else{
            tv_title.setText("耗材包");
            tv_describe1.setText("1、耗材包不提供打折优惠");
            tv_describe2.setText("2、若我们提供的服务耗材包无您所需的器材，可及时与客服人员沟通");
        }
        adapter = new ConsumableListAdapter(list_con, goods);
        list_con.setAdapter(adapter);
        loadGoods();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityUtils.finishTransition(this);
    }

    private void loadGoods(){
        RallefenParams p = new RallefenParams(ApiConfig.querySiDetailUrl, new RallefenParamsBuilder(this));
        p.addStr("mid", HmApplication.getUserInfo().getMid());
        p.addStr("serviceitemId", serviceItemId);
        p.addStr("isDrug", isDrug);
        p.addStr("appointRecId", appointRecId);
        RequestUtils.sendPost(this, p, new MRequestListener<GoodsBean>(this){
            @Override
            public void finished() {
                dismissLoadingDialog();
            }
            @Override
            public void onStart() {
                showLoading();
            }
            @Override
            public void onSuccessed(GoodsBean result) {
                dismissLoadingDialog();
                if(result.isStatus()){
                    // addAll appends to the list, which starts empty and is filled only by this
                    // single load from onCreate.
                    goods.addAll(result.getGoods());
                    // Emptiness is checked after the append. With no goods the placeholder view is
                    // shown; otherwise the placeholder is hidden and the adapter is refreshed.
                    if(goods.isEmpty()){
                        nodataView.setVisibility(View.VISIBLE);
                    }else{
                        nodataView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    ToastUtils.toast(ConsumablesActivity.this ,result.getErrMsg());
                }
            }
        });
    }
}
