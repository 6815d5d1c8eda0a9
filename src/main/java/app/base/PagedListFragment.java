/*
 * Shows a paged list with swipe-to-refresh, whose rows the subclass requests and extracts from
 * each response. The first lazy load builds the adapter over dataList and wires load-more to
 * advance page and refresh to reset it to 1. It then requests the first page. Responses returned
 * through ListRequestListener replace dataList when page is 1 and append to it otherwise. The
 * listener also toggles the empty view and the adapter's footer state, and stops the refresh
 * spinner.
 */
package app.base;

import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.LoadingAdapter;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.UpdateHintsActivity;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.HttpExceptionUtil;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.common.view.MSwipRefreshLayout;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.view.annotation.ViewInject;

public abstract class PagedListFragment<T extends ReturnBase> extends LazyLoadFragment {


    protected abstract void requestData();

    protected abstract List parseItems(T rb);

    protected abstract LoadingAdapter createAdapter(MRecyclerView recyclerView, List dataList);


    @ViewInject(R.id.mrv_basecyclerview)
    private MRecyclerView recyclerView;

    @ViewInject(R.id.msrl_baserecyclerview)
    protected MSwipRefreshLayout refreshLayout;

    @ViewInject(R.id.include_nodata)
    private View noDataView;

    private LoadingAdapter adapter;

    /**
     * ListRequestListener treats 1 as a fresh load that replaces dataList rather than appending to
     * it.
     */
    public int page = 1;

    /**
     * Handed to createAdapter once, then only changed in place with clear and addAll and never
     * reassigned, so the adapter and this field keep seeing the same list.
     */
    private List dataList = new ArrayList<>();


    @Override
    protected void lazyLoad() {
        // Built here rather than in onCreateView because lazyLoad runs once per view, after
        // injection has filled recyclerView.
        adapter = createAdapter(recyclerView, dataList);
        recyclerView.setAdapter(adapter);


        adapter.setOnLoadMoreListener(new LoadingAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advanced before the request, so the response for it is appended rather than
                // replacing the list.
                page++;
                requestData();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                page = 1;
                requestData();
            }
        });
        requestData();
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    public void refresh() {
        refreshLayout.setRefreshing(true);
        page = 1;
        requestData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baserecyclerview;
    }

    public class ListRequestListener<E> extends RequestUtils.RequestListener<E> implements Callback.TypedCallback<E> {
        /** The fragment's page type T: E of a plain "new ListRequestListener<X>()" is lost at run time. */
        @Override
        public Type getLoadType() {
            // Resolves the first type argument a concrete subclass binds for PagedListFragment; a
            // subclass declared with PagedListFragment<FooReturn> yields FooReturn, and the
            // response is parsed into that class.
            return ParameterizedTypeUtil.getParameterizedType(PagedListFragment.this.getClass(), PagedListFragment.class, 0);
        }

        @Override
        public void onSuccess(E t) {
            refreshLayout.setRefreshing(false);
            // The cast holds because the load type resolves to T, which extends ReturnBase.
            ReturnBase rb = (ReturnBase) t;
            if (rb.isStatus()) {
                List newData = parseItems((T) rb);
                if (page == 1) {
                    dataList.clear();
                }
                if (newData != null) {
                    dataList.addAll(newData);
                }
                // For example, a first page with no items shows the empty view and hides the
                // footer, while an empty third page after earlier rows keeps the list and marks it
                // fully loaded.
                if (dataList.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                    adapter.hideFooter();
                } else {
                    noDataView.setVisibility(View.GONE);
                    // A page with fewer than 15 items is taken as the last one
                    if (newData == null || newData.isEmpty() || newData.size() < 15) {
                        // For example, 20 new items keep load-more active, while 7 items, or none,
                        // stop further page requests.
                        adapter.setAllLoaded();
                    } else {
                        adapter.resetLoading();
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // A failed status that carries an upnotice opens the update hints screen with it;
                // the NEW_TASK flag lets the start succeed from a context that is not an activity.
                if (!rb.isStatus() && rb.getUpnotice() != null) {
                    Intent intent = new Intent(getContext(),
                            UpdateHintsActivity.class);
                    intent.putExtra("upnotice", rb.getUpnotice());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CommonUtils.startActivity(getContext(), intent);
                } else {
                    ToastUtils.toast(context, rb.getErrMsg());
                }
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            HttpExceptionUtil.showError(context, throwable);
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onNoNetwork() {
            refreshLayout.setRefreshing(false);
            ToastUtils.toast(context, R.string.common_onnonetwork);
        }

        @Override
        public void onStart() {
            // Only a first-page load shows the pull spinner; load-more requests for later pages
            // leave it off.
            if (page == 1) {
                refreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {

        }
    }
}
