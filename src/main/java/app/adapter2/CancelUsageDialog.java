/*
 * Confirmation dialog for a service-pack cancel. OK closes it, then passes the row's send id to
 * the adapter's cancelService; cancel just closes it.
 */
package app.adapter2;

import android.content.Context;

import com.rallefen.hmpatient.common.dialog.HintDialog2;

class CancelUsageDialog extends HintDialog2 {

    final CancelUsageClickListener listener;

    /**
     * 构造函数
     *
     * @param context
     */
    CancelUsageDialog(CancelUsageClickListener listener, Context context) {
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
        listener.adapter.cancelService(listener.bean.getSendId());
    }
}
