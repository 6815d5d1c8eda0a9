/*
 * Runs the ECG collection screen. It checks the network and the location permission and makes sure
 * Bluetooth is on. It then builds the views and dialogs and creates an InteractMonitorData, whose
 * overridden callbacks turn device events into UI changes: connection, heart rate, battery, lead
 * status, package count and saved files. One int, collectMode, acts as a state machine that taps
 * on the central picture advance through resting, exception-catch, normal, monitor, Holter and
 * tutelage modes, each with an idle and a running state. A saved recording is opened for playback,
 * uploaded at once, or kept in collectedEcgList and handed to an upload screen or back to the
 * caller. ECGGlobalSettings' observer mode and the intent's "ecgMode" together pick which path
 * runs. Order matters: initViews must run before initMonitor, because the callbacks and the
 * receiver use the views and dialogs it creates.
 */
package com.symetia.ecg.axd.lib.collect.userInterface;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.collect.bean.HolterUserInfo;
import com.symetia.ecg.axd.lib.collect.bean.PersonInfoFor24Hours;
import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;
import com.symetia.ecg.axd.lib.collect.btTools.InteractMonitorData;
import com.symetia.ecg.axd.lib.collect.btTools.ReceiveDataFromDevice;
import com.symetia.ecg.axd.lib.collect.controls.HolterUserInfoDialog;
import com.symetia.ecg.axd.lib.collect.controls.MessageDialog;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs;
import com.symetia.ecg.axd.lib.collect.controls.TitleContentYesNoDialog;
import com.symetia.ecg.axd.lib.collect.otherTools.InputValidator;
import com.symetia.ecg.axd.lib.collect.otherTools.LocationHelper;
import com.symetia.ecg.axd.lib.collect.otherTools.ServerResponseResult;
import com.symetia.ecg.axd.lib.playback.userInterface.EcgPlaybackActivity;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;
import com.symetia.ecg.axd.lib.upload.tools.UploadEcgTools;
import com.symetia.ecg.axd.lib.upload.userInterface.EcgUploadActivity;
import com.symetia.ecg.axd.lib.upload.userInterface.NormalModeUploadActivity;
import com.symetia.ecg.axd.lib.utils.AndroidUtils;
import com.symetia.ecg.axd.lib.utils.LoactionUtils;
import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EcgCollectActivity extends Activity {
    /**
     * Created by initMonitor and set back to null by onBackPressed and finishCollect after
     * destroyAction. Most click handlers call it without a null check, so they need it to have
     * been created first.
     */
    private InteractMonitorData monitor;
    private TextView heartRateText, bluetoothStatusText, leadFallStatusText, powerStatusText;
    private ImageView heartRateIcon;
    /**
     * Passed to the InteractMonitorData constructor. Nothing in this class adds to it, so the
     * device MACs reach the monitor through setTargetDeviceMacs instead.
     */
    private List<String> macList = new ArrayList<>();
    /**
     * Request code for the system prompt that enables Bluetooth; onActivityResult matches it to
     * resume start-up.
     */
    private static int REQUEST_ENABLE_BLUETOOTH = 1023;
    private SelfDialogs userInfoDialog;
    private EcgUserInfo ecgUserInfo;
    /**
     * Read from the "device_mac_list" extra. Null or empty hides the bond status label, and
     * initMonitor forwards the value to the monitor unchanged.
     */
    private ArrayList<String> targetDeviceMacs;
    private TextView countTimerText;
    private Dialog loadingDialog;
    private SelfDialogs connectLostDialog, normalDialog, disconnectDialog, exceptionDialog, bluetoothOffDialog, lowPowerDialog;
    /**
     * Copied from message 301's arg1: 1 when the global observer mode is "0", and 0 when it is
     * "1". onBluetoothReady reads it to choose the idle mode once the device connects.
     */
    private int collectResultCode;
    private int batchCount = 0;
    private int sendCount = 0;
    private int lastState = 0;
    private boolean firstRun = true;
    private int pendingState = 0;
    private TextView digestPicture;
    private ImageView exitButton;
    private TextView binFileCountText, monitorTimeText, stopCatchExceptionText, automaticRemainingTimeText, exceptionFileCountText;
    private TextView switchDigestModeText;
    private ImageView switchHolterRestingButton;
    private TextView restingModeText, holterModeText, tutelageModeText, monitorModeText;
    private TextView collectDataNoticeText;
    private TextView bottomNotifyText, ecgBinFileCountText, collectingNoticeText, exceptionNoticeText, exceptionBinFileCountText;
    private TextView factoryModeNoticeText, factoryPreCollectText;
    private TextView bondStatusText, serialNumText;
    private Button collectEcgButton, exceptionActionButton;
    private ViewGroup automaticModeVG, catchExceptionModeVG, bottomSwitchModeVG, bottomNotifyVG;
    private ViewGroup switchHolterRestingVG, collectDataVG, ecgCollectingVG, collectDataNoticeVG;
    private ViewGroup catchExceptionVG, exceptionVG, ecgHolterVG, factoryModeVG, switchDigestModeVG;
    private TitleContentYesNoDialog connectFailedDialog, lowBatteryDialog;
    private boolean browserMode;
    /**
     * Holds recordings saved while the intent's observer mode is not "1". The resting and
     * exception panels count its entries by file type, and finishCollect hands a copy to the
     * caller or the upload screen and then clears it.
     */
    private ArrayList<ECGData> collectedEcgList = new ArrayList<>();
    /**
     * The intent's "ecgMode" value, or "0" when that is absent or empty. It is separate from
     * ECGGlobalSettings.getObserverMode(). It decides whether a saved file is uploaded at once
     * ("1") or kept, and whether phys_sign is required during validation.
     */
    private String observerMode = "0";
    private SelfDialogs holterNotSupportedDialog, finishDialog;
    private HolterUserInfoDialog holterUserInfoDialog;
    private HolterUserInfo holterUserInfo;
    private Dialog holterNoticeDialog;
    private SelfDialogs uploadFailedDialog;
    /**
     * Bound to the thread that created the activity, so its cases may touch views. Message 309
     * shows the loading dialog, 310 cancels it, and 311 shows the elapsed monitoring time.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 309:
                    loadingDialog.show();
                    break;
                case 310:
                    loadingDialog.cancel();
                    break;
                case 311:
                    // The time is shown only when the current timerThread's hash matches the
                    // recorded timerOwnerHash. Ticks that arrive after the timer thread was
                    // replaced are dropped.
                    if (monitorTimeText != null && timerThread != null && timerOwnerHash == timerThread.hashCode()) {
                        String timeS = (String) msg.obj;
                        monitorTimeText.setText("监测时长：" + timeS);
                    }
                    break;
            }

        }
    };

    /**
     * Handles the answer to the enable-Bluetooth prompt that startCollect opens. Declining shows a
     * toast and closes the screen. Accepting creates the monitor and runs the observer-mode
     * start-up, the same steps startCollect takes when Bluetooth is already on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            StringBuilder a = new StringBuilder();
            a.append("click result code:").append(resultCode);
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    Toast.makeText(this, "权限被拒绝，请您在设置中手动打开", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case Activity.RESULT_OK:
                    StringBuilder b = new StringBuilder();
                    b.append("click ok bt:").append(BluetoothAdapter.getDefaultAdapter().isEnabled());
                    initMonitor();
                    // The callback runs synchronously and its return value is ignored.
                    // respondToObserverMode then posts message 301, and its handler starts the
                    // device search.
                    respondToObserverMode(new ServerResponseResult() {
                        @Override
                        public boolean responseResult(boolean needFurtherAction, String errMsg) {
                            return true;
                        }
                    });
                    break;
            }

        }
    }

    /**
     * Back is ignored while a recording runs (modes 1, 4, 6 and 8), so the back key cannot
     * interrupt a capture in progress. Otherwise the monitor is torn down and dropped, and message
     * 123 is posted so finishHandler calls finish after 300 ms.
     */
    @Override
    public void onBackPressed() {
        if (collectMode == 1 || collectMode == 4 || collectMode == 6 || collectMode == 8) {
            return;
        }
        super.onBackPressed();
        if (monitor != null) {
            monitor.destroyAction();
            monitor.endTulageMode();
            monitor = null;
        }
        finishHandler.sendEmptyMessageDelayed(123, 300);
    }

    // 0/1: resting idle/collecting, 2: holter, 3/4: exception idle/collecting,
    // 5/6: normal mode idle/collecting, 7/8: monitor mode idle/collecting, 9/10: tutelage idle/running
    private int collectMode = 0;
    /**
     * The package index that startFactoryModeCatchData returns when a normal or monitor recording
     * starts (modes 6 and 8). totalPackageIndex subtracts it from the current index to get the
     * number of packages recorded since the start.
     */
    private long factoryStartTime = 0;
    private String finishYesText, finishNoText;
    /**
     * Set to true once the Holter command has been sent or reported successful. A later
     * disconnection then shows the Holter-started message and closes the screen, instead of the
     * disconnect dialog.
     */
    private boolean holterStarted = false;
    /**
     * Set just before the system enable prompt opens; the receiver below uses it to skip exactly
     * one STATE_ON.
     */
    private boolean enableRequestPending = false;
    /**
     * Registered at the very end of initViews, after bluetoothOffDialog and connectLostDialog
     * exist, so both are non-null whenever it fires. onDestroy unregisters it.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The first STATE_ON after the enable request is skipped, because onActivityResult runs
            // the start-up; a later STATE_ON repeats that start-up. Because initMonitor
            // keeps an existing monitor, turning Bluetooth off and on again reuses it and only
            // starts a new search. STATE_OFF swaps the connect-lost dialog for the Bluetooth-off
            // dialog, whose button closes the activity.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_ON:
                        if (enableRequestPending) {
                            enableRequestPending = false;
                            break;
                        }
                        BluetoothAdapter.getDefaultAdapter().enable();
                        BluetoothAdapter.getDefaultAdapter().getState();
                        initMonitor();
                        respondToObserverMode(new ServerResponseResult() {
                            @Override
                            public boolean responseResult(boolean needFurtherAction, String errMsg) {
                                return true;
                            }
                        });
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        if (connectLostDialog != null && connectLostDialog.isShowing()) {
                            connectLostDialog.dismiss();
                        }

                        bluetoothOffDialog.show();
                        break;
                }
            }
        }
    };
    /**
     * Compared with timerThread.hashCode() when message 311 arrives, so that only the current
     * timer thread updates the label.
     */
    private int timerOwnerHash;
    /**
     * Message 301 carries the result code from respondToObserverMode and starts the mode-specific
     * search. Message 302 shows the device-exception dialog, and onDestroy removes a pending 302
     * so it cannot show once the activity is gone.
     */
    private Handler actionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 301:
                    String deviceMac = (String) msg.obj;
                    int resultCode = msg.arg1;
                    // The code is stored before the search starts, because connectedSuccess may
                    // later read it through onBluetoothReady.
                    collectResultCode = resultCode;
                    startSearchForMode(collectResultCode);
                    break;
                case 302:
                    showExceptionDialog();
                    break;
            }

        }
    };
    /**
     * Filled from getRemoteDeviceMac when a device connects, and sent in the connected broadcast.
     */
    private String remoteMac;
    private ElapsedTimerThread timerThread;
    String deviceName;
    /**
     * Carries the collected recordings back to the caller through setResult in finishCollect.
     */
    private Intent resultIntent = new Intent();

    /**
     * Sets a layout that is looked up by name at run time, then requires a working network;
     * without one it shows a toast and closes. On Android M and later both location permissions
     * must already be granted before startCollect runs. Otherwise they are requested with code
     * 1005 and onRequestPermissionsResult continues the start-up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StringBuilder c = new StringBuilder();
        c.append("-------get package name:").append(getPackageName());
        setContentView(getResources().getIdentifier("digest_activity_main", "layout", getPackageName()));
        if (AndroidUtils.judgeNetWorkStatus(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int checkAccessFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                int checkAccessCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (checkAccessFineLocation == PackageManager.PERMISSION_GRANTED && checkAccessCoarseLocation == PackageManager.PERMISSION_GRANTED) {
                    // 已获得定位权限
                    startCollect();
                } else {//请求权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1005);
                }
            } else {
                startCollect();
            }
        } else {
            Toast.makeText(this, "当前网络发生异常!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Ends tutelage and releases the monitor. It also drops a pending 302 and stops the heart
     * animation, so nothing touches views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        StringBuilder f = new StringBuilder();
        f.append("onDestroy()").append(monitor != null);
        if (monitor != null) {
            monitor.endTulageMode();
            monitor.destroyAction();
        }
        if (actionHandler.hasMessages(302)) {
            actionHandler.removeMessages(302);
        }
        if (heartAnimator != null && heartAnimator.isRunning()) {
            heartAnimator.end();
        }
        // The receiver is registered only inside initViews, which never runs when the activity
        // closed early on a network or permission failure. unregisterReceiver then throws
        // IllegalArgumentException, and the empty catch absorbs it.
        try {
            unregisterReceiver(bluetoothStateReceiver);
        } catch (Exception e) {
        }

    }


    /**
     * Handles request 1005 from onCreate. When both location permissions are granted, it shows a
     * toast and runs startCollect. On a denial where the system will no longer show a rationale
     * for the first permission, it offers the settings dialog. Any other denial just closes the
     * screen. Example: grantResults [GRANTED, DENIED] fails the check and takes the denial path.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1005) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "开启权限成功", Toast.LENGTH_SHORT).show();

                    startCollect();
                } else {
                    if (permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                        showStoragePermissionDialog();
                    } else {
                        finish();
                    }
                }
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the resting-idle panel (mode 0) and hides the others. Among collectedEcgList entries
     * it counts those whose file type is "0". The finish button and the count label appear only
     * when that count is at least one.
     */
    private void showDigestState() {
        digestPicture.setBackgroundResource(R.mipmap.icon_caiji_star);
        collectDataVG.setVisibility(View.VISIBLE);
        ecgCollectingVG.setVisibility(View.GONE);
        ecgHolterVG.setVisibility(View.GONE);
        catchExceptionVG.setVisibility(View.GONE);
        bottomNotifyVG.setVisibility(View.GONE);
        factoryModeVG.setVisibility(View.GONE);

        // An empty list and a list with no resting entries end the same way: the notice text
        // shows, and the button and count stay hidden.
        if (collectedEcgList.size() == 0) {
            collectDataNoticeText.setVisibility(View.VISIBLE);
            collectDataNoticeVG.setVisibility(View.GONE);
            collectEcgButton.setVisibility(View.GONE);
        } else {
            int number = 0;
            for (int i = 0; i < collectedEcgList.size(); i++) {
                ECGData ecgData = collectedEcgList.get(i);
                if (ecgData.getEcgFileType().equalsIgnoreCase("0")) {
                    number++;
                }
            }
            if (number == 0) {
                collectDataNoticeText.setVisibility(View.VISIBLE);
                collectDataNoticeVG.setVisibility(View.GONE);
                collectEcgButton.setVisibility(View.GONE);
            } else {
                collectDataNoticeText.setVisibility(View.GONE);
                collectDataNoticeVG.setVisibility(View.VISIBLE);
                collectEcgButton.setVisibility(View.VISIBLE);

                // Example: three entries give "( 3 )", length 5. The spans run from index 1 to 4
                // and cover " 3 ", drawn yellow at 1.25 times the normal size.
                SpannableString spannableString = new SpannableString("( " + number + " )");
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#FFB700"));
                spannableString.setSpan(yellowSpan, 1, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                RelativeSizeSpan largeSizeSpan = new RelativeSizeSpan(1.25f);
                spannableString.setSpan(largeSizeSpan, 1, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                ecgBinFileCountText.setText(spannableString);
            }
        }
    }

    /**
     * Shows the recording panel with its countdown text. It also closes the mode picker if it is
     * open, so the mode cannot be switched from the picker while recording.
     */
    private void showCollectingState() {
        digestPicture.setBackgroundResource(R.mipmap.icon_caiji_unstar);
        collectDataVG.setVisibility(View.GONE);
        ecgCollectingVG.setVisibility(View.VISIBLE);
        ecgHolterVG.setVisibility(View.GONE);
        catchExceptionVG.setVisibility(View.GONE);
        bottomNotifyVG.setVisibility(View.GONE);
        factoryModeVG.setVisibility(View.GONE);

        if (switchHolterRestingVG.getVisibility() == View.VISIBLE) {
            switchHolterRestingVG.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the factory panel for tutelage (mode 9): the timer is reset and hidden, the notice
     * shows the tutelage label, and the icon changes.
     */
    private void showTutelageState() {
        collectDataVG.setVisibility(View.GONE);
        ecgCollectingVG.setVisibility(View.GONE);
        ecgHolterVG.setVisibility(View.GONE);
        catchExceptionVG.setVisibility(View.GONE);
        bottomNotifyVG.setVisibility(View.GONE);
        factoryModeVG.setVisibility(View.VISIBLE);
        factoryPreCollectText.setVisibility(View.GONE);
        countTimerText.setText("00:00:00");
        countTimerText.setVisibility(View.GONE);
        factoryModeNoticeText.setVisibility(View.VISIBLE);
        factoryModeNoticeText.setText("监护模式");
        digestPicture.setBackgroundResource(R.mipmap.icon_holter_star);
    }

    /**
     * Does for the exception panel (mode 3) what showDigestState does for the resting panel,
     * counting entries whose file type is "1" and showing the button and count only when at least
     * one exists.
     */
    private void showCatchExceptionState() {
        digestPicture.setBackgroundResource(R.mipmap.icon_caiji_abnormal);
        collectDataVG.setVisibility(View.GONE);
        ecgCollectingVG.setVisibility(View.GONE);
        ecgHolterVG.setVisibility(View.GONE);
        catchExceptionVG.setVisibility(View.VISIBLE);
        bottomNotifyVG.setVisibility(View.GONE);
        factoryModeVG.setVisibility(View.GONE);


        if (collectedEcgList.size() == 0) {
            exceptionNoticeText.setVisibility(View.VISIBLE);
            exceptionVG.setVisibility(View.GONE);
            exceptionActionButton.setVisibility(View.GONE);
        } else {
            int number = 0;
            for (int i = 0; i < collectedEcgList.size(); i++) {
                ECGData ecgData = collectedEcgList.get(i);
                if (ecgData.getEcgFileType().equalsIgnoreCase("1")) {
                    number++;
                }
            }

            if (number == 0) {
                exceptionNoticeText.setVisibility(View.VISIBLE);
                exceptionVG.setVisibility(View.GONE);
                exceptionActionButton.setVisibility(View.GONE);
            } else {
                exceptionNoticeText.setVisibility(View.GONE);
                exceptionVG.setVisibility(View.VISIBLE);
                exceptionActionButton.setVisibility(View.VISIBLE);

                SpannableString spannableString = new SpannableString("( " + number + " )");
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#FFB700"));
                spannableString.setSpan(yellowSpan, 1, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                RelativeSizeSpan largeSizeSpan = new RelativeSizeSpan(1.25f);
                spannableString.setSpan(largeSizeSpan, 1, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                exceptionBinFileCountText.setText(spannableString);
            }
        }
    }

    /**
     * Shows only the Holter panel. The Holter start itself happens on the next tap of the central
     * picture while collectMode is 2.
     */
    private void showHolterState() {
        digestPicture.setBackgroundResource(R.mipmap.icon_holter_star);
        collectDataVG.setVisibility(View.GONE);
        ecgCollectingVG.setVisibility(View.GONE);
        ecgHolterVG.setVisibility(View.VISIBLE);
        catchExceptionVG.setVisibility(View.GONE);
        bottomNotifyVG.setVisibility(View.GONE);
        factoryModeVG.setVisibility(View.GONE);
    }

    /**
     * Idle form of the factory panel for mode 5: the timer is hidden and reset to "00:00:00", and
     * the notice shows the normal-mode label.
     */
    private void showNormalModeState() {
        collectDataVG.setVisibility(View.GONE);
        ecgCollectingVG.setVisibility(View.GONE);
        ecgHolterVG.setVisibility(View.GONE);
        catchExceptionVG.setVisibility(View.GONE);
        bottomNotifyVG.setVisibility(View.GONE);
        factoryModeVG.setVisibility(View.VISIBLE);
        factoryPreCollectText.setVisibility(View.GONE);
        countTimerText.setText("00:00:00");
        countTimerText.setVisibility(View.GONE);
        factoryModeNoticeText.setVisibility(View.VISIBLE);
        factoryModeNoticeText.setText("普通模式");
        digestPicture.setBackgroundResource(R.mipmap.icon_caiji_star);
    }

    /**
     * Idle form of the factory panel for mode 7. It matches showNormalModeState but shows the
     * monitoring label and the abnormal-state icon.
     */
    private void showFactoryMonitorState() {
        collectDataVG.setVisibility(View.GONE);
        ecgCollectingVG.setVisibility(View.GONE);
        ecgHolterVG.setVisibility(View.GONE);
        catchExceptionVG.setVisibility(View.GONE);
        bottomNotifyVG.setVisibility(View.GONE);
        factoryModeVG.setVisibility(View.VISIBLE);
        factoryModeNoticeText.setVisibility(View.VISIBLE);
        factoryModeNoticeText.setText("监测模式");

        factoryPreCollectText.setVisibility(View.GONE);
        countTimerText.setText("00:00:00");
        countTimerText.setVisibility(View.GONE);
        digestPicture.setBackgroundResource(R.mipmap.icon_caiji_abnormal);
    }

    /**
     * Creates the monitor only once and keeps it on later calls, so a Bluetooth off/on cycle
     * reuses the same object; the target MAC list is pushed on every call. The constructor
     * receives view ids looked up by name, the global collect-mode flag, the empty macList and
     * fixed arguments. The anonymous subclass turns each device callback into changes on this
     * screen.
     */
    private void initMonitor() {
        if (monitor == null) {
            monitor = new InteractMonitorData(
                    this,
                    getResources().getIdentifier("digestMainView", "id", getPackageName()),
                    ECGGlobalSettings.getCollectMode(),
                    getResources().getIdentifier("wr_rootView", "id", getPackageName()),
                    1,
                    "cc1612", macList, getResources().getIdentifier("knx_img_loading", "id", getPackageName())) {
                @Override
                public void bluetoothOff() {
                }

                @Override
                public void bluetoothOn() {
                }

                @Override
                public void binFileIsAlreadySave(boolean isSaveFile, final String fileName, final String absPath, final int fileSourceType) {
                    // Only a saved file is handled; a false flag leaves everything unchanged.
                    if (isSaveFile) {
                        LocationHelper helper = new LocationHelper();
                        // The helper's string is split on commas: element 0 becomes deviceSerial
                        // and element 1 becomes deviceVersion, and both are stored in the fields
                        // for the next recording as well.
                        String versions = helper.getLocationString(EcgCollectActivity.this);
                        String deSV[] = versions.split(",");
                        if (deSV != null && deSV.length != 0) {
                            deviceSerial = deSV[0];
                            deviceVersion = deSV[1];
                        } else {
                            deviceVersion = "";
                            deviceSerial = "";
                        }
                        String mac = "";
                        String remoteVersion = "";
                        // The device MAC and firmware version are recorded only when the global
                        // collect-mode flag is true; otherwise both are empty strings.
                        if (ECGGlobalSettings.getCollectMode()) {
                            mac = AppBluetoothMsg.g_receiveDataFromDevice.getTargetMac();
                            remoteVersion = "" + AppBluetoothMsg.g_receiveDataFromDevice.getRemoteConnectedDeviceVersion();
                        } else {
                            mac = "";
                            remoteVersion = "";
                        }
                        // Packs the recording with its metadata: capture time in ms, device MAC
                        // and version, phone brand, model and SDK level, a fixed library version
                        // string, package name, app version code, and the file source type as
                        // text.
                        final ECGData ecgData = new ECGData(fileName, absPath, System.currentTimeMillis(), mac, remoteVersion,
                                "" + Build.BRAND, "" + Build.MODEL, "1.5.0", getPackageName(), "" + Build.VERSION.SDK_INT,
                                deviceVersion, deviceSerial, getAppVersionCode(EcgCollectActivity.this) + "", fileSourceType + "");
                        // With global observer mode "1", the file opens straight into playback. It
                        // is neither uploaded here nor added to collectedEcgList.
                        if ("1".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {//开启观察者模式
                            Intent intent = new Intent(EcgCollectActivity.this, EcgPlaybackActivity.class);
                            intent.putExtra("ecg_source_obj", ecgData);
                            intent.putExtra("isuploadactivity", true);
                            startActivity(intent);
                        } else if ("0".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {//关闭观察者模式
                            // UI work is posted with runOnUiThread, so it runs on the main thread
                            // whichever thread delivers this callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With intent observer mode "1", the file is uploaded now and
                                    // the screen returns to the idle state for its source: 0 goes
                                    // to resting, 1 goes to exception. Any other source value
                                    // leaves collectMode as it was, but the mode switch is
                                    // re-enabled either way.
                                    if (observerMode.equals("1")) {
                                        uploadCollectedData(ecgData);

                                        if (fileSourceType == 0) {
                                            collectMode = 0;
                                            showDigestState();
                                        } else if (fileSourceType == 1) {
                                            collectMode = 3;
                                            showCatchExceptionState();
                                        }
                                        StringBuilder l = new StringBuilder();
                                        l.append("file source type:").append(collectMode).append(", ").append(fileSourceType);
                                        switchHolterRestingButton.setEnabled(true);

                                    } else {
                                        // Otherwise the file is kept. In resting mode with caller
                                        // user info it goes straight to the single-file upload
                                        // screen, and the 100 ms delay lets that activity start
                                        // before this one finishes.
                                        collectedEcgList.add(ecgData);
                                        if (collectMode == 0 && ecgUserInfo != null) {
                                            Intent intent = new Intent(EcgCollectActivity.this, NormalModeUploadActivity.class);
                                            intent.putExtra("ecg_user_info", ecgUserInfo);
                                            intent.putExtra("ecg_finish_data", ecgData);
                                            startActivity(intent);
                                            finishHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            }, 100);
                                        } else {
                                            // In every other case the countdown text goes back to
                                            // its "--" placeholder for the next recording, and the
                                            // screen returns to the idle state for the file's
                                            // source.
                                            SpannableString spannableString = new SpannableString("正在采集，还剩 -- 秒结束");
                                            RelativeSizeSpan largeSizeSpan = new RelativeSizeSpan(1.5f);
                                            spannableString.setSpan(largeSizeSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                            collectingNoticeText.setText(spannableString);

                                            if (fileSourceType == 0) {
                                                collectMode = 0;
                                                showDigestState();
                                            } else if (fileSourceType == 1) {
                                                collectMode = 3;
                                                showCatchExceptionState();
                                            }
                                            StringBuilder l = new StringBuilder();
                                            l.append("file source type:").append(collectMode).append(", ").append(fileSourceType);
                                            switchHolterRestingButton.setEnabled(true);
                                        }
                                    }
                                }
                            });
                        }

                        StringBuilder d = new StringBuilder();
                        d.append("file name:").append(fileName).append(", absPath:").append(absPath).append(", obsermode:").append(ECGGlobalSettings.getObserverMode()).append(", file source type:").append(collectMode).append(", ").append(fileSourceType);
                    }
                }


                // Either outcome shows a short message for one second, then finishes the activity
                // unless it was already destroyed. holterStarted records the outcome, so a later
                // disconnection is handled to match.
                @Override
                public void sendHolterCmdResult(boolean becessExecuted) {
                    StringBuilder o = new StringBuilder();
                    o.append("holter result:").append(becessExecuted);
                    if (becessExecuted) {
                        holterStarted = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final MessageDialog messageDialog = new MessageDialog(EcgCollectActivity.this);
                                messageDialog.setMessage("动态心电Holter已启动");
                                messageDialog.show();
                                finishHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (messageDialog != null && messageDialog.isShowing()) {
                                            messageDialog.cancel();
                                        }
                                        if (!isDestroyed()) {
                                            finish();
                                        }

                                    }
                                }, 1000);

                            }
                        });

                    } else {
                        holterStarted = false;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                final MessageDialog messageDialog = new MessageDialog(EcgCollectActivity.this);
                                messageDialog.setMessage("动态心电Holter启动失败");
                                messageDialog.show();
                                finishHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (messageDialog != null && messageDialog.isShowing()) {
                                            messageDialog.cancel();
                                        }

                                        if (!isDestroyed()) {
                                            finish();
                                        }
                                    }
                                }, 1000);
                            }
                        });

                    }

                }

                // Marks the link as connected and broadcasts the MAC with the current time in ms.
                // It resets packageIndex to 0, so the exception dialog may show again until data
                // arrives, and shows the resting panel.
                @Override
                public void connectedRemoteDevice() {
                    remoteMac = getRemoteDeviceMac();
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyalianjizho);
                    bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    bluetoothStatusText.setText("已连接");
                    sendBroadcast(new Intent("ecg.knx.remote.connected.macAddress").putExtra("ecg_connected_mac", remoteMac).putExtra("ecg_send_broadcast_time", System.currentTimeMillis() + ""));
                    packageIndex = 0;
                    showDigestState();
                }

                // Clears the Bluetooth, lead and battery labels, then waits one second before
                // deciding what to show. The delayed task returns at once if the activity has been
                // destroyed by then.
                @Override
                public void disconnectedRemoteDevice() {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyaguanb);
                    bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    bluetoothStatusText.setText("已断开");
                    leadFallStatusText.setText("---");
                    leadFallStatusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    powerStatusText.setText("---");
                    powerStatusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    finishHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) {
                                return;
                            }
                            // After a Holter start, the disconnection is reported as the
                            // Holter-started message and the screen closes. Otherwise the
                            // disconnect dialog appears, unless the connect-lost dialog is already
                            // showing.
                            if (holterStarted) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        final MessageDialog dialog = new MessageDialog(EcgCollectActivity.this);
                                        dialog.setMessage("动态心电Holter已启动");
                                        dialog.show();
                                        finishHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.cancel();
                                                }
                                                if (!isDestroyed()) {
                                                    finish();
                                                }
                                            }
                                        }, 1000);
                                    }
                                });

                            } else {
                                if (connectLostDialog != null && !connectLostDialog.isShowing()) {
                                    disconnectDialog.show();
                                }
                            }
                        }
                    }, 1000);
                }

                // Delegates to onBluetoothReady, which picks the idle mode from collectResultCode.
                @Override
                public void connectedSuccess() {
                    onBluetoothReady();
                }

                // -1 is ignored and keeps the last value shown. Values above 310 or below 20 show
                // "--". Values from 60 to 100 get a green icon and text, and other in-range values
                // get red. Example: 55 is red, 75 is green, 400 shows "--". The pulse animation
                // starts for any value that is shown.
                @Override
                public void heartRateChangeCallBack(int heartRateValue) {
                    StringBuilder c = new StringBuilder();
                    c.append(heartRateValue).append("");
                    if (heartRateValue != -1) {
                        if (heartRateValue > 310 || heartRateValue < 20) {
                            heartRateText.setText("--");
                        } else {
                            if (heartRateValue > 100 || heartRateValue < 60) {
                                heartRateIcon.setImageResource(R.drawable.ecg_hong);
                                startHeartAnimation();
                                heartRateText.setText(heartRateValue + "");
                                heartRateText.setTextColor(Color.parseColor("#F85A46"));
                            } else {
                                heartRateIcon.setImageResource(R.drawable.ecg_lv);
                                startHeartAnimation();
                                heartRateText.setText(heartRateValue + "");
                                heartRateText.setTextColor(Color.parseColor("#7ad07f"));
                            }
                            heartRateText.setText(heartRateValue + "");
                        }
                    }
                }

                // A flag of 1 shows the connect-lost dialog, whose buttons retry the search or
                // leave, unless the disconnect dialog is already up. Other values do nothing.
                @Override
                public void discoveryFinish(int connSuccessAfterFail) {
                    if (connSuccessAfterFail == 1) {
                        if (disconnectDialog != null && !disconnectDialog.isShowing()) {
                            connectLostDialog.show();
                        }
                    }
                }

                // Rebuilds the countdown text on each tick. The highlighted span starts at index
                // 7, the space after the prefix, and ends after the space that follows the number.
                // Example: 12 gives " 12 " at 7 to 11, and 5 gives " 5 " at 7 to 10. Negative
                // values leave the text as it was.
                @Override
                public void refreshExtraLeftTime(int extraTime) {
                    if (extraTime >= 0) {
                        if (collectingNoticeText != null) {
                            StringBuilder n = new StringBuilder();
                            n.append("正在采集，还剩 ").append(extraTime).append(" 秒结束");
                            SpannableString spannableString = new SpannableString(n.toString());
                            if (extraTime >= 10) {
                                RelativeSizeSpan largeSizeSpan = new RelativeSizeSpan(1.5f);
                                spannableString.setSpan(largeSizeSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else {
                                RelativeSizeSpan largeSizeSpan = new RelativeSizeSpan(1.5f);
                                spannableString.setSpan(largeSizeSpan, 7, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }

                            collectingNoticeText.setText(spannableString);
                        }
                    }
                }

                // Stores powerStatus in powerLevel, which the Holter start requires to be 4, and
                // maps the values 0 to 4 to an icon and a label. Other values leave the battery
                // label unchanged.
                @Override
                public void refreshPower_LeadFall(int powerStatus, int[] leadFall) {
                    powerLevel = powerStatus;
                    if (powerStatus == 0) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_kumedianliang);
                        powerStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        powerStatusText.setText("没电");
                    } else if (powerStatus == 1) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_didianliang);
                        powerStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        powerStatusText.setText("低电量");
                    } else if (powerStatus == 2) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_zhongdianliang);
                        powerStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        powerStatusText.setText("中电量");
                    } else if (powerStatus == 3) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_gandianliang);
                        powerStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        powerStatusText.setText("高电量");
                    } else if (powerStatus == 4) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_mandianliang);
                        powerStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        powerStatusText.setText("满电量");
                    }

                    // 设置导联状态
                    String lefFallStatus = new String("");
                    // The first pass appends the name of each fallen lead (flag 1) in index order,
                    // indices 0 to 7 as 1, 2 and V1 to V6. Below, only whether the result is empty
                    // is used.
                    for (int i = 0; i < leadFall.length; i++) {
                        if (leadFall[i] == 1) {
                            switch (i) {
                                case 0:
                                    lefFallStatus = lefFallStatus + "1,";
                                    break;
                                case 1:
                                    lefFallStatus = lefFallStatus + "2,";
                                    break;
                                case 2:
                                    lefFallStatus = lefFallStatus + "V1,";
                                    break;
                                case 3:
                                    lefFallStatus = lefFallStatus + "V2,";
                                    break;
                                case 4:
                                    lefFallStatus = lefFallStatus + "V3,";
                                    break;
                                case 5:
                                    lefFallStatus = lefFallStatus + "V4,";
                                    break;
                                case 6:
                                    lefFallStatus = lefFallStatus + "V5,";
                                    break;
                                case 7:
                                    lefFallStatus = lefFallStatus + "V6,";
                                    break;
                            }
                        }
                    }
                    Drawable drawable = null;
                    String txtLead = null;
                    if (lefFallStatus != null & lefFallStatus.length() != 0) {
                        // 将导联状态显示到界面上
                        lefFallStatus.substring(0, lefFallStatus.length() - 1);
                        // The second pass splits fallen leads into a limb line (indices 0 and 1)
                        // and a chest line (indices 2 to 7), joined with commas. It reads eight
                        // entries, so leadFall must hold at least eight when any flag is set.
                        // Example: [1,0,0,1,1,0,0,0] gives a limb line with only the upper-left
                        // entry and a chest line listing V2,V3.
                        String internaL = "胸导";
                        String avl = "";
                        for (int i = 0; i < 8; i++) {
                            if (i == 0 && leadFall[i] == 1) {
                                avl = "肢导左上";
                            }
                            if (i == 1 && leadFall[i] == 1) {
                                if (avl != null && avl.length() != 0) {
                                    avl = avl + "," + "肢导左下";
                                } else {
                                    avl = avl + "肢导左下";
                                }

                            }
                            if (i == 2 && leadFall[i] == 1) {
                                internaL = internaL + "V1";
                            }
                            if (i == 3 && leadFall[i] == 1) {
                                if (internaL.equals("胸导")) {
                                    internaL = internaL + "V2";
                                } else {
                                    internaL = internaL + "," + "V2";
                                }

                            }
                            if (i == 4 && leadFall[i] == 1) {
                                if (internaL.equals("胸导")) {
                                    internaL = internaL + "V3";
                                } else {
                                    internaL = internaL + "," + "V3";
                                }

                            }
                            if (i == 5 && leadFall[i] == 1) {
                                if (internaL.equals("胸导")) {
                                    internaL = internaL + "V4";
                                } else {
                                    internaL = internaL + "," + "V4";
                                }

                            }
                            if (i == 6 && leadFall[i] == 1) {
                                if (internaL.equals("胸导")) {
                                    internaL = internaL + "V5";
                                } else {
                                    internaL = internaL + "," + "V5";
                                }
                            }
                            if (i == 7 && leadFall[i] == 1) {
                                if (internaL.equals("胸导")) {
                                    internaL = internaL + "V6";
                                } else {
                                    internaL = internaL + "," + "V6";
                                }
                            }
                        }
                        avl = avl + "导联脱落";
                        internaL = internaL + "导联脱落";
                        // A line with no fallen lead is left with only its prefix and suffix, and
                        // it is shown blank instead.
                        if (avl.equals("导联脱落")) {
                            ((TextView) findViewById(R.id.lead_fall_status_up)).setText("");
                        } else {
                            ((TextView) findViewById(R.id.lead_fall_status_up)).setText(avl);

                        }
                        if (internaL.equals("胸导导联脱落")) {
                            ((TextView) findViewById(R.id.lead_fall_status)).setText("");
                        } else {
                            ((TextView) findViewById(R.id.lead_fall_status)).setText(internaL);

                        }
                        // With any fallen lead, the summary label shows the abnormal icon and
                        // leadFallOk becomes false.
                        drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_daolyichang);
                        leadFallOk = false;
                        txtLead = "导联异常";
                    } else {
                        ((TextView) findViewById(R.id.lead_fall_status_up)).setText("");
                        ((TextView) findViewById(R.id.lead_fall_status)).setText("");
                        // With no flag set, both detail lines are cleared and leadFallOk becomes
                        // true.
                        drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_daolzhengc);
                        leadFallOk = true;
                        txtLead = "导联正常";
                    }
                    leadFallStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    leadFallStatusText.setText(txtLead);
                }

                @Override
                public void bluetoothOffing() {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyaguanb);
                    bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    bluetoothStatusText.setText("蓝牙关闭");
                }

                @Override
                public void bluetoothOning() {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
                    bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    bluetoothStatusText.setText("蓝牙打开");
                }

                // Tracks the packages received. From 5 on, the central picture is enabled, and the
                // mode switch is enabled once. While a normal or monitor recording runs (mode 6 or
                // 8) with the timer shown, the elapsed packages drive the timer. More than 300*32
                // packages ends the recording through a simulated tap. Example: a start of 1000
                // and an index of 10601 give 9601 > 9600, and performClick moves mode 6 to 5.
                @Override
                public void totalPackageIndex(int index) {
                    packageIndex = index;
                    if (index >= 5) {
                        digestPicture.setEnabled(true);

                        if (!finishNoticeSent) {
                            switchHolterRestingButton.setEnabled(true);
                            finishNoticeSent = !finishNoticeSent;
                        }

                        if (countTimerText.getVisibility() == View.VISIBLE) {
                            if (collectMode == 6 || collectMode == 8) {
                                showFactoryTimer(formatElapsed(index - factoryStartTime));
                                long diff = index - factoryStartTime;
                                if (diff > 300 * 32) {
                                    digestPicture.performClick();
                                }
                            }
                        }
                    }
                }

                // Shows a notice with a single button that closes the activity.
                @Override
                public void getVersionFailed() {
                    SelfDialogs failedNotice = new SelfDialogs(EcgCollectActivity.this, false, "#6ece74");
                    failedNotice.configure(false, null, false, null, false, null);
                    failedNotice.setTitleText("获取版本号失败");
                    failedNotice.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            failedNotice.dismiss();
                            finish();
                        }
                    });
                    failedNotice.show();
                }
            };

        }
        monitor.setTargetDeviceMacs(targetDeviceMacs);
    }

    /**
     * True when the last lead report had no fallen lead.
     */
    private boolean leadFallOk;
    private PropertyValuesHolder scaleYHolder;
    private ObjectAnimator heartAnimator;
    private PropertyValuesHolder scaleXHolder;
    /**
     * The last package count from totalPackageIndex, reset to 0 on connection. showExceptionDialog
     * acts only while it is 0.
     */
    private int packageIndex;

    /**
     * Called on every heart-rate update. It returns early while the animator runs, so the pulse is
     * not restarted on each beat. Otherwise it scales the icon from 1.0 to 1.3 over 800 ms and
     * repeats until onDestroy ends it.
     */
    private void startHeartAnimation() {
        if (scaleXHolder != null && scaleYHolder != null && heartAnimator != null && heartAnimator.isRunning()) {
            return;
        }
        scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f, 1.2f, 1.3f);
        scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f, 1.2f, 1.3f);
        heartAnimator = ObjectAnimator.ofPropertyValuesHolder(heartRateIcon, scaleXHolder, scaleYHolder);
        heartAnimator.setRepeatCount(ValueAnimator.INFINITE);
        heartAnimator.setDuration(800);
        heartAnimator.start();
    }

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Caches the default adapter on first use and reports whether it is enabled.
     */
    private boolean isBluetoothEnabled() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter.isEnabled();
    }

    /**
     * Fills the selected-user line of userInfoDialog only while that dialog is showing with the
     * user section visible. Sex "1" reads as male and any other value as female. An empty or
     * unparsable birthday makes parseBirthday return null, calculateAge then throws on the null
     * date, and the catch writes the name and sex without an age.
     */
    private void updateUserInfoText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userInfoDialog != null && userInfoDialog.isShowing() && ((ViewGroup) userInfoDialog.findViewById(getResources().getIdentifier("wr_selectUserBasicInfo", "id", getPackageName()))).getVisibility() == View.VISIBLE) {
                    TextView selectUserInfoTV = (TextView) userInfoDialog.findViewById(getResources().getIdentifier("wr_selectedUserInfoText", "id", getPackageName()));
                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append(holterUserInfo.getUserName()).append(", ").append(holterUserInfo.getSex().equalsIgnoreCase("1") ? "男" : "女").append(", ").append(calculateAge(parseBirthday(holterUserInfo.getBirthday())));
                        selectUserInfoTV.setText(sb.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        StringBuilder sb = new StringBuilder();
                        sb.append(holterUserInfo.getUserName()).append(", ").append(holterUserInfo.getSex().equalsIgnoreCase("1") ? "男" : "女");
                        selectUserInfoTV.setText(sb.toString());
                    }
                }
            }
        });
    }


    /**
     * Does nothing once a package count has arrived. Otherwise it cancels the loading dialog and
     * shows the device-exception dialog, whose button closes the activity.
     */
    private void showExceptionDialog() {
        if (packageIndex > 0) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        exceptionDialog.show();
    }

    /**
     * A dialog that cannot be cancelled, reached after the location permission is refused with no
     * rationale left. One button opens the app settings and the other closes the activity.
     */
    private void showStoragePermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许示例应用使用定位权限来获取地理位置")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EcgCollectActivity.this.finish();
                    }
                })
                .setCancelable(false)
                .show();
    }


    /**
     * Opens this app's details page in system settings and finishes at once. Collection restarts
     * only when the screen is opened again after the permission has been granted.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 123);
        finish();
    }

    /**
     * Releases the monitor, then returns the gathered recordings. Without caller user info, or
     * with nothing collected, it sets result 126 with the list and finishes after 200 ms.
     * Otherwise it opens the upload screen with the user info and the list, and finishes after 100
     * ms.
     */
    private void finishCollect() {
        if (monitor != null) {
            monitor.destroyAction();
            monitor = null;
        }

        // A copy goes into the intent because the extra holds the list object itself, and
        // collectedEcgList is cleared right after.
        ArrayList<ECGData> result = new ArrayList<ECGData>();
        for (int i = 0; i < collectedEcgList.size(); i++) {
            result.add(collectedEcgList.get(i));
        }
        resultIntent.putParcelableArrayListExtra("ecg_finish_data_list", result);
        collectedEcgList.clear();
        StringBuilder c = new StringBuilder();
        c.append("result array size:").append(result.size()).append(", source size:").append(collectedEcgList.size());

        // The count label goes back to "(0)", and the span from 1 to 2 colors only the digit.
        SpannableString countSpannableString = new SpannableString("(0)");
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#FF7F50"));
        countSpannableString.setSpan(yellowSpan, 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ecgBinFileCountText.setText(countSpannableString);

        if (ecgUserInfo == null) {
            setResult(126, resultIntent);
            finishHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        } else {
            if (result.size() == 0) {
                setResult(126, resultIntent);
                finishHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            } else {
                Intent intent = new Intent(EcgCollectActivity.this, EcgUploadActivity.class);
                intent.putExtra("ecg_user_info", ecgUserInfo);
                intent.putParcelableArrayListExtra("ecg_finish_data_list", result);
                startActivity(intent);
                finishHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
            }
        }
    }

    /**
     * One-shot flag, so totalPackageIndex enables the mode switch only on the first count of 5 or
     * more.
     */
    private boolean finishNoticeSent = false;
    /**
     * Message 123 finishes the activity. Its post methods also run the delayed finish and dialog
     * runnables used throughout the class.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 123:
                    finish();
                    break;
            }

        }
    };

    // initViews
    private void initViews() {
        // Views looked up by name through getIdentifier give null at run time when an id is
        // missing, rather than a build error; the later ones use R.id directly. The method then
        // builds every dialog, installs the click listeners, shows the connecting notice, and
        // disables the picture and mode button until data arrives. It registers the Bluetooth
        // receiver last.
        heartRateText = (TextView) findViewById(getResources().getIdentifier("heartRate", "id", getPackageName()));
        heartRateIcon = (ImageView) findViewById(getResources().getIdentifier("img_hrartRate", "id", getPackageName()));
        bluetoothStatusText = (TextView) findViewById(getResources().getIdentifier("bluetoothStatus", "id", getPackageName()));
        leadFallStatusText = (TextView) findViewById(getResources().getIdentifier("leadFallStatus", "id", getPackageName()));
        powerStatusText = (TextView) findViewById(getResources().getIdentifier("powerStatus", "id", getPackageName()));
        digestPicture = (TextView) findViewById(getResources().getIdentifier("wr_digestPicture", "id", getPackageName()));
        exitButton = (ImageView) findViewById(getResources().getIdentifier("wr_exit", "id", getPackageName()));
        bondStatusText = (TextView) findViewById(getResources().getIdentifier("tv_device_bond_status", "id", getPackageName()));
        serialNumText = (TextView) findViewById(getResources().getIdentifier("tv_device_serial_num", "id", getPackageName()));
        stopCatchExceptionText = (TextView) findViewById(getResources().getIdentifier("wr_stopCatchException", "id", getPackageName()));
        exceptionFileCountText = (TextView) findViewById(getResources().getIdentifier("wr_exceptionFileCount", "id", getPackageName()));
        monitorTimeText = (TextView) findViewById(getResources().getIdentifier("wr_monitor_time", "id", getPackageName()));
        automaticRemainingTimeText = (TextView) findViewById(getResources().getIdentifier("wr_automaticRemainingTime", "id", getPackageName()));
        binFileCountText = (TextView) findViewById(getResources().getIdentifier("wr_bin_file_count", "id", getPackageName()));
        switchDigestModeText = (TextView) findViewById(getResources().getIdentifier("wr_switchDigestMode", "id", getPackageName()));
        switchDigestModeVG = (ViewGroup) findViewById(getResources().getIdentifier("wr_switchDigestModeVG", "id", getPackageName()));
        automaticModeVG = (ViewGroup) findViewById(getResources().getIdentifier("wr_automaticMode", "id", getPackageName()));
        catchExceptionModeVG = (ViewGroup) findViewById(getResources().getIdentifier("wr_catchExceptionMode", "id", getPackageName()));
        bottomSwitchModeVG = (ViewGroup) findViewById(getResources().getIdentifier("wr_bottomSwitchModeVG", "id", getPackageName()));
        bottomNotifyVG = (ViewGroup) findViewById(getResources().getIdentifier("wr_bottomNotifyMsgVG", "id", getPackageName()));
        bottomNotifyText = (TextView) findViewById(getResources().getIdentifier("wr_bottomNotifyMsg", "id", getPackageName()));
        switchHolterRestingButton = (ImageView) findViewById(getResources().getIdentifier("wr_switchHolter_Resting", "id", getPackageName()));
        restingModeText = (TextView) findViewById(getResources().getIdentifier("wr_restingMode", "id", getPackageName()));
        holterModeText = (TextView) findViewById(getResources().getIdentifier("wr_holterMode", "id", getPackageName()));
        tutelageModeText = (TextView) findViewById(getResources().getIdentifier("wr_tutelageMode", "id", getPackageName()));
        switchHolterRestingVG = (ViewGroup) findViewById(getResources().getIdentifier("wr_switchHolter_RestingVG", "id", getPackageName()));
        collectDataVG = (ViewGroup) findViewById(R.id.wr_collectDataVG);
        ecgCollectingVG = (ViewGroup) findViewById(R.id.wr_ecgCollectingVg);
        ecgHolterVG = (ViewGroup) findViewById(R.id.wr_ecgHolterVG);
        collectDataNoticeVG = (ViewGroup) findViewById(R.id.wr_collect_data_notice_vg);
        collectEcgButton = (Button) findViewById(R.id.wr_collect_ecg_action);
        ecgBinFileCountText = (TextView) findViewById(R.id.wr_ecg_bin_file_count);
        // The count label starts as "(0)", with the character between the brackets colored.
        SpannableString spannableString = new SpannableString("(0)");
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#FF7F50"));
        spannableString.setSpan(yellowSpan, 1, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ecgBinFileCountText.setText(spannableString);

        collectingNoticeText = (TextView) findViewById(R.id.wr_ecg_collecting_notice);
        // Countdown placeholder. The span from 7 to 11 covers " -- ", the same range
        // refreshExtraLeftTime uses for a two-digit count.
        SpannableString spannableString2 = new SpannableString("正在采集，还剩 -- 秒结束");
        RelativeSizeSpan largeSizeSpan = new RelativeSizeSpan(1.5f);
        spannableString2.setSpan(largeSizeSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        collectingNoticeText.setText(spannableString2);

        catchExceptionVG = (ViewGroup) findViewById(R.id.wr_catch_exception_vg);
        exceptionVG = (ViewGroup) findViewById(R.id.wr_exception_vg);
        exceptionNoticeText = (TextView) findViewById(R.id.collect_exception_tv);
        exceptionBinFileCountText = (TextView) findViewById(R.id.wr_ecg_bin_exception_file_count);
        exceptionActionButton = (Button) findViewById(R.id.wr_collect_ecg_exception_action);
        monitorModeText = (TextView) findViewById(R.id.wr_monitor_mode);
        collectDataNoticeText = (TextView) findViewById(R.id.collect_data_notice_tv);
        factoryModeVG = (ViewGroup) findViewById(R.id.wr_factory_mode_vg);
        countTimerText = (TextView) findViewById(R.id.count_timer_ecg_text);
        factoryModeNoticeText = (TextView) findViewById(R.id.factory_mode_notice);
        factoryPreCollectText = (TextView) findViewById(R.id.factory_timer_pre_collect);
        // Both finish buttons, resting and exception, end collection the same way.
        collectEcgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCollect();
            }
        });

        exceptionActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCollect();
            }
        });

        // create a loading dialog
        View view = LayoutInflater.from(this).inflate(getResources().getIdentifier("wr_loading_layout", "layout", getPackageName()), null);

        // The loading dialog consumes Back and ignores touches outside it, so only code closes it:
        // message 310, finishWithError, showExceptionDialog or the upload result.
        loadingDialog = new Dialog(this, getResources().getIdentifier("wr_common_dialog", "style", getPackageName())) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 屏蔽返回键
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };

        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(view);
        Window window = loadingDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lap = window.getAttributes();
        lap.gravity = Gravity.CENTER;
        window.setAttributes(lap);

        // Retry starts a new search on the same monitor; exit closes the screen. discoveryFinish
        // shows this dialog.
        connectLostDialog = new SelfDialogs(EcgCollectActivity.this, true, "#6ece74");
        connectLostDialog.configure(false, null, false, null, true, getString(R.string.wr_can_not_search_device_content));
        connectLostDialog.setTitleText("未能连接上心电采集仪");
        connectLostDialog.setYesOnclickListener("再试试看", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                monitor.startSearch();
                connectLostDialog.cancel();
            }
        });
        connectLostDialog.setNoOnclickListener("退出采集", new SelfDialogs.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                connectLostDialog.dismiss();
                finish();
            }
        });

        normalDialog = new SelfDialogs(this, false, "#6ece74");
        normalDialog.configure(false, null, false, null, false, null);

        // Shown by disconnectedRemoteDevice; its single button closes the screen.
        disconnectDialog = new SelfDialogs(this, false, "#6ece74");
        disconnectDialog.configure(false, null, false, null, false, null);
        disconnectDialog.setTitleText("心电设备已经断开");
        disconnectDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                disconnectDialog.dismiss();
                finish();
            }
        });

        bluetoothOffDialog = new SelfDialogs(this, false, "#6ece74");
        bluetoothOffDialog.configure(false, null, false, null, false, null);
        bluetoothOffDialog.setTitleText("蓝牙已经关闭");
        bluetoothOffDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                bluetoothOffDialog.dismiss();
                finish();
            }
        });

        // Ignored during a recording. Otherwise it ends tutelage, then runs finishCollect, so
        // collected data still reaches the caller.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectMode == 1
                        || collectMode == 4
                        || collectMode == 6
                        || collectMode == 8) {
                    return;
                }

                if (monitor != null) {
                    monitor.endTulageMode();
                }
                finishCollect();
            }
        });
        // Each tap moves collectMode between an idle and a running state and calls the matching
        // monitor start or stop. Pairs: 0/1 resting, 3/4 exception, 5/6 normal, 7/8 monitor, 9/10
        // tutelage. In mode 2 it starts the Holter checks instead. The mode picker is closed
        // first.
        digestPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchHolterRestingVG.getVisibility() == View.VISIBLE) {
                    switchHolterRestingVG.setVisibility(View.GONE);
                }

                if (collectMode == 0) {
                    showCollectingState();
                    // The countdown goes back to its placeholder before the start, so
                    // refreshExtraLeftTime fills in real numbers. The start call gets the current
                    // time in ms as text and 15.
                    SpannableString spannableString2 = new SpannableString("正在采集，还剩 -- 秒结束");
                    RelativeSizeSpan largeSizeSpan = new RelativeSizeSpan(1.5f);
                    spannableString2.setSpan(largeSizeSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    collectingNoticeText.setText(spannableString2);
                    monitor.startDigestECGAction(System.currentTimeMillis() + "", 15);
                    collectMode = 1;
                    // The mode switch stays disabled until the recording is cancelled or its file
                    // is saved.
                    switchHolterRestingButton.setEnabled(false);
                } else {
                    if (1 == collectMode) {
                        showDigestState();
                        SpannableString spannableString2 = new SpannableString("正在采集，还剩 -- 秒结束");
                        RelativeSizeSpan largeSizeSpan = new RelativeSizeSpan(1.5f);
                        spannableString2.setSpan(largeSizeSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        collectingNoticeText.setText(spannableString2);
                        // Cancelling returns to idle without a saved file, so collectedEcgList is
                        // unchanged.
                        monitor.cancelCurrentCollectAction();
                        collectMode = 0;
                        switchHolterRestingButton.setEnabled(true);
                    } else if (2 == collectMode) {
                        // Holter needs a device whose version supports it and a full battery
                        // (powerLevel 4). Below full, lowBatteryDialog warns first but still
                        // allows continuing.
                        if (InteractMonitorData.judgeCurrentDeviceSupportHolter(AppBluetoothMsg.g_remoteDeviceVersionSourceString)) {
                            // 监测当前电量
                            if (powerLevel != 4) {
                                lowBatteryDialog.show();
                            } else {
                                // 设置用户信息
                                holterUserInfoDialog.show();
                            }
                        } else {
                            holterNotSupportedDialog.show();
                        }
                    } else if (3 == collectMode) {
                        showCollectingState();
                        SpannableString spannableString2 = new SpannableString("正在采集，还剩 -- 秒结束");
                        RelativeSizeSpan largeSizeSpan = new RelativeSizeSpan(1.5f);
                        spannableString2.setSpan(largeSizeSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        collectingNoticeText.setText(spannableString2);

                        monitor.catchExceptionAction(System.currentTimeMillis() + "", 15);
                        collectMode = 4;
                        switchHolterRestingButton.setEnabled(false);
                    } else if (4 == collectMode) {
                        showCatchExceptionState();
                        SpannableString spannableString2 = new SpannableString("正在采集，还剩 -- 秒结束");
                        RelativeSizeSpan largeSizeSpan = new RelativeSizeSpan(1.5f);
                        spannableString2.setSpan(largeSizeSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        collectingNoticeText.setText(spannableString2);

                        monitor.cancelCurrentCollectAction();
                        collectMode = 3;
                        switchHolterRestingButton.setEnabled(true);
                    } else if (5 == collectMode) {
                        // The returned index anchors the elapsed-time count that totalPackageIndex
                        // computes.
                        factoryStartTime = monitor.startFactoryModeCatchData(System.currentTimeMillis() + "");
                        showFactoryTimer("00:00:00");
                        collectMode = 6;
                        switchHolterRestingButton.setEnabled(false);
                    } else if (6 == collectMode) {
                        monitor.stopFactoryModeCatchData();
                        showNormalModeState();
                        collectMode = 5;
                        switchHolterRestingButton.setEnabled(true);
                    } else if (7 == collectMode) {
                        factoryStartTime = monitor.startFactoryModeCatchData(System.currentTimeMillis() + "");
                        showFactoryTimer("00:00:00");
                        collectMode = 8;
                        switchHolterRestingButton.setEnabled(false);
                    } else if (8 == collectMode) {
                        monitor.stopFactoryModeCatchData();
                        showFactoryMonitorState();
                        collectMode = 7;
                        switchHolterRestingButton.setEnabled(true);
                    } else if (9 == collectMode) {
                        // Tutelage changes only the icon and calls the monitor; the panel stays as
                        // showTutelageState left it.
                        collectMode = 10;
                        Toast.makeText(EcgCollectActivity.this, "开始监护模式", Toast.LENGTH_SHORT).show();
                        // 开启监护
                        digestPicture.setBackgroundResource(R.mipmap.icon_caiji_factory_stop);
                        monitor.startTuelageMode();
                    } else if (10 == collectMode) {
                        collectMode = 9;
                        Toast.makeText(EcgCollectActivity.this, "结束监护模式", Toast.LENGTH_SHORT).show();
                        digestPicture.setBackgroundResource(R.mipmap.icon_holter_star);
                        monitor.endTulageMode();
                    }
                }
            }
        });

        // The first button enters browse mode: it shows the bottom notice, hides the panels,
        // starts a search and hides the central picture, so no recording can start. The other
        // button closes the screen.
        connectFailedDialog = new TitleContentYesNoDialog(this, R.style.Wr_MyDialog);
        connectFailedDialog.setContentText(getString(R.string.wr_connect_internet_failed_content));
        connectFailedDialog.setTitleText(getString(R.string.wr_can_not_connect_internet_title));
        connectFailedDialog.setYesOnclickListener(getString(R.string.wr_browser_mode), new TitleContentYesNoDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                browserMode = true;
                bottomNotifyText.setText("预览模式");
                bottomNotifyVG.setVisibility(View.VISIBLE);
                collectDataVG.setVisibility(View.GONE);
                ecgCollectingVG.setVisibility(View.GONE);
                ecgHolterVG.setVisibility(View.GONE);
                connectFailedDialog.cancel();

                // 启动搜索
                monitor.startSearch();
                // 更改蓝牙状态
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
                bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                digestPicture.setVisibility(View.GONE);
            }
        });
        connectFailedDialog.setNoOnclickListener(getString(R.string.wr_exit_collect), new TitleContentYesNoDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                connectFailedDialog.cancel();
                finish();
            }
        });

        // The yes button cancels the start. The no button continues to holterUserInfoDialog.
        lowBatteryDialog = new TitleContentYesNoDialog(this, R.style.Wr_MyDialog);
        lowBatteryDialog.setThemeColor("#7AD07F");
        lowBatteryDialog.setTitleText("电池电量不足");
        lowBatteryDialog.setContentText("请更换为全新的7号干性电池，推荐品牌：南孚，超霸，松下，金霸王等。如不更换，可能导致无法采集足够24小时的心电数据。");
        lowBatteryDialog.setYesOnclickListener("取消启动", new TitleContentYesNoDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        lowBatteryDialog.cancel();
                    }
                });
        lowBatteryDialog.setNoOnclickListener("继续启动", new TitleContentYesNoDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        lowBatteryDialog.cancel();
                        holterUserInfoDialog.show();
                    }
                });


        // Yes only dismisses the dialog, and the no listener does nothing.
        finishDialog = new SelfDialogs(this, true, "#6ece74");
        finishDialog.setTitleText("采集完成");
        finishYesText = getString(R.string.wr_normal_dialog_finish_yes_bt);
        finishNoText = getString(R.string.wr_normal_dialog_finish_no_bt);
        finishDialog.configure(false, null, false, null, true, getString(R.string.wr_collect_finish_message));
        finishDialog.setYesOnclickListener(finishYesText, new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                finishDialog.dismiss();
            }
        });
        finishDialog.setNoOnclickListener(finishNoText, new SelfDialogs.onNoOnclickListener() {
            @Override
            public void onNoClick() {

            }
        });

        // Toggles the mode picker. When opening, it highlights the entry for the current mode: 0
        // or 5 resting, 2 Holter, 3 or 7 monitor, 9 or 10 tutelage. The monitor entry is hidden
        // under global observer mode "1". Tutelage appears only when ECGGlobalSettings.getAppId()
        // equals "YOUR_APP_ID".
        switchHolterRestingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchHolterRestingVG.getVisibility() == View.VISIBLE) {
                    switchHolterRestingVG.setVisibility(View.GONE);
                } else if (switchHolterRestingVG.getVisibility() == View.GONE) {
                    switchHolterRestingVG.setVisibility(View.VISIBLE);
                    if (collectMode == 0 || collectMode == 5) {
                        restingModeText.setTextColor(Color.parseColor("#79D47F"));
                        monitorModeText.setTextColor(Color.parseColor("#595959"));
                        holterModeText.setTextColor(Color.parseColor("#595959"));
                        tutelageModeText.setTextColor(Color.parseColor("#595959"));
                    } else if (collectMode == 2) {
                        restingModeText.setTextColor(Color.parseColor("#595959"));
                        monitorModeText.setTextColor(Color.parseColor("#595959"));
                        holterModeText.setTextColor(Color.parseColor("#79D47F"));
                        tutelageModeText.setTextColor(Color.parseColor("#595959"));
                    } else if (collectMode == 3 || collectMode == 7) {
                        restingModeText.setTextColor(Color.parseColor("#595959"));
                        monitorModeText.setTextColor(Color.parseColor("#79D47F"));
                        holterModeText.setTextColor(Color.parseColor("#595959"));
                        tutelageModeText.setTextColor(Color.parseColor("#595959"));
                    } else if (collectMode == 9 || collectMode == 10) {
                        restingModeText.setTextColor(Color.parseColor("#595959"));
                        monitorModeText.setTextColor(Color.parseColor("#595959"));
                        holterModeText.setTextColor(Color.parseColor("#595959"));
                        tutelageModeText.setTextColor(Color.parseColor("#79D47F"));
                    }
                    if ("1".equals(ECGGlobalSettings.getObserverMode())) {
                        monitorModeText.setVisibility(View.GONE);
                    } else {
                        monitorModeText.setVisibility(View.VISIBLE);
                    }

                    if ("YOUR_APP_ID".equals(ECGGlobalSettings.getAppId())) {
                        tutelageModeText.setVisibility(View.VISIBLE);
                    } else {
                        tutelageModeText.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Picker entries act only while the picker is visible. Resting maps to mode 5 under global
        // observer mode "1" and to mode 0 under "0". Any other setting only closes the picker.
        restingModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchHolterRestingVG.getVisibility() == View.VISIBLE) {
                    switchHolterRestingVG.setVisibility(View.GONE);
                    if ("1".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
                        collectMode = 5;
                        showNormalModeState();
                    } else if ("0".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
                        collectMode = 0;
                        showDigestState();
                    }
                }
            }
        });

        // Any device may select Holter here; device support is checked only on the next tap of the
        // central picture.
        holterModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder r = new StringBuilder();
                r.append("----version msg:").append(InteractMonitorData.judgeCurrentDeviceSupportHolter(AppBluetoothMsg.g_remoteDeviceVersionSourceString));
                if (switchHolterRestingVG.getVisibility() == View.VISIBLE) {
                    switchHolterRestingVG.setVisibility(View.GONE);
                    collectMode = 2;
                    showHolterState();
                }
            }
        });

        tutelageModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchHolterRestingVG.getVisibility() == View.VISIBLE) {
                    switchHolterRestingVG.setVisibility(View.GONE);
                    collectMode = 9;
                    showTutelageState();
                }
            }
        });

        // Like resting: mode 7 under global observer mode "1", mode 3 under "0".
        monitorModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchHolterRestingVG.getVisibility() == View.VISIBLE) {
                    switchHolterRestingVG.setVisibility(View.GONE);
                    if ("1".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
                        collectMode = 7;
                        showFactoryMonitorState();
                    } else if ("0".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
                        collectMode = 3;
                        showCatchExceptionState();
                    }
                }
            }
        });


        // 设备不支持采集动态心电弹窗
        holterNotSupportedDialog = new SelfDialogs(this, false, "#6ece74");
        holterNotSupportedDialog.setTitleText("设备不支持采集动态心电");
        holterNotSupportedDialog.configure(false, null, false, null, true, "请更换设备，或联系客服 400-000-0000 购买新的设备。");
        holterNotSupportedDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                holterNotSupportedDialog.cancel();
            }
        });
        // 用户信息弹窗
        userInfoDialog = new SelfDialogs(this, false, "#6ece74");
        // Its start button sends the Holter command using holterUserInfo. The path to it runs
        // through lowPowerDialog and holterNoticeDialog.
        userInfoDialog.setTitleText("采集动态心电");
        userInfoDialog.configure(false, null, false, null, false, null);
        userInfoDialog.setYesOnclickListener("开始采集", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                userInfoDialog.cancel();
                // 发送命令
                PersonInfoFor24Hours personInfo = new PersonInfoFor24Hours();
                personInfo.setName(holterUserInfo.getUserName());
                personInfo.setSex((byte) (holterUserInfo.getSex().equalsIgnoreCase("1") ? 1 : 0));
                // Birthday parts from "yyyy-MM-dd": the year is stored as an offset from 1900, and
                // the month and day as bytes. The default empty birthday splits into one element,
                // so the birth fields stay unset.
                String[] item = holterUserInfo.getBirthday().split("-");
                if (item != null && item.length >= 3) {
                    int initYear = Integer.valueOf(item[0]);
                    personInfo.setBirthYear((byte) (initYear - 1900));
                    personInfo.setBirthMonth(Byte.valueOf(item[1]));
                    personInfo.setBirthDay(Byte.valueOf(item[2]));
                }
                Calendar calendar = Calendar.getInstance();
                // The current time is packed into bytes: the year as an offset from 1980, the
                // month shifted up from Calendar's zero-based value, and the rest as they are.
                // Each (byte) cast keeps only the low eight bits.
                personInfo.setYear((byte) (calendar.get(Calendar.YEAR) - 1980));
                personInfo.setMonth((byte) (calendar.get(Calendar.MONTH) + 1));
                personInfo.setDay((byte) calendar.get(Calendar.DAY_OF_MONTH));
                personInfo.setHour((byte) calendar.get(Calendar.HOUR_OF_DAY));
                personInfo.setMinute((byte) calendar.get(Calendar.MINUTE));
                personInfo.setSecond((byte) calendar.get(Calendar.SECOND));
                monitor.send24HoursCmdToDevice(personInfo);
                StringBuilder rer = new StringBuilder();
                rer.append("generate result info:").append(buildHolterCommand(personInfo));
            }
        });
        // The confirm button closes this notice, then opens userInfoDialog and fills in its user
        // line.
        holterNoticeDialog = new Dialog(this, getResources().getIdentifier("wr_common_dialog", "style", getPackageName()));
        holterNoticeDialog.setContentView(getResources().getIdentifier("wr_holter_notice", "layout", getPackageName()));
        TextView wr_message_title = (TextView) holterNoticeDialog.findViewById(getResources().getIdentifier("wr_message_title", "id", getPackageName()));
        TextView wr_notice_center_content = (TextView) holterNoticeDialog.findViewById(getResources().getIdentifier("wr_notice_center_content", "id", getPackageName()));
        Button wr_btn_confirm = (Button) holterNoticeDialog.findViewById(getResources().getIdentifier("wr_btn_confirm", "id", getPackageName()));
        wr_message_title.setText("动态心电记录仪使用注意事项");
        wr_notice_center_content.setText(getResources().getString(R.string.wr_holter_notice_detail));
        wr_btn_confirm.setText("我知道了");
        wr_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holterNoticeDialog.cancel();
                userInfoDialog.show();
                updateUserInfoText();
            }
        });

        int themeResId = R.style.Wr_MyDialog;
        // The right button builds the info from the entered name, sex and age. The birth date is
        // derived as month 1, day 1 of the current year minus the age. Example: age 30 gives a
        // birth-year byte of the current year minus 30 minus 1900. Integer.parseInt throws when
        // the age text is not a number.
        holterUserInfoDialog = new HolterUserInfoDialog(this, themeResId);
        holterUserInfoDialog.setLeftTvEvent(new HolterUserInfoDialog.LeftTvEvent() {
            @Override
            public void leftTvEvent() {
                holterUserInfoDialog.cancel();
            }
        });

        holterUserInfoDialog.setRightTvEvent(new HolterUserInfoDialog.RightTvEvent() {
            @Override
            public void rightTvEvent(String name, String sex, String age) {
                holterUserInfoDialog.cancel();
                // 发送命令
                PersonInfoFor24Hours personInfo = new PersonInfoFor24Hours();
                personInfo.setName(name);
                personInfo.setSex((byte) (sex.equalsIgnoreCase("1") ? 1 : 0));
                Calendar calendar = Calendar.getInstance();
                personInfo.setYear((byte) (calendar.get(Calendar.YEAR) - 1980));
                personInfo.setMonth((byte) (calendar.get(Calendar.MONTH) + 1));
                personInfo.setDay((byte) calendar.get(Calendar.DAY_OF_MONTH));
                personInfo.setHour((byte) calendar.get(Calendar.HOUR_OF_DAY));
                personInfo.setMinute((byte) calendar.get(Calendar.MINUTE));
                personInfo.setSecond((byte) calendar.get(Calendar.SECOND));
                personInfo.setBirthYear((byte) (calendar.get(Calendar.YEAR) - Integer.parseInt(age) - 1900));
                personInfo.setBirthMonth((byte) 1);
                personInfo.setBirthDay((byte) 1);
                monitor.send24HoursCmdToDevice(personInfo);
                // holterStarted is set right after sending, before any result callback arrives.
                holterStarted = true;
                StringBuilder errC = new StringBuilder();
                errC.append("holter name sex, age:").append(name).append(", ").append(sex).append(", ").append(age);
            }
        });

        // Continue opens holterNoticeDialog at full width with 10-pixel side padding; the window
        // attributes are changed after show().
        lowPowerDialog = new SelfDialogs(this, true, "#6ece74");
        lowPowerDialog.setTitleText("电池电量不足");
        lowPowerDialog.configure(false, null, false, null, true, getResources().getString(R.string.wr_power_not_enough));
        lowPowerDialog.setYesOnclickListener("取消启动", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                lowPowerDialog.cancel();
            }
        });
        lowPowerDialog.setNoOnclickListener("继续启动", new SelfDialogs.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                lowPowerDialog.cancel();
                holterNoticeDialog.show();
                Window window = holterNoticeDialog.getWindow();
                window.getDecorView().setPadding(10, 0, 10, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        });

        // The connecting notice stays until connectedRemoteDevice shows the resting panel.
        showBottomNotify("设备连接中...");

        // Both controls stay disabled until totalPackageIndex reports 5 packages.
        switchHolterRestingButton.setEnabled(false);
        digestPicture.setEnabled(false);

        // 心电采集仪异常弹窗
        exceptionDialog = new SelfDialogs(this, false, "#6ece74");
        exceptionDialog.configure(false, null, false, null, false, null);
        exceptionDialog.setTitleText("心电设备异常，请重新连接！");
        exceptionDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                exceptionDialog.dismiss();
                finish();
            }
        });
        // 注册 BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, intentFilter);
    }

    /**
     * Base time for ElapsedTimerThread's elapsed label.
     */
    private long startTime;

    /**
     * Filled from LocationHelper each time a file is saved, and packed into the next ECGData.
     */
    String deviceSerial = "";
    String deviceVersion = "";

    /**
     * Missing Holter user info is replaced by a placeholder with an empty name and birthday and
     * sex "1". Later code that reads holterUserInfo's fields therefore never meets a null object.
     */
    private void readIntentExtras() {
        Intent extras = this.getIntent();
        targetDeviceMacs = extras.getStringArrayListExtra("device_mac_list");
        ecgUserInfo = (EcgUserInfo) extras.getParcelableExtra("ecg_user_info");
        holterUserInfo = (HolterUserInfo) extras.getSerializableExtra("ecg_holter_user_info");

        observerMode = extras.getStringExtra("ecgMode");
        if (TextUtils.isEmpty(observerMode)) {
            observerMode = "0";
        }
        if (holterUserInfo == null) {
            holterUserInfo = new HolterUserInfo();
            holterUserInfo.setUserName("");
            holterUserInfo.setSex("1");
            holterUserInfo.setBirthday("");
        }
    }

    /**
     * Returns null instead of throwing for null, empty or non-matching text.
     */
    public Date parseBirthday(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Counts whole years, minus one when this year's birthday has not yet come: an earlier month,
     * or the same month with an earlier day. Example: a 30-year difference with current month
     * index 2 and birth month 4 gives 29. In the same month, day 10 against birth day 12 gives 29,
     * and day 12 gives 30. A future birthday throws IllegalArgumentException.
     */
    private int calculateAge(Date birthDay) {
        Calendar cal = Calendar.getInstance();

        if (cal.getTime().before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                // monthNow<monthBirth
                age--;
            }
        }
        return age;
    }

    /**
     * The last battery level from refreshPower_LeadFall, 0 to 4.
     */
    private int powerLevel;

    /**
     * Builds the views, then reads the extras; the bond label shows only when a MAC list came in.
     * With Bluetooth on, it creates the monitor and posts the search. Otherwise it sets
     * enableRequestPending and asks the system to enable Bluetooth, and onActivityResult continues
     * the start-up.
     */
    private void startCollect() {
        initViews();
        readIntentExtras();
        if (targetDeviceMacs != null && targetDeviceMacs.size() > 0) {
            bondStatusText.setVisibility(View.VISIBLE);
            bondStatusText.setText("绑定状态：已绑定");
        } else {
            bondStatusText.setVisibility(View.INVISIBLE);
        }
        if (isBluetoothEnabled()) {
            initMonitor();
            respondToObserverMode(new ServerResponseResult() {
                @Override
                public boolean responseResult(boolean needFurtherAction, String errMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                    return true;
                }
            });
        } else {
            Intent intentOpenBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableRequestPending = true;

            startActivityForResult(intentOpenBluetooth, REQUEST_ENABLE_BLUETOOTH); // 设置打开蓝牙打开请求代码
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Shows the running factory panel with the given time and the stop icon, hides the notice and
     * closes the picker. It is called with "00:00:00" at start, then on each package count while
     * the timer is visible.
     */
    private void showFactoryTimer(String content) {
        digestPicture.setBackgroundResource(R.mipmap.icon_caiji_factory_stop);
        collectDataVG.setVisibility(View.GONE);
        ecgCollectingVG.setVisibility(View.GONE);
        ecgHolterVG.setVisibility(View.GONE);
        catchExceptionVG.setVisibility(View.GONE);
        bottomNotifyVG.setVisibility(View.GONE);
        factoryModeVG.setVisibility(View.VISIBLE);


        countTimerText.setText(content);
        countTimerText.setVisibility(View.VISIBLE);
        factoryPreCollectText.setVisibility(View.VISIBLE);
        factoryModeNoticeText.setVisibility(View.GONE);
        factoryModeNoticeText.setText("普通模式");


        if (switchHolterRestingVG.getVisibility() == View.VISIBLE) {
            switchHolterRestingVG.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the bottom notice panel with the given text and resets the central icon.
     */
    private void showBottomNotify(String content) {
        digestPicture.setBackgroundResource(R.mipmap.icon_caiji_star);
        bottomNotifyVG.setVisibility(View.VISIBLE);
        collectDataVG.setVisibility(View.GONE);
        ecgCollectingVG.setVisibility(View.GONE);
        ecgHolterVG.setVisibility(View.GONE);
        catchExceptionVG.setVisibility(View.GONE);

        bottomNotifyText.setText(content);
        factoryModeVG.setVisibility(View.GONE);
    }

    // the package count advances 32 times per second
    private String formatElapsed(long packageCount) {
        // Example: 9600 packages give 300 s, which is 5 total minutes and 0 s, then 0 hours and 5
        // minutes, so the result is "00:05:00".
        long seconds = packageCount / 32;
        long totalMinutes = seconds / 60;
        seconds = seconds % 60;
        long hours = totalMinutes / 60;
        long minutes = totalMinutes % 60;
        return (hours < 10 ? "0" + hours : hours + "") + ":" + (totalMinutes < 10 ? "0" + minutes : minutes + "") + ":" + (seconds < 10 ? "0" + seconds : seconds + "");
    }

    /**
     * Under global observer mode "1", the search starts at once. Otherwise the caller's user info
     * is checked field by field, and the first failure finishes the screen with its own code and
     * message. Null info counts as a bad user name, and only a full pass starts the search.
     * phys_sign is required only when the intent's observer mode is "1".
     */
    private void startSearchForMode(int resultCode) {
        if ("1".equals(ECGGlobalSettings.getObserverMode())) {
            //开启设备搜索
            monitor.startSearch();
        } else {
            Intent result = new Intent();
            if (ecgUserInfo != null) {
                if (TextUtils.isEmpty(ecgUserInfo.getName()) || !InputValidator.isNonEmptyAtMost20Nullable(ecgUserInfo.getName())) {
                    finishWithError(result, "11201", "user_name参数错误");
                } else if (TextUtils.isEmpty(ecgUserInfo.getSex()) || !InputValidator.isOneOrTwo(ecgUserInfo.getSex())) {
                    finishWithError(result, "11202", "sex参数错误");
                } else if (TextUtils.isEmpty(ecgUserInfo.getBirthday()) || !InputValidator.isValidDate(ecgUserInfo.getBirthday())) {
                    finishWithError(result, "11203", "birthday参数错误");
                } else if (TextUtils.isEmpty(ecgUserInfo.getPhoneNumber()) || !InputValidator.isAtMost11Chars(ecgUserInfo.getPhoneNumber())) {
                    finishWithError(result, "11204", "phone_number参数错误");
                } else if (TextUtils.isEmpty(ecgUserInfo.getUserId()) || !InputValidator.isNonEmptyAtMost20(ecgUserInfo.getUserId())) {
                    finishWithError(result, "11209", "user_id参数错误");
                } else if (!TextUtils.isEmpty(String.valueOf(ecgUserInfo.getPacemakerInd())) && !InputValidator.isValidOptionalFlag(String.valueOf(ecgUserInfo.getPacemakerInd()))) {
                    finishWithError(result, "11205", "pacemaker_ind参数错误");
                } else if (!TextUtils.isEmpty(ecgUserInfo.getIdCard()) && !InputValidator.isValidIdCardOrEmpty(String.valueOf(ecgUserInfo.getIdCard()))) {
                    finishWithError(result, "11210", "id_card参数错误");
                } else {
                    StringBuilder m = new StringBuilder();
                    m.append("phys_sign----").append(ecgUserInfo.getPhysSign());
                    if (observerMode.equals("1") && TextUtils.isEmpty(ecgUserInfo.getPhysSign())) {
                        finishWithError(result, "11206", "phys_sign参数错误");
                    } else {
                        //开启设备搜索
                        monitor.startSearch();
                    }
                }
            } else {
                finishWithError(result, "11201", "user_name参数错误");
            }
        }
    }

    /**
     * Every error returns result code 11201. The specific code travels in "ret_code" and the text
     * in "err_msg". The loading dialog is cancelled so it does not outlive the window.
     */
    private void finishWithError(Intent result, String scResponse, String err_msg) {
        result.putExtra("ret_code", scResponse);
        result.putExtra("err_msg", err_msg);
        setResult(11201, result);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        finish();
    }

    /**
     * collectResultCode 1 selects resting idle (mode 0) with the scanning icon. 0 forces the
     * global observer mode to "1" and selects normal idle (mode 5). Other values change nothing.
     */
    public void onBluetoothReady() {
        StringBuilder msg = new StringBuilder();
        msg.append("mCollectPicFlag--->").append(collectMode).append("---resultCode").append(collectResultCode);
        if (1 == collectResultCode) {
            collectMode = 0;
            showDigestState();
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
            bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (0 == collectResultCode) {
            ECGGlobalSettings.setObserverMode("1");
            collectMode = 5;
            showNormalModeState();
        }
    }

    /**
     * The location may be null; it is passed on to the upload as it is.
     */
    private void uploadCollectedData(final ECGData data) {
        LoactionUtils locationUtils = LoactionUtils.getInstance(this);
        final Location location = locationUtils.getLngAndLat();
        if (location != null) {
            StringBuilder c = new StringBuilder();
            c.append(location.getLongitude()).append("---").append(location.getLatitude());
        }
        uploadEcg2(location, data);

    }

    /**
     * The receiver handles three outcomes, each on the UI thread. Success broadcasts ret code "0"
     * with errMsg, failure opens the retry dialog, and the result message cancels the loading
     * dialog.
     */
    protected void uploadEcg2(final Location location, final ECGData data) {
        UploadEcgTools uploadEcgTools = new UploadEcgTools();
        uploadEcgTools.uploadEcg(location, data, ecgUserInfo, new UploadTerminalReceiver() {
                    @Override
                    protected void onReceiveResult(String msg, String errMsg) {
                        if (msg.equals(EcgConstant.UPLOAD_ECG_SUCCESS_ACTION)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    broadcastUploadResult("0", errMsg);
                                }
                            });

                        } else if (msg.equals(EcgConstant.UPLOAD_ECG_FAILED_ACTION)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    StringBuilder errData = new StringBuilder();
                                    errData.append("网络连接失败，请检查您是否出于飞行模式或信号不好导致心电数据未能上传成功。");
                                    showUploadFailedDialog(errData.toString(), data);
                                }
                            });
                        } else if (msg.equals(EcgConstant.UPLOAD_ECG_RESULT)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.cancel();
                                    }
                                }
                            });
                        }
                    }
                }

        );
    }

    /**
     * setPackage limits delivery to receivers inside this app's package.
     */
    private void broadcastUploadResult(String retCode, String errMsg) {
        Intent broadcastIntent = new Intent("com.ecg.collect_upload.result");
        UploadEcgResponse response = new UploadEcgResponse();
        response.setRet_code(retCode);
        response.setErr_msg(errMsg);
        broadcastIntent.putExtra("ecg_upload_one_finish_notice", response);
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
    }

    /**
     * Each call builds a new dialog and replaces the field. Retry repeats the location lookup and
     * uploads the same data again; cancel closes the activity.
     */
    public void showUploadFailedDialog(String errMsg, final ECGData data) {
        uploadFailedDialog = new SelfDialogs(EcgCollectActivity.this, true, "#6ece74");
        uploadFailedDialog.setTitleText("上传失败");
        uploadFailedDialog.configure(false, null, false, null, true, errMsg);
        uploadFailedDialog.setButtonMode(1);
        uploadFailedDialog.setYesOnclickListener("重试", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                uploadFailedDialog.cancel();
                uploadCollectedData(data);
            }
        });

        uploadFailedDialog.setNoOnclickListener("取消", new SelfDialogs.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                uploadFailedDialog.cancel();
                finish();
            }
        });
        uploadFailedDialog.show();
    }

    /**
     * Once a second it formats the time since activity.startTime, plus a fixed offset, as HH:mm:ss
     * and sends message 311 to timerHandler. An interrupt ends the loop, including one during
     * sleep. run dereferences activity, so that field must be set before start.
     */
    class ElapsedTimerThread extends Thread {
        EcgCollectActivity activity;

        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    Thread.sleep(1000);
                    CharSequence dateStr = DateFormat.format("HH:mm:ss", System.currentTimeMillis() - activity.startTime + 57600000);
                    Message collectMsg = activity.timerHandler.obtainMessage();
                    collectMsg.what = 311;
                    collectMsg.obj = dateStr;
                    activity.timerHandler.sendMessage(collectMsg);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    /**
     * Builds a 27-byte frame and returns it as hex. Bytes 0 to 3 are fixed, and byte 4 is the XOR
     * of bytes 2 and 3 (0x07 ^ 0x14 = 0x13). Bytes 5 to 14 hold the GBK name, cut to 10 bytes or
     * zero-padded. Bytes 15 to 24 hold the birth date, sex and current time, byte 25 is the XOR of
     * bytes 5 to 24, and byte 26 is fixed.
     */
    private String buildHolterCommand(PersonInfoFor24Hours personInfo) {
        byte data[] = new byte[27];
        data[0] = (byte) 0xaa;
        data[1] = 0x55;
        data[2] = 0x07;
        data[3] = (byte) 0x14;
        data[4] = (byte) (data[2] ^ data[3]);
        byte nameBytes[] = null;
        try {
            nameBytes = personInfo.getName().getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (nameBytes != null) {
            // Example: a 4-byte name fills bytes 5 to 8, and the loop zeroes bytes 9 to 14. A name
            // of 12 bytes keeps only its first 10.
            System.arraycopy(nameBytes, 0, data, 5, Math.min(nameBytes.length, 10));
            for (int i = nameBytes.length; i < 10; i++) {
                data[5 + i] = 0x00;
            }
        } else {
            for (int i = 0; i < 10; i++) {
                data[5 + i] = 0x00;
            }
        }
        data[15] = personInfo.getBirthYear();
        data[16] = personInfo.getBirthMonth();
        data[17] = personInfo.getBirthDay();
        data[18] = personInfo.getSex();
        data[19] = personInfo.getYear();
        data[20] = personInfo.getMonth();
        data[21] = personInfo.getDay();
        data[22] = personInfo.getHour();
        data[23] = personInfo.getMinute();
        data[24] = personInfo.getSecond();
        data[25] = data[5];
        for (int i = 6; i < 25; i++) {
            data[25] = (byte) (data[25] ^ data[i]);
        }
        data[26] = (byte) 0xcb;
        return ReceiveDataFromDevice.bytesToHexString(data, data.length);
    }


    /**
     * Global observer mode "1" sends arg1 0 and "0" sends arg1 1. Any other value sends nothing
     * and never calls the callback. The callback runs synchronously before the message is posted,
     * so the search starts on a later pass of the main loop.
     */
    private void respondToObserverMode(final ServerResponseResult responseResult) {
        if ("1".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
            responseResult.responseResult(false, "");
            String key = "";
            int resultCode = 0;
            Message msg = actionHandler.obtainMessage();
            msg.obj = key;
            msg.arg1 = resultCode;
            msg.what = 301;
            actionHandler.sendMessage(msg);
            return;
        }
        if ("0".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
            responseResult.responseResult(false, "");
            Message msg = actionHandler.obtainMessage();
            msg.obj = "";
            msg.arg1 = 1;
            msg.what = 301;
            actionHandler.sendMessage(msg);
        }
    }

    /**
     * Returns 0 when the package info cannot be read; any exception is printed and swallowed.
     */
    public synchronized static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
