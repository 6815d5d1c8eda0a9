/*
 * Fills the rows of a visit record list built on LoadingAdapter, whose items are read through
 * getItems. The visitType string given at construction decides, for every row, which time format,
 * labels and status colors are used; only "7", "6" and "2" are handled. Each row view registers
 * the adapter itself as its click listener.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.bean.VisitRecordBean;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import adapter.LoadingAdapter;
import app.api.ActivityUtils;
import androidx.core.content.ContextCompat;

public class VisitRecordAdapter extends LoadingAdapter {

    private Context context;
    /**
     * Must be non-null, since bindItemViewHolder calls equals on it for each row.
     */
    private String visitType;

    public VisitRecordAdapter(RecyclerView recyclerView, ArrayList<VisitRecordBean.MedRecsBean> datas, Context context, String visitType) {
        super(recyclerView, datas);
        this.context = context;
        this.visitType = visitType;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        VisitRecordHolder visitRecordHolder = (VisitRecordHolder) holder;
        // Elements of getItems() are cast here, so every entry must be a MedRecsBean.
        VisitRecordBean.MedRecsBean visitRecordBean = (VisitRecordBean.MedRecsBean) getItems().get(position);
        // For any visitType other than these three, no branch runs and the recycled row keeps
        // whatever text and colors it showed before.
        if (visitType.equals("7")) {
            // 住院
            visitRecordHolder.timeText.setText("入院时间：" + ActivityUtils.formatTime(visitRecordBean.getApplyTime()));
            visitRecordHolder.statusText.setText(visitRecordBean.getRecStatusName());
            // Only statuses 1 and 2 set a color here; any other status keeps the color last
            // applied to this recycled view.
            if (visitRecordBean.getRecStatus() == 1) {
                visitRecordHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.m10));

            } else if (visitRecordBean.getRecStatus() == 2) {
                visitRecordHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.t20));

            }
            visitRecordHolder.detailText1.setText("就诊医院：" + visitRecordBean.getOrgName());
            visitRecordHolder.detailText2.setText("就诊科室：" + visitRecordBean.getDeptName());
            visitRecordHolder.detailText3.setText("经治医生：" + visitRecordBean.getDoctorName());
            // Set explicitly on each bind so this row's visibility does not depend on the view's
            // earlier state.
            visitRecordHolder.detailText3.setVisibility(View.VISIBLE);
        } else if (visitType.equals("6")) {
            // Unlike type "7", which uses formatTime, this branch formats the apply time with
            // formatApplyTime.
            visitRecordHolder.timeText.setText("申请时间：" + ActivityUtils.formatApplyTime(visitRecordBean.getApplyTime()));
            visitRecordHolder.statusText.setText(visitRecordBean.getRecStatusName());
            // Statuses 1, 2 and 3 each map to their own color, and every other status, including 0
            // or negative codes, falls to t20, so the color is always reset.
            if (visitRecordBean.getRecStatus() == 1) {
                visitRecordHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.t30));

            } else if (visitRecordBean.getRecStatus() == 2) {
                visitRecordHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.t50));

            } else if (visitRecordBean.getRecStatus() == 3) {
                visitRecordHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.m10));

            } else {
                visitRecordHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.t20));

            }
            visitRecordHolder.detailText1.setText("就诊科室：" + visitRecordBean.getDeptName());
            visitRecordHolder.detailText2.setText("申请医生：" + visitRecordBean.getDoctorName());
            visitRecordHolder.detailText3.setText("申请医院：" + visitRecordBean.getOrgName());
            visitRecordHolder.detailText3.setVisibility(View.VISIBLE);
        } else if (visitType.equals("2")) {
            visitRecordHolder.timeText.setText("申请时间：" + ActivityUtils.formatApplyTime(visitRecordBean.getApplyTime()));
            visitRecordHolder.statusText.setText(visitRecordBean.getRecStatusName());
            // Same four-way mapping as type "6", but with the colors of statuses 1 and 2 swapped:
            // 1 gets t50 and 2 gets t30.
            if (visitRecordBean.getRecStatus() == 1) {
                visitRecordHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.t50));

            } else if (visitRecordBean.getRecStatus() == 2) {
                visitRecordHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.t30));

            } else if (visitRecordBean.getRecStatus() == 3) {
                visitRecordHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.m10));

            } else {
                visitRecordHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.t20));

            }
            visitRecordHolder.detailText1.setText("当前诊断：" + ActivityUtils.formatText(visitRecordBean.getCurDiag()));
            visitRecordHolder.detailText2.setText("首诊医生：" + visitRecordBean.getDoctorName());
            // Only two detail lines apply here, so the third is hidden rather than left with stale
            // text.
            visitRecordHolder.detailText3.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_visitrecord_item, parent, false);
        // The adapter is passed as the click listener, so clicks on any row go to the onClick that
        // this adapter inherits from LoadingAdapter.
        view.setOnClickListener(this);
        return new VisitRecordHolder(view);
    }

    class VisitRecordHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_time_visitrecord)
        TextView timeText;
        @ViewInject(R.id.tv_state_visitrecord)
        TextView statusText;
        @ViewInject(R.id.tv_t1_visitrecord)
        TextView detailText1;
        @ViewInject(R.id.tv_t2_visitrecord)
        TextView detailText2;
        @ViewInject(R.id.tv_t3_visitrecord)
        TextView detailText3;

        public VisitRecordHolder(View itemView) {
            super(itemView);
            // xUtils fills the @ViewInject fields from itemView by their ids; without this call
            // they stay null and binding throws.
            x.view().inject(this, itemView);
        }
    }
}
