// Stand-in for the NemoSDK video-call SDK: the answer to a call.
package com.valvirex.sdk.otf;

public interface MakeCallResponse {
    void onCallSuccess();

    void onCallFail(String errorCode, String message);
}
