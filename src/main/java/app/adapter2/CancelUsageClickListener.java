/*
 * Shows a yes/no confirmation before cancelling one service-pack row. CancelUsageDialog uses the
 * adapter and bean held here once the user confirms.
 */
package app.adapter2;

import android.view.View;

import com.rallefen.hmpatient.ecg.bean.ServerPackUsageBean;

class CancelUsageClickListener implements View.OnClickListener {

    final ServerPackUsageAdapter adapter;
    final ServerPackUsageBean.ServiceListBean bean;

    CancelUsageClickListener(ServerPackUsageAdapter adapter, ServerPackUsageBean.ServiceListBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        // The dialog is built on the adapter's package-visible context field.
        CancelUsageDialog hd = new CancelUsageDialog(this, adapter.context);
        hd.setMessage("您是否确定取消该服务包");
        hd.setCancelText("否");
        hd.setOkText("是");
        hd.show();
    }
}
