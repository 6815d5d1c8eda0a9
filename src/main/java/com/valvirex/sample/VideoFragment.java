/*
 * Hosts the video container and a shared-content image, and keeps the container's cells in step
 * with the list of video sources the call reports. On each source change, existing cells are
 * updated or removed by participant ID, and new cells are added for unknown participants. The
 * index of the first source's cell then goes to setLayoutInfos to choose the full-screen cell. The
 * local preview cell is recognised by its stream ID matching the SDK's local stream and is skipped
 * by the update and removal pass. An empty source list stops rendering and resets the container to
 * the local preview.
 */
package com.valvirex.sample;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.NemoSDKListener;
import com.valvirex.sdk.otf.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 远端画面显示界面。
 *
 * 注意：本地视频与远端视频一起显示在这个界面中。
 */

public class VideoFragment extends Fragment implements BusinessActivity.CallListener {
    private static final String TAG = VideoFragment.class.getSimpleName();

    /**
     * Holds the list last passed to onVideoDataSourceChange, not a copy.
     */
    public List<VideoInfo> myvideoInfos = new ArrayList<>();
    private SimpleVideoView mVideoView;
    private ImageView mContent;
    private int maxCell;
    private static final String KEY_MAX_CELL = "maxCell";

    public VideoFragment() {
    }

    /**
     * A count passed here becomes the thumbnail limit applied in onViewCreated.
     */
    public VideoFragment(int maxCell) {
        this.maxCell = maxCell;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.call_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        mVideoView = view.findViewById(R.id.remote_video_view);
        mContent = view.findViewById(R.id.shared_content);

        // A saved count overrides the constructor value; if the key is missing, the constructor
        // value stays as the default.
        if (savedInstanceState != null) {
            maxCell = savedInstanceState.getInt(KEY_MAX_CELL, maxCell);
        }
        mVideoView.setMaxCellCount(maxCell);
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a fragment rebuilt through the no-argument constructor gets the count
        // back.
        outState.putInt(KEY_MAX_CELL, maxCell);
    }

    @Override
    public void onContentStateChanged(NemoSDKListener.ContentState state){
        // The content image is shown only for ON_START; every other state hides it.
        if( NemoSDKListener.ContentState.ON_START == state){

            mContent.setVisibility(View.VISIBLE);
        }else{
            mContent.setVisibility(View.GONE);
        }
    }


    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mVideoView == null) {
            return;
        }
    }



    /**
     * 视频源变化时，更新、移除或新增对应的视频窗口，并设置全屏显示的窗口。
     */
    @Override
    public void onVideoDataSourceChange(List<com.valvirex.sdk.otf.VideoInfo> videoInfos) {
        this.myvideoInfos = videoInfos;
        if (myvideoInfos.size()>0){
            List<com.valvirex.sdk.otf.VideoInfo> videoInfoCpy = new ArrayList<>();
            videoInfoCpy.addAll(videoInfos);
            List<VideoCellView> videoCellViews = mVideoView.getmVideoViews();

            List<VideoCellView> toDelItems = new ArrayList<>();
            // Walks the live list of cells. Removal from the list waits until after the loop, so
            // the list is not changed while it is being iterated.
            for( VideoCellView view: videoCellViews){

                // The local preview cell is skipped, wherever swaps have placed it.
                if(NemoSDK.getInstance().getLocalVideoStreamID().equals(view.getSourceId())){
                    continue;
                }
                boolean match = false;
                // If the input has duplicate participant IDs, the last matching info wins.
                for( com.valvirex.sdk.otf.VideoInfo info: videoInfoCpy){
                    if(info.getParticipantId() == view.getParticipantId()){
                        view.setSourceID(info.getDataSourceID());
                        view.setVideoMute(info.isVideoMute());
                        view.setAudioMute(info.isAudioMute());
                        view.setContent(info.isContent());
                        match = true;
                    }
                }
                if(!match) {
                    toDelItems.add(view);
                    // Only the child view is removed inside the loop.
                    mVideoView.removeView(view);
                }
            }
            mVideoView.getmVideoViews().removeAll(toDelItems);
            Log.i(TAG, "to del size:"+toDelItems.size());
            for( com.valvirex.sdk.otf.VideoInfo info: videoInfoCpy) {

                Log.i(TAG, "VideoInfo"+info.getDataSourceID()+","+info.isAudioMute()+","+info.isVideoMute());
                boolean match=false;
                // This is the same live list, so a cell added for one info is seen by later infos,
                // and a repeated participant ID gets only one cell.
                for( VideoCellView view: videoCellViews) {
                    if(NemoSDK.getInstance().getLocalVideoStreamID().equals(view.getSourceId())){
                        continue;
                    }
                    if( view.getParticipantId() == info.getParticipantId())
                        match = true;
                }

                if( !match ){
                    Log.i(TAG, "add view");
                    // New cells start as thumbnails; setLayoutInfos decides which content moves to
                    // index 0.
                    VideoCellView view = new VideoCellView(getActivity(),false);
                    view.setParticipantId(info.getParticipantId());
                    view.setSourceID(info.getDataSourceID());
                    view.setRemoteName(info.getRemoteName());
                    view.setVideoMute(info.isVideoMute());
                    view.setAudioMute(info.isAudioMute());
                    view.setCallMode(BusinessActivity.audioMode);
                    view.setContent(info.isContent());
                    mVideoView.getmVideoViews().add(view);
                    mVideoView.addView(view);
                }
            }

            Log.i(TAG, "+++++++："+Thread.currentThread().getId());
            // The first source decides the full-screen cell. If no cell has its participant ID,
            // index 0 is passed.
            com.valvirex.sdk.otf.VideoInfo info = videoInfos.get(0);
            int finalI = 0;
            for(int i=0;i<mVideoView.getmVideoViews().size();i++){
                if( info.getParticipantId() == mVideoView.getmVideoViews().get(i).getParticipantId()) {
                    finalI = i;
                    break;
                }
            }
            mVideoView.setLayoutInfos(finalI);
        }else {
            // Rendering stops before the reset; refreshLocalVideo restarts it through init.
            mVideoView.stopRender();
            mVideoView.refreshLocalVideo();

        }
    }

    /**
     * Updates the audio mute icon only on the first cell showing the local stream; other cells
     * keep their state.
     */
    public void setMVideoData(final boolean isAudioMute){
        List<VideoCellView> videoCellViews = mVideoView.getmVideoViews();
        for(VideoCellView view: videoCellViews){
            if(NemoSDK.getInstance().getLocalVideoStreamID().equals(view.getSourceId())){
                view.setAudioMute(isAudioMute);
                break;
            }
        }
    }

    public void releaseResource(){
       mVideoView.destroy();
    }

    @Override
    public void onNewContentReceive(Bitmap bitmap) {
        // Shows the latest received frame of shared content.
        mContent.setImageBitmap(bitmap);
    }

    public List<VideoCellView> getVideoView(){
        return mVideoView.getmVideoViews();
    }

    /**
     * The container uses the new count at its next layout; nothing triggers a layout here.
     */
    public void setCellCount(int maxCell){
        this.maxCell = maxCell;
        mVideoView.setMaxCellCount(this.maxCell);
    }


}
