package com.symetia.ecg.axd.lib.collect.autocheck;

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
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.signal.PulseDetector;
import com.symetia.ecg.axd.lib.collect.frame.FrameSender;
import com.symetia.ecg.axd.lib.collect.bean.CompletePackageData;
import com.symetia.ecg.axd.lib.collect.bean.CompletePackageData2;
import com.symetia.ecg.axd.lib.collect.bean.ErrorReceiveData;
import com.symetia.ecg.axd.lib.collect.bean.PersonInfoFor24Hours;
import com.symetia.ecg.axd.lib.collect.btConnectBridge.BluetoothIBridgeDevice;
import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;
import com.symetia.ecg.axd.lib.collect.btTools.BluetoothTools;
import com.symetia.ecg.axd.lib.collect.otherTools.RandomNumberGenerator;
import com.symetia.ecg.axd.lib.playback.bean.EffectivePackageData;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.utils.FileSaveUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;


public abstract class InteractMonitorData {

	/**
	 * Message code for one four-lead sample sent to mHandleCalHeartRate for pulse detection.
	 */
	private static final int CAL_HEART_RATE_SIGNAL = 301;
	/**
	 * Public message codes for version-1 and version-2 frames posted to mHandlerDigestRealTime;
	 * the simulation handler reuses DEAL_PACKAGE_DATA for its replayed packets.
	 */
	public static final int DEAL_PACKAGE_DATA = 611;
	public static final int DEAL_PACKAGE_DATA2 = 613;
	private static final int GET_SOCKET_FAILED = 1;
	private static final int GET_SOCKET_SUCCESSFUL = 0;
	/**
	 * Capacity of each frame ring: frame n is stored in slot n % 3000, so a frame is overwritten
	 * 3000 frames later, and a capture window must fit inside that span to read only its own
	 * frames.
	 */
	private static final int REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE = 3000;
	private static final int SAVE_HEART_RATE_DATA = 103;
	/**
	 * Codes for mHandlerDrawView; 104 sends the end command and schedules 105, which sends the
	 * 24-hour command 400 ms later.
	 */
	private static final int SEND_END_CMD_TO_DEVICE_BEFORE_HOLTER = 104;
	private static final int SEND_HOLTER_CMD_TO_DEVICE = 105;
	private static BluetoothTools mBluetoothTools;
	/**
	 * Shared by all instances: startSearch sets both, destroyAction clears them and
	 * stopFactoryModeCatchData sets the second; frames of a version are dropped while its flag is
	 * false.
	 */
	private static boolean mDigestFlag1 = false, mDigestFlag2 = false;
	public static Handler mHandlerDigestRealTime;
	/**
	 * Eight lead-off values, replaced by the status of each incoming device frame and passed to
	 * refreshPower_LeadFall; the simulation path sets them all to 0.
	 */
	private static int[] mLeadFallStatus;
	private static int mPowerStatus;
	private static List<CompletePackageData2> mRealTimeHeartRatePackage2 = new ArrayList<CompletePackageData2>();
	/**
	 * Code removed from the simulation handler's queue in destroyAction; it is also tested at the
	 * start of the version-2 branch.
	 */
	public static int DEAL_CLEAR_DATA = 701;
	/**
	 * Version-1 ring: frame n of the session sits at position n % 3000, appended during the first
	 * 3000 frames and replaced after that.
	 */
	private static List<CompletePackageData> mRealTimeHeartRatePackage = new ArrayList<CompletePackageData>();
	/**
	 * Lead count handed to BluetoothTools.filterRealTime together with the flattened sample
	 * arrays.
	 */
	private static int LEAD_COUNT = 8;
	/**
	 * Version-1 frames collected for a timed digest, added frame by frame and emptied by the
	 * saving thread.
	 */
	private static List<CompletePackageData> mRealTimeHeartRatePackageBehind = new ArrayList<CompletePackageData>();
	/**
	 * Version-2 digest frames, copied out of mCompletePackageDataBuffer2 by the saving thread just
	 * before the save.
	 */
	private static List<CompletePackageData2> mRealTimeHeartRatePackage2Behind = new ArrayList<CompletePackageData2>();
	private Activity activity;
	FileSaveUtils fileSaveUtils;
	/**
	 * Exception-capture state per path: the flag arms a capture and the count is the frames taken
	 * since its anchor; version 2 times its capture by position distance instead, so its count is
	 * only reset.
	 */
	private boolean mCatchExceptionFlag1, mCatchExceptionFlag2,
			mCatchExceptionFlagSimulation;
	private int mCatchExceptionPackageCount1, mCatchExceptionPackageCount2,
			mCatchExceptionPackageSimulationCount;
	
	
	private TextView mCountDown;
	/**
	 * Slot of the newest in-order version-2 frame in mCompletePackageDataBuffer2.
	 */
	private int mCurrentPointerWriteIndex2;
	/**
	 * Digest captures armed by startDigestECGAction, one per path, and cleared when the digest is
	 * saved or cancelled.
	 */
	private boolean mDigestCatchDataBehind1, mDigestCatchDataBehind2,
			mDigestCatchDataBehindSimulation;
	/**
	 * mDigestFlagSimulation gates the simulation handler and is set by startSearch; the two
	 * factory flags gate collection into the factory lists.
	 */
	private boolean mDigestFlagSimulation, mFactoryCatchDataBehind1,
			mFactoryCatchDataBehind2;
	/**
	 * Number from RandomNumberGenerator passed to startBTSearch, drawn anew on each startSearch.
	 */
	private int mDisconnectedRandomInt;
	/**
	 * Value of mTotalReceivePackageCount2 when the last step past sequence 0 was seen; the
	 * 230-frame rule for counting a new 256 group is measured from it.
	 */
	private int mLastReceive0PackageCountIndex;
	/**
	 * Newest in-order version-2 sequence (0–255); it is -1 until the first frame after startSearch
	 * or destroyAction.
	 */
	private int mLastReceiveDataFrameSequence = -1;
	/**
	 * Patient data kept from send24HoursCmdToDevice until the delayed SEND_HOLTER_CMD_TO_DEVICE
	 * message sends it.
	 */
	private PersonInfoFor24Hours mPersonInfoHolter;
	/**
	 * Stays false until startSearch, so Bluetooth broadcasts that arrive before the first search
	 * are ignored.
	 */
	private boolean mReceiveBluetoothAction;
	/**
	 * Running count of processed version-1 frames; it is the index written into the ring and the
	 * value startFactoryModeCatchData returns for version 1.
	 */
	private int mReceiveTotalPackageIndex1;
	/**
	 * Running count of processed simulation frames, used exactly as mReceiveTotalPackageIndex1 is
	 * for version 1.
	 */
	private int mReceiveTotalPackageIndexSimulation;
	private String mRemoteDeviceMac;
	/**
	 * Next position in mSimulationDataSetSource for the timer; it goes back to 0 at the end so the
	 * asset plays in a loop.
	 */
	private int mSimulationDataIndex;
	private BroadcastReceiver mStateReceiver;
	/**
	 * File name prefix handed to BluetoothTools by every save in this class, set by the start and
	 * capture methods.
	 */
	private String mTargetBinFileNamePrefix;
	/**
	 * Session position of the newest in-order version-2 frame: groups*256 + sequence - first
	 * sequence, so the first frame after startSearch has position 0.
	 */
	private int mTotalPackageIndex2;
	/**
	 * Count of all version-2 frames handled, resent ones included; the group counter compares it
	 * against mLastReceive0PackageCountIndex.
	 */
	private int mTotalReceivePackageCount2;
	/**
	 * Link used in tutelage mode to forward heart rates, status codes and lead data; it stays null
	 * until startTuelageMode.
	 */
	private FrameSender tutelageManager;
	/**
	 * Time of the last out-of-range alarm; the starting value of 0 lets the first alarm fire at
	 * once.
	 */
	private long lastAlarmTime = 0;
	/**
	 * Handler() binds to the looper of the thread that builds this object; both device frame
	 * branches post one four-lead sample per message here.
	 */
	private Handler mHandleCalHeartRate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case CAL_HEART_RATE_SIGNAL:
					// Four leads with one sample each, built by the frame handlers from leads 0,
					// 1, 3 and 6.
					short[][] sd = (short[][]) msg.obj;
					int[] digest =
							mCalculateHeartRate4Leads.detect(sd);
					if (digest != null) {
						int rr = digest[0];
						String ss = "" + rr;
						int heartRate = digest[1];
						heartRateChangeCallBack(heartRate);
						if (tutelageManager != null) {
							// Each detected rate is forwarded to the tutelage link, whether it is
							// in range or not.
							tutelageManager.sendCommandCode(heartRate);
						}
						// alarm at most once a minute while the heart rate is out of range
						if (tutelageManager != null && (heartRate > 100 || heartRate < 45)) {
							// Example: an alarm sent at t ms blocks the next one until t + 60001
							// ms, however long the rate stays out of range.
							if (System.currentTimeMillis() - lastAlarmTime > 1000 * 60) {
								lastAlarmTime = System.currentTimeMillis();
								tutelageManager.sendStatusCode(2);
							}
						}
					}
					break;
			}
		}
	};
	/**
	 * -1 means the exception window is not anchored; the first frame after arming sets it to the
	 * current index, and the save thread puts it back to -1.
	 */
	private int mCurrentPointerIndex1 = -1, mCurrentPointerIndex2 = -1;
	/**
	 * Scratch lists in which the save threads assemble the exception window before writing it.
	 */
	private List<CompletePackageData> mExceptionPackage1 =
			new ArrayList<CompletePackageData>();
	private List<CompletePackageData2> mExceptionPackage2 =
			new ArrayList<CompletePackageData2>();
	/**
	 * Version-2 frames by slot = session position % 3000, with a flag per slot telling whether
	 * that position has arrived; a resent frame fills the slot of its own position.
	 */
	private CompletePackageData2[] mCompletePackageDataBuffer2 =
			new CompletePackageData2[REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE];
	private boolean[] mCompletePackageDataBufferFlag2 =
			new boolean[REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE];
	/**
	 * Frames per second used to turn version-1 and version-2 frame counts into seconds; the
	 * simulation path uses twice this value, 64.
	 */
	private int mPackageCountPerSecond = 8 * 4;
	/**
	 * First sequence received after startSearch, subtracted from every position so that positions
	 * start at 0.
	 */
	private int mFistPackageDistanceFrom0_2 = -1;
	/**
	 * Number of 256-sequence wraps counted since startSearch.
	 */
	private int mGroup256Count2 = 0;
	private final int NOTIFY_DATA_CHANGE = 101;
	private final int SAVE_VIEW_TO_PICTURE = 102;
	/**
	 * Runs the holter command sequence and, like the other handlers built with Handler(), sits on
	 * the constructing thread's looper.
	 */
	private Handler mHandlerDrawView;
	/**
	 * Length in seconds of digests and exception windows, set by startDigestECGAction and
	 * catchExceptionAction; it is 15 until then.
	 */
	private int mDigestTotalTime = 15;
	/**
	 * Packets parsed from the asset, loaded once and replayed in a loop by the timer.
	 */
	private List<EffectivePackageData> mSimulationDataSetSource =
			new ArrayList<EffectivePackageData>();
	private List<EffectivePackageData> mListDataSetSimulation =
			new ArrayList<EffectivePackageData>();
	/**
	 * Simulation ring, laid out the same way as mRealTimeHeartRatePackage.
	 */
	private List<EffectivePackageData> mSimulationHeartRatePackage =
			new ArrayList<EffectivePackageData>();
	/**
	 * Simulation counterpart of mCurrentPointerIndex1, with the same -1 convention.
	 */
	private int mCurrentPointerSimulationIndex = -1;
	private List<EffectivePackageData> mExceptionPackageSimulation =
			new ArrayList<EffectivePackageData>();
	private boolean issave = true;
	/**
	 * Session position (group*256 + sequence) of the first factory frame, -1 until that frame
	 * arrives; list positions are measured from it so the list starts at 0.
	 */
	private int mFactoryCatchDataBehindStartIndexDistance = -1;
	/**
	 * Factory capture lists; the version-2 list is kept gap-free with filler frames so that
	 * positions match list indices.
	 */
	private List<CompletePackageData> mFactoryCatchDataModeBehind =
			new ArrayList<CompletePackageData>();
	private List<CompletePackageData2> mFactoryCatchDataModeBehind2 =
			new ArrayList<CompletePackageData2>();
	/**
	 * Session position at which the armed version-2 digest begins, or -1 when none is running.
	 */
	private int mDigestDataBehindStartIndex = -1;
	/**
	 * Seconds kept before and after the trigger; catchExceptionAction splits the total in half,
	 * and anchoring moves seconds from before to after when less history exists.
	 */
	private int mExceptionTimeHasCost = 5, mExceptionTimeExtraNeeded = 5;
	/**
	 * Size in bytes of one packet in the simulation asset.
	 */
	private int ATotalEffectiveDataLength = 128;
	/**
	 * True only after startTuelageMode found the link connected; it gates the forwarding of lead
	 * data.
	 */
	private boolean isTuelageMode = false;
	/**
	 * True selects the Bluetooth device path and false the asset replay; most public methods
	 * branch on it.
	 */
	private boolean mRealTime_Simulation;
	private LayoutInflater mLayoutInflater;
	private ViewGroup mRootView;
	private LinearLayout dependpopupwin;
	/**
	 * Heart-rate detector fed with four-lead samples through mHandleCalHeartRate.
	 */
	private PulseDetector mCalculateHeartRate4Leads;
	private ReceiveDataFromDevice mReceiveDataFromDevice;
	/**
	 * Error records from arg1 408 messages, each tagged with the size of the version-1 ring when
	 * it arrived.
	 */
	private List<ErrorReceiveData> mListErrorData;
	private Handler mHandlerDigestSimulation;
	/**
	 * Simulation replay timer and its task, both cancelled and nulled in destroyAction.
	 */
	private Timer mSimulationTimer;
	private TimerTask mSimulationTimerTask;
	
	/**
	 * Builds both paths' handlers; with RealTime_Digest false it starts the replay at once and
	 * returns, otherwise it sets up the device link and the realtime handler, which do nothing
	 * until startSearch.
	 */
	public InteractMonitorData(final Activity activity, int viewId,
							   boolean RealTime_Digest, int activityId, int muscleFilter,
							   String assignModel, List<String> hexmacs, int openServer) {
		// Holter sequence: send24HoursCmdToDevice posts 104 after 400 ms, and 104 sends the end
		// command and posts 105, so the end command goes out 400 ms before the 24-hour command.
		mHandlerDrawView = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case NOTIFY_DATA_CHANGE:
						break;
					
						case SAVE_VIEW_TO_PICTURE:
						break;
					case SAVE_HEART_RATE_DATA:
						
						break;
					
					case SEND_END_CMD_TO_DEVICE_BEFORE_HOLTER:
						sendEndCMDToDevice();
						mHandlerDrawView.sendEmptyMessageDelayed(
								SEND_HOLTER_CMD_TO_DEVICE, 400);
						break;
					
					case SEND_HOLTER_CMD_TO_DEVICE:
						sendHolterCmdToDevice(mPersonInfoHolter);
						break;
					
					default:
						break;
				}
			}
		};
		
		this.mRealTime_Simulation = RealTime_Digest;
		// Shared BluetoothTools instance, held in a static field, that filters samples and writes
		// the bin files.
		mBluetoothTools = BluetoothTools.getBluetoothToolsInstance();
		mLeadFallStatus = new int[8];
		mLayoutInflater = LayoutInflater.from(activity);
		mRootView = (ViewGroup) activity.findViewById(activityId);
		dependpopupwin = dependpopupwin;
		ViewGroup mDataDependable = (ViewGroup) activity
				.findViewById(viewId);
		mCalculateHeartRate4Leads = new PulseDetector();
		
		// Simulation path: there is no device, the power is fixed at 4 and all eight lead values
		// are 0.
		if (mRealTime_Simulation == false) {
			AppBluetoothMsg.g_reviewActivity = activity;
			// Reports a connected device to the subclass at once, since the replay has nothing to
			// connect to.
			registerBluetoothReceiverSimulation();
			mPowerStatus = 4;
			for (int a = 0; a < mLeadFallStatus.length; a++) {
				mLeadFallStatus[a] = 0;
			}
			mSimulationDataSetSource = getDataFromAssets(activity);
			// Simulation handler on the constructing thread's looper; it drops frames until
			// startSearch sets mDigestFlagSimulation.
			mHandlerDigestSimulation = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case DEAL_PACKAGE_DATA:
							if (mDigestFlagSimulation == true) {
								EffectivePackageData temp =
										(EffectivePackageData) msg.obj;
								temp.getDataFromPackage();
								refreshPower_LeadFall(mPowerStatus,
										mLeadFallStatus);
								// Once the index wraps, a package replaces the one stored
								// REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE packages before it.
								int slotSimulation = mReceiveTotalPackageIndexSimulation
										% REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE;
								// The index grows by one per frame, so during the first 3000
								// frames the slot equals the list size and add appends; after that
								// set replaces.
								if (slotSimulation < mSimulationHeartRatePackage.size()) {
									mSimulationHeartRatePackage.set(slotSimulation, temp);
								} else {
									mSimulationHeartRatePackage.add(slotSimulation, temp);
								}
								totalPackageIndex(mReceiveTotalPackageIndexSimulation);
								// Digest timing: seconds left = total - frames/64 with integer
								// division, so 15 s is reached after 960 frames and the countdown
								// drops by one every 64 frames.
								if (mDigestCatchDataBehindSimulation == true) {
									mListDataSetSimulation.add(temp);
									refreshExtraLeftTime(mDigestTotalTime
											- mListDataSetSimulation.size()
											/ (mPackageCountPerSecond * 2));
									if (mDigestTotalTime
											- mListDataSetSimulation.size()
											/ (mPackageCountPerSecond * 2) <= 0) {
										// Cleared before the save thread starts, so frames that
										// arrive later are not appended to the list being saved.
										mDigestCatchDataBehindSimulation = false;
										
										// Saving runs off the handler thread; fileKind 0 marks a
										// digest, and a file that is absent or empty is reported
										// as false with null names.
										Thread th = new Thread() {
											public void run() {
												super.run();
												String ss =
														mBluetoothTools
																.saveToFile12LeadsSimulation(
																		mListDataSetSimulation,
																		mTargetBinFileNamePrefix);
												mListDataSetSimulation
														.clear();
												File ff = new File(ss);
												if (ff.exists() == true
														&& ff.length() != 0) {
													binFileIsAlreadySave(
															true,
															ff.getName(),
															ff.getAbsolutePath(),
															0);
												} else {
													binFileIsAlreadySave(
															false, null,
															null, 0);
												}
											};
										};
										th.start();
									}
								}
								
								if (mCatchExceptionFlagSimulation == true) {
									// Anchoring keeps the split when at least
									// mExceptionTimeHasCost seconds of history exist; otherwise
									// the before part shrinks to the seconds available and the
									// after part grows. Example with 10 s at index 200: 200 < 320,
									// so before = 3 s and after = 7 s.
									if (mCurrentPointerSimulationIndex == -1) {
										mCurrentPointerSimulationIndex =
												mReceiveTotalPackageIndexSimulation;
										if (mReceiveTotalPackageIndexSimulation >= mPackageCountPerSecond
												* 2
												* mExceptionTimeHasCost) {
											mExceptionTimeExtraNeeded =
													mDigestTotalTime
															- mExceptionTimeHasCost;
										} else {
											mExceptionTimeHasCost =
													mReceiveTotalPackageIndexSimulation
															/ (mPackageCountPerSecond * 2);
											mExceptionTimeExtraNeeded =
													mDigestTotalTime
															- mReceiveTotalPackageIndexSimulation
															/ (mPackageCountPerSecond * 2);
										}
									}
									// Seconds left shown during the capture: the after part minus
									// the frames taken since the anchor divided by 64.
									refreshExtraLeftTime(mExceptionTimeExtraNeeded
											- mCatchExceptionPackageSimulationCount
											/ (mPackageCountPerSecond * 2));
									// The capture ends when the index reaches anchor + after*64;
									// with anchor 200 and 7 s that is index 648.
									if (mReceiveTotalPackageIndexSimulation >= mCurrentPointerSimulationIndex
											+ mExceptionTimeExtraNeeded
											* mPackageCountPerSecond * 2) {
										mCatchExceptionFlagSimulation = false;
										
										// join makes the handler wait for the save, so the ring
										// slots the window reads cannot be replaced by new frames
										// while they are copied.
										try {
											Thread th = new Thread() {
												@Override
												public void run() {
													super.run();
													mExceptionPackageSimulation
															.clear();
													// The window runs from anchor - before*64 to anchor
													// + after*64 - 1; with anchor 200, 3 s and 7 s that
													// is indices 8 to 647, read modulo 3000. The start
													// is never negative because anchoring keeps
													// before*64 at or below the anchor.
													for (int i =
																 mCurrentPointerSimulationIndex
																		 - mExceptionTimeHasCost
																		 * mPackageCountPerSecond
																		 * 2; i < mCurrentPointerSimulationIndex
																		 + mExceptionTimeExtraNeeded
																		 * mPackageCountPerSecond
																		 * 2; i++) {
														mExceptionPackageSimulation
																.add(mSimulationHeartRatePackage
																		.get(i
																				% REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE));
													}
													
													String ss =
															mBluetoothTools
																	.saveToFile12LeadsSimulation(
																			mExceptionPackageSimulation,
																			mTargetBinFileNamePrefix);
													File ff = new File(ss);
													if (ff.exists() == true
															&& ff.length() != 0) {
														// fileKind 1 marks an exception-window file, as
														// opposed to 0 for digests.
														binFileIsAlreadySave(
																true,
																ff.getName(),
																ff.getAbsolutePath(),
																1);
													} else {
														binFileIsAlreadySave(
																false, null,
																null, 1);
													}
													// Reset for the next catchExceptionAction; the
													// capture flag was already cleared on the handler
													// thread.
													mCatchExceptionPackageSimulationCount =
															0;
													mExceptionPackageSimulation
															.clear();
													mCurrentPointerSimulationIndex =
															-1;
												}
												
											};
											th.start();
											th.join();
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									// Counting goes on only while the capture is still running, so
									// the frame that ends it is not counted.
									if (mCatchExceptionFlagSimulation == true) {
										mCatchExceptionPackageSimulationCount++;
									}
								}
								// The index is incremented after use, so the first simulation
								// frame has index 0.
								mReceiveTotalPackageIndexSimulation++;
								
								// Called once for each processed frame, not just when a connection
								// is made.
								connectedSuccess();
							}
							break;
						
						default:
							break;
					}
				}
				
			};
			// Replay timer: the first frame is posted after 200 ms and the rest every 1000/62 = 16
			// ms at a fixed rate, from the timer thread to the simulation handler.
			mSimulationTimer = new Timer();
			mSimulationTimerTask = new TimerTask() {
				
				@Override
				public void run() {
					Message msg =
							mHandlerDigestSimulation.obtainMessage();
					msg.what = DEAL_PACKAGE_DATA;
					// Wraps to the first packet at the end so the asset plays in a loop.
					if (mSimulationDataIndex >= mSimulationDataSetSource
							.size()) {
						mSimulationDataIndex = 0;
					}
					msg.obj =
							mSimulationDataSetSource.get(mSimulationDataIndex);
					mSimulationDataIndex++;
					mHandlerDigestSimulation.sendMessage(msg);
				}
			};
			mSimulationTimer.scheduleAtFixedRate(mSimulationTimerTask, 200,
					1000 / 62);
			// Simulation setup ends here; the device link, the receiver and the realtime handler
			// below are not created on this path.
			return;
		}
		
		AppBluetoothMsg.g_reviewActivity = activity;
		
		// Filter settings are passed to the shared tools instance before any device frame is
		// filtered.
		mBluetoothTools.setBaseFilter(true);
		mBluetoothTools.setMuscleFilter(muscleFilter);
		mBluetoothTools.setFreFilter(true);
		
		// Device link subclass that forwards the reported status of the 24-hour command to
		// sendHolterCmdResult.
		mReceiveDataFromDevice = new ReceiveDataFromDevice(activity) {
			@Override
			public boolean startBTSearch(int index){
				return super.startBTSearch(index);
			}
			@Override
			public void write24HoursCmdStatus(boolean status) {
				new StringBuilder().append("holter write 24 hours cmd's result's status:")
						.append(status);
				sendHolterCmdResult(status);
			}
		};
		// Published globally; destroyAction sends the end command and disconnects through this
		// global reference.
		AppBluetoothMsg.g_receiveDataFromDevice1 =
				mReceiveDataFromDevice;
		mReceiveDataFromDevice.setModel(assignModel);
		// Target MACs are passed on only when a list is given.
		if (hexmacs != null) {
			mReceiveDataFromDevice.setTargetMacs(hexmacs);
		}
		// Connection outcomes map to the abstract callbacks: success shows a toast, refreshes the
		// MAC and calls connectedRemoteDevice; a failed connection or discovery gives
		// discoveryFinish(1), and a successful discovery gives discoveryFinish(0).
		mReceiveDataFromDevice
				.setConnectedResultListener(new ReceiveDataFromDevice.ConnectedResultListener() {
					@Override
					public void getVersionFail() {
						Log.e("bt", "SEND_RESULT_VERSION_FAIL");
						getVersionFailed();
					}
					
					@Override
					public void conncetSuc() {
						Toast.makeText(activity.getApplication(), "连接成功", 0).show();
						getRemoteDeviceMac();
						connectedRemoteDevice();
						
					}
					
					@Override
					public void connectFail() {
						discoveryFinish(1);
					}
					
					@Override
					public void discoverFinished(boolean result) {
						new StringBuilder().append("isconnected===").append(result);
						if (result) {
							discoveryFinish(0);
							
						} else {
							discoveryFinish(1);
						}
					}
				});
		registerBluetoothReceiver(activity);
		mListErrorData = new ArrayList<ErrorReceiveData>();
		// Bound to the main looper, so frame handling, filtering and the callbacks run on the UI
		// thread; because the field is static, the newest instance replaces it.
		mHandlerDigestRealTime = new Handler(activity.getMainLooper()) {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case DEAL_PACKAGE_DATA: {
						// Version-1 frames are handled only while the global device version is 1
						// and mDigestFlag1 is set.
						if (AppBluetoothMsg.g_remoteDeviceVersion == 1) {
							if (mDigestFlag1 == true) {
								// arg1 0 carries a data frame and 408 an error record; other
								// values are ignored.
								switch (msg.arg1) {
									case 0:
										CompletePackageData temp =
												(CompletePackageData) msg.obj;
										// Raw lead arrays are flattened, filtered across 8 leads
										// and reshaped; the raw arrays give the sample count, and
										// the filtered ones feed the heart-rate samples.
										short[][] leadData0 =
												temp.getDataFromPackage();
										short[] data =
												temp.transformTwoDimensArrayToOneDimenArray(leadData0);
										data =
												mBluetoothTools
														.filterRealTime(
																data,
																LEAD_COUNT);
										short[][] filterData0 =
												temp.transformOneDimenArrayToTwoDimensArray(data);
										mLeadFallStatus =
												temp.getLeadStatus();
										mPowerStatus = temp.getPower();
										refreshPower_LeadFall(mPowerStatus,
												mLeadFallStatus);
										new StringBuilder().append("--------filter result:").append(filterData0.length);
										// Tutelage forwards this frame's 12-lead bytes only while
										// the link reports connected.
										if (isTuelageMode && tutelageManager != null && tutelageManager.isConnected()) {
											short[][] sourceData = temp.getDataFromPackage();
											temp.get12LeadsDataFromSourceArray(sourceData);
											byte[] result = BluetoothTools.get12LeadDataByteArray(sourceData);
											tutelageManager.sendPayload(result);
										}
										
										// Once the index wraps, a package replaces the one stored
										// REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE packages before it.
										int slot1 = mReceiveTotalPackageIndex1
												% REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE;
										if (slot1 < mRealTimeHeartRatePackage.size()) {
											mRealTimeHeartRatePackage.set(slot1, temp);
										} else {
											mRealTimeHeartRatePackage.add(slot1, temp);
										}
										totalPackageIndex(mReceiveTotalPackageIndex1);
										// Version-1 digest: seconds left = total - frames/32, so a
										// 15 s digest is saved after 480 frames.
										if (mDigestCatchDataBehind1 == true) {
											mRealTimeHeartRatePackageBehind
													.add(temp);
											refreshExtraLeftTime(mDigestTotalTime
													- mRealTimeHeartRatePackageBehind
													.size()
													/ mPackageCountPerSecond);
											if (mDigestTotalTime
													- mRealTimeHeartRatePackageBehind
													.size()
													/ mPackageCountPerSecond <= 0) {
												// Cleared before the thread starts; the thread saves
												// the list and then empties it.
												mDigestCatchDataBehind1 = false;
												Thread th = new Thread() {
													@Override
													public void run() {
														super.run();
														String ss =
																mBluetoothTools
																		.saveCompletePackageData(
																				mRealTimeHeartRatePackageBehind,
																				mTargetBinFileNamePrefix);
														mRealTimeHeartRatePackageBehind
																.clear();
														File ff = new File(ss);
														if (ff.exists() == true
																&& ff.length() != 0) {
															binFileIsAlreadySave(
																	true,
																	ff.getName(),
																	ff.getAbsolutePath(),
																	0);
														} else {
															binFileIsAlreadySave(
																	false, null,
																	null, 0);
														}
													}
												};
												th.start();
												
											}
										}
										
										// Same anchoring as the simulation path, at 32 frames per
										// second: with 10 s at index 100, 100 < 160, so before = 3
										// s, after = 7 s, and the window covers indices 4 to 323.
										if (mCatchExceptionFlag1 == true) {
											if (mCurrentPointerIndex1 == -1) {

												mCurrentPointerIndex1 =
														mReceiveTotalPackageIndex1;
												if (mReceiveTotalPackageIndex1 >= mPackageCountPerSecond
														* mExceptionTimeHasCost) {
													mExceptionTimeExtraNeeded =
															mDigestTotalTime
																	- mExceptionTimeHasCost;
												} else {
													mExceptionTimeHasCost =
															mReceiveTotalPackageIndex1
																	/ mPackageCountPerSecond;
													mExceptionTimeExtraNeeded =
															mDigestTotalTime
																	- mReceiveTotalPackageIndex1
																	/ mPackageCountPerSecond;
												}
											}
											refreshExtraLeftTime(mExceptionTimeExtraNeeded
													- mCatchExceptionPackageCount1
													/ mPackageCountPerSecond);
											// The capture ends once the index reaches anchor +
											// after*32.
											if (mReceiveTotalPackageIndex1 >= mCurrentPointerIndex1
													+ mExceptionTimeExtraNeeded
													* mPackageCountPerSecond) {
												mCatchExceptionFlag1 = false;
												// The handler waits on join, so the ring is not
												// written while the window is copied out of it.
												try {
													Thread th = new Thread() {
														@Override
														public void run() {
															super.run();
															mExceptionPackage1
																	.clear();
															// The window is read modulo 3000; its start is never
															// negative because anchoring keeps before*32 at or
															// below the anchor.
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
															String ss =
																	mBluetoothTools
																			.saveToFile12Leads(
																					mTargetBinFileNamePrefix,
																					mExceptionPackage1);
															File ff = new File(
																	ss);
															if (ff.exists() == true
																	&& ff.length() != 0) {
																binFileIsAlreadySave(
																		true,
																		ff.getName(),
																		ff.getAbsolutePath(),
																		1);
															} else {
																binFileIsAlreadySave(
																		false,
																		null,
																		null, 1);
															}
															mCatchExceptionPackageCount1 =
																	0;
															mExceptionPackage1
																	.clear();
															mCurrentPointerIndex1 =
																	-1;
														}
														
													};
													th.start();
													th.join();
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											if (mCatchExceptionFlag1 == true) {
												
												mCatchExceptionPackageCount1++;
											}
										}
										
										// Factory capture keeps each version-1 frame until
										// stopFactoryModeCatchData saves the list.
										if (mFactoryCatchDataBehind1 == true) {
											mFactoryCatchDataModeBehind
													.add(temp);
										}
										
										mReceiveTotalPackageIndex1++;
										
										// The heart rate is computed here only when
										// ECGGlobalSettings.getCalEcgHR() reads "0", ignoring
										// case.
										if ("0".equalsIgnoreCase(ECGGlobalSettings
												.getCalEcgHR())) {
											
											// leads 0, 1, 3 and 6 of every sample go to the heart rate calculation
											for (int arrayItem = 0; arrayItem < leadData0[0].length; arrayItem++) {
												// A 4x1 short array: one sample of the four chosen
												// leads per message.
												short[][] frameData = (short[][]) Array
														.newInstance(
																short.class,
																4, 1);
												frameData[0][0] = filterData0[0][arrayItem];
												frameData[1][0] = filterData0[1][arrayItem];
												frameData[2][0] = filterData0[3][arrayItem];
												frameData[3][0] = filterData0[6][arrayItem];
												Message newmsg =
														mHandleCalHeartRate
																.obtainMessage();
												newmsg.obj = frameData;
												newmsg.what = CAL_HEART_RATE_SIGNAL;

												mHandleCalHeartRate
														.sendMessage(newmsg);
											}
										}
										
										connectedSuccess();
										break;
									
									case 408:
										ErrorReceiveData temp1 =
												(ErrorReceiveData) msg.obj;
										// Tags the error with the ring size, which stops growing
										// once it reaches 3000.
										temp1.setErrorIndex(mRealTimeHeartRatePackage
												.size());
										mListErrorData.add(temp1);
										
										break;
									
									default:
										break;
								}
							}
							
						}
					}
					break;
					case DEAL_PACKAGE_DATA2: {
						// Version-2 frames are handled only while the global device version is 2
						// and mDigestFlag2 is set.
						if (msg.what != DEAL_CLEAR_DATA && AppBluetoothMsg.g_remoteDeviceVersion == 2) {
							
							if (mDigestFlag2 == true) {
								CompletePackageData2 temp1 =
										(CompletePackageData2) msg.obj;
								short[][] leadData1 =
										temp1.getDataFromPackage();
								short[] data2 =
										temp1.transformTwoDimensArrayToOneDimenArray(leadData1);
								data2 =
										mBluetoothTools
												.filterRealTime(
														data2,
														LEAD_COUNT);
								short[][] filterData1 =
										temp1.transformOneDimenArrayToTwoDimensArray(data2);
								mLeadFallStatus =
										temp1.getLeadStatus();
								mPowerStatus = temp1.getPower();
								refreshPower_LeadFall(mPowerStatus,
										mLeadFallStatus);
								new StringBuilder().append("--------filter result:").append(filterData1.length);
								// Counted before any sequence checks, so resent and duplicate
								// frames are counted too.
								mTotalReceivePackageCount2++;
								
								if ("0".equalsIgnoreCase(ECGGlobalSettings
										.getCalEcgHR())) {
									
									// leads 0, 1, 3 and 6 of every sample go to the heart rate calculation
									for (int arrayItem = 0; arrayItem < leadData1[0].length; arrayItem++) {
										short[][] frameData = (short[][]) Array
												.newInstance(
														short.class,
														4, 1);
										frameData[0][0] = filterData1[0][arrayItem];
										frameData[1][0] = filterData1[1][arrayItem];
										frameData[2][0] = filterData1[3][arrayItem];
										frameData[3][0] = filterData1[6][arrayItem];
										Message newmsg =
												mHandleCalHeartRate
														.obtainMessage();
										newmsg.obj = frameData;
										newmsg.what = CAL_HEART_RATE_SIGNAL;

										mHandleCalHeartRate
												.sendMessage(newmsg);
									}
								}
								
								int frameSequence =
										temp1.getFrameSequence();
								short[][] leadData3 =
										temp1.getDataFromPackage();
								byte[] leadBytes =
										BluetoothTools
												.get12LeadDataByteArray(leadData3);
								
								// The subclass gets each handled version-2 frame's 12-lead bytes
								// with its raw sequence, resent frames included.
								recieveData(leadBytes, frameSequence);
								
								
								// First frame after startSearch: its sequence becomes the offset,
								// so with the group reset to 0 its position is 0; with sequence
								// 37, a later sequence 40 in group 1 gets position 256+40-37 =
								// 259.
								if (mLastReceiveDataFrameSequence == -1) {
									mLastReceiveDataFrameSequence =
											frameSequence;
									mFistPackageDistanceFrom0_2 =
											frameSequence;
									mTotalPackageIndex2 =
											mGroup256Count2
													* 256
													+ frameSequence
													- mFistPackageDistanceFrom0_2;
									mCurrentPointerWriteIndex2 =
											mTotalPackageIndex2
													% REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE;
									mCompletePackageDataBufferFlag2[mCurrentPointerWriteIndex2] = true;
									mCompletePackageDataBuffer2[mCurrentPointerWriteIndex2] =
											temp1;
									totalPackageIndex(mTotalPackageIndex2);
									if (mFactoryCatchDataBehind2 == true) {
										if (mFactoryCatchDataBehindStartIndexDistance == -1) {
											mFactoryCatchDataBehindStartIndexDistance =
													mGroup256Count2
															* 256
															+ frameSequence;
										}
										mFactoryCatchDataModeBehind2
												.add(
														mGroup256Count2
																* 256
																+ frameSequence
																- mFactoryCatchDataBehindStartIndexDistance,
														temp1);
									}
								} else {
									// the sequence wraps at 256: a step 1 to 19 ahead that passes 0 (the 0 itself, or the
									// next frame when the 0 is lost) counts a new group, only after about 90% of a group was received
									if (frameSequence < mLastReceiveDataFrameSequence
											&& frameSequence + 256 - mLastReceiveDataFrameSequence < 20) {
										// Example: last sequence 250 and new sequence 2 give
										// 2+256-250 = 8, so this counts as a wrap; 256*90/100 is
										// 230 in integer arithmetic.
										if (mGroup256Count2 >= 1) {
											if (mTotalReceivePackageCount2
													- mLastReceive0PackageCountIndex >= 256 * 90 / 100) {
												mGroup256Count2++;
											}
										} else {
											// In the first group the sequences before the first
											// received one count as well: with both counters
											// starting at 0 and first sequence 200, the 57th
											// frame, sequence 0, gives 57+200-0 = 257 ≥ 230.
											if (mTotalReceivePackageCount2 +
													mFistPackageDistanceFrom0_2
													-
													mLastReceive0PackageCountIndex >= 256 * 90 / 100) {
												mGroup256Count2++;
											}
										}
										// A step past 0 counts toward the next group only if it
										// arrives 230 or more frames after the last counted one.
										mLastReceive0PackageCountIndex =
												mTotalReceivePackageCount2;
									}
									
									// a sequence not within 19 after the last one is a lost package sent again
									if (!(frameSequence
											== (mLastReceiveDataFrameSequence + 1)
											% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 2)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 3)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 4)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 5)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 6)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 7)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 8)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 9)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 10)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 11)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 12)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 13)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 14)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 15)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 16)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 17)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 18)
													% 256 ||
											frameSequence
													== (mLastReceiveDataFrameSequence + 19)
													% 256)) {
										// A resent frame goes into the slot its sequence maps to
										// in its own group: one more than 128 above the last
										// accepted frame was sent again from the group before the
										// last 0. The device is told with true that this sequence
										// has now arrived.
										int group = mGroup256Count2 > 0
												&& frameSequence - mLastReceiveDataFrameSequence > 128
												? mGroup256Count2 - 1 : mGroup256Count2;
										// Example: first sequence 37, group 3, last sequence 5 and
										// resent sequence 250 give 250-5 = 245 > 128, so group 2
										// is used and the frame goes to position 512+250-37 = 725.
										// A repeat of the last sequence also lands here and
										// rewrites its own slot.
										int indexOfLostPackage =
												(group
														*
														256
														+
														frameSequence
														-
														mFistPackageDistanceFrom0_2)
														%
														REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE;
										// Marking the slot stops the 20-position check below from
										// asking for this sequence again.
										mCompletePackageDataBufferFlag2[indexOfLostPackage] = true;
										mCompletePackageDataBuffer2[indexOfLostPackage] =
												temp1;
										// (frameSequence + 256) % 256 leaves a 0–255 sequence
										// unchanged before the byte cast.
										mReceiveDataFromDevice
												.notifyLostPackageStatusToDevice(
														(byte) ((frameSequence +
																256) % 256),
														true);
										new StringBuilder().append("lost information: get lost data from device, sequence:")
												.append((byte) frameSequence).append(", insert index:")
												.append(indexOfLostPackage);
										
										
										if (mFactoryCatchDataBehind2 == true) {
											int position = group * 256
													+ frameSequence
													- mFactoryCatchDataBehindStartIndexDistance;
											// A frame sent again takes the place filled in for it.
											if (position < mFactoryCatchDataModeBehind2.size()) {
												// The position is measured from the factory base
												// with the same group choice as the slot above.
												mFactoryCatchDataModeBehind2.set(position, temp1);
											} else {
												mFactoryCatchDataModeBehind2.add(position, temp1);
											}
										}
										
										
										
									} else {
										
										// In-order frame, placed by the current group: with first
										// sequence 37, group 1 and sequence 40 give position 259.
										mTotalPackageIndex2 =
												mGroup256Count2
														*
														256
														+
														frameSequence
														- mFistPackageDistanceFrom0_2;
										mCurrentPointerWriteIndex2 =
												mTotalPackageIndex2
														%
														REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE;
										mCompletePackageDataBufferFlag2[mCurrentPointerWriteIndex2] = true;
										mCompletePackageDataBuffer2[mCurrentPointerWriteIndex2] =
												temp1;
										// clear the slots ahead and ask the device again for missing packages among the last 20
										if (mTotalPackageIndex2 >= 20) {
											for (int iii = 1; iii <= 20; iii++) {
												mCompletePackageDataBufferFlag2
														[(mTotalPackageIndex2 + iii
														) %
														REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE] =
														false;
												
												if (!mCompletePackageDataBufferFlag2[(mTotalPackageIndex2 -
														(21 - iii)) % REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE]) {
													mReceiveDataFromDevice
															.notifyLostPackageStatusToDevice(
																	(byte) ((frameSequence -
																			(21 - iii) +
																			256) % 256),
																	false);
													
												}
											}
										}
										
										

										// The factory capture below fills in the sequences between
										// this one and the current one.
										int lastSequence = mLastReceiveDataFrameSequence;
										// lastSequence above keeps the previous value, so the
										// factory fill can see the gap.
										mLastReceiveDataFrameSequence =
												frameSequence;
										
										// Tutelage forwards in-order frames and sends status 1
										// while the power reads -1.
										if (isTuelageMode && tutelageManager != null && tutelageManager.isConnected()) {
											byte[] result = BluetoothTools.get12LeadDataByteArray(leadData3);
											tutelageManager.sendPayload(result);
											if (mPowerStatus == -1) {
												tutelageManager.sendStatusCode(1);
												
											}
										}
										totalPackageIndex(mTotalPackageIndex2);
										
										if (mFactoryCatchDataBehind2 == true) {
											
											// The first factory frame sets the base and
											// lastSequence together, so no filler is added before
											// it.
											if (mFactoryCatchDataBehindStartIndexDistance == -1) {
												mFactoryCatchDataBehindStartIndexDistance =
														mGroup256Count2
																* 256
																+ frameSequence;
												lastSequence = frameSequence;
											}
											// A step across 0 fills from the group before, where the
											// sequences are 256 lower.
											for (int iii =
												 lastSequence + 1 - (frameSequence < lastSequence ? 256 : 0); iii < frameSequence; iii++) {
												// Example: last sequence 254 and new sequence 2
												// after a counted wrap make iii run -1, 0, 1, so
												// fillers for sequences 255, 0 and 1 go to positions
												// group*256-1 through group*256+1 before the real
												// frame. add(index, …) needs index ≤ size, and the
												// fillers keep the positions consecutive.
												mFactoryCatchDataModeBehind2
														.add(
																(mGroup256Count2 * 256
																		+ iii
																		- mFactoryCatchDataBehindStartIndexDistance),
																generateCustomPackageData((byte) iii));
											}
											
											mFactoryCatchDataModeBehind2
													.add(
															(mGroup256Count2 * 256
																	+ frameSequence
																	- mFactoryCatchDataBehindStartIndexDistance),
															temp1);
										}
										
									}
								}
								
								
								// Version-2 exception capture, anchored on the session position:
								// with 10 s and position 100, 100 < 160 gives before 3 s and after
								// 7 s. The countdown uses positions since the anchor, so gaps from
								// lost frames still count as time.
								if (mCatchExceptionFlag2 == true) {
									if (mCurrentPointerIndex2 == -1) {
										mCurrentPointerIndex2 =
												mTotalPackageIndex2;
										if (mTotalPackageIndex2 >= mPackageCountPerSecond
												* mExceptionTimeHasCost) {
											mExceptionTimeExtraNeeded =
													mDigestTotalTime
															- mExceptionTimeHasCost;
										} else {
											mExceptionTimeHasCost =
													mTotalPackageIndex2
															/ mPackageCountPerSecond;
											mExceptionTimeExtraNeeded =
													mDigestTotalTime
															- mTotalPackageIndex2
															/ mPackageCountPerSecond;
										}
									}
									refreshExtraLeftTime(mExceptionTimeExtraNeeded
											- (mTotalPackageIndex2 - mCurrentPointerIndex2)
											/ mPackageCountPerSecond);
									
									if (mTotalPackageIndex2 >= mCurrentPointerIndex2
											+ mExceptionTimeExtraNeeded
											* mPackageCountPerSecond) {
										mCatchExceptionFlag2 = false;
										// The handler waits on join so slots are not rewritten
										// during the copy; a slot whose frame never arrived holds
										// whatever was last stored there.
										try {
											Thread th = new Thread() {
												@Override
												public void run() {
													super.run();
													mExceptionPackage2
															.clear();
													for (int i = mCurrentPointerIndex2
																 - mExceptionTimeHasCost
																 * mPackageCountPerSecond; i < mCurrentPointerIndex2
																 + mExceptionTimeExtraNeeded
																 * mPackageCountPerSecond; i++) {
														mExceptionPackage2
																.add(mCompletePackageDataBuffer2[i
																		% REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE]);
													}
													String ss =
															mBluetoothTools
																	.saveToFile12Leads2(
																			mTargetBinFileNamePrefix,
																			mExceptionPackage2);
													File ff = new File(ss);
													if (ff.exists() == true
															&& ff.length() != 0) {
														binFileIsAlreadySave(
																true,
																ff.getName(),
																ff.getAbsolutePath(),
																1);
													} else {
														binFileIsAlreadySave(
																false, null,
																null, 1);
													}
													mExceptionPackage2
															.clear();
													mCurrentPointerIndex2 =
															-1;
												}
												
											};
											th.start();
											th.join();
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
								
								// Version-2 digest: anchored at the position of the first frame
								// after arming and saved once position - start reaches total*32;
								// start 100 with 15 s ends at 580.
								if (mDigestCatchDataBehind2 == true) {
									if (mDigestDataBehindStartIndex == -1) {
										mDigestDataBehindStartIndex =
												mTotalPackageIndex2;
									}
									refreshExtraLeftTime(mDigestTotalTime
											- (mTotalPackageIndex2 - mDigestDataBehindStartIndex)
											/ mPackageCountPerSecond);
									if (mDigestTotalTime
											- (mTotalPackageIndex2 - mDigestDataBehindStartIndex)
											/ mPackageCountPerSecond <= 0) {
										mDigestCatchDataBehind2 = false;
										// The end is fixed before the thread starts; the thread
										// copies positions start to end-1 from the slots, which is
										// 480 frames for 15 s.
										final int endIndex =
												mTotalPackageIndex2;
										Thread th = new Thread() {
											@Override
											public void run() {
												super.run();
												for (int i = mDigestDataBehindStartIndex; i < endIndex; i++) {
													mRealTimeHeartRatePackage2Behind
															.add(mCompletePackageDataBuffer2[i
																	% REAL_TIME_HEART_RATE_PACKAGE_ARRAY_MAX_SIZE]);
												}
												String ss =
														mBluetoothTools
																.saveCompletePackageData2(
																		mRealTimeHeartRatePackage2Behind,
																		mTargetBinFileNamePrefix);
												mRealTimeHeartRatePackage2Behind
														.clear();
												File ff = new File(ss);
												if (ff.exists() == true
														&& ff.length() != 0) {
													binFileIsAlreadySave(
															true,
															ff.getName(),
															ff.getAbsolutePath(),
															0);
												} else {
													binFileIsAlreadySave(
															false, null,
															null, 0);
												}
												
												// Reset after saving so that the next armed digest
												// anchors on a fresh start position.
												mDigestDataBehindStartIndex =
														-1;
											};
										};
										th.start();
									}
								}
								connectedSuccess();
							}
						}
					}
					break;
					default:
						break;
				}
			}
			
		};
	}
	
	
	// builds a filler frame with constant sample values for the given sequence
	private CompletePackageData2 generateCustomPackageData(byte frameSequence) {
		// 266-byte frame: three header bytes ending with the sequence, a two-byte length of 16, a
		// parity byte, 256 sample bytes, two more bytes, an XOR checksum and a closing byte.
		// ByteBuffer writes big-endian by default, so bytes 3 and 4 are 0 and 16.
		byte[] mData = new byte[268 - 2];
		mData[0] = -86;
		mData[1] = 88;
		mData[2] = (byte) frameSequence;
		
		ByteBuffer bf = ByteBuffer.allocate(2);
		bf.putShort((short) (8 * 2));
		bf.order(ByteOrder.BIG_ENDIAN);
		byte[] bs = bf.array();
		mData[3] = bs[0];
		mData[4] = bs[1];
		
		// Parity is the XOR of the sequence and both length bytes; sequence 5 gives 5 ^ 0 ^ 16 =
		// 21.
		byte receiveSequence = mData[2];
		byte receiveDataLength0 = mData[3];
		byte receiveDataLength1 = mData[4];
		byte receiveParity = (byte) (receiveSequence ^ receiveDataLength0 ^ receiveDataLength1);
		
		mData[5] = receiveParity;
		
		// 16 rows of 16 bytes from index 6 to 261, each holding eight two-byte values 16, 32, …
		// 112 and -128 with a 0 second byte, so a filler frame carries the same samples whatever
		// its sequence.
		for (int i = 0; i < 16; i++) {
			mData[i * 16 + 6] = 16;
			mData[i * 16 + 7] = 0;
			mData[i * 16 + 8] = 32;
			mData[i * 16 + 9] = 0;
			mData[i * 16 + 10] = 48;
			mData[i * 16 + 11] = 0;
			mData[i * 16 + 12] = 64;
			mData[i * 16 + 13] = 0;
			mData[i * 16 + 14] = 80;
			mData[i * 16 + 15] = 0;
			mData[i * 16 + 16] = 96;
			mData[i * 16 + 17] = 0;
			mData[i * 16 + 18] = 112;
			mData[i * 16 + 19] = 0;
			mData[i * 16 + 20] = -128;
			mData[i * 16 + 21] = 0;
		}
		mData[262] = 0;
		mData[263] = 4;
		
		// The checksum is the XOR of bytes 6 through 263 and goes into byte 264, just before the
		// closing byte 265.
		byte checkSum = mData[6];
		for (int i = 7; i < 262 + 2; i++) {
			checkSum ^= mData[i];
		}
		mData[262 + 2] = checkSum;
		
		mData[263 + 2] = -53;
		
		CompletePackageData2 cpd = new CompletePackageData2(mData);
		
		return cpd;
	}
	
	/**
	 * Returns the cached list once it is filled, so the asset is parsed a single time per
	 * instance.
	 */
	private List<EffectivePackageData> getDataFromAssets(Activity activity) {
		if (mSimulationDataSetSource.size() != 0) {
			return mSimulationDataSetSource;
		}
		InputStream is;
		try {
			is = activity.getAssets().open("heartSimulation.bin");
		} catch (Exception e) {
			is = null;
		}
		
		byte[] buffer;
		try {
			int iLength = is.available();
			buffer = new byte[iLength];
			is.read(buffer);
			// Cuts the buffer into 128-byte packets and drops a trailing partial packet: 1000
			// bytes give 7 packets, with 104 bytes left over.
			for (int i = 0; i < iLength / ATotalEffectiveDataLength; i++) {
				byte[] a = new byte[ATotalEffectiveDataLength];
				for (int j = 0; j < ATotalEffectiveDataLength; j++) {
					a[j] =
							buffer[i * ATotalEffectiveDataLength + j];
				}
				EffectivePackageData effectivePackage =
						new EffectivePackageData(a);
				mSimulationDataSetSource.add(effectivePackage);
			}
			is.close();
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
	 * Scans the hex version string for the bytes aa 55 86 and accepts it when the bytes 9 and 10
	 * after the match are at least 0x02 and 0x0e; a null string or no match gives false.
	 */
	public static boolean judgeCurrentDeviceSupportHolter(String versionMsg) {
		if (versionMsg == null) {
			return false;
		}
		new StringBuilder().append("version msg:").append(versionMsg);
		byte[] datas =
				CompletePackageData.hexStringToByte(versionMsg);
		// i stops three before the end so that i+2 stays in range, and i + 10 < length is tested
		// before bytes 9 and 10 are read.
		for (int i = 0; i < datas.length - 3; i++) {
			if (datas[i] == ((byte) 0xaa) && datas[i + 1] == ((byte) 0x55)
					&& datas[i + 2] == ((byte) 0x86)
					&& i + 10 < datas.length
					&& datas[i + 9] >= (byte) 0x02
					&& datas[i + 10] >= (byte) 0x0e) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Receiver for discovery, ACL and adapter-state broadcasts; it acts only after startSearch and
	 * turns them into reconnects and the Bluetooth callbacks.
	 */
	private void registerBluetoothReceiver(final Activity activity) {
		mStateReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (mReceiveBluetoothAction == true) {
					if (action
							.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
							&& mReceiveDataFromDevice != null) {
						BluetoothIBridgeDevice bridgeDevice =
								mReceiveDataFromDevice.getBluetoothIBridgeDevice();
						// reconnect unless the device is still connecting or connected
						if (!(bridgeDevice != null &&
								(bridgeDevice.getConnectStatus() ==
										BluetoothIBridgeDevice.ConnectStatus.STATUS_CONNECTTING ||
										bridgeDevice.isConnected()))) {
							// Shows a reconnect toast, tears the link down (destroy, end command,
							// disconnect) and starts a new search with a fresh random number.
							Toast.makeText(
											activity,
											"心电设备断开，正在重新连接...",
											0)
									.show();
							mReceiveDataFromDevice.destroy();
							mReceiveDataFromDevice
									.sendEndCmdToDevice();
							mReceiveDataFromDevice
									.disconnectDevice();
							startSearch();
						}
					}
					
					if (action
							.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
					
					}
					
					if (action
							.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
						// Each ACL disconnect broadcast reports disconnectedRemoteDevice,
						// whichever device it names.
						BluetoothDevice device = intent
								.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						new StringBuilder().append("device---1--->").append(device);
						new StringBuilder().append(device.getName()).append(
								" ACTION_ACL_DISCONNECTED");
						String mDisconnectedDeviceName = device.getName();
						String mDisconnectedDeviceMac = device.getAddress();
						
						disconnectedRemoteDevice();
					}
					
					if (action
							.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
						int state = intent
								.getIntExtra(
										BluetoothAdapter.EXTRA_STATE,
										BluetoothAdapter.ERROR);
						// The four adapter states map one-to-one onto the four abstract callbacks;
						// other values, including the ERROR default, are ignored.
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
							
							default:
								break;
						}
					}
				}
			}
			
		};
		// Found and discovery-started broadcasts are also received but match none of the branches
		// above.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		
		// Registration failures are swallowed; destroyAction unregisters through
		// AppBluetoothMsg.g_reviewActivity, which holds this same activity.
		try {
			activity.registerReceiver(mStateReceiver, filter);
		} catch (Exception e) {
		
		}
	}
	
	private void registerBluetoothReceiverSimulation() {
		connectedRemoteDevice();
	}
	
	private void sendHolterCmdToDevice(
			PersonInfoFor24Hours personInfoHolter) {
		// Simulation has no device, as in sendEndCMDToDevice.
		if (mRealTime_Simulation) {
			mReceiveDataFromDevice
					.send24HourCmdToDevice(personInfoHolter);
		}
	}

	
	/**
	 * Disarms the digest and exception captures of the active path and drops their partial lists;
	 * factory capture, the rings and the digest flags stay as they are, so frames keep flowing.
	 */
	public void cancelCurrentCollectAction() {
		if (mRealTime_Simulation) {
			mDigestCatchDataBehind1 = false;
			if (mRealTimeHeartRatePackageBehind != null &&
					mRealTimeHeartRatePackageBehind.size() != 0) {
				mRealTimeHeartRatePackageBehind.clear();
			}
			mDigestCatchDataBehind2 = false;
			mDigestDataBehindStartIndex = -1;
			if (mRealTimeHeartRatePackage2Behind != null &&
					mRealTimeHeartRatePackage2Behind.size() != 0) {
				mRealTimeHeartRatePackage2Behind.clear();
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
		} else {
			mDigestCatchDataBehindSimulation = false;
			if (mListDataSetSimulation != null && mListDataSetSimulation.size() != 0) {
				mListDataSetSimulation.clear();
			}
			mCatchExceptionFlagSimulation = false;
			mCatchExceptionPackageSimulationCount = 0;
			mCurrentPointerSimulationIndex = -1;
			if (mExceptionPackageSimulation != null && mExceptionPackageSimulation.size() != 0) {
				mExceptionPackageSimulation.clear();
			}
		}
	}
	
	/**
	 * Arms an exception capture around the current frame, with before = total/2 and after = the
	 * rest, so 15 gives 7 and 8. In device mode, a version other than 1 or 2 arms nothing and
	 * leaves the prefix unchanged.
	 */
	public void catchExceptionAction(String fileName,
									 int digestTotalTime) {
		this.mDigestTotalTime = digestTotalTime;
		mExceptionTimeHasCost = digestTotalTime / 2;
		mExceptionTimeExtraNeeded =
				digestTotalTime - mExceptionTimeHasCost;
		if (mRealTime_Simulation) {
			if (AppBluetoothMsg.g_remoteDeviceVersion == 1) {
				mTargetBinFileNamePrefix = fileName;
				mCatchExceptionFlag1 = true;
			} else if (AppBluetoothMsg.g_remoteDeviceVersion == 2) {
				mTargetBinFileNamePrefix = fileName;
				mCatchExceptionFlag2 = true;
			}
		} else {
			mTargetBinFileNamePrefix = fileName;
			mCatchExceptionFlagSimulation = true;
		}
	}
	
	/**
	 * Full teardown: the device path clears the shared flags and the ring, unregisters the
	 * receiver, ends and disconnects the device and resets the global version; the simulation path
	 * stops the timer and removes queued frames.
	 */
	public void destroyAction() {
		if (mRealTime_Simulation == true) {
			cancelCurrentCollectAction();
			mDigestFlag1 = false;
			if (mRealTimeHeartRatePackage != null &&
					mRealTimeHeartRatePackage.size() != 0) {
				mRealTimeHeartRatePackage.clear();
			}
			mDigestFlag2 = false;
			mLastReceiveDataFrameSequence = -1;
			mGroup256Count2 = 0;
			if (mRealTimeHeartRatePackage2 != null &&
					mRealTimeHeartRatePackage2.size() != 0) {
				mRealTimeHeartRatePackage2.clear();
			}
			
			if (AppBluetoothMsg.g_reviewActivity != null) {
				try {
					AppBluetoothMsg.g_reviewActivity
							.unregisterReceiver(mStateReceiver);
				} catch (Exception e) {
				}
				AppBluetoothMsg.g_reviewActivity = null;
			}
			new StringBuilder().append("destroyAction()").append(
					AppBluetoothMsg.g_receiveDataFromDevice1 != null);
			// The end command is sent before the link is destroyed and disconnected.
			if (AppBluetoothMsg.g_receiveDataFromDevice1 != null) {
				AppBluetoothMsg.g_receiveDataFromDevice1
						.sendEndCmdToDevice();
				AppBluetoothMsg.g_receiveDataFromDevice1
						.destroy();
				AppBluetoothMsg.g_receiveDataFromDevice1
						.disconnectDevice();
			}
			
			
			AppBluetoothMsg.g_remoteDeviceVersion = 0;
			AppBluetoothMsg.g_remoteDeviceVersionSourceString = "";
			
		} else {
			cancelCurrentCollectAction();
			mDigestFlagSimulation = false;
			try {
				// Cancel failures are ignored, and the fields are set to null either way.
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
			mHandlerDigestSimulation.removeMessages(DEAL_PACKAGE_DATA);
			mHandlerDigestSimulation.removeMessages(DEAL_CLEAR_DATA);
			
			mHandlerDigestSimulation = null;
			if (mSimulationHeartRatePackage != null &&
					mSimulationHeartRatePackage.size() != 0) {
				mSimulationHeartRatePackage.clear();
			}
		}
	}
	
	/**
	 * Stops forwarding frames and disconnects the tutelage link if one was started.
	 */
	public void endTulageMode() {
		isTuelageMode = false;
		if (tutelageManager != null) {
			tutelageManager.disconnect();
		}
	}
	
	/**
	 * Called from the background save threads; fileKind 0 is a digest or factory file and 1 an
	 * exception window, and false comes with a null name and path when the file is absent or
	 * empty.
	 */
	public abstract void binFileIsAlreadySave(boolean result,
											  String digestFileName, String path, int fileKind);

	/**
	 * This and the next three callbacks report adapter-state broadcasts from the receiver once
	 * startSearch has run.
	 */
	public abstract void bluetoothOff();

	public abstract void bluetoothOffing();

	public abstract void bluetoothOn();

	public abstract void bluetoothOning();

	/**
	 * Called when the device link connects, and once during construction in simulation.
	 */
	public abstract void connectedRemoteDevice();

	/**
	 * Called after each processed frame, on the thread of the handler that processed it.
	 */
	public abstract void connectedSuccess();

	/**
	 * Called for each ACL disconnect broadcast received after startSearch.
	 */
	public abstract void disconnectedRemoteDevice();

	/**
	 * Receives 0 after a successful discovery and 1 after a failed discovery or connection.
	 */
	public abstract void discoveryFinish(int flag);
	
	
	public abstract void getVersionFailed();

	/**
	 * Called for each detection, with the same rate that is checked against 45 and 100 for the
	 * alarm.
	 */
	public abstract void heartRateChangeCallBack(int heartRate);

	/**
	 * Version 2 only: the 12-lead bytes of each handled frame with its raw 0–255 sequence, resent
	 * frames included.
	 */
	public abstract void recieveData(byte[] data, int packageSequence);

	/**
	 * Seconds left in a running digest or exception capture, refreshed per frame; a digest reports
	 * 0 on the frame that completes it.
	 */
	public abstract void refreshExtraLeftTime(int leftSeconds);

	/**
	 * Session index of processed frames: the running count for version 1 and simulation, the
	 * sequence-based position for version 2, where resent frames are not reported.
	 */
	public abstract void totalPackageIndex(int value);

	/**
	 * Power and eight lead values per frame; the simulation path reports 4 and zeros.
	 */
	public abstract void refreshPower_LeadFall(int powerStatus,
											   int[] leadFallStatus);

	/**
	 * The device path refreshes and returns the link's target MAC; the simulation path returns an
	 * empty string.
	 */
	public String getRemoteDeviceMac() {
		if (mRealTime_Simulation) {
			mRemoteDeviceMac =
					mReceiveDataFromDevice.getTargetMac();
			return mRemoteDeviceMac;
		}
		return "";
	}
	
	/**
	 * Stores the patient data and starts the delayed end-then-holter sequence; in simulation both
	 * steps do nothing.
	 */
	public void send24HoursCmdToDevice(PersonInfoFor24Hours personInfoHolter) {
		mPersonInfoHolter = personInfoHolter;
		mHandlerDrawView.sendEmptyMessageDelayed(SEND_END_CMD_TO_DEVICE_BEFORE_HOLTER, 400);
		
	}
	
	
	/**
	 * Result of the 24-hour command, forwarded from the device link's write24HoursCmdStatus.
	 */
	public abstract void sendHolterCmdResult(boolean result);

	public void sendEndCMDToDevice() {
		if (mRealTime_Simulation) {
			mReceiveDataFromDevice.sendEndCmdToDevice();
		}
	}
	
	/**
	 * Starts a version check on the device link; does nothing in simulation.
	 */
	public void sendStartCMDToDevice() {
		if (mRealTime_Simulation) {
			mReceiveDataFromDevice
					.judgeRemoteDeviceVersionUpgradeOrNot();
		}
	}



	public void setTargetDeviceMacs(List<String> remacs) {
		if (mRealTime_Simulation) {
			mReceiveDataFromDevice.setTargetMacs(remacs);
		}
	}
	
	/**
	 * Arms a timed digest of digestTotalTime seconds on the current path; in device mode a version
	 * other than 1 or 2 arms nothing.
	 */
	public void startDigestECGAction(String fileName, int digestTotalTime) {
		this.mDigestTotalTime = digestTotalTime;
		this.mTargetBinFileNamePrefix = fileName;
		if (mRealTime_Simulation == true) {
			if (AppBluetoothMsg.g_remoteDeviceVersion == 1) {
				mDigestCatchDataBehind1 = true;
			} else if (AppBluetoothMsg.g_remoteDeviceVersion == 2) {
				mDigestCatchDataBehind2 = true;
			}
		} else {
			mDigestCatchDataBehindSimulation = true;
		}
	}
	
	/**
	 * Starts factory capture and returns the current index as its start, or 0 in simulation or
	 * with another version; version 2 also clears the base, so the first new frame gets list
	 * position 0.
	 */
	public int startFactoryModeCatchData(String fileName) {
		this.mTargetBinFileNamePrefix = fileName;
		if (mRealTime_Simulation) {
			if (AppBluetoothMsg.g_remoteDeviceVersion == 1) {
				mFactoryCatchDataModeBehind.clear();
				mFactoryCatchDataBehind1 = true;
				return mReceiveTotalPackageIndex1;
			} else if (AppBluetoothMsg.g_remoteDeviceVersion == 2) {
				mFactoryCatchDataModeBehind2.clear();
				mFactoryCatchDataBehindStartIndexDistance = -1;
				mFactoryCatchDataBehind2 = true;
				return mTotalPackageIndex2;			
			}
		}
		return 0;
	}
	
	/**
	 * Device mode draws a new search number, enables the receiver, starts the search and resets
	 * the version-2 sequence tracking so the next frame gets position 0; simulation only opens the
	 * replay gate.
	 */
	public void startSearch() {
		new StringBuilder().append("real time mode:").append(mRealTime_Simulation);
		if (mRealTime_Simulation) {
			mDisconnectedRandomInt =
					RandomNumberGenerator.getInstance()
							.generateNumber();
			mReceiveBluetoothAction = true;
			mReceiveDataFromDevice.startBTSearch(mDisconnectedRandomInt);
			
			mDigestFlag1 = true;
			mDigestFlag2 = true;
			mLastReceiveDataFrameSequence = -1;
			mGroup256Count2 = 0;
		} else {
			
			mDigestFlagSimulation = true;
		}
		
	}
	
	/**
	 * Connects the tutelage link and, only if it reports connected, sends the device MAC and turns
	 * on forwarding.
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
	
	/**
	 * Stops factory capture and saves its list on a new thread with fileKind 0; version 2 also
	 * sets mDigestFlag2 and clears the base after saving.
	 */
	public void stopFactoryModeCatchData() {
		if (mRealTime_Simulation) {
			if (AppBluetoothMsg.g_remoteDeviceVersion == 1) {
				mFactoryCatchDataBehind1 = false;
				Thread th = new Thread() {
					@Override
					public void run() {
						super.run();
						String ss =
								mBluetoothTools
										.saveCompletePackageData(
												mFactoryCatchDataModeBehind,
												mTargetBinFileNamePrefix);
						File ff = new File(ss);
						if (ff.exists() == true &&
								ff.length() != 0) {
							
							binFileIsAlreadySave(true, ff.getName(),
									ff.getAbsolutePath(), 0);
						} else {
							binFileIsAlreadySave(false, null, null, 0);
						}
					}
				};
				th.start();
				
			} else if (AppBluetoothMsg.g_remoteDeviceVersion == 2) {
				mDigestFlag2 = true;
				mFactoryCatchDataBehind2 = false;
				Thread th = new Thread() {
					@Override
					public void run() {
						super.run();
						String ss =
								mBluetoothTools
										.saveCompletePackageData2(
												mFactoryCatchDataModeBehind2,
												mTargetBinFileNamePrefix);
						File ff = new File(ss);
						if (ff.exists() == true &&
								ff.length() != 0) {
							binFileIsAlreadySave(true, ff.getName(),
									ff.getAbsolutePath(), 0);
						} else {
							binFileIsAlreadySave(false, null, null, 0);
						}
						
						mFactoryCatchDataBehindStartIndexDistance = -1;
					}
				};
				th.start();
			}
		}
	}
	
	private void stopAction() {
		
	}
	
}
