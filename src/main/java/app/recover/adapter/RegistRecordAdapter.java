/*
 * Lists RecoRegists records in a RecyclerView, each row showing the registration time, patient,
 * organization, department, inpatient status and an optional diagnosis line. The list reference
 * passed to the constructor is kept for binding. Row clicks go to the LoadingAdapter base through
 * the listener set on each inflated row.
 */
package app.recover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.recover.bean.RecoRegists;
import com.rallefen.xutils.otherutils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import adapter.LoadingAdapter;
import app.api.ActivityUtils;

public class RegistRecordAdapter extends LoadingAdapter {

    /**
     * The same reference handed to the base; binding reads it by position, so it must hold
     * RecoRegists items.
     */
    private List<RecoRegists> registList;

    public RegistRecordAdapter(RecyclerView mRecyclerView, ArrayList items) {
        super(mRecyclerView, items);
        this.registList = items;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        RegistRecordHolder rHolder = (RegistRecordHolder) holder;
        RecoRegists registRecord = registList.get(position);

        rHolder.dateText.setText("报到时间：" + ActivityUtils.formatTime(registRecord.getRegistDate()));
        rHolder.nameText.setText("患者：" + registRecord.getMemberName());
        rHolder.orgText.setText(registRecord.getOrgName());
        rHolder.departText.setText(registRecord.getDeptName());
        rHolder.stateText.setText("住院状态：" + registRecord.getInhosStatusName());
        // The diagnosis text is set first and then hidden when MyTextUtils.isEmpty reports it
        // empty, so an empty diagnosis never shows a bare prefix.
        rHolder.sickText.setText("诊断：" + registRecord.getCurDiag());
        if (MyTextUtils.isEmpty(registRecord.getCurDiag())) {
            rHolder.sickText.setVisibility(View.GONE);
        } else {
            rHolder.sickText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recover_item, parent, false);
        view.setOnClickListener(this);
        return new RegistRecordHolder(view);
    }

    class RegistRecordHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tv_date)
        private TextView dateText;
        @ViewInject(R.id.tv_org)
        private TextView orgText;
        @ViewInject(R.id.tv_depart)
        private TextView departText;
        @ViewInject(R.id.tv_name)
        private TextView nameText;
        @ViewInject(R.id.tv_sick)
        private TextView sickText;
        /**
         * This id comes from another module's generated R class, so the row layout must contain a
         * view with that id for injection to fill the field.
         */
        @ViewInject(com.symetia.ecg.axd.lib.R.id.tv_state)
        private TextView stateText;

        public RegistRecordHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
