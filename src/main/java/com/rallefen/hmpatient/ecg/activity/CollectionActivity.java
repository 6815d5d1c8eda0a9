/*
 * Runs the ECG collection screen for one family member, passed in as the "userInfo" extra. A tap
 * on start asks for permission, then runs a Bluetooth scan, and only a device whose address starts
 * with "00" lets the flow go on. After that the server creates a record and returns its ecgRecId.
 * The usable device serials are fetched, and the collecting activity is launched with them. Two
 * broadcast receivers drive the flow, each gated by a shared flag: the scan receiver only acts
 * while `discovering` is set, and the upload receiver only while `collecting` is set. Once an
 * upload broadcast carries an ecgId, the result is reported back to the server under the same
 * ecgRecId.
 */
package com.rallefen.hmpatient.ecg.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectingActivity2;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.BlueToothUtil;
import com.rallefen.hmpatient.ecg.bean.CollectEcgBean;
import com.rallefen.hmpatient.ecg.bean.EcgHintBean;
import com.rallefen.hmpatient.ecg.bean.UseDevicesBean;
import com.rallefen.hmpatient.ecg.dialog.BluetoothDialog;
import com.rallefen.hmpatient.ecg.dialog.UnConnectDialog;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.DeviceUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 采集页面
 */
@ContentView(R.layout.activity_collection)
public class CollectionActivity extends PermissionActivity {

    /**
     * 顶部图片
     */
    @ViewInject(R.id.iv_top_collection)
    private ImageView topImage;

    /**
     * titleView
     */
    @ViewInject(R.id.tv_title)
    private TextView titleView;

    /**
     * 底部按钮
     */
    @ViewInject(R.id.btn_tl)
    private Button startButton;

    /**
     * 文字提示
     */
    @ViewInject(R.id.tv_hint_collection)
    private TextView hintView;

    /**
     * 用户信息
     */
    private EcgUserInfo userInfo;

    /**
     * 收集的设备号
     */
    private ArrayList<String> deviceSerialNumbers = new ArrayList<>();

    /**
     * 上传数据对象
     */
    private UploadEcgResponse uploadResponse;

    /**
     * 蓝牙工具类
     */
    private BlueToothUtil bluetoothUtil;

    /**
     * 蓝牙接收器
     */
    private BluetoothStateReceiver bluetoothReceiver;

    /**
     * 蓝牙发现的地址
     */
    private ArrayList<String> discoveredAddresses;

    /**
     * 是否正在发现
     */
    private boolean discovering = false;

    /**
     * 是否上传完毕
     */
    private boolean uploadDone = false;

    /**
     * 是否正在采集
     */
    private boolean collecting = false;

    /**
     * personalInfo
     */
    private FamilyBean.FamiliesBean familyMember;

    /**
     * 蓝牙提示框
     */
    private BluetoothDialog bluetoothDialog;

    /**
     * 上传的数据
     */
    private ArrayList<UploadEcgResponse> uploadResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //标题
        titleView.setText("采集对象");
        //开始采集
        ViewUtils.setButtonText(this, startButton, "开始采集");

        //顶部图片
        int screenWidth = DeviceUtils.getScreenWidth(this);
        // Keeps the image at a width-to-height ratio of 1129:968 using integer division, so a
        // 1080-pixel-wide screen gives 1080*968/1129 = 925 pixels of height, rounded down.
        int height = (screenWidth * 968) / 1129;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, height);
        topImage.setLayoutParams(layoutParams);

        //获取用户信息
        familyMember = (FamilyBean.FamiliesBean) getIntent().getSerializableExtra("userInfo");

        // The scan receiver stays registered for the whole life of the screen. Its `discovering`
        // gate makes it ignore scans this screen did not start.
        bluetoothReceiver = new BluetoothStateReceiver();
        registerAppReceiver(bluetoothReceiver, BlueToothUtil.getInstance(this).getIntentFilter());
        discoveredAddresses = new ArrayList<>();

        //监听采集是否完成
        registerUploadReceiver();
        //文字提示
        loadEcgHint();
    }

    private class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast is dropped unless startBluetoothDiscovery set the flag, and the
            // finished branch clears it again.
            if (discovering) {
                if (intent.getAction().equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                    LogUtil.i("ACTION_DISCOVERY_STARTED");
                    // Each new scan starts from an empty list, so addresses from an earlier
                    // attempt cannot make a later attempt succeed.
                    discoveredAddresses.clear();
                    showBluetoothDialog();
                } else if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    LogUtil.i("ACTION_FOUND:address:" + device.getAddress() + ",name:" + device.getName() + ",bondState:" + device.getBondState() + "," + device.getType());

                    // Only addresses with this prefix count as a match. Others are logged and
                    // ignored, and the first match asks the utility to stop discovery.
                    if (device.getAddress().startsWith("00")) {
                        discoveredAddresses.add(device.getAddress());
                        bluetoothUtil.stopDiscovery();
                    }
                } else if (intent.getAction().equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                    LogUtil.i("ACTION_DISCOVERY_FINISHED");
                    // Clearing the flag here means further Bluetooth broadcasts are ignored until
                    // the user starts another scan.
                    discovering = false;
                    dismissBluetoothDialog();
                    // One matching address is enough to go on. The list itself is not passed
                    // along, because collection later uses the serial numbers from the server.
                    if (discoveredAddresses.size() > 0) {
                        submitEcgRecord(String.valueOf(familyMember.getPid()));
                    } else {
                        // The dialog offers three choices: retry the scan, open the help page, or
                        // leave this screen.
                        Dialog dialog = new UnConnectDialog(CollectionActivity.this) {
                            @Override
                            public void onTryAgainClick() {
                                dismiss();
                                startBluetoothDiscovery();
                            }

                            @Override
                            public void onHelpClick() {
                                Intent intent = new Intent(CollectionActivity.this, HelpActivity.class);
                                intent.putExtra("extra.title", "帮助");
                                intent.putExtra("extra.url", ApiConfig.queryNoDeviceFtlUrl + "?typeId=5&docId=" + HmApplication.getUserInfo().getMid() + "&version=13");
                                CommonUtils.startActivity(CollectionActivity.this, intent);
                                ActivityUtils.openAnimation(CollectionActivity.this);
                            }

                            @Override
                            public void onDisconnectClick() {
                                dismiss();
                                finish();
                                ActivityUtils.closeAnimation(CollectionActivity.this);
                            }
                        };
                        // Not cancelable, so the user must pick one of the three buttons and
                        // cannot simply dismiss it.
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            }
        }
    }

    @Event(R.id.btn_start)
    private void discovery(View v) {
        // The scan only starts after the permission behind request code 1011 is granted.
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                startBluetoothDiscovery();
            }
        }, 1011);
    }

    private void startBluetoothDiscovery() {
        // bluetoothUtil is assigned here before `discovering` is set, and the receiver's found
        // branch relies on that when it calls stopDiscovery.
        bluetoothUtil = BlueToothUtil.getInstance(this);
        if (bluetoothUtil != null) {
            if (BlueToothUtil.getInstance(this).isBluetoothEnabled()) {
                // The flag is set before the scan restarts, so the receiver does not drop the
                // discovery-started broadcast.
                discovering = true;
                BlueToothUtil.getInstance(this).restartDiscovery();
            } else {
                // If Bluetooth is off, the system enable prompt is shown. onActivityResult with
                // request code 1 retries the scan only if the user agreed.
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
            }
        }
    }

    public void showBluetoothDialog() {
        // The dialog is built once and reused across scans, and it cannot be cancelled by the
        // user.
        if (bluetoothDialog == null) {
            bluetoothDialog = new BluetoothDialog(CollectionActivity.this) {
            };
            bluetoothDialog.setCancelable(false);
        }
        bluetoothDialog.show();
    }

    public void dismissBluetoothDialog() {
        // Safe to call when the dialog was never created or is already hidden.
        if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
            bluetoothDialog.dismiss();
        }
    }

    public void fillUserInfo(String userName, String gender, String number, String hospitalUserId, String birthday, String ecgRecId) {
        // User info is filled once per record. Later calls with the same ecgRecId keep the
        // existing values.
        if (userInfo == null || !TextUtils.equals(userInfo.getAppEcgId(), ecgRecId)) {
            // A new object replaces the old one instead of being changed in place, so nothing from
            // the previous record is carried over.
            userInfo = new EcgUserInfo();
            try {
                userInfo.setName(userName);
                userInfo.setSex(gender);
                userInfo.setPhoneNumber(number);
                userInfo.setUserId(hospitalUserId);
                userInfo.setBirthday(birthday);
                userInfo.setAppEcgId(ecgRecId);
            } catch (Exception e) {

            }
            userInfo.getUserId();
            userInfo.getBirthday();
            userInfo.getPhoneNumber();
        }
    }

    /**
     * Asks the server to open a collection record for this member, with mode "0", the same mode
     * later passed to the collecting activity. The doctor id and the member's emergency contact
     * are sent along with it.
     */
    private void submitEcgRecord(String pid) {

        RallefenParams rallefenParams = new RallefenParams(ApiConfig.startCollectECGUrl, new RallefenParamsBuilder(this));
        rallefenParams.addStr("docId", HmApplication.getUserInfo().getMid());
        rallefenParams.addStr("ecgInfo.ecgMode", "0");
        rallefenParams.addStr("ecgInfo.mid", HmApplication.getUserInfo().getMid());
        rallefenParams.addStr("ecgInfo.pid", pid);
        rallefenParams.addStr("ecgInfo.emerContact", familyMember.getEmerContact());
        rallefenParams.addStr("ecgInfo.emTelNo", familyMember.getEmTelNo());
        RequestUtils.sendPost(this, rallefenParams, new MRequestListener<CollectEcgBean>(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(CollectEcgBean collectEcgBean) {
                // On success the returned ecgRecId becomes the user info's app ECG id, and the
                // device lookup follows. On failure only the server message is shown and the chain
                // stops here.
                if (collectEcgBean.isStatus()) {
                    fillUserInfo(familyMember.getPatName(), familyMember.getSexId(), familyMember.getMobieTel(), String.valueOf(familyMember.getPid()), familyMember.getBirthDate(), collectEcgBean.getEcgRecId());
                    loadUseDevices();
                } else {
                    ToastUtils.toast(CollectionActivity.this, collectEcgBean.getErrMsg());
                }
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Fetches the doctor's usable devices as one page, starting at 1, with at most 100 entries.
     */
    private void loadUseDevices() {
        RallefenParams rallefenParams = new RallefenParams(ApiConfig.queryMEcgUsableDevicesUrl, new RallefenParamsBuilder(this));
        rallefenParams.addStr("mid", HmApplication.getUserInfo().getMid());
        rallefenParams.addStr("start", "1");
        rallefenParams.addStr("limit", "100");
        RequestUtils.sendPost(this, rallefenParams, new MRequestListener<UseDevicesBean>(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(UseDevicesBean useDevicesBean) {
                if (useDevicesBean.isStatus()) {
                    // Cleared first so that repeated runs do not build up duplicate serials.
                    deviceSerialNumbers.clear();
                    if (useDevicesBean.getDevices() != null && !useDevicesBean.getDevices().isEmpty()) {
                        for (UseDevicesBean.DevicesBean bean : useDevicesBean.getDevices()) {
                            deviceSerialNumbers.add(bean.getSerialNo());
                        }
                        // Collection is launched only when at least one serial came back. An empty
                        // or null list only shows a toast.
                        startEcgCollecting();
                    } else {
                        ToastUtils.toast(CollectionActivity.this, "当前无可用设备");
                    }
                } else {
                    ToastUtils.toast(CollectionActivity.this, useDevicesBean.getErrMsg());
                }
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }
        });
    }

    private void startEcgCollecting() {
        //采集上传信号
        collecting = true;
        discoveredAddresses.clear();
        Intent intent = new Intent(this, EcgCollectingActivity2.class);
        intent.putExtra("ecg_user_info", userInfo);
        // The server serial numbers, not the scanned Bluetooth addresses, go to the collecting
        // activity under the device list key.
        intent.putStringArrayListExtra("device_mac_list", deviceSerialNumbers);
        intent.putExtra("ecgMode", "0");
        intent.putExtra("max_upload_num", "1");
        // Request code 1001. In onActivityResult every code other than 1 falls through to opening
        // CollectorActivity.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("onActivityResult：requestCode" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
        // Code 1 is only the Bluetooth enable prompt. It returns early, so the collector screen is
        // not opened for it.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                startBluetoothDiscovery();
            }
            return;
        }
        // 采集页返回：未找到可用设备
        if (resultCode == 11201) {
            ToastUtils.toast(CollectionActivity.this, "没有找到您可用的设备，请核查");
        }
        Intent v = new Intent(CollectionActivity.this, CollectorActivity.class);
        // Starts the collector screen in a new task with an open animation, whatever result came
        // back.
        v.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.startActivity(CollectionActivity.this, v);
        ActivityUtils.openAnimation(CollectionActivity.this);
    }

    /**
     * Loads the hint text for the doctor and renders it as HTML. An empty description leaves the
     * view's current text unchanged.
     */
    private void loadEcgHint() {
        RallefenParams rallefenParams = new RallefenParams(ApiConfig.queryECGHintUrl, new RallefenParamsBuilder(this));
        rallefenParams.addStr("docId", HmApplication.getUserInfo().getMid());
        RequestUtils.sendPost(this, rallefenParams, new MRequestListener<EcgHintBean>(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(EcgHintBean ecgHintBean) {
                if (ecgHintBean.isStatus()) {
                    if (!TextUtils.isEmpty(ecgHintBean.getDesc())) {
                        hintView.setText(Html.fromHtml(ecgHintBean.getDesc()));
                    }
                } else {
                    ToastUtils.toast(CollectionActivity.this, ecgHintBean.getErrMsg());
                }
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 常见问题
     */
    @Event(R.id.tv_collection_problem)
    private void problem(View view) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("extra.title", "常见问题");
        // Opens the FAQ page in the in-app browser, passing the doctor id along with fixed typeId
        // and version query values.
        intent.putExtra("extra.url", ApiConfig.queryFAQFtlUrl + "?typeId=5&docId=" + HmApplication.getUserInfo().getMid() + "&version=13");
        CommonUtils.startActivity(this, intent);
        ActivityUtils.openAnimation(this);
    }

    private void registerUploadReceiver() {
        IntentFilter filter = new IntentFilter();
        // This action string has to match the one the upload receiver compares against, which uses
        // a case-insensitive check.
        filter.addAction("com.ecg.collect_upload.result");
        registerAppReceiver(uploadResultReceiver, filter);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33 and above the receiver is registered as not exported, so it gets system
        // broadcasts and this app's own broadcasts only. Earlier versions use the plain
        // registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 上传结果
     */
    private BroadcastReceiver uploadResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive outside a collection started by startEcgCollecting are
            // ignored.
            if (collecting) {
                String action = intent.getAction();
                if ("com.ecg.collect_upload.result".equalsIgnoreCase(action)) {
                    // Both the list extra and the single-result extra are read from the same
                    // broadcast. Only the single result decides what happens next.
                    uploadResults = intent.getParcelableArrayListExtra("ecg_upload_finish_notice");
                    uploadResponse = intent.getParcelableExtra("ecg_upload_one_finish_notice");
                    // A broadcast without a single result, or with an empty ecgId, leaves
                    // `collecting` set so a later broadcast can still complete the run.
                    if (uploadResponse != null && !TextUtils.isEmpty(uploadResponse.getEcgId())) {
                        LogUtil.i("ecgId:" + uploadResponse.getEcgId() + ",phySign:" + uploadResponse.getPhysSign() + ",pacemakerind:" + uploadResponse.getPacemakerind());
                        // Clearing the flag makes sure the result is reported once, even if more
                        // upload broadcasts follow.
                        collecting = false;
                        uploadDone = true;

                        // Links the uploaded ECG to the record opened in submitEcgRecord through
                        // the app ECG id stored by fillUserInfo.
                        reportEcgResult(uploadResponse.getEcgId(), userInfo.getAppEcgId(), uploadResponse.getPacemakerind(), uploadResponse.getPhysSign());
                    }
                }
            }
        }
    };

    /**
     * Sends the uploaded ECG id, the record id, the pacemaker indicator and the physical-sign text
     * to the server. No loading dialog is shown, and on failure the server message is only shown
     * as a toast.
     */
    private void reportEcgResult(String ecgId, String ecgRecId, String pacemakerInd, String phycondOther) {
        RallefenParams rallefenParams = new RallefenParams(ApiConfig.uploadEcgOkUrl, new RallefenParamsBuilder(this));
        rallefenParams.addStr("docId", HmApplication.getUserInfo().getMid());
        rallefenParams.addStr("ecgInfo.ecgId", ecgId);
        rallefenParams.addStr("ecgInfo.ecgRecId", ecgRecId);
        rallefenParams.addStr("ecgInfo.pacemakerInd", pacemakerInd);
        rallefenParams.addStr("ecgInfo.phycondOther", phycondOther);
        RequestUtils.sendPost(this, rallefenParams, new MRequestListener<ReturnBase>(this) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccessed(ReturnBase returnBase) {
                if (!returnBase.isStatus()) {
                    ToastUtils.toast(CollectionActivity.this, returnBase.getErrMsg());
                }
            }

            @Override
            public void finished() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back, whether the system key or the toolbar arrow, simply closes the screen with the
        // closing animation.
        finish();
        ActivityUtils.closeAnimation(this);
    }

    @Event(R.id.iv_back_normal)
    private void onClickBack(View v) {
        finish();
        ActivityUtils.closeAnimation(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag so that no late upload broadcast starts a report after the screen is
        // gone.
        collecting = false;
        // Exceptions from unregistering are caught and printed, so they cannot break activity
        // teardown.
        try {
            unregisterReceiver(bluetoothReceiver);
            unregisterReceiver(uploadResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
