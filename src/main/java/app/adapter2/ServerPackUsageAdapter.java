/*
 * Lists the user's service-pack usage records and offers cancel, pay or refund per row depending
 * on status. Cancel and refund each go through a click listener and confirmation dialog back to
 * cancelService or refundService. Those methods post to the server and ask the fragment to refresh
 * on success. Pay opens the payment screen as a result request on the fragment. The context and
 * fragment given to the constructor are shared by all rows for colours, dialogs, requests and the
 * loading indicator.
 */
package app.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.ecg.bean.ServerPackUsageBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.valberix.ServerPackUsageFragment;

import adapter.LoadingAdapter;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ServerPackUsageAdapter extends LoadingAdapter {

    /**
     * Package-visible because CancelUsageClickListener and RefundClickListener read it to build
     * their dialogs.
     */
    Context context;
    /**
     * Receives the payment screen's result, refreshes after a successful cancel or refund, and
     * shows or hides the loading dialog.
     */
    private ServerPackUsageFragment callback;

    public ServerPackUsageAdapter(RecyclerView recyclerView, ArrayList beans,Context context, ServerPackUsageFragment callback) {
        super(recyclerView, beans);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_serverpackusage_item, parent, false);
        view.setOnClickListener(this);
        return new ServerPackUsageViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder h, int p) {
        ServerPackUsageViewHolder holder = (ServerPackUsageViewHolder) h;
        try {
            // The cast and all binding sit inside the try, so a wrong item type or a failed field
            // only prints a trace. Every later step, including attaching the listeners, is then
            // skipped.
            final ServerPackUsageBean.ServiceListBean bean = (ServerPackUsageBean.ServiceListBean) getItems().get(p);
            holder.sendTimeText.setText("生效时间："+ ActivityUtils.formatTime(bean.getSendTime()));
            holder.statusText.setText(bean.getStatusName());

            LogUtil.i("status:"+bean.getStatusX());
            // Visibility is set per status because holders are reused. Status 0 shows the bar with
            // only a refund button when isRefund is 1 and hides it otherwise; 1 through 5 hide the
            // whole bar; -1 shows cancel and pay without refund.
            switch (bean.getStatusX()){
                case 0:
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.payButton.setVisibility(View.GONE);
                    holder.statusText.setTextColor(ContextCompat.getColor(context,R.color.t30));
                    if (bean.getIsRefund()== 1){
                        holder.bottomLayout.setVisibility(View.VISIBLE);
                        holder.refundButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.bottomLayout.setVisibility(View.GONE);
                        holder.refundButton.setVisibility(View.GONE);
                    }

                    break;
                case 1:
                    holder.bottomLayout.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.payButton.setVisibility(View.GONE);
                    holder.refundButton.setVisibility(View.GONE);
                    holder.statusText.setTextColor(ContextCompat.getColor(context,R.color.t50));
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    holder.bottomLayout.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.payButton.setVisibility(View.GONE);
                    holder.refundButton.setVisibility(View.GONE);
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.t20));
                    break;
                case -1:
                    holder.bottomLayout.setVisibility(View.VISIBLE);
                    holder.refundButton.setVisibility(View.GONE);
                    holder.statusText.setTextColor(ContextCompat.getColor(context,R.color.t30));
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.payButton.setVisibility(View.VISIBLE);
            }

            // The title joins the fee name with the usage count and validity text inside
            // full-width parentheses.
            holder.titleText.setText(bean.getFeeName() + "（" + bean.getXdNum() + "次 " + bean.getValidStr() + "）");
            // setScale(2) with no rounding mode pads to two decimals, so 50 becomes "50.00". It
            // throws ArithmeticException when more nonzero digits exist, which lands in the catch
            // below.
            holder.refPriceText.setText("原        价：¥" + bean
                    .getRefPrice().setScale(2).toString());
            holder.realPriceText.setText("¥" + bean.getRealPrice().setScale(2)
                    .toString());
            holder.payWayText.setText("付款方式：" + bean.getPayWayName());
            holder.surplusNumText.setText("剩余次数：" + bean.getSurplusNum());
            holder.expireDateText.setText("有效期至：" + ActivityUtils.formatDate(bean.getExpireDate()));

            //取消
            holder.cancelButton.setOnClickListener(new CancelUsageClickListener(this, bean));
            // The pay handler captures this row's bean. The result goes to the fragment with
            // request code 100, while the open animation plays on the fragment's activity.
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderPayActivity2.class);
                    intent.putExtra("serviceTypeId","16");
                    intent.putExtra("orderId", bean.getOrderId());
                    // totalMoney uses the plain toString of the real price, not the two-decimal
                    // form shown in the row.
                    intent.putExtra("totalMoney",bean.getRealPrice().toString());
                    intent.putExtra("billId", bean.getBillId());
                    callback.startActivityForResult(intent,100);
                    ActivityUtils.playOpenAnimation(callback.activity);
                }
            });
            // A new refund handler on each bind ties its dialog to the bean now shown in this row,
            // the same way the cancel handler is created above.
            holder.refundButton.setOnClickListener(new RefundClickListener(this, bean));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    // 退款
    final void refundService(String sendId) {
        // Posts the user's mid and the record's sendId. A true status triggers callback.refresh
        // with no toast; otherwise the server's error message is shown. The fragment's loading
        // dialog covers the request from onStart to finished.
        RallefenParams params = new RallefenParams(ApiConfig.refundEcgPkgUrl, new RallefenParamsBuilder(context));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("sendId", sendId);
        RequestUtils.sendPost(context, params, new MRequestListener<ReturnBase>(context) {
            @Override
            public void onSuccessed(ReturnBase returnbase) {
                if (returnbase.isStatus()) {
                    callback.refresh();
                } else ToastUtils.toast(context, returnbase.getErrMsg());
            }

            @Override
            public void onStart() {
                callback.showLoadingDialog();
            }

            @Override
            public void finished() {
                callback.dismissLoadingDialog();
            }
        });
    }

    /**
     * Same request shape as refundService but sent to the cancel endpoint. It posts mid and
     * sendId, refreshes through the fragment on success without a toast, and toasts the server's
     * message on failure.
     */
    final void cancelService(String sendId) {
        RallefenParams params = new RallefenParams(ApiConfig.cancelEcgPkgsUrl, new RallefenParamsBuilder(context));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("sendId", sendId);
        RequestUtils.sendPost(context, params, new MRequestListener<ReturnBase>(context) {
            @Override
            public void onSuccessed(ReturnBase returnbase) {
                if (returnbase.isStatus()) {
                    callback.refresh();
                } else ToastUtils.toast(context, returnbase.getErrMsg());
            }

            @Override
            public void onStart() {
                callback.showLoadingDialog();
            }

            @Override
            public void finished() {
                callback.dismissLoadingDialog();
            }
        });
    }

    class ServerPackUsageViewHolder extends RecyclerView.ViewHolder {
        public ServerPackUsageViewHolder(View itemView) {

            super(itemView);
            x.view().inject(this, itemView);
        }

        @ViewInject(R.id.tv_sendtime_spu)
        TextView sendTimeText;
        @ViewInject(R.id.tv_status_spu)
        TextView statusText;
        @ViewInject(R.id.tv_title_spu)
        TextView titleText;
        @ViewInject(R.id.tv_refprice_spu)
        TextView refPriceText;
        @ViewInject(R.id.tv_realprice_spu)
        TextView realPriceText;
        @ViewInject(R.id.tv_payway_spu)
        TextView payWayText;
        @ViewInject(R.id.tv_surplusnum_spu)
        TextView surplusNumText;
        @ViewInject(R.id.tv_expiredate_spu)
        TextView expireDateText;
        @ViewInject(R.id.tv_cancel_spu)
        TextView cancelButton;
        @ViewInject(R.id.tv_pay_spu)
        TextView payButton;
        @ViewInject(R.id.tv_refund_spu)
        TextView refundButton;
        /**
         * Holds the cancel, pay and refund buttons. The status switch sets its visibility
         * separately from each button's.
         */
        @ViewInject(R.id.ll_bottom_spu)
        LinearLayout bottomLayout;
    }
}
