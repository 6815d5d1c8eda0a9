/*
 * Shows a reminder for an upcoming video service, reads it aloud, and blocks the Back key so only
 * the two buttons close it. onCreate reads the patient's name, sex and age and the start minute
 * from the Intent. Only msgId 168 builds the spoken and title text and the patient line. Confirm
 * opens the guidance detail for guidId, and onDestroy stops any speech still playing.
 */
package com.rallefen.hmpatient.recover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.SpeechHelper;

import com.iflytek.cloud.SpeechSynthesizer;
import com.rallefen.hmpatient.R;
import com.rallefen.xutils.otherutils.CommonUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 康复提醒
 */
@ContentView(R.layout.activity_updata_reminder)
public class RecoReminderActivity extends PermissionActivity {
    @ViewInject(R.id.btn_cancel)
    private Button vCancel;
    @ViewInject(R.id.btn_ok)
    private Button vOk;
    @ViewInject(R.id.tv_msg)
    private TextView vMsg;
    @ViewInject(R.id.tv_title)
    private TextView vTitle;

    private String guidId;
    private String name;
    private String age;
    private String sex;
    private String minute;
    private int msgId;
    private String speechText;

    private SpeechSynthesizer speechSynthesizer;

    /**点击去查看按钮*/
    @Event(R.id.btn_ok)
    private void toUpdata(View v) {
        Intent iDemo = null;
        switch (msgId) {
            case 168://视频服务提醒
                iDemo = new Intent(RecoReminderActivity.this, RecoverDetailActivity.class);
                iDemo.putExtra("guidRecId", guidId);
                break;
        }
        CommonUtils.startActivity(RecoReminderActivity.this, iDemo);
        ActivityUtils.startAnim(this);
        finish();
    }

    /**点击关闭按钮*/
    @Event(R.id.btn_cancel)
    private void close(View v) {
        finish();
    }

    /**forbid return key*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so it neither finishes nor reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guidId = getIntent().getStringExtra("guidId");
        name = getIntent().getStringExtra("name");
        age = getIntent().getStringExtra("age");
        sex = getIntent().getStringExtra("sex");
        msgId = getIntent().getIntExtra("msgId", 0);
        minute = getIntent().getStringExtra("minute");
        vCancel.setText("留在本页");
        vOk.setText("去查看");
        vMsg.setVisibility(View.VISIBLE);

        switch (msgId) {
            case 168:
                // The minute extra is inserted into the sentence as given, without formatting.
                speechText = "您预约的视频服务将于" + minute + "开始";
                // For example, name "A", sex "女" and age "30" show as "患者:A  女  30".
                vMsg.setText("患者:" + name + "  " + sex + "  " + age);
                break;
        }
        speechSynthesizer = SpeechHelper.speak(this, speechText);
        vTitle.setText(speechText);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
    }
}
