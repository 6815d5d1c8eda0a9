/*
 * Binds doctor search results into RecyclerView rows on top of LoadingAdapter, which owns the item
 * list and the RecyclerView. createItemViewHolder inflates a row, makes the adapter its click
 * listener and injects the holder's views; bindItemViewHolder then fills them from the DocItem at
 * that position.
 */
package app.records.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.LoadingAdapter;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.hospital.bean.SearchDocBean;
import com.rallefen.xutils.otherutils.MyTextUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchDocAdapter extends LoadingAdapter {

    private Context context;
    private ImageLodUtil imageLoader;

    public SearchDocAdapter(Context context, RecyclerView recyclerView, ArrayList data) {
        super(recyclerView, data);
        this.context = context;
        // The loader is built once per adapter and reused for every row's avatar.
        this.imageLoader = new ImageLodUtil(context, 0);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchDocHolder sh = (SearchDocHolder) holder;
        // Both casts assume every row is a SearchDocHolder and every list entry a DocItem;
        // anything else throws ClassCastException.
        SearchDocBean.DocItem bean = (SearchDocBean.DocItem) getItems().get(position);
        imageLoader.loadUserThumbImage(sh.faceImage, bean.getFileId());
        // The doctor name goes through MyTextUtils.maxEms with a limit of 4, the organization with
        // a limit of 10.
        sh.docNameText.setText(MyTextUtils.maxEms(bean.getDoctorName(), 4));
        sh.titleText.setText(bean.getTitleName());
        sh.orgText.setText(MyTextUtils.maxEms(bean.getOrgName(), 10));
        sh.deptText.setText(bean.getDeptName());
        // TextUtils.isEmpty is true for both null and an empty string, so either shows the prefix
        // followed by 无.
        sh.goodAtText.setText("擅长：" + (TextUtils.isEmpty(bean.getGoodAt())?"无":bean.getGoodAt())) ;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // Inflating against the parent with attachToRoot false applies the row's layout params
        // while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_searchdoc_item, parent, false);
        view.setOnClickListener(this);
        return new SearchDocHolder(view);
    }

    class SearchDocHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.riv_face_searchdoc)
        RImageView faceImage;
        @ViewInject(R.id.tv_docname_searchdoc)
        TextView docNameText;
        @ViewInject(R.id.tv_titlename_searchdoc)
        TextView titleText;
        @ViewInject(R.id.tv_org_searchdoc)
        TextView orgText;
        @ViewInject(R.id.tv_depart_searchdoc)
        TextView deptText;
        @ViewInject(R.id.tv_goodat_searchdoc)
        TextView goodAtText;

        public SearchDocHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
