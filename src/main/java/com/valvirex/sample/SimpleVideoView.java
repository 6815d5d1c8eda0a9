/*
 * Lays out a set of video cells as one full-screen cell plus a bottom row of thumbnails, and keeps
 * them redrawing on a timer. The cell list decides placement: index 0 fills the view, and indexes
 * 1 to maxCellCount go in a strip along the bottom. Cells never move in the list to change what
 * fills the screen. Instead their stream, name, mute and content settings are swapped, either when
 * a thumbnail is clicked or from setLayoutInfos. A Runnable posted on a Handler asks every cell to
 * render and then reposts itself, so rendering continues until stopRender or destroy removes it.
 */
package com.valvirex.sample;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valvirex.sdk.otf.NemoSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频显示容器，使用 VideoCellView 作为每一个 viewItem 来显示界面UI。
 *
 * 第一个 VideoCellView 为全屏界面，点击其他小窗口可以与全屏界面交换显示内容。
 */

public class SimpleVideoView extends ViewGroup{
    private static final String TAG = SimpleVideoView.class.getSimpleName();
    /**
     * Callers that add or remove entries here must also add or remove the matching child view, as
     * the fragment does.
     */
    private List<VideoCellView> mVideoViews = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Set after the first automatic swap of a two-cell layout, so that swap happens only once.
     */
    private boolean isCut;
    /**
     * Renders each cell and then reposts itself through requestRender, forming a loop with a 66 ms
     * delay between passes.
     */
    private Runnable drawVideoFrameRunnable = new Runnable() {
        @Override
        public void run() {
            for(VideoCellView videoCellView: mVideoViews){
                videoCellView.requestRender();
            }
            requestRender();
        }
    };

    /**
     * Number of thumbnail slots. It is also a divisor in the thumbnail width, so it must be
     * nonzero once more than one cell is laid out.
     */
    private int maxCellCount;
    /**
     * When true, only the full-screen cell is laid out, so shared content fills the view without
     * thumbnails.
     */
    private boolean isContent = false;

    public SimpleVideoView(Context context) {
        super(context);
        init();
    }

    public SimpleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds the local preview cell from the SDK's local stream ID and the activity's current
     * name, audio mode and mic state. It places the cell at index 0 and starts the render loop.
     */
    private void init() {
        isCut = false;
        VideoCellView view = new VideoCellView(getContext(),true);
        view.setSourceID(NemoSDK.getInstance().getLocalVideoStreamID());
        view.setRemoteName(BusinessActivity.myName);
        view.setContent(false);
        view.setCallMode(BusinessActivity.audioMode);
        view.setAudioMute(BusinessActivity.micMute);
        mVideoViews.add(view);
        addView(view);
        requestRender();

    }

    /**
     * Drops every cell, including remote ones, and rebuilds with the local preview only.
     */
    public void refreshLocalVideo(){
        removeAllViews();
        mVideoViews.clear();
        init();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.i(TAG,"onLayout: changed:" + changed + ",left:" + left + ",top:"
                + top + ",right:" + right + ",bottom:" + bottom);
        setLayout(left, top, right, bottom);
    }

    private void setLayout(int left, int top, int right, int bottom) {
        // Cells beyond maxCellCount + 1 are not laid out. For example, six cells with maxCellCount
        // 3 lay out indexes 0 to 3.
        int cellCount = Math.min(mVideoViews.size(), maxCellCount + 1);
        if(isContent){
            cellCount = 1;
        }
        Log.i(TAG,"layout cell count "+cellCount);
        for(int i=0; i<cellCount; ++i) {
            Log.i(TAG,"layout item at "+i);
            if (i == 0) {
                mVideoViews.get(0).layout(0,0,right-left,bottom-top);
                // With one cell laid out, as in content mode, raising it covers thumbnails left
                // over from an earlier pass.
                if (cellCount == 1){
                    mVideoViews.get(0).bringToFront();
                }
                // Only thumbnails get a click listener; the full-screen cell is made
                // non-clickable.
                mVideoViews.get(0).setClickable(false);

            } else {
                // Each thumbnail takes one slot of width (W - 20*(maxCellCount+1)) / maxCellCount,
                // with 20 px gaps, in the bottom quarter with a 20 px bottom margin. With W 1000,
                // H 800 and maxCellCount 3 the slot is 306: cell 1 spans x 20 to 326, cell 2 x 346
                // to 652, cell 3 x 672 to 978, all at y 580 to 780.
                mVideoViews.get(i).layout(i * 20 + ((right - left) - 20 * (maxCellCount + 1)) / maxCellCount * (i - 1), (bottom - top) * 3 / 4 - 20, i * 20 + ((right - left) - 20 * (maxCellCount + 1)) / maxCellCount * i, bottom - top - 20);
                mVideoViews.get(i).bringToFront();
                // Copied to a final local so the listener swaps the clicked thumbnail's content
                // into index 0.
                final int finalI = i;
                mVideoViews.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG,"mVideoiews点击事件");
                        replaceViewItem(0, finalI);
                    }
                });
            }
        }
    }

    /**
     * 设置当前显示的position 信息界面
     * @param finalI
     */
    public void setLayoutInfos(int finalI){
        // This local flag shadows the field until it is written back after the content scan.
        boolean isContent = false;
        // With exactly the local cell and one other cell, the first call moves the other cell's
        // stream to full screen. isCut stops later calls from swapping it back.
        if (mVideoViews.size() == 2 && !isCut){
            isCut = true;
            replaceViewItem(0,1);
        }else if (finalI!=0){
            replaceViewItem(0, finalI);
        }

        // A content cell takes priority over the caller's choice: the first one found is swapped
        // into index 0 and content mode is turned on.
        for(int i=0;i<mVideoViews.size();i++){
            if (mVideoViews.get(i).getContent()){
                replaceViewItem(0, i);
                isContent = true;
                break;
            }
        }
        this.isContent = isContent;
        if (!mVideoViews.get(0).isFull()){
            mVideoViews.get(0).setFull(true);
        }

        // The relayout applies the new isContent through setLayout.
        requestLayout();
        requestRender();

    }

    public void destroy(){
        destroyDrawingCache();
        mVideoViews.clear();
        // A null token removes all pending callbacks, including the render loop.
        handler.removeCallbacksAndMessages(null);
    }

    public void stopRender(){
        // Removes only the pending render pass; destroy clears all callbacks.
        handler.removeCallbacks(drawVideoFrameRunnable);
    }
    /**
     * Each call posts another pass 66 ms later, which gives about 15 passes per second.
     */
    private void requestRender(){
        handler.postDelayed(drawVideoFrameRunnable, 66);
    }
    /**
     * Gives every child the container's measured size in UNSPECIFIED mode; the real bounds come
     * from setLayout.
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

    /**
     * Returns the live list, not a copy, so changes made through it affect which cells setLayout
     * places.
     */
    public List<VideoCellView> getmVideoViews() {
        return mVideoViews;
    }

    public void setmVideoViews(List<VideoCellView> mVideoViews) {
        this.mVideoViews = mVideoViews;
    }

    /**
     * Swaps stream ID, participant ID, name, video mute, audio mute and content flag between two
     * cells. The cell objects, their list positions, isFull and the call-mode overlay stay where
     * they are. Passing the same index twice leaves both unchanged.
     */
    private void replaceViewItem(int newPosition,int oldPosition){
        String sourceId = mVideoViews.get(newPosition).getSourceId();
        int participantId = mVideoViews.get(newPosition).getParticipantId();
        String remoteName = mVideoViews.get(newPosition).getRemoteName();
        boolean isVideoMute = mVideoViews.get(newPosition).isVideoMute();
        boolean isAudioMute = mVideoViews.get(newPosition).isAudioMute();
        boolean isContent = mVideoViews.get(newPosition).getContent();
        mVideoViews.get(newPosition).setSourceID(mVideoViews.get(oldPosition).getSourceId());
        mVideoViews.get(newPosition).setParticipantId(mVideoViews.get(oldPosition).getParticipantId());
        mVideoViews.get(newPosition).setRemoteName(mVideoViews.get(oldPosition).getRemoteName());
        mVideoViews.get(newPosition).setVideoMute(mVideoViews.get(oldPosition).isVideoMute());
        mVideoViews.get(newPosition).setAudioMute(mVideoViews.get(oldPosition).isAudioMute());
        mVideoViews.get(newPosition).setContent(mVideoViews.get(oldPosition).getContent());
        mVideoViews.get(oldPosition).setSourceID(sourceId);
        mVideoViews.get(oldPosition).setParticipantId(participantId);
        mVideoViews.get(oldPosition).setRemoteName(remoteName);
        mVideoViews.get(oldPosition).setVideoMute(isVideoMute);
        mVideoViews.get(oldPosition).setAudioMute(isAudioMute);
        mVideoViews.get(oldPosition).setContent(isContent);
    }

    public int getMaxCellCount() {
        return maxCellCount;
    }

    /**
     * Takes effect at the next layout pass; no relayout is requested here.
     */
    public void setMaxCellCount(int maxCellCount) {
        this.maxCellCount = maxCellCount;
    }
}
