// Stand-in for the JCameraView library (com.cjt2325.cameralibrary): its short-video camera screen.
// No camera on this machine: the screen closes at once without a recording (RESULT_CANCELED).
package com.cjt2325.cameralibrary;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
