/*
 * Confirmation dialog for deleting an address: confirming passes the captured address id and
 * position to AddressListAdapter.deleteAddress and dismisses, while cancelling only dismisses and
 * sends no request.
 */
package healthcare.adapter;

import android.content.Context;

import com.rallefen.hmpatient.common.dialog.HintDialog2;

class DeleteConfirmDialog extends HintDialog2 {
    final DeleteClickListener listener;

    DeleteConfirmDialog(DeleteClickListener deleteClickListener, Context context) {
        super(context);
        this.listener = deleteClickListener;
    }

    @Override
    public void onCancelClicked() {
        dismiss();
    }

    @Override
    public void onOkClicked() {
        this.listener.adapter.deleteAddress(listener.item.getAddrmangeId(), listener.position);
        dismiss();
    }
}
