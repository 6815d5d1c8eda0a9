/*
 * Fills in a paged list base class for one list. requestData posts the user's mid with the base
 * class's page value as start and a fixed limit of 15, and the reply goes to the base class's list
 * listener. parseItems takes the rows from innhoses, and createAdapter builds the
 * WaitVerifyAdapter.
 */
package fragments;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.hospital.bean.WaitVerfyBean;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.mycustom.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import adapter.LoadingAdapter;
import app.api.ApiConfig;
import app.base.PagedListFragment;
import app.records.ui.WaitVerifyAdapter;

/**
 * 等待医生验证的住院申请列表，下拉刷新、上拉加载；删除一条后由 WaitVerifyAdapter 调 refresh 重新加载。
 */
public class RefreshFragment extends PagedListFragment<WaitVerfyBean> {

    public static RefreshFragment newInstance() {
        return new RefreshFragment();
    }

    @Override
    protected void requestData() {
        RallefenParams params = new RallefenParams(ApiConfig.queryUnverifyListUrl, new RallefenParamsBuilder(context));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("start", Integer.toString(page));
        // The page size is fixed here rather than taken from the base class.
        params.addStr("limit", "15");
        RequestUtils.sendPost(context, params, new ListRequestListener<WaitVerfyBean>());
    }

    @Override
    protected List parseItems(WaitVerfyBean rb) {
        return rb.getInnhoses();
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, List dataList) {
        // The raw list is cast to ArrayList, so the base class must pass one in.
        return new WaitVerifyAdapter(this, recyclerView, (ArrayList) dataList);
    }
}
