package com.symetia.ecg.axd.lib.collect.btTools;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.signal.PulseDetector;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.frame.FrameSender;
import com.symetia.ecg.axd.lib.collect.bean.CompletePackageData;
import com.symetia.ecg.axd.lib.collect.bean.CompletePackageData2;
import com.symetia.ecg.axd.lib.collect.bean.CompletePackageData250Hz2;
import com.symetia.ecg.axd.lib.collect.bean.CompletePackageOffestData2;
import com.symetia.ecg.axd.lib.collect.bean.ErrorReceiveData;
import com.symetia.ecg.axd.lib.collect.bean.PersonInfoFor24Hours;
import com.symetia.ecg.axd.lib.collect.btConnectBridge.BluetoothIBridgeDevice;
import com.symetia.ecg.axd.lib.collect.controls.Cardiograph12View1;
import com.symetia.ecg.axd.lib.collect.controls.GifView;
import com.symetia.ecg.axd.lib.collect.httputils.OkHttpUtil;
import com.symetia.ecg.axd.lib.collect.otherTools.RandomNumberGenerator;
import com.symetia.ecg.axd.lib.playback.bean.EffectivePackageData;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.settings.ServerUrls;
import com.symetia.ecg.axd.lib.utils.FileSaveUtils;
import com.symetia.ecg.axd.lib.utils.LogUtils;
import com.symetia.ecg.axd.lib.utils.NetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Subclasses supply the UI reactions through the abstract callbacks at the end, and the
 * constructor wires everything, so the Activity passed in must already hold the container views
 * and the loading view whose ids it is given. Much of the state is static (the real-time handler,
 * the gates, the version 1 ring, the timed-capture lists and the cardiograph view), so a second
 * instance shares it and overwrites the static handler and view fields.
 */
public abstract class InteractMonitorData {
    /**
     * Number of leads handed to filterRealTime and the length of the lead-fall array built in the
     * constructor. The version 3 branch also builds an eight-entry lead-fall array by hand, which
     * matches this value.
     */
    private static int LEAD_COUNT = 8;
    /**
     * Capacity of every package ring: the list for version 1 and for simulation, and the arrays
     * for versions 2 to 4. At the default 32 packages per second it covers 3000 / 32, about 93
     * seconds, and every index into a ring or into the receipt flags is taken modulo this value.
     */
    private static final int REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE = 3000;
    private static final int SAVE_HEART_RATE_DATA = 103;
    /**
     * Message codes for mHandlerDigestRealTime and the simulation handler.
     * DEAL_PACKAGE_DATA2_250HZ and DEAL_PACKAGE_DATA3 share the value 615, so the handler tells
     * those two apart only by AppBluetoothMsg.g_remoteDeviceVersion: the version 4 test comes
     * first, and a 615 message with version 3 falls through to the later branch.
     */
    public static final int DEAL_PACKAGE_DATA = 611;
    public static final int DEAL_PACKAGE_DATA2 = 613;
    public static final int DEAL_PACKAGE_DATA2_250HZ = 615;
    public static final int DEAL_PACKAGE_DATA3 = 615;
    /**
     * Public and not final, so other code can change the clear-screen code; both handlers compare
     * msg.what against its value at the time the message is handled.
     */
    public static  int DEAL_CLEAR_DATA = 701;//清屏
    /**
     * Steps of the 24-hour command sequence run by mHandlerDrawView: the end command step posts
     * the 24-hour command step 400 ms later.
     */
    private static final int SEND_END_CMD_TO_DEVICE_BEFORE_HOLTER = 104;
    private static final int SEND_HOLTER_CMD_TO_DEVICE = 105;
    private static final int GET_SOCKET_SUCCESSFUL = 0;
    private static final int GET_SOCKET_FAILED = 1;
    /**
     * Message code for mHandleCalHeartRate; each such message carries one sample of four leads as
     * a short[4][1] array.
     */
    private static final int CAL_HEART_RATE_SIGNAL = 301;
    private final int NOTIFY_DATA_CHANGE = 101;
    private final int SAVE_VIEW_TO_PICTURE = 102;
    /**
     * Heart-rate detector created in the constructor and fed only by mHandleCalHeartRate, one
     * four-lead sample per message, in the order the package handlers post them.
     */
    private PulseDetector  mCalculateHeartRate4Leads;
    /**
     * Static gates for the real-time handler: version 1 packages are dropped unless mDigestFlag1
     * is true, versions 2 to 4 unless mDigestFlag2 is true. startSearch sets both, destroyAction
     * clears both, and stopFactoryModeCatchData sets mDigestFlag2 again for versions 2 to 4.
     */
    private static boolean mDigestFlag1 = false;
    private static boolean mDigestFlag2 = false;
    /**
     * Static, so the view found by the most recently constructed instance receives all drawing,
     * including drawing done by handlers that an earlier instance created.
     */
    private static Cardiograph12View1 mCardiograph12View;
    /**
     * Public static entry point for real-time packages: messages posted here with
     * DEAL_PACKAGE_DATA, DEAL_PACKAGE_DATA2, 615 or DEAL_CLEAR_DATA are handled on the main
     * looper. Only the real-time path of the constructor assigns it, and each new real-time
     * instance replaces it.
     */
    public static Handler mHandlerDigestRealTime;
    /**
     * Eight lead-fall flags passed to refreshPower_LeadFall. The device branches replace the array
     * with the one each package reports, while simulation keeps the constructor's array with every
     * entry set to 0.
     */
    private static int[] mLeadFallStatus;
    /**
     * Two-row lead status reported by version 3 packages, kept so the eight screen slots can be
     * picked out of it.
     */
    private static int[][] mLeadFallStatus3;
    /**
     * Last power value reported by a package; simulation fixes it at 4. In the in-order paths of
     * versions 2 to 4, a value of -1 makes the handler send status code 1 to the tutelage sender
     * along with the lead data.
     */
    private static int mPowerStatus;
    /**
     * Ring of version 1 packages held as a list of up to 3000 entries: slots are appended while
     * the list grows and replaced once it is full, indexed by mReceiveTotalPackageIndex1 modulo
     * 3000. The version 1 exception capture reads its window back from here.
     */
    private static List<CompletePackageData> mRealTimeHeartRatePackage = new ArrayList<CompletePackageData>();
    private static List<CompletePackageData2> mRealTimeHeartRatePackage2 = new ArrayList<CompletePackageData2>();
    private static BluetoothTools mBluetoothTools;
    private ReceiveDataFromDevice mReceiveDataFromDevice;
    private String mRemoteDeviceMac;
    /**
     * Number from RandomNumberGenerator, drawn anew on each startSearch and passed to
     * startBTSearch as its tag.
     */
    private int mDisconnectedRandomInt;
    /**
     * Set by startSearch; until then the broadcast receiver ignores every intent, including
     * adapter state changes.
     */
    private boolean mReceiveBluetoothAction;
    /**
     * Kept so destroyAction can unregister it from AppBluetoothMsg.g_reviewActivity.
     */
    private BroadcastReceiver mStateReceiver;
    private LayoutInflater mLayoutInflater;
    private TextView mCountDown;
    private ViewGroup mRootView;
    private LinearLayout dependpopupwin;
    private GifView imgloading;
    /**
     * Person data held between send24HoursCmdToDevice and the delayed SEND_HOLTER_CMD_TO_DEVICE
     * step that sends it.
     */
    private PersonInfoFor24Hours mPersonInfoHolter;
    /**
     * Frame sender set by startTuelageMode. The package handlers forward lead data to it only
     * while isTuelageMode is true and it reports connected, but mHandleCalHeartRate forwards heart
     * rates whenever it is non-null.
     */
    private FrameSender tutelageManager;
    private Activity activity;
    /**
     * True only after startTuelageMode found the sender connected; endTulageMode clears it.
     */
    private boolean isTuelageMode;

    /**
     * mode true selects real-time Bluetooth input and false selects the asset replay.
     * mHandlerDigestRealTime and mReceiveDataFromDevice are set only on the real-time path,
     * mHandlerDigestSimulation and the timer only on the replay path; muscleFilterSwitch, model
     * and macAddress are used only in real-time mode.
     */
    public InteractMonitorData(Activity activity, int cardiographContainerId, boolean mode, int containerId, int muscleFilterSwitch,
                               String model, List<String> macAddress, int loadingViewResourceId) {
        isTuelageMode = false;
        mRealTime_Simulation = mode;
        // Shared singleton; the three filter switches are set on it below, and
        // getMuscleFilterSwitch is read back from it at every draw.
        mBluetoothTools = BluetoothTools.getBluetoothToolsInstance();
        mLeadFallStatus = new int[LEAD_COUNT];
        mLayoutInflater = LayoutInflater.from(activity);
        mRootView = activity.findViewById(containerId);

        dependpopupwin = dependpopupwin;
        // The loading animation is shown by startSearch and hidden by the package handlers once
        // enough packages have arrived; connectedSuccess is called at the moment it is hidden, so
        // it fires once per visible period.
        imgloading = activity.findViewById(loadingViewResourceId);
        imgloading.setMovieResource(R.raw.ys_loading);

        ViewGroup rootView = (ViewGroup) activity.findViewById(cardiographContainerId);
        // Layout and view ids are looked up by name in the host application's package, so that
        // package must define the layout cardiograph_view_layout and the ids digestView and
        // countDownTimer. The layout is inflated into the container before digestView is looked
        // up, because the view only exists after inflation.
        int layoutId = activity.getResources().getIdentifier("cardiograph_view_layout",
                "layout", activity.getPackageName());
        mLayoutInflater.inflate(layoutId, rootView, true);


        int digestViewId = activity.getResources().getIdentifier("digestView",
                "id", activity.getPackageName());
        mCardiograph12View = (Cardiograph12View1) activity
                .findViewById(digestViewId);

        int countDownId = activity.getResources().getIdentifier("countDownTimer",
                "id", activity.getPackageName());
        mCountDown = activity.findViewById(countDownId);
        mCalculateHeartRate4Leads = new PulseDetector();

        // Real-time path: set the filters, build the device receiver and its listener, register
        // for Bluetooth broadcasts, then create the packet handler on the main looper.
        if (mRealTime_Simulation) {

            // Stored globally so destroyAction can later unregister the broadcast receiver from
            // this Activity.
            AppBluetoothMsg.g_reviewActivity = activity;
            // 配置滤波开关
            mBluetoothTools.setBaseFilter(true);
            mBluetoothTools.setMuscleFilter(muscleFilterSwitch);
            mBluetoothTools.setFreFilter(true);

            // Anonymous subclass so the result of the 24-hour command reaches sendHolterCmdResult;
            // startBTSearch only defers to the parent.
            mReceiveDataFromDevice = new ReceiveDataFromDevice(activity) {

                @Override
                public boolean startBTSearch(int tag) {

                    return super.startBTSearch(tag);
                }

                @Override
                public void write24HoursCmdStatus(boolean status) {

                    new StringBuilder().append(
                            "holter write 24 hours cmd's result's status:").append(status);
                    sendHolterCmdResult(status);
                }

            };
            // Stored globally; destroyAction ends, destroys and disconnects the device through
            // this reference and then clears it.
            AppBluetoothMsg.g_receiveDataFromDevice = mReceiveDataFromDevice;
            mReceiveDataFromDevice.setModel(model);

            // A null list leaves the receiver's targets as they were; setTargetDeviceMacs can
            // change them later.
            if (macAddress != null) {
                mReceiveDataFromDevice.setTargetMacs(macAddress);
            }

            // Connection events from the receiver are mapped onto the abstract callbacks here.
            mReceiveDataFromDevice.setConnectedResultListener(new ReceiveDataFromDevice.ConnectedResultListener() {

                @Override
                public void conncetSuc() {
                    Toast.makeText(activity.getApplication(), "连接成功", Toast.LENGTH_SHORT).show();
                    // On success the MAC is read first so mRemoteDeviceMac is current, then the
                    // start command, which runs the version check, goes out, and only then does
                    // the subclass hear connectedRemoteDevice.
                    getRemoteDeviceMac();
                    sendStartCMDToDevice();
                    connectedRemoteDevice();

                }

                @Override
                public void connectFail() {

                    // discoveryFinish gets 1 for a failed connection or for a search that did not
                    // find the device, and 0 for a search that did.
                    discoveryFinish(1);
                }

                @Override
                public void discoverFinished(boolean isFind) {

                    new StringBuilder().append("isconnected===").append(isFind);
                    if (isFind) {
                        discoveryFinish(0);
                    } else {
                        discoveryFinish(1);
                    }
                }

                @Override
                public void getVersionFail() {

                    Log.e("bt", "SEND_RESULT_VERSION_FAIL");
                    // The loading view is hidden before getVersionFailed runs, so the subclass
                    // already sees it gone.
                    if (imgloading != null) {
                        if (imgloading.getVisibility() == View.VISIBLE) {
                            imgloading.setVisibility(View.GONE);
                        }
                    }
                    getVersionFailed();
                }
            });
            // Registered before any packet can arrive; the receiver stays idle until startSearch
            // sets mReceiveBluetoothAction.
            registerBluetoothReceiver(activity);
            // Collects version 1 error records that arrive with code 408.
            mListErrorData = new ArrayList<ErrorReceiveData>();
            // All package handling runs on the main looper, so the capture state that the worker
            // threads later read is changed only here and in the public methods.
            mHandlerDigestRealTime = new Handler(activity.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {

                    super.handleMessage(msg);
                    int what = msg.what;
                    // Version 1 branch: both the message code and the global device version must
                    // match, so a message of another version is skipped.
                    if (what == DEAL_PACKAGE_DATA && AppBluetoothMsg.g_remoteDeviceVersion == 1) {
                        if (mDigestFlag1) {
                            int code = msg.arg1;
                            // arg1 0 carries a CompletePackageData and 408 an ErrorReceiveData;
                            // any other code is dropped.
                            if (code == 0) {
                                CompletePackageData completePackageData = (CompletePackageData) msg.obj;
                                // Filtering works on one flat array: the two-dimensional lead
                                // array is flattened, filtered for LEAD_COUNT leads and split
                                // back. shortFilterArray1 keeps the unfiltered samples, which the
                                // heart-rate loop below uses only for its sample count.
                                short[][] shortFilterArray1 = completePackageData
                                        .getDataFromPackage();
                                short[] shortOneDimArray = completePackageData
                                        .transformTwoDimensArrayToOneDimenArray(shortFilterArray1);
                                short[] shortResultArray = mBluetoothTools
                                        .filterRealTime(shortOneDimArray,
                                                LEAD_COUNT);
                                short[][] shortFilterArray = completePackageData
                                        .transformOneDimenArrayToTwoDimensArray(shortResultArray);
                                // Lead and power status come from the package itself, not from the
                                // filtered data, and are pushed to the subclass before drawing.
                                mLeadFallStatus = completePackageData
                                        .getLeadStatus();
                                mPowerStatus = completePackageData
                                        .getPower();
                                refreshPower_LeadFall(mPowerStatus,
                                        mLeadFallStatus);

                                new StringBuilder().append("--------filter result:").append(shortFilterArray.length);

                                // Tutelage receives the raw, unfiltered samples passed through
                                // get12LeadsDataFromSourceArray and packed by
                                // get12LeadDataByteArray, not the filtered display data.
                                if (isTuelageMode && tutelageManager != null && tutelageManager.isConnected()) {
                                    short[][] resultArr = completePackageData.getDataFromPackage();
                                    completePackageData.get12LeadsDataFromSourceArray(resultArr);
                                    byte[] temp = BluetoothTools.get12LeadDataByteArray(resultArr);
                                    tutelageManager.sendPayload(temp);
                                }

                                mCardiograph12View.drawLeads(shortFilterArray,
                                        mBluetoothTools.getMuscleFilterSwitch());
                                // Once the index wraps, a package replaces the one stored
                                // REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE packages before it.
                                int slot1 = mReceiveTotalPackageIndex1
                                        % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE;
                                // Because the index grows by exactly one per package, slot1 is at
                                // most the list size, so add only ever appends; index 3000, for
                                // example, gives slot 0, which exists, so that package is
                                // replaced.
                                if (slot1 < mRealTimeHeartRatePackage.size()) {
                                    mRealTimeHeartRatePackage.set(slot1, completePackageData);
                                } else {
                                    mRealTimeHeartRatePackage.add(slot1, completePackageData);
                                }
                                // Reports the index of this package before it is incremented
                                // below, so the first package reports 0.
                                totalPackageIndex(mReceiveTotalPackageIndex1);

                                // Timed capture: packages are appended until their count divided
                                // by mPackageCountPerSecond reaches mDigestTotalTime. With 15 and
                                // 32, the remaining time shown is 15 - 479 / 32 = 1 at 479
                                // packages and reaches 0 at 480, when saving starts.
                                if (mDigestCatchDataBehind1) {
                                    mRealTimeHeartRatePackageBehind
                                            .add(completePackageData);
                                    refreshExtraLeftTime(mDigestTotalTime
                                            - mRealTimeHeartRatePackageBehind
                                            .size()
                                            / mPackageCountPerSecond);

                                    if (mDigestTotalTime
                                            - mRealTimeHeartRatePackageBehind
                                            .size()
                                            / mPackageCountPerSecond <= 0) {
                                        // Cleared before the thread starts, so later packages are
                                        // not appended while the file is being written.
                                        mDigestCatchDataBehind1 = false;
                                        Thread t = new Thread() {

                                            public void run() {

                                                super.run();
                                                // The worker writes the list and then clears it;
                                                // type 0 in binFileIsAlreadySave marks a timed
                                                // capture. A missing or empty file is reported as
                                                // failure with null name and path.
                                                String path = mBluetoothTools
                                                        .saveCompletePackageData(
                                                                mRealTimeHeartRatePackageBehind,
                                                                mTargetBinFileNamePrefix);
                                                mRealTimeHeartRatePackageBehind
                                                        .clear();
                                                File file = new File(
                                                        path);
                                                if (!file.exists()
                                                        || file.length() == 0) {
                                                    binFileIsAlreadySave(
                                                            false, null,
                                                            null,
                                                            0);
                                                } else {
                                                    binFileIsAlreadySave(
                                                            true,
                                                            file.getName(),
                                                            file.getAbsolutePath(),
                                                            0);
                                                }
                                            }
                                        };
                                        t.start();
                                    }
                                }

                                // Exception capture keeps mExceptionTimeHasCost seconds from
                                // before the call and mExceptionTimeExtraNeeded after. On the
                                // first package the start index is recorded; if fewer packages
                                // exist than the before-part needs, it shrinks to what exists and
                                // the after-part grows. With 10 seconds at 32 per second, 5 and 5
                                // are asked; at index 100, which is under 160, before becomes 100
                                // / 32 = 3 and after 7.
                                if (mCatchExceptionFlag1) {
                                    if (mCurrentPointerIndex1 == -1) {
                                        mCurrentPointerIndex1 = mReceiveTotalPackageIndex1;
                                        if (mReceiveTotalPackageIndex1 >= mPackageCountPerSecond
                                                * mExceptionTimeHasCost) {
                                            mExceptionTimeExtraNeeded = mDigestTotalTime
                                                    - mExceptionTimeHasCost;
                                        } else {
                                            mExceptionTimeHasCost = mReceiveTotalPackageIndex1
                                                    / mPackageCountPerSecond;
                                            mExceptionTimeExtraNeeded = mDigestTotalTime
                                                    - mReceiveTotalPackageIndex1
                                                    / mPackageCountPerSecond;
                                        }
                                    }
                                    refreshExtraLeftTime(mExceptionTimeExtraNeeded
                                            - mCatchExceptionPackageCount1
                                            / mPackageCountPerSecond);

                                    // The window closes once the index has moved the after-part,
                                    // in packages, past the start; in the example that is 100 + 7
                                    // × 32 = 324.
                                    if (mReceiveTotalPackageIndex1 >= mCurrentPointerIndex1
                                            + mExceptionTimeExtraNeeded
                                            * mPackageCountPerSecond) {
                                        mCatchExceptionFlag1 = false;
                                        try {
                                            Thread finishThread = new Thread() {

                                                @Override
                                                public void run() {

                                                    super.run();
                                                    mExceptionPackage1
                                                            .clear();
                                                    // Reads the window out of the ring from start minus
                                                    // the before-part up to start plus the after-part:
                                                    // from 100 - 96 = 4 up to 323 in the example.
                                                    for (int i = mCurrentPointerIndex1
                                                            - mExceptionTimeHasCost
                                                            * mPackageCountPerSecond; i < mCurrentPointerIndex1
                                                            + mExceptionTimeExtraNeeded
                                                            * mPackageCountPerSecond; i++) {
                                                        mExceptionPackage1
                                                                .add(mRealTimeHeartRatePackage
                                                                        .get(i
                                                                                % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE));
                                                    }
                                                    String path = mBluetoothTools
                                                            .saveToFile12Leads(
                                                                    mTargetBinFileNamePrefix,
                                                                    mExceptionPackage1);
                                                    File f = new File(
                                                            path);
                                                    if (!f.exists()
                                                            || f.length() == 0) {
                                                        binFileIsAlreadySave(
                                                                false,
                                                                null,
                                                                null,
                                                                1);
                                                    } else {
                                                        binFileIsAlreadySave(
                                                                true,
                                                                f.getName(),
                                                                f.getAbsolutePath(),
                                                                1);
                                                    }
                                                    // Resetting the counter and start index lets a later
                                                    // catchExceptionAction open a fresh window.
                                                    mCatchExceptionPackageCount1 = 0;
                                                    mExceptionPackage1
                                                            .clear();
                                                    mCurrentPointerIndex1 = -1;
                                                }
                                            };
                                            finishThread.start();
                                            // join makes the handler wait until the file is
                                            // written, so the next package is processed only after
                                            // the window has been copied and saved; type 1 marks
                                            // an exception capture.
                                            finishThread.join();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Counts packages only while the window is still open; the
                                    // count drives the remaining-time display above.
                                    if (mCatchExceptionFlag1) {
                                        mCatchExceptionPackageCount1++;
                                    }
                                }


                                // Factory capture for version 1 simply appends every package;
                                // stopFactoryModeCatchData writes the list.
                                if (mFactoryCatchDataBehind1) {
                                    mFactoryCatchDataModeBehind
                                            .add(completePackageData);
                                }

                                // Incremented after every use above, so the ring slot, the reports
                                // and the capture indexes for this package all use the value
                                // before the increment.
                                mReceiveTotalPackageIndex1++;

                                // Heart rate is computed here only when the global setting is "0".
                                // Each sample becomes its own message holding rows 0, 1, 3 and 6
                                // of the filtered leads, so a package of n samples posts n
                                // messages.
                                if ("0"
                                        .equalsIgnoreCase(ECGGlobalSettings
                                                .getCalEcgHR())) {
                                    int size = shortFilterArray1[0].length;
                                    for (int in = 0; in < size; in++) {
                                        short[][] data = new short[4][1];
                                        data[0][0] = shortFilterArray[0][in];
                                        data[1][0] = shortFilterArray[1][in];
                                        data[2][0] = shortFilterArray[3][in];
                                        data[3][0] = shortFilterArray[6][in];

                                        Message digestMessage = mHandleCalHeartRate
                                                .obtainMessage();
                                        digestMessage.obj = data;
                                        digestMessage.what = CAL_HEART_RATE_SIGNAL;
                                        mHandleCalHeartRate
                                                .sendMessage(digestMessage);
                                    }
                                }
                                // After 50 stored packages the loading view is hidden and
                                // connectedSuccess fires; the visibility check keeps that to once
                                // until startSearch shows the view again.
                                if (mRealTimeHeartRatePackage.size() >= 50) {
                                    if (imgloading != null) {
                                        if (imgloading.getVisibility() == View.VISIBLE) {
                                            imgloading.setVisibility(View.GONE);
                                            connectedSuccess();
                                        }
                                    }
                                }
                            } else if (code == 408) {
                                // An error record takes the number of packages stored at its
                                // arrival as its position.
                                ErrorReceiveData data = (ErrorReceiveData) msg.obj;
                                data.setErrorIndex(mRealTimeHeartRatePackage
                                        .size());
                                mListErrorData.add(data);
                            }
                        }
                    } else if (what == DEAL_CLEAR_DATA) {
                        // Clearing the screen is handled for any device version.
                        mCardiograph12View.clearView();
                    } else if (what == DEAL_PACKAGE_DATA2 && AppBluetoothMsg.g_remoteDeviceVersion == 2) {

                        // Version 2 branch: the package is first processed for display status and
                        // heart rate, and only then placed by its frame sequence.
                        if (mDigestFlag2) {

                            CompletePackageData2 completePackageData = (CompletePackageData2) msg.obj;

                            short[][] shortFilterArray1 = completePackageData.getDataFromPackage();

                            short[] shortOneDimArray = completePackageData.transformTwoDimensArrayToOneDimenArray(shortFilterArray1);

                            short[] shortResultArray = mBluetoothTools.filterRealTime(shortOneDimArray, LEAD_COUNT);

                            short[][] shortFilterArray = completePackageData.transformOneDimenArrayToTwoDimensArray(shortResultArray);

                            mLeadFallStatus = completePackageData.getLeadStatus();

                            mPowerStatus = completePackageData.getPower();

                            refreshPower_LeadFall(mPowerStatus, mLeadFallStatus);

                            new StringBuilder().append("--------filter result:").append(shortFilterArray.length);

                            // Counts every package that reaches this branch, resent ones included,
                            // and is shared with the version 3 and 4 branches; only the lap rule
                            // below reads it. Heart rate and lead status also run for every
                            // package, since they come before the sequence check.
                            mTotalReceivePackageCount2++;

                            if ("0".equalsIgnoreCase(ECGGlobalSettings.getCalEcgHR())) {
                                int size = shortFilterArray1[0].length;
                                for (int in = 0; in < size; in++) {
                                    short[][] data = new short[4][1];
                                    data[0][0] = shortFilterArray[0][in];
                                    data[1][0] = shortFilterArray[1][in];
                                    data[2][0] = shortFilterArray[3][in];
                                    data[3][0] = shortFilterArray[6][in];

                                    Message digestMessage = mHandleCalHeartRate.obtainMessage();
                                    digestMessage.obj = data;
                                    digestMessage.what = CAL_HEART_RATE_SIGNAL;
                                    mHandleCalHeartRate.sendMessage(digestMessage);
                                }
                            }

                            // 获取包的帧序列值
                            int currentSequenceIndex = completePackageData.getFrameSequence();

                            // The first package after startSearch sets the offset so that, with
                            // the lap count at 0, it gets index 0: with sequence 100,
                            // mFistPackageDistanceFrom0_2 is 100 and the index is 0 × 256 + 100 -
                            // 100 = 0. Later, sequence 5 in lap 1 maps to 256 + 5 - 100 = 161.
                            if (mLastReceiveDataFrameSequence == -1) {
                                mLastReceiveDataFrameSequence = currentSequenceIndex;
                                mFistPackageDistanceFrom0_2 = currentSequenceIndex;
                                mCardiograph12View.drawLeads(shortFilterArray, mBluetoothTools.getMuscleFilterSwitch());
                                mTotalPackageIndex2 = mGroup256Count2 * 256 + currentSequenceIndex - mFistPackageDistanceFrom0_2;
                                mCurrentPointerWriteIndex2 = mTotalPackageIndex2 % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE;
                                mCompletePackageDataBufferFlag2[mCurrentPointerWriteIndex2] = true;
                                mCompletePackageDataBuffer2[mCurrentPointerWriteIndex2] = completePackageData;

                                totalPackageIndex(mTotalPackageIndex2);

                                // A factory capture started before this first package takes this
                                // package's lap-plus-sequence as its base, so it lands at position
                                // 0.
                                if (mFactoryCatchDataBehind2) {
                                    if (mFactoryCatchDataBehindStartIndexDistance == -1) {
                                        mFactoryCatchDataBehindStartIndexDistance = mGroup256Count2 * 256 + currentSequenceIndex;
                                    }
                                    mFactoryCatchDataModeBehind2.add((mGroup256Count2 * 256 + currentSequenceIndex) - mFactoryCatchDataBehindStartIndexDistance, completePackageData);
                                }
                            } else {

                                // Sequences run 0 to 255, so a step 1 to 19 ahead that passes 0
                                // (the 0 itself, or the next package when the 0 is lost) opens a
                                // new lap, and mGroup256Count2 counts the laps. It only counts
                                // when at least 230 packages have arrived since the last counted
                                // lap, so a 0 that shows up again soon after does not add a second
                                // lap. In the first lap the packages before the first one received
                                // are added back in. With first sequence 100, about 157 packages
                                // are counted when 0 arrives, and 157 + 100 = 257 passes 230.
                                if (currentSequenceIndex < mLastReceiveDataFrameSequence && currentSequenceIndex + 256 - mLastReceiveDataFrameSequence < 20) {
                                    if (mGroup256Count2 >= 1) {
                                        if (mTotalReceivePackageCount2 - mLastReceive0PackageCountIndex >= 230) {
                                            mGroup256Count2++;
                                        }
                                    } else if (mTotalReceivePackageCount2 + mFistPackageDistanceFrom0_2 - mLastReceive0PackageCountIndex >= 230) {
                                        mGroup256Count2++;
                                    }
                                    mLastReceive0PackageCountIndex = mTotalReceivePackageCount2;
                                }
                                // Only a step of 1 to 19 forward, modulo 256, counts as the next
                                // package; anything else, including the same sequence again, is
                                // treated as a package sent again after loss. From last 250,
                                // sequence 3 is 9 ahead, since (250 + 9) % 256 = 3, and is
                                // accepted.
                                if (currentSequenceIndex != (mLastReceiveDataFrameSequence + 1) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 2) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 3) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 4) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 5) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 6) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 7) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 8) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 9) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 10) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 11) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 12) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 13) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 14) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 15) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 16) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 17) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 18) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 19) % 256) {
                                    //丢包执行
                                    // A sequence more than 128 above the last accepted one was
                                    // sent again from the lap before the last 0.
                                    int lap = mGroup256Count2 > 0 && currentSequenceIndex - mLastReceiveDataFrameSequence > 128 ? mGroup256Count2 - 1 : mGroup256Count2;
                                    // Example with first sequence 0: once the lap count is 1 and
                                    // the last sequence is 10, a resent 200 is 190 above 10, so
                                    // lap 0 is used and it goes to slot 200; a resent 5 stays in
                                    // lap 1 and goes to slot 261.
                                    int currentWriteIndex = (lap * 256 + currentSequenceIndex
                                            - mFistPackageDistanceFrom0_2) % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE;
                                    // The slot comes from the package's own lap. Marking it true
                                    // stops the look-back scan below from asking for this sequence
                                    // again.
                                    mCompletePackageDataBufferFlag2[currentWriteIndex] = true;
                                    mCompletePackageDataBuffer2[currentWriteIndex] = completePackageData;
                                    // The resent sequence goes back to the device with status
                                    // true, while the look-back scan in the in-order branch uses
                                    // false for sequences still missing. Neither the display nor
                                    // mLastReceiveDataFrameSequence changes here, so a resent
                                    // package is stored but not drawn.
                                    mReceiveDataFromDevice.notifyLostPackageStatusToDevice((byte) ((currentSequenceIndex + 256) % 256), true);
                                    new StringBuilder().append("lost information: get lost data from device, sequence:")
                                            .append((byte) currentSequenceIndex).append(", insert index:").append(currentWriteIndex);

                                    if (mFactoryCatchDataBehind2) {
                                        // The position is measured from the capture base with the
                                        // same lap choice as the ring slot, so a resent package
                                        // lands where the in-order path put its filler.
                                        int position = (lap * 256 + currentSequenceIndex) - mFactoryCatchDataBehindStartIndexDistance;
                                        // A package sent again takes the place filled in for it.
                                        if (position < mFactoryCatchDataModeBehind2.size()) {
                                            mFactoryCatchDataModeBehind2.set(position, completePackageData);
                                        } else {
                                            mFactoryCatchDataModeBehind2.add(position, completePackageData);
                                        }
                                    }
                                } else {
                                    //没有丢包执行
                                    mTotalPackageIndex2 = mGroup256Count2 * 256 + currentSequenceIndex - mFistPackageDistanceFrom0_2;
                                    mCurrentPointerWriteIndex2 = mTotalPackageIndex2 % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE;
                                    mCompletePackageDataBufferFlag2[mCurrentPointerWriteIndex2] = true;
                                    mCompletePackageDataBuffer2[mCurrentPointerWriteIndex2] = completePackageData;
                                    // Look-back scan once 20 packages exist: the 20 slots ahead
                                    // are cleared, since after wrapping they still carry flags
                                    // from 3000 packages earlier, and each unflagged slot among
                                    // the 20 behind has its sequence reported with false. At index
                                    // 500 and sequence 244, step 1 checks slot 480 and reports 224
                                    // if missing, so one gap is reported again with each following
                                    // package while it stays in the window.
                                    if (mTotalPackageIndex2 >= 20) {
                                        for (int index = 1; index <= 20; index++) {
                                            mCompletePackageDataBufferFlag2[(mTotalPackageIndex2 + index) % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE] = false;
                                            if (!mCompletePackageDataBufferFlag2[(mTotalPackageIndex2 - (21 - index)) % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE]) {
                                                mReceiveDataFromDevice.notifyLostPackageStatusToDevice((byte) ((currentSequenceIndex - (21 - index) + 256) % 256), false);
                                            }
                                        }
                                    }
                                    // The factory capture below fills in the sequences between
                                    // this one and the current one.
                                    int lastSequence = mLastReceiveDataFrameSequence;
                                    mLastReceiveDataFrameSequence = currentSequenceIndex;

                                    // Tutelage here receives the raw samples of in-order packages
                                    // only, plus status code 1 whenever power reads -1.
                                    if (isTuelageMode && tutelageManager != null && tutelageManager.isConnected()) {
                                        byte[] temp = BluetoothTools.get12LeadDataByteArray(completePackageData.getDataFromPackage());
                                        tutelageManager.sendPayload(temp);
                                        if (mPowerStatus == -1) {
                                            tutelageManager.sendStatusCode(1);
                                        }
                                    }

                                    // Only in-order packages are drawn, so late arrivals are
                                    // stored for captures but never redrawn.
                                    mCardiograph12View.drawLeads(shortFilterArray, mBluetoothTools.getMuscleFilterSwitch());

                                    totalPackageIndex(mTotalPackageIndex2);//当前第几包

                                    // Factory capture keeps one entry per sequence: gaps between
                                    // the previous sequence and this one are filled from
                                    // generateCustomPackageData, then the package itself is added.
                                    // From last 10 to 13, fillers for 11 and 12 go in first; on
                                    // the first package of a capture lastSequence equals the
                                    // current one, so no filler is made.
                                    if (mFactoryCatchDataBehind2) {
                                        if (mFactoryCatchDataBehindStartIndexDistance == -1) {
                                            mFactoryCatchDataBehindStartIndexDistance = mGroup256Count2 * 256 + currentSequenceIndex;
                                            lastSequence = currentSequenceIndex;
                                        }
                                        // A step across 0 fills from the lap before, where the
                                        // sequences are 256 lower.
                                        for (int index = lastSequence + 1 - (currentSequenceIndex < lastSequence ? 256 : 0); index < currentSequenceIndex; index++) {
                                            // With last 254 and current 1 the loop runs for -1 and
                                            // 0; their fillers carry (byte) -1, which is sequence
                                            // 255, and 0, at positions one below and at the
                                            // current lap start relative to the base.
                                            mFactoryCatchDataModeBehind2.add((mGroup256Count2 * 256 + index)
                                                            - mFactoryCatchDataBehindStartIndexDistance,
                                                    generateCustomPackageData((byte) index));
                                        }
                                        mFactoryCatchDataModeBehind2.add((mGroup256Count2 * 256 + currentSequenceIndex)
                                                - mFactoryCatchDataBehindStartIndexDistance, completePackageData);
                                    }
                                }
                            }


                            // Exception capture for versions 2 to 4 measures time by index
                            // distance instead of a counter, so skipped sequences count towards
                            // the window too. The start and time-split rules are those of version
                            // 1.
                            if (mCatchExceptionFlag2) {
                                if (mCurrentPointerIndex2 == -1) {
                                    mCurrentPointerIndex2 = mTotalPackageIndex2;
                                    if (mTotalPackageIndex2 >= mPackageCountPerSecond * mExceptionTimeHasCost) {
                                        mExceptionTimeExtraNeeded = mDigestTotalTime - mExceptionTimeHasCost;
                                    } else {
                                        mExceptionTimeHasCost = mTotalPackageIndex2 / mPackageCountPerSecond;
                                        mExceptionTimeExtraNeeded = mDigestTotalTime - mTotalPackageIndex2 / mPackageCountPerSecond;
                                    }
                                }
                                refreshExtraLeftTime(mExceptionTimeExtraNeeded
                                        - (mTotalPackageIndex2 - mCurrentPointerIndex2)
                                        / mPackageCountPerSecond);

                                // The window closes once the index passes start plus the
                                // after-part in packages; starting at 1000 with 5 seconds after,
                                // it closes at 1160.
                                if (mTotalPackageIndex2 >= mCurrentPointerIndex2
                                        + mExceptionTimeExtraNeeded
                                        * mPackageCountPerSecond) {
                                    mCatchExceptionFlag2 = false;

                                    try {
                                        // Copies the window out of mCompletePackageDataBuffer2 by
                                        // index modulo 3000 and writes it with saveToFile12Leads2;
                                        // join holds the handler until that is done.
                                        Thread finishThread = new Thread() {

                                            @Override
                                            public void run() {

                                                super.run();
                                                mExceptionPackage2.clear();
                                                for (int i = mCurrentPointerIndex2
                                                        - mExceptionTimeHasCost
                                                        * mPackageCountPerSecond; i < mCurrentPointerIndex2
                                                        + mExceptionTimeExtraNeeded
                                                        * mPackageCountPerSecond; i++) {
                                                    mExceptionPackage2
                                                            .add(mCompletePackageDataBuffer2[i
                                                                    % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE]);
                                                }
                                                String path = mBluetoothTools
                                                        .saveToFile12Leads2(
                                                                mTargetBinFileNamePrefix,
                                                                mExceptionPackage2);
                                                File f = new File(
                                                        path);
                                                if (!f.exists()
                                                        || f.length() == 0) {
                                                    binFileIsAlreadySave(
                                                            false,
                                                            null,
                                                            null,
                                                            1);
                                                } else {
                                                    binFileIsAlreadySave(
                                                            true,
                                                            f.getName(),
                                                            f.getAbsolutePath(),
                                                            1);
                                                }
                                                mExceptionPackage2.clear();
                                                mCurrentPointerIndex2 = -1;
                                            }
                                        };
                                        finishThread.start();
                                        finishThread.join();

                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Timed capture for versions 2 to 4 keeps no list while running: it
                            // records the start index and, when the time is reached, copies from
                            // there to endIndex out of the ring on a worker thread. With start
                            // 200, 15 seconds and 32 per second it ends at index 680 and copies
                            // 480 packages.
                            if (mDigestCatchDataBehind2) {
                                if (mDigestDataBehindStartIndex == -1) {
                                    mDigestDataBehindStartIndex = mTotalPackageIndex2;
                                }
                                refreshExtraLeftTime(mDigestTotalTime
                                        - (mTotalPackageIndex2 - mDigestDataBehindStartIndex)
                                        / mPackageCountPerSecond);
                                if (mDigestTotalTime
                                        - (mTotalPackageIndex2 - mDigestDataBehindStartIndex)
                                        / mPackageCountPerSecond <= 0) {
                                    mDigestCatchDataBehind2 = false;
                                    // The end is fixed now, because the handler keeps advancing
                                    // mTotalPackageIndex2 while the worker copies.
                                    final int endIndex = mTotalPackageIndex2;
                                    Thread t = new Thread() {

                                        public void run() {

                                            super.run();
                                            for (int i = mDigestDataBehindStartIndex; i < endIndex; i++) {
                                                mRealTimeHeartRatePackage2Behind
                                                        .add(mCompletePackageDataBuffer2[i
                                                                % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE]);
                                            }
                                            String path = mBluetoothTools
                                                    .saveCompletePackageData2(
                                                            mRealTimeHeartRatePackage2Behind,
                                                            mTargetBinFileNamePrefix);
                                            mRealTimeHeartRatePackage2Behind
                                                    .clear();
                                            File file = new File(path);
                                            if (!file.exists()
                                                    || file.length() == 0) {
                                                binFileIsAlreadySave(
                                                        false, null,
                                                        null,
                                                        0);
                                            } else {
                                                binFileIsAlreadySave(
                                                        true, file
                                                                .getName(),
                                                        file.getAbsolutePath(),
                                                        0);
                                            }
                                            // Reset on the worker thread after saving;
                                            // cancelCurrentCollectAction also resets it.
                                            mDigestDataBehindStartIndex = -1;
                                        }
                                    };
                                    t.start();
                                }
                            }


                            // The loader is hidden once the running index reaches 50, which counts
                            // skipped sequences as well as received ones.
                            if (mTotalPackageIndex2 >= 50) {
                                if (imgloading != null) {
                                    if (imgloading.getVisibility() == View.VISIBLE) {
                                        imgloading.setVisibility(View.GONE);
                                        connectedSuccess();
                                    }
                                }
                            }
                        }
                    } else if (what == DEAL_PACKAGE_DATA2_250HZ && AppBluetoothMsg.g_remoteDeviceVersion == 4) {

                        if (mDigestFlag2) {

                            CompletePackageData250Hz2 completePackageData250HzBase = (CompletePackageData250Hz2) msg.obj;

                            short[][] shortFilterArrayss1 = completePackageData250HzBase.getleadsFrom250Hzto500Hz(completePackageData250HzBase.getDataFromPackage());

                            short[] shortOneDimArray = completePackageData250HzBase.transformTwoDimensArrayToOneDimenArray(shortFilterArrayss1);

                            short[] shortResultArray = mBluetoothTools.filterRealTime(shortOneDimArray, LEAD_COUNT);

                            short[][] shortFilterArray = completePackageData250HzBase.transformOneDimenArrayToTwoDimensArray(shortResultArray);

                            mLeadFallStatus = completePackageData250HzBase.getLeadStatus();

                            mPowerStatus = completePackageData250HzBase.getPower();

                            refreshPower_LeadFall(mPowerStatus, mLeadFallStatus);

                            new StringBuilder().append("--------filter result:").append(shortFilterArray.length);

                            mTotalReceivePackageCount2++;

                            // The sample count comes from the converted array, so the heart-rate
                            // loop covers every converted sample.
                            if ("0".equalsIgnoreCase(ECGGlobalSettings.getCalEcgHR())) {
                                int size = shortFilterArrayss1[0].length;
                                for (int in = 0; in < size; in++) {
                                    short[][] data = new short[4][1];
                                    data[0][0] = shortFilterArray[0][in];
                                    data[1][0] = shortFilterArray[1][in];
                                    data[2][0] = shortFilterArray[3][in];
                                    data[3][0] = shortFilterArray[6][in];

                                    Message digestMessage = mHandleCalHeartRate.obtainMessage();
                                    digestMessage.obj = data;
                                    digestMessage.what = CAL_HEART_RATE_SIGNAL;
                                    mHandleCalHeartRate.sendMessage(digestMessage);
                                }
                            }

                            // 获取包的帧序列值
                            int currentSequenceIndex = completePackageData250HzBase.getFrameSequence();

                            // First-package setup as for version 2, with the ring write going to
                            // completePackageData250Hz2s and the shared receipt flags.
                            if (mLastReceiveDataFrameSequence == -1) {
                                mLastReceiveDataFrameSequence = currentSequenceIndex;
                                mFistPackageDistanceFrom0_2 = currentSequenceIndex;
                                mCardiograph12View.drawLeads(shortFilterArray, mBluetoothTools.getMuscleFilterSwitch());
                                mTotalPackageIndex2 = mGroup256Count2 * 256 + currentSequenceIndex - mFistPackageDistanceFrom0_2;
                                mCurrentPointerWriteIndex2 = mTotalPackageIndex2 % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE;
                                mCompletePackageDataBufferFlag2[mCurrentPointerWriteIndex2] = true;
                                completePackageData250Hz2s[mCurrentPointerWriteIndex2] = completePackageData250HzBase;

                                totalPackageIndex(mTotalPackageIndex2);

                                if (mFactoryCatchDataBehind2) {
                                    if (mFactoryCatchDataBehindStartIndexDistance == -1) {
                                        mFactoryCatchDataBehindStartIndexDistance = mGroup256Count2 * 256 + currentSequenceIndex;
                                    }
                                    mFactoryCatchDataModeBehind250HZ.add((mGroup256Count2 * 256 + currentSequenceIndex) - mFactoryCatchDataBehindStartIndexDistance, completePackageData250HzBase);
                                }
                            } else {

                                // Same lap rule as version 2. A step past 0 counts as a new lap
                                // only after at least 230 packages since the last counted lap.
                                if (currentSequenceIndex < mLastReceiveDataFrameSequence && currentSequenceIndex + 256 - mLastReceiveDataFrameSequence < 20) {
                                    if (mGroup256Count2 >= 1) {
                                        if (mTotalReceivePackageCount2 - mLastReceive0PackageCountIndex >= 230) {
                                            mGroup256Count2++;
                                        }
                                    } else if (mTotalReceivePackageCount2 + mFistPackageDistanceFrom0_2 - mLastReceive0PackageCountIndex >= 230) {
                                        mGroup256Count2++;
                                    }
                                    mLastReceive0PackageCountIndex = mTotalReceivePackageCount2;
                                }
                                // Same window of 1 to 19 sequences forward as version 2; anything
                                // else is stored as a resent package.
                                if (currentSequenceIndex != (mLastReceiveDataFrameSequence + 1) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 2) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 3) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 4) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 5) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 6) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 7) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 8) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 9) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 10) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 11) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 12) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 13) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 14) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 15) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 16) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 17) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 18) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 19) % 256) {
                                    //丢包执行
                                    // A sequence more than 128 above the last accepted one was
                                    // sent again from the lap before the last 0.
                                    int lap = mGroup256Count2 > 0 && currentSequenceIndex - mLastReceiveDataFrameSequence > 128 ? mGroup256Count2 - 1 : mGroup256Count2;
                                    int currentWriteIndex = (lap * 256 + currentSequenceIndex
                                            - mFistPackageDistanceFrom0_2) % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE;
                                    mCompletePackageDataBufferFlag2[currentWriteIndex] = true;
                                    completePackageData250Hz2s[currentWriteIndex] = completePackageData250HzBase;
                                    mReceiveDataFromDevice.notifyLostPackageStatusToDevice((byte) ((currentSequenceIndex + 256) % 256), true);
                                    new StringBuilder().append("lost information: get lost data from device, sequence:")
                                            .append((byte) currentSequenceIndex).append(", insert index:").append(currentWriteIndex);

                                    // The factory position follows the same lap choice as the ring
                                    // slot, so a resent package replaces the copy put there when
                                    // its gap was filled.
                                    if (mFactoryCatchDataBehind2) {
                                        int position = (lap * 256 + currentSequenceIndex) - mFactoryCatchDataBehindStartIndexDistance;
                                        // A package sent again takes the place filled in for it.
                                        if (position < mFactoryCatchDataModeBehind250HZ.size()) {
                                            mFactoryCatchDataModeBehind250HZ.set(position, completePackageData250HzBase);
                                        } else {
                                            mFactoryCatchDataModeBehind250HZ.add(position, completePackageData250HzBase);
                                        }
                                    }
                                } else {
                                    //没有丢包执行
                                    mTotalPackageIndex2 = mGroup256Count2 * 256 + currentSequenceIndex - mFistPackageDistanceFrom0_2;
                                    mCurrentPointerWriteIndex2 = mTotalPackageIndex2 % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE;
                                    mCompletePackageDataBufferFlag2[mCurrentPointerWriteIndex2] = true;
                                    completePackageData250Hz2s[mCurrentPointerWriteIndex2] = completePackageData250HzBase;
                                    if (mTotalPackageIndex2 >= 20) {
                                        for (int index = 1; index <= 20; index++) {
                                            mCompletePackageDataBufferFlag2[(mTotalPackageIndex2 + index) % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE] = false;
                                            if (!mCompletePackageDataBufferFlag2[(mTotalPackageIndex2 - (21 - index)) % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE]) {
                                                mReceiveDataFromDevice.notifyLostPackageStatusToDevice((byte) ((currentSequenceIndex - (21 - index) + 256) % 256), false);
                                            }
                                        }
                                    }
                                    // The factory capture below fills in the sequences between
                                    // this one and the current one.
                                    int lastSequence = mLastReceiveDataFrameSequence;
                                    mLastReceiveDataFrameSequence = currentSequenceIndex;

                                    if (isTuelageMode && tutelageManager != null && tutelageManager.isConnected()) {
                                        byte[] temp = BluetoothTools.get12LeadDataByteArray(completePackageData250HzBase.getDataFromPackage());
                                        tutelageManager.sendPayload(temp);
                                        if (mPowerStatus == -1) {
                                            tutelageManager.sendStatusCode(1);
                                        }
                                    }

                                    mCardiograph12View.drawLeads(shortFilterArray, mBluetoothTools.getMuscleFilterSwitch());

                                    totalPackageIndex(mTotalPackageIndex2);

                                    // Gap positions here hold the current package itself, so a
                                    // step from 10 to 13 stores this package three times, at 11,
                                    // 12 and 13.
                                    if (mFactoryCatchDataBehind2) {
                                        if (mFactoryCatchDataBehindStartIndexDistance == -1) {
                                            mFactoryCatchDataBehindStartIndexDistance = mGroup256Count2 * 256 + currentSequenceIndex;
                                            lastSequence = currentSequenceIndex;
                                        }
                                        // A step across 0 fills from the lap before, where the
                                        // sequences are 256 lower.
                                        for (int index = lastSequence + 1 - (currentSequenceIndex < lastSequence ? 256 : 0); index < currentSequenceIndex; index++) {
                                            mFactoryCatchDataModeBehind250HZ.add((mGroup256Count2 * 256 + index)
                                                            - mFactoryCatchDataBehindStartIndexDistance,
                                                    completePackageData250HzBase);
                                        }
                                        mFactoryCatchDataModeBehind250HZ.add((mGroup256Count2 * 256 + currentSequenceIndex)
                                                - mFactoryCatchDataBehindStartIndexDistance, completePackageData250HzBase);
                                    }
                                }
                            }


                            // Exception capture reads completePackageData250Hz2s and writes with
                            // saveToFile12Leads2_250hz; otherwise it follows version 2.
                            if (mCatchExceptionFlag2) {
                                if (mCurrentPointerIndex2 == -1) {
                                    mCurrentPointerIndex2 = mTotalPackageIndex2;
                                    if (mTotalPackageIndex2 >= mPackageCountPerSecond * mExceptionTimeHasCost) {
                                        mExceptionTimeExtraNeeded = mDigestTotalTime - mExceptionTimeHasCost;
                                    } else {
                                        mExceptionTimeHasCost = mTotalPackageIndex2 / mPackageCountPerSecond;
                                        mExceptionTimeExtraNeeded = mDigestTotalTime - mTotalPackageIndex2 / mPackageCountPerSecond;
                                    }
                                }
                                refreshExtraLeftTime(mExceptionTimeExtraNeeded
                                        - (mTotalPackageIndex2 - mCurrentPointerIndex2)
                                        / mPackageCountPerSecond);

                                if (mTotalPackageIndex2 >= mCurrentPointerIndex2
                                        + mExceptionTimeExtraNeeded
                                        * mPackageCountPerSecond) {
                                    mCatchExceptionFlag2 = false;
                                    try {
                                        Thread finishThread = new Thread() {

                                            @Override
                                            public void run() {

                                                super.run();
                                                mExceptionPackage2_250hz.clear();
                                                for (int i = mCurrentPointerIndex2
                                                        - mExceptionTimeHasCost
                                                        * mPackageCountPerSecond; i < mCurrentPointerIndex2
                                                        + mExceptionTimeExtraNeeded
                                                        * mPackageCountPerSecond; i++) {
                                                    mExceptionPackage2_250hz
                                                            .add(completePackageData250Hz2s[i
                                                                    % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE]);
                                                }
                                                String path = mBluetoothTools
                                                        .saveToFile12Leads2_250hz(
                                                                mTargetBinFileNamePrefix,
                                                                mExceptionPackage2_250hz);
                                                File f = new File(
                                                        path);
                                                if (!f.exists()
                                                        || f.length() == 0) {
                                                    binFileIsAlreadySave(
                                                            false,
                                                            null,
                                                            null,
                                                            1);
                                                } else {
                                                    binFileIsAlreadySave(
                                                            true,
                                                            f.getName(),
                                                            f.getAbsolutePath(),
                                                            1);
                                                }
                                                mExceptionPackage2_250hz.clear();
                                                mCurrentPointerIndex2 = -1;
                                            }
                                        };
                                        finishThread.start();
                                        finishThread.join();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Timed capture copies from completePackageData250Hz2s into
                            // mRealTimeHeartRatePackage250hzBehind and saves it with
                            // saveCompletePackageData2_250hz.
                            if (mDigestCatchDataBehind2) {
                                if (mDigestDataBehindStartIndex == -1) {
                                    mDigestDataBehindStartIndex = mTotalPackageIndex2;
                                }
                                refreshExtraLeftTime(mDigestTotalTime
                                        - (mTotalPackageIndex2 - mDigestDataBehindStartIndex)
                                        / mPackageCountPerSecond);
                                if (mDigestTotalTime
                                        - (mTotalPackageIndex2 - mDigestDataBehindStartIndex)
                                        / mPackageCountPerSecond <= 0) {
                                    mDigestCatchDataBehind2 = false;
                                    final int endIndex = mTotalPackageIndex2;
                                    Thread t = new Thread() {

                                        public void run() {
                                            super.run();
                                            for (int i = mDigestDataBehindStartIndex; i < endIndex; i++) {
                                                mRealTimeHeartRatePackage250hzBehind
                                                        .add(completePackageData250Hz2s[i
                                                                % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE]);
                                            }
                                            String path = mBluetoothTools
                                                    .saveCompletePackageData2_250hz(
                                                            mRealTimeHeartRatePackage250hzBehind,
                                                            mTargetBinFileNamePrefix);
                                            mRealTimeHeartRatePackage250hzBehind
                                                    .clear();
                                            File file = new File(path);
                                            if (!file.exists()
                                                    || file.length() == 0) {
                                                binFileIsAlreadySave(
                                                        false, null,
                                                        null,
                                                        0);
                                            } else {
                                                binFileIsAlreadySave(
                                                        true, file
                                                                .getName(),
                                                        file.getAbsolutePath(),
                                                        0);
                                            }
                                            mDigestDataBehindStartIndex = -1;
                                        }
                                    };
                                    t.start();
                                }
                            }


                            // Same 50-package rule for hiding the loader as version 2.
                            if (mTotalPackageIndex2 >= 50) {
                                if (imgloading != null) {
                                    if (imgloading.getVisibility() == View.VISIBLE) {
                                        imgloading.setVisibility(View.GONE);
                                        connectedSuccess();
                                    }
                                }
                            }
                        }
                    } else if (what == DEAL_PACKAGE_DATA3 && AppBluetoothMsg.g_remoteDeviceVersion == 3) {

                        if (mDigestFlag2) {

                            CompletePackageOffestData2 completePackageData3 = (CompletePackageOffestData2) msg.obj;
                            short[][] shortFilterArray1;
                            // AppBluetoothMsg.g_remoteDeviceVersionrate 1 routes the samples
                            // through getleadsFrom250Hzto500Hz and any other value uses them as
                            // received; the same value is passed to the version 3 save calls.
                            if (AppBluetoothMsg.g_remoteDeviceVersionrate == 1) {
                                shortFilterArray1 = completePackageData3.getleadsFrom250Hzto500Hz(completePackageData3.getDataFromPackage());
                            } else {
                                shortFilterArray1 = completePackageData3.getDataFromPackage();
                            }

                            short[] shortOneDimArray = completePackageData3.transformTwoDimensArrayToOneDimenArray(shortFilterArray1);

                            short[] shortResultArray = mBluetoothTools.filterRealTime(shortOneDimArray, LEAD_COUNT);

                            short[][] shortFilterArray = completePackageData3.transformOneDimenArrayToTwoDimensArray(shortResultArray);

                            mLeadFallStatus3 = completePackageData3.getLeadStatus();
                            // The screens read eight slots, named left upper limb (LA), left lower
                            // limb (LL) and V1 to V6; version 3 reports RA, LA, RL, LL, V1 to V4
                            // in row 0 and V5, V6 in row 1.
                            mLeadFallStatus = new int[]{mLeadFallStatus3[0][1], mLeadFallStatus3[0][3],
                                    mLeadFallStatus3[0][4], mLeadFallStatus3[0][5], mLeadFallStatus3[0][6],
                                    mLeadFallStatus3[0][7], mLeadFallStatus3[1][0], mLeadFallStatus3[1][1]};

                            mPowerStatus = completePackageData3.getPower();

                            refreshPower_LeadFall(mPowerStatus, mLeadFallStatus);

                            new StringBuilder().append("--------filter result:").append(shortFilterArray.length);

                            // Shares the received-package counter with versions 2 and 4, since
                            // only one version is active at a time.
                            mTotalReceivePackageCount2++;

                            if ("0".equalsIgnoreCase(ECGGlobalSettings.getCalEcgHR())) {
                                int size = shortFilterArray1[0].length;
                                for (int in = 0; in < size; in++) {
                                    short[][] data = new short[4][1];
                                    data[0][0] = shortFilterArray[0][in];
                                    data[1][0] = shortFilterArray[1][in];
                                    data[2][0] = shortFilterArray[3][in];
                                    data[3][0] = shortFilterArray[6][in];

                                    Message digestMessage = mHandleCalHeartRate.obtainMessage();
                                    digestMessage.obj = data;
                                    digestMessage.what = CAL_HEART_RATE_SIGNAL;
                                    mHandleCalHeartRate.sendMessage(digestMessage);
                                }
                            }

                            // 获取包的帧序列值
                            int currentSequenceIndex = completePackageData3.getFrameSequence();

                            // First-package setup as for version 2, writing into
                            // mCompletePackageDataBuffer3.
                            if (mLastReceiveDataFrameSequence == -1) {
                                mLastReceiveDataFrameSequence = currentSequenceIndex;
                                mFistPackageDistanceFrom0_2 = currentSequenceIndex;
                                mCardiograph12View.drawLeads(shortFilterArray, mBluetoothTools.getMuscleFilterSwitch());
                                mTotalPackageIndex2 = mGroup256Count2 * 256 + currentSequenceIndex - mFistPackageDistanceFrom0_2;
                                mCurrentPointerWriteIndex2 = mTotalPackageIndex2 % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE;
                                mCompletePackageDataBufferFlag2[mCurrentPointerWriteIndex2] = true;
                                mCompletePackageDataBuffer3[mCurrentPointerWriteIndex2] = completePackageData3;

                                totalPackageIndex(mTotalPackageIndex2);

                                if (mFactoryCatchDataBehind2) {
                                    if (mFactoryCatchDataBehindStartIndexDistance == -1) {
                                        mFactoryCatchDataBehindStartIndexDistance = mGroup256Count2 * 256 + currentSequenceIndex;
                                    }
                                    mFactoryCatchDataModeBehind3.add((mGroup256Count2 * 256 + currentSequenceIndex) - mFactoryCatchDataBehindStartIndexDistance, completePackageData3);
                                }
                            } else {

                                // Same lap rule. A step past 0 counts as a new lap only after 230
                                // packages since the last counted lap.
                                if (currentSequenceIndex < mLastReceiveDataFrameSequence && currentSequenceIndex + 256 - mLastReceiveDataFrameSequence < 20) {
                                    if (mGroup256Count2 >= 1) {
                                        if (mTotalReceivePackageCount2 - mLastReceive0PackageCountIndex >= 230) {
                                            mGroup256Count2++;
                                        }
                                    } else if (mTotalReceivePackageCount2 + mFistPackageDistanceFrom0_2 - mLastReceive0PackageCountIndex >= 230) {
                                        mGroup256Count2++;
                                    }
                                    mLastReceive0PackageCountIndex = mTotalReceivePackageCount2;
                                }
                                // Same forward window of 1 to 19; resent packages go to their
                                // lap's slot in mCompletePackageDataBuffer3 and, during a factory
                                // capture, replace the copy in mFactoryCatchDataModeBehind3.
                                if (currentSequenceIndex != (mLastReceiveDataFrameSequence + 1) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 2) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 3) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 4) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 5) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 6) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 7) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 8) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 9) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 10) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 11) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 12) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 13) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 14) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 15) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 16) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 17) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 18) % 256
                                        && currentSequenceIndex != (mLastReceiveDataFrameSequence + 19) % 256) {
                                    //丢包执行
                                    // A sequence more than 128 above the last accepted one was
                                    // sent again from the lap before the last 0.
                                    int lap = mGroup256Count2 > 0 && currentSequenceIndex - mLastReceiveDataFrameSequence > 128 ? mGroup256Count2 - 1 : mGroup256Count2;
                                    int currentWriteIndex = (lap * 256 + currentSequenceIndex
                                            - mFistPackageDistanceFrom0_2) % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE;
                                    mCompletePackageDataBufferFlag2[currentWriteIndex] = true;
                                    mCompletePackageDataBuffer3[currentWriteIndex] = completePackageData3;
                                    mReceiveDataFromDevice.notifyLostPackageStatusToDevice((byte) ((currentSequenceIndex + 256) % 256), true);
                                    new StringBuilder().append("lost information: get lost data from device, sequence:")
                                            .append((byte) currentSequenceIndex).append(", insert index:").append(currentWriteIndex);

                                    if (mFactoryCatchDataBehind2) {
                                        int position = (lap * 256 + currentSequenceIndex) - mFactoryCatchDataBehindStartIndexDistance;
                                        // A package sent again takes the place filled in for it.
                                        if (position < mFactoryCatchDataModeBehind3.size()) {
                                            mFactoryCatchDataModeBehind3.set(position, completePackageData3);
                                        } else {
                                            mFactoryCatchDataModeBehind3.add(position, completePackageData3);
                                        }
                                    }
                                } else {
                                    //没有丢包执行
                                    mTotalPackageIndex2 = mGroup256Count2 * 256 + currentSequenceIndex - mFistPackageDistanceFrom0_2;
                                    mCurrentPointerWriteIndex2 = mTotalPackageIndex2 % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE;
                                    mCompletePackageDataBufferFlag2[mCurrentPointerWriteIndex2] = true;
                                    mCompletePackageDataBuffer3[mCurrentPointerWriteIndex2] = completePackageData3;
                                    if (mTotalPackageIndex2 >= 20) {
                                        for (int index = 1; index <= 20; index++) {
                                            mCompletePackageDataBufferFlag2[(mTotalPackageIndex2 + index) % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE] = false;
                                            if (!mCompletePackageDataBufferFlag2[(mTotalPackageIndex2 - (21 - index)) % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE]) {
                                                mReceiveDataFromDevice.notifyLostPackageStatusToDevice((byte) ((currentSequenceIndex - (21 - index) + 256) % 256), false);
                                            }
                                        }
                                    }
                                    // The factory capture below fills in the sequences between
                                    // this one and the current one.
                                    int lastSequence = mLastReceiveDataFrameSequence;
                                    mLastReceiveDataFrameSequence = currentSequenceIndex;

                                    if (isTuelageMode && tutelageManager != null && tutelageManager.isConnected()) {
                                        byte[] temp = BluetoothTools.get12LeadDataByteArray(completePackageData3.getDataFromPackage());
                                        tutelageManager.sendPayload(temp);
                                        if (mPowerStatus == -1) {
                                            tutelageManager.sendStatusCode(1);
                                        }
                                    }

                                    mCardiograph12View.drawLeads(shortFilterArray, mBluetoothTools.getMuscleFilterSwitch());

                                    totalPackageIndex(mTotalPackageIndex2);//当前第几包

                                    // Gap positions in the version 3 factory list hold copies of
                                    // the current package, as in version 4.
                                    if (mFactoryCatchDataBehind2) {
                                        if (mFactoryCatchDataBehindStartIndexDistance == -1) {
                                            mFactoryCatchDataBehindStartIndexDistance = mGroup256Count2 * 256 + currentSequenceIndex;
                                            lastSequence = currentSequenceIndex;
                                        }
                                        // A step across 0 fills from the lap before, where the
                                        // sequences are 256 lower.
                                        for (int index = lastSequence + 1 - (currentSequenceIndex < lastSequence ? 256 : 0); index < currentSequenceIndex; index++) {
                                            mFactoryCatchDataModeBehind3.add((mGroup256Count2 * 256 + index)
                                                            - mFactoryCatchDataBehindStartIndexDistance,
                                                    completePackageData3);
                                        }
                                        mFactoryCatchDataModeBehind3.add((mGroup256Count2 * 256 + currentSequenceIndex)
                                                - mFactoryCatchDataBehindStartIndexDistance, completePackageData3);
                                    }
                                }
                            }


                            // Exception capture reads mCompletePackageDataBuffer3 and passes the
                            // rate value to saveToFile12Leads3.
                            if (mCatchExceptionFlag2) {
                                if (mCurrentPointerIndex2 == -1) {
                                    mCurrentPointerIndex2 = mTotalPackageIndex2;
                                    if (mTotalPackageIndex2 >= mPackageCountPerSecond * mExceptionTimeHasCost) {
                                        mExceptionTimeExtraNeeded = mDigestTotalTime - mExceptionTimeHasCost;
                                    } else {
                                        mExceptionTimeHasCost = mTotalPackageIndex2 / mPackageCountPerSecond;
                                        mExceptionTimeExtraNeeded = mDigestTotalTime - mTotalPackageIndex2 / mPackageCountPerSecond;
                                    }
                                }
                                refreshExtraLeftTime(mExceptionTimeExtraNeeded
                                        - (mTotalPackageIndex2 - mCurrentPointerIndex2)
                                        / mPackageCountPerSecond);

                                if (mTotalPackageIndex2 >= mCurrentPointerIndex2
                                        + mExceptionTimeExtraNeeded
                                        * mPackageCountPerSecond) {
                                    mCatchExceptionFlag2 = false;
                                    try {
                                        Thread finishThread = new Thread() {

                                            @Override
                                            public void run() {

                                                super.run();
                                                mExceptionPackage3.clear();
                                                for (int i = mCurrentPointerIndex2
                                                        - mExceptionTimeHasCost
                                                        * mPackageCountPerSecond; i < mCurrentPointerIndex2
                                                        + mExceptionTimeExtraNeeded
                                                        * mPackageCountPerSecond; i++) {
                                                    mExceptionPackage3
                                                            .add(mCompletePackageDataBuffer3[i
                                                                    % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE]);
                                                }
                                                String path = mBluetoothTools
                                                        .saveToFile12Leads3(
                                                                mTargetBinFileNamePrefix,
                                                                mExceptionPackage3,
                                                                AppBluetoothMsg.g_remoteDeviceVersionrate);
                                                File f = new File(
                                                        path);
                                                if (!f.exists()
                                                        || f.length() == 0) {
                                                    binFileIsAlreadySave(
                                                            false,
                                                            null,
                                                            null,
                                                            1);
                                                } else {
                                                    binFileIsAlreadySave(
                                                            true,
                                                            f.getName(),
                                                            f.getAbsolutePath(),
                                                            1);
                                                }
                                                mExceptionPackage3.clear();
                                                mCurrentPointerIndex2 = -1;
                                            }
                                        };
                                        finishThread.start();
                                        finishThread.join();

                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Timed capture copies from mCompletePackageDataBuffer3 into
                            // mRealTimeHeartRatePackage3Behind and passes the rate value to
                            // saveCompletePackageData3.
                            if (mDigestCatchDataBehind2) {
                                if (mDigestDataBehindStartIndex == -1) {
                                    mDigestDataBehindStartIndex = mTotalPackageIndex2;
                                }
                                refreshExtraLeftTime(mDigestTotalTime
                                        - (mTotalPackageIndex2 - mDigestDataBehindStartIndex)
                                        / mPackageCountPerSecond);
                                if (mDigestTotalTime
                                        - (mTotalPackageIndex2 - mDigestDataBehindStartIndex)
                                        / mPackageCountPerSecond <= 0) {
                                    mDigestCatchDataBehind2 = false;
                                    final int endIndex = mTotalPackageIndex2;
                                    Thread t = new Thread() {

                                        public void run() {
                                            super.run();
                                            for (int i = mDigestDataBehindStartIndex; i < endIndex; i++) {
                                                mRealTimeHeartRatePackage3Behind
                                                        .add(mCompletePackageDataBuffer3[i
                                                                % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE]);
                                            }
                                            String path = mBluetoothTools
                                                    .saveCompletePackageData3(
                                                            mRealTimeHeartRatePackage3Behind,
                                                            mTargetBinFileNamePrefix,
                                                            AppBluetoothMsg.g_remoteDeviceVersionrate);
                                            mRealTimeHeartRatePackage3Behind
                                                    .clear();
                                            File file = new File(path);
                                            if (!file.exists()
                                                    || file.length() == 0) {
                                                binFileIsAlreadySave(
                                                        false, null,
                                                        null,
                                                        0);
                                            } else {
                                                binFileIsAlreadySave(
                                                        true, file
                                                                .getName(),
                                                        file.getAbsolutePath(),
                                                        0);
                                            }
                                            mDigestDataBehindStartIndex = -1;
                                        }
                                    };
                                    t.start();
                                }
                            }


                            // Same 50-package rule for hiding the loader as the other versions.
                            if (mTotalPackageIndex2 >= 50) {
                                if (imgloading != null) {
                                    if (imgloading.getVisibility() == View.VISIBLE) {
                                        imgloading.setVisibility(View.GONE);
                                        connectedSuccess();
                                    }
                                }
                            }
                        }
                    }
                }
            };

        } else {
            // 模拟模式：从资源文件循环读取数据包并定时绘制
            AppBluetoothMsg.g_reviewActivity = activity;
            // Simulation has no device, so this only reports the connection to the subclass at
            // once.
            registerBluetoothReceiverSimulation();
            // Power 4 and lead flags of 0 stay fixed for the whole replay.
            mPowerStatus = 4;
            for (int i = 0; i < mLeadFallStatus.length; i++) {
                mLeadFallStatus[i] = 0;
            }
            // Loads the 128-byte packages from the asset once; the timer task below steps through
            // this list.
            mSimulationDataSetSource = getDataFromAssets(activity);
            // Created without a looper argument, so it runs on the thread that builds this object,
            // which must have a looper.
            mHandlerDigestSimulation = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Replay packages are drawn unfiltered and kept in a ring list indexed like
                    // the version 1 ring.
                    if (msg.what == DEAL_PACKAGE_DATA) {
                        if (mDigestFlagSimulation) {
                            EffectivePackageData effectivePackageData = (EffectivePackageData) msg.obj;
                            short[][] leadsData = effectivePackageData.getDataFromPackage();
                            refreshPower_LeadFall(mPowerStatus, mLeadFallStatus);
                            mCardiograph12View.drawLeads(leadsData, mBluetoothTools.getMuscleFilterSwitch());
                            // Once the index wraps, a package replaces the one stored
                            // REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE packages before it.
                            int slotSimulation = mReceiveTotalPackageIndexSimulation
                                    % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE;
                            if (slotSimulation < mSimulationHeartRatePackage.size()) {
                                mSimulationHeartRatePackage.set(slotSimulation, effectivePackageData);
                            } else {
                                mSimulationHeartRatePackage.add(slotSimulation, effectivePackageData);
                            }
                            totalPackageIndex(mReceiveTotalPackageIndexSimulation);

                            // Simulation counts time as packages over twice
                            // mPackageCountPerSecond, so 15 seconds takes 15 × 64 = 960 packages.
                            if (mDigestCatchDataBehindSimulation) {
                                mListDataSetSimulation.add(effectivePackageData);
                                refreshExtraLeftTime(mDigestTotalTime
                                        - mListDataSetSimulation.size()
                                        / (mPackageCountPerSecond * 2));
                                if (mDigestTotalTime
                                        - mListDataSetSimulation.size()
                                        / (mPackageCountPerSecond * 2) <= 0) {
                                    mDigestCatchDataBehindSimulation = false;
                                    // The loading view is shown while the file is written; the
                                    // next package then meets the 100-package check below, which
                                    // hides it and calls connectedSuccess again.
                                    imgloading.setVisibility(View.VISIBLE);
                                    Thread t = new Thread() {

                                        public void run() {
                                            super.run();
                                            String path = BluetoothTools
                                                    .saveToFile12LeadsSimulation(
                                                            mListDataSetSimulation,
                                                            mTargetBinFileNamePrefix);
                                            mListDataSetSimulation.clear();
                                            File file = new File(path);
                                            if (!file.exists()
                                                    || file.length() == 0) {
                                                binFileIsAlreadySave(
                                                        false, null,
                                                        null,
                                                        0);
                                            } else {
                                                binFileIsAlreadySave(
                                                        true,
                                                        file.getName(),
                                                        file.getAbsolutePath(),
                                                        0);
                                            }
                                        }
                                    };
                                    t.start();
                                }
                            }

                            // Exception capture as for version 1, at 64 packages per second: 10
                            // seconds asks 5 seconds before and 5 after, that is 320 packages
                            // each.
                            if (mCatchExceptionFlagSimulation) {
                                if (mCurrentPointerSimulationIndex == -1) {
                                    mCurrentPointerSimulationIndex = mReceiveTotalPackageIndexSimulation;
                                    if (mReceiveTotalPackageIndexSimulation >= mPackageCountPerSecond * 2
                                            * mExceptionTimeHasCost) {
                                        mExceptionTimeExtraNeeded = mDigestTotalTime
                                                - mExceptionTimeHasCost;
                                    } else {
                                        mExceptionTimeHasCost = mReceiveTotalPackageIndexSimulation
                                                / (mPackageCountPerSecond * 2);
                                        mExceptionTimeExtraNeeded = mDigestTotalTime
                                                - mReceiveTotalPackageIndexSimulation
                                                / (mPackageCountPerSecond * 2);
                                    }
                                }
                                refreshExtraLeftTime(mExceptionTimeExtraNeeded
                                        - mCatchExceptionPackageSimulationCount
                                        / (mPackageCountPerSecond * 2));

                                // The window closes once the index passes start plus the
                                // after-part at 64 per second.
                                if (mReceiveTotalPackageIndexSimulation >= mCurrentPointerSimulationIndex
                                        + mExceptionTimeExtraNeeded
                                        * mPackageCountPerSecond * 2) {
                                    mCatchExceptionFlagSimulation = false;
                                    try {
                                        Thread finishThread = new Thread() {

                                            @Override
                                            public void run() {
                                                super.run();
                                                mExceptionPackageSimulation.clear();
                                                for (int i = mCurrentPointerSimulationIndex
                                                        - mExceptionTimeHasCost
                                                        * mPackageCountPerSecond * 2; i < mCurrentPointerSimulationIndex
                                                        + mExceptionTimeExtraNeeded
                                                        * mPackageCountPerSecond * 2; i++) {
                                                    mExceptionPackageSimulation
                                                            .add(mSimulationHeartRatePackage
                                                                    .get(i
                                                                            % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE));
                                                }
                                                String path = BluetoothTools
                                                        .saveToFile12LeadsSimulation(
                                                                mExceptionPackageSimulation,
                                                                mTargetBinFileNamePrefix);
                                                File f = new File(path);
                                                if (!f.exists()
                                                        || f.length() == 0) {
                                                    binFileIsAlreadySave(
                                                            false,
                                                            null,
                                                            null,
                                                            1);
                                                } else {
                                                    binFileIsAlreadySave(
                                                            true,
                                                            f.getName(),
                                                            f.getAbsolutePath(),
                                                            1);
                                                }
                                                mCatchExceptionPackageSimulationCount = 0;
                                                mExceptionPackageSimulation.clear();
                                                mCurrentPointerSimulationIndex = -1;
                                            }
                                        };
                                        finishThread.start();
                                        finishThread.join();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (mCatchExceptionFlagSimulation) {
                                    mCatchExceptionPackageSimulationCount++;
                                }
                            }

                            // Incremented after every use above, so this package's slot and
                            // reports use the value before the increment.
                            mReceiveTotalPackageIndexSimulation++;

                            // The replay needs 100 packages, twice the device threshold, before
                            // the loader is hidden.
                            if (mReceiveTotalPackageIndexSimulation >= 100) {
                                if (imgloading != null) {
                                    if (imgloading.getVisibility() == View.VISIBLE) {
                                        imgloading.setVisibility(View.GONE);
                                        connectedSuccess();
                                    }
                                }
                            }
                        }
                    } else if (msg.what == DEAL_CLEAR_DATA) {
                        mCardiograph12View.clearView();
                    }
                }
            };
            // The timer thread only picks the next package and posts it; all handling happens on
            // the handler's thread.
            mSimulationTimer = new Timer();
            mSimulationTimerTask = new TimerTask() {

                @Override
                public void run() {
                    Message message = mHandlerDigestSimulation.obtainMessage();
                    message.what = DEAL_PACKAGE_DATA;
                    // mSimulationDataIndex is read and written only by this timer task.
                    if (mSimulationDataIndex >= mSimulationDataSetSource.size()) {
                        mSimulationDataIndex = 0;
                    }
                    message.obj = mSimulationDataSetSource.get(mSimulationDataIndex);
                    mSimulationDataIndex++;
                    mHandlerDigestSimulation.sendMessage(message);
                }
            };
            // First package after 200 ms, then one every 16 ms at fixed rate, about 62 per second.
            mSimulationTimer.scheduleAtFixedRate(mSimulationTimerTask, 200, 16);
        }

    }

    // 构造一个占位数据包，用于补齐缺失的帧序列
    private CompletePackageData2 generateCustomPackageData(byte sequence) {
        // Frame layout: bytes 0 and 1 fixed, byte 2 the sequence, bytes 3 and 4 the short 16, byte
        // 5 the XOR of bytes 2 to 4, sixteen 16-byte groups of fixed values from byte 6 to 261,
        // two bytes at 262 and 263, a check byte at 264 and a fixed last byte at 265.
        byte[] packet = new byte[266];
        packet[0] = -86;
        packet[1] = 88;
        packet[2] = sequence;
        // ByteBuffer writes big-endian by default, so bytes 3 and 4 come out as 0 and 16; the
        // order call after putShort does not change the bytes already written.
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.putShort((short) 16);
        buffer.order(ByteOrder.BIG_ENDIAN);
        byte[] lengthBytes = buffer.array();
        packet[3] = lengthBytes[0];
        packet[4] = lengthBytes[1];
        // For sequence 5 this gives 5 ^ 0 ^ 16 = 21 at byte 5.
        packet[5] = (byte) (packet[2] ^ packet[3] ^ packet[4]);
        for (int i = 0; i < 16; i++) {
            // Group i starts at i × 16 + 6, so the last group, i = 15, spans 246 to 261, just
            // before the two bytes set next.
            int offset = i * 16 + 6;
            packet[offset] = 16;
            packet[offset + 1] = 0;
            packet[offset + 2] = 32;
            packet[offset + 3] = 0;
            packet[offset + 4] = 48;
            packet[offset + 5] = 0;
            packet[offset + 6] = 64;
            packet[offset + 7] = 0;
            packet[offset + 8] = 80;
            packet[offset + 9] = 0;
            packet[offset + 10] = 96;
            packet[offset + 11] = 0;
            packet[offset + 12] = 112;
            packet[offset + 13] = 0;
            packet[offset + 14] = -128;
            packet[offset + 15] = 0;
        }
        packet[262] = 0;
        packet[263] = 4;
        // 校验位：第6到263字节的异或
        packet[264] = packet[6];
        for (int i = 7; i < 264; i++) {
            packet[264] ^= packet[i];
        }
        packet[265] = -53;
        // Wrapped in CompletePackageData2 so the version 2 factory list can hold it beside
        // received packages.
        return new CompletePackageData2(packet);
    }

    /**
     * 模拟数据
     */
    private boolean mDigestFlagSimulation;
    /**
     * Capture length compared against package counts divided by the per-second rate;
     * startDigestECGAction and catchExceptionAction both overwrite it.
     */
    private int mDigestTotalTime = 15;
    /**
     * Replay source filled by getDataFromAssets; a second load returns this same list unchanged.
     */
    private List<EffectivePackageData> mSimulationDataSetSource = new ArrayList<EffectivePackageData>();
    /**
     * Timed-capture list for simulation, filled on the handler thread and saved then cleared by
     * the worker thread.
     */
    private List<EffectivePackageData> mListDataSetSimulation = new ArrayList<EffectivePackageData>();
    /**
     * true for real-time Bluetooth input and false for replay; chosen in the constructor and
     * checked by every public action.
     */
    private boolean mRealTime_Simulation;
    private Timer mSimulationTimer;
    private TimerTask mSimulationTimerTask;
    /**
     * Running replay index, incremented after each package is handled.
     */
    private int mReceiveTotalPackageIndexSimulation;
    private List<EffectivePackageData> mSimulationHeartRatePackage = new ArrayList<EffectivePackageData>();
    /**
     * -1 means no simulation exception window has started yet.
     */
    private int mCurrentPointerSimulationIndex = -1;
    private boolean mDigestCatchDataBehindSimulation;
    private boolean mCatchExceptionFlagSimulation;
    /**
     * Packages counted since the simulation exception window opened; drives the remaining-time
     * display.
     */
    private int mCatchExceptionPackageSimulationCount;
    private Handler mHandlerDigestSimulation;
    private int mSimulationDataIndex;
    private List<EffectivePackageData> mExceptionPackageSimulation = new ArrayList<EffectivePackageData>();
    private boolean issave = true;

    /**
     * Arms the timed capture for the current source; the time argument is compared with packages
     * divided by the per-second rate. In real-time mode a version outside 1 to 4 arms nothing,
     * though the time and prefix are still stored.
     */
    public void startDigestECGAction(String targetBinFileNamePrefix,
                                     int totalTimeMinutes) {
        mDigestTotalTime = totalTimeMinutes;
        mTargetBinFileNamePrefix = targetBinFileNamePrefix;

        if (mRealTime_Simulation) {
            if (AppBluetoothMsg.g_remoteDeviceVersion == 1) {
                mDigestCatchDataBehind1 = true;
            } else if (AppBluetoothMsg.g_remoteDeviceVersion == 2 || AppBluetoothMsg.g_remoteDeviceVersion == 3 || AppBluetoothMsg.g_remoteDeviceVersion == 4) {
                mDigestCatchDataBehind2 = true;
            }
        } else {
            mDigestCatchDataBehindSimulation = true;
        }
    }

    /**
     * Splits the window into before and after parts by integer division, so 15 seconds gives 7
     * before and 8 after. The handler may later shorten the before-part if too few packages exist.
     */
    public void catchExceptionAction(String targetBinFileNamePrefix,
                                     int totalTimeSeconds) {
        mDigestTotalTime = totalTimeSeconds;
        mExceptionTimeHasCost = totalTimeSeconds / 2;
        mExceptionTimeExtraNeeded = totalTimeSeconds - mExceptionTimeHasCost;
        if (mRealTime_Simulation) {
            if (AppBluetoothMsg.g_remoteDeviceVersion == 1) {
                mTargetBinFileNamePrefix = targetBinFileNamePrefix;
                mCatchExceptionFlag1 = true;
            } else if (AppBluetoothMsg.g_remoteDeviceVersion == 2 || AppBluetoothMsg.g_remoteDeviceVersion == 3 || AppBluetoothMsg.g_remoteDeviceVersion == 4) {
                mTargetBinFileNamePrefix = targetBinFileNamePrefix;
                mCatchExceptionFlag2 = true;
            }
        } else {
            mTargetBinFileNamePrefix = targetBinFileNamePrefix;
            mCatchExceptionFlagSimulation = true;
        }
    }

    /**
     * Drops timed and exception captures for every version without saving anything; the factory
     * capture is left running.
     */
    public void cancelCurrentCollectAction() {
        if (mRealTime_Simulation) {
            mDigestCatchDataBehind1 = false;

            if (mRealTimeHeartRatePackageBehind != null
                    && mRealTimeHeartRatePackageBehind.size() != 0) {
                mRealTimeHeartRatePackageBehind.clear();
            }

            mDigestCatchDataBehind2 = false;
            mDigestDataBehindStartIndex = -1;

            if (mRealTimeHeartRatePackage2Behind != null
                    && mRealTimeHeartRatePackage2Behind.size() != 0) {
                mRealTimeHeartRatePackage2Behind.clear();
            }

            if (mRealTimeHeartRatePackage3Behind != null
                    && mRealTimeHeartRatePackage3Behind.size() != 0) {
                mRealTimeHeartRatePackage3Behind.clear();
            }

            if (mRealTimeHeartRatePackage250hzBehind != null
                    && mRealTimeHeartRatePackage250hzBehind.size() != 0) {
                mRealTimeHeartRatePackage250hzBehind.clear();
            }

            mCatchExceptionFlag1 = false;
            mCatchExceptionPackageCount1 = 0;
            mCurrentPointerIndex1 = -1;
            if (mExceptionPackage1 != null && mExceptionPackage1.size() != 0) {
                mExceptionPackage1.clear();
            }

            mCatchExceptionFlag2 = false;
            mCatchExceptionPackageCount2 = 0;
            mCurrentPointerIndex2 = -1;
            if (mExceptionPackage2 != null && mExceptionPackage2.size() != 0) {
                mExceptionPackage2.clear();
            }

            if (mExceptionPackage3 != null && mExceptionPackage3.size() != 0) {
                mExceptionPackage3.clear();
            }

            if (mExceptionPackage2_250hz != null && mExceptionPackage2_250hz.size() != 0) {
                mExceptionPackage2_250hz.clear();
            }

        } else {
            mDigestCatchDataBehindSimulation = false;
            if (mListDataSetSimulation != null
                    && mListDataSetSimulation.size() != 0) {
                mListDataSetSimulation.clear();
            }
            mCatchExceptionFlagSimulation = false;
            mCatchExceptionPackageSimulationCount = 0;
            mCurrentPointerSimulationIndex = -1;
            if (mExceptionPackageSimulation != null
                    && mExceptionPackageSimulation.size() != 0) {
                mExceptionPackageSimulation.clear();
            }
        }
    }

    /**
     * Reads the target MAC from the receiver on each call; in simulation it returns an empty
     * string.
     */
    public String getRemoteDeviceMac() {
        if (mRealTime_Simulation) {
            mRemoteDeviceMac = mReceiveDataFromDevice.getTargetMac();
            return mRemoteDeviceMac;
        }

        return "";
    }

    /**
     * Splits the asset into consecutive 128-byte packages; trailing bytes short of a full package
     * are dropped, so 1000 bytes give 7 packages.
     */
    private List<EffectivePackageData> getDataFromAssets(Activity activity) {
        if (mSimulationDataSetSource.size() != 0) {
            return mSimulationDataSetSource;
        }
        InputStream special = null;
        try {
            special = activity.getAssets().open(
                    "heartSimulation.bin");
        } catch (Exception e) {
        }
        try {
            int dataCount = special.available();
            byte[] completeBuffer = new byte[dataCount];
            special.read(completeBuffer);
            for (int i = 0; i < dataCount / ATotalEffectiveDataLength; i++) {
                byte[] buffer = new byte[ATotalEffectiveDataLength];
                for (int j = 0; j < ATotalEffectiveDataLength; j++) {
                    buffer[j] = completeBuffer[i
                            * ATotalEffectiveDataLength + j];
                }
                EffectivePackageData per = new EffectivePackageData(buffer);
                mSimulationDataSetSource.add(per);
            }
            special.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mSimulationDataSetSource;
    }

    /**
     * Starts a search in real-time mode and opens both device gates; the frame-sequence state is
     * reset so the next version 2 to 4 package is handled as the first. In both modes the loading
     * view is shown.
     */
    public void startSearch() {
        new StringBuilder().append("real time mode:").append(
                mRealTime_Simulation);
        if (mRealTime_Simulation) {
            mDisconnectedRandomInt = RandomNumberGenerator.getInstance()
                    .generateNumber();
            mReceiveBluetoothAction = true;
            mReceiveDataFromDevice.startBTSearch(mDisconnectedRandomInt);

            mDigestFlag1 = true;
            mDigestFlag2 = true;
            // Sequence and lap counters restart here so indexes count from the first package of
            // this search.
            mLastReceiveDataFrameSequence = -1;
            mGroup256Count2 = 0;

        } else {
            mDigestFlagSimulation = true;
        }
        imgloading.setVisibility(View.VISIBLE);
    }

    private void stopAction() {
    }

    /**
     * Receives the running index of each displayed or stored package.
     */
    public abstract void totalPackageIndex(int value);

    /**
     * Receives the seconds left in an active capture; a timed capture reports 0 on its last
     * package.
     */
    public abstract void refreshExtraLeftTime(int value);

    /**
     * Receives index 1 of the array returned by PulseDetector.handleSample.
     */
    public abstract void heartRateChangeCallBack(int value);

    /**
     * Called once per handled package with the power value and the eight lead flags.
     */
    public abstract void refreshPower_LeadFall(int mPowerStatus,
                                               int[] mLeadFallStatus);

    /**
     * Result of writing the 24-hour command, forwarded from the receiver's write24HoursCmdStatus.
     */
    public abstract void sendHolterCmdResult(boolean result);

    /**
     * Called when the loading view is hidden after 50 device packages or 100 replay packages.
     */
    public abstract void connectedSuccess();

    /**
     * Called after a successful connection, and at once in simulation.
     */
    public abstract void connectedRemoteDevice();

    /**
     * Called when the held device's link drops, right after the feedback post is queued.
     */
    public abstract void disconnectedRemoteDevice();

    /**
     * Called when the device version check fails, after the loading view is hidden.
     */
    public abstract void getVersionFailed();

    /**
     * type is 0 for timed and factory captures and 1 for exception captures; on failure name and
     * path are null. It is called on worker threads, so UI work inside must move to the main
     * thread.
     */
    public abstract void binFileIsAlreadySave(boolean result, String fileName,
                                              String absolutePath, int type);

    /**
     * Adapter state callbacks; they fire only after startSearch has enabled the receiver.
     */
    public abstract void bluetoothOn();

    public abstract void bluetoothOff();

    public abstract void bluetoothOning();

    public abstract void bluetoothOffing();

    /**
     * 0 when the search found the device, 1 when it did not or the connection failed.
     */
    public abstract void discoveryFinish(int result);

    /**
     * Factory capture switches: one for version 1 and one shared by versions 2 to 4.
     */
    private boolean mFactoryCatchDataBehind1;
    private boolean mFactoryCatchDataBehind2;
    /**
     * Lap-plus-sequence value of the first captured package, so list positions count from 0; -1
     * until the first package after the capture starts.
     */
    private int mFactoryCatchDataBehindStartIndexDistance = -1;

    /**
     * Factory capture lists, one per package type, indexed by position from the capture base for
     * versions 2 to 4.
     */
    private List<CompletePackageData> mFactoryCatchDataModeBehind = new ArrayList<CompletePackageData>();
    private List<CompletePackageData2> mFactoryCatchDataModeBehind2 = new ArrayList<CompletePackageData2>();
    private List<CompletePackageData250Hz2> mFactoryCatchDataModeBehind250HZ = new ArrayList<CompletePackageData250Hz2>();
    private List<CompletePackageOffestData2> mFactoryCatchDataModeBehind3 = new ArrayList<CompletePackageOffestData2>();

    /**
     * Clears the lists, arms the capture and returns the current running index so the caller knows
     * where it starts. Returns 0 in simulation or for a version outside 1 to 4.
     */
    public int startFactoryModeCatchData(String targetBinFileNamePrefix) {
        mTargetBinFileNamePrefix = targetBinFileNamePrefix;
        if (mRealTime_Simulation) {
            if (AppBluetoothMsg.g_remoteDeviceVersion == 1) {
                mFactoryCatchDataModeBehind.clear();
                mFactoryCatchDataBehind1 = true;
                return mReceiveTotalPackageIndex1;
            } else if (AppBluetoothMsg.g_remoteDeviceVersion == 2 || AppBluetoothMsg.g_remoteDeviceVersion == 3 || AppBluetoothMsg.g_remoteDeviceVersion == 4) {
                mFactoryCatchDataModeBehind2.clear();
                mFactoryCatchDataModeBehind3.clear();
                mFactoryCatchDataModeBehind250HZ.clear();
                mFactoryCatchDataBehindStartIndexDistance = -1;
                mFactoryCatchDataBehind2 = true;
                return mTotalPackageIndex2;
            }
        }
        return 0;
    }

    /**
     * Disarms the capture for the current version and writes its list on a worker thread,
     * reporting type 0. The lists are not cleared here; startFactoryModeCatchData clears them.
     */
    public void stopFactoryModeCatchData() {
        if (mRealTime_Simulation) {
            if (AppBluetoothMsg.g_remoteDeviceVersion == 1) {
                mFactoryCatchDataBehind1 = false;
                Thread t = new Thread() {
                    public void run() {
                        super.run();
                        String path = mBluetoothTools
                                .saveCompletePackageData(
                                        mFactoryCatchDataModeBehind,
                                        mTargetBinFileNamePrefix);
                        File file = new File(path);
                        if (!file.exists() || file.length() == 0) {
                            binFileIsAlreadySave(false,
                                    null, null,
                                    0);
                        } else {
                            binFileIsAlreadySave(true,
                                    file.getName(),
                                    file.getAbsolutePath(),
                                    0);
                        }
                    }
                };
                t.start();
            } else if (AppBluetoothMsg.g_remoteDeviceVersion == 2) {
                // Reopens the version 2 to 4 gate before saving.
                mDigestFlag2 = true;
                mFactoryCatchDataBehind2 = false;
                Thread t = new Thread() {
                    public void run() {
                        super.run();
                        String path = mBluetoothTools
                                .saveCompletePackageData2(
                                        mFactoryCatchDataModeBehind2,
                                        mTargetBinFileNamePrefix);
                        File file = new File(path);
                        if (!file.exists() || file.length() == 0) {
                            binFileIsAlreadySave(false,
                                    null, null,
                                    0);
                        } else {
                            binFileIsAlreadySave(true,
                                    file.getName(),
                                    file.getAbsolutePath(),
                                    0);
                        }
                        // Reset after saving, so the next capture sets its own base.
                        mFactoryCatchDataBehindStartIndexDistance = -1;
                    }
                };
                t.start();
            } else if (AppBluetoothMsg.g_remoteDeviceVersion == 3) {
                mDigestFlag2 = true;
                mFactoryCatchDataBehind2 = false;
                Thread t = new Thread() {
                    public void run() {
                        super.run();
                        String path = mBluetoothTools
                                .saveCompletePackageData3(
                                        mFactoryCatchDataModeBehind3,
                                        mTargetBinFileNamePrefix,
                                        AppBluetoothMsg.g_remoteDeviceVersionrate);
                        File file = new File(path);
                        if (!file.exists() || file.length() == 0) {
                            binFileIsAlreadySave(false,
                                    null, null,
                                    0);
                        } else {
                            binFileIsAlreadySave(true,
                                    file.getName(),
                                    file.getAbsolutePath(),
                                    0);
                        }
                        mFactoryCatchDataBehindStartIndexDistance = -1;
                    }
                };
                t.start();
            } else if (AppBluetoothMsg.g_remoteDeviceVersion == 4) {
                mDigestFlag2 = true;
                mFactoryCatchDataBehind2 = false;
                Thread t = new Thread() {
                    public void run() {
                        super.run();
                        String path = mBluetoothTools
                                .saveCompletePackageData250Hz2(
                                        mFactoryCatchDataModeBehind250HZ,
                                        mTargetBinFileNamePrefix);
                        File file = new File(path);
                        if (!file.exists() || file.length() == 0) {
                            binFileIsAlreadySave(false,
                                    null, null,
                                    0);
                        } else {
                            binFileIsAlreadySave(true,
                                    file.getName(),
                                    file.getAbsolutePath(),
                                    0);
                        }
                        mFactoryCatchDataBehindStartIndexDistance = -1;
                    }
                };
                t.start();
            }
        }
    }

    /**
     * Created on the thread that builds the object; it runs the steps of the 24-hour command with
     * fixed delays.
     */
    private Handler mHandlerDrawView = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_END_CMD_TO_DEVICE_BEFORE_HOLTER:
                    sendEndCMDToDevice();
                    // The 24-hour command step follows the end command by 400 ms.
                    mHandlerDrawView.sendEmptyMessageDelayed(SEND_HOLTER_CMD_TO_DEVICE, 400);
                    break;
                case SEND_HOLTER_CMD_TO_DEVICE:
                    // 发送24小时命令前先发送结束命令
                    sendHolterCmdToDevice(mPersonInfoHolter);
                    break;
            }
        }
    };

    private void sendHolterCmdToDevice(PersonInfoFor24Hours personInfo) {
        // Simulation has no device, as in sendEndCMDToDevice.
        if (mRealTime_Simulation) {
            mReceiveDataFromDevice.send24HourCmdToDevice(personInfo);
        }
    }

    /**
     * 发送24小时命令
     */
    public void send24HoursCmdToDevice(PersonInfoFor24Hours personInfo) {
        // Stores the person data, then after 400 ms the end command goes out and 400 ms later the
        // 24-hour command, about 800 ms in total. A second call within that time replaces the
        // stored data, so both chains then send the newer data.
        mPersonInfoHolter = personInfo;
        mHandlerDrawView.sendEmptyMessageDelayed(SEND_END_CMD_TO_DEVICE_BEFORE_HOLTER, 400);
    }

    /**
     * Called on connection; it asks the receiver to check the device version.
     */
    private void sendStartCMDToDevice() {
        if (mRealTime_Simulation) {
            mReceiveDataFromDevice.judgeRemoteDeviceVersionUpgradeOrNot();
        }
    }

    public void sendEndCMDToDevice() {
        if (mRealTime_Simulation) {
            mReceiveDataFromDevice.sendEndCmdToDevice();
        }
    }

    /**
     * Replaces the receiver's target MACs; does nothing in simulation.
     */
    public void setTargetDeviceMacs(List<String> macs) {
        if (mRealTime_Simulation) {
            mReceiveDataFromDevice.setTargetMacs(macs);
        }
    }

    /**
     * Real-time teardown cancels captures, closes the gates, resets the sequence state,
     * unregisters the receiver, and ends the device before destroying and disconnecting it; the
     * global version fields go back to 0 and empty. Simulation teardown stops the timer, drops
     * pending messages and releases the handler.
     */
    public void destroyAction() {
        if (mRealTime_Simulation) {
            cancelCurrentCollectAction();
            mDigestFlag1 = false;

            if (mRealTimeHeartRatePackage != null
                    && mRealTimeHeartRatePackage.size() != 0) {
                mRealTimeHeartRatePackage.clear();
            }

            mDigestFlag2 = false;
            mLastReceiveDataFrameSequence = -1;
            mGroup256Count2 = 0;

            if (mRealTimeHeartRatePackage2 != null
                    && mRealTimeHeartRatePackage2.size() != 0) {
                mRealTimeHeartRatePackage2.clear();
            }

            // Unregister errors are swallowed, for example when registration failed earlier.
            if (AppBluetoothMsg.g_reviewActivity != null) {
                try {
                    AppBluetoothMsg.g_reviewActivity
                            .unregisterReceiver(mStateReceiver);
                } catch (Exception e) {
                }
                AppBluetoothMsg.g_reviewActivity = null;

            }
            new StringBuilder().append("destroyAction()").append(AppBluetoothMsg.g_receiveDataFromDevice != null);

            if (AppBluetoothMsg.g_receiveDataFromDevice != null) {
                // End command first, while the connection is still up, then destroy and
                // disconnect.
                AppBluetoothMsg.g_receiveDataFromDevice.sendEndCmdToDevice();
                AppBluetoothMsg.g_receiveDataFromDevice.destroy();
                AppBluetoothMsg.g_receiveDataFromDevice.disconnectDevice();
                AppBluetoothMsg.g_receiveDataFromDevice = null;
            }
            AppBluetoothMsg.g_remoteDeviceVersion = 0;
            AppBluetoothMsg.g_remoteDeviceVersionrate = 0;
            AppBluetoothMsg.g_remoteDeviceVersionSourceString = "";
        } else {
            cancelCurrentCollectAction();
            mDigestFlagSimulation = false;
            try {
                mSimulationTimerTask.cancel();
            } catch (Exception e) {
            } finally {
                mSimulationTimerTask = null;
            }
            try {
                mSimulationTimer.cancel();
            } catch (Exception e) {
            } finally {
                mSimulationTimer = null;
            }
            // Pending package and clear messages are removed before the handler is dropped.
            mHandlerDigestSimulation.removeMessages(DEAL_PACKAGE_DATA);
            mHandlerDigestSimulation.removeMessages(DEAL_CLEAR_DATA);
            mHandlerDigestSimulation = null;
            if (mSimulationHeartRatePackage != null
                    && mSimulationHeartRatePackage.size() != 0) {
                mSimulationHeartRatePackage.clear();
            }
        }

    }

    /**
     * connect and pause are called on the shared FrameSender, and tutelage turns on only if it
     * reports connected right after; otherwise the flag stays false and nothing is forwarded. When
     * connected, the device MAC is sent first.
     */
    public void startTuelageMode() {

        tutelageManager = FrameSender.getInstance();
        tutelageManager.connect();
        tutelageManager.pause();
        Log.e("TAG", "startTuelageMode: " + tutelageManager.isConnected());
        if (tutelageManager.isConnected()) {
            tutelageManager.sendMacAddress(getRemoteDeviceMac());
            isTuelageMode = true;
        }
    }

    //结束导师模式
    public void endTulageMode() {

        // The flag is cleared before disconnecting so the package handlers stop forwarding;
        // tutelageManager keeps its reference, so heart rates are still passed to it.
        isTuelageMode = false;
        if (tutelageManager != null) {
            tutelageManager.disconnect();
        }
    }

    /**
     * Start of the version 1 exception window; -1 when none is open.
     */
    private int mCurrentPointerIndex1 = -1;
    /**
     * Last in-order frame sequence for versions 2 to 4, from 0 to 255; -1 marks that the next
     * package is the first.
     */
    private int mLastReceiveDataFrameSequence = -1;
    /**
     * Static timed-capture list for version 1, filled on the main thread and saved then cleared on
     * a worker.
     */
    private static List<CompletePackageData> mRealTimeHeartRatePackageBehind = new ArrayList<CompletePackageData>();
    private boolean mDigestCatchDataBehind1;
    /**
     * Running package index for version 1, incremented once per package and not reset by
     * startSearch or destroyAction.
     */
    private int mReceiveTotalPackageIndex1;
    private boolean mCatchExceptionFlag1;
    private int mCatchExceptionPackageCount1;
    private List<CompletePackageData> mExceptionPackage1 = new ArrayList<CompletePackageData>();
    /**
     * Seconds of the exception window before and after the call; catchExceptionAction sets them,
     * and the handlers may move time from the before-part to the after-part.
     */
    private int mExceptionTimeHasCost = 5;
    private int mExceptionTimeExtraNeeded = 5;
    /**
     * Device packages per second used for every time conversion; simulation uses twice this value.
     */
    private int mPackageCountPerSecond = 32;
    /**
     * Size of one replay package in bytes.
     */
    private int ATotalEffectiveDataLength = 128;

    /**
     * real time
     */
    private List<ErrorReceiveData> mListErrorData;
    /**
     * Start of the version 2 to 4 exception window; -1 when none is open.
     */
    private int mCurrentPointerIndex2 = -1;

    private boolean mDigestCatchDataBehind2;
    /**
     * Counts packages received in the version 2 to 4 branches; only the lap rule reads it.
     */
    private int mTotalReceivePackageCount2;
    /**
     * Value of mTotalReceivePackageCount2 at the last step across 0, whether or not that step
     * counted as a lap.
     */
    private int mLastReceive0PackageCountIndex;
    /**
     * Sequence of the first package after startSearch, subtracted so running indexes start at 0.
     */
    private int mFistPackageDistanceFrom0_2 = -1;
    /**
     * Laps of 256 sequences completed, as counted by the lap rule.
     */
    private int mGroup256Count2 = 0;
    private List<CompletePackageData2> mExceptionPackage2 = new ArrayList<CompletePackageData2>();
    private List<CompletePackageData250Hz2> mExceptionPackage2_250hz = new ArrayList<CompletePackageData250Hz2>();
    private List<CompletePackageOffestData2> mExceptionPackage3 = new ArrayList<CompletePackageOffestData2>();

    /**
     * Static timed-capture lists for versions 2, 4 and 3, filled by the worker threads from the
     * rings and cleared after saving.
     */
    private static List<CompletePackageData2> mRealTimeHeartRatePackage2Behind = new ArrayList<CompletePackageData2>();
    private static List<CompletePackageData250Hz2> mRealTimeHeartRatePackage250hzBehind = new ArrayList<CompletePackageData250Hz2>();
    private static List<CompletePackageOffestData2> mRealTimeHeartRatePackage3Behind = new ArrayList<CompletePackageOffestData2>();

    private boolean mCatchExceptionFlag2;
    private int mCatchExceptionPackageCount2;
    /**
     * Running index of the last in-order package; resent packages do not move it.
     */
    private int mTotalPackageIndex2;
    /**
     * Rings of 3000 packages for versions 2, 4 and 3, each slot chosen by index modulo 3000.
     */
    private CompletePackageData2[] mCompletePackageDataBuffer2 = new CompletePackageData2[REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE];
    private CompletePackageData250Hz2[] completePackageData250Hz2s = new CompletePackageData250Hz2[REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE];
    private CompletePackageOffestData2[] mCompletePackageDataBuffer3 = new CompletePackageOffestData2[REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE];
    /**
     * Receipt flags shared by all three rings; the look-back scan reads them and clears the 20
     * slots ahead of each in-order package.
     */
    private boolean[] mCompletePackageDataBufferFlag2 = new boolean[REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE];
    private int mCurrentPointerWriteIndex2;
    /**
     * Start index of the version 2 to 4 timed capture; -1 when none has begun.
     */
    private int mDigestDataBehindStartIndex = -1;

    /**
     * Name prefix handed to every save call; the last capture started sets it for all captures.
     */
    private String mTargetBinFileNamePrefix;

    /**
     * Turns the hex string into bytes and looks for a three-byte marker; after it, the byte at
     * offset 9 must be at least 2 and the one at offset 10 at least 14. Java bytes are signed, so
     * values from 128 up read as negative and fail these tests. Returns false for null or when no
     * marker qualifies.
     */
    public static boolean judgeCurrentDeviceSupportHolter(String sourceString) {
        if (sourceString == null) {
            return false;
        } else {
            new StringBuilder().append("version msg:").append(sourceString);
            byte[] sourceByte = CompletePackageData
                    .hexStringToByte(sourceString);

            // The loop stops three bytes before the end, and offsets 9 and 10 are checked against
            // the length before they are read.
            for (int i = 0; i < sourceByte.length - 3; i++) {
                if (sourceByte[i] == -86 && sourceByte[i + 1] == 85
                        && sourceByte[i + 2] == -122) {
                    if (i + 9 < sourceByte.length && sourceByte[i + 9] >= 2) {
                        if ((i + 10) < sourceByte.length
                                && sourceByte[i + 10] >= 14) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Receiver for ACL disconnects and adapter state changes; the other actions in the filter
     * reach it and are ignored.
     */
    private void registerBluetoothReceiver(Activity activity) {
        mStateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                // Does nothing until startSearch sets the flag.
                if (mReceiveBluetoothAction) {
                    if (action
                            .equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                        BluetoothDevice device = intent
                                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        new StringBuilder().append("device---1--->").append(device);
                        new StringBuilder().append(device.getName()).append(" ACTION_ACL_DISCONNECTED");
                        String deviceAddress = device.getAddress();
                        if (mReceiveDataFromDevice != null) {
                            BluetoothIBridgeDevice nowDevice = mReceiveDataFromDevice
                                    .getBluetoothIBridgeDevice();
                            // Only a disconnect of the device the bridge currently holds counts:
                            // the address must equal nowDevice.getDeviceAddress() and nowDevice.isConnected() must be true.
                            // Other ACL disconnects are ignored.
                            if (deviceAddress != null
                                    && nowDevice != null
                                    && deviceAddress.equals(nowDevice.getDeviceAddress())
                                    && nowDevice.isConnected()) {
                                new StringBuilder().append("device---2--->")
                                        .append(nowDevice.getDeviceName());

                                new StringBuilder().append(device.getName()).append(" 1111111 --ACTION_ACL_DISCONNECTED");

                                // Builds a feedback record with app id, target MAC, version
                                // details and user id, sending missing values as empty strings; it
                                // is posted as the form field content.
                                JSONObject jsonObject = new JSONObject();
                                Map<String, String> params = new HashMap<>();

                                try {
                                    if (!TextUtils.isEmpty(ECGGlobalSettings
                                            .getAppId())) {
                                        jsonObject.put("app_id",
                                                ECGGlobalSettings.getAppId());
                                    } else {
                                        jsonObject.put("app_id", "");
                                    }

                                    if (!TextUtils
                                            .isEmpty(AppBluetoothMsg.mTargetMac)) {
                                        jsonObject
                                                .put("device_mac", AppBluetoothMsg.mTargetMac);
                                    } else {
                                        jsonObject.put("device_mac", "");
                                    }

                                    if (!TextUtils.isEmpty(AppBluetoothMsg.mCurrentVersionDetails)) {
                                        jsonObject
                                                .put("device_version", AppBluetoothMsg.mCurrentVersionDetails);
                                    } else {
                                        jsonObject.put("device_version", "");
                                    }


                                    jsonObject.put("GPS", "on");
                                    jsonObject.put("user_id", AppBluetoothMsg.user_id);
                                    jsonObject.put("body",
                                            BluetoothDevice.ACTION_ACL_DISCONNECTED);


                                    LogUtils.e(" jsonObject.toString();-->" + jsonObject.toString());


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Fixed form fields sit beside the device brand, model and OS
                                // release read from Build.
                                params.put("content", jsonObject.toString());
                                params.put("feedback_type", "4");
                                // 客户端类型
                                params.put("app_type", "7");
                                // 客户端版本号
                                params.put("app_version", "1.5.0");
                                params.put("terminal_brand", Build.BRAND + "");
                                params.put("terminal_os", "2");
                                // 手机型号
                                params.put("terminal_model", Build.MODEL + "["
                                        + Build.VERSION.RELEASE + "]");
                                // 网络类型
                                NetworkUtil.NetWorkType netWorkType = NetworkUtil
                                        .getNetworkType(context);
                                String netWork = "";
                                // 2G and 3G are both sent as 3g, 4G as 4g, and any other type,
                                // including none, as wifi.
                                if (netWorkType == NetworkUtil.NetWorkType.NET_2_G
                                        || netWorkType == NetworkUtil.NetWorkType.NET_3_G) {
                                    netWork = "3g";
                                } else if (netWorkType == NetworkUtil.NetWorkType.NET_4_G) {
                                    netWork = "4g";
                                } else {
                                    netWork = "wifi";
                                }
                                params.put("network_type", netWork);


                                // The post is asynchronous; the reply body or the error is only
                                // logged.
                                OkHttpUtil.getInstance().postForm(ServerUrls.getFeedbackUrl(), params,
                                        new OkHttpUtil.NetCall() {
                                            @Override
                                            public void success(Call call,
                                                                Response response) {

                                                String string = "";
                                                try {
                                                    string = response.body()
                                                            .string();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }

                                                LogUtils.v(string);

                                            }

                                            @Override
                                            public void failed(Call call,
                                                               IOException e) {

                                                LogUtils.v("e--->" + e.toString());
                                            }

                                        });

                                // Called right after the post is queued, without waiting for its
                                // reply.
                                disconnectedRemoteDevice();
                            }
                        }
                    }
                    // Adapter states map one to one onto the four callbacks; other values, such as
                    // the ERROR default, are ignored.
                    if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                        int state = intent.getIntExtra(
                                BluetoothAdapter.EXTRA_STATE,
                                BluetoothAdapter.ERROR);
                        switch (state) {
                            case BluetoothAdapter.STATE_OFF:
                                bluetoothOff();
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                bluetoothOffing();
                                break;
                            case BluetoothAdapter.STATE_ON:
                                bluetoothOn();
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:
                                bluetoothOning();
                                break;
                        }
                    }
                }
            }
        };
        // The filter also lists found, discovery and ACL-connected actions, which the receiver
        // does not handle.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        try {
            activity.registerReceiver(mStateReceiver, // 顺带保存的，后续需要解绑
                    filter);
        } catch (Exception e) {
        }
    }

    /**
     * Simulation registers nothing; it only reports the connection at once.
     */
    private void registerBluetoothReceiverSimulation() {
        connectedRemoteDevice();
    }

    /**
     * Runs on the thread that builds the object. Each message holds one four-lead sample; a null
     * result from handleSample is skipped, and index 1 of a result is passed on as the heart rate.
     */
    private Handler mHandleCalHeartRate = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == CAL_HEART_RATE_SIGNAL) {
                short[][] data = (short[][]) msg.obj;

                int[] i = mCalculateHeartRate4Leads.handleSample(data);
                if (i != null) {
                    new StringBuilder().append(i[0]).append("");

                    heartRateChangeCallBack(i[1]);
                    //发送心率数据
                    if (tutelageManager != null) {
                        tutelageManager.sendCommandCode(i[1]);
                    }
                    // 心率异常时最多每分钟报警一次
                    if (tutelageManager != null &&
                            (i[1] > 100 ||
                                    i[1] < 45)) {
                        // lastAlarmTime starts at 0, so the first reading above 100 or below 45
                        // alarms at once; readings of 110 at time t and again at t + 30 s send
                        // status 2 only once.
                        if (System.currentTimeMillis() - lastAlarmTime > 60000) {
                            lastAlarmTime = System.currentTimeMillis();
                            tutelageManager.sendStatusCode(2);
                        }
                    }
                }
            }
        }
    };
    FileSaveUtils fileSaveUtils;
    /**
     * Time of the last status 2 alarm in milliseconds, compared with the clock on each abnormal
     * reading.
     */
    private long lastAlarmTime = 0;
}
