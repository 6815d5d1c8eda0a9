/*
 * Shows a full-screen call-to-consultation notice for one registration. It loads the patient,
 * department and queue number, fills the views, and reads an announcement aloud through the
 * iFlytek speech synthesizer. Confirming first reports the visit status to the server and then
 * asks to enter the clinic. Only after both requests succeed and permissions are granted does it
 * launch the video call with the meeting number and password fetched earlier. A server refusal at
 * either step shows the error and closes the screen, and a network failure while loading shows a
 * retry view.
 */
package com.rallefen.hmpatient.clinic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.clinic.bean.QueryArrremInfoBean;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.jalrovik.sdk.sample.bean.VideoCallItem;
import com.jalrovik.sdk.sample.bean.VideoHangUpItem;

import app.activity.PermissionActivity;
import app.api.ApiConfig;
import app.api.SpeechHelper;
import app.videocall.CallLauncher;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clinicwarn)
public class ClinicWarnActivity extends PermissionActivity {

    @ViewInject(R.id.include_nonetwork)
    private View noNetworkView;
    @ViewInject(R.id.iv_keshi_cw)
    private ImageView deptIcon;
    @ViewInject(R.id.tv_keshi_cw)
    private TextView deptView;
    @ViewInject(R.id.tv_code_cw)
    private TextView codeView;
    @ViewInject(R.id.tv_review_cw)
    private ImageView reviewIcon;
    @ViewInject(R.id.tv_name_cw)
    private TextView nameView;
    @ViewInject(R.id.tv_sex_cw)
    private TextView sexView;
    @ViewInject(R.id.tv_age_cw)
    private TextView ageView;
    @ViewInject(R.id.btn_enter_cw)
    private Button enterButton;
    @ViewInject(R.id.ll_containers_cw)
    private LinearLayout containersLayout;

    /**
     * Read once from the extra.reg.id intent extra and sent with every request this screen makes.
     */
    private String regRecId;
    /**
     * Set only when the load succeeds, and passed unchanged to the video call launcher together
     * with meetingPw.
     */
    private String meetingNo;
    private String meetingPw;
    /**
     * Returned by SpeechHelper.speak once the load succeeds and null until then; it is kept so the
     * announcement can be stopped on destroy or when the call starts.
     */
    private SpeechSynthesizer speechSynthesizer;

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        // Stopping speech before super.onDestroy keeps the announcement from continuing after the
        // screen is gone.
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("ClinicWarnActivity:弹出");

        regRecId = getIntent().getStringExtra("extra.reg.id");
        loadArrangeInfo();
    }

    /**
     * Posts the member id under the key id together with regRecId; the response both fills the
     * views and supplies the meeting credentials.
     */
    private void loadArrangeInfo() {
        RallefenParams params = new RallefenParams(ApiConfig.queryArrremInfoUrl, new RallefenParamsBuilder(this));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("regRecId", regRecId);
        RequestUtils.sendPost(this, params, new MRequestListener<QueryArrremInfoBean>(this) {

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            // The retry view covers the content; its button hides the view again and repeats this
            // request.
            @Override
            public void onFailure(Throwable ex) {
                super.onFailure(ex);
                noNetworkView.setVisibility(View.VISIBLE);
                dismissLoadingDialog();
            }

            @Override
            public void onNoNetwork() {
                super.onNoNetwork();
                noNetworkView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccessed(QueryArrremInfoBean queryArrremInfoBean) {
                // The loading dialog is dismissed here as well as in finished, and the retry view
                // is hidden because a reply did arrive.
                dismissLoadingDialog();
                noNetworkView.setVisibility(View.GONE);
                if (queryArrremInfoBean.isStatus()) {
                    containersLayout.setVisibility(View.VISIBLE);
                    enterButton.setEnabled(true);

                    QueryArrremInfoBean.RecBean recBean = queryArrremInfoBean.getRec();
                    meetingNo = recBean.getMeetingNo();
                    meetingPw = recBean.getMeetingPw();

                    deptView.setText(recBean.getRoomName());
                    ImageLodUtil imageUtil = new ImageLodUtil(ClinicWarnActivity.this, 2);
                    imageUtil.loadThumbImage(deptIcon, recBean.getFileId());

                    codeView.setText(recBean.getRegRecNo());
                    // The review icon shows only when isReturn is 1; every other value hides it.
                    if (recBean.getIsReturn() == 1) {
                        reviewIcon.setVisibility(View.VISIBLE);
                    } else {
                        reviewIcon.setVisibility(View.GONE);
                    }

                    nameView.setText(MyTextUtils.maxEms(recBean.getMemberName(), 4));
                    sexView.setText(recBean.getSex());
                    ageView.setText(recBean.getAgeStr());

                    // Builds the spoken line. With number 12, name N and room R the text becomes
                    // 12号，N,请到R就诊; with a null or empty number the numbered prefix is left out.
                    String text = (recBean.getRegRecNo() != null && !"".equals(recBean.getRegRecNo())) ? (recBean.getRegRecNo() + "号，") : "";
                    text += (recBean.getMemberName() + "," + "请到" + recBean.getRoomName() + "就诊");
                    // Keeping the returned synthesizer lets onDestroy and startVideoCall stop the
                    // announcement.
                    speechSynthesizer = SpeechHelper.speak(ClinicWarnActivity.this, text);
                } else {
                    ToastUtils.toast(ClinicWarnActivity.this, queryArrremInfoBean.getErrMsg());
                }
            }
        });
    }

    @Event(R.id.btn_cancel_reg_detail)
    private void btnCancelRegDetailClick(View view) {
        finish();
    }

    /**
     * Hiding the retry view first and then reloading restores the normal content if the new
     * request succeeds.
     */
    @Event(R.id.btn_request_nonetwork)
    private void btnRequestNonetworkClick(View view) {
        noNetworkView.setVisibility(View.GONE);
        loadArrangeInfo();
    }

    @Event(R.id.btn_commit_reg_detail)
    private void btnCommitRegDetailClick(View view) {
        submitVisitStatus();
    }

    /**
     * The first of two chained requests: it reports visitStatus 2 for this registration, and
     * startVideoCall sends the second only on success.
     */
    private void submitVisitStatus() {
        RallefenParams params = new RallefenParams(ApiConfig.editRegRecUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("regRecId", regRecId);
        params.addStr("visitStatus", 2 + "");
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(ReturnBase returnBase) {
                if (returnBase.isStatus()) {
                    startVideoCall();
                } else {
                    ToastUtils.toast(ClinicWarnActivity.this, returnBase.getErrMsg());
                    // A refused status update closes the notice without starting the call.
                    finish();
                }
            }
        });
    }

    private void startVideoCall() {
        RallefenParams params = new RallefenParams(ApiConfig.enterClinicUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("regRecId", regRecId);
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            // Unlike the other requests, this one shows no loading dialog at start, yet it still
            // dismisses one in finished and on success.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccessed(ReturnBase returnBase) {
                dismissLoadingDialog();
                if (returnBase.isStatus()) {
                    // Speech stops before the permission prompt so the announcement does not play
                    // over the call.
                    speechSynthesizer.stopSpeaking();
                    // Only onGranted is overridden here, so the call starts, and the screen
                    // finishes, solely when permission is granted.
                    requestPermission(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            VideoCallItem callItem = new VideoCallItem(regRecId, "6", false);
                            VideoHangUpItem hangUpItem = new VideoHangUpItem();
                            hangUpItem.setHint(true);
                            hangUpItem.setTextDesc(getString(R.string.xy_hangup_desc));
                            CallLauncher.startVideoFromItem(ClinicWarnActivity.this, meetingNo, meetingPw, true, callItem, hangUpItem);
                            // The notice finishes right after handing off to the video call so it
                            // does not stay in the stack beneath the call.
                            finish();
                        }
                    }, 1005);
                } else {
                    ToastUtils.toast(ClinicWarnActivity.this, returnBase.getErrMsg());
                    finish();
                }
            }
        });
    }
}
