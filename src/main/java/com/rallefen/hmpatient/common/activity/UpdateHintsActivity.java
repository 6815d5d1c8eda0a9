/*
 * Displays an update notice whose main title, subtitle and body come from a serialized notice in
 * the intent. The back key is ignored, so the close control is the only way to leave.
 */
package com.rallefen.hmpatient.common.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;

import app.activity.PermissionActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_updatehints)
public class UpdateHintsActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title1_updatehints) private TextView mainTitleView;//主标题
    @ViewInject(R.id.tv_title2_updatehints) private TextView subTitleView;//副标题
    @ViewInject(R.id.tv_content_updatehints) private TextView noticeContentView;//更新内容

    @Event(R.id.tv_close_updatehints) private void close(View view) {finish();}

    @Override
    public void onBackPressed() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets a long notice body scroll inside its own text view.
        noticeContentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        ReturnBase.UpNotice upNotice = (ReturnBase.UpNotice) getIntent().getSerializableExtra("upnotice");
        // Without the extra, the layout's default texts stay in place.
        if (upNotice != null) {
            mainTitleView.setText(upNotice.getMainTitle());
            subTitleView.setText(upNotice.getSubTitle());
            noticeContentView.setText(upNotice.getNoticeContent());
        }
    }
}
