/*
 * Lists the ECG service packages of the signed-in account, narrowed to one member when one is
 * given. Tapping a row builds a one-line order and opens OrderPayActivity2 under request code 100.
 * When that returns RESULT_OK, onActivityResult opens CollectorActivity and closes the host.
 * PagedListFragment drives requestData with its page counter and feeds parseItems' list to the
 * adapter.
 */
package app.valberix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.ecg.activity.CollectorActivity;
import com.rallefen.hmpatient.ecg.bean.ServerPackBean;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.hmpatient.hospital.bean.ChooseServiceBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.adapter2.ServerPackAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.PagedListFragment;
import adapter.LoadingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 心电服务包列表：点一个服务包去支付（服务类型 16），付完去采集。
 */
public class ServerPackFragment extends PagedListFragment<ServerPackBean> {

    /** The member the package is bought for; null when opened from the package records. */
    private FamilyBean.FamiliesBean family;

    public static ServerPackFragment newInstance(FamilyBean.FamiliesBean family) {
        ServerPackFragment fragment = new ServerPackFragment();
        Bundle args = new Bundle();
        // The key "userInfo" must match the one onCreate reads back. A null family is stored as is
        // and later leaves pid out.
        args.putSerializable("userInfo", family);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        family = (FamilyBean.FamiliesBean) getArguments().getSerializable("userInfo");
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, final List dataList) {
        ServerPackAdapter adapter = new ServerPackAdapter(recyclerView, (ArrayList) dataList, context);
        // The listener indexes the same list the adapter shows, so a tapped position maps to the
        // package drawn there.
        adapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                buy((ServerPackBean.PkgsBean) dataList.get(position));
            }
        });
        return adapter;
    }

    private void buy(ServerPackBean.PkgsBean pkg) {
        // The package becomes a single service line at its real price with quantity 1, so the line
        // and totalMoney carry the same amount. For example, a price of 30 gives a line of 30 × 1
        // and a total of "30".
        ChooseServiceBean.RecsBean rec = new ChooseServiceBean.RecsBean();
        rec.setFeeId(pkg.getFeeId());
        rec.setFeeName(pkg.getFeeName());
        rec.setPrice(pkg.getRealPrice());
        rec.setQuantity(1);
        ArrayList<ChooseServiceBean.RecsBean> recs = new ArrayList<>();
        recs.add(rec);
        Intent intent = new Intent(activity, OrderPayActivity2.class);
        intent.putExtra("serviceTypeId", "16");
        intent.putExtra("totalMoney", pkg.getRealPrice().toString());
        // A package is bought by paying its bill: the bill stands as the order.
        intent.putExtra("orderId", pkg.getBillId());
        // The same bill id goes out as both orderId and billId.
        intent.putExtra("billId", pkg.getBillId());
        intent.putExtra("goodName", pkg.getFeeName());
        // The one-element list is passed as the order's service lines.
        intent.putExtra("dataList", recs);
        // Request code 100 is the one onActivityResult checks. A different code would skip the
        // move to collecting.
        startActivityForResult(intent, 100);
        ActivityUtils.playOpenAnimation(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Paid (OrderPayActivity2 answers RESULT_OK for type 16): go on to collecting.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            CommonUtils.startActivity(activity, new Intent(activity, CollectorActivity.class));
            // Closing the host after starting CollectorActivity keeps Back from returning to the
            // package list.
            ActivityUtils.finishActivity(activity);
        }
    }

    @Override
    protected void requestData() {
        RallefenParams params = new RallefenParams(ApiConfig.queryEcgPurPkgsUrl, new RallefenParamsBuilder(context));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        if (family != null) {
            // The pid filter is sent only when the fragment was built with a member.
            params.addStr("pid", family.getPid());
        }
        // Page counter of PagedListFragment, with 15 rows per page.
        params.addStr("start", Integer.toString(page));
        params.addStr("limit", "15");
        RequestUtils.sendPost(context, params, new ListRequestListener<ServerPackBean>());
    }

    @Override
    protected List parseItems(ServerPackBean response) {
        return response.getPkgs();
    }
}
