/*
 * Binds each in-hospital contact record to a RecyclerView row showing doctor, organization,
 * department, admission date, status and patient name, plus badges for notices, phone, picture and
 * video counts. Rows are made through the LoadingAdapter hooks createItemViewHolder and
 * bindItemViewHolder, which read from the same list that is passed to the base class. Taps on the
 * buy, picture, video and call controls go to the OnItemActionListener given to setListener. A tap
 * on the avatar opens the doctor detail screen directly. Taps on the whole row go to the base
 * adapter's own click handler.
 */
package app.records.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.hospital.bean.HospitalPaientBean;
import com.rallefen.hmpatient.main.activity.DocDetailActivity;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import adapter.LoadingAdapter;
import app.api.ActivityUtils;
import androidx.core.content.ContextCompat;

public class HospitalServiceAdapter extends LoadingAdapter {
    /**
     * Same list reference handed to the base adapter; positions given to bindItemViewHolder index
     * straight into it.
     */
    private List<HospitalPaientBean.ContactsBean> contacts;
    private Context context;
    private ImageLodUtil imageLoader;
    /**
     * Null until setListener is called; it is read at tap time, so a listener set later also
     * covers rows that were bound earlier.
     */
    private HospitalServiceAdapter.OnItemActionListener listener;

    public HospitalServiceAdapter(RecyclerView mRecyclerView, ArrayList<HospitalPaientBean.ContactsBean> list, Context context) {
        super(mRecyclerView, list);
        this.contacts = list;

        // Created once per adapter and reused for every row's avatar.
        imageLoader = new ImageLodUtil(context, 0);
        this.context = context;
    }


    /**
     * Rows are recycled, so every view whose content varies is set here on each bind. The contact
     * is captured as final so each click listener acts on the record bound at that moment,
     * replacing the listeners left from the row's previous use.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;

        final HospitalPaientBean.ContactsBean contact = contacts.get(position);
        imageLoader.loadUserThumbImage(holder.imgHead, contact.getDocFileId());
        holder.tvName.setText(contact.getDoctorName());
        holder.tvJob.setText(contact.getTitleName());
        holder.tvOrg.setText(MyTextUtils.maxEms(contact.getOrgName(), 10));
        holder.tvDepart.setText(contact.getDeptName());
        // Labels get a fixed prefix; a null date or name is appended as the text "null" by string
        // concatenation.
        holder.tvTime.setText("入院时间：" + contact.getInhosDate());
        holder.tvState.setText(contact.getInhosStatusName());
        holder.tvMemberName.setText("患者：" + contact.getMemberName());

        // Status 1 and status 2 each get their own text color; any other status leaves the color
        // the recycled view already had.
        if (contact.getInhosStatus()==1){
            holder.tvState.setTextColor(ContextCompat.getColor(context, R.color.m10));
        } else if (contact.getInhosStatus()==2){
            holder.tvState.setTextColor(ContextCompat.getColor(context, R.color.t20));
        }

        // Badges use INVISIBLE rather than GONE so a hidden badge keeps its space and the row does
        // not shift; only a value of exactly 0 hides a badge, and any other value, negatives
        // included, shows it.
        if (contact.getHasNotice() == 0) {
            holder.tvNoticeNum.setVisibility(View.INVISIBLE);
        } else {
            holder.tvNoticeNum.setVisibility(View.VISIBLE);
        }

        if (contact.getPhoneCount() == 0) {
            holder.tvCallNum.setVisibility(View.INVISIBLE);
        } else {
            holder.tvCallNum.setVisibility(View.VISIBLE);
        }

        if (contact.getPicCount() == 0) {
            holder.tvPicNum.setVisibility(View.INVISIBLE);
        } else {
            holder.tvPicNum.setVisibility(View.VISIBLE);
        }

        if (contact.getVideoCount() == 0) {
            holder.tvVideoNum.setVisibility(View.INVISIBLE);
        } else {
            holder.tvVideoNum.setVisibility(View.VISIBLE);
        }
        holder.btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before a listener is set are ignored.
                if (listener != null) {
                    listener.onBuyClick(contact);
                }


            }
        });
        holder.tvPicService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPicClick(contact);
                }

            }
        });
        holder.tvVideoService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onVideoClick(contact);
                }
            }
        });
        holder.tvCallService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCallClick(contact);
                }
            }
        });
        holder.imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到医生详情页面
                Intent intent = new Intent(context, DocDetailActivity.class);
                // Bypasses the listener and opens the doctor detail screen itself, passing the
                // doctor id under the key docId.
                intent.putExtra("docId", contact.getDoctorId());
                CommonUtils.startActivity(context, intent);
                // The cast requires the adapter's context to be an Activity; any other Context
                // type throws ClassCastException on tap.
                ActivityUtils.applyStartTransition((Activity) context);

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        RecyclerView.ViewHolder vh;
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params without being added to it here.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_hospitalservice_item, parent, false);
        // Whole-row clicks go to the adapter's inherited OnClickListener, separate from the
        // per-control listeners set in bindItemViewHolder.
        v.setOnClickListener(this);
        vh = new HospitalServiceAdapter.ViewHolder(v);
        return vh;
    }

    public void setListener(HospitalServiceAdapter.OnItemActionListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks for the four service controls of a row, each handed the contact bound to that row.
     */
    public interface OnItemActionListener {
        void onPicClick(HospitalPaientBean.ContactsBean contact);

        void onBuyClick(HospitalPaientBean.ContactsBean contact);

        void onVideoClick(HospitalPaientBean.ContactsBean contact);

        void onCallClick(HospitalPaientBean.ContactsBean contact);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tvName;
        @ViewInject(R.id.img_head)
        private RImageView imgHead;
        @ViewInject(R.id.tv_job)
        private TextView tvJob;
        @ViewInject(R.id.tv_org)
        private TextView tvOrg;
        @ViewInject(R.id.tv_depart)
        private TextView tvDepart;
        @ViewInject(R.id.tv_buyservice)
        private TextView btnBuy;
        @ViewInject(R.id.tv_pic_service)
        private TextView tvPicService;
        @ViewInject(R.id.tv_pic_num)
        private TextView tvPicNum;
        @ViewInject(R.id.tv_video_service)
        private TextView tvVideoService;
        @ViewInject(R.id.tv_video_num)
        private TextView tvVideoNum;
        @ViewInject(R.id.tv_call_service)
        private TextView tvCallService;
        @ViewInject(R.id.tv_call_num)
        private TextView tvCallNum;
        @ViewInject(R.id.tv_time_hospitalservice)
        private TextView tvTime;
        @ViewInject(R.id.tv_state_hospitalservice)
        private TextView tvState;
        @ViewInject(R.id.tv_membername_hospitalservice)
        private TextView tvMemberName;
        @ViewInject(R.id.tv_notice_num)
        private TextView tvNoticeNum;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills every @ViewInject field with the view of that id found inside itemView, so the
            // fields are usable once construction ends.
            x.view().inject(this, itemView);
        }

    }
}
