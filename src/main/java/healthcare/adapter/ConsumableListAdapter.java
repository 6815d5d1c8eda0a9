/*
 * Shows a read-only list of consumable goods in a RecyclerView, one row per GoodsItem with its fee
 * name, quantity with unit, and specification. Rows have no per-item buttons; taps on a whole row
 * go to the adapter's inherited click handling.
 */
package healthcare.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapter.LoadingAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.healthcare.bean.GoodsItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConsumableListAdapter extends LoadingAdapter {
    private DecimalFormat priceFormat = new DecimalFormat("###,##0.00");
    /**
     * The list given to the constructor; elements are cast to GoodsItem at bind time, so another
     * element type throws ClassCastException.
     */
    private List items;

    public ConsumableListAdapter(RecyclerView recyclerView, ArrayList arrayList) {
        super(recyclerView, arrayList);
        items = arrayList;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ConsumableViewHolder viewHolder = (ConsumableViewHolder) holder;
        GoodsItem item = (GoodsItem) items.get(pos);
        viewHolder.nameText.setText(item.getFeeName());
        // Quantity and unit are joined with no separator, e.g. quantity 2 and unit "box" give
        // "2box".
        viewHolder.numText.setText(item.getQuanlity() + item.getUnit());
        viewHolder.specText.setText(item.getSpec());
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_consumables_item, viewGroup, false);
        // The adapter itself is registered as each row's click listener.
        view.setOnClickListener(this);
        return new ConsumableViewHolder(view);
    }


    /**
     * The holder's three fields are filled by xUtils injection from view_consumables_item in the
     * constructor, so those ids must exist there.
     */
    class ConsumableViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_num_con)
        private TextView numText;
        @ViewInject(R.id.tv_name_con)
        private TextView nameText;
        @ViewInject(R.id.tv_spec_con)
        private TextView specText;

        public ConsumableViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
