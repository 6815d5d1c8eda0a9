/*
 * Binds consultation record items to RecyclerView rows, using one of three layouts chosen by each
 * item's type field. The list from the constructor is shared with LoadingAdapter and kept as
 * items3. For each position, bindItemViewHolder starts loading the item's thumbnail, then shows or
 * hides the title texts, the picture, the video overlay and the two lines to match the type. A
 * final step after the type switch makes sure the last row shows its lower line.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.LoadingAdapter;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.family.bean.RecordDatasItem;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 会诊资料
 */
public class ConsultDataAdapter extends LoadingAdapter {
    /**
     * Same list object handed to the super constructor, so positions line up with the loading
     * adapter's rows.
     */
    private ArrayList<RecordDatasItem> items3;
    private ImageLodUtil imageLoader;

    public ConsultDataAdapter(RecyclerView recyclerView, ArrayList<RecordDatasItem> items, Context context) {
        super(recyclerView, items);
        this.items3 = items;
        // One loader per adapter, reused for every row's thumbnail.
        imageLoader = new ImageLodUtil(context, 3);
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_consulationdatas_item, parent, false);
        view.setOnClickListener(this);
        return new ConsultDataViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConsultDataViewHolder vHolder = (ConsultDataViewHolder) holder;
        final RecordDatasItem item = items3.get(position);
        // The thumbnail is requested for every item, even type 1 rows whose picture view is then
        // hidden.
        imageLoader.loadUserThumbImage(vHolder.picImage, item.fileId);
        // Holders are recycled, so each case sets the visibility of every view it uses. Type
        // values other than 1, 2 and 3 change nothing and leave the views as the previous bind set
        // them.
        switch (item.type) {
            // Type 1 shows title1 between both lines, with no picture.
            case 1:
                vHolder.line1.setVisibility(View.VISIBLE);
                vHolder.line2.setVisibility(View.VISIBLE);
                vHolder.title1Text.setText(item.title1);
                vHolder.title1Text.setVisibility(View.VISIBLE);
                vHolder.title2Text.setVisibility(View.GONE);
                vHolder.title3Text.setVisibility(View.GONE);

                vHolder.picImage.setVisibility(View.GONE);
                vHolder.videoBackground.setVisibility(View.GONE);
                break;
            // Type 2 shows title2 and the time beside the picture; fileType 4 adds the video
            // overlay on top.
            case 2:
                vHolder.line1.setVisibility(View.GONE);
                vHolder.line2.setVisibility(View.GONE);
                vHolder.title2Text.setText(item.title2);
                vHolder.title3Text.setText(item.time);
                vHolder.title1Text.setVisibility(View.GONE);
                vHolder.title2Text.setVisibility(View.VISIBLE);
                vHolder.title3Text.setVisibility(View.VISIBLE);
                vHolder.picImage.setVisibility(View.VISIBLE);
                if (item.fileType == 4) {
                    vHolder.videoBackground.setVisibility(View.VISIBLE);
                } else {
                    vHolder.videoBackground.setVisibility(View.GONE);
                }
                break;
            case 3:
                vHolder.line1.setVisibility(View.GONE);
                vHolder.line2.setVisibility(View.GONE);
                vHolder.title3Text.setText(item.time);
                // INVISIBLE rather than GONE, so title1 still takes up its space in type 3 rows.
                vHolder.title1Text.setVisibility(View.INVISIBLE);
                vHolder.title2Text.setVisibility(View.GONE);
                vHolder.title3Text.setVisibility(View.VISIBLE);
                vHolder.picImage.setVisibility(View.VISIBLE);
                if (item.fileType == 4) {
                    vHolder.videoBackground.setVisibility(View.VISIBLE);
                } else {
                    vHolder.videoBackground.setVisibility(View.GONE);
                }
                break;
        }
        // Must run after the switch, because types 2 and 3 hide line2. For example, with 5 items
        // the row at position 4 shows line2 whatever its type.
        if (position == items3.size() - 1) {
            vHolder.line2.setVisibility(View.VISIBLE);
        }
    }

    class ConsultDataViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.view_line1_condatai)
        View line1;
        @ViewInject(R.id.iv_pic_condatai)
        ImageView picImage;
        @ViewInject(R.id.rl_video_bg)
        RelativeLayout videoBackground;
        @ViewInject(R.id.tv_title1_condatai)
        TextView title1Text;
        @ViewInject(R.id.view_line2_condatai)
        View line2;
        @ViewInject(R.id.tv_title2_condatai)
        TextView title2Text;
        @ViewInject(R.id.tv_title3_condatai)
        TextView title3Text;

        public ConsultDataViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
