/*
 * Container screen for the consultation record list. It sets the title and, on the first creation
 * only, adds a RecordListFragment to the fragment_container view, which holds the list itself. The
 * back button and the system back key both finish with the same exit animation.
 */
package com.rallefen.hmpatient.medicaladvice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;

import com.rallefen.hmpatient.R;

import app.record.RecordListFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_record)
public class RecordActivity extends PermissionActivity {
    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @Event(R.id.img_back)
    private void imgBackClick(View view) {
        finish();
        ActivityUtils.finishAnim(this);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so the exit animation runs right after finish,
        // matching the back button.
        finish();
        ActivityUtils.finishAnim(this);
    }

    /**
     * Runs on every creation, re-creation included, and calls newInstance only on the first
     * creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("咨询记录");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, RecordListFragment.newInstance()).commit();
        }
    }
}
