/*
 * newInstance sets status only in a field, with no arguments Bundle, so the filter exists only on
 * this instance. Each requestData posts docId, that status, the inherited page and a limit of 15
 * to the consultation list URL. parseItems takes conList from the reply, and createAdapter binds
 * it with ConsultationListAdapter.
 */
package app.fragment;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.consultation.bean.ConsultaionBean;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.mycustom.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import adapter.LoadingAdapter;
import app.adapter.ConsultationListAdapter;
import app.api.ApiConfig;
import app.base.PagedListFragment;

/**
 * 远程会诊列表的一页：按状态筛选（空为全部，"1" 待安排，"2" 待付款，"3" 待会诊），点一行进会诊详情。
 */
public class ConsultationListFragment extends PagedListFragment<ConsultaionBean> {
    private String status;

    public static ConsultationListFragment newInstance(String status) {
        ConsultationListFragment f = new ConsultationListFragment();
        f.status = status;
        return f;
    }

    @Override
    protected void requestData() {
        RallefenParams params = new RallefenParams(ApiConfig.queryConListUrl, new RallefenParamsBuilder(context));
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        // For example, newInstance("2") asks only for consultations waiting for payment.
        params.addStr("status", status);
        params.addStr("start", Integer.toString(page));
        params.addStr("limit", "15");
        // The reply goes to the inherited ListRequestListener, which passes it on to parseItems.
        RequestUtils.sendPost(context, params, new ListRequestListener<ConsultaionBean>());
    }

    @Override
    protected List parseItems(ConsultaionBean rb) {
        return rb.getConList();
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, List dataList) {
        // Uses the inherited context field rather than getActivity.
        return new ConsultationListAdapter(recyclerView, (ArrayList) dataList, context);
    }
}
