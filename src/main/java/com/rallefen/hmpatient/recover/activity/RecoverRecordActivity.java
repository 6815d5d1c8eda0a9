/*
 * Shows the rehabilitation guidance records for the "registId" registration in an expandable list.
 * A loading dialog is shown while the records are fetched. loadRecords runs on create and again
 * when a RESULT_OK reply to request 100 arrives. The header "康复预约" action opens
 * RecoverOrderActivity. The no-data view and the divider line are toggled against each other based
 * on whether any records came back.
 */
package com.rallefen.hmpatient.recover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.recover.adapter.RecoverRecordAdapter;
import com.rallefen.hmpatient.recover.bean.RecoGuidBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 康复指导记录
 */

@ContentView(R.layout.activity_recoverrecord)
public class RecoverRecordActivity extends PermissionActivity {
    @ViewInject(R.id.tv_title)
    private TextView txtTitle;
    @ViewInject(R.id.tv_save)
    private TextView txtSave;
    @ViewInject(R.id.list_record)
    private ExpandableListView txtViewList;
    @ViewInject(R.id.view_line)
    private View lineView;
    @ViewInject(R.id.view_nodata)
    private View nodatalineView;

    /**
     * Receives each successful non-empty record list through setGuidRecs; an empty reply leaves
     * its previous records in place.
     */
    private RecoverRecordAdapter adapter;
    /**
     * 当前挂号id
     */
    private String registId;

    @Event(R.id.img_back)
    private void back(View v) {
        // Closes this screen and plays the shared exit animation.
        finish();
        ActivityUtils.exitAnim(this);
    }

    @Event(R.id.tv_save)
    private void toRecoOrder(View v) {
        // Started with startActivity and not for result, so coming back from this screen does not
        // by itself reload the records.
        Intent intent = new Intent(this, RecoverOrderActivity.class);
        CommonUtils.startActivity(this, intent);
        ActivityUtils.enterAnim(this);
    }

    private void loadRecords() {
        RallefenParams params = new RallefenParams(ApiConfig.queryRecoGuidRecsUrl, new RallefenParamsBuilder(this));
        // Sends the user's mid and the registration id read in onCreate; that id is null if the
        // launch intent had no "registId" extra.
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("registId", registId);

        RequestUtils.sendPost(this, params, new MRequestListener<RecoGuidBean>(this) {
            @Override
            public void finished() {
                // Pairs with showLoading in onStart, so the dialog is shown for the whole request
                // and dismissed when it ends.
                RecoverRecordActivity.this.dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                RecoverRecordActivity.this.showLoading();
            }

            @Override
            public void onSuccessed(RecoGuidBean b) {
                if (b.isStatus()) {
                    // Both a null list and an empty list show the no-data view and hide the line.
                    if (b.getRecoGuidRecs()==null || b.getRecoGuidRecs().isEmpty()) {
                        nodatalineView.setVisibility(View.VISIBLE);
                        lineView.setVisibility(View.GONE);
                    } else {
                        nodatalineView.setVisibility(View.GONE);
                        lineView.setVisibility(View.VISIBLE);
                        adapter.setGuidRecs(b.getRecoGuidRecs());
                        adapter.notifyDataSetChanged();
                        // Runs only in the non-empty branch, so the first group is expanded by
                        // default only once there is at least one record.
                        txtViewList.expandGroup(0);
                    }
                } else {
                    // A false status keeps whatever the list showed before and only shows the
                    // server message.
                    ToastUtils.toast(RecoverRecordActivity.this, b.getErrMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK reloads; other replies leave the list unchanged.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            // 重新获取数据
            loadRecords();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is called first, and the exit animation is then applied for this
        // close.
        super.onBackPressed();
        finish();
        ActivityUtils.exitAnim(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtTitle.setText("康复记录");
        txtSave.setText("康复预约");
        txtSave.setVisibility(View.VISIBLE);
        // Must be read before loadRecords below, which sends this value.
        registId = getIntent().getStringExtra("registId");
        adapter = new RecoverRecordAdapter(this);
        // A null group indicator removes the default expand arrow from the list.
        txtViewList.setGroupIndicator(null);
        txtViewList.setAdapter(adapter);
        loadRecords();
    }
}
