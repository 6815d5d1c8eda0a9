/*
 * Drives a Bluetooth classic link to an ECG recorder. Discovery is filtered by model and MAC list,
 * the connection goes through the bridge adapter, and one reader thread changes its handling
 * through DATA_READ_TYPE_FLAG as each command is sent. The usual chain is version reply, status
 * reply, server version check, collect-info reply and then streaming, with mHandlerEvent posting
 * each next step. Streamed bytes pass through two alternating buffers into the ring array
 * mDataReceiveTotal, where 16 ms timer ticks cut out XOR-checked frames and post them to
 * InteractMonitorData.mHandlerDigestRealTime. Timers also send keep-alive and lost-package
 * requests, and a firmware upgrade sends a downloaded file in XMODEM-style blocks driven by the
 * device's replies.
 */
package com.symetia.ecg.axd.lib.collect.btTools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.bean.CompletePackageData;
import com.symetia.ecg.axd.lib.collect.bean.CompletePackageData2;
import com.symetia.ecg.axd.lib.collect.bean.CompletePackageData250Hz2;
import com.symetia.ecg.axd.lib.collect.bean.CompletePackageOffestData2;
import com.symetia.ecg.axd.lib.collect.bean.PersonInfoFor24Hours;
import com.symetia.ecg.axd.lib.collect.btConnectBridge.BluetoothIBridgeAdapter;
import com.symetia.ecg.axd.lib.collect.btConnectBridge.BluetoothIBridgeDevice;
import com.symetia.ecg.axd.lib.collect.btConnectBridge.BluetoothIBridgeDeviceFactory;
import com.symetia.ecg.axd.lib.collect.otherTools.RandomNumberGenerator;
import com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectActivity;
import com.symetia.ecg.axd.lib.settings.ServerUrls;
import com.symetia.ecg.axd.lib.upgrade.views.CustomDownLoadDialog;
import com.symetia.ecg.axd.lib.upgrade.views.SelfDialogMix;
import com.symetia.ecg.axd.lib.utils.AndroidUtils;
import com.symetia.ecg.axd.lib.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply write24HoursCmdStatus. The constructor registers the discovery receiver and
 * publishes the instance in AppBluetoothMsg.g_receiveDataFromDevice, so the most recently built
 * instance is the one other code reaches there. Most state is in plain fields shared without
 * locking between the reader thread, several Timer threads, the handler thread and the UI thread.
 * The only exception is mLostPackageArrays, which is locked.
 */
public abstract class ReceiveDataFromDevice {
    /**
     * Default adapter, set by bluetoothInit. It stays null on hardware without Bluetooth, and
     * cancelSearch, startBTSearch and the MAC connect path then throw NullPointerException.
     */
    public BluetoothAdapter mBTAdapter;
    /**
     * MAC for the socket path through BluetoothConnector. Only connectTargetDevice(String) sets
     * it, and getRemoteDeviceSocket skips connecting while it is null.
     */
    private String mCurBTDevAddr = null;
    /**
     * Receives ACTION_FOUND and ACTION_DISCOVERY_FINISHED. It is registered on the application
     * context in bluetoothInit and unregistered in destroy.
     */
    public BroadcastReceiver mBTReceiver;
    /**
     * Application context taken in the constructor, so registering the receiver, showing the
     * no-Bluetooth toast and fetching the bridge adapter never hold an Activity.
     */
    private Context mContext;
    private EcgCollectActivity activity;

    /**
     * Both are set together by connectTargetDevice(BluetoothDevice). While both are null no bridge
     * connection has been started, which is what the discovery timeout and the discovery-finished
     * report test for.
     */
    BluetoothIBridgeAdapter bluetoothIBridgeAdapter;
    BluetoothIBridgeDevice bluetoothIBridgeDevice;
    /**
     * Socket taken from the bridge adapter once onDeviceConnected fires. Its streams become
     * mBTInputStream and mBTOutputStream, and destroy closes it.
     */
    BluetoothSocket bluetoothSocket;

    /**
     * MAC whitelist for discovery. An empty list accepts the first qualifying device; otherwise
     * the address must equal one entry, ignoring case.
     */
    private List<String> mTargetMacs = new ArrayList<>();
    /**
     * Minimum gap in milliseconds before a sequence that was already requested is asked for again
     * by the lost-package resend task.
     */
    private static final long TIME_STAMP_D_VALUE = 200L;

    /**
     * These values are stored in mDeviceVersionFlag and AppBluetoothMsg.g_remoteDeviceVersion and
     * pick the frame parser. Value 1 uses 265-byte steps, 2 uses 267-byte steps, 4 (the 250 Hz
     * variant of 2) uses 137-byte steps, and 3 uses variable-length frames with a tail byte. Zero,
     * the start value, matches no branch of the start and release code.
     */
    public static final int REMOTE_DEVICE_VERSION_1 = 1;
    public static final int REMOTE_DEVICE_VERSION_2 = 2;

    public static final int REMOTE_DEVICE_VERSION_3 = 3;
    public static final int REMOTE_DEVICE_VERSION_3_250HZ = 1;

    public static final int REMOTE_DEVICE_VERSION_2_250HZ = 4;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds this
     * object. All work posted here (command writes, upgrade blocks, the end frame, the
     * post-upgrade frame) runs on that thread, not on the reader or timer threads that post it.
     */
    private Handler mHandlerEvent = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int msgWhat = msg.what;
            // SEND_START_CMD_TO_DEVICE is posted by the server-check paths, and 400 ms late by a
            // version-1 version reply. It leads to the collect-info request.
            if (msgWhat == SEND_START_CMD_TO_DEVICE) {
                Log.e(TAG, "handleMessage: ");
                sendDeviceCollectInfoCmdToDevice();
            } else if(msgWhat==SEND_START_CMD_TO_DEVICE_AGAIN){
                Log.e(TAG, "handleMessage: ");
                sendDeviceCollectInfoCmdToDevice();
            }else if (msgWhat == SEND_START_CMD_TO_DEVICE_AVOID_EMPTY_DATA) {
                byte[] cmdCollectBytes = {};
                try {
                    if (mBTOutputStream != null) {
                        mBTOutputStream.write(cmdCollectBytes);
                    }
                } catch (IOException e) {
                }
            } else if (SEND_OPEN_BLUE2_CMD == msgWhat) {
                // Posted 1.5 s after an upgrade reply carries eight or more 'S' bytes.
                writeOpenBt2CmdToDeviceAfterUpgradeSuccessful();
            } else if (SEND_BIN_DATA_TO_DEVICE == msgWhat) {
                // arg1 is the zero-based block index from notifyHandlerSendData; the block written
                // carries that index plus one.
                int arg1 = msg.arg1;
                mWriteBinFileContentToDevice(arg1);

            } else if (SEND_END_TO_DEVICE == msgWhat) {
                // Posted when a block request finds the whole file already sent.
                // writeUpgradeEndToDevice lets only the first such message through.
                writeUpgradeEndToDevice();

            }else if(msgWhat==SEND_RESULT_VERSION_FAIL){
                // Posted by the server check when a version-2 device reports firmware below 2.0.
                // The listener is called directly, so it must already be set.
                connectedResultListener.getVersionFail();
            }
        }

    };

    /**
     * Receives connect, discovery and version outcomes; set through setConnectedResultListener.
     */
    private  ConnectedResultListener connectedResultListener;
    private String Tag = TAG;
    /**
     * Two-byte head shared by the 267-byte and 137-byte frame parsers, and matching the first two
     * bytes of each lost-package request.
     */
    private byte[] mHead2 = {(byte) 0xAA, 0x58};
    private byte[] mDataToConstructObject2;
    private byte[] mDataToConstructObject2_250hz;

    private int mLastCheckSequenceNum = -1;
    /**
     * Counts accepted frames whose sequence byte is 255, across the version 2, 3 and 4 parsers.
     * Nothing in this class resets it.
     */
    private int mCountOf255 = 0;
    private CompletePackageData2 mCompletePackageData2;
    private CompletePackageData250Hz2 completePackageData250Hz2;

    /**
     * Ring read position in mDataReceiveTotal. Each parse tick moves it to the index the parser
     * returns and folds it back below MAX_EFFECTIVE_LENGTH with a modulo.
     */
    private int mIndexTotalRead;

    /**
     * Head for the variable-length frames handled by checkAndConstructObject3.
     */
    private byte[] mHeadoffest = {(byte) 0xAA, 0x58};
    private byte[] mDataToConstructObjectOffest;
    private int mLastCheckSequenceoffestNum = -1;
    private int mCountoffestOf255 = 0;
    private CompletePackageOffestData2 mCompletePackageDataOffest;

    /**
     * Sequences awaiting a resend request. Every access locks the list itself, because
     * notifyLostPackageStatusToDevice runs on the caller's thread while the resend task runs on
     * its own Timer thread.
     */
    private List<LostPackageInfo> mLostPackageArrays = new ArrayList<>();
    private boolean mWriteLostCmdFlag = true;
    private Timer mWriteLostCmdTimer;
    private TimerTask mTimerTaskSendLostCmd;
    private static final String TAG = "ReceiveDataFromDevice";
    /**
     * Keep-alive writers. Set 1 serves version-1 devices every second; set 2 serves versions 2, 3
     * and 4 every four seconds. mFreeSignal1 and mFreeSignal2 gate the writes, and
     * sendEndCmdToDevice, send24HourCmdToDevice and the release path clear them.
     */
    private Timer mTimerFree1, mTimerFree2;
    private TimerTask mTaskFree1, mTaskFree2;
    private boolean mFreeSignal1, mFreeSignal2;
    private byte[] mHead1 = {};
    /**
     * Failure counters for keep-alive writes, compared with the 30-failure limits.
     * initRelevantProperty zeroes the one for the current family.
     */
    private int mFreeErrorCount1, mFreeErrorCount2;
    private int mFreeErrorMaxCount1 = 30;
    private byte[] mFreeCmd1 = {};
    private int mFreeErrorMaxCount2 = 30;
    private byte[] mFreeCmd2 = {};

    /**
     * Parse ticks at a 16 ms fixed rate, one set per device family. mReadFlag1 and mReadFlag2 let
     * a tick do work, and both are cleared by the release path and by send24HourCmdToDevice.
     */
    private Timer mCheckResultTimer1, mCheckResultTimer2;
    private TimerTask mCheckResultTimerTask1, mCheckResultTimerTask2;
    private boolean mReadFlag1, mReadFlag2;
    /**
     * The single reader. Most command senders create it only when it is null, and the release path
     * drops the reference.
     */
    private DeviceReadThread mReadThread;
    /**
     * Loop condition of DeviceReadThread; every path that starts or reuses the reader sets it
     * true.
     */
    private boolean mEnRead;
    /**
     * Stall limit of 800 ticks of 16 ms, about 12.8 s, with neither the read nor the write
     * position moving. After that the tick cancels its own Timer.
     */
    private int mBlockMaxCount1 = 800;
    /**
     * Positions seen on the previous tick, compared on the next one to count stalls.
     */
    private int mLastRead1, mLastTotal1;
    private int mBlockCount1, mBlockCount2;
    private int mBlockMaxCount2 = 800;
    private int mLastRead2, mLastTotal2;

    /**
     * Streams of the connected socket, from either the bridge socket or the connector socket. Both
     * are nulled on disconnect and release, and most writers skip their write while the output
     * stream is null.
     */
    private InputStream mBTInputStream;
    private OutputStream mBTOutputStream;
    /**
     * Device family as one of the REMOTE_DEVICE_VERSION values. The version reply sets it and the
     * collect-info reply refines it. It chooses the parser, timers, command frames and what
     * release tears down.
     */
    private int mDeviceVersionFlag = 0;
    /**
     * Firmware version as a float. A version reply carrying 2, 1 and 5 gives 2.15, version-1
     * devices get 1.0, and the value is 0 before any reply.
     */
    private float mCurrentVersionDetails;

    /**
     * Counts acknowledgements (8b 01 8a 00) of the upgrade start frame. The first one resends the
     * frame 800 ms later in app mode; the second resets the count.
     */
    private int mReceiveUpgradeCmdCount = 0;
    /**
     * Zero-based index of the next upgrade block. It advances after each block is written and is
     * passed back through notifyHandlerSendData.
     */
    private int mSequenceNum = 0;
    private boolean mWriteUpgradeEndCmdFlag = false; // 是否已经向设备写入完毕升级结束标志, true是已写入
    /**
     * Fifteen-byte upgrade start frame built by sendUpgradeDeviceVersionCmdToDevice and kept so it
     * can be resent after the first acknowledgement.
     */
    private byte[] mUpgradeStartCmdBytes = new byte[15];
    private boolean mLaunchBinFileToDeviceFlag; //是否已经向设备写入第一个加压包
    /**
     * Whole upgrade file in memory; block offsets and the progress fraction are computed from its
     * length.
     */
    private byte[] mTempAppUpgradeBytes;
    private int mUpgradeBinFileLength;
    /**
     * Holds only the downloaded file's name, <millis>_launch.bin. The download joins it to
     * AppBluetoothMsg.mEcgWorkDirectory with File(parent, child), but the upgrade reopens it by
     * plain string concatenation, so the directory string must end with a separator.
     */
    private String mBinFileAbsolutePath;
    private CustomDownLoadDialog mDownLoadFile;
    private CustomDownLoadDialog mWriteBinFileToDeviceDialog;
    private CustomDownLoadDialog mNoticeUpgradeFinishDialog;
    private SelfDialogMix mUpgradeExceptionDialog;
    private SelfDialogMix mDeviceInBootDialog;
    private SelfDialogMix mNotUpgradeVersionKnows;
    private SelfDialogMix mSelectUpgradeDialog;
    private SelfDialogMix mForceUpgradeDialog;
    private ProgressBar mProgressBarWrite;
    private String mTargetModel;
    /**
     * True unless the status reply marks the device as being in boot mode. Only in app mode is the
     * upgrade start frame resent after its first acknowledgement.
     */
    private boolean mDeviceStatusBootOrApp = true;

    private static final int SEND_BIN_DATA_TO_DEVICE = 0x000000a5;
    private static final int SEND_END_TO_DEVICE = 0x000000a7;
    private static final int SEND_START_CMD_TO_DEVICE = 0x000001c8;
    private static final int SEND_START_CMD_TO_DEVICE_AGAIN=0x000001ca;
    private static final int SEND_RESULT_VERSION_FAIL=0x0000029A;
    /**
     * Set by startBTSearch and cleared on the first accepted device, so one search connects at
     * most one device even though ACTION_FOUND keeps arriving.
     */
    private boolean mReceiveRemoteDeviceFlag;
    /**
     * Token passed to startBTSearch. Broadcasts are handled only while it equals
     * RandomNumberGenerator's getLastNumber().
     */
    private int mReceiveActionIntFlag;
    private static final int SEND_START_CMD_TO_DEVICE_AVOID_EMPTY_DATA = 0x000001c9;
    /**
     * Number of collect-info resends after empty replies, capped at two. The release path resets
     * it for versions 2, 3 and 4.
     */
    private int sendevicecollectinfocount = 0;

    // communication cache relevant property
    // 通讯最大长度
    int BUFFER_LENGTH = 800;
    /**
     * Two read buffers used in turn, picked by mFlagWrite. Each read fills at most 780 bytes, 20
     * short of the buffer length.
     */
    byte[] mBuffer1 =new byte[BUFFER_LENGTH];
    int mBuffer1Pointer = 0;
    byte[] mBuffer2 = new byte[BUFFER_LENGTH];
    int mBuffer2Pointer = 0;
    private static final int SEND_OPEN_BLUE2_CMD = 0x000000a8;
    private boolean isSendstartcmdagain=false;
    //数据和总数据
    private int mIndexTotal;
    /**
     * These two totals grow without wrapping. Their difference is the unparsed byte count each
     * parse tick checks before cutting frames.
     */
    private long mIndexTotalReadBytes; // 读数据之前总数据长度值
    private long mIndexTotalWriteBytes; // 写数据入缓存区长度值
    /**
     * Ring size. The array holds 156000 bytes, so a write that starts below this size can run past
     * it into 2000 bytes of slack. Those bytes are also mirrored to the ring start, which lets a
     * parser read a frame that straddles the wrap in one pass.
     */
    private int MAX_EFFECTIVE_LENGTH = 154000;
    boolean mFlagWrite;
    /**
     * Scan steps per family: 265 for version 1, 267 for version 2, 137 for the 250 Hz variant, and
     * a 400-byte window for version 3. Each tick scans a window of twice the value.
     */
    private int ATotalPackageLength = 265;
    private int ATotalPackageLength2 = 267;
    private int ATotalPackageLength2_250hz =137;
    private int ATotalPackageLength3 =400;

    private int mWriteFreeCmdCount = 0;
    /**
     * Ring storage; the 2000 bytes past MAX_EFFECTIVE_LENGTH are the slack described there.
     */
    private byte[] mDataReceiveTotal = new byte[156000];
    /**
     * MAC of the device chosen in discovery, mirrored into AppBluetoothMsg.mTargetMac.
     */
    private String mTargetMac;

    /**
     * Resets the shared AppBluetoothMsg connection fields before wiring Bluetooth, then publishes
     * this instance last. Field initializers and the instance block have already run, so myfile
     * points at the work directory as it was at construction.
     */
    public ReceiveDataFromDevice(Context context) {
        mContext = context.getApplicationContext();
        AppBluetoothMsg.mTargetMac = "";
        AppBluetoothMsg.mCurrentVersionDetails = "";
        AppBluetoothMsg.issaveData=false;

        // Exceptions from Bluetooth setup are logged and swallowed, so construction does not fail
        // for lack of Bluetooth.
        init();
        AppBluetoothMsg.g_receiveDataFromDevice=this;

    }

    private CompletePackageData mCompletePackageData1;

    /**
     * Opened by the first saveData call and reused for every later one.
     */
    FileOutputStream fos;


    /**
     * Ticks counted by cutdownHandler since startBTSearch. A device match, the end of discovery
     * and the timeout each reset it.
     */
    private int countdown = 0;
    /**
     * Ticks once a second. The check runs before the increment and startBTSearch sends the first
     * tick after one second, so countdown reads 14 on the fifteenth tick, about 15 s in. Discovery
     * is cancelled then only if no bridge connection was started and discovery is still running;
     * the listener then hears discoverFinished(false).
     */
    private Handler cutdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countdown == 14) {
                //停止搜索
                if (connectedResultListener != null && bluetoothIBridgeAdapter == null && bluetoothIBridgeDevice == null) {
                    if (mBTAdapter != null) {
                        if (mBTAdapter.isDiscovering()) {
                            mBTAdapter.cancelDiscovery();
                            countdown = 0;
                            cutdownHandler.removeMessages(1);
                            connectedResultListener.discoverFinished(false);
                        }
                    }
                }
            }
            // The tick reschedules itself every time. A device match, ACTION_DISCOVERY_FINISHED
            // and destroy remove the tick pending at that moment.
            countdown++;
            cutdownHandler.sendEmptyMessageDelayed(1, 1000);
        }
    };
    /**
     * Static, so a connector socket outlives this instance and is shared by all instances.
     * getRemoteDeviceSocket sets it; disconnectedDevice and the release path close it.
     */
    public static BluetoothConnector.BluetoothSocketWrapper mBTSocket;
    /**
     * Target file of saveData, built from the work directory once per instance. String
     * concatenation turns a null directory into the text "null".
     */
    File myfile;
    String pathparent = AppBluetoothMsg.mEcgWorkDirectory + "";



    {
        myfile = new File(pathparent);
    }

    // bytes to hex string convert tool
    public static String bytesToHexString(byte[] src, int length) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < length; i++) {
            // Masks off sign extension: (byte) 0xaa is -86, and -86 & 0xff is 170, printed as aa.
            int temp = (src[i] & 0xFF);
            String strtemp = Integer.toHexString(temp);
            if (strtemp.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(strtemp);
        }
        return stringBuilder.toString();
    }

    /**
     * Bytewise CRC-16 with the CCITT polynomial 0x1021 and start value 0, the form XMODEM-CRC
     * uses, over bytes[startIndex] to bytes[startIndex + len - 1]. Trace for the single byte 0x01:
     * the swap gives 0, the xor gives 0x0001, the shift-4 step adds nothing, the shift-12 step
     * gives 0x1001, and the shift-5 step gives 0x1021. Every step is masked, so the result stays
     * within 16 bits.
     */
    private static int calCrc16Tool(byte[] bytes, int startIndex, int len) {
        int crc = 0;
        for (int i = startIndex; i < startIndex + len; i++) {
            // Swaps the two bytes of the running value before the next input byte is folded in.
            crc = (crc >> 8 & 0xFF) | (crc << 8 & 0xFFFF);
            crc ^= (bytes[i] & 0xFF);
            crc &= 0xFFFF;
            crc ^= (crc & 0xFF) >> 4;
            crc &= 0xFFFF;
            crc ^= (crc << 8 & 0xFFFF) << 4;
            crc &= 0xFFFF;
            crc ^= ((crc & 0xFF) << 4) << 1;
            crc &= 0xFFFF;
        }
        return crc;
    }


    /**
     * Diagnostic form that prefixes each byte with its index and ends it with a dot: byte 0x05 at
     * index 3 gives 3:05. It follows the same null rule as the two-argument form, and it reads
     * from start rather than from zero.
     */
    public static String bytesToHexString(byte[] src, int start, int length) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = start; i < start + length; i++) {
            int temp = (src[i] & 0xFF);
            String strtemp = Integer.toHexString(temp);
            stringBuilder.append(i + ":");
            if (strtemp.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(strtemp);
            stringBuilder.append(".");
        }

        return stringBuilder.toString();
    }


    /**
     * Version-1 parser over one scan window. At each start before endIndex - 265 it looks for the
     * three bytes of mHead1 and reads the payload length from offsets 4 and 5. It accepts the
     * frame when the XOR of every byte from the head through the check byte after the payload is
     * zero. An accepted frame is copied, wrapped in CompletePackageData and posted with what 611.
     * It returns 265 past the accepted head, or endIndex - 265 when nothing is accepted.
     */
    private int checkAndConstructObject1(byte[] bytes, int startIndex, int endIndex) {
        int checkRange2 = ATotalPackageLength;
        int checkBit2 = 0;

        for (int i = startIndex; i < endIndex - checkRange2; i++) {

            if (bytes[i] == mHead1[0] && bytes[i + 1] == mHead1[1] && bytes[i + 2] == mHead1[2]) {

                // Skips the head and the byte after it; the length field sits at offsets 4 and 5.
                int  index2 = i + 2 + 2;
                int tempRangeLen = bytes[index2++] << 8;
                tempRangeLen  += bytes[index2++];
                new StringBuilder().append("-------getLength:").append(tempRangeLen).append("length 0:").append(bytes[index2 - 2]).append(", length 1:").append(bytes[index2 - 1]);
                if (tempRangeLen < 0 || tempRangeLen > 258) {

                    new StringBuilder().append("totalLength------->").append(tempRangeLen);
                }
                // A negative length, or a frame that would end past the array, stops the scan; the
                // method then returns endIndex - 265.
                if (tempRangeLen < 0 || index2 + tempRangeLen >= bytes.length) {
                    checkRange2 = ATotalPackageLength;
                    break;
                }
                // index2 now points at the check byte. The loop below folds in every byte before
                // it from the head on, so a valid frame XORs to zero.
                index2 += tempRangeLen;
                checkBit2 = bytes[index2];

                for (int j = i; j < index2; j++) {
                    int test3 = bytes[j];
                    checkBit2 ^= test3;

                }
                new StringBuilder().append("---------checkBit:").append(checkBit2);
                if (checkBit2 == 0) {
                    // Frame size is the payload plus seven: six header bytes and the check byte. A
                    // 258-byte payload gives 265, the step size.
                    index2 = tempRangeLen + 7;
                    mDataToConstructObject1 = new byte[index2];
                    for (int j = i, k = 0; k < index2; k++, j++) {
                        mDataToConstructObject1[k] = bytes[j];
                    }
                    String bytes1Str = CompletePackageData.bytesToHexString(mDataToConstructObject1);
                    new StringBuilder().append("----------total package data in hex form:").append(bytes1Str);
                    mCompletePackageData1 = new CompletePackageData(mDataToConstructObject1);
                    Handler handler2 = InteractMonitorData.mHandlerDigestRealTime;

                    // With no real-time handler registered, the frame is built and then dropped,
                    // but the scan still advances past it.
                    if (handler2 != null) {
                        Message msg2 = handler2.obtainMessage();
                        msg2.what = 611;
                        msg2.obj = mCompletePackageData1;
                        msg2.arg1 = 0;
                        InteractMonitorData.mHandlerDigestRealTime.sendMessage(msg2);
                    }
                    // Resumes a fixed 265 bytes on, whatever the frame's own length.
                    return i + checkRange2;
                } else {
                    new StringBuilder().append("lyj test check data inappropriate data, index = ").append(i);

                }
            }
        }
        // No frame accepted, so the already scanned part is skipped; with the tick's 530-byte
        // window that is 265 bytes.
        return endIndex - checkRange2;
    }

    private byte[] mDataToConstructObject1;

    /**
     * Version-2 parser. At each start before endIndexParam - 267 it looks for the mHead2 bytes and
     * XORs the check byte at offset 264 with the data at offsets 6 to 263. On zero it copies 266
     * bytes into CompletePackageData2 and posts it with what 613. A failed check moves on to the
     * next start rather than returning. It returns the head index plus 267, or endIndexParam - 267
     * if nothing in the window passes.
     */
    private int checkAndConstructObject2(byte[] bytes, int startIndex, int endIndexParam) {
        int checkRange2 = ATotalPackageLength2;
        for (int i = startIndex; i < endIndexParam - checkRange2; i++) {

            // compute check bit
            int finalCheckBit2 = 0;
            if (bytes[i] == mHead2[0] && bytes[i + 1] == mHead2[1]) {
                // Offsets relative to head i: data runs from i + 6 to i + 263, and the check byte
                // sits at i + 264.
                int end2 = i + 24 * 11 - 1;
                int start2 = i + 2 * 2 + 1;
                int data_end2 = end2 + 1;
                int data_start2 = start2 + 1;
                finalCheckBit2 = bytes[data_end2];
                for (int j = data_start2; j < data_end2; j++) {
                    finalCheckBit2 ^= bytes[j];
                }

                // Sequence byte at offset 2, read unsigned so 0xff counts as 255.
                int sequenceNum2 = (int) bytes[i + 2] & 0xff;
                new StringBuilder().append("---------checkBit:").append(finalCheckBit2).append(", sequence num:").append(sequenceNum2);
                mDataToConstructObject2 = new byte[266];
                // With the tick's 534-byte window the furthest byte read is startIndex + 531,
                // which stays inside the 2000 bytes of slack behind the ring end.
                System.arraycopy(bytes, i, mDataToConstructObject2, 0, mDataToConstructObject2.length);
                String bytes1StrHead = CompletePackageData.bytesToHexString(mDataToConstructObject2);
                new StringBuilder().append("bytes to hex str head:").append(bytes1StrHead);
                if (finalCheckBit2 == 0) {
                    if (sequenceNum2 == 255) {
                        mCountOf255++;
                    }
                    mDataToConstructObject2 = new byte[266];
                    for (int j = i, k = 0; k < mDataToConstructObject2.length; k++, j++) {
                        mDataToConstructObject2[k] = bytes[j];
                    }

                    String bytes1Str = CompletePackageData.bytesToHexString(mDataToConstructObject2);
                    // Only a frame that passed the check becomes the latest CompletePackageData2.
                    mCompletePackageData2 = new CompletePackageData2(mDataToConstructObject2);
                    new StringBuilder().append("----------total package data in hex form:").append(bytes1Str).append(", sequenceNum:").append(mCompletePackageData2.getFrameSequence()).append(", mCount255:").append(mCountOf255);
                    Handler handler2 = InteractMonitorData.mHandlerDigestRealTime;

                    if (handler2 != null) {
                        Message msg2 = handler2.obtainMessage();
                        msg2.what = 613;
                        msg2.obj = mCompletePackageData2;
                        InteractMonitorData.mHandlerDigestRealTime.sendMessage(msg2);
                    }
                    return i + checkRange2;
                } else {

                    new StringBuilder().append("lyj test check data inappropriate data, index = ").append(i);
                }
            }
        }
        // Nothing passed. The scanned bytes are copied only for the diagnostic text, and the scan
        // resumes 267 bytes on.
        byte[] temp = new byte[endIndexParam - checkRange2 - startIndex];
        System.arraycopy(bytes, startIndex, temp, 0, endIndexParam - checkRange2 - startIndex);
        new StringBuilder().append("lyj test check data no head in this length from ").append(startIndex).append("").append(endIndexParam - checkRange2).append(", source:").append(bytesToHexString(temp, temp.length));
        return endIndexParam - checkRange2;
    }

    /**
     * 250 Hz variant of the version-2 parser with 138-byte frames. Data is at offsets 6 to 135 and
     * the check byte at 136. A passing frame is posted with what 615 as CompletePackageData250Hz2.
     * The step is 137 bytes both on success and when the window holds no frame.
     */
    private int checkAndConstructObject2_250hz(byte[] bytes, int startIndex, int endIndexParam) {
        int checkRange2 = ATotalPackageLength2_250hz;
        for (int i = startIndex; i < endIndexParam - checkRange2; i++) {

            // compute check bit
            int finalCheckBit2 = 0;
            if (bytes[i] == mHead2[0] && bytes[i + 1] == mHead2[1]) {
                int end2 = i + 135;
                int start2 = i + 2 * 2 + 1;
                int data_end2 = end2 + 1;
                int data_start2 = start2 + 1;
                finalCheckBit2 = bytes[data_end2];
                for (int j = data_start2; j < data_end2; j++) {
                    finalCheckBit2 ^= bytes[j];
                }

                int sequenceNum2 = (int) bytes[i + 2] & 0xff;
                new StringBuilder().append("---------checkBit:").append(finalCheckBit2).append(", sequence num:").append(sequenceNum2);
                mDataToConstructObject2_250hz = new byte[138 ];
                System.arraycopy(bytes, i, mDataToConstructObject2_250hz, 0, mDataToConstructObject2_250hz.length);
                String bytes1StrHead = CompletePackageData.bytesToHexString(mDataToConstructObject2_250hz);
                new StringBuilder().append("bytes to hex str head:").append(bytes1StrHead);
                if (finalCheckBit2 == 0) {
                    if (sequenceNum2 == 255) {
                        mCountOf255++;
                    }
                    mDataToConstructObject2_250hz = new byte[138];
                    for (int j = i, k = 0; k < mDataToConstructObject2_250hz.length; k++, j++) {
                        mDataToConstructObject2_250hz[k] = bytes[j];
                    }

                    String bytes1Str = CompletePackageData.bytesToHexString(mDataToConstructObject2_250hz);
                    completePackageData250Hz2 = new CompletePackageData250Hz2(mDataToConstructObject2_250hz);
                    new StringBuilder().append("----------total package data in hex form:").append(bytes1Str).append(", sequenceNum:").append(completePackageData250Hz2.getFrameSequence()).append(", mCount255:").append(mCountOf255);
                    Handler handler2 = InteractMonitorData.mHandlerDigestRealTime;

                    if (handler2 != null) {
                        Message msg2 = handler2.obtainMessage();
                        msg2.what = 615;
                        msg2.obj = completePackageData250Hz2;
                        InteractMonitorData.mHandlerDigestRealTime.sendMessage(msg2);
                    }
                    return i + checkRange2;
                } else {

                    new StringBuilder().append("lyj test check data inappropriate data, index = ").append(i);
                }
            }
        }
        byte[] temp = new byte[endIndexParam - checkRange2 - startIndex];
        System.arraycopy(bytes, startIndex, temp, 0, endIndexParam - checkRange2 - startIndex);
        new StringBuilder().append("lyj test check data no head in this length from ").append(startIndex).append("").append(endIndexParam - checkRange2).append(", source:").append(bytesToHexString(temp, temp.length));
        return endIndexParam - checkRange2;
    }

    /**
     * Version-3 parser for variable-length frames: head, sequence at offset 2, a signed 16-bit
     * length at offsets 3 and 4, data from offset 6, the check byte right after the data, and a
     * 0xcb tail after that. It stops at the first head it meets. A good frame returns the index
     * just past its tail. A non-positive length, a frame reaching past the array, a missing tail
     * or a failed check all return two past the head, so the next tick rescans from there.
     */
    private int checkAndConstructObject3(byte[] bytes, int startIndex, int endIndex) {
        int checkRange2 = ATotalPackageLength3;
        for (int i = startIndex; i < endIndex - checkRange2; i++) {
            int finalCheckBit2 = 0;
            if (bytes[i] == mHeadoffest[0] && bytes[i + 1] == mHeadoffest[1]) {
                int total2;int start2;int end2;
                int  data_start2;
                // Cast to short, so lengths of 0x8000 and above become negative and take the
                // two-byte skip.
                total2 = (short) (((bytes[i+3]&0xff)<<8)|(bytes[i+4]&0xff));
                Log.e("",""+total2);

                if (total2>0){
                    start2 = i+2;
                    // For a length of 256 at head i, the check byte sits at i + 262 and the tail
                    // at i + 263, giving a frame of 264 bytes (the length plus 8).
                    end2 = start2+1+2+1+total2;
                    data_start2 = end2-total2;
                    int data_end2=end2+1;
                    if (data_end2 >= bytes.length) {
                        return i + 2;
                    }
                    // The tail must be 0xcb before the check byte is computed at all.
                    if (bytes[data_end2]!=(byte)(0xcb)){
                        return i + 2;
                    }
                    finalCheckBit2 = bytes[end2];
                    for (int j = data_start2; j < end2; j++) {
                        finalCheckBit2 ^= bytes[j];
                    }
                    int sequenceNum2 = (int) bytes[start2] & 0xff;
                    new StringBuilder().append("---------checkBit:").append(finalCheckBit2).append(", sequence num:").append(sequenceNum2).append("---from---").append(startIndex);
                    if (finalCheckBit2 == (byte)0) {
                        LogUtils.v("ReceiveDataFromDevicewfq111111");
                        if (sequenceNum2 == 255) {
                            mCountOf255++;
                        }
                        total2 = total2+8;
                        mDataToConstructObjectOffest = new byte[total2 ];
                        System.arraycopy(bytes, i, mDataToConstructObjectOffest, 0, mDataToConstructObjectOffest.length);
                        String bytes1StrHead = CompletePackageData.bytesToHexString1(mDataToConstructObjectOffest);
                        LogUtils.v("hex str head complete:"+bytes1StrHead);
                        mCompletePackageDataOffest = new CompletePackageOffestData2(mDataToConstructObjectOffest);
                        Handler handler2 = InteractMonitorData.mHandlerDigestRealTime;

                        if (handler2 != null) {
                            Message msg2 = handler2.obtainMessage();
                            // Uses what 615, the same code as the 250 Hz frames, but the object
                            // posted is a CompletePackageOffestData2.
                            msg2.what = 615;
                            msg2.obj = mCompletePackageDataOffest;
                            InteractMonitorData.mHandlerDigestRealTime.sendMessage(msg2);
                        }
                        // Resumes right after the tail byte.
                        return i + mDataToConstructObjectOffest.length;
                    }else{
                        LogUtils.v("ReceiveDataFromDevicewfq"+(String) null);
                        return start2;
                    }

                }else{
                    return i + 2;
                }
            }
        }
        // No head in the window, so scanning resumes 400 bytes on.
        byte[] temp = new byte[endIndex - checkRange2 - startIndex];
        System.arraycopy(bytes, startIndex, temp, 0, endIndex - checkRange2 - startIndex);
        new StringBuilder().append("lyj test check data no head in this length from ").append(startIndex).append("").append(endIndex - checkRange2).append(", source:").append(bytesToHexString(temp, temp.length));
        return endIndex - checkRange2;
    }

    /**
     * Counts 'S' bytes among the first resultSize bytes, wherever they sit; eight or more count as
     * success. SSSSSSSS passes, seven S bytes do not, and a size of -1 from a failed read gives
     * false.
     */
    private boolean checkUpgradeDataResult(byte[] upgradeResultBytes, int resultSize) {
        int limitLen = 8;
        int count = 0;
        boolean result = false;
        for (int i = 0; i < resultSize; i++) {
            if (upgradeResultBytes[i] == 'S') {
                count++;
            }
        }
        if (count >= limitLen)
            result = true;
        return result;
    }

    /**
     * Tears down in this order: the family-dependent streams and timers, a pending empty-reply
     * retry, the discovery receiver, the discovery timeout tick, and finally the bridge socket.
     * unregisterReceiver throws when the receiver is not registered, and the catch absorbs that.
     */
    public void destroy() {
        releaseReadWriteRelevantProperty();
        if (mHandlerEvent != null && mHandlerEvent.hasMessages(SEND_START_CMD_TO_DEVICE_AVOID_EMPTY_DATA)) {
            mHandlerEvent.removeMessages(SEND_START_CMD_TO_DEVICE_AVOID_EMPTY_DATA);
        }
        try {
            mContext.unregisterReceiver(mBTReceiver);
        } catch (Exception e) {

        }
        if (cutdownHandler != null && cutdownHandler.hasMessages(1)) {
            cutdownHandler.removeMessages(1);
        }
        if (null != bluetoothSocket){
            try{
                bluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts on versionResult from the server check. 0 asks for the collect-info reply through
     * mHandlerEvent; 1 (optional) and 2 (forced) both start upgradeDeviceVersion on the UI thread;
     * any other value does nothing. The UI thread matters because upgradeDeviceVersion builds
     * mWriteBinFileToDeviceDialog outside its own runOnUiThread block.
     */
    private void getUpgradeCompareResult(int versionResult, String url, String message, float currentSoftwareVersion, float remoteSoftwareVersion) {
        int result = versionResult;
        if (0 == result) {
            mHandlerEvent.sendEmptyMessage(SEND_START_CMD_TO_DEVICE);
        } else if (1 == result) {
            AppBluetoothMsg.g_reviewActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    upgradeDeviceVersion(url);
                }
            });

        } else if (2 == result) {
            AppBluetoothMsg.g_reviewActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    upgradeDeviceVersion(url);
                }
            });
        }
    }

    private void init() {

        try {
            bluetoothInit();
        } catch (Exception e) {
            Log.e("", e.toString());
        }
    }

    /**
     * Starts ECG streaming for the family in mDeviceVersionFlag. It switches the reader to
     * readData first, resets the ring, makes sure a reader runs, starts the keep-alive writer
     * unless one exists, and starts a parse tick 1 s later at 16 ms. Versions 2, 3 and 4 also get
     * the lost-package resend task, starting 500 ms later and running every 200 ms. With the
     * family at 0 only the reader mode changes.
     */
    private void sendStartCmdToDevice2() {
        DATA_READ_TYPE_FLAG = DATA_READ_TYPE_COLLECT_ECG;
        // start read thread
        if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_1) {
            try{
                // Zeroes both ring positions and both byte totals before the parse tick starts, so
                // the tick sees no stale surplus from an earlier run.
                initRelevantProperty();
                if (null == mReadThread) {
                    mReadThread = new DeviceReadThread(50);
                    mReadThread.start();
                }
                mEnRead = true;
                // should remove duplicate, avoid twice constructed
                if (null == mTimerFree1 && null == mTaskFree1) {
                    mTimerFree1 = new Timer();
                    mTaskFree1 = new TimerTask() {
                        @Override
                        public void run() {
                            // Writes only while mFreeSignal1 holds. On a write failure it counts
                            // the error and cancels its own Timer, nulling both fields, so a later
                            // call here can build a fresh one.
                            if (mFreeSignal1) {
                                if (mBTOutputStream != null) {
                                    try {
                                        mBTOutputStream.write(mFreeCmd1, 0, mFreeCmd1.length);
                                        mWriteFreeCmdCount++;
                                        new StringBuilder().append("-----------result write cmd blb receive").append(mWriteFreeCmdCount);
                                    } catch (IOException e) {
                                        mFreeErrorCount1++;
                                        e.printStackTrace();
                                        if (mFreeErrorCount1 >= mFreeErrorMaxCount1) {
                                            mFreeSignal1 = false;
                                        }
                                        try {
                                            mTimerFree1.cancel();
                                        } catch (Exception ee) {

                                        } finally {
                                            mTimerFree1 = null;
                                            mTaskFree1 = null;
                                        }
                                    }
                                }
                            }
                        }
                    };
                    // First keep-alive one second after start, then every second with fixed delay.
                    mTimerFree1.schedule(mTaskFree1, 1000, 1000);
                }
                mFreeSignal1 = true;

                mCheckResultTimer1 = new Timer();
                mCheckResultTimerTask1 = new TimerTask() {
                    @Override
                    public void run() {
                        if (mReadFlag1) {
                            // Parses only when more than two frames, 530 bytes, are unread, so the
                            // whole 530-byte scan window holds written data.
                            if (mIndexTotalReadBytes < mIndexTotalWriteBytes - ATotalPackageLength * 2) {
                                int startIndex = mIndexTotalRead;
                                int endIndex = mIndexTotalRead + ATotalPackageLength * 2;

                                mIndexTotalRead = checkAndConstructObject1(mDataReceiveTotal, startIndex, endIndex);
                                // The monotonic total advances by what the parser consumed.
                                // Example: reading from 153900, a frame accepted at once returns
                                // 154165, so 265 bytes are counted and the position folds to 165.
                                // dealReceiveData had mirrored the bytes beyond 154000 to that
                                // spot.
                                mIndexTotalReadBytes = mIndexTotalReadBytes + mIndexTotalRead - startIndex;
                                if (mIndexTotalRead >= MAX_EFFECTIVE_LENGTH) {
                                    mIndexTotalRead = mIndexTotalRead % MAX_EFFECTIVE_LENGTH;
                                }
                                new StringBuilder().append("------------mIndexTotalRead1:").append(mIndexTotalRead).append(", indextotal:").append(mIndexTotal);

                            }
                            // Stall count: a tick in which neither the read position nor the write
                            // position moved adds one, and any movement resets it.
                            if (mLastRead1 == mIndexTotalRead && mLastTotal1 == mIndexTotal) {
                                mBlockCount1++;
                            } else {
                                mBlockCount1 = 0;
                            }
                            mLastRead1 = mIndexTotalRead;
                            mLastTotal1 = mIndexTotal;
                            new StringBuilder().append("blockCount1:").append(mBlockCount1);
                            // After 800 idle ticks, about 12.8 s, parsing stops. Only another call
                            // to this method schedules a new tick.
                            if (mBlockCount1 >= mBlockMaxCount1) {
                                mReadFlag1 = false;
                                try {
                                    mCheckResultTimer1.cancel();
                                } catch (Exception ee) {

                                } finally {
                                    mCheckResultTimer1 = null;
                                    mCheckResultTimerTask1 = null;

                                }
                            } else {
                                new StringBuilder().append("------------------read and total's index:").append(mIndexTotalRead).append(", ").append(mIndexTotal).append(", blockCount:").append(mBlockCount1);

                            }

                        }

                    }
                };
                mReadFlag1 = true;
                // Fixed-rate scheduling keeps the 16 ms cadence; if a parse runs long, the missed
                // ticks run back to back to catch up.
                mCheckResultTimer1.scheduleAtFixedRate(mCheckResultTimerTask1, 1000, 16);

                byte[] cmdBytes = {};
                mBTOutputStream.write(cmdBytes);
            }catch (Exception ee){

            }
        } else if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_2) {

            // Version 2 follows the same steps as version 1 but uses the second timer set, a
            // four-second keep-alive, 267-byte frames and the lost-package resend task.
            initRelevantProperty();

            if (null == mReadThread) {
                mReadThread = new DeviceReadThread(50);
                mReadThread.start();
            }
            mEnRead = true;

            // should remove duplicate, avoid twice constructed
            if (null == mTimerFree2 && null == mTaskFree2) {
                mTimerFree2 = new Timer();
                mTaskFree2 = new TimerTask() {
                    @Override
                    public void run() {
                        if (mFreeSignal2) {
                            if (mBTOutputStream != null) {
                                try {
                                    mBTOutputStream.write(mFreeCmd2, 0, mFreeCmd2.length);
                                    mWriteFreeCmdCount++;
                                    new StringBuilder().append("-----------result write cmd blb receive").append(mWriteFreeCmdCount);
                                } catch (IOException e) {
                                    mFreeErrorCount2++;
                                    e.printStackTrace();
                                    if (mFreeErrorCount2 >= mFreeErrorMaxCount2) {
                                        mFreeSignal2 = false;
                                    }
                                    try {
                                        mTimerFree2.cancel();
                                    } catch (Exception ee) {

                                    } finally {
                                        mTimerFree2 = null;
                                        mTaskFree2 = null;
                                    }
                                }
                            }
                        }
                    }
                };
                // First keep-alive after one second, then every four seconds.
                mTimerFree2.schedule(mTaskFree2, 1000, 4000);
            }
            mFreeSignal2 = true;

            mCheckResultTimer2 = new Timer();
            mCheckResultTimerTask2 = new TimerTask() {
                @Override
                public void run() {
                    if (mReadFlag2) {
                        // Needs more than 534 unread bytes, two 267-byte steps.
                        if (mIndexTotalReadBytes < mIndexTotalWriteBytes - ATotalPackageLength2 * 2) {
                            isSendstartcmdagain =false;
                            int startIndex2 = mIndexTotalRead;
                            int endIndex2 = startIndex2 + ATotalPackageLength2 * 2;
                            mIndexTotalRead = checkAndConstructObject2(mDataReceiveTotal, startIndex2, endIndex2);
                            mIndexTotalReadBytes = mIndexTotalReadBytes + mIndexTotalRead - startIndex2;
                            if (mIndexTotalRead >= MAX_EFFECTIVE_LENGTH) {
                                mIndexTotalRead = mIndexTotalRead % MAX_EFFECTIVE_LENGTH;
                            }
                            new StringBuilder().append("------------mIndexTotalRead1:").append(mIndexTotalRead).append(", indextotal:").append(mIndexTotal);

                        }

                        if (mLastRead2 == mIndexTotalRead && mLastTotal2 == mIndexTotal) {
                            mBlockCount2++;
                        } else {
                            mBlockCount2 = 0;
                        }
                        mLastRead2 = mIndexTotalRead;
                        mLastTotal2 = mIndexTotal;
                        new StringBuilder().append("blockCount2:").append(mBlockCount2);
                        if (mBlockCount2 >= mBlockMaxCount2) {
                            mReadFlag2 = false;
                            try {
                                mCheckResultTimer2.cancel();
                            } catch (Exception ee) {

                            } finally {
                                mCheckResultTimer2 = null;
                                mCheckResultTimerTask2 = null;
                            }

                        } else {
                            new StringBuilder().append("------------------read and total's index:").append(mIndexTotalRead).append(", ").append(mIndexTotal).append(", blockCount:").append(mBlockCount2);

                        }

                    }

                }
            };
            mReadFlag2 = true;
            mCheckResultTimer2.scheduleAtFixedRate(mCheckResultTimerTask2, 1000, 16);

            mWriteLostCmdTimer = new Timer();
            mTimerTaskSendLostCmd = new TimerTask() {
                @Override
                public void run() {

                    // Locks the list against notifyLostPackageStatusToDevice while walking it.
                    synchronized (mLostPackageArrays) {
                        new StringBuilder().append("mLostPackageArrays.size()").append(mLostPackageArrays.size());
                        // Walks the list in order and sends at most one request per tick. A
                        // sequence never requested goes out at once; one already requested goes
                        // out again only after TIME_STAMP_D_VALUE ms. Entries marked as received
                        // are passed over.
                        if (mLostPackageArrays.size() != 0 && mWriteLostCmdFlag) {
                            for (int i = 0; i < mLostPackageArrays.size(); i++) {
                                LostPackageInfo info = mLostPackageArrays.get(i);
                                if (!info.getReceiveStatus()) {
                                    if (!info.getWriteCmdFlag()) {

                                        byte sequence = info.getSequence();
                                        // Request frame aa 58 seq 01 check cb, where check is seq
                                        // XOR 01: sequence 0x10 gives aa 58 10 01 11 cb.
                                        byte[] Bytes = new byte[6];
                                        Bytes[0] = (byte) 0xaa;
                                        Bytes[1] = 0x58;
                                        Bytes[2] = sequence;
                                        Bytes[3] = 1;
                                        Bytes[4] = (byte) (Bytes[2] ^ Bytes[3]);
                                        Bytes[5] = (byte) 0xcb;
                                        try {
                                            mBTOutputStream.write(Bytes);
                                            info.setWriteCmdFlag(true);
                                            Long timeStamp = System.currentTimeMillis();
                                            info.setTimeStamp(timeStamp);
                                            info.addTimeStamp(timeStamp);
                                            new StringBuilder().append("lost information: write lost cmd to device, info:").append(info);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // The return in finally ends the tick after this one
                                            // attempt whether or not the write worked. It also
                                            // discards any exception the write threw, so the Timer
                                            // thread keeps running.
                                            new StringBuilder().append("lost information: have written lost cmd to device, info:").append(info);
                                            return;
                                        }
                                    } else {
                                        Long curTimeStamp = System.currentTimeMillis();
                                        // With TIME_STAMP_D_VALUE at 200 and a 200 ms tick, a
                                        // sequence still pending is asked for again about every
                                        // tick.
                                        if (curTimeStamp - info.getTimeStamp() >= TIME_STAMP_D_VALUE) {
                                            byte sequence = info.getSequence();
                                            byte[] Bytes = new byte[6];
                                            Bytes[0] = (byte) 0xaa;
                                            Bytes[1] = 0x58;
                                            Bytes[2] = sequence;
                                            Bytes[3] = 1;
                                            Bytes[4] = (byte) (Bytes[2] ^ Bytes[3]);
                                            Bytes[5] = (byte) 0xcb;
                                            try {
                                                mBTOutputStream.write(Bytes);
                                                info.setWriteCmdFlag(true);
                                                Long timeStamp = System.currentTimeMillis();
                                                info.setTimeStamp(timeStamp);
                                                info.addTimeStamp(timeStamp);
                                                new StringBuilder().append("lost information: write lost cmd to device, info:").append(info);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                new StringBuilder().append("lost information: have written lost cmd to device, info:").append(info);
                                                return;
                                            }
                                        } else {
                                            new StringBuilder().append("lost information: time is not delayed:").append(info).append(", size:").append(mLostPackageArrays.size());
                                        }

                                    }
                                } else {
                                    new StringBuilder().append("lost information: have receive lost package in timer task, info:").append(info);
                                }
                            }
                        }
                    }

                }
            };
            // Fixed delay: first run 500 ms after scheduling, then every 200 ms.
            mWriteLostCmdTimer.schedule(mTimerTaskSendLostCmd, 500, 200);
        } else if(mDeviceVersionFlag==REMOTE_DEVICE_VERSION_2_250HZ){
            // The 250 Hz variant of version 2 uses the same timers and resend task. Its parse tick
            // steps 137 bytes and waits for more than 274 unread bytes.
            LogUtils.e("mDeviceVersionFlag == REMOTE_DEVICE_VERSION_2_250HZ");
            initRelevantProperty();

            if (null == mReadThread) {
                mReadThread = new DeviceReadThread(50);
                mReadThread.start();
            }
            mEnRead = true;

            // should remove duplicate, avoid twice constructed
            if (null == mTimerFree2 && null == mTaskFree2) {
                mTimerFree2 = new Timer();
                mTaskFree2 = new TimerTask() {
                    @Override
                    public void run() {
                        if (mFreeSignal2) {
                            if (mBTOutputStream != null) {
                                try {
                                    mBTOutputStream.write(mFreeCmd2, 0, mFreeCmd2.length);
                                    mWriteFreeCmdCount++;
                                    new StringBuilder().append("-----------result write cmd blb receive").append(mWriteFreeCmdCount);
                                } catch (IOException e) {
                                    mFreeErrorCount2++;
                                    e.printStackTrace();
                                    if (mFreeErrorCount2 >= mFreeErrorMaxCount2) {
                                        mFreeSignal2 = false;
                                    }
                                    try {
                                        mTimerFree2.cancel();
                                    } catch (Exception ee) {

                                    } finally {
                                        mTimerFree2 = null;
                                        mTaskFree2 = null;
                                    }
                                }
                            }
                        }
                    }
                };
                mTimerFree2.schedule(mTaskFree2, 1000, 4000);
            }
            mFreeSignal2 = true;

            mCheckResultTimer2 = new Timer();
            mCheckResultTimerTask2 = new TimerTask() {
                @Override
                public void run() {
                    if (mReadFlag2) {
                        if (mIndexTotalReadBytes < mIndexTotalWriteBytes - ATotalPackageLength2_250hz * 2) {
                            isSendstartcmdagain =false;
                            int startIndex2 = mIndexTotalRead;
                            int endIndex2 = startIndex2 + ATotalPackageLength2_250hz * 2;
                            mIndexTotalRead = checkAndConstructObject2_250hz(mDataReceiveTotal, startIndex2, endIndex2);
                            mIndexTotalReadBytes = mIndexTotalReadBytes + mIndexTotalRead - startIndex2;
                            if (mIndexTotalRead >= MAX_EFFECTIVE_LENGTH) {
                                mIndexTotalRead = mIndexTotalRead % MAX_EFFECTIVE_LENGTH;
                            }
                            new StringBuilder().append("------------mIndexTotalRead1:").append(mIndexTotalRead).append(", indextotal:").append(mIndexTotal);

                        }

                        if (mLastRead2 == mIndexTotalRead && mLastTotal2 == mIndexTotal) {
                            mBlockCount2++;
                        } else {
                            mBlockCount2 = 0;
                        }
                        mLastRead2 = mIndexTotalRead;
                        mLastTotal2 = mIndexTotal;
                        new StringBuilder().append("blockCount2:").append(mBlockCount2);
                        if (mBlockCount2 >= mBlockMaxCount2) {
                            mReadFlag2 = false;
                            try {
                                mCheckResultTimer2.cancel();
                            } catch (Exception ee) {

                            } finally {
                                mCheckResultTimer2 = null;
                                mCheckResultTimerTask2 = null;
                            }

                        } else {
                            new StringBuilder().append("------------------read and total's index:").append(mIndexTotalRead).append(", ").append(mIndexTotal).append(", blockCount:").append(mBlockCount2);

                        }

                    }

                }
            };
            mReadFlag2 = true;
            mCheckResultTimer2.scheduleAtFixedRate(mCheckResultTimerTask2, 1000, 16);

            mWriteLostCmdTimer = new Timer();
            mTimerTaskSendLostCmd = new TimerTask() {
                @Override
                public void run() {

                    synchronized (mLostPackageArrays) {
                        new StringBuilder().append("mLostPackageArrays.size()").append(mLostPackageArrays.size());
                        if (mLostPackageArrays.size() != 0 && mWriteLostCmdFlag) {
                            for (int i = 0; i < mLostPackageArrays.size(); i++) {
                                LostPackageInfo info = mLostPackageArrays.get(i);
                                if (!info.getReceiveStatus()) {
                                    if (!info.getWriteCmdFlag()) {

                                        byte sequence = info.getSequence();
                                        byte[] Bytes = new byte[6];
                                        Bytes[0] = (byte) 0xaa;
                                        Bytes[1] = 0x58;
                                        Bytes[2] = sequence;
                                        Bytes[3] = 1;
                                        Bytes[4] = (byte) (Bytes[2] ^ Bytes[3]);
                                        Bytes[5] = (byte) 0xcb;
                                        try {
                                            mBTOutputStream.write(Bytes);
                                            info.setWriteCmdFlag(true);
                                            Long timeStamp = System.currentTimeMillis();
                                            info.setTimeStamp(timeStamp);
                                            info.addTimeStamp(timeStamp);
                                            new StringBuilder().append("lost information: write lost cmd to device, info:").append(info);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            new StringBuilder().append("lost information: have written lost cmd to device, info:").append(info);
                                            return;
                                        }
                                    } else {
                                        Long curTimeStamp = System.currentTimeMillis();
                                        if (curTimeStamp - info.getTimeStamp() >= TIME_STAMP_D_VALUE) {
                                            byte sequence = info.getSequence();
                                            byte[] Bytes = new byte[6];
                                            Bytes[0] = (byte) 0xaa;
                                            Bytes[1] = 0x58;
                                            Bytes[2] = sequence;
                                            Bytes[3] = 1;
                                            Bytes[4] = (byte) (Bytes[2] ^ Bytes[3]);
                                            Bytes[5] = (byte) 0xcb;
                                            try {
                                                mBTOutputStream.write(Bytes);
                                                info.setWriteCmdFlag(true);
                                                Long timeStamp = System.currentTimeMillis();
                                                info.setTimeStamp(timeStamp);
                                                info.addTimeStamp(timeStamp);
                                                new StringBuilder().append("lost information: write lost cmd to device, info:").append(info);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                new StringBuilder().append("lost information: have written lost cmd to device, info:").append(info);
                                                return;
                                            }
                                        } else {
                                            new StringBuilder().append("lost information: time is not delayed:").append(info).append(", size:").append(mLostPackageArrays.size());
                                        }

                                    }
                                } else {
                                    new StringBuilder().append("lost information: have receive lost package in timer task, info:").append(info);
                                }
                            }
                        }
                    }

                }
            };
            mWriteLostCmdTimer.schedule(mTimerTaskSendLostCmd, 500, 200);
        }else if(mDeviceVersionFlag==REMOTE_DEVICE_VERSION_3){
            // Version 3 uses the same timers and resend task, with the variable-length parser over
            // a 400-byte window, run once more than 800 bytes are unread.
            initRelevantProperty();

            if (null == mReadThread) {
                mReadThread = new DeviceReadThread(50);
                mReadThread.start();
            }
            mEnRead = true;

            // should remove duplicate, avoid twice constructed
            if (null == mTimerFree2 && null == mTaskFree2) {
                mTimerFree2 = new Timer();
                mTaskFree2 = new TimerTask() {
                    @Override
                    public void run() {
                        if (mFreeSignal2) {
                            if (mBTOutputStream != null) {
                                try {
                                    mBTOutputStream.write(mFreeCmd2, 0, mFreeCmd2.length);
                                    mWriteFreeCmdCount++;
                                    new StringBuilder().append("-----------result write cmd blb receive").append(mWriteFreeCmdCount);
                                } catch (IOException e) {
                                    mFreeErrorCount2++;
                                    e.printStackTrace();
                                    if (mFreeErrorCount2 >= mFreeErrorMaxCount2) {
                                        mFreeSignal2 = false;
                                    }
                                    try {
                                        mTimerFree2.cancel();
                                    } catch (Exception ee) {

                                    } finally {
                                        mTimerFree2 = null;
                                        mTaskFree2 = null;
                                    }
                                }
                            }
                        }
                    }
                };
                mTimerFree2.schedule(mTaskFree2, 1000, 4000);
            }
            mFreeSignal2 = true;

            mCheckResultTimer2 = new Timer();
            mCheckResultTimerTask2 = new TimerTask() {
                @Override
                public void run() {
                    if (mReadFlag2) {
                        if (mIndexTotalReadBytes < mIndexTotalWriteBytes - ATotalPackageLength3 * 2) {
                            isSendstartcmdagain =false;
                            int startIndex2 = mIndexTotalRead;
                            int endIndex2 = startIndex2 + ATotalPackageLength3 * 2;
                            mIndexTotalRead = checkAndConstructObject3(mDataReceiveTotal, startIndex2, endIndex2);
                            mIndexTotalReadBytes = mIndexTotalReadBytes + mIndexTotalRead - startIndex2;
                            if (mIndexTotalRead >= MAX_EFFECTIVE_LENGTH) {
                                mIndexTotalRead = mIndexTotalRead % MAX_EFFECTIVE_LENGTH;
                            }
                            new StringBuilder().append("------------mIndexTotalRead1:").append(mIndexTotalRead).append(", indextotal:").append(mIndexTotal);

                        }

                        if (mLastRead2 == mIndexTotalRead && mLastTotal2 == mIndexTotal) {
                            mBlockCount2++;
                        } else {
                            mBlockCount2 = 0;
                        }
                        mLastRead2 = mIndexTotalRead;
                        mLastTotal2 = mIndexTotal;
                        new StringBuilder().append("blockCount2:").append(mBlockCount2);
                        if (mBlockCount2 >= mBlockMaxCount2) {
                            mReadFlag2 = false;
                            try {
                                mCheckResultTimer2.cancel();
                            } catch (Exception ee) {

                            } finally {
                                mCheckResultTimer2 = null;
                                mCheckResultTimerTask2 = null;
                            }

                        } else {
                            new StringBuilder().append("------------------read and total's index:").append(mIndexTotalRead).append(", ").append(mIndexTotal).append(", blockCount:").append(mBlockCount2);

                        }

                    }

                }
            };
            mReadFlag2 = true;
            mCheckResultTimer2.scheduleAtFixedRate(mCheckResultTimerTask2, 1000, 16);

            mWriteLostCmdTimer = new Timer();
            mTimerTaskSendLostCmd = new TimerTask() {
                @Override
                public void run() {

                    synchronized (mLostPackageArrays) {
                        new StringBuilder().append("mLostPackageArrays.size()").append(mLostPackageArrays.size());
                        if (mLostPackageArrays.size() != 0 && mWriteLostCmdFlag) {
                            for (int i = 0; i < mLostPackageArrays.size(); i++) {
                                LostPackageInfo info = mLostPackageArrays.get(i);
                                if (!info.getReceiveStatus()) {
                                    if (!info.getWriteCmdFlag()) {

                                        byte sequence = info.getSequence();
                                        byte[] Bytes = new byte[6];
                                        Bytes[0] = (byte) 0xaa;
                                        Bytes[1] = 0x58;
                                        Bytes[2] = sequence;
                                        Bytes[3] = 1;
                                        Bytes[4] = (byte) (Bytes[2] ^ Bytes[3]);
                                        Bytes[5] = (byte) 0xcb;
                                        try {
                                            mBTOutputStream.write(Bytes);
                                            info.setWriteCmdFlag(true);
                                            Long timeStamp = System.currentTimeMillis();
                                            info.setTimeStamp(timeStamp);
                                            info.addTimeStamp(timeStamp);
                                            new StringBuilder().append("lost information: write lost cmd to device, info:").append(info);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            new StringBuilder().append("lost information: have written lost cmd to device, info:").append(info);
                                            return;
                                        }
                                    } else {
                                        Long curTimeStamp = System.currentTimeMillis();
                                        if (curTimeStamp - info.getTimeStamp() >= TIME_STAMP_D_VALUE) {
                                            byte sequence = info.getSequence();
                                            byte[] Bytes = new byte[6];
                                            Bytes[0] = (byte) 0xaa;
                                            Bytes[1] = 0x58;
                                            Bytes[2] = sequence;
                                            Bytes[3] = 1;
                                            Bytes[4] = (byte) (Bytes[2] ^ Bytes[3]);
                                            Bytes[5] = (byte) 0xcb;
                                            try {
                                                mBTOutputStream.write(Bytes);
                                                info.setWriteCmdFlag(true);
                                                Long timeStamp = System.currentTimeMillis();
                                                info.setTimeStamp(timeStamp);
                                                info.addTimeStamp(timeStamp);
                                                new StringBuilder().append("lost information: write lost cmd to device, info:").append(info);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                new StringBuilder().append("lost information: have written lost cmd to device, info:").append(info);
                                                return;
                                            }
                                        } else {
                                            new StringBuilder().append("lost information: time is not delayed:").append(info).append(", size:").append(mLostPackageArrays.size());
                                        }

                                    }
                                } else {
                                    new StringBuilder().append("lost information: have receive lost package in timer task, info:").append(info);
                                }
                            }
                        }
                    }

                }
            };
            mWriteLostCmdTimer.schedule(mTimerTaskSendLostCmd, 500, 200);
        }


    }

    /**
     * Reader mode. Each command sender sets it just before writing its command, so the reply that
     * follows goes to the matching read routine in DeviceReadThread.
     */
    private int DATA_READ_TYPE_FLAG;
    private static final int DATA_READ_TYPE_COLLECT_ECG = 0;
    private static final int DATA_READ_TYPE_VERSION = 6;
    private static final int DATA_READ_TYPE_COLLECT_INFO = 9;
    private static final int DATA_READ_TYPE_STATUS = 4;
    private static final int DATA_READ_TYPE_DEVICE_UPGRADE = 5;
    private static final int DATA_READ_TYPE_DEVICE_24HOURS = 11;

    /**
     * Runs on the reader thread for each batch of available bytes. It reads into the buffer
     * mFlagWrite selects, hands the bytes to dealReceiveData at once, and flips mFlagWrite for the
     * next read. A failed read leaves the pointer at 0, and an end-of-stream -1 fails the > 0
     * test, so neither reaches the ring.
     */
    private void readData(InputStream inputStream) {
        if (!mFlagWrite) {
            try {
                // At most 780 bytes per read. Together with the ring's 2000-byte slack this keeps
                // every copy inside mDataReceiveTotal.
                mBuffer1Pointer = inputStream.read(mBuffer1, 0, mBuffer1.length - 20);
                new StringBuilder().append("-----read one").append(mBuffer1Pointer);
            } catch (IOException e) {
                e.toString();
                e.printStackTrace();
            }
            if (mBuffer1Pointer > 0) {
                mFlagWrite = !mFlagWrite;
                String result = bytesToHexString(mBuffer1, mBuffer1Pointer);
                new StringBuilder().append("------------result1:").append(result).append(", realLen:").append(mBuffer1Pointer);

                dealReceiveData(mBuffer1, mBuffer1Pointer);

                mBuffer1Pointer = 0;
            }

        } else {
            try {
                mBuffer2Pointer = inputStream.read(mBuffer2, 0, mBuffer2.length - 20);

                new StringBuilder().append("-----read two:").append(mBuffer2Pointer);
            } catch (IOException e) {
                e.toString();
                e.printStackTrace();
            }
            if (mBuffer2Pointer > 0) {
                mFlagWrite = !mFlagWrite;
                String result = bytesToHexString(mBuffer2, mBuffer2Pointer);
                new StringBuilder().append("------------result2:").append(result).append(", realLen:").append(mBuffer2Pointer);
                dealReceiveData(mBuffer2, mBuffer2Pointer);

                mBuffer2Pointer = 0;
            }

        }
    }


    /**
     * Fetches the version list with an HTTP GET on a new thread (5 s connect and read timeouts),
     * parses the body as JSON and picks the next step. A code other than 0 posts nothing, so the
     * chain stops there. Any exception, from the network, JSON or number parsing, posts
     * SEND_START_CMD_TO_DEVICE so collection goes on without the check. A malformed URL does the
     * same.
     */
    private void requestServerToGetData(float currentVersion) {
        String url_string = ServerUrls.getDeviceVersionUrl();
        try {
            final URL url = new URL(url_string);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        // The HTTP work runs on its own thread even when the caller is already off
                        // the UI thread.
                        connection.setRequestMethod("GET");
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);

                        InputStream inputStream = connection.getInputStream();

                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        String data = "";
                        StringBuilder stringBuilder = new StringBuilder();

                        while ((data = bufferedReader.readLine()) != null) {
                            stringBuilder.append(data);
                        }
                        inputStream.close();

                        new StringBuilder().append("result string:").append(stringBuilder).append(", current version:").append(currentVersion);
                        JSONObject jsonObject = new JSONObject(stringBuilder.toString());

                        float versionDetails = 0.0f;
                        String memo;
                        String urlUpgrade;
                        int forceUpgrade = 0;
                        String versionDetailsStr;
                        int versionResult = 0;
                        int code = jsonObject.optInt("code");
                        // Only code 0 leads to a comparison.
                        if (code == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("datas");

                            // For version 2 and its 250 Hz variant: below 2.0 posts the version
                            // failure; 2.x is compared with the last array entry, and a newer
                            // entry leads to an upgrade whose force flag picks optional (1) or
                            // forced (2); 3.0 and above goes straight on. Example: device 2.15
                            // against a last entry of 2.2 with force flag 1 gives result 2.
                            if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_2 || mDeviceVersionFlag ==REMOTE_DEVICE_VERSION_2_250HZ) {
                                if (currentVersion < 2.0f) {
                                    mHandlerEvent.sendEmptyMessage(SEND_RESULT_VERSION_FAIL);

                                } else if (currentVersion < 3.0f) {
                                    // get last effective object
                                    String memo1 = "";
                                    String urlupgrade1 = "";
                                    float versionDetails1 = 0.0f;
                                    int forceUpgrade1 = 0;
                                    // get last effective data
                                    JSONObject lastObject = jsonArray.getJSONObject(jsonArray.length() - 1);
                                    versionDetailsStr = lastObject.optString("version_name");
                                    versionDetails1 = Float.parseFloat(versionDetailsStr);
                                    forceUpgrade1 = Integer.parseInt(lastObject.optString(""));
                                    urlupgrade1 = lastObject.optString("url");
                                    memo1 = lastObject.optString("memo");
                                    // Only a 2.x entry is compared; 2.15 against 2.15 gives 0 and
                                    // collection goes on.
                                    if (versionDetails1 >= 2.0f && versionDetails1 < 3.0f) {
                                        if (currentVersion < versionDetails1) {
                                            if (forceUpgrade1 == 0) {
                                                versionResult = 1;
                                            } else if (forceUpgrade1 == 1) {
                                                versionResult = 2;
                                            }
                                        } else {
                                            versionResult = 0;
                                        }
                                        new StringBuilder().append("version result:").append(versionResult);
                                        getUpgradeCompareResult(versionResult, urlupgrade1, memo1, currentVersion, versionDetails1);
                                        return;
                                    }
                                    // The server offers no 2.x version to compare with.
                                    mHandlerEvent.sendEmptyMessage(SEND_START_CMD_TO_DEVICE);
                                } else {
                                    mHandlerEvent.sendEmptyMessage(SEND_START_CMD_TO_DEVICE);
                                }
                            } else if(mDeviceVersionFlag == REMOTE_DEVICE_VERSION_3){
                                // Version 3 reads the last entry on every pass. Any difference
                                // from the device version, older or newer, starts an upgrade.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject ii = jsonArray.getJSONObject(jsonArray.length() - 1);
                                    versionDetailsStr = ii.optString("version_name");
                                    versionDetails = Float.parseFloat(versionDetailsStr);
                                    forceUpgrade = Integer.parseInt(ii.optString(""));
                                    urlUpgrade = ii.optString("url");
                                    memo = ii.optString("memo");
                                    if (versionDetails != currentVersion) {
                                        if (forceUpgrade == 0) {
                                            versionResult = 1;
                                        } else if (forceUpgrade == 1) {
                                            versionResult = 2;
                                        }
                                        new StringBuilder().append("version result:").append(versionResult);
                                        getUpgradeCompareResult(versionResult, urlUpgrade, memo, currentVersion, versionDetails);
                                        return;
                                    } else {
                                        mHandlerEvent.sendEmptyMessage(SEND_START_CMD_TO_DEVICE);
                                    }
                                }
                                return;
                            } else {
                                // Other families get no further step from here.
                                return;
                            }

                            new StringBuilder().append("effective data length:").append(jsonArray.length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandlerEvent.sendEmptyMessage(SEND_START_CMD_TO_DEVICE);
                    }
                }
            }.start();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            mHandlerEvent.sendEmptyMessage(SEND_START_CMD_TO_DEVICE);

        }

    }

    /**
     * Handles the reply to the version query with a single read of up to 300 bytes. Head aa 55 86
     * marks a version-2 reply, after which the status command follows at once. Head aa 55 aa marks
     * a version-1 device at version 1.0, and the start step is posted 400 ms later. A reply with
     * neither head changes nothing, so the reader treats the next bytes the same way.
     */
    private void sendStartCmdToDeviceAfterReadVersion(InputStream inputStream) {
        byte[] temp = new byte[300];
        int size = 0;
        String result = "";
        try{
            size = inputStream.read(temp);
            result = bytesToHexString(temp, size);
            new StringBuilder().append("----version msg:").append(result);
            AppBluetoothMsg.g_remoteDeviceVersionSourceString =result;

            // Stops three short of size so the three head bytes stay within the read; a size of -1
            // skips the loop.
            for (int i = 0; i < size - 3; i++) {
                if (temp[i] == (byte) 0xaa && temp[i + 1] == (byte) 0x55 && temp[i + 2] == (byte) 0x86) {
                    String currentVersionDetailsStr = null;

                    // A 22-byte read takes digits from offsets 10, 11 and 12, so 2, 1 and 5 give
                    // 2.15. Any other size takes offsets 9 and 10, so 2 and 3 give 2.3. The digits
                    // are printed as signed bytes and joined.
                    if (size == 22) {
                        mDeviceVersionFlag = REMOTE_DEVICE_VERSION_2;
                        currentVersionDetailsStr = "" + temp[i + 10] + "." + temp[i + 11] + temp[i + 12];
                        AppBluetoothMsg.g_remoteDeviceVersion = 2;
                    } else {
                        // 16 bytes, and any other length, as the holter playback tools read it.
                        mDeviceVersionFlag = REMOTE_DEVICE_VERSION_2;
                        currentVersionDetailsStr = "" + temp[i + 9] + "." + temp[i + 10];
                        AppBluetoothMsg.g_remoteDeviceVersion = 2;
                    }

                    new StringBuilder().append("-currentVersionDetailsStr").append(currentVersionDetailsStr);
                    // A string that does not parse as a float throws, and the method's catch drops
                    // it with mDeviceVersionFlag already set.
                    mCurrentVersionDetails = Float.parseFloat(currentVersionDetailsStr);
                    AppBluetoothMsg.mCurrentVersionDetails = mCurrentVersionDetails + "";
                    sendDeviceStatusCmdToDevice();
                    return;
                } else if (temp[i] == (byte) 0xaa && temp[i + 1] == (byte) 0x55 && temp[i + 2] == (byte) 0xaa) {
                    mDeviceVersionFlag = REMOTE_DEVICE_VERSION_1;
                    mCurrentVersionDetails = 1.0f;
                    AppBluetoothMsg.mCurrentVersionDetails =mCurrentVersionDetails+"";
                    AppBluetoothMsg.g_remoteDeviceVersion = mDeviceVersionFlag;
                    // Version-1 devices skip the status command and the server check and go
                    // straight to the start step.
                    mHandlerEvent.sendEmptyMessageDelayed(SEND_START_CMD_TO_DEVICE, 400);
                    return;
                }
            }
        }catch (Exception e){

        }

    }

    /**
     * read msg from device during upgrade
     *
     * @param inputStream upgrade read stream
     */
    private void readUpgradeResponseInReadThread(InputStream inputStream) {
        // Reads one upgrade reply of at most 180 bytes into a fresh 200-byte buffer and tests it
        // in order. Eight 'S' bytes mean success. A leading 'C' before any block, the XMODEM
        // request for CRC mode, sends block 0 after 400 ms. Three 0x25 bytes in a row are ignored.
        // 8b 01 8a 00 near the start acknowledges the start frame. A leading 0x06, the XMODEM ACK,
        // sends the next block after 50 ms.
        try {
            byte[] temp = new byte[200];
            int size = inputStream.read(temp, 0, 180);
            String result = bytesToHexString(temp, size);
            new StringBuilder().append("----upgrade bytes result:").append(result);
            if(size>=8&&result.contains("")){
                disconnectedDevice();
                return;
            }


            if (size >= 8 && checkUpgradeDataResult(temp, size)) {
                // Success sends the post-upgrade frame 1.5 s later on the handler thread.
                mHandlerEvent.sendEmptyMessageDelayed(SEND_OPEN_BLUE2_CMD, 1500);
                return;
            }

            if (temp[0] == 'C' && !mLaunchBinFileToDeviceFlag) {
                notifyHandlerSendData(mSequenceNum, 400);
                // Set so that a second 'C' does not restart the transfer from block 0.
                mLaunchBinFileToDeviceFlag = true;
                return;
            }

            // A reply holding 25 25 25 anywhere is ignored.
            for (int i = 0; i < size - 3; i++) {
                if (temp[i] == 0x25 && temp[i + 1] == 0x25 && temp[i + 2] == 0x25) {
                    return;
                }
            }


            // Looks only at the first ten offsets. The fresh buffer is zero beyond size, so a
            // short reply cannot match on leftover data.
            for (int i = 0; i < 10; i++) {
                if (temp[i] == (byte) 0x8b && temp[i + 1] == (byte) 0x01 && temp[i + 2] == (byte) 0x8a && temp[i + 3] == (byte) 0x00) {

                    mReceiveUpgradeCmdCount++;
                    if (mReceiveUpgradeCmdCount == 1) {
                        if (mDeviceStatusBootOrApp) {
                            // After the first acknowledgement the start frame goes out again 800
                            // ms later, but only in app mode.
                            new Timer().schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    try {

                                        mBTOutputStream.write(mUpgradeStartCmdBytes);
                                    } catch (Exception e) {
                                    }
                                }
                            }, 800);
                        }

                        return;
                    } else if (mReceiveUpgradeCmdCount == 2) {
                        mReceiveUpgradeCmdCount = 0;
                        return;
                    }
                }

            }


            // 0x06 acknowledges the previous block and the next one goes 50 ms later. Past the
            // file end, that request posts the end frame instead.
            if (temp[0] == 6) {
                notifyHandlerSendData(mSequenceNum, 50);
            }
        } catch (IOException e) {
            e.toString();
            e.printStackTrace();
        }
    }

    /**
     * Shows the download dialog on the UI thread, then downloads urlStr on a new thread into the
     * work directory in 4 KB chunks. On the UI thread it then swaps the download dialog for the
     * write dialog and starts the upgrade command. On any failure it builds the exception dialog
     * once and shows it; creation and show are posted to the UI queue in that order, so creation
     * runs first.
     */
    final void upgradeDeviceVersion(final String urlStr) {

        AppBluetoothMsg.g_reviewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDownLoadFile = new CustomDownLoadDialog(AppBluetoothMsg.g_reviewActivity, true, false, true);
                mDownLoadFile.setTitle("\u4e0b\u8f7d\u5347\u7ea7\u6587\u4ef6\u4e2d......");
                // Cancelling the download also drops the Bluetooth link.
                mDownLoadFile.setYesOption("", new CustomDownLoadDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        mDownLoadFile.cancel();
                        disconnectedDevice();

                    }
                });
                mDownLoadFile.show();

            }
        });
        mWriteBinFileToDeviceDialog = new CustomDownLoadDialog(AppBluetoothMsg.g_reviewActivity, false, false, true);
        mWriteBinFileToDeviceDialog.setTitle("\u5347\u7ea7\u6587\u4ef6\u51c6\u5907\u5b8c\u6bd5\uff0c\u5347\u7ea7\u4e2d\uff0c\u8bf7\u52ff\u5173\u95ed\u5fc3\u7535\u8bb0\u5f55\u4eea\u7535\u6e90\uff01\u8bf7\u52ff\u6267\u884c\u5176\u4ed6\u64cd\u4f5c\uff01");
        String url = urlStr;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    URL url1 = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);

                    InputStream inputStream = connection.getInputStream();
                    File file = new File(AppBluetoothMsg.mEcgWorkDirectory);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // A time-stamped name gives each download its own file; the name is stored so
                    // sendUpgradeDeviceVersionCmdToDevice can reopen it.
                    mBinFileAbsolutePath = System.currentTimeMillis() + "_launch.bin";
                    // The file is created empty first if missing, then filled by the download
                    // stream.
                    File myfile = new File(file, mBinFileAbsolutePath);
                    if (!myfile.exists()) {
                        myfile.createNewFile();
                    }
                    FileOutputStream feos = new FileOutputStream(myfile);
                    int temp;
                    byte[] buffer = new byte[1024 * 4];
                    while ((temp = inputStream.read(buffer)) != -1) {
                        feos.write(buffer, 0, temp);
                    }
                    inputStream.close();
                    feos.close();
                    // Posting here means sendUpgradeDeviceVersionCmdToDevice runs on the UI
                    // thread, including its file read and Bluetooth write.
                    AppBluetoothMsg.g_reviewActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDownLoadFile.cancel();
                            mWriteBinFileToDeviceDialog.show();
                            sendUpgradeDeviceVersionCmdToDevice();

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    new StringBuilder().append("exception message").append(e.getMessage());
                    // The exception dialog is created at most once per instance and shown again on
                    // later failures.
                    if (mUpgradeExceptionDialog == null) {
                        AppBluetoothMsg.g_reviewActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mUpgradeExceptionDialog = new SelfDialogMix(AppBluetoothMsg.g_reviewActivity,false);
                                mUpgradeExceptionDialog.setMessage("");
                                mUpgradeExceptionDialog.setExtraOptions(false,null,false,null,true,"\u5347\u7ea7\u53d1\u751f\u4e86\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u5347\u7ea7");
                                mUpgradeExceptionDialog.setYesOption("", new SelfDialogMix.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        disconnectedDevice();
                                        mUpgradeExceptionDialog.cancel();
                                        if (mDownLoadFile != null && mDownLoadFile.isShowing()) {
                                            mDownLoadFile.cancel();
                                        }
                                    }
                                });
                            }
                        });
                    }
                    AppBluetoothMsg.g_reviewActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUpgradeExceptionDialog.show();
                        }
                    });
                }
            }
        }.start();


    }

    /**
     * Posts the send of block sequenceNum after delayMills: 400 ms for the first block and 50 ms
     * after each acknowledgement.
     */
    private void notifyHandlerSendData(int sequenceNum, int delayMills) {
        Message msg = mHandlerEvent.obtainMessage();
        msg.what = SEND_BIN_DATA_TO_DEVICE;
        msg.arg1 = sequenceNum;
        mHandlerEvent.sendMessageDelayed(msg, delayMills);
    }

    /**
     * Builds and writes one XMODEM-style block of 133 bytes: 0x01, the block number, its
     * complement, 128 data bytes and a big-endian CRC-16 of the data. A 300-byte file shows every
     * case: index 0 sends bytes 0 to 127, index 1 sends bytes 128 to 255, and index 2 sends the
     * last 44 bytes padded with 0x1a. Index 3 finds nothing left and posts the end frame after 50
     * ms without writing.
     */
    private int mWriteBinFileContentToDevice(int sequence) {
        byte[] bytesWriteToDevice = new byte[133];
        int len = 0;
        int check_crc = 0;
        bytesWriteToDevice[0] = 0x01;
        // Block numbers start at 1 and wrap through the byte cast: index 255 gives 256, which is
        // sent as 0x00.
        sequence += 1;
        bytesWriteToDevice[1] = (byte) sequence;

        // Complement of the block number: block 1 gives 0xfe.
        bytesWriteToDevice[2] = (byte) (~bytesWriteToDevice[1]);

        if (sequence * 128 > mTempAppUpgradeBytes.length && (sequence - 1) * 128 < mTempAppUpgradeBytes.length) {
            System.arraycopy(mTempAppUpgradeBytes, (sequence - 1) * 128, bytesWriteToDevice, 3, mTempAppUpgradeBytes.length - (sequence - 1) * 128);
            // Padding fills up to the CRC bytes at offsets 131 and 132.
            for (int i = (mTempAppUpgradeBytes.length - (sequence - 1) * 128) + 3; i < bytesWriteToDevice.length - 2; i++) {
                bytesWriteToDevice[i] = 0x1A;
            }
        } else if ((sequence - 1) * 128 >= mTempAppUpgradeBytes.length) {
            // all data written, send the end frame
            mHandlerEvent.sendEmptyMessageDelayed(SEND_END_TO_DEVICE, 50);
            return bytesWriteToDevice[1] + 1;
        } else if (sequence * 128 <= mTempAppUpgradeBytes.length) {
            System.arraycopy(mTempAppUpgradeBytes, (sequence - 1) * 128, bytesWriteToDevice, 3, 128);
        }

        // The CRC covers only the 128 data bytes at offsets 3 to 130, padding included.
        check_crc = calCrc16Tool(bytesWriteToDevice, 3, 128);
        len = bytesWriteToDevice.length;
        bytesWriteToDevice[len - 2] = (byte) ((check_crc & 0xFF00) >> 8);
        bytesWriteToDevice[len - 1] = (byte) (check_crc & 0xFF);

        try {
            if (mBTOutputStream != null) {
                mBTOutputStream.write(bytesWriteToDevice);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Progress is shown only while the write dialog is up, and the bar is looked up again for
        // each block.
        if (mWriteBinFileToDeviceDialog != null && mWriteBinFileToDeviceDialog.isShowing()) {
            mProgressBarWrite = (ProgressBar) mWriteBinFileToDeviceDialog.findViewById(R.id.wr_download_processBar);
            AppBluetoothMsg.g_reviewActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Blocks sent times 128 over the file size, scaled to the bar maximum: two
                    // blocks of a 512-byte file with maximum 100 give 50. The count is read when
                    // the UI thread runs this.
                    mProgressBarWrite.setProgress((int) (mSequenceNum * 128.0 / mTempAppUpgradeBytes.length * mProgressBarWrite.getMax()));
                    new StringBuilder().append("progress value:").append(mSequenceNum * 128.0 / mTempAppUpgradeBytes.length * mProgressBarWrite.getMax());
                }
            });
        }
        new StringBuilder().append("---------upgrade bytes data4:").append(bytesToHexString(bytesWriteToDevice, bytesWriteToDevice.length));

        // Advanced after the write, so the next ACK asks for the following block.
        mSequenceNum++;

        return bytesWriteToDevice[1] + 1;
    }

    /**
     * The flag lets the end frame go out only once per upgrade, however many SEND_END_TO_DEVICE
     * messages arrive; sendUpgradeDeviceVersionCmdToDevice clears it.
     */
    private void writeUpgradeEndToDevice() {
        //发送写完了帧
        if (!mWriteUpgradeEndCmdFlag) {
            try {
                if (mBTOutputStream != null) {
                    byte[] msg = {};
                    mBTOutputStream.write(msg);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            mWriteUpgradeEndCmdFlag = true;
        }
    }


    /**
     * Wraps an ASCII AT command plus a carriage return in a device frame, then swaps the write
     * dialog for the finish notice. The payload is 16 bytes, so the frame starts aa 55 0d 10 1d,
     * carries the payload at offsets 5 to 20, the payload XOR at 21 and 0xcb at 22, 23 bytes in
     * all.
     */
    private void writeOpenBt2CmdToDeviceAfterUpgradeSuccessful() {

        byte[] bytes = "AT+RANDOMADDR=1".getBytes();
        byte[] newBytes = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
        newBytes[newBytes.length - 1] = 0x0D;
        byte[] finalBytes = new byte[newBytes.length + 7];
        finalBytes[0] = (byte) 0xaa;
        finalBytes[1] = 0x55;
        finalBytes[2] = 0x0D;
        finalBytes[3] = (byte) newBytes.length;
        finalBytes[4] = (byte) (finalBytes[2] ^ finalBytes[3]);
        System.arraycopy(newBytes, 0, finalBytes, 5, newBytes.length);
        finalBytes[finalBytes.length - 2] = finalBytes[5];
        for (int i = 6; i < finalBytes.length - 2; i++) {
            finalBytes[finalBytes.length - 2] ^= finalBytes[i];
        }
        finalBytes[finalBytes.length - 1] = (byte) 0xcb;
        try {
            if (mBTOutputStream != null) {
                mBTOutputStream.write(finalBytes);
            }
            if (mWriteBinFileToDeviceDialog != null) {
                mWriteBinFileToDeviceDialog.cancel();
            }
            mNoticeUpgradeFinishDialog = new CustomDownLoadDialog(AppBluetoothMsg.g_reviewActivity, false, false, false);
            mNoticeUpgradeFinishDialog.setTitle("\u5347\u7ea7\u5b8c\u6bd5\uff0c\u9700\u8981\u91cd\u65b0\u8fde\u63a5\u8bbe\u5907\uff0c\u6b63\u5728\u65ad\u5f00!");
            AppBluetoothMsg.g_reviewActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNoticeUpgradeFinishDialog.show();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Resets ring positions, buffer pointers and keep-alive failures for the current family before
     * streaming starts. With family 0 only the byte totals and the keep-alive count are reset.
     */
    private void initRelevantProperty() {
        if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_1) {
            mFlagWrite = false;
            mBuffer1Pointer = 0;
            mBuffer2Pointer = 0;
            mIndexTotal = 0;
            mIndexTotalRead = 0;
            mFreeErrorCount1 = 0;

        } else if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_2||mDeviceVersionFlag==REMOTE_DEVICE_VERSION_3||mDeviceVersionFlag==REMOTE_DEVICE_VERSION_2_250HZ) {
            mFlagWrite = false;
            mBuffer1Pointer = 0;
            mBuffer2Pointer = 0;
            mIndexTotal = 0;
            mIndexTotalRead = 0;
            mFreeErrorCount2 = 0;
            mLastCheckSequenceNum = -1;
        }
        mIndexTotalReadBytes = 0;
        mIndexTotalWriteBytes = 0;
        mWriteFreeCmdCount = 0;
    }

    /**
     * Appends len bytes at mIndexTotal; bytes landing at or past MAX_EFFECTIVE_LENGTH are also
     * mirrored to the same distance from the ring start. Example with 780-byte reads starting at
     * 153900: 100 bytes fill the ring end and 680 go to both 154000-154679 and 0-679, leaving the
     * position at 154680. The next 780 go to 154680-155459 and 680-1459, and the position folds to
     * 155460 % 154000 = 1460.
     */
    public void dealReceiveData(byte[] bytes, int len) {

        String tempStr = bytesToHexString(bytes, len);
        new StringBuilder().append("-----write index:").append(mIndexTotal).append(", write string:").append(tempStr);
        // Below the ring size the position is not wrapped even when the copy crosses it, so the
        // next call takes the middle branch.
        if (mIndexTotal < MAX_EFFECTIVE_LENGTH) {
            for (int i = 0; i < len; i++) {
                mDataReceiveTotal[mIndexTotal + i] = bytes[i];
                if (mIndexTotal + i >= MAX_EFFECTIVE_LENGTH) {
                    mDataReceiveTotal[mIndexTotal + i - MAX_EFFECTIVE_LENGTH] = bytes[i];
                }
            }
            mIndexTotal += len;
        } else if (mIndexTotal < (MAX_EFFECTIVE_LENGTH + 800)) {
            // Past the ring end every byte is written and mirrored, and the position folds back
            // once it would reach 154800.
            for (int i = 0; i < len; i++) {
                mDataReceiveTotal[mIndexTotal + i] = bytes[i];

                mDataReceiveTotal[mIndexTotal + i - MAX_EFFECTIVE_LENGTH] = bytes[i];
            }

            if (mIndexTotal + len < (MAX_EFFECTIVE_LENGTH + 800)) {
                mIndexTotal += len;
            } else {
                mIndexTotal = (mIndexTotal + len) % MAX_EFFECTIVE_LENGTH;
            }

        } else {
            for (int i = 0; i < len; i++) {
                mDataReceiveTotal[mIndexTotal + i] = bytes[i];

                mDataReceiveTotal[mIndexTotal + i - MAX_EFFECTIVE_LENGTH] = bytes[i];
            }
            mIndexTotal = (mIndexTotal + len) % MAX_EFFECTIVE_LENGTH;

        }

        // Monotonic total that the parse ticks compare with mIndexTotalReadBytes.
        mIndexTotalWriteBytes += len;
        return;
    }

    /**
     * Gets the default adapter and registers the discovery receiver. The filter lists only
     * ACTION_FOUND and ACTION_DISCOVERY_FINISHED, so the started and ACL branches inside the
     * receiver never receive their broadcasts.
     */
    public void bluetoothInit() {
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBTAdapter == null) {
            Toast.makeText(mContext, " No devices supporting Bluetooth! ", Toast.LENGTH_SHORT).show();
        }
        if (mBTAdapter != null) {
            mBTAdapter.isEnabled();
        }
        mBTReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Broadcasts are dropped while the token from startBTSearch differs from
                // RandomNumberGenerator's getLastNumber().
                if (mReceiveActionIntFlag != RandomNumberGenerator.getInstance().getLastNumber()) {
                    return;
                }
                if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                    // receive found device intent information, get device object
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    String deviceName = device.getName();
                    new StringBuilder().append("------------found device").append(deviceName);
                    // A device qualifies while the search is still open, its lowercased name
                    // contains mTargetModel, and its address starts with 00:. mTargetModel must
                    // therefore be lowercase to match.
                    if (null != mTargetModel && mReceiveRemoteDeviceFlag) {
                        if (null != deviceName && deviceName.toLowerCase().contains(mTargetModel) && device.getAddress().startsWith("00:")) {
                            new StringBuilder().append("-------------name:").append(device.getName()).append(", address:").append(device.getAddress());
                            if (null == mTargetMacs || mTargetMacs.size() == 0) {
                                new StringBuilder().append("device---3--->").append(device);
                                countdown = 0;
                                cutdownHandler.removeMessages(1);
                                // Cleared before connecting so later ACTION_FOUND broadcasts in
                                // the same search cannot start a second connection; the timeout
                                // tick is stopped as well.
                                mReceiveRemoteDeviceFlag = false;
                                mTargetMac = device.getAddress();
                                AppBluetoothMsg.mTargetMac = mTargetMac;
                                connectTargetDevice(device,"onDeviceConnected--1-");
                            } else {
                                // The first whitelisted address that matches, ignoring case, wins.
                                for (int i = 0; i < mTargetMacs.size(); i++) {
                                    if (mTargetMacs.get(i).equalsIgnoreCase(device.getAddress())) {
                                        mReceiveRemoteDeviceFlag = false;
                                        mTargetMac = mTargetMacs.get(i);
                                        AppBluetoothMsg.mTargetMac = mTargetMac;
                                        new StringBuilder().append("device---3--->").append(device);
                                        countdown = 0;
                                        cutdownHandler.removeMessages(1);
                                        connectTargetDevice(device,"onDeviceConnected---");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Discovery ended: the timeout tick stops, and the listener hears true only if a
                // bridge connection has been started at some point.
                if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                    countdown = 0;
                    cutdownHandler.removeMessages(1);
                    countdown = 0;
                    cutdownHandler.removeMessages(1);
                    if(null != connectedResultListener){

                        if (null != bluetoothIBridgeAdapter && null != bluetoothIBridgeDevice) {
                            connectedResultListener.discoverFinished(true);
                        }else{
                            connectedResultListener.discoverFinished(false);
                        }
                    }

                }
                if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {

                }

                if(action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)){

                }

                if(action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)){

                }


            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mBTReceiver, filter);
    }

    /**
     * Needs an adapter; with none it throws NullPointerException.
     */
    public boolean cancelSearch() {
        return mBTAdapter.cancelDiscovery();
    }

    /**
     * Opens device acceptance, stores the token compared with RandomNumberGenerator, starts
     * discovery and the once-a-second timeout tick, and returns whether discovery started.
     */
    public boolean startBTSearch(int flag) {
        mReceiveActionIntFlag = flag;
        mReceiveRemoteDeviceFlag = true;

        boolean result = mBTAdapter.isEnabled();
        boolean result2 = mBTAdapter.startDiscovery();
        new StringBuilder().append("discovery result:").append(result2).append(", isOpen:").append(result);
        countdown = 0;
        cutdownHandler.sendEmptyMessageDelayed(1, 1000);
        return result2;
    }
    /**
     * Disconnects and destroys the bridge adapter and forgets the streams without closing them.
     * bluetoothSocket stays set until destroy closes it.
     */
    public void disconnectDevice() {
        if (null != bluetoothIBridgeAdapter ) {
            bluetoothIBridgeAdapter.disconnectDevice(bluetoothIBridgeDevice);
            bluetoothIBridgeAdapter.destroy();
            mBTInputStream = null;
            mBTOutputStream = null;
        }
    }

    /**
     * Connects through the bridge adapter as a classic device after stopping discovery,
     * registering a new event receiver on every call. On connect the socket's streams are taken,
     * and conncetSuc is called even when the socket is null or fetching a stream failed, so the
     * listener cannot count on the streams being ready.
     */
    public void connectTargetDevice(BluetoothDevice device,String tag) {
        bluetoothIBridgeDevice = BluetoothIBridgeDeviceFactory.getInstance().
                getDevice(device, BluetoothIBridgeDevice.DEVICE_TYPE_CLASSIC);
        bluetoothIBridgeAdapter = BluetoothIBridgeAdapter.getInstance(mContext);
        bluetoothIBridgeAdapter.stopDiscovery();
        bluetoothIBridgeAdapter.registerEventReceiver(new BluetoothIBridgeAdapter.EventReceiver() {

            @Override
            public void onDeviceConnectFailed(BluetoothIBridgeDevice device, String s) {
                connectedResultListener.connectFail();

            }

            @Override
            public void onDeviceConnected(BluetoothIBridgeDevice device) {
                new StringBuilder().append(tag).append(device.toString());

                // A null socket leaves both stream fields as they were.
                bluetoothSocket = bluetoothIBridgeAdapter.getSocket(device);
                try {
                    if (null != bluetoothSocket) {
                        mBTInputStream = bluetoothSocket.getInputStream();
                        mBTOutputStream = bluetoothSocket.getOutputStream();

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                connectedResultListener.conncetSuc();


            }


        });
        bluetoothIBridgeAdapter.connectDevice(bluetoothIBridgeDevice);
    }

    /**
     * Closes the streams and the static connector socket, each in its own try so one failure does
     * not stop the rest. The bridge socket is left open.
     */
    public void disconnectedDevice() {

        try {
            if (null != mBTInputStream) {
                mBTInputStream.close();
                mBTInputStream = null;
            }
        } catch (Exception ee) {

        }

        try {
            if (null != mBTOutputStream) {
                mBTOutputStream.close();
                mBTOutputStream = null;
            }
        } catch (Exception ee) {

        }

        try {
            if (null != mBTSocket) {
                mBTSocket.close();
                mBTSocket = null;
            }
        } catch (Exception ee) {

        }



    }


    /**
     * Connector path by MAC: cancels discovery, connects through BluetoothConnector and takes the
     * streams. It returns false when no socket results or anything throws.
     */
    private boolean connectTargetDevice(String macAddr) {
        if (mBTAdapter.isDiscovering()) {
            mBTAdapter.cancelDiscovery();
        }
        try {
            mCurBTDevAddr = macAddr;
            getRemoteDeviceSocket();
            if (null != mBTSocket) {
                getRemoteStream();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * mBTSocket is static and is not cleared when mCurBTDevAddr is null, so this returns true
     * whenever an earlier socket is still stored.
     */
    public boolean getRemoteDeviceSocket() {
        if (mCurBTDevAddr != null) {
            BluetoothDevice device = mBTAdapter.getRemoteDevice(mCurBTDevAddr);
            BluetoothConnector bluetoothConnector = new BluetoothConnector(mContext, device, true, mBTAdapter, null);
            try {
                mBTSocket = bluetoothConnector.connect();
            } catch (Exception ee) {
                mBTSocket = null;
            }

        }
        if (null != mBTSocket) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With mBTSocket null the NullPointerException is caught, and the streams keep their old
     * values.
     */
    public void getRemoteStream() {
        try {
            mBTInputStream = mBTSocket.getInputStream();
            mBTOutputStream = mBTSocket.getOutputStream();
        } catch (Exception ee) {
            ee.printStackTrace();
            new StringBuilder().append("").append(ee.toString());
        }
    }

    /**
     * 0 until a version reply is parsed.
     */
    public float getRemoteConnectedDeviceVersion() {
        return mCurrentVersionDetails;
    }

    public BluetoothIBridgeDevice getBluetoothIBridgeDevice(){
        return bluetoothIBridgeDevice;
    }

    /**
     * Matched against lowercased device names, so give it in lowercase.
     */
    public void setModel(String model) {
        mTargetModel = model;
    }

    /**
     * Stores the caller's list itself; null or empty accepts any qualifying device.
     */
    public void setTargetMacs(List<String> macs) {
        mTargetMacs = macs;
    }

    /**
     * Starts the connect chain. It puts the reader in version mode, starts a new reader thread on
     * every call, and writes the version query now and again 200 ms later.
     */
    public void judgeRemoteDeviceVersionUpgradeOrNot() {
        DATA_READ_TYPE_FLAG = DATA_READ_TYPE_VERSION;
        mReadThread = new DeviceReadThread(50);
        mReadThread.start();
        mEnRead = true;
        try {
            byte[] freeCmd = {};
            if (mBTOutputStream != null) {
                mBTOutputStream.write(freeCmd);
            }

        } catch (Exception e) {
            e.toString();
        }
        // The second write runs 200 ms later on a one-shot Timer thread.
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {

                try {
                    byte[] freeCmd = {};
                    if (mBTOutputStream != null) {
                        mBTOutputStream.write(freeCmd);
                    }
                } catch (Exception e) {

                }

            }
        }, 200);
    }

    private void setTargetMac(String targetMac) {
        mTargetMac = targetMac;
    }

    public String getTargetMac() {
        return mTargetMac;
    }

    /**
     * Adds a lost sequence when deleteFlag is false, unless it is already listed, or removes it
     * when deleteFlag is true. Sequences compare as signed bytes, so (byte) 0xff equals -1. Adding
     * refuses duplicates, so at most one entry matches a removal. The method is synchronized and
     * also locks the list, and the list lock is the one the resend task takes.
     */
    public synchronized void notifyLostPackageStatusToDevice(byte sequenceNum, boolean deleteFlag) {

        synchronized (mLostPackageArrays) {
            if (!deleteFlag) {
                // 循环对比已存在的丢包队列，如果已存在，则返回
                for (int i = 0; i < mLostPackageArrays.size(); i++) {

                    if (mLostPackageArrays.get(i).getSequence() == sequenceNum) {
                        new StringBuilder().append("lost information: lost package is in list, index").append(i).append(", size:").append(mLostPackageArrays.size()).append(", sequence index:").append(sequenceNum);

                        return;
                    } else {
                        continue;
                    }
                }

                {
                    // A new entry starts unrequested, so the next resend tick writes its request
                    // at once.
                    LostPackageInfo info = new LostPackageInfo(sequenceNum);
                    mLostPackageArrays.add(info);
                    new StringBuilder().append("lost information: lost package not in list, add to list, sequence:").append(sequenceNum).append(", size:").append(mLostPackageArrays.size());
                }


            } else {
                for (int i = 0; i < mLostPackageArrays.size(); i++) {
                    if (mLostPackageArrays.get(i).getSequence() == sequenceNum) {
                        LostPackageInfo info = mLostPackageArrays.remove(i);
                        new StringBuilder().append("lost information: remove from lost package list, sequence:").append(sequenceNum).append(", size:").append(mLostPackageArrays.size()).append(", time differ value:");

                    }
                }

            }

        }
    }

    /**
     * Handles the collect-info reply of up to 20 bytes. An empty reply triggers a resend 800 ms
     * later, at most twice. Otherwise, whenever an aa 55 81 frame with cb at offset 8 is found,
     * data type and sampling rate come from bytes 6 and 7 of the read as two hex digits each,
     * defaulting to 00 and 01. Type 00 with rate 01 maps to version 2, 00 with another rate to the
     * 250 Hz variant, and any other type to version 3. Streaming then starts.
     */
    public void readDeviceCollectInfoCmdToDevice(InputStream inputStream) {
        byte[] temp = new byte[20];
        String result = "";
        int len = 0;
        try{
            len = inputStream.read(temp);
            result = bytesToHexString(temp, len);
            new StringBuilder().append("----collectinfo msg:").append(result);

            String dataType=null;
            String samplingRate=null;
            if (TextUtils.isEmpty(result) && sendevicecollectinfocount < 2) {
                // The reader stays in collect-info mode, so the reply to the resend comes back
                // here.
                mHandlerEvent.sendEmptyMessageDelayed(SEND_START_CMD_TO_DEVICE_AVOID_EMPTY_DATA, 800);
                sendevicecollectinfocount++;
            }else{
                for (int i = 0; i < len - 3; i++) {
                    if(len-i>8){
                        // A frame needs nine bytes from its head, hence the len - i > 8 test
                        // before offset 8 is read.
                        if(temp[i] ==(byte)0xaa&&temp[i+1]==(byte)0x55&& temp[i+2]==(byte)0x81&&temp[i+8]==(byte)0xcb){
                            dataType = result.substring(12,14);
                            samplingRate = result.substring(14,16);
                            LogUtils.e("datatype--->"+dataType);
                            LogUtils.e("samplingrate--->"+samplingRate);
                        }
                    }
                }
                // After two retries an empty reply arrives here with no frame, so the defaults
                // make the device version 2.
                if(TextUtils.isEmpty(dataType)){
                    dataType="00";
                }
                if(TextUtils.isEmpty(samplingRate)){
                    samplingRate="01";
                }
                LogUtils.e("datatype1--->"+dataType);
                LogUtils.e("samplingrate1--->"+samplingRate);
                if(dataType.equals("00")){
                    if(samplingRate.equals("01")){
                        mDeviceVersionFlag = REMOTE_DEVICE_VERSION_2;
                        AppBluetoothMsg.g_remoteDeviceVersion = mDeviceVersionFlag;
                    }else{
                        mDeviceVersionFlag = REMOTE_DEVICE_VERSION_2_250HZ;
                        AppBluetoothMsg.g_remoteDeviceVersion = mDeviceVersionFlag;
                    }
                }else{
                    if(samplingRate.equals("01")){
                        mDeviceVersionFlag = REMOTE_DEVICE_VERSION_3;
                        AppBluetoothMsg.g_remoteDeviceVersion = mDeviceVersionFlag;
                    }else{
                        mDeviceVersionFlag = REMOTE_DEVICE_VERSION_3;
                        AppBluetoothMsg.g_remoteDeviceVersion = mDeviceVersionFlag;
                        // Only this combination sets AppBluetoothMsg.g_remoteDeviceVersionrate.
                        AppBluetoothMsg.g_remoteDeviceVersionrate=1;
                    }
                }


                // Switches the reader to readData before it returns, so bytes after the
                // collect-info reply go to the ring.
                sendStartCmdToDevice2();
            }
        }catch (Exception e){

        }

    }


    /**
     * Switches the reader to status mode and makes sure a reader runs. For versions 2 and 3 it
     * writes aa 55 0c 00 0c cb, whose check byte is 0x0c XOR 0x00.
     */
    public void sendDeviceStatusCmdToDevice() {
        DATA_READ_TYPE_FLAG = DATA_READ_TYPE_STATUS;
            if (null == mReadThread) {
                mReadThread = new DeviceReadThread(50);
                mReadThread.start();
            }
            mEnRead = true;
        // Other families get no status command; the reader just waits in status mode.
        if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_2||mDeviceVersionFlag==REMOTE_DEVICE_VERSION_3) {
            byte[] cmdBytes = new byte[6];
            cmdBytes[0] = (byte) 0xaa;
            cmdBytes[1] = (byte) 0x55;
            cmdBytes[2] = (byte) 0x0c;
            cmdBytes[3] = (byte) 0x00;
            cmdBytes[4] = (byte) (cmdBytes[2] ^ cmdBytes[3]);
            cmdBytes[5] = (byte) 0xcb;

            try {
                if (mBTOutputStream != null) {
                    mBTOutputStream.write(cmdBytes);

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Ends the collection while the link still stands: the keep-alive commands stop, then endCmd is written, which the code gives as an empty array. */
    public void sendEndCmdToDevice() {
        mFreeSignal1 = false;
        mFreeSignal2 = false;
        try {
            byte[] endCmd = {};
            if (mBTOutputStream != null) {
                mBTOutputStream.write(endCmd);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the reader to collect-info mode and makes sure a reader runs; only versions 2 and 4
     * get the request written.
     */
    public void sendDeviceCollectInfoCmdToDevice() {
        DATA_READ_TYPE_FLAG = DATA_READ_TYPE_COLLECT_INFO;

            if (null == mReadThread) {
                mReadThread = new DeviceReadThread(50);
                mReadThread.start();
            }
            mEnRead = true;
            if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_2||mDeviceVersionFlag==REMOTE_DEVICE_VERSION_2_250HZ) {
                byte[] cmdBytes = {};
                if (mBTOutputStream != null) {
                    try {
                        mBTOutputStream.write(cmdBytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
    }

    /**
     * Resets upgrade progress, then for versions 2 and 3 reads the downloaded file into memory and
     * writes the 15-byte start frame. The frame is aa 55 0b 08 03, the file CRC-16 high byte
     * first, the file length as four big-endian bytes, 2 and 12, an XOR check over offsets 5 to
     * 12, and cb.
     */
    public void sendUpgradeDeviceVersionCmdToDevice() {
        DATA_READ_TYPE_FLAG = DATA_READ_TYPE_DEVICE_UPGRADE;
        if (null == mReadThread) {
            mReadThread = new DeviceReadThread(50);
            mReadThread.start();
        }
        mEnRead = true;
        // Reset before every upgrade, so acknowledgement counting, block numbering, the end-frame
        // guard and the 'C' guard all start fresh.
        mReceiveUpgradeCmdCount = 0;
        mSequenceNum = 0;
        mWriteUpgradeEndCmdFlag = false;
        mLaunchBinFileToDeviceFlag = false;
        if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_2 || mDeviceVersionFlag == REMOTE_DEVICE_VERSION_3) {
            mUpgradeStartCmdBytes[0] = (byte) 0xaa;
            mUpgradeStartCmdBytes[1] = 0x55;
            mUpgradeStartCmdBytes[2] = 0x0b;
            mUpgradeStartCmdBytes[3] = 0x08;
            mUpgradeStartCmdBytes[4] = (byte) (mUpgradeStartCmdBytes[2] ^ mUpgradeStartCmdBytes[3]);
            InputStream binInputStream = null;
            try {
                binInputStream = new FileInputStream(AppBluetoothMsg.mEcgWorkDirectory + mBinFileAbsolutePath);
                new StringBuilder().append("binFilePath:").append(mBinFileAbsolutePath).append(", length:").append(binInputStream.available());
            } catch (Exception e) {

            }
            try {
                // The buffer is sized from available() on the fresh stream and filled by one read,
                // whose count becomes the length in the start frame.
                mTempAppUpgradeBytes = new byte[binInputStream.available()];
                new StringBuilder().append("-------bin file size:").append(mTempAppUpgradeBytes.length);
                mUpgradeBinFileLength = binInputStream.read(mTempAppUpgradeBytes);
                binInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int crc = calCrc16Tool(mTempAppUpgradeBytes, 0, mTempAppUpgradeBytes.length);
            // crcBytes holds the low byte then the high byte; the frame takes them high then low,
            // so a CRC of 0x1021 is sent as 10 21.
            byte[] crcBytes = {(byte) (crc & 0xff), (byte) (crc >> 8 & 0xff)};
            new StringBuilder().append("--all file crc result:").append(bytesToHexString(crcBytes, 2));
            mUpgradeStartCmdBytes[5] = crcBytes[1];
            mUpgradeStartCmdBytes[6] = crcBytes[0];
            // bin file length, big endian
            ByteBuffer buffer = ByteBuffer.allocate(4);
            // ByteBuffer writes big-endian by default: a 300-byte file gives 00 00 01 2c.
            buffer.putInt(mUpgradeBinFileLength);
            byte[] lengthBytes = buffer.array();
            mUpgradeStartCmdBytes[7] = lengthBytes[0];
            mUpgradeStartCmdBytes[8] = lengthBytes[1];
            mUpgradeStartCmdBytes[9] = lengthBytes[2];
            mUpgradeStartCmdBytes[10] = lengthBytes[3];
            mUpgradeStartCmdBytes[11] = 2;
            mUpgradeStartCmdBytes[12] = 12;
            mUpgradeStartCmdBytes[13] = mUpgradeStartCmdBytes[5];
            for (int i = 6; i < 13; i++) {
                mUpgradeStartCmdBytes[13] ^= mUpgradeStartCmdBytes[i];
            }
            mUpgradeStartCmdBytes[14] = (byte) 0xcb;
            try {
                mBTOutputStream.write(mUpgradeStartCmdBytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
            new StringBuilder().append("upgrade action call, str:").append(bytesToHexString(mUpgradeStartCmdBytes, mUpgradeStartCmdBytes.length));
        }
    }

    /**
     * Stops the current family's streaming. It drops the reader reference, closes the static
     * connector socket, forgets the streams, and cancels the keep-alive and parse timers. Versions
     * 2, 3 and 4 also reset the collect-info retries and cancel and empty the lost-package resend.
     * With family 0 nothing is released.
     */
    public void releaseReadWriteRelevantProperty() {
        if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_1) {
            mReadThread = null;
            if (null != mBTSocket) {
                try {
                    mBTSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mBTSocket = null;
            }
            mBTInputStream = null;
            mBTOutputStream = null;

            mFreeSignal1 = false;
            try {
                mTimerFree1.cancel();
            } catch (Exception e) {

            }
            mTaskFree1 = null;
            mTimerFree1 = null;

            mReadFlag1 = false;
            try {
                mCheckResultTimer1.cancel();
            } catch (Exception e) {

            }
            mCheckResultTimerTask1 = null;
            mCheckResultTimer1 = null;

        } else if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_2||mDeviceVersionFlag==REMOTE_DEVICE_VERSION_3||mDeviceVersionFlag==REMOTE_DEVICE_VERSION_2_250HZ) {
            mReadThread = null;
            sendevicecollectinfocount = 0;
            if (null != mBTSocket) {
                try {
                    mBTSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mBTSocket = null;
            }
            mBTInputStream = null;
            mBTOutputStream = null;
            mFreeSignal2 = false;
            try {
                mTimerFree2.cancel();
            } catch (Exception e) {

            }
            mTaskFree2 = null;
            mTimerFree2 = null;

            mReadFlag2 = false;
            try {
                mCheckResultTimer2.cancel();
            } catch (Exception e) {

            }
            mCheckResultTimerTask2 = null;
            mCheckResultTimer2 = null;

            try {
                mWriteLostCmdTimer.cancel();
                mTimerTaskSendLostCmd.cancel();
            } catch (Exception e) {

            } finally {
                // Being in finally, the list is emptied even if cancelling throws.
                mLostPackageArrays.clear();
                mWriteLostCmdTimer = null;
                mTimerTaskSendLostCmd = null;
            }
        }
    }

    /**
     * Resend record for one lost sequence: whether a request was written, the time of the last
     * request, and every request time kept in timeStamps.
     */
    private class LostPackageInfo {
        private byte sequence;
        private long timeStamp;
        private boolean receiveStatus;
        private boolean writeCmdFlag;
        private List<Long> timeStamps = new ArrayList<>();


        public LostPackageInfo(byte sequence) {
            this.sequence = sequence;
        }

        public byte getSequence() {
            return sequence;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public boolean getReceiveStatus() {
            return receiveStatus;
        }

        public boolean getWriteCmdFlag() {
            return writeCmdFlag;
        }

        @Override
        public String toString() {
            return "" + "sequence:" + sequence + "" + ", timeStamp:" + timeStamp + ", receive status:" + receiveStatus + ", writeCmdFlag:" + writeCmdFlag;
        }

        public void setTimeStamp(long timeStamp1) {
            timeStamp = timeStamp1;
        }

        public void addTimeStamp(long timeStamp) {
            timeStamps.add(timeStamp);
        }

        public void setWriteCmdFlag(boolean flag) {
            writeCmdFlag = flag;
        }
    }

    /**
     * Appends data to myfile, creating parent folders and the file when missing. Failures are
     * printed and dropped.
     */
    public void saveData(byte[] data) {

        try {
            File parentFile = myfile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!myfile.exists()) {
                LogUtils.e("---createNewFile()");
                myfile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (fos == null) {
                // FileOutputStream(File) opens in overwrite mode, so the first call of each
                // instance starts the file afresh. The stream then stays open, and each write is
                // flushed.
                fos = new FileOutputStream(myfile);
                LogUtils.e("-----------------------------");
            }
            fos.write(data);
            fos.flush();
        } catch (Exception e) {// Catch exception if any
            e.printStackTrace();
        }
    }

    /**
     * Stops the keep-alive and parse timers of both families, so none of their writes or parsing
     * runs alongside the 24-hour exchange. It then puts the reader in 24-hour mode and writes the
     * 29-byte command.
     */
    public void send24HourCmdToDevice(final PersonInfoFor24Hours infoFor24Hours) {
        DATA_READ_TYPE_FLAG = DATA_READ_TYPE_DEVICE_24HOURS;
        mFreeSignal1 = false;
        try {
            mTimerFree1.cancel();
        } catch (Exception e) {

        }
        mTaskFree1 = null;
        mTimerFree1 = null;

        mReadFlag1 = false;
        try {
            mCheckResultTimer1.cancel();
        } catch (Exception e) {

        }
        mCheckResultTimerTask1 = null;
        mCheckResultTimer1 = null;

        mFreeSignal2 = false;
        try {
            mTimerFree2.cancel();
        } catch (Exception e) {

        }
        mTaskFree2 = null;
        mTimerFree2 = null;

        mReadFlag2 = false;
        try {
            mCheckResultTimer2.cancel();
        } catch (Exception e) {

        }
        mCheckResultTimerTask2 = null;
        mCheckResultTimer2 = null;

        // command 0xaa 0x55 0x07, payload length 22: name, birthday, sex, start time, device type, then check byte and frame tail
        byte cmdBytes[] = new byte[29];
        cmdBytes[0] = (byte) 0xaa;
        cmdBytes[1] = 0x55;
        cmdBytes[2] = 0x07;
        cmdBytes[3] = 22;
        cmdBytes[4] = (byte) (cmdBytes[2] ^ cmdBytes[3]);

        byte[] patientName = null;
        try {
            patientName = infoFor24Hours.getName().getBytes("");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The name is cut to 10 bytes or zero-padded to 10; a 4-byte name leaves offsets 9 to 14
        // at zero.
        if (patientName != null) {
            System.arraycopy(patientName, 0, cmdBytes, 5, Math.min(patientName.length, 10));
            for (int i = patientName.length; i < 10; i++) {
                cmdBytes[i + 5] = 0;
            }
        } else {
            for (int i = 0; i < 10; i++) {
                cmdBytes[i + 5] = 0;
            }
        }
        cmdBytes[15] = infoFor24Hours.getBirthYear();
        cmdBytes[16] = infoFor24Hours.getBirthMonth();
        cmdBytes[17] = infoFor24Hours.getBirthDay();
        cmdBytes[18] = infoFor24Hours.getSex();
        cmdBytes[19] = infoFor24Hours.getYear();
        cmdBytes[20] = infoFor24Hours.getMonth();
        cmdBytes[21] = infoFor24Hours.getDay();
        cmdBytes[22] = infoFor24Hours.getHour();
        cmdBytes[23] = infoFor24Hours.getMinute();
        cmdBytes[24] = infoFor24Hours.getSecond();
        cmdBytes[25] = 0;
        cmdBytes[26] = 1;
        // Check byte is the XOR of offsets 5 to 26.
        cmdBytes[27] = cmdBytes[5];
        for (int i = 6; i < 27; i++) {
            cmdBytes[27] ^= cmdBytes[i];
        }
        cmdBytes[28] = (byte) 0xcb;
        try {
            if (mBTOutputStream != null) {
                LogUtils.e("cmd-->" + AndroidUtils.toHexString(cmdBytes));
                mBTOutputStream.write(cmdBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads one reply of up to 300 bytes and reports it through write24HoursCmdStatus; a failed
     * read leaves size at 0.
     */
    private void read24HoursResponse(InputStream inputStream) {
        byte[] temp = new byte[300];
        int size = 0;
        String result = "";
        try {
            size = inputStream.read(temp);
        } catch (IOException e) {
            e.printStackTrace();
            new StringBuilder().append("holter read exception:").append(e.getMessage());
        }
        result = bytesToHexString(temp, size);
        new StringBuilder().append("--------holter bytes response string:").append(bytesToHexString(temp, size));
        if (result.contains("")) {

            write24HoursCmdStatus(true);

            new StringBuilder().append("holter response str:").append(result);
        } else {
            write24HoursCmdStatus(false);
        }
    }

    /**
     * Called on the reader thread, so implementations must move any UI work to the UI thread
     * themselves.
     */
    public abstract void write24HoursCmdStatus(boolean isStatusOK);

    /**
     * Polls the input stream captured at start, sleeping 10 ms when nothing is available.
     * Available bytes go to the routine DATA_READ_TYPE_FLAG names at that moment. A stream
     * replaced after start is not seen, a null stream at start ends the thread at once, and any
     * exception ends the loop.
     */
    class DeviceReadThread extends Thread {

        private int readChunkSize = 50;

        public DeviceReadThread(int readChunkSize) {
            this.readChunkSize = readChunkSize;
        }

        @Override
        public void run() {
            try {
                // Captured once; later changes to mBTInputStream do not reach this loop.
                InputStream inputStream = mBTInputStream;
                if (inputStream != null) {
                    while (mEnRead) {
                        try {
                            if (inputStream.available() > 0) {
                                if (DATA_READ_TYPE_FLAG == DATA_READ_TYPE_COLLECT_ECG) {
                                    readData(inputStream);
                                } else if (DATA_READ_TYPE_FLAG == DATA_READ_TYPE_VERSION) {
                                    sendStartCmdToDeviceAfterReadVersion(inputStream);
                                }else if(DATA_READ_TYPE_FLAG == DATA_READ_TYPE_STATUS){
                                    readDeviceStatusInReadThread(inputStream);
                                }else if(DATA_READ_TYPE_FLAG == DATA_READ_TYPE_DEVICE_UPGRADE){
                                    //upgrade
                                    readUpgradeResponseInReadThread(inputStream);
                                }else if(DATA_READ_TYPE_FLAG==DATA_READ_TYPE_DEVICE_24HOURS){
                                    read24HoursResponse(inputStream);
                                }else if(DATA_READ_TYPE_FLAG == DATA_READ_TYPE_COLLECT_INFO){
                                        readDeviceCollectInfoCmdToDevice(inputStream);
                                }
                            } else {
                                // Idle wait between polls when no bytes are available.
                                Thread.sleep(10);
                            }
                        } catch (Exception ee) {
                            Log.e("", "-----exception read:" + ee.getMessage());
                            ee.printStackTrace();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the status reply. Depending on its hex text it marks app mode and runs the server
     * version check, or runs the check without touching the mode. Otherwise it marks boot mode and
     * shows a dialog whose confirm button finishes the activity.
     */
    private void readDeviceStatusInReadThread(InputStream inputStream){
        String result = "";
        int len = 0;
        byte[] temp = new byte[300];
        try {
            len = inputStream.read(temp);
            result = bytesToHexString(temp, len);
            new StringBuilder().append("----deviceStatusStr:").append(result);
            if(result.contains("")){

                mDeviceStatusBootOrApp= true;
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        requestServerToGetData(mCurrentVersionDetails);
                    }
                }.start();

            }else if(result.contains("")){

                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        requestServerToGetData(mCurrentVersionDetails);
                    }
                }.start();

            }else if(result.contains("")){

                mDeviceStatusBootOrApp = false;
                // Created only once per instance; later boot-mode replies reuse it, and show is
                // posted after creation in the same UI queue.
                if(mDeviceInBootDialog==null){
                    AppBluetoothMsg.g_reviewActivity.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            mDeviceInBootDialog = new SelfDialogMix(AppBluetoothMsg.g_reviewActivity,false);
                            mDeviceInBootDialog.setTitleText("");
                            mDeviceInBootDialog.setExtraOptions(false,null,false,null,true,"\u5f53\u524d\u8bbe\u5907\u5f02\u5e38\uff0c\u8bf7\u5347\u7ea7\u540e\u91cd\u65b0\u4f7f\u7528\uff01");
                            mDeviceInBootDialog.setYesOption("", new SelfDialogMix.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    mDeviceInBootDialog.cancel();
                                    AppBluetoothMsg.g_reviewActivity.finish();
                                }
                            });
                        }
                    });
                }
                AppBluetoothMsg.g_reviewActivity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        mDeviceInBootDialog.show();
                    }
                });
            }
        }catch (Exception e){

        }


    }
    /**
     * Outcomes reported to the caller: conncetSuc and connectFail come from bridge events,
     * discoverFinished from the receiver and the discovery timeout, and getVersionFail through
     * mHandlerEvent.
     */
    public interface ConnectedResultListener{
        public void conncetSuc();
        public void connectFail();
        public void discoverFinished(boolean result);
        public void getVersionFail();
    }

    /**
     * The connect, connect-failure and version-failure paths call the listener without a null
     * test, so set it before connecting.
     */
    public void setConnectedResultListener(ConnectedResultListener listener){
        this.connectedResultListener = listener;
    }
}
