/*
 * Base activity that, on creation, checks for camera, microphone and storage runtime permissions
 * plus the draw-over-other-apps permission, and reports the result through onPermissionAccepted.
 * Runtime permissions are requested through EasyPermissions. Once they are held, the overlay check
 * runs and may open the system overlay settings screen. Outcomes come back through the
 * EasyPermissions callbacks or onActivityResult, told apart by request code, and usually end in
 * onPermissionAccepted with true or false. A path may instead hand off to a settings dialog or
 * screen that reports later.
 */
package com.selvovel.glass3.platform.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selvovel.glass3.platform.R;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.ToastUtils;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.List;

public abstract class BasePermissionActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    private static final String TAG = BasePermissionActivity.class.getSimpleName();
    /**
     * Used for the EasyPermissions runtime request.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1061;
    /**
     * Used for returning from the system overlay settings screen.
     */
    private static final int REQUEST_CODE_PERMISSIONS_SETTING = 1062;
    /**
     * Matches the request code that AppSettingsDialog uses by default, so results from its
     * settings screen arrive here.
     */
    private static final int REQUEST_CODE_APP_SETTINGS = 16061;
    /**
     * All four must be granted; a partial grant counts as denied.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Runs the delayed overlay recheck on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Receives the final decision: true only when all four permissions are held and the overlay
     * permission is granted or not applicable below API 23.
     */
    protected abstract void onPermissionAccepted(boolean isGranted);

    /**
     * Returns true at once when the overlay is allowed or the device is below API 23. Otherwise it
     * shows a dialog that cannot be dismissed and returns false, and the decision arrives later.
     * Confirm opens the overlay settings, with the result coming back under
     * REQUEST_CODE_PERMISSIONS_SETTING, and cancel reports false.
     */
    private boolean checkOverlayPermission() {
        boolean isgranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            isgranted = false;
            new AlertDialog.Builder(this).setMessage(R.string.selvovel_platform_request_overlay)
                    .setPositiveButton(R.string.selvovel_platform_confirm, new DialogInterface.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, REQUEST_CODE_PERMISSIONS_SETTING);
                        }
                    }).setNegativeButton(R.string.selvovel_platform_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPermissionAccepted(false);
                }
            })
                    .setCancelable(false)
                    .create()
                    .show();
        }
        return isgranted;
    }

    /**
     * Runs the same test as the request flow but shows no UI.
     */
    protected boolean hasNeedPermissions() {
        boolean has = EasyPermissions.hasPermissions(this, PERMISSIONS);
        if ((has) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !Settings.canDrawOverlays(this)) {
            has = false;
        }
        return has;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the app settings screen opened by AppSettingsDialog: the runtime permissions
        // are checked again, then the overlay.
        if (requestCode == REQUEST_CODE_APP_SETTINGS) {
            if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
                ToastUtils.showLong(this, R.string.selvovel_platform_some_permission_denied);
                onPermissionAccepted(false);
            } else {
                if (checkOverlayPermission()) {
                    onPermissionAccepted(true);
                }
            }
        } else if (requestCode == REQUEST_CODE_PERMISSIONS_SETTING) {
            // On API 23 and above, the overlay state is read 500 ms later through the handler;
            // below that no overlay permission exists, so the result is success.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!Settings.canDrawOverlays(BasePermissionActivity.this)) {
                            ToastUtils.showLong(BasePermissionActivity.this, R.string.selvovel_platform_request_overlay);
                            onPermissionAccepted(false);
                        } else {
                            onPermissionAccepted(true);
                        }
                    }
                }, 500);
            } else {
                onPermissionAccepted(true);
            }
        }
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestPermissions returns true only when everything is already granted; otherwise the
        // outcome comes later through the callbacks.
        if (requestPermissions()) {
            onPermissionAccepted(true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtil.i(TAG, "onPermissionsDenied requestCode = " + requestCode);
        // For a permanently denied permission, the user is sent to app settings, and the result
        // returns under REQUEST_CODE_APP_SETTINGS in onActivityResult.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle(R.string.selvovel_platform_permission_required).setRationale(R.string.selvovel_platform_prompt_manually_open_permission).build().show();
        } else {
            onPermissionAccepted(false);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtil.i(TAG, "onPermissionsGranted requestCode = " + requestCode);
        // Checks the whole set, because perms may list only the permissions granted in this round.
        if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            if (checkOverlayPermission()) {
                onPermissionAccepted(true);
            }
        } else {
            onPermissionAccepted(false);
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        LogUtil.i(TAG, "onRationaleAccepted requestCode = " + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        LogUtil.i(TAG, "onRationaleDenied requestCode = " + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        // Forwards with REQUEST_CODE_PERMISSIONS whatever requestCode arrived, so any permission
        // result is handled as this activity's request.
        EasyPermissions.onRequestPermissionsResult(REQUEST_CODE_PERMISSIONS, permissions, grantResults, this);
    }

    /**
     * Returns true only when every runtime permission is already held and the overlay check
     * passes. It returns false both when a permission request was started and when the overlay
     * dialog was shown.
     */
    protected boolean requestPermissions() {
        boolean result = false;
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, getString(R.string.selvovel_platform_prompt_request_permission), REQUEST_CODE_PERMISSIONS, PERMISSIONS);
        } else {
            LogUtil.i(TAG, "has permissions");
            if (checkOverlayPermission()) {
                result = true;
            }
        }
        return result;
    }
}
