/*
 * Bridges video-call events to chat messaging and server requests. The constructor stores
 * accounts, doctor details, call mode, record id and business type in static fields, which the
 * callbacks read later. onCallSuccess and hangUpCall send a VIDEOCALL custom message to
 * targetAccount, and onCallSuccess then either posts the guidance-record entry or queries the view
 * flag and broadcasts the result. Because the fields are static, the most recent constructor call
 * decides what every instance sends.
 */
package com.rallefen.hmpatient.chat.callback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.chat.bean.CustomMessage;
import com.rallefen.hmpatient.chat.bean.ViewFlagBean;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.jalrovik.sdk.sample.XyCallActivity;

import app.api.ApiConfig;

import java.io.Serializable;
import java.util.Map;

import app.videocall.BroadcastActions2;
import app.videocall.ChatMessageDispatcher;
import app.videocall.VideoCallMessageBuilder;

public class ConnectEvent implements XyCallActivity.CallActionCallback, Serializable
{
    /**
     * Static fields belong to the class, not to an instance, so Java serialization of this
     * Serializable object writes none of them; a deserialized instance sees whatever the last
     * constructor stored.
     */
    private static Context context;
    private static String selfAccount;
    private static String peerAccount;
    private static String docId;
    private static String docName;
    private static String targetAccount;
    private static int callMode;
    private static String flag;
    private static String recordId;
    private static String bizType;

    public ConnectEvent(Context context, String selfAccount, String peerAccount, String docId, String docName,
                        String targetAccount, int callMode, String flag, String recoId, String bizType)
    {
        this.context = context;
        this.selfAccount = selfAccount;
        this.peerAccount = peerAccount;
        this.docId = docId;
        this.docName = docName;
        this.targetAccount = targetAccount;
        this.callMode = callMode;
        this.flag = flag;
        this.recordId = recoId;
        this.bizType = bizType;
    }


    @Override
    public void makeCall() {

    }

    /**
     * Posts the user's mid and recordId as regRecId to the view-flag endpoint. When the response
     * status is true, it broadcasts videoXyAction with state 4, the record id and the returned
     * view flag; a false status ends silently with no broadcast.
     */
    private void broadcastViewFlag() {
        final RallefenParams params = new RallefenParams(ApiConfig.queryViewFlagUrl, new RallefenParamsBuilder(context));
        params.addStr("", HmApplication.getUserInfo().getMid());
        params.addStr("regRecId", recordId);

        RequestUtils.sendPost(context, params, new MRequestListener<ViewFlagBean>(context) {
            @Override
            public void finished() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccessed(ViewFlagBean qbean) {
                if (qbean.isStatus()) {
                    Intent intent = new Intent();
                    intent.setAction(BroadcastActions2.videoXyAction);
                    intent.putExtra("extra.common.broadcast.state", 4);
                    intent.putExtra("", recordId);
                    intent.putExtra("flag", qbean.getViewFlag());
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     *  开启环信公共视频
     */
    private void sendGuidRecord() {
        // Sends mid and recordId as guidRecId; the listener ignores the response, so the result
        // has no effect here.
        final RallefenParams params = new RallefenParams(ApiConfig.recoEnterMeetingUrl, new RallefenParamsBuilder(context));
        params.addStr("", HmApplication.getUserInfo().getMid());
        params.addStr("guidRecId", recordId);

        RequestUtils.sendPost(context, params, new MRequestListener<ReturnBase>(context) {
            @Override
            public void finished() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccessed(ReturnBase qbean) {
            }
        });
    }

    @Override
    public void onRecordToggle() {

    }

    @Override
    public void hangUpCall(int i, String s) {
        // Sends the call message whenever a target account exists, whatever callMode is, unlike
        // onCallSuccess.
        if(!TextUtils.isEmpty(targetAccount)) {
            Map<String, String> map = VideoCallMessageBuilder.createVideoCallMap("",
                    selfAccount, peerAccount, docId, docName);
            CustomMessage customMsg = new CustomMessage(CustomMessage.Type.VIDEOCALL, map);
            ChatMessageDispatcher.sendMessage2(targetAccount, customMsg);
        }
    }

    @Override
    public void onCallSuccess() {
        // Only callMode 0 sends the connect message here, and only when there is a target account.
        if(!TextUtils.isEmpty(targetAccount) && callMode == 0) {
            Map<String, String> map = VideoCallMessageBuilder.createVideoCallMap("",
                    selfAccount, peerAccount, docId, docName);
            CustomMessage customMsg = new CustomMessage(CustomMessage.Type.VIDEOCALL,map);
            ChatMessageDispatcher.sendMessage2(targetAccount, customMsg);
        }

        // bizType 20 is checked first, so it skips the view-flag query even when recordId is set.
        // For example, bizType 20 with recordId r1 only posts the guidance record, while bizType
        // null with r1 queries the flag. Calling equals on the literal also handles a null
        // bizType.
        if("20".equals(bizType)) {
            sendGuidRecord();
        }else if(!TextUtils.isEmpty(recordId)) {
            broadcastViewFlag();
        }
    }

    @Override
    public void sendHeartbeat() {

    }
}
