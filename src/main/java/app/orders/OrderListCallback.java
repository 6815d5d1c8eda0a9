/*
 * Request listener for the appointment list. It ties the base paged-list listener to a given
 * fragment and hands each success to the base handling.
 */
package app.orders;

import com.rallefen.hmpatient.healthcare.bean.MyOrderResultBean;

import app.base.PagedListFragment;

class OrderListCallback extends PagedListFragment<MyOrderResultBean>.ListRequestListener<MyOrderResultBean> {
    final MyOrderListFragment fragment;

    OrderListCallback(MyOrderListFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }


    @Override
    public void onSuccess(MyOrderResultBean t) {
        super.onSuccess(t);
    }

}
