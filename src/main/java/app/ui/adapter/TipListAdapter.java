/*
 * Fills RecyclerView rows for article beans shown as tips: each row gets the title, the article
 * text and a thumbnail loaded from the bean's file id. It mirrors the article list adapter, except
 * that the second text view holds the body rather than a publish time. createItemViewHolder
 * inflates the tip layout and makes the adapter each row's click listener. bindItemViewHolder then
 * fills rows by position from the list reference kept at construction.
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

import adapter.LoadingAdapter;

public class TipListAdapter extends LoadingAdapter {
    private List<NewsBean.ArticlesBean> tips;
    private ImageLodUtil imageLoader;

    public TipListAdapter(RecyclerView view, ArrayList<NewsBean.ArticlesBean> data, Context context) {
        super(view, data);
        tips = data;
        imageLoader = new ImageLodUtil(context, 2);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder always returns a TipViewHolder.
        TipViewHolder h = (TipViewHolder) holder;
        h.titleView.setText(tips.get(position).getArticleTitle());
        h.contentView.setText(tips.get(position).getArticleTxt());
        imageLoader.loadThumbImage(h.imageHead, tips.get(position).getFileId());
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_tiplist_item, parent, false);
        v.setOnClickListener(this);
        return new TipViewHolder(v);
    }

    class TipViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_title)
        private TextView titleView;
        @ViewInject(R.id.tv_content)
        private TextView contentView;
        @ViewInject(R.id.img_head)
        private ImageView imageHead;

        public TipViewHolder(View itemView) {
            super(itemView);
            // Injection fills the @ViewInject fields by id from itemView and must finish before
            // bindItemViewHolder reads them.
            x.view().inject(this, itemView);
        }
    }
}
