/*
 * Fills RecyclerView rows for doctor beans, showing a face thumbnail and the doctor's name, title,
 * department, organisation and sex. Unlike the article adapters it keeps no list of its own:
 * bindItemViewHolder reads each bean from the base class through getItems() and casts it. Rows
 * come from createItemViewHolder, which inflates the doctor item layout, registers the adapter as
 * click listener and lets xUtils inject the holder's views.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.main.bean.DoctorListBean;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import adapter.LoadingAdapter;

public class DoctorListAdapter extends LoadingAdapter {
    private ImageLodUtil imageLoader;


    public DoctorListAdapter(RecyclerView view, ArrayList<DoctorListBean.DocsBean> data, Context context) {
        super(view, data);
        imageLoader = new ImageLodUtil(context, 0);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        DoctorViewHolder h = (DoctorViewHolder) holder;
        // getItems() yields untyped elements, so each one is cast here; an element of any other
        // type would throw ClassCastException.
        DoctorListBean.DocsBean data = (DoctorListBean.DocsBean) getItems().get(position);
        imageLoader.loadUserThumbImage(h.faceView, data.getFileId());
        h.nameView.setText(data.getDoctorName());
        h.titleView.setText(data.getTitleName());
        h.departView.setText(data.getDeptName());
        h.orgView.setText(data.getOrgName());
        h.sexView.setText(data.getSex());
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the attaching to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_doc_item, parent, false);
        v.setOnClickListener(this);
        return new DoctorViewHolder(v);
    }

    class DoctorViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.riv_face)
        private RImageView faceView;
        @ViewInject(R.id.tv_docname)
        private TextView nameView;
        @ViewInject(R.id.tv_job)
        private TextView titleView;
        @ViewInject(R.id.tv_sex)
        private TextView sexView;
        @ViewInject(R.id.tv_org)
        private TextView orgView;
        @ViewInject(R.id.tv_depart)
        private TextView departView;

        public DoctorViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

}
