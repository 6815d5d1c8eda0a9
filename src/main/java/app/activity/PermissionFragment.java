/*
 * Gives fragments the same permission flow by request code as the activity. requestPermission
 * checks the set for a code and fires the callback at once if every permission is held. Otherwise
 * it asks through the fragment, so the answer returns to this fragment's
 * onRequestPermissionsResult. The context field set in onAttach is used for permission checks, the
 * loading dialog and toasts, so these methods need the fragment to be attached first. The
 * permission group arrays are shared from PermissionActivity.
 */
package app.activity;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dialog.LoadingDialog;
import com.rallefen.xutils.otherutils.ToastUtils;

import org.xutils.common.util.LogUtil;

import androidx.core.content.ContextCompat;

public class PermissionFragment extends Fragment {

    /**
     * Both are assigned in onAttach; activity is a cast of the same context, so the host must be
     * an Activity.
     */
    public Context context;
    public Activity activity;
    /**
     * Replaced by every requestPermission call, so only the latest caller is notified.
     */
    public FragmentPermissionCallback callback;
    public boolean permissionPending = false;
    private LoadingDialog loadingDialog;

    public interface FragmentPermissionCallback {
        void onGranted();
    }

    /**
     * 按请求码检查并申请权限
     *
     * @param callback
     * @param requestCode
     */
    public void requestPermission(FragmentPermissionCallback callback, int requestCode) {
        // The handled codes differ from the activity: 1007 asks for the call permission alone, and
        // 1009 and 1011 to 1013 are not handled here, so passing them does nothing.
        this.callback = callback;
        if (requestCode == 1001) {
            // Fragment.requestPermissions sends the result to this fragment's own
            // onRequestPermissionsResult, which is why the fragment version is used rather than
            // ActivityCompat.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PERMISSION_GRANTED) {
                //没权限执行
                requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1002) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PERMISSION_GRANTED) {
                //没权限执行
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1003) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
                //没权限执行
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1004) {
            // The pair is requested together when either one is missing.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PERMISSION_GRANTED) {
                //没权限执行
                requestPermissions(PermissionActivity.AUDIO_STORAGE_PERMISSIONS, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1005) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PERMISSION_GRANTED) {
                //没权限执行
                requestPermissions(PermissionActivity.AUDIO_CAMERA_PERMISSIONS, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1006) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PERMISSION_GRANTED) {
                //没权限执行
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1007) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PERMISSION_GRANTED) {
                //没权限执行
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1008) {
            // Both are requested again if either is missing; a granted one returns granted without
            // a prompt.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
                //没权限执行
                requestPermissions(PermissionActivity.CAMERA_STORAGE_PERMISSIONS, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1010) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PERMISSION_GRANTED) {
                //没权限执行
                requestPermissions(PermissionActivity.PHONE_CALL_PERMISSIONS, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public boolean isDarkTheme() {
        // Only UI_MODE_NIGHT_YES counts as dark; an undefined night mode is treated as light.
        int flag = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (flag == Configuration.UI_MODE_NIGHT_YES) {
            return true;//dark theme
        }
        return false;//light theme
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            // Created once with the context stored in onAttach and reused afterwards; touching
            // outside does not close it.
            loadingDialog = new LoadingDialog(context, R.style.loadingDialog) {
            };
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 返回是否全部授权
     *
     * @param grantResults
     * @return
     */
    public boolean isAllGranted(int[] grantResults) {
        // 只要有一个没有授权, 就返回false
        if (grantResults.length < 1) {
            // Empty results, as on an interrupted request, count as denied.
            return false;
        }
        // Any denial fails the set: {0, -1} returns false at the second entry.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.i("onAttach");
        this.context = context;
        // The cast throws ClassCastException if the host context is not an Activity.
        activity = (Activity) context;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Mirrors the codes in requestPermission. A denial for 1006, 1007 or 1010 shows nothing,
        // and other codes go to the superclass.
        if (requestCode == 1001) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            } else {
                ToastUtils.toast(context, "没有摄像头权限");
            }
        } else if (requestCode == 1002) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            } else {
                ToastUtils.toast(context, "没有录音权限");
            }
        } else if (requestCode == 1003) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            } else {
                ToastUtils.toast(context, "没有存储权限");
            }
        } else if (requestCode == 1004) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            } else {
                ToastUtils.toast(context, "请检查录音、存储权限");
            }
        } else if (requestCode == 1005) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            } else {
                ToastUtils.toast(context, "请检查录音、摄像头权限");
            }
        } else if (requestCode == 1006) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            }
        } else if (requestCode == 1007) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            }
        } else if (requestCode == 1008) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            } else {
                ToastUtils.toast(context, "请检查摄像头、存储权限");
            }
        } else if (requestCode == 1010) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
