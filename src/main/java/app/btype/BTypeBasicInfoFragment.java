/*
 * Shows one remote colour-ultrasound record: a header of request details above a list of doctors,
 * plus a pay bar when the record's status allows it. The record and its id come in through
 * newInstance and are read back from saved state in onCreateView. onViewCreated then inflates the
 * header, builds the doctor adapter from the record's status and calls refreshViews to fill
 * everything. The pay bar's click passes the record's order, bill and amount fields to the payment
 * screen.
 */
package app.btype;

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
import com.rallefen.hmpatient.btype.activity.BTypeDetailActivity;
import com.rallefen.hmpatient.btype.bean.QueryRemoteBUltraBean;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;

import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.api.ViewUtils;
import btype.ui.DoctorListAdapter;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BTypeBasicInfoFragment extends PermissionFragment {

    /*
        listView 的headerView相关控件
     */
    public class HeaderViews {

        @ViewInject(R.id.tv_hopetime_conde)
        private TextView hopeTimeText;      //期望就诊时间
        @ViewInject(R.id.tv_time)
        private TextView timeText;         //提交日期
        @ViewInject(R.id.tv_doctor_name)
        private TextView doctorNameText;    //被邀请医生
        @ViewInject(R.id.tv_jcbw)
        private TextView jcbwText;      //检查部位
        //当前诊断
        @ViewInject(R.id.tv_curdiac_conde)
        private TextView curDiagText;
    }

    @ViewInject(R.id.lv_condetailapply)
    private ListView listView;
    @ViewInject(R.id.btn_tl)
    private Button payButton;
    @ViewInject(R.id.btn_bottom_cda)
    private View bottomBar;
    @ViewInject(R.id.rl_container_condetailapply)
    private RelativeLayout containerLayout;
    private View headerView;
    private HeaderViews headerViews;


    private QueryRemoteBUltraBean.BultraBean bultraInfo;
    /**
     * Created in onViewCreated, so refreshViews must not run before the view exists.
     */
    private DoctorListAdapter adapter;
    private String bultRecId;
    private BTypeDetailActivity detailActivity;
    private View rootView;

    /**
     * 去支付
     * @param view
     */
    @Event(R.id.btn_bottom_cda)
    private void bottomClick(View view) {
        Intent intent = new Intent(getActivity(), OrderPayActivity2.class);
        intent.putExtra("orderId", bultraInfo.getOrderId());
        intent.putExtra("serviceTypeId", "14");  //14-彩超
        intent.putExtra("recId", bultraInfo.getBultRecId());
        // A null amount is sent as "0"; otherwise the amount's own toString text is passed
        // unchanged.
        intent.putExtra("totalMoney", bultraInfo.getAmount() == null ? "0" : bultraInfo.getAmount().toString());
        intent.putExtra("goodName", "");
        intent.putExtra("billId", bultraInfo.getBillId());
        intent.putExtra("payWay", bultraInfo.getPayWay());
        CommonUtils.startActivity(getActivity(), intent);
        ActivityUtils.afterStartActivity(getActivity());
    }

    /**
     * bultraInfo must be set here before the view is created, because onViewCreated and
     * refreshViews read it. Both are also kept across saved state.
     */
    public static BTypeBasicInfoFragment newInstance(String bultRecId, QueryRemoteBUltraBean.BultraBean bultraInfo) {
        BTypeBasicInfoFragment fragment = new BTypeBasicInfoFragment();
        fragment.bultRecId = bultRecId;
        fragment.bultraInfo = bultraInfo;
        return fragment;
    }

    public void refreshViews() {
        // Empties the adapter's current doctor list before the record's experts list is set below,
        // so each refresh starts from an empty list.
        adapter.getDoctors().clear();
        adapter.setDoctorState(bultraInfo.getBultStatusId());
        containerLayout.setVisibility(View.VISIBLE);
        // A missing hope time shows "无"; otherwise the time is formatted and then converted by
        // ActivityUtils for display.
        if (bultraInfo.getHopeTime() == null) {
            headerViews.hopeTimeText.setText("无");
        } else {
            headerViews.hopeTimeText.setText(ActivityUtils.convertTimeText(ActivityUtils.formatTime(bultraInfo.getHopeTime())));
        }
        headerViews.timeText.setText(ActivityUtils.formatTime(bultraInfo.getConTime()));
        headerViews.doctorNameText.setText(bultraInfo.getDlDocName());
        headerViews.jcbwText.setText(bultraInfo.getExamsiteName());
        // An empty diagnosis leaves the text view as it was, keeping whatever the layout or an
        // earlier refresh put there.
        if (!MyTextUtils.isEmpty(bultraInfo.getCurDiag())) {
            headerViews.curDiagText.setText(bultraInfo.getCurDiag());
        }
        adapter.setDoctors(bultraInfo.getExports());
        adapter.notifyDataSetChanged();
        // Only status id 2 shows the pay bar. setScale(2) writes the amount with two decimals, so
        // 88 reads "立即付款(¥88.00)" and a null amount reads "立即付款(¥0)".
        if (bultraInfo.getBultStatusId() == 2) {
            bottomBar.setVisibility(View.VISIBLE);
            payButton.setText("立即付款(¥" + (bultraInfo.getAmount() == null ? "0" : bultraInfo.getAmount().setScale(2)) + ")");
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_btype_basicinfo, container, false);
        x.view().inject(this, rootView);
        // The host must be a BTypeDetailActivity, or this cast throws ClassCastException.
        detailActivity = (BTypeDetailActivity) getActivity();
        // bultRecId and the record are read back from saved state.
        if (savedInstanceState != null) {
            bultRecId = savedInstanceState.getString("bultRecId");
            bultraInfo = (QueryRemoteBUltraBean.BultraBean) savedInstanceState.getSerializable("bultraInfo");
        }
        return rootView;
    }

    /**
     * Called to ask the fragment to save its current dynamic state, so it
     * can later be reconstructed in a new instance of its process is
     * restarted.
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("bultRecId", bultRecId);
        outState.putSerializable("bultraInfo", bultraInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sets placeholder pay text; refreshViews below replaces it whenever the pay bar is shown.
        ViewUtils.initButtonText(activity, payButton, "立即付款()");

        // The header is inflated without a parent and gets its own injection pass, because the
        // fragment's injection in onCreateView covers only the root layout.
        headerView = activity.getLayoutInflater().inflate(R.layout.view_btype_detail_basicinfo_header, null);
        headerViews = new HeaderViews();
        x.view().inject(headerViews, headerView);

        // Reads bultraInfo, which newInstance or the saved state in onCreateView must already have
        // set.
        adapter = new DoctorListAdapter(this, bultraInfo.getBultStatusId());

        // The header is added before setAdapter, which is the order older ListView versions
        // require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // Fills the header, doctor list and pay bar from the record now that the adapter and the
        // header views exist.
        refreshViews();

        super.onViewCreated(view, savedInstanceState);
    }
}
