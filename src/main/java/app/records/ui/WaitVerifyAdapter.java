/*
 * Shows application items awaiting verification in RecyclerView rows through LoadingAdapter, and
 * deletes a record on request. For rows whose apply status is 2 or 3, bindItemViewHolder attaches
 * a DeleteLongClickListener. The OK button of its dialog calls deleteRecord, which posts the
 * deletion and, on a true status, refreshes the fragment so the list reloads. The fragment field
 * is package-visible because the listener reads its context.
 */
package app.records.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.LoadingAdapter;

import app.api.ApiConfig;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.hospital.bean.WaitVerfyBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import fragments.RefreshFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WaitVerifyAdapter extends LoadingAdapter {

    RefreshFragment fragment;
    private ImageLodUtil imageLoader;

    public WaitVerifyAdapter(RefreshFragment fragment, RecyclerView recyclerView, ArrayList data) {
        super(recyclerView, data);
        this.fragment = fragment;
        this.imageLoader = new ImageLodUtil(fragment.getContext(), 0);
    }

    /**
     * Sends the current user's mid as id together with the record id to the delete endpoint;
     * HmApplication.getUserInfo() must return a user, or this throws before any request is sent.
     */
    final void deleteRecord(String inhosRecId) {
        RallefenParams params = new RallefenParams(ApiConfig.deleteInhosRecUrl, new RallefenParamsBuilder(fragment.getContext()));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("inhosRecId", inhosRecId);
        RequestUtils.sendPost(fragment.getContext(), params, new MRequestListener<ReturnBase>(fragment.getContext()) {
            @Override
            public void onSuccessed(ReturnBase data) {
                // A reply with status false is shown as a toast of its error message, and the list
                // is left as it is.
                if (data.isStatus()) {
                    fragment.refresh();
                } else {
                    ToastUtils.toast(fragment.getContext(), data.getErrMsg());
                }
            }

            // Empty: the adapter has no state to reset when the request finishes.
            @Override
            public void finished() {
            }
        });
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        WaitVerifyHolder wh = (WaitVerifyHolder) holder;
        // The cast assumes every list entry is an Innhoses bean.
        WaitVerfyBean.Innhoses bean = (WaitVerfyBean.Innhoses) getItems().get(position);
        imageLoader.loadUserThumbImage(wh.faceImage, bean.getDocFileId());
        wh.timeText.setText("入院时间：" + bean.getInhosTime());
        wh.stateText.setText(bean.getApplyStatusName());
        wh.nameText.setText(bean.getDoctorName());
        wh.titleText.setText(bean.getTitleName());
        wh.orgText.setText(bean.getOrgName());
        wh.deptText.setText(bean.getDeptName());
        wh.memberText.setText("患者：" + bean.getMemberName());
        // Only status 2 or 3 gets a delete listener; status 1, for example, falls to the else
        // branch and gets none.
        if (bean.getApplyStatus() == 2 || bean.getApplyStatus() == 3) {
            wh.layout.setOnLongClickListener(new DeleteLongClickListener(this, bean));
        } else {
            // recycled holders must not keep the delete listener of a previous item
            wh.layout.setOnLongClickListener(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_waitverify_item, parent, false);
        // Taps go to the adapter through the row root, while long presses are set on the inner
        // layout in bindItemViewHolder.
        view.setOnClickListener(this);
        return new WaitVerifyHolder(view);
    }

    class WaitVerifyHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.ll_waitverifyitem)
        LinearLayout layout;
        @ViewInject(R.id.tv_time_waitverify)
        TextView timeText;
        @ViewInject(R.id.riv_face_waitverify)
        RImageView faceImage;
        @ViewInject(R.id.tv_state_waitverify)
        TextView stateText;
        @ViewInject(R.id.tv_name_waitverify)
        TextView nameText;
        @ViewInject(R.id.tv_titlename_waitverify)
        TextView titleText;
        @ViewInject(R.id.tv_orgname_waitverify)
        TextView orgText;
        @ViewInject(R.id.tv_deptname_waitverify)
        TextView deptText;
        @ViewInject(R.id.tv_membername_waitverify)
        TextView memberText;

        /**
         * Holder views are injected once here and reused each time the holder is rebound.
         */
        public WaitVerifyHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
