/*
 * Opens the camera once the SurfaceView's surface exists and feeds each preview frame to the
 * MultiFormatReader. On the first frame that decodes, it returns the text and finishes.
 * releaseCamera is the shared teardown for a decode, pause, surface loss or open failure. It
 * checks for null and clears camera, so a second call does nothing.
 */
package com.rallefen.hmpatient.common.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.rallefen.hmpatient.R;

/**
 * 扫描二维码：相机预览的每一帧交给 zxing 识别，识别到内容后以 "SCAN_RESULT" 返回给打开它的页面。
 * 标题取自 "extra.title"。
 */
public class MCaputreActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcapture);
        ((TextView) findViewById(R.id.tv_title_capture)).setText(getIntent().getStringExtra("extra.title"));
        findViewById(R.id.tv_back_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((SurfaceView) findViewById(R.id.sv_capture)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() returns the first back-facing camera, or null when the device has
            // none; null leaves the preview unstarted.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setPreviewDisplay(holder);
            // Registered before startPreview so the first frames already reach onPreviewFrame.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Crops to the full preview size, so at 1280x720 the whole frame is scanned. The source
        // reads only the leading luminance plane of data.
        Camera.Size size = cam.getParameters().getPreviewSize();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            onScanned(result.getText());
        } catch (Exception notFound) {
            // no code in this frame; the next one is tried
        }
    }

    /** Hands the scanned text back and closes. */
    void onScanned(String text) {
        releaseCamera();
        // The text goes back under SCAN_RESULT with RESULT_OK. Leaving through the back view sets
        // no result, so the caller gets RESULT_CANCELED.
        setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        finish();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame arrives during or after stopping and
            // release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }
}
