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

/**
 * Paged list of the articles of one health-knowledge type of the home page (CvdKnowtypesBean),
 * as ArticleListActivity shows it; a tap opens the article.
 */
public class KnowtypeNewsFragment extends PagedListFragment<NewsBean> {
    private MainPageInfo.CvdKnowtypesBean knowtypeBean;
    private boolean compact;

    public static KnowtypeNewsFragment newInstance(MainPageInfo.CvdKnowtypesBean knowtypeBean, boolean compact) {
        KnowtypeNewsFragment fragment = new KnowtypeNewsFragment();
        fragment.knowtypeBean = knowtypeBean;
        fragment.compact = compact;
        return fragment;
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, final List items) {
        setRefreshEnabled(compact);
        TipListAdapter adapter = new TipListAdapter(recyclerView, (ArrayList) items, context);
        adapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(context, WebBrowserActivity.class);
                intent.putExtra("extra.title", knowtypeBean.getKnowtypeName());
                intent.putExtra("extra.url", ((ArrayList<NewsBean.ArticlesBean>) items).get(pos).getArticleUrl());
                CommonUtils.startActivity(context, intent);
                ActivityUtils.finishActivityAnim(activity);
            }
        });
        return adapter;
    }

    @Override
    protected void requestData() {
        RallefenParams params = new RallefenParams(ApiConfig.queryArticlesUrl, new RallefenParamsBuilder(context));
        params.addStr("mid", "");
        params.addStr("start", page + "");
        params.addStr("limit", "15");
        params.addStr("knowtypeId", knowtypeBean.getKnowtypeId());
        RequestUtils.sendPost(getActivity(), params, new ListRequestListener<NewsBean>());
    }

    @Override
    protected List parseItems(NewsBean newsBean) {
        return newsBean.getArticles();
    }
}
