/*
 * Connects over classic Bluetooth to an ECG recorder, identifies its firmware, and downloads
 * recorded Holter data. Discovery feeds the broadcast receiver, which connects to a matching
 * device. The connection then sends a fixed chain of commands (version, status, idle keep-alive,
 * start time, event list, total time), each paired with a DATA_READ_TYPE_FLAG value. That flag
 * tells the single reader thread how to parse the next reply. During playback the reader copies
 * raw bytes into a ring buffer, and a 16 ms timer pulls checksummed packets out of it into slots
 * ordered by sequence, asking the device to resend gaps. When data stops arriving for long enough,
 * the slots are saved to a file and its path is broadcast.
 */
package com.symetia.ecg.axd.lib.holterPlayback.tools;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.symetia.ecg.axd.lib.collect.bean.CompletePackageData;
import com.symetia.ecg.axd.lib.collect.bean.CompletePackageData2;
import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;
import com.symetia.ecg.axd.lib.collect.btTools.BluetoothConnector;
import com.symetia.ecg.axd.lib.collect.btTools.BluetoothTools;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.upgrade.views.SelfDialogMix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply textFromDevice. The constructor publishes the instance through
 * ECGGlobalSettings, and the socket is held in a static field, so only one connection can be live
 * at a time across instances.
 */
public abstract class BTHolterPlaybackTool {

  /**
   * Discovery timeout in milliseconds, taken from searchDevice and used to post DISCOVER_FINISHED.
   */
  private int mTimeDelayed;

  /**是否向设备发送丢包重传命令*/
  private boolean mWriteLostCmdFlag = true;

  //region 全部都需要的变量
  private static final int HOLTER_BUFFER_ARRAY_SIZE = 2000;
  /**
   * Handler message codes used by mHandlerEvent. They are posted by the discovery timeout and by
   * the command chain that runs after the version and status replies are read.
   */
  private final static int DISCOVER_FINISHED = 120;
  private final static int START_TO_WRITE_FREE_CMD = 181;
  private final static int HOLTER_COLLECT_EVENT_LIST = 182;
  private final static int HOLTER_COLLECT_TOTAL_TIME = 183;

  /**
   * Values stored in mDeviceVersionFlag and AppBluetoothMsg.g_remoteDeviceVersion. Every command
   * sender here only writes when the flag is 0x02.
   */
  public final static int REMOTE_DEVICE_VERSION_1 = 0x01;
  public final static int REMOTE_DEVICE_VERSION_2 = 0x02;
  private Activity mSourceActivity;
  private Context mContext;
  private String mCurBTDevAddr;
  private String mTargetModel = "1612";
  /**
   * Chooses which of mBuffer1 or mBuffer2 the next playback read fills. It flips after each
   * successful read and is reset to false when a playback starts.
   */
  boolean mFlagWrite;
  private BluetoothAdapter mBTAdapter;
  private boolean mFoundTargetDevice;
  private DeviceReadThread mReadThread;
  /**
   * Packet lengths in bytes. Only ATotalPackageLength2 (267) drives packet scanning, and the scan
   * window is two packets, 534 bytes.
   */
  private int ATotalPackageLength = 265;
  private int ATotalPackageLength2 = 267;
  private InputStream mBTInputStream;
  private OutputStream mBTOutputStream;
  private String TAG = BTHolterPlaybackTool.class.getSimpleName();
  /**
   * Static, so closing it in destroyResource affects every instance.
   */
  public static BluetoothConnector.BluetoothSocketWrapper mBTSocket;
  /**
   * Wrap point of the receive ring buffer. The backing array has 2000 extra bytes, so a scan that
   * starts just below this index can run past it and still read valid data.
   */
  private int MAX_EFFECTIVE_LENGTH = 154000;

  /**
   * Two alternating receive buffers. Each read fills at most 780 bytes, which leaves 20 bytes
   * unused at the end of each buffer.
   */
  int BUFFER_LENGTH = 800;
  byte[] mBuffer1 = new byte[BUFFER_LENGTH];
  int mBuffer1Pointer = 0;
  byte[] mBuffer2 = new byte[BUFFER_LENGTH];
  int mBuffer2Pointer = 0;

  /**
   * Loop condition of DeviceReadThread. Setting it false makes the thread exit on its next pass.
   */
  private boolean mEnRead;

  /**
   * Armed by searchDevice and cleared as soon as one matching device is chosen, so later
   * ACTION_FOUND broadcasts cannot start a second connection.
   */
  private boolean mReceiveRemoteDeviceFlag;
  /**
   * Allowed MAC addresses. When the list is empty, any device that passes the name and address
   * checks is accepted.
   */
  private ArrayList<String> mTargetMacs;
  private String mTargetMac;

  private IntentFilter mBTIntentFilter;
  //endregion

  //region 版本2的变量，提取原始data生成对象，相对耗时
  /**
   * 版本2以后需要用到的一系列变量
   * */

  private final static long TIME_STAMP_D_VALUE = 200;
  /**
   * Set to a "yyyy-MM-dd HH:mm:ss" string built from the start-time reply.
   */
  private String collectStartTime = "";
  /**设备的模式，是应用程序还是boot*/
  private boolean mDeviceStatusBootOrApp = true;
  /**
   * 当前设备的版本
   * 1为不支持Holter的设备
   * 2为支持Holter的设备
   * */
  private int mDeviceVersionFlag = 0x00;
  /**最近一次收到序号为0的包时，已收到的包总数*/
  private int mLastReceive0PackageCountIndex;
  /**
   * 记录丢包数组信息
   * */
  private List<LostPackageInfo> mLostPackageArrays = new ArrayList<>();

  /**
   * One entry per sequence number (0 to 255) that was detected as missing. mLostPackageArrays
   * holds these entries, the detector in checkAndConstructObject2 adds them, and the resend timer
   * reads them. Every access goes through a lock on that list.
   */
  private class LostPackageInfo{
    /**SEQUENCE的序号*/
    private byte sequence;
    /**最后一次写命令的时间戳*/
    private long timeStamp;
    /**每一次写命令的时间戳*/
    private List<Long> writeTimes = new ArrayList<>();
    /**是否已收到该包*/
    private boolean received;
    /**是否以前写过命令*/
    private boolean writeCmdSent;

    public LostPackageInfo(byte sequence) {
      this.sequence = sequence;
    }

    public byte getSequence() {
      return sequence;
    }

    public long getTimeStamp() {
      return timeStamp;
    }

    public boolean isReceived() {
      return received;
    }


    public boolean isWriteCmdSent() {
      return writeCmdSent;
    }


    /**
     * Log-friendly summary. It leaves out the writeTimes history.
     */
    @Override
    public String toString() {
      String infoStr = "";
      infoStr = "sequence:"  + sequence + ", timeStamp:" + timeStamp + ", receive status:"
          + received + ", writeCmdFlag:" + writeCmdSent ;
      return infoStr;
    }

    public void setTimeStamp(long timeStamp) {
      this.timeStamp = timeStamp;
    }

    public void addWriteTime(long time){
      this.writeTimes.add(time);
    }

    public void setWriteCmdSent(boolean writeCmdSent) {
      this.writeCmdSent = writeCmdSent;
    }
  }

  /**
   * Reassembly slots indexed by group*256 + sequence - first sequence. A packet whose mapped index
   * falls outside 0..1999 cannot be stored.
   */
  private CompletePackageData2 mCompletePackageData2;
  private CompletePackageData2[] mCompletePackageDataBuffer2 = new CompletePackageData2[HOLTER_BUFFER_ARRAY_SIZE];
  private boolean[] mCompletePackageDataBufferFlag2 = new boolean[HOLTER_BUFFER_ARRAY_SIZE];

  /**
   * Selects the parser that DeviceReadThread uses for the next reply. Every command sender sets it
   * before writing, so replies are read in the mode of the most recent command.
   */
  private int DATA_READ_TYPE_FLAG;
  /**当前设备的版本号*/
  private float mCurrentVersionDetails;
  /**当前正在写的全局变量位置*/
  private int mCurrentPointerWriteIndex2;
  /**
   * Holds the 266-byte copy of the last valid packet, from which mCompletePackageData2 is built.
   */
  private byte[] mDataToConstructObject2;
  /**已经收到的总的包，新来一个包就直接++*/
  private int mTotalReceivePackageCount2;
  /**当前最新收到的第SEQUENCE的位置*/
  private int mTotalPackageIndex2;
  /*第一个位置距离0的下标大小*/
  private int mFistPackageDistanceFrom0_2 = -1;
  /**
   * 最新放入的，或者最新序号的数
   * */
  private int mLastReceiveDataFrameSequence = -1;
  /**
   * Number of times the sequence counter has wrapped past 255. This is added as 256 per wrap when
   * mapping a sequence to a slot index.
   */
  private int mGroup256Count2 = 0;

  /**
   * Two header bytes that mark the start of a playback packet in the ring buffer.
   */
  private byte[] mHead2 = new byte[]{(byte) 0xAA, (byte)0x58};
  /**
   * The playback is considered finished after this many check-timer ticks with no progress, about
   * 2 s at 16 ms per tick.
   */
  private int mBlockMaxCount2 = 125;
  private boolean mFreeSignal2;
  /**
   * Count of failed idle-command writes. At mFreeErrorMaxCount2 (30), the idle timer is cancelled.
   */
  private int mFreeErrorCount2;
  private int mFreeErrorMaxCount2 = 30;
  /**
   * Enables the body of the packet-check timer task. It is cleared when the stall limit is
   * reached.
   */
  private boolean mReadFlag2;
  private int mBlockCount2;
  /**
   * Read pointer and write index as they were on the previous check tick. They are compared to
   * detect a stall.
   */
  private int mLastRead2;
  private int mLastTotal2;
  /**
   * Idle command written every 4 s while mFreeSignal2 is true.
   */
  private byte[] mFreeCmd2 = new byte[]{(byte) 0xAA, 0x58, 0x00, 0x00 , 0x00,(byte)0xCB};
  private Timer mTimerFree2;
  private TimerTask mTaskFree2;

  /**
   * 存储接收到的原始数据的环形缓冲区
   * */
  private byte[] mDataReceiveTotal = new byte[MAX_EFFECTIVE_LENGTH + 2000];
  /**
   * mIndexTotal and mIndexTotalRead are ring positions below MAX_EFFECTIVE_LENGTH plus margin. The
   * two ...Bytes longs are running totals that never wrap, and comparing them tells how much
   * unread data is buffered.
   */
  private Timer mCheckResultTimer2;
  private long mIndexTotalReadBytes;
  private int mIndexTotalRead;
  private TimerTask mCheckResultTimerTask2;
  private long mIndexTotalWriteBytes;
  private int mIndexTotal;
  /**
   * Temporary list filled in slot order when a playback completes, then passed to
   * saveCompletePackageData2.
   */
  private List<CompletePackageData2> mCompletePackageData2List;

  /**
   * Timer that resends requests for missing packets every 200 ms during playback.
   */
  private TimerTask mTimerTaskSendLostCmd;
  private Timer mWriteLostCmdTimer;
  private int mWriteFreeCmdCount = 0;
  //endregion

  private SelfDialogMix mDeviceInBootDialog;
  private SelfDialogMix mForceUpgradeDialog;
  private SelfDialogMix mNotUpgradeVersionKnows;
  private SelfDialogMix mSelectUpgradeDialog;

  //region 构造函数
  public BTHolterPlaybackTool(){
    // Discovery results, ACL link changes and the end of discovery are all routed to mBTReceiver
    // once searchDevice registers it.
    mBTIntentFilter = new IntentFilter();
    mBTIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
    mBTIntentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
    mBTIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
    mBTIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    mTargetMacs = new ArrayList<String>();
    // getDefaultAdapter returns null on hardware without Bluetooth. Later calls such as
    // isDiscovering assume it is non-null.
    mBTAdapter = BluetoothAdapter.getDefaultAdapter();
    ECGGlobalSettings.g_btHolterReceiveData = this;
    mCompletePackageData2List = new ArrayList<>();
  }
  //endregion

  public static String bytesToHexString(byte[] src, int length){
    // Converts the first length bytes of src into lowercase hex, two digits per byte. For example,
    // bytes 0x0A and 0xCB become "0acb". It returns null for a null or empty array, and length
    // must not exceed src.length. Callers search this text with contains/indexOf, so a hex offset
    // divided by 2 gives the byte offset.
    StringBuilder stringBuilder = new StringBuilder();
    if (src == null || src.length <= 0) {
      return null;
    }
    for (int i = 0; i < length; i++) {
      int v = src[i] & 0xFF;
      String hv = Integer.toHexString(v);
      if (hv.length() < 2) {
        stringBuilder.append(0);
      }
      stringBuilder.append(hv);
    }
    String result = stringBuilder.toString();
    return result;
  }

  /**
   * Created with the no-argument constructor, so it is bound to the Looper of the thread that
   * builds the tool. Messages posted from the reader and timer threads are therefore handled on
   * that thread, one at a time.
   */
  private Handler mHandlerEvent = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Fires when the discovery timeout elapses and stops any scan still running.
      if (msg.what == DISCOVER_FINISHED) {
        if (mBTAdapter.isDiscovering()) {
          mBTAdapter.cancelDiscovery();
        }
      }else if (msg.what == START_TO_WRITE_FREE_CMD){
        writeFreeCmdToDevice();
      }else if (msg.what == HOLTER_COLLECT_EVENT_LIST){
        sendCmdToGetCollectEvent();
      }else if (msg.what == HOLTER_COLLECT_TOTAL_TIME){
        sendCmdToGetCollectTotalTime();
      }
    }
  };

  /**
   * Hook left to subclasses. Nothing in this class calls it.
   */
  public abstract void textFromDevice(String msgFromDevice);

  /**
   * Handles four broadcasts: device found (select and connect), ACL connected (ignored), ACL
   * disconnected (tear down), and discovery finished (report no device).
   */
  private BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals(BluetoothDevice.ACTION_FOUND)) {
        BluetoothDevice remoteDevice = intent
            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        String targetName = remoteDevice.getName();
        // A device is accepted only while a search is armed, its lowercased name contains
        // mTargetModel, and its address starts with "00:". An allow-list, if given, must also
        // contain the address (case-insensitive).
        if (mTargetModel != null) {
          if (mReceiveRemoteDeviceFlag && targetName != null && targetName.toLowerCase().contains(mTargetModel)) {
            if(remoteDevice.getAddress().startsWith("00:")){
              // With an allow-list, the first entry equal to the found address wins, and the flag
              // is cleared so no other device is taken.
              if(mTargetMacs != null && mTargetMacs.size() != 0){
                for (int i = 0; i < mTargetMacs.size(); i++){
                  if(mTargetMacs.get(i).equalsIgnoreCase(remoteDevice.getAddress())){
                    mReceiveRemoteDeviceFlag = false;
                    mTargetMac = mTargetMacs.get(i);
                    connectTargetDeviceInBackground(mTargetMac);
                    break;
                  }
                }
              }else{
                mReceiveRemoteDeviceFlag = false;
                mTargetMac = remoteDevice.getAddress();
                connectTargetDeviceInBackground(mTargetMac);
              }
            }
          }
        }
      }
      // No action is taken on ACL connected. The connected broadcast comes from getRemoteStream
      // instead.
      if(action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_CONNECTED)){
      }
      // Disconnects of other devices are ignored. A null device, or one matching mCurBTDevAddr,
      // broadcasts the disconnect and releases every resource.
      if(action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_DISCONNECTED)){
        BluetoothDevice disconnectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if(disconnectedDevice != null && !disconnectedDevice.getAddress().equalsIgnoreCase(mCurBTDevAddr)){
          return;
        }
        Intent deviceDisConnected = new Intent();
        deviceDisConnected.setAction("com.symetia.device.disconnected");
        mContext.sendBroadcast(deviceDisConnected);

        destroyResource();
      }

      // Reports failure only when no device was chosen and no streams exist, so a discovery that
      // ends after a successful connect stays silent.
      if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
        if (!mFoundTargetDevice) {
          if (mBTInputStream == null && mBTOutputStream == null) {
            Intent intent1 = new Intent();
            intent1.setAction("com.symetia.device.not.connected");
            mSourceActivity.sendBroadcast(intent1);
            mHandlerEvent.removeMessages(DISCOVER_FINISHED);
          }
        }
      }
    }
  };

  /**
   * The socket connect blocks, so it runs on a new thread instead of the receiver's main-thread
   * callback.
   */
  private void connectTargetDeviceInBackground(final String bluetoothDeviceAddress) {
    new Thread(){
      @Override
      public void run() {
        connectTargetDevice(bluetoothDeviceAddress);
      }
    }.start();
  }

  /**
   * Cancels discovery first, because an active scan slows or breaks the RFCOMM connect. It also
   * marks the device as found, so the discovery-finished branch will not report failure. Returns
   * true only when a socket was obtained and the stream setup ran.
   */
  private boolean connectTargetDevice(final String bluetoothDeviceAddress) {
    if (mBTAdapter.isDiscovering()) {
      mBTAdapter.cancelDiscovery();
    }
    mFoundTargetDevice = true;
    mBTInputStream = null;
    mBTOutputStream = null;
    try {
      mCurBTDevAddr = bluetoothDeviceAddress;
      getRemoteDeviceSocket();
      if (mBTSocket != null) {
        getRemoteStream();
        return true;
      }
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Uses BluetoothConnector to open the socket to mCurBTDevAddr. On any exception it clears
   * mBTSocket and broadcasts a connect-failed intent. The result is whether a socket exists now,
   * which may still be one left over from an earlier call when the address is null.
   */
  public boolean getRemoteDeviceSocket() {
    if (mCurBTDevAddr != null) {
      BluetoothDevice dev = mBTAdapter.getRemoteDevice(mCurBTDevAddr);
      BluetoothConnector bluetoothConnector = new BluetoothConnector(mContext, dev, true, mBTAdapter, null);
      try {
        mBTSocket = bluetoothConnector.connect();
      } catch (Exception e) {
        mBTSocket = null;
        //连接失败
        Intent intent = new Intent();
        intent.setAction("com.symetia.device.connected.failed");
        mContext.sendBroadcast(intent);
      }
    }
    return mBTSocket != null;
  }

  /**
   * 获取socket的输入输出流，然后查询设备版本
   */
  public void getRemoteStream() {
    // Once both streams exist, the device version query starts, whether or not the connected
    // broadcast was sent.
    try {
      mBTInputStream = mBTSocket.getInputStream();
      mBTOutputStream = mBTSocket.getOutputStream();

      if (mBTInputStream != null && mBTOutputStream != null) {
        Intent intent = new Intent();
        intent.setAction("com.symetia.device.connected");
        mSourceActivity.sendBroadcast(intent);
        mHandlerEvent.removeMessages(DISCOVER_FINISHED);
      }

      // Starts the reader thread in version mode and schedules the two opening writes.
      judgeRemoteDeviceVersionUpgradeOrNot();
    } catch (Exception e) {
      e.printStackTrace();
      mBTOutputStream = null;
      mBTInputStream = null;
    }
  }

  /**
   * Switches the reader to version-parsing mode (6) before any command is written, so the first
   * reply is parsed as a version reply. The reader is created only if none exists.
   */
  public void judgeRemoteDeviceVersionUpgradeOrNot() {
    DATA_READ_TYPE_FLAG = 6;
    if (mReadThread == null) {
      mReadThread = new DeviceReadThread(50);
      mReadThread.start();
      mEnRead = true;
    }

    // One timer writes two commands 200 ms apart: a 7-byte frame at 200 ms and the version query
    // at 400 ms. Write failures, including a null stream, are silently ignored.
    Timer sendLostCmd = new Timer();

    TimerTask writeCrashCmd = new TimerTask() {
      @Override
      public void run() {
        try {
          byte[] lostCmd = new byte[]{(byte) 0xAA, 0x55, (byte) 0xAA, 8, 0, 0, 0x5D};
          mBTOutputStream.write(lostCmd);
        } catch (Exception e5) {
        }
      }
    };

    sendLostCmd.schedule(writeCrashCmd, 200);

    TimerTask writeGetVersionCmd = new TimerTask() {
      @Override
      public void run() {
        try {
          byte[] lostCmd = new byte[]{(byte) 0xAA, 0x55, 6, 0, 6, (byte)0xCB};
          mBTOutputStream.write(lostCmd);
        } catch (Exception e5) {
        }
      }
    };
    // The version query follows the pattern used by the other commands: two header bytes, a
    // command byte, a length byte, their XOR, then 0xCB.
    sendLostCmd.schedule(writeGetVersionCmd, 400);
  }

  /**
   * 搜索设备，找到目标地址的设备后连接
   * @param tgtModels 目标设备的MAC地址集
   * @param delayTimes 超过此毫秒数后停止搜索
   * */
  public void searchDevice(ArrayList<String> tgtModels, Activity sourceActivity, int delayTimes) {
    // The allow-list is copied into the existing list, so the caller's list is not kept.
    this.mTargetMacs.clear();

    for (int i = 0; i < tgtModels.size(); i++) {
      this.mTargetMacs.add(tgtModels.get(i));
    }
    this.mSourceActivity = sourceActivity;
    this.mContext = sourceActivity.getApplicationContext();
    try {
      // Unregistering first keeps a repeat search from registering the receiver twice. The
      // exception thrown when it was not registered is swallowed.
      this.mContext.unregisterReceiver(mBTReceiver);
    } catch (Exception e) {
    }

    this.mContext.registerReceiver(mBTReceiver, mBTIntentFilter);
    if (mBTAdapter.isDiscovering()) {
      mBTAdapter.cancelDiscovery();
    }

    // DISCOVER_FINISHED is posted after delayTimes ms and cancels the scan if it is still running.
    // Connecting removes this pending message.
    this.mTimeDelayed = delayTimes;
    mReceiveRemoteDeviceFlag = true;
    mBTAdapter.startDiscovery();
    mFoundTargetDevice = false;
    mHandlerEvent.sendEmptyMessageDelayed(DISCOVER_FINISHED, mTimeDelayed);
  }

  /**
   * 销毁连接，关闭接收、关闭串口，将变量修改为初始值
   * **/
  public void destroyResource(){
    // Every cleanup step sits in its own try block, so a missing timer or stream (null) does not
    // stop the remaining steps.
    try {
      mContext.unregisterReceiver(mBTReceiver);
    } catch (Exception e) {
    }

    // Stops the reader loop on its next pass and drops the reference, so the next command sender
    // starts a fresh reader.
    mEnRead = false;
    mReadThread = null;
    if (mBTSocket != null) {
      try {
        mBTSocket.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      mBTSocket = null;
    }

    try {
      mBTOutputStream.close();
    }catch (Exception e){
      e.printStackTrace();
    }finally {
      mBTOutputStream = null;
    }

    try {
      mBTInputStream.close();
    }catch (Exception e){}
    finally {
      mBTInputStream = null;
    }

    // Stops the idle keep-alive. Both the flag and the timer are cleared, so writeFreeCmdToDevice
    // can create a new timer later.
    mFreeSignal2 = false;
    try {
      mTimerFree2.cancel();
    }catch (Exception e){}finally{
      mTimerFree2 = null;
    }
    try {
      mTaskFree2.cancel();
    }catch (Exception e){}finally {
      mTaskFree2 = null;
    }

    // Resets the ring buffer positions so that the next playback starts writing and reading at
    // zero.
    mIndexTotal = 0;
    mIndexTotalReadBytes = 0;
    mIndexTotalRead = 0;
    mIndexTotalWriteBytes = 0;

    try {
      mCheckResultTimerTask2.cancel();
    }catch (Exception e){}finally {
      mCheckResultTimerTask2 = null;
    }
    try {
      mCheckResultTimer2.cancel();
    }catch (Exception e){}finally {
      mCheckResultTimer2 = null;
    }
    try {
      mWriteLostCmdTimer.cancel();
    }catch (Exception e){}finally {
      mWriteLostCmdTimer = null;
    }

    mBuffer1Pointer = 0;
    mBuffer2Pointer = 0;

    // Clears the version details that were shared through AppBluetoothMsg.
    AppBluetoothMsg.g_remoteDeviceVersionFloatDetails = 0;
    AppBluetoothMsg.g_remoteDeviceVersionSourceString = "";

    AppBluetoothMsg.g_remoteDeviceVersion = 0;

    // Removes pending steps of the post-connect command chain, so they do not fire against a
    // closed stream.
    if(mHandlerEvent != null && mHandlerEvent.hasMessages(HOLTER_COLLECT_EVENT_LIST)){
      mHandlerEvent.removeMessages(HOLTER_COLLECT_EVENT_LIST);
    }
    if(mHandlerEvent != null && mHandlerEvent.hasMessages(HOLTER_COLLECT_TOTAL_TIME)){
      mHandlerEvent.removeMessages(HOLTER_COLLECT_TOTAL_TIME);
    }
  }

  /**
   * Single reader for all replies. The thread polls available() every 10 ms and hands the stream
   * to the parser chosen by DATA_READ_TYPE_FLAG. Each parser reads at most one chunk per pass. Any
   * exception ends the thread.
   */
  class DeviceReadThread extends Thread{

    /**
     * Stored from the constructor but not used by run.
     */
    private int readChunkSize = 50;

    public DeviceReadThread(int readChunkSize){
      this.readChunkSize = readChunkSize;
    }
    @Override
    public void run() {
       // Keeps the stream that existed at start. A reader started before the streams were set
       // exits at once.
       InputStream ins = mBTInputStream;
      if (ins == null) {
        return;
      }
      // mEnRead is a plain field written from other threads, so a stop request is seen on a later
      // pass.
      while (mEnRead == true) {
        try {
          if (ins.available() <= 0) {
            Thread.sleep(10);
            continue;
          }
          // Mode 0 is set while the idle keep-alive starts. In that mode pending bytes are left in
          // the stream.
          if (DATA_READ_TYPE_FLAG == 0x00) {
            continue;
          }

          //region 读软件版本的
          if (DATA_READ_TYPE_FLAG == 6) {
            // After a version reply is parsed, the status query changes the mode to 4 for the next
            // read.
            sendStartCmdToDeviceAfterReadVersion(ins);
            continue;
          }
          //endregion

          //region 读设备状态的
                if (DATA_READ_TYPE_FLAG == 4) {
                  readDeviceStatusInReadThread(ins);
                  continue;
                }
          //endregion

            //region 读取收集开始时间
            if (DATA_READ_TYPE_FLAG == 0x0C) {
                readCollectTimeFromDevice(ins);
                continue;
            }
          //endregion

          //region 读取收集的Event列表
            if (DATA_READ_TYPE_FLAG == 0x0D) {
                readCollectEventFromDevice(ins);
                continue;
            }
          //endregion


          //region 读取Holter收集的ECG数据
            if (DATA_READ_TYPE_FLAG == 0x0F) {
              readHolterEcgDataFromDevice(ins);
                continue;
            }
          //endregion


            if (DATA_READ_TYPE_FLAG == 0x10) {

                // Mode 0x10 consumes nothing.
                continue;
            }

          //region 读Holter收集的ECG数据Total Time
            if (DATA_READ_TYPE_FLAG == 0x11) {
              readHolterCollectTotalTime(ins);
                continue;
            }
            //endregion
        } catch (Exception e) {
          Log.e("blb", "-----exception read:" + e.getMessage());
          e.printStackTrace();
          return;
        }
      }
    }
  }

    /**
     * Reads one chunk of up to 300 bytes and searches it for a version reply. Header AA 55 86
     * marks a version-2 device, whose version is made from bytes 9 and 10 of the frame. Header AA
     * 55 AA marks a version-1 device. Only version 2 moves on to the status query.
     */
    private void sendStartCmdToDeviceAfterReadVersion(InputStream ins) {
      int readLength = 0;
      byte[] readVersion = new byte[300];
      try {
        readLength = ins.read(readVersion);
        String versionMsg = bytesToHexString(readVersion, readLength);
        AppBluetoothMsg.g_remoteDeviceVersionSourceString = versionMsg;
        // Stopping 3 bytes short of readLength keeps i+2 in range. Frame offsets 9 and 10 are not
        // bounds-checked against readLength.
        for (int i = 0; i < readLength - 3; i++) {
          if (readVersion[i] == (byte) 0xAA && readVersion[i + 1] == 0x55 && readVersion[i + 2] == (byte) 0x86) {
            mDeviceVersionFlag = 0x02;
            // Joins the two bytes as decimal text. For example, bytes 2 and 13 give "2.13", which
            // parses to 2.13f.
            mCurrentVersionDetails = Float.parseFloat((int) readVersion[i + 9] + "." + (int)readVersion[i + 10]);
            AppBluetoothMsg.g_remoteDeviceVersionFloatDetails = mCurrentVersionDetails;
            AppBluetoothMsg.g_remoteDeviceVersion = mDeviceVersionFlag;
            sendDeviceStatusCmdToDevice();
            break;
          } else if (readVersion[i] == (byte) 0xAA && readVersion[i + 1] == 0x55 && readVersion[i + 2] == (byte) 0xAA) {
            mDeviceVersionFlag = 0x01;
            mCurrentVersionDetails = 1.0f;
            AppBluetoothMsg.g_remoteDeviceVersionFloatDetails = mCurrentVersionDetails;
            AppBluetoothMsg.g_remoteDeviceVersion = mDeviceVersionFlag;
            break;
          }
        }
      } catch (Exception e) {}
    }

    /**
     * 读设备状态，设备处于boot模式时提示升级
     * */
  private void readDeviceStatusInReadThread(InputStream ins) {
    // Reads one status reply and matches it as hex text. The "...00" pattern leads on to the
    // Holter version check on a new thread. The "...01" pattern shows a dialog on the review
    // activity that closes that activity on confirm.
    int readLength;
    byte[] readDeviceStatus = new byte[300];
    try {
      readLength = ins.read(readDeviceStatus);
      String deviceStatusStr = bytesToHexString(readDeviceStatus, readLength);
      // The check runs on its own thread, which only posts START_TO_WRITE_FREE_CMD to the handler.
      if(deviceStatusStr.contains("8c028e0000")){
        mDeviceStatusBootOrApp = true;
        new Thread(){
          @Override
          public void run() {
            super.run();
            judgeDeviceSupportHolterOrNot(mCurrentVersionDetails);
          }
        }.start();
      }else if(deviceStatusStr.contains("8c028e0001")){
        // The dialog is built once and reused. Both the build and the show are posted to the UI
        // thread in order, so the show runs after the build.
        mDeviceStatusBootOrApp = false;
        if(mDeviceInBootDialog == null){
          AppBluetoothMsg.g_reviewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              mDeviceInBootDialog = new SelfDialogMix(AppBluetoothMsg.g_reviewActivity, false);
              mDeviceInBootDialog.setTitleText("设备异常");
              mDeviceInBootDialog.setExtraOptions(false, null, false, null, true, "当前设备异常，请升级后重新使用！");
              mDeviceInBootDialog.setYesOption("我知道了", new SelfDialogMix.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                  mDeviceInBootDialog.cancel();
                  AppBluetoothMsg.g_reviewActivity.finish();
                }
              });
            }
          });
        }
        AppBluetoothMsg.g_reviewActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mDeviceInBootDialog.show();
          }
        });
      }
    } catch (Exception e) {
    }
  }

  /**
   * 判断当前设备是否支持HOLTER，版本高于2.12时开始发送空闲指令
   * **/
  private void judgeDeviceSupportHolterOrNot(float currentVersion){
    // Only versions above 2.12 continue the chain. For example, 2.13 continues and 2.12 stops.
    if(currentVersion > 2.12f){
      mHandlerEvent.sendEmptyMessage(START_TO_WRITE_FREE_CMD);
    }
  }

  /**
   * 定时向设备发送空闲指令，600ms后获取收集开始时间
   * */
  private void writeFreeCmdToDevice(){
    // Parks the reader (mode 0) until sendCmdToGetCollectTime, 600 ms later, switches it to 0x0C.
    DATA_READ_TYPE_FLAG = 0x00;
    mFreeErrorCount2 = 0;
    // Only version-2 devices get the keep-alive. For others the chain stops here.
    if(mDeviceVersionFlag == 0x02){
      try {
        if (mReadThread == null) {
          mReadThread = new DeviceReadThread(50);
          mReadThread.start();
        }
        mEnRead = true;
        // The timer is created only when none exists, so repeated calls reuse the running
        // keep-alive and only re-arm mFreeSignal2.
        if (mTimerFree2 == null && mTaskFree2 == null) {
          mTimerFree2 = new Timer();
          mTaskFree2 = new TimerTask() {
            @Override
            public void run() {
              // A failed write counts as an error. After 30 errors in a row since the last call,
              // the task cancels its own timer and clears both references.
              if (mFreeSignal2 && mBTOutputStream != null) {
                try {
                  mBTOutputStream.write(mFreeCmd2, 0, mFreeCmd2.length);
                  mWriteFreeCmdCount ++;
                } catch (IOException e) {
                  mFreeErrorCount2++;
                  e.printStackTrace();
                  if (mFreeErrorCount2 >= mFreeErrorMaxCount2) {
                    mFreeSignal2 = false;
                    try {
                      mTimerFree2.cancel();
                    }catch (Exception e3){

                    }finally {
                      mTimerFree2 = null;
                      mTaskFree2 = null;
                    }
                  }
                }
              }
            }
          };

          // First write after 1 s, then every 4 s.
          mTimerFree2.schedule(mTaskFree2, 1000, 4000);
        }
        // The task sends nothing until this flag is set, and destroyResource clears it.
        mFreeSignal2 = true;
        // Posted with a delay so the start-time request goes out after the keep-alive has started.
        mHandlerEvent.postDelayed(new Runnable() {
          @Override
          public void run() {
            sendCmdToGetCollectTime();
          }
        }, 600);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 在监听线程中读取事件列表，然后请求收集总时间
   * */
  private void readCollectEventFromDevice(InputStream ins) {
    // Reads one chunk, and if it holds an AA 55 8A frame, decodes its event list and broadcasts
    // it. It always schedules the total-time request 400 ms later, even when no frame was found.
    // An IOException skips that scheduling.
    byte[] receiveData = new byte[300];
    try {
      int readLength = ins.read(receiveData);
      String resultHex = bytesToHexString(receiveData, readLength);
      //获取事件
      if(resultHex.contains("aa558a")){
        int eventIndex = resultHex.indexOf("aa558a");
        // Halves the hex offset to get the byte offset of the frame start.
        int packageIndex = eventIndex / 2;
        // Byte 3 of the frame holds a length, and each event takes 4 bytes after one leading byte.
        // For example, a length byte of 9 gives (9 - 1) / 4 = 2 events.
        int eventListLength = packageIndex + 3 < readLength ? (receiveData[packageIndex + 3] - 1)/ 4 : 0;
        // Caps the count at the whole 4-byte entries actually read after offset 6. For example,
        // with readLength 14 and the frame at 0 it allows (14 - 0 - 6) / 4 = 2.
        eventListLength = Math.min(eventListLength, (readLength - packageIndex - 6) / 4);
        if(eventListLength > 0){
          ByteBuffer buffer1 = ByteBuffer.allocate(100);
          buffer1.order(ByteOrder.BIG_ENDIAN);

          int[] eventList = new int[eventListLength];
          // Each event is a big-endian int taken from frame offset 6 + 4*i.
          for (int i = 0; i < eventListLength; i++){
            byte[] eventBytes = new byte[4];
            System.arraycopy(receiveData, packageIndex + i * 4 + 6, eventBytes, 0, 4);

            ByteBuffer bytebuffer = ByteBuffer.wrap(eventBytes);
            eventList[i] = bytebuffer.getInt();
            buffer1.clear();
          }

          Intent sendEventIntent = new Intent();
          sendEventIntent.setAction("com.symetia.holter.event");
          sendEventIntent.putExtra("ecg_holter_event_list", eventList);
          mContext.sendBroadcast(sendEventIntent);
        }else{
          // Even with no events, the same action is broadcast without the extra, so listeners can
          // tell that a reply arrived.
          Intent sendOnlyReceiveEventIntent = new Intent();
          sendOnlyReceiveEventIntent.setAction("com.symetia.holter.event");
          mContext.sendBroadcast(sendOnlyReceiveEventIntent);
        }
      }
      // The next step of the chain runs on the handler 400 ms later.
      mHandlerEvent.sendEmptyMessageDelayed(HOLTER_COLLECT_TOTAL_TIME, 400);
    } catch (IOException e) {
      e.printStackTrace();
    }


  }

  /**
   * 在监听线程中读取获取HOLTER收集时间的命令的结果
   * */
  private void readCollectTimeFromDevice(InputStream readStream){
    // Reads one chunk. If an AA 55 89 07 frame is present and byte 11 of the frame is inside the
    // read, it formats bytes 6 to 11 as date and time and broadcasts the string. It always
    // schedules the event-list request 300 ms later.
    byte[] timecmdReadByte = new byte[300];
    try {
      int timeCmdReadLength = readStream.read(timecmdReadByte);
      String collectTimeStr = bytesToHexString(timecmdReadByte, timeCmdReadLength);
      // The bounds check uses the offset of "aa5589", which is the same as that of the "aa558907"
      // match unless an earlier "aa5589" sequence appears.
      if (collectTimeStr.contains("aa558907")
          && collectTimeStr.indexOf("aa5589") / 2 + 11 < timeCmdReadLength) {
        int containIndex = collectTimeStr.indexOf("aa5589");
        int packageIndex = containIndex / 2;
        // Byte 6 counts years from 1980. The other fields are written with at least two digits, so
        // 7 becomes "07" and 12 stays "12".
        collectStartTime = (timecmdReadByte[packageIndex + 6] + 1980) + "-";
        if(timecmdReadByte[packageIndex + 7] >= 10){
          collectStartTime += "" + timecmdReadByte[packageIndex + 7] + "-";
        }else{
          collectStartTime += "0" + timecmdReadByte[packageIndex + 7] + "-";
        }
        if(timecmdReadByte[packageIndex + 8] >= 10){
          collectStartTime += "" + timecmdReadByte[packageIndex + 8];
        }else{
          collectStartTime += "0" + timecmdReadByte[packageIndex + 8];
        }
        collectStartTime += " ";
        if(timecmdReadByte[packageIndex + 9] >= 10){
          collectStartTime += "" + timecmdReadByte[packageIndex + 9] + ":";
        }else{
          collectStartTime += "0" + timecmdReadByte[packageIndex + 9] + ":";
        }
        if(timecmdReadByte[packageIndex + 10] >= 10){
          collectStartTime += "" + timecmdReadByte[packageIndex + 10] + ":";
        }else{
          collectStartTime += "0" + timecmdReadByte[packageIndex + 10] + ":";
        }
        if(timecmdReadByte[packageIndex + 11] >= 10){
          collectStartTime += "" + timecmdReadByte[packageIndex + 11];
        }else{
          collectStartTime += "0" + timecmdReadByte[packageIndex + 11];
        }

        //广播时间
        Intent timeIntent = new Intent();
        timeIntent.setAction("com.symetia.start.collect.time");
        timeIntent.putExtra("ecg_holter_start_time", collectStartTime);
        mContext.sendBroadcast(timeIntent);
      }
      // Chains to the event-list request, which the handler sends on its thread.
      mHandlerEvent.sendEmptyMessageDelayed(HOLTER_COLLECT_EVENT_LIST, 300);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Consumes one chunk in total-time mode. A matching reply is detected but not used, so this is
   * the end of the command chain.
   */
  private void readHolterCollectTotalTime(InputStream readStream) {
    byte[] resultBuffer = new byte[300];
    try {
      int timeCmdReadLength = readStream.read(resultBuffer);
      String collectTimeStr = bytesToHexString(resultBuffer, timeCmdReadLength);
      if (collectTimeStr.contains("aa558907")) {
        //收集总时间的结果暂不处理
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * 发送获取收集总时间的指令
   * */
  private void sendCmdToGetCollectTotalTime(){
    // Sets the reader to mode 0x11 before writing, so the reply goes to
    // readHolterCollectTotalTime.
    DATA_READ_TYPE_FLAG = 0x11;
    if(mDeviceVersionFlag == 0x01){
    }else if(mDeviceVersionFlag == 0x02){
      if(mReadThread == null){
        mReadThread = new DeviceReadThread(50);
        mReadThread.start();
      }
      mEnRead = true;
      // XOR of the command byte 0x0E and the length 0 gives 0x0E in the fifth position.
      byte[] totalTimeCmd = new byte[]{(byte) 0xAA, 0x55, 0x0E, 0, (byte)0x0E, (byte)0xCB};
      try {
        mBTOutputStream.write(totalTimeCmd, 0, 6);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 发送获取EVENT列表的指令
   * */
  public String sendCmdToGetCollectEvent(){
    // Sets the reader to event mode before writing. Returns the command as hex text if written,
    // otherwise "".
    DATA_READ_TYPE_FLAG = 0x0D;
    if(mDeviceVersionFlag == 0x01){
    }else if(mDeviceVersionFlag == 0x02){
      if(mReadThread == null){
        mReadThread = new DeviceReadThread(50);
        mReadThread.start();
      }
      mEnRead = true;
      // Same 6-byte shape as the other requests, with the check byte built as command XOR length.
      byte[] eventCmd = new byte[6];
      eventCmd[0] = (byte) 0xAA;
      eventCmd[1] = 0x55;
      eventCmd[2] = 0x0A;
      eventCmd[3] = 0x0;
      eventCmd[4] = (byte) (eventCmd[2] ^ eventCmd[3]);
      eventCmd[5] = (byte)0xCB;
      try {
        mBTOutputStream.write(eventCmd, 0, 6);
        return bytesToHexString(eventCmd, 6);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return "";
  }

  /**
   * 发送获取收集开始时间的指令
   * */
  public String sendCmdToGetCollectTime(){
    // Sets the reader to start-time mode, writes the 6-byte request, and returns it as hex. It
    // returns "" when the device is not version 2 or the write fails.
    DATA_READ_TYPE_FLAG = 0x0C;
    if(mDeviceVersionFlag == 0x01){
    }else if(mDeviceVersionFlag == 0x02){
      if(mReadThread == null){
        mReadThread = new DeviceReadThread(50);
        mReadThread.start();
      }
      mEnRead = true;
      byte[] timeCmd = new byte[6];
      timeCmd[0] = (byte) 0xAA;
      timeCmd[1] = 0x55;
      timeCmd[2] = 9;
      timeCmd[3] = 0;
      // With length 0 the check byte equals the command byte, 9.
      timeCmd[4] = (byte) (timeCmd[2] ^ timeCmd[3]);
      timeCmd[5] = (byte) 0xCB;
      try {
        mBTOutputStream.write(timeCmd, 0, 6);
        String timeCmd_Str = bytesToHexString(timeCmd, 6);
        return timeCmd_Str;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return "";
  }

  /**
   * 查询设备处于应用程序还是bootloader的状态
   * */
  public void sendDeviceStatusCmdToDevice(){
    // The mode is switched to 4 for every device version, but the request is written only for
    // version 2.
    DATA_READ_TYPE_FLAG = 0x04;
    if(mDeviceVersionFlag == 0x02){
      if(mReadThread == null){
        mReadThread = new DeviceReadThread(50);
        mReadThread.start();
      }
      mEnRead = true;
      byte[] deviceStatusCmd = new byte[6];
      deviceStatusCmd[0] = (byte) 0xAA;
      deviceStatusCmd[1] = 0x55;
      deviceStatusCmd[2] = 0x0C;
      deviceStatusCmd[3] = 0x0;
      deviceStatusCmd[4] = (byte) (deviceStatusCmd[2] ^ deviceStatusCmd[3]);
      deviceStatusCmd[5] = (byte) 0xCB;
      try {
        mBTOutputStream.write(deviceStatusCmd);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Adds (flag false) or removes (flag true) a missing sequence in the shared list. A sequence
   * that is already listed is not added again. Locking the list keeps it consistent with the
   * resend timer, which locks the same list.
   */
  public synchronized void notifyLostPackageStatusToDevice(byte sequence, boolean writeLostCmdFlag){
    synchronized (mLostPackageArrays) {
      // When the loop finishes without a return, the counter equals the size, so an entry is added
      // only when the sequence was not found.
      if (!writeLostCmdFlag) {
        int counterTimes = 0;
        for (int i = 0; i < mLostPackageArrays.size(); i++) {
          LostPackageInfo info = mLostPackageArrays.get(i);
          if (info.getSequence() == sequence) {
            return;
          }
          counterTimes++;
        }

        if (counterTimes == mLostPackageArrays.size()) {
          LostPackageInfo info = new LostPackageInfo(sequence);
          mLostPackageArrays.add(info);
        }
      } else {
        // Called when a resent packet arrives. It removes the listed entry for that sequence so it
        // is not requested again.
        for (int i = 0; i < mLostPackageArrays.size(); i++) {
          LostPackageInfo info = mLostPackageArrays.get(i);
          if (info.getSequence() == sequence) {
            info = mLostPackageArrays.remove(i);
          }
        }
      }
    }
  }

  //region 发送丢包指令，先计算可以读的位置，然后直接读数据

  public void sendHolterPlayBackCmd(int startIndex) {
    // Starts a playback download from startIndex. All parser state, the ring buffer positions and
    // the reassembly slots are reset before the request is written, so packets from a previous run
    // cannot mix in.
    DATA_READ_TYPE_FLAG = 0x0F;
    mBuffer1Pointer = 0;
    mBuffer2Pointer = 0;
    mFlagWrite = false;

    // Read and write positions must start together. Otherwise the check task would treat stale
    // bytes as unread.
    mIndexTotal = 0;
    mIndexTotalWriteBytes = 0;
    mIndexTotalRead = 0;
    mIndexTotalReadBytes = 0;
    mCompletePackageData2List.clear();

    // Sequence tracking restarts: -1 makes the next valid packet define the base sequence and slot
    // 0.
    mLostPackageArrays.clear();
    mLastReceiveDataFrameSequence = -1;
    mGroup256Count2 = 0;
    mTotalPackageIndex2 = 0;
    mFistPackageDistanceFrom0_2 = 0;
    mLastReceive0PackageCountIndex = 0;
    // Clears all 2000 slots and flags, so gap detection and the final collection only see packets
    // from this run.
    for (int i = 0; i < mCompletePackageDataBuffer2.length; i++) {
      mCompletePackageDataBuffer2[i] = null;
      mCompletePackageDataBufferFlag2[i] = false;
    }
    mBlockCount2 = 0;

    // Version-1 devices get the reset but no request and no timers.
    if(mDeviceVersionFlag == 0x01){

    }else if(mDeviceVersionFlag == 0x02){
      if(mReadThread == null){
        mReadThread = new DeviceReadThread(50);
        mReadThread.start();
      }
      mEnRead = true;
      // 11-byte request: AA 55 08 04, the XOR 0x0C, four big-endian bytes of startIndex, their
      // XOR, then 0xCB.
      byte[] sendData = new byte[6+5];
      sendData[0] = (byte) 0xAA;
      sendData[1] = 0x55;
      sendData[2] = 0x08;
      sendData[3] = 0x04;
      sendData[4] = (byte) (sendData[2] ^ sendData[3]);

      // ByteBuffer defaults to big-endian. For example, 300 becomes 00 00 01 2C, and its check
      // byte is 0x01 ^ 0x2C = 0x2D.
      ByteBuffer bb = ByteBuffer.allocate(4);
      bb.putInt(startIndex);

      byte[] byteArr = bb.array();
      System.arraycopy(byteArr, 0, sendData, 5, 4);

      byte checkSum = byteArr[0];
      for (int i = 1; i < 4; i++) {
        checkSum = (byte) (checkSum ^ byteArr[i]);
      }

      sendData[9] = checkSum;
      sendData[10] = (byte) 0xCB;
      try {
        mBTOutputStream.write(sendData);

        String sendHolterResult = bytesToHexString(sendData, sendData.length);
      } catch (IOException e) {
        e.printStackTrace();
      }

      // Parser timer: it first runs after 1 s and then at a fixed rate every 16 ms. It is the only
      // consumer of the ring buffer and of the reassembly slots.
      mCheckResultTimer2 = new Timer();
      mCheckResultTimerTask2 = new TimerTask() {
        @Override
        public void run() {
          // Parses only when more than two packets (534 bytes) of unread data exist. The window is
          // those 534 bytes from the read pointer, and the pointer moves to where the parser
          // stopped, wrapping at MAX_EFFECTIVE_LENGTH.
          if (mReadFlag2) {
            int readIndexGotoWriteIndex = 0;
            if(mIndexTotalReadBytes < mIndexTotalWriteBytes - ATotalPackageLength2 * 2){
              readIndexGotoWriteIndex = checkAndConstructObject2(mDataReceiveTotal, mIndexTotalRead, mIndexTotalRead + ATotalPackageLength2 * 2);
              mIndexTotalReadBytes += readIndexGotoWriteIndex - mIndexTotalRead;
              // For example, a return of 154100 wraps to 100, where dealReceiveData wrote the
              // mirrored copy of those bytes.
              if(readIndexGotoWriteIndex >= MAX_EFFECTIVE_LENGTH){
                mIndexTotalRead = readIndexGotoWriteIndex % MAX_EFFECTIVE_LENGTH;
              }else{
                mIndexTotalRead = readIndexGotoWriteIndex;
              }
            }
            // A tick counts as stalled when neither the read pointer nor the write index moved
            // since the previous tick, and any movement resets the count.
            if(mLastRead2 == mIndexTotalRead && mLastTotal2 == mIndexTotal){
              mBlockCount2 ++;
            }else{
              mBlockCount2 = 0;
            }
            mLastRead2 = mIndexTotalRead;
            mLastTotal2 = mIndexTotal;

            // After 125 stalled ticks the download is treated as finished. Both timers stop, and
            // the filled slots up to the last in-order index are gathered in slot order.
            if (mBlockCount2 >= mBlockMaxCount2) {
              mReadFlag2 = false;
              try {
                mCheckResultTimer2.cancel();
              }catch (Exception e){

              }finally {
                mCheckResultTimer2 = null;
              }
              try {
                mCheckResultTimerTask2.cancel();
              }catch (Exception e){

              }finally {
                mCheckResultTimerTask2 = null;
              }
              try {
                mWriteLostCmdTimer.cancel();
              }catch (Exception e){
              }
              // Slots left null (packets never received) are skipped, so the saved data can have
              // gaps.
              mCompletePackageData2List.clear();
              for (int i = 0; i < mTotalPackageIndex2; i++) {
                if (mCompletePackageDataBuffer2[i] != null) {
                  mCompletePackageData2List.add(mCompletePackageDataBuffer2[i]);
                }
              }

              // An empty result is reported with its own action and no file is written.
              if(mCompletePackageData2List == null || mCompletePackageData2List.size() == 0){

                  Intent intent = new Intent();
                  intent.setAction("com.symetia.holter.time.fixed.ecg.no.data");
                mCompletePackageData2List.clear();

                mContext.sendBroadcast(intent);

              }else{
                // Saves the collected packets through BluetoothTools, named by the current
                // millisecond time, and broadcasts the returned path.
                String filePath = BluetoothTools.getBluetoothToolsInstance().saveCompletePackageData2(mCompletePackageData2List, System.currentTimeMillis() + "");
                Intent intent = new Intent();
                intent.setAction("com.symetia.holter.time.fixed.ecg");
                intent.putExtra("ecg_local_holter_bin_path", filePath);
                mCompletePackageData2List.clear();

                mContext.sendBroadcast(intent);
              }
              return;
            }
          }
        }
      };

      // Enable the parser before scheduling it, because the task body does nothing while
      // mReadFlag2 is false.
      mReadFlag2 = true;
      mCheckResultTimer2.scheduleAtFixedRate(mCheckResultTimerTask2, 1000, 16);

      //往设备写丢包序号
      if (mWriteLostCmdTimer != null) {
        // Only one resend timer may run, so any earlier one is cancelled first.
        mWriteLostCmdTimer.cancel();
      }
      mWriteLostCmdTimer = new Timer();
      mTimerTaskSendLostCmd = new TimerTask() {
        @Override
        public void run() {
          synchronized (mLostPackageArrays){
            // Nothing is sent while the list is empty or resending is turned off.
            if(mLostPackageArrays.size() == 0 || !mWriteLostCmdFlag){
              return;
            }
            for(int i = 0; i < mLostPackageArrays.size(); i++){
              LostPackageInfo info = mLostPackageArrays.get(i);
              // At most one request goes out per tick. The first entry that needs a send returns
              // from the task, and entries still waiting out their interval are skipped.
              if (!info.isReceived()) {
                // First request for this sequence: AA 58, the sequence, 1, sequence XOR 1, then
                // 0xCB. The send time is recorded to pace any resend.
                if (!info.isWriteCmdSent()) {
                  byte mByteSequenceIndex = info.getSequence();
                  byte[] sequenceCmd = new byte[]{(byte) 0xAA, 0x58, mByteSequenceIndex, 1, (byte)(mByteSequenceIndex ^ 1), (byte)0xCB};

                  try {
                    mBTOutputStream.write(sequenceCmd);
                    info.setWriteCmdSent(true);
                    Long writeCmdTimeStamp = System.currentTimeMillis();
                    info.setTimeStamp(writeCmdTimeStamp);
                    info.addWriteTime(writeCmdTimeStamp);
                  } catch (IOException e) {
                    e.printStackTrace();
                  }finally {
                    return;
                  }
                } else {
                  //已写过命令，超过间隔后重发
                  if(System.currentTimeMillis() - info.getTimeStamp() >= TIME_STAMP_D_VALUE){
                    // Resent only after at least TIME_STAMP_D_VALUE (200 ms) since the last send.
                    // For example, a sequence first sent at t=0 is not sent again before t=200.
                    byte mByteSequenceIndex = info.getSequence();
                    byte[] sequenceCmd = new byte[]{(byte) 0xAA, 0x58, mByteSequenceIndex, 1, (byte)(mByteSequenceIndex ^ 1), (byte)0xCB};

                    try {
                      mBTOutputStream.write(sequenceCmd);
                      info.setWriteCmdSent(true);
                      Long writeCmdTimeStamp = System.currentTimeMillis();
                      info.setTimeStamp(writeCmdTimeStamp);
                      info.addWriteTime(writeCmdTimeStamp);
                    } catch (IOException e) {
                      e.printStackTrace();
                    }finally {
                      return;
                    }
                  }
                }
              }
            }
          }
        }
      };
      // The resend timer starts 500 ms after the request and then runs every 200 ms.
      mWriteLostCmdTimer.schedule(mTimerTaskSendLostCmd, 500, 200);
    }
  }

  /**
   * 从缓存中查找并解析一个完整的数据包，返回下次开始读取的位置
   * */
  private int checkAndConstructObject2(byte[] datas, int start, int end){
    // Scans datas[start, end-267) for a valid packet and returns where the next scan should begin.
    // The returned position is 267 past a valid packet's start, or end-267 when none is found, so
    // a packet that is still incomplete is scanned again once more data arrives.
    byte checkByte = 0x00;
    int targetSequenceNumber = -1;
    for(int i = start; i < end - ATotalPackageLength2; i++){
      if(datas[i] == mHead2[0] && datas[i+1] == mHead2[1]){
        //校验
        checkByte = datas[i + 264];
        // A packet is valid when the XOR of bytes 6 to 263 and byte 264 is zero. Failing
        // candidates are skipped and the scan moves on by one byte.
        for(int j = i + 6; j < i + 264; j++){
          checkByte ^= datas[j];
        }
        // The sequence is the unsigned value of byte 2 (0 to 255).
        targetSequenceNumber = (datas[i+2] & 0xFF);

        if(checkByte != 0x00){
          continue;
        }else{
          //生成合格的对象
          mDataToConstructObject2 = new byte[ATotalPackageLength2 - 1];
          // Copies 266 of the 267 bytes, starting at the header.
          System.arraycopy(datas, i, mDataToConstructObject2, 0, mDataToConstructObject2.length);
          String source = CompletePackageData.bytesToHexString(mDataToConstructObject2);
          mCompletePackageData2 = new CompletePackageData2(mDataToConstructObject2);

          // Counts every valid packet, new or resent. The group-wrap rule relies on this count.
          mTotalReceivePackageCount2++;


          // The first valid packet defines the base. Its sequence becomes
          // mFistPackageDistanceFrom0_2, so it maps to slot 0.
          if(mLastReceiveDataFrameSequence == -1){
            mLastReceiveDataFrameSequence = targetSequenceNumber;
            mFistPackageDistanceFrom0_2 = targetSequenceNumber;
            mTotalPackageIndex2 = mGroup256Count2 * 256 + targetSequenceNumber - mFistPackageDistanceFrom0_2;
            mCurrentPointerWriteIndex2 = mTotalPackageIndex2;
            //放进相应的数据存储数组中
            mCompletePackageDataBufferFlag2[mTotalPackageIndex2] = true;
            mCompletePackageDataBuffer2[mTotalPackageIndex2] = mCompletePackageData2;
          }else{
            //序号回到0时，判断是否进入下一个256的分组
            if(targetSequenceNumber == 0){
              // A sequence 0 starts a new group of 256 only when at least 230 packets arrived
              // since the previous 0, so a resent 0 does not add a group. For example, with first
              // sequence 10 and 246 packets since the last 0 mark, 10 + 246 >= 230 makes the group
              // 1, and sequence 0 maps to slot 256 - 10 = 246.
              if(mGroup256Count2 >= 1){
                if(mTotalReceivePackageCount2 - mLastReceive0PackageCountIndex >= 230){
                  mGroup256Count2 ++;
                }
              }else if(mFistPackageDistanceFrom0_2 + mTotalReceivePackageCount2 - mLastReceive0PackageCountIndex >= 230){
                mGroup256Count2 ++;
              }
              mLastReceive0PackageCountIndex = mTotalReceivePackageCount2;
            }

            // Sequences 1 to 19 ahead of the last one, modulo 256, are taken as new data. For
            // example, after 250, the sequences 251 to 255 and 0 to 13 count as forward.
            if(targetSequenceNumber == (mLastReceiveDataFrameSequence + 1) % 256 || targetSequenceNumber == (mLastReceiveDataFrameSequence + 2) % 256
                || targetSequenceNumber == (mLastReceiveDataFrameSequence + 3) % 256 || targetSequenceNumber == (mLastReceiveDataFrameSequence + 4) % 256
                || targetSequenceNumber == (mLastReceiveDataFrameSequence + 5) % 256 || targetSequenceNumber == (mLastReceiveDataFrameSequence + 6) % 256
                || targetSequenceNumber == (mLastReceiveDataFrameSequence + 7) % 256 || targetSequenceNumber == (mLastReceiveDataFrameSequence + 8) % 256
                || targetSequenceNumber == (mLastReceiveDataFrameSequence + 9) % 256 || targetSequenceNumber == (mLastReceiveDataFrameSequence + 10) % 256
                || targetSequenceNumber == (mLastReceiveDataFrameSequence + 11) % 256 || targetSequenceNumber == (mLastReceiveDataFrameSequence + 12) % 256
                || targetSequenceNumber == (mLastReceiveDataFrameSequence + 13) % 256 || targetSequenceNumber == (mLastReceiveDataFrameSequence + 14) % 256
                || targetSequenceNumber == (mLastReceiveDataFrameSequence + 15) % 256 || targetSequenceNumber == (mLastReceiveDataFrameSequence + 16) % 256
                || targetSequenceNumber == (mLastReceiveDataFrameSequence + 17) % 256 || targetSequenceNumber == (mLastReceiveDataFrameSequence + 18) % 256){
              //序号在正常的前进范围内，按新包处理
            }else if (targetSequenceNumber != (mLastReceiveDataFrameSequence + 19) % 256){
              //补发回来的丢失包，放到对应位置后从丢包列表中移除
              int insertIndex = mGroup256Count2 * 256 + targetSequenceNumber - mFistPackageDistanceFrom0_2 ;
              // Any other sequence, including a repeat of the last one, is stored at its slot in
              // the current group and removed from the missing list. The last sequence and the
              // write index stay unchanged.
              mCompletePackageDataBufferFlag2[insertIndex] = true;
              mCompletePackageDataBuffer2[insertIndex] = mCompletePackageData2;
              notifyLostPackageStatusToDevice((byte) ((targetSequenceNumber + 256) % 256), true);
              return i + ATotalPackageLength2;
            }

            // Maps the forward packet to its slot. For example, with base 10 in group 0, sequence
            // 60 goes to slot 50.
            mTotalPackageIndex2 =  mGroup256Count2 * 256 + targetSequenceNumber - mFistPackageDistanceFrom0_2 ;
            mCurrentPointerWriteIndex2 = mTotalPackageIndex2;
            //放进相应的数据存储数组中
            mCompletePackageDataBufferFlag2[mCurrentPointerWriteIndex2] = true;
            mCompletePackageDataBuffer2[mCurrentPointerWriteIndex2] = mCompletePackageData2;
            //清除后面20位的标记，并检查前面20位中未收到的包，加入丢包列表
            if(mCurrentPointerWriteIndex2 >= 20 && mCurrentPointerWriteIndex2 + 20 < HOLTER_BUFFER_ARRAY_SIZE){
              // Only away from both array edges, the next 20 flags are cleared for reuse. Every
              // unreceived slot among the previous 20 is reported as missing. For example, at slot
              // 50 with sequence 60, slots 30 to 49 are checked, and slot 30 is reported as
              // sequence 40.
              for(int j =  1; j <= 20; j++){
                mCompletePackageDataBufferFlag2[mCurrentPointerWriteIndex2 + j] = false;
                if(!mCompletePackageDataBufferFlag2[mTotalPackageIndex2 - (21 - j)]){
                  notifyLostPackageStatusToDevice((byte) ((targetSequenceNumber - (21 - j) + 256) % 256), false);
                }
              }

            }
            // Only forward packets move the reference for the window test.
            mLastReceiveDataFrameSequence = targetSequenceNumber;
          }
          return i + ATotalPackageLength2;
        }


      }
    }

    // No valid packet was found. The unscanned tail is copied and converted to hex without any
    // further use.
    byte[] noDealBytesSource = new byte[end - ATotalPackageLength2 - start];
    System.arraycopy(datas, start, noDealBytesSource, 0, noDealBytesSource.length);
    String sourceNoDealBytes = bytesToHexString(noDealBytesSource, noDealBytesSource.length);
    // Resumes next time at the first byte not yet tested as a header start.
    return end - ATotalPackageLength2;
  }

  //endregion

  public void dealReceiveData(byte[] receiveData, int realLen){
    // Appends realLen bytes at mIndexTotal in the ring buffer. Bytes written at or past
    // MAX_EFFECTIVE_LENGTH are also mirrored to the same offset from the start, so a reader that
    // wraps with % MAX_EFFECTIVE_LENGTH finds the same data. mIndexTotalWriteBytes keeps the
    // non-wrapping total.
    String dataStr = bytesToHexString(receiveData, realLen);

    // Below the wrap point, only the bytes that cross it are mirrored. For example, at 153900 with
    // 300 bytes, the last 100 go to both 154000..154099 and 0..99, and the index becomes 154200.
    if(mIndexTotal < MAX_EFFECTIVE_LENGTH){
      for(int i = 0; i < realLen; i++){
        mDataReceiveTotal[mIndexTotal + i] = receiveData[i];
        if((mIndexTotal + i) >= MAX_EFFECTIVE_LENGTH){
          //因为涉及到读越界的问题，所以，越界时把数据写在前端，
          mDataReceiveTotal[mIndexTotal + i - MAX_EFFECTIVE_LENGTH] = receiveData[i];
        }
      }
      mIndexTotal = mIndexTotal + realLen;
    }else if(mIndexTotal < MAX_EFFECTIVE_LENGTH + 800){
      // Already past the wrap point: every byte is mirrored. The index wraps once it reaches 800
      // past the wrap point. For example, 154200 + 700 = 154900 becomes 900.
      for(int i = 0; i < realLen; i++){
        mDataReceiveTotal[mIndexTotal + i] = receiveData[i];
        mDataReceiveTotal[mIndexTotal + i - MAX_EFFECTIVE_LENGTH] = receiveData[i];
      }
      if((mIndexTotal + realLen) < (MAX_EFFECTIVE_LENGTH + 800)){
        mIndexTotal = mIndexTotal + realLen;
      }else{
        mIndexTotal = (mIndexTotal + realLen) % MAX_EFFECTIVE_LENGTH;
      }
    }else{
      // At 800 or more past the wrap point, the index is always wrapped after the copy.
      for(int i = 0; i < realLen; i++){
        mDataReceiveTotal[mIndexTotal + i] = receiveData[i];
        mDataReceiveTotal[mIndexTotal + i - MAX_EFFECTIVE_LENGTH] = receiveData[i];
      }
      mIndexTotal = (mIndexTotal + realLen) % MAX_EFFECTIVE_LENGTH;
    }


    // Running total compared with mIndexTotalReadBytes by the check timer to decide whether enough
    // data is buffered.
    mIndexTotalWriteBytes += realLen;
  }

  /**
   * 只管接收数据，不处理，数据处理交由定时器线程
   * */
  public void readHolterEcgDataFromDevice(InputStream ins){
      // Called by the reader in mode 0x0F. It reads up to 780 bytes into one of the two buffers
      // and copies them straight into the ring buffer, and parsing happens on the check timer. The
      // buffer used alternates only after a read that returns data.
      if(mFlagWrite == false){
        try {
          // read blocks until data is available, since the thread only calls it after available()
          // was positive. A return of -1 or 0 leaves the buffer choice unchanged.
          mBuffer1Pointer = ins.read(mBuffer1, 0, mBuffer1.length - 20);
        } catch (IOException e) {
          e.toString();
          e.printStackTrace();
        }
        if(mBuffer1Pointer > 0){
          // Flip before copying, so the next read goes to the other buffer.
          mFlagWrite = !mFlagWrite;
          dealReceiveData(mBuffer1, mBuffer1Pointer);

          String result1 = bytesToHexString(mBuffer1, mBuffer1Pointer);
          mBuffer1Pointer = 0;
        }
      }else{
        try {
          // Same steps as the first buffer, using mBuffer2.
          mBuffer2Pointer = ins.read(mBuffer2, 0, mBuffer2.length - 20);
        } catch (IOException e) {
          e.toString();
          e.printStackTrace();
        }
        if(mBuffer2Pointer > 0){
          mFlagWrite = !mFlagWrite;
          dealReceiveData(mBuffer2, mBuffer2Pointer);
          String result2 = bytesToHexString(mBuffer2, mBuffer2Pointer);
          mBuffer2Pointer = 0;
        }
      }
    }
}
