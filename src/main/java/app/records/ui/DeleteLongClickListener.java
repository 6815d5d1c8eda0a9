/*
 * Long-press handler for one verification item that opens a ConfirmDeleteDialog, which reads the
 * adapter and item kept here when OK is pressed.
 */
package app.records.ui;

import android.view.View;

import com.rallefen.hmpatient.hospital.bean.WaitVerfyBean;

class DeleteLongClickListener implements View.OnLongClickListener {

    final WaitVerifyAdapter adapter;
    final WaitVerfyBean.Innhoses innhoses;

    DeleteLongClickListener(WaitVerifyAdapter adapter, WaitVerfyBean.Innhoses innhoses) {
        this.adapter = adapter;
        this.innhoses = innhoses;
    }

    @Override
    public boolean onLongClick(View v) {
        ConfirmDeleteDialog confirmDeleteDialog = new ConfirmDeleteDialog(this, adapter.fragment.getContext());
        confirmDeleteDialog.setMessage("是否确认删除该信息？");
        confirmDeleteDialog.show();
        // False reports the long press as not consumed.
        return false;
    }
}
