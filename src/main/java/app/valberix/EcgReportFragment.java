/*
 * Pages through ECG reports of the signed-in account. PagedListFragment calls requestData with its
 * page counter, and ListRequestListener passes each response to parseItems for the rows. The
 * report status comes from the arguments set by newInstance. The member and time filters stay null
 * until updateFilter sets them, and requestData adds them to every later page request.
 */
package app.valberix;

import android.content.Intent;
import android.os.Bundle;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.ecg.activity.EcgDetailActivity;
import com.rallefen.hmpatient.ecg.bean.QueryEcgRecsBean;
import com.rallefen.hmpatient.ecg.bean.SearchItem;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.adapter2.EcgReportAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.PagedListFragment;
import adapter.LoadingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 心电报告列表，一页 15 条；reportType "2" 已评估，"1" 待评估。EcgReportActivity 的筛选（成员、时间）经 updateFilter 进来。
 */
public class EcgReportFragment extends PagedListFragment<QueryEcgRecsBean> {

    private String reportType;
    /**
     * Null means no member filter, and pid is not sent.
     */
    private FamilyBean.FamiliesBean family;
    /**
     * Null means no time filter, and neither dateType nor the date bounds are sent.
     */
    private SearchItem searchItem;

    public static EcgReportFragment newInstance(String reportType) {
        EcgReportFragment fragment = new EcgReportFragment();
        Bundle args = new Bundle();
        args.putString("reportType", reportType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Relies on newInstance having put the arguments. A fragment built any other way has none,
        // and this throws.
        reportType = getArguments().getString("reportType");
    }

    /** New filter from EcgFilterActivity: reload from page 1. */
    public void updateFilter(FamilyBean.FamiliesBean family, SearchItem searchItem) {
        this.family = family;
        this.searchItem = searchItem;
        // The fields are set first because the reload's requestData reads them.
        refresh();
    }

    /** The "go" button of an assessed report opens its interpretation. */
    public void onEcgGoClick(String ecgRecId) {
        Intent intent = new Intent(activity, EcgDetailActivity.class);
        intent.putExtra("ecgRecId", ecgRecId);
        CommonUtils.startActivity(activity, intent);
        ActivityUtils.afterStartActivity(activity);
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, List dataList) {
        // The adapter gets the report status and this fragment along with the shared data list.
        return new EcgReportAdapter(recyclerView, (ArrayList) dataList, reportType, this);
    }

    @Override
    protected void requestData() {
        RallefenParams params = new RallefenParams(ApiConfig.queryEcgRecsUrl, new RallefenParamsBuilder(context));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("reportStatus", reportType);
        // "start" carries PagedListFragment's page counter, and pages are 15 rows.
        params.addStr("start", Integer.toString(page));
        params.addStr("limit", "15");
        if (family != null) {
            params.addStr("pid", family.getPid());
        }
        // Time slot ids of EcgFilterActivity: 1 today, 2 this week, 3 this month, 4 own dates
        // (start date in name, end date in nextTime).
        if (searchItem != null) {
            params.addStr("dateType", searchItem.getId());
            if ("4".equals(searchItem.getId())) {
                // For own dates, startDate is sent unless index is 4 and endDate unless index is
                // 3. So index 3 sends only startDate, index 4 sends only endDate, and any other
                // index sends both.
                if (searchItem.getIndex() != 4) params.addStr("startDate", searchItem.getName());
                if (searchItem.getIndex() != 3) params.addStr("endDate", searchItem.getNextTime());
            }
        }
        RequestUtils.sendPost(context, params, new ListRequestListener<QueryEcgRecsBean>());
    }

    @Override
    protected List parseItems(QueryEcgRecsBean response) {
        // The report list becomes this page's rows.
        return response.getReports();
    }
}
