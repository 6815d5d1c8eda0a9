/*
 * Lists a patient's visit records of one service type, page by page, and opens the matching detail
 * screen when an item is tapped. create sets the patient and the type. requestData posts them with
 * the member id and page through a VisitRecordCallback, which also drives the loading dialog.
 * parseItems takes the medRecs list, and refresh2 restarts from page 1.
 */
package patientdata;

import android.content.Intent;
import android.view.View;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.clinic.activity.ClinicDetailNewActivity;
import com.rallefen.hmpatient.common.dialog.LoadingDialog;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.consultation.activity.ConsultationDetailActivity;
import com.rallefen.hmpatient.family.activity.RecordDetailActivity;
import com.rallefen.hmpatient.family.bean.VisitRecordBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.PagedListFragment;

import adapter.LoadingAdapter;
import adapter2.VisitRecordAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者数据-就诊记录列表
 */

public class VisitRecordListFragment extends PagedListFragment<VisitRecordBean> {

    /**
     * Shared with VisitRecordCallback, which creates, shows and dismisses it.
     */
    LoadingDialog loadingDialog6;
    public String patientId;
    //病历类型，如 6门诊病历，2会诊记录
    private String serviceTypeId;

    /**
     * Assigns patientId and serviceTypeId straight to the fields, without arguments, so they exist
     * only on this instance and every request reads them from there.
     */
    public static VisitRecordListFragment create(String patientId, String serviceTypeId) {
        VisitRecordListFragment fragment = new VisitRecordListFragment();
        fragment.patientId = patientId;
        fragment.serviceTypeId = serviceTypeId;
        return fragment;
    }

    @Override
    protected LoadingAdapter createAdapter(MRecyclerView mRecyclerView, final List dataList) {
        LoadingAdapter adapter = new VisitRecordAdapter(mRecyclerView, (ArrayList) dataList, getContext(), serviceTypeId);
        adapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = null;
                // serviceTypeId must not be null, since switching on a null String throws
                // NullPointerException. "6" opens the clinic detail with the key "recId", while
                // "7" and "2" pass the record id under "extra.conrecid".
                switch (serviceTypeId) {
                    case "6":
                        intent = new Intent(context, ClinicDetailNewActivity.class);
                        // dataList is the same list handed to the adapter, so position indexes the
                        // tapped record directly.
                        intent.putExtra("recId", ((VisitRecordBean.MedRecsBean) dataList.get(position)).getRecId());
                        break;
                    case "7":
                        intent = new Intent(context, RecordDetailActivity.class);
                        intent.putExtra("extra.conrecid", ((VisitRecordBean.MedRecsBean) dataList.get(position)).getRecId());
                        break;
                    case "2":
                        intent = new Intent(context, ConsultationDetailActivity.class);
                        intent.putExtra("extra.conrecid", ((VisitRecordBean.MedRecsBean) dataList.get(position)).getRecId());
                        break;
                }
                CommonUtils.startActivity(context, intent);
                ActivityUtils.afterStartActivity(activity);
            }
        });
        return adapter;
    }

    @Override
    protected void requestData() {
        RallefenParamsBuilder builder = new RallefenParamsBuilder(getActivity());
        RallefenParams params = new RallefenParams(ApiConfig.queryPatMedRecsUrl, builder);
        params.addStr("mid", HmApplication.getInstance().getMid());
        params.addStr("pid", patientId);
        params.addStr("serviceTypeId", serviceTypeId);
        // start carries the page number rather than an offset; with page 1 and limit 15, the first
        // request asks for page 1 of 15 records.
        params.addStr("start", String.valueOf(page));
        params.addStr("limit", String.valueOf(15));
        RequestUtils.sendPost(getActivity(), params, new VisitRecordCallback(this));
    }

    @Override
    protected List parseItems(VisitRecordBean bean) {
        return bean.getMedRecs();
    }

    /**
     * 刷新列表
     */
    public void refresh2() {
        // Resetting page to 1 before requestData makes the next request fetch the first page
        // again.
        page = 1;
        requestData();
    }
}
