/*
 * Pages through a filtered list from the server, 15 rows per request, on top of PagedListFragment,
 * which supplies page, the adapter plumbing and ListRequestListener. The filters start from the
 * newInstance arguments and can be replaced through the setters. requestData sends the current
 * values together with the member id, so a new value takes effect on the next request. Tapping a
 * row opens a detail screen for that row's doctor id.
 */
package app.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.recover.activity.RecOrderDetailActivity;
import com.rallefen.hmpatient.recover.bean.RecOrderListBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;

import adapter.LoadingAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.PagedListFragment;
import app.recover.adapter.DoctorListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class RecOrderListFragment extends PagedListFragment<RecOrderListBean> {

    /**
     * Copied from the arguments in onCreate; the setters overwrite them between requests.
     */
    private String orgId;
    private String busDeptId;
    private String startTime;
    private String endTime;
    private String keyword;
    private String tabFlag;

    public static RecOrderListFragment newInstance(String orgId, String busDeptId, String startTime, String endTime, String keyword, String tabFlag) {
        RecOrderListFragment fragment = new RecOrderListFragment();
        Bundle args = new Bundle();
        args.putString("orgId", orgId);
        args.putString("busDeptId", busDeptId);
        args.putString("startTime", startTime);
        args.putString("endTime", endTime);
        args.putString("keyword", keyword);
        args.putString("tabFlag", tabFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance, which fills all six keys.
        Bundle args = getArguments();
        orgId = args.getString("orgId");
        busDeptId = args.getString("busDeptId");
        startTime = args.getString("startTime");
        endTime = args.getString("endTime");
        keyword = args.getString("keyword");
        tabFlag = args.getString("tabFlag");
    }

    @Override
    protected void requestData() {
        LogUtil.i("startTime:" + startTime + ",endTime:" + endTime + ",keyword:" + keyword + ",tabFlag:" + tabFlag + ",orgId:" + orgId + ",busDeptId:" + busDeptId);
        // "start" carries the base class's page value, so the page counter decides which slice of
        // 15 rows is returned.
        RallefenParams paramBuilder2 = new RallefenParams(ApiConfig.queryRecoSetDocsUrl, new RallefenParamsBuilder(context));
        paramBuilder2.addStr("mid", String.valueOf(HmApplication.getUserInfo().getMid()));
        paramBuilder2.addStr("start", Integer.toString(page));
        paramBuilder2.addStr("limit", "15");
        paramBuilder2.addStr("orgId", orgId);
        paramBuilder2.addStr("busDeptId", busDeptId);
        paramBuilder2.addStr("startTime", startTime);
        paramBuilder2.addStr("endTime", endTime);
        paramBuilder2.addStr("keyword", keyword);
        paramBuilder2.addStr("tabFlag", tabFlag);
        RequestUtils.sendPost(context, paramBuilder2, new RecOrderListCallback());
    }

    @Override
    protected List parseItems(RecOrderListBean responseBean) {
        // A reply's rows are its docs list.
        return responseBean.getDocs();
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView rv, List dataList) {
        // Clicks look the row up in dataList by position, so the adapter must show dataList in the
        // same order.
        DoctorListAdapter adapter = new DoctorListAdapter(getContext(), rv, (ArrayList) dataList);
        adapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), RecOrderDetailActivity.class);
                intent.putExtra("docId", ((RecOrderListBean.Docs)dataList.get(position)).getDoctorId());
                CommonUtils.startActivity(getContext(), intent);
                ActivityUtils.applyOpenAnimation(getActivity());
            }
        });
        return adapter;
    }

    /**
     * Lets the base handling run first. After the first page arrives, it asks the parent to
     * refresh, but only when the parent is a RecoverCalendarFragment; under any other parent
     * nothing more happens.
     */
    class RecOrderListCallback extends ListRequestListener<RecOrderListBean> {
        RecOrderListCallback() {
            super();
        }
        @Override
        public void onSuccess(RecOrderListBean listBean) {
            super.onSuccess(listBean);
            if (page == 1) {
                //第一页加载完成后通知父Fragment
                if (getParentFragment() instanceof RecoverCalendarFragment) {
                    ((RecoverCalendarFragment)getParentFragment()).refresh();
                }
            }
        }

    }

    /**
     * The setters only store the value and request nothing, so a caller can set several filters
     * and then trigger a single reload, as DoctorSearchFragment does.
     */
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setBusDeptId(String busDeptId) {
        this.busDeptId = busDeptId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }



}
