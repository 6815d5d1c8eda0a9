/*
 * Fills one category's grid of item names and highlights at most one cell. The visible count is
 * set separately from the items, which lets the parent show only part of the list while collapsed.
 * None of the setters notify; the owner sets items, count and selection and then calls
 * notifyDataSetChanged.
 */
package com.rallefen.hmpatient.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.bean.DataTypeItem;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择资料中的Adapter中的GridView中的Adapter
 */
public class DataTypeGridViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DataTypeItem> items;
    /**
     * Starts at 0, so the grid is empty until setCount is called. The count must not exceed
     * items.size(), because getItem and getView index items by position.
     */
    private int count = 0;
    /**
     * -1 means no cell is highlighted, since positions start at 0.
     */
    private int selectedIndex = -1;

    public DataTypeGridViewAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(ArrayList<DataTypeItem> items) {
        this.items = items;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_datatypegridview_item, null);
            holder = new ItemHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        DataTypeItem item = items.get(position);
        holder.nameView.setText(item.getName());
        // Both branches set the background and the text colour, so a recycled cell does not keep a
        // previous highlight.
        if (selectedIndex == position) {
            holder.nameView.setBackgroundResource(R.drawable.bg_datatype_down);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.t11));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.t10));
            holder.nameView.setBackgroundResource(R.drawable.bg_search_up);
        }
        return convertView;
    }

    class ItemHolder {
        @ViewInject(R.id.tv_name_datatypegriditem)
        TextView nameView;
    }

}
