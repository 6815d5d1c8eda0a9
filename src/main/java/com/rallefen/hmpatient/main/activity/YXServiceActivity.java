/*
 * Shows one static image page inside a colored scroll view, sized to the screen width, with a back
 * icon and the shared exit animation.
 */
package com.rallefen.hmpatient.main.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;

import com.rallefen.hmpatient.R;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_online)
public class YXServiceActivity extends PermissionActivity {
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.img_online)
    private ImageView onlineImage;
    @ViewInject(R.id.scroll)
    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setText("药械服务");

        // Image height keeps a 75:119 width-to-height ratio using integer division; e.g. width
        // 1080 gives 1080*119/75 = 128520/75 = 1713.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        scrollView.setBackgroundColor(Color.parseColor("#91cad3"));
        onlineImage.setBackgroundResource(R.mipmap.bg_yxservice);
        // Cast assumes the image sits directly inside a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) onlineImage.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth * 119 / 75;
        LogUtil.i("========" + screenWidth);
        onlineImage.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mBack();
    }

    @Event(R.id.iv_back)
    private void back(View view) {
        mBack();
    }

    /**
     * Shared by the back key and the back icon: finish, then the exit transition.
     */
    private void mBack() {
        finish();
        ActivityUtils.finishAnim(this);
    }
}
