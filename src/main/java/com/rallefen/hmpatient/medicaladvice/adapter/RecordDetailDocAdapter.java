/*
 * Binds each consultation advice to a list row showing its time, doctor, advice and four longer
 * texts. Rows are inflated once and reused through a view holder whose fields are filled by id
 * injection. Each bind overwrites all seven texts, so nothing carries over from a recycled row.
 * The time and the four longer texts pass through ActivityUtils before display, while the name and
 * advice are shown as given.
 */
package com.rallefen.hmpatient.medicaladvice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.medicaladvice.bean.RecordDetailAdvices;

import app.api.ActivityUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RecordDetailDocAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<RecordDetailAdvices> advices;

    public RecordDetailDocAdapter(Context context) {
        this.context = context;
        advices = new ArrayList<>();
    }

    /**
     * Swaps the list reference only, and the view isn't told, so a caller must call
     * notifyDataSetChanged afterwards. Unlike the constructor's empty list, a null argument makes
     * getCount throw.
     */
    public void setAdvices(ArrayList<RecordDetailAdvices> advices) {
        this.advices = advices;
    }

    @Override
    public int getCount() {
        return advices.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the picture adapter, there is no extra slot: each position from 0 to getCount() -
        // 1 maps to an advice.
        return advices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordDetailDocViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_recorddetaildoc_item, null);
            holder = new RecordDetailDocViewHolder();
            // Fills the holder's annotated fields from the inflated row by their ids, and the tag
            // keeps the holder for reuse.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecordDetailDocViewHolder) convertView.getTag();
        }
        RecordDetailAdvices item = advices.get(position);
        holder.timeView.setText(ActivityUtils.formatTime(item.getConTime()));
        holder.nameView.setText(item.getDoctorName());
        holder.medcAdviceView.setText(item.getMedcAdvice());
        holder.descTextView.setText(ActivityUtils.formatText(item.getDescText()));
        holder.preHistoryView.setText(ActivityUtils.formatText(item.getHistoryPre()));
        holder.pastHistoryView.setText(ActivityUtils.formatText(item.getHistoryPast()));
        holder.demandView.setText(ActivityUtils.formatText(item.getDemand()));
        return convertView;
    }

    class RecordDetailDocViewHolder {
        @ViewInject(R.id.tv_time_rddoc)
        public TextView timeView;
        @ViewInject(R.id.tv_name_rddoc)
        public TextView nameView;
        @ViewInject(R.id.tv_medc_rddoc)
        public TextView medcAdviceView;
        @ViewInject(R.id.tv_desc_mrd)
        private TextView descTextView;
        @ViewInject(R.id.tv_ondate_mrd)
        private TextView preHistoryView;
        @ViewInject(R.id.tv_lastdate_mrd)
        private TextView pastHistoryView;
        @ViewInject(R.id.tv_patient_want_mrd)
        private TextView demandView;
    }

}
