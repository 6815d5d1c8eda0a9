/*
 * Help screen with a WebView that loads the page passed in "extra.url" under the title from
 * "extra.title". Two buttons lead elsewhere. One asks the server for a teaching video and opens
 * TeachVideoActivity. The other opens the FAQ page in WebBrowserActivity. The page load starts in
 * onCreate only when a network is available. Otherwise a toast is shown and resetWebView blanks
 * the WebView and closes the screen. The progress bar is filled in by the chrome client and hidden
 * or shown by the SslWebViewClient callbacks.
 */
package com.rallefen.hmpatient.ecg.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.ecg.bean.TeachVideoBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.SslWebViewClient;
import app.activity.PermissionActivity;

import java.io.IOException;

import org.xutils.common.util.LogUtil;

public class HelpActivity extends PermissionActivity {
    private TextView titleView;
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView backButton;
    /**
     * Feeds the WebView's load progress, 0 to 100, straight into the progress bar.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }
    };

    /**
     * Returns false when there is no active network; otherwise returns that network's
     * isAvailable() result.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connect = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connect.getActiveNetworkInfo();
        if (null == info) {
            return false;
        }

        return info.isAvailable();
    }

    /**
     * 请求视频
     */
    private void requestTeachVideo() {
        // Posts the member id as "docId". The loading dialog shown in onStart is closed in
        // finished(). A successful reply opens the player only when its status is true and its url
        // is not empty. An empty url gives a "no video" toast, and a false status shows the
        // server's error message.
        RallefenParams params = new RallefenParams(ApiConfig.queryTeachVideoUrl,new RallefenParamsBuilder(this));
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        RequestUtils.sendPost(this, params, new MRequestListener<TeachVideoBean>(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(TeachVideoBean bean) {
                if(bean.isStatus()){
                    if(TextUtils.isEmpty(bean.getUrl())){
                        ToastUtils.toast(HelpActivity.this,"暂无示教视频");
                    }else{
                        Intent intent=new Intent(HelpActivity.this,TeachVideoActivity.class);
                        intent.putExtra("url",bean.getUrl());
                        CommonUtils.startActivity(HelpActivity.this,intent);
                        ActivityUtils.startTransition(HelpActivity.this);
                    }
                }else{
                    ToastUtils.toast(HelpActivity.this,bean.getErrMsg());
                }
            }

            @Override
            public void finished() {
             dismissLoadingDialog();
            }
        });
    }

    /**
     * Used when offline: clears history, loads a blank page and finishes the activity; any
     * exception is only logged.
     */
    private void resetWebView() {
        try {
            webView.clearHistory();
            webView.loadUrl("about:blank");

            finish();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public static void showToast(final Context context, final CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Back closes with the same slide-out animation as the back button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.swb_in_form_left, R.anim.swb_out_of_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        backButton = (ImageView) findViewById(R.id.img_back);
        titleView= (TextView) findViewById(R.id.tv_title);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.swb_in_form_left, R.anim.swb_out_of_right);
            }
        });

        findViewById(R.id.btn_video_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestTeachVideo();
            }
        });

        findViewById(R.id.btn_answer_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(HelpActivity.this, WebBrowserActivity.class);
                intent.putExtra("extra.title", "常见问题");
                // The FAQ address is built from queryFAQFtlUrl with fixed typeId and version
                // values and the member id as docId.
                intent.putExtra("extra.url", ApiConfig.queryFAQFtlUrl + "?typeId=5&docId=" + HmApplication.getUserInfo().getMid() + "&version=13");
                CommonUtils.startActivity(HelpActivity.this,intent);
                ActivityUtils.startTransition(HelpActivity.this);
            }
        });
        Intent intent = getIntent();
        String browserUrl = intent.getStringExtra("extra.url");
        String browserTitle = intent.getStringExtra("extra.title");
        titleView.setText(browserTitle);
        webView = (WebView) findViewById(R.id.browserWebview);
        LogUtil.i("-----browserUrl----" + browserTitle + browserUrl);
        progressBar = (ProgressBar) findViewById(R.id.browser_title_progress);
        // JavaScript and zoom are enabled, and overview mode with a wide viewport makes the page
        // fit the screen width at first.
        webView.getSettings().setJavaScriptEnabled(true); // 可用JS
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setInitialScale(100);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        try {
            // The SslWebViewClient constructor can throw IOException. In that case the error is
            // logged, no client is set, and the progress bar is never hidden or shown by page
            // events.
            webView.setWebViewClient(new SslWebViewClient(new SslWebViewClient.PageCallback() {
                @Override
                public void onLoadStarted() {
                    // Progress bar is visible only between load start and load finish.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResourceRequested(String paramString) {
                }

                @Override
                public void onLoadFinished() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onSslError(String s) {
                }
            }, HelpActivity.this));
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
        webView.setWebChromeClient(chromeClient);
        webView.clearHistory();
        if (isNetworkAvailable(HelpActivity.this)) {
            // The cache is cleared so the page is fetched from the network rather than reused.
            // SINGLE_COLUMN is added to the layout settings only on this online path.
            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // 用webview加载页面
            webView.loadUrl(browserUrl);
        } else {
            // Offline path: the user is told and the screen closes without loading anything.
            showToast(this, "无法连接网络，请检查网络连接状态");
            resetWebView();
        }

    }
}
