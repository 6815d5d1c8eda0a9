/*
 * Shows purchasable service packs as rows with name, price, a struck-through reference price when
 * it is higher, and a usage count with validity text. The adapter only binds data; row taps go to
 * the click handling LoadingAdapter provides.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.ecg.bean.ServerPackBean;

import adapter.LoadingAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ServerPackAdapter extends LoadingAdapter {

    private Context context;

    public ServerPackAdapter(RecyclerView recyclerView, ArrayList beans,Context context) {
        super(recyclerView, beans);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_serverpack_item, parent, false);
        view.setOnClickListener(this);
        return new ServerPackViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder h, int p) {
        ServerPackViewHolder holder = (ServerPackViewHolder) h;
        ServerPackBean.PkgsBean bean = (ServerPackBean.PkgsBean) getItems().get(p);
        try {
            holder.feeNameText.setText(bean.getFeeName());
            // setScale(2) with no rounding mode pads to two decimals, so 12.5 becomes "12.50". It
            // throws ArithmeticException if more nonzero digits exist, and the catch below then
            // leaves the row partly filled.
            holder.realPriceText.setText("¥"+bean.getRealPrice().setScale(2)
                    .toString());
            // compareTo returns 1 only when refPrice is greater: 99 against 79 shows a crossed-out
            // 99, while an equal or lower price hides it. Hiding on each bind also clears recycled
            // rows.
            if (bean.getRefPrice().compareTo(bean.getRealPrice())==1){
                holder.refPriceText.setVisibility(View.VISIBLE);
                holder.refPriceText.setText("¥"+bean.getRefPrice().setScale(2)
                        .toString());
                // setFlags replaces all of the paint's flags with strike-through alone.
                holder.refPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else holder.refPriceText.setVisibility(View.GONE);

            holder.contentText.setText(bean.getXdNum() + "次 " + bean
                    .getValidStr());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    class ServerPackViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_feename_serverpack)
        TextView feeNameText;
        @ViewInject(R.id.tv_refprice_serverpack)
        TextView refPriceText;
        @ViewInject(R.id.tv_realprice_serverpack)
        TextView realPriceText;
        @ViewInject(R.id.tv_content_serverpack)
        TextView contentText;

        public ServerPackViewHolder(View itemView){
            super(itemView);
            x.view().inject(this,itemView);
        }
    }
}
