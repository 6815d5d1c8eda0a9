/*
 * Request listener for the remote colour-ultrasound list that keeps its fragment and passes each
 * result to the paged-list handling unchanged.
 */
package app.btype;

import com.rallefen.hmpatient.btype.bean.QueryRemoteBUltrasBean;

import app.base.PagedListFragment;

/**
 * 闭包class
 */
class BTypeListCallback extends PagedListFragment<QueryRemoteBUltrasBean>.ListRequestListener<QueryRemoteBUltrasBean> {

    final BTypeListFragment fragment;

    BTypeListCallback(BTypeListFragment fragment) {
        // fragment.super() makes the given fragment the enclosing instance of the inner
        // ListRequestListener class.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(QueryRemoteBUltrasBean s) {
        super.onSuccess(s);
    }
}
