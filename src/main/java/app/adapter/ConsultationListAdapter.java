/*
 * Shows consultation records in a RecyclerView list built on LoadingAdapter: createItemViewHolder
 * inflates a row, injects its views and registers the adapter as the row's click listener, and
 * bindItemViewHolder fills those views from the item at the given position. The adapter keeps the
 * same list reference it hands to the base class and reads items from it by position. Tapping a
 * row's click layout opens the consultation detail screen with the record id and status id as
 * extras.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.LoadingAdapter;
import app.api.ActivityUtils;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.consultation.activity.ConsultationDetailActivity;
import com.rallefen.hmpatient.consultation.bean.ConsultationItem;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConsultationListAdapter extends LoadingAdapter {

    private ArrayList<ConsultationItem> consultations;
    /**
     * Used for colour lookups and for starting the detail screen; it is cast to Activity on click,
     * so it must be an Activity or a tap throws ClassCastException.
     */
    private Context context;

    public ConsultationListAdapter(RecyclerView rv, ArrayList items, Context context) {
        super(rv, items);
        // The raw list is assigned unchecked, so every element must be a ConsultationItem or the
        // read in bindItemViewHolder throws ClassCastException.
        consultations = items;
        this.context = context;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ConsultationViewHolder viewHolder = (ConsultationViewHolder) holder;
        final ConsultationItem item = consultations.get(position);
        // Each text line joins a fixed label with a formatted or cleaned value from the item.
        viewHolder.dateText.setText("申请时间：" + ActivityUtils.formatTime(item.getApplyTime()));
        viewHolder.stateText.setText(item.getConStatusName());
        // Status ids 1 to 3 and 5 to 6 set their own colour; other ids restore the layout's colour.
        switch (item.getConStatusId()) {
            case 1:
            case 2:
            case 3:
                viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.t30));
                break;
            case 5:
            case 6:
                viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.t20));
                break;
            default:
                // Holders are recycled, so this branch is needed: a status 4 row bound into a
                // holder last used for status 2 gets the layout colour back instead of keeping
                // t30.
                viewHolder.stateText.setTextColor(viewHolder.defaultStateColors);
                break;
        }
        viewHolder.nameText.setText(MyTextUtils.maxEms(item.getMemberName(), 10));
        viewHolder.sexText.setText(item.getSex());
        viewHolder.ageText.setText(item.getAgeStr());
        viewHolder.diagnoseText.setText("当前诊断：" + ActivityUtils.formatText(item.getCurDiag()));
        viewHolder.doctorText.setText("首诊医生：" + MyTextUtils.disposeStr(item.getDoctorName()));
        // A new listener is attached on every bind and captures this bind's item, so a tap always
        // uses the item last bound to the holder.
        viewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ConsultationDetailActivity.class);
                intent.putExtra("extra.conrecid", item.getConRecId());
                intent.putExtra("extra.conStatusId", item.getConStatusId());
                CommonUtils.startActivity(context, intent);
                ActivityUtils.applyEnterTransition((Activity) context);
            }
        });
        // Set both ways because of recycling: position 0 hides the top divider and position 3
        // shows it.
        if (position > 0) {
            viewHolder.topLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topLine.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_consultationlist_item, parent, false);
        // The whole row notifies the adapter, separately from the listener that bind puts on the
        // inner click layout.
        v.setOnClickListener(this);
        ConsultationViewHolder viewHolder = new ConsultationViewHolder(v);
        return viewHolder;
    }

    class ConsultationViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.view_line_top)
        private View topLine;
        @ViewInject(R.id.tv_date_cll)
        private TextView dateText;
        @ViewInject(R.id.tv_state_cll)
        private TextView stateText;
        @ViewInject(R.id.tv_name_cll)
        private TextView nameText;
        @ViewInject(R.id.tv_sex_cll)
        private TextView sexText;
        @ViewInject(R.id.tv_age_cll)
        private TextView ageText;
        @ViewInject(R.id.tv_diagnose_cll)
        private TextView diagnoseText;
        @ViewInject(R.id.tv_doc_cll)
        private TextView doctorText;
        @ViewInject(R.id.layout_click)
        private LinearLayout clickLayout;
        /**
         * Captured once in the constructor, before any bind recolours the text, so it holds the
         * colour defined in the layout.
         */
        private ColorStateList defaultStateColors;

        public ConsultationViewHolder(final View itemView) {
            super(itemView);
            // Injection must run before stateText is read below, or stateText would still be null.
            x.view().inject(this, itemView);
            defaultStateColors = stateText.getTextColors();
        }
    }
}
