/*
 * Shows the current diagnosis text read-only: onCreate sets the title, reads the "desconText"
 * string extra from the launching intent and puts it into et_dialog after passing it through
 * MyTextUtils.disposeStr. The back icon and the system back key both finish the screen and then
 * run the shared exit transition.
 */
package com.rallefen.hmpatient.hospital.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;

import com.rallefen.hmpatient.R;
import com.rallefen.xutils.otherutils.MyTextUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 当前诊断
 */
@ContentView(R.layout.activity_adddialog)
public class AddDialogActivity extends PermissionActivity {
    @ViewInject(R.id.et_dialog)
    private TextView et_dialog;
    private String desconText;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Event(value = {R.id.iv_back})
    private void onClickBack(View view) {
        finish();
        ActivityUtils.finishTransition(AddDialogActivity.this);
    }

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.finishTransition(AddDialogActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("当前诊断");
        // When the intent carries no such extra, getStringExtra returns null and that null is what
        // disposeStr receives.
        desconText = getIntent().getStringExtra("desconText");
        et_dialog.setText(MyTextUtils.disposeStr(desconText));
    }
}
