/*
 * Routes incoming IM messages by their conversation peer and a numeric type code in the custom
 * JSON payload. Messages from "remadmin" and "sysadmin" open reminder screens, send broadcasts or
 * trigger a server check, and any custom video-call message goes to handleVideoCall. A message is
 * handled only while the SDK still reports it unread, and most branches then call markMessageRead
 * so that later passes skip it. Most branches also drop messages older than a time window measured
 * from the message timestamp. Replies such as the busy signal go back through sendMessage2.
 */
package app.videocall;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.api.ApiConfig;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.chat.activity.WaitCallActivity;
import com.rallefen.hmpatient.chat.bean.CustomMessage;
import com.rallefen.hmpatient.chat.bean.CustomMsgJson;
import com.rallefen.hmpatient.chat.bean.Message;
import com.rallefen.hmpatient.chat.bean.MessageFactory;
import com.rallefen.hmpatient.chat.bean.VarifyOutPatBean;
import com.rallefen.hmpatient.clinic.activity.ClinicWarnActivity;
import com.rallefen.hmpatient.clinic.activity.PayReminderActivity;
import com.rallefen.hmpatient.clinic.activity.UpDataReminderActivity;
import com.rallefen.hmpatient.common.activity.MsgRemindActivity;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.ecg.activity.EcgTipsActivity;
import com.rallefen.hmpatient.recover.activity.RecoComTipActivity;
import com.rallefen.hmpatient.recover.activity.RecoReminderActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.jalrovik.sdk.sample.XyCallActivity;

import java.util.Map;

import org.xutils.common.util.LogUtil;
import app.util.ActivityStackUtil;

/**
 * Static-only helper with no fields of its own; video handling compares payload rooms against
 * BroadcastActions2.roomNumber.
 */
public class ChatMessageDispatcher {

    /**
     * Runs three separate checks in order on the same message: the remadmin block, the sysadmin
     * block, then the video-call type check. All three are plain ifs, so a custom video-call
     * message from an admin peer can reach both its peer block and the video check. Any exception
     * is caught at the end and only logged, which abandons the remaining steps for that message.
     * This includes a failed cast to CustomMessage, a null payload value or a non-numeric number.
     */
    public static void dispatchMessage(Context mContext,TIMMessage timMessage) {
        try {
            // The peer is the other party of the conversation, and both admin blocks key on it.
            String send = timMessage.getConversation().getPeer();
            if (send.equals("remadmin")) {
                if (!isMessageRead(timMessage)) {
                    // The cast assumes every unread remadmin message is a CustomMessage; any other
                    // kind throws and ends in the outer catch.
                    CustomMsgJson cusmj = ((CustomMessage) MessageFactory.getMessage(timMessage)).getMsgJson();
                    long timea = System.currentTimeMillis();
                    long timeb = 0;
                    // Type 304 takes its millisecond time from the payload instead of the SDK
                    // timestamp. If parsing fails, timeb stays 0, which only affects the log line
                    // because 304 is never age-checked.
                    if (cusmj.getT() == 304) {
                        try {

                            timeb = Long.parseLong(cusmj.getD().get(""));
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                        }
                    } else {
                        // timestamp() is in seconds and is scaled to milliseconds; for example
                        // 1000 s becomes 1,000,000 ms.
                        timeb = timMessage.timestamp() * 1000;
                    }
                    // Age of the message. For example, now = 1,000,300,000 ms and message =
                    // 1,000,000,000 ms gives 300,000 ms, exactly five minutes, which fails the
                    // strict below-five-minutes test further down.
                    long timec = timea - timeb;
                    LogUtil.i(timMessage.getMsgId() + "," + cusmj.getT() + "," + timea + "-" + timeb + "=" + timec);
                    // 304 skips the age check and defers to the server; marking it read is left to
                    // the callback inside sendVerifyRequest.
                    if (cusmj.getT() == 304) {
                        //到号提醒
                        sendVerifyRequest(mContext, 1, cusmj.getD(), timMessage);
                    } else {
                        // 5 * 60 * 1000 = 300,000 ms. Older messages open nothing but are still
                        // marked read below.
                        if (timec < 5 * 60 * 1000) {
                            // Type 305 broadcasts state 1 on the video action; no screen is opened
                            // here.
                            if (cusmj.getT() == 305) {
                                Intent intent = new Intent();
                                intent.setAction(BroadcastActions2.videoXyAction);
                                intent.putExtra("extra.common.broadcast.state", 1);
                                mContext.sendBroadcast(intent);
                            } else if (cusmj.getT() == 308) {
                                Intent intent = new Intent();
                                intent.setAction(BroadcastActions2.videoXyAction);
                                intent.putExtra("extra.common.broadcast.state", 4);
                                intent.putExtra("", cusmj.getD().get(""));
                                // Integer.parseInt throws on a missing or non-numeric flag. That
                                // ends the whole dispatch in the outer catch before the mark-read
                                // call, so the message stays unread.
                                intent.putExtra("flag", Integer.parseInt(cusmj.getD().get("flag")));
                                mContext.sendBroadcast(intent);
                            } else if (cusmj.getT() == 311 || cusmj.getT() == 314) {
                                String guidId = cusmj.getD().get("");
                                String msg = cusmj.getD().get("desc");
                                Intent intent = new Intent(mContext, RecoComTipActivity.class);
                                intent.putExtra("guidId", guidId);
                                intent.putExtra("msg", msg);
                                intent.putExtra("msgId", cusmj.getT());
                                // Required because mContext need not be an Activity, and starting
                                // an activity from a non-Activity context needs a new task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            } else if (cusmj.getT() == 312 || cusmj.getT() == 313) {
                                // 312 and 313 are suppressed while XyCallActivity is running, yet
                                // the message is still marked read below, so this prompt is not
                                // shown later.
                                if (!ActivityStackUtil.isActivityRunning(mContext, XyCallActivity.class.getName())) {
                                    String guidId = cusmj.getD().get("");
                                    Intent intent = new Intent(mContext, RecoComTipActivity.class);
                                    intent.putExtra("guidId", guidId);
                                    intent.putExtra("meetingNo", cusmj.getD().get("meetingNo"));
                                    intent.putExtra("meetingPw", cusmj.getD().get("meetingPw"));
                                    intent.putExtra("msgId", cusmj.getT());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                }
                            }
                        }
                        // Reached for every fresh or stale non-304 type, including codes matched
                        // by no branch, so none of them is handled again.
                        ChatMessageDispatcher.markMessageRead(timMessage);
                    }
                }
            }
            // Not an else-if, but a peer cannot equal both strings, so only one admin block runs.
            if (send.equals("sysadmin")) {
                if (!isMessageRead(timMessage)) {
                    CustomMessage cusM = (CustomMessage) MessageFactory.getMessage(timMessage);
                    CustomMsgJson cusmj = cusM.getMsgJson();
                    long timea = System.currentTimeMillis();
                    // Every sysadmin type measures age from the SDK timestamp, in seconds scaled
                    // to milliseconds.
                    long timeb = timMessage.timestamp() * 1000;
                    long timec = timea - timeb;

                    // Type 108 fires only when the message is under 120,000 ms old and its payload
                    // number is 0. It then broadcasts user state 1 with an identifier taken from
                    // the payload.
                    if (cusmj.getT() == 108) {
                        LogUtil.i(timMessage.getMsgId() + "," + cusmj.getT() + "," + timea + "-" + timeb + "=" + timec);
                        // && short-circuits, so a stale message is never parsed; a fresh one with
                        // a non-numeric value throws before the mark-read call.
                        if (timec < 2 * 60 * 1000 && Integer.parseInt(cusmj.getD().get("")) == 0) {
                            Intent intent = new Intent(BroadcastActions.userStateAction);
                            intent.putExtra("State", 1);
                            intent.putExtra("identify", cusmj.getD().get(""));
                            mContext.sendBroadcast(intent);
                        }
                        ChatMessageDispatcher.markMessageRead(timMessage);
                    } else if (cusmj.getT() == 143) {
                        // Types 143 and 141 take their window in minutes from the payload. For
                        // example, a value of 3 allows 3 * 60 * 1000 = 180,000 ms. A null or
                        // non-numeric value throws.
                        String times = cusmj.getD().get("");
                        LogUtil.i("times:" + times);
                        if (timec < (Long.parseLong(times) * 60 * 1000)) {
                            if (!ActivityStackUtil.isActivityRunning(mContext, XyCallActivity.class.getName())) {
                                String regRecId = cusmj.getD().get("");
                                String name = cusmj.getD().get("");
                                String extraValue = cusmj.getD().get("");
                                String age = cusmj.getD().get("age");
                                Intent intent = new Intent(mContext, UpDataReminderActivity.class);
                                intent.putExtra("regRecId", regRecId);
                                intent.putExtra("name", name);
                                intent.putExtra("", extraValue);
                                intent.putExtra("age", age);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        }
                        // Marked read only when no call screen is open. During a call the message
                        // stays unread and can be shown by a later dispatch if it is still inside
                        // its window.
                        if (!ActivityStackUtil.isActivityRunning(mContext, XyCallActivity.class.getName())) {
                            ChatMessageDispatcher.markMessageRead(timMessage);
                        }
                    } else if (cusmj.getT() == 141) {//提醒去缴费
                        String times = cusmj.getD().get("");
                        LogUtil.i("times:" + times);
                        if (timec < (Long.parseLong(times) * 60 * 1000)) {
                            if (!ActivityStackUtil.isActivityRunning(mContext, XyCallActivity.class.getName())) {
                                Intent intent = new Intent(mContext, PayReminderActivity.class);
                                // The whole CustomMsgJson is passed as an extra, so it must be
                                // Serializable or Parcelable for putExtra to accept it.
                                intent.putExtra("jsonItem", cusmj);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        }
                        if (!ActivityStackUtil.isActivityRunning(mContext, XyCallActivity.class.getName())) {
                            ChatMessageDispatcher.markMessageRead(timMessage);
                        }
                    } else if (cusmj.getT() == 157 || cusmj.getT() == 158) {
                        // 157 and 158 read their minute window from the payload's time value and
                        // are shown even while a call is running.
                        String times = cusmj.getD().get("time");
                        LogUtil.i("times:" + times);
                        if (timec < (Long.parseLong(times) * 60 * 1000)) {
                            Intent intent = new Intent(mContext, EcgTipsActivity.class);
                            intent.putExtra("jsonItem", cusmj);
                            intent.putExtra("desc", cusM.getDesc());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                        ChatMessageDispatcher.markMessageRead(timMessage);
                    } else if (cusmj.getT() == 172) {
                        // 172 has no age limit, and it is marked read only when the screen
                        // actually opens. While a call is running it stays unread for a later
                        // pass.
                        if (!ActivityStackUtil.isActivityRunning(mContext, XyCallActivity.class.getName())) {
                            String guidId = cusmj.getD().get("");
                            String msg = cusmj.getD().get("desc");
                            Intent intent = new Intent(mContext, RecoComTipActivity.class);
                            intent.putExtra("guidId", guidId);
                            intent.putExtra("msg", msg);
                            intent.putExtra("msgId", cusmj.getT());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                            ChatMessageDispatcher.markMessageRead(timMessage);
                        }
                    } else if (cusmj.getT() == 177) {
                        // 177, 178 and 186 each open MsgRemindActivity with the full payload, with
                        // no age or call check.
                        Intent intent = new Intent(mContext, MsgRemindActivity.class);
                        intent.putExtra("custommsgjson", cusmj);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        ChatMessageDispatcher.markMessageRead(timMessage);
                    } else if (cusmj.getT() == 178) {
                        Intent intent = new Intent(mContext, MsgRemindActivity.class);
                        intent.putExtra("custommsgjson", cusmj);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        ChatMessageDispatcher.markMessageRead(timMessage);
                    } else if (cusmj.getT() == 168) {
                        // 168 opens RecoReminderActivity with no age or call check; minute is
                        // passed on as the raw fwTime string.
                        String guidId = cusmj.getD().get("");
                        String age = cusmj.getD().get("age");
                        String name = cusmj.getD().get("name");
                        String extraValue = cusmj.getD().get("");
                        String minute = cusmj.getD().get("fwTime");
                        Intent intent = new Intent(mContext, RecoReminderActivity.class);
                        intent.putExtra("guidId", guidId);
                        intent.putExtra("name", name);
                        intent.putExtra("", extraValue);
                        intent.putExtra("age", age);
                        intent.putExtra("minute", minute);
                        intent.putExtra("msgId", cusmj.getT());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        ChatMessageDispatcher.markMessageRead(timMessage);
                    } else if (cusmj.getT() == 186) {
                        Intent intent = new Intent(mContext, MsgRemindActivity.class);
                        intent.putExtra("custommsgjson", cusmj);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        ChatMessageDispatcher.markMessageRead(timMessage);
                    }
                }
            }
            // Applies to every message regardless of peer, as long as the factory yields a
            // CustomMessage of the video-call type.
            if (MessageFactory.getMessage(timMessage) instanceof CustomMessage) {
                CustomMessage msg = (CustomMessage) MessageFactory.getMessage(timMessage);
                if (msg.getType().equals(CustomMessage.Type.VIDEOCALL)) {
                    // The user's own outgoing video-call messages are ignored, including those
                    // sent by sendMessage2.
                    if (!timMessage.isSelf()) {
                        if (!isMessageRead(timMessage)) {
                            long timed = System.currentTimeMillis();
                            long timee = msg.getMessage().timestamp() * 1000;
                            long timef = timed - timee;
                            LogUtil.i("视频消息时间：" + timed + "-" + timee + "=" + timef);

                            // Video signals older than 120,000 ms are dropped but still marked
                            // read, so an old call request never opens the wait screen.
                            if (timef < 2 * 60 * 1000) {
                                handleVideoCall(mContext, msg);
                            }
                            ChatMessageDispatcher.markMessageRead(timMessage);
                        }
                    }
                }
            }
        }catch (Exception e){
            // Messages that failed before reaching a mark-read call remain unread and are
            // dispatched again on a later pass.
            LogUtil.e("Exception:"+e.getMessage());
        }

    }

    /**
     * Branches on a string sub-type from the payload. "0" may open the wait screen or send a busy
     * reply. "1", "2" and "3" broadcast states 1, 0 and 3 on the video action, and only when the
     * payload room equals BroadcastActions2.roomNumber, so signals for other rooms are ignored. A
     * missing sub-type makes type.equals throw to the caller.
     */
    public static void handleVideoCall(Context mContext, CustomMessage customMessage) {
        CustomMsgJson cusmj = customMessage.getMsgJson();
        String type = cusmj.getD().get("");
        //开始视频呼叫
        if (type.equals("0")) {
            // The wait screen opens only when neither WaitCallActivity nor XyCallActivity is
            // running. Otherwise a busy reply is sent, unless the call is for the current room.
            if (!ActivityStackUtil.isActivityRunning(mContext, WaitCallActivity.class.getName())
                    && !ActivityStackUtil.isActivityRunning(mContext, XyCallActivity.class.getName())) {
                //等待界面，跳转
                Intent intent = new Intent(mContext, WaitCallActivity.class);
                intent.putExtra("extra.identify.waitcall", customMessage.getSender());
                intent.putExtra("extra.content.waitcall", cusmj);
                CommonUtils.startActivity(mContext, intent);
            } else if (!BroadcastActions2.roomNumber.equals(cusmj.getD().get(""))) {
                //忙线
                Map<String, String> params = VideoCallMessageBuilder.buildParams("", HmApplication.getUserInfo().getMemName(), cusmj.getD().get(""),
                        cusmj.getD().get(""), cusmj.getD().get(""));
                // The busy reply is a new VIDEOCALL message built from the member's name and
                // payload values, sent back to the original sender.
                CustomMessage customMessage2 = new CustomMessage(CustomMessage.Type.VIDEOCALL, params);
                sendMessage2(customMessage.getSender(), customMessage2);
            }
        }
        else if (type.equals("1")) {
            if (BroadcastActions2.roomNumber.equals(cusmj.getD().get(""))) {
                Intent intent = new Intent();
                intent.setAction(BroadcastActions2.videoXyAction);
                intent.putExtra("extra.common.broadcast.state", 1);
                mContext.sendBroadcast(intent);
            }
        }
        else if (type.equals("2")) {
            if (BroadcastActions2.roomNumber.equals(cusmj.getD().get(""))) {
                Intent intent = new Intent();
                intent.setAction(BroadcastActions2.videoXyAction);
                intent.putExtra("extra.common.broadcast.state", 0);
                intent.putExtra("extra.common.broadcast.name", cusmj.getD().get(""));
                mContext.sendBroadcast(intent);
            }
        }
        else if (type.equals("3")) {
            LogUtil.i(cusmj.getD().get("") + "");
            if (BroadcastActions2.roomNumber.equals(cusmj.getD().get(""))) {
                Intent intent = new Intent();
                intent.setAction(BroadcastActions2.videoXyAction);
                intent.putExtra("extra.common.broadcast.state", 3);
                mContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * Reads the SDK's local read flag, which every dispatch branch above uses as its gate.
     */
    public static boolean isMessageRead(TIMMessage message) {
        return message.isRead();
    }

    /**
     * Starts a new thread per call that waits one second and then marks the message read in the
     * C2C conversation looked up by its sender. On success it fires RefreshEvent so listeners can
     * reload; failures are only logged. During the delay the message still reads as unread.
     */
    public static void markMessageRead(final TIMMessage timMessage1) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt only prints the trace, and marking then proceeds without the
                    // rest of the delay.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                TIMManager.getInstance().getConversation(TIMConversationType.C2C, timMessage1.getSender()).setReadMessage(timMessage1, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtil.i("loadChatMessages() setReadMessage failed, code = " + i + ", desc = " + s);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.i("loadChatMessages() setReadMessage success " + timMessage1.isRead());
                        RefreshEvent.getInstance().onRefresh();
                    }
                });
            }
        }).start(); // 启动Runnable
    }

    /**
     * Sends only when the SDK has a logged-in user; otherwise the message is silently dropped. On
     * success the sent message is pushed to MessageEvent, and errors are only logged.
     */
    public static void sendMessage2(String identified, Message message) {
        if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, identified);
            conversation.sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onSuccess(TIMMessage timMessage) {
                    LogUtil.i("onSuccess");
                    MessageEvent.getInstance().onNewMessage(timMessage);
                }

                @Override
                public void onError(int i, String s) {
                    LogUtil.i("onError");
                }
            });
        }
    }

    /**
     * Posts the member id, the flag and, for flag 1, a registration record id from the payload to
     * the outpatient status URL. dispatchMessage always passes flag 1, so regRecId is always read
     * from the map there.
     */
    private static void sendVerifyRequest(final Context context, final int flag, final Map<String, String> map, final TIMMessage timMessage1) {
        String regRecId = null;
        if (flag == 1) {
            regRecId = map.get("");
        }
        final String finalregRecId = regRecId;
        RallefenParams params = new RallefenParams(ApiConfig.varifyOutpatStatusUrl, new RallefenParamsBuilder(context));
        params.addStr("", HmApplication.getUserInfo().getMid());
        params.addStr("flag", String.valueOf(flag));
        params.addStr("regRecId", finalregRecId);
        RequestUtils.sendPost(context, params, new MRequestListener<VarifyOutPatBean>(context) {
            @Override
            public void onSuccessed(VarifyOutPatBean bean) {
                // A true status marks the message read whether result is true or false. A false
                // status shows the server's error toast and leaves the message unread, so it is
                // verified again on a later dispatch.
                if (bean.isStatus()) {
                    if (bean.isResult()) {
                        if (flag == 1) {
                            // The clinic warning is skipped during a call, but the message is
                            // still marked read, so it will not appear afterwards.
                            if (!ActivityStackUtil.isActivityRunning(context, XyCallActivity.class.getName())) {
                                Intent intent = new Intent(context, ClinicWarnActivity.class);
                                intent.putExtra("extra.reg.id", finalregRecId);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);

                                LogUtil.i("ClinicWarnActivity：到号提醒:启动弹框");
                            }
                        }
                        ChatMessageDispatcher.markMessageRead(timMessage1);
                    } else {
                        ChatMessageDispatcher.markMessageRead(timMessage1);
                    }
                } else {
                    ToastUtils.toast(context, bean.getErrMsg());
                }
            }

            // onStart and finished are intentionally empty; no progress UI is shown.
            @Override
            public void onStart() {
            }

            @Override
            public void finished() {
            }

        });
    }

}
