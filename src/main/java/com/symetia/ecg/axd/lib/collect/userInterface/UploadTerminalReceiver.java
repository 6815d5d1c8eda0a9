package com.symetia.ecg.axd.lib.collect.userInterface;

import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;
import com.symetia.ecg.axd.lib.upload.otherTools.UploadEcgResult;

/**
 * Turns an upload's outcome into EcgConstant messages: success or failure first, then the result
 * message. errMsg is the server's reply ("" when the network failed).
 */
public abstract class UploadTerminalReceiver implements UploadEcgResult {
    @Override
    public void uploadResult(boolean success, String result, UploadEcgResponse uploadEcgResponse) {
        onReceiveResult(success ? EcgConstant.UPLOAD_ECG_SUCCESS_ACTION : EcgConstant.UPLOAD_ECG_FAILED_ACTION, result);
        onReceiveResult(EcgConstant.UPLOAD_ECG_RESULT, result);
    }

    protected abstract void onReceiveResult(String msg, String errMsg);
}
