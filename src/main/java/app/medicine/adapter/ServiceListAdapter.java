/*
 * Shows a list of ServiceListItem records as RecyclerView rows, with the items and RecyclerView
 * handed to the LoadingAdapter base. createItemViewHolder inflates a row and injects its three
 * views through xUtils. bindItemViewHolder then fills the row at a position with the nickname, a
 * status icon, a greyed face for one status and a thumbnail fetched by file id through one shared
 * ImageLodUtil.
 */
package app.medicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.medicine.bean.ServiceListItem;

import java.util.ArrayList;

import adapter.LoadingAdapter;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ServiceListAdapter extends LoadingAdapter {
    private ImageLodUtil imageLoader;

    public ServiceListAdapter(Context context, RecyclerView recyclerView, ArrayList<ServiceListItem> items) {
        super(recyclerView, items);
        // One loader is built per adapter and reused for every row it binds.
        imageLoader = new ImageLodUtil(context, 4);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_servicelist_item, parent, false);
        // The adapter itself is registered as each row's click listener, so row clicks are handled
        // in the adapter hierarchy rather than in the holder.
        v.setOnClickListener(this);

        return new ServiceItemHolder(v);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder _holder, int position) {
        ServiceItemHolder holder = (ServiceItemHolder) _holder;
        ServiceListItem item = (ServiceListItem) getItems().get(position);

        holder.nameText.setText(item.getCustomerNikname());
        // Status codes 1, 2 and 3 pick the online, busy and offline backgrounds; any other value
        // sets no background at all.
        switch (item.getCusStatus()) {
            case "1":
                holder.stateIcon.setBackgroundResource(R.mipmap.bg_service_online);
                break;
            case "2":
                holder.stateIcon.setBackgroundResource(R.mipmap.bg_service_busy);
                break;
            case "3":
                holder.stateIcon.setBackgroundResource(R.mipmap.bg_service_offline);
                break;
        }

        // Both branches set the flag because holders are recycled, so a face greyed for an offline
        // item must be reset when the view later shows another item.
        if (item.getCusStatus().equals("3")) {
            holder.faceImage.setBlackWhite(true);
        } else {
            holder.faceImage.setBlackWhite(false);
        }

        imageLoader.loadUserThumbImage(holder.faceImage, item.getFileId());
    }

    class ServiceItemHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.iv_state_servicelist)
        private ImageView stateIcon;
        @ViewInject(R.id.tv_name_servicelist)
        private TextView nameText;
        @ViewInject(R.id.riv_face_servicelist)
        private RImageView faceImage;

        public ServiceItemHolder(View itemView) {
            super(itemView);
            // Fills the @ViewInject fields from the inflated row; without this call they stay null
            // and binding fails.
            x.view().inject(this, itemView);
        }


    }
}
