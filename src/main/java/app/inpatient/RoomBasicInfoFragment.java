/*
 * Shows the basic information of one ward round: a header with diagnosis, hoped-for time, doctor
 * and time above a list of doctors, plus a pay button when the round awaits payment. The round and
 * its record id come from newInstance or, after recreation, from the saved state read in
 * onCreateView, which runs before onViewCreated needs them. onViewCreated builds the header and
 * adapter and then calls updateViews, which copies the round's fields into those views.
 * updateViews therefore depends on onViewCreated having run. Tapping the button opens payment for
 * the round's order.
 */
package app.inpatient;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.remoteroom.bean.QueryWardRoundBean;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.api.ViewUtils;
import app.inpatient.adapter.DoctorListAdapter;

/**
 * 会诊基本信息
 */
public class RoomBasicInfoFragment extends PermissionFragment {
    private QueryWardRoundBean.WardRoundBean wardRound;
    @ViewInject(R.id.rl_container_condetailapply)
    private RelativeLayout containerLayout;
    @ViewInject(R.id.lv_condetailapply)
    private ListView detailListView;
    @ViewInject(R.id.btn_bottom_cda)
    private View bottomLayout;//底部按钮布局
    @ViewInject(R.id.btn_tl)
    private Button bottomButton;//付款按钮
    /**
     * Holds the header's views. It is injected separately because the header is inflated apart
     * from rootView.
     */
    private HeaderHolder headerHolder;

    private View headerView;
    private DoctorListAdapter adapter;

    private View rootView;
    private String wrRecId;

    public class HeaderHolder {
        @ViewInject(R.id.tv_curdiac_conde)
        private TextView curDiagText;
        @ViewInject(R.id.tv_hopetime_conde)
        private TextView hopeTimeText;
        @ViewInject(R.id.tv_doctor_name)
        private TextView doctorNameText;
        @ViewInject(R.id.tv_time)
        private TextView timeText;
    }

    /**
     * Both values are set on the instance, and both are saved and restored. wardRound must come
     * through here before the view is first created.
     */
    public static RoomBasicInfoFragment newInstance(String wrRecId, QueryWardRoundBean.WardRoundBean wardRound) {
        RoomBasicInfoFragment fragment = new RoomBasicInfoFragment();
        fragment.wrRecId = wrRecId;
        fragment.wardRound = wardRound;
        return fragment;
    }

    /**
     * Redraws everything from wardRound. The adapter's doctors are cleared, its tier is taken from
     * the status id, and the new doctor list is set before notifying.
     */
    public void updateViews() {
        adapter.getDocs().clear();
        adapter.setTier(wardRound.getWrStatusId());
        containerLayout.setVisibility(View.VISIBLE);
        // A missing hoped-for time shows 无 instead of a formatted date.
        if (wardRound.getHopeTime() == null) {
            headerHolder.hopeTimeText.setText("无");
        } else {
            headerHolder.hopeTimeText.setText(ActivityUtils.formatTimeText((ActivityUtils.formatTime(wardRound.getHopeTime()))));
        }
        headerHolder.timeText.setText(ActivityUtils.formatTime(wardRound.getConTime()));
        headerHolder.doctorNameText.setText(wardRound.getDlDocName());
        // An empty diagnosis leaves the header text as the layout or an earlier call set it.
        if (!MyTextUtils.isEmpty(wardRound.getCurDiag())) {
            headerHolder.curDiagText.setText(wardRound.getCurDiag());
        }
        adapter.setDocs(wardRound.getDocs());
        adapter.notifyDataSetChanged();
        //当status为2时，即待支付，显示支付按钮
        if (wardRound.getWrStatusId() == 2) {
            bottomLayout.setVisibility (View.VISIBLE);
            // setScale(2) pads the amount to two decimals, so 12.5 shows as 立即付款(¥12.50); a null
            // amount shows 0.
            bottomButton.setText("立即付款(¥" + (wardRound.getAmount() == null ? "0":wardRound.getAmount().setScale(2)) + ")");
        } else {
            bottomLayout.setVisibility (View.GONE);
        }
    }

    /**
     * Bound to the pay button by the annotation when the fragment is injected in onCreateView.
     */
    @Event(R.id.btn_tl)
    private void bottomClick(View view) {
        Intent intent = new Intent(getActivity(), OrderPayActivity2.class);
        intent.putExtra("orderId", wardRound.getOrderId()); // 订单id
        intent.putExtra("serviceTypeId", "15");
        intent.putExtra("recId", wardRound.getWrRecId());
        // The button shows only for status 2; a missing amount is sent as 0.
        intent.putExtra("totalMoney", wardRound.getAmount() == null ? "0" : wardRound.getAmount().toString());
        intent.putExtra("goodName", "");
        intent.putExtra("billId", wardRound.getBillId());
        intent.putExtra("payWay", wardRound.getPayWay());

       CommonUtils.startActivity(getActivity(), intent);
        ActivityUtils.afterStartActivity(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_room_basicinfo, container, false);
        x.view().inject(this, rootView);
        // Restoring here, before onViewCreated, gives updateViews the saved round after
        // recreation.
        if (savedInstanceState != null) {
            wrRecId = savedInstanceState.getString("wrRecId");
            wardRound = (QueryWardRoundBean.WardRoundBean) savedInstanceState.getSerializable("wardRound");
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("wrRecId", wrRecId);
        outState.putSerializable("wardRound", wardRound);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sets a placeholder label; updateViews replaces it with the amount when the status is 2.
        ViewUtils.initButton(activity, bottomButton,
                "立即付款(" + "" + ")");

        // Inflated with no parent because the ListView attaches it as a header.
        headerView = activity.getLayoutInflater().inflate(R.layout.view_room_detail_basicinfo_header,
                null);
        headerHolder = new HeaderHolder();
        x.view().inject(headerHolder, headerView);

        adapter = new DoctorListAdapter(this, wardRound.getWrStatusId());
        // The header is added before the adapter is set, so it sits above the doctor rows.
        detailListView.addHeaderView(headerView);
        detailListView.setAdapter(adapter);

        updateViews();
        super.onViewCreated(view, savedInstanceState);
    }

}
