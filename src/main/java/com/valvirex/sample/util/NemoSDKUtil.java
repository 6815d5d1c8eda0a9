/*
 * Installs one adapter on the NemoSDK singleton that logs SDK callbacks and forwards most of them
 * to whichever MNemoSDKListener was passed in last. getInstance always swaps the target listener,
 * but the adapter is registered only once, guarded by isInstance. destory clears the flag, the
 * listener and the cached video list, and unregisters the adapter, so the next getInstance
 * registers a fresh one. Call-state, call-failure, video-source and roster events are moved to the
 * Android main thread through RxJava before reaching the listener. Content and
 * conference-management events are forwarded on the SDK's calling thread, and record-status and
 * kick-out events are not forwarded.
 */
package com.valvirex.sample.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.NemoSDKListener;
import com.valvirex.sdk.otf.RosterWrapper;
import com.valvirex.sdk.otf.VideoInfo;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NemoSDKUtil {

    /**
     * True once the adapter is registered with the SDK, so later getInstance calls only swap the
     * listener; reset only by destory.
     */
    private static boolean isInstance;
    private static final String TAG = "NemoSDKUtil";


    /**
     * Last video list delivered by the SDK, written on the main thread; null before the first
     * change and after destory.
     */
    public static List<VideoInfo> mVideoInfo = null;
    /**
     * Single shared target, so only the most recent getInstance caller receives events.
     */
    private static MNemoSDKListener mNemoSDKListener = null;

    public static void getInstance(MNemoSDKListener listener) {
        // Assigned before the flag check, so a second caller redirects events without registering
        // a second adapter.
        mNemoSDKListener = listener;
        if (!isInstance) {
            NemoSDK.getInstance().setNemoSDKListener(new NemoSDKListener() {
                @Override
                public void onContentStateChanged(ContentState contentState) {
                    Log.i(TAG, "ContentState:" + contentState);
                    // Forwarded synchronously on the SDK's thread, with no switch to the main
                    // thread.
                    if(mNemoSDKListener!=null){
                        mNemoSDKListener.onContentStateChanged(contentState);
                    }
                }

                @Override
                public void onNewContentReceive(final Bitmap contentBitmap) {
                    Log.i(TAG, "onNewContentReceive:");
                    if(mNemoSDKListener!=null){
                        mNemoSDKListener.onNewContentReceive(contentBitmap);
                    }
                }


                @Override
                public void onCallStateChange(final CallState callState, final String reason) {
                    Log.i(TAG, "CallState:" + callState + ",NemoSDKListener.Reason:" + reason);
                    //onCallStateChange回调是在子线程,如有ui操作,请主动切换到主线程
                    Flowable.just(callState).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<CallState>() {
                                // Runs on the main thread after the outer method has returned; the
                                // listener field is read here, so a listener swapped or cleared in
                                // between decides who gets the event.
                                @Override
                                public void accept(CallState callState) throws Exception {
                                    if(mNemoSDKListener!=null){
                                        mNemoSDKListener.onCallStateChange(callState,reason);
                                    }
                                }
                            });
                }


                @Override
                public void onCallFailed(final int reason) {
                    // The code is boxed to an Integer and delivered on the main thread.
                    Log.i(TAG, "onCallFailed:" + reason);
                    //onCallFailed回调是在子线程,如有ui操作,请主动切换到主线程
                    Flowable.just(reason).observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Consumer<Integer>() {
                       @Override
                       public void accept(Integer integer) throws Exception {
                           if(mNemoSDKListener!=null){
                               mNemoSDKListener.onCallFailed(integer);
                           }
                       }
                   });
                }

                @Override
                public void onVideoDataSourceChange(List<VideoInfo> videoInfoModels) {
                    Log.i(TAG, "onVideoDataSourceChange"+videoInfoModels.size());
                    //onVideoDataSourceChange回调是在子线程,如有ui操作,请主动切换到主线程
                    Flowable.just(videoInfoModels).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<VideoInfo>>() {
                                @Override
                                public void accept(List<VideoInfo> videoInfoModels) throws Exception {
                                    // The cache is updated before forwarding, so a listener
                                    // reading mVideoInfo during the callback sees the new list.
                                    mVideoInfo =  videoInfoModels;
                                    if(mNemoSDKListener!=null){
                                        mNemoSDKListener.onVideoDataSourceChange(videoInfoModels);
                                    }
                                }
                            });
                }


                // Record-status notifications are accepted and dropped.
                @Override
                public void onRecordStatusNotification(final int status, boolean isNotify, String userName) {

                }

                @Override
                public void onRosterChange(final RosterWrapper rosterWrapper) {
                    // Only the participant count reaches the listener, never the wrapper itself.
                    Log.i(TAG, "onRosterChange:" + rosterWrapper.getParticipantsNum());
                    //onRosterChange回调是在子线程,如有ui操作,请主动切换到主线程
                    Flowable.just(rosterWrapper.getParticipantsNum()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer participantsNum) throws Exception {
                                    if(mNemoSDKListener!=null){
                                        mNemoSDKListener.onRosterChange(participantsNum);
                                    }
                                }
                            });

                }

                @Override
                public void onConfMgmtStateChanged(int callState, String userName, boolean isMuted) {
                    Log.i(TAG,"onConfMgmtStateChanged callIndex:" +callState +",opearation:"+userName+",isMuteDisable:"+isMuted);
                    // A local copy keeps the null check and the call on the same reference, even
                    // if another thread clears the field in between.
                    MNemoSDKListener target = mNemoSDKListener;
                    if(target!=null){
                        target.onConfMgmtStateChanged(callState,userName,isMuted);
                    }

                }

                @Override
                public void onKickOut(int callIndex, int reason) {
                    // Kick-out is logged only.
                    Log.i(TAG, "onKickOut:" +callIndex +","+reason);
                }
            });
            // Set only after registration, so a later call skips the block.
            isInstance = true;
        }
    }

    public static void destory(){
        isInstance = false;
        mNemoSDKListener = null;
        mVideoInfo = null;
        // Passing null detaches the adapter from the SDK, so no further callbacks arrive until
        // getInstance runs again.
        NemoSDK.getInstance().setNemoSDKListener(null);
    }

    /**
     * Subset of the SDK callbacks as forwarded by the adapter; the roster arrives reduced to a
     * participant count.
     */
    public interface MNemoSDKListener {

        void onNewContentReceive(Bitmap contentBitmap);

        void onCallFailed(int reason);

        void onVideoDataSourceChange(List<VideoInfo> videoInfoModels);

        void onCallStateChange(final NemoSDKListener.CallState callState, final String reason);

        void onContentStateChanged(NemoSDKListener.ContentState contentState);

        void onRosterChange(int participantsNum);

        void onConfMgmtStateChanged(int callIndex, String userName, boolean isMuted);
    }
}
