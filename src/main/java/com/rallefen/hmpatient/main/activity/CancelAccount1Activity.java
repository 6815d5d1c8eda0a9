/*
 * First step of cancelling the account: shows the conditions and a next button that opens
 * CancelAccount2Activity for a result under REQUEST_CANCEL_ACCOUNT. When that step returns
 * RESULT_OK, this screen finishes as well, so both close together. Any other result, such as
 * leaving step two by the back arrow or back key, keeps this screen open.
 */
package com.rallefen.hmpatient.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ViewUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：注销账号
 */

@ContentView(R.layout.activity_cancelaccount1)
public class CancelAccount1Activity extends PermissionActivity {
    @Event(R.id.iv_left)
    private void back(View v){
        finish();
        ActivityUtils.exitTransition(this);
    }

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.btn_tl)
    private Button nextButton;
    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.exitTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("注销条件");
        ViewUtils.setButtonStyle(this,nextButton,"下一步");
    }
    /**
     * Request code matched in onActivityResult against the result from step two.
     */
    private static final int REQUEST_CANCEL_ACCOUNT= 100;
    @Event(R.id.btn_tl)
    private void clickNext(View view){
        Intent intent=new Intent(this, CancelAccount2Activity.class);
        CommonUtils.startActivityForResult(this,intent,REQUEST_CANCEL_ACCOUNT);
        ActivityUtils.enterTransition(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Step two sets RESULT_OK only from its cancel button, so that button closes both steps
        // and returns to the screen before this one.
        if(requestCode==REQUEST_CANCEL_ACCOUNT&&resultCode==RESULT_OK){
            finish();
            ActivityUtils.exitTransition(this);
        }
    }
}
