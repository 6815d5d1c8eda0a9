/*
 * Opens a yes/no confirmation before cancelling one lease row. CancelLeaseDialog reads back the
 * adapter and row bean kept here when the user confirms.
 */
package app.adapter2;

import android.view.View;

import com.rallefen.hmpatient.ecg.bean.RentListBean;

// 点击取消租赁事件
class CancelLeaseClickListener implements View.OnClickListener{

    final RentHisListAdapter adapter;
    final RentListBean.LeaseRecsBean bean;

    CancelLeaseClickListener(RentHisListAdapter adapter, RentListBean.LeaseRecsBean bean){
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        // The adapter's activity supplies the context for the dialog.
        CancelLeaseDialog hd = new CancelLeaseDialog(this, adapter.activity);
        hd.setMessage("是否确认取消");
        hd.setOkText("是");
        hd.setCancelText("否");
        hd.show();
    }
}
