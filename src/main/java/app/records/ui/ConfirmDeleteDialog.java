/*
 * Confirmation dialog for deleting one record: OK closes it and asks the listener's adapter to
 * delete that record by its id, while cancel only closes it.
 */
package app.records.ui;

import android.content.Context;

import com.rallefen.hmpatient.common.dialog.HintDialog2;

class ConfirmDeleteDialog extends HintDialog2 {

    final DeleteLongClickListener listener;

    ConfirmDeleteDialog(DeleteLongClickListener listener, Context context) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onCancelClicked() {
        dismiss();
    }

    @Override
    public void onOkClicked() {
        dismiss();
        listener.adapter.deleteRecord(listener.innhoses.getInhosRecId());
    }
}
