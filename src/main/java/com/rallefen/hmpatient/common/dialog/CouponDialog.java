/*
 * Full-screen, transparent coupon popup drawn by a local HTML page in a WebView. The coupon type
 * picks the page, and the static file version record decides whether it loads from the downloaded
 * HTML cache or the bundled assets. Once the page finishes loading, the dialog calls the page's
 * initCoupon with the coupon id. The page calls back through a JavaScript object named "coupon",
 * whose methods forward to the abstract hooks a subclass implements.
 */
package com.rallefen.hmpatient.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dao.BasicDataDao;
import com.rallefen.hmpatient.common.dao.beans.SvnStaticFileVersion;
import com.rallefen.xutils.otherutils.FileUtil;

import app.dialog.ShareDialog;

import app.api.StoragePaths;

import java.io.Serializable;

import org.xutils.common.util.LogUtil;

/**
 * 优惠券对话框
 */
public abstract class CouponDialog extends Dialog {
    /**
     * Set in the constructor before initView runs, because initView reads its type.
     */
    private CouponData couponData;
    /**
     * Used only to read the static file version record that chooses between cached and bundled
     * pages.
     */
    private BasicDataDao basicDataDao;

    private WebView webView;

    public CouponDialog(Context context, CouponData couponData) {
        super(context, R.style.loadingDialog);
        // The DAO and the coupon data must both be set before initView, which reads them.
        basicDataDao = new BasicDataDao(context);
        this.couponData = couponData;
        initView(context);
    }

    private void initView(final Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_couponpop);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);

        webView = (WebView) findViewById(R.id.webview_couponpop);
        // A fully transparent background lets the page's own layout show over the screen behind
        // the dialog.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(webViewClient);
        // Page scripts reach this as window.coupon; only methods marked @JavascriptInterface can
        // be called from JavaScript.
        webView.addJavascriptInterface(new CouponJsInterface(context), "coupon");
        String htmlUrl = "new_coupon.html";
        // Type 1 loads the new-user page, types 2 to 4 the new-coupon page, and any other value,
        // such as 0 or 5, the available-coupon page; the starting value is always overwritten.
        switch (couponData.getType()) {
            case 1:
                htmlUrl = "new_user_coupon.html";
                break;
            case 2:
            case 3:
            case 4:
                htmlUrl = "new_coupon.html";
                break;
            default:
                htmlUrl = "available_coupon.html";
        }
        SvnStaticFileVersion svnStaticFileVersion = basicDataDao.getSvnStaticFileVersion("1");
        // Only a path equal to "cache" uses downloaded files; any other path goes straight to the
        // bundled assets.
        if (svnStaticFileVersion.getSfPath().equals("cache")) {
            // Example: version number 12 with type 2 gives <htmls dir>/12/coupon/new_coupon.html.
            String filePath = StoragePaths.getHtmlsDir(context) + "/"
                    + svnStaticFileVersion.getVersionNo() + "/coupon/" + htmlUrl;
            LogUtil.i(filePath);
            // If this version's file has not been downloaded, the bundled copy of the same page is
            // loaded instead.
            if (FileUtil.isExist(filePath)) {
                webView.loadUrl("file://" + filePath);
            } else {
                webView.loadUrl("file:///android_asset/html/coupon/" + htmlUrl);
            }
        } else {
            webView.loadUrl("file:///android_asset/html/coupon/" + htmlUrl);
        }
    }

    /**
     * A field initializer, so it is assigned before the constructor body calls initView, which
     * installs it.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.i("onPageFinished");
            LogUtil.i(couponData.getId());
            // Posting runs the script call after this callback returns, as a separate task on the
            // WebView's thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Builds a call such as javascript:initCoupon(5,'abc'), where the quoted
                    // argument is the coupon id and the first argument is always 5.
                    webView.loadUrl(new StringBuffer("javascript:initCoupon(").append("5").append(",'").append(couponData.getId()).append("')").toString());
                }
            });

        }

        // Returning true keeps every link the page follows from navigating the WebView away from
        // the coupon page.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    };

    /**
     * Runs after the page calls coupon.closedCoupon(), once the dialog has already been dismissed.
     */
    public abstract void onClosed();

    /**
     * Runs when the page calls coupon.notUsed(); the dialog stays open.
     */
    public abstract void onNotUsed();

    /**
     * Runs when the page calls coupon.view(); the dialog stays open.
     */
    public abstract void onView();

    /**
     * Receives the four strings the page passes to coupon.use, unchanged; the dialog stays open.
     */
    public abstract void onUse(String couponId, String couponCode, String couponPrice, String couponSource);

    /**
     * 优惠券
     */
    public static class CouponData implements Serializable {
        private int type;
        private String id;
        private String content;
        private String url;
        private String title;
        private String imageUrl;

        public int getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }


    /**
     * WebView calls these methods on a background thread rather than the UI thread, so the hooks
     * they forward to also run off the UI thread and must post any view work.
     */
    private class CouponJsInterface {
        private Context context;

        public CouponJsInterface(Context con) {
            this.context = con;
        }

        @JavascriptInterface
        public void use(String couponId, String couponCode, String couponPrice, String couponSource) {
            LogUtil.i("use");
            onUse(couponId, couponCode, couponPrice, couponSource);
        }

        @JavascriptInterface
        public void view() {
            LogUtil.i("view");
            onView();
        }


        @JavascriptInterface
        public void closedCoupon() {
            // The dialog is dismissed before the subclass is told, so onClosed sees it already
            // closing.
            dismiss();
            onClosed();
        }

        @JavascriptInterface
        public void notUsed() {
            onNotUsed();
        }

        @JavascriptInterface
        public void share() {
            LogUtil.i("share");
            // Building and showing a dialog needs the UI thread, so the work is posted to the
            // WebView instead of run on this thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ShareDialog shareDialog = new ShareDialog(context, couponData.getTitle(), couponData.getContent(), couponData.getUrl(), couponData.getImageUrl());
                    shareDialog.show();
                }
            });
        }
    }
}
