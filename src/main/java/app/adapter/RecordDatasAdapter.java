/*
 * ListView adapter for a timeline of record entries in which each item's type picks which views a
 * row shows. Type 1 is a heading row, type 2 a file row with a title, time and thumbnail, and type
 * 3 a file row with only time and thumbnail. getView reuses rows by keeping an injected holder in
 * the view's tag, so each case sets the visibility of every view it uses. setItems swaps the list
 * reference without refreshing; callers follow it with the usual BaseAdapter notify call.
 */
package app.adapter;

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

public class RecordDatasAdapter extends BaseAdapter {

    private ArrayList<RecordDatasItem> items;
    private Activity activity;
    /**
     * Built once with the activity and 3; every getView call uses it for thumbnails.
     */
    private ImageLodUtil imageLoader;

    public RecordDatasAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
        imageLoader = new ImageLodUtil(activity, 3);
    }

    /**
     * Returns the live list, so changes made through it show up in the adapter after a refresh.
     */
    public ArrayList<RecordDatasItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<RecordDatasItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so an item's id changes when items are inserted before it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RecordDatasViewHolder recordDatasViewHolder;
        if (view == null) {
            // Inflated without a parent, so the root's layout parameters from XML are not applied.
            view = LayoutInflater.from(activity).inflate(R.layout.view_consulationdatasma_item, null);
            recordDatasViewHolder = new RecordDatasViewHolder();
            x.view().inject(recordDatasViewHolder, view);
            // The holder is injected once per new view and stored in its tag; recycled views take
            // it back from the tag.
            view.setTag(recordDatasViewHolder);
        } else {
            recordDatasViewHolder = (RecordDatasViewHolder) view.getTag();
        }
        RecordDatasItem recordDatasItem = items.get(i);
        // Requested for every row type, including type 1, where the picture is hidden.
        imageLoader.loadUserThumbImage(recordDatasViewHolder.pic, recordDatasItem.fileId);
        switch (recordDatasItem.type) {
            case 1:
                recordDatasViewHolder.line2.setVisibility(View.VISIBLE);
                recordDatasViewHolder.title1Text.setText(recordDatasItem.title1);
                // Only the first heading row in the list has no upper divider: i = 0 hides line1,
                // i = 5 shows it.
                if (i == 0) {
                    recordDatasViewHolder.line1.setVisibility(View.GONE);
                } else {
                    recordDatasViewHolder.line1.setVisibility(View.VISIBLE);
                }
                recordDatasViewHolder.title1Text.setVisibility(View.VISIBLE);
                recordDatasViewHolder.title2Text.setVisibility(View.GONE);
                recordDatasViewHolder.title3Text.setVisibility(View.GONE);
                recordDatasViewHolder.pic.setVisibility(View.GONE);
                recordDatasViewHolder.videoBg.setVisibility(View.GONE);
                break;
            case 2:
                recordDatasViewHolder.line1.setVisibility(View.GONE);
                recordDatasViewHolder.line2.setVisibility(View.GONE);
                recordDatasViewHolder.title2Text.setText(recordDatasItem.title2);
                recordDatasViewHolder.title3Text.setText(recordDatasItem.time);
                recordDatasViewHolder.title1Text.setVisibility(View.GONE);
                recordDatasViewHolder.title2Text.setVisibility(View.VISIBLE);
                recordDatasViewHolder.title3Text.setVisibility(View.VISIBLE);
                recordDatasViewHolder.pic.setVisibility(View.VISIBLE);
                // A fileType of 4 shows the videoBg overlay over the thumbnail; any other value
                // hides it.
                if (recordDatasItem.fileType == 4) {
                    recordDatasViewHolder.videoBg.setVisibility(View.VISIBLE);
                } else {
                    recordDatasViewHolder.videoBg.setVisibility(View.GONE);
                }
                break;
            case 3:
                recordDatasViewHolder.line1.setVisibility(View.GONE);
                recordDatasViewHolder.line2.setVisibility(View.GONE);
                recordDatasViewHolder.title3Text.setText(recordDatasItem.time);
                // INVISIBLE keeps title1's space in the layout while hiding it, unlike the GONE
                // used for type 2 rows.
                recordDatasViewHolder.title1Text.setVisibility(View.INVISIBLE);
                recordDatasViewHolder.title2Text.setVisibility(View.GONE);
                recordDatasViewHolder.title3Text.setVisibility(View.VISIBLE);
                recordDatasViewHolder.pic.setVisibility(View.VISIBLE);
                if (recordDatasItem.fileType == 4) {
                    recordDatasViewHolder.videoBg.setVisibility(View.VISIBLE);
                } else {
                    recordDatasViewHolder.videoBg.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }


        return view;
    }

    /**
     * Static holder whose package-private fields are filled by view injection in getView.
     */
    static class RecordDatasViewHolder {
        @ViewInject(R.id.view_line1_condatai)
        View line1;
        @ViewInject(R.id.view_line2_condatai)
        View line2;
        @ViewInject(R.id.iv_pic_condatai)
        ImageView pic;
        @ViewInject(R.id.tv_title1_condatai)
        TextView title1Text;
        @ViewInject(R.id.tv_title2_condatai)
        TextView title2Text;
        @ViewInject(R.id.tv_title3_condatai)
        TextView title3Text;
        @ViewInject(R.id.rl_video_bg)
        RelativeLayout videoBg;
    }
}
