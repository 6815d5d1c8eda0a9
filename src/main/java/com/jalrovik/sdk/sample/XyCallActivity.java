/*
 * Runs the in-call screen for a NemoSDK video call and can feed a connected glass camera into that
 * call as the local video source. onCreate reads the launch extras, binds the views and click
 * listeners, shows the incoming or outgoing call panel and starts the glass SDK, whose connect
 * callback opens the glass camera. The CallView methods (showVideoList, hideFaces, setDualState,
 * onDualStateChanged and others) update the screen when they are called, and every toolbar button
 * goes to the single onClick. Shared state includes the static cameraType, the focused VideoInfo
 * used by far-end camera control and AI, and three handlers: orientation debounce, picture resend
 * and heartbeat. finishCall is the common exit: it notifies the callback, sends the finish
 * broadcast, hangs up and finishes.
 */
package com.jalrovik.sdk.sample;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.log.L;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.RemoteUri;
import com.valvirex.sdk.model.AIParam;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.NemoSDKListener;
import com.valvirex.sdk.otf.VideoInfo;
import com.valvirex.sdk.otf.WhiteboardChangeListener;
import com.valvirex.shared.UserActionListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.selvovel.glass3.core.camera.client.CameraException;
import com.selvovel.glass3.core.camera.client.CameraStatusListener;
import com.selvovel.glass3.core.camera.client.ICameraClient;
import com.selvovel.glass3.core.camera.client.ICameraDevice;
import com.selvovel.glass3.core.camera.client.IFrameCallback;
import com.selvovel.glass3.core.lcd.client.IGlassDisplay;
import com.selvovel.glass3.core.lcd.client.ILCDClient;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.platform.ConnectionStatusListener;
import com.selvovel.glass3.platform.GlassException;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.LogUtil;
import com.jalrovik.sdk.sample.bean.VideoCallBean;
import com.jalrovik.sdk.sample.bean.VideoCallItem;
import com.jalrovik.sdk.sample.bean.VideoHangUpItem;
import com.jalrovik.sdk.sample.face.FaceView;
import com.jalrovik.sdk.sample.share.picture.CirclePageIndicator;
import com.jalrovik.sdk.sample.share.picture.PictureImageEngine;
import com.jalrovik.sdk.sample.share.picture.PicturePagerAdapter;
import com.jalrovik.sdk.sample.share.screen.ScreenShareHelper;
import com.jalrovik.sdk.sample.share.whiteboard.view.WhiteBoardCell;
import com.jalrovik.sdk.sample.utils.LayoutMode;
import com.jalrovik.sdk.sample.view.CustomAlertDialog;
import com.jalrovik.sdk.sample.view.FeccBar;
import com.jalrovik.sdk.sample.view.GalleryVideoView;
import com.jalrovik.sdk.sample.view.SpeakerVideoGroup;
import com.jalrovik.sdk.sample.view.VideoCell;
import com.jalrovik.sdk.sample.view.VideoCellGroup;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import app.res.AiControl;
import app.res.CallView;
import app.res.R;
import app.res.WindowFlagHelper;

import app.ui.dialog.HintDialog3;

import touch.DtmfTouchListener;
import touch.EmptyGestureCallbacks;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;

import util.GalleryLayoutBuilder;
import util.PermissionUtils;
import util.SpeakerLayoutBuilder;
import util.StringUtils;
import util.TimeFormatter;
import util.VolumeKeyHandler;

import vulture.module.call.nativemedia.NativeDataSourceManager;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements View.OnClickListener so all toolbar, invite and call-panel buttons share one onClick
 * dispatch by view id, and CallView so the call logic can push state into this screen.
 */
public class XyCallActivity extends AppCompatActivity implements View.OnClickListener, CallView {

    private static final String TAG = "XyCallActivity";

    /**
     * Message.what on orientationHandler; arg1 carries the sensor angle in degrees that
     * adjustOrientation receives.
     */
    public static final int MSG_CODE_ORIENTATION = 60001;

    /**
     * Message.what for pictureSendHandler's resend loop. It is queued on its own handler, so its
     * value never meets the orientation code in one queue.
     */
    public static final int MSG_CODE_INTERVAL_SEND_PICTURE = 6002;

    // 2 selects the glass camera
    public static int cameraType = 1;

    /**
     * Intent extra keys read in initIntentData. The callback, bean and hang-up item extras are
     * read with getSerializableExtra, so whatever is passed under those keys must be Serializable.
     */
    public static final String EXTRA_CONNECTION_EVENT = "extra.connectionevent";
    public static final String EXTRA_IS_INVITE = "extra.isinvite";
    public static final String EXTRA_IS_CONTROL = "extra.iscontrol";
    public static final String EXTRA_IS_MAKE_CALL = "extra.ismakecall";
    public static final String EXTRA_DATA_BEAN = "extra.databean";
    public static final String EXTRA_COMMON_BROADCAST = "extra.common.broadcast";
    public static final String EXTRA_MY_NAME = "extra.myname";
    public static final String EXTRA_CALL_STATE = "extra.callstate";
    public static final String EXTRA_IS_AUTO_BACK = "extra.isautuback";
    public static final String EXTRA_IS_LANDSCAPE = "extra.landscape";
    public static final String EXTRA_HANG_UP_ITEM = "extra.hangupitem";


    /**
     * Gate for OrientationListener: while false, sensor angles are ignored. It is cleared when the
     * glass camera connects or when a call launched in landscape connects, so the screen stays at
     * landscape, and set again on glass disconnect only if the call was not launched in landscape.
     */
    private boolean shouldHandleOrientation = true;


    private VolumeKeyHandler volumeKeyHandler;
    /**
     * Holds the call-duration timer; startCallTimer adds to it and onDestroy disposes it.
     */
    private CompositeDisposable disposable;

    private OrientationEventListener orientationListener;
    private CallActionCallback callListener;

    private ICameraClient cameraClient;
    private ILCDClient lcdClient;
    private ICameraDevice cameraDevice;
    private IGlassDevice glassDevice;
    private IGlassDisplay glassDisplay;

    private SpeakerVideoGroup speakerVideoGroup;

    private GalleryVideoView galleryVideoView;

    /**
     * Participant whose cell was closed in the speaker view; far-end camera commands, FECC button
     * visibility and the AI start/stop flags all read it, and it stays null until
     * onVideoCellClosed sets it.
     */
    private VideoInfo focusedVideoInfo;

    /**
     * Latest list from showVideoList; sendDtmf2 sends only to its first entry.
     */
    private List<VideoInfo> remoteVideoInfos;

    private FeccBar feccBar;

    private AiControl callController;

    private Group visibilityGroup;
    private LinearLayout switchCameraLayout;

    private ImageButton audioOnlyButton;
    private TextView audioOnlyText;
    private ImageButton muteMicButton;
    private TextView muteMicLabel;
    private ImageButton closeVideoButton;
    private TextView videoMuteText;
    private ImageButton recordVideoButton;
    private TextView recordVideoText;
    private View dataSourceView;
    private ImageButton dropCallButton;
    private LinearLayout dropCallLayout;
    private RelativeLayout recordLayout;
    private ImageButton moreButton;
    private LinearLayoutCompat moreLayoutDialog;
    private LinearLayout audioLayout;

    private TextView keyboardText;
    private TextView switchLayoutText;

    private TextView whiteboardText;
    private TextView shareScreenText;
    private ScreenShareHelper screenShareHelper;
    private View shareScreenView;
    private String myName;

    private int callState = 0;

    private boolean isAutoBack = false;

    private boolean isMakeCall = false;

    private boolean isLandscape = false;

    private boolean isInvite;

    private boolean isControl;

    private VideoHangUpItem hangUpItem;

    /**
     * Current toolbar visibility. Callers pass it to toggleToolbar as the hide flag, so a tap
     * hides a shown toolbar and shows a hidden one for 5 seconds.
     */
    private boolean isToolbarShown = false;

    private boolean isPending = false;
    /**
     * While micEnabled is false the mic button runs the hand-raise flow keyed by micState instead
     * of muting; showSubtitle sets both fields.
     */
    private boolean micEnabled = true;
    private String micState = null;

    private boolean isLocked = false;

    /**
     * Local camera mute state, flipped on each close_video tap and pushed to the SDK and both
     * video views.
     */
    private boolean isVideoMuted = false;
    private String broadcastAction;

    private boolean isRecording = true;
    private View volumeBrightnessView;

    private View inviteView;
    private TextView inviteNumberText;


    private View callDetailView;
    private ImageButton acceptCallButton;
    private TextView callNameText;

    /**
     * Stays -1 until an incoming-call launch or showSystemEvent supplies an index; both accept
     * buttons and the invite drop button pass this value to answerCall.
     */
    private int callIndex = -1;

    private String outgoingNumber;

    /**
     * Pixels of the picture currently being shared, sized by pictureWidth and pictureHeight. The
     * resend loop sends only while this is non-null, and setDualState and onDestroy null it.
     */
    private byte[] pictureBytes;

    private ViewPager picturePager;
    private CirclePageIndicator pageIndicator;

    private TextView sharePhotoText;
    private List<String> selectedPicturePaths;
    private PicturePagerAdapter pictureAdapter;

    private int pictureWidth;
    private int pictureHeight;


    private DtmfTouchListener dtmfPad;
    private View dtmfView;
    private View whiteboardLoadingView;

    private ImageView recordingIcon;
    private LinearLayout recordingLayout;
    private TextView recordingTimerText;

    /**
     * True between the receiving and idle picture-share states from setDualState; the share-photo
     * button uses it to choose between stopping and opening the picker.
     */
    private boolean isPhotoSharing = false;
    private boolean showPip = true;

    private TextView networkTimerText;

    private CallReceiver callReceiver;

    private ImageView networkStateIcon;
    private TextView callNumberText;
    private LinearLayout lockPeopleLayout;
    private ImageButton switchCameraButton;
    private TextView dataAccessText;
    private VideoCallBean videoCallBean;
    private HintDialog3 hintDialog;

    /**
     * Starts in speaker mode; the switch_layout button flips it and switchLayout applies it. In
     * gallery mode adjustOrientation never goes back to portrait.
     */
    private LayoutMode layoutMode = LayoutMode.MODE_SPEAKER;

    /**
     * Main-thread handler (the activity is built on the main thread) that runs the toolbar
     * auto-hide task.
     */
    private Handler uiHandler = new Handler();

    /**
     * Reacts to the glass SDK: a device connect binds the device clients and opens its camera; a
     * disconnect reverts to camera type 1 and releases the glass camera and display.
     */
    private ConnectionStatusListener glassConnectionListener =
            new ConnectionStatusListener() {
                @Override
                public void onServiceConnected(List<IGlass3Device> list) {

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }

                /**
                 * 定义设备断开连接处理函数.
                 *
                 * @param glassDevice 设备实现.
                 */
                @Override
                public void onDeviceDisconnect(IGlass3Device glassDevice) {
                    LogUtil.i("onDeviceDisconnect");
                    // Resetting cameraType first also stops the frame callback, which forwards
                    // frames only while cameraType is 2.
                    cameraType = 1;
                    NemoSDK.getInstance().switchCamera(cameraType);
                    if (cameraDevice != null) {
                        try {
                            cameraDevice.disconnect();
                        } catch (CameraException e) {
                            e.printStackTrace();
                        }
                    }
                    // Nulling the display makes the next createGlassScreen fetch a fresh one from
                    // lcdClient.
                    if (glassDisplay != null) {
                        glassDisplay.stopCaptureScreen();
                        glassDisplay = null;
                    }

                    // Sensor-driven rotation resumes only for calls not launched in landscape; a
                    // landscape call stays locked.
                    if (!isLandscape) {
                        shouldHandleOrientation = true;
                    }
                }

                /**
                 * 定义设备连接处理函数.
                 *
                 * @param glassDevice 设备实现.
                 */
                @Override
                public void onDeviceConnect(IGlass3Device glassDevice) {
                    // Order matters: openGlassCamera does nothing unless bindGlassDevices has set
                    // glassDevice and cameraClient.
                    bindGlassDevices();
                    openGlassCamera();
                }

                @Override
                public void onServiceDisconnected() {

                }
            };

    /**
     * Only onCameraConnected acts; it switches the call to the glass camera and pushes its frames
     * into the native media layer.
     */
    private CameraStatusListener cameraStatusListener = new CameraStatusListener() {
        @Override
        public void onCameraConnected() {
            if (cameraDevice != null) {
                // Skips all of this if cameraDevice is still null, which can happen if the
                // callback fires before openCamera has returned its result.
                cameraType = 2;
                NemoSDK.getInstance().switchCamera(cameraType);
                try {
                    cameraDevice.setFrameCallback(new IFrameCallback() {
                        @Override
                        public void onFrameAvailable(byte[] frameData) {
                            // Forwarding is tied to cameraType, so switching camera in
                            // switchCamera2 or on disconnect stops the frames without removing the
                            // callback.
                            if (cameraType == 2) {
                                // Frames go to the call's data source when the SDK has one, and
                                // always to the local preview stream. 1280 * 720 * 3 / 2 =
                                // 1,382,400 bytes, the size of one 1280x720 frame at 12 bits per
                                // pixel, matching the preview size set in openGlassCamera.
                                if (NemoSDK.getInstance().getDataSourceId() != null) {
                                    NativeDataSourceManager.putVideoData
                                            (NemoSDK.getInstance().getDataSourceId(), frameData,
                                                    1280 * 720 * 3 / 2, 1280, 720, 0, false);
                                }
                                NativeDataSourceManager.putVideoData(
                                        "LocalPreviewID",
                                        frameData, 1280 * 720 * 3 / 2, 1280, 720, 0, false);
                            }

                        }
                    }, 5);
                } catch (CameraException e) {
                    e.printStackTrace();
                }

                // Drops any queued sensor reading and stops taking new ones, then forces 270
                // degrees, which adjustOrientation maps to landscape and SDK orientation 3.
                orientationHandler.removeMessages(MSG_CODE_ORIENTATION);
                shouldHandleOrientation = false;
                adjustOrientation(270);
            }
        }

        @Override
        public void onCameraDisconnected() {

        }

        @Override
        public void onCameraOpened() {

        }

        @Override
        public void onCameraClosed() {

        }

        @Override
        public void onError(int errorCode) {

        }
    };

    /**
     * Posted by showToolbar with a delay; showToolbar removes it before reposting, so only the
     * latest timeout hides the toolbar.
     */
    private final Runnable hideToolbarTask = new Runnable() {
        @Override
        public void run() {
            XyCallActivity.this.hideToolbar();
        }
    };

    /**
     * Listener for the gallery view: a long press toggles the toolbar and closes an open DTMF pad,
     * clearing its typed digits.
     */
    private EmptyGestureCallbacks videoCellListener = new EmptyGestureCallbacks() {

        @Override
        public boolean onVideoCellLongPress(MotionEvent e, VideoCell videoCell) {
            L.i(TAG, "onSingleTapConfirmed, cell.layoutInfo : " + videoCell.getLayoutInfo());
            toggleToolbar(isToolbarShown);
            if (dtmfView.getVisibility() == View.VISIBLE) {
                dtmfView.setVisibility(View.GONE);
                dtmfPad.clearDisplay();
            }

            return true;
        }
    };

    /**
     * Listener for the speaker view, which also hosts the whiteboard; whiteboard taps and the
     * control click toggle the toolbar.
     */
    private EmptyGestureCallbacks whiteboardListener = new EmptyGestureCallbacks() {

        @Override
        public boolean onWhiteboardClicked(MotionEvent e, WhiteBoardCell cell) {
            L.i("dev whiteboard click");
            toggleToolbar(isToolbarShown);
            return true;
        }

        @Override
        public boolean onVideoCellLongPress(MotionEvent e, VideoCell videoCell) {
            L.i(TAG, "onSingleTapConfirmed, cell : " + videoCell.getLayoutInfo());
            // Long press does nothing but close the DTMF pad while the whiteboard shows or before
            // hideFaces marks the call connected.
            if (!SpeakerVideoGroup.isWhiteboardShowing() && isCallConnected) {
                // A remote, non-fullscreen cell is locked in place when the group allows it, and
                // the unlock bar appears; tapping that bar runs the layout_lock_people branch in
                // onClick. Fullscreen or local cells toggle the toolbar instead.
                if (!videoCell.isFullScreen() && !videoCell.isLocalCell()) {
                    if (speakerVideoGroup.isLockAvailable()) {
                        speakerVideoGroup.lockLayout(videoCell.getLayoutInfo().getParticipantId());
                        lockPeopleLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    toggleToolbar(isToolbarShown);
                }
            }
            if (dtmfView.getVisibility() == View.VISIBLE) {
                dtmfView.setVisibility(View.GONE);
                dtmfPad.clearDisplay();
            }
            return true;
        }

        @Override
        public void onWhiteboardMessageSend(String data) {
            NemoSDK.getInstance().sendWhiteboardData(data);
        }

        @Override
        public void onVideoCellClosed(VideoCell cell) {
            if (cell != null) {
                // A null cell leaves the previous focus untouched.
                focusedVideoInfo = cell.getLayoutInfo();
            }
        }

        @Override
        public void onControlClick(View view) {
            toggleToolbar(isToolbarShown);
        }
    };

    /**
     * Set only in hideFaces; never cleared by the code shown.
     */
    private boolean isCallConnected;

    @Override
    public void onResult(AiControl controller) {
        this.callController = controller;
    }

    /**
     * Shows the name when it is non-empty, else the number; the accept button is visible only in
     * this incoming variant.
     */
    public void showIncomingCall(int callIndex, String number, String name) {
        callDetailView.setVisibility(View.VISIBLE);
        callNameText.setText(!StringUtils.isEmpty(name) ? name : number);
        acceptCallButton.setVisibility(View.VISIBLE);
    }

    /**
     * Same call panel as showIncomingCall but with the accept button hidden; the number fills both
     * the panel and the top bar.
     */
    public void showOutgoingCall(String number) {
        callDetailView.setVisibility(View.VISIBLE);
        acceptCallButton.setVisibility(View.GONE);
        L.i(TAG, "showCallOutGoing callNumber: " + number);
        callNameText.setText(number);
        callNumberText.setText(number);
    }

    @SuppressLint("CheckResult")
    @Override
    public void showAiResult(AIParam aiParam, boolean isLocal) {
        L.i(TAG, "aiParam:" + aiParam);
        // Ignores a null param and negative participant ids; the work is moved to the main thread
        // because it touches the controller from a callback.
        if (aiParam != null && aiParam.getParticipantId() >= 0L) {
            Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    L.i(TAG, "fullVideoInfo:: " + focusedVideoInfo);
                    L.i(TAG, "fullVideoInfo is Local:: " + isLocal);
                    // For the local user, startAi's flag says whether the focused cell is the
                    // local user; otherwise stopAi's flag says whether the focused cell is that
                    // participant. With no focused cell both flags are false.
                    if (isLocal) {
                        callController.startAi(aiParam,
                                focusedVideoInfo != null
                                        && focusedVideoInfo.getParticipantId()
                                        == NemoSDK.getInstance().getUserId());
                    } else {
                        callController.stopAi(aiParam,
                                focusedVideoInfo != null
                                        && focusedVideoInfo.getParticipantId()
                                        == aiParam.getParticipantId());
                    }
                }
            });
        }
    }

    @Override
    public void clearVideo() {
        // Hides only the invite overlay; the video views are not touched here.
        inviteView.setVisibility(View.GONE);
    }

    /**
     * Whiteboard, screen share and picture share are kept exclusive: while the whiteboard shows,
     * both share buttons are disabled and greyed, and hideWhiteboardView restores them.
     */
    public void showWhiteboardView() {
        if (speakerVideoGroup != null) {
            if (whiteboardLoadingView.getVisibility() == View.VISIBLE) {
                whiteboardLoadingView.setVisibility(View.GONE);
            }
            speakerVideoGroup.showWhiteboard();
            shareScreenText.setEnabled(false);
            shareScreenText.setTextColor(Color.GRAY);
            sharePhotoText.setEnabled(false);
            sharePhotoText.setTextColor(Color.GRAY);
        }
    }

    /**
     * Re-enables the share buttons even when speakerVideoGroup is null, while hiding the
     * whiteboard and loading view only when it exists.
     */
    public void hideWhiteboardView() {
        shareScreenText.setEnabled(true);
        shareScreenText.setTextColor(Color.WHITE);
        sharePhotoText.setEnabled(true);
        sharePhotoText.setTextColor(Color.WHITE);
        if (speakerVideoGroup != null) {
            speakerVideoGroup.hideWhiteboard();
            if (whiteboardLoadingView.getVisibility() == View.VISIBLE) {
                whiteboardLoadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * No-op action for the negative button of the whiteboard exit dialog.
     */
    private static void ignoreClick(View v) {
    }

    @Override
    public void setLayoutMode(int layout) {

        if (layout == 0) {
            Toast.makeText(this, "网络正常", Toast.LENGTH_SHORT).show();
        } else if (layout == 1) {
            Toast.makeText(this, "本地网络不稳定", Toast.LENGTH_SHORT).show();
        } else if (layout == 2) {
            Toast.makeText(this, "系统忙，视频质量降低", Toast.LENGTH_SHORT).show();
        } else if (layout == 3) {
            Toast.makeText(this, "对方网络不稳定", Toast.LENGTH_SHORT).show();
        } else if (layout == 4) {
            Toast.makeText(this, "网络不稳定，请稍候", Toast.LENGTH_SHORT).show();
        } else if (layout == 5) {
            Toast.makeText(this, "WiFi信号不稳定", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads every launch extra, then registers CallReceiver for the action named by
     * EXTRA_COMMON_BROADCAST. A failure in any read skips the rest of the reads and the
     * registration, and those fields keep their defaults.
     */
    private void initIntentData() {
        try {
            Intent intent = getIntent();
            callListener = (CallActionCallback) intent.getSerializableExtra(EXTRA_CONNECTION_EVENT);
            isInvite = intent.getBooleanExtra(EXTRA_IS_INVITE, false);
            isControl = intent.getBooleanExtra(EXTRA_IS_CONTROL, false);
            isMakeCall = intent.getBooleanExtra(EXTRA_IS_MAKE_CALL, false);
            videoCallBean = (VideoCallBean) intent.getSerializableExtra(EXTRA_DATA_BEAN);
            broadcastAction = intent.getStringExtra(EXTRA_COMMON_BROADCAST);
            myName = intent.getStringExtra(EXTRA_MY_NAME);
            callState = intent.getIntExtra(EXTRA_CALL_STATE, 0);
            isAutoBack = intent.getBooleanExtra(EXTRA_IS_AUTO_BACK, false);
            hangUpItem = (VideoHangUpItem) intent.getSerializableExtra(EXTRA_HANG_UP_ITEM);
            isLandscape = intent.getBooleanExtra(EXTRA_IS_LANDSCAPE, false);

            callReceiver = new CallReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(broadcastAction);
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            registerReceiver(callReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the interval tick count from startCallTimer: 0 after the first second, then 1, 2,
     * and so on, formatted by TimeFormatter.
     */
    private void updateCallTimer(Long time) throws Exception {
        networkTimerText.setText(TimeFormatter.formatDuration(time.longValue()));
    }

    /**
     * Sends only to the first remote participant and only when the remote list is non-null and
     * non-empty; otherwise the typed command is dropped.
     */
    private void sendDtmf2(String command) {
        VideoInfo localVideoInfo = buildLocalVideoInfo();
        if (localVideoInfo != null && remoteVideoInfos != null && remoteVideoInfos.size() > 0) {
            NemoSDK.getInstance().sendDtmf(remoteVideoInfos.get(0).getRemoteID(), command);
        }
    }

    /**
     * Confirm action of the whiteboard exit dialog: stops it in the SDK, then hides it locally
     * right away.
     */
    private void stopWhiteboard2(View view) {
        NemoSDK.getInstance().stopWhiteboard();
        hideWhiteboardView();
    }

    private void onPictureTapped() {
        toggleToolbar(isToolbarShown);
    }

    @Override
    public void showError(int code, String msg) {

    }

    @Override
    public void showNotice(String msg) {
        if ("[]".equals(msg)) {
            Toast.makeText(this, R.string.im_notification_ccs_transfer, Toast.LENGTH_SHORT).show();
        } else {
            msg = msg.replace("[", "").replace("]", "").replace('"', ' ').replace('"', ' ');
            Toast.makeText(this, String.format("%s%s%s", this.getResources().getString(R.string.queen_top_part), msg, this.getResources().getString(R.string.queen_bottom_part)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs the glass service connected and the device and camera client bound; openCamera reports
     * back through cameraStatusListener.
     */
    private void openGlassCamera() {
        if (SelvoVelGlass3SDK.getInstance().isServiceConnected()) {
            try {
                if (glassDevice != null && cameraClient != null) {
                    cameraDevice = cameraClient.openCamera(glassDevice, cameraStatusListener);

                    if (cameraDevice != null) {
                        // 1280x720 at 30 fps must match the sizes the frame callback passes to
                        // NativeDataSourceManager.
                        cameraDevice.setPreviewSize(1280, 720, 30);

                        cameraDevice.connect();
                    }
                    // The capture screen is created whenever device and client are bound, even if
                    // openCamera returned null.
                    createGlassScreen();
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes the state to both views so either layout shows it, then swaps the button icon and
     * label with the state.
     */
    private void updateVideoMuteState(boolean isMuted) {
        speakerVideoGroup.setLocalVideoMute(isMuted, getString(R.string.call_video_mute));
        galleryVideoView.setLocalVideoMute(isMuted, getString(R.string.call_video_mute));
        if (isMuted) {
            closeVideoButton.setImageResource(R.mipmap.ic_toolbar_camera);
            videoMuteText.setText(getResources().getString(R.string.open_video));
        } else {
            closeVideoButton.setImageResource(R.mipmap.ic_toolbar_camera_muted);
            videoMuteText.setText(getResources().getString(R.string.close_video));
        }
    }

    @Override
    public void showSubtitle(String command, boolean isChairman) {
        micEnabled = !isChairman;
        if ("mute".equalsIgnoreCase(command)) {
            // enableMic(true, ...) here and in setMicMute goes with the muted icons, so true is
            // the mute direction of this call.
            NemoSDK.getInstance().enableMic(true, isChairman);
            if (isChairman) {
                Toast.makeText(this, "主持人强制静音, 请举手发言", Toast.LENGTH_LONG).show();
                // Forced mute starts the hand-raise flow at HAND_UP, so the next mic tap calls
                // handUp.
                micState = "HAND_UP";
                muteMicButton.setImageResource(R.mipmap.ic_toolbar_hand_up);
                muteMicLabel.setText("举手发言");
            } else {
                Toast.makeText(this, "您已被静音", Toast.LENGTH_LONG).show();
                muteMicButton.setImageResource(R.mipmap.ic_toolbar_mic_muted);
                muteMicLabel.setText("取消静音");
            }

            if (speakerVideoGroup != null) {
                speakerVideoGroup.setMuteLocalAudio(true);
            }
            if (galleryVideoView != null) {
                galleryVideoView.setMuteLocalAudio(true);
            }
        } else if ("unmute".equalsIgnoreCase(command)) {
            NemoSDK.getInstance().enableMic(false, false);
            if (isChairman) {
                // A chairman unmute puts the button at END_SPEACH, so the next mic tap ends the
                // speech and returns to HAND_UP.
                micState = "END_SPEACH";
                muteMicButton.setImageResource(R.mipmap.ic_toolbar_end_speech);
                muteMicLabel.setText("结束发言");
            } else {
                muteMicButton.setImageResource(R.mipmap.ic_toolbar_mic);
                muteMicLabel.setText("静音");
            }

            if (speakerVideoGroup != null) {
                speakerVideoGroup.setMuteLocalAudio(false);
            }

            if (galleryVideoView != null) {
                galleryVideoView.setMuteLocalAudio(false);
            }

        }
    }

    @Override
    public void showVideoList(List<VideoInfo> videoList, boolean isShowSubtitle) {
        L.i(TAG, "showVideoDataSourceChange: " + videoList);
        // The overlay permission prompt appears only on API 23+, when the subtitle flag is set,
        // the permission is missing and no screen share is running.
        if (Build.VERSION.SDK_INT >= 23 && isShowSubtitle && !PermissionUtils.hasOverlayPermission(this)) {
            if (screenShareHelper == null || !screenShareHelper.isSharing()) {
                PermissionUtils.requestOverlayPermission(this);
            }
        }
        remoteVideoInfos = videoList;
        speakerVideoGroup.setRemoteVideoInfos(videoList);
        galleryVideoView.setRemoteVideoInfos(videoList);
    }

    @Override
    public int[] getWindowSize() {
        return new int[]{speakerVideoGroup.getWidth(), speakerVideoGroup.getHeight()};
    }

    @Override
    public void showFaces(List<FaceView> faces) {
        speakerVideoGroup.showFaceViews(faces);
    }

    @Override
    public void hideFaces() {
        isCallConnected = true;
        callDetailView.setVisibility(View.GONE);
        startCallTimer();
        showToolbar(5000);

        if (callListener != null) {
            callListener.onCallSuccess();
        }
        // A call launched in landscape is locked at landscape here, the same way a connected glass
        // camera locks it.
        if (isLandscape) {
            orientationHandler.removeMessages(MSG_CODE_ORIENTATION);
            shouldHandleOrientation = false;
            adjustOrientation(270);
        }
        // Tries the glass camera again now that the call is up; it does nothing if no glass device
        // is bound.
        openGlassCamera();
    }

    @Override
    public void showDualMessage(String msg) {
        if ("CANCEL".equals(msg)) {
            Toast.makeText(this, "call canceled", Toast.LENGTH_SHORT).show();
        }
        if ("BUSY".equals(msg)) {
            Toast.makeText(this, "the side is busy, please call later", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void updateShareState(boolean isShow, String shareName, boolean isAnonymous) {
        new StringBuilder().append("showRecordStatusNotification: ").append(isShow);
    }

    @Override
    public void onDualStateChanged(NemoSDKListener.NemoDualState nemoDualState) {
        if (nemoDualState == NemoSDKListener.NemoDualState.NEMO_DUAL_STAT_IDLE) {
            if (screenShareHelper != null && screenShareHelper.isSharing()) {
                L.i(TAG, "updateShareScreen stop");
                screenShareHelper.onShareStopped();
            }
            shareScreenView.setVisibility(View.GONE);

            speakerVideoGroup.getLocalVideoCell().setVisibility(View.VISIBLE);
            shareScreenText.setText("屏幕共享");
            whiteboardText.setEnabled(true);
            whiteboardText.setTextColor(Color.WHITE);
            sharePhotoText.setTextColor(Color.WHITE);
            sharePhotoText.setEnabled(true);
        } else if (nemoDualState == NemoSDKListener.NemoDualState.NEMO_DUAL_STATE_RECEIVING) {
            // The receiving branch runs only on API 23+; on older versions that state changes
            // nothing.
            if (Build.VERSION.SDK_INT >= 23) {
                PermissionUtils.checkOverlayPermission(this);
                if (screenShareHelper != null) {
                    screenShareHelper.onShareStarted();
                }
                shareScreenView.setVisibility(View.VISIBLE);
                speakerVideoGroup.getLocalVideoCell().setVisibility(View.GONE);
                shareScreenText.setText("结束共享");
                whiteboardText.setTextColor(Color.GRAY);
                whiteboardText.setEnabled(false);
                sharePhotoText.setTextColor(Color.GRAY);
                sharePhotoText.setEnabled(false);
            }
        } else {
            Toast.makeText(this, "正在分享, 请稍后", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1234 is passed to ScreenShareHelper only when granted, and a cancel shows a
        // toast; request 1235 tells the helper that overlay permission was granted.
        if (1234 == requestCode) {
            if (resultCode == RESULT_OK) {
                if (screenShareHelper != null) {
                    screenShareHelper.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                Toast.makeText(this, "share screen cancel", Toast.LENGTH_LONG).show();
            }
        } else if (1235 == requestCode) {
            if (resultCode == RESULT_OK) {
                if (screenShareHelper != null) {
                    screenShareHelper.onOverlayPermissionGranted();
                }
            } else {
                Toast.makeText(this, "需要打开悬浮窗权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 23 && resultCode == RESULT_OK) {
            selectedPicturePaths = Matisse.obtainPathResult(data);
            L.i(TAG, "dev::: paths: " + selectedPicturePaths.size() + " ;; " + selectedPicturePaths);
            if (selectedPicturePaths.size() > 0) {
                NemoSDK.getInstance().dualStreamStart(3, true);
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Three hang-up controls share one path so the optional confirmation dialog applies to all
        // of them.
        if (id == R.id.drop_call || id == R.id.bt_call_drop || id == R.id.ll_drop_call) {
            onHangUpRequest();
        } else if (id == R.id.bt_call_accept) {
            L.i(TAG, "inviteCallIndex::: " + callIndex);
            NemoSDK.getInstance().answerCall(callIndex, true);
        } else if (id == R.id.hold_meeting_more) {
            // In gallery mode only the layout switch stays in the more menu; keypad, whiteboard
            // and both share options are hidden. The menu itself toggles on each tap.
            if (layoutMode == LayoutMode.MODE_GALLERY) {
                keyboardText.setVisibility(View.GONE);
                switchLayoutText.setVisibility(View.VISIBLE);

                whiteboardText.setVisibility(View.GONE);
                shareScreenText.setVisibility(View.GONE);
                sharePhotoText.setVisibility(View.GONE);
            } else {
                keyboardText.setVisibility(View.VISIBLE);
                switchLayoutText.setVisibility(View.VISIBLE);

                whiteboardText.setVisibility(View.VISIBLE);
                shareScreenText.setVisibility(View.VISIBLE);
                sharePhotoText.setVisibility(View.VISIBLE);
            }
            final boolean isWhiteBoardShow = SpeakerVideoGroup.isWhiteboardShowing();
            // The whiteboard item's text flips between close and open according to the current
            // whiteboard state.
            whiteboardText.setText(isWhiteBoardShow ? "关闭白板" : "打开白板");

            if (speakerVideoGroup.isLockAvailable() && remoteVideoInfos != null) {
                remoteVideoInfos.size();
            }
            moreLayoutDialog.setVisibility(moreLayoutDialog.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.start_record_video) {
            L.i(TAG, "is recording: " + isRecording);
            // Control mode hands the button to the callback; otherwise it launches the data
            // activity described by videoCallBean.
            if (isControl) {
                if (callListener != null) {
                    callListener.onRecordToggle();
                }
            } else if (callListener != null && videoCallBean != null
                    && (recordVideoButton.getTag() == null
                    || (int) recordVideoButton.getTag() == 0)) {
                // Reached only while the button's tag is null or 0; CallReceiver sets tag 1 when
                // the data count is 0, which blocks this launch, and tag 0 otherwise.
                dataSourceView.setVisibility(View.GONE);

                Intent intent = new Intent();
                intent.setAction(videoCallBean.getStartAction());
                intent.putExtra(videoCallBean.getExtraKey(),
                        videoCallBean.getExtraValue());
                startActivity(intent);
            }


        } else if (id == R.id.audio_only_btn) {
            if (callListener != null) {
                callListener.makeCall();
            }
        } else if (id == R.id.mute_mic_btn) {
            // With the mic under user control, the tap inverts the SDK's current mute state rather
            // than a local flag.
            if (micEnabled) {
                setMicMute(!NemoSDK.getInstance().isMicMuted());
            } else {

                // Hand-raise cycle: HAND_UP calls handUp and moves to HAND_DOWN; HAND_DOWN calls
                // handDown and END_SPEACH calls endSpeech, both returning to HAND_UP. A null
                // micState becomes "null" and hits default, so the tap does nothing.
                switch (String.valueOf(micState)) {
                    case "HAND_DOWN":
                        NemoSDK.getInstance().handDown();
                        micState = "HAND_UP";
                        muteMicButton.setImageResource(R.mipmap.ic_toolbar_hand_up);
                        muteMicLabel.setText("举手发言");
                        break;
                    case "END_SPEACH":
                        NemoSDK.getInstance().endSpeech();
                        micState = "HAND_UP";
                        muteMicButton.setImageResource(R.mipmap.ic_toolbar_hand_up);
                        muteMicLabel.setText("举手发言");
                        break;
                    case "HAND_UP":
                        NemoSDK.getInstance().handUp();
                        micState = "HAND_DOWN";
                        muteMicButton.setImageResource(R.mipmap.ic_toolbar_handdown);
                        muteMicLabel.setText("取消举手");
                        break;
                    default:
                        break;
                }
            }
        } else if (id == R.id.close_video) {
            // The local flag is the source of truth here; it is flipped, sent to the SDK, then
            // mirrored in both views.
            isVideoMuted = !isVideoMuted;
            NemoSDK.getInstance().setVideoMute(isVideoMuted);
            updateVideoMuteState(isVideoMuted);
        } else if (id == R.id.keyboard) {
            moreLayoutDialog.setVisibility(View.GONE);
            dtmfView.setVisibility(View.VISIBLE);
        } else if (id == R.id.switch_layout) {
            moreLayoutDialog.setVisibility(View.GONE);
            // Flips between the two modes; switchLayout then shows the matching view and installs
            // the matching layout builder.
            layoutMode = layoutMode == LayoutMode.MODE_SPEAKER ? LayoutMode.MODE_GALLERY :
                    LayoutMode.MODE_SPEAKER;
            switchLayout();
        } else if (id == R.id.textView2) {

        } else if (id == R.id.tv_whiteboard) {
            moreLayoutDialog.setVisibility(View.GONE);
            final boolean isWhiteBoardShow = SpeakerVideoGroup.isWhiteboardShowing();

            // Closing a shown whiteboard asks for confirmation first; opening shows the loading
            // view until showWhiteboardView hides it.
            if (isWhiteBoardShow) {

                new CustomAlertDialog(XyCallActivity.this).create()
                        .setTitle(getString(R.string.exit_white_board_title))
                        .setMessage(getString(R.string.exit_white_board_content))
                        .setPositiveButton(getString(R.string.sure), v -> XyCallActivity.this.stopWhiteboard2(v))
                        .setNegativeButton(getString(R.string.cancel), v -> ignoreClick(v))
                        .setCancelable(false)
                        .show();

            } else {
                whiteboardLoadingView.setVisibility(View.VISIBLE);
                NemoSDK.getInstance().startWhiteboard();
                L.i("dev 打开白板");
            }
        } else if (id == R.id.tv_share_screen) {
            moreLayoutDialog.setVisibility(View.GONE);
            // A running share is stopped through the SDK with dual stream 0; onDualStateChanged
            // then resets the UI.
            if (screenShareHelper != null && screenShareHelper.isSharing()) {
                NemoSDK.getInstance().dualStreamStop(0);
            } else {
                // A new helper is made for each share; its results come back through
                // onActivityResult and the dual-state callbacks.
                screenShareHelper = new ScreenShareHelper(this);
                screenShareHelper.startShare();
            }
        } else if (id == R.id.tv_share_photo) {
            moreLayoutDialog.setVisibility(View.GONE);
            // Picture sharing is stopped with dual stream 3; setDualState's idle branch then ends
            // the resend loop and hides the pager.
            if (isPhotoSharing) {
                NemoSDK.getInstance().dualStreamStop(3);
            } else {
                // Allows up to 9 PNG, GIF or JPEG pictures with numbered selection, in a
                // portrait-locked picker; the result returns under request code 23.
                Matisse.from(XyCallActivity.this)
                        .choose(MimeType.of(MimeType.PNG, MimeType.GIF, MimeType.JPEG), false)
                        .countable(true)
                        .maxSelectable(9)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new PictureImageEngine())
                        .forResult(23);
            }
        } else if (id == R.id.layout_lock_people) {
            moreLayoutDialog.setVisibility(View.GONE);
            // Unlocks the layout that a long press locked in whiteboardListener and hides the
            // unlock bar.
            speakerVideoGroup.unlockLayout();
            lockPeopleLayout.setVisibility(View.GONE);
        } else if (id == R.id.switch_camera) {
            switchCamera2();
        } else if (id == R.id.bt_invite_accept) {
            L.i(TAG, "dev invite accept");

            // The invite buttons answer with the index stored by showSystemEvent, accepting with
            // true or declining with false.
            NemoSDK.getInstance().answerCall(callIndex, true);
            inviteView.setVisibility(View.GONE);
        } else if (id == R.id.bt_invite_drop) {
            L.i(TAG, "dev invite drop");
            NemoSDK.getInstance().answerCall(callIndex, false);
            inviteView.setVisibility(View.GONE);
        } else if (id == R.id.pager_picture) {
            L.i(TAG, "dev pager clicked");
            toggleToolbar(isToolbarShown);
        }
    }

    /**
     * Asks for confirmation only when the hang-up item is present and requests a hint; otherwise
     * the call ends at once.
     */
    private void onHangUpRequest() {
        if (hangUpItem != null && hangUpItem.isHint()) {
            // A dialog that is already showing is left alone, so repeated taps do not stack
            // dialogs.
            if (hintDialog == null || !hintDialog.isShowing()) {
                hintDialog = new HintDialog3(this, true) {
                    @Override
                    public void onLeftClick() {
                        dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        dismiss();
                        finishCall();
                    }
                };
                hintDialog.setMessage(hangUpItem.getTextDesc());
                hintDialog.setLeftText("暂不退出");
                hintDialog.setRightText("退出");
                hintDialog.show();
            }
        } else {
            finishCall();
        }
    }

    /**
     * Tells the callback first, with room id 0 and the duration text as currently shown on the
     * timer, then broadcasts the finish action, hangs up, releases the layout and closes the
     * screen.
     */
    private void finishCall() {
        if (callListener != null) {
            callListener.hangUpCall(0, networkTimerText.getText().toString());
        }
        sendBroadcast(new Intent("com.valvirex.sample.isfinish"));
        NemoSDK.getInstance().hangup();
        NemoSDK.getInstance().releaseLayout();
        finish();
    }

    /**
     * Cycles cameraType: 1 goes to 0; 0 goes to 2 if the glass camera is open, else to 1; 2 goes
     * back to 1. Any other value is passed to the SDK unchanged.
     */
    private void switchCamera2() {
        if (cameraType == 0) {
            if (cameraDevice != null && cameraDevice.isCameraOpened()) {
                cameraType = 2;
            } else {
                cameraType = 1;
            }
        } else if (cameraType == 1) {
            cameraType = 0;

        } else if (cameraType == 2) {
            cameraType = 1;
        }
        NemoSDK.getInstance().switchCamera(cameraType);
    }

    /**
     * Speaker mode shows the speaker group; gallery mode shows the gallery view and first forces
     * landscape (SDK orientation 3) if the screen is portrait.
     */
    private void switchLayout() {
        L.i(TAG, "onVideoDataSourceChange is switchLayout, layoutMode : " + layoutMode);
        if (layoutMode == LayoutMode.MODE_SPEAKER) {
            speakerVideoGroup.setVisibility(View.VISIBLE);
            galleryVideoView.setVisibility(View.GONE);
            NemoSDK.getInstance().setLayoutBuilder(new SpeakerLayoutBuilder());
        } else {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                    getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                speakerVideoGroup.setLandscape(true);
                NemoSDK.getInstance().setOrientation(3);
            }
            speakerVideoGroup.setVisibility(View.GONE);
            galleryVideoView.setVisibility(View.VISIBLE);
            NemoSDK.getInstance().setLayoutBuilder(new GalleryLayoutBuilder());
        }
    }

    /**
     * The FECC button shows only when the focused video is not muted, not audio-only, supports
     * horizontal or vertical control and no picture share is running. With no focused video it is
     * hidden.
     */
    private void updateFeccState() {
        if (focusedVideoInfo != null) {
            int videoOri = focusedVideoInfo.getFeccOri();
            boolean isAudioOnly = "kLayoutStateReceivedAudioOnly"
                    .equals(focusedVideoInfo.getLayoutVideoState());
            boolean isSupportFECC = feccBar.isSupportHorizontalFECC(videoOri) ||
                    feccBar.isSupportVerticalFECC(videoOri);
            L.i(TAG, "isFeccSupport: " + isSupportFECC);
            feccBar.setFECCButtonVisible(!focusedVideoInfo.isVideoMute() && !isAudioOnly &&
                    isSupportFECC && !isPhotoSharing);
            feccBar.setZoomInOutVisible(feccBar.isSupportZoomInOut(videoOri));
            feccBar.updateFeccControls(feccBar.isSupportHorizontalFECC(videoOri), feccBar.isSupportVerticalFECC(videoOri));
        } else {
            feccBar.setFECCButtonVisible(false);
        }
    }

    /**
     * Applies the requested state to the SDK, then updates the button and both views' local audio
     * marks to match.
     */
    private void setMicMute(boolean mute) {
        NemoSDK.getInstance().enableMic(mute, true);

        if (mute) {
            muteMicButton.setImageResource(R.mipmap.ic_toolbar_mic_muted);
            muteMicLabel.setText("取消静音");
            if (speakerVideoGroup != null) {
                speakerVideoGroup.setMuteLocalAudio(true);
            }

            if (galleryVideoView != null) {
                galleryVideoView.setMuteLocalAudio(true);
            }
        } else {
            muteMicButton.setImageResource(R.mipmap.ic_toolbar_mic);
            muteMicLabel.setText("静音");

            if (speakerVideoGroup != null) {
                speakerVideoGroup.setMuteLocalAudio(false);
            }
            if (galleryVideoView != null) {
                galleryVideoView.setMuteLocalAudio(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new and current orientation; the layout adapts through the orientation
        // calls elsewhere.
        L.i("VideoFragment onConfigChanged:: " + newConfig.orientation);
        L.i("VideoFragment orientation:: " + getResources().getConfiguration().orientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // Lets the call screen appear over the lock screen, wake the display and keep it on for
        // the whole call.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);


        setContentView(R.layout.activity_call);
        new WindowFlagHelper(this);

        disposable = new CompositeDisposable();
        // The presenter is installed before any other setup, since onStart calls
        // callController.start() and showAiResult relies on it too.
        onResult(new CallPresenter(this));
        initIntentData();
        bindViews();
        bindClickListeners();
        initData();

        // The same listener is passed to init and then registered; bindGlassDevices only succeeds
        // if the service is already connected.
        SelvoVelGlass3SDK.getInstance().init(this, glassConnectionListener);
        SelvoVelGlass3SDK.getInstance().registerConnectionListener(glassConnectionListener);
        bindGlassDevices();

    }

    /**
     * Binds every view field by id; the invite and call-detail buttons get their click listener
     * here because they live inside those sub-layouts.
     */
    private void bindViews() {
        visibilityGroup = (Group) findViewById(R.id.group_visibility);
        speakerVideoGroup = (SpeakerVideoGroup) findViewById(R.id.speak_video_view);
        galleryVideoView = (GalleryVideoView) findViewById(R.id.gallery_video_view);
        networkStateIcon = (ImageView) findViewById(R.id.network_state);
        networkTimerText = (TextView) findViewById(R.id.network_state_timer);
        callNumberText = (TextView) findViewById(R.id.tv_call_number);
        dropCallLayout = (LinearLayout) findViewById(R.id.ll_drop_call);
        dropCallButton = (ImageButton) findViewById(R.id.drop_call);
        moreButton = (ImageButton) findViewById(R.id.hold_meeting_more);
        recordLayout = (RelativeLayout) findViewById(R.id.rl_record_xy);
        recordVideoButton = (ImageButton) findViewById(R.id.start_record_video);
        recordVideoText = (TextView) findViewById(R.id.record_video_text);
        dataSourceView = findViewById(R.id.v_datanums_xyvideo);
        audioLayout = (LinearLayout) findViewById(R.id.ll_audio);
        audioOnlyButton = (ImageButton) findViewById(R.id.audio_only_btn);
        audioOnlyText = (TextView) findViewById(R.id.audio_only_text);
        muteMicButton = (ImageButton) findViewById(R.id.mute_mic_btn);
        muteMicLabel = (TextView) findViewById(R.id.mute_mic_btn_label);
        closeVideoButton = (ImageButton) findViewById(R.id.close_video);
        videoMuteText = (TextView) findViewById(R.id.video_mute_text);
        moreLayoutDialog = (LinearLayoutCompat) findViewById(R.id.more_layout_dialog);
        keyboardText = (TextView) findViewById(R.id.keyboard);
        switchLayoutText = (TextView) findViewById(R.id.switch_layout);
        whiteboardText = (TextView) findViewById(R.id.tv_whiteboard);
        shareScreenText = (TextView) findViewById(R.id.tv_share_screen);
        sharePhotoText = (TextView) findViewById(R.id.tv_share_photo);
        recordingIcon = (ImageView) findViewById(R.id.video_recording_icon);
        recordingLayout = (LinearLayout) findViewById(R.id.conversation_recording_layout);
        recordingTimerText = (TextView) findViewById(R.id.video_recording_timer);
        lockPeopleLayout = (LinearLayout) findViewById(R.id.layout_lock_people);
        switchCameraLayout = (LinearLayout) findViewById(R.id.switch_camera_layout);
        switchCameraButton = (ImageButton) findViewById(R.id.switch_camera);
        whiteboardLoadingView = findViewById(R.id.view_whiteboard_loading);
        shareScreenView = findViewById(R.id.share_screen);
        volumeBrightnessView = findViewById(R.id.operation_volume_brightness);
        inviteView = findViewById(R.id.view_call_invite);
        inviteView.findViewById(R.id.bt_invite_accept).setOnClickListener(this);
        inviteView.findViewById(R.id.bt_invite_drop).setOnClickListener(this);
        inviteNumberText = (TextView) inviteView.findViewById(R.id.tv_invite_number);
        callDetailView = findViewById(R.id.view_call_detail);
        callDetailView.findViewById(R.id.bt_call_drop).setOnClickListener(this);
        acceptCallButton = (ImageButton) callDetailView.findViewById(R.id.bt_call_accept);
        callNameText = (TextView) callDetailView.findViewById(R.id.tv_call_name);
        picturePager = (ViewPager) findViewById(R.id.pager_picture);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);
        feccBar = (FeccBar) findViewById(R.id.fecc_bar);
        // Far-end camera control goes through FeccCommandListener, which reads focusedVideoInfo.
        feccBar.setFeccListener(new FeccCommandListener());
        dtmfView = findViewById(R.id.dtmf);
        dataAccessText = (TextView) findViewById(R.id.tv_dataaccess_videoxy);
    }

    /**
     * Routes all top-level buttons to onClick; the invite and call-detail buttons are wired in
     * bindViews.
     */
    private void bindClickListeners() {
        dropCallLayout.setOnClickListener(this);
        dropCallButton.setOnClickListener(this);
        acceptCallButton.setOnClickListener(this);
        recordVideoButton.setOnClickListener(this);
        audioOnlyButton.setOnClickListener(this);
        muteMicButton.setOnClickListener(this);
        closeVideoButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        keyboardText.setOnClickListener(this);
        switchLayoutText.setOnClickListener(this);
        whiteboardText.setOnClickListener(this);
        shareScreenText.setOnClickListener(this);
        sharePhotoText.setOnClickListener(this);
        lockPeopleLayout.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        feccBar.initFeccEventListeners();
    }

    /**
     * Takes the first listed glass device and fetches camera and LCD clients for it; with no
     * device, or the service not connected, all fields stay as they were.
     */
    private void bindGlassDevices() {
        try {
            if (SelvoVelGlass3SDK.getInstance().isServiceConnected()) {
                List<IGlass3Device> glass3DeviceList = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
                if (glass3DeviceList != null && glass3DeviceList.size() > 0) {
                    glassDevice = glass3DeviceList.get(0);
                    cameraClient = (ICameraClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(2);
                    lcdClient = (ILCDClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(3);
                    // The display is fetched here so the disconnect handler can stop it even
                    // before createGlassScreen runs.
                    glassDisplay = lcdClient.getGlassDisplay(glassDevice);
                }
            } else {
                LogUtil.e("服务尚未连接.");
            }
        } catch (GlassException e) {
            e.printStackTrace();
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        L.i(TAG, "dev on destroy");
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (screenShareHelper != null) {
            screenShareHelper.release();
        }
        speakerVideoGroup.destroy();
        NemoSDK.getInstance().releaseCamera();
        // orientationListener is created in initData, so this assumes onCreate ran to completion.
        orientationListener.disable();


        pictureSendHandler.removeMessages(MSG_CODE_INTERVAL_SEND_PICTURE);
        pictureBytes = null;

        super.onDestroy();
        if (cameraDevice != null) {
            try {
                cameraDevice.disconnect();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }

        if (glassDisplay != null) {
            glassDisplay.stopCaptureScreen();
        }

        // Unregisters only while the service is connected, but destroys the glass SDK in every
        // case.
        if (SelvoVelGlass3SDK.getInstance().isServiceConnected()) {
            SelvoVelGlass3SDK.getInstance().unRegisterConnectionListener(glassConnectionListener);
        }
        SelvoVelGlass3SDK.getInstance().destroy();

        if (callReceiver != null) {
            try {
                unregisterReceiver(callReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Removes the pending heartbeat so it cannot fire and reschedule after the screen is gone.
        if (heartbeatHandler != null) {
            removeMessagesIfAny(heartbeatHandler, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeKeyHandler.volumeDown();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeKeyHandler.volumeUp();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Callers pass the current shown state, so true hides and false shows for 5000 ms.
     */
    private void toggleToolbar(boolean shouldHide) {
        if (shouldHide) {
            hideToolbar();
        } else {
            showToolbar(5000);
        }
    }


    /**
     * Hides the grouped toolbar views, the camera switch, the more menu and the FECC bar, then
     * records the hidden state.
     */
    private void hideToolbar() {
        visibilityGroup.setVisibility(View.GONE);
        switchCameraLayout.setVisibility(View.GONE);
        isToolbarShown = false;
        moreLayoutDialog.setVisibility(View.GONE);
        feccBar.setVisibility(View.GONE);
    }

    /**
     * A hidden toolbar is shown and the FECC bar refreshed; in either case a non-zero timeout
     * restarts the hide countdown, and 0 leaves it shown.
     */
    private void showToolbar(int timeout) {
        if (!isToolbarShown) {
            visibilityGroup.setVisibility(View.VISIBLE);

            switchCameraLayout.setVisibility(View.VISIBLE);

            isToolbarShown = true;

            feccBar.setVisibility(View.VISIBLE);
            updateFeccState();

        }

        if (timeout != 0) {
            uiHandler.removeCallbacks(hideToolbarTask);
            uiHandler.postDelayed(hideToolbarTask, timeout);
        }
    }

    /**
     * Clearing first drops any earlier timer so two never run at once; clear() keeps the container
     * usable, unlike dispose(). Ticks are produced on the io scheduler and shown on the main
     * thread.
     */
    private void startCallTimer() {
        if ((disposable != null) && !disposable.isDisposed()) {
            disposable.clear();
        }
        disposable.add(Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> updateCallTimer(aLong)));
    }

    /**
     * Gives both views the local video info and their listeners, sets up DTMF, shows the call
     * panel from the launch intent, starts the sensor listener, then picks the record-button role
     * and toolbar members.
     */
    private void initData() {
        speakerVideoGroup.setLocalVideoInfo(buildLocalVideoInfo());
        speakerVideoGroup.setOnVideoCellListener(whiteboardListener);
        speakerVideoGroup.setShowingPip(showPip);

        galleryVideoView.setLocalVideoInfo(buildLocalVideoInfo());
        galleryVideoView.setOnVideoCellListener(videoCellListener);

        // Keypad input goes to sendDtmf2, which sends it to the first remote participant.
        dtmfPad = new DtmfTouchListener(dtmfView, command -> sendDtmf2(command));

        Intent intent = getIntent();
        // Incoming launches carry callIndex, callerName and callerNumber; any other launch reads
        // "number" for an outgoing call.
        boolean isIncomingCall = intent.getBooleanExtra("isIncomingCall", false);

        if (isIncomingCall) {
            int callIndex = intent.getIntExtra("callIndex", -1);
            this.callIndex = callIndex;
            String callerName = intent.getStringExtra("callerName");
            String callerNumber = intent.getStringExtra("callerNumber");
            callNumberText.setText(callerNumber);
            new StringBuilder().append("showIncomingCallDialog=").append(callIndex);
            showIncomingCall(callIndex, callerNumber, callerName);
        } else {
            String number = intent.getStringExtra("number");
            outgoingNumber = number;
            showOutgoingCall(number);
            L.i(TAG, "outgoing number: " + number);
        }
        // A mute from the volume handler mutes the call speaker through the SDK.
        volumeKeyHandler = new VolumeKeyHandler(this, volumeBrightnessView, 0);
        volumeKeyHandler.setOnMuteListener(new VolumeKeyHandler.OnMuteListener() {
            @Override
            public void onMuteChanged(boolean mute) {
                NemoSDK.getInstance().setSpeakerMute(mute);
            }
        });

        // Whiteboard start, stop and message events from the SDK arrive in
        // whiteboardChangeListener.
        NemoSDK.getInstance().registerWhiteboardChangeListener(whiteboardChangeListener);
        orientationListener = new OrientationListener(this);
        orientationListener.enable();
        shouldHandleOrientation = true;

        try {

            boolean showResource = false;
            // In control mode the record button acts as the participants entry and the callback
            // handles it; otherwise its layout is hidden.
            if (isControl) {
                recordVideoButton.setImageResource(R.mipmap.icon_meet_xyvideo);
                recordVideoText.setText("参会人");

                showResource = true;
            } else {
                recordLayout.setVisibility(View.GONE);
            }
            // A data-type bean turns the same button into the data entry, even over the control
            // role. For an expert, one heartbeat is sent now and heartbeatHandler repeats it.
            if (videoCallBean != null && videoCallBean.isData()) {
                recordVideoButton.setImageResource(R.mipmap.icon_data_xyvideo);
                recordVideoText.setText("资料");

                // parseJson returns null for a null extra and throws on malformed JSON; the outer
                // catch absorbs the throw, which also skips the toolbar group setup below.
                VideoCallItem videoCallItem = parseJson(videoCallBean.getExtraValue(),
                        VideoCallItem.class);
                if (videoCallItem != null && videoCallItem.getParams() != null) {
                    if ("1".equals(videoCallItem.getParams().get("isExpert"))) {
                        callListener.sendHeartbeat();
                        sendDelayedMessage(heartbeatHandler, 0, 15000L);
                    }
                }
                showResource = true;

            } else {
                recordLayout.setVisibility(View.GONE);
            }
            // Four group sets: rl_record_xy is added when the button has a role, ll_audio when
            // this side makes the call. Group visibility then shows or hides them together with
            // the toolbar.
            if (showResource) {
                if (isMakeCall) {
                    visibilityGroup.setReferencedIds(
                            new int[]{
                                    R.id.fl_top_bar, R.id.ll_more,
                                    R.id.mic_mute_container, R.id.ll_video,
                                    R.id.view_bg, R.id.rl_record_xy, R.id.ll_audio
                            });
                } else {
                    visibilityGroup.setReferencedIds(
                            new int[]{
                                    R.id.fl_top_bar, R.id.ll_more,
                                    R.id.mic_mute_container, R.id.ll_video,
                                    R.id.view_bg, R.id.rl_record_xy
                            });
                }
            } else {
                if (isMakeCall) {
                    visibilityGroup.setReferencedIds(
                            new int[]{
                                    R.id.fl_top_bar, R.id.ll_more,
                                    R.id.mic_mute_container, R.id.ll_video,
                                    R.id.view_bg, R.id.ll_audio
                            });
                } else {
                    visibilityGroup.setReferencedIds(
                            new int[]{
                                    R.id.fl_top_bar, R.id.ll_more,
                                    R.id.mic_mute_container, R.id.ll_video,
                                    R.id.view_bg
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built fresh on each call from the SDK's current user; the participant id is the user id cast
     * to int, and the remote id is a URI made from that id with "SOFT".
     */
    private VideoInfo buildLocalVideoInfo() {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setLayoutVideoState("kLayoutStateReceived");
        videoInfo.setDataSourceID(NemoSDK.getLocalVideoStreamID());
        videoInfo.setRemoteName(NemoSDK.getInstance().getUserName());
        videoInfo.setParticipantId((int) NemoSDK.getInstance().getUserId());
        videoInfo.setRemoteID(RemoteUri.generateUri(String.valueOf(NemoSDK.getInstance().getUserId()), "SOFT"));
        return videoInfo;
    }


    /**
     * Reuses the bound display or fetches one, then inflates the glass screen layout with no
     * parent and hands it to createCaptureScreen.
     */
    private void createGlassScreen() throws BaseException {
        if (glassDisplay == null) {
            glassDisplay = lcdClient.getGlassDisplay(glassDevice);
        }

        if (glassDisplay != null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_glass_screen,
                    null);
            glassDisplay.createCaptureScreen(this, contentView);
        }
    }


    /**
     * Angles from 10 to 350 turn the screen only inside two bands: 81–99 gives reverse landscape
     * (SDK 2), 261–279 landscape (SDK 3). For example 45 or 180 leaves it unchanged.
     */
    private void adjustOrientation(int orientation) {
        if (orientation <= 350 && orientation >= 10) {
            if (orientation > 80 && orientation < 100) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                speakerVideoGroup.setLandscape(true);
                NemoSDK.getInstance().setOrientation(2);
            } else if (orientation > 260 && orientation < 280) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                speakerVideoGroup.setLandscape(true);
                NemoSDK.getInstance().setOrientation(3);
            }
        } else if (!SpeakerVideoGroup.isWhiteboardShowing()) {
            if (layoutMode == LayoutMode.MODE_GALLERY) {
                return;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            speakerVideoGroup.setLandscape(false);
            NemoSDK.getInstance().setOrientation(0);
        }
    }

    /**
     * Removes messages of that what value only when some are queued.
     */
    public void removeMessagesIfAny(Handler handler, int messageType) {
        if (handler.hasMessages(messageType)) {
            handler.removeMessages(messageType);
        }
    }

    /**
     * Queues an empty message with the given what value after the delay in milliseconds.
     */
    public void sendDelayedMessage(Handler handler, int messageType, long delay) {
        Message msg = handler.obtainMessage();
        msg.what = messageType;
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Applies the last debounced sensor reading; messages with any other what value are ignored.
     */
    private Handler orientationHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CODE_ORIENTATION) {
                adjustOrientation(msg.arg1);

            }
        }
    };

    // repeats every 15 s while the call is open
    private Handler heartbeatHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled, and only while a callback exists; each run sends one
            // heartbeat and queues the next.
            if (msg.what == 0 && callListener != null) {
                callListener.sendHeartbeat();
                sendDelayedMessage(heartbeatHandler, 0, 15000L);
            }
        }
    };

    /**
     * Feeds raw device angles into the debounce on orientationHandler while
     * shouldHandleOrientation is true.
     */
    private class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (shouldHandleOrientation) {
                LogUtil.i("onOrientationChanged:" + orientation);

                // Each reading cancels the pending one and waits 100 ms, so only a reading held
                // for 100 ms is applied.
                orientationHandler.removeMessages(MSG_CODE_ORIENTATION);
                // The message comes from uiHandler's pool, but sending it through
                // orientationHandler makes orientationHandler its target.
                Message msg = uiHandler.obtainMessage(MSG_CODE_ORIENTATION, orientation, 0);
                orientationHandler.sendMessageDelayed(msg, 100L);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler pictureSendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CODE_INTERVAL_SEND_PICTURE) {
                String dataSourceId = NemoSDK.getInstance().getDataSourceId();
                // Nothing is sent without a data source id or picture bytes, but the loop keeps
                // going.
                if (!StringUtils.isEmpty(dataSourceId) && pictureBytes != null) {
                    L.i(TAG, "send data to remote: " + pictureBytes.length
                            + " W. " + pictureWidth + " h." + pictureHeight);
                    NativeDataSourceManager.putContentData2(dataSourceId,
                            pictureBytes, pictureBytes.length, pictureWidth, pictureHeight,
                            0, 0, 0, true);
                }
                // Reschedules itself every 200 ms, five sends a second, even when nothing was sent
                // this round. Only removeMessages in setDualState, onPageSelected or onDestroy ends
                // the loop.
                pictureSendHandler.sendEmptyMessageDelayed(MSG_CODE_INTERVAL_SEND_PICTURE, 200L);
            }
        }
    };


    /**
     * SDK whiteboard callbacks; each moves its work to the main thread before touching views.
     */
    private WhiteboardChangeListener whiteboardChangeListener = new WhiteboardChangeListener() {

        @SuppressLint("CheckResult")
        @Override
        public void onWhiteboardStart() {
            Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    L.i(TAG, "onWhiteboardStart");
                    // The overlay prompt appears on API 23+ only when permission is missing and no
                    // screen share is running.
                    if (Build.VERSION.SDK_INT >= 23) {
                        //申请悬浮窗权限
                        if (!PermissionUtils.hasOverlayPermission(XyCallActivity.this)
                                && (screenShareHelper == null || !screenShareHelper.isSharing())) {
                            PermissionUtils.requestOverlayPermission(XyCallActivity.this);
                        }

                    }

                    // The whiteboard is shown in landscape (SDK orientation 3); adjustOrientation
                    // will not return to portrait while it shows.
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        speakerVideoGroup.setLandscape(true);
                        NemoSDK.getInstance().setOrientation(3);
                    }
                    showWhiteboardView();
                }
            });

        }

        @SuppressLint("CheckResult")
        @Override
        public void onWhiteboardStop() {
            Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    hideWhiteboardView();
                }
            });
        }

        @SuppressLint("CheckResult")
        @Override
        public void onWhiteboardMessage(String data) {
            Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    speakerVideoGroup.onWhiteboardMessage(data);
                }
            });

        }

        @SuppressLint("CheckResult")
        @Override
        public void onWhiteboardMessages(ArrayList<String> data) {
            Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    // Incoming whiteboard messages also force landscape, but only from portrait or
                    // reverse portrait, so reverse landscape is kept.
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                            getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        speakerVideoGroup.setLandscape(true);
                        NemoSDK.getInstance().setOrientation(3);
                    }
                    speakerVideoGroup.onWhiteboardMessages(data);
                }
            });
        }

        @Override
        public void onAnnotationSending() {
        }

    };

    @Override
    public void onPause() {
        super.onPause();
        galleryVideoView.pause();
        speakerVideoGroup.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        speakerVideoGroup.resume();
        galleryVideoView.resume();
        if (screenShareHelper != null) {
            screenShareHelper.onResume();
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        callController.start();
        if (NemoSDK.defaultCameraId() == 1) {

            cameraType = 1;
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onStop() {
        super.onStop();

        if (Build.VERSION.SDK_INT >= 23) {
            if (screenShareHelper != null && screenShareHelper.isSharing()) {
                screenShareHelper.onStop();
            }
        }
    }

    /**
     * Supplied by the launcher as a Serializable extra; every use checks for null except the
     * expert heartbeat in initData.
     */
    public interface CallActionCallback {

        void hangUpCall(int roomId, String duration);

        void sendHeartbeat();

        void onRecordToggle();

        void makeCall();

        void onCallSuccess();

    }

    /**
     * Translates FECC bar actions into far-end camera commands for the focused participant;
     * actions not listed are ignored.
     */
    private class FeccCommandListener implements UserActionListener {

        @Override
        public void onUserAction(int action, Bundle param) {
            NemoSDK nemoSDK = NemoSDK.getInstance();
            // Codes 12–16 turn or step left and right, 20–24 tilt up and down, 34–38 zoom; each
            // sends with the same third argument, 10.
            switch (action) {
                case 12:
                    nemoSDK.farEndHardwareControl(
                            focusedVideoInfo.getParticipantId(),
                            FECCCommand.FECC_TURN_LEFT, 10);
                    break;
                case 13:
                    nemoSDK.farEndHardwareControl(
                            focusedVideoInfo.getParticipantId(),
                            FECCCommand.FECC_TURN_RIGHT, 10);
                    break;
                case 14:
                    nemoSDK.farEndHardwareControl(
                            focusedVideoInfo.getParticipantId(),
                            FECCCommand.FECC_TURN_STOP, 10);
                    break;
                case 15:
                    nemoSDK.farEndHardwareControl(
                            focusedVideoInfo.getParticipantId(),
                            FECCCommand.FECC_STEP_LEFT, 10);
                    break;
                case 16:
                    nemoSDK.farEndHardwareControl(
                            focusedVideoInfo.getParticipantId(),
                            FECCCommand.FECC_STEP_RIGHT, 10);
                    break;

                case 20:
                    nemoSDK.farEndHardwareControl(
                            focusedVideoInfo.getParticipantId(),
                            FECCCommand.TILT_CAMERA_TURN_UP, 10);
                    break;

                case 21:
                    nemoSDK.farEndHardwareControl(
                            focusedVideoInfo.getParticipantId(),
                            FECCCommand.TILT_CAMERA_TURN_DOWN, 10);
                    break;
                case 24:
                    nemoSDK.farEndHardwareControl(
                            focusedVideoInfo.getParticipantId(),
                            FECCCommand.TILT_CAMERA_TURN_STOP, 10);
                    break;
                case 22:
                    nemoSDK.farEndHardwareControl(
                            focusedVideoInfo.getParticipantId(),
                            FECCCommand.TILT_CAMERA_STEP_UP, 10);
                    break;
                case 23:
                    nemoSDK.farEndHardwareControl(
                            focusedVideoInfo.getParticipantId(),
                            FECCCommand.TILT_CAMERA_STEP_DOWN, 10);
                    break;

                case 34:
                    nemoSDK.farEndHardwareControl(
                            focusedVideoInfo.getParticipantId(),
                            FECCCommand.FECC_ZOOM_IN, 10);
                    break;
                case 35:
                    nemoSDK.farEndHardwareControl(
                            focusedVideoInfo.getParticipantId(),
                            FECCCommand.FECC_ZOOM_OUT, 10);
                    break;

                case 36:
                    nemoSDK.farEndHardwareControl(
                            focusedVideoInfo.getParticipantId(),
                            FECCCommand.FECC_STEP_ZOOM_IN, 10);
                    break;
                case 37:
                    nemoSDK.farEndHardwareControl(
                            focusedVideoInfo.getParticipantId(),
                            FECCCommand.FECC_STEP_ZOOM_OUT, 10);
                    break;

                case 38:
                    nemoSDK.farEndHardwareControl(
                            focusedVideoInfo.getParticipantId(),
                            FECCCommand.FECC_ZOOM_TURN_STOP, 10);
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Drives picture sharing from the pager: each selected page is loaded, halved and sent through
     * the resend loop.
     */
    private class PagerChangeListener extends ViewPager.SimpleOnPageChangeListener {

        boolean isFirstScroll = true;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            L.i(TAG, "onPageScrolled:: " + isFirstScroll);
            // The first settled scroll at offset 0 is treated as selecting page 0, so the first
            // picture starts sending without a swipe; after that only real selections do.
            if (isFirstScroll && positionOffset == 0.0f && positionOffsetPixels == 0) {
                onPageSelected(0);
                isFirstScroll = false;
            }
            // Any scroll, including that first one, hides the toolbar.
            hideToolbar();
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            L.i(TAG, "dev onPageSelected: " + position);

            if (selectedPicturePaths != null && selectedPicturePaths.size() > 0) {

                // The old picture's loop stops at once so it is not resent while the new one
                // loads.
                pictureSendHandler.removeMessages(MSG_CODE_INTERVAL_SEND_PICTURE);
                String pathString = selectedPicturePaths.get(position);
                Glide.with(XyCallActivity.this).asBitmap()
                        .apply(new RequestOptions().override(1280, 720))
                        .load(pathString)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap,
                                                        Transition<?
                                                                super Bitmap>
                                                                transition) {
                                // A result for a page the user has already left is dropped, so a
                                // slow load cannot overwrite the current picture.
                                if (position != picturePager.getCurrentItem()) {
                                    return;
                                }
                                Matrix matrix = new Matrix();
                                // Glide loads at most 1280x720, then the bitmap is halved: a
                                // 1280x720 load becomes 640x360.
                                matrix.setScale(0.5f, 0.5f);
                                Bitmap desBitmap = Bitmap.createBitmap(
                                        bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                        matrix, true);
                                if (desBitmap != null) {
                                    pictureWidth = desBitmap.getWidth();
                                    pictureHeight = desBitmap.getHeight();
                                    // The buffer holds getByteCount bytes; at four bytes per
                                    // pixel, 640x360 gives 921,600 bytes.
                                    ByteBuffer buffer = ByteBuffer.allocate(desBitmap.getByteCount());
                                    desBitmap.copyPixelsToBuffer(buffer);
                                    pictureBytes = buffer.array();
                                    // The removal before the send keeps only one resend loop
                                    // running when pages change quickly.
                                    pictureSendHandler.removeMessages(MSG_CODE_INTERVAL_SEND_PICTURE);
                                    pictureSendHandler.sendEmptyMessage(MSG_CODE_INTERVAL_SEND_PICTURE);
                                    // Recycling is safe here because the pixels were already
                                    // copied into pictureBytes.
                                    desBitmap.recycle();
                                }
                            }
                        });
            }

        }
    }

    /**
     * Thin Gson wrapper: a null string yields null and malformed JSON throws, so callers catch
     * around it.
     */
    public <T> T parseJson(String url, Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(url, clazz);
    }


    @Override
    public void showSystemEvent(int index, String displayName, String uri) {
        callIndex = index;
        inviteView.setVisibility(View.VISIBLE);
        callNumberText.setText(displayName);
        inviteNumberText.setText(!StringUtils.isEmpty(uri) ? uri : displayName);
    }

    @Override
    public void setDualState(NemoSDKListener.NemoDualState nemoDualState) {
        if (nemoDualState == NemoSDKListener.NemoDualState.NEMO_DUAL_STAT_IDLE) {
            // Idle ends the loop and frees the pixel buffer before hiding the pager.
            pictureSendHandler.removeMessages(MSG_CODE_INTERVAL_SEND_PICTURE);
            pictureBytes = null;
            picturePager.setVisibility(View.GONE);
            pageIndicator.setVisibility(View.GONE);
            sharePhotoText.setText("共享图片");
            isPhotoSharing = false;
            whiteboardText.setTextColor(Color.WHITE);
            whiteboardText.setEnabled(true);
            shareScreenText.setTextColor(Color.WHITE);
            shareScreenText.setEnabled(true);
        } else if (nemoDualState == NemoSDKListener.NemoDualState.NEMO_DUAL_STATE_RECEIVING) {
            // A new adapter and page listener are made for each share, so the listener's
            // first-scroll flag starts over each time.
            pictureAdapter = new PicturePagerAdapter(getSupportFragmentManager());
            pictureAdapter.setOnPictureTapListener(this::onPictureTapped);
            picturePager.setAdapter(pictureAdapter);
            pageIndicator.setViewPager(picturePager);
            pageIndicator.setOnPageChangeListener(new PagerChangeListener());
            pictureAdapter.setPicturePaths(selectedPicturePaths);
            pictureAdapter.notifyDataSetChanged();
            pageIndicator.setVisibility(View.VISIBLE);
            picturePager.setVisibility(View.VISIBLE);
            sharePhotoText.setText("结束图片");
            isPhotoSharing = true;
            whiteboardText.setTextColor(Color.GRAY);
            whiteboardText.setEnabled(false);
            shareScreenText.setTextColor(Color.GRAY);
            shareScreenText.setEnabled(false);
        } else if (nemoDualState == NemoSDKListener.NemoDualState.NEMO_DUAL_STATE_NOBANDWIDTH) {
            Toast.makeText(this, "带宽不足, 网络不稳定, 无法分享", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "错误, 无法分享", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setVolume(int volume) {
        if (networkStateIcon == null) {
            return;
        }
        switch (volume) {
            case 1:
                networkStateIcon.setImageResource(R.drawable.network_state_one);
                break;
            case 2:
                networkStateIcon.setImageResource(R.drawable.network_state_two);
                break;
            case 3:
                networkStateIcon.setImageResource(R.drawable.network_state_three);
                break;
            case 4:
                networkStateIcon.setImageResource(R.drawable.network_state_four);
                break;
            default:
        }
    }

    /**
     * Reacts to the host app's broadcast through the int extra extra.common.broadcast.state.
     */
    private class CallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state extra reads as 0 and runs the case 0 dialog.
            switch (intent.getIntExtra("extra.common.broadcast.state", 0)) {
                // State 3 shows a non-cancellable hint whose right button ends the call; a dialog
                // already showing is kept.
                case 3:
                    if (hintDialog == null || !hintDialog.isShowing()) {
                        hintDialog = new HintDialog3(XyCallActivity.this, false) {
                            @Override
                            public void onLeftClick() {
                                dismiss();
                            }

                            @Override
                            public void onRightClick() {
                                finishCall();
                            }
                        };
                        hintDialog.setMessage(getResources()
                                .getString(R.string.xyvideo_busyacceptvideo));
                        hintDialog.setRightText(getResources()
                                .getString(R.string.xyvideo_dropout));
                        hintDialog.show();
                    }
                    break;
                // State 0 shows its own hint, again ending the call from the right button.
                case 0:
                    if (hintDialog == null || !hintDialog.isShowing()) {
                        hintDialog = new HintDialog3(XyCallActivity.this, false) {
                            @Override
                            public void onLeftClick() {
                                dismiss();
                            }

                            @Override
                            public void onRightClick() {
                                dismiss();
                                finishCall();
                            }
                        };
                        hintDialog.setMessage(getResources()
                                .getString(R.string.xyvideo_rejectrequest));
                        hintDialog.setRightText(getResources()
                                .getString(R.string.xyvideo_dropout));
                        hintDialog.show();
                    }
                    break;
                // State 1 ends the call without asking.
                case 1:
                    Toast.makeText(context, R.string.xyvideo_hungupvideoend,
                            Toast.LENGTH_SHORT).show();
                    finishCall();
                    return;
                // State 2 shows the data view only when the broadcast "ID" matches the bean's item
                // id; any parse error is swallowed.
                case 2:
                    if (videoCallBean != null) {
                        try {
                            String videoid = intent.getStringExtra("ID");

                            VideoCallItem videoCallItem = parseJson(videoCallBean.getExtraValue(),
                                    VideoCallItem.class);
                            if (videoCallItem.getId().equals(videoid)) {
                                dataSourceView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                // State 4 shows the data-access label when "rid" matches the bean's item id and
                // flag is 1, and hides it for any other flag.
                case 4:
                    if (videoCallBean != null) {
                        try {
                            String rid = intent.getStringExtra("rid");
                            int flag = intent.getIntExtra("flag", 0);
                            VideoCallItem videoCallItem = parseJson(videoCallBean.getExtraValue(),
                                    VideoCallItem.class);
                            if (videoCallItem.getId().equals(rid)) {
                                if (flag == 1) {
                                    dataAccessText.setVisibility(View.VISIBLE);
                                } else {
                                    dataAccessText.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                // State 5 updates the data count on the button: 0 sets tag 1 (which blocks the
                // data launch in onClick) and hides the data view; any other count sets tag 0. For
                // example "3" gives the label 资料(3).
                case 5:
                    try {
                        String numstr = intent.getStringExtra("dataNums");
                        // A missing or non-numeric dataNums throws here, which skips both the tag
                        // and the label update.
                        int nums = Integer.parseInt(numstr);
                        if (nums == 0) {
                            recordVideoButton.setTag(1);
                            dataSourceView.setVisibility(View.GONE);
                        } else {
                            recordVideoButton.setTag(0);
                        }

                        recordVideoText.setText("资料(" + nums + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    return;
            }
        }
    }
}
