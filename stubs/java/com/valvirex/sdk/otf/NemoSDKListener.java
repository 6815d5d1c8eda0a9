// Stand-in for the NemoSDK video-call SDK: what the SDK reports about a call.
package com.valvirex.sdk.otf;

import android.graphics.Bitmap;

import java.util.List;

public interface NemoSDKListener {
    enum CallState { DISCONNECTED, CONNECTING, CONNECTED }

    enum ContentState { ON_START, ON_STOP }

    enum NemoDualState { NEMO_DUAL_STAT_IDLE, NEMO_DUAL_STATE_RECEIVING, NEMO_DUAL_STATE_NOBANDWIDTH }

    enum Reason { NORMAL, BUSY, TIMEOUT }

    void onContentStateChanged(ContentState contentState);

    void onNewContentReceive(Bitmap contentBitmap);

    void onCallStateChange(CallState callState, String reason);

    void onCallFailed(int reason);

    void onVideoDataSourceChange(List<VideoInfo> videoInfos);

    void onRecordStatusNotification(int status, boolean isNotify, String userName);

    void onRosterChange(RosterWrapper rosterWrapper);

    void onConfMgmtStateChanged(int callState, String userName, boolean isMuted);

    void onKickOut(int callIndex, int reason);
}
