/*
 * Shows a flat list of record rows in a ListView, with each RecordDatasItem's type choosing the
 * row style. Type 1 is a section header with divider lines, type 2 is the first file of a sub-list
 * showing its name and date, and type 3 is any further file showing only a date. Row views are
 * recycled through an ItemViewHolder kept in the view's tag, so getView sets the visibility of
 * every part for each type. The whole list is swapped by setRecords.
 */
package app.records.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.family.bean.RecordDatasItem;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RecordDataAdapter extends BaseAdapter {
    private ArrayList<RecordDatasItem> records;
    private Activity activity;

    private ImageLodUtil imageLoader;

    public RecordDataAdapter(Activity activity) {
        this.activity = activity;
        imageLoader = new ImageLodUtil(activity, 3);
        // Starts empty so getCount returns 0 before setRecords is called.
        records = new ArrayList<>();

    }

    /**
     * Takes the caller's list by reference and does not notify; the caller has to call
     * notifyDataSetChanged afterwards, as RecordExpandableAdapter does.
     */
    public void setRecords(ArrayList<RecordDatasItem> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ItemViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout params on the XML root are not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_consulationdatas_item, null);
            holder = new ItemViewHolder();

            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        final RecordDatasItem recordsBean = records.get(i);
        // The thumbnail is loaded for every row, headers included, even though a header then hides
        // its image view.
        imageLoader.loadUserThumbImageNoCheck(holder.thumbImage, recordsBean.fileId);
        // A type outside 1 to 3 matches no case, so the row keeps whatever visibilities and texts
        // the recycled view had.
        switch (recordsBean.type) {
            case 1:
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.title1.setText(recordsBean.title1);
                holder.title1.setVisibility(View.VISIBLE);
                holder.title2.setVisibility(View.GONE);
                holder.title3.setVisibility(View.GONE);
                holder.thumbImage.setVisibility(View.GONE);
                holder.videoBg.setVisibility(View.GONE);
                break;
            case 2:
                holder.topLine.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.GONE);
                holder.title2.setText(recordsBean.title2);
                holder.title3.setText(recordsBean.time);
                holder.title1.setVisibility(View.GONE);
                holder.title2.setVisibility(View.VISIBLE);
                holder.title3.setVisibility(View.VISIBLE);
                holder.thumbImage.setVisibility(View.VISIBLE);
                // Only fileType 4 shows the overlay; any other value hides it, so a recycled video
                // row does not carry its overlay over.
                if (recordsBean.fileType==4) {//视频
                    holder.videoBg.setVisibility(View.VISIBLE);
                } else {
                    holder.videoBg.setVisibility(View.GONE);
                }
                break;
            case 3:
                holder.topLine.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.GONE);
                holder.title3.setText(recordsBean.time);
                // The header title becomes INVISIBLE, not GONE, so it keeps its space in the
                // layout while showing nothing.
                holder.title1.setVisibility(View.INVISIBLE);
                holder.title2.setVisibility(View.GONE);
                holder.title3.setVisibility(View.VISIBLE);
                holder.thumbImage.setVisibility(View.VISIBLE);
                if (recordsBean.fileType==4) {//视频
                    holder.videoBg.setVisibility(View.VISIBLE);
                } else {
                    holder.videoBg.setVisibility(View.GONE);
                }
                break;

        }
        // The last row always shows the bottom divider, overriding the GONE set for types 2 and 3;
        // with 4 records, position 3 gets it.
        if (i == records.size() - 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ItemViewHolder {
        @ViewInject(R.id.view_line1_condatai)
        View topLine;
        @ViewInject(R.id.tv_title1_condatai)
        TextView title1;
        @ViewInject(R.id.view_line2_condatai)
        View bottomLine;
        @ViewInject(R.id.tv_title2_condatai)
        TextView title2;
        @ViewInject(R.id.tv_title3_condatai)
        TextView title3;
        @ViewInject(R.id.iv_pic_condatai)
        ImageView thumbImage;
        @ViewInject(R.id.rl_video_bg)
        RelativeLayout videoBg;
    }
}
