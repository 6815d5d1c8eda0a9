/*
 * Binds a RecyclerView list of RecOrderListBean.Docs entries, each showing the doctor's thumbnail,
 * a name line, a specialty line and an optional visit-time line. It builds on LoadingAdapter,
 * which gets the item list from the constructor and receives row clicks, because every inflated
 * row registers the adapter itself as its click listener.
 */
package app.recover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.recover.bean.RecOrderListBean;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import adapter.LoadingAdapter;

public class DoctorListAdapter extends LoadingAdapter {

    private Context context;
    private ImageLodUtil imageLoader;

    public DoctorListAdapter(Context context, RecyclerView mRecyclerView, ArrayList items) {
        super(mRecyclerView, items);
        this.context = context;
        // A single loader is created per adapter and reused for every row's thumbnail.
        imageLoader = new ImageLodUtil(context, 0);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        DoctorHolder docHolder = (DoctorHolder) holder;
        // The cast assumes every item in the list is a Docs object; anything else throws
        // ClassCastException.
        RecOrderListBean.Docs item = (RecOrderListBean.Docs) getItems().get(position);
        imageLoader.loadUserThumbImage(docHolder.faceImage, item.getFileId());
        // Name, department and title are joined by two spaces each, e.g. name N, department D and
        // title T give "N  D  T".
        docHolder.doctorNameText.setText(item.getDoctorName() + "  " + item.getDeptName() + "  " + item.getTitleName());
        // An empty or null specialty falls back to a fixed placeholder instead of leaving the
        // prefix on its own.
        docHolder.goodAtText.setText("擅长：" + (TextUtils.isEmpty(item.getGoodAt()) ? "无" : item.getGoodAt()));
        if (TextUtils.isEmpty(item.getVisitTimeDesc())) {
            docHolder.visitTimeText.setVisibility(View.GONE);
        } else {
            docHolder.visitTimeText.setVisibility(View.VISIBLE);
        }
        // The text is set even when the line is hidden, so a recycled row never keeps another
        // doctor's time.
        docHolder.visitTimeText.setText("接诊时间：" + item.getVisitTimeDesc());
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_recorderlist_item, parent, false);
        view.setOnClickListener(this);
        return new DoctorHolder(view);
    }

    class DoctorHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.riv_face)
        RImageView faceImage;
        @ViewInject(R.id.tv_doctorname)
        TextView doctorNameText;
        @ViewInject(R.id.tv_goodat)
        TextView goodAtText;
        @ViewInject(R.id.tv_visittimedesc)
        TextView visitTimeText;

        public DoctorHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
