/*
 * Finds a Bluetooth ECG recorder by name and address, connects to it, and runs a chain of request
 * and reply steps: version, device status, a periodic idle command, then the recording start time,
 * event list and total time, and on request a block of playback frames. One background ReadThread
 * polls the input stream and sends each read to a handler chosen by DATA_READ_TYPE_FLAG, which
 * every send method sets before it writes, so a reply is parsed by the handler for the last
 * command sent. Playback bytes are copied into a large wrap-around array, and a 16 ms timer scans
 * it for checksummed frames. Each frame goes into a 2000-slot array by its rolling sequence
 * number, and after about 400 idle ticks the frames are saved and the file path is broadcast. A
 * second timer asks the device again for frames found missing, and all results and connection
 * changes leave as broadcast intents.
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

import com.symetia.ecg.axd.lib.collect.bean.CompletePackageData250Hz2;
import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;
import com.symetia.ecg.axd.lib.collect.btTools.BluetoothConnector;
import com.symetia.ecg.axd.lib.collect.btTools.BluetoothTools;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.upgrade.views.SelfDialogMix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BTHolterPlaybackTool250Hz {
	/**
	 * Missing frames keyed by their one-byte sequence; the resend timer and
	 * notifyLostPackageStatusToDevice both lock on this list before touching it.
	 */
	private List<LostPackageInfo> mLostPackageArrays;
	/**
	 * Gate checked by the resend timer; nothing in this class assigns it after this initializer.
	 */
	private boolean mWriteLostCmdFlag = true;
	private IntentFilter mBTIntentFilter;
	private Handler mHandlerEvent;
	/**
	 * Address being connected; ACL disconnects from any other address are ignored by the receiver.
	 */
	private String mCurBTDevAddr;
	private Context mContext;
	private ReadThread mReadThread;
	/**
	 * Loop condition of ReadThread; destroyResource clears it so the loop stops after its current
	 * pass.
	 */
	private boolean mEnRead;
	
	/**
	 * Set as soon as a connection attempt starts, so the discovery-finished branch does not report
	 * "not connected" while that attempt is under way.
	 */
	private boolean mFoundTargetDevice;
	private Activity mSourceActivity;

	private BluetoothAdapter mBTAdapter;
	/**
	 * Static, so one socket is shared by every instance; destroyResource closes and nulls it.
	 */
	public static BluetoothConnector.BluetoothSocketWrapper mBTSocket;
	private InputStream mBTInputStream;
	private OutputStream mBTOutputStream;

	/**
	 * Matched as a substring of the lower-cased advertised device name.
	 */
	private String mTargetModel = "1612";

	/**
	 * What codes for mHandlerEvent; each one runs the matching step on the handler's thread.
	 */
	private static final int HOLTER_COLLECT_EVENT_LIST = 180 + 2;
	private static final int HOLTER_COLLECT_TOTAL_TIME = 180 + 3;
	private static final int START_TO_WRITE_FREE_CMD = 180 + 1;
	private static final int DISCOVER_FINISHED = 120;

	private static final int HOLTER_BUFFER_ARRAY_SIZE = 2000;

	private String TAG = "BTHolterPlaybackTool";

	/**
	 * Slot of the newest in-order frame; the save step copies non-null slots below this index.
	 */
	private int mTotalPackageIndex2;

	private int mCurrentPointerWriteIndex2;

	/**
	 * Reassembled frames indexed by position in the playback run, paired with a flag array that
	 * marks slots already filled.
	 */
	private CompletePackageData250Hz2[] mCompletePackageDataBuffer2;
	private boolean[] mCompletePackageDataBufferFlag2;
	/**
	 * -1 means no frame has been taken yet in this run; otherwise the sequence of the last
	 * in-order frame.
	 */
	private int mLastReceiveDataFrameSequence;
	/**
	 * Sequence number of the first frame in the run, subtracted so that frame lands in slot 0.
	 */
	private int mFistPackageDistanceFrom0_2;
	/**
	 * Two-byte marker that must start every frame; the scanner moves one byte at a time until it
	 * matches.
	 */
	private byte[] mHead2;
	private byte[] mDataToConstructObject2;
	private int mTotalReceivePackageCount2;
	private CompletePackageData250Hz2 mCompletePackageData250Hz2;
	/**
	 * The scan task does work only while this is true; it is cleared once the stream has been idle
	 * long enough.
	 */
	private boolean mReadFlag2;

	private Timer mCheckResultTimer2;
	/**
	 * Count of consecutive scan ticks in which neither the read nor the write index moved;
	 * mBlockMaxCount2 is the limit.
	 */
	private int mBlockCount2;
	private int mBlockMaxCount2;
	/**
	 * While true the idle timer keeps writing mFreeCmd2; a write failure count over
	 * mFreeErrorMaxCount2 stops it.
	 */
	private boolean mFreeSignal2;
	private int mFreeErrorCount2;
	private int mFreeErrorMaxCount2;
	private byte[] mFreeCmd2;
	private Timer mTimerFree2;
	private TimerTask mTaskFree2;
	private int mWriteFreeCmdCount;
	private TimerTask mCheckResultTimerTask2;
	private int mLastRead2;
	private int mLastTotal2;
	/**
	 * Wrap point of mDataReceiveTotal; the array is 2000 bytes longer so a write that starts just
	 * below the wrap point still fits.
	 */
	private int MAX_EFFECTIVE_LENGTH;
	private byte[] mDataReceiveTotal;
	/**
	 * Running byte totals that never wrap; ReadThread adds to the write count and the scan timer
	 * to the read count, hence volatile.
	 */
	private volatile long mIndexTotalWriteBytes;
	private volatile long mIndexTotalReadBytes;

	/**
	 * Stride in bytes from one frame start to the next, as used by the scanner and the scan
	 * window.
	 */
	private int ATotalPackageLength2;

	private int ATotalPackageLength;

	/**
	 * Write and read positions inside mDataReceiveTotal, both kept below MAX_EFFECTIVE_LENGTH plus
	 * the overflow band.
	 */
	private int mIndexTotal;
	private int mIndexTotalRead;
	private List<CompletePackageData250Hz2> mCompletePackageData250Hz2List;

	public static final int REMOTE_DEVICE_VERSION_1 = 1;

	public static final int REMOTE_DEVICE_VERSION_2 = 2;

	private String collectStartTime = "";
	private int mTimeDelayed;

	/**
	 * Selects how ReadThread handles the next bytes: 0 ignore, 6 version, 4 status, 12 start time,
	 * 13 events, 15 playback, 17 total time.
	 */
	private int DATA_READ_TYPE_FLAG;

	/**
	 * 200 ms: both the minimum wait before a lost frame is asked for again and the delay before
	 * the first version command.
	 */
	private static final long TIME_STAMP_D_VALUE = 200;
	/**
	 * Number of times the frame sequence has wrapped from 255 back to 0 in this run; it adds 256
	 * slots per wrap.
	 */
	private int mGroup256Count2;
	private TimerTask mTimerTaskSendLostCmd;
	private Timer mWriteLostCmdTimer;
	private float mCurrentVersionDetails;
	private ArrayList<String> mTargetMacs;
	private String mTargetMac;

	/**
	 * Chooses which of the two read buffers the next playback read fills; toggled after each read
	 * that returns data.
	 */
	boolean mFlagWrite;
	/**
	 * Valid-frame count at the last frame with sequence 0, used to tell a real wrap from a resent
	 * frame 0.
	 */
	private int mLastReceive0PackageCountIndex;
	private boolean mDeviceStatusBootOrApp = true;
	private SelfDialogMix mForceUpgradeDialog;
	private SelfDialogMix mSelectUpgradeDialog;
	private SelfDialogMix mNotUpgradeVersionKnows;
	private SelfDialogMix mDeviceInBootDialog;
	/**
	 * 0 until a version reply is parsed; while it is 0 the command senders write nothing.
	 */
	private int mDeviceVersionFlag = 0;

	/**
	 * Builds the intent filter, the message handler and the reassembly buffers; the no-argument
	 * Handler binds to the constructing thread's Looper, so it must be built on a thread that has
	 * one.
	 */
	public BTHolterPlaybackTool250Hz() {

		mBTIntentFilter = new IntentFilter();
		mLostPackageArrays = new ArrayList<LostPackageInfo>();
		mBTIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		mBTIntentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		mBTIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		mBTIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

		mTargetMacs = new ArrayList<String>();

		// Runs the delayed steps of the start-up chain on the constructing thread, so the timed
		// steps never block ReadThread.
		mHandlerEvent = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == DISCOVER_FINISHED) {
					if (mBTAdapter.isDiscovering()) {
						mBTAdapter.cancelDiscovery();
					}
				} else if (msg.what == START_TO_WRITE_FREE_CMD) {
					writeFreeCmdToDevice();
					
				} else if(msg.what == HOLTER_COLLECT_EVENT_LIST){
					sendCmdToGetCollectEvent();
				}
				else if(msg.what == HOLTER_COLLECT_TOTAL_TIME){
					sendCmdToGetCollectTotalTime();
				}
				
			}
		};

		mBTAdapter = BluetoothAdapter.getDefaultAdapter();

		// Publishes this instance through a static setting; a later construction replaces it
		// there.
		ECGGlobalSettings.g_btHolterReceiveData250Hz = this;
		mCompletePackageData250Hz2List = new ArrayList<CompletePackageData250Hz2>();

		mCompletePackageDataBuffer2 = new CompletePackageData250Hz2[2000];
		mCompletePackageDataBufferFlag2 = new boolean[2000];

		mLastReceiveDataFrameSequence = -1;
		mFistPackageDistanceFrom0_2 = -1;
		mGroup256Count2 = 0;

		mHead2 = new byte[] { (byte) 0xaa, 0x58 };

		mBlockMaxCount2 = 400;

		mFreeErrorMaxCount2 = 30;
		// Idle command sent by the idle timer; it starts with the same two bytes as a frame
		// header.
		mFreeCmd2 = new byte[] { (byte) 0xaa, 0x58, 0x00, 0x00, 0x00,
				(byte) 0xcb };
		mWriteFreeCmdCount = 0;
		// 154000-byte wrap point inside a 156000-byte array; dealReceiveData mirrors the bytes
		// above the wrap point into the front.
		MAX_EFFECTIVE_LENGTH = 154000;
		ATotalPackageLength = 265;
		ATotalPackageLength2 = 137;
		mDataReceiveTotal = new byte[156000];

	}

	/**
	 * Starts a discovery that connects to the first suitable device; an empty targetMacs accepts
	 * any address that passes the name and prefix checks.
	 */
	public void searchDevice(ArrayList<String> targetMacs,
			Activity sourceActivity, int timeDelayed) {

		mTargetMacs.clear();

		int size = targetMacs.size();

		for (int i = 0; i < size; i++) {
			mTargetMacs.add(targetMacs.get(i));
		}

		mSourceActivity = sourceActivity;
		mContext = sourceActivity.getApplicationContext();

		// Unregistering first keeps repeated searches from registering twice; the exception thrown
		// when the receiver is not registered is swallowed.
		try {
			mContext.unregisterReceiver(mBTReceiver);
		} catch (Exception e) {

		}
		mContext.registerReceiver(mBTReceiver, mBTIntentFilter);
		if (mBTAdapter.isDiscovering()) {
			mBTAdapter.cancelDiscovery();
		}
		mTimeDelayed = timeDelayed;

		// Reopened so exactly one matching device can start a connection; the receiver clears it
		// again on the first match.
		mReceiveRemoteDeviceFlag = true;
		mBTAdapter.startDiscovery();
		mFoundTargetDevice = false;
		Log.e("ble", "start");

		// Discovery is cut off after timeDelayed ms even if no device is found; a successful
		// connect removes this message.
		mHandlerEvent.sendEmptyMessageDelayed(DISCOVER_FINISHED, mTimeDelayed);
	}

	private boolean mReceiveRemoteDeviceFlag;

	private BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
		// Handles discovery hits, disconnects of the current device and the end of discovery.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BluetoothDevice.ACTION_FOUND)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				String name = device.getName();
				// Only while no connection has been started: the name must contain mTargetModel
				// and the address must begin with "00:".
				if (mTargetModel != null && mReceiveRemoteDeviceFlag) {
					if (name != null
							&& name.toLowerCase().contains(mTargetModel)) {
						if (device.getAddress().startsWith("00:")) {

							// With no MAC list the first matching device wins; otherwise its
							// address must equal one entry, compared without regard to case.
							if (mTargetMacs == null || mTargetMacs.size() == 0) {
								mReceiveRemoteDeviceFlag = false;
								mTargetMac = device.getAddress();
								connectTargetDeviceInBackground(mTargetMac);
							} else {
								for (int i = 0; i < mTargetMacs.size(); i++) {
									if (mTargetMacs.get(i).equalsIgnoreCase(
											device.getAddress())) {
										mReceiveRemoteDeviceFlag = false;
										mTargetMac = mTargetMacs.get(i);
										connectTargetDeviceInBackground(mTargetMac);
										break;
									}
								}
							}

						}
					}
				}
			}

			if (action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_CONNECTED)) {

			}

			// A disconnect from some other address returns early; a null device falls through and
			// is treated as the current one.
			if (action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				BluetoothDevice disconnectedDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (disconnectedDevice != null
						&& !disconnectedDevice.getAddress().equalsIgnoreCase(mCurBTDevAddr)) {
					return;
				}
				// Listeners are told before resources are released, then destroyResource closes
				// the socket and stops all timers.
				Intent intent2 = new Intent();
				intent2.setAction("com.symetia.device.disconnected");
				mContext.sendBroadcast(intent2);

				destroyResource();
			}

			if (action
					.equalsIgnoreCase(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				// Reports failure only if no connect attempt started and no streams exist, and
				// drops the pending cut-off message.
				if (mFoundTargetDevice == false) {
					if (mBTInputStream == null && mBTOutputStream == null) {
						Intent intent2 = new Intent();
						intent2.setAction("com.symetia.device.not.connected");
						mSourceActivity.sendBroadcast(intent2);
						mHandlerEvent.removeMessages(DISCOVER_FINISHED);
					}

				}
			}
		}
	};

	/**
	 * Runs the blocking socket connect on its own thread so it does not hold up the broadcast
	 * receiver.
	 */
	private void connectTargetDeviceInBackground(final String mac) {
		new Thread() {
			@Override
			public void run() {
				connectTargetDevice(mac);
			}
		}.start();
	}

	/**
	 * Stops discovery, marks the device as found, clears old streams, then opens the socket and
	 * streams; returns true only when a socket was obtained.
	 */
	private boolean connectTargetDevice(String mac) {
		if (mBTAdapter.isDiscovering()) {
			mBTAdapter.cancelDiscovery();
		}
		mFoundTargetDevice = true;

		mBTInputStream = null;
		mBTOutputStream = null;
		try {
			mCurBTDevAddr = mac;
			getRemoteDeviceSocket();

			if (mBTSocket != null) {
				getRemoteStream();
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Asks for the start time: the flag is set to 12 before the write so the reply reaches
	 * readCollectTimeFromDevice. Byte 4 is the XOR of bytes 2 and 3, here 0x09, and the return
	 * value is the command in hex, "aa55090009cb", or "" if nothing was sent.
	 */
	public String sendCmdToGetCollectTime() {
		DATA_READ_TYPE_FLAG = 12;
		String resultString = "";
		if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_1) {//未设计

		} else if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_2) {

			// ReadThread is created once and then reused; mEnRead is set on every call in case an
			// earlier loop was stopped.
			if (mReadThread == null) {
				mReadThread = new ReadThread(50);
				mReadThread.start();
			}
			mEnRead = true;
			byte[] startCmd = new byte[6];
			startCmd[0] = (byte) 0Xaa;
			startCmd[1] = (byte) 0X55;
			startCmd[2] = (byte) 0X09;
			startCmd[3] = (byte) 0X00;

			startCmd[4] = (byte) (startCmd[2] ^ startCmd[3]);
			startCmd[5] = (byte) 0Xcb;

		
			try {
				mBTOutputStream.write(startCmd, 0, 6);
				resultString = bytesToHexString(startCmd, startCmd.length);

			} catch (IOException e) {
				e.printStackTrace();

			}

		}

		return resultString;
	}
	
	/**
	 * Asks for the event list with flag 13, so readCollectEventFromDevice parses the reply; it is
	 * also triggered from the handler 300 ms after the start time is read. Returns "aa550a000acb"
	 * when written.
	 */
	public String sendCmdToGetCollectEvent() {
		DATA_READ_TYPE_FLAG = 13;

		String resultString = "";
		if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_1) {//未设计

		} else if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_2) {

			if (mReadThread == null) {
				mReadThread = new ReadThread(50);
				mReadThread.start();
			}
			mEnRead = true;
			
			byte[] startCmd = new byte[6];
			startCmd[0] = (byte) 0Xaa;
			startCmd[1] = (byte) 0X55;
			startCmd[2] = (byte) 0X0A;
			startCmd[3] = (byte) 0X00;

			startCmd[4] = (byte) (startCmd[2] ^ startCmd[3]);
			startCmd[5] = (byte) 0Xcb;

			try {
				mBTOutputStream.write(startCmd, 0, 6);
				resultString = bytesToHexString(startCmd, startCmd.length);

			} catch (IOException e) {
				e.printStackTrace();

			}
		}

		return resultString;
	
	}

	/**
	 * Asks for the total recording time with flag 17; byte 4 holds 0x0E, the XOR of 0x0E and 0x00,
	 * like the other commands.
	 */
	private void sendCmdToGetCollectTotalTime() {
		DATA_READ_TYPE_FLAG = 17;

		if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_1) {//未设计

		} else if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_2) {

			if (mReadThread == null) {
				mReadThread = new ReadThread(50);
				mReadThread.start();
			}
			mEnRead = true;

			byte[] startCmd = new byte[] { (byte) 0Xaa, (byte) 0X55,
					(byte) 0X0E, (byte) 0X00, (byte) 0X0E, (byte) 0Xcb };

			try {
				mBTOutputStream.write(startCmd, 0, 6);

			} catch (IOException e) {
				e.printStackTrace();

			}
		}
	}
	
	/**
	 * Resets all reassembly state, sends the 11-byte request, then starts the scan timer and the
	 * resend timer. Layout: five header bytes with length 4, the big-endian timestamp in bytes 5
	 * to 8, their XOR in byte 9, and a closing byte. For 0x01020304 that gives bytes 01 02 03 04
	 * and checksum 04.
	 */
	public void sendHolterPlayBackCmd(int timeStamp) {// 发送命令，请求回放数据

		DATA_READ_TYPE_FLAG = 15;
		mBuffer1Pointer = 0;

		mBuffer2Pointer = 0;
		mFlagWrite = false;
		mIndexTotal = 0;
		mIndexTotalWriteBytes = 0;

		mIndexTotalRead = 0;
		mIndexTotalReadBytes = 0;
		mCompletePackageData250Hz2List.clear();

		mLostPackageArrays.clear();

		mLastReceiveDataFrameSequence = -1;

		mGroup256Count2 = 0;

		mTotalPackageIndex2 = 0;
		// Set to 0 here, but with mLastReceiveDataFrameSequence back at -1 the first frame
		// overwrites it with its own sequence.
		mFistPackageDistanceFrom0_2 = 0;
		mLastReceive0PackageCountIndex = 0;
		// Clears every slot and flag so frames from an earlier run cannot be saved with this one.
		for (int i = 0; i < mCompletePackageDataBuffer2.length; i++) {
			mCompletePackageDataBuffer2[i] = null;
			mCompletePackageDataBufferFlag2[i] = false;

		}

		mBlockCount2 = 0;

		if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_1) {

		} else if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_2) {

			if (mReadThread == null) {
				mReadThread = new ReadThread(50);
				mReadThread.start();
			}
			mEnRead = true;

			byte[] startCmd = new byte[11];
			startCmd[0] = (byte) 0Xaa;
			startCmd[1] = (byte) 0X55;
			startCmd[2] = (byte) 0X08;
			startCmd[3] = (byte) 0X04;

			startCmd[4] = (byte) (startCmd[2] ^ startCmd[3]);

			ByteBuffer buffer = ByteBuffer.allocate(4);
			buffer.putInt(timeStamp);
			byte[] array = buffer.array();

			System.arraycopy(array, 0, startCmd, 5, array.length);
			byte checksum = 0;
			checksum = array[0];
			for (int i = 1; i < array.length; i++) {
				checksum = (byte) (checksum ^ array[i]);

			}
			startCmd[9] = checksum;

			startCmd[10] = (byte) 0Xcb;

			try {
				mBTOutputStream.write(startCmd);

			} catch (IOException e) {
				e.printStackTrace();

			}

			// The old timer is cancelled before it is replaced, so only one scan task runs at a
			// time.
			if (mCheckResultTimer2 != null) {
				mCheckResultTimer2.cancel();
			}
			mCheckResultTimer2 = new Timer();
			// Each tick scans one 274-byte window (twice the frame stride), and only when more
			// than 274 unscanned bytes are waiting, so a frame is never cut short at the write
			// edge.
			mCheckResultTimerTask2 = new TimerTask() {

				@Override
				public void run() {

					if (mReadFlag2) {

						if (mIndexTotalReadBytes < mIndexTotalWriteBytes
								- ATotalPackageLength2 * 2) {
							int mIndexToCheckBegin = mIndexTotalRead;
							int mIndexToCheckEnd = mIndexTotalRead
									+ ATotalPackageLength2 * 2;

							int checkResultIndex2 = checkAndConstructObject2(
									mDataReceiveTotal, mIndexToCheckBegin,
									mIndexToCheckEnd);

							// The read position advances by however far the scan got; for example
							// a result of 154100 wraps to 100.
							int spendCheckData = checkResultIndex2
									- mIndexToCheckBegin;
							mIndexTotalReadBytes += spendCheckData;
							if (checkResultIndex2 >= MAX_EFFECTIVE_LENGTH) {
								mIndexTotalRead = checkResultIndex2
										% MAX_EFFECTIVE_LENGTH;
							} else {
								mIndexTotalRead = checkResultIndex2;
							}

						}

						// Counts ticks in which no byte was scanned and none arrived; 400 ticks at
						// 16 ms is about 6.4 s of silence.
						if (mLastRead2 == mIndexTotalRead
								&& mLastTotal2 == mIndexTotal) {
							mBlockCount2++;
						} else {
							mBlockCount2 = 0;
						}

						mLastRead2 = mIndexTotalRead;
						mLastTotal2 = mIndexTotal;
						// Ends the run: the task stops its own timer, gathers the non-null slots
						// in order and saves them, or broadcasts the no-data action if none exist.
						if (mBlockCount2 >= mBlockMaxCount2) {
							mReadFlag2 = false;

							try {
								mCheckResultTimer2.cancel();
							} catch (Exception e) {

							} finally {
								mCheckResultTimer2 = null;
							}
							try {
								mCheckResultTimerTask2.cancel();
							} catch (Exception e2) {

							} finally {
								mCheckResultTimerTask2 = null;
							}
							mCompletePackageData250Hz2List.clear();
							for (int i = 0; i < mTotalPackageIndex2; i++) {
								if (mCompletePackageDataBuffer2[i] != null) {
									mCompletePackageData250Hz2List
											.add(mCompletePackageDataBuffer2[i]);
								}

							}

							if (mCompletePackageData250Hz2List != null
									&& mCompletePackageData250Hz2List.size() != 0) {

								// The file is named from the current time in milliseconds, and the
								// broadcast carries the path and the value "1".
								String path = BluetoothTools
										.getBluetoothToolsInstance()
										.saveCompletePackageData250Hz2(
												mCompletePackageData250Hz2List,
												System.currentTimeMillis() + "");

								Intent intent3 = new Intent();
								intent3.setAction("com.symetia.holter.time.fixed.ecg");
								intent3.putExtra(
										"ecg_local_holter_bin_path",
										path);

								intent3.putExtra(
										"ecg_local_holter_bin_hz",
										"1");

								mCompletePackageData250Hz2List.clear();
								mContext.sendBroadcast(intent3);
							} else {
								Intent intent3 = new Intent();
								intent3.setAction("com.symetia.holter.time.fixed.ecg.no.data");
								mCompletePackageData250Hz2List.clear();
								mContext.sendBroadcast(intent3);

							}

						}
					}

				}
			};

			// Set before scheduling; the first tick runs after 1000 ms and then every 16 ms.
			mReadFlag2 = true;

			mCheckResultTimer2.scheduleAtFixedRate(mCheckResultTimerTask2,
					1000, 16);

			if (mWriteLostCmdTimer != null) {
				mWriteLostCmdTimer.cancel();
			}
			mWriteLostCmdTimer = new Timer();

			// Every 200 ms after a 500 ms wait, asks for at most one missing frame: one never
			// requested, or one last requested at least TIME_STAMP_D_VALUE ms ago. The request is
			// header, sequence, 0x01 and their XOR; sequence 0x10 gives 0x11.
			mTimerTaskSendLostCmd = new TimerTask() {

				@SuppressWarnings("unused")
				@Override
				public void run() {
					synchronized (mLostPackageArrays) {
						if (mLostPackageArrays.size() != 0 && mWriteLostCmdFlag) {
							for (int i = 0; i < mLostPackageArrays.size(); i++) {
								
								LostPackageInfo lostPackageInfo = mLostPackageArrays
										.get(i);

								if (lostPackageInfo.isReceived() == false) {

									if (lostPackageInfo.isWriteCmdFlag() == false) {

										byte sequence = lostPackageInfo
												.getSequence();
										byte[] freeCmd = new byte[] {
												(byte) 0xaa, 0x58, sequence,
												0x01, 0x00, (byte) 0xcb };
										freeCmd[4] = (byte) (freeCmd[2] ^ freeCmd[3]);
										try {
											mBTOutputStream.write(freeCmd);
											lostPackageInfo
													.setWriteCmdFlag(true);
											Long local = System
													.currentTimeMillis();
											lostPackageInfo
													.setTimeStamp(local);
											lostPackageInfo.addTimeStamp(local);

										} catch (IOException e) {
											e.printStackTrace();
										} finally {
											// 每次只补发一个丢失包的命令
											return;
										}

									} else {
										if (System.currentTimeMillis()
												- lostPackageInfo
														.getTimeStamp() >= TIME_STAMP_D_VALUE) {
											byte sequence = lostPackageInfo
													.getSequence();
											byte[] freeCmd = new byte[] {
													(byte) 0xaa, 0x58,
													sequence, 0x01, 0x00,
													(byte) 0xcb };
											freeCmd[4] = (byte) (freeCmd[2] ^ freeCmd[3]);
											try {
												mBTOutputStream.write(freeCmd);
												lostPackageInfo
														.setWriteCmdFlag(true);
												Long local = System
														.currentTimeMillis();
												lostPackageInfo
														.setTimeStamp(local);
												lostPackageInfo
														.addTimeStamp(local);

											} catch (IOException e) {
												e.printStackTrace();
											} finally {
												// 每次只补发一个丢失包的命令
												return;
											}
										}

									}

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
	 * Byte counts from the last read into each buffer; reset to 0 after the bytes are handed on.
	 */
	int mBuffer1Pointer = 0;

	int mBuffer2Pointer = 0;

	/**
	 * Reads at most 780 bytes (buffer length minus 20) into whichever buffer is current, copies
	 * them into the ring with dealReceiveData, then switches buffers. A read that throws or
	 * returns no bytes leaves the current buffer in place.
	 */
	public void readHolterEcgDataFromDevice(InputStream inputStream) {

		if (mFlagWrite == false) {
			try {

				mBuffer1Pointer = inputStream
						.read(mBuffer1, 0, mBuffer1.length - 20);

			} catch (IOException e) {
				e.toString();
				e.printStackTrace();
			}

			if (mBuffer1Pointer > 0) {
				mFlagWrite = !mFlagWrite;
				dealReceiveData(mBuffer1, mBuffer1Pointer);

				mBuffer1Pointer = 0;

			}

		} else {
			try {

				mBuffer2Pointer = inputStream.read(mBuffer2, 0,
						mBuffer2.length - 20);
			} catch (IOException e) {
				e.toString();
				e.printStackTrace();
			}
			if (mBuffer2Pointer > 0) {
				mFlagWrite = !mFlagWrite;
				dealReceiveData(mBuffer2, mBuffer2Pointer);
				mBuffer2Pointer = 0;

			}

		}

	}

	byte[] mBuffer1 = new byte[800];

	byte[] mBuffer2 = new byte[800];

	/**
	 * Reads one reply of up to 300 bytes and looks for the start-time marker; the byte offset is
	 * half the hex index. The six bytes from offset 6 give year (value plus 1980), month, day,
	 * hour, minute and second, each under 10 padded with a zero (5 becomes "05").
	 */
	private void readCollectTimeFromDevice(InputStream inputStream) {// 读取测量开始时间
		byte[] readBuffer = new byte[300];

		try {
			int readLength = inputStream.read(readBuffer);

			String result = bytesToHexString(readBuffer, readLength);

			if (result.contains("aa558907")) {

				int startIndex = result.indexOf("aa5589") / 2;

				String collectTime = "";
				collectTime += (readBuffer[0 + 6 + startIndex] + 1980) + "-";
				if (readBuffer[0 + 6 + 1 + startIndex] >= 10) {
					collectTime += readBuffer[0 + 6 + 1 + startIndex] + "-";
				} else {
					collectTime += "0" + readBuffer[0 + 6 + 1 + startIndex]
							+ "-";
				}

				if (readBuffer[0 + 6 + 2 + startIndex] >= 10) {
					collectTime += readBuffer[0 + 6 + 2 + startIndex] + " ";
				} else {
					collectTime += "0" + readBuffer[0 + 6 + 2 + startIndex]
							+ " ";
				}

				if (readBuffer[0 + 6 + 3 + startIndex] >= 10) {
					collectTime += readBuffer[0 + 6 + 3 + startIndex] + ":";
				} else {
					collectTime += "0" + readBuffer[0 + 6 + 3 + startIndex]
							+ ":";
				}

				if (readBuffer[0 + 6 + 4 + startIndex] >= 10) {
					collectTime += readBuffer[0 + 6 + 4 + startIndex] + ":";
				} else {
					collectTime += "0" + readBuffer[0 + 6 + 4 + startIndex]
							+ ":";
				}

				if (readBuffer[0 + 6 + 5 + startIndex] >= 10) {
					collectTime += readBuffer[0 + 6 + 5 + startIndex];
				} else {
					collectTime += "0" + readBuffer[0 + 6 + 5 + startIndex];
				}

				collectStartTime = collectTime;
				Intent intent2 = new Intent();
				intent2.setAction("com.symetia.start.collect.time");
				intent2.putExtra("ecg_holter_start_time",
						collectStartTime);
				mContext.sendBroadcast(intent2);

			}

			// The event-list request is scheduled 300 ms later whether or not the marker was
			// found, so the chain goes on.
			mHandlerEvent.sendEmptyMessageDelayed(HOLTER_COLLECT_EVENT_LIST, 300);

		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	public abstract void textFromDevice(String log);


	/**
	 * Gives two lowercase hex digits per byte for the first len bytes; {0x0A, 0xFF} gives "0aff".
	 * A null or empty array gives null, and a len of 0 or less gives "".
	 */
	public static String bytesToHexString(byte[] bytes, int len) {
		StringBuilder sb = new StringBuilder();

		if (bytes == null || bytes.length <= 0) {
			return null;
		}

		for (int i = 0; i < len; i++) {
			int v = bytes[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				sb.append(0);
			}
			sb.append(hv);
		}
		return sb.toString();
	}

	/**
	 * @param sb
	 * @return 下一次开始校验的位置
	 */
	private int checkAndConstructObject2(byte[] sb, int start, int end) {

		// Scans from start for a frame; a valid frame has the header and an XOR of bytes i+6 to
		// i+136 equal to zero. On a match it builds a frame object from 138 bytes, files it by
		// sequence, and returns i+137. With no match it returns end-137, so the tail of the window
		// is scanned again next tick.
		byte checkBit;

		int sequenceNum;

		int i = start;

		while (i < end - ATotalPackageLength2) {
			/* 校验帧头 */
			if (sb[i] == mHead2[0] && sb[i + 1] == mHead2[1]) {
				checkBit = sb[i + 5 + 131];

				for (int j = i + 5 + 1; j < i + 5 + 131; j++) {
					checkBit ^= sb[j];
				}

				sequenceNum = sb[i + 2] & 0xff;
				if (checkBit == 0) {

					/* 拷贝数据，生成一个数据包对象 */

					mDataToConstructObject2 = new byte[ATotalPackageLength2 + 1];

					System.arraycopy(sb, i, mDataToConstructObject2, 0,
							mDataToConstructObject2.length);

					mCompletePackageData250Hz2 = new CompletePackageData250Hz2(
							mDataToConstructObject2);

					mTotalReceivePackageCount2++;
					// The first frame fixes the offset; for example first sequence 250 goes to
					// slot 0, 255 to slot 5, and 0 after one wrap to 256+0-250 = 6.
					if (mLastReceiveDataFrameSequence == -1) {
						mLastReceiveDataFrameSequence = sequenceNum;
						mFistPackageDistanceFrom0_2 = sequenceNum;
						mTotalPackageIndex2 = mGroup256Count2
								* 256
								+ sequenceNum - mFistPackageDistanceFrom0_2;
						mCurrentPointerWriteIndex2 = mTotalPackageIndex2;
						mCompletePackageDataBufferFlag2[mTotalPackageIndex2] = true;
						mCompletePackageDataBuffer2[mTotalPackageIndex2] = mCompletePackageData250Hz2;

					} else {

						// A sequence 0 counts as a wrap only if at least 230 valid frames came
						// since the last 0, plus the first-frame offset in group 0. For example
						// first 250 and 7 frames gives 257, so the group rises, while a resent
						// frame 0 soon after does not.
						if (sequenceNum == 0) {
							if (mGroup256Count2 >= 1) {
								if (mTotalReceivePackageCount2
										- mLastReceive0PackageCountIndex >= 230) {
									mGroup256Count2++;
								}
							} else {
								if (mFistPackageDistanceFrom0_2
										+ mTotalReceivePackageCount2
										- mLastReceive0PackageCountIndex >= 230) {
									mGroup256Count2++;
								}
							}
							mLastReceive0PackageCountIndex = mTotalReceivePackageCount2;
						}
						// A sequence 1 to 19 steps ahead of the last in-order one, modulo 256, is
						// taken as new data; anything else is treated as a resent frame.
						if (sequenceNum == (mLastReceiveDataFrameSequence + 1)
								% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 2)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 3)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 4)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 5)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 6)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 7)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 8)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 9)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 10)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 11)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 12)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 13)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 14)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 15)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 16)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 17)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 18)
										% 256
								|| sequenceNum == (mLastReceiveDataFrameSequence + 19)
										% 256) {

							// insert
							int packageIndex = mGroup256Count2
									* 256
									+ sequenceNum - mFistPackageDistanceFrom0_2;
							if (packageIndex >= 0
									&& packageIndex < mCompletePackageDataBuffer2.length) {
								mTotalPackageIndex2 = packageIndex;
								mCurrentPointerWriteIndex2 = mTotalPackageIndex2;
								mCompletePackageDataBufferFlag2[mTotalPackageIndex2] = true;
								mCompletePackageDataBuffer2[mTotalPackageIndex2] = mCompletePackageData250Hz2;

								// From slot 20 on, the next 20 flags are cleared and the 20 slots
								// behind are checked. Each empty slot is reported lost with
								// sequence (seq - 21 + j) mod 256; for slot 30 and sequence 40,
								// j=1 checks slot 10 and reports sequence 20.
								if (mTotalPackageIndex2 >= 20) {
									for (int j = 1; j <= 20; j++) {// 包中间的包没有收到

										if (mTotalPackageIndex2 + j < mCompletePackageDataBufferFlag2.length) {
											mCompletePackageDataBufferFlag2[mTotalPackageIndex2
													+ j] = false;
										}
										if (!mCompletePackageDataBufferFlag2[mTotalPackageIndex2
												- (21 - j)]) {// 该包丢失

											notifyLostPackageStatusToDevice(
													(byte) ((sequenceNum
															+ (j - 21) + 256) % 256),
													false);

										}

									}
								}
							}
							mLastReceiveDataFrameSequence = sequenceNum;

						} else {
							// 补发回来的丢失包，只填回原位置
							int lostIndex = mGroup256Count2
									* 256
									+ sequenceNum - mFistPackageDistanceFrom0_2;
							if (lostIndex > mTotalPackageIndex2) {
								lostIndex -= 256;
							}
							if (lostIndex >= 0
									&& lostIndex < mCompletePackageDataBuffer2.length) {
								mCompletePackageDataBufferFlag2[lostIndex] = true;
								mCompletePackageDataBuffer2[lostIndex] = mCompletePackageData250Hz2;
							}

							// The frame is then removed from the lost list; the last in-order
							// sequence stays unchanged.
							notifyLostPackageStatusToDevice(
									(byte) ((sequenceNum + 256) % 256), true);

						}

					}

					return i + ATotalPackageLength2;
				}
			}

			i++;

		}

		return end - ATotalPackageLength2;

	}

	/**
	 * Adds a lost sequence once (repeats are ignored) or removes matching entries when it arrives.
	 * Since the key is one byte, frames 256 apart share an entry.
	 */
	public synchronized void notifyLostPackageStatusToDevice(byte sequence,
			boolean received) {
		synchronized (mLostPackageArrays) {
			if (received == false) {// 丢包
				int i;
				for (i = 0; i < mLostPackageArrays.size(); i++) {
					if (mLostPackageArrays.get(i).getSequence() == sequence) {
						break;
					}

				}
				if (i == mLostPackageArrays.size()) {
					LostPackageInfo lostPackageInfo = new LostPackageInfo(
							sequence);

					mLostPackageArrays.add(lostPackageInfo);
				}
			} else {
				int i;
				for (i = 0; i < mLostPackageArrays.size(); i++) {
					if (mLostPackageArrays.get(i).getSequence() == sequence) {
						mLostPackageArrays.remove(i);

					}

				}
				
			}
		}

	}

	/**
	 * Width of the band above MAX_EFFECTIVE_LENGTH that dealReceiveData writes to and mirrors into
	 * the front of the ring.
	 */
	int BUFFER_LENGTH = 800;

	/**
	 * Opens a socket to mCurBTDevAddr through BluetoothConnector; on failure it clears the socket
	 * and broadcasts the failure action. Returns whether a socket is held, which with no address
	 * is whatever the static field already holds.
	 */
	public boolean getRemoteDeviceSocket() {

		if (mCurBTDevAddr != null) {
			BluetoothDevice device2 = mBTAdapter.getRemoteDevice(mCurBTDevAddr);
			BluetoothConnector connector = new BluetoothConnector(mContext,
					device2, true, mBTAdapter, null);
			try {

				mBTSocket = connector.connect();

			} catch (Exception e) {
				mBTSocket = null;
				Intent intent2 = new Intent();
				intent2.setAction("com.symetia.device.connected.failed");
				mContext.sendBroadcast(intent2);

			}
		}

		return mBTSocket != null;
	}

	/**
	 * Takes both streams from the socket; when both exist it broadcasts "connected" and drops the
	 * discovery cut-off, then starts the version check. Any exception clears both streams.
	 */
	public void getRemoteStream() {
		try {
			mBTInputStream = mBTSocket.getInputStream();
			mBTOutputStream = mBTSocket.getOutputStream();

			if (mBTInputStream != null && mBTOutputStream != null) {
				Intent intent2 = new Intent();
				intent2.setAction("com.symetia.device.connected");
				mSourceActivity.sendBroadcast(intent2);
				mHandlerEvent.removeMessages(DISCOVER_FINISHED);
			}
			judgeRemoteDeviceVersionUpgradeOrNot();

		} catch (Exception e) {
			e.printStackTrace();
			mBTOutputStream = null;
			mBTInputStream = null;
			
		}

	}
	
	/**
	 * Sets flag 6 so the reply goes to sendStartCmdToDeviceAfterReadVersion, then writes one
	 * command at 200 ms and another at 400 ms on a one-off timer that cancels itself. Failed
	 * writes are ignored.
	 */
	public void judgeRemoteDeviceVersionUpgradeOrNot(){
		DATA_READ_TYPE_FLAG = 6;

		if (mReadThread == null) {
			mReadThread = new ReadThread(50);
			mReadThread.start();
			mEnRead = true;
		}
		
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				try {
					byte[] readVersionCmd = new byte[] { (byte) 0Xaa,
							(byte) 0X55, (byte) 0Xaa, (byte) 0X08, (byte) 0X00,
							(byte) 0X00, (byte) 0X5D };
					mBTOutputStream.write(readVersionCmd);
				} catch (Exception e) {
					
				}
			}
		}, TIME_STAMP_D_VALUE);
		
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				try {
					byte[] readVersionCmd = new byte[] { (byte) 0Xaa,
							(byte) 0X55, (byte) 0X06, (byte) 0X00, (byte) 0X06,
							(byte) 0Xcb };
					mBTOutputStream.write(readVersionCmd);
				} catch (Exception e) {
					
				}
				timer.cancel();
			}
		}, TIME_STAMP_D_VALUE * 2);
	}

	/**
	 * Parses the version reply and picks the protocol. Bytes aa 55 86 give version 2, with the
	 * detail number built as "major.minor" from bytes i+9 and i+10 (2 and 13 give 2.13), and the
	 * status request follows. Bytes aa 55 aa give version 1 and 1.0, and the chain stops.
	 */
	private void sendStartCmdToDeviceAfterReadVersion(InputStream inputStream) {
		byte[] readBuffer = new byte[300];

		try {
			int readLength = inputStream.read(readBuffer);

			String result = bytesToHexString(readBuffer, readLength);

			AppBluetoothMsg.g_remoteDeviceVersionSourceString = result;
			
			// The bound readLength - 3 keeps i+2 inside the bytes read; any exception, including a
			// short reply, is swallowed.
			for (int i = 0; i < readLength - 3; i++) {

				if (readBuffer[i] == (byte) 0Xaa
						&& readBuffer[i + 1] == (byte) 0X55
						&& readBuffer[i + 2] == (byte) 0X86) {

					mDeviceVersionFlag = REMOTE_DEVICE_VERSION_2;

					float versionFloatNumberDetails = Float.parseFloat(readBuffer[i + 9]
							+ "."
							+ readBuffer[i + 9 + 1]);
					AppBluetoothMsg.g_remoteDeviceVersionFloatDetails = versionFloatNumberDetails;

					AppBluetoothMsg.g_remoteDeviceVersion = mDeviceVersionFlag;

					mCurrentVersionDetails = versionFloatNumberDetails;
					sendDeviceStatusCmdToDevice();
					break;
				} else if (readBuffer[i] == (byte) 0Xaa
						&& readBuffer[i + 1] == (byte) 0X55
						&& readBuffer[i + 2] == (byte) 0Xaa) {

					mDeviceVersionFlag = REMOTE_DEVICE_VERSION_1;
					float versionFloatNumberDetails = 1.0f;
					AppBluetoothMsg.g_remoteDeviceVersionFloatDetails = versionFloatNumberDetails;

					AppBluetoothMsg.g_remoteDeviceVersion = mDeviceVersionFlag;
					mCurrentVersionDetails = versionFloatNumberDetails;
					break;

				}

			}

		} catch (Exception e) {

		}
	}

	/**
	 * Sends the status request only for version 2; flag 4 sends the reply to
	 * readDeviceStatusInReadThread.
	 */
	public void sendDeviceStatusCmdToDevice() {

		DATA_READ_TYPE_FLAG = 4;

		if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_2) {
			if (mReadThread == null) {
				mReadThread = new ReadThread(50);
				mReadThread.start();
			}
			mEnRead = true;
			byte[] readRealtimeDataCmd = new byte[] { (byte) 0Xaa,
					(byte) 0X55, (byte) 0X0C, (byte) 0X00, (byte) 0X0C,
					(byte) 0Xcb };
			try {
				mBTOutputStream.write(readRealtimeDataCmd);

			} catch (IOException e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * One reply decides the mode. "8c028e0000" checks the version on a new thread, keeping
	 * ReadThread free. "8c028e0001" shows a dialog whose button closes the review activity.
	 */
	private void readDeviceStatusInReadThread(InputStream inputStream) {
		byte[] readBuffer = new byte[300];

		try {
			int readLength = inputStream.read(readBuffer);

			String deviceStatusStr = bytesToHexString(readBuffer, readLength);
			if (deviceStatusStr.contains("8c028e0000")) {
				mDeviceStatusBootOrApp = true;

				new Thread() {

					@Override
					public void run() {
						super.run();
						judgeDeviceSupportHolterOrNot(mCurrentVersionDetails);

					}

				}.start();

			} else if (deviceStatusStr.contains("8c028e0001")) {
				mDeviceStatusBootOrApp = false;
				if (mDeviceInBootDialog == null) {
					AppBluetoothMsg.g_reviewActivity
							.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mDeviceInBootDialog = new SelfDialogMix(
											AppBluetoothMsg.g_reviewActivity,
											false);
									mDeviceInBootDialog.setTitleText("设备异常");

									mDeviceInBootDialog.setExtraOptions(false,
											null, false, null, true,
											"当前设备异常，请升级后重新使用！");

									mDeviceInBootDialog.setYesOption("我知道了",
											new SelfDialogMix.onYesOnclickListener() {

												@Override
												public void onYesClick() {
													mDeviceInBootDialog
															.cancel();
													AppBluetoothMsg.g_reviewActivity
															.finish();
												}
											});
								}

							});

				}

				// Both UI tasks are posted to the same main-thread queue from ReadThread, so the
				// dialog built in the first exists before the second shows it.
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
	 * Only versions above 2.12 go on to the idle command and the recording queries; 2.13 passes,
	 * 2.12 stops here.
	 */
	private void judgeDeviceSupportHolterOrNot(float currentVersion) {
		if (currentVersion > 2.12f) {
			mHandlerEvent.sendEmptyMessage(START_TO_WRITE_FREE_CMD);
		}
	}

	/**
	 * Sets flag 0 so ReadThread leaves incoming bytes alone, starts the idle timer once (first
	 * write after 1 s, then every 4 s), and asks for the start time 600 ms later. The timer stops
	 * after 30 write failures counted since this call.
	 */
	private void writeFreeCmdToDevice() {

		DATA_READ_TYPE_FLAG = 0;
			
		mFreeErrorCount2 = 0;
		if (mDeviceVersionFlag == REMOTE_DEVICE_VERSION_2) {
				
			try {
				if (mReadThread == null) {
					mReadThread = new ReadThread(50);
					mReadThread.start();
				}
				mEnRead = true;
				if (mTimerFree2 == null && mTaskFree2 == null) {

					mTimerFree2 = new Timer();
					mTaskFree2 = new TimerTask() {
						@Override
						public void run() {
							if (mFreeSignal2) {
								if (mBTOutputStream != null) {
									try {
										mBTOutputStream.write(mFreeCmd2, 0,
												mFreeCmd2.length);
										mWriteFreeCmdCount++;

									} catch (IOException e) {
										mFreeErrorCount2++;
										e.printStackTrace();

										if (mFreeErrorCount2 < mFreeErrorMaxCount2) {
											return;
										}
										mFreeSignal2 = false;

										try {
											mTimerFree2.cancel();
										} catch (Exception ex) {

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
				mHandlerEvent.postDelayed(new Runnable() {

					@Override
					public void run() {
						sendCmdToGetCollectTime();//获取测量时间
					}

				}, 600);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * 处理接收的数据
	 * 
	 * @param bytes
	 * @param realLen
	 */
	public void dealReceiveData(byte[] bytes, int realLen) {

		// Below the wrap point bytes go in directly, and any that pass it are also copied to index
		// minus 154000. Example: index 153900 with 300 bytes fills 153900 to 154199, copies the
		// last 200 to 0 to 199, and leaves 154200. The copy lets the scanner read a frame across
		// the wrap point as one run.
		if (mIndexTotal < MAX_EFFECTIVE_LENGTH) {
			for (int i = 0; i < realLen; i++) {
				mDataReceiveTotal[mIndexTotal + i] = bytes[i];
				if (mIndexTotal + i >= MAX_EFFECTIVE_LENGTH) {
					mDataReceiveTotal[mIndexTotal + i - MAX_EFFECTIVE_LENGTH] = bytes[i];

				}
			}
			mIndexTotal = mIndexTotal + realLen;
		} else if (mIndexTotal < MAX_EFFECTIVE_LENGTH + BUFFER_LENGTH) {
			for (int i = 0; i < realLen; i++) {
				mDataReceiveTotal[mIndexTotal + i] = bytes[i];
				mDataReceiveTotal[mIndexTotal + i - MAX_EFFECTIVE_LENGTH] = bytes[i];

			}
			if (mIndexTotal + realLen < MAX_EFFECTIVE_LENGTH + BUFFER_LENGTH) {
				mIndexTotal = mIndexTotal + realLen;
			} else {
				mIndexTotal = (mIndexTotal + realLen) % MAX_EFFECTIVE_LENGTH;

			}
		} else {
			for (int i = 0; i < realLen; i++) {
				mDataReceiveTotal[mIndexTotal + i] = bytes[i];
				mDataReceiveTotal[mIndexTotal + i - MAX_EFFECTIVE_LENGTH] = bytes[i];

			}
			mIndexTotal = (mIndexTotal + realLen) % MAX_EFFECTIVE_LENGTH;

		}
		
		// Counted after the copy so the scan timer never sees bytes that are not yet in the ring.
		mIndexTotalWriteBytes += realLen;
		

	}

	/**
	 * Unregisters the receiver, stops the read loop, closes socket and streams, cancels every
	 * timer, clears indices and version globals, and drops pending handler steps. Each release is
	 * in its own try, so one failure does not skip the rest.
	 */
	public void destroyResource() {

		try {
			mContext.unregisterReceiver(mBTReceiver);
		} catch (Exception e) {

		}
		mEnRead = false;
		// Cleared so the next command creates a fresh ReadThread over the new stream.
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
			this.mBTOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			this.mBTOutputStream = null;
		}

		try {
			this.mBTInputStream.close();
		} catch (Exception e) {
		} finally {

			this.mBTInputStream = null;
		}
		mFreeSignal2 = false;

		try {
			mTimerFree2.cancel();
		} catch (Exception ex) {
		} finally {
			mTimerFree2 = null;
		}

		try {
			mTaskFree2.cancel();
		} catch (Exception ex) {

		} finally {
			mTaskFree2 = null;
		}

		mIndexTotal = 0;
		mIndexTotalReadBytes = 0;
		mIndexTotalRead = 0;
		mIndexTotalWriteBytes = 0;

		try {
			mCheckResultTimerTask2.cancel();

		} catch (Exception e) {

		} finally {
			mCheckResultTimerTask2 = null;

		}
		try {
			mCheckResultTimer2.cancel();

		} catch (Exception e) {

		} finally {
			mCheckResultTimer2 = null;

		}

		mBuffer1Pointer = 0;
		mBuffer2Pointer = 0;
		if (mWriteLostCmdTimer != null) {
			mWriteLostCmdTimer.cancel();
			mWriteLostCmdTimer = null;
		}
		AppBluetoothMsg.g_remoteDeviceVersionFloatDetails = 0f;
		AppBluetoothMsg.g_remoteDeviceVersionSourceString = "";
		AppBluetoothMsg.g_remoteDeviceVersion = 0;
		
		if(mHandlerEvent != null){
			if(mHandlerEvent.hasMessages(HOLTER_COLLECT_EVENT_LIST)){
				mHandlerEvent.removeMessages(HOLTER_COLLECT_EVENT_LIST);
			}
		}
		
		if(mHandlerEvent != null){
			if(mHandlerEvent.hasMessages(HOLTER_COLLECT_TOTAL_TIME)){
				mHandlerEvent.removeMessages(HOLTER_COLLECT_TOTAL_TIME);
			}
		}
		
	}

	/**
	 * Reads one reply of up to 300 bytes. After the event marker, byte 3 minus 1 is the payload
	 * length, and each event is a 4-byte big-endian int from offset 6. For example length byte 9
	 * gives 2 events; the count is capped at what the read holds, (readLength - startIndex - 6) /
	 * 4.
	 */
	private void readCollectEventFromDevice(InputStream inputStream) {// 读取事件列表
		byte[] readBuffer = new byte[300];

		try {
			int readLength = inputStream.read(readBuffer);

			String result = bytesToHexString(readBuffer, readLength);

			if (result.contains("aa558a")) {

				int startIndex = result.indexOf("aa558a") / 2;
				int length = readBuffer[3 + startIndex] - 1;
				

				
				int eventCount = length / 4;
				int maxEventCount = (readLength - startIndex - 6) / 4;
				if (eventCount > maxEventCount) {
					eventCount = maxEventCount;
				}
				if(eventCount > 0){
					ByteBuffer integerBuffer = ByteBuffer.allocate(100);
					integerBuffer.order(ByteOrder.BIG_ENDIAN);
					int[] eventList = new int[eventCount];
					for(int i = 0; i < eventCount; i++){
						byte[] temp = new byte[4];
						System.arraycopy(readBuffer, startIndex + 6 + (i) * 4, temp, 0, 4);
						int value = ByteBuffer.wrap(temp).getInt();
						eventList[i] = value;
						((Buffer) integerBuffer).clear();
					}

					// With events the broadcast carries an int array; with none it is sent without
					// extras so listeners still get an answer.
					Intent intent2 = new Intent();
					intent2.setAction("com.symetia.holter.event");
					intent2.putExtra("ecg_holter_event_list", eventList);
					mContext.sendBroadcast(intent2);
				}
				else{
					Intent intent2 = new Intent();
					intent2.setAction("com.symetia.holter.event");
					mContext.sendBroadcast(intent2);
				}
				
				
			}

			
			// The total-time request follows 400 ms later whether or not the marker was found.
			mHandlerEvent.sendEmptyMessageDelayed(HOLTER_COLLECT_TOTAL_TIME, 400);

		} catch (IOException e) {
			e.printStackTrace();

		}
	}
	
	/**
	 * Takes one reply of up to 300 bytes off the stream and converts it to hex; nothing is
	 * broadcast from it.
	 */
	private void readHolterCollectTotalTime(InputStream inputStream) {// 读取测量总时间
		byte[] readBuffer = new byte[300];

		try {

			int readLength = inputStream.read(readBuffer);

			String result = bytesToHexString(readBuffer, readLength);

			if (result.contains("aa558907")) {

			}

			
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Poll loop shared by every step; it keeps the stream it saw at start and ends at once if that
	 * stream is null.
	 */
	class ReadThread extends Thread {

		private int readInterval = 50;

		public ReadThread(int interval) {
			readInterval = interval;
		}

		@Override
		public void run() {

			try {
				InputStream inputStream2 = mBTInputStream;
				if (inputStream2 == null) {
					return;
				}
				// 循环读取设备返回的数据，并按当前读取类型处理
				while (mEnRead) {
					try {
						// With nothing to read it sleeps 10 ms instead of blocking in read, so a
						// cleared mEnRead is noticed soon.
						if (inputStream2.available() <= 0) {
							sleep(10);
							continue;
						}

						if (DATA_READ_TYPE_FLAG == 0) { /* 测量中发送空闲命令，不读取 */

						} else if (DATA_READ_TYPE_FLAG == 6) { /* 对比版本号 */
							sendStartCmdToDeviceAfterReadVersion(inputStream2);

						} else if (DATA_READ_TYPE_FLAG == 4) {/* 设备回复状态 */
							readDeviceStatusInReadThread(inputStream2);
						} else if (DATA_READ_TYPE_FLAG == 12){//读取测量开始时间
							readCollectTimeFromDevice(inputStream2);
						} else if (DATA_READ_TYPE_FLAG == 13){//读取事件
							readCollectEventFromDevice(inputStream2);
						} else if (DATA_READ_TYPE_FLAG == 15){//读取回放数据
							readHolterEcgDataFromDevice(inputStream2);
							
						} else if (DATA_READ_TYPE_FLAG == 17){//读取测量总时间
							readHolterCollectTotalTime(inputStream2);
						}
						
					} catch (Exception e) {
						Log.e("blb", "-----exception read:" + e.getMessage());
						e.printStackTrace();
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resend record for one lost sequence: whether a request was sent, when it was last sent, and
	 * every send time.
	 */
	private class LostPackageInfo {
		private byte sequence;
		private long timeStamp;
		private boolean receiveStatus;
		private boolean writeCmdFlag;
		private List<Long> timeStamps;

		public LostPackageInfo(byte sequence) {
			timeStamps = new ArrayList<Long>();
			this.sequence = sequence;
		}

		public byte getSequence() {
			return sequence;
		}

		public long getTimeStamp() {
			return timeStamp;
		}

		public boolean isReceived() {
			return receiveStatus;
		}

		public boolean isWriteCmdFlag() {
			return writeCmdFlag;
		}

		@Override
		public String toString() {

			return "sequence:" + sequence + ", timeStamp:" + timeStamp
					+ ", receive status:" + receiveStatus + ", writeCmdFlag:"
					+ writeCmdFlag ;
		}

		public void setTimeStamp(long local) {
			this.timeStamp = local;

		}

		public void addTimeStamp(long local) {

			timeStamps.add(local);
		}

		public void setWriteCmdFlag(boolean writeCmdFlag) {
			this.writeCmdFlag = writeCmdFlag;

		}

	}

}
