/*
 * Hosts ServerPackFragment in a container, built from the family member passed as the "userInfo"
 * serializable extra. getSerializableExtra returns null when that extra is absent, as with the
 * intent started from ServerPackUsageActivity.buy, so the fragment is then built with null.
 */
package com.rallefen.hmpatient.ecg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.bean.FamilyBean;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.valberix.ServerPackFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_serverpack)
public class ServerPackActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    private ServerPackFragment fragment;
    private FamilyBean.FamiliesBean family;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("服务包");
        family = (FamilyBean.FamiliesBean) getIntent().getSerializableExtra("userInfo");
        fragment = ServerPackFragment.newInstance(family);
        // replace removes any fragment already in the container before this one is added.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Event(R.id.img_back)
    private void back(View v) {
        finish();
        ActivityUtils.animExit(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.animExit(this);
    }
}
