/*
 * newInstance stores recId, serviceTypeId and isReadOnly both in fields and in the arguments
 * Bundle, and onCreate reads them back from the Bundle. A fragment the system re-creates through
 * the no-argument constructor therefore still knows its record. requestData then posts a page
 * query with those values and the inherited page index, parseItems takes the medvideos list out of
 * each reply, and createAdapter shows the rows with MedVideoListAdapter.
 */
package app.dicom;

import android.os.Bundle;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.consultation.bean.MedVideoListBean;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.mycustom.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import adapter.LoadingAdapter;
import app.adapter.MedVideoListAdapter;
import app.api.ApiConfig;
import app.base.PagedListFragment;

/**
 * 一条记录（挂号、会诊等）的影像检查（DICOM）列表，每行一次检查：设备类型、描述、时间、序列数。
 * 只读时不能下拉刷新。
 */
public class DicomFragment extends PagedListFragment<MedVideoListBean> {
    private String recId;
    private String serviceTypeId;
    private boolean isReadOnly;

    public static DicomFragment newInstance(String recId, String serviceTypeId, boolean isReadOnly) {
        DicomFragment f = new DicomFragment();
        f.recId = recId;
        f.serviceTypeId = serviceTypeId;
        f.isReadOnly = isReadOnly;
        Bundle args = new Bundle();
        args.putString("recId", recId);
        args.putString("serviceTypeId", serviceTypeId);
        args.putBoolean("isReadOnly", isReadOnly);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep whatever newInstance set.
        if (args != null) {
            recId = args.getString("recId");
            serviceTypeId = args.getString("serviceTypeId");
            isReadOnly = args.getBoolean("isReadOnly");
        }
    }

    @Override
    protected void requestData() {
        if (isReadOnly) {
            // Read-only mode turns refresh off on every request, before anything is sent, so
            // pull-down is gone from the first load on.
            refreshLayout.setEnabled(false);
        }
        RallefenParams params = new RallefenParams(ApiConfig.queryOutpatRecMeVideoUrl, new RallefenParamsBuilder(getContext()));
        // docId is filled with the mid from the user info.
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        params.addStr("recId", recId);
        params.addStr("serviceTypeId", serviceTypeId);
        // start is the inherited page value as text, with 15 rows per page.
        params.addStr("start", Integer.toString(page));
        params.addStr("limit", "15");
        RequestUtils.sendPost(getActivity(), params, new ListRequestListener<MedVideoListBean>());
    }

    @Override
    protected List parseItems(MedVideoListBean rb) {
        return rb.getMedvideos();
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView recyclerView, List dataList) {
        // dataList must be an ArrayList, or this cast throws ClassCastException.
        return new MedVideoListAdapter(recyclerView, (ArrayList) dataList);
    }
}
