/*
 * Binds feedback entries to RecyclerView rows, showing each entry's date, reply and text, plus a
 * strip of equally sized thumbnails when the entry has attachments. The constructor computes one
 * thumbnail size from the screen width, and bindItemViewHolder rebuilds the strip on every bind.
 * Tapping a thumbnail opens PicAndVideoViewerActivity on all of that entry's files, starting at
 * the tapped one.
 */
package app.opinion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.LoadingAdapter;

import app.api.ActivityUtils;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.main.bean.YijianBean;
import com.rallefen.hmpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoItemBean;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 意见反馈
 *
 */
public class OpinionListAdapter extends LoadingAdapter {

    /**
     * Built in the constructor; it loads each thumbnail from its file id.
     */
    private ImageLodUtil imageLoader;
    /**
     * Square size shared by every thumbnail, computed once from the screen width.
     */
    LinearLayout.LayoutParams imageParams;
    private List<YijianBean.YijiansBean> items4;

    private Context context;

    /**
     * The context must be an Activity, because it is cast here to read the screen width and later
     * to play the open transition.
     */
    public OpinionListAdapter(RecyclerView recyclerView, ArrayList<YijianBean.YijiansBean> items, Context context) {
        super(recyclerView, items);
        this.items4 = items;
        this.context = context;

        imageLoader = new ImageLodUtil(context, 2);
        int screenWidth = DeviceUtils.getScreenWidth((Activity) context);
        // Fits four thumbnails per row by subtracting 20dp of padding on each side and three 10px
        // gaps, then dividing by four. For example, a 1080px screen at density 3 gives (1080 - 120
        // - 30) / 4 = 232 after integer division.
        int viewItemWidth = (screenWidth - DensityUtil.dip2px(20 * 2) - ((4 - 1) * 10)) / 4;
        imageParams = new LinearLayout.LayoutParams(viewItemWidth, viewItemWidth);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        OpinionViewHolder vh = (OpinionViewHolder) holder;
        vh.createDateText.setText("提交时间：" + items4.get(position).getCreateDate());
        vh.replyContentText.setText(items4.get(position).getReplyContent());
        // Rows are recycled, so images from a previously bound entry are cleared before this
        // entry's attachments are added.
        vh.imagesLayout.removeAllViews();
        if (items4.get(position).getZlList().size() > 0) {
            vh.opinionContentText.setText(items4.get(position).getOpinionContent() + "如图所示：");
            // Collects every attachment id of this entry. The click listeners read it only after
            // the loop has finished, so each tap sees the full list.
            final ArrayList<String> fileIds = new ArrayList<>();
            for (int i = 0; i < items4.get(position).getZlList().size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_yijian_imglist, null);

                final ImageView imageView = (ImageView) view.findViewById(R.id.yijian_img);
                // A fresh params object per image keeps the right margin set below from changing
                // the shared size template.
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(imageParams.width, imageParams.height);
                // Every image except the last gets a 10px right margin, matching the three gaps
                // assumed in the width calculation.
                if (i != items4.get(position).getZlList().size() - 1) {
                    itemParams.setMargins(0, 0, 10, 0);
                }
                imageView.setLayoutParams(itemParams);

                imageLoader.loadUserThumbImage(imageView, items4.get(position).getZlList().get(i).getFileId());

                vh.imagesLayout.addView(view, i);

                fileIds.add(items4.get(position).getZlList().get(i).getFileId());
                // Copied into a final local so each listener keeps its own index as the viewer's
                // starting position.
                final int clickIndex = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PicOrVideoBean picOrVideoBean = new PicOrVideoBean();
                        List<PicOrVideoItemBean> picOrVideoItemBeanList = new ArrayList<>();
                        PicOrVideoItemBean picOrVideoItemBean = null;
                        // Each id becomes a viewer item with fileType 1 and isBr 0, in the same
                        // order as the thumbnails.
                        for (int k = 0; k < fileIds.size(); k++) {
                            picOrVideoItemBean = new PicOrVideoItemBean();
                            picOrVideoItemBean.fileId = fileIds.get(k);
                            picOrVideoItemBean.fileType = 1;
                            picOrVideoItemBean.isBr = 0;

                            picOrVideoItemBeanList.add(picOrVideoItemBean);
                        }
                        picOrVideoBean.setSelectIndex(clickIndex);
                        picOrVideoBean.setNetLocal(true);
                        picOrVideoBean.setPicOrVideoList(picOrVideoItemBeanList);
                        // With this flag set, the viewer's delete action records the item with the
                        // host activity instead of calling the server.
                        picOrVideoBean.setReturnAllDeleteData(true);
                        Intent intent = new Intent(context, PicAndVideoViewerActivity.class);
                        intent.putExtra("pic.video.bean", picOrVideoBean);
                        CommonUtils.startActivity(context, intent);
                        ActivityUtils.animateOpen((Activity) context);
                    }
                });
            }
        } else {
            vh.opinionContentText.setText(items4.get(position).getOpinionContent());
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // Inflated against the parent without attaching it, so the row's layout params come from
        // the RecyclerView.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_yijian_list_one, parent, false);
        return new OpinionViewHolder(view);
    }

    class OpinionViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.list_createDate)
        private TextView createDateText;
        @ViewInject(R.id.list_replyContent)
        private TextView replyContentText;
        @ViewInject(R.id.list_opinionContent)
        private TextView opinionContentText;
        @ViewInject(R.id.layout_list_img)
        private LinearLayout imagesLayout;

        public OpinionViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from the row view; they stay null until this runs.
            x.view().inject(this, itemView);
        }
    }
}
