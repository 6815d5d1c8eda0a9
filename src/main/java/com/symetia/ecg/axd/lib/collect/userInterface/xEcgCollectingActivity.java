/*
 * Runs an ECG capture screen for a Bluetooth recorder. It reads the target device MACs and user
 * data from the launching Intent, then builds the views and dialogs. It asks a server whether
 * capture is allowed, and the reply triggers a device search through an anonymous
 * InteractMonitorData subclass whose callbacks update the heart rate, battery, lead and connection
 * status. One int, collectState, records the current mode: the capture button's click handler
 * moves it between ready and running states, and each show*View method makes one panel visible and
 * hides the others. Saved recordings gather in ecgDataList, and finishCollect returns them in the
 * result Intent or passes them to the upload screen. Three Handlers, all created on the main
 * thread, carry server results, dialog and clock updates, and delayed finishes back to that
 * thread.
 */
package com.symetia.ecg.axd.lib.collect.userInterface;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.symetia.ecg.axd.lib.collect.otherTools.LocationHelper;
import com.symetia.ecg.axd.lib.collect.otherTools.ServerResponseResult;
import com.symetia.ecg.axd.lib.playback.userInterface.EcgPlaybackActivity;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.settings.ServerUrls;
import com.symetia.ecg.axd.lib.upload.userInterface.EcgUploadActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * collectState is written only by the capture button's click handler, the three mode-menu items,
 * binFileIsAlreadySave, restartSearch and onConnectSuccess. Every guard on Back, on the exit
 * button and on the factory timer reads the values it sets, so a new state must be added in all of
 * those places together.
 */
public class xEcgCollectingActivity extends Activity {
    private ImageView exitButton;

    private TextView heartRateText;//心率
    private TextView bluetoothStatusText;//蓝牙连接状态
    private TextView leadFallStatusText;//导联脱落状态
    private TextView powerStatusText;//电源电量状态
    private TextView digestPictureButton;//普通采集

    /**
     * Overwritten by binFileIsAlreadySave each time a recording is saved, just before the ECGData
     * for that file is built, so each record carries the position read at save time.
     */
    String longitude = "";
    String latitude = "";
    /**
     * Created once by initMonitorData. onBackPressed and finishCollect call destroyAction and set
     * it back to null, and restartSearch checks for null so that a late server reply does not
     * restart the search on a released instance.
     */
    private InteractMonitorData monitorData;
    private SelfDialogs searchFailedDialog;
    private SelfDialogs plainDialog;
    private SelfDialogs versionFailedDialog;
    private SelfDialogs deviceErrorDialog;
    private SelfDialogs bluetoothClosedDialog;
    private SelfDialogs collectFinishDialog;

    private String finishYesText;
    private String finishNoText;
    private String remoteDeviceMac;

    /**
     * Passed empty to the InteractMonitorData constructor. The MACs from the Intent reach the
     * monitor afterwards through setTargetDeviceMacs in initMonitorData.
     */
    private List<String> initialDeviceMacs = new ArrayList<>();
    private int collectCount = 0;
    private int catchCount = 0;
    /**
     * Last power status from refreshPower_LeadFall, 0 to 4. In holter mode the capture button
     * skips the low-battery warning only when this is 4, the level the status bar labels as full.
     */
    private int powerLevel;
    private SelfDialogs holterNotSupportedDialog;
    private SelfDialogs lowPowerDialog;
    private SelfDialogs startHolterDialog;
    private Dialog holterNoticeDialog;

    /**
     * Comes from the Intent extra or, when that is missing, from the placeholder built in
     * readIntentData. The holter dialogs therefore never read a null object, but the name and
     * birthday may be empty.
     */
    private HolterUserInfo holterUserInfo;

    private int switchCount = 0;
    private boolean firstLoad = true;
    private int leftSeconds = 0;
    /**
     * Taken from the Intent and may be null when the extra is absent. It is handed to the monitor
     * on every initMonitorData call.
     */
    private ArrayList<String> deviceMacList;
    private Dialog loadingDialog;

    /**
     * Set false when refreshPower_LeadFall finds any detached lead and true when it finds none.
     */
    private boolean leadsNormal;

    private TextView stopCatchExceptionText;
    private TextView exceptionFileCountView;
    private TextView monitorTimeText;
    private TextView switchDigestModeText;
    private TextView binFileCountView;
    private ViewGroup bottomSwitchModeGroup;
    private ViewGroup automaticModeGroup;
    private ViewGroup catchExceptionModeGroup;
    private ViewGroup switchDigestModeGroup;
    private ViewGroup switchModeMenu;
    private ViewGroup collectDataGroup;
    private ViewGroup collectingGroup;
    private ViewGroup holterGroup;
    private ViewGroup bottomNotifyGroup;
    private ViewGroup collectDataNoticeGroup;
    private Button collectEcgButton;
    private TextView ecgBinFileCountText;
    private TextView collectingNoticeText;
    private TextView bottomNotifyText;
    private TextView collectDataNoticeText;
    private ViewGroup catchExceptionGroup;
    private ViewGroup exceptionGroup;
    private TextView collectExceptionText;
    private TextView exceptionBinFileCountText;
    private Button collectExceptionButton;
    private TextView monitorModeText;
    private ViewGroup factoryModeGroup;
    private TextView countTimerText;
    private TextView factoryModeNoticeText;
    private TextView factoryTimerPreCollectText;

    private TitleContentYesNoDialog internetFailedDialog;
    /**
     * Set true when the user picks preview mode in the network-failure dialog.
     */
    private boolean browserMode;

    private EcgUserInfo ecgUserInfo;

    /**
     * Becomes 1 only after the server answered with code 0. It is 0 in offline observer mode,
     * after a request failure, after a non-zero code, or after a reply that is not valid JSON.
     * onConnectSuccess reads it to choose between the normal layout and the factory layout.
     */
    private int serverResultCode;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. requestServerCheck posts to it from OkHttp's callback thread, so the server
     * result is still handled on the UI thread. For message 301, arg1 is the success flag and obj
     * is the response text.
     */
    private Handler serverHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int resultCode;
            String response;

            int what = msg.what;
            if( what == 301 )
            {
                response = (String)msg.obj;
                resultCode = msg.arg1;
                // The code is stored in the field before the search restarts, so the connection
                // callback that fires later in onConnectSuccess sees this reply.
                serverResultCode = resultCode;
                onServerResult(serverResultCode);
            }
            else if( what == 302 )
            {
                // showDeviceErrorDialog returns at once if packets have already arrived since the
                // last connection.
                showDeviceErrorDialog();
            }
        }
    };

    // 0/1: normal mode ready/collecting, 2: holter, 3/4: exception mode ready/collecting,
    // 5/6: factory normal mode ready/running, 7/8: factory monitor mode ready/running
    private int collectState = 0;
    /**
     * Package index returned when a factory capture starts. totalPackageIndex subtracts it, so
     * both the on-screen timer and the 9600-package limit count from the start of the capture
     * rather than from the connection.
     */
    private long factoryStartIndex = 0L;

    private TitleContentYesNoDialog lowBatteryDialog;
    private HolterUserInfoDialog holterUserInfoDialog;
    /**
     * Set true when the user-info dialog sends a holter command and again when the device confirms
     * it, and set false only by a failed confirmation. While it is true, a disconnect is reported
     * as a holter start and closes the screen instead of showing the version-failure dialog.
     */
    private boolean holterStarted = false;

    /**
     * Running package count from totalPackageIndex, reset to 0 by connectedRemoteDevice. A value
     * above 0 suppresses the device-error dialog, because data is evidently flowing.
     */
    private int packageIndex;

    /**
     * Main-thread handler for UI work requested from other threads: 309 shows the loading dialog,
     * 310 cancels it, and 311 shows a clock tick.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;

            if( what == 309)
            {
                loadingDialog.show();
            }
            else if( what == 310)
            {
                loadingDialog.cancel();
            }
            else if( what == 311)
            {
                // Only ticks from the current ClockThread are shown. A message from an older
                // thread still has what 311, but its sender is no longer the thread whose hash is
                // stored, so the check fails and the tick is dropped.
                boolean flag = (monitorTimeText!=null && clockThread!=null && clockThreadHashCode == clockThread.hashCode());
                if( flag )
                {
                    String time = (String) msg.obj;
                    monitorTimeText.setText("监测时长："+time);
                }
            }
        }
    };

    /**
     * Registered at the end of initViews and unregistered in onDestroy. It reacts only to adapter
     * on and off transitions.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED"))
            {
                // Integer.MIN_VALUE matches neither STATE_OFF nor STATE_ON, so an intent without
                // the state extra changes nothing.
                int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                if (state == BluetoothAdapter.STATE_OFF)
                {
                    // The search-failed dialog is closed first so that only the Bluetooth-closed
                    // notice remains; the button on that notice finishes the activity.
                    if (searchFailedDialog != null && searchFailedDialog.isShowing())
                    {
                        searchFailedDialog.dismiss();
                    }
                    bluetoothClosedDialog.show();
                }
                else if (state == BluetoothAdapter.STATE_ON)
                {
                    // When the adapter comes back on, initMonitorData reuses any existing monitor,
                    // since it only builds one when the field is null. The server check then runs
                    // again, and its 301 message restarts the search through onServerResult.
                    BluetoothAdapter.getDefaultAdapter().enable();
                    BluetoothAdapter.getDefaultAdapter().getState();
                    initMonitorData();
                    requestServerCheck(new ServerResponseResult()
                    {
                        public boolean responseResult(boolean result, String errString)
                        {
                            return true;
                        }
                    });
                }
            }
        }
    };

    /**
     * Message 123 finishes the activity. The dialogs and finishCollect also post delayed finish
     * Runnables here, so all scheduled finishes run on the main thread.
     */
    private Handler finishHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if( msg.what == 123 )
            {
                finish();
            }
        }
    };

    /**
     * Flipped to true the first time totalPackageIndex sees 5 packages, so that callback enables
     * the mode button only once. Every later enable or disable of that button is done by the state
     * transitions.
     */
    private boolean switchButtonEnabled = false;
    /**
     * Back is ignored while a recording runs (states 1, 4, 6 and 8), the same guard the exit
     * button uses. Otherwise the default Back handling runs, the monitor is released and nulled,
     * and message 123 finishes the activity 300 ms later.
     */
    public void onBackPressed()
    {
        if ((this.collectState != 1) && (this.collectState != 4)  &&  (this.collectState != 6)  &&  (this.collectState != 8) )
        {
            super.onBackPressed();
            if (this.monitorData != null)
            {
                this.monitorData.destroyAction();
                this.monitorData = null;
            }
            this.finishHandler.sendEmptyMessageDelayed(123, 300L);
        }
    }


    /**
     * The order of calls matters. Views are looked up first, because the monitor callbacks and
     * dialogs write to them. The Intent is read next, so that initMonitorData can pass
     * deviceMacList on. Only then are the monitor and the server check started.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout is looked up by name in the running package. getIdentifier returns 0 when no
        // resource has that name.
        int i1 = getResources().getIdentifier("digest_activity_main", "layout", getPackageName());
        StringBuilder sb = new StringBuilder();
        sb.append("-------get package name:");
        sb.append(getPackageName());
        setContentView(i1);

        initViews();
        readIntentData();

        // Both branches create the monitor and request the server check. When enable() returns
        // false, enable() is called once more on the default adapter and the flow continues
        // anyway; the receiver's STATE_ON branch repeats the setup if the adapter comes up later.
        if (enableBluetooth() )
        {
            initMonitorData();

            // The arguments and return value of this callback are ignored. The real continuation
            // is the 301 message that requestServerCheck posts, which leads to restartSearch.
            requestServerCheck(new ServerResponseResult()
            {
                public boolean responseResult(boolean result, String errString)
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run() {}
                    });
                    return true;
                }
            });

        }
        else
        {
            BluetoothAdapter.getDefaultAdapter().enable();
            initMonitorData();
            requestServerCheck(new ServerResponseResult()
            {
                public boolean responseResult(boolean result, String errString)
                {
                    return true;
                }
            });
        }

    }



    /**
     * Releases the monitor without nulling the field, and drops any pending 302 so that the
     * device-error dialog cannot appear after destruction. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered; the empty catch absorbs it.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        if (monitorData != null) {
            monitorData.destroyAction();


        }

        boolean flag = serverHandler.hasMessages(302);
        if (flag) {
            serverHandler.removeMessages(302);

        }
        try {
            unregisterReceiver(bluetoothStateReceiver);
        } catch (Exception e) {}
    }

    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Called with "00:00:00" when a factory capture starts, then from totalPackageIndex with the
     * elapsed time. It shows the timer and the pre-collect text and hides the mode label; the two
     * factory ready views do the reverse.
     */
    private void showFactoryCountdown(String time)
    {
        digestPictureButton.setBackgroundResource(R.mipmap.icon_caiji_factory_stop);

        collectDataGroup.setVisibility(View.GONE);
        collectingGroup.setVisibility(View.GONE);
        holterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyGroup.setVisibility(View.GONE);

        factoryModeGroup.setVisibility(View.VISIBLE);

        countTimerText.setText(time);
        countTimerText.setVisibility(View.VISIBLE);

        factoryTimerPreCollectText.setVisibility(View.VISIBLE);
        factoryModeNoticeText.setVisibility(View.GONE);
        factoryModeNoticeText.setText("普通模式");

        // The mode menu is closed here so that the mode cannot be changed from it while a factory
        // capture runs.
        if (this.switchModeMenu.getVisibility() == View.VISIBLE) {
            this.switchModeMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Shown while a normal or exception recording runs (states 1 and 4). It uses the not-started
     * button image, because pressing the button now cancels the recording.
     */
    private void showCollectingView()
    {
        digestPictureButton.setBackgroundResource(R.mipmap.icon_caiji_unstar);

        this.collectDataGroup.setVisibility(View.GONE);
        this.collectingGroup.setVisibility(View.VISIBLE);
        this.holterGroup.setVisibility(View.GONE);
        this.catchExceptionGroup.setVisibility(View.GONE);
        this.bottomNotifyGroup.setVisibility(View.GONE);
        this.factoryModeGroup.setVisibility(View.GONE);

        if (this.switchModeMenu.getVisibility() == View.VISIBLE) {
            this.switchModeMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Ready view for exception capture. It shows how many saved files have type "1", or a hint
     * when there are none.
     */
    private void showCatchExceptionView()
    {
        this.digestPictureButton.setBackgroundResource(R.mipmap.icon_caiji_abnormal);
        this.collectDataGroup.setVisibility(View.GONE);
        this.collectingGroup.setVisibility(View.GONE);
        this.holterGroup.setVisibility(View.GONE);
        this.catchExceptionGroup.setVisibility(View.VISIBLE);
        this.bottomNotifyGroup.setVisibility(View.GONE);
        this.factoryModeGroup.setVisibility(View.GONE);
        int j1;
        int i1;
        // With an empty list, or with files that are all of another type, only the hint is shown;
        // the count and the submit button stay hidden.
        if( this.ecgDataList.size() ==  0)
        {
            this.collectExceptionText.setVisibility(View.VISIBLE);
            this.exceptionGroup.setVisibility(View.GONE);
            this.collectExceptionButton.setVisibility(View.GONE);
        }
        else
        {
            i1 = 0;
            for( j1= 0; j1 < this.ecgDataList.size(); j1++)
            {
                if( this.ecgDataList.get(j1).getEcgFileType().equalsIgnoreCase("1") )
                {
                    i1 += 1;
                }
            }
            if( i1 == 0)
            {
                this.collectExceptionText.setVisibility(View.VISIBLE);
                this.exceptionGroup.setVisibility(View.GONE);
                this.collectExceptionButton.setVisibility(View.GONE);
            }
            else
            {
                this.collectExceptionText.setVisibility(View.GONE);
                this.exceptionGroup.setVisibility(View.VISIBLE);
                this.collectExceptionButton.setVisibility(View.VISIBLE);

                // For 3 files the text is "( 3 )", length 5, so the span 1..4 colours " 3 ".
                SpannableString fc = new SpannableString("( " + i1 + " )");
                fc.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB700")), 1, fc.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                fc.setSpan(new RelativeSizeSpan(1.25F), 1, fc.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                this.exceptionBinFileCountText.setText(fc);
            }
        }
    }

    /**
     * Ready view for holter mode (state 2). Pressing the capture button then runs the device
     * support and battery checks.
     */
    private void showHolterView()
    {
        digestPictureButton.setBackgroundResource(R.mipmap.icon_holter_star);
        collectDataGroup.setVisibility(View.GONE);
        collectingGroup.setVisibility(View.GONE);
        holterGroup.setVisibility(View.VISIBLE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyGroup.setVisibility(View.GONE);
        factoryModeGroup.setVisibility(View.GONE);
    }

    /**
     * Ready view for factory normal mode (state 5). The timer is reset to "00:00:00" and hidden,
     * so the next start does not briefly show an old time.
     */
    private void showFactoryNormalView()
    {
        collectDataGroup.setVisibility(View.GONE);
        collectingGroup.setVisibility(View.GONE);
        holterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyGroup.setVisibility(View.GONE);

        factoryModeGroup.setVisibility(View.VISIBLE);

        factoryTimerPreCollectText.setVisibility(View.GONE);
        countTimerText.setText("00:00:00");
        countTimerText.setVisibility(View.GONE);
        factoryModeNoticeText.setVisibility(View.VISIBLE);
        factoryModeNoticeText.setText("普通模式");

        digestPictureButton.setBackgroundResource(R.mipmap.icon_caiji_star);
    }

    /**
     * Ready view for factory monitor mode (state 7). It is laid out like the factory normal view
     * but has the monitor label and the exception button image.
     */
    private void showFactoryMonitorView()
    {
        collectDataGroup.setVisibility(View.GONE);
        collectingGroup.setVisibility(View.GONE);
        holterGroup.setVisibility(View.GONE);
        catchExceptionGroup.setVisibility(View.GONE);
        bottomNotifyGroup.setVisibility(View.GONE);

        factoryModeGroup.setVisibility(View.VISIBLE);

        factoryModeNoticeText.setVisibility(View.VISIBLE);
        factoryModeNoticeText.setText("监测模式");

        factoryTimerPreCollectText.setVisibility(View.GONE);
        countTimerText.setText("00:00:00");
        countTimerText.setVisibility(View.GONE);

        digestPictureButton.setBackgroundResource(R.mipmap.icon_caiji_abnormal);
    }

    private TextView restingModeText;
    private TextView holterModeText;
    private ImageView switchModeButton;
    private TextView automaticRemainingTimeText;
    /**
     * Start time in milliseconds that ClockThread subtracts from the current time to get the
     * elapsed span.
     */
    private long clockStartTime;
    /**
     * Every recording saved in observer mode "0" is appended here. The two ready views count it by
     * file type, and finishCollect copies it into the result and then clears it.
     */
    private ArrayList<ECGData> ecgDataList = new ArrayList();
    /**
     * Hash of the ClockThread whose ticks uiHandler accepts. Ticks from any other thread are
     * dropped.
     */
    private int clockThreadHashCode;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Written from the OkHttp callback thread on a code-0 reply, before the 301 message is sent.
     * onConnectSuccess treats only "1" (in any case) as permission for normal capture.
     */
    private String allowEcgData;

    /**
     * Collects ret_code and err_msg from the server check and the finished file list.
     * finishCollect returns it through setResult.
     */
    private Intent resultIntent = new Intent();


    /**
     * Builds the monitor only when none exists, tying its callbacks to this activity's fields and
     * views. A second call, as the Bluetooth receiver makes, only sends the target MAC list again.
     * The view ids passed in are looked up by name, like the layout.
     */
    private void initMonitorData()
    {
        if (this.monitorData == null)
        {
            this.monitorData = new InteractMonitorData(this, getResources().getIdentifier("digestMainView", "id", getPackageName()),
                    ECGGlobalSettings.getCollectMode(),
                    getResources().getIdentifier("wr_rootView", "id", getPackageName()),
                    1,
                    "cc1612", this.initialDeviceMacs, getResources().getIdentifier("knx_img_loading", "id", getPackageName()))
            {
                // The branches below treat source 0 as a normal recording and 1 as an exception
                // recording. In observer mode "1" the file opens straight in playback; in "0" it
                // is kept in ecgDataList and the screen returns to the matching ready state. A
                // failed save does nothing.
                public void binFileIsAlreadySave(boolean isSuccess, String fileName, String path, final int source)
                {
                    if (isSuccess)
                    {
                        // The location is read here, before the ECGData below is built, so the
                        // record carries the coordinates taken for this capture.
                        LocationHelper mlh = new LocationHelper();
                        String locationStr = mlh.getLocationString(xEcgCollectingActivity.this);
                        // For a location string "a,b", index 0 becomes the longitude and index 1
                        // the latitude.
                        String[] locationArray = locationStr.split(",");
                        if ((locationArray != null) && (locationArray.length != 0))
                        {
                            longitude = locationArray[0];
                            latitude = locationArray[1];
                        }
                        else
                        {
                            latitude = "";
                            longitude = "";
                        }
                        String pairedDeviceMac = "";
                        String pairedDeviceVersion = "";
                        // The paired device's MAC and version come from the shared receiver only
                        // in collect mode; otherwise both stay empty strings.
                        if (ECGGlobalSettings.getCollectMode())
                        {
                            pairedDeviceMac = AppBluetoothMsg.g_receiveDataFromDevice.getTargetMac();
                            pairedDeviceVersion = AppBluetoothMsg.g_receiveDataFromDevice.getRemoteConnectedDeviceVersion() + "";
                        }
                        // Besides the file name and path, the record stores the save time, the
                        // device MAC and version, the phone's brand, model and SDK level, this
                        // package and its version code, the position, and the source as a string.
                        ECGData ecgData = new ECGData(fileName, path, System.currentTimeMillis(), pairedDeviceMac, pairedDeviceVersion, Build.BRAND + "", Build.MODEL + "", "1.5.0", xEcgCollectingActivity.this.getPackageName(), Build.VERSION.SDK_INT + "", latitude, longitude, xEcgCollectingActivity.getVersionCode(xEcgCollectingActivity.this) + "", source + "");
                        // Observer mode values other than "1" and "0" neither open playback nor
                        // keep the file.
                        if ("1".equalsIgnoreCase(ECGGlobalSettings.getObserverMode()))
                        {
                            Intent it = new Intent(xEcgCollectingActivity.this, EcgPlaybackActivity.class);
                            it.putExtra("ecg_source_obj", ecgData);
                            it.putExtra("isuploadactivity", true);
                            xEcgCollectingActivity.this.startActivity(it);
                        }
                        else if ("0".equalsIgnoreCase(ECGGlobalSettings.getObserverMode()))
                        {

                            ecgDataList.add(ecgData);
                            // The UI changes go through runOnUiThread, so they run on the main
                            // thread whichever thread delivers this callback.
                            xEcgCollectingActivity.this.runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    // The countdown text is reset to its placeholder for the next
                                    // recording. Characters 7 to 10 are " -- ", which the two
                                    // spans enlarge and colour.
                                    SpannableString spanStr = new SpannableString("正在采集，还剩 -- 秒结束");
                                    spanStr.setSpan(new RelativeSizeSpan(1.5F), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    collectingNoticeText.setText(spanStr);
                                    // This completes a recording the capture button started in
                                    // state 1 or 4. A normal file returns the screen to normal
                                    // ready (0), and an exception file returns it to exception
                                    // ready (3).
                                    if (source == 0)
                                    {
                                        collectState = 0;

                                    showNormalCollectView();

                                    }
                                    else if (source == 1)
                                    {
                                        collectState = 3;

                                    showCatchExceptionView();

                                    }
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("file source type:");
                                    sb.append(collectState);
                                    sb.append(", ");
                                    sb.append(source);

                                    // The capture button disabled the mode button when the
                                    // recording started; it is enabled again only now, once the
                                    // file is saved.
                                    switchModeButton.setEnabled(true);
                                }
                            });
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append("file name:");
                        sb.append(fileName);
                        sb.append(", absPath:");
                        sb.append(path);
                        sb.append(", obsermode:");
                        sb.append(ECGGlobalSettings.getObserverMode());
                        sb.append(", file source type:");
                        sb.append(collectState);
                        sb.append(", ");
                        sb.append(source);

                    }
                }

                public void bluetoothOn(){}


                public void bluetoothOff(){}

                // Shows the closed-Bluetooth icon and text while the adapter is turning off.
                public void bluetoothOffing()
                {
                    Drawable drawable = xEcgCollectingActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_lanyaguanb);
                    bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    bluetoothStatusText.setText("蓝牙关闭");
                }

                // Shows the scanning icon while the adapter is turning on.
                public void bluetoothOning()
                {
                    Drawable drawable = xEcgCollectingActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
                    bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    bluetoothStatusText.setText("蓝牙打开");
                }

                // Receives the running package count. The capture button and mode button, disabled
                // by initViews, become usable once 5 packages have arrived, so no recording starts
                // before data flows.
                @Override
                public void totalPackageIndex(int index) {
                    packageIndex = index;
                    if(packageIndex >= 5){
                        digestPictureButton.setEnabled(true);
                        if(!switchButtonEnabled){
                            switchModeButton.setEnabled(true);
                            switchButtonEnabled = !switchButtonEnabled;
                        }
                        // The timer is updated only while a factory capture runs (state 6 or 8)
                        // and its timer view is visible.
                        if(countTimerText.getVisibility() == View.VISIBLE &&(collectState == 6 || collectState == 8)){

                            showFactoryCountdown(formatElapsed(index-factoryStartIndex));
                            // At the 32 packages per second that formatElapsed assumes, 9600
                            // packages after factoryStartIndex is 300 seconds, which formatElapsed
                            // shows as 00:05:00. The simulated click then takes the capture
                            // button's 6 to 5 or 8 to 7 branch, which stops the capture.
                            if(index-factoryStartIndex > 9600){
                                digestPictureButton.performClick();
                            }
                        }
                    }

                }
                public void getVersionFailed(){}

                // Flag 1 opens the search-failed dialog, whose retry button calls startSearch
                // again. Other flag values are ignored.
                public void discoveryFinish(int flag)
                {
                    if( flag == 1)
                    {
                        searchFailedDialog.show();
                    }
                }

                // onConnectSuccess uses the stored server result to choose the normal or the
                // factory ready layout.
                public void connectedSuccess()
                {
                    onConnectSuccess();
                }

                // Announces the connected MAC in a broadcast, with the send time in milliseconds
                // as a string. packageIndex goes back to 0, so the device-error dialog is allowed
                // again until data arrives from this connection.
                public void connectedRemoteDevice()
                {
                    remoteDeviceMac = getRemoteDeviceMac();
                    Drawable drawable = xEcgCollectingActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_lanyalianjizho);
                    bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    bluetoothStatusText.setText("已连接");
                    Intent it = new Intent("ecg.knx.remote.connected.macAddress");
                    it.putExtra("ecg_connected_mac", remoteDeviceMac);
                    it.putExtra("ecg_send_broadcast_time", System.currentTimeMillis() + "");
                    xEcgCollectingActivity.this.sendBroadcast(it);
                    packageIndex = 0;
                    showNormalCollectView();
                }

                // Resets the status bar to placeholders, then pauses the calling thread for one
                // second before deciding whether to close or to show the version-failure dialog.
                public void disconnectedRemoteDevice()
                {
                    Drawable drawable = xEcgCollectingActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_lanyaguanb);
                    bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    bluetoothStatusText.setText("已断开");
                    leadFallStatusText.setText("---");
                    leadFallStatusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    powerStatusText.setText("---");
                    powerStatusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    try
                    {
                        Thread.sleep(1000L);
                    }
                    catch (InterruptedException e1)
                    {
                        e1.printStackTrace();
                    }

                    // If a holter command was sent, the disconnect is reported as a holter start.
                    // The message shows for one second, and then the activity finishes unless it
                    // is already destroyed.
                    if (holterStarted)
                    {
                        xEcgCollectingActivity.this.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                final MessageDialog md11 = new MessageDialog(xEcgCollectingActivity.this);
                                md11.setMessage("动态心电Holter已启动");
                                md11.show();
                                finishHandler.postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        if ((md11 != null) && (md11.isShowing()))
                                        {
                                            md11.cancel();
                                        }
                                        if (!xEcgCollectingActivity.this.isDestroyed())
                                        {
                                            xEcgCollectingActivity.this.finish();
                                        }
                                    }
                                }, 1000L);
                            }
                        });
                    }
                    else
                    {
                        versionFailedDialog.show();
                    }
                }

                // Negative times and a missing view are ignored. With leftTime 12 the text reads
                // "正在采集，还剩 12 S结束", and characters 7 to 10 are " 12 ", so the span is 7 to 11.
                // With leftTime 5 the digits take one character, so 7 to 10 covers " 5 ".
                public void refreshExtraLeftTime(int leftTime)
                {
                    if( leftTime >= 0 && collectingNoticeText != null)
                    {
                        SpannableString ss = new SpannableString("正在采集，还剩 " + leftTime + " S结束");
                        if( leftTime >= 10 )
                        {
                            ss.setSpan(new RelativeSizeSpan(1.5F), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        else
                        {
                            ss.setSpan(new RelativeSizeSpan(1.5F), 7, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        collectingNoticeText.setText(ss);
                    }

                }

                // The value is shown as the number followed by "bpm".
                public void heartRateChangeCallBack(int heartRate)
                {
                    heartRateText.setText(heartRate+"bpm");
                }

                // A power status from 0 to 4 picks the battery icon and label; any other value
                // leaves the previous display. leadFallStatus marks a detached lead with 1 at
                // indexes 0 to 7, in the order 1, 2, V1 to V6.
                public void refreshPower_LeadFall(int powerStatus, int[] leadFallStatus)
                {
                    powerLevel = powerStatus;
                    if (powerStatus == 0)
                    {
                        Drawable drawable = xEcgCollectingActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_kumedianliang);
                        powerStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        powerStatusText.setText("没电");
                    }
                    else if (powerStatus == 1)
                    {
                        Drawable drawable = xEcgCollectingActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_didianliang);
                        powerStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        powerStatusText.setText("低电量");
                    }
                    else if (powerStatus == 2)
                    {
                        Drawable drawable = xEcgCollectingActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_zhongdianliang);
                        powerStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        powerStatusText.setText("中电量");
                    }
                    else if (powerStatus == 3)
                    {
                        Drawable drawable = xEcgCollectingActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_gandianliang);
                        powerStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        powerStatusText.setText("高电量");
                    }
                    else if (powerStatus == 4)
                    {
                        Drawable drawable = xEcgCollectingActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_mandianliang);
                        powerStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        powerStatusText.setText("满电量");
                    }
                    // For {1,0,0,1,1,0,0,0} the loop builds "1,V2,V3," and the trim below turns it
                    // into "1,V2,V3".
                    String sLeadFallLeads = new String("");
                    for (int i = 0; i < leadFallStatus.length; i++)
                    {
                        if (leadFallStatus[i] == 1) {
                            switch (i)
                            {
                                case 0:
                                    sLeadFallLeads = sLeadFallLeads + "1,";
                                    break;
                                case 1:
                                    sLeadFallLeads = sLeadFallLeads + "2,";
                                    break;
                                case 2:
                                    sLeadFallLeads = sLeadFallLeads + "V1,";
                                    break;
                                case 3:
                                    sLeadFallLeads = sLeadFallLeads + "V2,";
                                    break;
                                case 4:
                                    sLeadFallLeads = sLeadFallLeads + "V3,";
                                    break;
                                case 5:
                                    sLeadFallLeads = sLeadFallLeads + "V4,";
                                    break;
                                case 6:
                                    sLeadFallLeads = sLeadFallLeads + "V5,";
                                    break;
                                case 7:
                                    sLeadFallLeads = sLeadFallLeads + "V6,";
                            }
                        }
                    }
                    boolean hasLeadFall = (sLeadFallLeads != null) & (sLeadFallLeads.length() != 0);
                    String szLeadUp = "";
                    String szLeadDw = "";
                    if (hasLeadFall)
                    {
                        sLeadFallLeads = sLeadFallLeads.substring(0, sLeadFallLeads.length() - 1);

                        // With the same input, the loop below gives a limb label of "肢导左上" and a
                        // chest label of "胸导V2,V3". The first chest lead is added without a comma,
                        // because only then does the label still equal its bare prefix.
                        szLeadDw = "胸导";
                        // This loop reads indexes 0 to 7 directly, so whenever any lead is flagged
                        // the array must have at least 8 entries.
                        for (int i = 0; i < 8; i++) {
                            if ((i == 0) && (leadFallStatus[i] == 1)) {
                                szLeadUp = "肢导左上";
                            }
                            if ((i == 1) && (leadFallStatus[i] == 1)) {
                                if ((szLeadUp == null) || (szLeadUp.length() == 0)) {
                                    szLeadUp = szLeadUp + "肢导左下";
                                } else {
                                    szLeadUp = szLeadUp + ",肢导左下";
                                }
                            }
                            if ((i == 2) && (leadFallStatus[i] == 1)) {
                                szLeadDw = szLeadDw + "V1";
                            }
                            if ((i == 3) && (leadFallStatus[i] == 1)) {
                                if (szLeadDw.equals("胸导")) {
                                    szLeadDw = szLeadDw + "V2";
                                } else {
                                    szLeadDw = szLeadDw + ",V2";
                                }
                            }
                            if ((i == 4) && (leadFallStatus[i] == 1)) {
                                if (szLeadDw.equals("胸导")) {
                                    szLeadDw = szLeadDw + "V3";
                                } else {
                                    szLeadDw = szLeadDw + ",V3";
                                }
                            }
                            if ((i == 5) && (leadFallStatus[i] == 1)) {
                                if (szLeadDw.equals("胸导")) {
                                    szLeadDw = szLeadDw + "V4";
                                } else {
                                    szLeadDw = szLeadDw + ",V4";
                                }
                            }
                            if ((i == 6) && (leadFallStatus[i] == 1)) {
                                if (szLeadDw.equals("胸导")) {
                                    szLeadDw = szLeadDw + "V5";
                                } else {
                                    szLeadDw = szLeadDw + ",V5";
                                }
                            }
                            if ((i == 7) && (leadFallStatus[i] == 1)) {
                                if (szLeadDw.equals("胸导")) {
                                    szLeadDw = szLeadDw + "V6";
                                } else {
                                    szLeadDw = szLeadDw + ",V6";
                                }
                            }
                        }
                        szLeadUp = szLeadUp + "导联脱落";
                        szLeadDw = szLeadDw + "导联脱落";
                        // When no limb lead is flagged, the label is only the suffix, so the upper
                        // line is cleared instead of showing a bare suffix.
                        if (szLeadUp.equals("导联脱落")) {
                            ((TextView)xEcgCollectingActivity.this.findViewById(R.id.lead_fall_status_up)).setText("");
                        } else {
                            ((TextView)xEcgCollectingActivity.this.findViewById(R.id.lead_fall_status_up)).setText(szLeadUp);
                        }
                        // In the same way, the chest line is cleared when the label is only its
                        // prefix plus the suffix, meaning no chest lead is flagged.
                        if (szLeadDw.equals("胸导导联脱落")) {
                            ((TextView)xEcgCollectingActivity.this.findViewById(R.id.lead_fall_status)).setText("");
                        } else {
                            ((TextView)xEcgCollectingActivity.this.findViewById(R.id.lead_fall_status)).setText(szLeadDw);
                        }
                        Drawable drawable = xEcgCollectingActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_daolyichang);
                        leadFallStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        leadsNormal = false;
                        leadFallStatusText.setText("导联异常");
                    }
                    else
                    {
                        ((TextView)xEcgCollectingActivity.this.findViewById(R.id.lead_fall_status_up)).setText("");
                        ((TextView)xEcgCollectingActivity.this.findViewById(R.id.lead_fall_status)).setText("");

                        Drawable drawable = xEcgCollectingActivity.this.getResources().getDrawable(R.mipmap.icon_caijixindian_daolzhengc);
                        leadFallStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        leadsNormal = true;
                        leadFallStatusText.setText("导联正常");
                    }

                }

                // Whether or not the device confirms the holter start, a message shows for one
                // second and the activity then finishes unless it is already destroyed.
                public void sendHolterCmdResult(final boolean result)
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append("holter result:");
                    sb.append(result);


                    if (result)
                    {
                        holterStarted = true;
                        xEcgCollectingActivity.this.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                final MessageDialog md11 = new MessageDialog(xEcgCollectingActivity.this);
                                md11.setMessage("动态心电Holter已启动");
                                md11.show();
                                finishHandler.postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        if ((md11 != null) && (md11.isShowing()))
                                        {
                                            md11.cancel();
                                        }
                                        if (!xEcgCollectingActivity.this.isDestroyed())
                                        {
                                            xEcgCollectingActivity.this.finish();
                                        }
                                    }
                                }, 1000L);
                            }
                        });
                    }
                    else
                    {
                        holterStarted = false;
                        xEcgCollectingActivity.this.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                final MessageDialog md111 = new MessageDialog(xEcgCollectingActivity.this);
                                md111.setMessage("动态心电Holter启动失败");
                                md111.show();
                                finishHandler.postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        if ((md111 != null) && (md111.isShowing()))
                                        {
                                            md111.cancel();
                                        }
                                        if (!xEcgCollectingActivity.this.isDestroyed())
                                        {
                                            xEcgCollectingActivity.this.finish();
                                        }
                                    }
                                }, 1000L);
                            }
                        });
                    }
                }
            };
        }
        monitorData.setTargetDeviceMacs(this.deviceMacList);
    }

    /**
     * Gets the default adapter on first use and returns what enable() reports.
     */
    private boolean enableBluetooth()
    {
        if (bluetoothAdapter == null)
        {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter.enable();
    }

    /**
     * Fills the user line of the start-holter dialog, but only while that dialog is showing and
     * its user-info group is visible. The text is "name, sex, age", with sex "1" shown as male.
     */
    private void refreshHolterUserInfo()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if ((startHolterDialog != null) && (startHolterDialog.isShowing()))
                {
                    ViewGroup vg11 = (ViewGroup)startHolterDialog.findViewById(getResources().getIdentifier("wr_selectUserBasicInfo", "id", getPackageName()));
                    if (vg11.getVisibility() == View.VISIBLE)
                    {
                        TextView tv11 = (TextView)startHolterDialog.findViewById(getResources().getIdentifier("wr_selectedUserInfoText", "id", getPackageName()));
                        try
                        {
                            StringBuilder sb = new StringBuilder();
                            sb.append(holterUserInfo.getUserName());
                            sb.append(", ");
                            sb.append(holterUserInfo.getSex().equalsIgnoreCase("1") ? "男" : "女");
                            sb.append(", ");
                            // An empty or unparsable birthday makes parseBirthday return null, and
                            // calculateAge then throws; a future birthday throws
                            // IllegalArgumentException. The catch below handles both by showing
                            // only the name and sex.
                            sb.append(calculateAge(parseBirthday(holterUserInfo.getBirthday())));
                            tv11.setText(sb.toString());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();

                            StringBuilder sb = new StringBuilder();
                            sb.append(holterUserInfo.getUserName());
                            sb.append(", ");
                            sb.append(holterUserInfo.getSex().equalsIgnoreCase("1") ? "男" : "女");
                            tv11.setText(sb.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Shown only before any packet has arrived on the current connection. The loading dialog is
     * cancelled first so that the two dialogs do not overlap.
     */
    private void showDeviceErrorDialog()
    {
        if (this.packageIndex > 0)
        {
            return;
        }
        if (this.loadingDialog != null && this.loadingDialog.isShowing())
        {
            this.loadingDialog.cancel();
        }
        this.deviceErrorDialog.show();
    }

    /**
     * Every server result lands here. This returns the view to normal ready and starts the search,
     * and does nothing once monitorData has been released.
     */
    private void restartSearch()
    {
        if (this.monitorData == null)
        {
            return;
        }
        // The state is forced back to normal ready before searching. Any factory layout chosen
        // earlier is replaced until onConnectSuccess decides again on connection.
        this.collectState = 0;
        showNormalCollectView();
        this.monitorData.startSearch();
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
        this.bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Picks the ready layout for a new connection. A server code of 0 with allow_ecg_data "1"
     * gives normal ready (state 0). Code 0 with any other allow value, or a failed, rejected or
     * offline check, switches the global observer mode to "1" and gives factory normal (state 5).
     */
    public void onConnectSuccess()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("mCollectPicFlag--->");
        sb.append(this.collectState);

        if (1 == serverResultCode)
        {
            if ("1".equalsIgnoreCase(allowEcgData) == true)
            {

                this.collectState = 0;
                showNormalCollectView();

                Drawable drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
                bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);


            }
            else if ("1".equalsIgnoreCase(allowEcgData) == false)
            {
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
                this.bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);


                // Because the observer mode is now "1", later saved files open in playback, the
                // mode menu hides the monitor item, and the resting item leads to the factory
                // state.
                ECGGlobalSettings.setObserverMode("1");


                this.collectState = 5;

                showFactoryNormalView();
            }
        }
        else
        {
            ECGGlobalSettings.setObserverMode("1");


            this.collectState = 5;
            showFactoryNormalView();
        }
    }

    /**
     * Ends a session. The monitor is released, the saved files are copied into resultIntent, and
     * the list and its counter are cleared. The activity then either returns result code 126 or
     * opens the upload screen, finishing after a short delay in both cases.
     */
    private void finishCollect()
    {
        if (this.monitorData != null)
        {
            this.monitorData.destroyAction();
            this.monitorData = null;
        }
        // The list is copied before it is cleared, so the Intent extras keep the files.
        ArrayList<ECGData> dataList = new ArrayList();
        for (int i1 = 0; i1 < this.ecgDataList.size(); i1++) {
            dataList.add(this.ecgDataList.get(i1));
        }
        this.resultIntent.putParcelableArrayListExtra("ecg_finish_data_list", dataList);
        this.ecgDataList.clear();
        StringBuilder sb = new StringBuilder();
        sb.append("result array size:");
        sb.append(dataList.size());
        sb.append(", source size:");
        sb.append(this.ecgDataList.size());


        // In "(0)", the span from 1 to 2 colours only the digit.
        SpannableString fc = new SpannableString("(0)");
        fc.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        this.ecgBinFileCountText.setText(fc);


        // Result 126 is returned when there is no user info or no saved file. Either way the
        // activity finishes 200 ms later.
        if (this.ecgUserInfo == null)
        {
            setResult(126, this.resultIntent);
            this.finishHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    finish();

                }
            }, 200L);
        }
        else if (dataList.size() == 0)
        {
            setResult(126, this.resultIntent);
            this.finishHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    finish();

                }
            }, 200L);
        }
        else
        {
            // With user info and at least one file, the upload screen receives both, and this
            // activity finishes 100 ms after starting it.
            Intent it = new Intent(this, EcgUploadActivity.class);
            it.putExtra("ecg_user_info", this.ecgUserInfo);
            it.putParcelableArrayListExtra("ecg_finish_data_list", dataList);
            startActivity(it);
            this.finishHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    finish();
                }
            }, 100L);
        }
    }

    /**
     * Ready view for normal capture. It counts the saved files of type "0"; for 12 files the text
     * "( 12 )" has length 6, so spans 1 to 5 colour and enlarge " 12 ".
     */
    private void showNormalCollectView()
    {
        this.digestPictureButton.setBackgroundResource(R.mipmap.icon_caiji_star);
        this.collectDataGroup.setVisibility(View.VISIBLE);
        this.collectingGroup.setVisibility(View.GONE);
        this.holterGroup.setVisibility(View.GONE);
        this.catchExceptionGroup.setVisibility(View.GONE);
        this.bottomNotifyGroup.setVisibility(View.GONE);
        this.factoryModeGroup.setVisibility(View.GONE);

        if (this.ecgDataList.size() == 0)
        {
            this.collectDataNoticeText.setVisibility(View.VISIBLE);
            this.collectDataNoticeGroup.setVisibility(View.GONE);
            this.collectEcgButton.setVisibility(View.GONE);
        }
        else
        {
            int i1 = 0;
            for (int j = 0; j < this.ecgDataList.size(); j++) {
                if (this.ecgDataList.get(j).getEcgFileType().equalsIgnoreCase("0")) {
                    i1++;
                }
            }
            if (i1 == 0)
            {
                this.collectDataNoticeText.setVisibility(View.VISIBLE);
                this.collectDataNoticeGroup.setVisibility(View.GONE);
                this.collectEcgButton.setVisibility(View.GONE);
            }
            else
            {
                this.collectDataNoticeText.setVisibility(View.GONE);
                this.collectDataNoticeGroup.setVisibility(View.VISIBLE);
                this.collectEcgButton.setVisibility(View.VISIBLE);


                SpannableString fc = new SpannableString("( " + i1 + " )");
                fc.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB700")), 1, fc.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                fc.setSpan(new RelativeSizeSpan(1.25F), 1, fc.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                this.ecgBinFileCountText.setText(fc);
            }
        }
    }

    /**
     * Finds the views, some by runtime name and some by R.id, then builds the dialogs and wires
     * the listeners. It ends by showing the connecting notice, disabling the capture and mode
     * buttons until totalPackageIndex sees 5 packages, and registering the Bluetooth receiver.
     */
    private void initViews()
    {
        this.heartRateText = ((TextView)findViewById(getResources().getIdentifier("heartRate", "id", getPackageName())));
        this.bluetoothStatusText = ((TextView)findViewById(getResources().getIdentifier("bluetoothStatus", "id", getPackageName())));
        this.leadFallStatusText = ((TextView)findViewById(getResources().getIdentifier("leadFallStatus", "id", getPackageName())));
        this.powerStatusText = ((TextView)findViewById(getResources().getIdentifier("powerStatus", "id", getPackageName())));
        this.digestPictureButton = ((TextView)findViewById(getResources().getIdentifier("wr_digestPicture", "id", getPackageName())));
        this.exitButton = ((ImageView)findViewById(getResources().getIdentifier("wr_exit", "id", getPackageName())));
        this.stopCatchExceptionText = ((TextView)findViewById(getResources().getIdentifier("wr_stopCatchException", "id", getPackageName())));
        this.exceptionFileCountView = ((TextView)findViewById(getResources().getIdentifier("wr_exceptionFileCount", "id", getPackageName())));
        this.monitorTimeText = ((TextView)findViewById(getResources().getIdentifier("wr_monitor_time", "id", getPackageName())));
        this.automaticRemainingTimeText = ((TextView)findViewById(getResources().getIdentifier("wr_automaticRemainingTime", "id", getPackageName())));
        this.binFileCountView = ((TextView)findViewById(getResources().getIdentifier("wr_bin_file_count", "id", getPackageName())));
        this.switchDigestModeText = ((TextView)findViewById(getResources().getIdentifier("wr_switchDigestMode", "id", getPackageName())));
        this.switchDigestModeGroup = ((ViewGroup)findViewById(getResources().getIdentifier("wr_switchDigestModeVG", "id", getPackageName())));
        this.automaticModeGroup = ((ViewGroup)findViewById(getResources().getIdentifier("wr_automaticMode", "id", getPackageName())));
        this.catchExceptionModeGroup = ((ViewGroup)findViewById(getResources().getIdentifier("wr_catchExceptionMode", "id", getPackageName())));
        this.bottomSwitchModeGroup = ((ViewGroup)findViewById(getResources().getIdentifier("wr_bottomSwitchModeVG", "id", getPackageName())));
        this.bottomNotifyGroup = ((ViewGroup)findViewById(getResources().getIdentifier("wr_bottomNotifyMsgVG", "id", getPackageName())));
        this.bottomNotifyText = ((TextView)findViewById(getResources().getIdentifier("wr_bottomNotifyMsg", "id", getPackageName())));
        this.switchModeButton = ((ImageView)findViewById(getResources().getIdentifier("wr_switchHolter_Resting", "id", getPackageName())));
        this.restingModeText = ((TextView)findViewById(getResources().getIdentifier("wr_restingMode", "id", getPackageName())));
        this.holterModeText = ((TextView)findViewById(getResources().getIdentifier("wr_holterMode", "id", getPackageName())));
        this.switchModeMenu = ((ViewGroup)findViewById(getResources().getIdentifier("wr_switchHolter_RestingVG", "id", getPackageName())));


        this.collectDataGroup = ((ViewGroup)findViewById(R.id.wr_collectDataVG));
        this.collectingGroup = ((ViewGroup)findViewById(R.id.wr_ecgCollectingVg));
        this.holterGroup = ((ViewGroup)findViewById(R.id.wr_ecgHolterVG));
        this.collectDataNoticeGroup = ((ViewGroup)findViewById(R.id.wr_collect_data_notice_vg));
        this.collectEcgButton = ((Button)findViewById(R.id.wr_collect_ecg_action));
        this.ecgBinFileCountText = ((TextView)findViewById(R.id.wr_ecg_bin_file_count));

        // For "(0)", length 3, the span from 1 to 2 colours the digit.
        SpannableString fc = new SpannableString("(0)");
        fc.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 1, fc.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        this.ecgBinFileCountText.setText(fc);

        this.collectingNoticeText = ((TextView)findViewById(R.id.wr_ecg_collecting_notice));

        // Placeholder countdown; characters 7 to 10, " -- ", are enlarged and coloured.
        SpannableString ss = new SpannableString("正在采集，还剩 -- S结束");
        ss.setSpan(new RelativeSizeSpan(1.5F), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        this.collectingNoticeText.setText(ss);

        this.catchExceptionGroup = ((ViewGroup)findViewById(R.id.wr_catch_exception_vg));
        this.exceptionGroup = ((ViewGroup)findViewById(R.id.wr_exception_vg));
        this.collectExceptionText = ((TextView)findViewById(R.id.collect_exception_tv));
        this.exceptionBinFileCountText = ((TextView)findViewById(R.id.wr_ecg_bin_exception_file_count));
        this.collectExceptionButton = ((Button)findViewById(R.id.wr_collect_ecg_exception_action));
        this.monitorModeText = ((TextView)findViewById(R.id.wr_monitor_mode));
        this.collectDataNoticeText = ((TextView)findViewById(R.id.collect_data_notice_tv));

        this.factoryModeGroup = ((ViewGroup)findViewById(R.id.wr_factory_mode_vg));
        this.countTimerText = ((TextView)findViewById(R.id.count_timer_ecg_text));

        this.factoryModeNoticeText = ((TextView)findViewById(R.id.factory_mode_notice));
        this.factoryTimerPreCollectText = ((TextView)findViewById(R.id.factory_timer_pre_collect));


        // The normal and exception submit buttons both call finishCollect, which returns every
        // saved file, not only the type counted in the visible panel.
        this.collectEcgButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finishCollect();
            }
        });
        this.collectExceptionButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finishCollect();
            }
        });


        View view = LayoutInflater.from(this).inflate(getResources().getIdentifier("wr_loading_layout", "layout", getPackageName()), null);

        // A Dialog subclass is used so that its key handler can swallow Back; together with
        // setCanceledOnTouchOutside(false), the spinner can only be closed by code, for example by
        // message 310.
        this.loadingDialog = new Dialog(this, getResources().getIdentifier("wr_common_dialog", "style", getPackageName()))
        {
            public boolean onKeyDown(int keyCode, KeyEvent event)
            {
                // Swallowing Back keeps it from closing the spinner.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        this.loadingDialog.setCanceledOnTouchOutside(false);

        this.loadingDialog.setContentView(view);

        Window dialogWindow11 = this.loadingDialog.getWindow();
        dialogWindow11.getDecorView().setPadding(0, 0, 0, 0);


        WindowManager.LayoutParams lp11 = dialogWindow11.getAttributes();
        lp11.gravity = Gravity.CENTER;
        dialogWindow11.setAttributes(lp11);


        // Retry calls startSearch again on the current monitor, and exit finishes the activity.
        this.searchFailedDialog = new SelfDialogs(this, true, "#6ece74");
        this.searchFailedDialog.configure(false, null, false, null, true, getString(R.string.wr_can_not_search_device_content));
        this.searchFailedDialog.setTitleText("未能连接上心电采集仪");

        this.searchFailedDialog.setYesOnclickListener("再试试看", new SelfDialogs.onYesOnclickListener()
        {
            public void onYesClick()
            {
                monitorData.startSearch();
                searchFailedDialog.cancel();
            }
        });
        this.searchFailedDialog.setNoOnclickListener("退出采集", new SelfDialogs.onNoOnclickListener()
        {
            public void onNoClick()
            {
                searchFailedDialog.dismiss();
                finish();
            }
        });


        this.plainDialog = new SelfDialogs(this, false, "#6ece74");
        this.plainDialog.configure(false, null, false, null, false, null);

        // Shown by disconnectedRemoteDevice when no holter was started. Acknowledging it finishes
        // the activity.
        this.versionFailedDialog = new SelfDialogs(this, false, "#6ece74");
        this.versionFailedDialog.configure(false, null, false, null, false, null);
        this.versionFailedDialog.setTitleText("获取版本号失败");
        this.versionFailedDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener()
        {
            public void onYesClick()
            {
                versionFailedDialog.dismiss();
                finish();
            }
        });

        // Shown by the receiver when the adapter turns off. Acknowledging it finishes the
        // activity.
        this.bluetoothClosedDialog = new SelfDialogs(this, false, "#6ece74");
        this.bluetoothClosedDialog.configure(false, null, false, null, false, null);
        this.bluetoothClosedDialog.setTitleText("蓝牙已经关闭");
        this.bluetoothClosedDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener()
        {
            public void onYesClick()
            {
                bluetoothClosedDialog.dismiss();
                finish();
            }
        });

        // The exit button ends the session through finishCollect, but is ignored while a recording
        // runs, just like Back.
        this.exitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {


                if ((collectState != 1) && (collectState != 4) && (collectState != 6) && (collectState != 8))
                {
                    finishCollect();
                }
            }
        });
        // State machine for the main capture button. Each ready state starts its recording and
        // moves to its running state, and each running state cancels or stops and moves back.
        // Holter mode only opens the checks. The mode button is disabled while any recording runs.
        this.digestPictureButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (switchModeMenu.getVisibility() == View.VISIBLE) {
                    switchModeMenu.setVisibility(View.GONE);
                }
                // Normal ready: the recording is named after the current time in milliseconds, and
                // the mode button stays disabled until binFileIsAlreadySave enables it again.
                if (collectState == 0)
                {

                    showCollectingView();
                    SpannableString ss = new SpannableString("正在采集，还剩 -- S结束");
                    ss.setSpan(new RelativeSizeSpan(1.5F), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    collectingNoticeText.setText(ss);


                    monitorData.startDigestECGAction("" + System.currentTimeMillis(), 15);
                    collectState = 1;
                    switchModeButton.setEnabled(false);
                }
                else
                {
                    // Pressing during a normal recording cancels it and returns to normal ready;
                    // no file is expected in this case.
                    if (1 == collectState)
                    {
                        showNormalCollectView();
                        SpannableString ss = new SpannableString("正在采集，还剩 -- S结束");
                        ss.setSpan(new RelativeSizeSpan(1.5F), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        collectingNoticeText.setText(ss);
                        monitorData.cancelCurrentCollectAction();
                        collectState = 0;
                        switchModeButton.setEnabled(true);
                    }
                    else if (2 == collectState)
                    {
                        // Holter needs a device version that supports it. A supported device with
                        // a power level below full first shows the low-battery warning; one at
                        // full power goes straight to the user-info dialog.
                        boolean isSupport = InteractMonitorData.judgeCurrentDeviceSupportHolter(AppBluetoothMsg.g_remoteDeviceVersionSourceString);
                        if (isSupport)
                        {
                            if (powerLevel != 4) {
                                lowBatteryDialog.show();
                            } else {
                                holterUserInfoDialog.show();
                            }
                        }
                        else {
                            holterNotSupportedDialog.show();
                        }
                    }
                    else if (3 == collectState)
                    {
                        showCollectingView();

                        SpannableString ss = new SpannableString("正在采集，还剩 -- S结束");
                        ss.setSpan(new RelativeSizeSpan(1.5F), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        collectingNoticeText.setText(ss);
                        monitorData.catchExceptionAction(System.currentTimeMillis() + "", 15);
                        collectState = 4;
                        switchModeButton.setEnabled(false);
                    }
                    else if (4 == collectState)
                    {
                        showCatchExceptionView();
                        SpannableString ss = new SpannableString("正在采集，还剩 -- S结束");
                        ss.setSpan(new RelativeSizeSpan(1.5F), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        collectingNoticeText.setText(ss);

                        monitorData.cancelCurrentCollectAction();
                        collectState = 3;
                        switchModeButton.setEnabled(true);
                    }
                    else if( 5 == collectState)
                    {
                        // The returned package index becomes the zero point for the factory timer
                        // and the 9600-package limit.
                        factoryStartIndex = monitorData.startFactoryModeCatchData(System.currentTimeMillis() + "");
                        showFactoryCountdown("00:00:00");
                        collectState = 6;
                        switchModeButton.setEnabled(false);
                    }
                    else if( 6 == collectState)
                    {
                        // Stopping by hand, or through the simulated click at the limit, returns
                        // to factory normal ready.
                        monitorData.stopFactoryModeCatchData();
                        showFactoryNormalView();
                        collectState = 5;

                        switchModeButton.setEnabled(true);
                    }
                    else if( 7 == collectState)
                    {
                        // Factory monitor starts like factory normal, but moves to state 8.
                        factoryStartIndex = monitorData.startFactoryModeCatchData(System.currentTimeMillis() + "");
                        showFactoryCountdown("00:00:00");
                        collectState = 8;
                        switchModeButton.setEnabled(false);
                    }
                    else if( 8 == collectState)
                    {
                        monitorData.stopFactoryModeCatchData();
                        showFactoryMonitorView();
                        collectState = 7;

                        switchModeButton.setEnabled(true);
                    }

                }
            }
        });







        // Its yes button switches to preview mode and its no button finishes the activity.
        this.internetFailedDialog = new TitleContentYesNoDialog(this, R.style.Wr_MyDialog);
        this.internetFailedDialog.setContentText(getString(R.string.wr_connect_internet_failed_content));
        this.internetFailedDialog.setTitleText(getString(R.string.wr_can_not_connect_internet_title));
        this.internetFailedDialog.setYesOnclickListener(getString(R.string.wr_browser_mode), new TitleContentYesNoDialog.onYesOnclickListener()
        {
            public void onYesClick()
            {

                // Preview mode hides the capture panels and the capture button, then still starts
                // the search, so live data can be shown without recording.
                browserMode = true;
                bottomNotifyText.setText("预览模式");
                bottomNotifyGroup.setVisibility(View.VISIBLE);

                collectDataGroup.setVisibility(View.GONE);
                collectingGroup.setVisibility(View.GONE);
                holterGroup.setVisibility(View.GONE);


                internetFailedDialog.cancel();

                monitorData.startSearch();

                Drawable drawable11 = getResources().getDrawable(R.mipmap.icon_caijixindian_lanyasaomi);
                bluetoothStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable11, null, null, null);


                digestPictureButton.setVisibility(View.GONE);

            }
        });
        this.internetFailedDialog.setNoOnclickListener(getString(R.string.wr_exit_collect), new TitleContentYesNoDialog.onNoOnclickListener()
        {
            public void onNoClick()
            {
                internetFailedDialog.cancel();


                finish();
            }
        });






        // Yes only dismisses this dialog, and no does nothing.
        this.collectFinishDialog = new SelfDialogs(this, true, "#6ece74");
        this.collectFinishDialog.setTitleText("采集完成");
        this.finishYesText = getString(R.string.wr_normal_dialog_finish_yes_bt);
        this.finishNoText = getString(R.string.wr_normal_dialog_finish_no_bt);
        this.collectFinishDialog.configure(false, null, false, null, true, getString(R.string.wr_collect_finish_message));
        this.collectFinishDialog.setYesOnclickListener(this.finishYesText, new SelfDialogs.onYesOnclickListener()
        {
            public void onYesClick()
            {
                collectFinishDialog.dismiss();
            }
        });
        this.collectFinishDialog.setNoOnclickListener(this.finishNoText, new SelfDialogs.onNoOnclickListener()
        {
            public void onNoClick() {}
        });


        // Opens or closes the mode menu. On opening, it highlights the current mode: states 0 and
        // 5 as resting, 2 as holter, 3 and 7 as monitor. Running states get no highlight, but the
        // button is disabled during them.
        this.switchModeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (switchModeMenu.getVisibility() == View.VISIBLE)
                {
                    switchModeMenu.setVisibility(View.GONE);
                }
                else if (switchModeMenu.getVisibility() == View.GONE)
                {
                    switchModeMenu.setVisibility(View.VISIBLE);
                    if( (collectState == 0) || (collectState == 5))
                    {
                        restingModeText.setTextColor(Color.parseColor("#79D47F"));
                        monitorModeText.setTextColor(Color.parseColor("#595959"));
                        holterModeText.setTextColor(Color.parseColor("#595959"));
                    }
                    else if( collectState == 2 )
                    {
                        restingModeText.setTextColor(Color.parseColor("#595959"));
                        monitorModeText.setTextColor(Color.parseColor("#595959"));
                        holterModeText.setTextColor(Color.parseColor("#79D47F"));
                    }
                    else if ((collectState == 3) || (collectState == 7))
                    {
                        restingModeText.setTextColor(Color.parseColor("#595959"));
                        monitorModeText.setTextColor(Color.parseColor("#79D47F"));
                        holterModeText.setTextColor(Color.parseColor("#595959"));
                    }

                    // In observer mode "1" the monitor item is hidden, so only resting and holter
                    // can be picked.
                    if("1".equals(ECGGlobalSettings.getObserverMode()))
                    {
                        monitorModeText.setVisibility(View.GONE);
                    }
                    else
                    {
                        monitorModeText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Resting maps to factory normal (state 5) in observer mode "1" and to normal ready (state
        // 0) in "0". Any other mode only closes the menu.
        this.restingModeText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (switchModeMenu.getVisibility() == View.VISIBLE)
                {
                    switchModeMenu.setVisibility(View.GONE);
                    if("1".equalsIgnoreCase(ECGGlobalSettings.getObserverMode()))
                    {
                        collectState = 5;

                        showFactoryNormalView();

                    }
                    else if("0".equalsIgnoreCase(ECGGlobalSettings.getObserverMode()))
                    {
                        collectState = 0;

                        showNormalCollectView();

                    }
                }
            }
        });
        // Choosing holter only sets state 2 and shows its panel. Device support is checked later,
        // when the capture button is pressed.
        this.holterModeText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("----version msg:");
                sb.append(InteractMonitorData.judgeCurrentDeviceSupportHolter(AppBluetoothMsg.g_remoteDeviceVersionSourceString));

                if (switchModeMenu.getVisibility() == View.VISIBLE)
                {


                    switchModeMenu.setVisibility(View.GONE);
                    collectState = 2;

                    showHolterView();

                }
            }
        });
        // Monitor maps to factory monitor (state 7) in observer mode "1" and to exception ready
        // (state 3) in "0".
        this.monitorModeText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (switchModeMenu.getVisibility() == View.VISIBLE)
                {
                    switchModeMenu.setVisibility(View.GONE);
                    if("1".equalsIgnoreCase(ECGGlobalSettings.getObserverMode()))
                    {
                        collectState = 7;
                        showFactoryMonitorView();

                    }
                    else if("0".equalsIgnoreCase(ECGGlobalSettings.getObserverMode()))
                    {
                        collectState = 3;
                        showCatchExceptionView();

                    }
                }
            }
        });
        this.holterNotSupportedDialog = new SelfDialogs(this, false, "#6ece74");
        this.holterNotSupportedDialog.setTitleText("设备不支持采集动态心电");
        this.holterNotSupportedDialog.configure(false, null, false, null, true, "请更换设备，或联系客服 400-555-0100 购买新的设备。");
        this.holterNotSupportedDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener()
        {
            public void onYesClick()
            {
                holterNotSupportedDialog.cancel();
            }
        });
        // Its start button sends a holter command built from holterUserInfo instead of from dialog
        // input.
        this.startHolterDialog = new SelfDialogs(this, false, "#6ece74");
        this.startHolterDialog.setTitleText("采集动态心电");
        this.startHolterDialog.configure(false, null, false, null, false, null);
        this.startHolterDialog.setYesOnclickListener("开始采集", new SelfDialogs.onYesOnclickListener()
        {
            public void onYesClick()
            {
                startHolterDialog.cancel();


                PersonInfoFor24Hours dt = new PersonInfoFor24Hours();
                dt.setName(holterUserInfo.getUserName());
                dt.setSex((byte)(holterUserInfo.getSex().equalsIgnoreCase("1") ? 1 : 0));

                String birthday = holterUserInfo.getBirthday();
                // The birthday is split on "-". The year is stored as its offset from 1900, and
                // month and day go through Byte.valueOf, so "07" becomes 7. With fewer than three
                // parts, for example the empty placeholder birthday, which splits into one part,
                // the birth fields are not set. Non-numeric parts throw NumberFormatException.
                String[] bds = birthday.split("-");
                if( (bds != null) && (bds.length >= 3))
                {
                    dt.setBirthYear((byte)(Integer.valueOf(bds[0]).intValue() - 1900));
                    dt.setBirthMonth(Byte.valueOf(bds[1]));
                    dt.setBirthDay(Byte.valueOf(bds[2]));
                }

                // The current time is stored with the year as an offset from 1980, and 1 is added
                // to the month because Calendar.MONTH counts from 0.
                Calendar calendar = Calendar.getInstance();
                dt.setYear((byte)(calendar.get(Calendar.YEAR) - 1980));
                dt.setMonth((byte)(calendar.get(Calendar.MONTH) + 1));
                dt.setDay((byte)calendar.get(Calendar.DAY_OF_MONTH));
                dt.setHour((byte)calendar.get(Calendar.HOUR_OF_DAY));
                dt.setMinute((byte)calendar.get(Calendar.MINUTE));
                dt.setSecond((byte)calendar.get(Calendar.SECOND));
                monitorData.send24HoursCmdToDevice(dt);

                StringBuilder sb = new StringBuilder();
                sb.append("generate result info:");
                sb.append(buildHolterCommand(dt));
            }
        });
        // Its confirm button closes the notice, opens the start-holter dialog and fills in the
        // user line.
        this.holterNoticeDialog = new Dialog(this, getResources().getIdentifier("wr_common_dialog", "style", getPackageName()));
        this.holterNoticeDialog.setContentView(getResources().getIdentifier("wr_holter_notice", "layout", getPackageName()));
        TextView tv11 = (TextView)this.holterNoticeDialog.findViewById(getResources().getIdentifier("wr_message_title", "id", getPackageName()));
        TextView tv21 = (TextView)this.holterNoticeDialog.findViewById(getResources().getIdentifier("wr_notice_center_content", "id", getPackageName()));
        Button bt = (Button)this.holterNoticeDialog.findViewById(getResources().getIdentifier("wr_btn_confirm", "id", getPackageName()));
        tv11.setText("动态心电记录仪使用注意事项");
        tv21.setText(getResources().getString(R.string.wr_holter_notice_detail));
        bt.setText("我知道了");
        bt.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                holterNoticeDialog.cancel();
                startHolterDialog.show();
                refreshHolterUserInfo();
            }
        });
        // The labels are reversed from the usual layout: yes cancels the start, and no continues
        // to the user-info dialog.
        this.lowBatteryDialog = new TitleContentYesNoDialog(this, R.style.Wr_MyDialog);
        this.lowBatteryDialog.setThemeColor("#7AD07F");
        this.lowBatteryDialog.setTitleText("电池电量不足");
        this.lowBatteryDialog.setContentText("请更换为全新的7号干性电池，推荐品牌：南孚，超霸，松下，金霸王等。如不更换，可能导致无法采集足够24小时的心电数据。");
        this.lowBatteryDialog.setYesOnclickListener("取消启动", new TitleContentYesNoDialog.onYesOnclickListener()
        {
            public void onYesClick()
            {
                lowBatteryDialog.cancel();
            }
        });
        this.lowBatteryDialog.setNoOnclickListener("继续启动", new TitleContentYesNoDialog.onNoOnclickListener()
        {
            public void onNoClick()
            {
                lowBatteryDialog.cancel();

                holterUserInfoDialog.show();
            }
        });
        // Left cancels. Right receives name, sex and age as strings and sends the holter command
        // built from them.
        this.holterUserInfoDialog = new HolterUserInfoDialog(this, R.style.Wr_MyDialog);
        this.holterUserInfoDialog.setLeftTvEvent(new HolterUserInfoDialog.LeftTvEvent()
        {
            public void leftTvEvent()
            {
                holterUserInfoDialog.cancel();
            }
        });
        this.holterUserInfoDialog.setRightTvEvent(new HolterUserInfoDialog.RightTvEvent()
        {
            public void rightTvEvent(String name, String sex, String age)
            {
                holterUserInfoDialog.cancel();

                PersonInfoFor24Hours dt = new PersonInfoFor24Hours();

                dt.setName(name);
                dt.setSex((byte)(sex.equalsIgnoreCase("1")?1:0));

                Calendar calendar = Calendar.getInstance();
                dt.setYear((byte)(calendar.get(Calendar.YEAR) - 1980));
                dt.setMonth((byte)(calendar.get(Calendar.MONTH) + 1));
                dt.setDay((byte)calendar.get(Calendar.DAY_OF_MONTH));
                dt.setHour((byte)calendar.get(Calendar.HOUR_OF_DAY));
                dt.setMinute((byte)calendar.get(Calendar.MINUTE));
                dt.setSecond((byte)calendar.get(Calendar.SECOND));

                // Only an age is known, so the birth year is the current year minus the age,
                // stored as an offset from 1900, and the birth month and day are fixed at 1. The
                // age must be a decimal integer, or parseInt throws NumberFormatException.
                dt.setBirthYear((byte)(calendar.get(Calendar.YEAR) - Integer.parseInt(age) - 1900));
                dt.setBirthMonth((byte)1);
                dt.setBirthDay((byte)1);

                monitorData.send24HoursCmdToDevice(dt);

                // Set as soon as the command is sent, before the device confirms it, so a
                // disconnect right after sending is reported as a holter start.
                holterStarted = true;


                StringBuilder sb = new StringBuilder();
                sb.append("holter name sex, age:");
                sb.append(name);
                sb.append(", ");
                sb.append(sex);
                sb.append(", ");
                sb.append(age);


            }
        });
        // Continuing opens the holter notice dialog at full width; a width of -1 is MATCH_PARENT.
        this.lowPowerDialog = new SelfDialogs(this, true, "#6ece74");
        this.lowPowerDialog.setTitleText("电池电量不足");
        this.lowPowerDialog.configure(false, null, false, null, true, getResources().getString(R.string.wr_power_not_enough));
        this.lowPowerDialog.setYesOnclickListener("取消启动", new SelfDialogs.onYesOnclickListener()
        {
            public void onYesClick()
            {
                lowPowerDialog.cancel();
            }
        });
        this.lowPowerDialog.setNoOnclickListener("继续启动", new SelfDialogs.onNoOnclickListener()
        {
            public void onNoClick()
            {
                lowPowerDialog.cancel();


                holterNoticeDialog.show();
                Window dialogWindow = holterNoticeDialog.getWindow();
                dialogWindow.getDecorView().setPadding(10, 0, 10, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = -1;
                dialogWindow.setAttributes(lp);
            }
        });
        // Until the first connection replaces it, the bottom notice shows the connecting text.
        showBottomNotice("设备连接中...");
        this.switchModeButton.setEnabled(false);

        this.digestPictureButton.setEnabled(false);

        // Shown through showDeviceErrorDialog. Acknowledging it finishes the activity.
        this.deviceErrorDialog = new SelfDialogs(this, false, "#6ece74");
        this.deviceErrorDialog.configure(false, null, false, null, false, null);
        this.deviceErrorDialog.setTitleText("心电设备异常，请重新连接！");
        this.deviceErrorDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener()
        {
            public void onYesClick()
            {
                deviceErrorDialog.dismiss();

                finish();
            }
        });

        // Registered last, after all the dialogs it touches exist.
        IntentFilter mf11 = new IntentFilter();
        mf11.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        registerReceiver(this.bluetoothStateReceiver, mf11);
    }

    /**
     * Reads the target MACs, the upload user info and the holter user. When the holter extra is
     * missing, a placeholder is built so later code can call getSex() and getBirthday() without
     * null checks.
     */
    private void readIntentData()
    {
        Intent it = getIntent();
        this.deviceMacList = it.getStringArrayListExtra("device_mac_list");

        this.ecgUserInfo = ((EcgUserInfo)it.getParcelableExtra("ecg_user_info"));

        this.holterUserInfo = ((HolterUserInfo)it.getSerializableExtra("ecg_holter_user_info"));
        if( this.holterUserInfo == null)
        {
            this.holterUserInfo = new HolterUserInfo();
            this.holterUserInfo.setUserName("");
            this.holterUserInfo.setSex("1");
            this.holterUserInfo.setBirthday("");
        }
    }


    private ClockThread clockThread;

    // Posts the elapsed monitoring time to uiHandler once per second
    class ClockThread extends Thread
    {
        /**
         * Must be set before start, because run reads the start time and the handler through it.
         */
        xEcgCollectingActivity activity;

        public void run()
        {
            super.run();
            try
            {
                // The loop runs until the thread is interrupted; the InterruptedException from
                // sleep is the only way out.
                for (;;)
                {
                    Thread.sleep(1000L);
                    long currTime = System.currentTimeMillis();
                    long duration = currTime - activity.clockStartTime + 57600000L;
                    CharSequence timeStr = DateFormat.format("HH:mm:ss", duration);
                    Message msg = activity.uiHandler.obtainMessage();
                    msg.what = 311;
                    msg.obj = timeStr;
                    activity.uiHandler.sendMessage(msg);
                }
            }
            catch (InterruptedException localInterruptedException) {}
        }
    }

    /**
     * Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The age is the difference in
     * years, minus one when this year's birthday has not yet come. For example, with today at
     * month 3 and day 10, a birthday at month 3 and day 15 or in any later month subtracts one. A
     * birthday after now throws IllegalArgumentException, and a null birthday makes before()
     * throw.
     */
    private int calculateAge(Date birthday)
    {
        Calendar cal = Calendar.getInstance();

        if (cal.getTime().before(birthday)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(1);
        int monthNow = cal.get(2);
        int dayOfMonthNow = cal.get(5);


        cal.setTime(birthday);
        int yearBirth = cal.get(1);
        int monthBirth = cal.get(2);
        int dayOfMonthBirth = cal.get(5);

        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth)
        {

            if (monthNow == monthBirth)
            {

                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            }
            else
            {
                age--;
            }
        }
        return age;
    }

    /**
     * Only forwards to the superclass; all setup happens in the one-argument onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState)
    {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Shows the bottom notice text with the not-started button image and hides every other panel,
     * including the factory panel.
     */
    private void showBottomNotice(String notice)
    {
        this.digestPictureButton.setBackgroundResource(R.mipmap.icon_caiji_star);
        this.bottomNotifyGroup.setVisibility(View.VISIBLE);
        this.collectDataGroup.setVisibility(View.GONE);
        this.collectingGroup.setVisibility(View.GONE);
        this.holterGroup.setVisibility(View.GONE);
        this.catchExceptionGroup.setVisibility(View.GONE);
        this.bottomNotifyText.setText(notice);

        this.factoryModeGroup.setVisibility(View.GONE);
    }



    /**
     * Parses "yyyy-MM-dd" and returns null instead of throwing on any failure, including empty or
     * null input.
     */
    public Date parseBirthday(String birthday)
    {
        try
        {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            return simpleDateFormat.parse(birthday);
        }
        catch (Exception e) {}
        return null;
    }

    // Builds the 27-byte holter start frame and returns it as a hex string
    private String buildHolterCommand(PersonInfoFor24Hours dt)
    {
        // Layout of the frame: bytes 0 to 3 are fixed header values, byte 4 is the XOR of bytes 2
        // and 3, and bytes 5 to 14 hold the GBK-encoded name, cut to 10 bytes. Bytes 15 to 24 hold
        // the birth date, sex and current time in that order, byte 25 is the XOR of bytes 5 to 24,
        // and byte 26 is a fixed end value.
        byte[] cmd = new byte[27];
        cmd[0] = -86;
        cmd[1] = 85;
        cmd[2] = 7;
        cmd[3] = 20;
        cmd[4] = ((byte)(cmd[2] ^ cmd[3]));
        byte[] userNameArray = null;
        try
        {
            userNameArray = dt.getName().getBytes("GBK");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        if (userNameArray != null)
        {
            System.arraycopy(userNameArray, 0, cmd, 5, Math.min(userNameArray.length, 10));
            // A name of 4 GBK bytes fills bytes 5 to 8, and this loop zeroes bytes 9 to 14. A name
            // of 10 or more bytes needs no padding.
            for (int i1 = userNameArray.length; i1 < 10; i1++) {
                cmd[(i1 + 5)] = 0;
            }
        }
        else
        {
            for (int j = 0; j < 10; j++) {
                cmd[(j + 5)] = 0;
            }
        }
        cmd[15] = dt.getBirthYear();
        cmd[16] = dt.getBirthMonth();
        cmd[17] = dt.getBirthDay();
        cmd[18] = dt.getSex();
        cmd[19] = dt.getYear();
        cmd[20] = dt.getMonth();
        cmd[21] = dt.getDay();
        cmd[22] = dt.getHour();
        cmd[23] = dt.getMinute();
        cmd[24] = dt.getSecond();
        // The checksum starts from byte 5 and XORs in bytes 6 to 24, so any change to the name or
        // the time fields changes byte 25.
        cmd[25] = cmd[5];
        for (int k = 6; k < 25; k++) {
            cmd[25] = ((byte)(cmd[25] ^ cmd[k]));
        }
        cmd[26] = -53;
        return ReceiveDataFromDevice.bytesToHexString(cmd, 27);
    }

    /**
     * Posts exactly one 301 to serverHandler per call.
     */
    private void requestServerCheck(final ServerResponseResult callback)
    {
        // In observer mode "1" no request is sent, and the result is reported as a failure at
        // once, which leads onConnectSuccess to the factory layout.
        String selectMode = ECGGlobalSettings.getObserverMode();
        if( "1".equalsIgnoreCase(selectMode) )
        {
            callback.responseResult(false, "");

            Message msg = serverHandler.obtainMessage();
            msg.obj = "";
            msg.arg1 = 0;
            msg.what = 301;
            serverHandler.sendMessage(msg);
            return;
        }

        // The check is a multipart form POST with the app id, app secret and method name, using a
        // 10 s connect timeout and a 15 s write timeout. The call is queued, so both callbacks run
        // on an OkHttp thread, not the UI thread.
        String reqUrl = ServerUrls.getSecureApiBaseUrl();
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("app_id", ECGGlobalSettings.getAppId())
                .addFormDataPart("app_secret", ECGGlobalSettings.getAppSecret())
                .addFormDataPart("method", "sdk.collect")
                .build();
        Request request = new Request.Builder().url(reqUrl).post(body).build();
        OkHttpClient.Builder httpBuilder11 = new OkHttpClient.Builder();
        OkHttpClient client = httpBuilder11.connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS).build();
        client.newCall(request).enqueue(new Callback()
        {
            public void onFailure(Call call, IOException e)
            {
                callback.responseResult(false,"");


                // A network failure leaves ret_code 11601 and an empty err_msg in the result
                // Intent.
                resultIntent.putExtra("ret_code", "11601");
                resultIntent.putExtra("err_msg", "");

                Message msg = serverHandler.obtainMessage();
                msg.obj = "";
                msg.arg1 = 0;
                msg.what = 301;
                serverHandler.sendMessage(msg);
            }

            public void onResponse(Call arg0, Response response) throws IOException
            {
                String content = response.body().string();


                StringBuilder sb = new StringBuilder();
                sb.append("-------request server count's response string:");
                sb.append(content);
                try
                {
                    JSONObject j = new JSONObject(content);
                    int code = j.optInt("code");

                    // Only code 0 counts as success. A missing code reads as 0 through optInt, but
                    // then getJSONObject("data") throws if data is absent, and the catch below
                    // treats that as invalid JSON. This branch does not call the callback.
                    if( code == 0 )
                    {
                        JSONObject jdata = j.getJSONObject("data");

                        allowEcgData = jdata.optString("allow_ecg_data");

                        resultIntent.putExtra("ret_code", "00000");

                        Message msg = serverHandler.obtainMessage();
                        msg.obj = content;
                        msg.arg1 = 1;
                        msg.what = 301;
                        serverHandler.sendMessage(msg);
                    }
                    else
                    {
                        callback.responseResult(false, content);

                        Message msg = serverHandler.obtainMessage();
                        msg.obj = content;
                        msg.arg1 = 0;
                        msg.what = 301;
                        serverHandler.sendMessage(msg);
                    }
                }
                catch (JSONException e)
                {
                    // A reply that is not valid JSON leaves ret_code 11602 and puts the raw text
                    // in err_msg.
                    resultIntent.putExtra("ret_code", "11602");
                    resultIntent.putExtra("err_msg", content);

                    callback.responseResult(false,content);

                    Message msg = serverHandler.obtainMessage();
                    msg.obj = content;
                    msg.arg1 = 0;
                    msg.what = 301;
                    serverHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Returns the package's versionCode, or 0 if the lookup throws.
     */
    public static synchronized int getVersionCode(Context context)
    {
        int versionCode = 0;
        try
        {
            PackageInfo pi11 = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi11.versionCode;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }

    // Converts a package count (32 packages per second) to HH:mm:ss
    private String formatElapsed(long elapsed){
        // Packages are turned into seconds first, then split into hours, minutes and seconds, each
        // padded to two digits. For example, 115200 packages are 3600 s, which gives "01:00:00".
        // Hours are not wrapped, so 100 hours print as "100".
        elapsed = elapsed/32;
        long s,m,h;
        s = elapsed%60;
        elapsed = elapsed/60;
        m = elapsed%60;
        elapsed = elapsed/60;
        h = elapsed;
        StringBuilder sb = new StringBuilder();

        sb.append(h<10?("0"+h):(""+h));
        sb.append(":");
        sb.append(m<10?("0"+m):(""+m));
        sb.append(":");
        sb.append(s<10?("0"+s):(""+s));

        return sb.toString();
    }

    private void onServerResult(int ret)
    {
        // The code in ret was already stored by serverHandler; every result, success or not,
        // restarts the search, and onConnectSuccess later reads the stored code.
        restartSearch();


    }




}
