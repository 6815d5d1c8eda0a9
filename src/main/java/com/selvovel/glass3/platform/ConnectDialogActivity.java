/*
 * Shows a non-cancellable connection screen for a glasses device and steers it through connecting,
 * a firmware update or downgrade, or a device-occupied notice. Control enters through
 * onPermissionAccepted, which reads the launch intent's update_frimware status, and through
 * onNewIntent for later statuses. SDK callbacks such as onDeviceConnect and onError then decide
 * whether to compare firmware versions, show dialogs or close. The two progress dialogs, the
 * occupied dialog and a one-shot timeout executor are shared fields; each path dismisses or shuts
 * them down and sets them to null. closeActivity tears all of them down, unregisters the listener
 * and finishes, while the static isUpdate flag set by showFirmwareVersionDialog picks update or
 * downgrade wording for every later message.
 */
package com.selvovel.glass3.platform;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.platform.base.BasePermissionActivity;
import com.selvovel.glass3.platform.utils.Constacts;
import com.selvovel.glass3.platform.utils.SelvoVelApplication;
import com.selvovel.glass3.platform.utils.PropertiesUtils;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Receives SDK connection events as a ConnectionStatusListener; back and all other key presses are
 * swallowed, so the screen ends only through closeActivity, finish or the timeout.
 */
public class ConnectDialogActivity extends BasePermissionActivity implements ConnectionStatusListener {


    /**
     * Static, so it is shared with the static UpdateClickListener and UpdateCallback.
     * showFirmwareVersionDialog sets it to true when the SDK version is higher than the device's
     * and to false otherwise; until then the initial true gives update wording.
     */
    private static boolean isUpdate = true;//固件更新并降级
    private ProgressDialog connectProgressDialog = null;// 连接ProgressDialog对象
    private ProgressDialog updateProgressDialog = null;// 升级ProgressDialog对象
    private ScheduledExecutorService timeoutExecutor = null;// 超时服务
    /**
     * Set true in onCreate and onPermissionAccepted, and false in closeActivity and onDestroy;
     * public and static so it can be read without an instance.
     */
    public static boolean isOpen = false; //Activity是否打开
    /**
     * Filled in onDeviceConnect from the properties entry matching the USB product id; stays null
     * when no branch matches, which sends that path to close.
     */
    private String latestFirmwareVersion;
    /**
     * Read from the deviceID extra with -1 as the default. startFirmwareUpdate treats -1 as no
     * device and closes; any other value is passed to showFirmwareVersionDialog as the device's
     * current version.
     */
    private long deviceId;
    /**
     * Status from the launch intent's update_frimware extra, -1 until onPermissionAccepted reads
     * it. 0 connects, 101 shows update progress, 102 starts a version check, 103 shows the
     * occupied dialog, 104 initialises the SDK, and Constacts.UNPLUG_DEVICE finishes.
     */
    private int updateFirmware = -1; // 固件状态
    /**
     * Product id from the productID extra. It chooses which properties keys startFirmwareUpdate
     * reads and is the id handed to PropertiesUtils.getProperties.
     */
    private int productId; // 固件产品形态

    /**
     * Delay before the timer task toasts a timeout and closes. Update paths raise it to 70000, and
     * status 104 in onNewIntent sets it back to 20000; a change only affects timers started
     * afterwards.
     */
    private long timeoutMillis = 20000;

    /**
     * Kept as a field so a new occupied dialog can replace the old one and so closeActivity or
     * onDestroy can dismiss it.
     */
    private AlertDialog occupiedDialog;

    /**
     * 启动超时定时器
     */
    private void startTimeoutTimer() {
        // Keeps a single live timer: a call while the executor is running logs and returns without
        // rescheduling. A changed timeoutMillis therefore takes effect only after the executor has
        // been shut down and nulled.
        if (timeoutExecutor != null
            && (!timeoutExecutor.isShutdown())) {
            LogUtil.e("ConnectDialogActivity", "TimeOutservice is started");
            return;
        }

        // 建立超时定时器
        ThreadFactory threadFactory = new ThreadFactory() {
            public Thread newThread(Runnable task) {
                Thread thread = new Thread(task);
                thread.setName("ConnectDialogActivityTimeOut");
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            }
        };
        // A one-thread scheduled pool runs the single delayed task; its thread gets the fixed name
        // and top priority from the factory above.
        timeoutExecutor = new ScheduledThreadPoolExecutor(1, threadFactory);
        // Fires once after timeoutMillis and hops to the UI thread for the toast and
        // closeActivity. The shutdownNow calls on the connect and close paths drop the pending
        // task before it runs. Example: with the default 20000 the timeout toast appears 20
        // seconds after the timer starts unless a device event clears it first.
        timeoutExecutor.schedule(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.showShort(
                            ConnectDialogActivity.this,
                            R.string.selvovel_platform_connect_glxss_connect_timeout);
                        closeActivity();
                    }
                });
            }
        }, timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * 显示升级框
     */
    private void showUpdateDialog() {
        // 如果ProgressDialog还在显示，就不显示。
        if (updateProgressDialog != null
            && updateProgressDialog.isShowing()) {
            return;
        }

        // A fresh non-cancellable dialog is built on each call, with title and message chosen from
        // the static isUpdate. The update-click path runs after showFirmwareVersionDialog has set
        // that flag, so its wording matches the button the user pressed.
        updateProgressDialog = new ProgressDialog(this);
        updateProgressDialog.setCancelable(false);
        if (isUpdate) {
            updateProgressDialog
                .setTitle(R.string.selvovel_platform_connect_dialog_title_updateing);
            updateProgressDialog
                .setMessage(getString(R.string.selvovel_platform_connect_dialog_msg_update));
        } else {
            updateProgressDialog
                .setTitle(R.string.selvovel_platform_connect_dialog_title_downgradeing);
            updateProgressDialog
                .setMessage(getString(R.string.selvovel_platform_connect_dialog_msg_downgrade));
        }
        updateProgressDialog.show();
    }

    /**
     * Looks up the SDK's bundled firmware version and project name for productId through
     * PropertiesUtils, then sends the version and deviceId to showFirmwareVersionDialog. Ids
     * outside the six checked leave both strings null.
     */
    private boolean startFirmwareUpdate(){
        String firmwareVersion = null;
        String projectName = null;

        // Each branch reads two keys with a model suffix; for example productId 65 reads
        // FirmwareVersionG26 and ProjectNameG26. The branches are separate ifs, but the values are
        // distinct, so at most one of them matches.
        if(productId == 49) {
            firmwareVersion = PropertiesUtils.getProperties(this, productId).getProperty("FirmwareVersionR10");
            projectName = PropertiesUtils.getProperties(this, productId).getProperty("ProjectNameR10");
        }
        if(productId == 65) {
            firmwareVersion = PropertiesUtils.getProperties(this, productId).getProperty("FirmwareVersionG26");
            projectName = PropertiesUtils.getProperties(this, productId).getProperty("ProjectNameG26");
        }
        if(productId == 81) {
            firmwareVersion = PropertiesUtils.getProperties(this, productId).getProperty("FirmwareVersionG26X");
            projectName = PropertiesUtils.getProperties(this, productId).getProperty("ProjectNameG26X");
        }
        if(productId == 97) {
            firmwareVersion = PropertiesUtils.getProperties(this, productId).getProperty("FirmwareVersionG30");
            projectName = PropertiesUtils.getProperties(this, productId).getProperty("ProjectNameG30");
        }
        if(productId == 113) {
            firmwareVersion = PropertiesUtils.getProperties(this, productId).getProperty("FirmwareVersionG40");
            projectName = PropertiesUtils.getProperties(this, productId).getProperty("ProjectNameG40");
        }
        if(productId == 129) {
            firmwareVersion = PropertiesUtils.getProperties(this, productId).getProperty("FirmwareVersionG40A");
            projectName = PropertiesUtils.getProperties(this, productId).getProperty("ProjectNameG40A");
        }
        // Only ids 49, 65, 81, 97, 113 and 129 set a project name. Any other id, or a missing
        // property, returns true and closes the activity. Every other path returns false.
        if(TextUtils.isEmpty(projectName)){
            LogUtil.e("ConnectDialogActivity", "SDK project name error");
            closeActivity();
            return true;
        }

        // The version property must parse as a decimal long for Long.valueOf. A deviceId of -1,
        // the default when the extra is absent, closes instead of comparing.
        if (!TextUtils.isEmpty(firmwareVersion)
            && deviceId != -1) {
            // deviceId is passed as the device's current version and the parsed property as the
            // SDK version; the dialog then picks between a same-version close, an update and a
            // downgrade.
            showFirmwareVersionDialog(
                deviceId,
                Long.valueOf(firmwareVersion)
            );
        } else {
            LogUtil.e("ConnectDialogActivity", "Update firmware error");
            // Close this Activity.
            closeActivity();
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Only marks the screen open; the intent is read later, in onPermissionAccepted, rather than
     * here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOpen = true;
    }

    /**
     * Repeats closeActivity's teardown without calling finish, so dialogs, timer and listener are
     * released however the activity ends.
     */
    @Override
    protected void onDestroy() {
        // Dismiss ProgressDialog
        if (updateProgressDialog != null
            && updateProgressDialog.isShowing()) {
            updateProgressDialog.dismiss();
            updateProgressDialog = null;
        }

        // Dismiss ProgressDialog
        if (connectProgressDialog != null
            && connectProgressDialog.isShowing()) {
            connectProgressDialog.dismiss();
            connectProgressDialog = null;
        }

        // Shutdown timeout service
        if (timeoutExecutor != null
            && (!timeoutExecutor.isShutdown())) {
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }

        if (occupiedDialog != null && occupiedDialog.isShowing()) {
            occupiedDialog.dismiss();
            occupiedDialog = null;
        }

        // Unregistering here also covers exits through plain finish(), such as the same-version
        // path in showFirmwareVersionDialog or a null device in onDeviceConnect, because those
        // paths do not unregister themselves.
        SelvoVelGlass3SDK.getInstance().unRegisterConnectionListener(this);

        isOpen = false;
        super.onDestroy();
    }

    /**
     * Decides what a newly connected device needs. Some ids are ignored, a reconnect during a
     * running update reports success, supported models go through a firmware version check, and
     * any other device gets a connected toast and closes.
     */
    @Override
    public void onDeviceConnect(IGlass3Device glass3Device) {
        if (glass3Device == null) {
            finish();
            return;
        }
        // These local ids come from the USB device and shadow the productId field that was read
        // from the intent.
        int vendorId = glass3Device.getUsbDevice().getVendorId();
        int productId = glass3Device.getUsbDevice().getProductId();
        // 过滤不需处理的设备
        if (11785 == vendorId
            && (productId == 50 || productId == 82)) {
            // Vendor 11785 with product 50 or 82 returns early, leaving dialogs and timer as they
            // are so a later event can still act.
            return;
        }
        // Products 98, 114 and 130 return early for any vendor, with no vendor check.
        if (productId == 98
            || productId == 114
            || productId == 130) {
            return;
        }

        // 关闭ProgressDialog
        if (connectProgressDialog != null
            && connectProgressDialog.isShowing()) {
            connectProgressDialog.cancel();
            connectProgressDialog = null;
        }

        // updateFirmware 101 means the screen was opened for a running update, so any reconnect
        // that gets this far is taken as the update finishing.
        if (updateFirmware == 101) {
            // 关闭ProgressDialog
            if (updateProgressDialog != null
                && updateProgressDialog.isShowing()) {
                updateProgressDialog.dismiss();
                updateProgressDialog = null;
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    if (isUpdate) {
                        ToastUtils.showShort(
                            ConnectDialogActivity.this,
                            R.string.selvovel_platform_connect_dialog_update_success);
                    } else {
                        ToastUtils.showShort(
                            ConnectDialogActivity.this,
                            R.string.selvovel_platform_connect_dialog_downgrade_success);
                    }
                    finish();
                }
            });
            // runOnUiThread runs the Runnable at once on the UI thread and queues it otherwise, so
            // the toast and its finish may come before or after closeActivity's teardown.
            closeActivity();
            return;
        }
        // Precedence groups this as (status not 102 and vendor 11785 and product 49, 81 or 97) or
        // product 113 or product 129. Products 113 and 129 therefore take the version check for
        // any vendor and any status. Example: vendor 11785, product 81, status 0 enters; the same
        // device with status 102 goes to the else branch.
        if ((updateFirmware != 102 && 11785 == vendorId
            && (productId == 49 || productId == 81 || productId == 97))
            || productId == 113
            || productId == 129) {

            try {
                // check if need to upgrade.
                if (timeoutExecutor != null && (!timeoutExecutor.isShutdown())) {
                    // Shutdown timeout service
                    timeoutExecutor.shutdownNow();
                    timeoutExecutor = null;
                }

                // Firmware info comes from the first device in the SDK's list, not from the
                // glass3Device argument.
                FirmwareInfo firmwareInfo = SelvoVelGlass3SDK
                    .getInstance().getGlass3DeviceList()
                    .get(0).getFirmwareInfo();
                // The key suffix follows the USB product id, while getProperties receives the
                // field this.productId taken from the intent; product 113, for instance, reads
                // FirmwareVersionG40.
                if(productId == 49) {
                    latestFirmwareVersion = PropertiesUtils.getProperties(getApplicationContext(), this.productId)
                        .getProperty("FirmwareVersionR10");
                }
                if(productId == 81) {
                    latestFirmwareVersion = PropertiesUtils.getProperties(getApplicationContext(), this.productId)
                            .getProperty("FirmwareVersionG26X");
                }
                if(productId == 97) {
                    latestFirmwareVersion = PropertiesUtils.getProperties(getApplicationContext(), this.productId)
                            .getProperty("FirmwareVersionG30");
                }
                if(productId == 113) {
                    latestFirmwareVersion = PropertiesUtils.getProperties(getApplicationContext(), this.productId)
                            .getProperty("FirmwareVersionG40");
                }
                if(productId == 129) {
                    latestFirmwareVersion = PropertiesUtils.getProperties(getApplicationContext(), this.productId)
                            .getProperty("FirmwareVersionG40A");
                }

                // firmwareInfo is never reassigned, so the Runnable can capture it. The dialog is
                // built on the UI thread, with the device's version first and the bundled version
                // second.
                if (firmwareInfo != null
                    && !TextUtils.isEmpty(latestFirmwareVersion)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showFirmwareVersionDialog(
                                Long.valueOf(firmwareInfo.version),
                                Long.valueOf(latestFirmwareVersion)
                            );
                        }
                    });
                } else {
                    LogUtil.e("ConnectDialogActivity",
                        "checkupdatefirmware error");
                    // Close this Activity.
                    closeActivity();
                }
            } catch (BaseException e) {
                e.printStackTrace();
                LogUtil.e("ConnectDialogActivity",
                    "checkupdatefirmware error:" + e.toString());
                // Close this Activity.
                closeActivity();
            }
        } else {
            // Shutdown timeout service
            if (timeoutExecutor != null
                && (!timeoutExecutor.isShutdown())) {
                // Shutdown timeout service
                timeoutExecutor.shutdownNow();
                timeoutExecutor = null;
            }
            // Any device not matched above, such as product 65, or a vendor other than 11785 with
            // product 49, 81 or 97, is reported as connected without a version check.
            runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.showShort(
                        ConnectDialogActivity.this,
                        R.string.selvovel_platform_device_connected);
                    // Close this Activity.
                    closeActivity();
                }
            });
        }
    }

    @Override
    public void onDeviceDisconnect(IGlass3Device glass3Device) {
        // Only logs; the screen stays until the timeout or another event closes it.
        LogUtil.i("SDK onDeviceDisconnect");
    }

    @Override
    public void onError(int errorCode, String desc) {
        // Every SDK error toasts the text ErrorCode maps from errorCode and closes; desc is not
        // shown.
        ToastUtils.showLong(this, ErrorCode.getErrorMessage(this, errorCode));
        // Close this Activity.
        closeActivity();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles status intents delivered to the running instance. The status is not stored in
        // updateFirmware, so onDeviceConnect keeps seeing the launch value. The 101 checks
        // overlap: with errorCode 0, both the dismissal block and the completion block run.
        super.onNewIntent(intent);
        if (intent != null) {
            // update_frimware defaults to 0 and errorCode to -101 when absent, so a 101 status
            // without an errorCode is treated as an update starting.
            int glassstatue = intent.getIntExtra("update_frimware", 0);
            int errorStatus = intent.getIntExtra("errorCode", -101);
            if (glassstatue == Constacts.UNPLUG_DEVICE) {
                finish();
                return;
            }
            if(glassstatue == 102) {
                // productID defaults to 0 here but to -1 in onPermissionAccepted. Either default
                // is outside the six ids startFirmwareUpdate knows, so that method closes the
                // activity.
                productId = intent.getIntExtra("productID", 0);
                deviceId = intent.getLongExtra("deviceID", -1);
                // Raised before startFirmwareUpdate, but it only affects a timer started later,
                // such as the one UpdateClickListener starts.
                timeoutMillis = 70000;
                startFirmwareUpdate();
            }

            // The timer shutdown sits inside the dialog check, so it happens only when the connect
            // dialog is visible; with no dialog showing, a running timer keeps going.
            if (glassstatue == 101 && errorStatus == 0) {
                // Dismiss ProgressDialog
                if (connectProgressDialog != null
                        && connectProgressDialog.isShowing()) {
                    connectProgressDialog.dismiss();
                    connectProgressDialog = null;

                    // Shutdown timeout service
                    if (timeoutExecutor != null
                            && (!timeoutExecutor.isShutdown())) {
                        // Shutdown timeout service
                        timeoutExecutor.shutdownNow();
                        timeoutExecutor = null;
                    }
                }
            }
            // For an update that is starting, the update dialog replaces the connect dialog, but
            // only if the connect dialog was showing.
            if (glassstatue == 101 && errorStatus == -101) { // 更新启动
                // Dismiss ProgressDialog
                if (connectProgressDialog != null
                        && connectProgressDialog.isShowing()) {
                    connectProgressDialog.cancel();
                    connectProgressDialog = null;

                    // Shutdown timeout service
                    if (timeoutExecutor != null
                            && (!timeoutExecutor.isShutdown())) {
                        // Shutdown timeout service
                        timeoutExecutor.shutdownNow();
                        timeoutExecutor = null;
                    }
                    // 显示固件升级(CODE -101)
                    showUpdateDialog();
                }
            }
            // Example: errorCode 0 toasts success in the isUpdate wording, while any other code,
            // such as 3, is mapped through getFirmwareErrorMessage. Both cases then close.
            if (glassstatue == 101 && errorStatus != -101) { // 更新完成
                if (errorStatus == 0) {
                    if (isUpdate) {
                        ToastUtils.showShort(
                                ConnectDialogActivity.this,
                                R.string.selvovel_platform_connect_dialog_update_success);
                    } else {
                        ToastUtils.showShort(
                                ConnectDialogActivity.this,
                                R.string.selvovel_platform_connect_dialog_downgrade_success);
                    }
                } else {
                    // code errCode;
                    ToastUtils.showShort(
                            ConnectDialogActivity.this, ErrorCode.getFirmwareErrorMessage(ConnectDialogActivity.this, errorStatus));
                }
                // Close this Activity.
                closeActivity();
            }

            if (glassstatue == 103) {
                // app_name comes from the new intent, not the one that started the activity.
                String appName = intent.getStringExtra("app_name");
                // A missing name becomes empty, so the occupied message shows only its fixed text.
                if (appName == null) {
                    appName = "";
                }

                // Dismiss UpdateProgressDialog
                if (updateProgressDialog != null
                    && updateProgressDialog.isShowing()) {
                    // Dismiss
                    updateProgressDialog.cancel();
                    updateProgressDialog = null;
                }

                // Dismiss ConnectProgressDialog
                if (connectProgressDialog != null
                    && connectProgressDialog.isShowing()) {
                    // Dismiss
                    connectProgressDialog.cancel();
                    connectProgressDialog = null;
                }

                // Stop timeout timer
                if (timeoutExecutor != null
                    && (!timeoutExecutor.isShutdown())) {
                    // Shutdown timeout service
                    timeoutExecutor.shutdownNow();
                    timeoutExecutor = null;
                }

                // Show occupied dialog
                showDeviceOccupiedDialog(appName);
            }

            // Only resets the timeout length; no timer is started here, unlike status 104 in
            // onPermissionAccepted.
            if (glassstatue == 104) {
                // Set scan timeout
                timeoutMillis = 20000;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPermissionAccepted(boolean allGranted) {
        // Main entry after the permission check. It applies bgDimEnable to the theme before any
        // dialog is created, reads status, device and product from the launch intent, and
        // dispatches on the status.
        isOpen = true;
        getTheme().applyStyle(R.style.bgDimEnable, true);

        if (getIntent() != null) {
            // When the extras are missing, the defaults are status 0, deviceID -1 and productID
            // -1.
            updateFirmware = getIntent().getIntExtra("update_frimware", 0);
            deviceId = getIntent().getLongExtra("deviceID", -1);
            productId = getIntent().getIntExtra("productID", -1);
        }

        if (updateFirmware == Constacts.UNPLUG_DEVICE) {
            finish();
            return;
        }

        LogUtil.i(
                "ConnectDialogActivity",
                "onPermissionAccepted:" + allGranted + " frimeware_intent:"
                + updateFirmware + " firmeareVersion:" + deviceId);

        if (allGranted) {
            switch (updateFirmware) {
                case 0: {
                    // 连接设备
                    SelvoVelGlass3SDK.getInstance().registerConnectionListener(this);
                    showConnectDialog();
                }
                break;
                case 101: {
                    // 固件升级中
                    showUpdateDialog();
                    // Set before the startTimeoutTimer call that follows the switch, so the update
                    // wait is 70 seconds against 20 for status 0.
                    timeoutMillis = 70000;
                }
                break;
                case 102: {
                    timeoutMillis = 70000;
                    // startFirmwareUpdate uses the deviceId and productId just read. No timer runs
                    // for 102 until the user accepts in the version dialog.
                    startFirmwareUpdate();
                }
                break;
                case 103: {
                    // Same teardown and dialog as status 103 in onNewIntent, but app_name is read
                    // from the launch intent.
                    String appName = getIntent().getStringExtra("app_name");
                    if (appName == null) {
                        appName = "";
                    }

                    // Dismiss UpdateProgressDialog
                    if (updateProgressDialog != null
                        && updateProgressDialog.isShowing()) {
                        // Dismiss
                        updateProgressDialog.cancel();
                        updateProgressDialog = null;
                    }

                    // Dismiss ConnectProgressDialog
                    if (connectProgressDialog != null
                        && connectProgressDialog.isShowing()) {
                        // Dismiss
                        connectProgressDialog.cancel();
                        connectProgressDialog = null;
                    }

                    // Stop timeout timer
                    if (timeoutExecutor != null
                        && (!timeoutExecutor.isShutdown())) {
                        // Shutdown timeout service
                        timeoutExecutor.shutdownNow();
                        timeoutExecutor = null;
                    }

                    // Show occupied dialog
                    showDeviceOccupiedDialog(appName);
                }
                break;
                case 104: {
                    // Initialises the SDK, starts the timer with the current timeoutMillis (20000
                    // on a fresh instance) and shows the connect dialog.
                    SelvoVelGlass3SDK.getInstance().init(this, this);
                    startTimeoutTimer();
                    showConnectDialog();
                }
                break;
                default:
                    break;
            }
            // Runs after the switch, so timeoutMillis already reflects the case: 20000 for 0 and
            // 70000 for 101. If a timer is already running, startTimeoutTimer keeps it.
            if (updateFirmware == 101
                || updateFirmware == 0) {
                startTimeoutTimer();
            }
        } else {
            // Any denied permission ends the screen before the SDK is touched.
            ToastUtils.showShort(
                this, R.string.selvovel_platform_some_permission_denied);
            // Close this Activity.
            closeActivity();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * showConnectDialog: 显示连接框
     */
    private void showConnectDialog() {
        // A visible connect dialog makes this a no-op, so repeated calls cannot stack two connect
        // dialogs.
        if (connectProgressDialog != null
            && connectProgressDialog.isShowing()) {
            return;
        }

        connectProgressDialog = new ProgressDialog(this);
        connectProgressDialog.setCancelable(false);
        connectProgressDialog
            .setTitle(R.string.selvovel_platform_connect_dialog_title);
        connectProgressDialog
            .setMessage(getString(R.string.selvovel_platform_connect_dialog_msg));
        connectProgressDialog.show();
    }

    /**
     * closeActivity: 关闭Activity并完成销毁相关工作
     */
    synchronized private void closeActivity() {
        // synchronized serializes calls on this instance from the UI thread and from callback
        // threads. Each resource is checked before it is released, so a repeated call only
        // unregisters and calls finish again.
        isOpen = false;
        // Dismiss ProgressDialog
        if (updateProgressDialog != null
            && updateProgressDialog.isShowing()) {
            updateProgressDialog.dismiss();
            updateProgressDialog = null;
        }

        // Dismiss ProgressDialog
        if (connectProgressDialog != null
            && connectProgressDialog.isShowing()) {
            connectProgressDialog.dismiss();
            connectProgressDialog = null;
        }

        // Shutdown timeout service
        if (timeoutExecutor != null
            && (!timeoutExecutor.isShutdown())) {
            // Shutdown timeout service
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }

        if (occupiedDialog != null && occupiedDialog.isShowing()) {
            occupiedDialog.dismiss();
            occupiedDialog = null;
        }


        // Unregister connection listener.
        SelvoVelGlass3SDK.getInstance().unRegisterConnectionListener(this);

        // Finish this Activity.
        finish();
    }

    /**
     * Lets the firmware callback close from whatever thread it uses. The toast takes the
     * application-wide context from GodApplicationHolder, and closeActivity runs on the UI thread.
     */
    void showMessageAndClose(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(GodApplicationHolder.sContext, msg);
                closeActivity();
            }
        });
    }

    /**
     * Button handler for the version dialog. It holds the activity through a WeakReference so the
     * dialog or a pending update callback does not keep a destroyed activity reachable. Its
     * isUpdate is per button: true for the positive button and false for cancel, unlike the outer
     * static field of the same name.
     */
    private static class UpdateClickListener implements DialogInterface.OnClickListener {

        private UpdateCallback callback;
        private boolean isUpdate;
        private WeakReference<ConnectDialogActivity> activityRef = null;

        UpdateClickListener(ConnectDialogActivity activity, boolean isupdate) {
            activityRef = new WeakReference<ConnectDialogActivity>(activity);
            callback = new UpdateCallback(activity);
            isUpdate = isupdate;
        }

        /**
         * Receives the result of glass3Device.updateFirmware; each outcome does nothing when the
         * weakly held activity is gone.
         */
        static class UpdateCallback implements DeviceManager.UpdateFirmWareCallBack {
            private WeakReference<ConnectDialogActivity> activityRef = null;

            UpdateCallback(ConnectDialogActivity activity) {
                activityRef = new WeakReference<ConnectDialogActivity>(activity);
            }

            @Override
            public void onFail(int errCode) {
                final ConnectDialogActivity activity = activityRef.get();
                if (activity == null) return;
                // Maps the code through ErrorCode.getErrorMessage with the application context,
                // then toasts and closes through showMessageAndClose.
                activity.showMessageAndClose(ErrorCode.getErrorMessage(GodApplicationHolder.sContext, errCode));
            }

            @Override
            public void onSuccess() {
                final ConnectDialogActivity activity = activityRef.get();
                if (activity == null) return;
                // Reads the outer static isUpdate, not the listener's field, to choose between
                // update and downgrade wording.
                String message = ConnectDialogActivity.isUpdate ? GodApplicationHolder.sContext.getResources().getString(R.string.selvovel_platform_connect_dialog_update_success) :
                        GodApplicationHolder.sContext.getResources().getString(R.string.selvovel_platform_connect_dialog_downgrade_success);
                activity.showMessageAndClose(message);
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancel button: dismiss the dialog and close without touching the device.
            if (!isUpdate) {
                dialog.dismiss();
                if (activityRef.get() != null) {
                    activityRef.get().closeActivity();
                }
            } else {
                dialog.dismiss();
                try {
                    List<IGlass3Device> glass3Devices = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
                    // With no device listed, it returns with the dialog dismissed and no timer
                    // started.
                    if (glass3Devices.isEmpty()) return;
                    // The first entry is cast to the concrete Glass3Device, which provides
                    // updateFirmware.
                    Glass3Device glass3Device = (Glass3Device) glass3Devices.get(0);
                    ConnectDialogActivity activity = activityRef.get();
                    if (activity == null) return;
                    if (glass3Device != null) {
                        // The progress dialog and a 70-second timer are set up before
                        // updateFirmware starts, so an update whose callback never arrives still
                        // ends in the timeout close. If a timer is already running,
                        // startTimeoutTimer keeps its old delay.
                        activity.showUpdateDialog();
                        activity.timeoutMillis = 70000;
                        activity.startTimeoutTimer();
                        glass3Device.updateFirmware(callback);
                    } else {
                        // Reached only for a null list entry; it toasts failure in the static
                        // isUpdate wording and closes.
                        if (ConnectDialogActivity.isUpdate) {
                            ToastUtils.showShort(
                                    GodApplicationHolder.sContext,
                                    R.string.selvovel_platform_connect_dialog_update_fail);
                        } else {
                            ToastUtils.showShort(
                                    GodApplicationHolder.sContext,
                                    R.string.selvovel_platform_connect_dialog_downgrade_fail);
                        }
                        activity.closeActivity();
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                    if (activityRef.get() != null) {
                        activityRef.get().closeActivity();
                    }
                }
            }
        }

    }

    /**
     * 固件升级
     *
     * @param updateVersion   设备当前固件版本
     * @param firmwareVersion SDK固件版本(UINT32)
     */
    private void showFirmwareVersionDialog(long updateVersion,
                                           long firmwareVersion) {
        // updateVersion is the device's version and firmwareVersion is the SDK's. Equal non-zero
        // versions need no action. A device version of 0 always gets a dialog, and that dialog
        // offers a downgrade when the SDK version is also 0.
        if (updateVersion != 0 && (firmwareVersion == updateVersion)) {
            // 固件版本相同, 关闭连接框
            ToastUtils.showShort(this,R.string.selvovel_platform_device_connected);
            // Plain finish here leaves unregistering the listener to onDestroy.
            finish();
        } else {
            StringBuffer message = new StringBuffer();
            String appName = SelvoVelApplication.getInstance().getApplicationName(this);
            // Cap on how many characters of the app name are shown in the dialog.
            int max = 8;

            // Names longer than 8 characters are cut to 8 plus "...". A 10-character name keeps its
            // first 8, and an 8-character name is shown whole.
            if (appName.length() > max){
                appName = appName.substring(0, max) + "...";
            }
            // The message is built as HTML: the app name in bold followed by the SDK version, then
            // a second paragraph with the device's current version.
            message.append("<p><b>" + appName + "</b>"
                + getResources().getString(R.string.selvovel_platform_connect_dialog_update_wrod)
                + "<b>" + firmwareVersion + "</b></p>");
            message.append("<p>"
                + getResources().getString(R.string.selvovel_platform_connect_dialog_update_wrod1)
                + "<b'>" + updateVersion + "</b></p>");

            Spanned htmlMessage = null;
            // The two-argument fromHtml with mode flags exists from API 24; older versions use the
            // one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= 24) { // N版本以上的适配方法
                htmlMessage = Html.fromHtml(message.toString().trim(), Html.FROM_HTML_MODE_LEGACY | Html.FROM_HTML_MODE_COMPACT);
            } else {
                htmlMessage = Html.fromHtml(message.toString().trim());
            }

            // The connect dialog is cleared first so it does not stay under the version dialog.
            if (connectProgressDialog != null
                && connectProgressDialog.isShowing()) {
                connectProgressDialog.dismiss();
                connectProgressDialog = null;
            }

            // isUpdate is stored before the dialog appears because the progress title, the toasts
            // and UpdateCallback all read it later. Example: device 3 with SDK 5 sets true and
            // offers an update; device 5 with SDK 3 sets false and offers a downgrade.
            if (firmwareVersion > updateVersion) { // 有新版本
                isUpdate = true;
                // Each button gets its own UpdateClickListener: the positive one starts flashing,
                // and the negative one closes.
                AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(htmlMessage)
                    .setTitle(R.string.selvovel_platform_connect_dialog_title_update)
                    .setPositiveButton(
                        getResources()
                            .getString(
                                R.string.selvovel_platform_connect_dialog_update),
                        new UpdateClickListener(this, true))
                    .setNegativeButton(
                        getResources().getString(
                            R.string.selvovel_platform_cancel),
                        new UpdateClickListener(this, false)).create();
                dialog.show();
            } else { // 回滚或无新版本
                // Reached for a lower SDK version, or for equal versions when the device reports
                // 0.
                isUpdate = false;
                AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(htmlMessage)
                    .setTitle(
                        R.string.selvovel_platform_connect_dialog_title_downgrade)
                    .setPositiveButton(
                        getResources()
                            .getString(
                                R.string.selvovel_platform_connect_dialog_downgrade),
                        new UpdateClickListener(this, true))
                    .setNegativeButton(
                        getResources().getString(
                            R.string.selvovel_platform_cancel),
                        new UpdateClickListener(this, false)).create();
                dialog.show();
            }
        }
    }

    private synchronized void showDeviceOccupiedDialog(String appName) {
        // Any visible occupied dialog is replaced by a new one, never stacked.
        if (occupiedDialog != null && occupiedDialog.isShowing()) {
            occupiedDialog.dismiss();
            occupiedDialog = null;
        }
        // The app name is prefixed directly to the fixed text. The dialog cannot be cancelled and
        // key presses are swallowed, so its single button, which closes the activity, is the only
        // way out.
        occupiedDialog = new AlertDialog.Builder(this)
            .setTitle(getString(R.string.selvovel_platform_device_occupied_title))
            .setCancelable(false)
            .setMessage(appName + getString(R.string.selvovel_platform_device_occupied))
            .setNegativeButton(getString(R.string.selvovel_platform_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeActivity();
                    }
                }).setCancelable(false).create();
        occupiedDialog.show();
    }

    /**
     * No work on service connect or disconnect; device events are handled in onDeviceConnect.
     */
    @Override
    public void onServiceConnected(List<IGlass3Device> devices) {
    }

    @Override
    public void onServiceDisconnected() {
    }

    /**
     * The empty body blocks back navigation, keeping the user on the current dialog.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super consumes every key-down event.
        return true;
    }

}
