/*
 * Uploads one ECG recording, with user and device details, to the API server as a multipart form
 * POST. Both public entry points lead into uploadEcgEntity. It builds the form from
 * ECGGlobalSettings, the user info and the recording file, sends it asynchronously with OkHttp,
 * and maps the JSON reply into an UploadEcgResponse. The Activity variant first runs an ordered
 * chain of input checks and looks up saved ECG data by its number. It then handles the outcome on
 * the UI thread and reports it as an app-local broadcast, with uploadFailNotyfy for failures and
 * the same broadcast action for success.
 */
package com.symetia.ecg.axd.lib.upload.tools;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.widget.Toast;

import com.symetia.ecg.axd.lib.collect.EcgDataSeriaManager.EcgDataSeriaManager;
import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.collect.bean.EcgNoOfEcgDataBean;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.collect.bean.MeasurParaBean;
import com.symetia.ecg.axd.lib.collect.btTools.AppBluetoothMsg;
import com.symetia.ecg.axd.lib.collect.otherTools.InputValidator;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.settings.ServerUrls;
import com.symetia.ecg.axd.lib.settings.ErrorMessages;
import com.symetia.ecg.axd.lib.upload.bean.DeviceParam;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;
import com.symetia.ecg.axd.lib.upload.otherTools.UploadEcgResult;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadEcgTools {


    /**
     * Copies the app, SDK, terminal and device fields of ecgData into a DeviceParam and returns it
     * as a JSON string, which uploadEcgEntity sends as the device_para form field.
     */
    private String getDeviceParams(ECGData ecgData, EcgUserInfo ecgUserInfo) {
        DeviceParam deviceParam = new DeviceParam();
        deviceParam.setApp_name(ecgData.getAppName());
        deviceParam.setApp_version(ecgData.getAppVersion());
        deviceParam.setSdk_version(ecgData.getSdkVersion());
        deviceParam.setTerminal_brand(ecgData.getTerminalBrand());
        deviceParam.setTerminal_model(ecgData.getTerminalMode());
        deviceParam.setDevice_mac(ecgData.getDeviceMac());
        deviceParam.setDevice_version(ecgData.getDeviceVersion());
        if (ecgUserInfo.getAppEcgId() != null && ecgUserInfo.getAppEcgId().length() != 0) {
            deviceParam.setApp_version(ecgData.getAppVersion());
        }
        new Gson().toJson(deviceParam);
        return new Gson().toJson(deviceParam).toString();
    }


    /**
     * Builds the upload request, enqueues it and returns at once. Later, from the OkHttp callback,
     * result gets false on a network failure, a non-JSON reply, a nonzero code or a missing data
     * object, and true only when the reply has code 0 and a data object.
     */
    private void uploadEcgEntity(Location location, ECGData ecgData, EcgUserInfo ecgUserInfo, final UploadEcgResult result) {
        String serverUrl = ServerUrls.getApiBaseUrl();
        // Only a File handle is made here; OkHttp reads the file's bytes when the request body is
        // written during the call.
        File ecgDataFile = new File(ecgData.getEcgDataFile());
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), ecgDataFile);
        // The measurement fields are sent as empty strings; only the coordinates can be filled,
        // and only from the device location.
        MeasurParaBean measurParaBean = new MeasurParaBean();
        measurParaBean.setPRInt("");
        measurParaBean.setQRSInt("");
        measurParaBean.setPRTAxis("");
        measurParaBean.setQTInt("");
        measurParaBean.setQTCInt("");
        measurParaBean.setAvgHeartRate("");
        // Without a location, latitude and longitude keep the bean's defaults; with one, each
        // double becomes its decimal text, e.g. 31.23 gives "31.23".
        if (location != null) {
            measurParaBean.setLatitude(location.getLatitude() + "");
            measurParaBean.setLongitude(location.getLongitude() + "");
        }
        MultipartBody.Builder requstBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Account and card credentials come from the global settings. Prefixing with "" turns each
        // value into text, so a null setting is sent as the literal text null and the part is not
        // left out.
        requstBuilder.addFormDataPart("app_id", "" + ECGGlobalSettings.getAppId())
                .addFormDataPart("app_secret", "" + ECGGlobalSettings.getAppSecret())
                .addFormDataPart("method", "sdk.upload")
                .addFormDataPart("ecg_card_no", "" + ECGGlobalSettings.getEcgCardNo())
                .addFormDataPart("ecg_card_key", "" + ECGGlobalSettings.getEcgCardKey())
        ;
        // The required user fields and the two JSON blobs are always added; the recording is
        // attached as a file part named after the file, with the octet-stream type set above.
        requstBuilder.addFormDataPart("user_name", "" + ecgUserInfo.getName())
                .addFormDataPart("sex", "" + ecgUserInfo.getSex())
                .addFormDataPart("birthday", "" + ecgUserInfo.getBirthday())
                .addFormDataPart("phone_number", "" + ecgUserInfo.getPhoneNumber())
                .addFormDataPart("app_user_id", "" + ecgUserInfo.getUserId())
                .addFormDataPart("pacemaker_ind", "" + ecgUserInfo.getPacemakerInd())
                .addFormDataPart("measure_para", new Gson().toJson(measurParaBean))
                .addFormDataPart("device_para", getDeviceParams(ecgData, ecgUserInfo))
                .addFormDataPart("ecg", ecgDataFile.getName(), fileBody)
        ;

        // The optional fields are added only when non-empty, so the form never carries an empty
        // id_card, phys_sign or app_ecg_id part.
        if (!TextUtils.isEmpty(ecgUserInfo.getIdCard())) {
            requstBuilder.addFormDataPart("id_card", ecgUserInfo.getIdCard());
        }
        if (!TextUtils.isEmpty(ecgUserInfo.getPhysSign())) {
            requstBuilder.addFormDataPart("phys_sign", ecgUserInfo.getPhysSign());
        }
        if (!TextUtils.isEmpty(ecgUserInfo.getAppEcgId())) {
            requstBuilder.addFormDataPart("app_ecg_id", ecgUserInfo.getAppEcgId());
        }
        RequestBody requestBody = requstBuilder.build();
        Request request = new Request.Builder()
                .url(serverUrl)
                .post(requestBody)
                .build();
        // A new client is built for every upload, so no connection pool or settings are shared
        // between calls.
        OkHttpClient.Builder client1 = new OkHttpClient.Builder();

        // With CLEARTEXT listed beside the two TLS specs, the request can go to either an http or
        // an https base URL.
        client1.connectionSpecs(Arrays.asList(
                ConnectionSpec.MODERN_TLS,
                ConnectionSpec.COMPATIBLE_TLS,
                ConnectionSpec.CLEARTEXT
        ));
        // Connect and write timeouts are set here; the read timeout keeps the OkHttp default.
        OkHttpClient okHttpClient = client1.connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        // enqueue returns immediately and both callbacks run on an OkHttp worker thread, so a
        // caller that touches the UI must switch threads, as the Activity variant of uploadEcg
        // does.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection, timeout and other I/O failures report an empty result string, which
                // the Activity variant cannot parse and so maps to its default error.
                result.uploadResult(false, "", null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so the raw text is kept and handed to the
                // callback in every branch below.
                String serverNoderesponseStr = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(serverNoderesponseStr);
                    // Only the JSON code decides success; the HTTP status is not examined. optInt
                    // yields 0 when code is absent or not numeric, so such replies also take this
                    // branch.
                    if (jsonObject.optInt("code") == 0) {
                        // getJSONObject throws when data is missing or is not an object, which
                        // lands in the catch and reports failure.
                        JSONObject uploadRetInfo = jsonObject.getJSONObject("data");

                        UploadEcgResponse uploadEcgResponse = new UploadEcgResponse();
                        // Success is marked with a code set here rather than one from the reply.
                        // uploadFailNotyfy fills the same field with error codes, so receivers
                        // tell the outcomes apart by it.
                        uploadEcgResponse.setRet_code("00000");
                        uploadEcgResponse.setDialTotalNum(uploadRetInfo.optString("diag_total_num"));
                        uploadEcgResponse.setDialUsedNum(uploadRetInfo.optString("diag_used_num"));
                        uploadEcgResponse.setStopDate(uploadRetInfo.optString("stop_date"));
                        uploadEcgResponse.setStartDate(uploadRetInfo.optString("start_date"));
                        uploadEcgResponse.setVerifyTotalNum(uploadRetInfo.optString("verify_total_num"));
                        uploadEcgResponse.setVerifyUsedNum(uploadRetInfo.optString("verify_used_num"));
                        uploadEcgResponse.setMemberId(uploadRetInfo.optString("member_id"));
                        uploadEcgResponse.setEcgId(uploadRetInfo.optString("ecg_id"));
                        // The pacemaker flag and physiological sign are echoed from the request's
                        // user info, not read from the reply.
                        uploadEcgResponse.setPacemakerind("" + ecgUserInfo.getPacemakerInd());
                        uploadEcgResponse.setPhysSign(ecgUserInfo.getPhysSign());
                        result.uploadResult(true, serverNoderesponseStr, uploadEcgResponse);
                    } else {
                        // A nonzero code, e.g. a reply of {"code":3,"msg":"..."}, passes the raw
                        // text on so the caller can read the server's own code and message.
                        result.uploadResult(false, serverNoderesponseStr, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON, such as an HTML error page, still reaches the
                    // caller as a failure, together with its raw text.
                    result.uploadResult(false, serverNoderesponseStr, null);
                }
            }
        });

    }

    /**
     * Sends a failure notice as a broadcast whose UploadEcgResponse extra carries only the error
     * code and message. setPackage limits delivery to receivers in this app's own package.
     */
    final void uploadFailNotyfy(final Activity activity, String errorCode, String errorMsg) {
        Intent uploadEcgResultResivedReceiverIntent = new Intent("com.ecg.collect_upload.result");
        UploadEcgResponse uploadEcgResponse = new UploadEcgResponse();
        uploadEcgResponse.setRet_code(errorCode);
        uploadEcgResponse.setErr_msg(errorMsg);
        // The success path in uploadEcg uses the same action and extra key, so one receiver gets
        // both outcomes and reads ret_code to tell them apart.
        uploadEcgResultResivedReceiverIntent.putExtra("ecg_upload_one_finish_notice", uploadEcgResponse);
        uploadEcgResultResivedReceiverIntent.setPackage(activity.getPackageName());
        activity.sendBroadcast(uploadEcgResultResivedReceiverIntent);
    }


    /**
     * @param location    当前用户位置信息
     * @param ecgData:    心电数据
     * @param ecgUserInfo：用户相关信息
     * @param result：Callback
     */
    public void uploadEcg(final Location location, final ECGData ecgData, final EcgUserInfo ecgUserInfo, final UploadEcgResult result) {
        // Pass-through with no input checks; the result callback runs on an OkHttp worker thread,
        // not on the caller's thread.
        uploadEcgEntity(location, ecgData, ecgUserInfo, result);
    }

    /**
     * 逐项校验用户信息与全局配置，不通过时以广播发送对应的错误号与提示；
     * 全部通过后，按编号读取已保存的心电数据并上传，结果同样以广播通知。
     *
     * @param activity
     * @param ecgSerializedFilePath
     * @param ecgUserInfo
     */
    public void uploadEcg(final Activity activity, final String ecgSerializedFilePath, final EcgUserInfo ecgUserInfo) {
        // Checks run in a fixed order and only the first failure is broadcast. For each field the
        // emptiness test comes before the format and length tests, so those only ever see
        // non-empty text. Several checks share one error code and differ only in the message.
        if (ecgUserInfo == null || TextUtils.isEmpty(ecgUserInfo.getName())) {
            uploadFailNotyfy(activity, ErrorMessages.userNameEmptyCode, ErrorMessages.userNameEmptyMsg);
        } else if (!InputValidator.isNonEmptyAtMost20Nullable(ecgUserInfo.getName())) {
            uploadFailNotyfy(activity, ErrorMessages.userNameEmptyCode, ErrorMessages.userNameOverlongMsg);
        } else if (TextUtils.isEmpty(ecgUserInfo.getSex())) {
            uploadFailNotyfy(activity, ErrorMessages.sexEmptyCode, ErrorMessages.sexEmptyMsg);
        } else if (!InputValidator.isOneOrTwo(ecgUserInfo.getSex())) {
            uploadFailNotyfy(activity, ErrorMessages.sexEmptyCode, ErrorMessages.sexFormatErrorMsg);
        } else if (TextUtils.isEmpty(ecgUserInfo.getBirthday())) {
            uploadFailNotyfy(activity, ErrorMessages.birthdayEmptyCode, ErrorMessages.birthdayEmptyMsg);
        } else if (!InputValidator.isValidDate(ecgUserInfo.getBirthday())) {
            uploadFailNotyfy(activity, ErrorMessages.birthdayEmptyCode, ErrorMessages.birthdayFormatErrorMsg);
        } else if (TextUtils.isEmpty(ecgUserInfo.getPhoneNumber())) {
            uploadFailNotyfy(activity, ErrorMessages.phoneNumberEmptyCode, ErrorMessages.phoneNumberEmptyMsg);
        } else if (!InputValidator.isValidPhone(ecgUserInfo.getPhoneNumber())) {
            uploadFailNotyfy(activity, ErrorMessages.phoneNumberEmptyCode, ErrorMessages.phoneNumberFormatErrorMsg);
        } else if (!InputValidator.isAtMost11Chars(ecgUserInfo.getPhoneNumber())) {
            uploadFailNotyfy(activity, ErrorMessages.phoneNumberEmptyCode, ErrorMessages.phoneNumberOverlongMsg);
        } else if (TextUtils.isEmpty(ecgUserInfo.getUserId())) {
            AppBluetoothMsg.user_id = ecgUserInfo.getUserId();
            uploadFailNotyfy(activity, ErrorMessages.userIdEmptyCode, ErrorMessages.userIdEmptyMsg);
        } else if (!InputValidator.isValidAccountName(ecgUserInfo.getUserId())) {
            uploadFailNotyfy(activity, ErrorMessages.userIdEmptyCode, ErrorMessages.userIdFormatErrorMsg);
        } else if (!InputValidator.isNonEmptyAtMost20(ecgUserInfo.getUserId())) {
            uploadFailNotyfy(activity, ErrorMessages.userIdEmptyCode, ErrorMessages.userIdOverlongMsg);
        } else if (!TextUtils.isEmpty(ecgUserInfo.getPacemakerInd() + "") && !InputValidator.isValidOptionalFlag(ecgUserInfo.getPacemakerInd() + "")) {
            uploadFailNotyfy(activity, ErrorMessages.pacemakerIndCode, ErrorMessages.pacemakerIndFormatErrorMsg);
        } else if (!TextUtils.isEmpty(ecgUserInfo.getIdCard()) && !InputValidator.isValidIdCardOrEmpty(ecgUserInfo.getIdCard())) {
            uploadFailNotyfy(activity, ErrorMessages.idCardCode, ErrorMessages.idCardFormatErrorMsg);
        } else if (!TextUtils.isEmpty(ecgUserInfo.getPhysSign()) && !InputValidator.isAtMost100Chars(ecgUserInfo.getPhysSign())) {
            uploadFailNotyfy(activity, ErrorMessages.physSignOverlongCode, ErrorMessages.physSignOverlongMsg);
        } else if (!TextUtils.isEmpty(ecgUserInfo.getAppEcgId()) && !InputValidator.isAtMost20Chars(ecgUserInfo.getAppEcgId())) {
            uploadFailNotyfy(activity, ErrorMessages.appEcgIdOverlongCode, ErrorMessages.appEcgIdOverlongMsg);
        } else if (TextUtils.isEmpty(ECGGlobalSettings.getEcgCardNo())) {
            uploadFailNotyfy(activity, ErrorMessages.ecgCardNoEmptyCode, ErrorMessages.ecgCardNoEmptyMsg);
        } else if (!InputValidator.isNonEmptyAtMost20Strict(ECGGlobalSettings.getEcgCardNo())) {
            uploadFailNotyfy(activity, ErrorMessages.ecgCardNoFormatErrorCode, ErrorMessages.ecgCardNoFormatErrorMsg);
        } else if (TextUtils.isEmpty(ECGGlobalSettings.getEcgCardKey())) {
            uploadFailNotyfy(activity, ErrorMessages.ecgCardKeyCode, ErrorMessages.ecgCardKeyEmptyMsg);
        } else if (!InputValidator.isNonEmptyAtMost40Strict(ECGGlobalSettings.getEcgCardKey())) {
            uploadFailNotyfy(activity, ErrorMessages.ecgCardKeyCode, ErrorMessages.ecgCardKeyOverlongMsg);
        } else if (TextUtils.isEmpty(ECGGlobalSettings.getAppId())) {
            uploadFailNotyfy(activity, ErrorMessages.appIdEmptyCode, ErrorMessages.appIdEmptyMsg);
        } else if (!InputValidator.isValidCode30(ECGGlobalSettings.getAppId())) {
            uploadFailNotyfy(activity, ErrorMessages.appIdEmptyCode, ErrorMessages.appIdFormatErrorMsg);
        } else if (!InputValidator.isAtMost20CharsAlt(ECGGlobalSettings.getAppId())) {
            uploadFailNotyfy(activity, ErrorMessages.appIdEmptyCode, ErrorMessages.appIdOverlongMsg);
        } else if (TextUtils.isEmpty(ECGGlobalSettings.getAppSecret())) {
            uploadFailNotyfy(activity, ErrorMessages.appSecretEmptyCode, ErrorMessages.appSecretEmptyMsg);
        } else if (!InputValidator.isNonEmptyAtMost40Nullable(ECGGlobalSettings.getAppSecret())) {
            uploadFailNotyfy(activity, ErrorMessages.appSecretEmptyCode, ErrorMessages.appSecretOverlongMsg);
        } else if (TextUtils.isEmpty(ecgSerializedFilePath)) {
            uploadFailNotyfy(activity, ErrorMessages.ecgNoCode, ErrorMessages.ecgNoEmptyMsg);
        } else if (!InputValidator.isAtMost20CharsAlt2(ecgSerializedFilePath)) {
            uploadFailNotyfy(activity, ErrorMessages.ecgNoCode, ErrorMessages.ecgNoOverlongMsg);
        } else {
            final EcgNoOfEcgDataBean ecgNoOfEcgDataBean = EcgDataSeriaManager.getInstance().getEcgSerilizeDataFromEcgNo(ecgSerializedFilePath);
            // When no data is saved under that number, the ECG number code is broadcast and
            // nothing is sent.
            if (ecgNoOfEcgDataBean == null) {
                uploadFailNotyfy(activity, ErrorMessages.ecgNoCode, ErrorMessages.ecgDataNotFoundMsg);
                return;
            }
            // The location and recording come from the saved bean, while the user info is the one
            // just validated.
            uploadEcgEntity(ecgNoOfEcgDataBean.getLocation(), ecgNoOfEcgDataBean.getEcgData(), ecgUserInfo, new UploadEcgResult() {
                @Override
                public void uploadResult(boolean sucOrFail, final String result, final UploadEcgResponse uploadEcgResponse) {
                    // The callback arrives on an OkHttp worker thread, and a Toast cannot be shown
                    // from a thread without a Looper, so all handling moves to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // retCode and errMsg start as defaults and sit outside the try so the
                            // catch can broadcast whatever they hold. An empty result from a
                            // network failure fails to parse, so the defaults are sent. A reply of
                            // {"code":5} with no msg sets retCode to "5"; getString("msg") then
                            // throws, and the catch sends "5" with the default message.
                            String retCode = "11221";
                            String errMsg = "\u4e0a\u4f20\u5931\u8d25";// "上传失败"
                            try {
                                // The raw reply is parsed again here; the success flag passed in
                                // is not consulted.
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.optInt("code") == 0) {
                                    Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
                                    EcgDataSeriaManager ecgDataSeriaManager = EcgDataSeriaManager.getInstance();
                                    // On success, the ecgNo file in the work directory is deleted
                                    // if it exists, before the notice is broadcast.
                                    File ecgNoObjectFile = new File(AppBluetoothMsg.mEcgWorkDirectory + "/ecgNo");
                                    if (ecgNoObjectFile.exists()) {
                                        ecgDataSeriaManager.delete(ecgNoObjectFile);
                                    }
                                    Intent uploadEcgResultResivedReceiverIntent = new Intent("com.ecg.collect_upload.result");
                                    // The response built in uploadEcgEntity's success branch
                                    // carries the "00000" code and the reply's data fields.
                                    uploadEcgResultResivedReceiverIntent.putExtra("ecg_upload_one_finish_notice", uploadEcgResponse);
                                    uploadEcgResultResivedReceiverIntent.setPackage(activity.getPackageName());
                                    activity.sendBroadcast(uploadEcgResultResivedReceiverIntent);
                                } else {
                                    // getString returns the code as text, e.g. numeric 1001
                                    // becomes "1001". It throws when msg is missing, which leads
                                    // to the catch below.
                                    retCode = jsonObject.getString("code");
                                    errMsg = jsonObject.getString("msg");
                                    uploadFailNotyfy(activity, retCode, errMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                uploadFailNotyfy(activity, retCode, errMsg);
                            }
                        }
                    });
                }
            });
        }

    }

}
