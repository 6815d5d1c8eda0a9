/*
 * Screen where the user types a description of their condition and starts a text consultation. On
 * creation it runs the consult-precondition query with an empty message, which only enables or
 * disables the consult button. Pressing that button runs the same query again with the typed text;
 * if it succeeds, a second request posts the message and then opens the chat screen. The
 * consultAvailable flag and the button's enabled state change together in that query's callback
 * and gate the second step. The loading dialog opened by the query is closed by whichever callback
 * ends the chain.
 */
package com.rallefen.hmpatient.medicaladvice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.activity.ChatActivity;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.medicaladvice.bean.MedicalUserBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_medical)
public class MedicalActivity extends PermissionActivity {
    @ViewInject(R.id.tv_save)
    private TextView saveView;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.et_medical)
    private EditText medicalDescEdit;
    @ViewInject(R.id.btn_tl)
    private Button titleLeftButton;
    /**
     * Written only in loadConsultState's callback; false until the first query succeeds, and while
     * false toChat ignores taps.
     */
    private boolean consultAvailable = false;

    //发起远程问诊医患会话
    private void sendConsultMessage(final MedicalUserBean userBean, final String msg) {
        // Ends the chain early when the user info or customer id is missing, so it must close the
        // loading dialog that loadConsultState left open for this message run.
        if (userBean == null || userBean.getUserInfo() == null || TextUtils.isEmpty(userBean.getUserInfo().getCustomerId())) {
            ToastUtils.toast(MedicalActivity.this, "queryZxCustomer.action接口返回有空数据");
            dismissLoadingDialog();
            return;
        }
        RallefenParams params = new RallefenParams(ApiConfig.contactDrugCustomerUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("customerId", userBean.getUserInfo().getCustomerId());
        params.addStr("serviceTypeId", "0");
        params.addStr("content", msg);
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void onStart() {

            }

            @Override
            public void finished() {
                // Closes the dialog opened by loadConsultState, whose own finished callback skips
                // the dismissal when a message is being sent.
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(ReturnBase result) {
                if (result.isStatus()) {
                    // Any exception from the nested getters or from opening the chat is caught and
                    // only printed, so the user sees no error on that path.
                    try {
                        String workTimeMsg = "工作日：" + userBean.getUserInfo().getBeginTime() + " 至" + userBean.getUserInfo().getEndTime() + "，如客服回复不及时，请直接拨打555-0100联系客服，非工作时间如需帮助请留言。";
                        ChatActivity.startChat(MedicalActivity.this, userBean.getUserInfo().getUserAccount(), userBean.getUserInfo().getFileId(), userBean.getUserInfo().getNickName(), 3, workTimeMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.toast(MedicalActivity.this, result.getErrMsg());
                }
            }
        });
    }

    //发起医患会话的前期条件接口
    private void loadConsultState(final String message) {
        RallefenParams params = new RallefenParams(ApiConfig.queryZxCustomerUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());

        RequestUtils.sendPost(this, params, new MRequestListener<MedicalUserBean>(this) {
            @Override
            public void onStart() {
                // Shown for both runs: the empty-message run from onCreate and the run started by
                // the button.
                showLoading();
            }

            @Override
            public void finished() {
                // With a message, the dialog stays open because sendConsultMessage continues the
                // chain and closes it. With an empty message (the onCreate run) nothing follows,
                // so it is closed here.
                if (TextUtils.isEmpty(message)) dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(MedicalUserBean result) {
                try {
                    if (result.isStatus()) {
                        // when queryZxCustomer.action is succeed ,send request to create chat.
                        consultAvailable = true;
                        titleLeftButton.setEnabled(true);
                        // An empty message marks the onCreate run, which only refreshes
                        // availability and sends nothing.
                        if (!TextUtils.isEmpty(message)) {
                            sendConsultMessage(result, message);
                        }
                    } else {
                        // For a message run, finished leaves the dialog open, and no follow-up
                        // request will close it, so it is dismissed here.
                        if (!TextUtils.isEmpty(message)) dismissLoadingDialog();
                        consultAvailable = false;
                        titleLeftButton.setEnabled(false);
                        ToastUtils.toast(MedicalActivity.this, result.getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Event(R.id.img_back)
    private void imgBackClick(View view) {
        finish();
        ActivityUtils.finishAnim(this);
    }

    //跳转到记录
    @Event(R.id.rl_record)
    private void record(View view) {
        CommonUtils.startActivity(MedicalActivity.this, new Intent(MedicalActivity.this, RecordActivity.class));
        ActivityUtils.startAnim(MedicalActivity.this);
    }

    @Event(R.id.btn_tl)
    private void toChat(View view) {
        // Trimmed, so text made only of spaces counts as empty and shows the prompt instead.
        String message = medicalDescEdit.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            ToastUtils.toast(MedicalActivity.this, "请填写病情描述");
        } else {
            // When the flag is false the tap does nothing; in that state the button is also
            // disabled.
            if (consultAvailable) {
                // Queries availability again instead of posting directly, so the customer info
                // passed to sendConsultMessage comes from this new response.
                loadConsultState(message);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.finishAnim(MedicalActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("医疗咨询");
        saveView.setVisibility(View.VISIBLE);
        saveView.setText("咨询记录");
        ViewUtils.setTitleBar(MedicalActivity.this, titleLeftButton, "图文咨询");
        // Stays disabled until the query below reports success.
        titleLeftButton.setEnabled(false);
        // The empty message makes this run only set availability; no consultation is sent.
        loadConsultState("");
    }
}
