/*
 * Serves as a base activity that screens extend to check and request runtime permissions by
 * numeric request code, to show loading and upload-progress dialogs, and to keep window and
 * session state in step. A caller passes a PermissionCallback and a code to requestPermission. If
 * every permission tied to that code is already held, the callback fires at once. Otherwise the
 * system dialog is shown, and onRequestPermissionsResult matches the same code to either the
 * stored callback or a toast. The callback field is shared by these two methods, so a second
 * request before the first answer replaces the earlier callback. onSaveInstanceState and onCreate
 * together carry the user info across activity recreation.
 */
package app.activity;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dialog.LoadingDialog;
import com.rallefen.hmpatient.common.dialog.UpLoadingDialog;
import com.rallefen.hmpatient.main.bean.UserInfo;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

import androidx.core.content.ContextCompat;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Permission groups sent in one request for the combined codes; the order here is the order of
     * the entries in grantResults.
     */
    public static final String[] AUDIO_STORAGE_PERMISSIONS = new String[]{
            "android.permission.RECORD_AUDIO",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] AUDIO_CAMERA_PERMISSIONS = new String[]{
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA"};
    public static final String[] CAMERA_STORAGE_PERMISSIONS = new String[]{
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] PHONE_CALL_PERMISSIONS = new String[]{
            "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE"};
    /**
     * Request code 1011 checks indices 0 through 6 one by one. An entry added here is requested,
     * but it is not pre-checked unless that condition gains a matching index.
     */
    public static final String[] ALL_PERMISSIONS = new String[]{
            "android.permission.INTERNET",
            "android.permission.BLUETOOTH",
            "android.permission.BLUETOOTH_ADMIN",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION"};
    public static final String[] CAMERA_STORAGE_AUDIO_PERMISSIONS = new String[]{
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO"};
    /**
     * Both dialogs are created lazily on first show, reused afterwards, and bound to this activity
     * instance.
     */
    private LoadingDialog loadingDialog;
    private UpLoadingDialog upLoadingDialog;
    /**
     * Set by each requestPermission call and read in onRequestPermissionsResult, so only the most
     * recent caller is notified.
     */
    public PermissionCallback callback;

    /**
     * Called with no arguments once every permission for a request code is held, either right away
     * or after the user grants them; a denial never calls it.
     */
    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * 显示加载Dialog
     *
     * @param text
     */
    public void showLoadingDialog(String text) {
        // Built once and then reused, and touching outside does not close it; unlike showLoading,
        // show is called even when the dialog is already visible.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.loadingDialog) {
            };
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * 显示上传Dialog
     *
     * @param text
     */
    public void showUpLoadingDialog(String text) {
        if (upLoadingDialog == null) {
            upLoadingDialog = new UpLoadingDialog(this) {
            };
            upLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // The message is set on every call, so reusing the dialog for a new upload replaces the
        // earlier text.
        upLoadingDialog.setMessage(text);
        upLoadingDialog.show();
    }

    /**
     * 展示进度
     *
     * @param currentProgress
     */
    public void updateUpLoadingProgress(final int currentProgress) {
        // Does nothing until showUpLoadingDialog has created the dialog; a value of 42 becomes the
        // label "42%", and the value is not range-checked.
        if (upLoadingDialog != null) {
            upLoadingDialog.setProgressText(currentProgress + "%");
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
            // An empty result array counts as not granted; Android delivers empty arrays when the
            // request is interrupted, so the callback is not fired in that case.
            return false;
        }
        // A single denial fails the whole set: results {0, -1} return false at the second entry,
        // while {0, 0} return true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 按请求码检查并申请权限
     *
     * @param callback
     * @param requestCode
     */
    public void requestPermission(PermissionCallback callback, int requestCode) {
        // Stored before any check so that onRequestPermissionsResult can reach it after the system
        // dialog closes.
        this.callback = callback;
        // Each code names a fixed set: 1001 camera, 1002 audio, 1003 and 1009 storage, 1004 audio
        // plus storage, 1005 audio plus camera, 1006 phone state, 1008 camera plus storage, 1010
        // phone state plus calls, 1011 the ALL_PERMISSIONS list, 1012 fine location, and 1013
        // camera, storage and audio. Any other code does nothing, and its callback is never
        // called.
        if (requestCode == 1001) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PERMISSION_GRANTED) {
                //没权限执行
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1002) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PERMISSION_GRANTED) {
                //没权限执行
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1003) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
                //没权限执行
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1004) {
            // If either permission is missing, the whole pair is requested; the one already
            // granted comes back granted without a prompt.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PERMISSION_GRANTED) {
                //没权限执行
                ActivityCompat.requestPermissions(this, PermissionActivity.AUDIO_STORAGE_PERMISSIONS, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1005) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PERMISSION_GRANTED) {
                //没权限执行
                ActivityCompat.requestPermissions(this, PermissionActivity.AUDIO_CAMERA_PERMISSIONS, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1006) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PERMISSION_GRANTED) {
                //没权限执行
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1008) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
                //没权限执行
                ActivityCompat.requestPermissions(this, PermissionActivity.CAMERA_STORAGE_PERMISSIONS, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1009) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
                //没权限执行
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1010) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PERMISSION_GRANTED) {
                //没权限执行
                ActivityCompat.requestPermissions(this, PermissionActivity.PHONE_CALL_PERMISSIONS, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1011) {
            // Any one missing entry triggers a request for all seven, and the callback only runs
            // once the system answers.
            if (ContextCompat.checkSelfPermission(this, PermissionActivity.ALL_PERMISSIONS[0]) != PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, PermissionActivity.ALL_PERMISSIONS[1]) != PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, PermissionActivity.ALL_PERMISSIONS[2]) != PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, PermissionActivity.ALL_PERMISSIONS[3]) != PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, PermissionActivity.ALL_PERMISSIONS[4]) != PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, PermissionActivity.ALL_PERMISSIONS[5]) != PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, PermissionActivity.ALL_PERMISSIONS[6]) != PERMISSION_GRANTED) {
                //没权限执行
                ActivityCompat.requestPermissions(this, PermissionActivity.ALL_PERMISSIONS, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1012) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED) {
                //没权限执行
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        } else if (requestCode == 1013) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PERMISSION_GRANTED) {
                //没权限执行
                ActivityCompat.requestPermissions(this, PermissionActivity.CAMERA_STORAGE_AUDIO_PERMISSIONS, requestCode);
            } else {
                //有权限执行
                this.callback.onGranted();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Masks out the night bits of uiMode; UI_MODE_NIGHT_UNDEFINED matches neither case and
        // logs nothing.
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                LogUtil.i("light theme浅色模式");
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                LogUtil.i("dark theme深色模式");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 加载 view 注入
        x.view().inject(this);
        // 关于进入程序时候的恢复状态
        if (null != savedInstanceState) {
            LogUtil.i("onRestoreInstanceState MID:");
            // A non-null bundle means the system is recreating this activity. After 100 ms the
            // app's launch intent is started with NEW_TASK and CLEAR_TASK, which removes every
            // activity in the task, and this one finishes, so the user starts again from the entry
            // screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent =
                            getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }, 100);
            // Runs at once, before the delayed restart, and puts back the user info that
            // onSaveInstanceState stored; the key must match in both places.
            HmApplication.setUserInfo((UserInfo) savedInstanceState.getSerializable("DoctorInfoBean"));
        }
        LogUtil.i("darkTheme:" + isDarkTheme());
        // setSystemUiVisibility replaces all flags. In dark mode only LAYOUT_STABLE is set, which
        // leaves light status bar icons; in light mode LIGHT_STATUS_BAR asks for dark icons.
        if (isDarkTheme()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//设置状态栏字体颜色
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏字体颜色
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes mirror requestPermission. A denial for 1006, 1010 or 1011 is silent, and a denial
        // for 1009 or 1012 also finishes this activity. Codes not handled here go to the
        // superclass.
        if (requestCode == 1001) {
            if (isAllGranted(grantResults)) {
                // Uses the callback saved by the latest requestPermission call.
                callback.onGranted();
            } else {
                ToastUtils.toast(this, "没有摄像头权限");
            }
        } else if (requestCode == 1002) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            } else {
                ToastUtils.toast(this, "没有录音权限");
            }
        } else if (requestCode == 1003) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            } else {
                ToastUtils.toast(this, "没有存储权限");
            }
        } else if (requestCode == 1004) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            } else {
                ToastUtils.toast(this, "请检查录音、存储权限");
            }
        } else if (requestCode == 1005) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            } else {
                ToastUtils.toast(this, "请检查录音、摄像头权限");
            }
        } else if (requestCode == 1006) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            }
        } else if (requestCode == 1008) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            } else {
                ToastUtils.toast(this, "请检查摄像头、存储权限");
            }
        } else if (requestCode == 1009) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            } else {
                ToastUtils.toast(this, "没有存储权限");
                finish();
            }
        } else if (requestCode == 1010) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            }
        } else if (requestCode == 1011) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            }
        } else if (requestCode == 1012) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            } else {
                ToastUtils.toast(this, "权限已禁止，该功能无法使用");
                finish();
            }
        } else if (requestCode == 1013) {
            if (isAllGranted(grantResults)) {
                callback.onGranted();
            } else {
                ToastUtils.toast(this, "请检查摄像头、存储、录音权限");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The user info must be Serializable to go into the bundle; onCreate reads it back under
        // the same key after recreation.
        LogUtil.i("onSaveInstanceState");
        //保存当前个人帐号登录信息
        outState.putSerializable("DoctorInfoBean", HmApplication.getUserInfo());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time any extending screen becomes visible, and clears every notification this
        // app has posted, including those shown through the push client.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        MiPushClient.clearNotification(this);
    }

    public void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissUpLoadingDialog() {
        if (upLoadingDialog != null && upLoadingDialog.isShowing()) {
            upLoadingDialog.dismiss();
        }
    }

    /**
     * Reads the current resource configuration; only UI_MODE_NIGHT_YES counts as dark, so an
     * undefined night mode is treated as light.
     */
    public boolean isDarkTheme() {
        int flag = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (flag == Configuration.UI_MODE_NIGHT_YES) {
            return true;//dark theme
        }
        return false;//light theme
    }

    public void showLoading() {
        // Uses the same lazy creation as showLoadingDialog, but skips show when the dialog is
        // already visible.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.loadingDialog) {
            };
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
