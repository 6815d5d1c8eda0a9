/*
 * Runs a two-level picker in one activity class, with the level chosen by the "flag" extra: 1
 * lists hospitals, and any other value queries the departments of the "orgId" hospital. Tapping a
 * hospital starts a second instance in department mode for result 100. Tapping a department
 * returns it to that first instance, which then returns both the hospital and the department to
 * its own caller. The items list is shared with the adapter and refilled in place by loadData.
 * Every search-text change, every pull-to-refresh and the first onCreate each start a new request.
 */
package com.rallefen.hmpatient.recover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import adapter.LoadingAdapter.OnItemClickListener;
import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.common.view.MSwipRefreshLayout;
import com.rallefen.hmpatient.recover.bean.OrgReturnBean;
import app.recover.adapter.OrgListAdapter;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择康复机构界面
 */
@ContentView(R.layout.activity_recoverorg)
public class RecoverOrgActivity extends PermissionActivity implements OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * 当前状态 1=选择医院 2=选择科室
     */
    private int mode;
    /**
     * 医院id
     */
    private String orgId;
    /**
     * 选择的医院
     */
    private OrgReturnBean.OrgBean selectedOrg;
    /**
     * 列表数据
     */
    private List items = new ArrayList<Object>();
    /**
     * Built in onCreate around the same items list, so loadData changes rows by mutating that list
     * and calling notifyDataSetChanged.
     */
    private OrgListAdapter adapter;

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.et_search)
    private EditText searchEdit;
    @ViewInject(R.id.iv_clear)
    private ImageView clearIcon;
    @ViewInject(R.id.list_item)
    private MRecyclerView listView;
    @ViewInject(R.id.include_nodata)
    private View noDataView;
    @ViewInject(R.id.layout_refresh)
    private MSwipRefreshLayout refreshLayout;

    private void loadData() {
        // Only mode 1 uses the hospital URL; every other mode, including 0 when the flag extra is
        // missing, uses the department URL.
        String url = mode == 1 ? ApiConfig.queryHospitalListUrl : ApiConfig.queryDeptsByOrgUrl;
        RallefenParams params = new RallefenParams(url, new RallefenParamsBuilder(this));
        if (mode == 1) {
            // The hospital query sends the user's mid, the current search text as a name filter
            // and a fixed "2" for hoslevelId.
            params.addStr("id", HmApplication.getUserInfo().getMid());
            params.addStr("orgName", searchEdit.getText().toString());
            params.addStr("hoslevelId", "2");
        } else {
            // The department query sends the user's mid as docId, the hospital id from the intent
            // and the search text as a department-name filter.
            params.addStr("docId", HmApplication.getUserInfo().getMid());
            params.addStr("orgId", orgId);
            params.addStr("deptName", searchEdit.getText().toString());
        }

        // onStart and finished turn the pull-to-refresh spinner on and off, so a search typed in
        // the box also shows the spinner.
        RequestUtils.sendPost(this, params, new MRequestListener<OrgReturnBean>(this) {
            @Override
            public void finished() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onStart() {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccessed(OrgReturnBean b) {
                if (b.isStatus()) {
                    // On success the whole list is replaced, not appended. If status is false, the
                    // old rows stay and only the server message is shown.
                    items.clear();
                    if (mode == 1)
                        items.addAll(b.getOrgs());
                    else
                        items.addAll(b.getDatas());
                    // The empty view is updated after every successful load, so a search that
                    // matches nothing shows it and a later match hides it again.
                    if (items.isEmpty()) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toast(RecoverOrgActivity.this, b.getErrMsg());
                }
            }
        });
    }

    @Event(R.id.img_back)
    private void imgBackClick(View v) {
        finish();
        ActivityUtils.exitAnim(this);
    }

    @Event(R.id.iv_clear)
    private void btnCelar(View v) {
        // Clearing the text fires afterTextChanged, which hides the clear icon and reloads the
        // list with an empty filter.
        searchEdit.setText("");
    }

    @Override
    public void onItemClick(View v, int position) {
        if (mode == 1) {
            // 选中医院后进入科室选择
            selectedOrg = (OrgReturnBean.OrgBean) adapter.getItems().get(position);
            Intent intent = new Intent(this, RecoverOrgActivity.class);
            intent.putExtra("orgId", selectedOrg.getOrgId());
            // Flag 2 makes the child instance run in department mode for the chosen hospital.
            intent.putExtra("flag", 2);
            CommonUtils.startActivityForResult(this, intent, 100);
            ActivityUtils.enterAnim(this);
        } else {
            // The launching intent is reused as the result, so the caller gets its own extras back
            // plus the chosen department under "data".
            Intent intent = getIntent();
            intent.putExtra("data", (Serializable) adapter.getItems().get(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
            ActivityUtils.exitAnim(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an RESULT_OK reply to request 100; if the department picker is cancelled,
        // this hospital list stays open.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // 获取返回的科室内容
            OrgReturnBean.DepartBean depart = (OrgReturnBean.DepartBean) data.getSerializableExtra("data");
            Intent intent = getIntent();
            // The result carries the hospital under "data" and the department under "departData",
            // which is a different layout from the department-mode reply, which carries only
            // "data".
            intent.putExtra("data", selectedOrg);
            intent.putExtra("departData", depart);
            setResult(Activity.RESULT_OK, intent);
            finish();
            ActivityUtils.exitAnim(this);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.exitAnim(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is 0 if the extra is absent, and then neither title case below applies.
        mode = getIntent().getIntExtra("flag", 0);
        orgId = getIntent().getStringExtra("orgId");
        // The cast holds because items is created as an ArrayList; the adapter also receives the
        // mode.
        adapter = new OrgListAdapter(listView, (ArrayList<Object>) items, mode);
        listView.setAdapter(adapter);
        switch (mode) {
            case 1:
                titleView.setText("选择医院");
                searchEdit.setHint("请输入医院名称或首字母搜索");
                break;
            case 2:
                titleView.setText("选择科室");
                searchEdit.setHint("请输入科室名称或首字母搜索");
                break;
        }

        // 列表点击与刷新的监听
        adapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space, so the search box does not
                // change width.
                if (s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.INVISIBLE);
                }
                // Runs on every edit, so each keystroke sends its own request with the current
                // text.
                loadData();
            }
        });

        // The first load runs with whatever is in the search box, which is normally empty.
        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

}
