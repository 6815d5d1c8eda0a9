/*
 * Lists the current user's registration records in pages of 15 on top of the paged list base
 * class. The three overrides supply the adapter, the request and the item extraction that the base
 * class uses. Tapping a row opens the report detail screen for that row's registId.
 */
package app.appointment;

import android.content.Intent;
import android.view.View;

import adapter.LoadingAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.PagedListFragment;
import app.recover.adapter.RegistRecordAdapter;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.recover.activity.RecoverReportDetailActivity;
import com.rallefen.hmpatient.recover.bean.RecoRegists;
import com.rallefen.hmpatient.recover.bean.RecordListBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordListFragment extends PagedListFragment<RecordListBean> {

    public static RecordListFragment newInstance(){
        return new RecordListFragment();
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, List list) {
        // The list must hold RecoRegists items, because it is cast to that type here and each item
        // is cast again on click.
        LoadingAdapter adapter= new RegistRecordAdapter(recyclerView,(ArrayList<RecoRegists>) list);
        adapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent= new Intent(context, RecoverReportDetailActivity.class);
                intent.putExtra("registId", ((RecoRegists)list.get(position)).getRegistId());
                CommonUtils.startActivity(context, intent);
                ActivityUtils.applyTransition(activity);
            }
        });
        return adapter;
    }

    @Override
    protected void requestData() {
        RallefenParams params= new RallefenParams(ApiConfig.queryRecoRegistsUrl,new RallefenParamsBuilder(getActivity()));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        // start carries the page number, not an item offset: page 3 sends start "3" with limit
        // "15".
        params.addStr("start", Integer.toString(page));
        params.addStr("limit", Integer.toString(15));
        // Besides feeding the pager, the callback clears the user's hasReco flag when the first
        // page is empty.
        RequestUtils.sendPost(context,params,new RecordListCallback(this));
    }

    @Override
    protected List parseItems(RecordListBean recordListBean) {
        // Returns the bean's list as is, which may be null. The callback reads the same list to
        // decide whether the user has any records.
        return recordListBean.getRecoRegists();
    }
}
