/*
 * Response listener for the guidance record list. It only runs the owning fragment's paged-list
 * listener and keeps that fragment as its owner.
 */
package app.appointment;

import com.rallefen.hmpatient.recover.bean.RecoGuidRecsBean;

import app.base.PagedListFragment;

class RecoverGuidRecsCallback extends PagedListFragment<RecoGuidRecsBean>.ListRequestListener<RecoGuidRecsBean>
{
    final RecoverGuidRecsFragment owner;

    RecoverGuidRecsCallback(RecoverGuidRecsFragment this_)
    {
        // The qualified superclass constructor call makes the given fragment the enclosing
        // instance of the inherited inner listener.
        this_.super();
        this.owner = this_;
    }

    @Override
    public void onSuccess(RecoGuidRecsBean bean)
    {
        super.onSuccess(bean);
    }
}
