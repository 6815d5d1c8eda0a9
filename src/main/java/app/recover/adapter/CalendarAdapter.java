/*
 * Feeds a GridView with one cell per RecoDocSets.DaySets entry, showing the day text and an
 * availability label. Callers set the list with setDaySets before the grid asks for rows. getView
 * then reads both that list and the grid's own checked state, so each cell's colors and selected
 * background follow whichever day the grid has checked.
 */
package app.recover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.recover.bean.RecoDocSets;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import androidx.core.content.ContextCompat;

public class CalendarAdapter extends BaseAdapter {

    private Context context;
    private GridView gridView;

    /**
     * Backing list. getCount and getItem read it without a null check, so it has to be set before
     * the adapter is attached to the grid.
     */
    private ArrayList<RecoDocSets.DaySets> daySets;

    public CalendarAdapter(Context context, GridView gridView) {
        this.context = context;
        this.gridView = gridView;
    }

    public ArrayList<RecoDocSets.DaySets> getDaySets() {
        return daySets;
    }

    public void setDaySets(ArrayList<RecoDocSets.DaySets> daySets) {
        this.daySets = daySets;
    }

    @Override
    public int getCount() {
        return daySets.size();
    }

    @Override
    public Object getItem(int position) {
        return daySets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id points at a different day once the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarHolder holder;
        // Reuses a recycled cell when one is offered; the holder kept in the tag avoids running
        // view injection again on every bind.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_calendar_item, null);
            holder = new CalendarHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (CalendarHolder) view.getTag();
        }

        RecoDocSets.DaySets daySets = this.daySets.get(position);
        holder.dateText.setText(daySets.getTimeDesc());
        // A hasSet of 1 picks the available label; any other value, including 0, picks the other
        // one.
        if (daySets.getHasSet() == 1) {
            holder.descText.setText("有号");
        } else {
            holder.descText.setText("无号");
        }

        // The checked state wins over availability: a checked day uses t40 and the selected
        // background whatever its hasSet value is. Colors change only when getView runs again
        // after the grid's check changes.
        if (gridView.isItemChecked(position)) {
            holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.t40));
            holder.descText.setTextColor(ContextCompat.getColor(context, R.color.t40));
            holder.layout.setSelected(true);
        } else {
            if (daySets.getHasSet() == 1) {
                holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.t10));
                holder.descText.setTextColor(ContextCompat.getColor(context, R.color.t10));
            } else {
                holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.t20));
                holder.descText.setTextColor(ContextCompat.getColor(context, R.color.t20));
            }
            holder.layout.setSelected(false);
        }

        return view;
    }

    class CalendarHolder {
        @ViewInject(R.id.tv_date)
        TextView dateText;
        @ViewInject(R.id.tv_desc)
        TextView descText;
        @ViewInject(R.id.ll_circle_calendar)
        LinearLayout layout;

    }
}
