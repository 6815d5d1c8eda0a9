/*
 * Plays the video at the "url" intent extra full screen in a VideoView with a MediaController for
 * playback controls. Window flags hide the status bar, keep the screen on and let the player show
 * over the lock screen. Immersive UI flags hide the navigation bar as well.
 */
package com.rallefen.hmpatient.ecg.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.rallefen.hmpatient.R;

import app.api.ActivityUtils;

public class TeachVideoActivity extends Activity {

    private String videoUrl;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, so the title is removed
        // before the layout is set further down.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);//除去状态栏信息
        // getUiFlags picks immersive sticky mode on KitKat and later, so a swipe shows the system
        // bars only briefly.
        getWindow().getDecorView().setSystemUiVisibility(getUiFlags());//和状态栏平级的区域

        setContentView(R.layout.activity_teachvideo);
        videoUrl = getIntent().getStringExtra("url");
        videoView = findViewById(R.id.videoView);
        playVideo();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static int getUiFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;// 设置全屏的相关属性
        }
        return View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;// 设置全屏的相关属性
    }

    private void playVideo() {
        MediaController mediaController = new MediaController(this);
        // Anchoring places the playback controls over the video view; they must be attached before
        // start so the user can pause and seek.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(videoUrl);
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        // Leaving with back finishes the activity, which ends playback, and runs the shared exit
        // animation.
        finish();
        ActivityUtils.animExit(this);
    }
}
