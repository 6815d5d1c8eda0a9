/*
 * Response listener for ClinicListFragment's page request; it passes each reply unchanged to the
 * paging base class's handler.
 */
package clinic.fragment;

import app.base.PagedListFragment;
import com.rallefen.hmpatient.clinic.bean.ClinicListBean;

class ClinicListCallback extends PagedListFragment<ClinicListBean>.ListRequestListener<ClinicListBean> {
    final ClinicListFragment fragment;

    ClinicListCallback(ClinicListFragment clinicListFragment) {
        // ListRequestListener is an inner class of PagedListFragment, so the fragment has to be
        // given as its enclosing instance.
        clinicListFragment.super();
        this.fragment = clinicListFragment;
    }

    @Override
    public void onSuccess(ClinicListBean clinicListBean) {
        super.onSuccess(clinicListBean);
    }
}
