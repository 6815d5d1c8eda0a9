/*
 * Shows a yes/no confirmation before refunding one service-pack row. RefundDialog uses the adapter
 * and bean held here when the user confirms.
 */
package app.adapter2;

import android.view.View;

import com.rallefen.hmpatient.ecg.bean.ServerPackUsageBean;

class RefundClickListener implements View.OnClickListener {

    final ServerPackUsageAdapter adapter;
    final ServerPackUsageBean.ServiceListBean bean;

    RefundClickListener(ServerPackUsageAdapter adapter, ServerPackUsageBean.ServiceListBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        // The dialog is built on the adapter's package-visible context field.
        RefundDialog hd = new RefundDialog(this, adapter.context);
        hd.setMessage("您是否确定退款该服务包");
        hd.setCancelText("否");
        hd.setOkText("是");
        hd.show();
    }
}
