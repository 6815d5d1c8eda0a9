/*
 * Handles the response for the ECG report list by running the owning fragment's paged-list
 * listener, then hiding the adapter's footer after each successful load.
 */
package app.appointment;

import com.rallefen.hmpatient.recover.bean.EcgMaterials;

import app.base.PagedListFragment;

/**
 * 心电报告请求回调
 */
class EcgMaterialsCallback extends PagedListFragment<EcgMaterials>.ListRequestListener<EcgMaterials>
{
    final EcgReportFragment owner;

    EcgMaterialsCallback(EcgReportFragment this_)
    {
        // A qualified superclass constructor call makes the passed fragment the enclosing instance
        // of the inherited inner listener.
        this_.super();
        this.owner = this_;
    }
    @Override
    public void onSuccess(EcgMaterials result)
    {
        super.onSuccess(result);
        owner.adapter.hideFooter();
    }

}
