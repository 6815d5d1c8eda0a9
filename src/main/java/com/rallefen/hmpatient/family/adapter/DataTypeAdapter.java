/*
 * Backs a list of data categories, each shown as a clickable title above a grid of its items. Each
 * row holder owns its own DataTypeGridViewAdapter, and getView feeds that grid the category's
 * items, its visible cell count and which cell is highlighted. Expanded state, the selected flag
 * and the selected index all live on the DataTypeBean objects, so a click changes the bean and
 * notifyDataSetChanged redraws from it. Picking a grid item keeps a single selection across all
 * categories and broadcasts the chosen category and item ids and names under
 * BroadcastActions.selectAction.
 */
package com.rallefen.hmpatient.family.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.view.MyGridView;
import com.rallefen.hmpatient.family.bean.DataTypeBean;
import com.rallefen.hmpatient.family.bean.DataTypeItem;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.api.BroadcastActions;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择资料中的适配器
 */
public class DataTypeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced wholesale by setDataTypes, which does not notify, so callers must call
     * notifyDataSetChanged afterwards.
     */
    private ArrayList<DataTypeBean> dataTypes;

    public DataTypeAdapter(Context context) {
        this.context = context;
        this.dataTypes = new ArrayList<>();
    }

    public void setDataTypes(ArrayList<DataTypeBean> dataTypes) {
        this.dataTypes = dataTypes;
    }

    @Override
    public int getCount() {
        return dataTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return dataTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TypeHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_datatype_item, null);
            // The holder constructor locates the grid and attaches its adapter, and xUtils
            // injection then fills the annotated title, text and icon fields.
            holder = new TypeHolder(convertView);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (TypeHolder) convertView.getTag();
        }
        final DataTypeBean dataType = dataTypes.get(position);
        holder.titleView.setText(dataType.getTypeName());
        holder.gridAdapter.setItems(dataType.getDataItem());
        // Expanded categories show every item. Collapsed ones show at most the first 6: 9 items
        // collapsed gives 6 cells, and 4 items gives 4.
        if (dataType.isExpanded()) {
            holder.typeIcon.setBackgroundResource(R.mipmap.icon_more_up);
            holder.gridAdapter.setCount(dataType.getDataItem().size());
        } else {
            holder.typeIcon.setBackgroundResource(R.mipmap.icon_more_down);
            if (dataType.getDataItem().size() > 6) {
                holder.gridAdapter.setCount(6);
            } else {
                holder.gridAdapter.setCount(dataType.getDataItem().size());
            }
        }
        // The expand icon appears only when there are more than 6 items, since otherwise
        // collapsing hides nothing.
        if (dataType.getDataItem().size() > 6) {
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }
        // Only the category flagged as selected passes its index on; every other category passes
        // -1 so none of its cells is highlighted.
        if (dataType.isItemSelect()) {
            holder.gridAdapter.setSelectedIndex(dataType.getSelectIndex());
        } else {
            holder.gridAdapter.setSelectedIndex(-1);
        }
        // The grid's setters do not notify, so this refresh is what makes the new items, count and
        // selection show.
        holder.gridAdapter.notifyDataSetChanged();
        // Listeners are set again on every bind because recycled rows must capture the current
        // position.
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataTypes.get(position).setExpanded(!dataType.isExpanded());
                notifyDataSetChanged();
            }
        });
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Taps that arrive too soon after the previous one are dropped, so one tap cannot
                // select and broadcast twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Every category is cleared first, so at most one item across the whole list stays
                // selected.
                for (int j = 0; j < dataTypes.size(); j++) {
                    dataTypes.get(j).setItemSelect(false);
                }
                dataTypes.get(position).setItemSelect(true);
                dataTypes.get(position).setSelectIndex(i);
                notifyDataSetChanged();
                // i is the cell position within the grid, which maps directly to getDataItem
                // because collapsed grids show the leading items in order.
                String bid = dataTypes.get(position).getTypeId();
                String sid = dataTypes.get(position).getDataItem().get(i).getId();
                String bName = dataTypes.get(position).getTypeName();
                String sName = dataTypes.get(position).getDataItem().get(i).getName();

                // 发出广播
                Intent intent = new Intent(BroadcastActions.selectAction);
                // Receivers read these four extra keys: category id and name, and item id and
                // name.
                intent.putExtra("bigTypeId", bid);
                intent.putExtra("smallTypeId", sid);
                intent.putExtra("bigTypeName", bName);
                intent.putExtra("smallTypeName", sName);
                context.sendBroadcast(intent);
            }
        });
        return convertView;
    }

    class TypeHolder {
        @ViewInject(R.id.ll_title_datatype_item)
        LinearLayout titleLayout;
        @ViewInject(R.id.tv_title_datatype_item)
        TextView titleView;
        @ViewInject(R.id.iv_more_datatype_item)
        ImageView typeIcon;
        MyGridView gridView;
        DataTypeGridViewAdapter gridAdapter;

        public TypeHolder(View convertView) {
            gridView = (MyGridView) convertView.findViewById(R.id.gridview_datatype_item);
            gridAdapter = new DataTypeGridViewAdapter(context);
            gridView.setAdapter(gridAdapter);
            convertView.setTag(this);
        }
    }
}
