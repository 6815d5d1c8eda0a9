/*
 * Reads the update's details from Intent extras into views and fields. The update button branches
 * on path: if empty, an xUtils download reports percent progress, stores the saved file in path
 * and installs it; if non-empty, it installs at once. Because onSuccess sets path, a later tap
 * installs instead of downloading again. When forced is set, the later button is hidden and back
 * is ignored.
 */
package com.rallefen.hmpatient.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.rallefen.hmpatient.R;
import com.rallefen.xutils.otherutils.ToastUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

import app.api.ApiConfig;
import app.api.StoragePaths;

/**
 * A new version: its name, size and what changed. Update installs the apk already saved (extra.path)
 * or downloads it to files dir/svnappId.apk first. A forced update ("1") cannot be put off.
 */
public class DownloadApkActivity extends AppCompatActivity {
    private TextView progressText;
    private Button updateButton;
    private String svnappId;
    private String path;
    private boolean forced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadapk);
        Intent intent = getIntent();
        svnappId = intent.getStringExtra("extra.svnappid");
        path = intent.getStringExtra("extra.path");
        // Only the exact string "1" turns forcing on; null or any other value leaves it off.
        forced = "1".equals(intent.getStringExtra("extra.forcedownload"));
        ((TextView) findViewById(R.id.tv_version_downloadapk)).setText("新版本：" + intent.getStringExtra("extra.versname")
                + "（" + intent.getStringExtra("extra.fileSize") + "）");
        ((TextView) findViewById(R.id.tv_desc_downloadapk)).setText(intent.getStringExtra("extra.desc"));
        progressText = (TextView) findViewById(R.id.tv_progress_downloadapk);
        updateButton = (Button) findViewById(R.id.btn_update_downloadapk);
        updateButton.setText(TextUtils.isEmpty(path) ? "立即更新" : "立即安装");
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(path)) download();
                else install(new File(path));
            }
        });
        View later = findViewById(R.id.btn_later_downloadapk);
        later.setVisibility(forced ? View.GONE : View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while forced; otherwise the default handling finishes the activity.
        if (!forced) super.onBackPressed();
    }

    private void download() {
        // Named after svnappId, so id 42 is saved as 42.apk in the StoragePaths files directory.
        final File target = new File(StoragePaths.getFilesDir(this), svnappId + ".apk");
        RequestParams params = new RequestParams(ApiConfig.downloadFileUrl + "?fileId=" + svnappId);
        params.setSaveFilePath(target.getAbsolutePath());
        // Disabled so taps during a download cannot start another. onFinished re-enables it after
        // success, error or cancellation.
        updateButton.setEnabled(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Guarded against an unknown or zero total. For 3 MB of 12 MB, 3*100/12 gives 25%.
                // Multiplying before dividing keeps integer division from truncating to 0.
                if (total > 0) progressText.setText("已下载 " + (current * 100 / total) + "%");
            }

            @Override
            public void onSuccess(File result) {
                // Stored so that a later tap takes the install branch.
                path = result.getAbsolutePath();
                updateButton.setText("立即安装");
                install(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.toast(DownloadApkActivity.this, "下载失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                updateButton.setEnabled(true);
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Passes a content URI from this app's FileProvider authority (package name plus
        // .fileprovider) rather than a file path. The read-permission flag below lets the
        // installer open it.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
