/*
 * Loads the guidance records for one registration into an expandable list and shows an empty view
 * when none come back. lazyLoad creates and attaches the adapter before the first request. refresh
 * repeats the same request later, so it depends on lazyLoad having run. Each successful reply
 * replaces the adapter's previous contents instead of adding to them.
 */
package app.appointment;

import android.os.Bundle;
import android.view.View;

import app.api.ApiConfig;
import app.base.LazyLoadFragment;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MyExpandaleListView;
import com.rallefen.hmpatient.recover.adapter.RecoverRecordAdapter;
import com.rallefen.hmpatient.recover.bean.RecoGuidBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import org.xutils.view.annotation.ViewInject;

public class RecoverRecordFragment extends LazyLoadFragment {

    @ViewInject(R.id.list_record)
    private MyExpandaleListView recordList;
    @ViewInject(R.id.view_nodata)
    private View emptyView;

    private RecoverRecordAdapter adapter;
    private String registId;

    /**
     * registId is also saved in the arguments, so a recreated fragment, whose field starts null,
     * gets it back in requestRecords.
     */
    public static RecoverRecordFragment newInstance(String registId){
        RecoverRecordFragment fragment= new RecoverRecordFragment();
        fragment.registId= registId;
        Bundle args= new Bundle();
        args.putString("registId", registId);
        fragment.setArguments(args);
        return fragment;
    }

    private void requestRecords(){
        if(getArguments()!=null){
            registId= getArguments().getString("registId");
        }
        RallefenParams params= new RallefenParams(ApiConfig.queryRecoGuidRecsUrl, new RallefenParamsBuilder(context));
        // The user's mid is sent under the key id, next to the registration id.
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("registId",registId);
        RequestUtils.sendPost(context,params,new MRequestListener<RecoGuidBean>(context) {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccessed(RecoGuidBean guidBean) {
                if(guidBean.isStatus()){
                    // Clearing first drops rows from an earlier load, so an empty reply leaves an
                    // empty list instead of stale entries.
                    adapter.getGuidRecs().clear();
                    if(guidBean.getRecoGuidRecs()==null || guidBean.getRecoGuidRecs().isEmpty()){
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                        adapter.setGuidRecs(guidBean.getRecoGuidRecs());
                        adapter.notifyDataSetChanged();
                        // Opens the first group, which exists because the list is non-empty on
                        // this branch.
                        recordList.expandGroup(0);
                    }
                }else{
                    // On a failed status, the list and the empty view keep whatever the last load
                    // left.
                    ToastUtils.toast(context,guidBean.getErrMsg());
                }
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void lazyLoad() {
        adapter= new RecoverRecordAdapter(context);
        // Passing null removes the default expand and collapse indicator from each group row.
        recordList.setGroupIndicator(null);
        recordList.setAdapter(adapter);
        requestRecords();
    }

    public void refresh(){
        requestRecords();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recoverrecord;
    }
}
