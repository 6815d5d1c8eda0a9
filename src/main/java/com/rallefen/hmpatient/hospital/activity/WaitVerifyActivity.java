/*
 * Shows a waiting-for-doctor-verification screen that hosts a RefreshFragment. Both the toolbar
 * back arrow and the system back key go to HospitalListActivity instead of simply finishing.
 */
package com.rallefen.hmpatient.hospital.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import fragments.RefreshFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description：等待验证
 */
@ContentView(R.layout.activity_waitverify)
public class WaitVerifyActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleText;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        titleText.setText("等待医生验证");

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the one already there, and adding again would stack a second copy.
        if (arg0 == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, RefreshFragment.newInstance()).commit();
        }
    }

    @Event(R.id.tv_bar_back)
    private void back(View callView) {
        Intent accountIntent = new Intent(this, HospitalListActivity.class);
        // With CLEAR_TOP, if HospitalListActivity is already in the task, every activity above it
        // is closed, including this one.
        accountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CommonUtils.startActivity(WaitVerifyActivity.this, accountIntent);
        ActivityUtils.exitTransition(WaitVerifyActivity.this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never just finishes this screen; it does the same
        // as the toolbar back arrow.
        Intent accountIntent = new Intent(this, HospitalListActivity.class);
        accountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CommonUtils.startActivity(WaitVerifyActivity.this, accountIntent);
        ActivityUtils.exitTransition(WaitVerifyActivity.this);
    }
}
