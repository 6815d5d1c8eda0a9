/*
 * Shows the help page in a WebView and lets embedded video play full screen. The chrome client
 * sends show and hide requests to showCustomView and exitCustomView, which add or remove a black
 * container on the window's decor view and toggle the fullscreen flag. The back button and the
 * Back key follow one order: leave full-screen video, then go back in page history, then close the
 * activity. customView and customViewContainer are set together while video shows and cleared
 * together when it ends.
 */
package com.symetia.ecg.axd.lib.collect.userInterface;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.settings.ServerUrls;

public class KnxSDKHelpActivity extends Activity {
private WebView webView;
private FrameLayout customViewContainer;
private View customView;
private WebChromeClient.CustomViewCallback customViewCallback;
private ImageView backButton;
/**
 * -1 is MATCH_PARENT for width and height, so the container and video fill the decor view.
 */
protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(-1, -1);

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
// Setting the status bar colour needs API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required
// for that colour to be drawn.
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
Window window = getWindow();
window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
window.setStatusBarColor(getResources().getColor(R.color.white));
}
setImmersiveStatusBar(this, true);
setContentView(R.layout.activity_help);

backButton = findViewById(R.id.img_back);
webView = findViewById(R.id.webView);
// Must follow the lookup above, since initWebView uses webView.
initWebView();


backButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
if(customView != null){
exitCustomView();
} else if(webView.canGoBack()){
webView.goBack();
} else {
finish();
}
}
});

}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
// Only the Back key runs this navigation and is consumed.
if(keyCode != KeyEvent.KEYCODE_BACK){
return super.onKeyDown(keyCode, event);
}
if(customView != null){
exitCustomView();
} else if(webView.canGoBack()){
webView.goBack();
} else {
finish();
}
return true;
}

private void exitCustomView(){
// Returns early when no video is shown, so repeated hide requests do nothing.
if (customView == null) {
return;
}
setFullScreenFlag(true);
final FrameLayout decor = (FrameLayout) getWindow().getDecorView();
decor.removeView(customViewContainer);
this.customViewContainer = null;
this.customView = null;
this.customViewCallback.onCustomViewHidden();
//Show the content view.
webView.setVisibility(View.VISIBLE);
}

public void initWebView(){
WebChromeClient wvcc = new WebChromeClient();
WebSettings settings = webView.getSettings();
settings.setJavaScriptEnabled(true);//设置支持javascript脚本
// Wide viewport plus overview mode lays the page out at its own width and zooms out to fit the
// screen; LOAD_NO_CACHE fetches it from the network each time.
settings.setUseWideViewPort(true);
settings.setAllowFileAccess(true);
settings.setSupportZoom(true);
settings.setLoadWithOverviewMode(true);
settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
webView.setWebChromeClient(wvcc);

// Every link, any scheme or host, is loaded in this same WebView; returning true marks the
// navigation as handled here.
WebViewClient wvc = new WebViewClient(){
@Override
public boolean shouldOverrideUrlLoading(WebView view, String url) {
webView.loadUrl(url);
return true;
}
};
webView.setWebViewClient(wvc);

webView.setWebChromeClient(new WebChromeClient() {
@Override
public View getVideoLoadingProgressView() {
FrameLayout frameLayout = new FrameLayout(KnxSDKHelpActivity.this);
frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
return frameLayout;
}

@Override
public void onShowCustomView(View view, CustomViewCallback callback) {
showCustomView(view, callback);
}

@Override
public void onHideCustomView() {
exitCustomView();
}
});

webView.loadUrl(ServerUrls.getKnxHelpUrl());
}

//视频播放全屏
private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
// if a view already exists then immediately terminate the new one
if (customView != null) {
callback.onCustomViewHidden();
return;
}
FrameLayout decor = (FrameLayout) getWindow().getDecorView();
customViewContainer = new FullScreenContainer(this);
customViewContainer.addView(view, FULL_SCREEN_PARAMS);
decor.addView(customViewContainer, FULL_SCREEN_PARAMS);
customView = view;
setFullScreenFlag(false);
customViewCallback = callback;
}

/**
 * 设置或清除窗口的全屏标志
 *
 * @param fullscreen true时清除全屏标志，false时设置全屏标志
 */
private void setFullScreenFlag(boolean fullscreen) {
// setFlags changes only the bits in the mask, so 0 clears FLAG_FULLSCREEN and the flag itself sets
// it.
int flag = fullscreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
}

/**
 * Black backing for full-screen video; because onTouchEvent always returns true, touches the video
 * leaves unhandled stop here instead of reaching views underneath.
 */
static class FullScreenContainer extends FrameLayout {
public FullScreenContainer(Context ctx) {
super(ctx);
setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
}
@Override
public boolean onTouchEvent(MotionEvent evt){
return true;
}
}

/**
 * 沉浸式状态栏的设置
 * @param activity
 * @param isFullScreen true时状态栏使用深色文字，false时保持布局稳定
 */
private static void setImmersiveStatusBar(Activity activity, boolean isFullScreen){
// setSystemUiVisibility replaces all earlier flags; both branches keep LAYOUT_FULLSCREEN,
// differing only in dark icons versus stable insets.
View decorView = activity.getWindow().getDecorView();
if(isFullScreen){
decorView.setSystemUiVisibility(
View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
}else{
decorView.setSystemUiVisibility(
View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
}

}

}
