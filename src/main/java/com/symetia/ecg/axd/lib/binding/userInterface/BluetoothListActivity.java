/*
 * Searches for Bluetooth devices, lists each found device once, and binds the one the user picks
 * by storing it as JSON in preferences. Search results arrive on the static foundDeviceHandler as
 * "brand,mac" strings. The handler adds them to the shared adapter, whose backing list is
 * deviceNames, and the item click splits that string again. A tap that passes a 1.5-second guard
 * stops the search and asks for confirmation. On confirm the device is saved unless its MAC is
 * already in the stored history. Permissions are requested on create, and the search restarts once
 * location access is granted.
 */
package com.symetia.ecg.axd.lib.binding.userInterface;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.symetia.ecg.axd.lib.binding.bean.ECGEquipmentBean;
import com.symetia.ecg.axd.lib.binding.prefs.PreferenceHelper;
import com.symetia.ecg.axd.lib.collect.controls.SelfDialogs;
import com.symetia.ecg.axd.lib.upgrade.tools.BluetoothBinding;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import permission.PermissionHelper;

public class BluetoothListActivity extends AppCompatActivity {
    private LinearLayout emptyLayout;
    /**
     * Static so the static handler can reach the list and its adapter; each onCreate replaces them
     * with new instances.
     */
    private static ListView deviceList;
    private static ArrayAdapter<String> deviceAdapter;
    //蓝牙搜索列表
    private static List<String> deviceNames;
    /*
    上一次点击的时间，！！用来防止用户频繁点击操作
     */
    private long lastClickTime;
    //搜索蓝牙
    private BluetoothBinding bluetoothBinding;
    //绑定Dialog
    private SelfDialogs bindDialog;
    //已绑定Dialog
    private SelfDialogs boundDialog;

    /**
     * Messages with what 100 carry a found device string in obj; other codes are ignored.
     */
    public static Handler foundDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    String str = (String) msg.obj;
                    int sum = 0;
                    // Counts the entries that differ from the new string, so the count equals the
                    // adapter size only when the string is absent. For example, with entries "A"
                    // and "B" and a new "A", the count is 1 of 2 and nothing is added, so a device
                    // reported twice appears once.
                    for (int i = 0; i < deviceAdapter.getCount(); i++) {
                        String browserChild = deviceAdapter.getItem(i);
                        if (!browserChild.equals(str)) {
                            sum++;
                        }
                    }
                    if (sum == deviceAdapter.getCount()) {
                        deviceAdapter.add(str);
                        deviceAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime, so these names must exist in the
        // app's resources.
        setContentView(getResources().getIdentifier("wr_activity_bluetooth_list", "layout", getPackageName()));
        findViewById(getResources().getIdentifier("wr_activity_return", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        //请求权限 //蓝牙
        requestPermissions();
        // The search starts right after the permission request, without waiting for its result;
        // onRequestPermissionsResult starts it again once location is granted.
        startSearch();
        deviceList = (ListView) findViewById(getResources().getIdentifier("wr_searchList", "id", getPackageName()));
        emptyLayout = (LinearLayout) findViewById(getResources().getIdentifier("wr_ecg_linear", "id", getPackageName()));
        deviceNames = new ArrayList<String>();
        // The adapter uses deviceNames as its backing list, so its adds and clears show up in
        // deviceNames, which the item click and discoverFinished read.
        deviceAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, deviceNames);
        deviceList.setAdapter(deviceAdapter);
        findViewById(getResources().getIdentifier("wr_searchDeice", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old results are cleared after the new search starts, so the list refills only
                // with devices reported from then on.
                startSearch();
                deviceAdapter.clear();
                deviceAdapter.notifyDataSetChanged();
            }
        });
        deviceList.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen empties the list and releases the Bluetooth search object.
        deviceAdapter.clear();
        deviceAdapter.notifyDataSetChanged();
        if (bluetoothBinding != null)
            bluetoothBinding.destroy();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long currentTime = System.currentTimeMillis();
            // lastClickTime is updated on every tap, even ignored ones. A series of taps 1000 ms
            // apart therefore opens only the first dialog; a tap is accepted only after more than
            // 1.5 s of quiet since the previous tap.
            if (currentTime - lastClickTime > 1500) {
                bluetoothBinding.cancelBTSearch();

                String child = deviceNames.get(position);
                // Entries are expected as "brand,mac": index 0 is the brand and index 1 the MAC.
                String[] split = child.split(",");
                final String mac = split[1];
                final String brand = split[0];
                bindDialog = new SelfDialogs(BluetoothListActivity.this, true, "#6ece74");
                bindDialog.setMessage("是否绑定该设备？");
                bindDialog.setYesOnclickListener("确认", new SelfDialogs.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        //获取当前时间
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                        String date = sdf.format(new Date());

                        //定义新的设备对象
                        ECGEquipmentBean equipment = new ECGEquipmentBean();
                        equipment.setBrand(brand);
                        equipment.setMac(mac);
                        equipment.setDate(date);

                        //如果历史没有数据
                        if ("".equals(PreferenceHelper.getString2(BluetoothListActivity.this,
                                        "ECGEquipmentHistory", ""))) {
                            boundEquipments.clear();
                            boundEquipments.add(equipment);
                            PreferenceHelper.putString2(BluetoothListActivity.this,
                                    "ECGEquipmentHistory", new Gson().toJson(boundEquipments));
                            Toast.makeText(BluetoothListActivity.this, " 成功绑定设备！", Toast.LENGTH_SHORT).show();
                            finish();
                            //如果历史有数据,判断这个MAC地址是否已经绑定过
                        } else {
                            // Otherwise the field is replaced by the list decoded from the stored
                            // JSON.
                            boundEquipments =
                                    new Gson().fromJson(PreferenceHelper.getString2(BluetoothListActivity.this,
                                                    "ECGEquipmentHistory", ""),
                                            new TypeToken<List<ECGEquipmentBean>>() {
                                            }.getType());

                            int sum = 0;
                            // Uses the same counting idea as the handler: the count reaches the
                            // list size only when no stored entry has this MAC.
                            for (int i = 0; i < boundEquipments.size(); i++) {
                                String boundChild = boundEquipments.get(i).getMac();
                                if (!boundChild.equals(mac)) {
                                    sum++;
                                }
                            }
                            //说明没有绑定过
                            if (sum == boundEquipments.size()) {
                                // A new device replaces the whole stored history, so after a
                                // successful bind the stored list holds exactly this one device.
                                boundEquipments.clear();
                                boundEquipments.add(equipment);
                                PreferenceHelper.putString2(BluetoothListActivity.this,
                                        "ECGEquipmentHistory", new Gson().toJson(boundEquipments));
                                Toast.makeText(BluetoothListActivity.this, " 成功绑定设备！", Toast.LENGTH_SHORT).show();
                                finish();
                                //说明绑定过,提醒客户选择其他设备
                            } else {
                                // A MAC that is already stored leaves the history unchanged and
                                // shows a notice instead of finishing.
                                boundDialog = new SelfDialogs(BluetoothListActivity.this, false, "#6ece74");
                                boundDialog.setMessage("设备已绑定过，请选择其他设备！");
                                boundDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        boundDialog.dismiss();
                                    }
                                });
                                if (boundDialog != null) {
                                    boundDialog.show();
                                }
                            }
                        }
                        // The confirm dialog closes in every branch, including after finish was
                        // called.
                        bindDialog.dismiss();
                    }
                });
                bindDialog.setNoOnclickListener("取消", new SelfDialogs.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        bindDialog.dismiss();
                    }
                });
                bindDialog.show();

            }
            lastClickTime = currentTime;
        }
    };
    private ArrayList<ECGEquipmentBean> boundEquipments = new ArrayList<>();


    /**
     * 开始搜索蓝牙
     */
    public void startSearch() {
        // The binding object is created once and reused by later searches. discoverFinished shows
        // either the empty hint or the list, depending on whether any device was found.
        if (bluetoothBinding == null) {
            bluetoothBinding = new BluetoothBinding(this, this, foundDeviceHandler) {
                @Override
                public void discoverFinished() {
                    if (deviceNames.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        deviceList.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        deviceList.setVisibility(View.VISIBLE);
                    }
                }
            };
            bluetoothBinding.setModel("cc1612");
        }
        bluetoothBinding.startBTSearch();
    }

    /**
     * The missing groups are requested together in one request with code 1. The results are not
     * awaited here.
     */
    public void requestPermissions() {
        // Location, Bluetooth and storage are each checked by one representative permission; when
        // that one is missing, the related permissions are added as well.
        List<String> missing = new ArrayList<String>();
        if (PermissionHelper.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // 申请权限
            missing.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        }
        if (PermissionHelper.checkPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {

            // 申请权限
            missing.add(Manifest.permission.BLUETOOTH);
            missing.add(Manifest.permission.BLUETOOTH_ADMIN);
            missing.add(Manifest.permission.BLUETOOTH_PRIVILEGED);

        }

        if (PermissionHelper.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // 申请权限
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            missing.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            missing.add(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);

        }
        // Nothing is requested when all three checks pass.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant array are not inspected; only the current location permission
        // decides whether the search restarts.
        if (PermissionHelper.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startSearch();
        }
    }
}
