/*
 * Fills RecyclerView rows for a list of article beans. Each row shows the article title, its
 * publish time formatted by ActivityUtils, and a thumbnail that ImageLodUtil loads from the
 * article's file id. The base LoadingAdapter calls createItemViewHolder to inflate a row and
 * bindItemViewHolder to fill it by position. Every inflated row gets the adapter itself as its
 * click listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.main.bean.NewsBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.api.ActivityUtils;
import adapter.LoadingAdapter;

public class ArticleListAdapter extends LoadingAdapter {
    /**
     * The same list reference the constructor hands to the base class; bindItemViewHolder indexes
     * it directly by position.
     */
    private List<NewsBean.ArticlesBean> articles;
    private ImageLodUtil imageLoader;

    public ArticleListAdapter(RecyclerView view, ArrayList<NewsBean.ArticlesBean> data, Context context) {
        super(view, data);
        articles = data;
        imageLoader = new ImageLodUtil(context, 2);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder always returns an ArticleViewHolder.
        ArticleViewHolder h = (ArticleViewHolder) holder;
        h.titleView.setText(articles.get(position).getArticleTitle());
        // The second text view shows the formatted publish time, not the article body.
        h.contentView.setText(ActivityUtils.formatPublishTime(articles.get(position).getPublishTime()));
        imageLoader.loadThumbImage(h.imageHead, articles.get(position).getFileId());
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_acticlelist_item, parent, false);
        v.setOnClickListener(this);
        return new ArticleViewHolder(v);
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_title)
        private TextView titleView;
        @ViewInject(R.id.tv_content)
        private TextView contentView;
        @ViewInject(R.id.img_head)
        private ImageView imageHead;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
