/*
 * Confirmation dialog for a refund. OK closes it, then sends the row's send id to the adapter's
 * refundService; cancel just closes it.
 */
package app.adapter2;

import android.content.Context;

import com.rallefen.hmpatient.common.dialog.HintDialog2;

class RefundDialog extends HintDialog2 {

    final RefundClickListener listener;

    /**
     * 构造函数
     *
     * @param context
     */
    RefundDialog(RefundClickListener listener, Context context) {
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
        listener.adapter.refundService(listener.bean.getSendId());
    }
}
