/*
 * Confirmation dialog for a lease cancel. OK closes it, then asks the owning adapter to cancel the
 * lease whose record id comes from the listener's bean; cancel only closes it.
 */
package app.adapter2;

import android.content.Context;

import com.rallefen.hmpatient.common.dialog.HintDialog2;

class CancelLeaseDialog extends HintDialog2{

    final CancelLeaseClickListener listener;

    /**
     * 构造函数
     *
     * @param context
     */
    CancelLeaseDialog(CancelLeaseClickListener listener, Context context) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onCancelClicked() {
        this.dismiss();
    }

    @Override
    public void onOkClicked() {
        this.dismiss();
        listener.adapter.cancelLease(listener.bean.getLeaseRecId());
    }
}
