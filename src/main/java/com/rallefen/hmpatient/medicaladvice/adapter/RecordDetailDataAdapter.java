/*
 * Feeds a grid of square thumbnails for a record's attached materials, followed by one extra cell
 * for adding a picture. The constructor works out the cell size once, and getView reuses it on
 * every bind. getCount and getItem both treat position records.size() as that add cell, for which
 * getItem returns null and getView shows a fixed image. Items with file type 4 also get an overlay
 * showing their length as minutes and seconds.
 */
package com.rallefen.hmpatient.medicaladvice.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.medicaladvice.bean.RecordDetailMaterials;
import com.rallefen.xutils.otherutils.DeviceUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RecordDetailDataAdapter extends BaseAdapter {

    private Context context;
    private RelativeLayout.LayoutParams itemLayoutParams;
    private ImageLodUtil imageLoader;

    private ArrayList<RecordDetailMaterials> records;

    public RecordDetailDataAdapter(Context context) {
        this.context = context;
        records = new ArrayList<>();
        int margin = DensityUtil.dip2px(40f);
        int item_margin = 10;
        // Four cells share the row after taking away 40dp of outer margin and three 10px gaps; a
        // 1080px screen at density 3 gives (1080 - 120 - 30) / 4 = 232px after integer division.
        // The context must be an Activity or this cast throws.
        int screen_width = (DeviceUtils.getScreenWidth((Activity) context) - margin - item_margin * 3) / 4;
        itemLayoutParams = new RelativeLayout.LayoutParams(screen_width, screen_width);
        imageLoader = new ImageLodUtil(context, 2);
    }

    /**
     * Returns the adapter's own list, so edits made through it change what is shown once the view
     * refreshes.
     */
    public ArrayList<RecordDetailMaterials> getRecords() {
        return records;
    }

    /**
     * Replaces the list reference without telling the view; a caller must call
     * notifyDataSetChanged for the grid to redraw.
     */
    public void setRecords(ArrayList<RecordDetailMaterials> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        // 末尾多一项用于添加图片
        return records.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (records.size() == position) {
            return null;
        }
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordDetailDataViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_recorddetaildata_item, null);
            holder = new RecordDetailDataViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecordDetailDataViewHolder) convertView.getTag();
        }
        // Applied on every bind, new or recycled, so each cell keeps the square size worked out in
        // the constructor.
        holder.picView.setLayoutParams(itemLayoutParams);
        if (records.size() == position) {
            holder.picView.setImageResource(R.mipmap.bg_addpic);
            holder.videoBgView.setVisibility(View.GONE);
        } else {
            RecordDetailMaterials item = records.get(position);
            imageLoader.loadUserThumbImage(holder.picView, item.getFileId());
            // 类型4为视频，显示时长
            if (item.getFileType() == 4) {
                holder.videoBgView.setVisibility(View.VISIBLE);
                // The length is split as seconds: 125 gives 02:05, and 6000 gives 100:00 because
                // %02d only pads. A fixed locale keeps the digits the same on any device.
                holder.videoTimeView.setText(String.format(Locale.CHINA, "%02d:%02d", item.getFileLength() / 60,
                        item.getFileLength() % 60));
            } else {
                // Needed because a recycled view may still show the overlay left from a video it
                // held before.
                holder.videoBgView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class RecordDetailDataViewHolder {
        @ViewInject(R.id.iv_pic_rddi)
        ImageView picView;
        @ViewInject(R.id.rl_video_bg)
        private RelativeLayout videoBgView;
        @ViewInject(R.id.tv_time_nrgvideo)
        private TextView videoTimeView;
    }
}
