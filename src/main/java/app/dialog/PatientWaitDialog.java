/*
 * The constructor builds the dialog and at once posts a query for the visit of regRecId. The reply
 * fills the message later, so until then the message view keeps whatever the layout gives it. The
 * OK button only dismisses the dialog. A reply with a false status or no rec leaves the text
 * unchanged, and finished does nothing.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.clinic.bean.QueryMemDocVisitBean;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.mycustom.RequestUtils;

import app.api.ApiConfig;

/**
 * 进入诊室时服务端要求患者等候（openWinFlag 为 1）：查询这次挂号（regRecId）的候诊情况，
 * 显示诊室和前面还有几位患者。
 */
public class PatientWaitDialog extends Dialog {
    protected final String regRecId;
    private final TextView messageText;

    public PatientWaitDialog(Context context, String regRecId) {
        super(context);
        this.regRecId = regRecId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_patient_wait);
        messageText = (TextView) findViewById(R.id.tv_msg_patient_wait);
        findViewById(R.id.btn_ok_patient_wait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Called last, after messageText is found, because the reply writes into it.
        loadVisit(context);
    }

    private void loadVisit(Context context) {
        RallefenParams params = new RallefenParams(ApiConfig.queryMemDocVisitUrl, new RallefenParamsBuilder(context));
        // The query sends both the mid from HmApplication's user info and this dialog's regRecId.
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("regRecId", regRecId);
        RequestUtils.sendPost(context, params, new MRequestListener<QueryMemDocVisitBean>(context) {
            @Override
            public void onSuccessed(QueryMemDocVisitBean bean) {
                if (bean.isStatus() && bean.getRec() != null) {
                    // For example, patientCount 3 with a room name gives a message that three
                    // patients are ahead and names that room to wait in.
                    messageText.setText("医生正在接诊，您前面还有" + bean.getRec().getPatientCount()
                            + "位患者，请在" + bean.getRec().getRoomName() + "耐心等候");
                }
            }

            @Override
            public void finished() {
            }
        });
    }
}
