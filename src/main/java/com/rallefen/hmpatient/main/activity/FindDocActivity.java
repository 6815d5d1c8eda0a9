/*
 * Lets the user search for and pick a doctor, filtered by the deptId and orgId extras and the
 * search box, and hands the choice back to the caller as an activity result. loadDoctors is the
 * single request path. onCreate, pull-to-refresh and every edit of the search text reset page to 1
 * and reload; the adapter's load-more raises page and appends. page, requestSeq and listDatas are
 * shared by these paths, and requestSeq lets a newer first-page query discard late responses from
 * older ones.
 */
package com.rallefen.hmpatient.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.adapter.DoctorListAdapter;
import app.activity.PermissionActivity;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.common.view.MSwipRefreshLayout;
import com.rallefen.hmpatient.main.bean.DoctorListBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;
import adapter.LoadingAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 找医生
 */
@ContentView(R.layout.activity_finddoc)
public class FindDocActivity extends PermissionActivity
        implements LoadingAdapter.OnItemClickListener, LoadingAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, TextWatcher {

    @ViewInject(R.id.include_nodata)
    private View include_nodata;
    @ViewInject(R.id.list_item)
    private MRecyclerView list_item;
    @ViewInject(R.id.layout_refresh)
    private MSwipRefreshLayout layout_refresh;

    @ViewInject(R.id.iv_clear)
    private ImageView iv_clear;
    @ViewInject(R.id.et_search)
    private EditText et_search;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;


    private DoctorListAdapter adapter;
    /**
     * Backing list handed to the adapter. It is cleared only when a first-page response is
     * accepted, then grows by appends.
     */
    private ArrayList<DoctorListBean.DocsBean> listDatas = new ArrayList<>();

    private int page;//数据页数
    // Bumped whenever page 1 is requested, so responses from an earlier query or page are dropped.
    private int requestSeq;
    private String deptId;
    private String orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        page = 1;
        deptId = getIntent().getStringExtra("deptId");
        orgId = getIntent().getStringExtra("orgId");

        adapter = new DoctorListAdapter(list_item, listDatas, this);
        list_item.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this);
        layout_refresh.setOnRefreshListener(this);

        et_search.addTextChangedListener(this);

        tv_title.setText("选择医生");

        loadDoctors();
    }

    @Event(value = R.id.titlebarleftimg)
    private void imgBackClick(View v) {
        closePage();
    }

    /**
     * 关闭当前页
     */
    public void closePage() {
        finish();
        ActivityUtils.finishTransition(this);
    }

    /**
     * 清空搜索框事件
     * @param v
     */
    @Event(value = R.id.iv_clear)
    private void deleteStr(View v){
        // Setting empty text fires afterTextChanged, which hides this button and reloads the first
        // page with no search term.
        et_search.setText("");
    }


    /**
     * 加载医生数据
     */
    private void loadDoctors(){
        if(page == 1){
            requestSeq++;
        }
        // Captured per request, so the callback compares against the sequence and page it was sent
        // with, not the later values of the fields.
        final int seq = requestSeq;
        final int reqPage = page;
        RallefenParams sap = new RallefenParams(ApiConfig.quickSearchDocsUrl, new RallefenParamsBuilder(this));
        sap.addStr("mid", HmApplication.getUserInfo().getMid());
        sap.addStr("deptId", deptId);
        sap.addStr("orgId", orgId);
        sap.addStr("searchStr", et_search.getText().toString());
        // start carries the page number, not an item offset, with 15 items per page.
        sap.addStr("start", page+"");
        sap.addStr("limit", 15+"");

        RequestUtils.sendPost(this, sap, new MRequestListener<DoctorListBean>(this) {
            @Override
            public void finished() {
                // Runs for every response, including ones dropped as stale, so the spinner stops
                // after each request ends.
                layout_refresh.setRefreshing(false);
            }

            @Override
            public void onStart() {
                // Reads the current page field rather than reqPage, so the spinner shows for
                // first-page loads and refreshes but not for appends.
                if(page==1) {
                    layout_refresh.setRefreshing(true);
                }
            }

            @Override
            public void onSuccessed(DoctorListBean data) {
                // Example: typing "a" then "ab" sends two first-page requests with seq 1 and 2. If
                // the "a" response arrives last, its seq 1 no longer matches requestSeq 2 and it
                // is ignored.
                if (seq != requestSeq){
                    return;
                }
                if (data.isStatus()){
                    if(reqPage == 1){
                        listDatas.clear();
                    }
                    List<DoctorListBean.DocsBean> docs = data.getDocs();
                    listDatas.addAll(docs);

                    // Example with totalCount 40: the first two pages of 15 bring the size to 15
                    // and then 30, so loading stays enabled. The third page brings it to 40, which
                    // is not below 40, so the adapter is marked all loaded.
                    if(listDatas.size()<data.getTotalCount()){
                        adapter.resetLoading();
                    }else {
                        adapter.setAllLoaded();
                    }

                    // The empty view appears only for an empty first page; a later page that adds
                    // nothing keeps the existing list.
                    if(reqPage == 1 && listDatas.isEmpty()){
                        include_nodata.setVisibility(View.VISIBLE);
                        adapter.hideFooter();
                    }else{
                        include_nodata.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();

                }else {
                    ToastUtils.toast(FindDocActivity.this, R.string.common_onfailure);
                }
            }
        });

    }

    @Override
    public void onLoadMore() {
        // page is raised before the request, so loadDoctors sends the next page and its results
        // are appended.
        page++;
        loadDoctors();
    }

    @Override
    public void onRefresh() {
        layout_refresh.setRefreshing(true);
        // Resetting page makes loadDoctors bump requestSeq, and the next accepted response
        // replaces the list.
        page = 1;
        loadDoctors();
    }

    @Override
    public void onItemClick(View v, int position) {
        // This reuses the launching intent, so its extras go back along with the chosen doctor
        // under "data".
        Intent intent = getIntent();
        // The list item is cast to Serializable for the extra, so DocsBean must implement it.
        intent.putExtra("data", (Serializable) adapter.getItems().get(position));
        setResult(RESULT_OK, intent);

        finish();
        ActivityUtils.finishTransition(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every edit, so each keystroke sends a new first-page search; earlier searches
        // are superseded through requestSeq.
        if("".equals(editable.toString())){
            iv_clear.setVisibility(View.GONE);
        }else{
            iv_clear.setVisibility(View.VISIBLE);
        }
        page = 1;
        loadDoctors();
    }
}
