/*
 * Binds a family list to RecyclerView cards that show a name, a relation name and a thumbnail
 * image. The constructor reads the display width once, and each bind sets the card container to a
 * third of it so three cards fit across the screen. The list is held by reference, so changes to
 * it show up only after the caller notifies the adapter.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.family.bean.FamilyBean;

import java.util.List;

public class FamilyGalleryAdapter extends RecyclerView.Adapter<FamilyGalleryAdapter.FamilyGalleryHolder> {

    private List<FamilyBean.FamiliesBean> families;
    private Context context;
    private LayoutInflater inflater;
    private ImageLodUtil imageLoader;
    /**
     * Full display width in pixels, captured once at construction; nothing updates it later, for
     * example after a rotation.
     */
    private int itemWidth;

    public FamilyGalleryAdapter(Context context, List<FamilyBean.FamiliesBean> familyBeanList) {
        this.context = context;
        this.families = familyBeanList;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLodUtil(context, 1);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        itemWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public FamilyGalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.item_gallery, parent, false);
        FamilyGalleryHolder holder = new FamilyGalleryHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FamilyGalleryHolder holder, int position) {
        if (holder == null) {
            return;
        }
        //设置item的 宽度为屏幕宽度的1/3
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
        lp.width = itemWidth / 3;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.container.setLayoutParams(lp);

        //设置数据
        holder.nameView.setText(families.get(position).getPatName());
        holder.profileNameView.setText(families.get(position).getRelationName());
        // The image is loaded by the image id of the same family entry, so each card's picture
        // follows its position.
        imageLoader.loadUserThumbImage(holder.profileImage, families.get(position).getImgId());
    }

    @Override
    public int getItemCount() {
        return families.size();
    }

    class FamilyGalleryHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView profileNameView;
        RImageView profileImage;
        LinearLayout container;

        public FamilyGalleryHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            profileNameView = (TextView) itemView.findViewById(R.id.profile_name);
            profileImage = (RImageView) itemView.findViewById(R.id.profile_image);
            container = (LinearLayout) itemView.findViewById(R.id.ll_back);
        }
    }
}
