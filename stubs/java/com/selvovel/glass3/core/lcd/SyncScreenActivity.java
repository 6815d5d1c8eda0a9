// Stand-in for the glasses SDK core: asks the user to let the screen be captured, starts the
// screen recorder and posts the granted capture (ProjectionInfo) for the service in the
// "serviceId" extra.
package com.selvovel.glass3.core.lcd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

public class SyncScreenActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private static Activity current;

    /** Closes a request still on screen. */
    public static void clear() {
        Activity a = current;
        current = null;
        if (a != null) a.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        MediaProjectionManager mpm = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mpm.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null) {
            startForegroundService(new Intent(this, ScreenRecorder.class));
            MediaProjectionManager mpm = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            MediaProjection projection = mpm.getMediaProjection(resultCode, data);
            EventBus.getInstance().post(new ProjectionInfo(getIntent().getIntExtra("serviceId", 0), projection));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (current == this) current = null;
        super.onDestroy();
    }
}
