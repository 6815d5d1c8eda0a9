/*
 * Shows one notice identified by the "sendnoteRecId" intent extra. onCreate sends two independent
 * requests: one posts the record id to the notice status endpoint and matters only on failure, and
 * the other fetches the notice's title and content to fill the screen. Both the back button and
 * the system back key set RESULT_OK before finishing, so a caller always receives that result
 * code.
 */
package com.rallefen.hmpatient.hospital.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.hospital.bean.NoticeBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_patientnoticedetail)
public class PatientNoticeDetailActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_desc_patientnoticedetail)
    private TextView contentView;

    /**
     * Record id from the intent; both requests send it as "sendnoteRecId", and it is null when the
     * extra is missing.
     */
    private String noticeRecId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noticeRecId = getIntent().getStringExtra("sendnoteRecId");
        // Lets the content TextView scroll its own text when a notice is longer than the view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        markNoticeRead();
        loadNoticeDetail();
    }

    /**
     * This has no onStart override, so it shows no loading dialog; success is silent and a failed
     * status is only toasted.
     */
    private void markNoticeRead() {
        RallefenParams params = new RallefenParams(ApiConfig.modifyNoticeStatusUrl,
                new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("sendnoteRecId", noticeRecId);
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {


            @Override
            public void onSuccessed(ReturnBase result) {
                if (!result.isStatus()) {
                    ToastUtils.toast(PatientNoticeDetailActivity.this, result.getErrMsg());
                }
            }

            @Override
            public void finished() {
            }
        });
    }

    /**
     * Sends the user's mid under the key "id", where the other requests here use "mid". On success
     * the notice's main title replaces the screen title and its content fills the body.
     */
    private void loadNoticeDetail() {
        RallefenParams params = new RallefenParams(ApiConfig.querySendNoticeInfoUrl,
                new RallefenParamsBuilder(this));
        params.addStr("id", HmApplication.getUserInfo().getMid());
        params.addStr("sendnoteRecId", noticeRecId);
        RequestUtils.sendPost(this, params, new MRequestListener<NoticeBean>(this) {


            @Override
            public void onSuccessed(NoticeBean result) {
                if (result.isStatus()) {
                    titleView.setText(result.getNotice().getMainTitle());
                    contentView.setText(result.getNotice().getNoteContent());
                } else {
                    ToastUtils.toast(PatientNoticeDetailActivity.this, result.getErrMsg());
                }
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }
        });
    }

    @Event(R.id.tv_back)
    private void back(View view) {
        // RESULT_OK is set before finish so that the caller receives it in onActivityResult.
        setResult(RESULT_OK);
        finish();
        ActivityUtils.afterFinish(this);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        ActivityUtils.afterFinish(this);
    }
}
