/*
 * Runs the full-screen video call screen. On creation it copies the call settings from the
 * launching intent into static fields, asks the SDK to place the call, registers broadcast
 * receivers and attaches a video fragment. SDK callbacks arrive through NemoSDKUtil and update the
 * toolbar, the mute state and the participant views, and report results to the static
 * ConnctionEvnet callback. Button clicks toggle the static camera, mic and audio-mode flags and
 * push each change to the SDK. Most exits go through setFinish, which resets the shared static
 * state, tears down the helper, broadcasts ACTION_IS_FINISH and finishes, while onDestroy
 * unregisters the receivers.
 */
package com.valvirex.sample;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.log.L;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrovik.sdk.sample.bean.VideoCallBean;
import com.jalrovik.sdk.sample.bean.VideoCallItem;
import com.valvirex.sample.util.NemoSDKUtil;
import com.valvirex.sample.view.WindowUtils;
import com.valvirex.sample.view.XYHintDialog;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.NemoSDKListener;
import com.valvirex.sdk.otf.VideoInfo;
import com.google.gson.Gson;

import java.util.List;

@SuppressWarnings("deprecation")
public class BusinessActivity extends Activity {

	/**
	 * Created in onCreate before the SDK listener is registered, because every callback forwards
	 * to it; released in onDestroy.
	 */
	private VideoFragment mVideoFragment;
	/**
	 * Static callback handed in as a Serializable extra; every use is null-checked and setFinish
	 * clears it.
	 */
	public static ConnctionEvnet connctionEvnet;
	// call properties
	public static boolean foregroundCamera = true;
	/**
	 * Kept static so a new instance's initView shows the same mute and audio-mode icons; setFinish
	 * puts all three flags back to their defaults.
	 */
	public static boolean micMute = false;
	public static boolean audioMode = false;
	private ImageView ivMicMute, ivCallModule,ivVideoConnectClose;
	private LinearLayout llTopBar,llInvite,llControl,llData,llVideoConnect,llMicMute;
	private TextView tvDataNums,tvRoomNum;
	private CommonBroadcast commonBroadcast;
	private NetworkBroadcast networkBroadcast;
	/**
	 * Read from the intent on a new call; initView uses them to hide the invite button or show the
	 * control button.
	 */
	public static boolean isInvite = false, isControl = false;
	private static final String TAG = "BusinessActivity";
	/**
	 * Intent extra keys read in onCreate and the broadcast receivers; the launching side must use
	 * the same keys.
	 */
	public static final String EXTRA_DATABEAN = "extra.databean";  
	public static final String EXTRA_COMMON_BROADCAST = "extra.common.broadcast";
	public static final String EXTRA_CALLSTATE = "extra.callstate";
	public static final String EXTRA_CONNECTIONEVENT = "extra.connectionevent";
	public static final String EXTRA_COMMON_BROADCAST_NAME = "extra.common.broadcast.name";
	public static final String EXTRA_COMMON_BROADCAST_STATE = "extra.common.broadcast.state";
	public static final String EXTRA_ISINVITE = "extra.isinvite";
	public static final String EXTRA_ISCONTROL = "extra.iscontrol";
	public static final String EXTRA_MYNAME = "extra.myname";
	public static final String EXTRA_ISLISTENNETWORK = "extra.islistennetwork";
	/**
	 * Read with a default of true, so an intent without this extra dials a new call; false skips
	 * dialing and skips re-reading the call extras.
	 */
	public static final String EXTRA_ISCALL = "extra.room.makecall";
	public static final String EXTRA_ISAUTOBACK = "extra.isautuback";
	public static final String EXTRA_NUMBER = "extra.room.number";
	public static final String EXTRA_PWD = "extra.room.pwd";
	public static final String ACTION_IS_FINISH = "com.valvirex.sample.isfinish";
	/**
	 * Null or isData() false keeps the data button hidden; its action, extra key and extra value
	 * drive the data click and broadcast state 2.
	 */
	public static VideoCallBean callBean;
	/**
	 * Action that CommonBroadcast listens for; when no new call is made it still holds the value
	 * from the previous instance.
	 */
	public static String actionCommon;
	public static String myName;
	/**
	 * Only the value 1 lets an empty video source list end the call automatically.
	 */
	public static int callState = 0;
	/**
	 * isJoin turns true once any video source arrives, so the auto-hangup never fires before
	 * someone has joined.
	 */
	public static boolean isJoin = false,isAutoBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Lets the call screen appear over the lock screen, wake the display and keep it on while
		// the call lasts.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		int uiOptions = getSystemUiVisibility();
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		setContentView(R.layout.activity_business);
		// The permission request returns at once; makeCall below does not wait for the user's
		// answer.
		checkPermission();
		
		if(getIntent().getBooleanExtra(EXTRA_ISCALL, true)){
			connctionEvnet = (ConnctionEvnet) getIntent().getSerializableExtra(EXTRA_CONNECTIONEVENT);
			isInvite = getIntent().getBooleanExtra(EXTRA_ISINVITE, false);
			isControl = getIntent().getBooleanExtra(EXTRA_ISCONTROL, false);
			callBean = (VideoCallBean) getIntent().getSerializableExtra(EXTRA_DATABEAN);
			actionCommon = getIntent().getStringExtra(EXTRA_COMMON_BROADCAST);
			myName = getIntent().getStringExtra(EXTRA_MYNAME);
			callState = getIntent().getIntExtra(EXTRA_CALLSTATE, 0);
			isAutoBack = getIntent().getBooleanExtra(EXTRA_ISAUTOBACK, false);
			// Dials only after the static fields are filled, since the callbacks read them.
			NemoSDK.getInstance().makeCall(getIntent().getStringExtra(EXTRA_NUMBER), getIntent().getStringExtra(EXTRA_PWD));
		}
		if(getIntent().getBooleanExtra(EXTRA_ISLISTENNETWORK, false)){
			networkBroadcast = new NetworkBroadcast();
			registerReceiver(networkBroadcast, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}

		// Registered on every launch, so onDestroy can always unregister it.
		commonBroadcast = new CommonBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(actionCommon);
		registerReceiver(commonBroadcast, filter);

		mVideoFragment = new VideoFragment(5);

		// commitAllowingStateLoss avoids the exception a plain commit throws if the activity state
		// was already saved.
		getFragmentManager().beginTransaction().add(R.id.content_frame, mVideoFragment).commitAllowingStateLoss();

		// Must follow setContentView and the fragment creation, since the click handlers and SDK
		// callbacks use these views.
		initView();

		NemoSDKUtil.getInstance(new NemoSDKUtil.MNemoSDKListener() {

			@Override
			public void onContentStateChanged(NemoSDKListener.ContentState contentState) {
				mVideoFragment.onContentStateChanged(contentState);
			}

			@Override
			public void onNewContentReceive(Bitmap bitmap) {
				mVideoFragment.onNewContentReceive(bitmap);
			}

			@Override
			public void onCallFailed(int errorCode) {
				if(connctionEvnet != null){
					connctionEvnet.onCallFailed(errorCode);
				}
				Toast.makeText(BusinessActivity.this, R.string.xyvideo_enterfaile, Toast.LENGTH_SHORT).show();
				L.e(TAG, "error code is " + errorCode);
				// A failed call ends the screen through the same reset path as a hangup.
				setFinish();
			}

			@Override
			public void onCallStateChange(NemoSDKListener.CallState callstate, String reason) {
				switch (callstate) {
				case CONNECTED:
					// Hides the connecting overlay and shows the toolbar; broadcast state 2 checks
					// this overlay is gone before showing the badge.
					llVideoConnect.setVisibility(View.GONE);
					llTopBar.setVisibility(View.VISIBLE);
					if(connctionEvnet != null){
						connctionEvnet.onCallSuccess();
					}
					break;
				case DISCONNECTED:
					// A kick-out shows an extra long toast; every disconnect, whatever the reason,
					// ends the screen.
					if(reason.equals("CONFMGMT_KICKOUT")){
						Toast.makeText(BusinessActivity.this, R.string.xyvideo_comeoutmeetroom, Toast.LENGTH_LONG).show();
					}
					setFinish();
					break;
				default:
					break;
				}
			}

			@Override
			public void onVideoDataSourceChange(List<VideoInfo> videoInfos) {
				// Example: two sources arrive (isJoin set), then an empty list comes; with
				// isAutoBack true and callState 1 the call is hung up and the screen closes.
				if(videoInfos.size() > 0){
					isJoin = true;
				}else{
					if(isAutoBack && isJoin && callState == 1){
						NemoSDK.getInstance().hangup();
						setFinish();
					}
				}
				// The fragment is updated in every case, even right before the screen finishes.
				mVideoFragment.onVideoDataSourceChange(videoInfos);
			}

			@Override
			public void onConfMgmtStateChanged(final int i, final String operation, final boolean muteDisable) {
				// Runs on the UI thread because it changes view backgrounds and enabled state.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Any other operation leaves micMute as it was, but the icon, SDK state
						// and fragment are still refreshed from it.
						if (operation.equalsIgnoreCase("mute")){
                            micMute = true;
                        }else if (operation.equalsIgnoreCase("unmute")){
                            micMute = false;
                        }
						if(micMute){
							ivMicMute.setBackgroundResource(R.mipmap.icon_switch_mic_mute_down);
						}else{
							ivMicMute.setBackgroundResource(R.mipmap.icon_switch_mic_mute_up);
						}
						// Passes false as the second argument, where the manual toggle passes
						// true.
						NemoSDK.getInstance().enableMic(micMute,false);
						// While muteDisable is set the mute button is disabled, so the user cannot
						// toggle it.
						if(muteDisable){
							llMicMute.setEnabled(false);
						}else{
							llMicMute.setEnabled(true);
						}
						mVideoFragment.setMVideoData(micMute);
					}
				});
			}
			
			@Override
			public void onRosterChange(int rosterCount) {
				Log.i("BusinessActivity", "onRosterChange:" + rosterCount);
				// Example: rosterCount 5 shows "6" followed by the meeting text; 4 or fewer hides
				// the label.
				if (rosterCount >= 5){
					tvRoomNum.setVisibility(View.VISIBLE);
	                tvRoomNum.setText((rosterCount+1)+getResources().getString(R.string.xyvideo_meeting));
				}else{
					tvRoomNum.setVisibility(View.GONE);
				}
			}
		});
	}

	// when no new call is made, show the cached video info
	@Override
	protected void onStart() {
		super.onStart();
		// Reopened without a new call, the screen replays the video list cached in NemoSDKUtil so
		// the fragment is not empty.
		if (!getIntent().getBooleanExtra(EXTRA_ISCALL, true)) {
			if (NemoSDKUtil.mVideoInfo != null) {
				mVideoFragment.onVideoDataSourceChange(NemoSDKUtil.mVideoInfo);
			}
		}
	}

	/**
	 * Binds the views, restores the icons from the static flags, sets which optional buttons show,
	 * and installs every click handler.
	 */
	private void initView() {
		llTopBar = (LinearLayout) findViewById(R.id.ll_topbar_control);
		llMicMute = (LinearLayout) findViewById(R.id.ll_switch_mic_mute);
		ivMicMute = (ImageView) findViewById(R.id.iv_switch_mic_mute);
		ivCallModule = (ImageView) findViewById(R.id.iv_switch_call_module);
		llControl = (LinearLayout) findViewById(R.id.ll_control);
		llInvite = (LinearLayout) findViewById(R.id.ll_invite);
		llData = (LinearLayout) findViewById(R.id.ll_data_sv);
		tvDataNums = (TextView) findViewById(R.id.tv_data_nums);
		llVideoConnect = (LinearLayout) findViewById(R.id.ll_video_connecting);
		ivVideoConnectClose = (ImageView) findViewById(R.id.iv_videoconnect_close);
		tvRoomNum = (TextView) findViewById(R.id.tv_roomnum_videoxy);

		if(micMute){
			ivMicMute.setBackgroundResource(R.mipmap.icon_switch_mic_mute_down);
		}else{
			ivMicMute.setBackgroundResource(R.mipmap.icon_switch_mic_mute_up);
		}

		if (audioMode) {
			ivCallModule.setBackgroundResource(R.mipmap.icon_switch_call_module_down);
		} else {
			ivCallModule.setBackgroundResource(R.mipmap.icon_switch_call_module_up);
		}
		
		// Only hides the button; when isInvite is true the layout's own visibility stays.
		if (isInvite == false){
			llInvite.setVisibility(View.GONE);
		}
		if(callBean != null){
			if(callBean.isData()){
				llData.setVisibility(View.VISIBLE);
			}else{
				llData.setVisibility(View.GONE);
			}
		}else{
			llData.setVisibility(View.GONE);
		}
		if(isControl){
			llControl.setVisibility(View.VISIBLE);
		}else {
			llControl.setVisibility(View.GONE);
		}
		
		// Tapping the video area shows or hides the toolbar.
		findViewById(R.id.content_frame).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(llTopBar.getVisibility() == View.VISIBLE){
					llTopBar.setVisibility(View.GONE);
				}else{
					llTopBar.setVisibility(View.VISIBLE);
				}
			}
		});

		findViewById(R.id.ll_switch_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				foregroundCamera = !foregroundCamera;
				// true selects camera index 1 and false index 0.
				NemoSDK.getInstance().switchCamera(foregroundCamera ? 1 : 0);
			}
		});

		llMicMute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				micMute = !micMute;
				if(micMute){
					ivMicMute.setBackgroundResource(R.mipmap.icon_switch_mic_mute_down);
				}else{
					ivMicMute.setBackgroundResource(R.mipmap.icon_switch_mic_mute_up);
				}
				NemoSDK.getInstance().enableMic(micMute,true);
				mVideoFragment.setMVideoData(micMute);
			}
		});

		findViewById(R.id.ll_switch_call_module).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new mode goes to the SDK and to every cell the fragment currently holds.
				audioMode = !audioMode;
				if (audioMode) {
					ivCallModule.setBackgroundResource(R.mipmap.icon_switch_call_module_down);
				} else {
					ivCallModule.setBackgroundResource(R.mipmap.icon_switch_call_module_up);
				}
				NemoSDK.getInstance().switchCallMode(audioMode);
				List<VideoCellView> cells = mVideoFragment.getVideoView();
				for (VideoCellView cell : cells) {
					cell.setCallMode(audioMode);
				}
			}
		});

		findViewById(R.id.ll_drop_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dropping the call tells the listener with cancel(0) before hanging up and
				// resetting.
				if(connctionEvnet != null){
					connctionEvnet.cancel(0);
				}
				NemoSDK.getInstance().hangup();
				setFinish();
			}
		});
		findViewById(R.id.iv_videoconnect_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(connctionEvnet != null){
					connctionEvnet.cancel(0);
				}
				NemoSDK.getInstance().hangup();
				setFinish();
			}
		});
		findViewById(R.id.ll_pop_small).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the first cell's identity, mute flags and call mode into a new cell shown
				// in a popup built on the application context. It then calls finish() instead of
				// setFinish(), so the call, the static state and the SDK helper stay in place.
				if(mVideoFragment.myvideoInfos.size() >= 1){
					 VideoCellView cellView = new VideoCellView(getApplicationContext(),false);
					 cellView.setParticipantId(mVideoFragment.getVideoView().get(0).getParticipantId());
					 cellView.setSourceID(mVideoFragment.getVideoView().get(0).getSourceId());
					 cellView.setRemoteName(mVideoFragment.getVideoView().get(0).getRemoteName());
					 cellView.setAudioMute(mVideoFragment.getVideoView().get(0).isAudioMute());
					 cellView.setVideoMute(mVideoFragment.getVideoView().get(0).isVideoMute());
					 cellView.setCallMode(audioMode);
					 WindowUtils.showPopupWindow(getApplicationContext(), cellView);
					 finish();
				}
			}
		});
		
		llInvite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(connctionEvnet != null){
					connctionEvnet.invite();
				}
			}
		});
		
		llData.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the unread badge and starts the activity named by the bean's action,
				// passing its extra key and value.
				if(connctionEvnet != null && callBean != null){
					tvDataNums.setVisibility(View.GONE);
					Intent intent = new Intent();
					intent.setAction(callBean.getStartAction());
					intent.putExtra(callBean.getExtraKey(), callBean.getExtraValue());
					startActivity(intent);
				}
			}
		});
		
		llControl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(connctionEvnet != null){
					connctionEvnet.control();
				}
			}
		});
	}
	
	/**
	 * Only calls super; getIntent() keeps returning the intent that created the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	/**
	 * Resets every static call field so the next launch starts clean, destroys the SDK helper,
	 * tells listeners through ACTION_IS_FINISH and closes; the receivers are unregistered later in
	 * onDestroy.
	 */
	private void setFinish() {
		foregroundCamera = true;
		micMute = false;
		audioMode = false;
		connctionEvnet = null;
		isControl = false;
		isInvite = false;
		callBean = null;
		actionCommon = null;
		myName = null;
		callState = 0;
		isJoin = false;
		isAutoBack = false;
		NemoSDKUtil.destory();
		sendBroadcast(new Intent(ACTION_IS_FINISH));
		finish();
	}

	/**
	 * Empty on purpose in effect: the back key does nothing, so the drop and close buttons or SDK
	 * events are the ways out.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// networkBroadcast exists only when EXTRA_ISLISTENNETWORK was true, hence the null check
		// below.
		mVideoFragment.releaseResource();
		if(commonBroadcast != null){
			unregisterReceiver(commonBroadcast);
		}
		if (networkBroadcast != null) {
			unregisterReceiver(networkBroadcast);
		}
	}

	private void hideSoftKeyboard() {
		// Without a focused view there is no window token to pass, so nothing is done.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	private class NetworkBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the toast on each connectivity change that leaves a usable network without a
			// connected Wi-Fi, such as mobile data.
			if (isNetworkAvaliable(context)&&!isWifiConnected(context)) {
				Toast.makeText(context, R.string.xyvideo_nowifi, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Asks for both permissions when both are missing, otherwise only the missing one, always with
	 * request code 0.
	 */
	private void checkPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
						!= PackageManager.PERMISSION_GRANTED) {
			// Permission is not granted
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, 0);
		} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, 0);
		} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 0);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static int getSystemUiVisibility() {
		int flags;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KitKat the sticky immersive flag lets a swipe show the hidden bars briefly
			// before they hide again.
			flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		} else {
			flags = View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		return flags;
	}

	public static boolean isNetworkAvaliable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		// No active network, or one that reports unavailable, counts as offline.
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		}
		return true;
	}

	public boolean isWifiConnected(Context context) {
		if(isWiFiOpened(context)){
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetworkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// True only when Wi-Fi is enabled, its network info is connected and pingSupplicant
			// succeeds.
			return wifiNetworkInfo != null && wifiNetworkInfo.isConnected()
					&&wifiManager.pingSupplicant();
		}else{
			return false;
		}

	}

	private boolean isWiFiOpened(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED;
	}
	
	private class CommonBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			// A missing state extra counts as 0. States 0 and 3 show a hint dialog with different
			// messages, 1 ends the call, and 2 may show the data badge.
			switch (intent.getIntExtra(BusinessActivity.EXTRA_COMMON_BROADCAST_STATE, 0)) {
			case 0:
				// Leaves an open dialog alone, so repeated broadcasts do not stack dialogs.
				if (dialog!=null&&dialog.isShowing()){
					return;
				}
				dialog = new XYHintDialog(BusinessActivity.this) {
					@Override
					public void btnOkClick() {
						NemoSDK.getInstance().hangup();
						dismiss();
					}
					@Override
					public void btnCancelClick() {
						dismiss();
					}
				};
				dialog.setMessage(getResources().getString(R.string.xyvideo_rejectrequest));
				dialog.setBtnText(getResources().getString(R.string.xyvideo_dropout));
				dialog.show();
				break;
			case 1:
				// State 1 hangs up and resets right away, with no confirmation.
				Toast.makeText(context, R.string.xyvideo_hungupvideoend, Toast.LENGTH_SHORT).show();
				NemoSDK.getInstance().hangup();
				setFinish();
				break;
			case 2:
				if(callBean != null){
					try {
						String id = intent.getStringExtra("ID");
						// Parses the bean's extra value as a VideoCallItem and shows the badge
						// only when its id matches the "ID" extra and the call has connected.
						// Failures such as bad JSON or a null id are logged and ignored.
						VideoCallItem item = fromJson(callBean.getExtraValue(), VideoCallItem.class);
						if(item.getId().equals(id) && llVideoConnect.getVisibility() == View.GONE){
							llTopBar.setVisibility(View.VISIBLE);
							tvDataNums.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						Log.e(TAG, "failed to update data nums from stored data value", e);

					}

				}
				break;
			case 3:
				if (dialog!=null&&dialog.isShowing()){
					return;
				}
				dialog = new XYHintDialog(BusinessActivity.this) {
					@Override
					public void btnOkClick() {
						NemoSDK.getInstance().hangup();
						dismiss();
					}
					@Override
					public void btnCancelClick() {
						dismiss();
					}
				};
				dialog.setMessage(getResources().getString(R.string.xyvideo_busyacceptvideo));
				dialog.setBtnText(getResources().getString(R.string.xyvideo_dropout));
				dialog.show();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * One dialog instance shared by states 0 and 3, so only one of them shows at a time.
	 */
	private XYHintDialog dialog;
	
	/**
	 * Supplied by the launching side; the activity calls invite and control from the buttons, the
	 * success and failure methods from SDK callbacks, and cancel(0) when the user drops the call.
	 */
	public interface ConnctionEvnet{
		void invite();
		void control();
		public void onCallSuccess();
		public void onCallFailed(int i);
		void cancel(int reason);
	}
	
	public interface CallListener {
		public void onVideoDataSourceChange(List<VideoInfo> videoInfos);

		public void onNewContentReceive(Bitmap bitmap);

		public void onContentStateChanged(NemoSDKListener.ContentState contentState);
	}
	
	/**
	 * Builds a new Gson for each call and returns the parsed object of the given type.
	 */
	public <T> T fromJson(String json , Class<T> type) {
		Gson gson = new Gson();
		return gson.fromJson(json, type);
	}

}
