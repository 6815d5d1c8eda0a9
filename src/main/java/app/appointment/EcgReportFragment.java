/*
 * Shows the ECG materials recorded for one registration and opens the report image screen for a
 * tapped row. requestData posts to one of two endpoints chosen by isReadOnly and hands the
 * response to EcgMaterialsCallback, which also hides this fragment's adapter footer. parseItems
 * then pulls the row list out of the response bean. newInstance writes its values both to fields
 * and to the arguments, and onCreate reads them back, so a fragment the system recreates keeps
 * them.
 */
package app.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.ecg.activity.EcgReportImgActivity;
import com.rallefen.hmpatient.recover.bean.EcgMaterials;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.PagedListFragment;
import app.recover.adapter.EcgMaterialAdapter;
import adapter.LoadingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 心电报告列表
 */
public class EcgReportFragment extends PagedListFragment<EcgMaterials>
{

    private String registId;
    private String serviceTypeId;

    /**
     * Package-visible so EcgMaterialsCallback can reach it through its owner field after a
     * successful load.
     */
    EcgMaterialAdapter adapter;
    private boolean isReadOnly;

    /**
     * Values are kept in the arguments and restored into fields; isReadOnly selects the read-only
     * endpoint and paging in requestData.
     */
    public static EcgReportFragment newInstance(String registId, String serviceTypeId, boolean isReadOnly)
    {
        EcgReportFragment f = new EcgReportFragment();
        f.registId = registId;
        f.serviceTypeId = serviceTypeId;
        f.isReadOnly = isReadOnly;
        Bundle args = new Bundle();
        args.putString("registId", registId);
        args.putString("serviceTypeId", serviceTypeId);
        args.putBoolean("isReadOnly", isReadOnly);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            registId = args.getString("registId");
            serviceTypeId = args.getString("serviceTypeId");
            isReadOnly = args.getBoolean("isReadOnly");
        }
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, List list)
    {
        // The click handler below indexes this same list by the tapped position, so each row maps
        // to the element at that index.
        adapter = new EcgMaterialAdapter(recyclerView, (ArrayList) list, context);
        adapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position)
            {
                Intent intent = new Intent(activity, EcgReportImgActivity.class);
                // Only the tapped item's fileId goes to the image screen.
                intent.putExtra("fileId",((EcgMaterials.EcgMaterialsBean)list.get(position)).getFileId());
                CommonUtils.startActivity(activity,intent);
                ActivityUtils.applyOpenAnim(activity);

            }
        });

        return adapter;
    }

    @Override
    protected void requestData()
    {

        String url = ApiConfig.queryEcgMaterialsUrl;
        // Read-only mode swaps the endpoint and turns off pull-to-refresh, so new data there comes
        // only through the list's own paging.
        if (isReadOnly)
        {
            url = ApiConfig.selectRecoGuidAllEMsUrl;
            refreshLayout.setEnabled(false);
        }
        RallefenParams params = new RallefenParams(url, new RallefenParamsBuilder(getContext()));
        // Read-only requests page with the inherited page counter, 15 rows at a time, under the
        // names id and registId. The editable branch always asks for start 1 with limit 100 under
        // docId, recId and serviceTypeId, whatever the page counter holds. In both branches the
        // current user's mid fills the first parameter.
        if (isReadOnly)
        {
            params.addStr("id", HmApplication.getUserInfo().getMid());
            params.addStr("registId", registId);
            params.addStr("limit", "15");
            params.addStr("start", Integer.toString(page));
        }
        else
        {
            params.addStr("docId", HmApplication.getUserInfo().getMid());
            params.addStr("recId", registId);
            params.addStr("serviceTypeId", serviceTypeId);
            params.addStr("start", "1");
            params.addStr("limit", "100");
        }

        // The callback keeps this fragment as its owner, so the footer it hides belongs to this
        // fragment's adapter.
        RequestUtils.sendPost(getActivity(), params, new EcgMaterialsCallback(this));
    }

    @Override
    protected List parseItems(EcgMaterials bean)
    {
        return bean.getEcgMaterials();
    }


}
