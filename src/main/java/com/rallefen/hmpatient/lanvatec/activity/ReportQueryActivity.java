/*
 * Lists the signed-in user's family members for one organization, fetched from queryFamilyListUrl,
 * and lets the user pick one whose reports to view. Tapping a member passes that member's pid,
 * name, file id, relation name and idNo, plus orgId, to ReportListActivity as Intent extras. The
 * add button opens AddPatientActivity with type "1". When that screen returns result code 200 for
 * request 100, the list is fetched again so the new member appears.
 */
package com.rallefen.hmpatient.lanvatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.lanvatec.bean.ReportQueryBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import lanvatec.adapter.FamilyListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_report_query)
public class ReportQueryActivity extends PermissionActivity {
    @ViewInject(R.id.include_nodata)
    private LinearLayout noDataLayout;
    @ViewInject(R.id.tv_title)
    private TextView titleText;

    @ViewInject(R.id.activity_report_query_rv)
    private RecyclerView familyRecycler;
    private FamilyListAdapter familyAdapter;

    private String orgId;
    /**
     * Shared with the adapter as the same instance, so updates clear and refill it in place.
     */
    private List<ReportQueryBean.FamiliesBean> families = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setText("选择就诊人");

        // The orgId from the launching Intent is used for every family request and is forwarded to
        // both the report list and the add screen.
        orgId = getIntent().getStringExtra("orgId");

        familyRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        familyAdapter = new FamilyListAdapter(this, families);
        familyAdapter.setListener(new FamilyListAdapter.OnFamilyItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ReportQueryActivity.this, ReportListActivity.class);
                intent.putExtra("orgId", orgId);
                intent.putExtra("pid", families.get(position).getPid());
                intent.putExtra("name", families.get(position).getMemberName());
                // The member's file id is sent as the "face" extra, which ReportListActivity hands
                // to its image loader as the avatar source.
                intent.putExtra("face", families.get(position).getFileId());
                intent.putExtra("gx", families.get(position).getFamilyRelatName());
                intent.putExtra("idNo", families.get(position).getIdNo());
                CommonUtils.startActivity(ReportQueryActivity.this, intent);
                ActivityUtils.startAnimation(ReportQueryActivity.this);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        familyRecycler.setAdapter(familyAdapter);

        // The list is fetched once here and again only after a member is added.
        loadFamilies(orgId);
    }

    @Event(value = R.id.iv_titleLeft)
    private void onClickBack(View view) {
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Shared by the title-bar back button and the system back key so both play the closing
     * animation.
     */
    private void goBack() {
        finish();
        ActivityUtils.finishAnimation(this);
    }

    //添加
    @Event(value = R.id.iv_titleRight2)
    private void addPatient(View view) {
        Intent intent = new Intent(ReportQueryActivity.this, AddPatientActivity.class);
        intent.putExtra("orgId", orgId);
        // Type "1" here, whereas ReportListActivity opens the same screen with type "2" and the
        // patient's details.
        intent.putExtra("type", "1");
        CommonUtils.startActivityForResult(ReportQueryActivity.this, intent, 100);
        ActivityUtils.startAnimation(ReportQueryActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 200 for request 100 triggers a reload; any other result leaves the list
        // as it is.
        if (requestCode == 100 && resultCode == 200) {
            loadFamilies(orgId);
        }
    }

    private void loadFamilies(String orgId) {
        RallefenParams params = new RallefenParams(ApiConfig.queryFamilyListUrl, new RallefenParamsBuilder(this));

        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("orgId", orgId);

        RequestUtils.sendPost(ReportQueryActivity.this, params, new MRequestListener<ReportQueryBean>(ReportQueryActivity.this) {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(ReportQueryBean result) {
                if (result.isStatus() == true) {
                    // The list is cleared and refilled in place so the adapter, which holds this
                    // same list, sees the new members.
                    families.clear();
                    families.addAll(result.getFamilies());
                    familyAdapter.notifyDataSetChanged();

                    // The empty-state layout is toggled on every successful fetch, so it hides
                    // again once members exist.
                    if (result.getFamilies().size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }
                } else {
                    // On a failed status the shown list is left unchanged and the server's message
                    // is shown as a toast.
                    ToastUtils.toast(ReportQueryActivity.this, result.getErrMsg());
                }
            }
        });
    }
}
