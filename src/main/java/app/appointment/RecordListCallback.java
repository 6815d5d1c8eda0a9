package app.appointment;

import app.base.PagedListFragment;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.recover.bean.RecordListBean;

class RecordListCallback extends PagedListFragment<RecordListBean>.ListRequestListener<RecordListBean> {
    private final RecordListFragment recordListFragment;

    RecordListCallback(RecordListFragment recordListFragment) {
        // ListRequestListener is an inner class of PagedListFragment, so it must be bound to the
        // fragment it reports to.
        recordListFragment.super();
        this.recordListFragment = recordListFragment;
    }

    @Override
    public void onSuccess(RecordListBean all) {
        super.onSuccess(all);
        // Runs after the pager has taken the result; a null or empty first page marks the user as
        // having no records, and this class never sets it back.
        if(recordListFragment.page==1 && (all.getRecoRegists()==null || all.getRecoRegists().isEmpty())){
            HmApplication.getUserInfo().setHasReco(0);
        }
    }
}
