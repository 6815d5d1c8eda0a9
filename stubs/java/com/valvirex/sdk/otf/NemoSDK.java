// Stand-in for the NemoSDK video-call SDK (not served by any registry): one process-wide instance.
// No media engine runs here: sign-in and calls succeed at once, a joined room reports itself
// connected with its far-end video, and of the call controls only the microphone keeps its state.
package com.valvirex.sdk.otf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class NemoSDK {
    private static final NemoSDK instance = new NemoSDK();
    private String userName;
    private long userId;
    private boolean loggedIn;
    private boolean micMuted;
    private String callNumber;
    private NemoSDKListener listener;
    private WhiteboardChangeListener whiteboardListener;

    public static NemoSDK getInstance() {
        return instance;
    }

    public void init(Context context, Settings settings) {
    }

    /** Signs in under an outside account; needs a name and an id. */
    public void loginExternalAccount(String name, String externalId, ConnectNemoCallback callback) {
        if (name == null || name.isEmpty() || externalId == null || externalId.isEmpty()) {
            callback.onFailed("INVALID_ACCOUNT");
            return;
        }
        userName = name;
        userId = Math.abs((long) externalId.hashCode());
        loggedIn = true;
        LoginResponseData data = new LoginResponseData(String.valueOf(userId), name);
        callback.onSuccess(data, false);
        callback.onNetworkTopologyDetectionFinished(data);
    }

    public void logout() {
        loggedIn = false;
        callNumber = null;
    }

    /** Joins the room number; fails when not signed in or the number is empty. */
    public void makeCall(String number, String password, MakeCallResponse response) {
        if (!loggedIn) {
            response.onCallFail("NOT_LOGGED_IN", "not logged in");
        } else if (number == null || number.isEmpty()) {
            response.onCallFail("INVALID_NUMBER", "invalid number");
        } else {
            callNumber = number;
            response.onCallSuccess();
        }
    }

    /**
     * Joins the room without waiting for an answer: once the caller's turn on the main thread ends,
     * the listener hears that the call is connected and gets the room's far-end video, named by the
     * room number.
     */
    public void makeCall(String number, String password) {
        if (!loggedIn || number == null || number.isEmpty()) return;
        callNumber = number;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null || !number.equals(callNumber)) return;
            listener.onCallStateChange(NemoSDKListener.CallState.CONNECTED, "");
            VideoInfo farEnd = new VideoInfo();
            farEnd.setParticipantId(Math.abs(number.hashCode()));
            farEnd.setDataSourceID("video-" + number);
            farEnd.setRemoteName(number);
            listener.onVideoDataSourceChange(Collections.singletonList(farEnd));
        });
    }

    public String getRecordingUri(String number) {
        return number == null ? null : "nemo://recording/" + number;
    }

    public void answerCall(int callIndex, boolean accept) {
    }

    public void hangup() {
        callNumber = null;
    }

    public void setNemoSDKListener(NemoSDKListener listener) {
        this.listener = listener;
    }

    public void registerWhiteboardChangeListener(WhiteboardChangeListener l) {
        whiteboardListener = l;
    }

    public void setLayoutBuilder(Object builder) {
    }

    public void releaseLayout() {
    }

    public static int defaultCameraId() {
        return 1;
    }

    public void switchCamera(int cameraId) {
    }

    public void releaseCamera() {
    }

    public void enableMic(boolean mute, boolean notify) {
        micMuted = mute;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void setVideoMute(boolean mute) {
    }

    public void setSpeakerMute(boolean mute) {
    }

    public void switchCallMode(boolean audioOnly) {
    }

    public void setOrientation(int orientation) {
    }

    public void handUp() {
    }

    public void handDown() {
    }

    public void endSpeech() {
    }

    public void dualStreamStart(int type, boolean start) {
    }

    public void dualStreamStop(int type) {
    }

    public void startWhiteboard() {
        if (whiteboardListener != null) whiteboardListener.onWhiteboardStart();
    }

    public void stopWhiteboard() {
        if (whiteboardListener != null) whiteboardListener.onWhiteboardStop();
    }

    public void sendWhiteboardData(String data) {
    }

    public void sendDtmf(String remoteUri, String command) {
    }

    public String getDataSourceId() {
        return callNumber == null ? null : "content-" + callNumber;
    }

    public static String getLocalVideoStreamID() {
        return "LocalPreviewID";
    }

    /** Far-end camera control of a participant's camera; no camera moves here. */
    public void farEndHardwareControl(int participantId, com.valvirex.module.call.data.FECCCommand command, int angle) {
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
