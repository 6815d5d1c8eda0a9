/*
 * Runs an ECG capture screen that links to a Bluetooth recorder through one InteractMonitorData
 * object, shows its heart rate, battery and lead contact, and gathers the ECG files it saves.
 * Start-up goes from onCreate through the location-permission check to initCollect (views, intent
 * extras, Bluetooth enable) and initMonitorData, after which notifyServerResult posts a message
 * that searchHandler turns into a device search. The device answers through overridden callbacks
 * that repaint the status views and append files to ecgDataList. The integer collectState, set by
 * the mode popup and the central button, decides what each tap starts or stops, and
 * finishCollecting returns or uploads the files before closing.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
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
import com.symetia.ecg.axd.lib.collect.controls.ConnectingDialog;
import com.symetia.ecg.axd.lib.collect.controls.GifView;
import com.symetia.ecg.axd.lib.collect.controls.HolterUserInfoDialog;
import com.symetia.ecg.axd.lib.collect.controls.MessageDialog;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs;
import com.symetia.ecg.axd.lib.collect.controls.TitleContentYesNoDialog;
import com.symetia.ecg.axd.lib.collect.otherTools.LocationHelper;
import com.symetia.ecg.axd.lib.collect.otherTools.ServerResponseResult;
import com.symetia.ecg.axd.lib.playback.userInterface.EcgPlaybackActivity;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.upload.userInterface.EcgUploadActivity;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every Handler below is built with the no-argument constructor while the activity object is being
 * created, so its messages run on the main looper. The handlers, the anonymous InteractMonitorData
 * callbacks and the click listeners all read and write the same instance fields without any
 * locking, so a new path that touches them off the main thread needs its own hand-off, as the
 * callbacks here do with runOnUiThread.
 */
public class KnxFacoryActivity extends Activity {

    private TextView heartRateText;
    private ImageView heartRateImage;
    private ObjectAnimator heartAnimator;
    private PropertyValuesHolder scaleXHolder;
    private PropertyValuesHolder scaleYHolder;
    private TextView bluetoothStatusText;
    private TextView leadFallStatusText;
    private TextView powerStatusText;
    private TextView digestPictureText;
    private ImageView exitImage;
    private Dialog loadingDialog;
    private GifView loadingGif;
    private TextView bondStatusText;
    private TextView serialNumText;
    private TextView restingModeText;
    private TextView holterModeText;
    private TextView tutelageModeText;

    /**
     * An empty list handed to the InteractMonitorData constructor. The MACs read from the intent
     * reach the same link object afterwards through setTargetDeviceMacs(deviceMacList), which
     * initMonitorData calls on every run.
     */
    private List<String> deviceMacs = new ArrayList<>();


    private int collectCount = 0;
    private int collectTotal = 0;
    private int lastCount = 0;
    private boolean isFirstLaunch = true;
    private EcgUserInfo ecgUserInfo;
    private int retryCount = 0;

    private int searchMode;
    private TextView stopCatchExceptionText;
    private TextView exceptionFileCountText;
    private TextView automaticRemainingTimeText;
    private TextView monitorTimeText;
    private TextView binFileCountText;

    private TextView switchDigestModeText;
    private SelfDialogs searchFailedDialog;
    private SelfDialogs standbyDialog;
    private SelfDialogs disconnectedDialog;
    private SelfDialogs bluetoothOffDialog;
    private SelfDialogs reconnectErrorDialog;
    private BluetoothAdapter bluetoothAdapter;
    private ViewGroup switchDigestModeGroup;
    private ViewGroup catchExceptionModeGroup;
    private ViewGroup automaticModeGroup;
    private ViewGroup bottomSwitchModeGroup;
    private ViewGroup bottomNotifyMsgGroup;
    private ImageView restingSwitchImage;
    ConnectingDialog connectingDialog;

    private TextView bottomNotifyMsgText;

    private InteractMonitorData monitorData;
    private boolean browserModeEnabled;
    private boolean leadNormal;
    private TitleContentYesNoDialog internetFailedDialog;

    private ArrayList<String> deviceMacList;
    private HolterUserInfo holterUserInfo;
    private SelfDialogs userInfoDialog;
    private HolterUserInfoDialog holterUserInfoDialog;
    /**
     * Latest battery level reported by refreshPower_LeadFall, 0 to 4 for the levels it draws. The
     * holter branch of the central button treats any value other than 4 as low and shows
     * powerLowDialog first. The field starts at 0, so a holter start before the first battery
     * report also goes through that dialog.
     */
    private int powerLevel;
    private TitleContentYesNoDialog powerLowDialog;
    private SelfDialogs collectFinishDialog;
    private SelfDialogs lowPowerDialog;
    private Dialog holterNoticeDialog;

    private String yesButtonText;
    private String noButtonText;
    // 采集完成的数据list
    private ArrayList<ECGData> ecgDataList = new ArrayList<>();


    /**
     * Request code for the system Bluetooth-enable prompt started in initCollect; onActivityResult
     * acts on no other request code.
     */
    private final static int bluetoothEnableRequestCode = 1023;
    /**
     * MAC of the connected recorder, taken from getRemoteDeviceMac in connectedRemoteDevice and
     * sent out in that method's broadcast.
     */
    private String remoteMac;

    private ViewGroup restingSwitchGroup;
    private SelfDialogs unsupportedHolterDialog;

    private String ecgMode = "0";
    private long startTimeMillis;
    private TimerThread timerThread;
    /**
     * Identity of the TimerThread whose ticks may update monitorTimeText. Message 311 is applied
     * only when timerThread.hashCode() equals this value, so ticks still queued from a replaced or
     * older thread leave the label alone.
     */
    private int timerThreadHash;

    /**
     * Main-thread handler for the duration label and the loading dialog: 311 carries a formatted
     * duration string from TimerThread, 309 shows loadingDialog and 310 cancels it. Messages 309
     * and 310 rely on initViews having built loadingDialog, so they must not be sent before
     * initCollect has run.
     */
    private Handler monitorTimeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 311:
                    // 刷新监测时长
                    String time = (String) msg.obj;
                    if (null != monitorTimeText && null != timerThread
                            && timerThreadHash == timerThread.hashCode()) {
                        monitorTimeText.setText("监测时长：" + time);
                    }
                    break;
                case 309:
                    loadingDialog.show();
                    break;
                case 310:
                    loadingDialog.cancel();
                    break;
            }
        }
    };
    private ViewGroup collectDataGroup;
    private ViewGroup ecgCollectingGroup;
    private ViewGroup ecgHolterGroup;
    private Button collectEcgButton;
    private TextView ecgBinFileCountText;
    private TextView ecgCollectingNoticeText;
    private ViewGroup catchExceptionGroup;
    private ViewGroup exceptionGroup;
    private TextView collectExceptionText;
    private TextView ecgBinExceptionFileCountText;
    private Button collectEcgExceptionButton;
    private TextView monitorModeText;
    /**
     * Message 301 stores arg1 in searchMode and starts a device search; 302 offers the reconnect
     * error dialog. Because notifyServerResult posts 301 instead of calling the search directly,
     * the search starts on a later turn of the main loop, after the caller has finished building
     * the link.
     */
    private Handler searchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 301:
                    String strValue = (String) msg.obj;
                    int searchIndex = msg.arg1;
                    searchMode = searchIndex;
                    startSearchDevice(searchMode);

                    break;

                case 302:
                    showReconnectDialog();
                    break;
            }
        }
    };
    private ViewGroup factoryModeGroup;
    private TextView countTimerText;
    private TextView collectDataNoticeText;
    private ViewGroup collectDataNoticeGroup;
    private TextView factoryModeNoticeText;
    /**
     * Mode and capture phase read by the back key, the exit icon, the mode popup and the central
     * button. 0 and 1 are idle and running digest capture, 3 and 4 the same for exception capture,
     * 5/6 and 7/8 are idle and running factory capture under two labels, 2 is holter start and
     * 9/10 tutelage off and on. States 1, 4, 6 and 8 block leaving the screen, and each running
     * state returns to its idle partner on the next tap.
     */
    private int collectState = 0;
    private TextView factoryTimerPreCollectText;
    /**
     * Package count returned by startFactoryModeCatchData when a factory capture starts.
     * totalPackageIndex subtracts it from the running total to get the packets captured so far,
     * which drive the on-screen clock and the automatic stop.
     */
    private long factoryStartTime = 0;
    /**
     * Set true as soon as holterUserInfoDialog sends the holter command, then overwritten by the
     * device's answer in sendHolterCmdResult. disconnectedRemoteDevice reads it after its 1 s wait
     * to choose between the holter-started message and the disconnect dialog.
     */
    private boolean holterStarted = false;
    /**
     * True while the system Bluetooth-enable prompt is pending. The first STATE_ON broadcast
     * afterwards clears it and skips its own set-up, so for that turn-on the link is built and the
     * search started only once, from onActivityResult.
     */
    private boolean bluetoothEnableRequested = false;

    /**
     * Registered at the end of initViews and unregistered in onDestroy. A turn-on not caused by
     * this screen's own prompt builds or reuses the link and posts a search; a turn-off closes the
     * search-failure prompt if it is up and shows bluetoothOffDialog, whose button ends the
     * activity.
     */
    private BroadcastReceiver bluetoothStateReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {//在这里可以监听到一些动作,蓝牙开 关 等
            String action = intent.getAction();

            if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR);
                switch (state){
                    case BluetoothAdapter.STATE_ON:
                        if (bluetoothEnableRequested) {
                            // The enable-request result path sets up the link and search for
                            // this turn-on.
                            bluetoothEnableRequested = false;
                            break;
                        }
                        // The state value read on the next line is discarded. initMonitorData
                        // keeps an existing monitorData and only refreshes its target MACs, so
                        // repeated turn-ons do not stack link objects, while notifyServerResult
                        // posts a fresh search each time.
                        BluetoothAdapter.getDefaultAdapter().enable();
                        BluetoothAdapter.getDefaultAdapter().getState();
                        initMonitorData();
                        notifyServerResult(new ServerResponseResult() {
                            @Override
                            public boolean responseResult(boolean isSuccess, String errorMsg) {
                                return true;
                            }
                        });
                        break;

                    case BluetoothAdapter.STATE_OFF:
                        if (searchFailedDialog != null) {
                            if (searchFailedDialog.isShowing()) { searchFailedDialog.dismiss(); }
                        }
                        // bluetoothOffDialog is built in initViews before the receiver is
                        // registered, so it exists whenever this branch runs.
                        bluetoothOffDialog.show();
                        break;
                }
            }
        }
    };

    /**
     * Last package total from totalPackageIndex, set back to 0 on each connection. Reaching 5
     * enables the central button, and any value above 0 makes showReconnectDialog return without
     * showing anything.
     */
    private int packageIndex;

     /**
      * Both strings are refilled by binFileIsAlreadySave from the LocationHelper result just
      * before each ECGData is built, and are stored into that object.
      */
     String deviceSerialNum = "";
     String deviceOwnerId = "";
    /**
     * Lets totalPackageIndex re-enable the mode switch icon once: the first report of 5 or more
     * flips this to true, and later reports leave the icon as it is. A capture that disables the
     * icon is therefore not undone by the packets that keep arriving during it.
     */
    private boolean digestEnabledFlag = false;

    /**
     * Message 123 closes the activity. The same handler also runs the delayed finish and
     * dialog-closing runnables posted from finishCollecting, sendHolterCmdResult and
     * disconnectedRemoteDevice, all on the main thread.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 123) {
                finish();
            }
        }
    };
    /**
     * Filled by finishCollecting with the copied file list under ecg_finish_data_list, and passed
     * to setResult with code 126 on the paths that do not start the upload screen.
     */
    private Intent resultIntent = new Intent();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == bluetoothEnableRequestCode) {
            new StringBuilder().append("click result code:").append(resultCode);
            if (resultCode == Activity.RESULT_OK) { // CANCELED -- 0    OK --  -1
                new StringBuilder().append("click ok bt:").append(BluetoothAdapter.getDefaultAdapter().isEnabled());
                initMonitorData();
                notifyServerResult(new ServerResponseResult() {
                    @Override
                    public boolean responseResult(boolean isSuccess, String errorMsg) {
                        return true;
                    }
                });
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "权限被拒绝，请您在设置中手动打开", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // States 1, 4, 6 and 8 are running captures, so the back key is swallowed there. Otherwise
        // the link is torn down and set to null, which makes onDestroy skip its own teardown, and
        // message 123 closes the activity 300 ms later through finishHandler.
        if (collectState == 1 || collectState == 4 || collectState == 6 || collectState == 8) {
            // 正在采集时不响应返回键
        } else {
            super.onBackPressed();

            if (monitorData != null) {
                monitorData.destroyAction();
                monitorData.endTulageMode();
                monitorData = null;
            }
            finishHandler.sendEmptyMessageDelayed(123, 300);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, and the layout is found by its
        // name at run time. Both location permissions must be granted before initCollect runs;
        // when either is missing, a request with code 1005 is made and onRequestPermissionsResult
        // continues the start-up instead.
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        new StringBuilder().append("-------get package name:").append(getPackageName());

        //修改状态栏颜色，5.0+生效
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        int layoutActivityMonitorPreviewId = getResources().getIdentifier("knx_digest_activity_factory", "layout", getPackageName());
        setContentView(layoutActivityMonitorPreviewId);

        // 检查当前是否开启位置权限
        // 判断系统版本，6.0及以上才需要动态权限要求
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // 权限检测通过，继续初始化
                initCollect();
            } else {
                // 权限检测不通过，申请权限
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 1005);
            }
        } else {
            // 6.0以下版本权限默认通过，继续初始化
            initCollect();
        }
    }

    @Override
    protected void onDestroy() {
        // Ends tutelage and releases the link unless the back key already did, removes a pending
        // reconnect message 302 so its dialog cannot appear on a destroyed screen, and stops the
        // heart animation. unregisterReceiver throws IllegalArgumentException when the receiver
        // was never registered, as when permission was refused before initViews ran, so that
        // exception is swallowed.
        super.onDestroy();
        new StringBuilder().append("onDestroy()").append(monitorData != null);
        if (monitorData != null) {
            monitorData.endTulageMode();
            monitorData.destroyAction();
        }

        if (searchHandler.hasMessages(302)) { searchHandler.removeMessages(302); }
        if (heartAnimator != null) {
            if (heartAnimator.isRunning()) {
                heartAnimator.end();
            }
        }

        try {
            unregisterReceiver(bluetoothStateReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1005) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(KnxFacoryActivity.this, "开启权限成功", Toast.LENGTH_SHORT).show();
                    // 权限检测通过，继续初始化
                    initCollect();
                } else {
                    if (permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                        // 显示提示框-用户点击了拒绝并选择了不再提示
                        showStoragePermissionDialog();
                    } else {
                        // 点击了拒绝，关闭当前页面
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
     * Releases the link, then copies the saved files into a new list and clears ecgDataList, so a
     * second call finds nothing to return. Without ecgUserInfo, or with no files, it sets result
     * 126 with resultIntent and finishes after 200 ms; with user info and at least one file it
     * starts EcgUploadActivity with both and finishes after 100 ms.
     */
    private void finishCollecting() {
        if (monitorData != null) {
            monitorData.destroyAction();
            monitorData = null;
        }

        ArrayList<ECGData> resultList = new ArrayList<>();
        for (int i = 0; i < ecgDataList.size(); i ++) {
            resultList.add(ecgDataList.get(i));
        }
        resultIntent.putParcelableArrayListExtra("ecg_finish_data_list", resultList);
        ecgDataList.clear();
        new StringBuilder().append("result array size:").append(resultList.size()).
                append(", source size:").append(ecgDataList.size());

        // Resets the count label to "(0)": the string has length 3, so the span from 1 to length-1
        // colors only the digit between the parentheses.
        SpannableString spannableString = new SpannableString("(" + 0 + ")");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")),1 , spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ecgBinFileCountText.setText(spannableString);

        if (ecgUserInfo == null) {
            setResult(126, resultIntent);
            finishHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        } else {
            if (resultList.size() == 0) {
                // 没有数据，直接结束
                setResult(126, resultIntent);
                finishHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            } else {
                // 采集完成，上传心电
                Intent uploadIntent = new Intent(this, EcgUploadActivity.class);
                uploadIntent.putExtra("ecg_user_info", ecgUserInfo);
                uploadIntent.putParcelableArrayListExtra("ecg_finish_data_list", resultList);
                startActivity(uploadIntent);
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
     * Shows the collect-data panel and counts files whose type is "0", the fileSourceType text
     * stored by binFileIsAlreadySave. With no such file the notice is shown and the send button
     * hidden. Otherwise the count is written as "( n )": a count of 3 gives "( 3 )" of length 5,
     * and spans from 1 to 4 enlarge and color " 3 ".
     */
    private void showCollectDataView() {
        digestPictureText.setBackgroundResource(R.mipmap.icon_caiji_star);
        collectDataGroup.setVisibility(View.VISIBLE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        factoryModeGroup.setVisibility(View.GONE);
        if (ecgDataList.size() == 0) {
            collectDataNoticeText.setVisibility(View.VISIBLE);
            collectDataNoticeGroup.setVisibility(View.GONE);
            collectEcgButton.setVisibility(View.GONE);
        } else {
            // 判断采集的文件类型
            int count = 0;
            for (int i = 0; i < ecgDataList.size(); i ++) {
                if (ecgDataList.get(i).getEcgFileType().equalsIgnoreCase("0")) {
                    // 心电采集
                    count ++;
                }
            }

            if (count == 0) {
                collectDataNoticeText.setVisibility(View.VISIBLE);
                collectDataNoticeGroup.setVisibility(View.GONE);
                collectEcgButton.setVisibility(View.GONE);
            } else {
                collectDataNoticeText.setVisibility(View.GONE);
                collectDataNoticeGroup.setVisibility(View.VISIBLE);
                collectEcgButton.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString("( " + count + " )");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB700")), 1, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.25f),1 , spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ecgBinFileCountText.setText(spannableString);
            }
        }
    }

    /**
     * Shows only the capturing panel and closes the mode popup if it is open, so the mode cannot
     * be changed from the popup while a timed capture runs.
     */
    private void showEcgCollectingView() {
        digestPictureText.setBackgroundResource(R.mipmap.icon_caiji_unstar);
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.VISIBLE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        factoryModeGroup.setVisibility(View.GONE);
        if (restingSwitchGroup.getVisibility() == View.VISIBLE) {
            restingSwitchGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The tutelage, normal and monitor views share the factory panel: each hides the running
     * clock, resets it to 00:00:00 and shows a mode label, and they differ only in that label's
     * text and the central button's icon.
     */
    private void showTutelageView() {
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        factoryModeGroup.setVisibility(View.VISIBLE);
        factoryTimerPreCollectText.setVisibility(View.GONE);
        countTimerText.setText("00:00:00");
        countTimerText.setVisibility(View.GONE);
        factoryModeNoticeText.setVisibility(View.VISIBLE);
        factoryModeNoticeText.setText("监护模式");
        digestPictureText.setBackgroundResource(R.mipmap.icon_holter_star);
    }
    /**
     * Counterpart of showCollectDataView for files whose type is "1", writing their count into the
     * exception label in the same "( n )" form with the same spans.
     */
    private void showExceptionView() {
        digestPictureText.setBackgroundResource(R.mipmap.icon_caiji_abnormal);
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.VISIBLE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        factoryModeGroup.setVisibility(View.GONE);
        if (ecgDataList.size() == 0) {
            collectExceptionText.setVisibility(View.VISIBLE);
            exceptionGroup.setVisibility(View.GONE);
            collectEcgExceptionButton.setVisibility(View.GONE);
        } else {
            // 判断采集的文件类型
            int count = 0;
            for (int i = 0; i < ecgDataList.size(); i ++) {
                if (ecgDataList.get(i).getEcgFileType().equalsIgnoreCase("1")) {
                    // 异常采集
                    count ++;
                }
            }

            if (count == 0) {
                collectExceptionText.setVisibility(View.VISIBLE);
                exceptionGroup.setVisibility(View.GONE);
                collectEcgExceptionButton.setVisibility(View.GONE);
            } else {
                collectExceptionText.setVisibility(View.GONE);
                exceptionGroup.setVisibility(View.VISIBLE);
                collectEcgExceptionButton.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString("( " + count + " )");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB700")), 1, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.25f),1 , spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ecgBinExceptionFileCountText.setText(spannableString);
            }
        }
    }

    /**
     * Shows only the holter panel; the holter start itself happens when the central button is
     * tapped in state 2.
     */
    private void showHolterView() {
        digestPictureText.setBackgroundResource(R.mipmap.icon_holter_star);
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.VISIBLE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        factoryModeGroup.setVisibility(View.GONE);
    }

    private void showNormalModeView() {
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        factoryModeGroup.setVisibility(View.VISIBLE);
        factoryTimerPreCollectText.setVisibility(View.GONE);
        countTimerText.setText("00:00:00");
        countTimerText.setVisibility(View.GONE);
        factoryModeNoticeText.setVisibility(View.VISIBLE);
        factoryModeNoticeText.setText("普通模式");

        digestPictureText.setBackgroundResource(R.mipmap.icon_caiji_star);
    }

    private void showMonitorModeView() {
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        factoryModeGroup.setVisibility(View.VISIBLE);
        factoryModeNoticeText.setVisibility(View.VISIBLE);
        factoryModeNoticeText.setText("监测模式");
        factoryTimerPreCollectText.setVisibility(View.GONE);
        countTimerText.setText("00:00:00");
        countTimerText.setVisibility(View.GONE);

        digestPictureText.setBackgroundResource(R.mipmap.icon_caiji_abnormal);
    }

    /**
     * Builds the device link once and keeps it on later calls. Resource ids are looked up by name
     * and passed with the collect mode, fixed literal arguments and the empty deviceMacs list. The
     * anonymous subclass overrides the callbacks through which the link reports packets, heart
     * rate, battery, leads, saved files and connection events. setTargetDeviceMacs runs on every
     * call, so the intent's MAC list reaches the link even when it was built earlier.
     */
    private void initMonitorData() {
        if (monitorData == null) {
            monitorData = new InteractMonitorData(KnxFacoryActivity.this,
                    getResources().getIdentifier("digestMainView", "id", getPackageName()),
                    ECGGlobalSettings.getCollectMode(),
                    getResources().getIdentifier("wr_rootView", "id", getPackageName()),
                    1,
                    "cc1612",
                    deviceMacs,
                    getResources().getIdentifier("knx_img_loading", "id", getPackageName())) {
                @Override
                public void totalPackageIndex(int totalNum) {
                    packageIndex = totalNum;
                    if (totalNum >= 5) {
                        digestPictureText.setEnabled(true);
                        if (digestEnabledFlag == false && packageIndex >= 5) {
                            restingSwitchImage.setEnabled(true);
                            digestEnabledFlag = !digestEnabledFlag;
                        }
                        if (countTimerText.getVisibility() == View.VISIBLE
                            && (collectState == 6 || collectState == 8)) {
                            // Example: totalNum 4100 with factoryStartTime 100 gives 4000 packets,
                            // which formatElapsedTime turns into 125 s, that is 2 min 5 s, shown
                            // as 00:02:05.
                            showFactoryModeView(formatElapsedTime(totalNum - factoryStartTime));

                            if ((totalNum - factoryStartTime) > (8 * 60 * 20)) {
                                // 超过9600个数据包后,自动结束当前采集
                                digestPictureText.performClick();
                            }
                        }
                    }
                }

                @Override
                public void heartRateChangeCallBack(int currentRate) {
                    new StringBuilder().append(currentRate).append("");
                    if (currentRate == -1) {
                        // 无效心率，保持当前显示
                    } else if (currentRate <= 310 && currentRate >= 20) {
                        if (currentRate <= 100 && currentRate >= 60) {
                            heartRateImage.setImageResource(R.drawable.ecg_lv);
                            startHeartAnimation();
                            heartRateText.setText(currentRate + "");
                            heartRateText.setTextColor(Color.parseColor("#7ad07f"));
                        } else {
                            heartRateImage.setImageResource(R.drawable.ecg_hong);
                            startHeartAnimation();
                            heartRateText.setText(currentRate + "");
                            heartRateText.setTextColor(Color.parseColor("#F85A46"));
                        }

                        heartRateText.setText(currentRate + "");
                    } else {
                        heartRateText.setText("--");
                    }
                }

                @Override
                public void refreshPower_LeadFall(int powerLevel, int[] leadStatus) {
                    KnxFacoryActivity.this.powerLevel = powerLevel;

                    if (powerLevel == 0) {
                        Drawable drawable = KnxFacoryActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_kumedianliang);
                        powerStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                        powerStatusText.setText("没电");
                    } else if (powerLevel == 1) {
                        Drawable drawable = KnxFacoryActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_didianliang);
                        powerStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                        powerStatusText.setText("低电量");

                    } else if (powerLevel == 2) {
                        Drawable drawable = KnxFacoryActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_zhongdianliang);
                        powerStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                        powerStatusText.setText("中电量");

                    } else if (powerLevel == 3) {
                        Drawable drawable = KnxFacoryActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_gandianliang);
                        powerStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                        powerStatusText.setText("高电量");

                    } else if (powerLevel == 4) {
                        Drawable drawable = KnxFacoryActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_mandianliang);
                        powerStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                        powerStatusText.setText("满电量");
                    }

                    String errorString = new String("");

                    // Builds a comma-terminated list of detached lead labels, used only to learn
                    // whether any flag is set; flags at indices above 7 add nothing.
                    for (int i = 0; i < leadStatus.length; i++) {
                        if (leadStatus[i] == 1) {
                            switch (i) {
                                case 0:
                                    errorString += "1,";
                                    break;
                                case 1:
                                    errorString += "2,";
                                    break;
                                case 2:
                                    errorString += "V1,";
                                    break;
                                case 3:
                                    errorString += "V2,";
                                    break;
                                case 4:
                                    errorString += "V3,";
                                    break;
                                case 5:
                                    errorString += "V4,";
                                    break;
                                case 6:
                                    errorString += "V5,";
                                    break;
                                case 7:
                                    errorString += "V6,";
                                    break;
                            }
                        }
                    }

                    String chestLeadString = "";
                    String limbLeadString = "";

                    // With any flag set, the limb and chest texts are rebuilt. This loop reads
                    // indices 0 to 7 directly, so leadStatus must then hold at least 8 entries.
                    // Example: flags at 1 and 4 give errorString "2,V3", a limb text naming the
                    // lower-left limb lead and a chest text with V3, each followed by the lead-off
                    // suffix.
                    if (errorString != null & errorString.length() != 0) {
                        StringBuilder str = new StringBuilder();
                        str.append(errorString);
                        errorString = str.substring(0, str.length() - 1);

                        // 显示导联脱落
                        chestLeadString = "胸导";

                        // 更新导联
                        for (int i = 0; i < 8; i ++) {
                            if (i == 0 & leadStatus[i] == 1) {
                                limbLeadString = "肢导左上";
                            }

                            if (i == 1 & leadStatus[i] == 1) {
                                if (limbLeadString == null || limbLeadString.length() == 0) {
                                    limbLeadString += "肢导左下";
                                } else {
                                    limbLeadString += ",肢导左下";
                                }

                            }

                            if (i == 2 & leadStatus[i] == 1) {
                                chestLeadString += "V1";
                            }

                            if (i == 3 & leadStatus[i] == 1) {
                                // The chest text starts as its bare prefix, so equality with that
                                // prefix means no chest lead has been added yet and no separating
                                // comma is needed; the limb text uses an empty check for the same
                                // purpose.
                                if (chestLeadString.equals("胸导")) {
                                    chestLeadString += "V2";

                                } else {
                                    chestLeadString += ",V2";
                                }

                            }

                            if (i == 4 && leadStatus[i] == 1) {
                                if (chestLeadString.equals("胸导")) {
                                    chestLeadString += "V3";

                                } else {
                                    chestLeadString += ",V3";
                                }

                            }

                            if (i == 5 & leadStatus[i] == 1) {
                                if (chestLeadString.equals("胸导")) {
                                    chestLeadString += "V4";
                                } else {
                                    chestLeadString += ",V4";
                                }

                            }

                            if (i == 6 & leadStatus[i] == 1) {
                                if (chestLeadString.equals("胸导")) {
                                    chestLeadString += "V5";

                                } else {
                                    chestLeadString += ",V5";
                                }

                            }

                            if (i == 7 & leadStatus[i] == 1) {
                                if (chestLeadString.equals("胸导")) {
                                    chestLeadString += "V6";
                                } else {
                                    chestLeadString += ",V6";
                                }

                            }

                        }

                        // After the suffix is added, a limb text equal to the bare suffix, or a
                        // chest text equal to prefix plus suffix, means that side had no detached
                        // lead, so its label is cleared instead of showing an empty list.
                        limbLeadString += "导联脱落";
                        chestLeadString += "导联脱落";
                        if (limbLeadString.equals("导联脱落")) {
                            TextView limbTextView = (TextView) KnxFacoryActivity.this.findViewById(R.id.lead_fall_status_up);
                            limbTextView.setText("");
                        } else {
                            TextView limbTextView = (TextView) KnxFacoryActivity.this.findViewById(R.id.lead_fall_status_up);
                            limbTextView.setText(limbLeadString);
                        }

                        if (chestLeadString.equals("胸导导联脱落")) {
                            TextView chestTextView = (TextView) KnxFacoryActivity.this.findViewById(R.id.lead_fall_status);
                            chestTextView.setText("");

                        } else {
                            TextView chestTextView = (TextView) KnxFacoryActivity.this.findViewById(R.id.lead_fall_status);
                            chestTextView.setText(chestLeadString);
                        }

                        // 更新状态
                        Drawable drawable = KnxFacoryActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_daolyichang);
                        leadFallStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                        leadNormal = false;
                        leadFallStatusText.setText("导联异常");
                    } else {
                        TextView limbTextView = (TextView) KnxFacoryActivity.this.findViewById(R.id.lead_fall_status_up);
                        limbTextView.setText("");
                        TextView chestTextView = (TextView) KnxFacoryActivity.this.findViewById(R.id.lead_fall_status);
                        chestTextView.setText("");
                        Drawable drawable = KnxFacoryActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_daolzhengc);
                        leadFallStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                        leadNormal = true;
                        leadFallStatusText.setText("导联正常");
                    }
                }

                @Override
                public void binFileIsAlreadySave(boolean success, String ecgFileName, String ecgFileAbsPath, int fileSourceType) {
                    if (success) {
                        // deviceSerialNum and deviceOwnerId are filled here, before the ECGData
                        // below is built. An input without a comma leaves the split at one element,
                        // so index 1 needs the comma to be present.
                        LocationHelper locationHelper = new LocationHelper();
                        String serialNumAndOwner = locationHelper.getLocationString(KnxFacoryActivity.this);

                        String[] serialNumAndOwnerArray = serialNumAndOwner.split(",");
                        if (serialNumAndOwnerArray == null || serialNumAndOwnerArray.length == 0) {
                            deviceOwnerId = "";
                            deviceSerialNum = "";
                        } else {
                            deviceSerialNum = serialNumAndOwnerArray[0];
                            deviceOwnerId = serialNumAndOwnerArray[1];
                        }

                        String deviceMac = "";
                        String hardwareVersion = "";
                        if (ECGGlobalSettings.getCollectMode()) {
                            deviceMac = AppBluetoothMsg.g_receiveDataFromDevice.getTargetMac();
                            hardwareVersion = "" + AppBluetoothMsg.g_receiveDataFromDevice.getRemoteConnectedDeviceVersion();
                        }

                        final ECGData ecgData = new ECGData(ecgFileName, ecgFileAbsPath, System.currentTimeMillis(), deviceMac,
                            hardwareVersion, "" + Build.BRAND,
                            "" + Build.MODEL,
                            "1.5.0",
                            KnxFacoryActivity.this.getPackageName(),
                            "" + Build.VERSION.SDK_INT, deviceOwnerId, deviceSerialNum,
                            "" + getVersionCode(KnxFacoryActivity.this),
                            "" + fileSourceType);
                        ecgDataList.add(ecgData);
                        // Observer mode "1" opens playback for the new file at once; mode "0" does
                        // the same through runOnUiThread; any other mode only stores the file. The
                        // file stays in ecgDataList in every case, so finishCollecting still
                        // returns it.
                        if ("1".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
                            Intent intent = new Intent(KnxFacoryActivity.this, EcgPlaybackActivity.class);
                            intent.putExtra("ecg_source_obj", ecgData);
                            intent.putExtra("isuploadactivity", true);
                            KnxFacoryActivity.this.startActivity(intent);
                        } else if ("0".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
                            KnxFacoryActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Intent intent = new Intent(KnxFacoryActivity.this, EcgPlaybackActivity.class);
                                    intent.putExtra("ecg_source_obj", ecgData);
                                    intent.putExtra("isuploadactivity", true);
                                    KnxFacoryActivity.this.startActivity(intent);
                                }
                            });

                        }

                        // 存储成功
                        new StringBuilder().append("file name:").append(ecgFileName)
                                .append(", absPath:").append(ecgFileAbsPath)
                                .append(", obsermode:").append(ECGGlobalSettings.getObserverMode())
                                .append(", file source type:").append(collectState)
                                .append(", ").append(fileSourceType);
                    }
                }

                @Override
                public void sendHolterCmdResult(boolean currentResult) {
                    new StringBuilder().append("holter result:").append(currentResult);
                    if (currentResult) {
                        holterStarted = true;
                        KnxFacoryActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (connectingDialog != null) {
                                    if (connectingDialog.isShowing()) { connectingDialog.dismiss(); }
                                }

                                final MessageDialog messageDialog = new MessageDialog(KnxFacoryActivity.this);
                                messageDialog.setMessage("动态心电Holter已启动");
                                messageDialog.show();
                                finishHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (messageDialog != null && messageDialog.isShowing()) {
                                            messageDialog.cancel();
                                        }
                                        if (KnxFacoryActivity.this.isDestroyed() == false) {
                                            KnxFacoryActivity.this.finish();
                                        }
                                    }
                                }, 1000);
                            }
                        });
                    } else {
                        holterStarted = false;
                        KnxFacoryActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (connectingDialog != null) {
                                    if (connectingDialog.isShowing()) { connectingDialog.dismiss(); }
                                }
                                final MessageDialog messageDialog = new MessageDialog(KnxFacoryActivity.this);
                                messageDialog.setMessage("动态心电Holter启动失败");
                                messageDialog.show();
                                finishHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (messageDialog != null && messageDialog.isShowing()) {
                                            messageDialog.cancel();
                                        }
                                        if (KnxFacoryActivity.this.isDestroyed() == false) {
                                            KnxFacoryActivity.this.finish();
                                        }
                                    }
                                }, 1000);
                            }
                        });
                    }
                }

                @Override
                public void refreshExtraLeftTime(int leftSeconds) {
                    if (leftSeconds < 0 || ecgCollectingNoticeText == null) { return; }
                    SpannableString spannableString = new SpannableString("正在采集，还剩 " +
                        leftSeconds + " 秒结束");
                    if (leftSeconds >= 10) {
                        spannableString.setSpan(new RelativeSizeSpan(1.5f), 7, 7 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 7 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString.setSpan(new RelativeSizeSpan(1.5f), 7, 7 + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 7 + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    ecgCollectingNoticeText.setText(spannableString);
                }

                @Override
                public void connectedSuccess() {
                    enterNormalMode();
                }

                @Override
                public void bluetoothOffing() {
                    Drawable drawable = KnxFacoryActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_lanyaguanb);
                    bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                    bluetoothStatusText.setText("蓝牙关闭");
                }

                @Override
                public void bluetoothOff() {
                }

                @Override
                public void bluetoothOn() {
                }

                @Override
                public void disconnectedRemoteDevice() {
                    Drawable drawable = KnxFacoryActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_lanyaguanb);
                    bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                    bluetoothStatusText.setText("已断开");

                    leadFallStatusText.setText("---");
                    leadFallStatusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                    powerStatusText.setText("---");
                    powerStatusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                    // Waits 1 s on finishHandler, without blocking the calling thread, before
                    // deciding between the holter-started message and the disconnect dialog.
                    finishHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) {
                                return;
                            }
                            if (holterStarted) {
                                if (connectingDialog != null) {
                                    if (connectingDialog.isShowing()) { connectingDialog.dismiss(); }
                                }
                                KnxFacoryActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final MessageDialog messageDialog = new MessageDialog(KnxFacoryActivity.this);
                                        messageDialog.setMessage("动态心电Holter已启动");
                                        messageDialog.show();
                                        finishHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (messageDialog != null && messageDialog.isShowing()) {
                                                    messageDialog.cancel();
                                                }
                                                if (KnxFacoryActivity.this.isDestroyed() == false) {
                                                    KnxFacoryActivity.this.finish();
                                                }
                                            }
                                        }, 1000);
                                    }
                                });
                            } else {
                                // The disconnect dialog appears only when searchFailedDialog
                                // exists and is hidden, so it does not stack on the search-failure
                                // prompt; its button closes the screen.
                                if (searchFailedDialog != null && !searchFailedDialog.isShowing()) {
                                    disconnectedDialog.show();
                                }
                            }
                        }
                    }, 1000);
                }

                @Override
                public void connectedRemoteDevice() {
                    // Broadcasts the connected MAC and the send time in milliseconds as text under
                    // the action ecg.knx.remote.connected.macAddress. Setting packageIndex to 0
                    // lets showReconnectDialog act again until packets arrive on this link, and
                    // the collect-data panel replaces the connecting notice.
                    remoteMac = getRemoteDeviceMac();
                    Drawable drawable = KnxFacoryActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_lanyalianjizho);
                    bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                    bluetoothStatusText.setText("已连接");
                    KnxFacoryActivity.this.sendBroadcast(new Intent("ecg.knx.remote.connected.macAddress").putExtra("ecg_connected_mac", remoteMac).
                        putExtra("ecg_send_broadcast_time", System.currentTimeMillis() + ""));

                    packageIndex = 0;

                    showCollectDataView();
                }

                @Override
                public void discoveryFinish(final int totalDeviceCount) {
                    if (totalDeviceCount == 1) {
                        if (disconnectedDialog != null) {
                            if (disconnectedDialog.isShowing() == false) {
                                if (!KnxFacoryActivity.this.isDestroyed()) {
                                    searchFailedDialog.show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void getVersionFailed() {
                    final SelfDialogs selfDialogs = new SelfDialogs(KnxFacoryActivity.this, false, "#6ece74");
                    selfDialogs.configure(false, null,
                            false, null,
                            false, null);
                    selfDialogs.setTitle("获取版本号失败");

                    selfDialogs.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            selfDialogs.dismiss();
                            KnxFacoryActivity.this.finish();
                        }
                    });
                    selfDialogs.show();

                }

                @Override
                public void bluetoothOning() {
                    Drawable drawable = KnxFacoryActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
                    bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                    bluetoothStatusText.setText("蓝牙打开");
                }
            };
        }

        // 更新目标设备mac集合
        monitorData.setTargetDeviceMacs(deviceMacList);
    }

    /**
     * Skips only when both holders exist and the animator is running. On the first call the
     * holders are null, so a new animator is built that scales the heart image from 1.0 to 1.3 on
     * both axes over 800 ms, repeating without end. A stopped animator is replaced by a new one
     * rather than restarted.
     */
    private void startHeartAnimation() {
        if (scaleXHolder != null && scaleYHolder != null ) {
            if (heartAnimator != null) {
                if (heartAnimator.isRunning()) { return; }
            }
        }
        scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f, 1.2f, 1.3f);
        scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f, 1.2f, 1.3f);
        heartAnimator = ObjectAnimator.ofPropertyValuesHolder(heartRateImage, scaleXHolder, scaleYHolder);
        heartAnimator.setRepeatCount(ValueAnimator.INFINITE);
        heartAnimator.setDuration(800);
        heartAnimator.start();
    }

    /**
     * Fetches the default adapter on first use, keeps it in bluetoothAdapter and reports whether
     * it is switched on.
     */
    private boolean isBluetoothEnabled() {
        boolean bluetoothState = false;
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        bluetoothState = bluetoothAdapter.isEnabled();
        return bluetoothState;
    }

    /**
     * Runs on the UI thread and writes name, sex and age into userInfoDialog only while it is
     * showing and its basic-info group is visible. Sex "1" picks the male label and anything else
     * the female one. An unparsable birthday makes parseBirthday return null and calculateAge
     * throw, and a future birthday also throws; the catch then writes name and sex without an age.
     */
    private void updateUserInfoText() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup parentVg = null;
                if (userInfoDialog != null) { if (userInfoDialog.isShowing()) {
                    parentVg = (ViewGroup) userInfoDialog.findViewById(getResources().
                            getIdentifier("wr_selectUserBasicInfo", "id", getPackageName()));
                    if (parentVg.getVisibility() == View.VISIBLE) {
                        TextView basicInfoText =
                                (TextView) userInfoDialog.findViewById(getResources().getIdentifier("wr_selectedUserInfoText", "id", getPackageName()));
                        try {
                            basicInfoText.setText(holterUserInfo.getUserName()
                                    + ", " + (holterUserInfo.getSex().equalsIgnoreCase("1") ? "男" : "女")
                                    + ", " + calculateAge(parseBirthday(holterUserInfo.getBirthday())));
                        } catch (Exception e) {
                            e.printStackTrace();
                            basicInfoText.setText(holterUserInfo.getUserName()
                                    + ", " + (holterUserInfo.getSex().equalsIgnoreCase("1") ? "男" : "女") );
                        }

                    }
                } }
            }
        });

    }

    /**
     * Does nothing once any package has arrived on this link. Otherwise the loading dialog is
     * cancelled first so the two dialogs do not overlap, and the error dialog's button closes the
     * activity.
     */
    private void showReconnectDialog() {
        if (packageIndex > 0) {
            return;
        }
        if (loadingDialog != null) { if (loadingDialog.isShowing()) { loadingDialog.cancel(); } }

        reconnectErrorDialog.show();
    }

    /**
     * Shown after a refusal with the do-not-ask-again choice. The dialog is not cancelable, so the
     * user must pick the settings button or cancel, and cancel closes the screen.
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
                        // 取消时关闭当前页面
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Opens this package's page in system settings, then finishes at once without waiting for
     * request 123 to return.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 123);
        finish();
    }

    /**
     * Creates the non-cancelable connecting dialog on first use and reuses it afterwards;
     * sendHolterCmdResult and the holter branch of disconnectedRemoteDevice dismiss it.
     */
    private void showConnectingDialog() {
        if (connectingDialog == null) {
            connectingDialog = new ConnectingDialog(KnxFacoryActivity.this);
            connectingDialog.setCancelable(false);
            connectingDialog.show();
        } else {
            connectingDialog.show();
        }
    }

    // 读取activity间传递的参数
    private void readIntentExtras() {
        Intent intent = getIntent();
        deviceMacList = intent.getStringArrayListExtra("device_mac_list");
        ecgUserInfo = (EcgUserInfo) intent.getParcelableExtra("ecg_user_info");
        holterUserInfo = (HolterUserInfo) intent.getSerializableExtra("ecg_holter_user_info");
        ecgMode = intent.getStringExtra("ecgMode");
        if (TextUtils.isEmpty(ecgMode)) {
            ecgMode = "0";
        }

        if (holterUserInfo == null) {
            holterUserInfo = new HolterUserInfo();
            holterUserInfo.setUserName("");
            holterUserInfo.setSex("1");
            holterUserInfo.setBirthday("");
        }
    }

    // 初始化布局
    private void initViews() {
        // Most views are found by resource name through getIdentifier, which returns 0 for an
        // unknown name, and the rest through R ids. The count label and the countdown text get
        // their starting spans here, before any device report arrives.
        heartRateText = (TextView) findViewById(getResources().getIdentifier("heartRate", "id", getPackageName()));
        heartRateImage = (ImageView) findViewById(getResources().getIdentifier("img_hrartRate", "id", getPackageName()));
        bluetoothStatusText = (TextView) findViewById(getResources().getIdentifier("bluetoothStatus", "id", getPackageName()));
        leadFallStatusText = (TextView) findViewById(getResources().getIdentifier("leadFallStatus", "id", getPackageName()));
        powerStatusText = (TextView) findViewById(getResources().getIdentifier("powerStatus", "id", getPackageName()));
        digestPictureText = (TextView) findViewById(getResources().getIdentifier("wr_digestPicture", "id", getPackageName()));
        exitImage = (ImageView) findViewById(getResources().getIdentifier("wr_exit", "id", getPackageName()));
        bondStatusText = (TextView) findViewById(getResources().getIdentifier("tv_device_bond_status", "id", getPackageName()));
        serialNumText = (TextView) findViewById(getResources().getIdentifier("tv_device_serial_num", "id", getPackageName()));
        loadingGif = (GifView) findViewById(getResources().getIdentifier("knx_img_loading", "id", getPackageName()));
        stopCatchExceptionText = (TextView) findViewById(getResources().getIdentifier("wr_stopCatchException", "id", getPackageName()));
        exceptionFileCountText = (TextView) findViewById(getResources().getIdentifier("wr_exceptionFileCount", "id", getPackageName()));
        monitorTimeText = (TextView) findViewById(getResources().getIdentifier("wr_monitor_time", "id", getPackageName()));
        automaticRemainingTimeText = (TextView) findViewById(getResources().getIdentifier("wr_automaticRemainingTime", "id", getPackageName()));
        binFileCountText = (TextView) findViewById(getResources().getIdentifier("wr_bin_file_count", "id", getPackageName()));
        switchDigestModeText = (TextView) findViewById(getResources().getIdentifier("wr_switchDigestMode", "id", getPackageName()));
        switchDigestModeGroup = (ViewGroup) findViewById(getResources().getIdentifier("wr_switchDigestModeVG", "id", getPackageName()));
        automaticModeGroup = (ViewGroup) findViewById(getResources().getIdentifier("wr_automaticMode", "id", getPackageName()));
        catchExceptionModeGroup = (ViewGroup) findViewById(getResources().getIdentifier("wr_catchExceptionMode", "id", getPackageName()));
        bottomSwitchModeGroup = (ViewGroup) findViewById(getResources().getIdentifier("wr_bottomSwitchModeVG", "id", getPackageName()));
        bottomNotifyMsgGroup = (ViewGroup) findViewById(getResources().getIdentifier("wr_bottomNotifyMsgVG", "id", getPackageName()));
        bottomNotifyMsgText = (TextView) findViewById(getResources().getIdentifier("wr_bottomNotifyMsg", "id", getPackageName()));
        restingSwitchImage = (ImageView) findViewById(getResources().getIdentifier("wr_switchHolter_Resting", "id", getPackageName()));
        restingModeText = (TextView) findViewById(getResources().getIdentifier("wr_restingMode", "id", getPackageName()));
        holterModeText = (TextView) findViewById(getResources().getIdentifier("wr_holterMode", "id", getPackageName()));
        tutelageModeText = (TextView) findViewById(getResources().getIdentifier("wr_tutelageMode", "id", getPackageName()));
        restingSwitchGroup = (ViewGroup) findViewById(getResources().getIdentifier("wr_switchHolter_RestingVG", "id", getPackageName()));
        collectDataGroup = (ViewGroup) findViewById(R.id.wr_collectDataVG);
        ecgCollectingGroup = (ViewGroup) findViewById(R.id.wr_ecgCollectingVg);
        ecgHolterGroup = (ViewGroup) findViewById(R.id.wr_ecgHolterVG);
        collectDataNoticeGroup = (ViewGroup) findViewById(R.id.wr_collect_data_notice_vg);
        collectEcgButton = (Button) findViewById(R.id.wr_collect_ecg_action);
        ecgBinFileCountText = (TextView) findViewById(R.id.wr_ecg_bin_file_count);
        SpannableString spannableString = new SpannableString("(" + 0 + ")");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")),1 , spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ecgBinFileCountText.setText(spannableString);
        ecgCollectingNoticeText = (TextView) findViewById(R.id.wr_ecg_collecting_notice);
        // The "--" placeholder has the same width as a two-digit count, so the 7 to 11 span used
        // by refreshExtraLeftTime also fits it.
        spannableString = new SpannableString("正在采集，还剩 -- 秒结束");
        spannableString.setSpan(new RelativeSizeSpan(1.5f), 7, 7 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 7 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ecgCollectingNoticeText.setText(spannableString);
        catchExceptionGroup = (ViewGroup) findViewById(R.id.wr_catch_exception_vg);
        exceptionGroup = (ViewGroup) findViewById(R.id.wr_exception_vg);
        collectExceptionText = (TextView) findViewById(R.id.collect_exception_tv);
        ecgBinExceptionFileCountText = (TextView) findViewById(R.id.wr_ecg_bin_exception_file_count);
        collectEcgExceptionButton = (Button) findViewById(R.id.wr_collect_ecg_exception_action);
        monitorModeText = (TextView) findViewById(R.id.wr_monitor_mode);
        collectDataNoticeText = (TextView) findViewById(R.id.collect_data_notice_tv);
        factoryModeGroup = (ViewGroup) findViewById(R.id.wr_factory_mode_vg);
        countTimerText = (TextView) findViewById(R.id.count_timer_ecg_text);
        factoryModeNoticeText = (TextView) findViewById(R.id.factory_mode_notice);
        factoryTimerPreCollectText = (TextView) findViewById(R.id.factory_timer_pre_collect);

        collectEcgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCollecting();
            }
        });
        collectEcgExceptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCollecting();
            }
        });

        /** 加载loading */
        final View loadingView = LayoutInflater.from(KnxFacoryActivity.this)
                .inflate(getResources().getIdentifier("wr_loading_layout", "layout", getPackageName()), null);

        // The subclass consumes the back key and outside touches are disabled, so only message 310
        // or showReconnectDialog closes this dialog.
        loadingDialog = new Dialog(KnxFacoryActivity.this,
                getResources().getIdentifier("wr_common_dialog", "style", getPackageName())) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return super.onKeyDown(keyCode, keyEvent);
            }
        };
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(loadingView);
        Window loadingWindow = loadingDialog.getWindow();
        loadingWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = loadingWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        loadingWindow.setAttributes(lp);

        // 初始化找不到设备提示
        searchFailedDialog = new SelfDialogs(KnxFacoryActivity.this, true, "#6ece74");
        searchFailedDialog.configure(false, null,
                false, null,
                true, getString(R.string.wr_can_not_search_device_content));
        searchFailedDialog.setTitle("未能连接上心电采集仪");
        // Retrying calls startSearch on monitorData, which exists once initMonitorData has run;
        // the other button closes the screen.
        searchFailedDialog.setYesOnclickListener("再试试看", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                monitorData.startSearch();
                searchFailedDialog.cancel();
            }
        });
        searchFailedDialog.setNoOnclickListener("退出采集", new SelfDialogs.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                searchFailedDialog.dismiss();
                finish();
            }
        });

        standbyDialog = new SelfDialogs(KnxFacoryActivity.this, false, "#6ece74");
        standbyDialog.configure(false, null,
                false, null,
                false, null);

        // 初始化设备断开提示
        disconnectedDialog = new SelfDialogs(KnxFacoryActivity.this, false, "#6ece74");
        disconnectedDialog.configure(false, null,
                false, null,
                false, null);
        disconnectedDialog.setTitle("心电设备已经断开");

        disconnectedDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                disconnectedDialog.dismiss();
                finish();
            }
        });

        // 初始化蓝牙关闭提示
        bluetoothOffDialog = new SelfDialogs(KnxFacoryActivity.this, false, "#6ece74");
        bluetoothOffDialog.configure(false, null,
                false, null,
                false, null);
        bluetoothOffDialog.setTitle("蓝牙已经关闭");

        bluetoothOffDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                bluetoothOffDialog.dismiss();
                finish();
            }
        });

        // Blocked during running captures just like the back key. Otherwise tutelage is ended
        // first, then finishCollecting returns or uploads the gathered files and closes the
        // screen.
        exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectState == 1 || collectState == 4 || collectState == 6
                        || collectState == 8) {
                    // 正在采集时不能关闭当前页面
                    return;
                } else {
                    if (monitorData != null) { monitorData.endTulageMode(); }
                    finishCollecting();
                }
            }
        });
        // Central button whose action depends on collectState. 0 starts a digest capture and moves
        // to 1, and 1 cancels it back to 0; 3 and 4 do the same for exception capture. 5 and 7
        // start a factory capture and move to 6 or 8, and 6 and 8 stop it and return to 5 or 7. 2
        // runs the holter checks, and 9 and 10 switch tutelage on and off.
        digestPictureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (restingSwitchGroup.getVisibility() == View.VISIBLE) {
                    restingSwitchGroup.setVisibility(View.GONE);
                }

                if (collectState == 0) {
                    showEcgCollectingView();

                    // 正在采集
                    SpannableString spannableString = new SpannableString("正在采集，还剩 -- 秒结束");
                    spannableString.setSpan(new RelativeSizeSpan(1.5f), 7, 7 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 7 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ecgCollectingNoticeText.setText(spannableString);
                    // Each timed start passes the current time in milliseconds as text together
                    // with the value 15; refreshExtraLeftTime then reports the remaining seconds
                    // into the notice. Disabling restingSwitchImage keeps the mode from changing
                    // while the capture runs.
                    monitorData.startDigestECGAction(System.currentTimeMillis() + "",
                        15);
                    collectState = 1;
                    // 切换状态为正在采集，禁止切换采集模式
                    restingSwitchImage.setEnabled(false);
                } else if (1 == collectState) {

                    showCollectDataView();
                    SpannableString spannableString = new SpannableString("正在采集，还剩 -- 秒结束");
                    spannableString.setSpan(new RelativeSizeSpan(1.5f), 7, 7 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 7 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ecgCollectingNoticeText.setText(spannableString);
                    monitorData.cancelCurrentCollectAction();
                    collectState = 0;
                    // 取消采集，允许切换采集模式
                    restingSwitchImage.setEnabled(true);
                } else if (2 == collectState) {
                    // 动态心电模式
                    if (!InteractMonitorData.judgeCurrentDeviceSupportHolter(AppBluetoothMsg.g_remoteDeviceVersionSourceString)) {
                        // Holter needs a device whose version string passes
                        // judgeCurrentDeviceSupportHolter. On a supported device, a battery level
                        // other than 4 shows powerLowDialog, whose continue button opens
                        // holterUserInfoDialog, while a full battery opens that form directly.
                        unsupportedHolterDialog.show();
                    } else {
                        // 低电量提示
                        if (powerLevel != 4) {
                            powerLowDialog.show();
                        } else {
                            holterUserInfoDialog.show();
                        }
                    }
                } else if (3 == collectState) {
                    // 正在采集

                    showEcgCollectingView();
                    SpannableString spannableString = new SpannableString("正在采集，还剩 -- 秒结束");
                    spannableString.setSpan(new RelativeSizeSpan(1.5f), 7, 7 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 7 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ecgCollectingNoticeText.setText(spannableString);
                    monitorData.catchExceptionAction(System.currentTimeMillis() + "", 15);
                    collectState = 4;
                    // 切换状态为正在采集，禁止切换采集模式
                    restingSwitchImage.setEnabled(false);
                } else if (4 == collectState) {
                    // 取消采集

                    showExceptionView();
                    SpannableString spannableString = new SpannableString("正在采集，还剩 -- 秒结束");
                    spannableString.setSpan(new RelativeSizeSpan(1.5f), 7, 7 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 7 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ecgCollectingNoticeText.setText(spannableString);
                    monitorData.cancelCurrentCollectAction();
                    collectState = 3;
                    // 允许切换采集模式
                    restingSwitchImage.setEnabled(true);
                } else if (5 == collectState) {
                    // 出厂模式
                    factoryStartTime = monitorData.startFactoryModeCatchData(System.currentTimeMillis() + "");
                    // The start count returned by the link becomes factoryStartTime, and
                    // totalPackageIndex measures elapsed packets from it while the clock starts at
                    // 00:00:00.
                    showFactoryModeView("00:00:00");
                    collectState = 6;

                    // 切换状态为正在采集，禁止切换采集模式
                    restingSwitchImage.setEnabled(false);
                } else if (6 == collectState) {
                    monitorData.stopFactoryModeCatchData();
                    showNormalModeView();
                    collectState = 5;
                    // 停止采集，允许切换采集模式
                    restingSwitchImage.setEnabled(true);
                } else if (7 == collectState) {
                    // 出厂模式
                    factoryStartTime = monitorData.startFactoryModeCatchData(System.currentTimeMillis() + "");
                    showFactoryModeView("00:00:00");
                    collectState = 8;

                    // 切换状态为正在采集，禁止切换采集模式
                    restingSwitchImage.setEnabled(false);
                } else if (8 == collectState) {
                    monitorData.stopFactoryModeCatchData();
                    showMonitorModeView();
                    collectState = 7;
                    // 停止采集，允许切换采集模式
                    restingSwitchImage.setEnabled(true);
                } else if (9 == collectState) {
                    // 进入监护模式
                    collectState = 10;
                    // State 10 is not one of the blocked states, so back and exit still work while
                    // tutelage runs, and both end it through endTulageMode.
                    Toast.makeText(KnxFacoryActivity.this, "开始监护模式", Toast.LENGTH_SHORT).show();
                    digestPictureText.setBackgroundResource(R.mipmap.icon_caiji_factory_stop);

                    monitorData.startTuelageMode();
                } else if (10 == collectState) {
                    // 结束监护模式
                    collectState = 9;
                    Toast.makeText(KnxFacoryActivity.this, "结束监护模式", Toast.LENGTH_SHORT).show();
                    digestPictureText.setBackgroundResource(R.mipmap.icon_holter_star);

                    monitorData.endTulageMode();
                }
            }
        });

        // 初始化网络连接失败提示
        internetFailedDialog = new TitleContentYesNoDialog(KnxFacoryActivity.this,
                R.style.Wr_MyDialog);
        internetFailedDialog.setContentText(getString(R.string.wr_connect_internet_failed_content));
        internetFailedDialog.setTitleText(getString(R.string.wr_can_not_connect_internet_title));
        // Choosing preview sets browserModeEnabled, shows the preview banner, hides the capture
        // panels and the central button, and restarts the search; the other button closes the
        // screen.
        internetFailedDialog.setYesOnclickListener(getString(R.string.wr_browser_mode), new TitleContentYesNoDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                browserModeEnabled = true;

                bottomNotifyMsgText.setText("预览模式");
                bottomNotifyMsgGroup.setVisibility(View.VISIBLE);

                collectDataGroup.setVisibility(View.GONE);
                ecgCollectingGroup.setVisibility(View.GONE);
                ecgHolterGroup.setVisibility(View.GONE);
                internetFailedDialog.cancel();
                monitorData.startSearch();
                Drawable drawable = KnxFacoryActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
                bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                digestPictureText.setVisibility(View.GONE);
            }
        });
        internetFailedDialog.setNoOnclickListener(getString(R.string.wr_exit_collect), new TitleContentYesNoDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                //close page
                internetFailedDialog.cancel();
                finish();
            }
        });

        // 初始化采集完成提示
        collectFinishDialog = new SelfDialogs(this, true, "#6ece74");
        // The yes button only dismisses the dialog, and the no listener is empty, so that button
        // does nothing here.
        collectFinishDialog.setTitle("采集完成");
        yesButtonText = getString(R.string.wr_normal_dialog_finish_yes_bt);
        noButtonText = getString(R.string.wr_normal_dialog_finish_no_bt);
        collectFinishDialog.configure(false, null, false, null, true,
                getString(R.string.wr_collect_finish_message));
        collectFinishDialog.setYesOnclickListener(yesButtonText, new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                collectFinishDialog.dismiss();
            }
        });

        collectFinishDialog.setNoOnclickListener(noButtonText, new SelfDialogs.onNoOnclickListener() {
            @Override
            public void onNoClick() {
            }
        });

        // Toggles the mode popup. On opening, the entry for the current state is colored green and
        // the rest grey: 0 and 5 highlight resting, 2 holter, 3 and 7 monitor, 9 and 10 tutelage,
        // while states 1, 4, 6 and 8 keep the previous colors. The monitor entry is hidden every
        // time the popup opens.
        restingSwitchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 右上角模式切换按钮
                if (restingSwitchGroup.getVisibility() == View.VISIBLE) {
                    restingSwitchGroup.setVisibility(View.GONE);
                } else if (restingSwitchGroup.getVisibility() == View.GONE) {
                    restingSwitchGroup.setVisibility(View.VISIBLE);

                    // change color of text
                    if (collectState == 0 || collectState == 5) {
                        restingModeText.setTextColor(Color.parseColor("#79D47F"));
                        monitorModeText.setTextColor(Color.parseColor("#595959"));
                        holterModeText.setTextColor(Color.parseColor("#595959"));
                        tutelageModeText.setTextColor(Color.parseColor("#595959"));
                    } else if (collectState == 2) {
                        restingModeText.setTextColor(Color.parseColor("#595959"));
                        monitorModeText.setTextColor(Color.parseColor("#595959"));
                        holterModeText.setTextColor(Color.parseColor("#79D47F"));
                        tutelageModeText.setTextColor(Color.parseColor("#595959"));
                    } else if (collectState == 3 || collectState == 7) {
                        restingModeText.setTextColor(Color.parseColor("#595959"));
                        monitorModeText.setTextColor(Color.parseColor("#79D47F"));
                        holterModeText.setTextColor(Color.parseColor("#595959"));
                        tutelageModeText.setTextColor(Color.parseColor("#595959"));
                    } else if (collectState == 9 || collectState == 10) {
                        restingModeText.setTextColor(Color.parseColor("#595959"));
                        monitorModeText.setTextColor(Color.parseColor("#595959"));
                        holterModeText.setTextColor(Color.parseColor("#595959"));
                        tutelageModeText.setTextColor(Color.parseColor("#79D47F"));
                    }

                    // 隐藏监测模式选项
                    monitorModeText.setVisibility(View.GONE);
                }
            }
        });
        // Each mode entry acts only while the popup is open: it closes the popup, sets
        // collectState and shows that mode's panel. Resting selects state 5, holter 2 and tutelage
        // 9.
        restingModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (restingSwitchGroup.getVisibility() == View.VISIBLE) {
                    restingSwitchGroup.setVisibility(View.GONE);
                    collectState = 5;
                    showNormalModeView();
                }
            }
        });
        holterModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new StringBuilder().append("----version msg:")
                        .append(InteractMonitorData.judgeCurrentDeviceSupportHolter(AppBluetoothMsg.g_remoteDeviceVersionSourceString));
                if (restingSwitchGroup.getVisibility() == View.VISIBLE) {
                    restingSwitchGroup.setVisibility(View.GONE);
                    collectState = 2;
                    showHolterView();
                }
            }
        });
        tutelageModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (restingSwitchGroup.getVisibility() == View.VISIBLE) {
                    restingSwitchGroup.setVisibility(View.GONE);
                    collectState = 9;
                    showTutelageView();
                }
            }
        });
        // Observer mode "1" selects monitor state 7 with the factory panel, "0" selects exception
        // state 3; any other mode only closes the popup.
        monitorModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (restingSwitchGroup.getVisibility() == View.VISIBLE) {
                    restingSwitchGroup.setVisibility(View.GONE);
                    if ("1".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
                        collectState = 7;
                        showMonitorModeView();
                    } else if ("0".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
                        collectState = 3;
                        showExceptionView();
                    }

                }
            }
        });

        // 初始化不支持holter采集的提示
        unsupportedHolterDialog = new SelfDialogs(KnxFacoryActivity.this, false, "#6ece74");
        unsupportedHolterDialog.setTitle("设备不支持采集动态心电");
        unsupportedHolterDialog.configure(false, null,
            false, null,
            true, "请更换设备，或联系客服 400-000-0000 购买新的设备。");
        unsupportedHolterDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                unsupportedHolterDialog.cancel();
            }
        });

        // 初始化holter提示框
        userInfoDialog = new SelfDialogs(KnxFacoryActivity.this, false, "#6ece74");
        // Its start button builds a holter command from holterUserInfo and sends it through
        // monitorData.
        userInfoDialog.setTitle("采集动态心电");
        userInfoDialog.configure(false, null,
            false, null,
            false, null);
        userInfoDialog.setYesOnclickListener("开始采集", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                userInfoDialog.cancel();

                PersonInfoFor24Hours personInfoFor24Hours = new PersonInfoFor24Hours();
                personInfoFor24Hours.setName(holterUserInfo.getUserName());
                personInfoFor24Hours.setSex((byte) (holterUserInfo.getSex().equalsIgnoreCase("1") ? 1 : 0));

                // A "yyyy-MM-dd" birthday with at least three parts stores the year as its offset
                // from 1900 in one byte and the month and day as bytes; fewer parts leave the
                // birth fields unset, and a non-numeric part throws NumberFormatException.
                String[] splitArray = holterUserInfo.getBirthday().split("-");
                if (splitArray != null && splitArray.length >= 3) {
                    personInfoFor24Hours.setBirthYear((byte) (Integer.valueOf(splitArray[0]) - 1900));
                    personInfoFor24Hours.setBirthMonth(Byte.valueOf(splitArray[1]));
                    personInfoFor24Hours.setBirthDay(Byte.valueOf(splitArray[2]));
                }
                // The current time is packed into single bytes, with the year stored as its offset
                // from 1980 and Calendar's zero-based month moved to the range 1 to 12.
                Calendar calendar = Calendar.getInstance();
                personInfoFor24Hours.setYear((byte) (calendar.get(Calendar.YEAR) - 1980));
                personInfoFor24Hours.setMonth((byte) (calendar.get(Calendar.MONTH) + 1));
                personInfoFor24Hours.setDay((byte) (calendar.get(Calendar.DAY_OF_MONTH)));
                personInfoFor24Hours.setHour((byte) (calendar.get(Calendar.HOUR_OF_DAY)));
                personInfoFor24Hours.setMinute((byte) (calendar.get(Calendar.MINUTE)));
                personInfoFor24Hours.setSecond((byte) (calendar.get(Calendar.SECOND)));
                monitorData.send24HoursCmdToDevice(personInfoFor24Hours);

                new StringBuilder().append("generate result info:").append(buildHolterCommand(personInfoFor24Hours));
            }
        });

        // Its confirm button closes it, opens userInfoDialog and fills in the user text;
        // updateUserInfoText writes only into a showing dialog, so it runs after show.
        holterNoticeDialog = new Dialog(this, getResources().getIdentifier("wr_common_dialog", "style", getPackageName()));
        holterNoticeDialog.setContentView(getResources().getIdentifier("wr_holter_notice", "layout", getPackageName()));
        TextView tvTitle = (TextView) holterNoticeDialog.findViewById(getResources().getIdentifier("wr_message_title", "id", getPackageName()));
        TextView tvContent = (TextView) holterNoticeDialog.findViewById(getResources().getIdentifier("wr_notice_center_content", "id", getPackageName()));
        Button btnConfirm = (Button) holterNoticeDialog.findViewById(getResources().getIdentifier("wr_btn_confirm", "id", getPackageName()));
        tvTitle.setText("动态心电记录仪使用注意事项");
        tvContent.setText(getResources().getString(R.string.wr_holter_notice_detail));
        btnConfirm.setText("我知道了");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holterNoticeDialog.cancel();
                userInfoDialog.show();
                updateUserInfoText();
            }
        });

        // 初始化电量低提示框
        powerLowDialog = new TitleContentYesNoDialog(KnxFacoryActivity.this, R.style.Wr_MyDialog);
        powerLowDialog.setThemeColor("#7AD07F");
        powerLowDialog.setTitleText("电池电量不足");
        powerLowDialog.setContentText("请更换为全新的7号干性电池，推荐品牌：南孚，超霸，松下，金霸王等。如不更换，可能导致无法采集足够24小时的心电数据。");
        // The yes button cancels the holter start; the no button continues to
        // holterUserInfoDialog.
        powerLowDialog.setYesOnclickListener("取消启动", new TitleContentYesNoDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                powerLowDialog.cancel();
            }
        });
        powerLowDialog.setNoOnclickListener("继续启动", new TitleContentYesNoDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                // show 下一个提示
                powerLowDialog.cancel();
                holterUserInfoDialog.show();
            }
        });

        // 初始化基本信息填写提示
        holterUserInfoDialog= new HolterUserInfoDialog(KnxFacoryActivity.this, R.style.Wr_MyDialog);
        holterUserInfoDialog.setLeftTvEvent(new HolterUserInfoDialog.LeftTvEvent() {

            @Override
            public void leftTvEvent() {
                holterUserInfoDialog.cancel();
            }
        });
        // Confirm closes the form, shows the connecting dialog and sends the holter command built
        // from the entered name, sex and birthday text plus the current time. holterStarted is set
        // as soon as the command is sent, and sendHolterCmdResult later replaces it with the
        // device's answer.
        holterUserInfoDialog.setRightTvEvent(new HolterUserInfoDialog.RightTvEvent() {

            @Override
            public void rightTvEvent(String userName, String sex, String birthday) {
                holterUserInfoDialog.cancel();
                showConnectingDialog();

                PersonInfoFor24Hours personInfoFor24Hours = new PersonInfoFor24Hours();
                personInfoFor24Hours.setName(userName);
                personInfoFor24Hours.setSex((byte) (sex.equalsIgnoreCase("1") ? 1 : 0));

                Calendar calendar = Calendar.getInstance();
                personInfoFor24Hours.setYear((byte) (calendar.get(Calendar.YEAR) - 1980));
                personInfoFor24Hours.setMonth((byte) (calendar.get(Calendar.MONTH) + 1));
                personInfoFor24Hours.setDay((byte) (calendar.get(Calendar.DAY_OF_MONTH)));
                personInfoFor24Hours.setHour((byte) (calendar.get(Calendar.HOUR_OF_DAY)));
                personInfoFor24Hours.setMinute((byte) (calendar.get(Calendar.MINUTE)));
                personInfoFor24Hours.setSecond((byte) (calendar.get(Calendar.SECOND)));

                // The birth year byte is the current year minus 1900 minus the number in birthday.
                // When that number is an age such as 30, the result is the birth year minus 1900,
                // the same encoding the other holter path uses; month and day are fixed at 1. Text
                // that is not an integer throws NumberFormatException before anything is sent.
                int age = calendar.get(Calendar.YEAR) - Integer.parseInt(birthday) - 1900;
                personInfoFor24Hours.setBirthYear((byte) age);
                personInfoFor24Hours.setBirthMonth((byte) 0x01);
                personInfoFor24Hours.setBirthDay((byte) 0x01);

                monitorData.send24HoursCmdToDevice(personInfoFor24Hours);

                // 标记holter启动
                holterStarted = true;
                new StringBuilder().append("holter name sex, age:").append(userName).append(", ").append(sex).append(", ").append(birthday);
            }
        });

        // 初始化电量不足提示
        lowPowerDialog = new SelfDialogs(KnxFacoryActivity.this, true, "#6ece74");
        lowPowerDialog.setTitle("电池电量不足");
        lowPowerDialog.configure(false, null,
            false, null,
            true, getResources().getString(R.string.wr_power_not_enough));

        lowPowerDialog.setYesOnclickListener("取消启动", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                lowPowerDialog.cancel();
            }
        });
        // Continue opens holterNoticeDialog; after show its window is widened to the full width
        // with 10-pixel side padding.
        lowPowerDialog.setNoOnclickListener("继续启动", new SelfDialogs.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                // show 下一个提示
                lowPowerDialog.cancel();
                holterNoticeDialog.show();

                Window window = holterNoticeDialog.getWindow();
                window.getDecorView().setPadding(10,0,10,0);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);
            }
        });

        // Start-up shows the connecting notice and disables both buttons; totalPackageIndex
        // enables them once 5 packages have arrived.
        showBottomNotice("设备连接中...");
        restingSwitchImage.setEnabled(false);
        digestPictureText.setEnabled(false);

        // 初始化设备异常提示
        reconnectErrorDialog = new SelfDialogs(KnxFacoryActivity.this, false, "#6ece74");
        reconnectErrorDialog.configure(false, null,
            false, null,
            false, null);
        reconnectErrorDialog.setTitle("心电设备异常，请重新连接！");

        reconnectErrorDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                reconnectErrorDialog.dismiss();
                finish();
            }
        });

        // Registered last, after every dialog the receiver uses has been built.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, filter);
    }

    /**
     * Views are built before the intent is read and before any Bluetooth work, because the link
     * callbacks write into them. With Bluetooth on, the link is built and the search posted at
     * once; otherwise bluetoothEnableRequested is set and the system prompt started, and
     * onActivityResult continues. The bound status shows only when the intent list holds at least
     * one MAC.
     */
    private void initCollect() {
        initViews();

        readIntentExtras();

        if (deviceMacList != null && deviceMacList.size() > 0) {
            bondStatusText.setVisibility(View.VISIBLE);
            bondStatusText.setText("绑定状态：已绑定");
        } else {
            bondStatusText.setVisibility(View.INVISIBLE);
        }

        if (isBluetoothEnabled()) {
            initMonitorData();
            notifyServerResult(new ServerResponseResult() {
                @Override
                public boolean responseResult(boolean isSuccess, String errorMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    return true;
                }
            });
        } else {
            // 请求打开蓝牙
            bluetoothEnableRequested = true;
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), bluetoothEnableRequestCode);
        }
    }

    /**
     * Throws IllegalArgumentException for a birthday later than now. Otherwise takes the
     * difference in years and subtracts one when this year's birthday is still ahead: with a
     * birthday on month index 4, day 20 and today on month index 4, day 10, the day check lowers
     * the age, and any later birth month lowers it too.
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
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Shows the factory panel with the running clock set to the given text and the mode label
     * hidden; totalPackageIndex calls it on each package report during factory capture to refresh
     * the clock.
     */
    private void showFactoryModeView(String trim) {
        digestPictureText.setBackgroundResource(R.mipmap.icon_caiji_factory_stop);
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgGroup.setVisibility(View.GONE);
        factoryModeGroup.setVisibility(View.VISIBLE);
        countTimerText.setText(trim);
        countTimerText.setVisibility(View.VISIBLE);
        factoryTimerPreCollectText.setVisibility(View.VISIBLE);
        factoryModeNoticeText.setVisibility(View.GONE);
        factoryModeNoticeText.setText("普通模式");
        if (restingSwitchGroup.getVisibility() == View.VISIBLE) {
            restingSwitchGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the capture panels with the bottom notice bar carrying msg and resets the central
     * icon.
     */
    private void showBottomNotice(String msg) {
        digestPictureText.setBackgroundResource(R.mipmap.icon_caiji_star);
        bottomNotifyMsgGroup.setVisibility(View.VISIBLE);
        collectDataGroup.setVisibility(View.GONE);
        ecgCollectingGroup.setVisibility(View.GONE);
        ecgHolterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyMsgText.setText(msg);
        factoryModeGroup.setVisibility(View.GONE);
    }

    /**
     * Returns null when the text does not parse as yyyy-MM-dd; updateUserInfoText copes with this
     * by catching the exception that calculateAge then throws.
     */
    public Date parseBirthday(String birthday) {

        String pattern = "yyyy-MM-dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date date = null;
        // 将日期文本转化为 Date 值，解析失败返回 null
        try {
            date = dateFormat.parse(birthday);
        } catch (Exception e) { }
        return date;
    }

    /**
     * Packs PersonInfoFor24Hours into a 27-byte frame and returns it as hex. Bytes 0 to 3 are
     * fixed, byte 4 is byte 2 XOR byte 3 (0x07 ^ 0x14 = 0x13), bytes 5 to 14 hold the name, 15 to
     * 24 the birth, sex and current-time fields, byte 25 the XOR of bytes 5 to 24 and byte 26 a
     * fixed end byte.
     */
    private String buildHolterCommand(PersonInfoFor24Hours personInfoFor24Hours) {
        byte[] dataBuffer = new byte[27];
        dataBuffer[0] = (byte) 0xAA;
        dataBuffer[1] = (byte) 0x55;
        dataBuffer[2] = 0x07;
        dataBuffer[3] = 0x14;
        dataBuffer[4] = (byte)(dataBuffer[2] ^ dataBuffer[3]);

        byte[] buffer = null;
        try {
            // The name field holds 10 GBK bytes; a Chinese character takes 2, so five characters
            // fill it. A longer name is cut to its first 10 bytes.
            buffer = personInfoFor24Hours.getName().getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (buffer != null) {
            System.arraycopy(buffer, 0, dataBuffer, 5, Math.min(buffer.length, 10));
            // Zero-fills the rest of the name field after a short name; a name of 10 or more bytes
            // fills the field, and the loop does not run.
            for (int i = buffer.length; i < 10; i ++) { dataBuffer[i + 5] = 0x00; }
        } else {
            for (int i = 0; i < 10; i ++) { dataBuffer[i + 5] = 0x00; }
        }
        dataBuffer[15] = personInfoFor24Hours.getBirthYear();
        dataBuffer[16] = personInfoFor24Hours.getBirthMonth();
        dataBuffer[17] = personInfoFor24Hours.getBirthDay();
        dataBuffer[18] = personInfoFor24Hours.getSex();
        dataBuffer[19] = personInfoFor24Hours.getYear();
        dataBuffer[20] = personInfoFor24Hours.getMonth();
        dataBuffer[21] = personInfoFor24Hours.getDay();
        dataBuffer[22] = personInfoFor24Hours.getHour();
        dataBuffer[23] = personInfoFor24Hours.getMinute();
        dataBuffer[24] = personInfoFor24Hours.getSecond();
        dataBuffer[25] = dataBuffer[5];
        // Byte 25 starts from byte 5 and folds in bytes 6 to 24 by XOR, so changing any name,
        // birth, sex or time byte changes it.
        for (int i = 6; i < 25; i ++) { dataBuffer[25] ^= dataBuffer[i]; }
        dataBuffer[26] = (byte) 0xCB;

        return ReceiveDataFromDevice.bytesToHexString(dataBuffer, dataBuffer.length);
    }

    /**
     * Calls the callback at once with false and an empty message, then posts message 301 with arg1
     * 0 for observer mode "1" or 1 for "0". Any other observer mode posts nothing, so no search
     * starts. Because the message is queued, the search runs after the caller's initMonitorData
     * has created the link.
     */
    private void notifyServerResult(final ServerResponseResult serverResponseResult) {
        if ("1".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
            serverResponseResult.responseResult(false, "");
            // 触发手动搜索
            android.os.Message msg = searchHandler.obtainMessage();
            msg.obj = "";
            msg.arg1 = 0;
            msg.what = 301;
            searchHandler.sendMessage(msg);
        } else if ("0".equalsIgnoreCase(ECGGlobalSettings.getObserverMode())) {
            serverResponseResult.responseResult(false, "");
            // 触发手动搜索
            android.os.Message msg = searchHandler.obtainMessage();
            msg.obj = "";
            msg.arg1 = 1;
            msg.what = 301;
            searchHandler.sendMessage(msg);
        }
    }

    /**
     * Reads the app's versionCode through PackageManager and returns 0 when the lookup throws;
     * being static and synchronized, concurrent calls are serialized on the class.
     */
    public static synchronized int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 每秒32个数据包，格式化为 HH:mm:ss
    private String formatElapsedTime(long totalTime) {
        // Example: 115200 packets are 3600 s, so minutes become 60, hours 1, and the result is
        // 01:00:00. Each field is padded to two digits, and hours above 99 print in full.
        long seconds = totalTime / 32;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        long hours = minutes / 60;
        minutes = minutes % 60;
        String hoursStr = "";
        if (hours < 10) { hoursStr += "0"; }
        hoursStr += hours;
        String minutesStr = "";
        if (minutes < 10) { minutesStr += "0"; }
        minutesStr += minutes;
        String secondsStr = "";
        if (seconds < 10) { secondsStr = "0"; }
        secondsStr += seconds;

        return hoursStr + ":" + minutesStr + ":" + secondsStr;
    }

    /**
     * 重新开始搜索设备
     * */
    private void startSearchDevice(final int searchIndex) {
        // Relies on monitorData already existing; searchHandler reaches this only through
        // notifyServerResult, which every caller runs after initMonitorData.
        monitorData.startSearch();
    }

    /**
     * Ticks once a second, formats the time since activity.startTimeMillis plus a fixed 16 hours
     * as HH:mm:ss with DateFormat, and posts it as message 311. The activity field must be set
     * before start. An interrupt during sleep ends the loop, and only the thread whose hash
     * matches timerThreadHash gets its text shown.
     */
    class TimerThread extends Thread {

        KnxFacoryActivity activity;

        @Override
        public void run() {
            super.run();
            try {
                while (true) {
                    sleep(1000);
                    CharSequence durationTime = DateFormat.format(
                            "HH:mm:ss", System.currentTimeMillis()
                                    - activity.startTimeMillis + (long) 3600
                                    * 16 * 1000);
                    android.os.Message msg = activity.monitorTimeHandler
                            .obtainMessage();
                    msg.what = 311;
                    msg.obj = durationTime;
                    activity.monitorTimeHandler.sendMessage(msg);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Public entry to state 5 with the normal-mode panel; connectedSuccess uses it when the link
     * reports a connection.
     */
    public void enterNormalMode() {
        collectState = 5;
        showNormalModeView();
    }
}
