/*
 * Hooks the paged list's inner request listener to SearchDocBean responses for one fragment,
 * passing results straight to the base handling.
 */
package searchdoc;

import com.rallefen.hmpatient.hospital.bean.SearchDocBean;

import app.base.PagedListFragment;

class SearchDocListCallback extends PagedListFragment<SearchDocBean>.ListRequestListener<SearchDocBean> {

    SearchDocListCallback(SearchDocListFragment fragment) {
        fragment.super();
    }

    @Override
    public void onSuccess(SearchDocBean result) {
        super.onSuccess(result);
    }
}
