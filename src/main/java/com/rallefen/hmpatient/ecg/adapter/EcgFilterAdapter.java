/*
 * Shows family members as name cells whose look follows each member's checked flag. The list is
 * shared: setFamilies stores the caller's list and getFamilies hands that same list back. Changing
 * checked flags on it and then refreshing the owning view redraws the cells. getView reuses
 * recycled rows through a holder kept in each row's tag.
 */
package com.rallefen.hmpatient.ecg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.bean.FamilyBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EcgFilterAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 before any data arrives. setFamilies must not be given
     * null.
     */
    private List<FamilyBean.FamiliesBean> families;

    public EcgFilterAdapter(Context context) {
        this.context = context;
        families = new ArrayList<>();
    }

    public List<FamilyBean.FamiliesBean> getFamilies() {
        return families;
    }

    public void setFamilies(List<FamilyBean.FamiliesBean> families) {
        this.families = families;
    }

    @Override
    public int getCount() {
        return families.size();
    }

    @Override
    public Object getItem(int position) {
        return families.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_name_searchgriditem) TextView nameView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and injected. A recycled row gets its holder back from the
        // tag set below.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_searchgridview_item, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FamilyBean.FamiliesBean family = families.get(position);
        // Relation id 1 shows a fixed label instead of the patient name.
        if (family.getRelationId() == 1) {
            holder.nameView.setText("本人");
        } else {
            holder.nameView.setText(family.getPatName());
        }
        // Both branches set the background and the text color, so a recycled row never keeps the
        // previous item's look.
        if (family.isChecked()) {
            holder.nameView.setBackgroundResource(R.drawable.bg_search_down);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.t11));
        } else {
            holder.nameView.setBackgroundResource(R.drawable.bg_search_up);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.t10));
        }
        return convertView;
    }
}
