/*
 * Renders lease records as RecyclerView rows and handles their cancel and pay actions. Cancel runs
 * through CancelLeaseClickListener and its dialog back to cancelLease, which posts the request,
 * shows the activity's loading indicator and reloads the records on success. Pay opens the payment
 * screen for a result on the same activity, which every row shares for colours, dialogs and
 * navigation.
 */
package app.adapter2;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.ecg.activity.RentHisListActivity;
import com.rallefen.hmpatient.ecg.bean.RentListBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;

import adapter.LoadingAdapter;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RentHisListAdapter extends LoadingAdapter {
    /**
     * Package-visible so CancelLeaseClickListener can use it as the dialog context. It also
     * supplies colours and receives the payment result.
     */
    RentHisListActivity activity;

    public RentHisListAdapter(RecyclerView recyclerView, ArrayList beans, RentHisListActivity activity) {
        super(recyclerView, beans);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself. The
        // adapter is registered as the click listener for the whole row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_renthislist_item, parent, false);
        view.setOnClickListener(this);
        return new RentHisViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder h, int p) {
        RentHisViewHolder holder = (RentHisViewHolder) h;
        // Items are stored untyped, so each is cast to the lease record type. This cast sits
        // outside the try, so an element of another type throws here.
        RentListBean.LeaseRecsBean bean = (RentListBean.LeaseRecsBean) getItems().get(p);
        try {
            // Text is filled inside the try, so an exception while formatting is logged and the
            // listeners below still get attached.
            holder.dateText.setText("租赁时间："+ ActivityUtils.formatTime(bean.getLeaseDate()));
            holder.stateText.setText(bean.getLeaseStatusName());
            holder.nameText.setText(bean.getDoctorName());
            holder.orgText.setText("（"+bean.getOrgName()+"）");
            holder.serialText.setText("设备序列号："+ MyTextUtils.disposeStr(bean.getSerialNo()));
            holder.deviceNameText.setText("设备名称："+MyTextUtils.disposeStr(bean.getDevicelistName()));
            holder.lengthText.setText("租赁时长："+ MyTextUtils.disposeStr(bean.getLeaseLengthStr()));
            holder.expiresText.setText("到期时间："+ ActivityUtils.formatTime(bean.getReturnDate()));

            // The bar is hidden first because holders are reused; otherwise a row that once showed
            // buttons would keep them for a record in another status.
            holder.layoutButton.setVisibility(View.GONE);
            // Only status 1 shows the cancel/pay bar. Statuses 2, 3 and 4 only recolour the state
            // text, and 3 and 4 share a colour.
            switch (bean.getLeaseStatus()){
                case 1:
                    holder.stateText.setTextColor(activity.getResources().getColor(R.color.t30));
                    holder.layoutButton.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.stateText.setTextColor(activity.getResources().getColor(R.color.t50));
                    break;
                case 3:
                case 4:
                    holder.stateText.setTextColor(activity.getResources().getColor(R.color.t20));
                    break;
            }

        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            e.printStackTrace();
        }

        //取消
        holder.cancelButton.setOnClickListener(new CancelLeaseClickListener(this, bean));
        // Both handlers are attached outside the try, so they are replaced on every bind even when
        // a field failed. Each one captures this row's bean.
        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OrderPayActivity2.class);
                // The extras carry this record's ids and amounts. totalMoney is the string form of
                // the real amount.
                intent.putExtra("serviceTypeId","18");
                intent.putExtra("recId", bean.getLeaseRecId());
                intent.putExtra("orderId", bean.getOrderId());
                intent.putExtra("totalMoney",bean.getRealAmount().toString());
                intent.putExtra("pkgRealPrice",bean.getPkgRealPrice());
                intent.putExtra("billId", bean.getBillId());
                // The screen is started from the activity with request code 100, so the outcome
                // arrives in that activity's result handler.
                activity.startActivityForResult(intent,100);
                ActivityUtils.playOpenAnimation(activity);
            }
        });
    }

    /**
     * Posts the logged-in user's mid as docId together with the lease record id. A true status
     * toasts and calls activity.loadRecords; otherwise the server's error message is shown.
     * onStart and finished bracket the request with the activity's loading indicator.
     */
    final void cancelLease(String leaseRecId) {
        RallefenParams params = new RallefenParams(ApiConfig.cancelEcgRentUrl, new RallefenParamsBuilder(activity));
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        params.addStr("leaseRecId", leaseRecId);
        RequestUtils.sendPost(activity, params, new MRequestListener<ReturnBase>(activity) {
            @Override
            public void onSuccessed(ReturnBase returnbase) {
                if (returnbase.isStatus()) {
                    try {
                        ToastUtils.toast(activity,"取消成功");
                        // The reload is wrapped so that a failure while refreshing is logged
                        // instead of escaping the callback.
                        activity.loadRecords();
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                        e.printStackTrace();
                    }
                } else ToastUtils.toast(activity, returnbase.getErrMsg());
            }

            @Override
            public void onStart() {
                activity.showLoading();
            }

            @Override
            public void finished() {
                activity.dismissLoadingDialog();
            }
        });
    }

    class RentHisViewHolder extends RecyclerView.ViewHolder {
        public RentHisViewHolder(View itemView) {

            super(itemView);
            x.view().inject(this, itemView);
        }


        @ViewInject(R.id.tv_date)
        private TextView dateText;
        /**
         * This id comes from a library R class, not the app's R, so the row layout must use that
         * id.
         */
        @ViewInject(com.symetia.ecg.axd.lib.R.id.tv_state)
        private TextView stateText;
        @ViewInject(R.id.tv_name)
        private TextView nameText;
        @ViewInject(R.id.tv_org)
        private TextView orgText;
        @ViewInject(R.id.tv_no)
        private TextView serialText;
        @ViewInject(R.id.tv_devicename)
        private TextView deviceNameText;
        @ViewInject(R.id.tv_length)
        private TextView lengthText;
        @ViewInject(R.id.tv_expires)
        private TextView expiresText;
        @ViewInject(R.id.btn_cancel)
        private TextView cancelButton;
        @ViewInject(R.id.btn_pay)
        private TextView payButton;
        @ViewInject(R.id.layout_btn)
        private RelativeLayout layoutButton;


    }
}
