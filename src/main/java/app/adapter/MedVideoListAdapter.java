/*
 * Lists imaging study entries through LoadingAdapter, with no list field of its own:
 * bindItemViewHolder reads each item from the base class's getItems() and casts it to
 * MedvideoBean. createItemViewHolder inflates a row, injects its views and makes the adapter the
 * row's click listener. Study date and time are joined with a space, and the series count goes
 * inside a label.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.LoadingAdapter;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.consultation.bean.MedVideoListBean;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MedVideoListAdapter extends LoadingAdapter {

    public MedVideoListAdapter(RecyclerView rv, ArrayList items) {
        super(rv, items);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MedVideoViewHolder viewHolder = (MedVideoViewHolder) holder;
        // Every element of the base list must be a MedvideoBean, or this cast throws
        // ClassCastException.
        final MedVideoListBean.MedvideoBean item = (MedVideoListBean.MedvideoBean) getItems().get(position);
        viewHolder.modalityText.setText(item.getModality());
        viewHolder.descText.setText(item.getStudyDesc());
        viewHolder.dateText.setText(item.getStudyDate() + " " + item.getStudyTime());
        // A series count of 3 shows as "(3个序列）".
        viewHolder.seriesText.setText("(" + item.getSeriesCount() + "个序列）");
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_filedata_item, parent, false);
        v.setOnClickListener(this);
        MedVideoViewHolder viewHolder = new MedVideoViewHolder(v);
        return viewHolder;
    }
    class MedVideoViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView modalityText;
        @ViewInject(R.id.tv_msg)
        private TextView descText;
        @ViewInject(R.id.tv_date)
        private TextView dateText;
        @ViewInject(R.id.tv_num)
        private TextView seriesText;

        public MedVideoViewHolder(final View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
