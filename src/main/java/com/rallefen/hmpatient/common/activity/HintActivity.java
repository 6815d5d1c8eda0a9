package com.rallefen.hmpatient.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.UserInfo;
import com.rallefen.hmpatient.main.activity.LoginActivity;

/**
 * Tells the user that the chat account was signed in on another device (or could not stay signed
 * in); confirming leaves the IM account and goes to the login screen.
 */
public class HintActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint);
        setFinishOnTouchOutside(false);
        findViewById(R.id.btn_hint_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo.getInstance().clear();
                Intent intent = new Intent(HintActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
