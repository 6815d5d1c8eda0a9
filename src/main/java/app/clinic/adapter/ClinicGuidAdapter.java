/*
 * Renders a timeline of clinic records in a RecyclerView, one row per record in the list given to
 * the constructor. Each bind resets the recycled row's shared parts and builds a new TextView for
 * the body. It then picks the icon, label, background colour and body text from the record's type:
 * diagnosis text, a joined list of prescription items, or the expert suggestion. The last row
 * hides its connector line, and the adapter itself is registered as every row's click listener.
 */
package app.clinic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.clinic.bean.ClinicGuidBean;
import com.rallefen.xutils.otherutils.MyTextUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import adapter.LoadingAdapter;
import app.api.ActivityUtils;

public class ClinicGuidAdapter extends LoadingAdapter {

    /**
     * The same list object handed to the superclass, so the base adapter and this class read the
     * same records by position.
     */
    private ArrayList<ClinicGuidBean.RepRecBean> guidList;
    private Context context;

    public ClinicGuidAdapter(RecyclerView recyclerView, ArrayList list, Context context) {
        super(recyclerView, list);
        guidList = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Overrides the base count with the number of records in the list.
        return guidList.size();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GuidViewHolder viewHolder = (GuidViewHolder) holder;
        final ClinicGuidBean.RepRecBean repRecBean = guidList.get(position);

        viewHolder.timeText.setText(ActivityUtils.formatDate(repRecBean.getRepTime()));
        // Rows are recycled, so any body view added by an earlier bind is removed before the new
        // one goes in.
        viewHolder.contentLayout.removeAllViews();
        TextView text = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 12dp is converted to pixels so the left and top margins scale with screen density.
        int num = MyTextUtils.dip2px(context,12);
        params.setMargins(num, num, 0, 0);

        text.setLayoutParams(params);
        text.setTextColor(context.getResources().getColor(R.color.t10));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

        // Reset to visible first because a recycled view may last have been the final row; only
        // position size-1 hides it, e.g. with 4 records only position 3.
        viewHolder.lineView.setVisibility(View.VISIBLE);
        if (position==guidList.size()-1){
            viewHolder.lineView.setVisibility(View.INVISIBLE);
        }

        // Both prescription icons start hidden on each bind, so rows of other types never keep
        // them from a recycled prescription row.
        viewHolder.codeIcon.setVisibility(View.GONE);
        viewHolder.nullifyIcon.setVisibility(View.GONE);

        // Types other than 1, 2 and 3 add no body text and keep whatever circle icon and type
        // label the recycled view last showed.
        switch (repRecBean.getRepType()) {
            case 1:
                //诊断
                viewHolder.circleIcon.setImageResource(R.drawable.shape_diag);
                viewHolder.typeText.setText("诊断");
                viewHolder.typeText.setBackgroundResource(R.color.b90);
                text.setText(repRecBean.getDiagDesc());
                viewHolder.contentLayout.addView(text);
                break;

            case 2:
                //处方
                viewHolder.circleIcon.setImageResource(R.drawable.shape_recipel);
                viewHolder.typeText.setText("处方");
                viewHolder.typeText.setBackgroundResource(R.color.b80);
                viewHolder.codeIcon.setVisibility(View.VISIBLE);
                // Prescription status 1 switches the row to its voided look: another circle
                // drawable, another label colour and the voided icon shown.
                if (repRecBean.getPrescr().getPrescrStatus() == 1) {
                    viewHolder.circleIcon.setImageResource(R.drawable.shape_recipel_nullify);
                    viewHolder.typeText.setBackgroundResource(R.color.b51);
                    viewHolder.nullifyIcon.setVisibility(View.VISIBLE);
                }
                StringBuilder content = new StringBuilder();
                // The TextView is attached before its text is built; setting text later still
                // updates the attached view.
                viewHolder.contentLayout.addView(text);
                // Items are joined with "、" between them and none after the last, e.g. A, B, C
                // gives "A、B、C", shown on 3 lines with an ellipsis at the end; an empty item list
                // leaves the body blank.
                for (int i = 0; i < repRecBean.getPrescr().getDragList().size(); i++) {
                    if (i==repRecBean.getPrescr().getDragList().size()-1){
                        content.append(repRecBean.getPrescr().getDragList().get(i).getDragInfo());
                    }else {
                        content.append(repRecBean.getPrescr().getDragList().get(i).getDragInfo()+"、");
                    }
                    text.setLines(3);
                    text.setEllipsize(TextUtils.TruncateAt.END);
                    text.setText(content);
                }
                break;

            case 3:
                //指导
                viewHolder.circleIcon.setImageResource(R.drawable.shape_guid);
                viewHolder.typeText.setText("指导");
                viewHolder.typeText.setBackgroundResource(R.color.b30);
                text.setText(repRecBean.getExpertSuggesst());
                viewHolder.contentLayout.addView(text);
                break;

        }

    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_clinicguid_item, parent, false);
        view.setOnClickListener(this);
        GuidViewHolder guidViewHolder = new GuidViewHolder(view);

        return guidViewHolder;
    }

    class GuidViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_guid_time)
        private TextView timeText;
        @ViewInject(R.id.layout_content)
        private LinearLayout contentLayout;
        @ViewInject(R.id.iv_circle)
        private ImageView circleIcon;
        @ViewInject(R.id.tv_guid_type)
        private TextView typeText;
        @ViewInject(R.id.view_line)
        private View lineView;
        @ViewInject(R.id.iv_code)
        private ImageView codeIcon;
        @ViewInject(R.id.iv_nullify)
        private ImageView nullifyIcon;

        public GuidViewHolder(View view) {
            super(view);
            // Fills each @ViewInject field with the child view of that id in the inflated row.
            x.view().inject(this, view);
        }
    }
}
