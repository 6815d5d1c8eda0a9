/*
 * Binds service items into a RecyclerView, one row per ServiceItem showing a thumbnail, name,
 * description and price. Thumbnails go through one ImageLodUtil created in the constructor and
 * reused for every row. Prices are rendered as "¥" followed by the amount with two decimals, or
 * zero when absent.
 */
package healthcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.LoadingAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.healthcare.bean.ServiceItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeServiceAdapter extends LoadingAdapter {
    private Context context;
    /**
     * Built once in the constructor and shared by all rows.
     */
    private ImageLodUtil imageLoader;
    /**
     * A typed view over the raw list passed in; a non-ServiceItem element throws
     * ClassCastException when bindItemViewHolder reads it.
     */
    private List<ServiceItem> services;

    public HomeServiceAdapter(RecyclerView recyclerView, ArrayList arrayList, Context context) {
        super(recyclerView, arrayList);
        this.context = context;
        services = arrayList;
        imageLoader = new ImageLodUtil(context, 7);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int pos) {
        HomeServiceViewHolder viewHolder = (HomeServiceViewHolder) holder;
        ServiceItem bean = services.get(pos);
        imageLoader.loadThumbImage(viewHolder.iconView, bean.getListFileId());
        viewHolder.nameView.setText(bean.getServiceitemName());
        viewHolder.descView.setText(bean.getServiceitemDesc());
        // A missing price shows as "¥0.00" instead of leaving the view blank or dereferencing
        // null.
        if (bean.getServiceitemPrice() == null) {
            viewHolder.priceView.setText("\u00a50.00");
        } else {
            // setScale(2) with no rounding mode pads to two decimals, e.g. 12.5 gives "¥12.50". It
            // throws ArithmeticException when rounding would be needed, e.g. 12.345.
            viewHolder.priceView.setText("\u00a5" + bean.getServiceitemPrice().setScale(2).toString());
        }

    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_homeservice_item, viewGroup, false);
        view.setOnClickListener(this);
        return new HomeServiceViewHolder(view);
    }

    /**
     * xUtils fills the four fields from view_homeservice_item in the constructor.
     */
    class HomeServiceViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.img_icon_hs)
        private ImageView iconView;
        @ViewInject(R.id.tv_name_hs)
        private TextView nameView;
        @ViewInject(R.id.tv_describe_hs)
        private TextView descView;
        @ViewInject(R.id.tv_price_hsd)
        private TextView priceView;

        public HomeServiceViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
