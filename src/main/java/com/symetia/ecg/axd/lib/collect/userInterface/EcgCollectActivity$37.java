/*
 * Upload callback holding the EcgCollectActivity and the ECGData being sent, which the failure
 * dialog reuses.
 */
package com.symetia.ecg.axd.lib.collect.userInterface;

import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;
import com.symetia.ecg.axd.lib.upload.otherTools.UploadEcgResult;

class EcgCollectActivity$37 implements UploadEcgResult {
	final EcgCollectActivity activity;
	final ECGData ecgData;

	EcgCollectActivity$37(EcgCollectActivity activity, ECGData ecgData) {
		this.activity = activity;
		this.ecgData = ecgData;
	}
	
	@Override
	public void uploadResult(boolean result, String responseBody, UploadEcgResponse response) {
		StringBuilder logBuilder = new StringBuilder().append("server response:result:").append(result).append(", ").append(responseBody);
		// Handling moves to the UI thread because it shows toasts and dialogs; the outcome is then
		// judged from responseBody, not from the result flag.
		this.activity.runOnUiThread(new EcgCollectActivity$37$1(this, responseBody, response));
	}
}
