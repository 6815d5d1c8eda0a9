/*
 * Lists consumable goods as rows of name, unit, spec and price, built on LoadingAdapter, which
 * owns the row creation and binding calls. Prices are formatted with thousand separators and
 * exactly two decimals.
 */
package healthcare.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import adapter.LoadingAdapter;
import com.rallefen.hmpatient.healthcare.bean.ConsumablesItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConsumablesAdapter extends LoadingAdapter {

    /**
     * The same list passed to the superclass. It is raw, so each element must be a ConsumablesItem
     * or the cast in bind throws.
     */
    private List items;
    /**
     * One instance serves all rows; the pattern groups thousands and forces two decimals, so
     * 1234.5 shows as 1,234.50 and 0.5 as 0.50.
     */
    private DecimalFormat priceFormat = new DecimalFormat("###,##0.00");

    public ConsumablesAdapter(RecyclerView recyclerView, ArrayList items) {
        super(recyclerView, items);
        this.items = items;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ConsumableHolder holder = (ConsumableHolder) viewHolder;
        ConsumablesItem item = (ConsumablesItem) items.get(position);
        holder.nameText.setText(item.getGoodName());
        holder.unitText.setText(item.getUnitName());
        holder.specText.setText(item.getSpec());
        holder.priceText.setText("¥" + priceFormat.format(item.getRealPrice()));
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_serviceconsum_item, viewGroup, false);
        // The adapter itself receives row clicks as a View.OnClickListener.
        view.setOnClickListener(this);
        return new ConsumableHolder(view);
    }

    class ConsumableHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tv_name_item)
        private TextView nameText;
        @ViewInject(R.id.tv_unit_item)
        private TextView unitText;
        @ViewInject(R.id.tv_spec_item)
        private TextView specText;
        @ViewInject(R.id.tv_price_item)
        private TextView priceText;

        public ConsumableHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

}
