/*
 * Handles an upload reply for EcgCollectingActivity2 on the UI thread. With code 0 the data
 * object's ecg_id is stored as ecgId, a success toast appears, the parsed response goes out as a
 * broadcast limited to this app's package, and the activity closes. Any other code shows the msg
 * in the failure dialog and broadcasts code and message.
 */
package com.symetia.ecg.axd.lib.collect.userInterface;

import android.content.Intent;
import android.widget.Toast;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;

import org.json.JSONException;
import org.json.JSONObject;

class EcgCollectingActivity2$46$1 implements Runnable {
	final EcgCollectingActivity2$46 this$1;
	final UploadEcgResponse val$response;
	final String val$responseBody;
	
	EcgCollectingActivity2$46$1(EcgCollectingActivity2$46 outer, String responseBody, UploadEcgResponse response) {
		this.this$1 = outer;
		this.val$responseBody = responseBody;
		this.val$response = response;
	}
	
	@Override
	public void run() {
		String errorCode = "11216";
		String errorMessage = "上传失败";
		try {
			JSONObject responseJson = new JSONObject(this.val$responseBody);
			// A missing or non-numeric code reads as 0 through optInt and counts as success.
			int code = responseJson.optInt("code");
			if (code == 0) {
				// A missing data object throws here and falls through to the catch, so no toast or
				// finish happens.
				JSONObject dataJson = responseJson.getJSONObject("data");
				this$1.activity.ecgId = dataJson.optString("ecg_id");
				Toast.makeText(this$1.activity, "上传成功", 0).show();
				Intent intent = new Intent("com.ecg.collect_upload.result");
				intent.setPackage(this$1.activity.getPackageName());
				intent.putExtra("ecg_upload_one_finish_notice", this.val$response);
				this$1.activity.sendBroadcast(intent);
				this$1.activity.finish();
			} else {
				errorCode = responseJson.getString("code");
				errorMessage = responseJson.getString("msg");
				this$1.activity.showUploadFailedDialog(errorMessage, this$1.ecgData);
				this$1.activity.broadcastUploadResult(errorCode, errorMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this$1.activity.showUploadFailedDialog(this$1.activity.getString(R.string.wr_ecg_failed_upload_notice_content), this$1.ecgData);
			this$1.activity.broadcastUploadResult(errorCode, errorMessage);
		}
	}
}
