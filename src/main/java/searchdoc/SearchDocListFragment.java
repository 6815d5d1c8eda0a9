/*
 * Shows paged doctor search results for the filters set by SearchDocFragment. Each requestData
 * call posts the current page with the keyword and filter ids, and SearchDocListCallback returns
 * the response to the PagedListFragment base, which gets the rows through parseItems. Tapping a
 * row opens DocDetailActivity for that doctor.
 */
package searchdoc;

import android.content.Intent;
import android.view.View;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.hospital.bean.SearchDocBean;
import com.rallefen.hmpatient.main.activity.DocDetailActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.PagedListFragment;
import adapter.LoadingAdapter;
import app.records.ui.SearchDocAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchDocListFragment extends PagedListFragment<SearchDocBean> {
    /**
     * These four are null until setFilter is called and stay null for any filter the parent leaves
     * unset.
     */
    private String keyword;
    private String orgId;
    private String busdeptId;
    private String titleId;

    public static SearchDocListFragment newInstance() {
        return new SearchDocListFragment();
    }

    @Override
    protected void requestData() {
        RallefenParams params = new RallefenParams(ApiConfig.queryFamousDoctorsUrl, new RallefenParamsBuilder(context));
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        // The page value comes from the base class and is sent as start, with a limit of 15 rows
        // per request.
        params.addStr("start", Integer.toString(page));
        params.addStr("limit", Integer.toString(15));

        // Each filter is sent as the first element of an indexed array parameter, so at most one
        // id per filter is sent.
        params.addStr("orgIds[0]", orgId);
        params.addStr("busdeptIds[0]", busdeptId);
        params.addStr("titleIds[0]", titleId);
        params.addStr("keyword", keyword);
        RequestUtils.sendPost(context, params, new SearchDocListCallback(this));
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView rv, List list) {
        LoadingAdapter adapter = new SearchDocAdapter(getActivity(), rv, (ArrayList) list);
        adapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, DocDetailActivity.class);
                // The position indexes into the same list object given to the adapter, so each row
                // is cast to a DocItem.
                intent.putExtra("docId", ((SearchDocBean.DocItem) list.get(position)).getDoctorId());
                CommonUtils.startActivity(context, intent);
                ActivityUtils.afterStartActivity(activity);
            }
        });
        return adapter;
    }

    @Override
    protected List parseItems(SearchDocBean result) {
        return result.getDatas();
    }

    /**
     * Replaces all four filters together and then calls refresh, so the reload uses the new values
     * and not a mix of old and new.
     */
    public void setFilter(String orgId, String busdeptId, String titleId, String keyword) {
        this.orgId = orgId;
        this.busdeptId = busdeptId;
        this.titleId = titleId;
        this.keyword = keyword;
        refresh();
    }
}
