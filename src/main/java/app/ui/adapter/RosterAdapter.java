/*
 * Builds ListView rows for roster search items, showing name, message, a face icon and a formatted
 * time. getView reuses a recycled row when one is given and reads its RosterViewHolder from the
 * view tag. Otherwise it inflates the layout, looks up the child views once and stores the holder
 * as the tag. Items whose identify is sysadmin or adadmin get fixed icons, and all others load a
 * face image by id.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.main.bean.SearchRosterItem;

import java.util.List;

import app.api.ActivityUtils;

public class RosterAdapter extends ArrayAdapter<SearchRosterItem> {
    private int layoutResId;
    /**
     * rowView and holder are only scratch state for the current getView call; each call overwrites
     * them before use.
     */
    private View rowView;
    private RosterViewHolder holder;
    private ImageLodUtil imageLoader;

    public RosterAdapter(Context context, int resource, List<SearchRosterItem> objects) {
        super(context, resource, objects);
        layoutResId = resource;
        imageLoader = new ImageLodUtil(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            rowView = convertView;
            // The tag is set when a row is first inflated below, so a recycled row always carries
            // its holder.
            holder = (RosterViewHolder) convertView.getTag();
        } else {
            rowView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            holder = new RosterViewHolder();
            holder.faceView = (ImageView) rowView.findViewById(R.id.iv_face_tabmsg);
            holder.titleView = (TextView) rowView.findViewById(R.id.tv_title_tabmsg);
            holder.detailView = (TextView) rowView.findViewById(R.id.tv_detail_tabmsg);
            holder.timeView = (TextView) rowView.findViewById(R.id.tv_time_tabmsg);
            holder.unreadView = (TextView) rowView.findViewById(R.id.tv_unread);
            rowView.setTag(holder);
        }

        SearchRosterItem item = getItem(position);
        holder.titleView.setText(item.getName());

        // getIdentify must be non-null, since equals is called on it.
        if (item.getIdentify().equals("sysadmin")) {
            holder.faceView.setImageResource(R.mipmap.icon_tabmsg_system);
        } else if (item.getIdentify().equals("adadmin")) {
            holder.faceView.setImageResource(R.mipmap.icon_tabmsg_adpic);
        } else {
            imageLoader.loadUserThumbImage(holder.faceView, item.getFaceId());
        }

        holder.detailView.setText(item.getMsg());
        // time is in seconds, the formatter takes milliseconds
        holder.timeView.setText(ActivityUtils.formatRosterTime(item.getTime() * 1000L));

        return rowView;
    }


    public class RosterViewHolder {
        public ImageView faceView;
        public TextView titleView;
        public TextView detailView;
        public TextView timeView;
        public TextView unreadView;
    }
}
