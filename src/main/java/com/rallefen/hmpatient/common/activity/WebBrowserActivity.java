/*
 * Loads a URL passed in the intent into a WebView, with a title, a progress bar and optional
 * saving of a prescription slip. The isRecipel extra picks the mode: 0 turns on whole-document
 * drawing, software rendering and a save button, and any value of 0 or more disables zoom and
 * long-press. Saving runs as a chain: save button, confirm dialog, storage permission, a page
 * script call, a two-second delay, then a full-page capture written as a PNG into the camera
 * folder and announced to the media scanner.
 */
package com.rallefen.hmpatient.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.dialog.LoadingDialog;
import com.rallefen.xutils.otherutils.FileUtil;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.SslWebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.common.util.LogUtil;

public class WebBrowserActivity extends PermissionActivity {

    private WebView webView;//相关对象响应的XML控件变量
    private ImageView backButton;
    private TextView titleView;
    private TextView saveView;
    private ProgressBar progressBar;
    /**
     * Holds the isRecipel extra, or -1 when it is absent.
     */
    private int recipeMode;
    /**
     * Full-page capture, kept in a field so closeBrowser can recycle it.
     */
    private Bitmap screenshot;
    /**
     * Created on the first capture and reused for later ones.
     */
    private LoadingDialog loadingDialog3;

    /**
     * Feeds load progress from 0 to 100 into the progress bar; onJsPrompt just defers to the
     * default handling.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {//监听整个界面的加载完成进度
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }
    };

    /**
     * Returns false when there is no active network or the active one is not available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = mgr.getActiveNetworkInfo();
        return ni != null && ni.isAvailable();
    }

    /**
     * Called when onCreate finds no network. Any exception during teardown is only logged, and in
     * that case finish may never be reached.
     */
    private void closeBrowser() {
        try {
            webView.clearHistory();
            webView.loadUrl("about:blank");
            if (screenshot != null) {
                screenshot.recycle();
            }
            webView.setDrawingCacheEnabled(false);
            finish();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private void requestStoragePermission() {
        requestPermission(new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                startCapture();
            }
        }, 1003);
    }

    /**
     * 网页自适应截屏
     */
    private void saveScreenshot() {
        // Measuring with UNSPECIFIED in both directions makes the WebView report its full content
        // size rather than its on-screen size. The layout call applies that size, so the bitmap
        // below covers the whole page.
        webView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        screenshot = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        Paint paint = new Paint();
        int iHeight = screenshot.getHeight();
        canvas.drawBitmap(screenshot, 0, iHeight, paint);
        // Drawing the view fills the bitmap. The whole-document drawing enabled in onCreate lets
        // content outside the screen render too.
        webView.draw(canvas);
        if (screenshot != null) {
            try {
                // Files go into DCIM/Camera on external storage, which is created if needed. A
                // millisecond timestamp in each name keeps repeated saves from overwriting each
                // other.
                String rootPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
                File appDir = new File(rootPath);
                if (!FileUtil.isExist(rootPath)) {
                    appDir.mkdirs();
                }
                File file = new File(appDir, "/处方笺" + System.currentTimeMillis() + ".png");
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                // Broadcasts the new file so the gallery picks it up.
                scanMediaFile(file);
                ToastUtils.toast(this, "保存成功");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toast(this, "保存失败");
            } finally {
                // Whether writing succeeded or failed, the loading dialog is closed and the page
                // is reloaded.
                if (loadingDialog3 != null)
                    loadingDialog3.dismiss();
                webView.reload();
            }
        }
    }

    //提示对话窗
    private void showSaveDialog() {
        HintDialog2 dialog = new HintDialog2(this) {
            @Override
            public void onCancelClicked() {
                dismiss();
            }

            @Override
            public void onOkClicked() {
                dismiss();
                // Storage permission is requested only after the user confirms; the capture then
                // starts from the grant callback under request code 1003.
                requestStoragePermission();
            }
        };
        dialog.setMessage("将处方笺保存为图片");
        dialog.show();
    }

    public static void showToast(Context context, CharSequence cs) {
        Toast.makeText(context, cs, Toast.LENGTH_SHORT).show();
    }

    public void scanMediaFile(File photo) {//更新图库
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void startCapture() {
        //调用js方法
        webView.loadUrl("javascript:over()");
        if (loadingDialog3 == null) {
            loadingDialog3 = new LoadingDialog(this, R.style.loadingDialog) {
            };
            loadingDialog3.setCancelable(false);
        }
        loadingDialog3.show();

        // The page's over() script has already been called. This waits two seconds on the main
        // thread before capturing, while the non-cancellable loading dialog stays up.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                saveScreenshot();
            }
        }, 2000);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.swb_in_form_left, R.anim.swb_out_of_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to -1 when the extra is missing, so neither the prescription-slip setup nor the
        // no-zoom setup applies.
        recipeMode = getIntent().getIntExtra("isRecipel", -1);
        // Whole-document drawing must be enabled before any WebView is created, which is why this
        // call comes before setContentView. The API exists only from level 21, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && recipeMode == 0)//SDK21
            WebView.enableSlowWholeDocumentDraw();
        setContentView(R.layout.activity_webrowserhttp);//绑定布局
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.swb_in_form_left, R.anim.swb_out_of_right);
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        saveView = (TextView) findViewById(R.id.tv_save);
        Intent intent = getIntent();
        String browserUrl = intent.getStringExtra("extra.url");
        String browserTitle = intent.getStringExtra("extra.title");
        titleView.setText(browserTitle);
        webView = (WebView) findViewById(R.id.browserWebview);
        LogUtil.i("-----browserUrl----" + browserTitle + browserUrl);
        progressBar = (ProgressBar) findViewById(R.id.browser_title_progress);

        if (recipeMode == 0) {//处方笺：软件绘制并显示保存按钮
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            saveView.setVisibility(View.VISIBLE);
            saveView.setText("保存为图片");
            saveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSaveDialog();
                }
            });
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setInitialScale(100);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Any non-negative mode turns zoom back off after the defaults above and swallows long
        // presses by returning true, so the WebView gets no long-click handling.
        if (recipeMode >= 0) {
            webView.getSettings().setSupportZoom(false);
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        try {
            // Page start and page finish show and hide the progress bar. If building the client
            // throws IOException, the error is logged and no client is set.
            webView.setWebViewClient(new SslWebViewClient(new SslWebViewClient.PageCallback() {
                @Override
                public void onLoadFinished() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadStarted() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResourceRequested(String url) {

                }

                @Override
                public void onSslError(String url) {

                }
            }, this));
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
        webView.setWebChromeClient(chromeClient);
        webView.clearHistory();
        // Without a network, the URL is never loaded; a toast is shown and the screen closes.
        // Otherwise the cache is cleared first so the page is fetched fresh.
        if (isNetworkAvailable(this)) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.loadUrl(browserUrl);

        } else {
            showToast(this, "无法连接网络，请检查网络连接状态");
            closeBrowser();
        }
    }
}
