/*
 * Shows the signed-in user's consultation records as a paged list on top of PagedListFragment,
 * which calls the three overrides. requestData posts the member id, the base class's page value
 * and a fixed limit of 15, and passes the response to ListRequestListener. parseItems takes the
 * records out of each RecordBean. The adapter's click listener opens the record detail screen for
 * the tapped row.
 */
package app.record;

import android.content.Intent;
import android.view.View;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.PagedListFragment;
import adapter.LoadingAdapter;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.medicaladvice.activity.RecordDetailActivity;
import com.rallefen.hmpatient.medicaladvice.bean.RecordBean;
import com.rallefen.hmpatient.medicaladvice.bean.RecordItem;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import record.RecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecordListFragment extends PagedListFragment<RecordBean> {


    public static RecordListFragment newInstance() {
        return new RecordListFragment();
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView mRecyclerView, final List items) {
        LoadingAdapter adapter = new RecordAdapter(getContext(), mRecyclerView, (ArrayList<RecordItem>) items);
        adapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), RecordDetailActivity.class);
                // Reads the list passed to createAdapter at click time by position and sends the
                // item's desconMainId as the extra.
                intent.putExtra("desconMainId", ((RecordItem) items.get(position)).getDesconMainId());
                CommonUtils.startActivity(getActivity(), intent);
                ActivityUtils.applyEnterTransition(getActivity());
            }
        });
        return adapter;
    }

    @Override
    protected void requestData() {
        RallefenParams params = new RallefenParams(ApiConfig.queryZxConsultionsUrl, new RallefenParamsBuilder(getActivity()));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        // start carries the base class's page field unchanged, and limit fixes the page size at
        // 15.
        params.addStr("start", Integer.toString(page));
        params.addStr("limit", Integer.toString(15));
        RequestUtils.sendPost(context, params, new ListRequestListener<RecordBean>() {
            @Override
            public void onSuccess(RecordBean bean) {
                // Only delegates to the base listener, which handles the result.
                super.onSuccess(bean);
            }
        });

    }

    @Override
    protected List<RecordItem> parseItems(RecordBean obj) {
        return obj.getConsultions();
    }
}
