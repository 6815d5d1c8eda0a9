/*
 * Shows a rehabilitation guidance notice chosen by msgId from the Intent, reads it aloud, and
 * routes the confirm button. onCreate sets the button labels, and for 172, 312 and 313 replaces
 * the incoming msg with fixed text before showing it as the title and speaking it; onDestroy stops
 * the speech. Confirm opens guidance details for 172 and 314, and starts a video call with the
 * meeting number and password for 312 and 313. For 311 it first marks the reminder read on the
 * server and only then opens the order list.
 */
package com.rallefen.hmpatient.recover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.SpeechHelper;
import app.videocall.CallLauncher;

import com.iflytek.cloud.SpeechSynthesizer;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.jalrovik.sdk.sample.bean.VideoCallItem;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 康复指导提示
 */
@ContentView(R.layout.activity_recocomtip)
public class RecoComTipActivity extends PermissionActivity {
    @ViewInject(R.id.btn_cancel)
    private Button vCancel;
    @ViewInject(R.id.btn_ok)
    private Button vOk;
    @ViewInject(R.id.tv_msg)
    private TextView vMsg;
    @ViewInject(R.id.tv_title)
    private TextView vTitle;
    @ViewInject(R.id.iv_close)
    private ImageView vClose;

    /**
     * Read from the Intent extra "guidId".
     */
    private String guidRecId;
    private String msg;
    private int msgId;
    private String meetingNo;//会议编号
    private String meetingPw;//会议密码

    private SpeechSynthesizer speechSynthesizer;

    /**点击去详情按钮*/
    @Event(R.id.btn_ok)
    private void toDetail(View v) {
        Intent iDemo = null;
        switch (msgId) {
            case 172://康复指导已出
            case 314://修改预约
                iDemo = new Intent(RecoComTipActivity.this, RecoverDetailActivity.class);
                iDemo.putExtra("guidRecId",guidRecId);
                break;
            case 312://视频服务开始
            case 313://医生已进入视频
                // Uses guidRecId and the stored meeting number and password. iDemo stays null on
                // this path.
                VideoCallItem item = new VideoCallItem(guidRecId, "20", false);
                CallLauncher.startVideoFromItem(this, meetingNo, meetingPw, true, item, null);
                break;
            case 311://去预约
                markReadAndOpenOrders();
                // Returns so the shared tail below is skipped; this path opens the orders and
                // finishes only after the server call succeeds.
                return;
            default:
                break;
        }
        CommonUtils.startActivity(RecoComTipActivity.this, iDemo);
        ActivityUtils.startAnim(this);
        finish();
    }

    /** 请求成功后打开康复订单列表 */
    private void markReadAndOpenOrders() {
        // Posts mid and guidRecId. On failure it shows a toast and the notice stays open, so the
        // user can tap again.
        RallefenParams params = new RallefenParams(ApiConfig.saveReadRecoRemindUrl, new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("guidRecId", guidRecId);
        RequestUtils.sendPost(RecoComTipActivity.this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void onStart() { RecoComTipActivity.this.showLoading(); }

            @Override
            public void onSuccessed(ReturnBase result) {
                if (result.isStatus()) {
                    Intent iDemo = new Intent(RecoComTipActivity.this, RecoverOrderActivity.class);
                    CommonUtils.startActivity(RecoComTipActivity.this, iDemo);
                    ActivityUtils.startAnim(RecoComTipActivity.this);
                    RecoComTipActivity.this.finish();
                } else {
                    ToastUtils.toast(RecoComTipActivity.this, result.getErrMsg());
                }
            }

            @Override
            public void finished() { RecoComTipActivity.this.dismissLoadingDialog(); }
        });
    }

    /**点击关闭按钮*/
    @Event(R.id.btn_cancel)
    private void close(View v) {
        finish();
    }

    @Override
    public void onBackPressed() { finish(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The close icon is hidden, leaving the two buttons and Back as the ways out.
        vClose.setVisibility(View.GONE);

        guidRecId = getIntent().getStringExtra("guidId");
        msg = getIntent().getStringExtra("msg");
        msgId = getIntent().getIntExtra("msgId", 0);
        meetingNo = getIntent().getStringExtra("meetingNo");
        meetingPw = getIntent().getStringExtra("meetingPw");

        // The message line is hidden; the text appears only as the title.
        vMsg.setVisibility(View.GONE);

        switch (msgId) {
            default:
                break;
            case 172://康复指导已出
                vCancel.setText("留在本页");
                vOk.setText("去查看");
                msg = "您的康复指导已出";
                break;
            case 313://医生已进入视频
                vCancel.setText("留在本页");
                vOk.setText("进入视频");
                msg = "您预约的视频服务医生已经进入视频";
                break;
            case 312://视频服务开始
                vCancel.setText("留在本页");
                vOk.setText("进入视频");
                msg = "您预约的视频服务已经开始";
                break;
            case 311://去预约
                vCancel.setText("留在本页");
                vOk.setText("去预约");
                break;
            case 314://修改预约
                vCancel.setText("留在本页");
                vOk.setText("修改预约");
                break;
        }
        // For 311, 314 and unknown ids, the msg extra from the Intent is shown unchanged.
        vTitle.setText(msg);

        // The handle is kept so onDestroy can stop speech that is still playing.
        speechSynthesizer = SpeechHelper.speak(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
    }
}
