/*
 * Builds bill rows for a reservation detail screen, each showing order number, pay status,
 * amounts, remarks, refund details and the bill's line items. Pay status picks which amount and
 * refund rows appear and the status color. The view mode set through setViewMode decides whether
 * cancel, pay or refund buttons show. Button taps hand the bill back to the hosting
 * ReserveDetailActivity with an action code. Rows are recycled through the holder in the view tag,
 * so visibility is set on every bind rather than left over from a previous bill.
 */
package healthcare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.healthcare.activity.ReserveDetailActivity;
import com.rallefen.hmpatient.healthcare.bean.ReserveDetailItem;
import androidx.core.content.ContextCompat;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReserveDetailAdapter extends ArrayAdapter {

    /**
     * Shared fields overwritten on each getView call; the click listeners capture the item rather
     * than reading these fields later.
     */
    private ReserveDetailHolder holder;
    private View rowView;
    /**
     * Taken from textViewResourceId and used as the whole row layout, which getView inflates.
     */
    private int layoutID;
    /**
     * Stays 0 until setViewMode is called; for unpaid bills any mode other than 1, including 0,
     * shows cancel and pay.
     */
    private int viewMode;

    public ReserveDetailAdapter(Context context, int textViewResourceId,
                                List objects) {
        super(context, textViewResourceId, objects);
        layoutID = textViewResourceId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            rowView = convertView;
            holder = (ReserveDetailHolder) rowView.getTag();
        } else {
            rowView = LayoutInflater.from(getContext()).inflate(layoutID, null);
            holder = new ReserveDetailHolder(rowView);
            rowView.setTag(holder);
        }

        final ReserveDetailItem.ZdListBean item = (ReserveDetailItem.ZdListBean) getItem(position);
        holder.orderNoText.setText(item.getOrderNo());
        holder.statusText.setText(item.getPayStatusName());
        // Example: status 2 shows the order, discount and real amounts, with the discount prefixed
        // -¥; status 1 or 6 shows only the order amount.
        if (item.getPayStatusId() != 1 && item.getPayStatusId() != 6) {
            holder.orderAmountLayout.setVisibility(View.VISIBLE);
            holder.disAmountLayout.setVisibility(View.VISIBLE);
            holder.realAmountLayout.setVisibility(View.VISIBLE);
            // setScale(2) gives two decimals, so an amount of 30 prints as ¥30.00; these amounts
            // must not be null.
            holder.orderAmountText.setText("¥" + item.getOrderAmount().setScale(2).toString());
            holder.disAmountText.setText("-¥" + item.getDisAmount().setScale(2).toString());
            holder.realAmountText.setText("¥" + item.getRealAmount().setScale(2).toString());
        } else {
            holder.orderAmountLayout.setVisibility(View.VISIBLE);
            holder.disAmountLayout.setVisibility(View.GONE);
            holder.realAmountLayout.setVisibility(View.GONE);
            holder.orderAmountText.setText("¥" + item.getOrderAmount().setScale(2).toString());
        }
        // The remarks row hides when remarks are null or empty, so no blank line appears.
        if (TextUtils.isEmpty(item.getRemarks())) {
            holder.remarksText.setVisibility(View.GONE);
        } else {
            holder.remarksText.setVisibility(View.VISIBLE);
            holder.remarksText.setText(item.getRemarks());
        }

        // Only status 3 shows the refund name and refund amount rows.
        if (item.getPayStatusId() == 3) {
            holder.refundNameLayout.setVisibility(View.VISIBLE);
            holder.refundAmountLayout.setVisibility(View.VISIBLE);
            holder.refundNameText.setText(item.getRefundName());
            holder.refundAmountText.setText("¥" + item.getRefundAmount().setScale(2).toString());
        } else {
            holder.refundNameLayout.setVisibility(View.GONE);
            holder.refundAmountLayout.setVisibility(View.GONE);
        }

        // Hides all buttons first, because a recycled row may still show those of a different
        // bill; the switch then turns on only the ones this status and mode allow.
        holder.bottomBtnLayout.setVisibility(View.GONE);
        holder.cancelText.setVisibility(View.GONE);
        holder.payText.setVisibility(View.GONE);
        holder.refundText.setVisibility(View.GONE);
        // Status 1 uses t30 and offers cancel and pay unless viewMode is 1. Status 2 uses t20 and
        // offers refund only in modes 2 and 3. The remaining cases only set a color and show no
        // buttons.
        switch (item.getPayStatusId()) {
            case 1:
                holder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.t30));
                if (viewMode == 1) {
                    holder.bottomBtnLayout.setVisibility(View.GONE);
                } else {
                    holder.bottomBtnLayout.setVisibility(View.VISIBLE);
                    holder.cancelText.setVisibility(View.VISIBLE);
                    holder.payText.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                holder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.t20));
                if (viewMode == 2 || viewMode == 3) {
                    holder.bottomBtnLayout.setVisibility(View.VISIBLE);
                    holder.refundText.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                holder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.t20));
                break;
            case 4:
                holder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.t30));
                break;
            case 5:
                holder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.t30));
                break;
            case 6:
                holder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.t20));
                break;
            case 7:
                holder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.t30));
                break;
            default:
                holder.statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.t20));
                break;
        }

        // Clears the line-item views left from the previous bill before adding one inflated cell
        // per script; getOrderScripts must not return null.
        holder.scriptsLayout.removeAllViews();
        List<ReserveDetailItem.ZdListBean.OrderScriptsBean> scripts = item.getOrderScripts();
        for (int i = 0; i < scripts.size(); i++) {
            ReserveDetailItem.ZdListBean.OrderScriptsBean gmapHis = scripts.get(i);
            View convertView2 = LayoutInflater.from(getContext()).inflate(
                    R.layout.view_reservedetaicell_item, null);
            TextView namecon = convertView2.findViewById(R.id.tv_name_hcrditem);
            TextView unitPricecon = convertView2.findViewById(R.id.tv_dj_hcrditem);
            TextView numbercon = convertView2.findViewById(R.id.tv_sl_hcrditem);
            TextView moneycon = convertView2.findViewById(R.id.tv_fy_hcrditem);
            namecon.setText(gmapHis.getGoodName());
            unitPricecon.setText("¥" + gmapHis.getPrice().setScale(2).toString());
            numbercon.setText(gmapHis.getQuanlity());
            moneycon.setText("¥" + gmapHis.getAmount().setScale(2).toString());
            holder.scriptsLayout.addView(convertView2);
        }

        // The three listeners pass action codes 1, 2 and 3 to handleZdAction along with this row's
        // bill. The context must be a ReserveDetailActivity or the cast throws ClassCastException.
        holder.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReserveDetailActivity activity = (ReserveDetailActivity) getContext();
                activity.handleZdAction(1, item);
            }
        });
        holder.payText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReserveDetailActivity activity = (ReserveDetailActivity) getContext();
                activity.handleZdAction(2, item);
            }
        });
        holder.refundText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReserveDetailActivity activity = (ReserveDetailActivity) getContext();
                activity.handleZdAction(3, item);
            }
        });
        return rowView;

    }

    /**
     * Call this before the list is shown, or follow it with notifyDataSetChanged, since getView
     * reads the mode at bind time.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Its fields are filled by xUtils injection from their ids in the constructor.
     */
    public class ReserveDetailHolder {

        @ViewInject(R.id.tv_orderno_rsditem)
        TextView orderNoText;
        @ViewInject(R.id.tv_status_rsditem)
        TextView statusText;
        @ViewInject(R.id.ll_orderamount_rsditem)
        LinearLayout orderAmountLayout;
        @ViewInject(R.id.ll_disamount_rsditem)
        LinearLayout disAmountLayout;
        @ViewInject(R.id.ll_realamount_rsditem)
        LinearLayout realAmountLayout;
        @ViewInject(R.id.tv_orderamount_rsditem)
        TextView orderAmountText;
        @ViewInject(R.id.tv_disamount_rsditem)
        TextView disAmountText;
        @ViewInject(R.id.tv_realamount_rsditem)
        TextView realAmountText;
        @ViewInject(R.id.tv_remarks_rsditem)
        TextView remarksText;
        @ViewInject(R.id.ll_refundname_rsditem)
        LinearLayout refundNameLayout;
        @ViewInject(R.id.tv_refundname_rsditem)
        TextView refundNameText;
        @ViewInject(R.id.ll_refundamount_rsditem)
        LinearLayout refundAmountLayout;
        @ViewInject(R.id.tv_refundamount_rsditem)
        TextView refundAmountText;
        @ViewInject(R.id.ll_cell_healthcaredetailitem)
        LinearLayout scriptsLayout;
        @ViewInject(R.id.ll_bottombtn_rsditem)
        LinearLayout bottomBtnLayout;
        @ViewInject(R.id.tv_cancel_rsditem)
        TextView cancelText;
        @ViewInject(R.id.tv_pay_rsditem)
        TextView payText;
        @ViewInject(R.id.tv_refund_rsditem)
        TextView refundText;

        public ReserveDetailHolder(View rowView) {
            x.view().inject(this, rowView);
        }
    }

}
