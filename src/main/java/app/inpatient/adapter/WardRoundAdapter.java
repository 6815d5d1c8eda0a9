/*
 * Shows a patient's ward-round applications as list rows with apply time, status, patient name,
 * sex, age, current diagnosis and first-visit doctor. LoadingAdapter keeps the list and drives
 * createItemViewHolder and bindItemViewHolder; this class keeps its own reference to the same list
 * for typed access. Tapping a row opens RoomDetailActivity with the record id and status as
 * extras. Each holder saves the status view's layout colors when it is created, so recycled rows
 * can return to them.
 */
package app.inpatient.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import adapter.LoadingAdapter;
import app.api.ActivityUtils;
import com.rallefen.hmpatient.remoteroom.activity.RoomDetailActivity;
import com.rallefen.hmpatient.remoteroom.bean.QueryWardRoundsBean;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WardRoundAdapter extends LoadingAdapter {

    private ArrayList<QueryWardRoundsBean.WardRoundsBean> wardRounds;
    private Context context;

    /**
     * The list must hold WardRoundsBean items, and context must be an Activity because the click
     * handler casts it to play the enter animation.
     */
    public WardRoundAdapter(RecyclerView recyclerView, ArrayList list, Context context) {
        super(recyclerView, list);
        this.wardRounds = list;
        this.context = context;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        WardRoundHolder holder = (WardRoundHolder) viewHolder;
        final QueryWardRoundsBean.WardRoundsBean wardRound = wardRounds.get(position);
        //申请时间
        holder.dateText.setText("申请时间：" + ActivityUtils.formatTime(wardRound.getApplyTime()));
        //状态
        holder.stateText.setText(wardRound.getWrStatusName());
        int state = wardRound.getWrStatusId();
        // Only statuses 2 to 5 set a color. Any other status uses the layout default color.
        if (state == 2 || state == 3) {
            holder.stateText.setTextColor(context.getResources().getColor(R.color.t30));
        } else if (state == 4 || state == 5) {
            holder.stateText.setTextColor(context.getResources().getColor(R.color.t20));
        } else {
            // Restores the colors saved at creation, so a recycled row that last showed status 2
            // does not keep t30 for a record with status 1.
            holder.stateText.setTextColor(holder.defaultStateColors);
        }

        //患者名字
        holder.nameText.setText(MyTextUtils.maxEms(wardRound.getMemberName(),10));
        holder.sexText.setText(wardRound.getSex());
        holder.ageText.setText(wardRound.getAgeStr());

        //当前诊断
        holder.diagnoseText.setText("当前诊断：" + ActivityUtils.formatText(wardRound.getCurDiag()));
        holder.docText.setText("首诊医生：" + MyTextUtils.disposeStr(wardRound.getDlDocName()));

        // Replaced on each bind, so a tap opens the record last bound to this row; the extras
        // carry its wrRecId and status id.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inRoom = new Intent(context, RoomDetailActivity.class);
                inRoom.putExtra("extra.wrRecId", wardRound.getWrRecId());
                inRoom.putExtra("extra.state", wardRound.getWrStatusId());
                CommonUtils.startActivity(context, inRoom);
                ActivityUtils.playEnterAnim((Activity) context);
            }
        });

        // The first row hides its top divider so lines appear only between rows.
        if (position > 0) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_remote_room_item, parent, false);
        // Row clicks also go to the adapter itself as a View.OnClickListener, alongside the
        // listener that bind sets on clickLayout.
        view.setOnClickListener(this);
        return new WardRoundHolder(view);
    }

    class WardRoundHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.view_line_top)
        private View topLine;
        @ViewInject(R.id.layout_click)
        private LinearLayout clickLayout;
        @ViewInject(R.id.tv_date_cll)
        private TextView dateText;
        @ViewInject(R.id.tv_state_cll)
        private TextView stateText;
        @ViewInject(R.id.tv_name_cll)
        private TextView nameText;
        @ViewInject(R.id.tv_sex_cll)
        private TextView sexText;
        @ViewInject(R.id.tv_age_cll)
        private TextView ageText;
        @ViewInject(R.id.tv_diagnose_cll)
        private TextView diagnoseText;
        @ViewInject(R.id.tv_doc_cll)
        private TextView docText;
        /**
         * Read from stateText after injection in the constructor, so injection has to come first.
         */
        private ColorStateList defaultStateColors;

        public WardRoundHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            defaultStateColors = stateText.getTextColors();
        }
    }
}
