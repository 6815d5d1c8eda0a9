/*
 * Shows a list of clinic visits, binding each record's patient and visit details and choosing
 * which action buttons appear from the visit status code and the hospital type. The
 * ClinicListFragment passed in supplies resources, context, activity, the loading dialog, the
 * picker and permission requests. The enter-room button starts a chain: startCall posts the enter
 * request, confirmCallRequest posts the confirmation, and launchVideoCall asks for a permission
 * before the video call opens. The pay and evaluate buttons open other screens, passing the
 * record's ids as intent extras.
 */
package app.clinic.adapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.clinic.bean.CallPatientBean;
import com.rallefen.hmpatient.clinic.bean.ClinicListBean;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.recover.activity.EvaluateActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.jalrovik.sdk.sample.bean.VideoCallItem;
import com.jalrovik.sdk.sample.bean.VideoHangUpItem;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.activity.PermissionFragment;
import adapter.LoadingAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import clinic.fragment.ClinicListFragment;
import app.dialog.PatientWaitDialog;
import app.videocall.CallLauncher;

public class ClinicListAdapter extends LoadingAdapter {

    /**
     * The same list object handed to the superclass; rows read it by position.
     */
    private ArrayList<ClinicListBean.RecsBean> recList;
    /**
     * Typed as ClinicListFragment but also cast to PermissionFragment for its activity field and
     * permission callback, so the fragment passed in must be both.
     */
    private ClinicListFragment listener;

    public ClinicListAdapter(RecyclerView recyclerView, ArrayList list, ClinicListFragment listener) {
        super(recyclerView, list);
        recList = list;
        this.listener = listener;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ClinicListViewHolder holder = (ClinicListViewHolder) viewHolder;
        final ClinicListBean.RecsBean rec = recList.get(position);
        holder.dateText.setText("申请时间：" + ActivityUtils.formatDate(rec.getRegDate()));
        holder.statusText.setText(rec.getVisitStatusName());
        holder.nameText.setText(MyTextUtils.maxEms(rec.getMemberName(), 7));
        holder.sexText.setText(rec.getSex());
        holder.ageText.setText(rec.getAgeStr());
        holder.departText.setText("就诊科室：" + MyTextUtils.disposeStr(rec.getRoomName()));
        holder.docText.setText("专家医生：" + MyTextUtils.disposeStr(rec.getRegDocName()));
        holder.orgText.setText("代理机构：" + rec.getApplyOrgName());

        // Every button, the button group, the bottom line and the status colour go back to their
        // defaults before the switch, because a recycled row may still show another status's
        // state.
        holder.intoRoomButton.setVisibility(View.GONE);
        holder.payButton.setVisibility(View.GONE);
        holder.dataButton.setVisibility(View.VISIBLE);
        holder.evaButton.setVisibility(View.GONE);
        holder.buttonGroup.setVisibility(View.VISIBLE);
        holder.bottomLine.setVisibility(View.VISIBLE);
        holder.statusText.setTextColor(holder.defaultStatusColors);
        // Status codes not listed here keep those defaults. Their status text uses the layout's
        // default colour.
        switch (rec.getVisitStatus()) {
            // In status 0 the pay button appears only for records whose isAppuser is 1.
            case 0:
                holder.statusText.setTextColor(listener.getResources().getColor(R.color.t30));
                if (rec.getIsAppuser() == 1){
                    holder.payButton.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                holder.statusText.setTextColor(listener.getResources().getColor(R.color.t30));
                // In status 1 and 2 hospital type 1 hides the enter-room button; any other type
                // shows it.
                if (rec.getHosType() == 1){
                    holder.intoRoomButton.setVisibility(View.GONE);
                }else {
                    holder.intoRoomButton.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                holder.statusText.setTextColor(listener.getResources().getColor(R.color.orange_red));
                if (rec.getHosType() == 1){
                    holder.intoRoomButton.setVisibility(View.GONE);
                }else {
                    holder.intoRoomButton.setVisibility(View.VISIBLE);
                }
                break;
            // Status 3 swaps the data button for the evaluate button; evaStatus 0 gives the label
            // "立即评价" and status "待评价", any other value "查看评价" and "已评价".
            case 3:
                holder.dataButton.setVisibility(View.GONE);
                holder.evaButton.setVisibility(View.VISIBLE);
                holder.evaButton.setText("查看评价");
                holder.statusText.setText("已评价");
                holder.statusText.setTextColor(listener.getResources().getColor(R.color.t20));
                if (rec.getEvaStatus()==0){
                    holder.statusText.setTextColor(listener.getResources().getColor(R.color.t30));
                    holder.evaButton.setText("立即评价");
                    holder.statusText.setText("待评价");
                }
                break;
            // Status 5 hides the whole button group and the bottom line, so the row offers no
            // actions.
            case 5:
                holder.statusText.setTextColor(listener.getResources().getColor(R.color.t20));
                holder.dataButton.setVisibility(View.GONE);
                holder.buttonGroup.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.GONE);
                break;
            case 6:
                holder.statusText.setTextColor(listener.getResources().getColor(R.color.t30));
                break;
            case 7:
                holder.statusText.setTextColor(listener.getResources().getColor(R.color.t30));
                break;

        }


        // The agency line shows only for hospital type 1, the same value that hides the enter-room
        // button.
        if (rec.getHosType() == 1){
            holder.orgText.setVisibility(View.VISIBLE);
        }else {
            holder.orgText.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind so each click uses the record captured for this
        // position, not one from a row bound earlier.
        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(listener.context, OrderPayActivity2.class);
                intent.putExtra("recId", rec.getRegRecId());
                intent.putExtra("serviceTypeId", "6");
                intent.putExtra("orderId", rec.getOrderId());
                intent.putExtra("totalMoney", rec.getAmount().toString());
                intent.putExtra("goodName", rec.getBillDesc());
                intent.putExtra("billId", rec.getBillId());
                intent.putExtra("payWay", rec.getPayWay());
                CommonUtils.startActivityForResult(((PermissionFragment) listener).activity, intent, 100);
                ActivityUtils.afterStartActivity(((PermissionFragment) listener).activity);
            }
        });

        holder.intoRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Meeting number and password pass through both requests unchanged and are used
                // only once the call is confirmed.
                startCall(rec.getRegRecId(), rec.getMeetingNo(), rec.getMeetingPw());
            }
        });

        holder.dataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data button gives the record id to the fragment's picker.
                listener.openPicker(rec.getRegRecId());
            }
        });

        holder.evaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(listener.context, EvaluateActivity.class);
                intent.putExtra("serviceTypeId","6");
                intent.putExtra("regRecId", rec.getRegRecId());
                // Passes the same evaStatus that chose the button label, with service type "6" as
                // in the pay intent.
                intent.putExtra("evaStatus",rec.getEvaStatus());
                intent.putExtra("evaluateId",rec.getEvaluateId());
                CommonUtils.startActivity(listener.context, intent);
                ActivityUtils.afterStartActivity(((PermissionFragment) listener).activity);
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_cliniclist_item, parent, false);
        // Registers the adapter itself as each row's click listener.
        view.setOnClickListener(this);
        ClinicListViewHolder viewHolder = new ClinicListViewHolder(view);
        return viewHolder;
    }

    /**
     * This is a two-step entry. The enter request may open a PatientWaitDialog instead. Otherwise the
     * confirm request runs, and on success the video call starts.
     */
    private void startCall(final String regRecId, String meetingNo, String meetingPw) {
        RallefenParams params;
        params = new RallefenParams(ApiConfig.enterClinicUrl, new RallefenParamsBuilder(listener.getActivity()));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("regRecId", regRecId);
        // The fixed flag 1 and visitStatus "2" are sent whatever the row's current status, so a
        // row in status 1 also sends "2".
        params.addStr("flag", String.valueOf(1));
        params.addStr("visitStatus", "2");

        // onStart shows the loading dialog and finished is empty, so on the path to the confirm
        // request the dialog stays up; the wait-dialog, error, failure and no-network paths each
        // close it themselves.
        RequestUtils.sendPost(listener.getActivity(), params, new MRequestListener<CallPatientBean>(listener.getActivity()) {

            @Override
            public void onSuccessed(final CallPatientBean callPatientBean) {
                if (callPatientBean.isStatus()) {
                    // The loading dialog is closed before the wait dialog opens, and the chain
                    // stops here.
                    if (callPatientBean.getOpenWinFlag() == 1) {
                        listener.dismissLoadingDialog();
                        new PatientWaitDialog(listener.getActivity(),regRecId) {
                        }.show();
                    } else {
                        confirmCallRequest(regRecId, meetingNo, meetingPw);
                    }
                } else {
                    listener.dismissLoadingDialog();
                    ToastUtils.toast(listener.getActivity(), callPatientBean.getErrMsg());
                }
            }

            @Override
            public void finished() {
            }

            @Override
            public void onStart() {
                listener.showLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t) {
                // Runs the base listener's failure handling first, then closes the loading dialog
                // opened in onStart.
                super.onFailure(t);
                listener.dismissLoadingDialog();
            }

            @Override
            public void onNoNetwork() {
                super.onNoNetwork();
                listener.dismissLoadingDialog();
            }
        });
    }

    /**
     * Second step, reached from startCall while the loading dialog is still showing.
     */
    private void confirmCallRequest(String regRecId, final String meetingNo, final String meetingPw) {
        RallefenParams params = new RallefenParams(ApiConfig.confirmCallUrl, new RallefenParamsBuilder(listener.getActivity()));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("regRecId", regRecId);

        RequestUtils.sendPost(listener.getActivity(), params, new MRequestListener<ReturnBase>(listener.getActivity()) {

            @Override
            public void onSuccessed(ReturnBase returnBase) {
                // Only a true status starts the call; otherwise the server's error message is
                // shown as a toast.
                if (returnBase.isStatus()) {
                    launchVideoCall(meetingNo,meetingPw,regRecId);
                } else {
                    ToastUtils.toast(listener.getActivity(), returnBase.getErrMsg());
                }
            }

            // Empty because startCall's onStart already showed the loading dialog; this request's
            // finished is the one that closes it.
            @Override
            public void onStart() {

            }

            @Override
            public void finished() {
                listener.dismissLoadingDialog();
            }
        });
    }

    private void launchVideoCall(String meetingNo,String meetingPw,String regRecId){
        // The call opens only inside onGranted, which is the only callback overridden here; 1005
        // is the request code sent with the permission request.
        listener.requestPermission(new PermissionFragment.FragmentPermissionCallback() {
            @Override
            public void onGranted() {
                // The call item carries the record id and the same service type "6" used in the
                // pay and evaluate intents.
                VideoCallItem item = new VideoCallItem(regRecId, "6", false);
                VideoHangUpItem hangUpItem = new VideoHangUpItem();
                hangUpItem.setHint(true);
                // The hang-up hint is turned on, with its text taken from a string resource.
                hangUpItem.setTextDesc(listener.getActivity().getString(R.string.xy_hangup_desc));
                CallLauncher.startVideoFromItem(listener.getActivity(),meetingNo,meetingPw,true,item,hangUpItem);
            }
        },1005);
    }

    class ClinicListViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_date_cl)
        private TextView dateText;
        @ViewInject(R.id.tv_status_cl)
        private TextView statusText;
        @ViewInject(R.id.tv_name_cl)
        private TextView nameText;
        @ViewInject(R.id.tv_sex_cl)
        private TextView sexText;
        @ViewInject(R.id.tv_age_cl)
        private TextView ageText;
        @ViewInject(R.id.tv_depart_cl)
        private TextView departText;
        @ViewInject(R.id.tv_doc_cl)
        private TextView docText;
        @ViewInject(R.id.tv_org_cl)
        private TextView orgText;
        @ViewInject(R.id.btn_pay_cl)
        private Button payButton;
        @ViewInject(R.id.btn_intoroom_cl)
        private Button intoRoomButton;
        @ViewInject(R.id.btn_data_cl1)
        private Button dataButton;
        @ViewInject(R.id.btn_eva_cl)
        private Button evaButton;
        @ViewInject(R.id.ll_btn_group)
        private LinearLayout buttonGroup;
        @ViewInject(R.id.line_bottom)
        private View bottomLine;
        /**
         * Holds the layout's original status colours so binds can restore them for status codes
         * the switch does not list.
         */
        private ColorStateList defaultStatusColors;

        public ClinicListViewHolder(View view) {
            super(view);
            x.view().inject(this, view);
            // Must run after inject, since statusText is null until the fields are filled.
            defaultStatusColors = statusText.getTextColors();
        }
    }
}
