/*
 * Each bind reads the coupon's useFlag, where 0 counts as usable, and its checked flag. The check
 * box shows only while editable is set, and tapping it toggles the bean's flag. The checked state
 * lives in the CouponBean rather than in the view, so a recycled card picks it up again on its
 * next bind. setEditable and setCheckStatus only store a value, and the list changes on screen
 * only after the caller notifies the adapter.
 */
package app.coupon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.coupon.activity.CouponListActivity;
import com.rallefen.hmpatient.coupon.bean.CouponBean;

import adapter.LoadingAdapter;

import java.util.ArrayList;

/**
 * The member's coupons of one tab. In edit mode each card gets a check box that marks it for
 * deletion; checkStatus is the last select-all state (1 all, 2 none, other: as each coupon is).
 */
public class CouponListAdapter extends LoadingAdapter<CouponBean> {
    private final CouponListActivity activity;
    private final int width;
    private boolean editable;
    private int checkStatus;

    public CouponListAdapter(RecyclerView recyclerView, ArrayList<CouponBean> items, int width, CouponListActivity activity) {
        super(recyclerView, items);
        this.width = width;
        this.activity = activity;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponViewHolder h = (CouponViewHolder) holder;
        final CouponBean coupon = getItems().get(position);
        // For example, useFlag 0 enables the card, while useFlag 1 or 2 shows it disabled.
        h.bind(coupon, coupon.getUseFlag() == 0);
        h.checkBox.setVisibility(editable ? View.VISIBLE : View.GONE);
        // setChecked does not fire the click listener, so restoring the state here does not flip
        // the bean.
        h.checkBox.setChecked(coupon.isChecked());
        h.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the bean rather than reading the box. One tap toggles both, so they stay
                // in step.
                coupon.setChecked(!coupon.isChecked());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_coupon_item, parent, false);
        return new CouponViewHolder(view, width);
    }
}
