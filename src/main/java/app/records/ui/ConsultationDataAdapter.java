/*
 * Feeds a ListView of consultation-data rows, each drawn in one of three styles chosen by the
 * item's type: a titled header, a captioned picture with a time, or a picture with a time only.
 * getView reuses row views through a holder kept in the view's tag, with its fields injected by
 * xUtils. Each style sets the visibility of every holder view, so a recycled row shows nothing
 * left over from its previous item. Pictures come from ImageLodUtil, while video items get a frame
 * pulled synchronously by getVideoFrame.
 */
package app.records.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.family.bean.RecordDatasItem;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConsultationDataAdapter extends BaseAdapter {

    /**
     * Starts empty and is replaced wholesale by setData; it must stay non-null because getCount
     * calls size() on it.
     */
    private ArrayList<RecordDatasItem> data;
    private Activity activity;

    public ConsultationDataAdapter(Activity activity) {
        this.activity = activity;
        this.data = new ArrayList<>();
    }

    /**
     * 提供用于制作视频的缩略图
     *
     * @param videoPath 视频路径
     * @return bitmap
     */
    public Bitmap getVideoFrame(String videoPath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            // setDataSource throws IllegalArgumentException for a path it cannot use; that
            // exception propagates to getView after the finally block has released the retriever.
            media.setDataSource(videoPath);
            // With no time argument the retriever picks a representative frame; it may return
            // null, and setImageBitmap(null) then leaves the image empty.
            return media.getFrameAtTime();
        } finally {
            // Release runs on both success and failure; any error from release itself is swallowed
            // so it cannot replace the returned frame or the original exception.
            try {
                media.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only swaps the list reference; the ListView redraws from it after notifyDataSetChanged.
     */
    public void setData(ArrayList<RecordDatasItem> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsultationDataHolder myHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_consulationdatas_item, null);
            myHolder = new ConsultationDataHolder();
            x.view().inject(myHolder, convertView);
            convertView.setTag(myHolder);
        } else {
            myHolder = (ConsultationDataHolder) convertView.getTag();
        }
        RecordDatasItem item = data.get(position);
        // Type 1 is a header row with both divider lines; types 2 and 3 are picture rows, 2 with
        // its title2 caption and 3 without. Any other type matches no case, so a recycled view
        // keeps whatever the previous item set.
        switch (item.type) {
            case 1:
                myHolder.line1.setVisibility(View.VISIBLE);
                myHolder.line2.setVisibility(View.VISIBLE);
                myHolder.title1Text.setText(item.title1);
                myHolder.title1Text.setVisibility(View.VISIBLE);
                myHolder.title2Text.setVisibility(View.GONE);
                myHolder.title3Text.setVisibility(View.GONE);
                myHolder.picImage.setVisibility(View.GONE);
                myHolder.videoBackground.setVisibility(View.GONE);
                break;
            case 2:
                myHolder.line1.setVisibility(View.GONE);
                myHolder.line2.setVisibility(View.GONE);
                myHolder.title2Text.setText(item.title2);
                myHolder.title3Text.setText(item.time);
                myHolder.title1Text.setVisibility(View.GONE);
                myHolder.title2Text.setVisibility(View.VISIBLE);
                myHolder.title3Text.setVisibility(View.VISIBLE);
                myHolder.picImage.setVisibility(View.VISIBLE);
                // fileType 4 marks a video: the overlay background is shown and the thumbnail is a
                // decoded frame; any other fileType loads item.url as a local picture.
                if (item.fileType == 4) {
                    myHolder.videoBackground.setVisibility(View.VISIBLE);
                    myHolder.picImage.setImageBitmap(getVideoFrame(item.url));
                } else {
                    myHolder.videoBackground.setVisibility(View.GONE);
                    ImageLodUtil.loadLocalPicImage(activity, item.url, myHolder.picImage);
                }
                break;
            case 3:
                myHolder.line1.setVisibility(View.GONE);
                myHolder.line2.setVisibility(View.GONE);
                myHolder.title3Text.setText(item.time);
                // INVISIBLE rather than GONE keeps the space of the title1 slot in the layout
                // while showing nothing.
                myHolder.title1Text.setVisibility(View.INVISIBLE);
                myHolder.title2Text.setVisibility(View.GONE);
                myHolder.title3Text.setVisibility(View.VISIBLE);
                myHolder.picImage.setVisibility(View.VISIBLE);
                if (item.fileType == 4) {
                    myHolder.videoBackground.setVisibility(View.VISIBLE);
                    myHolder.picImage.setImageBitmap(getVideoFrame(item.url));
                } else {
                    myHolder.videoBackground.setVisibility(View.GONE);
                    ImageLodUtil.loadLocalPicImage(activity, item.url, myHolder.picImage);
                }
                break;
        }
        // The last row always shows line2, overriding the GONE set for types 2 and 3; with 5
        // items, position 4 gets it.
        if (position == (data.size() - 1)) {
            myHolder.line2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Static, so it holds no adapter reference; its fields are filled by x.view().inject from the
     * inflated row.
     */
    static class ConsultationDataHolder {

        @ViewInject(R.id.view_line1_condatai)
        View line1;
        @ViewInject(R.id.tv_title1_condatai)
        TextView title1Text;
        @ViewInject(R.id.view_line2_condatai)
        View line2;
        @ViewInject(R.id.tv_title2_condatai)
        TextView title2Text;
        @ViewInject(R.id.tv_title3_condatai)
        TextView title3Text;
        @ViewInject(R.id.iv_pic_condatai)
        ImageView picImage;
        @ViewInject(R.id.rl_video_bg)
        RelativeLayout videoBackground;
    }
}
