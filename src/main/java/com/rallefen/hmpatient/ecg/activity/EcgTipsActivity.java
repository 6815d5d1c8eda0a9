/*
 * Shows a pushed ECG notice carried as a serialized CustomMsgJson in the "jsonItem" extra. The
 * message type read in onCreate selects both the text and the button label. It also selects the
 * screen the button opens. Type 157 is a lease awaiting payment and 158 is a finished assessment.
 * The message is read aloud, and the speech is stopped in onDestroy.
 */
package com.rallefen.hmpatient.ecg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.CustomMsgJson;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.api.ActivityUtils;
import app.api.SpeechHelper;
import app.activity.PermissionActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ecgtips)
public class EcgTipsActivity extends PermissionActivity {
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_msg)
	private TextView tv_msg;
	/**
	 * Kept so onDestroy can stop speaking; it stays null for types other than 157 and 158.
	 */
	private SpeechSynthesizer speechSynthesizer;
	private CustomMsgJson msgJson;
	private String desc;
	private int msgType;

	@Event(R.id.img_left)
	private void left(View v){
		finish();
	}
	@Event(R.id.btn_right)
	private void right(View v){
		// Of the values read from the message data, only "id" is passed on, as "leaseRecId".
		if(msgType==157){
			String leaseRecId=msgJson.getD().get("id");
			String amount=msgJson.getD().get("amount");
			String billId=msgJson.getD().get("billId");
			String orderId=msgJson.getD().get("orderId");
			String srvTypeId=msgJson.getD().get("serviceTypeId");

			Intent intent1 = new Intent(this,MyEcgActivity.class);
			intent1.putExtra("leaseRecId",leaseRecId);
			CommonUtils.startActivity(this,intent1);
			ActivityUtils.startTransition(this);
		}
		else if(msgType==158){
			Intent intent = new Intent(this, EcgDetailActivity.class);
			String recId=msgJson.getD().get("id");
			intent.putExtra("ecgRecId", recId);
			CommonUtils.startActivity(this, intent);
			ActivityUtils.startTransition(this);
		}

		// The screen closes after any tap, including for types that opened nothing.
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msgJson=(CustomMsgJson) getIntent().getSerializableExtra("jsonItem");
		desc=getIntent().getStringExtra("desc");
		// For any type other than 157 or 158 the layout's default text and button are left as they
		// are.
		msgType=msgJson.getT();
		if(msgType==157){
			tv_msg.setText("您租赁的心电仪等待付款");
			speechSynthesizer = SpeechHelper.speak(this,tv_msg.getText().toString());
			btn_right.setText("立即付款");
		}
		else if(msgType==158){
			tv_msg.setText("您的心电评估结果已出");
			speechSynthesizer = SpeechHelper.speak(this,tv_msg.getText().toString());
			tv_content.setVisibility(View.VISIBLE);
			btn_right.setText("去查看");
			// Shows the data fields "n", "sex" and "age" joined with single spaces.
			tv_content.setText(msgJson.getD().get("n")+" "+msgJson.getD().get("sex")+" "+msgJson.getD().get("age"));
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (null != speechSynthesizer)
		{
			speechSynthesizer.stopSpeaking();
		}
	}
}
