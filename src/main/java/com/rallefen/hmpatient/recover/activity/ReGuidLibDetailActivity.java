/*
 * Shows one recovery guidance library entry as a header with its title and comment, above a list
 * of its files. onCreate calls initView first, which reads the libraryId extra and builds the
 * header holder and adapter. It then calls initData, which posts a query for that id. The response
 * handler writes into the header holder and the adapter, so initView must run before the request
 * is sent.
 */
package com.rallefen.hmpatient.recover.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.recover.adapter.ReGuidLibDetailAdapter;
import com.rallefen.hmpatient.recover.bean.RecoLibraryBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 指导详情
 */
@ContentView(R.layout.activity_reguidlibdetail)
public class ReGuidLibDetailActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleText;

    @ViewInject(R.id.lv_reguidlibdetail)
    private ListView listView;

    private View headerView;
    private HeaderHolder headerHolder;
    private ReGuidLibDetailAdapter adapter;
    private RecoLibraryBean.RecoLibrary library;

    private String libraryId;


    /**
     * Plain holder whose fields x.view().inject fills from the inflated header view rather than
     * from the activity layout.
     */
    public class HeaderHolder {
        @ViewInject(R.id.tv_title_reguidlibdetailheaderview)
        private TextView titleView;

        @ViewInject(R.id.tv_comment_reguidlibdetailheaderview)
        private TextView commentView;

    }

    private void loadLibraryDetail(String libraryId) {
        RallefenParams params = new RallefenParams(ApiConfig.queryRecoLibraryUrl, new RallefenParamsBuilder(this));
        // The "id" parameter carries the logged-in user's mid, sent alongside the library id.
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("libraryId", libraryId);
        RequestUtils.sendPost(this, params, new MRequestListener<RecoLibraryBean>(this) {

            @Override
            public void finished() {
                // Hides the loading dialog once the request ends; onSuccessed also hides it, so on
                // success it is dismissed from both places.
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(RecoLibraryBean t) {
                dismissLoadingDialog();
                // A reply can arrive with status false, and then the only thing shown is the
                // server's error message as a toast.
                if (t.isStatus()) {
                    library = t.getRecoLibrary();
                    headerHolder.titleView.setText(library.getRecoTitle());
                    headerHolder.commentView.setText(library.getRecoComment());
                    // Without a file list, the header is still filled in and the list keeps
                    // whatever the adapter already holds.
                    if (t.getRecoLibrary().getFileList() != null) {
                        adapter.setFileList(t.getRecoLibrary().getFileList());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.toast(ReGuidLibDetailActivity.this, t.getErrMsg());
                }
            }
        });
    }

    private void initData() {
        loadLibraryDetail(libraryId);
    }

    private void initView() {
        titleText.setText("指导详情");
        libraryId = getIntent().getStringExtra("libraryId");
        // Inflated with no parent; addHeaderView below attaches it to the list.
        headerView = getLayoutInflater().inflate(R.layout.view_reguidlibdetail_headerveiw, null);
        headerHolder = new HeaderHolder();
        x.view().inject(headerHolder, headerView);
        adapter = new ReGuidLibDetailAdapter(this);

        // Added before setAdapter, which older Android versions require for header views.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Event(R.id.iv_title_back)
    private void back(View view) {
        // The title back button and the system back key both finish and play the same exit
        // animation.
        finish();
        ActivityUtils.playExitAnimation(this);
    }


    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.playExitAnimation(this);
    }

}
