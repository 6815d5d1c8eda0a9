// Stand-in for the NemoSDK video-call SDK: the answer to a sign-in.
package com.valvirex.sdk.otf;

public interface ConnectNemoCallback {
    void onSuccess(LoginResponseData data, boolean isDetectingNetworkTopology);

    void onFailed(String errorCode);

    void onNetworkTopologyDetectionFinished(LoginResponseData data);
}
