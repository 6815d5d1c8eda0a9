/*
 * Base RecyclerView adapter for paged lists. Subclasses create and bind the data rows, and this
 * class adds one footer row that shows either a progress bar or an all-loaded message. A scroll
 * listener, added by setOnLoadMoreListener, calls onLoadMore once the list cannot scroll further
 * down and sets loading so it does not fire again. The caller ends that state with resetLoading or
 * setAllLoaded. The footer spans the full width on grid and staggered layouts.
 */
package adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.rallefen.hmpatient.R;

import java.util.ArrayList;
import java.util.List;

import androidx.core.view.ViewCompat;

public abstract class LoadingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private List<T> items;
    private OnItemClickListener itemClickListener = null;
    /**
     * Set when a load starts and cleared only by setAllLoaded or resetLoading. While it is true,
     * reaching the bottom does not call onLoadMore again.
     */
    public boolean loading = false;
    /**
     * Decides whether the footer row exists at all. It starts false, so there is no footer and no
     * load-more until resetLoading or setAllLoaded sets it.
     */
    private boolean showFooter = false;
    private boolean allLoaded = false;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager staggeredLayout;
    /**
     * The footer holder created most recently. It is kept so the scroll listener and setAllLoaded
     * can change its text after it is shown, and it is null until the footer is first created.
     */
    private LoadingHolder loadingHolder;
    private OnLoadMoreListener loadingListener;

    /**
     * The layout manager is read here, so it must already be set on the RecyclerView before this
     * adapter is built.
     */
    public LoadingAdapter(RecyclerView recyclerView, ArrayList<T> items) {
        this.items = items;
        this.recyclerView = recyclerView;
        setupLayoutManager(recyclerView);
    }

    private boolean canScrollDown(RecyclerView recyclerView) {
        return ViewCompat.canScrollVertically(recyclerView, 1);
    }

    private void addScrollListener(RecyclerView recycleView) {

        if (recycleView == null) {
            Log.e("BaseLoadingAdapter", "recycleView 为空");
            return;
        }
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 滚动到底部时加载更多
                new StringBuilder().append("onScrolled").append(canScrollDown(recyclerView));
                // canScrollDown is false once the list cannot move further toward its end, which
                // counts as reaching the bottom. The three flags must also allow a load.
                if (!canScrollDown(recyclerView) && !loading && showFooter && !allLoaded) {
                    loading = true;
                    if (loadingHolder != null) {
                        loadingHolder.progressBar.setVisibility(View.VISIBLE);
                        loadingHolder.loadingText.setText("正在加载...");
                    }
                    if (loadingListener != null) {
                        loadingListener.onLoadMore();
                    }
                }
            }
        });
    }

    private void setupLayoutManager(RecyclerView recycleView) {
        RecyclerView.LayoutManager layoutManager = recycleView.getLayoutManager();
        if (layoutManager == null) {
            Log.e("BaseLoadingAdapter", "LayoutManager 为空,请先设置 recycleView.setLayoutManager(...)");
        }
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Grid example: with span count 3, five items and the footer shown, positions
                    // 0 to 4 take one cell each, and position 5, the footer, takes all 3.
                    int type = getItemViewType(i);
                    if (type == TYPE_ITEM) {
                        return 1;
                    } else {
                        return gridLayoutManager.getSpanCount();
                    }
                }
            });
        }
        // Staggered layouts have no span lookup, so the manager is kept here and the footer is
        // made full-span when it is bound.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            staggeredLayout = (StaggeredGridLayoutManager) layoutManager;
        }
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // The footer adds one slot after the data. For example, 10 items give 11 positions, with
        // the footer at position 10.
        if (showFooter) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (showFooter && position == items.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public void hideFooter() {
        showFooter = false;
    }

    /**
     * Ends paging. The footer stays visible with the all-loaded text, and since allLoaded is now
     * true, the scroll listener stops asking for more.
     */
    public void setAllLoaded() {
        allLoaded = true;
        showFooter = true;
        loading = false;
        if (loadingHolder != null) {
            loadingHolder.progressBar.setVisibility(View.GONE);
            loadingHolder.loadingText.setText("已加载全部");
        }
    }

    public void setOnItemClickListener(LoadingAdapter.OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    /**
     * The scroll listener is registered only here, so without this call no load-more ever happens.
     */
    public void setOnLoadMoreListener(LoadingAdapter.OnLoadMoreListener listener) {
        addScrollListener(recyclerView);
        loadingListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            bindItemViewHolder(holder, position);
        } else {
            // The footer needs binding only on staggered layouts, where its layout params are
            // replaced with full-span ones so it takes a whole row.
            if (staggeredLayout != null) {
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                        StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                params.setFullSpan(true);
                this.loadingHolder.loadingLayout.setLayoutParams(params);
            }
        }
        holder.itemView.setTag(position);
    }

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The tag is the position stored in onBindViewHolder. Clicks reach this method only
            // from views that use this adapter as their click listener.
            int pos = (Integer) v.getTag();
            itemClickListener.onItemClick(v, pos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return createItemViewHolder(parent);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_layout, parent, false);
            // The footer's first look follows allLoaded, because setAllLoaded may have run before
            // the footer was created.
            loadingHolder = new LoadingHolder(v);
            if (allLoaded) {
                loadingHolder.progressBar.setVisibility(View.GONE);
                loadingHolder.loadingText.setText("已加载全部");
            } else {
                loadingHolder.progressBar.setVisibility(View.VISIBLE);
                loadingHolder.loadingText.setText("正在加载...");
            }
            return loadingHolder;
        }
    }

    /**
     * Starts a fresh paging round, so the next time the list reaches the bottom onLoadMore can
     * fire again. The footer text is set again only when a load starts or a new footer holder is
     * created.
     */
    public void resetLoading() {
        showFooter = true;
        loading = false;
        allLoaded = false;
    }

    private class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView loadingText;
        public LinearLayout loadingLayout;

        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_loading);
            loadingText = (TextView) itemView.findViewById(R.id.tv_loading);
            loadingLayout = (LinearLayout) itemView.findViewById(R.id.lly_loading);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
