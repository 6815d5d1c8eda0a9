/*
 * Shows one record from a serialized RecoGuidDetailBean and turns its status codes into the
 * sections and buttons that appear. newInstance puts the bean into the arguments;
 * onActivityCreated reads it back and binds it into the views that onCreateView injected. While
 * binding, each bottom button gets an int tag, and the click handlers branch on that tag. Left tag
 * 1 opens cancellation and tag 2 only shows a toast. Right tag 1 opens payment, 2 starts a consult
 * or video call, and 3 opens evaluation. The cancellation and evaluation screens are started for a
 * result with request code 100.
 */
package app.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.recover.activity.EvaluateActivity;
import com.rallefen.hmpatient.recover.activity.RecoverCancelActivity;
import com.rallefen.hmpatient.recover.bean.RecoGuidDetailBean;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.jalrovik.sdk.sample.bean.VideoCallItem;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.api.ViewUtils;
import app.consult.ConsultRouter;
import app.videocall.CallLauncher;

public class RecOrderDetailFragment extends PermissionFragment {
    /**
     * Set in newInstance and read again from the arguments in onActivityCreated, so it is filled
     * even when the fragment is recreated without going through newInstance.
     */
    private RecoGuidDetailBean detailBean;
    private View rootView;
    @ViewInject(R.id.tv_apply_date)
    private TextView applyDateText;
    @ViewInject(R.id.tv_name_pt)
    private TextView patientNameText;
    @ViewInject(R.id.tv_name_doc)
    private TextView doctorNameText;
    @ViewInject(R.id.tv_org)
    private TextView orgText;
    @ViewInject(R.id.tv_depart)
    private TextView deptText;
    @ViewInject(R.id.tv_state)
    private TextView stateText;
    @ViewInject(R.id.tv_phone)
    private TextView phoneText;
    @ViewInject(R.id.tv_mrno)
    private TextView mrNoText;
    @ViewInject(R.id.tv_remarks)
    private TextView remarksText;
    @ViewInject(R.id.tv_service_type)
    private TextView serviceTypeText;
    @ViewInject(R.id.tv_pay_time)
    private TextView payTimeText;
    @ViewInject(R.id.tv_order_time)
    private TextView orderTimeText;
    @ViewInject(R.id.tv_vedio_time)
    private TextView videoTimeText;
    @ViewInject(R.id.tv_come_date)
    private TextView comeDateText;
    @ViewInject(R.id.tv_org_come)
    private TextView comeOrgText;
    @ViewInject(R.id.tv_depart_come)
    private TextView comeDeptText;
    @ViewInject(R.id.tv_doc_come)
    private TextView comeDoctorText;
    @ViewInject(R.id.tv_state_come)
    private TextView comeStateText;
    @ViewInject(R.id.tv_intime)
    private TextView inTimeText;
    @ViewInject(R.id.tv_out_time)
    private TextView outTimeText;
    @ViewInject(R.id.tv_diag)
    private TextView diagText;
    @ViewInject(R.id.layout_reason)
    private LinearLayout reasonLayout;
    @ViewInject(R.id.view_reason)
    private View reasonView;
    @ViewInject(R.id.view_btn)
    private View buttonsLayout;
    @ViewInject(R.id.btn_left)
    private Button leftButton;
    @ViewInject(R.id.btn_right)
    private Button rightButton;
    @ViewInject(R.id.btn_toeva)
    private Button evaluateButton;
    @ViewInject(R.id.layout_service)
    private LinearLayout serviceLayout;
    @ViewInject(R.id.layout_paytime)
    private LinearLayout payTimeLayout;
    @ViewInject(R.id.layout_order_time)
    private LinearLayout orderTimeLayout;
    @ViewInject(R.id.layout_vedio_time)
    private LinearLayout videoTimeLayout;
    @ViewInject(R.id.layout_come)
    private LinearLayout comeLayout;
    @ViewInject(R.id.layout_phone)
    private LinearLayout phoneLayout;
    @ViewInject(R.id.ll_remarks)
    private LinearLayout remarksLayout;

    /**
     * Runs after onCreateView, so the injected views exist by the time bindDetail writes to them.
     * The arguments must hold the "detailBean" key, which newInstance puts there.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        detailBean = (RecoGuidDetailBean) getArguments().getSerializable("detailBean");
        bindDetail();
    }

    public static RecOrderDetailFragment newInstance(RecoGuidDetailBean detailBean) {
        RecOrderDetailFragment fragment = new RecOrderDetailFragment();
        fragment.detailBean = detailBean;
        Bundle args = new Bundle();
        args.putSerializable("detailBean", detailBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the views from the guide part of the bean and its optional registration part, then
     * decides what is visible. The order of steps matters: the service-type rules after the
     * appuserType check can hide further rows. The button tags set at the end are what cancel and
     * clickRight read later.
     */
    private void bindDetail() {
        RecoGuidDetailBean.RecoGuidDetail guidBean = detailBean.getRecoGuid();
        RecoGuidDetailBean.RecoRegistBean registBean = detailBean.getRecoRegist();
        applyDateText.setText(""+ActivityUtils.formatDate(guidBean.getApplyTime()));
        patientNameText.setText(guidBean.getMemberName());
        doctorNameText.setText(guidBean.getDoctorName());
        orgText.setText(guidBean.getOrgName());
        deptText.setText(guidBean.getDeptName());
        stateText.setText(guidBean.getGuidStatusName());
        // Status codes below 4 are colored t30; codes 4 and above are colored t20.
        if(guidBean.getGuidStatus() < 4){
            stateText.setTextColor(context.getResources().getColor(R.color.t30));
        }else{
            stateText.setTextColor(context.getResources().getColor(R.color.t20));
        }
        phoneText.setText(guidBean.getTelNo());
        mrNoText.setText(guidBean.getMrNo());
        if(TextUtils.isEmpty(guidBean.getRemarks())) {
            remarksLayout.setVisibility(View.GONE);
        } else {
            remarksLayout.setVisibility(View.VISIBLE);
            remarksText.setText(guidBean.getRemarks());
        }
        // Hidden by default; only status 5 shows it again in the switch below.
        evaluateButton.setVisibility(View.GONE);
        if (guidBean.getOrderAmount() != null) {
            // The amount is shown with two decimal places after the service type name, so 30
            // appears as 30.00. Without an amount the text keeps its layout value.
            serviceTypeText.setText(guidBean.getInhosServicetypeName() + "" + guidBean.getOrderAmount().setScale(2));
        }
        payTimeText.setText(ActivityUtils.formatDate(guidBean.getPayTime()));
        orderTimeText.setText(ActivityUtils.formatDateTime(guidBean.getAppuserTime()));
        videoTimeText.setText(ActivityUtils.formatDate(guidBean.getVideoTime()));
        // Without a registration part, the whole arrival section is hidden. Otherwise every field
        // in it comes from registBean.
        if (registBean == null) {
            comeLayout.setVisibility(View.GONE);
        } else {
            comeLayout.setVisibility(View.VISIBLE);
            comeDateText.setText("" + ActivityUtils.formatDate(registBean.getRegistDate()));
            comeOrgText.setText(registBean.getOrgName());
            comeDeptText.setText(registBean.getDeptName());
            comeDoctorText.setText(registBean.getDoctorName());
            comeStateText.setText(registBean.getInhosStatusName());
            inTimeText.setText(ActivityUtils.formatDateTime(registBean.getInhosTime()));
            outTimeText.setText(ActivityUtils.formatDateTime(registBean.getOutTime()));
            diagText.setText(registBean.getCurDiag());
        }
        // Cancellation history. The container is cleared first so binding again does not duplicate
        // rows, then one inflated row per entry is added in list order, showing its time and
        // description.
        if (guidBean.getCancelList() == null || guidBean.getCancelList().isEmpty()) {
            reasonLayout.setVisibility(View.GONE);
            reasonView.setVisibility(View.GONE);
        } else {
            reasonLayout.setVisibility(View.VISIBLE);
            reasonView.setVisibility(View.VISIBLE);
            reasonLayout.removeAllViews();
            for (int i = 0; i < guidBean.getCancelList().size(); i++) {
                RecoGuidDetailBean.RecoGuidDetail.CancelListBean cancelBean = guidBean.getCancelList().get(i);
                View itemView = LayoutInflater.from(context).inflate(R.layout.view_canceltext, null);
                TextView timeText = (TextView)itemView.findViewById(R.id.tv_time_cancel);
                TextView msgText = (TextView)itemView.findViewById(R.id.tv_msg_cancel);
                timeText.setText(ActivityUtils.formatDateTime(cancelBean.getCancleProTime()));
                msgText.setText(cancelBean.getDesc());
                reasonLayout.addView(itemView, i);
            }
        }
        // The phone row starts hidden and is shown only when appuserType is non-zero and the
        // service type is 3.
        phoneLayout.setVisibility(View.GONE);
        // appuserType 0 hides all four order rows, whatever the service type.
        if(guidBean.getAppuserType() == 0) {
            orderTimeLayout.setVisibility(View.GONE);
            videoTimeLayout.setVisibility(View.GONE);
            payTimeLayout.setVisibility(View.GONE);
            serviceLayout.setVisibility(View.GONE);
        } else if(guidBean.getInhosServicetypeId() == 3) {
            phoneLayout.setVisibility(View.VISIBLE);
        }
        // These service-type rules apply regardless of appuserType. Example: appuserType 1 with
        // service type 3 shows the phone, pay time, service and order time rows, but not video
        // time.
        if(guidBean.getInhosServicetypeId() == 1) {
            orderTimeLayout.setVisibility(View.GONE);
            videoTimeLayout.setVisibility(View.GONE);
        } else if(guidBean.getInhosServicetypeId() == 3) {
            videoTimeLayout.setVisibility(View.GONE);
        }
        // applyStatus 1 gives the left button an inactive look and tag 2, which cancel answers
        // with only a toast. Any other value gives tag 1, which opens cancellation.
        if(guidBean.getApplyStatus() == 1) {
            ViewUtils.applyInactiveStyle(context, leftButton, "");
            leftButton.setTag(2);
        } else {
            leftButton.setTag(1);
            ViewUtils.applyDefaultStyle(context, leftButton, "");
        }
        // Status 1 means pay (tag 1). Status 2 (tag 2) shows the button only for service types 1
        // and 2. Status 3 means evaluate (tag 3) and hides the left button. Status 4 hides both
        // buttons, and status 5 also shows the separate evaluate button.
        switch (guidBean.getGuidStatus()) {
            case 1:
                ViewUtils.applyPayStyle(context, rightButton, "");
                rightButton.setTag(1);
                break;
            case 2:
                rightButton.setTag(2);
                if (guidBean.getInhosServicetypeId() == 1) {
                    ViewUtils.applyActionStyle(context, rightButton, "");
                } else if (guidBean.getInhosServicetypeId() == 2) {
                    ViewUtils.applyActionStyle(context, rightButton, "");
                } else {
                    rightButton.setVisibility(View.GONE);
                }
                break;
            case 3:
                ViewUtils.applyActionStyle(context, rightButton, "");
                leftButton.setVisibility(View.GONE);
                rightButton.setTag(3);
                break;
            case 4:
                buttonsLayout.setVisibility(View.GONE);
                break;
            case 5:
                evaluateButton.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Event(R.id.btn_left)
    private void cancel(View v) {
        // Reads the tag that bindDetail put on the left button. For tag 1 it opens the cancel
        // screen for this guidRecId, for a result with request code 100.
        if((int)leftButton.getTag() == 2) {
            ToastUtils.toast(context, "");
        } else {
            Intent intent = new Intent(context, RecoverCancelActivity.class);
            intent.putExtra("guidRecId", detailBean.getRecoGuid().getGuidRecId());
            CommonUtils.startActivityForResult(activity, intent, 100);
            ActivityUtils.applyOpenAnimation(activity);
        }
    }

    @Event(R.id.btn_right)
    private void clickRight(View v) {
        // Branches on the tag set in bindDetail, not on the live status, so it reflects the bean
        // as it was bound.
        int rightTag = (int)rightButton.getTag();
        if(rightTag == 1) {
            // Payment gets serviceTypeId "20", the record, order and bill ids, and the real amount
            // as a string. Unlike the other actions, it is not started for a result.
            Intent intent = new Intent(context, OrderPayActivity2.class);
            intent.putExtra("serviceTypeId", "20");
            intent.putExtra("recId", detailBean.getRecoGuid().getGuidRecId());
            intent.putExtra("orderId", detailBean.getRecoGuid().getSaleOrderId());
            intent.putExtra("totalMoney", detailBean.getRecoGuid().getRealAmount().toString());
            intent.putExtra("billId", detailBean.getRecoGuid().getBillId());
            CommonUtils.startActivity(context, intent);
            ActivityUtils.applyOpenAnimation(activity);
        } else if(rightTag == 2) {
            // Service type 1 opens a consult with the doctor's IM user and file id. Type 2 joins a
            // video meeting using the record's meeting number and password. bindDetail hides this
            // button for other types at status 2.
            if (detailBean.getRecoGuid().getInhosServicetypeId() == 1) {
                ConsultRouter.create(context,
                        detailBean.getRecoGuid().getInhosServicetypeId(),
                        detailBean.getRecoGuid().getImUserId(),
                        detailBean.getRecoGuid().getDocFileId() + "",
                        detailBean.getRecoGuid().getDoctorName(), "20").startConsult();
            } else if (detailBean.getRecoGuid().getInhosServicetypeId() == 2) {
                VideoCallItem item = new VideoCallItem(detailBean.getRecoGuid().getGuidRecId(), "20", false);
                CallLauncher.startVideoFromItem(getActivity(),
                        detailBean.getRecoGuid().getMeetingNo(),
                        detailBean.getRecoGuid().getMeetingPw(),
                        true, item, null);
            }
        } else if(rightTag == 3) {
            // Same evaluation launch as toEva, reached through the status-3 right button.
            Intent intent = new Intent(context, EvaluateActivity.class);
            intent.putExtra("serviceTypeId", "20");
            intent.putExtra("regRecId", detailBean.getRecoGuid().getGuidRecId());
            intent.putExtra("evaStatus", detailBean.getRecoGuid().getGuidStatus());
            CommonUtils.startActivityForResult(activity,intent, 100);
            ActivityUtils.applyOpenAnimation((Activity)context);
        }
    }

    @Event(R.id.btn_toeva)
    private void toEva(View view) {
        Intent intent = new Intent(context, EvaluateActivity.class);
        intent.putExtra("serviceTypeId", "20");
        intent.putExtra("regRecId", detailBean.getRecoGuid().getGuidRecId());
        intent.putExtra("evaStatus", detailBean.getRecoGuid().getGuidStatus());
        CommonUtils.startActivityForResult(activity,intent, 100);
        ActivityUtils.applyOpenAnimation((Activity)context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, and injected on every call, so the
        // fields always point at the newest view.
        rootView = inflater.inflate(R.layout.fragment_recodetailbasic, container,false);
        x.view().inject(this, rootView);
        return rootView;
    }
}
