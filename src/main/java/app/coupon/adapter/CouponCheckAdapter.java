/*
 * Binds every coupon as usable with its check box shown, and sets the adapter itself as each row's
 * click listener. What a click does is decided in LoadingAdapter, not here.
 */
package app.coupon.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.coupon.bean.CouponBean;

import adapter.LoadingAdapter;

import java.util.ArrayList;

/**
 * Usable coupons with a check box each; the list's click listener keeps one checked.
 */
public class CouponCheckAdapter extends LoadingAdapter<CouponBean> {
    private final Activity activity;

    public CouponCheckAdapter(RecyclerView recyclerView, ArrayList<CouponBean> items, Activity activity) {
        super(recyclerView, items);
        this.activity = activity;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponViewHolder h = (CouponViewHolder) holder;
        // Every coupon here counts as usable, so every card is enabled. bind also sets the box
        // from the bean's isChecked.
        h.bind(getItems().get(position), true);
        h.checkBox.setVisibility(View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_coupon_item, parent, false);
        view.setOnClickListener(this);
        // Width 0 keeps the card at its layout width, because CouponViewHolder only overrides a
        // positive width.
        return new CouponViewHolder(view, 0);
    }
}
