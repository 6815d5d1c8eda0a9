/*
 * Request listener for the ward round list. It ties the base listener to a given fragment and
 * passes every success straight to the base handling.
 */
package app.inpatient;

import com.rallefen.hmpatient.remoteroom.bean.QueryWardRoundsBean;

import app.base.PagedListFragment;

class WardRoundCallback extends PagedListFragment<QueryWardRoundsBean>.ListRequestListener<QueryWardRoundsBean> {
    final WardRoundListFragment fragment;

    WardRoundCallback(WardRoundListFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }


    @Override
    public void onSuccess(QueryWardRoundsBean t) {
        super.onSuccess(t);
    }

}
