/*
 * Lists outpatient disposal records for one registration record and opens prescriptions from that
 * list in a web view. On the first lazy load, it binds an adapter to the shared repRecList and
 * posts regRecId to the records endpoint. Each pull-to-refresh repeats that request. Each
 * successful reply empties the list and refills it, then shows or hides the empty view. Tapping a
 * prescription row builds a prescription URL and opens it in WebBrowserActivity.
 */
package clinic.fragment;

import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.clinic.bean.ClinicGuidBean;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.common.view.MSwipRefreshLayout;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.DeviceUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.LazyLoadFragment;
import app.clinic.adapter.ClinicGuidAdapter;
import adapter.LoadingAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 门诊处置
 */
public class ClinicGuidFragment extends LazyLoadFragment implements LoadingAdapter.OnItemClickListener {

    @ViewInject(R.id.view_nodata)
    private View emptyView;
    @ViewInject(R.id.list_guid)
    private MRecyclerView recyclerView;
    @ViewInject(R.id.layout_refresh)
    private MSwipRefreshLayout refreshLayout;

    private ClinicGuidAdapter guidAdapter;
    /**
     * Owned by this fragment and handed to the adapter by reference, so changing it in place and
     * calling notifyDataSetChanged is how new rows reach the screen.
     */
    private ArrayList<ClinicGuidBean.RepRecBean> repRecList = new ArrayList<>();

    private String regRecId;

    /**
     * regRecId is stored only in a field, with no arguments Bundle.
     */
    public static ClinicGuidFragment newInstance(String regRecId) {
        ClinicGuidFragment tabOneFragment = new ClinicGuidFragment();
        tabOneFragment.regRecId = regRecId;
        return tabOneFragment;
    }

    private void loadGuide() {
        RallefenParams params = new RallefenParams(ApiConfig.queryOutPatRepRecsUrl, new RallefenParamsBuilder(context));
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        params.addStr("flag", "1");
        params.addStr("regRecId", regRecId);
        RequestUtils.sendPost(context, params, new MRequestListener<ClinicGuidBean>(context) {
            @Override
            public void finished() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onStart() {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccessed(ClinicGuidBean bean) {
                if (bean.isStatus()) {
                    // Clears first and notifies in both branches, so an empty or null reply
                    // removes the old rows instead of leaving them on screen. A failed status
                    // leaves the list as it was and only shows the error message.
                    repRecList.clear();
                    if (bean.getRepRecCz() != null && !bean.getRepRecCz().isEmpty()) {
                        repRecList.addAll(bean.getRepRecCz());
                        guidAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.GONE);
                    } else {
                        guidAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.toast(context, bean.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        int isRecipel;
        // 类型 2 为处方
        if (repRecList.get(position).getRepType() == 2) {
            isRecipel = repRecList.get(position).getPrescr().getPrescrStatus();
            String url;
            // A prestypeId of 1 picks the queryWmpUrl page, and any other value picks queryTcmUrl.
            if (repRecList.get(position).getPrescr().getPrestypeId() == 1) {
                url = ApiConfig.queryWmpUrl;
            }
            else {
                url = ApiConfig.queryTcmUrl;
            }
            Intent intent = new Intent(context, WebBrowserActivity.class);
            intent.putExtra("extra.title", "处方笺");
            // Query string carries the user mid, the app version name and the row's realId as
            // prescrId. For example, with prestypeId 2 it becomes queryTcmUrl followed by
            // "?typeId=5&id=<mid>&version=13&appVersion=<name>&prescrId=<realId>".
            intent.putExtra("extra.url", url + "?typeId=5&id=" +
                    HmApplication.getUserInfo().getMid() + "&version=13&appVersion=" +
                    DeviceUtils.getVersionName() + "&prescrId=" + repRecList.get(position).getRealId());
            // Passes the prescription's status so the browser screen receives it alongside the
            // URL.
            intent.putExtra("isRecipel", isRecipel);
            CommonUtils.startActivity(context, intent);
            ActivityUtils.applyEnterTransition(activity);
        }
    }

    @Override
    protected void lazyLoad() {

        // The adapter must exist before loadGuide runs, because the reply callback calls
        // notifyDataSetChanged on it.
        guidAdapter = new ClinicGuidAdapter(recyclerView, repRecList, context);
        recyclerView.setAdapter(guidAdapter);

        loadGuide();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGuide();
            }
        });
        guidAdapter.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clinicguid;
    }
}
