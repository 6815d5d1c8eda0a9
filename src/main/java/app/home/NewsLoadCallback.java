/*
 * Request listener for NewsFragment's article pages, reusing the base class's list handling for
 * each response.
 */
package app.home;

import com.rallefen.hmpatient.main.bean.NewsBean;

import app.base.PagedListFragment;

class NewsLoadCallback extends PagedListFragment<NewsBean>.ListRequestListener<NewsBean> {
    NewsLoadCallback(NewsFragment fragment) {
        // Binds this inner listener to the given fragment as its outer instance.
        fragment.super();
    }

    @Override
    public void onSuccess(NewsBean result) {
        super.onSuccess(result);
    }
}
