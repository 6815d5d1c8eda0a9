package com.symetia.ecg.axd.lib.collect.userInterface;

/** The messages an upload hands to an UploadTerminalReceiver. */
public class EcgConstant {
    public static final String UPLOAD_ECG_SUCCESS_ACTION = "com.symetia.upload.ecg.success";
    public static final String UPLOAD_ECG_FAILED_ACTION = "com.symetia.upload.ecg.failed";
    /** Follows every upload, whatever its outcome. */
    public static final String UPLOAD_ECG_RESULT = "com.symetia.upload.ecg.result";
}
