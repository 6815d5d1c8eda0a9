/*
 * Shows the member's submitted opinions in a paged list with pull-to-refresh, and opens
 * YijianFormActivity to add a new one. pageIndex is shared state: a refresh or a RESULT_OK from
 * the form sets it to 1, load-more increments it, and loadOpinions sends it with a page size of
 * 20. On page 1 the items are cleared before the new page is appended. The adapter learns whether
 * more pages remain by comparing the list size with the server's totalCount.
 */
package com.rallefen.hmpatient.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.LoadingAdapter;

import app.activity.PermissionActivity;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.common.view.MSwipRefreshLayout;
import com.rallefen.hmpatient.main.bean.YijianBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.util.ArrayList;

import app.opinion.OpinionListAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.api.ActivityUtils;
import app.api.ApiConfig;

@ContentView(R.layout.activity_yijian_list)
public class YijianListActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView title;
    //保存
    @ViewInject(R.id.tv_save)
    private TextView save;

    //无数据提示
    @ViewInject(R.id.include_nodata)
    private View nodata_view;

    @Event(R.id.mtoolbar_back_iv)
    private void back(View v) {
        finish();
        ActivityUtils.finishAnim(this);
    }

    /**
     * 打开意见提交页
     */
    @Event(R.id.ll_methodthree)
    private void onClickYijian(View v) {
        // Request code 1 ties the form's result to the reload in onActivityResult.
        CommonUtils.startActivityForResult(this, new Intent(this, YijianFormActivity.class), 1);
        ActivityUtils.startAnim(this);
    }


    /**
     * The same list is given to the adapter in onCreate and is appended to by loadOpinions.
     */
    ArrayList<YijianBean.YijiansBean> list = new ArrayList<>();

    @ViewInject(R.id.list_yijians)
    private MRecyclerView listView;
    @ViewInject(R.id.layout_refresh)
    private MSwipRefreshLayout srLayout;
    private OpinionListAdapter adapter;

    private int pageIndex;//分页时候使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("意见反馈");
        save.setText("提交意见");
        save.setVisibility(View.VISIBLE);

        //分页时候使用
        pageIndex = 1;
        adapter = new OpinionListAdapter(listView, list, this);
        listView.setAdapter(adapter);
        srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadOpinions();
            }
        });
        adapter.setOnLoadMoreListener(new LoadingAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number goes up before the request, so loadOpinions fetches the next
                // page.
                pageIndex++;
                loadOpinions();
            }
        });
        loadOpinions();
    }

    private void loadOpinions() {
        RallefenParams params = new RallefenParams(ApiConfig.queryOpinionUrl,
                new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        // "start" carries the page number, not a row offset; with a limit of 20, page 3 asks for
        // the third block of twenty.
        params.addStr("start", String.valueOf(pageIndex));
        params.addStr("limit", "20");
        RequestUtils.sendPost(this, params, new MRequestListener<YijianBean>(this) {

            @Override
            public void onStart() {
                // 第一页刷新
                if (pageIndex == 1) {
                    // The refresh spinner is shown only for page 1; later pages rely on the
                    // adapter's loading row.
                    srLayout.setRefreshing(true);
                }
            }

            @Override
            public void onSuccessed(YijianBean result) {
                srLayout.setRefreshing(false);
                if (result.isStatus()) {
                    // 第一页清理数据
                    if (pageIndex == 1) {
                        adapter.getItems().clear();
                    }
                    list.addAll(result.getOpinions());
                    if (list.isEmpty()) {
                        nodata_view.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        nodata_view.setVisibility(View.GONE);
                        // With totalCount 45, pages 1 and 2 leave 40 items (40 < 45), so loading
                        // resets for more; page 3 brings 45, and the adapter is marked fully
                        // loaded.
                        if (list.size() < result.getTotalCount()) {// 还有数据
                            adapter.resetLoading();
                        } else {
                            adapter.setAllLoaded();
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On a false status the list is left unchanged and a generic failure message
                    // is shown.
                    ToastUtils.toast(YijianListActivity.this, R.string.common_onfailure);
                }
            }

            @Override
            public void finished() {
                // Stops the spinner whatever the outcome, including failures that skip
                // onSuccessed.
                srLayout.setRefreshing(false);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The form returns RESULT_OK after a successful save and also on a back press, and both
        // reload from page 1.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            srLayout.setRefreshing(true);
            pageIndex = 1;
            loadOpinions();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityUtils.finishAnim(YijianListActivity.this);
    }
}
