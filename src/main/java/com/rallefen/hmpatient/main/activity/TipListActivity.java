/*
 * Shows knowledge articles in tabs, one page per category that a single POST request returns.
 * onCreate wires the ViewPager to the tabs and to a page listener, then starts the request, whose
 * success callback fills the adapter's categories and refreshes it. The page listener keeps
 * currentPosition in step with the visible page, and rightMore reads it to step to the next tab,
 * wrapping back to the first.
 */
package com.rallefen.hmpatient.main.activity;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import app.activity.PermissionActivity;
import com.rallefen.hmpatient.R;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.main.adapter.KnowledgeFragmentAdapter;
import com.rallefen.hmpatient.main.bean.NewsBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tiplist)
public class TipListActivity extends PermissionActivity {
    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.tv_title)
    private TextView title;
    private KnowledgeFragmentAdapter adapter;
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title.setText("知识列表");

        // The adapter starts with no categories and gets them only when loadKnowledgeList
        // succeeds.
        adapter = new KnowledgeFragmentAdapter(getSupportFragmentManager(), true);
        viewPager.setAdapter(adapter);
        // The tabs follow the adapter's pages, so they appear once notifyDataSetChanged runs after
        // the request.
        tabLayout.setupWithViewPager(viewPager);
        // Tab taps and swipes both reach onPageSelected, so currentPosition always matches the
        // page shown.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        loadKnowledgeList();
    }

    // 查询知识分类表
    private void loadKnowledgeList() {
        // The request asks for type 5 with an empty mid, starting at 0 with a limit of 15.
        RallefenParams params = new RallefenParams(ApiConfig.queryArticlesFirstUrl, new
                RallefenParamsBuilder(this));
        params.addStr("typeId", "5");
        params.addStr("mid", "");
        params.addStr("start", "0");
        params.addStr("limit", "15");
        RequestUtils.sendPost(this, params, new MRequestListener<NewsBean>(this) {
            @Override
            public void onSuccessed(NewsBean bean) {
                // A reply whose status is false keeps the current categories and only shows the
                // server's error message.
                if (bean.isStatus()) {
                    adapter.setKnowTypes(bean.getKnowtypes());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.toast(TipListActivity.this, bean.getErrMsg());
                }
            }

            @Override
            public void finished() {
            }
        });
    }

    /**
     * 向右滚
     */
    @Event(R.id.rightMore)
    private void rightMore(View view) {
        // With 3 pages at position 2, nextPosition is 3, which is not below 3, so it wraps to page
        // 0.
        int pageCount = adapter.getCount();
        int nextPosition = currentPosition + 1;
        if (nextPosition < pageCount) {
            // The tab strip is moved as well as the pager so the indicator lands on the same tab.
            tabLayout.setScrollPosition(nextPosition, 0f, true);
            viewPager.setCurrentItem(nextPosition);
        } else {
            tabLayout.setScrollPosition(0, 0f, true);
            viewPager.setCurrentItem(0);
        }
    }

    @Event(R.id.back)
    private void back(View view) {
        // The back button and the system back key both take this same exit path.
        finish();
        ActivityUtils.afterFinish(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.afterFinish(this);
    }
}
