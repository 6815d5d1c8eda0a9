/*
 * Shows the files of a RecoLibrary entry as thumbnails and opens a picture and video viewer when
 * one is tapped. setFileList swaps the backing list without notifying, so callers must call
 * notifyDataSetChanged themselves. Each row shows the play icon only for non-picture items. A tap
 * rebuilds the whole list into a PicOrVideoBean with the tapped item preselected.
 */
package com.rallefen.hmpatient.recover.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoItemBean;
import com.rallefen.hmpatient.recover.bean.RecoLibraryBean;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.api.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReGuidLibDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as an empty list, so getCount returns 0 before any data is set.
     */
    private ArrayList<RecoLibraryBean.RecoLibrary.FileList> fileList;
    private ImageLodUtil imageLoader;



    public ReGuidLibDetailAdapter(Context context){
        this.context = context;
        fileList = new ArrayList<>();
        imageLoader = new ImageLodUtil(context);
    }

    public void setFileList(ArrayList<RecoLibraryBean.RecoLibrary.FileList> fileList) {
        // Stores the caller's list itself, so later changes to it appear on the next redraw.
        this.fileList = fileList;
    }


    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and then reused; xUtils injects the holder's views, and the
        // holder is kept in the row's tag.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.view_reguidlibdetail_item,null);
            holder = new ViewHolder();
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final RecoLibraryBean.RecoLibrary.FileList fileItem = fileList.get(position);
        // Any fileType other than 1 is treated as video, which shows the play overlay and loads a
        // different image form for the same fileId.
        if(fileItem.getFileType()==1){//图片
            holder.ivPlayIcon.setVisibility(View.GONE);

            imageLoader.loadUserFullImage(holder.ivPic, fileItem.getFileId());
        }else{//视频
            holder.ivPlayIcon.setVisibility(View.VISIBLE);
            imageLoader.loadUserOriginalImage(holder.ivPic, fileItem.getFileId());
        }

        // The listener is set again on every bind, so a recycled row opens the viewer at its
        // current item.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳到查看视频图片界面
                PicOrVideoBean bean = new PicOrVideoBean();
                List<PicOrVideoItemBean> picOrVideoList = new ArrayList<>();

                for (int i = 0; i < fileList.size(); i++) {
                    RecoLibraryBean.RecoLibrary.FileList item = fileList.get(i);
                    PicOrVideoItemBean itemBean = new PicOrVideoItemBean();
                    itemBean.fileId = item.getFileId();
                    itemBean.fileType = item.getFileType();
                    itemBean.fileLength = (int) item.getFileLength();
                    itemBean.isBr = 0;

                    // Matching is by fileId, and size() is read before the add. For example,
                    // tapping the third of five distinct files sets selectIndex to 2. If ids
                    // repeat, the last match wins.
                    if (fileItem.getFileId().equals(item.getFileId()))// 配置选择下标
                    {
                        bean.setSelectIndex(picOrVideoList.size());
                        bean.setNetLocal(true);
                    }
                    picOrVideoList.add(itemBean);
                }
                bean.setPicOrVideoList(picOrVideoList);

                Intent inPav = new Intent(context,
                        PicAndVideoViewerActivity.class);
                inPav.putExtra("pic.video.bean", bean);
                CommonUtils.startActivity(context,inPav);
                // The cast requires the adapter to be constructed with an Activity context.
                ActivityUtils.startAnim((Activity)context);
            }
        });

        return convertView;
    }

    class ViewHolder{

        @ViewInject(R.id.iv_pic_reguidlibdetail)
        ImageView ivPic;
        @ViewInject(R.id.rl_item_reguidlibdetail)
        RelativeLayout rlItem;
        @ViewInject(R.id.iv_playicon_reguidlibdetail)
        ImageView ivPlayIcon;
    }
}
