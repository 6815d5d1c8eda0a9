/*
 * Shows one video stream in an OpenGL texture view, with an inflated overlay of status indicators
 * on top. Each setter stores a participant attribute and at once shows or hides the matching
 * overlay part, so the container can swap the contents of two cells just through getters and
 * setters. onLayout stretches the overlay and its status panels over the whole cell and centres
 * the status icons. For thumbnails it insets the video by 2 px, so the white background shows as a
 * border.
 */
package com.valvirex.sample;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.sdk.otf.OpenGLTextureView;

/**
 * viewGroup容器，其中包含一个View与一个OpenGLTextureView。
 *  用于显示界面UI与界面视频源.
 */
public class VideoCellView extends ViewGroup {

    public static final String TAG = VideoCellView.class.getSimpleName();
    private View view;
    private ImageView ivAudioState;
    private TextView tvName;
    private RelativeLayout rlVideoState;
    private ImageView ivVideoState;
    private RelativeLayout rlCallState;
    private ImageView ivCallState;
    private String sourceId;
    /**
     * Affects only the video inset at layout; the container sets it for the cell at index 0.
     */
    private boolean isFull = false;
    private int padding = 0;
    private OpenGLTextureView openGLTextureView;
    private boolean isAudioMute;
    private String remoteName;
    private RelativeLayout rlVideoIsLoad;
    private ProgressBar pbVideoIsLoad;
    private boolean isContent;
    private int participantId;
    private boolean isVideoMute;


    public VideoCellView(Context context, boolean isFull) {
        super(context);
        this.isFull = isFull;
        init(context, isFull);
    }


    private void init(Context context, boolean isFull) {
        // Inflated without attaching so it can be added after the video view, which puts the
        // overlay above the video in drawing order.
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_my, this, false);
        ivAudioState = view.findViewById(R.id.iv_audiostate_videoxy);
        tvName = view.findViewById(R.id.tv_name_videoxy);
        rlVideoState = view.findViewById(R.id.rl_videostate_videoxy);
        ivVideoState = view.findViewById(R.id.iv_videostate_videoxy);
        rlCallState = view.findViewById(R.id.rl_callstate_videoxy);
        ivCallState = view.findViewById(R.id.iv_callstate_videoxy);
        rlVideoIsLoad = view.findViewById(R.id.rl_videoisload_videoxy);
        pbVideoIsLoad = view.findViewById(R.id.pb_videoisload_videoxy);
        // The texture view is created in code, not from the layout, and is added first as the
        // bottom child.
        openGLTextureView = new OpenGLTextureView(getContext());

        addView(openGLTextureView);
        addView(view);


        // This colour fills the 2 px gap around the video in cells that are not full.
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public void setParticipantId(int participantId){
        this.participantId = participantId;
    }

    public int getParticipantId(){
        return participantId;
    }

    /**
     * The stream ID goes straight to the texture view. An empty or null ID shows the loading panel
     * until a real ID is set.
     */
    public void setSourceID(String sourceId) {
        this.sourceId = sourceId;
        openGLTextureView.setSourceID(this.sourceId);
        if (TextUtils.isEmpty(this.sourceId)){
            rlVideoIsLoad.setVisibility(VISIBLE);
        }else{
            rlVideoIsLoad.setVisibility(GONE);
        }
    }

    public String getSourceId(){
        return sourceId;
    }

    /**
     * Called on every pass of the container's render loop.
     */
    public void requestRender(){
        openGLTextureView.requestRender();
    }

    /**
     * Passes the flag to the texture view as well as storing it; the container reads it to decide
     * on content mode.
     */
    public void setContent(boolean content) {
        isContent = content;
        openGLTextureView.setContent(content);
    }

    public boolean getContent(){
        return isContent;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
        tvName.setText(remoteName);
    }

    public boolean isVideoMute() {
        return isVideoMute;
    }

    /**
     * While video is muted, the video-state panel covers the cell.
     */
    public void setVideoMute(boolean videoMute) {
        isVideoMute = videoMute;
        Log.i(TAG, "是否关闭视频" + isVideoMute);
        if (isVideoMute) {
            rlVideoState.setVisibility(VISIBLE);
        } else {
            rlVideoState.setVisibility(GONE);
        }
    }

    public boolean isAudioMute() {
        return isAudioMute;
    }

    /**
     * The audio icon is shown while muted and hidden otherwise.
     */
    public void setAudioMute(boolean audioMute) {
        isAudioMute = audioMute;
        Log.i(TAG, "是否关闭语音" + isAudioMute);
        if (isAudioMute()) {
            ivAudioState.setVisibility(VISIBLE);
        } else {
            ivAudioState.setVisibility(GONE);
        }
    }

    /**
     * The mode is not stored, so it is not among the settings the container swaps between cells.
     */
    public void setCallMode(boolean callMode){
        if(callMode){
            rlCallState.setVisibility(VISIBLE);
        }else{
            rlCallState.setVisibility(GONE);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.i(TAG,"is Full:"+isFull);
        // Full cells draw video edge to edge; other cells get a 2 px inset.
        if (isFull){
            padding = 0;
        }else{
            padding = 2;
        }

        // The overlay and its three panels all cover the whole cell.
        view.layout(0,0,right-left,bottom-top);
        rlCallState.layout(0,0,right-left,bottom-top);
        rlVideoState.layout(0,0,right-left,bottom-top);
        rlVideoIsLoad.layout(0,0,right - left,bottom - top);
        // Icons sit in a 70 by 70 box centred in the cell; for a 300 by 200 cell that is x 115 to
        // 185 and y 65 to 135.
        ivCallState.layout((right - left)/2 - 35,(bottom-top)/2 - 35,(right - left)/2 + 35,(bottom-top)/2 + 35);
        ivVideoState.layout((right - left)/2 - 35,(bottom-top)/2 - 35,(right - left)/2 + 35,(bottom-top)/2 + 35);
        pbVideoIsLoad.layout((right - left)/2 - 35,(bottom-top)/2 - 35,(right - left)/2 + 35,(bottom-top)/2 + 35);
        openGLTextureView.layout(padding,padding,right - left - padding,bottom - top - padding);

        // Keeps the overlay above the video after each relayout.
        view.bringToFront();
    }

    /**
     * Measures both children at the cell's size without constraint; onLayout sets their real
     * bounds.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();//获取父容器的宽
        int height = getMeasuredHeight();//获取父容器的高
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);//获取每一个孩子
            //将父容器的宽高作为参数传递给子View进行测量
            childAt.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
        }
    }
}
