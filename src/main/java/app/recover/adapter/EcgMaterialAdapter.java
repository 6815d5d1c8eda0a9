/*
 * Shows a RecyclerView list of EcgMaterials.EcgMaterialsBean uploads, each row giving a formatted
 * upload time and a thumbnail loaded by file id. Row clicks go to the LoadingAdapter base, which
 * every inflated row registers as its click listener.
 */
package app.recover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.recover.bean.EcgMaterials;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import adapter.LoadingAdapter;
import app.api.ActivityUtils;

public class EcgMaterialAdapter extends LoadingAdapter {

    private ImageLodUtil imageLoader;

    public EcgMaterialAdapter(RecyclerView mRecyclerView, ArrayList items, Context context) {
        super(mRecyclerView, items);

        // The loader is built once from the context and reused for every row.
        imageLoader = new ImageLodUtil(context, 3);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        EcgMaterialHolder ecgHolder = (EcgMaterialHolder) holder;
        // Every item in the list must be an EcgMaterialsBean, or this cast throws
        // ClassCastException.
        EcgMaterials.EcgMaterialsBean ecgData = (EcgMaterials.EcgMaterialsBean) getItems().get(position);
        ecgHolder.timeText.setText(ActivityUtils.formatTime(ecgData.getUploadTime()));

        imageLoader.loadThumbImage(ecgHolder.imageView, ecgData.getFileId());
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_ecgdata_item, parent, false);
        // Clicks on the whole row go to this adapter rather than to the inner views.
        view.setOnClickListener(this);
        return new EcgMaterialHolder(view);
    }

    class EcgMaterialHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tv_time)
        private TextView timeText;
        @ViewInject(R.id.iv_data)
        private ImageView imageView;

        public EcgMaterialHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from the inflated row by their view ids.
            x.view().inject(this, itemView);
        }
    }
}
