/*
 * Second step: the confirm button opens CancelAccount3Activity, but only after the agreement box
 * is ticked, and a link opens the cancellation agreement in WebBrowserActivity. The cancel button
 * returns RESULT_OK, which makes CancelAccount1Activity finish too, while the back arrow and back
 * key finish without setting a result. Step three is started without asking for a result, so this
 * screen stays in the stack beneath it.
 */
package com.rallefen.hmpatient.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ViewUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cancelaccount2)
public class CancelAccount2Activity extends PermissionActivity {
    @Event(R.id.iv_left)
    private void back(View v){
        finish();
        ActivityUtils.exitTransition(this);
    }

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    /**
     * btn_right is styled as cancel and btn_left as confirm; the click handlers below follow the
     * same mapping.
     */
    @ViewInject(R.id.btn_right)
    private Button cancelButton;
    @ViewInject(R.id.btn_left)
    private Button confirmButton;
    @ViewInject(R.id.cb)
    private CheckBox agreeCheckBox;
    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.exitTransition(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("注销账号重要提示");
        ViewUtils.setAltButtonStyle(this,confirmButton,"确认注销");
        ViewUtils.setButtonStyle(this,cancelButton,"取消");
    }

    @Event(R.id.btn_left)
    private void btnLeft(View v){
        // An unchecked agreement stops here with a toast, and nothing is started.
        if(!agreeCheckBox.isChecked()){
            ToastUtils.toast(this,"请先阅读并同意《注销协议》");
            return;
        }
        Intent intent=new Intent(this, CancelAccount3Activity.class);
        CommonUtils.startActivity(this,intent);
        ActivityUtils.enterTransition(this);
    }
    @Event(R.id.btn_right)
    private void btnRight(View v){
        // CancelAccount1Activity waits for RESULT_OK to finish itself, so this cancel leaves both
        // steps.
        setResult(RESULT_OK);
        finish();
        ActivityUtils.exitTransition(this);
    }
    @Event(R.id.cancelProtocol)
    private void cancelProtocol(View v){
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("extra.title", "注销协议");
        intent.putExtra("extra.url", "http://service.example/sresourcet/patCancelProtocol.html");
        CommonUtils.startActivity(this,intent);
        ActivityUtils.enterTransition(this);
    }
}
