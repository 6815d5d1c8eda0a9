/*
 * Click handler for an order's cancel button: it captures the adapter and the order, and on click
 * opens a CancelConfirmDialog over the adapter's activity, which keeps this listener for the later
 * cancel call.
 */
package healthcare.adapter;

import android.view.View;

import com.rallefen.hmpatient.healthcare.bean.MyOrderBean;

class CancelClickListener implements View.OnClickListener {
    final MyOrderAdapter adapter;
    final MyOrderBean bean;

    CancelClickListener(MyOrderAdapter myOrderAdapter, MyOrderBean myOrderBean) {
        this.adapter = myOrderAdapter;
        this.bean = myOrderBean;
    }

    @Override
    public void onClick(View v) {
        CancelConfirmDialog confirmDialog = new CancelConfirmDialog(this, adapter.activity);
        confirmDialog.setMessage("是否确定取消本次预约？");
        confirmDialog.show();
    }
}
