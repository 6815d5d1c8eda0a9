/*
 * Receives an upload's outcome: a success flag, the raw server reply, and the parsed response or
 * null.
 */
package com.symetia.ecg.axd.lib.upload.otherTools;

import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;

public interface UploadEcgResult {
    void uploadResult(boolean success, String result, UploadEcgResponse uploadEcgResponse);
}
