/*
 * Shows an incoming video call screen that rings until the user refuses or accepts. onCreate wakes
 * and unlocks the display, reads the caller's details from the CustomMsgJson in the intent, starts
 * the ringtone and registers two receivers. Refusing, or any phone state broadcast, sends a
 * VIDEOCALL message to the caller through ChatMessageDispatcher and closes the screen. Accepting
 * requests permission and then hands off to CallLauncher, while a hang-up broadcast with state 1
 * just closes the screen. onDestroy stops the ringtone and unregisters both receivers.
 */
package com.rallefen.hmpatient.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.CustomMessage;
import com.rallefen.hmpatient.chat.bean.CustomMsgJson;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.io.IOException;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.activity.PermissionActivity;
import app.videocall.BroadcastActions2;
import app.videocall.CallLauncher;
import app.videocall.ChatMessageDispatcher;
import app.videocall.VideoCallMessageBuilder;

@ContentView(R.layout.activity_waitcall)
public class WaitCallActivity extends PermissionActivity {

    private CustomMsgJson callMessage;
    private String callIdentify;
    private String callerName;
    @ViewInject(R.id.img_face_waitcall)
    private RImageView faceImage;
    @ViewInject(R.id.text_name_waitcall)
    private TextView nameText;
    @ViewInject(R.id.text_state_waitcall)
    private TextView stateText;
    @ViewInject(R.id.linear_videoon_waitcall)
    private LinearLayout videoOnLayout;

    private int countdown;
    private PhoneStateReceiver phoneStateReceiver;
    private MediaPlayer ringtonePlayer;
    private String memberId;
    private String meetingId;
    private String faceUrl;
    private HangupReceiver hangupReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the screen appear over the lock screen, turn the display on and keep it on while
        // the call waits.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        callIdentify = intent.getStringExtra("extra.identify.waitcall");
        // The call message must be present, since its getD() map is read right away for the values
        // below.
        callMessage = (CustomMsgJson) intent.getSerializableExtra("extra.content.waitcall");
        callerName = callMessage.getD().get("");
        meetingId = callMessage.getD().get("");
        // Stores the meeting id in a static field shared through BroadcastActions2.
        BroadcastActions2.roomNumber = meetingId;
        memberId = callMessage.getD().get("");
        faceUrl = callMessage.getD().get("");
        nameText.setText(callerName);
        stateText.setText("");
        videoOnLayout.setVisibility(View.VISIBLE);
        countdown = 5;
        ringtonePlayer = new MediaPlayer();
        // The ringtone is read straight from a raw resource using its file descriptor, offset and
        // length; the descriptor is closed once setDataSource has taken it.
        AssetFileDescriptor descriptor = getResources().openRawResourceFd(R.raw.qav_video_incoming);
        try {
            ringtonePlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
        try {
            descriptor.close();
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
        ringtonePlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
        try {
            // Synchronous prepare of the local resource; an IOException here is only logged.
            ringtonePlayer.prepare();
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
        ringtonePlayer.start();
        // After the first play-through the tone restarts with looping turned on, so it repeats
        // until onDestroy stops it.
        ringtonePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ringtonePlayer.start();
                ringtonePlayer.setLooping(true);
            }
        });
        LogUtil.i(faceUrl);
        new ImageLodUtil(this,1).loadUserThumbImage(faceImage,faceUrl);
        phoneStateReceiver = new PhoneStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Any PHONE_STATE broadcast that reaches this receiver refuses the video call.
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(phoneStateReceiver, intentFilter);
        hangupReceiver=new HangupReceiver();
        // Listens on videoXyAction for the hang-up notice handled by HangupReceiver.
        registerReceiver(hangupReceiver,new IntentFilter(BroadcastActions2.videoXyAction));
    }

    @Override
    protected void onDestroy() {
        // Stops and frees the ringtone player first; the hang-up receiver is null-checked before
        // it is unregistered.
        ringtonePlayer.stop();
        ringtonePlayer.release();
        unregisterReceiver(phoneStateReceiver);
        if (hangupReceiver!=null) {
            unregisterReceiver(hangupReceiver);
        }
        super.onDestroy();
    }

    /**
     * Builds a VIDEOCALL custom message from the current user's member name and three values of
     * the incoming message, sends it to callIdentify and closes the screen. Both the refuse button
     * and the phone state receiver use it.
     */
    private void cancelCall(){
        Map<String, String> messageData = VideoCallMessageBuilder.build("",
                HmApplication.getUserInfo().getMemName(),callMessage.getD().get(""),
                callMessage.getD().get(""),
                callMessage.getD().get(""));
        CustomMessage customMessage = new CustomMessage(CustomMessage.Type.VIDEOCALL, messageData);
        ChatMessageDispatcher.sendMessage2(callIdentify,customMessage);
        finish();
    }

    @Event(R.id.text_refuse_waitcall)
    private void onClickCancel(View view){
        cancelCall();
    }

    @Event(R.id.text_vedio_waitcall)
    private void onClickVideoOn(View view){
        // Starts the call only after the permission request with code 1005 is granted; the screen
        // closes once the call is launched.
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                CallLauncher.startCall(WaitCallActivity.this, meetingId, memberId, callIdentify, 1,
                        HmApplication.getUserInfo().getMeetingType());
                finish();
            }
        }, 1005);
    }

    /**
     * Back only logs, since super is not called; the user has to refuse or accept to leave.
     */
    @Override
    public void onBackPressed() {
        LogUtil.i("onBackPressed");
    }

    private class HangupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only state 1 closes the screen; a missing extra reads as 0 and is ignored.
            if (intent.getIntExtra("extra.common.broadcast.state", 0) == 1){
                ToastUtils.toast(WaitCallActivity.this,"");
                finish();
            }
        }
    }

    private class PhoneStateReceiver extends BroadcastReceiver {  //创建广播接收者
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelCall();
        }
    }
}
