/*
 * Runs the ECG collection screen. It checks the network and location permission, makes sure
 * Bluetooth is on, and then builds an InteractMonitorData subclass whose callbacks drive the UI as
 * the device connects, streams packets, reports heart rate, battery and lead status, and saves
 * recordings. Two state variables steer user actions. The string collectState, seeded from the
 * "ecgMode" extra, governs the main button and the start countdown, and the int fileSourceType
 * governs the picture toggle and the mode menu. Saved recordings gather in mCollectedEcgDataList
 * and leave through one of the finish paths, either as an Intent result for the caller or handed
 * to an upload screen. Handlers on the main thread carry the search start, clock ticks and delayed
 * finishes.
 */
package com.symetia.ecg.axd.lib.collect.userInterface;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.text.Html;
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
import com.symetia.ecg.axd.lib.collect.btTools.VoiceTools;
import com.symetia.ecg.axd.lib.collect.controls.CommonDialog;
import com.symetia.ecg.axd.lib.collect.controls.GifView;
import com.symetia.ecg.axd.lib.collect.controls.HolterUserInfoDialog;
import com.symetia.ecg.axd.lib.collect.controls.MessageDialog;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs;
import com.symetia.ecg.axd.lib.collect.controls.TitleContentYesNoDialog;
import com.symetia.ecg.axd.lib.collect.otherTools.InputValidator;
import com.symetia.ecg.axd.lib.collect.otherTools.LocationHelper;
import com.symetia.ecg.axd.lib.collect.otherTools.ServerResponseResult;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;
import com.symetia.ecg.axd.lib.upload.otherTools.UploadEcgResult;
import com.symetia.ecg.axd.lib.upload.tools.UploadEcgTools;
import com.symetia.ecg.axd.lib.upload.userInterface.EcgUploadActivity;
import com.symetia.ecg.axd.lib.upload.userInterface.NormalModeUploadActivity;
import com.symetia.ecg.axd.lib.utils.AndroidUtils;
import com.symetia.ecg.axd.lib.utils.CrashHandler;
import com.symetia.ecg.axd.lib.utils.LoactionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps all screen state in plain instance fields. Callbacks change views only through
 * runOnUiThread or a Handler, so list and view updates happen on the main thread alongside the
 * click listeners that read them.
 */
public class EcgCollectingActivity2 extends Activity {
    /**
     * Serves two purposes: it is the what code that mFinishHandler turns into an immediate
     * finish(), and it is the request code used when the app settings page is opened.
     */
    private static final int FINISH_CURRENT_ACTIVITY = 123;
    /**
     * Action of the broadcast sent in connectedRemoteDevice. It carries the connected MAC and the
     * send time in milliseconds as text.
     */
    public static final String KNX_REMOTE_CONNECTED_MACADDRESS = "ecg.knx.remote.connected.macAddress";
    /**
     * Written into every ECGData built on this screen as its release version field.
     */
    private static final String RELEASEVERSION = "1.5.0";
    /**
     * Request code for the system prompt that asks to enable Bluetooth. onActivityResult matches
     * on it and ignores other codes.
     */
    private static int bluetoothRequestCode = 1023;

    private ImageView mExitImage;
    private Dialog mLoadingDialog;
    private InteractMonitorData mInteractMonitorData;

    private String finishYesText;
    private String finishNoText;
    private String remoteDeviceMac;
    /**
     * Passed to InteractMonitorData at construction. Nothing in this class adds to it, so the
     * monitor receives an empty list here; the caller's MACs go in through setTargetDeviceMacs
     * instead.
     */
    private List<String> macList = new ArrayList<>();

    private TextView mStopCatchExceptionTV, mWrExceptionFileCount, mWrMonitorTime, mSwitchDigestMode, mBinFileCount;
    private ViewGroup mBottomSwitchModeVG, mAutomaticModeVG, mCatchExceptionModeVG, mSwitchDigestModeVG;
    private int lastCollectType = 0;
    private int exitStatus = 0;
    private ClockThread clockThread;
    private TextView mWrRestingTV, mWrHolterTV, mTutelageModeTextView;
    private ImageView mWrSwitchRestingImage;
    private ViewGroup mWrSwitchRestingVG;
    private int speechTimes = 0;
    private boolean discoverFail = true;
    private TextView mAutomaticRemainingTime;
    private int reconnectCount = 0;
    private long startMillis;

    private TextView mExceptionNoticeView, mCollectDataExceptionBinFileCount;
    private Button mCollectDataExceptionActionButton;
    private TextView mWrMonitorModeTV;
    private ViewGroup mFactoryModeVg;
    private TextView mFactoryTimerTV, mFactoryModeNoticeTV, mFactoryPreCollectTV;
    private TitleContentYesNoDialog connectFailedDialog;
    private boolean browserMode;
    private EcgUserInfo mEcgUserInfo;
    private int messageArg1;
    private TitleContentYesNoDialog mLowBatteryDialog;
    private SelfDialogs mExitConfirmDialog;
    private HolterUserInfoDialog mHolterInfoDialog;
    /**
     * Latest packet index from totalPackageIndex, reset to 0 in connectedRemoteDevice.
     * showDeviceErrorIfReady shows the error only while this is 0 or below.
     */
    private int packageIndex;
    private PropertyValuesHolder mScaleXHolder;
    private PropertyValuesHolder mScaleYHolder;
    private ObjectAnimator mPulseAnimator;
    private VoiceTools mVoiceTools;
    private SelfDialogs mCountDownDialog;
    /**
     * Hash of the ClockThread allowed to write the monitor time. clockHandler writes the tick text
     * only while this equals the hash of the current clockThread.
     */
    private int clockOwnerHash;
    private boolean leadsNormal;
    private SelfDialogs mUnsupportedDeviceDialog;
    private SelfDialogs mLowPowerDialog;
    private SelfDialogs mHolterStartDialog;
    private Dialog mHolterNoticeDialog;
    private HolterUserInfo mHolterUserInfo;
    private ArrayList<String> mDeviceMacs;
    /**
     * Last battery level from refreshPower_LeadFall. startHolterCheck treats any value other than
     * 4 as low battery and asks before starting.
     */
    private int powerLevel;
    private ViewGroup mCollectDataVG, mEcgCollectingGroup, mEcgHolterGroup, mBottomNotifyMsgVG, mCollectDataNoticeVg;
    private Button mCollectDataActionButton;
    private TextView mEcgBinFileCount, mCollectingNoticeView, mBottomNotifyMsg, mCollectDataNoticeView;
    private ViewGroup mCatchExceptionVG, mExceptionBinFileVg;
    private BluetoothAdapter bluetoothAdapter;
    String extraText;
    private SelfDialogs uploadFailedDialog;
    private TextView mHeartRate, mBluetoothStatusView, leadFallStatusView, powerStatusView, mDigestPictureView;
    private ImageView mImgHrartRate;
    private TextView mCountDownTextView, mCollectTimerView, mCollectDataView, mRestartButton;
    private GifView mLoadingImageView;
    private TextView mMonitorCompleteView, mDeviceBondStatusTV, mDeviceSerialNumTV;
    private SelfDialogs reserveDialog;
    private SelfDialogs deviceDisconnectedDialog;
    private SelfDialogs mDeviceErrorDialog;
    private SelfDialogs bluetoothClosedDialog;
    private CommonDialog connectFailedCommonDialog;
    private SelfDialogs collectFinishedDialog;

    // 0 占空比自动模式
    private String collectMode = "0";
    /**
     * Recordings saved in this session, in save order. Each finish path copies this list into the
     * result and then clears it, so the caller gets a list that is not emptied afterwards.
     */
    private ArrayList<ECGData> mCollectedEcgDataList = new ArrayList<ECGData>();
    // 0 动态模式 1 静态模式
    private String ecgMode = "0";

    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread.
     * Message 309 shows the loading dialog, 310 cancels it, and 311 writes the elapsed-time text
     * that ClockThread sends.
     */
    private Handler clockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 309:
                    mLoadingDialog.show();
                    break;
                case 310:
                    mLoadingDialog.cancel();
                    break;
                case 311:
                    // The hash check ties the text to the current clock thread, so a tick queued
                    // by a replaced thread changes nothing.
                    if (mWrMonitorTime != null && clockThread != null && clockOwnerHash == clockThread.hashCode()) {
                        String showCountDownTime = (String) msg.obj;
                        mWrMonitorTime.setText("监测时长：" + showCountDownTime);
                    }
                    break;
            }
        }
    };

    /**
     * Defers work to a later main-thread pass. Message 301 stores arg1 and starts the checked
     * device search; 302 shows the device error dialog if no packet has arrived yet.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 301) {
                messageArg1 = msg.arg1;
                startSearchChecked(messageArg1);
            } else if (msg.what == 302) {
                showDeviceErrorIfReady();
            }
        }
    };

    /**
     * Mode of the picture toggle. 0 and 1 are idle and running startDigestECGAction, 2 is Holter
     * start, 3 and 4 are idle and running catchExceptionAction, 5/6 and 7/8 are factory capture
     * idle and running for the two menu entries, and 9/10 are tutelage mode off and on.
     */
    private int fileSourceType = 0;
    // 采集状态
    private String collectState = "0";
    /**
     * Packet index returned when factory capture starts. totalPackageIndex subtracts it from each
     * new index to get the packets elapsed in the capture.
     */
    private long mFactoryStartTime = 0;
    private boolean holterStarted = false;
    /**
     * Set by discoveryFinish when the reported count is anything other than 1. handleExit then
     * asks for confirmation in observer mode "1".
     */
    private boolean discoveryFailed = false;
    /**
     * Seconds left before automatic collection. initVoice sets it to 8 for mode "3" and to 6
     * otherwise, and the timer task decrements it once per tick, so after a completed countdown it
     * rests at -1.
     */
    private int countDownSeconds = 6;
    /**
     * Lets the finished announcement play only once per collection. refreshExtraLeftTime clears it
     * after speaking, and the restart button and initVoice set it back to true.
     */
    private boolean isFinishVoice = true;

    /**
     * Registered at the end of bindViews. When the adapter reports STATE_OFF, it closes the
     * connect-failed prompt and shows the Bluetooth-closed dialog in its place, so the two are not
     * stacked.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int clsState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (clsState == BluetoothAdapter.STATE_OFF) {
                    if (connectFailedCommonDialog != null && connectFailedCommonDialog.isShowing()) {
                        connectFailedCommonDialog.dismiss();
                    }
                    //弹出蓝牙关闭
                    bluetoothClosedDialog.show();
                }
            }
        }
    };

    /**
     * First and second comma-separated parts of the location string read when a file is saved.
     * Both stay empty strings until the first save.
     */
    String deviceInfoFirst = "";
    String deviceInfoSecond = "";
    /**
     * Flips to true once, on the first index of 5 or more. After that, totalPackageIndex no longer
     * re-enables the mode switch, so later disables by the picture toggle stick.
     */
    private boolean totalPackageReached = false;

    /**
     * Runs the delayed finish() runnables and the one-second disconnect check. A message with what
     * FINISH_CURRENT_ACTIVITY finishes at once.
     */
    private Handler mFinishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FINISH_CURRENT_ACTIVITY) {
                finish();
            }
        }
    };

    /**
     * Result Intent shared by every finish path, so an extra put by one path stays on it for the
     * next.
     */
    private Intent mFinishIntent = new Intent();
    // 倒计时
    private TimerTask countDownTask = null;
    /**
     * Created by startCountdown. The timer task cancels it when the count reaches 0, Bluetooth-off
     * and disconnect cancel it, and onDestroy cancels and clears it.
     */
    private Timer countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全局未捕获异常处理器
        CrashHandler crashHandler = CrashHandler.getInstance();
        //注册crashHandler
        crashHandler.init(this);

        // The layout and many view ids are resolved by name through getIdentifier. A renamed
        // resource therefore fails only at run time, because an unknown name yields 0.
        setContentView(getResources().getIdentifier("digest_activity_main", "layout", getPackageName()));
        // Without a network connection the screen shows a toast and closes before any view is
        // bound or receiver registered.
        if (AndroidUtils.judgeNetWorkStatus(this)) {
            // From API 23, location is a runtime permission. Both fine and coarse must already be
            // granted for initCollect to run here; otherwise request 1005 is sent and
            // onRequestPermissionsResult continues the flow.
            if (Build.VERSION.SDK_INT >= 23) {
                int fineLocationStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                int coarseLocationStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (fineLocationStatus == PackageManager.PERMISSION_GRANTED
                        && coarseLocationStatus == PackageManager.PERMISSION_GRANTED) {
                    initCollect();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1005);
                }
            } else {
                initCollect();
            }
        } else {
            Toast.makeText(this, "网络异常，请重试!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the Bluetooth enable prompt. OK builds the monitor and starts the search
        // chain, cancel closes the screen, and any other result code does nothing.
        if (requestCode == bluetoothRequestCode) {
            switch (resultCode) {
                case RESULT_OK:
                    initMonitorData();
                    // The callback's return value is not used. The 301 message queued by
                    // notifyServerResult is what actually starts the search.
                    notifyServerResult(new ServerResponseResult() {
                        @Override
                        public boolean responseResult(boolean responseSuccess, String result) {
                            return true;
                        }
                    });
                    break;
                case RESULT_CANCELED:
                    Toast.makeText(this, "权限被拒绝，请您在设置中手动打开", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        //与退出按钮操作一样
        handleExit();
    }

    @Override
    protected void onDestroy() {
        // Tears down in this order: tutelage mode and the monitor, the shared receiver object, a
        // pending 302 message, the heart animation, the Bluetooth receiver, speech, the countdown
        // timer, and the connect-failed dialog.
        super.onDestroy();
        if (mInteractMonitorData != null) {
            mInteractMonitorData.endTulageMode();
            mInteractMonitorData.destroyAction();
        }
        // g_receiveDataFromDevice is a static field reached through AppBluetoothMsg, so it is
        // destroyed here even when this screen never built a monitor.
        if (AppBluetoothMsg.g_receiveDataFromDevice != null) {
            AppBluetoothMsg.g_receiveDataFromDevice.destroy();
        }
        //手动注销消息
        if (searchHandler.hasMessages(302)) {
            searchHandler.removeMessages(302);
        }
        if (mPulseAnimator != null && mPulseAnimator.isRunning()) {
            mPulseAnimator.end();
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered. That is the case when the screen closes before bindViews finished, so the
        // exception is swallowed.
        try {
            unregisterReceiver(bluetoothStateReceiver);
        } catch (Exception e) {

        }
        if (mVoiceTools != null) {
            mVoiceTools.shutdown();
        }
        //取消定时器
        if (countDownTimer != null && countDownTask != null && countDownSeconds >= 0) {
            countDownTask.cancel();
            countDownTimer.cancel();
            countDownTimer = null;
            countDownTask = null;
        }
        if (connectFailedCommonDialog != null) {
            connectFailedCommonDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //判断 回调是否我们想要处理的
        if (requestCode == 1005 && Build.VERSION.SDK_INT >= 23) {
            // Both grants are required. The grant array follows the order of the permission array
            // built in onCreate: fine first, then coarse.
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "开启权限成功", Toast.LENGTH_SHORT).show();
                initCollect();
            } else {
                // An empty permissions array counts as "show rationale" and simply closes the
                // screen. A false rationale after a denial means the user chose not to be asked
                // again, so the dialog pointing to settings is offered instead.
                boolean shouldShowRequest = permissions.length == 0 || shouldShowRequestPermissionRationale(permissions[0]);
                if (!shouldShowRequest) {//用户选择了禁止，不再询问
                    showStoragePermissionDialog();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Used by modes "2" and "9" after connecting, in place of the countdown. It hides the
     * countdown and completion views and labels the main button from collectState: "9" gives the
     * start label and any other state the cancel label.
     */
    private void showStartStopState() {
        mCountDownTextView.setVisibility(View.GONE);
        mCollectDataView.setVisibility(View.GONE);
        mMonitorCompleteView.setVisibility(View.GONE);
        String title;
        // The &#160 entities put non-breaking spaces between the two characters. Html.fromHtml
        // turns them into spaced text that wraps as one word.
        if (collectState.equals("9")) {
            title = "启&#160&#160&#160&#160&#160&#160动";
        } else {
            title = "取&#160&#160&#160&#160&#160&#160消";
        }
        mRestartButton.setText(Html.fromHtml(title));
        mRestartButton.setBackgroundColor(getResources().getColor(R.color.knx_sdk_main_clolr));
        mRestartButton.setEnabled(true);
        mCollectDataView.setVisibility(View.INVISIBLE);
    }

    /**
     * 倒计时结束之后，显示采集结束， 重新采集等，无倒计时样式
     */
    private void showCollectedState() {
        // Resets the collected label to zero and the timer text to "0 / 8 秒". 8 seconds is the
        // total that refreshExtraLeftTime uses outside collectState "0".
        mCountDownTextView.setVisibility(View.GONE);
        mCollectDataView.setVisibility(View.GONE);
        mMonitorCompleteView.setVisibility(View.VISIBLE);
        mMonitorCompleteView.setEnabled(true);
        mRestartButton.setEnabled(true);
        String title = "采&#160&#160&#160&#160&#160&#160集";
        mRestartButton.setText(Html.fromHtml(title));
        mRestartButton.setBackgroundColor(getResources().getColor(R.color.knx_sdk_main_clolr));
        //采集时长
        mCollectDataView.setVisibility(View.VISIBLE);
        mCollectDataView.setText("已采集（0）");
        mCollectTimerView.setVisibility(View.VISIBLE);
        mCollectTimerView.setText(buildStatusText("0", "8 秒"));
    }

    /**
     * Countdown frame for collectState "3". It shows countDownSeconds minus one, or the start word
     * when the value is 1, and keeps the main button grey and disabled until the count ends. For
     * example, the first tick with 8 shows 7.
     */
    private void showCatchCountdown() {
        mCountDownTextView.setVisibility(View.VISIBLE);
        mMonitorCompleteView.setVisibility(View.VISIBLE);
        mCollectDataView.setVisibility(View.GONE);
        mMonitorCompleteView.setEnabled(false);

        if (countDownSeconds == 1) {
            mCountDownTextView.setTextSize(30);
            mCountDownTextView.setText("开始");
        } else {
            mCountDownTextView.setText("" + (countDownSeconds - 1));
        }
        mRestartButton.setEnabled(false);
        mRestartButton.setBackgroundColor(Color.parseColor("#999999"));
        String title = "采&#160&#160&#160&#160&#160&#160集";
        mRestartButton.setText(Html.fromHtml(title));
        mCollectDataView.setVisibility(View.VISIBLE);
        mCollectDataView.setText("已采集（0）");
        mCollectTimerView.setVisibility(View.VISIBLE);
        mCollectTimerView.setText(buildStatusText("0", "8 秒"));
    }

    /**
     * Countdown frame for collectState "0". With voice enabled, it speaks the same number it
     * displays, or the start word at 1. Starting from 6, the ticks show 5, 4, 3, 2, 1 and then the
     * start word.
     */
    private void showRestartCountdown() {
        if (isEcgcollectvoice() && countDownSeconds > 1) {
            mVoiceTools.speakText("" + (countDownSeconds - 1));
        }
        if (isEcgcollectvoice() && countDownSeconds == 1) {
            mVoiceTools.speakText("开始");
        }
        mCountDownTextView.setVisibility(View.VISIBLE);
        mCollectDataView.setVisibility(View.GONE);
        mMonitorCompleteView.setVisibility(View.GONE);
        if (countDownSeconds == 1) {
            mCountDownTextView.setTextSize(30);
            mCountDownTextView.setText("开始");
        } else {
            mCountDownTextView.setText("" + (countDownSeconds - 1));
        }
        mRestartButton.setEnabled(false);
        mRestartButton.setBackgroundColor(Color.parseColor("#999999"));
        String title = "重&#160\u65b0&#160;\u91c7&#160\u96c6";
        mRestartButton.setText(Html.fromHtml(title));
        mCollectDataView.setVisibility(View.INVISIBLE);
        mCollectTimerView.setVisibility(View.VISIBLE);
    }

    /**
     * Frame after the auto countdown ends. The re-collect button is enabled again while the timed
     * collection runs, and the collected label is hidden.
     */
    private void showRestartState() {
        mCountDownTextView.setVisibility(View.GONE);
        mCollectDataView.setVisibility(View.GONE);
        mMonitorCompleteView.setVisibility(View.GONE);

        mRestartButton.setEnabled(true);
        String title = "重&#160\u65b0&#160;\u91c7&#160\u96c6";
        mRestartButton.setText(Html.fromHtml(title));
        mRestartButton.setBackgroundColor(getResources().getColor(R.color.knx_sdk_main_clolr));
        mCollectDataView.setVisibility(View.INVISIBLE);
        mCollectTimerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shown only when location permission was denied with "don't ask again". It cannot be
     * canceled, so the user must either open settings or leave the screen.
     */
    private void showStoragePermissionDialog() {
        new AlertDialog.Builder(this).setTitle("存储权限不可用")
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
                        finish();
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * Opens this app's details page in system settings and then finishes this screen right away,
     * so the user returns to the caller rather than to this screen.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // A "package:" URI built from this app's package name selects this app on the details
        // page.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, FINISH_CURRENT_ACTIVITY);

        finish();
    }

    /**
     * Stops the monitor, moves the collected list into a fresh result list, clears it, resets the
     * count label, and then leaves. With no user info, or with user info but nothing collected, it
     * returns result code 126 to the caller. Otherwise it opens EcgUploadActivity with the user
     * info, the list and the caller's max_upload_num extra, and finishes 100 ms later.
     */
    private void finishWithUpload() {
        // 关闭采集器
        if (mInteractMonitorData != null) {
            // The monitor is destroyed and nulled first. Later code that checks for null, such as
            // the countdown's finish step, then skips it.
            mInteractMonitorData.destroyAction();
            mInteractMonitorData = null;
        }

        // The copy is taken before clear(). The Intent receives the copy, not the live list that
        // is emptied just below.
        ArrayList<ECGData> resultDataList = new ArrayList<ECGData>();
        for (int index = 0; index < mCollectedEcgDataList.size(); index++) {
            resultDataList.add(mCollectedEcgDataList.get(index));
        }
        mFinishIntent.putParcelableArrayListExtra("ecg_finish_data_list", resultDataList);
        mCollectedEcgDataList.clear();
        // Resets the count label to "(0)". The span from 1 to 2 covers only the digit, so just the
        // 0 is coloured.
        SpannableString spannableString = new SpannableString("(0)");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7F50"));
        spannableString.setSpan(colorSpan, 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mEcgBinFileCount.setText(spannableString);

        if (mEcgUserInfo == null) {
            //平台方未传入用户信息
            setResult(126, mFinishIntent);

            mFinishHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //延迟finish，否则标题消失而子窗体仍然存在
                    finish();
                }
            }, 200);
        } else {
            if (resultDataList.size() == 0) {
                setResult(126, mFinishIntent);
                mFinishHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            } else {
                //跳转到下一个页面
                Intent intent = new Intent(this, EcgUploadActivity.class);
                intent.putExtra("ecg_user_info", mEcgUserInfo);
                intent.putParcelableArrayListExtra("ecg_finish_data_list", resultDataList);
                intent.putExtra("max_upload_num", getIntent().getStringExtra("max_upload_num"));
                startActivity(intent);

                mFinishHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //延迟finish，否则标题消失而子窗体仍然存在
                        finish();
                    }
                }, 100);
            }
        }
    }

    /**
     * Same teardown as finishWithUpload, but it always returns the collected list with result code
     * 126, even when the list is empty, and never opens an upload screen.
     */
    private void finishWithoutUpload() {
        // 关闭采集器
        if (mInteractMonitorData != null) {
            mInteractMonitorData.destroyAction();
            mInteractMonitorData = null;
        }

        ArrayList<ECGData> resultDataList = new ArrayList<ECGData>();
        for (int index = 0; index < mCollectedEcgDataList.size(); index++) {
            resultDataList.add(mCollectedEcgDataList.get(index));
        }
        mCollectedEcgDataList.clear();
        SpannableString spannableString = new SpannableString("(0)");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7F50"));
        spannableString.setSpan(colorSpan, 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mEcgBinFileCount.setText(spannableString);

        //将收到的数据 一并返回
        mFinishIntent.putParcelableArrayListExtra("ecg_finish_data_list", resultDataList);
        setResult(126, mFinishIntent);

        mFinishHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //延迟finish，否则标题消失而子窗体仍然存在
                finish();
            }
        }, 100);
    }

    /**
     * Shows only the collected-data group and counts saved files whose type is "0". With none, it
     * shows the empty notice. Otherwise it shows the count in yellow at 1.25 size along with the
     * action button. For example, three type "0" files and one type "1" file give "( 3 )", with
     * the span from 1 to 4 covering " 3 ".
     */
    private void showNormalRecords() {
        mDigestPictureView.setBackgroundResource(R.mipmap.icon_caiji_star);
        mCollectDataVG.setVisibility(View.VISIBLE);
        mEcgCollectingGroup.setVisibility(View.GONE);
        mEcgHolterGroup.setVisibility(View.GONE);
        mCatchExceptionVG.setVisibility(View.GONE);
        mBottomNotifyMsgVG.setVisibility(View.GONE);
        mFactoryModeVg.setVisibility(View.GONE);

        if (mCollectedEcgDataList.size() == 0) {
            mCollectDataNoticeView.setVisibility(View.VISIBLE);
            mCollectDataNoticeVg.setVisibility(View.GONE);
            mCollectDataActionButton.setVisibility(View.GONE);
        } else {
            int filterCount = 0;
            for (int index = 0; index < mCollectedEcgDataList.size(); index++) {
                if (mCollectedEcgDataList.get(index).getEcgFileType().equalsIgnoreCase("0")) {
                    filterCount++;
                }
            }

            if (filterCount == 0) {
                mCollectDataNoticeView.setVisibility(View.VISIBLE);
                mCollectDataNoticeVg.setVisibility(View.GONE);
                mCollectDataActionButton.setVisibility(View.GONE);
            } else {
                mCollectDataNoticeView.setVisibility(View.GONE);
                mCollectDataNoticeVg.setVisibility(View.VISIBLE);
                mCollectDataActionButton.setVisibility(View.VISIBLE);
                //构建文本数量 为黄色
                SpannableString spannableString = new SpannableString("( " + filterCount + " )");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFB700"));
                spannableString.setSpan(colorSpan, 1, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.25f);
                spannableString.setSpan(sizeSpan, 1, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                mEcgBinFileCount.setText(spannableString);
            }
        }
    }

    /**
     * Layout while a resting collection runs. Only the collecting group is visible, and an open
     * mode menu is closed so the user cannot switch modes mid-run.
     */
    private void showUnstarredState() {
        mDigestPictureView.setBackgroundResource(R.mipmap.icon_caiji_unstar);
        mCollectDataVG.setVisibility(View.GONE);
        mEcgCollectingGroup.setVisibility(View.VISIBLE);
        mEcgHolterGroup.setVisibility(View.GONE);
        mCatchExceptionVG.setVisibility(View.GONE);
        mBottomNotifyMsgVG.setVisibility(View.GONE);
        mFactoryModeVg.setVisibility(View.GONE);
        if (mWrSwitchRestingVG.getVisibility() == View.VISIBLE) {
            mWrSwitchRestingVG.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the factory group to show the tutelage label, with the timer reset to zero and
     * hidden.
     */
    private void showHolterMode() {
        mCollectDataVG.setVisibility(View.GONE);
        mEcgCollectingGroup.setVisibility(View.GONE);
        mEcgHolterGroup.setVisibility(View.GONE);
        mCatchExceptionVG.setVisibility(View.GONE);
        mBottomNotifyMsgVG.setVisibility(View.GONE);
        mFactoryModeVg.setVisibility(View.VISIBLE);
        mFactoryModeNoticeTV.setVisibility(View.VISIBLE);
        mFactoryModeNoticeTV.setText("监护模式");
        mFactoryPreCollectTV.setVisibility(View.GONE);
        mFactoryTimerTV.setText("00:00:00");
        mFactoryTimerTV.setVisibility(View.GONE);
        mDigestPictureView.setBackgroundResource(R.mipmap.icon_holter_star);
    }

    /**
     * Works like showNormalRecords but counts files of type "1" and fills the exception group and
     * its count label.
     */
    private void showAbnormalRecords() {
        mDigestPictureView.setBackgroundResource(R.mipmap.icon_caiji_abnormal);
        mCollectDataVG.setVisibility(View.GONE);
        mEcgCollectingGroup.setVisibility(View.GONE);
        mEcgHolterGroup.setVisibility(View.GONE);
        mCatchExceptionVG.setVisibility(View.VISIBLE);
        mBottomNotifyMsgVG.setVisibility(View.GONE);
        mFactoryModeVg.setVisibility(View.GONE);
        if (mCollectedEcgDataList.size() == 0) {
            mExceptionNoticeView.setVisibility(View.VISIBLE);
            mExceptionBinFileVg.setVisibility(View.GONE);
            mCollectDataExceptionActionButton.setVisibility(View.GONE);
        } else {
            int filterCount = 0;
            for (int index = 0; index < mCollectedEcgDataList.size(); index++) {
                if (mCollectedEcgDataList.get(index).getEcgFileType().equalsIgnoreCase("1")) {
                    filterCount++;
                }
            }

            if (filterCount == 0) {
                mExceptionNoticeView.setVisibility(View.VISIBLE);
                mExceptionBinFileVg.setVisibility(View.GONE);
                mCollectDataExceptionActionButton.setVisibility(View.GONE);
            } else {
                mExceptionNoticeView.setVisibility(View.GONE);
                mExceptionBinFileVg.setVisibility(View.VISIBLE);
                mCollectDataExceptionActionButton.setVisibility(View.VISIBLE);

                //构建文本数量 为黄色
                SpannableString spannableString = new SpannableString("( " + filterCount + " )");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFB700"));
                spannableString.setSpan(colorSpan, 1, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.25f);
                spannableString.setSpan(sizeSpan, 1, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                mCollectDataExceptionBinFileCount.setText(spannableString);
            }
        }
    }

    /**
     * Uses the same type "1" count as showAbnormalRecords. When at least one such file exists, it
     * also resets the main button to the green collect label, shows the completion view, and sets
     * collectState to "3", so the next press starts another capture.
     */
    private void showAbnormalCollecting() {
        mDigestPictureView.setBackgroundResource(R.mipmap.icon_caiji_abnormal);
        mCollectDataVG.setVisibility(View.GONE);
        mEcgCollectingGroup.setVisibility(View.GONE);
        mEcgHolterGroup.setVisibility(View.GONE);
        mCatchExceptionVG.setVisibility(View.VISIBLE);
        mBottomNotifyMsgVG.setVisibility(View.GONE);
        mFactoryModeVg.setVisibility(View.GONE);
        if (mCollectedEcgDataList.size() == 0) {
            mExceptionNoticeView.setVisibility(View.VISIBLE);
            mExceptionBinFileVg.setVisibility(View.GONE);
            mCollectDataExceptionActionButton.setVisibility(View.GONE);
        } else {
            int filterCount = 0;
            for (int index = 0; index < mCollectedEcgDataList.size(); index++) {
                if (mCollectedEcgDataList.get(index).getEcgFileType().equalsIgnoreCase("1")) {
                    filterCount++;
                }
            }

            if (filterCount == 0) {
                mExceptionNoticeView.setVisibility(View.VISIBLE);
                mExceptionBinFileVg.setVisibility(View.GONE);
                mCollectDataExceptionActionButton.setVisibility(View.GONE);
            } else {
                mExceptionNoticeView.setVisibility(View.GONE);
                mExceptionBinFileVg.setVisibility(View.VISIBLE);
                mCollectDataExceptionActionButton.setVisibility(View.VISIBLE);

                //构建采集数量 为黄色
                SpannableString spannableString = new SpannableString("( " + filterCount + " )");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFB700"));
                spannableString.setSpan(colorSpan, 1, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.25f);
                spannableString.setSpan(sizeSpan, 1, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mCollectDataExceptionBinFileCount.setText(spannableString);

                mCollectDataView.setText("已采集" + spannableString);
                mCollectTimerView.setText(buildStatusText("0", "8 秒"));
                String s = "采&#160&#160&#160&#160&#160&#160集";
                mRestartButton.setText(Html.fromHtml(s));
                mRestartButton.setBackgroundColor(Color.parseColor("#6ECE74"));
                collectState = "3";
                mMonitorCompleteView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows only the Holter group. The Holter start itself runs from the picture click while
     * fileSourceType is 2.
     */
    private void showHolterRecords() {
        mDigestPictureView.setBackgroundResource(R.mipmap.icon_holter_star);
        mCollectDataVG.setVisibility(View.GONE);
        mEcgCollectingGroup.setVisibility(View.GONE);
        mEcgHolterGroup.setVisibility(View.VISIBLE);
        mCatchExceptionVG.setVisibility(View.GONE);
        mBottomNotifyMsgVG.setVisibility(View.GONE);
        mFactoryModeVg.setVisibility(View.GONE);
    }

    /**
     * Idle factory view for the resting menu entry. The notice is visible, and the timer is reset
     * to 00:00:00 and hidden until capture starts.
     */
    private void showNormalModeFactory() {
        mCollectDataVG.setVisibility(View.GONE);
        mEcgCollectingGroup.setVisibility(View.GONE);
        mEcgHolterGroup.setVisibility(View.GONE);
        mCatchExceptionVG.setVisibility(View.GONE);
        mBottomNotifyMsgVG.setVisibility(View.GONE);
        mFactoryModeVg.setVisibility(View.VISIBLE);
        mFactoryPreCollectTV.setVisibility(View.GONE);
        mFactoryTimerTV.setText("00:00:00");
        mFactoryTimerTV.setVisibility(View.GONE);
        mFactoryModeNoticeTV.setVisibility(View.VISIBLE);
        mFactoryModeNoticeTV.setText("普通模式");
        mDigestPictureView.setBackgroundResource(R.mipmap.icon_caiji_star);
    }

    /**
     * Idle factory view for the monitor menu entry. It shows the monitor label and the abnormal
     * picture, and the timer is hidden.
     */
    private void showMonitorModeFactory() {
        mCollectDataVG.setVisibility(View.GONE);
        mEcgCollectingGroup.setVisibility(View.GONE);
        mEcgHolterGroup.setVisibility(View.GONE);
        mCatchExceptionVG.setVisibility(View.GONE);
        mBottomNotifyMsgVG.setVisibility(View.GONE);
        mFactoryModeVg.setVisibility(View.VISIBLE);
        mFactoryModeNoticeTV.setVisibility(View.VISIBLE);
        mFactoryModeNoticeTV.setText("监测模式");
        mFactoryPreCollectTV.setVisibility(View.GONE);
        mFactoryTimerTV.setText("00:00:00");
        mFactoryTimerTV.setVisibility(View.GONE);
        mDigestPictureView.setBackgroundResource(R.mipmap.icon_caiji_abnormal);
    }

    /**
     * Builds the monitor only once per screen. It passes resource ids looked up by name, the
     * global collect-mode flag, a type string and the empty MAC list. The caller's target MACs are
     * set on every call, including when the monitor already exists.
     */
    private void initMonitorData() {
        if (mInteractMonitorData == null) {
            System.out.println("null == mInteractMonitorData" + (mInteractMonitorData == null));
            mInteractMonitorData = new InteractMonitorData(this,
                    getResources().getIdentifier("digestMainView", "id", getPackageName()),//隐藏主页面的显示信息
                    ECGGlobalSettings.getCollectMode(),
                    getResources().getIdentifier("wr_rootView", "id", getPackageName()),
                    1,
                    "cc1612",//采集类型
                    macList,
                    getResources().getIdentifier("knx_img_loading", "id", getPackageName())
            ) {
                // Acts only when b is true. It builds an ECGData with location, device and app
                // details, then picks a branch on the main thread. Observer mode "1" stores the
                // file and then either finishes with the data in collectState "0" or refreshes the
                // view. ecgMode "1" uploads the file at once without storing it. Otherwise the
                // file is stored, and in collectState "0" with user info the screen jumps straight
                // to NormalModeUploadActivity.
                @Override
                public void binFileIsAlreadySave(boolean b, String fileName, final String absPath, final int fileSoueeceType) {
                    //存储后本地数据集
                    if (b) {
                        // The lookup runs here, before the ECGData below is built, so each saved
                        // file carries the location read for it.
                        LocationHelper locationHelper = new LocationHelper();
                        String locationStr = locationHelper.getLocationString(EcgCollectingActivity2.this);
                        // For example, a location string "a,b" gives deviceInfoFirst "a" and
                        // deviceInfoSecond "b". The constructor below takes the second part before
                        // the first.
                        String[] strArray = locationStr.split(",");
                        if (strArray == null || strArray.length == 0) {
                            deviceInfoSecond = "";
                            deviceInfoFirst = "";
                        } else {
                            deviceInfoFirst = strArray[0];
                            deviceInfoSecond = strArray[1];
                        }

                        String TargetMac = "";
                        String softwareVersion = "";
                        // The target MAC and firmware version come from the shared receiver only
                        // when the collect-mode flag is true; otherwise both stay empty strings.
                        if (ECGGlobalSettings.getCollectMode()) {
                            TargetMac = AppBluetoothMsg.g_receiveDataFromDevice.getTargetMac();
                            softwareVersion = AppBluetoothMsg.g_receiveDataFromDevice.getRemoteConnectedDeviceVersion() + "";
                        }
                        // The timestamp is the save moment in milliseconds, the version code is 0
                        // when it cannot be read, and the last argument is the file source type as
                        // text.
                        final ECGData ecgData = new ECGData(fileName, absPath, System.currentTimeMillis(),
                                TargetMac, softwareVersion, Build.BRAND + "", Build.MODEL + "",
                                RELEASEVERSION, EcgCollectingActivity2.this.getPackageName(),
                                Build.VERSION.SDK_INT + "",
                                deviceInfoSecond, deviceInfoFirst, EcgCollectingActivity2.getVersionCode(EcgCollectingActivity2.this) + "", (fileSoueeceType + ""));
                        EcgCollectingActivity2.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (ECGGlobalSettings.getObserverMode().equals("1")) {
                                    //观察者模式，需要统计个数
                                    mCollectedEcgDataList.add(ecgData);
                                    if (collectState.equals("0")) { //占空比模式
                                        finishWithoutUpload();
                                    } else {
                                        // Resets the collecting notice to the "--" placeholder,
                                        // using the same span layout as refreshExtraLeftTime, so a
                                        // stale number does not linger.
                                        SpannableString spannableString = new SpannableString("正在采集，还剩 -- 秒结束");
                                        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
                                        spannableString.setSpan(sizeSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7F50"));
                                        spannableString.setSpan(colorSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        mCollectingNoticeView.setText(spannableString);

                                        // Source type 0 returns the toggle to state 0 and shows
                                        // the normal list. Source type 1 returns it to state 3 and
                                        // shows the exception list. Any other value leaves
                                        // fileSourceType unchanged.
                                        if (fileSoueeceType == 0) {
                                            fileSourceType = 0;
                                            showNormalRecords();
                                        } else if (fileSoueeceType == 1) {
                                            fileSourceType = 3;
                                            showAbnormalCollecting();
                                        }
                                        mWrSwitchRestingImage.setEnabled(true);
                                    }
                                } else if (ecgMode.equals("1")) {
                                    //上传动作
                                    uploadLocatedEcg(ecgData);
                                    if (fileSoueeceType == 0) {
                                        fileSourceType = 0;
                                        showNormalRecords();
                                    } else if (fileSoueeceType == 1) {
                                        fileSourceType = 3;
                                        showAbnormalCollecting();
                                    }
                                    mWrSwitchRestingImage.setEnabled(true);
                                } else {
                                    mCollectedEcgDataList.add(ecgData);
                                    // Auto mode "0" with user info skips the list screen and hands
                                    // this single file to NormalModeUploadActivity. Without user
                                    // info, it falls through to the collecting view.
                                    if (collectState.equals("0") && mEcgUserInfo != null) {
                                        //自动采集直接跳转至上传
                                        Intent intent = new Intent(EcgCollectingActivity2.this, NormalModeUploadActivity.class);
                                        intent.putExtra("ecg_user_info", mEcgUserInfo);
                                        intent.putExtra("ecg_finish_data", ecgData);
                                        EcgCollectingActivity2.this.startActivity(intent);

                                        mFinishHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                //延迟finish，否则标题消失而子窗体仍然存在
                                                EcgCollectingActivity2.this.finish();
                                            }
                                        }, 100);

                                    } else { //现处于采集数据
                                        SpannableString spannableString = new SpannableString("正在采集，还剩 -- 秒结束");
                                        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
                                        spannableString.setSpan(sizeSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7F50"));
                                        spannableString.setSpan(colorSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        mCollectingNoticeView.setText(spannableString);

                                        if (fileSoueeceType == 0) {
                                            fileSourceType = 0;
                                            showNormalRecords();
                                        } else if (fileSoueeceType == 1) {
                                            fileSourceType = 3;
                                            showAbnormalCollecting();
                                        }
                                        mWrSwitchRestingImage.setEnabled(true);
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void bluetoothOff() {
                }

                @Override
                public void bluetoothOn() {

                }

                // 蓝牙关闭
                @Override
                public void bluetoothOffing() {
                    // While the countdown still runs, current speech is cut off to announce the
                    // disconnect. After the countdown completed (value -1), the message is spoken
                    // only if nothing else is speaking.
                    if (isEcgcollectvoice()) {
                        if (countDownSeconds >= 0) {
                            mVoiceTools.stop();
                            speakText("心电采集仪断开");
                        } else if (countDownSeconds == -1) {
                            if (mVoiceTools.isSpeaking()) {

                            } else {
                                speakText("心电采集仪断开");
                            }
                        }
                    }

                    Drawable blIcon = EcgCollectingActivity2.this.getResources().getDrawable(R.mipmap.icon_caijixindian_lanyaguanb);
                    mBluetoothStatusView.setCompoundDrawablesWithIntrinsicBounds(blIcon, null, null, null);
                    mBluetoothStatusView.setText("蓝牙关闭");
                    //关闭倒计时
                    if (countDownSeconds >= 0 && countDownTask != null && countDownTimer != null) {
                        countDownTask.cancel();
                        countDownTimer.cancel();
                    }
                }

                // 蓝牙打开
                @Override
                public void bluetoothOning() {
                    Drawable blIcon = EcgCollectingActivity2.this.getResources().getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
                    mBluetoothStatusView.setCompoundDrawablesWithIntrinsicBounds(blIcon, null, null, null);
                    mBluetoothStatusView.setText("蓝牙打开");
                }

                // 连接上远程设备
                @Override
                public void connectedRemoteDevice() {
                    // Broadcasts the connected MAC, resets packageIndex to 0 so device-error
                    // checks start over, and shows the normal list.
                    remoteDeviceMac = getRemoteDeviceMac();

                    Drawable blIcon = EcgCollectingActivity2.this.getResources().getDrawable(R.mipmap.icon_caijixindian_lanyalianjizho);
                    mBluetoothStatusView.setCompoundDrawablesWithIntrinsicBounds(blIcon, null, null, null);
                    mBluetoothStatusView.setText("已连接");
                    //发送广播
                    Intent intent = new Intent(KNX_REMOTE_CONNECTED_MACADDRESS);
                    intent.putExtra("ecg_connected_mac", remoteDeviceMac);
                    intent.putExtra("ecg_send_broadcast_time", System.currentTimeMillis() + "");
                    EcgCollectingActivity2.this.sendBroadcast(intent);
                    packageIndex = 0;
                    showNormalRecords();
                }

                @Override
                public void connectedSuccess() {
                    // Delegates to onConnectedSuccess, which starts the countdown or the
                    // start/stop view depending on collectMode.
                    onConnectedSuccess();
                }

                // 断开远程设备
                @Override
                public void disconnectedRemoteDevice() {
                    // The Bluetooth icon, battery and lead indicators are cleared at once. The
                    // decision about which prompt to show is deferred.
                    Drawable blIcon = EcgCollectingActivity2.this.getResources().getDrawable(R.mipmap.icon_caijixindian_lanyaguanb);
                    mBluetoothStatusView.setCompoundDrawablesWithIntrinsicBounds(blIcon, null, null, null);
                    mBluetoothStatusView.setText("已断开");

                    // 断开并清除之前的电量和导联信息
                    leadFallStatusView.setText("---");
                    leadFallStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                    powerStatusView.setText("---");
                    powerStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                    // Waits 1 s on mFinishHandler, without blocking the calling thread, before
                    // deciding between the Holter notice and the disconnect prompt.
                    mFinishHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed check can run after the screen has closed. isDestroyed
                            // keeps it from showing dialogs on a dead window.
                            if (isDestroyed()) {
                                return;
                            }
                            // With Holter started, the disconnect is expected. The user gets a
                            // notice, and the screen closes one second after they confirm.
                            if (holterStarted) {
                                EcgCollectingActivity2.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final SelfDialogs holterDialog = new SelfDialogs(EcgCollectingActivity2.this, false, "#6ece74");
                                        holterDialog.configure(false, null, false, null, false, null);
                                        holterDialog.setTitle("动态心电Holter已启动");

                                        holterDialog.setYesButton("我知道了", new SelfDialogs.onYesOnclickListener() {
                                            @Override
                                            public void onYesClick() {
                                                mFinishHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (holterDialog != null && holterDialog.isShowing()) {
                                                            holterDialog.cancel();
                                                        }
                                                        if (!EcgCollectingActivity2.this.isDestroyed()) {
                                                            EcgCollectingActivity2.this.finish();
                                                        }
                                                    }
                                                }, 1000);
                                            }
                                        });
                                        holterDialog.show();
                                    }
                                });

                            } else {
                                // The disconnect prompt is skipped while the connect-failed dialog
                                // is showing. It is also skipped when the Bluetooth-closed dialog
                                // is already up, so only one exit prompt appears at a time.
                                if (connectFailedCommonDialog != null && !connectFailedCommonDialog.isShowing()) {
                                    if (isEcgcollectvoice()) {
                                        if (countDownSeconds >= 0) {
                                            mVoiceTools.stop();
                                            speakText("心电采集仪断开");
                                        } else if (countDownSeconds == -1) {
                                            if (mVoiceTools.isSpeaking()) {

                                            } else {
                                                speakText("心电采集仪断开");
                                            }
                                        }
                                    }

                                    if (bluetoothClosedDialog != null && !bluetoothClosedDialog.isShowing()) {
                                        deviceDisconnectedDialog.show();
                                    }
                                    //关闭倒计时
                                    if (countDownSeconds >= 0 && countDownTask != null && countDownTimer != null) {
                                        countDownTask.cancel();
                                        countDownTimer.cancel();
                                    }
                                }
                            }
                        }
                    }, 1000);
                }

                @Override
                public void discoveryFinish(int remoteSize) {
                    // A count of exactly 1 shows the connect-failed dialog, unless a disconnect,
                    // Bluetooth-closed or exit dialog is showing or the screen is gone. Any other
                    // count only sets discoveryFailed.
                    if (remoteSize == 1) {
                        if (deviceDisconnectedDialog != null && !deviceDisconnectedDialog.isShowing() && bluetoothClosedDialog != null && !bluetoothClosedDialog.isShowing() && !EcgCollectingActivity2.this.isDestroyed()
                                && (mExitConfirmDialog == null || (mExitConfirmDialog != null && !mExitConfirmDialog.isShowing()))) {
                            if (isEcgcollectvoice() && !mVoiceTools.isSpeaking()) {
                                speakText("未连接上心电采集仪");
                            }
                            connectFailedCommonDialog.show();
                        }

                    } else {
                        discoveryFailed = true;
                    }
                }

                @Override
                public void getVersionFailed() {
                    //弹出获取版本号失败
                    final SelfDialogs selfDialogs = new SelfDialogs(EcgCollectingActivity2.this, false, "#6ece74");
                    selfDialogs.configure(false, null, false, null, false, null);
                    selfDialogs.setTitle("获取版本号失败");
                    selfDialogs.setYesButton("我知道了", new SelfDialogs.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            selfDialogs.dismiss();
                            EcgCollectingActivity2.this.finish();
                        }
                    });
                    selfDialogs.show();
                }

                @Override
                public void heartRateChangeCallBack(int heartRate) {
                    // A value of -1 leaves the display untouched. Values from 20 to 310 are shown:
                    // green with the green icon for 60 to 100, red otherwise, and both start the
                    // pulse animation. Anything outside that range shows "--". For example, 55
                    // shows red, 72 shows green, and 400 shows "--".
                    if (heartRate != -1) {
                        if (heartRate <= 310 && heartRate >= 20) {
                            if (heartRate <= 100 && heartRate >= 60) {
                                mImgHrartRate.setImageResource(R.drawable.ecg_lv);
                                startHeartAnimation();

                                mHeartRate.setText("" + heartRate);
                                mHeartRate.setTextColor(Color.parseColor("#7ad07f"));
                            } else {
                                mImgHrartRate.setImageResource(R.drawable.ecg_hong);
                                startHeartAnimation();

                                mHeartRate.setText("" + heartRate);
                                mHeartRate.setTextColor(Color.parseColor("#F85A46"));
                            }

                            mHeartRate.setText("" + heartRate);
                        } else {
                            mHeartRate.setText("--");
                        }
                    }
                }

                @Override
                public void refreshExtraLeftTime(int remaining) {

                    // Negative values are ignored. At 1 second left in collectMode "0" with voice
                    // enabled, the finished message is spoken once and the countdown dialog is
                    // closed.
                    if (remaining >= 0) {

                        if (remaining == 1 && isFinishVoice && isEcgcollectvoice()) {
                            if (collectMode.equals("0") && !mVoiceTools.isSpeaking()) {
                                speakText("心电采集完毕");
                                isFinishVoice = false;
                            }
                        }

                        if (remaining == 1 && isEcgcollectvoice()) {
                            if (collectMode.equals("0") && mCountDownDialog != null && mCountDownDialog.isShowing()) {
                                mCountDownDialog.dismiss();
                            }
                        }
                        //正在采集，还剩 -- 秒结束
                        if (mCollectingNoticeView != null) {
                            // The spans cover the number together with its spaces. For 12 they
                            // cover indexes 7 to 10 ("␣12␣"); for 5 they cover indexes 7 to 9
                            // ("␣5␣").
                            SpannableString spannableString = new SpannableString("正在采集，还剩 " + remaining + " 秒结束");
                            if (remaining >= 10) {
                                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
                                spannableString.setSpan(sizeSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7F50"));
                                spannableString.setSpan(colorSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else {
                                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
                                spannableString.setSpan(sizeSpan, 7, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7F50"));
                                spannableString.setSpan(colorSpan, 7, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }

                            mCollectingNoticeView.setText(spannableString);

                            // Elapsed time is shown against 15 s in collectState "0" and against 8
                            // s otherwise. For example, remaining 5 gives "10 / 15 秒" in the first
                            // case and "3 / 8 秒" in the second.
                            if (collectState.equals("0")) {
                                mCollectTimerView.setText(buildStatusText("" + (15 - remaining), "15 秒"));
                            } else {
                                mCollectTimerView.setText(buildStatusText("" + (8 - remaining), "8 秒"));
                            }
                        }
                    }
                }

                @Override
                public void refreshPower_LeadFall(int power, int[] statusArray) {
                    // The raw value is stored before mapping. A level outside 0 to 4 is still kept
                    // but leaves the icon and text as they were.
                    powerLevel = power;
                    // 电量
                    if (power == 0) {
                        Drawable powerIcon = EcgCollectingActivity2.this.getResources().getDrawable(R.mipmap.icon_caijixindian_kumedianliang);
                        powerStatusView.setCompoundDrawablesWithIntrinsicBounds(powerIcon, null, null, null);
                        powerStatusView.setText("没电");

                    } else if (power == 1) {
                        Drawable powerIcon = EcgCollectingActivity2.this.getResources().getDrawable(R.mipmap.icon_caijixindian_didianliang);
                        powerStatusView.setCompoundDrawablesWithIntrinsicBounds(powerIcon, null, null, null);
                        powerStatusView.setText("低电量");

                    } else if (power == 2) {
                        Drawable powerIcon = EcgCollectingActivity2.this.getResources().getDrawable(R.mipmap.icon_caijixindian_zhongdianliang);
                        powerStatusView.setCompoundDrawablesWithIntrinsicBounds(powerIcon, null, null, null);
                        powerStatusView.setText("中电量");

                    } else if (power == 3) {
                        Drawable powerIcon = EcgCollectingActivity2.this.getResources().getDrawable(R.mipmap.icon_caijixindian_gandianliang);
                        powerStatusView.setCompoundDrawablesWithIntrinsicBounds(powerIcon, null, null, null);
                        powerStatusView.setText("高电量");

                    } else if (power == 4) {
                        Drawable powerIcon = EcgCollectingActivity2.this.getResources().getDrawable(R.mipmap.icon_caijixindian_mandianliang);
                        powerStatusView.setCompoundDrawablesWithIntrinsicBounds(powerIcon, null, null, null);
                        powerStatusView.setText("满电量");
                    }

                    // Indexes 0 to 7 map to leads 1, 2 and V1 to V6. Each entry equal to 1 adds
                    // that lead, followed by a comma, to the lead-off list.
                    String unFallLeads = new String("");
                    for (int i = 0; i < statusArray.length; i++) {
                        if (statusArray[i] == 1) {
                            switch (i) {
                                case 0:
                                    unFallLeads += "1,";
                                    break;
                                case 1:
                                    unFallLeads += "2,";
                                    break;
                                case 2:
                                    unFallLeads += "V1,";
                                    break;
                                case 3:
                                    unFallLeads += "V2,";
                                    break;
                                case 4:
                                    unFallLeads += "V3,";
                                    break;
                                case 5:
                                    unFallLeads += "V4,";
                                    break;
                                case 6:
                                    unFallLeads += "V5,";
                                    break;
                                case 7:
                                    unFallLeads += "V6,";
                                    break;
                            }
                        }
                    }
                    // A non-empty list loses its trailing comma, and two messages are built: limb
                    // leads from indexes 0 and 1, and chest leads from indexes 2 to 7. For
                    // example, [1,0,1,1,0,0,0,0] gives "肢导左上导联脱落" and "胸导V1,V2导联脱落".
                    if (unFallLeads != null & unFallLeads.length() != 0) {
                        unFallLeads = unFallLeads.substring(0, unFallLeads.length() - 1);
                        String BtnUD = "";
                        String BtnV1_6 = "胸导";
                        // Reads statusArray[0] through statusArray[7] directly, so the array needs
                        // at least eight entries whenever any entry is 1.
                        for (int i = 0; i < 8; i++) {
                            if (i == 0 && statusArray[i] == 1) {
                                BtnUD = "肢导左上";
                            }
                            if (i == 1 && statusArray[i] == 1) {

                                if (BtnUD != null && BtnUD.length() != 0) {
                                    BtnUD += ",肢导左下";
                                } else {
                                    BtnUD += "肢导左下";
                                }

                            }
                            if (i == 2 && statusArray[i] == 1) {

                                BtnV1_6 += "V1";
                            }
                            if (i == 3 && statusArray[i] == 1) {
                                if (BtnV1_6.equals("胸导")) {
                                    BtnV1_6 += "V2";
                                } else {
                                    BtnV1_6 += ",V2";
                                }
                            }
                            if (i == 4 && statusArray[i] == 1) {
                                if (BtnV1_6.equals("胸导")) {
                                    BtnV1_6 += "V3";
                                } else {
                                    BtnV1_6 += ",V3";
                                }
                            }
                            if (i == 5 && statusArray[i] == 1) {
                                if (BtnV1_6.equals("胸导")) {
                                    BtnV1_6 += "V4";
                                } else {
                                    BtnV1_6 += ",V4";
                                }
                            }
                            if (i == 6 && statusArray[i] == 1) {
                                if (BtnV1_6.equals("胸导")) {
                                    BtnV1_6 += "V5";
                                } else {
                                    BtnV1_6 += ",V5";
                                }
                            }
                            if (i == 7 && statusArray[i] == 1) {
                                if (BtnV1_6.equals("胸导")) {
                                    BtnV1_6 += "V6";
                                } else {
                                    BtnV1_6 += ",V6";
                                }
                            }
                        }

                        BtnUD += "导联脱落";
                        BtnV1_6 += "导联脱落";

                        // A message with no lead names is blanked, rather than showing the bare
                        // "lead off" suffix alone.
                        if (BtnUD.equals("导联脱落")) {
                            TextView upLeadFallStatusView = (TextView) EcgCollectingActivity2.this.findViewById(R.id.lead_fall_status_up);
                            upLeadFallStatusView.setText("");
                        } else {
                            TextView upLeadFallStatusView = (TextView) EcgCollectingActivity2.this.findViewById(R.id.lead_fall_status_up);
                            upLeadFallStatusView.setText(BtnUD);
                        }
                        if (BtnV1_6.equals("胸导导联脱落")) {
                            TextView downLeadFallStatusView = (TextView) EcgCollectingActivity2.this.findViewById(R.id.lead_fall_status);
                            downLeadFallStatusView.setText("");
                        } else {
                            TextView downLeadFallStatusView = (TextView) EcgCollectingActivity2.this.findViewById(R.id.lead_fall_status);
                            downLeadFallStatusView.setText(BtnV1_6);
                        }

                        Drawable leadIcon = EcgCollectingActivity2.this.getResources().getDrawable(R.mipmap.icon_caijixindian_daolyichang);
                        leadFallStatusView.setCompoundDrawablesWithIntrinsicBounds(leadIcon, null, null, null);
                        leadFallStatusView.setText("导联异常");
                        leadsNormal = false;

                    } else {
                        TextView upLeadFallStatusView = (TextView) EcgCollectingActivity2.this.findViewById(R.id.lead_fall_status_up);
                        upLeadFallStatusView.setText("");
                        TextView downLeadFallStatusView = (TextView) EcgCollectingActivity2.this.findViewById(R.id.lead_fall_status);
                        downLeadFallStatusView.setText("");

                        Drawable leadIcon = EcgCollectingActivity2.this.getResources().getDrawable(R.mipmap.icon_caijixindian_daolzhengc);
                        leadFallStatusView.setCompoundDrawablesWithIntrinsicBounds(leadIcon, null, null, null);
                        leadFallStatusView.setText("导联正常");
                        leadsNormal = true;
                    }
                }

                @Override
                public void sendHolterCmdResult(boolean result) {
                    // On success, holterStarted is set, a notice is shown, and the screen finishes
                    // one second later. On failure, the flag is cleared and the screen finishes
                    // once the user confirms.
                    if (result) {
                        holterStarted = true;
                        EcgCollectingActivity2.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final MessageDialog messageDialog = new MessageDialog(EcgCollectingActivity2.this);
                                messageDialog.setMessage("动态心电Holter已启动");

                                messageDialog.show();

                                mFinishHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (messageDialog != null && messageDialog.isShowing()) {
                                            messageDialog.cancel();
                                        }
                                        if (!EcgCollectingActivity2.this.isDestroyed()) {
                                            EcgCollectingActivity2.this.finish();
                                        }
                                    }
                                }, 1000);
                            }
                        });
                    } else {
                        //启动失败通知及关闭界面
                        holterStarted = false;
                        EcgCollectingActivity2.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final SelfDialogs dialogs = new SelfDialogs(EcgCollectingActivity2.this, false, "#6ece74");
                                dialogs.setTitle("动态心电Holter启动失败");
                                dialogs.show();
                                dialogs.configure(false, null, false, null, false, "请更换设备，或联系客服 400-000-0000 购买新的设备。");
                                dialogs.setYesButton("我知道了", new SelfDialogs.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        if (dialogs != null && dialogs.isShowing()) {
                                            dialogs.cancel();
                                        }
                                        if (!EcgCollectingActivity2.this.isDestroyed()) {
                                            EcgCollectingActivity2.this.finish();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void totalPackageIndex(int index) {
                    packageIndex = index;
                    //当没有包下来时，处于未采集状态
                    if (index >= 5) {
                        mDigestPictureView.setEnabled(true);
                        if (!totalPackageReached) {
                            mWrSwitchRestingImage.setEnabled(true);
                            totalPackageReached = !totalPackageReached;
                        }
                        // While factory capture runs, elapsed packets are the index minus
                        // mFactoryStartTime. Past 9600 packets (300 s at 32 per second), the
                        // picture click is triggered, which in state 6 or 8 stops the capture. For
                        // example, 3840 elapsed packets display as 00:02:00.
                        if (mFactoryTimerTV.getVisibility() == View.VISIBLE && (fileSourceType == 6 || fileSourceType == 8)) {
                            long diffIndex = index - mFactoryStartTime;
                            showFactoryCountdown(formatHourTimeDifference(diffIndex));
                            if (diffIndex > 9600) {
                                mDigestPictureView.performClick();
                            }
                        }
                    }
                }
            };
        }
        mInteractMonitorData.setTargetDeviceMacs(mDeviceMacs);
    }

    /**
     * Starts one looping pulse on the heart icon, growing from scale 1.0 to 1.3 over 800 ms per
     * cycle. While that pulse runs, later calls return at once instead of stacking animators.
     */
    private void startHeartAnimation() {
        if (mScaleXHolder != null && mScaleYHolder != null) {
            if (mPulseAnimator != null && mPulseAnimator.isRunning()) {
                return;
            }
        }
        mScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f, 1.2f, 1.3f);
        mScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f, 1.2f, 1.3f);

        mPulseAnimator = ObjectAnimator.ofPropertyValuesHolder(mImgHrartRate, mScaleXHolder, mScaleYHolder);
        mPulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mPulseAnimator.setDuration(800);
        mPulseAnimator.start();
    }

    /**
     * 判断蓝牙开启情况
     *
     * @return boolean
     */
    private boolean checkBluetoothStatus() {
        // The default adapter is fetched on first use and cached in the field for later checks.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter.isEnabled();
    }

    /**
     * Writes to the Holter start dialog only when it is showing with its user-info row visible. It
     * writes name, sex (男 for "1", 女 for anything else) and age. Any exception while computing the
     * age, such as the empty birthday of the default HolterUserInfo, falls back to name and sex
     * only.
     */
    private void updateSelectedUserText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mHolterStartDialog != null && mHolterStartDialog.isShowing() && ((ViewGroup) mHolterStartDialog.findViewById(getResources().getIdentifier("wr_selectUserBasicInfo", "id", getPackageName()))).getVisibility() == View.VISIBLE) {
                    TextView wr_selectedUserInfoText = (TextView) mHolterStartDialog.findViewById(getResources().getIdentifier("wr_selectedUserInfoText", "id", getPackageName()));
                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append(mHolterUserInfo.getUserName());
                        sb.append(", ");
                        sb.append(mHolterUserInfo.getSex().equalsIgnoreCase("1") ? "男" : "女");
                        sb.append(", ");
                        sb.append(calculateAge(parseBirthday(mHolterUserInfo.getBirthday())));
                        wr_selectedUserInfoText.setText(sb.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        StringBuilder sb = new StringBuilder();
                        sb.append(mHolterUserInfo.getUserName());
                        sb.append(", ");
                        sb.append((mHolterUserInfo.getSex().equalsIgnoreCase("1") ? "男" : "女"));
                        wr_selectedUserInfoText.setText(sb.toString());
                    }
                }
            }
        });
    }

    private void showDeviceErrorIfReady() {
        // Does nothing once a packet index above 0 has arrived. Otherwise it closes the loading
        // dialog and shows the device error dialog.
        if (packageIndex > 0) {
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
        mDeviceErrorDialog.show();
    }

    /**
     * Ticks immediately and then every 1000 ms, posting each tick to the main thread. A tick shows
     * the next number while countDownSeconds is above 0; at 0 it cancels the timer and runs
     * onCountdownFinished. Every tick then decrements. Starting from 6, collection begins on the
     * seventh tick, about 6 s after the call, and the count ends at -1.
     */
    private void startCountdown() {
        countDownTimer = new Timer();//计数开始
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (countDownSeconds == 0) {
                            countDownTask.cancel();
                            countDownTimer.cancel();
                            if (mInteractMonitorData != null) {
                                onCountdownFinished();
                            }
                        } else {
                            tickCountdownDisplay();
                        }
                        countDownSeconds--;
                    }
                });
            }
        };
        countDownTimer.schedule(countDownTask, 0, 1000);
    }

    private void tickCountdownDisplay() {
        // Only states "0" and "3" have a countdown frame. In other states the count runs down
        // without any display.
        if (collectState.equals("0")) {
            showRestartCountdown();
        }
        if (collectState.equals("3")) {
            showCatchCountdown();
        }
    }

    private void onCountdownFinished() {
        // State "0" starts a digest collection of length 15, matching the 15 s total in
        // refreshExtraLeftTime. State "3" only shows the ready frame and waits for the user to
        // press collect.
        if (collectState.equals("0")) {
            showRestartState();
            mInteractMonitorData.startDigestECGAction(System.currentTimeMillis() + "", 15);
        }
        if (collectState.equals("3")) {
            showCollectedState();
        }
    }

    private void startHolterCheck() {
        // Holter needs a supported device version string and a battery level of exactly 4. A lower
        // level opens the low-battery dialog, whose continue button still starts Holter.
        if (InteractMonitorData.judgeCurrentDeviceSupportHolter(AppBluetoothMsg.g_remoteDeviceVersionSourceString)) {
            if (powerLevel != 4) {
                mLowBatteryDialog.show();
            } else {
                startHolterWithUserInfo();
            }
        } else {
            mUnsupportedDeviceDialog.show();
        }
    }

    private void startHolterWithUserInfo() {
        // Requires user info with a non-empty name, sex and birthday. Each missing field shows its
        // own toast and stops the start.
        if (mEcgUserInfo == null) {
            Toast.makeText(EcgCollectingActivity2.this, "mEcgUserInfo不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mEcgUserInfo.getName())) {
            Toast.makeText(EcgCollectingActivity2.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mEcgUserInfo.getSex())) {
            Toast.makeText(EcgCollectingActivity2.this, "用户性别不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mEcgUserInfo.getBirthday())) {
            Toast.makeText(EcgCollectingActivity2.this, "用户生日不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String name = mEcgUserInfo.getName();
        String sex = mEcgUserInfo.getSex();
        String birthsday = mEcgUserInfo.getBirthday();
        // If parsing fails or the birthday lies ahead, the start stops with a notice.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //日期格式化
        Date userBirthsDay = null;
        try {
            userBirthsDay = sdf.parse(birthsday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (userBirthsDay == null || userBirthsDay.after(new Date())) {
            Toast.makeText(EcgCollectingActivity2.this, "用户生日不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        // The age is passed as text and turned back into a birth year inside startHolterMonitor.
        startHolterMonitor(name, sex, String.valueOf(calculateAge(userBirthsDay)));
    }

    private void handleExit() {
        // Asks first only after a failed discovery in observer mode "1", and confirming returns
        // the data with result code 127. Every other case goes straight to finishWithUpload.
        if (discoveryFailed) {
            if (ECGGlobalSettings.getObserverMode().equals("1")) {
                mExitConfirmDialog = new SelfDialogs(EcgCollectingActivity2.this, true, "#6ece74");
                mExitConfirmDialog.setTitle("退出则删除本次采集数据，是否退出？");
                mExitConfirmDialog.configure(false, null, false, null, false, null);
                mExitConfirmDialog.setButtonMode(1);
                mExitConfirmDialog.setYesButton("确定", new SelfDialogs.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {

                        mExitConfirmDialog.cancel();

                        if (mInteractMonitorData != null) {
                            mInteractMonitorData.destroyAction();
                            mInteractMonitorData = null;
                        }
                        ArrayList<ECGData> resultDataList = new ArrayList<ECGData>();
                        for (int index = 0; index < mCollectedEcgDataList.size(); index++) {
                            resultDataList.add(mCollectedEcgDataList.get(index));
                        }
                        mCollectedEcgDataList.clear();
                        SpannableString spannableString = new SpannableString("(0)");
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7F50"));
                        spannableString.setSpan(colorSpan, 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mEcgBinFileCount.setText(spannableString);
                        mFinishIntent.putParcelableArrayListExtra("ecg_finish_data_list", resultDataList);
                        setResult(127, mFinishIntent);

                        mFinishHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //延迟finish，否则标题消失而子窗体仍然存在
                                finish();
                            }
                        }, 100);
                    }
                });
                mExitConfirmDialog.setNoButton("取消", new SelfDialogs.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        mExitConfirmDialog.cancel();
                    }
                });
                mExitConfirmDialog.show();
            } else {
                // 关闭采集器
                finishWithUpload();
            }
        } else {
            // 关闭采集器
            finishWithUpload();
        }
    }

    private void initVoice() {
        // Creates the speech helper and sets the countdown start: 8 for collectMode "3" and 6
        // otherwise, so the first number shown is 7 or 5.
        mVoiceTools = new VoiceTools(this);
        mVoiceTools.initSpeech();

        //倒计时秒数
        if (collectMode.equals("3")) {
            countDownSeconds = 8;
        } else {
            countDownSeconds = 6;
        }
        isFinishVoice = true;
    }

    private void readIntentExtras() {
        // Reads the target MACs, user info and ecgMode from the caller. A missing ecgMode becomes
        // "0". A missing Holter user becomes an empty name, sex "1" and an empty birthday, so the
        // Holter code works with a non-null object.
        Intent intent = getIntent();
        mDeviceMacs = intent.getStringArrayListExtra("device_mac_list");

        mEcgUserInfo = (EcgUserInfo) intent.getParcelableExtra("ecg_user_info");
        mHolterUserInfo = (HolterUserInfo) intent.getSerializableExtra("ecg_holter_user_info");

        ecgMode = intent.getStringExtra("ecgMode");
        if (TextUtils.isEmpty(ecgMode)) {
            ecgMode = "0";
        }
        //数据为空
        if (mHolterUserInfo == null) {
            mHolterUserInfo = new HolterUserInfo();
            mHolterUserInfo.setUserName("");
            mHolterUserInfo.setSex("1");
            mHolterUserInfo.setBirthday("");
        }
    }

    /**
     * Looks up every view, sets the initial texts, creates the dialogs with their buttons, wires
     * the click listeners, and registers the Bluetooth receiver last. It must finish before the
     * monitor callbacks or the state methods run, because most of them use these fields without
     * null checks.
     */
    private void bindViews() {

        // title 部分
        mHeartRate = (TextView) findViewById(getResources().getIdentifier("heartRate", "id", getPackageName()));
        mImgHrartRate = (ImageView) findViewById(getResources().getIdentifier("img_hrartRate", "id", getPackageName()));
        mBluetoothStatusView = (TextView) findViewById(getResources().getIdentifier("bluetoothStatus", "id", getPackageName()));
        leadFallStatusView = (TextView) findViewById(getResources().getIdentifier("leadFallStatus", "id", getPackageName()));
        powerStatusView = (TextView) findViewById(getResources().getIdentifier("powerStatus", "id", getPackageName()));
        mDigestPictureView = (TextView) findViewById(getResources().getIdentifier("wr_digestPicture", "id", getPackageName()));

        mExitImage = (ImageView) findViewById(getResources().getIdentifier("wr_exit", "id", getPackageName()));
        // 设备绑定状态
        mDeviceBondStatusTV = (TextView) findViewById(getResources().getIdentifier("tv_device_bond_status", "id", getPackageName()));
        mDeviceSerialNumTV = (TextView) findViewById(getResources().getIdentifier("tv_device_serial_num",
                "id", getPackageName()));

        mStopCatchExceptionTV = (TextView) findViewById(getResources().getIdentifier("wr_stopCatchException", "id", getPackageName()));
        mWrExceptionFileCount = (TextView) findViewById(getResources().getIdentifier("wr_exceptionFileCount", "id", getPackageName()));

        mWrMonitorTime = (TextView) findViewById(getResources().getIdentifier("wr_monitor_time", "id", getPackageName()));
        mAutomaticRemainingTime = (TextView) findViewById(getResources().getIdentifier("wr_automaticRemainingTime", "id", getPackageName()));
        mBinFileCount = (TextView) findViewById(getResources().getIdentifier("wr_bin_file_count", "id", getPackageName()));

        //页面切换
        mSwitchDigestMode = (TextView) findViewById(getResources().getIdentifier("wr_switchDigestMode", "id", getPackageName()));
        mSwitchDigestModeVG = (ViewGroup) findViewById(getResources().getIdentifier("wr_switchDigestModeVG", "id", getPackageName()));
        mAutomaticModeVG = (ViewGroup) findViewById(getResources().getIdentifier("wr_automaticMode", "id", getPackageName()));
        mCatchExceptionModeVG = (ViewGroup) findViewById(getResources().getIdentifier("wr_catchExceptionMode", "id", getPackageName()));
        mBottomSwitchModeVG = (ViewGroup) findViewById(getResources().getIdentifier("wr_bottomSwitchModeVG", "id", getPackageName()));
        mBottomNotifyMsgVG = (ViewGroup) findViewById(getResources().getIdentifier("wr_bottomNotifyMsgVG", "id", getPackageName()));
        mBottomNotifyMsg = (TextView) findViewById(getResources().getIdentifier("wr_bottomNotifyMsg", "id", getPackageName()));
        mWrSwitchRestingImage = (ImageView) findViewById(getResources().getIdentifier("wr_switchHolter_Resting", "id", getPackageName()));
        mWrRestingTV = (TextView) findViewById(getResources().getIdentifier("wr_restingMode", "id", getPackageName()));
        mWrHolterTV = (TextView) findViewById(getResources().getIdentifier("wr_holterMode", "id", getPackageName()));
        mTutelageModeTextView = (TextView) findViewById(getResources().getIdentifier("wr_tutelageMode", "id", getPackageName()));
        mWrSwitchRestingVG = (ViewGroup) findViewById(getResources().getIdentifier("wr_switchHolter_RestingVG", "id", getPackageName()));

        mCountDownTextView = (TextView) findViewById(getResources().getIdentifier("knx_tv_countDownTimer", "id", getPackageName()));
        mCollectTimerView = (TextView) findViewById(getResources().getIdentifier("knx_tv_ecgcollect_time", "id", getPackageName()));
        mCollectDataView = (TextView) findViewById(getResources().getIdentifier("knx_tv_ecgcollect_data", "id", getPackageName()));
        mRestartButton = (TextView) findViewById(getResources().getIdentifier("knx_btn_collect_restartorend", "id", getPackageName()));
        mMonitorCompleteView = (TextView) findViewById(getResources().getIdentifier("knx_tv_monitor_complete", "id", getPackageName()));
        mLoadingImageView = (GifView) findViewById(getResources().getIdentifier("knx_img_loading", "id", getPackageName()));

        //页面切换
        mCollectDataVG = (ViewGroup) findViewById(R.id.wr_collectDataVG);
        mEcgCollectingGroup = (ViewGroup) findViewById(R.id.wr_ecgCollectingVg);
        mEcgHolterGroup = (ViewGroup) findViewById(R.id.wr_ecgHolterVG);
        //采集bin文件数
        mCollectDataNoticeVg = (ViewGroup) findViewById(R.id.wr_collect_data_notice_vg);
        mCollectDataActionButton = (Button) findViewById(R.id.wr_collect_ecg_action);

        mEcgBinFileCount = (TextView) findViewById(R.id.wr_ecg_bin_file_count);
        // On "(0)", the span from 1 to length-1 covers only the digit, so only the 0 is coloured.
        SpannableString spannableString = new SpannableString("(0)");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7F50"));
        spannableString.setSpan(colorSpan, 1, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mEcgBinFileCount.setText(spannableString);
        //正在采集通知
        mCollectingNoticeView = (TextView) findViewById(R.id.wr_ecg_collecting_notice);
        SpannableString spannableString1 = new SpannableString("正在采集，还剩 -- 秒结束");
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
        spannableString1.setSpan(sizeSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#FF7F50"));
        spannableString1.setSpan(colorSpan1, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mCollectingNoticeView.setText(spannableString1);

        mCatchExceptionVG = (ViewGroup) findViewById(R.id.wr_catch_exception_vg);
        mExceptionBinFileVg = (ViewGroup) findViewById(R.id.wr_exception_vg);
        mExceptionNoticeView = (TextView) findViewById(R.id.collect_exception_tv);
        mCollectDataExceptionBinFileCount = (TextView) findViewById(R.id.wr_ecg_bin_exception_file_count);
        mCollectDataExceptionActionButton = (Button) findViewById(R.id.wr_collect_ecg_exception_action);
        mWrMonitorModeTV = (TextView) findViewById(R.id.wr_monitor_mode);

        mCollectDataNoticeView = (TextView) findViewById(R.id.collect_data_notice_tv);
        mFactoryModeVg = (ViewGroup) findViewById(R.id.wr_factory_mode_vg);
        mFactoryTimerTV = (TextView) findViewById(R.id.count_timer_ecg_text);
        mFactoryModeNoticeTV = (TextView) findViewById(R.id.factory_mode_notice);
        mFactoryPreCollectTV = (TextView) findViewById(R.id.factory_timer_pre_collect);

        //采集数据
        mCollectDataActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Observer mode "1" returns the data straight to the caller; any other mode takes
                // the upload path.
                if (ECGGlobalSettings.getObserverMode().equals("1")) {
                    finishWithoutUpload();
                } else {
                    // 关闭采集器
                    finishWithUpload();
                }
            }
        });
        mCollectDataExceptionActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ECGGlobalSettings.getObserverMode().equals("1")) {
                    finishWithoutUpload();
                } else {
                    finishWithUpload();
                }
            }
        });

        View loadingView = LayoutInflater.from(this).inflate(getResources().getIdentifier("wr_loading_layout", "layout",
                getPackageName()), null);
        // Swallows the back key so the loading dialog cannot be closed that way. Outside touches
        // are ignored as well.
        mLoadingDialog = new Dialog(this, getResources().getIdentifier("wr_common_dialog", "style",
                getPackageName())) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(loadingView);
        Window window = mLoadingDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        connectFailedCommonDialog = new CommonDialog(EcgCollectingActivity2.this, true,
                true, true, true,
                true, true, true,
                false, true, false,
                "连接失败", getString(R.string.wr_can_not_search_device_xcontent),
                "1", "暂不连接",
                "帮助");
        // The yes and save-local buttons both retry the search. No closes the screen, and the help
        // button opens the help screen and closes this one.
        connectFailedCommonDialog.setYesListener(new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                mInteractMonitorData.startSearch();
                connectFailedCommonDialog.cancel();
            }
        });
        connectFailedCommonDialog.setNoListener(new CommonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                connectFailedCommonDialog.dismiss();
                finish();
            }
        });
        connectFailedCommonDialog.setSaveLocalListener(new CommonDialog.onSaveLocalOnclickListener() {
            @Override
            public void onSaveLocalClick() {
                mInteractMonitorData.startSearch();
                connectFailedCommonDialog.cancel();
            }
        });
        connectFailedCommonDialog.setResetUploudListener(new CommonDialog.onResetUploudOnclickListener() {
            @Override
            public void onResetUploudClick() {
                Intent intent = new Intent(EcgCollectingActivity2.this, KnxSDKHelpActivity.class);
                startActivity(intent);
                finish();
            }
        });

        reserveDialog = new SelfDialogs(this, false, "#6ece74");
        reserveDialog.configure(false, null, false, null, false, null);

        // Confirming returns whatever was collected so far through finishWithoutUpload.
        deviceDisconnectedDialog = new SelfDialogs(this, false, "#6ece74");
        deviceDisconnectedDialog.configure(false, null, false, null, false, null);
        deviceDisconnectedDialog.setTitle("心电设备已经断开");
        deviceDisconnectedDialog.setYesButton("我知道了", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                deviceDisconnectedDialog.dismiss();
                finishWithoutUpload();
            }
        });

        bluetoothClosedDialog = new SelfDialogs(this, false, "#6ece74");
        bluetoothClosedDialog.configure(false, null, false, null, false, null);
        bluetoothClosedDialog.setTitle("蓝牙已经关闭");
        bluetoothClosedDialog.setYesButton("我知道了", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                bluetoothClosedDialog.dismiss();
                finishWithoutUpload();
            }
        });

        mExitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleExit();
            }
        });
        //采集结束
        mMonitorCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Observer mode "1" asks before stopping and then returns the data. Other modes go
                // straight to finishWithUpload.
                if (ECGGlobalSettings.getObserverMode().equals("1")) {
                    mExitConfirmDialog = new SelfDialogs(EcgCollectingActivity2.this, true, "#6ece74");
                    mExitConfirmDialog.setTitle("确定停止采集？");
                    mExitConfirmDialog.configure(false, null, false, null, false, null);
                    mExitConfirmDialog.setButtonMode(1);
                    mExitConfirmDialog.setYesButton("确定", new SelfDialogs.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {

                            mExitConfirmDialog.cancel();
                            finishWithoutUpload();
                        }
                    });
                    mExitConfirmDialog.setNoButton("取消", new SelfDialogs.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            mExitConfirmDialog.cancel();
                        }
                    });
                    mExitConfirmDialog.show();
                } else {
                    // 关闭采集器
                    finishWithUpload();
                }
            }
        });
        //重新采集
        mRestartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on collectState. "0" cancels and restarts a digest collection of length 15.
                // "3" starts exception capture and moves to "4", and "4" cancels it and moves back
                // to "3". "2" runs the Holter check. "9" and "10" switch tutelage mode on and off.
                if (collectState.equals("0")) {
                    isFinishVoice = true;
                    //结束当前采集
                    mInteractMonitorData.cancelCurrentCollectAction();
                    mInteractMonitorData.startDigestECGAction(System.currentTimeMillis() + "", 15);
                } else if (collectState.equals("3")) {
                    collectState = "4";
                    mRestartButton.setText(Html.fromHtml("取&#160&#160&#160&#160&#160&#160消"));
                    mRestartButton.setBackgroundColor(Color.parseColor("#F6871B"));
                    mMonitorCompleteView.setVisibility(View.GONE);
                    //异常采集
                    mInteractMonitorData.catchExceptionAction(System.currentTimeMillis() + "", 15);

                } else if (collectState.equals("4")) {
                    collectState = "3";
                    mRestartButton.setText(Html.fromHtml("采&#160&#160&#160&#160&#160&#160集"));
                    mRestartButton.setBackgroundColor(Color.parseColor("#6ECE74"));
                    mMonitorCompleteView.setVisibility(View.VISIBLE);
                    mInteractMonitorData.cancelCurrentCollectAction();
                    mCollectTimerView.setText(buildStatusText("0", "8 秒"));
                } else if (collectState.equals("2")) {
                    mCountDownTextView.setVisibility(View.GONE);
                    mMonitorCompleteView.setVisibility(View.GONE);
                    startHolterCheck();
                } else if (collectState.equals("9")) {
                    collectState = "10";
                    mRestartButton.setText(Html.fromHtml("取&#160&#160&#160&#160&#160&#160消"));
                    Toast.makeText(EcgCollectingActivity2.this, "开始监护模式", Toast.LENGTH_SHORT).show();
                    mDigestPictureView.setBackgroundResource(R.mipmap.icon_caiji_factory_stop);
                    mInteractMonitorData.startTuelageMode();
                } else if (collectState.equals("10")) {
                    collectState = "9";
                    mRestartButton.setText(Html.fromHtml("启&#160&#160&#160&#160&#160&#160动"));
                    Toast.makeText(EcgCollectingActivity2.this, "结束监护模式", Toast.LENGTH_SHORT).show();
                    mInteractMonitorData.endTulageMode();
                }
            }
        });

        // 根据当前采集类型切换采集状态
        mDigestPictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click first closes the mode menu and then advances fileSourceType within
                // its pairs: 0↔1, 3↔4, 5↔6, 7↔8 and 9↔10. State 2 runs the Holter check and keeps
                // its value.
                if (mWrSwitchRestingVG.getVisibility() == View.VISIBLE) {
                    mWrSwitchRestingVG.setVisibility(View.GONE);
                }
                if (fileSourceType == 0) {
                    showUnstarredState();
                    SpannableString spannableString1 = new SpannableString("正在采集，还剩 -- 秒结束");
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
                    spannableString1.setSpan(sizeSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7F50"));
                    spannableString1.setSpan(colorSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mCollectingNoticeView.setText(spannableString1);
                    mInteractMonitorData.startDigestECGAction(System.currentTimeMillis() + "", 15);
                    fileSourceType = 1;
                    mWrSwitchRestingImage.setEnabled(false);
                } else if (1 == fileSourceType) {
                    showNormalRecords();
                    SpannableString spannableString1 = new SpannableString("正在采集，还剩 -- 秒结束");
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
                    spannableString1.setSpan(sizeSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7F50"));
                    spannableString1.setSpan(colorSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mCollectingNoticeView.setText(spannableString1);

                    mInteractMonitorData.cancelCurrentCollectAction();

                    fileSourceType = 0;
                    mWrSwitchRestingImage.setEnabled(true);
                } else if (2 == fileSourceType) {
                    startHolterCheck();
                } else if (3 == fileSourceType) {
                    //自动模式
                    showUnstarredState();
                    SpannableString spannableString1 = new SpannableString("正在采集，还剩 -- 秒结束");
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
                    spannableString1.setSpan(sizeSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7F50"));
                    spannableString1.setSpan(colorSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mCollectingNoticeView.setText(spannableString1);

                    mInteractMonitorData.catchExceptionAction(System.currentTimeMillis() + "", 15);

                    fileSourceType = 4;
                    mWrSwitchRestingImage.setEnabled(false);
                } else if (4 == fileSourceType) {
                    showAbnormalRecords();
                    SpannableString spannableString1 = new SpannableString("正在采集，还剩 -- 秒结束");
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
                    spannableString1.setSpan(sizeSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7F50"));
                    spannableString1.setSpan(colorSpan, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mCollectingNoticeView.setText(spannableString1);

                    mInteractMonitorData.cancelCurrentCollectAction();
                    fileSourceType = 3;
                    mWrSwitchRestingImage.setEnabled(true);
                } else if (5 == fileSourceType) {
                    //启动普通工厂模式
                    mFactoryStartTime = mInteractMonitorData.startFactoryModeCatchData(System.currentTimeMillis() + "");
                    showFactoryCountdown("00:00:00");
                    fileSourceType = 6;
                    mWrSwitchRestingImage.setEnabled(false);
                } else if (6 == fileSourceType) {
                    //停止普通工厂模式
                    mInteractMonitorData.stopFactoryModeCatchData();
                    showNormalModeFactory();
                    fileSourceType = 5;
                    mWrSwitchRestingImage.setEnabled(true);
                } else if (7 == fileSourceType) {
                    //启动
                    mFactoryStartTime = mInteractMonitorData.startFactoryModeCatchData(System.currentTimeMillis() + "");
                    showFactoryCountdown("00:00:00");
                    fileSourceType = 8;
                    mWrSwitchRestingImage.setEnabled(false);
                } else if (8 == fileSourceType) {
                    //停止
                    mInteractMonitorData.stopFactoryModeCatchData();
                    showMonitorModeFactory();
                    fileSourceType = 7;
                    mWrSwitchRestingImage.setEnabled(true);
                } else if (9 == fileSourceType) {
                    fileSourceType = 10;
                    Toast.makeText(EcgCollectingActivity2.this, "开始监护模式", Toast.LENGTH_SHORT).show();
                    mDigestPictureView.setBackgroundResource(R.mipmap.icon_caiji_factory_stop);
                    mInteractMonitorData.startTuelageMode();
                } else if (10 == fileSourceType) {
                    fileSourceType = 9;
                    Toast.makeText(EcgCollectingActivity2.this, "结束监护模式", Toast.LENGTH_SHORT).show();
                    mDigestPictureView.setBackgroundResource(R.mipmap.icon_holter_star);
                    mInteractMonitorData.endTulageMode();
                }
            }
        });

        //数据连接没有打开时弹出提示
        connectFailedDialog = new TitleContentYesNoDialog(this, R.style.Wr_MyDialog);
        connectFailedDialog.setContentText(getString(R.string.wr_connect_internet_failed_content));
        connectFailedDialog.setTitleText(getString(R.string.wr_can_not_connect_internet_title));
        connectFailedDialog.setYesOnclickListener(getString(R.string.wr_browser_mode), new TitleContentYesNoDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // The browse choice hides the collection groups and the picture, marks the notice
                // bar, and starts a device search.
                browserMode = true;
                mBottomNotifyMsg.setText("预览模式");
                mBottomNotifyMsgVG.setVisibility(View.VISIBLE);
                mCollectDataVG.setVisibility(View.GONE);
                mEcgCollectingGroup.setVisibility(View.GONE);
                mEcgHolterGroup.setVisibility(View.GONE);
                connectFailedDialog.cancel();

                mInteractMonitorData.startSearch();
                Drawable blIcon = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
                mBluetoothStatusView.setCompoundDrawablesWithIntrinsicBounds(blIcon, null, null, null);
                mDigestPictureView.setVisibility(View.GONE);
            }
        });
        connectFailedDialog.setNoOnclickListener(getString(R.string.wr_exit_collect), new TitleContentYesNoDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                connectFailedDialog.cancel();
                finish();
            }
        });

        collectFinishedDialog = new SelfDialogs(this, true, "#6ece74");
        collectFinishedDialog.setTitle("采集完成");

        finishYesText = getString(R.string.wr_normal_dialog_finish_yes_bt);
        finishNoText = getString(R.string.wr_normal_dialog_finish_no_bt);
        collectFinishedDialog.configure(false, null, false, null, true, getString(R.string.wr_collect_finish_message));
        collectFinishedDialog.setYesButton(finishYesText, new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                collectFinishedDialog.dismiss();
            }
        });

        collectFinishedDialog.setNoButton(finishNoText, new SelfDialogs.onNoOnclickListener() {
            @Override
            public void onNoClick() {
            }
        });

        // 显示或隐藏模式切换菜单，并高亮当前模式
        mWrSwitchRestingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWrSwitchRestingVG.getVisibility() == View.VISIBLE) {
                    mWrSwitchRestingVG.setVisibility(View.GONE);
                } else if (mWrSwitchRestingVG.getVisibility() == View.GONE) {
                    mWrSwitchRestingVG.setVisibility(View.VISIBLE);
                    // Highlights the entry that matches fileSourceType. The running states 1, 4, 6
                    // and 8 match no branch and leave the colours as they were.
                    if (fileSourceType == 0 || fileSourceType == 5) {
                        mWrRestingTV.setTextColor(Color.parseColor("#79D47F"));
                        mWrMonitorModeTV.setTextColor(Color.parseColor("#595959"));
                        mWrHolterTV.setTextColor(Color.parseColor("#595959"));
                        mTutelageModeTextView.setTextColor(Color.parseColor("#595959"));
                    } else if (fileSourceType == 2) {
                        mWrRestingTV.setTextColor(Color.parseColor("#595959"));
                        mWrMonitorModeTV.setTextColor(Color.parseColor("#595959"));
                        mWrHolterTV.setTextColor(Color.parseColor("#79D47F"));
                        mTutelageModeTextView.setTextColor(Color.parseColor("#595959"));
                    } else if (fileSourceType == 3 || fileSourceType == 7) {
                        mWrRestingTV.setTextColor(Color.parseColor("#595959"));
                        mWrMonitorModeTV.setTextColor(Color.parseColor("#79D47F"));
                        mWrHolterTV.setTextColor(Color.parseColor("#595959"));
                        mTutelageModeTextView.setTextColor(Color.parseColor("#595959"));
                    } else if (fileSourceType == 9 || fileSourceType == 10) {
                        mWrRestingTV.setTextColor(Color.parseColor("#595959"));
                        mWrMonitorModeTV.setTextColor(Color.parseColor("#595959"));
                        mWrHolterTV.setTextColor(Color.parseColor("#595959"));
                        mTutelageModeTextView.setTextColor(Color.parseColor("#79D47F"));
                    }

                    // The monitor entry is hidden in observer mode "1". The tutelage entry is
                    // shown only for one fixed app id.
                    if ("1".equals(ECGGlobalSettings.getObserverMode())) {
                        mWrMonitorModeTV.setVisibility(View.GONE);
                    } else {
                        mWrMonitorModeTV.setVisibility(View.VISIBLE);
                    }
                    if ("APP_ID_PLACEHOLDER".equals(ECGGlobalSettings.getAppId())) {
                        mTutelageModeTextView.setVisibility(View.VISIBLE);
                    } else {
                        mTutelageModeTextView.setVisibility(View.GONE);
                    }
                }
            }
        });

        mWrRestingTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resting entry selects factory state 5 in observer mode "1" and plain state 0
                // in observer mode "0". Any other observer value only closes the menu.
                if (mWrSwitchRestingVG.getVisibility() == View.VISIBLE) {
                    mWrSwitchRestingVG.setVisibility(View.GONE);
                    //是否为工厂模式
                    if ("1".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
                        fileSourceType = 5;
                        showNormalModeFactory();
                    } else if ("0".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
                        fileSourceType = 0;
                        showNormalRecords();
                    }
                }
            }
        });

        mWrHolterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InteractMonitorData.judgeCurrentDeviceSupportHolter(AppBluetoothMsg.g_remoteDeviceVersionSourceString);
                if (mWrSwitchRestingVG.getVisibility() == View.VISIBLE) {
                    mWrSwitchRestingVG.setVisibility(View.GONE);
                    fileSourceType = 2;
                    showHolterRecords();
                }
            }
        });

        mTutelageModeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWrSwitchRestingVG.getVisibility() == View.VISIBLE) {
                    mWrSwitchRestingVG.setVisibility(View.GONE);
                    // Selects state 9 (tutelage off). The picture toggle then switches the mode
                    // on.
                    fileSourceType = 9;
                    showHolterMode();
                }
            }
        });

        mWrMonitorModeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWrSwitchRestingVG.getVisibility() == View.VISIBLE) {
                    mWrSwitchRestingVG.setVisibility(View.GONE);
                    // The monitor entry selects factory state 7 in observer mode "1" and exception
                    // state 3 in observer mode "0".
                    if ("1".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
                        fileSourceType = 7;
                        showMonitorModeFactory();
                    } else if ("0".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
                        fileSourceType = 3;
                        showAbnormalRecords();
                    }
                }
            }
        });

        mUnsupportedDeviceDialog = new SelfDialogs(this, false, "#6ece74");
        mUnsupportedDeviceDialog.setTitle("该设备不支持");
        mUnsupportedDeviceDialog.configure(false, null, false, null, false, "请更换设备，或联系客服 400-000-0000 购买新的设备。");
        mUnsupportedDeviceDialog.setYesButton("我知道了", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                mUnsupportedDeviceDialog.cancel();
            }
        });

        mHolterStartDialog = new SelfDialogs(this, false, "#6ece74");
        mHolterStartDialog.setTitle("采集动态心电");
        mHolterStartDialog.configure(false, null, false, null, false, null);
        mHolterStartDialog.setYesButton("开始采集", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // Builds the Holter record from mHolterUserInfo. Sex "1" gives 1 and anything else
                // 0. A birthday in three dash-separated parts becomes year minus 1900, month and
                // day; with fewer parts the birth fields are left unset. The current time uses
                // year minus 1980 and a month counted from 1, since Calendar months start at 0.
                mHolterStartDialog.cancel();

                //立即启动Holter
                PersonInfoFor24Hours person24HoursInfo = new PersonInfoFor24Hours();
                person24HoursInfo.setName(mHolterUserInfo.getUserName());
                person24HoursInfo.setSex((byte) (mHolterUserInfo.getSex().equalsIgnoreCase("1") ? 1 : 0));
                String birthday = mHolterUserInfo.getBirthday();
                String[] split = birthday.split("-");
                if (split != null && split.length >= 3) {
                    person24HoursInfo.setBirthYear((byte) (Integer.valueOf(split[0]) - 1900));
                    person24HoursInfo.setBirthMonth(Byte.valueOf(split[1]));
                    person24HoursInfo.setBirthDay(Byte.valueOf(split[2]));
                }

                Calendar c = Calendar.getInstance();
                person24HoursInfo.setYear((byte) (c.get(Calendar.YEAR) - 1980));
                person24HoursInfo.setMonth((byte) (c.get(Calendar.MONTH) + 1));
                person24HoursInfo.setDay((byte) c.get(Calendar.DAY_OF_MONTH));
                person24HoursInfo.setHour((byte) c.get(Calendar.HOUR_OF_DAY));
                person24HoursInfo.setMinute((byte) c.get(Calendar.MINUTE));
                person24HoursInfo.setSecond((byte) c.get(Calendar.SECOND));

                mInteractMonitorData.send24HoursCmdToDevice(person24HoursInfo);

                buildHolterCommand(person24HoursInfo);
            }
        });

        mHolterNoticeDialog = new Dialog(this, getResources().getIdentifier("wr_common_dialog", "style",
                getPackageName()));
        mHolterNoticeDialog.setContentView(getResources().getIdentifier("wr_holter_notice", "layout",
                getPackageName()));

        TextView autoMessageTitle =
                (TextView) mHolterNoticeDialog.findViewById(getResources().getIdentifier("wr_message_title", "id",
                        getPackageName()));
        TextView centerContent =
                (TextView) mHolterNoticeDialog.findViewById(getResources().getIdentifier("wr_notice_center_content", "id",
                        getPackageName()));

        Button btnConfirm =
                (Button) mHolterNoticeDialog.findViewById(getResources().getIdentifier("wr_btn_confirm", "id",
                        getPackageName()));

        autoMessageTitle.setText("动态心电记录仪使用注意事项");
        centerContent.setText(getResources().getString(R.string.wr_holter_notice_detail));

        btnConfirm.setText("我知道了");

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the notice opens the start dialog and fills in its user line.
                mHolterNoticeDialog.cancel();
                mHolterStartDialog.show();
                updateSelectedUserText();
            }
        });

        mLowBatteryDialog = new TitleContentYesNoDialog(this, R.style.Wr_MyDialog);
        mLowBatteryDialog.setThemeColor("#7AD07F");
        mLowBatteryDialog.setTitleText("电池电量不足");
        mLowBatteryDialog.setContentText("请更换为全新的7号干性电池，推荐品牌：南孚，超霸，松下，金霸王等。" +
                "如不更换，可能导致无法采集足够24小时的心电数据。");
        // In this dialog, yes cancels the start and no continues it through
        // startHolterWithUserInfo, the reverse of the usual button meaning.
        mLowBatteryDialog.setYesOnclickListener("取消启动", new TitleContentYesNoDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                mLowBatteryDialog.cancel();
            }
        });
        mLowBatteryDialog.setNoOnclickListener("继续启动", new TitleContentYesNoDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                mLowBatteryDialog.cancel();
                startHolterWithUserInfo();
            }
        });

        mHolterInfoDialog = new HolterUserInfoDialog(this, R.style.Wr_MyDialog);
        mHolterInfoDialog.setLeftTvEvent(new HolterUserInfoDialog.LeftTvEvent() {
            @Override
            public void leftTvEvent() {
                mHolterInfoDialog.cancel();
            }
        });
        mHolterInfoDialog.setRightTvEvent(new HolterUserInfoDialog.RightTvEvent() {
            @Override
            public void rightTvEvent(String name, String sex, String age) {
                // Confirming passes the entered name, sex and age straight to startHolterMonitor.
                mHolterInfoDialog.cancel();
                startHolterMonitor(name, sex, age);
            }
        });

        mLowPowerDialog = new SelfDialogs(this, true, "#6ece74");
        mLowPowerDialog.setTitle("电池电量不足");
        mLowPowerDialog.configure(false, null, false, null, true, getResources().getString(R.string.wr_power_not_enough));
        mLowPowerDialog.setYesButton("取消启动", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                mLowPowerDialog.cancel();
            }
        });
        mLowPowerDialog.setNoButton("继续启动", new SelfDialogs.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                // Continuing opens the Holter notice at full width with 10 px side padding. The
                // window attributes are set after show() on the window of the dialog that is now
                // showing.
                mLowPowerDialog.cancel();
                mHolterNoticeDialog.show();
                Window window = mHolterNoticeDialog.getWindow();
                window.getDecorView().setPadding(10, 0, 10, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        });

        // Until connection, the main button shows the connecting text, and the picture and mode
        // switch are disabled; totalPackageIndex enables them later.
        showCollectStatusText("设备连接中...");
        mWrSwitchRestingImage.setEnabled(false);
        mDigestPictureView.setEnabled(false);

        mDeviceErrorDialog = new SelfDialogs(this, false, "#6ece74");
        mDeviceErrorDialog.configure(false, null, false, null, false, null);
        mDeviceErrorDialog.setTitle("心电设备异常，请重新连接！");
        // Confirming the device error closes the screen without returning data.
        mDeviceErrorDialog.setYesButton("我知道了", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                mDeviceErrorDialog.dismiss();
                finish();
            }
        });

        // Registered last, so onDestroy's unregister succeeds only when bindViews ran to the end.
        IntentFilter stateChangerFilter = new IntentFilter();
        stateChangerFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, stateChangerFilter);
    }

    private void initCollect() {
        // Checks the mode, binds views, reads extras and sets up voice, and shows the device or
        // user label. It then either builds the monitor and starts the search chain, or first asks
        // to enable Bluetooth. Modes other than "0", "2", "3" and "9" close the screen, and "2"
        // and "9" also require one of two fixed app ids.
        discoveryFailed = false;
        //判断采集模式
        collectMode = getIntent().getStringExtra("ecgMode");
        if (!"0".equals(collectMode) && !"2".equals(collectMode)
                && !"3".equals(collectMode) && !"9".equals(collectMode)) {
            Toast.makeText(this, "请传入正确的采集模式", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (collectMode.equals("9") || collectMode.equals("2")) {
            if (!"APP_ID_PLACEHOLDER".equals(ECGGlobalSettings.getAppId()) && !"APP_ID_PLACEHOLDER_2".equals(ECGGlobalSettings.getAppId())) {
                Toast.makeText(this, "无权限", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        // collectState starts equal to the mode, so the restart button and the countdown begin in
        // the matching state.
        collectState = collectMode;

        bindViews();
        readIntentExtras();
        //语音初始化
        initVoice();

        if (mDeviceMacs != null && mDeviceMacs.size() > 0) {
            mDeviceBondStatusTV.setVisibility(View.VISIBLE);
            mDeviceBondStatusTV.setText("绑定状态：已绑定");

            mDeviceSerialNumTV.setVisibility(View.VISIBLE);
            // Shows the last four characters of the first MAC. A non-empty user name below
            // replaces this label, and without one the label is hidden.
            mDeviceSerialNumTV.setText("采集对象：" + mDeviceMacs.get(0).substring(mDeviceMacs.get(0).length() - 4));

        } else {
            mDeviceBondStatusTV.setVisibility(View.INVISIBLE);
            mDeviceSerialNumTV.setVisibility(View.INVISIBLE);
        }

        if (mEcgUserInfo != null && !TextUtils.isEmpty(mEcgUserInfo.getName())) {
            mDeviceSerialNumTV.setVisibility(View.VISIBLE);
            mDeviceSerialNumTV.setText("采集对象：" + mEcgUserInfo.getName());

        } else {
            mDeviceSerialNumTV.setVisibility(View.INVISIBLE);
        }

        if (checkBluetoothStatus()) {
            initMonitorData();
            // The callback only posts an empty runnable. The search itself starts from the 301
            // message that notifyServerResult sends.
            notifyServerResult(new ServerResponseResult() {
                @Override
                public boolean responseResult(boolean responseSuccess, String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    return true;
                }
            });
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, bluetoothRequestCode);
        }
    }

    /**
     * Running factory view. It shows the given timer text and the pre-collect label, hides the
     * notice (resetting its text to the normal label), and closes the mode menu.
     */
    private void showFactoryCountdown(String time) {
        mDigestPictureView.setBackgroundResource(R.mipmap.icon_caiji_factory_stop);
        mCollectDataVG.setVisibility(View.GONE);
        mEcgCollectingGroup.setVisibility(View.GONE);
        mEcgHolterGroup.setVisibility(View.GONE);
        mCatchExceptionVG.setVisibility(View.GONE);
        mBottomNotifyMsgVG.setVisibility(View.GONE);
        mFactoryModeVg.setVisibility(View.VISIBLE);
        mFactoryTimerTV.setText(time);
        mFactoryTimerTV.setVisibility(View.VISIBLE);
        mFactoryPreCollectTV.setVisibility(View.VISIBLE);

        mFactoryModeNoticeTV.setVisibility(View.GONE);
        mFactoryModeNoticeTV.setText("普通模式");
        if (mWrSwitchRestingVG.getVisibility() == View.VISIBLE) {
            mWrSwitchRestingVG.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the Holter record from name, sex and age. The birth year is the current year minus
     * the age minus 1900, and birth month and day are both set to 1; for example, age 40 gives the
     * current year minus 1940. holterStarted is set right after sending, before any result
     * callback arrives.
     */
    private void startHolterMonitor(String name, String sex, String age) {
        PersonInfoFor24Hours person24HoursInfo = new PersonInfoFor24Hours();
        person24HoursInfo.setName(name);
        person24HoursInfo.setSex((byte) (sex.equalsIgnoreCase("1") ? 1 : 0));

        Calendar c = Calendar.getInstance();
        person24HoursInfo.setYear((byte) (c.get(Calendar.YEAR) - 1980));
        person24HoursInfo.setMonth((byte) (c.get(Calendar.MONTH) + 1));
        person24HoursInfo.setDay((byte) c.get(Calendar.DAY_OF_MONTH));
        person24HoursInfo.setHour((byte) c.get(Calendar.HOUR_OF_DAY));
        person24HoursInfo.setMinute((byte) c.get(Calendar.MINUTE));
        person24HoursInfo.setSecond((byte) c.get(Calendar.SECOND));
        person24HoursInfo.setBirthYear((byte) (c.get(Calendar.YEAR) - Integer.parseInt(age) - 1900));
        person24HoursInfo.setBirthMonth((byte) 1);
        person24HoursInfo.setBirthDay((byte) 1);
        mInteractMonitorData.send24HoursCmdToDevice(person24HoursInfo);//启动Holter

        holterStarted = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Only delegates. The one-argument onCreate does all the setup.
        super.onCreate(savedInstanceState, persistentState);
    }

    private void speakText(String text) {
        // Creates the speech helper on demand with the application context when initVoice has not
        // run, so callers need no null check.
        if (mVoiceTools == null) {
            mVoiceTools = new VoiceTools(getApplicationContext());
        }
        mVoiceTools.speakText(text);
    }

    /**
     * Builds "elapsed / total" and shrinks only the last character to half size. For example,
     * ("3", "8 秒") gives "3 / 8 秒" with 秒 at 50%.
     */
    private SpannableString buildStatusText(String timeText, String totalTime) {
        SpannableString statusText = new SpannableString(timeText + " / " + totalTime);
        statusText.setSpan(new RelativeSizeSpan(0.50f),
                statusText.length() - 1, statusText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return statusText;
    }

    /**
     * Counts full years: the year difference, minus one while this year's birthday is still ahead.
     * A birthday later than now throws IllegalArgumentException.
     */
    private int calculateAge(Date birthDay) {
        Calendar calendar = Calendar.getInstance();
        if (calendar.getTime().before(birthDay)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH);
        int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(birthDay);
        int yearBirth = calendar.get(Calendar.YEAR);
        int monthBirth = calendar.get(Calendar.MONTH);
        int dayOfMonthBirth = calendar.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;
        // For a birthday in month 6 on day 15: on month 6 day 10 the months match and the day is
        // earlier, so one is subtracted; in month 5 one is also subtracted; in month 7 the plain
        // difference is returned.
        return monthNow <= monthBirth && (monthNow != monthBirth || dayOfMonthNow < dayOfMonthBirth) ? age - 1 : age;
    }

    private void showCollectStatusText(String msgText) {
        mDigestPictureView.setBackgroundResource(R.mipmap.icon_caiji_star);
        mBottomNotifyMsgVG.setVisibility(View.VISIBLE);
        mCollectDataVG.setVisibility(View.GONE);
        mEcgCollectingGroup.setVisibility(View.GONE);
        mEcgHolterGroup.setVisibility(View.GONE);
        mCatchExceptionVG.setVisibility(View.GONE);
        mBottomNotifyMsg.setText(msgText);
        mFactoryModeVg.setVisibility(View.GONE);
        mRestartButton.setText(msgText);
        mRestartButton.setEnabled(false);
        mRestartButton.setBackgroundColor(getResources().getColor(R.color.black));
    }

    /**
     * Returns null instead of throwing when the text does not parse as yyyy-MM-dd, and also for
     * null input.
     */
    public Date parseBirthday(String birthday) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 生成 Holter 启动指令的十六进制字符串
     */
    private String buildHolterCommand(PersonInfoFor24Hours personInfo) {
        // Lays out a 27-byte frame. Bytes 0 to 3 are fixed, byte 4 is byte 3 XOR byte 2, bytes 5
        // to 14 hold the name in GBK, bytes 15 to 24 hold the birth, sex and current-time fields,
        // byte 25 is the check byte, and byte 26 is a fixed end byte.
        byte[] command = new byte[27];
        command[0] = (byte) 0xAA;
        command[1] = 0x55;
        command[2] = 7;
        command[3] = 20;
        byte length = command[2];
        command[4] = (byte) (command[3] ^ length);
        byte[] nameBytes;
        try {
            nameBytes = personInfo.getName().getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            nameBytes = null;
        }
        if (nameBytes != null) {
            // Names longer than 10 bytes are cut to 10, and shorter ones are zero-filled up to 10.
            // For example, a 6-byte name fills bytes 5 to 10 and zeroes bytes 11 to 14.
            System.arraycopy(nameBytes, 0, command, 5, Math.min(nameBytes.length, 10));
            for (int index = nameBytes.length; index < 10; index++) {
                command[index + 5] = 0;
            }
        } else {
            for (int index = 0; index < 10; index++) {
                command[index + 5] = 0;
            }
        }
        command[15] = personInfo.getBirthYear();
        command[16] = personInfo.getBirthMonth();
        command[17] = personInfo.getBirthDay();
        command[18] = personInfo.getSex();
        command[19] = personInfo.getYear();
        command[20] = personInfo.getMonth();
        command[21] = personInfo.getDay();
        command[22] = personInfo.getHour();
        command[23] = personInfo.getMinute();
        command[24] = personInfo.getSecond();
        // 异或校验
        command[25] = command[5];
        for (int index = 6; index < 25; index++) {
            command[25] ^= command[index];
        }
        command[26] = (byte) 0xCB;
        return ReceiveDataFromDevice.bytesToHexString(command, 27);
    }

    final void sendUploadResultBroadcast(String retcode, String errMsg) {
        // Broadcasts one upload outcome as an UploadEcgResponse carrying the given code and
        // message.
        Intent intent = new Intent("com.ecg.collect_upload.result");
        UploadEcgResponse response = new UploadEcgResponse();
        response.setRet_code(retcode);
        response.setErr_msg(errMsg);
        intent.putExtra("ecg_upload_one_finish_notice", response);
        sendBroadcast(intent);
    }

    private void notifyServerResult(ServerResponseResult result) {
        // Continues only in observer mode "0" or "1". It calls the callback with false and an
        // empty text, then queues message 301 so that startSearchChecked runs on a later
        // main-thread pass.
        if (!"1".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())
                && !"0".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
            return;
        }
        result.responseResult(false, "");
        Message message = searchHandler.obtainMessage();
        message.obj = "";
        message.arg1 = 0;
        message.what = 301;
        searchHandler.sendMessage(message);
    }

    public static synchronized int getVersionCode(Context context) {
        try {
            // Returns 0 when the package info cannot be read, instead of propagating the error.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 将包数（每秒 32 包）格式化为 HH:mm:ss
     */
    private String formatHourTimeDifference(long packageCount) {
        // For example, 3840 packets give 120 s, which formats as 00:02:00, and 2000 packets give
        // 62 s, which formats as 00:01:02.
        long totalSeconds = packageCount / 32;
        long totalMinutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        long hours = totalMinutes / 60;
        long minutes = totalMinutes % 60;
        return (hours < 10 ? "0" + hours : "" + hours) + ":" + (totalMinutes < 10 ? "0" + minutes : "" + minutes) + ":"
                + (seconds < 10 ? "0" + seconds : "" + seconds);
    }

    private void startSearchChecked(int flag) {
        // Observer mode "1" starts the search right away. Otherwise the user info is checked field
        // by field in a fixed order, and the first failure ends the screen with its own ret_code.
        // The search starts only when every check passes, and the phys_sign check applies only
        // when ecgMode is "1".
        if ("1".equals(ECGGlobalSettings.getObserverMode())) {
            mInteractMonitorData.startSearch();
        } else {
            Intent intent = new Intent();
            if (mEcgUserInfo == null || TextUtils.isEmpty(mEcgUserInfo.getName()) || !InputValidator.isNonEmptyAtMost20Nullable(mEcgUserInfo.getName())) {
                finishWithParamError(intent, "11201", "user_name参数错误");
            } else if (TextUtils.isEmpty(mEcgUserInfo.getSex()) || !InputValidator.isOneOrTwo(mEcgUserInfo.getSex())) {
                finishWithParamError(intent, "11202", "sex参数错误");
            } else if (TextUtils.isEmpty(mEcgUserInfo.getBirthday()) || !InputValidator.isValidDate(mEcgUserInfo.getBirthday())) {
                finishWithParamError(intent, "11203", "birthday参数错误");
            } else if (TextUtils.isEmpty(mEcgUserInfo.getPhoneNumber()) || !InputValidator.isAtMost11Chars(mEcgUserInfo.getPhoneNumber())) {
                finishWithParamError(intent, "11204", "phone_number参数错误");
            } else if (TextUtils.isEmpty(mEcgUserInfo.getUserId()) || !InputValidator.isNonEmptyAtMost20(mEcgUserInfo.getUserId())) {
                finishWithParamError(intent, "11209", "user_id参数错误");
            } else if (!TextUtils.isEmpty(String.valueOf(mEcgUserInfo.getPacemakerInd()))
                    && !InputValidator.isValidOptionalFlag(String.valueOf(mEcgUserInfo.getPacemakerInd()))) {
                finishWithParamError(intent, "11205", "pacemaker_ind参数错误");
            } else if (!TextUtils.isEmpty(mEcgUserInfo.getIdCard())
                    && !InputValidator.isValidIdCardOrEmpty(String.valueOf(mEcgUserInfo.getIdCard()))) {
                finishWithParamError(intent, "11210", "id_card参数错误");
            } else if (ecgMode.equals("1") && TextUtils.isEmpty(mEcgUserInfo.getPhysSign())) {
                finishWithParamError(intent, "11206", "phys_sign参数错误");
            } else {
                mInteractMonitorData.startSearch();
            }
        }
    }

    private void finishWithParamError(Intent intent, String retCode, String errMsg) {
        // Every field error returns result code 11201. The caller tells the fields apart by the
        // ret_code extra.
        intent.putExtra("ret_code", retCode);
        intent.putExtra("err_msg", errMsg);
        setResult(11201, intent);
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
        finish();
    }

    public void onConnectedSuccess() {
        showNormalRecords();
        // 连接成功 ,灰色蓝牙
        Drawable blIcon = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
        mBluetoothStatusView.setCompoundDrawablesWithIntrinsicBounds(blIcon, null, null, null);

        // Modes "2" and "9" wait for the user in the start/stop view. The other accepted modes,
        // "0" and "3", start the countdown.
        if (!collectMode.equals("2") && !collectMode.equals("9")) {
            startCountdown();
        } else {
            showStartStopState();
        }
    }

    private void uploadLocatedEcg(ECGData ecgData) {
        // Reads the current location on every call, so a retry sends a fresh reading.
        Location location = LoactionUtils.getInstance(this).getLngAndLat();
        uploadEcgData(location, ecgData);
    }

    /**
     * 上传心电数据
     * @param location
     * @param ecgData
     */
    protected void uploadEcgData(final Location location, final ECGData ecgData) {
        // A null result broadcasts code 11000 and offers a retry. A response with ret_code "0"
        // broadcasts success and closes the screen. Other codes broadcast their own code and show
        // the code, message and raw result. Text that does not parse as JSON is broadcast as 11000
        // and shown as is. Dialogs and finish run on the main thread.
        new UploadEcgTools().uploadEcg(location, ecgData, mEcgUserInfo, new UploadEcgResult() {
            @Override
            public void uploadResult(boolean success, String result, UploadEcgResponse uploadEcgResponse) {
                if (result == null) {
                    sendUploadResultBroadcast("11000", "上传失败");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showUploadFailedDialog("上传失败", ecgData);
                        }
                    });
                    return;
                }
                UploadEcgResponse response = null;
                try {
                    response = new Gson().fromJson(result, UploadEcgResponse.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (response != null) {
                    if ("0".equalsIgnoreCase(response.getRet_code())) {
                        sendUploadResultBroadcast(response.getRet_code(), response.getErr_msg());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });

                    } else {
                        final String errMsg = new StringBuilder().append("errcode:").append(response.getRet_code()).append("msg:").append(response.getErr_msg()).append(result).toString();
                        sendUploadResultBroadcast(response.getRet_code(), response.getErr_msg());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUploadFailedDialog(errMsg, ecgData);
                            }
                        });

                    }
                } else {
                    final String errMsg = result;
                    sendUploadResultBroadcast("11000", "上传失败");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showUploadFailedDialog(errMsg, ecgData);
                        }
                    });
                }
            }
        });
    }

    public void showUploadFailedDialog(String errMsg, final ECGData ecgData) {
        // Builds a new dialog on every call. Retry re-uploads the same ECGData with a fresh
        // location, and cancel closes the screen.
        uploadFailedDialog = new SelfDialogs(this, true, "#6ece74");
        uploadFailedDialog.setTitle("上传失败");

        uploadFailedDialog.configure(false, null, false, null, true, errMsg);

        uploadFailedDialog.setButtonMode(1);
        uploadFailedDialog.setYesButton("重试", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                uploadFailedDialog.cancel();
                uploadLocatedEcg(ecgData);
            }
        });

        uploadFailedDialog.setNoButton("取消", new SelfDialogs.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                uploadFailedDialog.cancel();
                finish();
            }
        });
        uploadFailedDialog.show();
    }

    private boolean isEcgcollectvoice() {
        return ECGGlobalSettings.isEcgcollectvoice();
    }

    /**
     * Sends the elapsed time since startMillis to clockHandler once per second.
     * ecgCollectingActivity must be set before start, and an interrupt during the sleep ends the
     * loop.
     */
    class ClockThread extends Thread {

        EcgCollectingActivity2 ecgCollectingActivity;

        @Override
        public void run() {
            super.run();
            try {
                while (true) {
                    Thread.sleep(1000);
                    // 加 16 小时偏移后按 HH:mm:ss 显示已用时长
                    CharSequence timerecord = DateFormat.format("HH:mm:ss", System.currentTimeMillis() - ecgCollectingActivity.startMillis + 57600000);
                    Message message = ecgCollectingActivity.clockHandler.obtainMessage();
                    message.what = 311;
                    message.obj = timerecord;
                    ecgCollectingActivity.clockHandler.sendMessage(message);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
