/*
 * Shows a web page named by the starting intent in a WebView under a title bar. onCreate reads the
 * url and title extras, sets up zoom and layout and attaches pageClient and chromeClient. It loads
 * the url only when isNetworkAvailable reports a connection; otherwise it shows a toast and calls
 * closeBrowser. pageClient routes every followed link through the same check and shows or hides
 * the progress bar, and chromeClient sets its value.
 */
package com.rallefen.shinowviewutils.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import resources.Anims;
import resources.Ids;
import resources.Layouts;

public class RallefenWebpageBrowserActivity extends Activity {
        private ImageButton closeButton;
        private TextView titleView;
        private WebView webView;
        private ProgressBar progressBar;
        /**
         * Used for the first load and for every link the page follows. The progress bar becomes
         * visible at each page start and is hidden when that page finishes.
         */
        private WebViewClient pageClient = new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                RallefenWebpageBrowserActivity.this.progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                RallefenWebpageBrowserActivity.this.progressBar.setVisibility(View.VISIBLE);
            }

            // Swaps the failed page for about:blank after wiping the cache and turning off
            // overview and wide-viewport layout.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.clearCache(true);
                view.getSettings().setLoadWithOverviewMode(false);
                view.getSettings().setUseWideViewPort(false);
                view.loadUrl("about:blank");
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Refuse pages whose certificate could not be verified
                handler.cancel();
            }

            // Returning true always stops the WebView from following the link by itself. The link
            // is loaded here after cache and history are cleared, so back navigation never has
            // earlier pages. Offline, the activity shows the toast and closes instead.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = RallefenWebpageBrowserActivity.isNetworkAvailable(RallefenWebpageBrowserActivity.this);
                if (flag) {
                    view.clearCache(true);
                    view.clearHistory();
                    view.getSettings().setLoadWithOverviewMode(true);
                    view.getSettings().setUseWideViewPort(true);
                    view.loadUrl(url);
                } else {
                    RallefenWebpageBrowserActivity.showToast(RallefenWebpageBrowserActivity.this, "无法连接网络，请检查网络连接状态");
                    RallefenWebpageBrowserActivity.this.closeBrowser();
                }

                return true;
            }
        };
        private WebChromeClient chromeClient = new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                RallefenWebpageBrowserActivity.this.progressBar.setProgress(newProgress);
            }
        };

    /**
     * No active network means getActiveNetworkInfo returns null, and the result is false.
     * Otherwise the result is that network's availability.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo nis = manager.getActiveNetworkInfo();
        return nis != null?nis.isAvailable():false;
    }

    /**
     * Loads about:blank before finish. An exception is printed, and then finish does not run.
     */
    private void closeBrowser() {
        try {
            this.webView.clearHistory();
            this.webView.loadUrl("about:blank");
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showToast(Context context, CharSequence content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * The slide animation pair is applied right after finish so it affects this exit; the close
     * button uses the same pair.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        this.overridePendingTransition(Anims.swb_in_form_left, Anims.swb_out_of_right);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Layouts.rallefen_activity_webpage_browser);
        this.closeButton = (ImageButton) this.findViewById(Ids.svu_imgbtn_close);
        this.titleView = (TextView) this.findViewById(Ids.svu_titlebar_title);


        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RallefenWebpageBrowserActivity.this.finish();
                RallefenWebpageBrowserActivity.this.overridePendingTransition(Anims.swb_in_form_left, Anims.swb_out_of_right);
            }
        });
        Intent intent = this.getIntent();
        String url = intent.getStringExtra("extra.url");
        String title = intent.getStringExtra("extra.title");
        this.titleView.setText(title);
        this.webView = (WebView) this.findViewById(Ids.browserWebview);
        this.progressBar = (ProgressBar) this.findViewById(Ids.browser_title_progress);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.setInitialScale(100);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        // Both clients are set before the first loadUrl, so the initial page also drives the
        // progress bar and passes through shouldOverrideUrlLoading for its links.
        this.webView.setWebViewClient(this.pageClient);
        this.webView.setWebChromeClient(this.chromeClient);
        this.webView.clearHistory();
        boolean flag = isNetworkAvailable(this);
        if(flag) {
            this.webView.clearCache(true);
            this.webView.clearHistory();
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setUseWideViewPort(true);
            // Single-column layout is set only on this initial load, not on links loaded by
            // pageClient.
            this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            this.webView.loadUrl(url);
        } else {
            showToast(this, "无法连接网络，请检查网络连接状态");
            this.closeBrowser();
        }


    }

}
