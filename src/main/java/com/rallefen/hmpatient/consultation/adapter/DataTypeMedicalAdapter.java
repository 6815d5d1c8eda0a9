/*
 * Lists data-type groups, each with a title row, an expand icon and a nested grid of child items,
 * and keeps at most one child selected across all groups. getView binds each row from its
 * DataTypeBean and re-attaches click listeners for the current position, and collapsed groups show
 * at most six children. Expansion and selection state live in the beans themselves, so changing
 * them and calling notifyDataSetChanged redraws the rows. Tapping a child reports its id and name
 * to the hosting MedicalRecordsActivity, and deselectById lets callers clear a selection from
 * outside.
 */
package com.rallefen.hmpatient.consultation.adapter;

import android.content.Context;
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
import com.rallefen.hmpatient.family.adapter.DataTypeGridViewAdapter;
import com.rallefen.hmpatient.family.bean.DataTypeBean;
import com.rallefen.hmpatient.hospital.activity.MedicalRecordsActivity;
import com.rallefen.xutils.otherutils.CommonUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DataTypeMedicalAdapter extends BaseAdapter {
    /**
     * Must be a MedicalRecordsActivity, because grid clicks cast it to one.
     */
    private Context context;
    private ArrayList<DataTypeBean> dataTypes;

    public DataTypeMedicalAdapter(Context context) {
        this.context = context;
        dataTypes = new ArrayList<>();
    }

    /**
     * Replaces the list without notifying the view, so callers must call notifyDataSetChanged
     * themselves. The list must not be null, because getCount calls size on it.
     */
    public void setDataTypes(ArrayList<DataTypeBean> list) {
        dataTypes = list;
    }

    @Override
    public int getCount() {
        return dataTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return dataTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        DataTypeItemHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_datatype_item, null);
            holder = new DataTypeItemHolder(view);
            // Fills the annotated holder fields, while gridView and gridAdapter were already set
            // in the holder constructor.
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (DataTypeItemHolder) view.getTag();
        }
        final DataTypeBean dataType = dataTypes.get(position);
        holder.titleText.setText(dataType.getTypeName());
        holder.gridAdapter.setItems(dataType.getDataItem());
        if (dataType.isExpanded()) {
            holder.iconView.setBackgroundResource(R.mipmap.icon_more_up);
            holder.gridAdapter.setCount(dataType.getDataItem().size());
        } else {
            holder.iconView.setBackgroundResource(R.mipmap.icon_more_down);
            // Collapsed groups cap the grid at six. For example, 9 children show 6 with the icon
            // visible, and 4 children show all 4 with the icon hidden.
            if (dataType.getDataItem().size() > 6) {
                holder.gridAdapter.setCount(6);
            } else {
                holder.gridAdapter.setCount(dataType.getDataItem().size());
            }
        }
        if (dataType.getDataItem().size() > 6) {
            holder.iconView.setVisibility(View.VISIBLE);

        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        // Groups not flagged as selected pass -1 to their grid adapter instead of their stored
        // index.
        if (dataType.isItemSelect()) {
            holder.gridAdapter.setSelectedIndex(dataType.getSelectIndex());
        } else {
            holder.gridAdapter.setSelectedIndex(-1);
        }
        holder.gridAdapter.notifyDataSetChanged();

        // Listeners are set on every bind, because a recycled row may now show a different
        // position.
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataTypes.get(position).setExpanded(!dataType.isExpanded());
                notifyDataSetChanged();
            }
        });
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int dataPosition, long l) {
                if (!CommonUtils.isFastDoubleClick()) {
                    // Tapping the child that is already selected clears every group's flag.
                    // Tapping any other child clears all flags and then marks this one: selecting
                    // child 3 of group 1 leaves only group 1 flagged, with index 3.
                    if (dataTypes.get(position).isItemSelect() && dataTypes.get(position).getSelectIndex() == dataPosition) {
                        for (int i = 0; i < dataTypes.size(); i++) {
                            dataTypes.get(i).setItemSelect(false);
                        }
                    } else {
                        for (int i = 0; i < dataTypes.size(); i++) {
                            dataTypes.get(i).setItemSelect(false);
                        }
                        dataTypes.get(position).setItemSelect(true);
                        dataTypes.get(position).setSelectIndex(dataPosition);
                    }
                    // The activity callback runs after the redraw on both paths, including when
                    // the tap only cleared the selection.
                    notifyDataSetChanged();
                    dataTypes.get(position).getTypeId();
                    dataTypes.get(position).getDataItem().get(dataPosition).getId();
                    ((MedicalRecordsActivity) context).onSonTypeChecked(dataTypes.get(position).getDataItem().get(dataPosition)
                            .getId(), dataTypes.get(position).getDataItem().get(dataPosition).getName());
                }
            }
        });

        return view;
    }

    /**
     * Clears the selected flag of the first group that holds a child with this id, then stops, and
     * leaves that group's stored select index unchanged. With no match it only redraws.
     */
    public void deselectById(String id) {
        for (int i = 0; i < dataTypes.size(); i++) {
            for (int j = 0; j < dataTypes.get(i).getDataItem().size(); j++) {
                if (dataTypes.get(i).getDataItem().get(j).getId().equals(id)) {
                    dataTypes.get(i).setItemSelect(false);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
        notifyDataSetChanged();
    }

    class DataTypeItemHolder {

        @ViewInject(R.id.tv_title_datatype_item)
        TextView titleText;
        @ViewInject(R.id.iv_more_datatype_item)
        ImageView iconView;
        @ViewInject(R.id.ll_title_datatype_item)
        LinearLayout titleLayout;

        MyGridView gridView;
        DataTypeGridViewAdapter gridAdapter;

        /**
         * Inflated rows reuse this gridView and its adapter, and only the item data and count
         * change on each bind.
         */
        public DataTypeItemHolder(View itemView) {
            this.gridView = (MyGridView) itemView.findViewById(R.id.gridview_datatype_item);
            gridAdapter = new DataTypeGridViewAdapter(context);
            gridView.setAdapter(gridAdapter);
            itemView.setTag(this);
        }
    }

}
