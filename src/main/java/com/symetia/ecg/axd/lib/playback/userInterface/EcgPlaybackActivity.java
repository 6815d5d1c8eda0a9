/*
 * Shows one ECG record on the two-page playback layout, choosing the source only after the first
 * layout pass. A local record's file path goes straight to show. A server record id goes through
 * requestPlaybackData, whose callback downloads the data file into the cache directory and then
 * hands the path back to the UI thread. A missing record, a server refusal, a failed download or
 * an exception from the controller each finish the screen, and only the server refusal sets a
 * result.
 */
package com.symetia.ecg.axd.lib.playback.userInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.playback.bean.PlaybackServerBean;
import com.symetia.ecg.axd.lib.playback.others.PlaybackServerResponseResult;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plays back one ECG record through PlaybackCompareController: a record just collected
 * ("ecg_source_obj", an ECGData whose file is on this device) or one kept on the server
 * ("ecg_id"), whose data file is fetched first. A server refusal ends the screen with result code
 * 11243 and the server's ret_code and err_msg.
 */
public class EcgPlaybackActivity extends Activity {
    /**
     * A custom code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell
     * a server refusal from a plain back press.
     */
    public static final int RESULT_SERVER_FAILED = 11243;
    private PlaybackCompareController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wr_activity_ecg_playback);
        controller = new PlaybackCompareController(getMainLooper());
        // Initialized here, before the button listeners and the posted runnable can reach the
        // controller.
        controller.initialize(this, R.id.wr_playback_regular, R.id.wr_playback_compare);
        findViewById(R.id.wr_playback_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.wr_playback_26).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showLayout26();
            }
        });
        findViewById(R.id.wr_playback_341).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showLayout341();
            }
        });
        // When both extras are present, the local record wins and the id is ignored.
        final ECGData ecgData = getIntent().getParcelableExtra("ecg_source_obj");
        final String ecgId = getIntent().getStringExtra("ecg_id");
        // The pages size themselves from the measured views, so the record is shown after layout.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (ecgData != null) {
                    show(ecgData.getEcgDataFile());
                } else if (ecgId != null) {
                    controller.requestPlaybackData(ecgId, null, new PlaybackServerResponseResult() {
                        @Override
                        public void result(boolean success, String message, PlaybackServerBean bean) {
                            onServerResult(success, message, bean);
                        }
                    });
                } else {
                    // With neither extra, the screen closes without calling setResult, so the
                    // caller receives RESULT_CANCELED.
                    finish();
                }
            }
        });
    }

    /** Runs on OkHttp's thread: the data file is fetched there, then shown on the main thread. */
    private void onServerResult(boolean success, final String response, PlaybackServerBean bean) {
        if (!success) {
            // parse never throws: a null or non-JSON reply gives an empty object, so ret_code
            // becomes "" and err_msg falls back to the network-failure text.
            JSONObject reply = parse(response);
            Intent data = new Intent();
            data.putExtra("ret_code", reply.optString("code"));
            data.putExtra("err_msg", reply.optString("msg", "网络连接失败"));
            // The unparsed reply is returned too, for callers that need more than code and msg.
            data.putExtra("-------request server count's response string", response);
            setResult(RESULT_SERVER_FAILED, data);
            finish();
            return;
        }
        // The name carries the record id, so fetching the same record again overwrites one cache
        // file instead of adding another.
        final File file = new File(getCacheDir(), "playback_" + bean.getEcgId() + ".bin");
        // Blocks until the whole body is written; doing this before runOnUiThread keeps network
        // work off the main thread.
        final boolean fetched = download(bean.getEcgDataFile(), file);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fetched) {
                    show(file.getAbsolutePath());
                } else {
                    Toast.makeText(EcgPlaybackActivity.this, "心电数据下载失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    private void show(String path) {
        try {
            // show is the only caller of showSingleRecord here, so every record, local or
            // downloaded, is rendered with these same fixed arguments.
            controller.showSingleRecord(path, 25f, 0f, true, true, 0, false, 0f, this);
        } catch (Exception e) {
            // The controller throws when the record's file is missing.
            Toast.makeText(this, "未找到心电数据", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Lets the failure path read fields with opt getters without first checking whether the reply
     * was JSON.
     */
    private static JSONObject parse(String response) {
        try {
            return new JSONObject(response);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Returns true only after a successful (2xx) response body has been fully copied to target; a
     * non-2xx status, an I/O error or a URL OkHttp rejects (IllegalArgumentException) returns
     * false.
     */
    private static boolean download(String url, File target) {
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                // Closed here because the try-with-resources below is never reached on this path.
                response.close();
                return false;
            }
            // Both streams close whether the copy ends or fails, and closing the body stream also
            // releases the response.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }
}
