/*
 * Backs a list view of patient notices: callers fill the adapter's in-memory list, and getView
 * binds each item's title and read flag into a recycled row. Tapping a row opens
 * PatientNoticeDetailActivity for that notice's sendnoteRecId with request code 200, so the
 * hosting Activity's onActivityResult receives the outcome.
 */
package com.rallefen.hmpatient.hospital.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ActivityUtils;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.hospital.activity.PatientNoticeDetailActivity;
import com.rallefen.hmpatient.hospital.bean.PatientNoticeBean;
import com.rallefen.xutils.otherutils.CommonUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PatientNoticeAdapter extends BaseAdapter {
    private ArrayList<PatientNoticeBean.NoticeItem> noticeItems;
    private Context context;

    public PatientNoticeAdapter(Context context) {
        this.context = context;
        noticeItems = new ArrayList<PatientNoticeBean.NoticeItem>();
    }



    /**
     * Returns the live list, not a copy, so callers can clear or edit it; they then need
     * notifyDataSetChanged for the list view to redraw.
     */
    public ArrayList<PatientNoticeBean.NoticeItem > getNoticeItems(){
        return noticeItems;
    }


    /**
     * Appends in order and skips null or empty input; it does not notify the view, so callers must
     * call notifyDataSetChanged afterwards.
     */
    public void addNoticeItems(ArrayList<PatientNoticeBean.NoticeItem > items){
        if(items!=null&&!items.isEmpty()){
            noticeItems.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return noticeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_patientnotice_item, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PatientNoticeBean.NoticeItem item = noticeItems.get(position);
        holder.descriptionView.setText(item.getMainTitle());
        // A readStatus of 0 shows the indicator and any other value hides it; both branches set
        // visibility because the row may be a recycled one.
        if (item.getReadStatus()==0) {
            holder.readStatusView.setVisibility(View.VISIBLE);// 未读
        } else {
            holder.readStatusView.setVisibility(View.GONE);// 已读
        }
        // The listener is replaced on every bind so a recycled row opens the notice it now shows;
        // the Activity cast requires the adapter to be built with an Activity context.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PatientNoticeDetailActivity.class);
                intent.putExtra("sendnoteRecId", item.getSendnoteRecId());
                CommonUtils.startActivityForResult((Activity) context,intent,200);
                ActivityUtils.onStartActivity((Activity) context);
            }
        });
        return convertView;
    }


    class ViewHolder {
        @ViewInject(R.id.tv_desc_patientnotice) TextView descriptionView;
        @ViewInject(R.id.iv_readstatus_patientnotice) ImageView readStatusView;
    }
}
