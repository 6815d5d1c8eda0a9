/*
 * Shows a draggable floating overlay window holding a VideoCellView inside a PopVideoView, and
 * hides it again; all state is static. showPopupWindow marks the window as shown, builds the
 * window parameters, inflates and adds the view, then registers a NemoSDKUtil listener that
 * watches video-source changes. The touch listener drags the window by rewriting params.x and
 * params.y, and treats a release within 5 px of the press as a tap, which hides the window and
 * opens BusinessActivity. When the video list empties or the shown participant leaves, the window
 * is hidden. Then either the call is hung up and BusinessActivity's static state is reset, or
 * BusinessActivity is reopened.
 */
package com.valvirex.sample.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valvirex.sample.BusinessActivity;
import com.valvirex.sample.R;
import com.valvirex.sample.VideoCellView;
import com.valvirex.sample.util.NemoSDKUtil;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.NemoSDKListener;
import com.valvirex.sdk.otf.VideoInfo;

import java.util.List;

public class WindowUtils {
    private static final String TAG = "WindowUtils";
    /**
     * 创建LayoutParams变量
     */
    private static WindowManager.LayoutParams params;
    /**
     * 定义WindowManager对象
     */
    private static WindowManager mWindowManager;
    /**
     * 弹出框是否已经显示的标志
     */
    public static Boolean isShown = false;
    /**
     * 在屏幕上显示弹出框的视图引用
     */
    private static View mView;
    /**
     * 上下文
     */
    private static Context mContext;
    /**
     * 按下时相对View的坐标
     */
    public static float mTouchX;
    public static float mTouchY;
    /**
     * 保存系统开始坐标
     */
    public static float mStartX;
    public static float mStartY;

    /**
     * Latest raw touch position, with y measured below the status bar; shared between the touch
     * listener and updateViewPosition.
     */
    public static float x;
    public static float y;
    private static PopVideoView popVideoView;

    /**
     * 显示弹出框
     *
     * @param context 场景引用
     */
    public static void showPopupWindow(final Context context, final VideoCellView videoCellView) {
        //如果已经显示，直接返回
        if (isShown) {
            Log.i(TAG, "return cause already shown");
            return;
        }
        // Set before any window work, so a repeat call returns early.
        isShown = true;
        Log.i(TAG, "showPopupWindow");

        mContext = context;
        //获取WindowManager
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // Recreated on each show and reused by updateViewPosition for every drag update.
        params = new WindowManager.LayoutParams();
        //设置type
        if (Build.VERSION.SDK_INT < 19) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // The window never takes key input focus, so key events go to the focusable window behind
        // it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        //设置悬浮窗口长宽数据
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Top-left gravity makes params.x and params.y offsets from the screen's top-left, which
        // the drag arithmetic relies on.
        params.gravity = Gravity.LEFT | Gravity.TOP;

        mView =  setUpView(context, videoCellView);
        //添加mView
        mWindowManager.addView(mView, params);
        Log.i(TAG, "add view");
        // Replaces NemoSDKUtil's current listener, so any listener set elsewhere stops receiving
        // events while this one is registered.
        NemoSDKUtil.getInstance(new NemoSDKUtil.MNemoSDKListener() {
            @Override
            public void onNewContentReceive(Bitmap contentBitmap) {

            }

            @Override
            public void onCallFailed(int reason) {

            }

            @Override
            public void onVideoDataSourceChange(List<VideoInfo> videoInfoModels) {
                // With no video at all, the call is ended only if isAutoBack, isJoin and callState
                // == 1 all hold; otherwise the full screen is reopened.
                if(videoInfoModels.size() == 0 ){
                    if(BusinessActivity.isAutoBack
                            && BusinessActivity.isJoin
                            && BusinessActivity.callState == 1){
                        hidePopupWindow();
                        setFinish();
                    }else{
                        hidePopupWindow();
                        Intent intent = new Intent(context,BusinessActivity.class);
                        // Needed when starting an activity from a context that is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("extra.room.makecall",false);
                        context.startActivity(intent);
                    }
                    return;
                }
                String dataSourceId = popVideoView.getVideoCellView().getSourceId();
                // A cell showing the local stream is left unchanged; only a remote cell is
                // re-matched against the new list.
                if(!dataSourceId.equals(NemoSDK.getInstance().getLocalVideoStreamID())){
                    for(VideoInfo info :videoInfoModels){
                        // The first entry with the same participant id refreshes the cell's
                        // source, name, mute flags and call mode, then returns; if none matches,
                        // the participant is gone and the window closes.
                        if(popVideoView.getVideoCellView().getParticipantId() == info.getParticipantId()){
                            popVideoView.getVideoCellView().setSourceID(info.getDataSourceID());
                            popVideoView.getVideoCellView().setRemoteName(info.getRemoteName());
                            popVideoView.getVideoCellView().setVideoMute(info.isVideoMute());
                            popVideoView.getVideoCellView().setAudioMute(info.isAudioMute());
                            popVideoView.getVideoCellView().setCallMode(BusinessActivity.audioMode);
                            return;
                        }
                    }
                    hidePopupWindow();
                    Intent intent = new Intent(context,BusinessActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("extra.room.makecall",false);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onCallStateChange(NemoSDKListener.CallState callState, String reason) {

            }

            @Override
            public void onContentStateChanged(NemoSDKListener.ContentState contentState) {

            }

            @Override
            public void onRosterChange(int participantsNum) {

            }

            @Override
            public void onConfMgmtStateChanged(int callIndex, String userName, boolean isMuted) {
            }
        });
    }


    /**
     * 隐藏弹出框
     */
    public static void hidePopupWindow() {
        Log.i(TAG, "hide " + isShown + ", " + mView);
        // The guard makes repeat calls no-ops once the window is removed.
        if (isShown && null != mView) {
            Log.i(TAG, "hidePopupWindow");
            mWindowManager.removeView(mView);
            // Stops the PopVideoView render loop, which otherwise keeps re-posting itself.
            popVideoView.destroy();
            isShown = false;
        }
    }

    private static View setUpView(final Context context, final VideoCellView videoCellView) {
        Log.i(TAG, "setUp view");
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow,null);
        popVideoView = (PopVideoView)view.findViewById(R.id.popup_window);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = manager.getDefaultDisplay().getWidth();
        int screenHeight = manager.getDefaultDisplay().getHeight();
        Log.i(TAG,"width:" + screenWidth + ",height:" +screenHeight);
        // Width is a fifth of the screen after 120 px are taken off, and height is a quarter of
        // the screen; on a 1080x1920 screen this gives (1080 − 120) / 5 = 192 by 1920 / 4 = 480.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((screenWidth - 30 - 30 - 30 - 30) / 5, screenHeight / 4);
        popVideoView.setLayoutParams(params);
        popVideoView.setView(videoCellView);
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Rect frame = new Rect();
                int statusBarHeight = getStatusBarHeight(mContext);
                //获取相对屏幕的坐标，即以屏幕左上角为原点

                x = motionEvent.getRawX();
                // Raw Y is taken relative to the screen top, and subtracting the status bar puts y
                // in the same frame as the window offsets.
                y = motionEvent.getRawY() - statusBarHeight;
                Log.i(TAG, "currX" + x + "====currY" + y);
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //获取相对View的坐标，即以此View左上角为原点
                        mTouchX = motionEvent.getX();
                        // Offset of the finger inside the view, kept so that dragging moves the
                        // window without jumping to the finger.
                        mTouchY = motionEvent.getY();
                        mStartX = x;
                        mStartY = y;
                        Log.i(TAG, "startX" + mTouchX + "====startY"
                                + mTouchY);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateViewPosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        updateViewPosition();
                        // Movement under 5 px on both axes counts as a tap rather than a drag.
                        if (Math.abs(x - mStartX) < 5 && Math.abs(y - mStartY) < 5) {
                            Log.i(TAG,"Windows Utils setOnClickListener");
                            hidePopupWindow();
                            Intent intent = new Intent(context,BusinessActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("extra.room.makecall",false);
                            context.startActivity(intent);
                        }
                        break;
                }
                return false;
            }
        });
        return view;
    }

    /**
     * 更新浮动窗口位置参数
     */
    private static void updateViewPosition() {
        //更新浮动窗口位置参数
        if (mWindowManager != null){
            // Window origin is the finger position minus the press offset; for example, raw (500,
            // 800) with a 60 px status bar and offset (40, 30) gives y = 740 and the window at
            // (460, 710).
            params.x = (int) (x - mTouchX);
            params.y = (int) (y - mTouchY);
            mWindowManager.updateViewLayout(mView, params);  //刷新显示
        }
    }

    /**
     * Reads the system "status_bar_height" dimension by name and returns 0 when no such resource
     * is found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Hangs up, then restores BusinessActivity's static fields to their start values;
     * NemoSDKUtil.destory comes last and also clears the listener registered by showPopupWindow.
     */
    private static void setFinish(){
        NemoSDK.getInstance().hangup();
        //业务层相关变量恢复
        BusinessActivity.foregroundCamera = true;
        BusinessActivity.micMute = false;
        BusinessActivity.audioMode = false;
        BusinessActivity.connctionEvnet = null;
        BusinessActivity.isControl = false;
        BusinessActivity.isInvite = false;
        BusinessActivity.callBean = null;
        BusinessActivity.actionCommon = null;
        BusinessActivity.myName = null;
        BusinessActivity.callState = 0;
        BusinessActivity.isJoin = false;
        BusinessActivity.isAutoBack = false;
        //业务层监听相关类恢复
        NemoSDKUtil.destory();
    }

}
