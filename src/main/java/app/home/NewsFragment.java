/*
 * Shows one paged list of articles, optionally limited to a knowledge type, and opens a tapped
 * article in the in-app web browser. The paging base class calls createAdapter with its item list,
 * requestData for each page, and parseItems to extract the articles from each response delivered
 * through NewsLoadCallback.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import app.ui.adapter.TipListAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.PagedListFragment;
import adapter.LoadingAdapter;

import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.main.bean.MainPageInfo;
import com.rallefen.hmpatient.main.bean.NewsBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends PagedListFragment<NewsBean> {
    private TipListAdapter newsAdapter;
    private MainPageInfo.KnowtypesBean knowtypeBean;
    private boolean compact;

    public static NewsFragment newInstance(MainPageInfo.KnowtypesBean knowtypeBean, boolean compact) {
        return init(new NewsFragment(), knowtypeBean, compact);
    }

    /**
     * Generic so subclasses can share this setup and get their own type back; the values are held
     * in plain fields, not in the arguments bundle.
     */
    static <F extends NewsFragment> F init(F fragment, MainPageInfo.KnowtypesBean knowtypeBean, boolean compact) {
        NewsFragment news = fragment;
        news.knowtypeBean = knowtypeBean;
        news.compact = compact;
        return fragment;
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, final List items) {
        // Pull-to-refresh is enabled only in compact mode.
        setRefreshEnabled(compact);
        newsAdapter = new TipListAdapter(recyclerView, (ArrayList) items, context);
        newsAdapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(context, WebBrowserActivity.class);
                // The page title is null when no knowledge type was given.
                intent.putExtra("extra.title", knowtypeBean != null ? knowtypeBean.getKnowtypeName() : null);
                // Items are read as ArticlesBean, matching parseItems, which returns the
                // response's article list.
                intent.putExtra("extra.url", ((ArrayList<NewsBean.ArticlesBean>) items).get(pos).getArticleUrl());
                CommonUtils.startActivity(context, intent);
                ActivityUtils.finishActivityAnim(activity);
            }
        });
        return newsAdapter;
    }

    @Override
    protected void requestData() {
        RallefenParams params = new RallefenParams(ApiConfig.queryArticlesUrl, new RallefenParamsBuilder(context));
        params.addStr("mid", "");
        // page comes from the base class and is sent as the start value, with a fixed page size of
        // 15.
        params.addStr("start", page + "");
        params.addStr("limit", "15");
        // Without a knowledge type no knowtypeId is sent.
        if (knowtypeBean != null) params.addStr("knowtypeId", knowtypeBean.getKnowtypeId());
        RequestUtils.sendPost(getActivity(), params, new NewsLoadCallback(this));
    }

    @Override
    protected List parseItems(NewsBean newsBean) {
        return newsBean.getArticles();
    }
}
