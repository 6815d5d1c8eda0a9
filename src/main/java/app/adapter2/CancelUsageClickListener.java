package app.adapter2;

import android.view.View;

import com.rallefen.hmpatient.ecg.bean.ServerValbeRixBean;

class CancelUsageClickListener implements View.OnClickListener {

    final ServerValbeRixAdapter adapter;
    final ServerValbeRixBean.ServiceListBean bean;

    CancelUsageClickListener(ServerValbeRixAdapter adapter, ServerValbeRixBean.ServiceListBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        // Only asks for confirmation; the service is cancelled when the dialog's OK is pressed,
        // using the sendId of the bean bound here.
        CancelUsageDialog hd = new CancelUsageDialog(this, adapter.context);
        hd.setMessage("您是否确定取消该服务包");
        hd.setCancelText("否");
        hd.setOkText("是");
        hd.show();
    }
}
