/*
 * Feeds an AdapterView with the Tip suggestions held in list: getCount and getItem read that list,
 * and getView fills a recycled or newly inflated row from the Tip at the given position. The list
 * starts empty and is swapped whole through setList. After a swap, the caller has to call
 * notifyDataSetChanged for the rows to refresh.
 */
package com.rallefen.hmpatient.healthcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.rallefen.hmpatient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Place suggestions for the address search: each row shows the place name and, below it, its
 * district and address.
 */
public class MapSearchAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount returns 0 before any search. setList(null) would make getCount
     * throw NullPointerException, so an empty result should be passed as an empty list.
     */
    private List<Tip> list = new ArrayList<>();

    public MapSearchAdapter(Context context) {
        this.context = context;
    }

    public List<Tip> getList() {
        return list;
    }

    public void setList(List<Tip> list) {
        // Replaces the reference without copying it or notifying the view.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the AdapterView adds the row itself. The parent is
            // still passed so the layout params of the row's root take effect.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_map_search_item, parent, false);
        }
        Tip tip = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name_map_search)).setText(tip.getName());
        // Null parts become empty strings so the concatenation never prints "null". The two parts
        // join with no separator; for example, district "District A" with a null address shows
        // "District A".
        String district = tip.getDistrict() == null ? "" : tip.getDistrict();
        String address = tip.getAddress() == null ? "" : tip.getAddress();
        ((TextView) convertView.findViewById(R.id.tv_address_map_search)).setText(district + address);
        return convertView;
    }
}
