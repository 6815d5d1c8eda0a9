/*
 * Shows a single-choice list of BasicDataItem reasons, each row with a checkbox icon, and tracks
 * the chosen row by its position. Callers report the choice through setSelectedPosition, which
 * redraws all rows so that the previously checked one is cleared.
 */
package app.recover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.beans.BasicDataItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import adapter.LoadingAdapter;

public class RecoverReasonAdapter extends LoadingAdapter {

    /**
     * The same list reference given to the base class; binding reads it directly rather than
     * through getItems().
     */
    private List<BasicDataItem> reasonList;
    /**
     * -1 matches no position, so no row starts checked.
     */
    private int selectedPosition = -1;

    public RecoverReasonAdapter(RecyclerView mRecyclerView, ArrayList items) {
        super(mRecyclerView, items);
        this.reasonList = items;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReasonHolder countryHolder = (ReasonHolder) holder;
        BasicDataItem reason = reasonList.get(position);
        countryHolder.reasonText.setText(reason.dic_name);

        // Only the row whose position equals selectedPosition gets the checked icon. Every other
        // row is reset, which also clears icons left on recycled holders.
        if (selectedPosition == position) {
            countryHolder.checkIcon.setImageResource(R.mipmap.btn_checkbox_checked);
        } else {
            countryHolder.checkIcon.setImageResource(R.mipmap.btn_checkbox_normal);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_recoverreason_item, parent, false);
        view.setOnClickListener(this);
        return new ReasonHolder(view);
    }

    class ReasonHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tv_reason)
        private TextView reasonText;
        @ViewInject(R.id.ck_reason)
        private ImageView checkIcon;

        public ReasonHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    /**
     * Example: calling with 2 redraws every row, checking row 2 and unchecking the earlier choice;
     * calling with -1 clears the choice.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

}
