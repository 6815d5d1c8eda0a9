/*
 * Shows family members in a RecyclerView for the lab report query screen. Each row loads an avatar
 * from the member's fileId and shows the member name and relation name. The relation gets a red
 * background when it equals "本人" and green otherwise. Click and long-click are passed to an
 * optional OnFamilyItemListener with the item view and its layout position.
 */
package lanvatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.lanvatec.bean.ReportQueryBean;

import java.util.List;

/**
 * 检验报告查询的Adapter
 */
public class FamilyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ReportQueryBean.FamiliesBean> families;
    private LayoutInflater inflater;
    private ImageLodUtil imageLoader;
    private boolean enabled = false;

    /**
     * Stays null until setListener is called; onBindViewHolder attaches click handlers only when
     * it is set.
     */
    private OnFamilyItemListener listener;

    /**
     * Callbacks for taps on a family row; the position is the holder's layout position when the
     * tap happens.
     */
    public interface OnFamilyItemListener {
        void onItemClick(View item, int position);

        void onItemLongClick(View item, int position);
    }

    public FamilyListAdapter(Context context, List<ReportQueryBean.FamiliesBean> families) {
        this.context = context;
        this.families = families;
        imageLoader =new ImageLodUtil(context,1);
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Reads the position when the click happens rather than capturing the bound position, so the
     * reported index follows the row's current place in the layout.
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
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });
    }

    public void setListener(OnFamilyItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return families.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null)
            return;

        // Rows bound before setListener get no click handlers until they are bound again.
        if (listener != null) {
            bindItemClick(holder);
            bindItemLongClick(holder);
        }

        // The casts hold because onCreateViewHolder only ever creates FamilyViewHolder instances.
        imageLoader.loadUserThumbImage(((FamilyViewHolder) holder).avatarView, families.get(position).getFileId());
        ((FamilyViewHolder) holder).nameView.setText(families.get(position).getMemberName());
        ((FamilyViewHolder) holder).relationView.setText(families.get(position).getFamilyRelatName());
        if(families.get(position).getFamilyRelatName().equals("本人")){
            ((FamilyViewHolder) holder).relationView.setBackgroundResource(R.drawable.bg_tv_conners_red);
        }else{
            ((FamilyViewHolder) holder).relationView.setBackgroundResource(R.drawable.bg_tv_conners_green);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the parent's layout params while
        // leaving attachment to RecyclerView.
        View itemView = inflater.inflate(R.layout.activity_report_query_rv_item, parent, false);
        return new FamilyViewHolder(itemView);
    }

    /**
     * Looks up the avatar, name and relation views once per inflated row so binds do no view
     * searches.
     */
    class FamilyViewHolder extends RecyclerView.ViewHolder {
        RImageView avatarView;
        TextView nameView;
        TextView relationView;

        public FamilyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.report_query_tv_name);
            relationView = (TextView) itemView.findViewById(R.id.report_query_tv_gx);
            avatarView = (RImageView) itemView.findViewById(R.id.report_query_iv);

        }
    }
}
