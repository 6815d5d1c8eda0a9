/*
 * Fills the consultation request page from a detail object given to newInstance, without making a
 * request of its own. Five text views get the purpose, diagnosis, demand, hoped-for time and level
 * name. The invited experts are listed through DoctorListAdapter, which is built with this
 * fragment and the consultation status id.
 */
package consultation;

import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.consultation.bean.ConsulationDetailItem;

import app.adapter.DoctorListAdapter;
import app.base.LazyLoadFragment;

import org.xutils.view.annotation.ViewInject;

/**
 * 会诊详情的“会诊申请”页：会诊目的、诊断、要求、期望时间和邀请的专家（带费用与支付状态）。
 */
public class ConsultApplyFragment extends LazyLoadFragment {
    @ViewInject(R.id.tv_purpose_conapply)
    private TextView purposeText;
    @ViewInject(R.id.tv_diag_conapply)
    private TextView diagText;
    @ViewInject(R.id.tv_demand_conapply)
    private TextView demandText;
    @ViewInject(R.id.tv_hopetime_conapply)
    private TextView hopeTimeText;
    @ViewInject(R.id.tv_level_conapply)
    private TextView levelText;
    @ViewInject(R.id.lv_experts_conapply)
    private ListView expertList;

    private String conRecId;
    /**
     * This is held by reference from newInstance and read only in lazyLoad.
     */
    private ConsulationDetailItem detail;

    public static ConsultApplyFragment newInstance(String conRecId, ConsulationDetailItem detail) {
        ConsultApplyFragment f = new ConsultApplyFragment();
        f.conRecId = conRecId;
        f.detail = detail;
        return f;
    }

    @Override
    protected void lazyLoad() {
        // With no detail, every view keeps its layout default and no adapter is attached.
        if (detail == null) {
            return;
        }
        purposeText.setText(detail.getConPurpose());
        diagText.setText(detail.getCurDiag());
        demandText.setText(detail.getDemand());
        hopeTimeText.setText(detail.getHopeTime());
        levelText.setText(detail.getConLevelName());
        DoctorListAdapter adapter = new DoctorListAdapter(this, detail.getConStatusId());
        // A null expert list skips setDoctors, but the adapter is still attached below.
        if (detail.getExperts() != null) {
            adapter.setDoctors(detail.getExperts());
        }
        expertList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_apply;
    }
}
