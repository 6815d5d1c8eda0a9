/*
 * Fills a ward-round doctor list inside RoomBasicInfoFragment, with one row per doctor bean
 * showing name, title, department and price. The owning fragment supplies the activity used for
 * inflation and the context used to resolve colors. The tier value, set at construction or through
 * setTier, decides whether pay status greys a row out. Rows are recycled through a DoctorHolder
 * kept in the view tag, so getView rewrites the text of a reused row on each call.
 */
package app.inpatient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import app.inpatient.RoomBasicInfoFragment;
import com.rallefen.hmpatient.remoteroom.bean.QueryWardRoundBean;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DoctorListAdapter extends BaseAdapter {

    /**
     * Fragment whose activity field inflates rows and whose context resolves colors; it must be
     * attached when getView runs.
     */
    private RoomBasicInfoFragment owner;
    /**
     * Below 4 the rows use the normal icon and t10 text; at 4 or above the row style follows each
     * doctor's pay status.
     */
    private int tier;
    /**
     * Starts as an empty list, so getCount returns 0 until setDocs supplies data.
     */
    private List<QueryWardRoundBean.WardRoundBean.DocsBean> docs;

    public DoctorListAdapter(RoomBasicInfoFragment docInfoFragment, int tier) {
        this.owner = docInfoFragment;
        this.tier = tier;
        this.docs = new ArrayList<>();
    }

    /**
     * Returns the live list, so adding to it changes what the adapter shows once
     * notifyDataSetChanged is called.
     */
    public List<QueryWardRoundBean.WardRoundBean.DocsBean> getDocs() {
        return docs;
    }
    /**
     * Replaces the list reference. It must not be null, because getCount calls size() on it, and
     * the view refreshes only after notifyDataSetChanged.
     */
    public void setDocs(List<QueryWardRoundBean.WardRoundBean.DocsBean> docs){
        this.docs=docs;
    }


    /**
     * Takes effect only on rows bound after this call, since getView reads tier at bind time;
     * follow it with notifyDataSetChanged to restyle visible rows.
     */
    public void setTier(int tier) {
        this.tier = tier;
    }

    @Override
    public int getCount() {
        return docs.size();
    }


    @Override
    public Object getItem(int position) {
        return docs.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids do not stay with a doctor when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder is stored in the tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.activity).inflate(R.layout.view_room_basicinfo_item, null);
            holder=new DoctorHolder(convertView);
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        } else {
            holder= (DoctorHolder) convertView.getTag();
        }
        QueryWardRoundBean.WardRoundBean.DocsBean doc = docs.get(position);
        holder.docNameText.setText(doc.getDoctorName());
        holder.jobText.setText(doc.getTitleName());
        holder.deptText.setText(doc.getDeptName());
        // A null price shows the bare text 0 with no currency sign; otherwise setScale(2) fixes
        // two decimals, so a price of 50 shows as ¥50.00.
        holder.moneyText.setText(doc.getPrice() == null ? "0" : "¥" + doc.getPrice().setScale(2));

        // Example: tier 3 with pay status 1 keeps the doctor icon and t10 text but colors the
        // price t30. Tier 4 with pay status 1 switches to the grey icon with t20 text throughout.
        if (tier < 4) {
            holder.avatarImage.setImageResource(R.mipmap.con_doc);
            holder.docNameText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.t10));
            holder.jobText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.t10));
            holder.deptText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.t10));
            if (doc.getPayStatusId() == 1){
                holder.moneyText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.t30));
            }else if (doc.getPayStatusId() == 2)  {
                holder.moneyText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.t10));
            }

        } else {
            if (doc.getPayStatusId() == 1) {
                holder.avatarImage.setImageResource(R.mipmap.icon_doc_gray);
                holder.docNameText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.t20));
                holder.jobText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.t20));
                holder.deptText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.t20));
                holder.moneyText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.t20));
            } else if(doc.getPayStatusId() == 2){
                holder.avatarImage.setImageResource(R.mipmap.con_doc);
                holder.docNameText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.t10));
                holder.jobText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.t10));
                holder.deptText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.t10));
                holder.moneyText.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.t10));
            }
        }

        return convertView;
    }

    /**
     * Binds the five row views by their ids through xUtils injection.
     */
    static class DoctorHolder{
        @ViewInject(R.id.iv_doc_con_left_item)
        ImageView avatarImage;
        @ViewInject(R.id.tv_doc_name_con_left_item)
        TextView docNameText;
        @ViewInject(R.id.tv_doc_job_con_left_item)
        TextView jobText;
        @ViewInject(R.id.tv_doc_keshi_con_left_item)
        TextView deptText;
        @ViewInject(R.id.tv_money_con_left_item)
        TextView moneyText;

        DoctorHolder(View view){
            x.view().inject(this,view);
        }
    }
}
