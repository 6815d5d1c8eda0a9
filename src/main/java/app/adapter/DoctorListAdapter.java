/*
 * Feeds a ListView with doctor rows, recycling row views through a DoctorViewHolder stored in each
 * view's tag. The doctor list starts empty and is replaced through setDoctors; getCount, getItem
 * and getView all read it by position. displayStyle, fixed at construction, picks one of two
 * colour schemes in getView. Below 5, the pay status colours only the price; from 5 up, status 1
 * greys out the whole row. The inflater context and colours come from the ConsultApplyFragment
 * passed in.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.consultation.bean.ConDetailDocBean;

import androidx.core.content.ContextCompat;

import consultation.ConsultApplyFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DoctorListAdapter extends BaseAdapter {
    private ConsultApplyFragment activity;
    private int displayStyle;
    private List<ConDetailDocBean> doctors;

    public DoctorListAdapter(ConsultApplyFragment activity, int displayStyle) {
        this.activity = activity;
        this.displayStyle = displayStyle;
        doctors = new ArrayList<>();
    }

    /**
     * Returns the live list, so changes made through it appear on the next getView.
     */
    public List<ConDetailDocBean> getDoctors() {
        return doctors;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setDoctors(List<ConDetailDocBean> doctors) {
        this.doctors = doctors;
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a doctor across setDoctors.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated, given a holder
        // and tagged. Otherwise the holder comes back from the tag with no new view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity.context).inflate(R.layout.view_new_con_apply_left_item, null);
            holder = new DoctorViewHolder(convertView);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (DoctorViewHolder) convertView.getTag();
        }
        ConDetailDocBean item = doctors.get(position);
        holder.nameText.setText(item.getDoctorName());
        holder.jobText.setText(item.getJobName());
        holder.deptText.setText(item.getDeptName());
        // A missing price shows "0" with no currency sign. Otherwise setScale(2) pads to two
        // places, e.g. 12.5 becomes ¥12.50. Without a rounding mode it throws ArithmeticException
        // whenever dropping digits would change the value, as with 12.345.
        holder.priceText.setText(item.getRealPrice() == null ? "0" : "¥" + item.getRealPrice()
                .setScale(2));
        // Below style 5 the avatar and name, job and department colours are always the defaults.
        // The price turns t30 for status 1 and t10 for status 2; any other status leaves the price
        // colour the reused row last had.
        if (displayStyle < 5) {
            holder.avatarImage.setImageResource(R.mipmap.con_doc);
            holder.nameText.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.t10));
            holder.jobText.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.t10));
            holder.deptText.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.t10));
            if (item.getPayStatusId() == 1) {
                holder.priceText.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.t30));
            } else if (item.getPayStatusId() == 2) {
                holder.priceText.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.t10));
            }
        } else {
            // Here status 1 greys out the whole row, and status 2 and other statuses use normal
            // colours.
            if (item.getPayStatusId() == 1) {
                holder.avatarImage.setImageResource(R.mipmap.icon_doc_gray);
                holder.nameText.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.t20));
                holder.jobText.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.t20));
                holder.deptText.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.t20));
                holder.priceText.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.t20));
            } else {
                holder.avatarImage.setImageResource(R.mipmap.con_doc);
                holder.nameText.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.t10));
                holder.jobText.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.t10));
                holder.deptText.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.t10));
                holder.priceText.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.t10));
            }
        }
        return convertView;
    }

    /**
     * Static, so it holds no adapter reference; its constructor fills the fields from the row view
     * by id.
     */
    static class DoctorViewHolder {
        @ViewInject(R.id.iv_doc_con_left_item)
        ImageView avatarImage;
        @ViewInject(R.id.tv_doc_name_con_left_item)
        TextView nameText;
        @ViewInject(R.id.tv_doc_job_con_left_item)
        TextView jobText;
        @ViewInject(R.id.tv_doc_keshi_con_left_item)
        TextView deptText;
        @ViewInject(R.id.tv_money_con_left_item)
        TextView priceText;

        DoctorViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
