/*
 * Wraps each visit-record page request in a loading dialog. onStart shows the fragment's shared
 * dialog. Success, failure and no-network each dismiss it after the paged-list base has handled
 * the event.
 */
package patientdata;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.bean.VisitRecordBean;

import app.base.PagedListFragment;

/**
 * 闭包class
 */
class VisitRecordCallback extends PagedListFragment<VisitRecordBean>.ListRequestListener<VisitRecordBean> {

    final VisitRecordListFragment fragment;

    VisitRecordCallback(VisitRecordListFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is created lazily on the fragment's loadingDialog6 field and reused by every
        // later request; touches outside it do not close it.
        if (null == fragment.loadingDialog6) {
            fragment.loadingDialog6 = new CallbackLoadingDialog(this, fragment.getContext(), R.style.loadingDialog);
            fragment.loadingDialog6.setCanceledOnTouchOutside(false);
        }
        fragment.loadingDialog6.show();
    }

    @Override
    public void onSuccess(VisitRecordBean s) {
        super.onSuccess(s);
        // Dismisses only when the dialog exists and is still showing, so a repeated or late
        // callback does nothing.
        if (fragment.loadingDialog6 != null && fragment.loadingDialog6.isShowing()) {
            fragment.loadingDialog6.dismiss();
        }
    }

    @Override
    public void onFailure(Throwable ex) {
        super.onFailure(ex);
        if (fragment.loadingDialog6 != null && fragment.loadingDialog6.isShowing()) {
            fragment.loadingDialog6.dismiss();
        }
    }

    @Override
    public void onNoNetwork() {
        super.onNoNetwork();
        if (fragment.loadingDialog6 != null && fragment.loadingDialog6.isShowing()) {
            fragment.loadingDialog6.dismiss();
        }
    }
}
