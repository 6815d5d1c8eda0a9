/*
 * Shows the expert report for one consultation record. newInstance keeps the record id in a field,
 * and lazyLoad posts it with the signed-in user's mid to the report endpoint. The reply either
 * fills the content view with the report text or toasts the server's error message.
 */
package consultation;

import android.text.TextUtils;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.consultation.bean.ConsulationReportBean;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ApiConfig;
import app.base.LazyLoadFragment;

import org.xutils.view.annotation.ViewInject;

/**
 * 会诊详情的“会诊建议”页：专家出具的会诊报告内容，没有报告时显示提示。
 */
public class ConsultAdviceFragment extends LazyLoadFragment {
    @ViewInject(R.id.tv_content_conadvice)
    private TextView contentText;

    private String conRecId;

    public static ConsultAdviceFragment newInstance(String conRecId) {
        ConsultAdviceFragment f = new ConsultAdviceFragment();
        f.conRecId = conRecId;
        return f;
    }

    @Override
    protected void lazyLoad() {
        RallefenParams params = new RallefenParams(ApiConfig.selectRepInfoUrl, new RallefenParamsBuilder(context));
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        params.addStr("conRecId", conRecId);
        RequestUtils.sendPost(context, params, new MRequestListener<ConsulationReportBean>(context) {
            @Override
            public void onSuccessed(ConsulationReportBean bean) {
                // A false status leaves the text view as it was and only shows errMsg.
                if (bean.isStatus()) {
                    ConsulationReportBean.ConBeanBaoGaoBean report = bean.getConBeanBaoGao();
                    // A missing report and a report with empty text both show the placeholder that
                    // says no advice yet.
                    contentText.setText(report == null || TextUtils.isEmpty(report.getRepContent())
                            ? "暂无会诊建议" : report.getRepContent());
                } else {
                    ToastUtils.toast(context, bean.getErrMsg());
                }
            }

            // Nothing runs when the request ends, whether it succeeded or not.
            @Override
            public void finished() {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_advice;
    }
}
