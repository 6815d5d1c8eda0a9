/*
 * Lists lab reports in a RecyclerView, one row per ReportsBean, with the report name and check
 * time. Clicks and long-clicks go to an optional OnReportItemListener, which gets the item view
 * and the holder's layout position at the moment of the tap.
 */
package lanvatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.lanvatec.bean.queryReportsBean;

import java.util.List;

/**
 * 检验报告adapter
 */
public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.ReportViewHolder> {

    private Context context;
    private List<queryReportsBean.ReportsBean> reports;
    private LayoutInflater inflater;
    private boolean enabled = false;
    private OnReportItemListener listener;

    public ReportListAdapter(Context context, List<queryReportsBean.ReportsBean> reports) {
        this.context = context;
        this.reports = reports;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Callbacks for taps on a report row; the position indexes the reports list as currently laid
     * out.
     */
    public interface OnReportItemListener {
        void onItemClick(View item, int position);
        void onItemLongClick(View item, int position);
    }

    /**
     * The position is read when the tap happens, so a row that has moved reports its current index
     * rather than the one it was bound with.
     */
    private void bindItemClick(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                listener.onItemClick(holder.itemView, position);
            }
        });
    }

    private void bindItemLongClick(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getLayoutPosition();
                listener.onItemLongClick(holder.itemView, position);
                // Consumes the long press so no click event follows it.
                return true;
            }
        });

    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        if (holder == null)
            return;

        // Handlers are attached only when a listener is already set; rows bound earlier stay
        // without handlers until they are rebound.
        if (listener != null) {
            bindItemClick(holder);
            bindItemLongClick(holder);
        }

        holder.nameView.setText(reports.get(position).getReportName());
        // The second text view, despite its number id, shows the report's check time.
        holder.numberView.setText(reports.get(position).getCheckTime());
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so RecyclerView adds the row itself with
        // the parent's layout params.
        View itemView = inflater.inflate(R.layout.activity_report_list_item, parent, false);
        return new ReportViewHolder(itemView);
    }

    public void setListener(OnReportItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView numberView;

        public ReportViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.activity_report_list_item_name);
            numberView = (TextView) itemView.findViewById(R.id.activity_report_list_list_tv_number);

        }
    }
}
