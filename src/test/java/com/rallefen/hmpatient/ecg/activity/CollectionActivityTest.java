package com.rallefen.hmpatient.ecg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.BlueToothUtil;
import com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectingActivity2;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import app.activity.PermissionActivity;
import stubs.backend.BackendServer;
import testsupport.Waits;

/** Collecting for a member: the hint, the device search, the record the backend opens, the upload. */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @Test
    public void aFoundDeviceStartsCollectingAndTheUploadIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EcgScreens.login(app);
        shadowOf(app).grantPermissions(PermissionActivity.ALL_PERMISSIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // BlueToothUtil keeps the adapter of the first screen that asked, also from an earlier test.
        Field util = BlueToothUtil.class.getDeclaredField("instance");
        util.setAccessible(true);
        util.set(null, null);
        Intent intent = new Intent(app, CollectionActivity.class).putExtra("userInfo", CollectContactActivityTest.member());
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        EcgScreens.waitForText(a, "采集前请静坐 5 分钟");

        EcgScreens.tap(a.findViewById(R.id.btn_start));
        a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:1B:35:00:50:01");
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        Waits.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals(EcgCollectingActivity2.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        List<JsonObject> open = BackendServer.store().where("ecgRecs", "reportStatus", "0");
        assertEquals(1, open.size());

        UploadEcgResponse uploaded = new UploadEcgResponse();
        uploaded.setEcgId("ecg-new");
        uploaded.setPacemakerind("0");
        uploaded.setPhysSign("无明显不适");
        a.sendBroadcast(new Intent("com.ecg.collect_upload.result").putExtra("ecg_upload_one_finish_notice", uploaded));
        Waits.until(() -> "1".equals(open.get(0).get("reportStatus").getAsString()));
        assertEquals("ecg-new", open.get(0).get("ecgId").getAsString());
    }
}
