/*
 * Shows the medical service list screen by setting its title and placing a PermissionHost fragment
 * in fragment_container. The back button and the system back key both go through closeScreen,
 * which finishes the activity and then calls ActivityUtils.afterFinish.
 */
package com.rallefen.hmpatient.medicalservice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallefen.hmpatient.R;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.medicalservice.fragment.PermissionHost;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 医事服务列表
 */
@ContentView(R.layout.activity_medical_service_list)
public class MedicalServiceListActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    private PermissionHost fragment;

    @Event(R.id.ib_back)
    private void onClickBack(View v) {
        closeScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("医事服务");
        // replace drops any fragment already in the container, so a recreated activity ends up
        // with this fresh instance.
        fragment = PermissionHost.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * 关闭该activity
     */
    private void closeScreen() {
        finish();
        ActivityUtils.afterFinish(this);
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }
}
