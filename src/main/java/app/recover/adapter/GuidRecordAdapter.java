/*
 * Renders a RecyclerView list of RecoGuidRecsBean.RecoGuidRecs requests. For each row it picks
 * which buttons show, and their text and styling, from the record's guidStatus, applyStatus and
 * service type id. Both buttons forward taps to a GuidActionListener supplied by the caller. The
 * submit button's string tag, written while binding, tells its click handler which action code to
 * report, and the cancel button chooses between the detail and apply callbacks from the record
 * itself. Row-level clicks still go to the LoadingAdapter base.
 */
package app.recover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.recover.bean.RecoGuidRecsBean;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import adapter.LoadingAdapter;
import app.api.ActivityUtils;
import androidx.core.content.ContextCompat;

public class GuidRecordAdapter extends LoadingAdapter {

    /**
     * Receives every button action; it is called without a null check, so callers must supply one.
     */
    private GuidActionListener listener;
    private Context context;

    public GuidRecordAdapter(Context context, RecyclerView mRecyclerView, ArrayList items, GuidActionListener listener) {
        super(mRecyclerView, items);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GuidRecordHolder h = (GuidRecordHolder) holder;
        final RecoGuidRecsBean.RecoGuidRecs rec = (RecoGuidRecsBean.RecoGuidRecs) getItems().get(position);

        h.applyTimeText.setText("申请时间：" + ActivityUtils.formatTime(rec.getApplyTime()));
        // An appuserType of 0 shows the icon and hides the service-type line; any other value does
        // the reverse.
        if (rec.getAppuserType() == 0) {
            h.typeIcon.setVisibility(View.VISIBLE);
            h.serviceTypeText.setVisibility(View.GONE);
        } else {
            h.typeIcon.setVisibility(View.GONE);
            h.serviceTypeText.setVisibility(View.VISIBLE);
        }

        // Visibility is set explicitly in each case because recycled holders keep state from
        // earlier rows. Case 4 and the default hide the whole bottom bar, which also hides any
        // button left visible there.
        switch (rec.getGuidStatus()) {
            case 1:
                h.statusText.setTextColor(ContextCompat.getColor(context, R.color.t30));
                h.bottomLayout.setVisibility(View.VISIBLE);
                h.cancelButton.setVisibility(View.VISIBLE);
                h.submitButton.setVisibility(View.VISIBLE);
                h.submitButton.setBackgroundResource(R.drawable.bg_btnred);
                h.submitButton.setText("立即付款");
                h.cancelButton.setText("取消预约");
                // The submit click handler reads this tag; "1" becomes action code 1.
                h.submitButton.setTag("1");
                break;
            case 2:
                h.statusText.setTextColor(ContextCompat.getColor(context, R.color.t30));
                h.bottomLayout.setVisibility(View.VISIBLE);
                h.cancelButton.setVisibility(View.VISIBLE);
                h.cancelButton.setText("取消预约");
                // Service type 1 tags the submit button "2" and type 2 tags it "3". Any other type
                // hides the button, so no action can be sent for that record.
                if (rec.getInhosServicetypeId() == 1) {
                    h.submitButton.setBackgroundResource(R.drawable.bg_btntheme);
                    h.submitButton.setVisibility(View.VISIBLE);
                    h.submitButton.setText("进入聊天");
                    h.submitButton.setTag("2");
                } else if (rec.getInhosServicetypeId() == 2) {
                    h.submitButton.setBackgroundResource(R.drawable.bg_btntheme);
                    h.submitButton.setVisibility(View.VISIBLE);
                    h.submitButton.setText("进入视频");
                    h.submitButton.setTag("3");
                } else {
                    h.submitButton.setVisibility(View.GONE);
                }
                break;
            // From status 3 on, the cancel button doubles as the detail button: its click handler
            // sends onViewDetail for any guidStatus of 3 or more.
            case 3:
                h.statusText.setTextColor(ContextCompat.getColor(context, R.color.t30));
                h.bottomLayout.setVisibility(View.VISIBLE);
                h.cancelButton.setVisibility(View.VISIBLE);
                h.submitButton.setVisibility(View.GONE);
                h.cancelButton.setText("立即评价");
                break;
            case 4:
                h.statusText.setTextColor(ContextCompat.getColor(context, R.color.t20));
                h.bottomLayout.setVisibility(View.GONE);
                h.cancelButton.setVisibility(View.GONE);
                h.submitButton.setVisibility(View.GONE);
                break;
            case 5:
                h.statusText.setTextColor(ContextCompat.getColor(context, R.color.t20));
                h.bottomLayout.setVisibility(View.VISIBLE);
                h.cancelButton.setVisibility(View.VISIBLE);
                h.submitButton.setVisibility(View.GONE);
                h.cancelButton.setText("查看评价");
                break;
            default:
                h.statusText.setTextColor(ContextCompat.getColor(context, R.color.t20));
                h.bottomLayout.setVisibility(View.GONE);
                break;
        }

        h.statusText.setText(rec.getGuidStatusName());
        h.doctorText.setText(rec.getDoctorName() + "  " + rec.getDeptName() + "  " + rec.getTitleName());
        h.memberText.setText("患者：" + rec.getMemberName());

        // The diagnosis line is shown only when the record has a registration id, and then shows
        // the current diagnosis, or a fallback through orDefault.
        if (TextUtils.isEmpty(rec.getRegistId())) {
            h.diagText.setVisibility(View.GONE);
        } else {
            h.diagText.setVisibility(View.VISIBLE);
        }
        h.diagText.setText("诊断：" + ActivityUtils.orDefault(rec.getCurDiag(),"暂无"));
        h.serviceTypeText.setText("服务类型：" + rec.getInhosServicetypeName());

        // An applyStatus of 1 gives the cancel button the gray, muted style. A status of 3 and
        // every other value use the themed style; 3 adds a rejection note and the others clear it.
        if (rec.getApplyStatus() == 1) {
            h.applyStatusText.setText("请等待审核");
            h.cancelButton.setBackgroundResource(R.drawable.bg_btngray_ho);
            h.cancelButton.setTextColor(ContextCompat.getColor(context, R.color.t20));
        } else if (rec.getApplyStatus() == 3) {
            h.applyStatusText.setText("取消被拒绝");
            h.cancelButton.setBackgroundResource(R.drawable.bg_btntheme_ho);
            h.cancelButton.setTextColor(ContextCompat.getColor(context, R.color.m10));
        } else {
            h.applyStatusText.setText("");
            h.cancelButton.setBackgroundResource(R.drawable.bg_btntheme_ho);
            h.cancelButton.setTextColor(ContextCompat.getColor(context, R.color.m10));
        }

        // New listeners are attached on every bind so that the captured rec is always the record
        // this holder now shows.
        h.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a guidStatus below 3, only an applyStatus of 0 or 3 triggers
                // onRequestApply; for 1 or any other value the tap does nothing. Example: status 2
                // with applyStatus 3 sends onRequestApply.
                if (rec.getGuidStatus() >= 3) {
                    listener.onViewDetail(rec);
                } else if (rec.getApplyStatus() == 0 || rec.getApplyStatus() == 3) {
                    listener.onRequestApply(rec);
                }
            }
        });
        h.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the tag back to an action code. For example, status 2 with service type 2
                // set the tag to "3", so the tap calls onActionClick(3, rec).
                if (h.submitButton.getTag().equals("1")) {
                    listener.onActionClick(1, rec);
                } else if (h.submitButton.getTag().equals("2")) {
                    listener.onActionClick(2, rec);
                } else if (h.submitButton.getTag().equals("3")) {
                    listener.onActionClick(3, rec);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_myrecorder_item, parent, false);
        view.setOnClickListener(this);
        return new GuidRecordHolder(view);
    }

    class GuidRecordHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tv_applytime)
        TextView applyTimeText;
        @ViewInject(R.id.tv_guidstatus)
        TextView statusText;
        @ViewInject(R.id.tv_doctorname)
        TextView doctorText;
        @ViewInject(R.id.tv_membername)
        TextView memberText;
        @ViewInject(R.id.tv_curdiag)
        TextView diagText;
        @ViewInject(R.id.tv_inhosservicetypename)
        TextView serviceTypeText;
        @ViewInject(R.id.tv_applystatus)
        TextView applyStatusText;
        @ViewInject(R.id.ll_btn_bottom)
        LinearLayout bottomLayout;
        @ViewInject(R.id.tv_cancel)
        TextView cancelButton;
        @ViewInject(R.id.tv_submit)
        TextView submitButton;
        @ViewInject(R.id.iv_appusertype)
        ImageView typeIcon;

        public GuidRecordHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    /**
     * Callback for the row buttons; actionStatus is 1, 2 or 3, as carried by the submit button's
     * tag.
     */
    public interface GuidActionListener {

        void onActionClick(int actionStatus, RecoGuidRecsBean.RecoGuidRecs item);

        void onRequestApply(RecoGuidRecsBean.RecoGuidRecs item);

        void onViewDetail(RecoGuidRecsBean.RecoGuidRecs item);
    }
}
