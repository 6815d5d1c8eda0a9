/*
 * Every card takes its usable state from the adapter-wide useFlag rather than from the coupon
 * itself, and the check box is always hidden. useFlag starts at 0, so all cards show disabled
 * until setUseFlag(1) is called and the list is bound again.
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
 * Read-only coupon cards of the given width; with a useFlag other than 1 they show as unusable.
 */
public class CouponPictureAdapter extends LoadingAdapter<CouponBean> {
    private final Activity activity;
    private final int width;
    private int useFlag;

    public CouponPictureAdapter(RecyclerView recyclerView, ArrayList<CouponBean> items, int width, Activity activity) {
        super(recyclerView, items);
        this.width = width;
        this.activity = activity;
    }

    public void setUseFlag(int useFlag) {
        this.useFlag = useFlag;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponViewHolder h = (CouponViewHolder) holder;
        // For example, useFlag 1 enables every card, while 0 or 2 disables them all.
        h.bind(getItems().get(position), useFlag == 1);
        h.checkBox.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_coupon_item, parent, false);
        // The width overrides the layout width only when it is positive.
        return new CouponViewHolder(view, width);
    }
}
