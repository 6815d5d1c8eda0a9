/*
 * The constructor injects the five annotated views with xUtils and, for a positive width,
 * overwrites the inflated card's layout width; bind then fills the texts and enabled states. The
 * width override needs layout params, which the adapters provide by inflating with the parent and
 * attachToRoot false.
 */
package app.coupon.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.coupon.bean.CouponBean;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One coupon card (R.layout.view_coupon_item), shared by the coupon adapters.
 */
class CouponViewHolder extends RecyclerView.ViewHolder {
    @ViewInject(R.id.tv_name_coupon)
    TextView nameText;
    @ViewInject(R.id.tv_amount_coupon)
    TextView amountText;
    @ViewInject(R.id.tv_time_coupon)
    TextView timeText;
    @ViewInject(R.id.tv_desc_coupon)
    TextView descText;
    @ViewInject(R.id.cb_check_coupon)
    CheckBox checkBox;

    CouponViewHolder(View itemView, int width) {
        super(itemView);
        x.view().inject(this, itemView);
        if (width > 0) {
            itemView.getLayoutParams().width = width;
        }
    }

    /** Name, amount, validity and rule text of the coupon; usable coupons are enabled. */
    void bind(CouponBean coupon, boolean usable) {
        nameText.setText(coupon.getCouponName());
        // The amount gets two decimal places after a yuan sign, so 5 becomes ¥5.00. A null amount
        // gives empty text.
        amountText.setText(coupon.getAmount() == null ? "" : "¥" + coupon.getAmount().setScale(2).toString());
        // The validity line is the start and end times joined by 至, after a 有效期 prefix.
        timeText.setText("有效期：" + coupon.getUseStartTime() + " 至 " + coupon.getUseEndTime());
        descText.setText(coupon.getCouponDesc());
        // Only the card, name and amount follow usable. The time and description keep their
        // current enabled state.
        itemView.setEnabled(usable);
        nameText.setEnabled(usable);
        amountText.setEnabled(usable);
        checkBox.setChecked(coupon.isChecked());
    }
}
