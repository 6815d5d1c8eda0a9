/*
 * Shows bills as RecyclerView rows and opens a payment screen from a row. The bill list is handed
 * to LoadingAdapter and also kept as items2, and bindItemViewHolder reads rows from it by
 * position. createItemViewHolder inflates one row and wraps it in a BillViewHolder whose views
 * xUtils injects. bindItemViewHolder then resets and fills those views for the current bill,
 * choosing the text colour and whether the pay button shows from the payment status id.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.LoadingAdapter;

import app.api.ActivityUtils;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.bill.bean.ConsultChargeItem;
import com.rallefen.xutils.otherutils.CommonUtils;

import java.math.RoundingMode;
import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BillListAdapter extends LoadingAdapter {
    /**
     * Same list object passed to the super constructor, so both see the same rows at the same
     * indices.
     */
    private ArrayList<ConsultChargeItem> items2;
    private Context context;
    /**
     * Not read from any bill; passed unchanged into every payment Intent.
     */
    private String serviceTypeId;


    public BillListAdapter(RecyclerView recyclerView, ArrayList<ConsultChargeItem> items, Context context, String serviceTypeId) {
        super(recyclerView, items);
        this.items2 = items;
        this.context = context;
        this.serviceTypeId = serviceTypeId;
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_billlist_item, parent, false);
        // The adapter itself is registered as the row click handler, so LoadingAdapter must
        // implement View.OnClickListener.
        view.setOnClickListener(this);
        return new BillViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        BillViewHolder vHolder = (BillViewHolder) holder;
        final ConsultChargeItem item = items2.get(position);
        vHolder.statusText.setText(item.getPayStatus());
        // Holders are recycled, so every bind first resets the buttons: the pay button becomes
        // INVISIBLE, keeping its space, and the cancel button and button bar become GONE. Only
        // status 1 turns the pay controls back on.
        vHolder.payButton.setVisibility(View.INVISIBLE);
        vHolder.cancelButton.setVisibility(View.GONE);
        vHolder.buttonLayout.setVisibility(View.GONE);
        if(item.getPayStatusId()==1) {
            vHolder.payButton.setVisibility(View.VISIBLE);
            vHolder.buttonLayout.setVisibility(View.VISIBLE);
            // Status 1 is the only case that shows a pay button. Statuses 4 and 7 share one
            // colour, and every other status gets a third.
            vHolder.statusText.setTextColor(HmApplication.getAppContext().getResources().getColor(R.color.t30));
        }else if(item.getPayStatusId()==4 || item.getPayStatusId()==7){
            vHolder.statusText.setTextColor(HmApplication.getAppContext().getResources().getColor(R.color.t50));
        }else {
            vHolder.statusText.setTextColor(HmApplication.getAppContext().getResources().getColor(R.color.t20));
        }
        vHolder.createTimeText.setText(item.getCreateTime());
        vHolder.patientNameText.setText(item.getRelaName());
        // The actual amount is rounded half-up to two places, e.g. 12.345 shows as ¥12.35 and 8 as
        // ¥8.00.
        vHolder.moneyText.setText("\u00a5"+item.getActAmount().setScale(2, RoundingMode.HALF_UP).toString());
        vHolder.billCodeText.setText("账单编号："+item.getBillCode());
        vHolder.costTypeText.setText("账单说明："+item.getBillDesc());
        vHolder.payButton.setText("付款");
        // A new listener is set on every bind so that it captures this row's item; otherwise a
        // recycled view would still pay for the bill it showed before.
        vHolder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderPayActivity2.class);
                intent.putExtra("orderId", item.getSaleOrderId());
                intent.putExtra("serviceTypeId", serviceTypeId);
                intent.putExtra("recId", item.getRelationId());
                // The payment screen receives the due amount, while the row displays the actual
                // amount.
                intent.putExtra("totalMoney", item.getDueAmount().toString());
                intent.putExtra("goodName", item.getBillDesc());
                intent.putExtra("billId", item.getBillId());
                intent.putExtra("payWay", item.getPayWay());
                CommonUtils.startActivity(context, intent);
                // This cast needs the constructor's context to be an Activity, or the click throws
                // ClassCastException.
                ActivityUtils.afterStartActivity((Activity)context);
            }
        });

        if (position > 0) {
            vHolder.lineTop.setVisibility(View.VISIBLE);
        } else {
            vHolder.lineTop.setVisibility(View.GONE);
        }
    }

    class BillViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.view_line_top)
        private View lineTop;
        @ViewInject(R.id.text_status_consultcharge)
        public TextView statusText;
        @ViewInject(R.id.text_creattime)
        public TextView createTimeText;
        @ViewInject(R.id.text_sick_name)
        public TextView patientNameText;
        @ViewInject(R.id.text_money_real)
        public TextView moneyText;
        @ViewInject(R.id.text_cost_type)
        public TextView costTypeText;
        @ViewInject(R.id.text_billcode)
        public TextView billCodeText;
        @ViewInject(R.id.layout_btn)
        private LinearLayout buttonLayout;
        @ViewInject(R.id.tv_pay)
        private TextView payButton;
        @ViewInject(R.id.tv_cancel_bill)
        private TextView cancelButton;

        public BillViewHolder(View itemView) {
            super(itemView);
            // Fills each @ViewInject field from itemView by its id; the fields stay null until
            // this runs.
            x.view().inject(this, itemView);
        }
    }
}
