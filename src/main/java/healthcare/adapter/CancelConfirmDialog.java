/*
 * Confirmation dialog for cancelling an order: confirming calls MyOrderAdapter.cancelOrder with
 * the captured order and then dismisses, while cancelling only dismisses and sends no request.
 */
package healthcare.adapter;

import android.content.Context;

import com.rallefen.hmpatient.common.dialog.HintDialog2;

class CancelConfirmDialog extends HintDialog2 {
    final CancelClickListener listener;

    CancelConfirmDialog(CancelClickListener cancelClickListener, Context context) {
        super(context);
        this.listener = cancelClickListener;
    }

    @Override
    public void onCancelClicked() {
        dismiss();
    }

    @Override
    public void onOkClicked() {
        this.listener.adapter.cancelOrder(listener.bean);
        dismiss();
    }
}
