/*
 * Lists the expert guidance records of a ward round as collapsible rows, built on LoadingAdapter,
 * which holds the item list and calls createItemViewHolder and bindItemViewHolder. Each row shows
 * which round it was, the formatted creation time and the guidance text. A tap on the expand area
 * shows or hides that text. The expanded flag lives on each bean rather than on the holder, so a
 * recycled row restores the right state when it is bound again.
 */
package app.inpatient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import adapter.LoadingAdapter;
import app.api.ActivityUtils;
import com.rallefen.hmpatient.remoteroom.bean.QueryWRExpertsBean;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RoomReportAdapter extends LoadingAdapter {

    private Context context;

    public RoomReportAdapter(RecyclerView recyclerView, ArrayList<QueryWRExpertsBean.WrExpertsBean> list, Context context) {
        super(recyclerView, list);
        this.context = context;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final RoomReportHolder holder = (RoomReportHolder) viewHolder;
        final QueryWRExpertsBean.WrExpertsBean expert = (QueryWRExpertsBean.WrExpertsBean) getItems().get(position);

        // A check number of 1 gets the first-round title; any other number is placed before the
        // text, so 3 reads as 3次查房时间.
        if (expert.getCheckNum() == 1) {//第一次查房
            holder.titleText.setText("首次查房时间");
        } else {
            holder.titleText.setText(expert.getCheckNum() + "次查房时间");
        }
        holder.timeText.setText(ActivityUtils.formatTime(expert.getCreateDate()));
        // Null or empty guidance shows 无 instead of a blank detail line.
        if (TextUtils.isEmpty(expert.getGuidContent()))
            holder.detailText.setText("无");
        else
            holder.detailText.setText(expert.getGuidContent());
        // Restores the state saved on the bean, since this holder may have shown another record
        // before.
        if (expert.isZk()) {
            holder.detailText.setVisibility(View.VISIBLE);
            holder.arrowImage.setImageResource(R.mipmap.icon_more_down);
        } else {
            holder.detailText.setVisibility(View.GONE);
            holder.arrowImage.setImageResource(R.mipmap.icon_more);
        }
        // Set again on each bind, so the listener toggles the bean now in this row; the flag and
        // the views change together so a later rebind matches what is on screen.
        holder.expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expert.isZk()) {
                    expert.setZk(false);
                    holder.detailText.setVisibility(View.GONE);
                    holder.arrowImage.setImageResource(R.mipmap.icon_more);
                } else {
                    expert.setZk(true);
                    holder.detailText.setVisibility(View.VISIBLE);
                    holder.arrowImage.setImageResource(R.mipmap.icon_more_down);
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_room_report_item, parent, false);
        // The adapter itself handles clicks on the whole row, which requires it to be a
        // View.OnClickListener.
        view.setOnClickListener(this);
        return new RoomReportHolder(view);
    }

    class RoomReportHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.ll_down)
        public LinearLayout expandLayout;
        @ViewInject(R.id.tv_title)
        public TextView titleText;
        @ViewInject(R.id.tv_time)
        public TextView timeText;
        @ViewInject(R.id.iv_pic)
        public ImageView arrowImage;
        @ViewInject(R.id.tv_detail)
        public TextView detailText;

        public RoomReportHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

}
