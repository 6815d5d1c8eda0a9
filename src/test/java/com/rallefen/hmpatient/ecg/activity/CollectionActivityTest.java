/*
 * Runs a whole collection for a member. open() logs in, grants all permissions, sets Bluetooth on
 * or off, clears BlueToothUtil's kept instance and waits for the collection screen's prompt. With
 * Bluetooth on, the test sends the discovery broadcasts and one found device itself; the backend
 * then holds one open ECG record, the SDK's collecting and upload screens follow, and the test
 * waits for the record's report status and the SDK copy linked to it. With Bluetooth off, it
 * checks that accepting the system prompt starts discovery.
 */
package com.rallefen.hmpatient.ecg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.BlueToothUtil;
import com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectingActivity2;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.upload.userInterface.NormalModeUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import app.activity.PermissionActivity;
import stubs.backend.BackendServer;
import testsupport.Waits;

/**
 * Collecting for a member: the device search, the record the backend opens, the SDK's collection
 * (its simulated recorder) with the member's device, the upload to the SDK's cloud and its report.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @Test
    public void aCollectionIsUploadedAndReported() throws Exception {
        CollectionActivity a = open(true);

        EcgScreens.tap(a.findViewById(R.id.btn_start));
        // The test sends the adapter's broadcasts itself: discovery starts, one device is found,
        // and discovery ends.
        a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:1B:35:00:50:01");
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // The next screen is started for a result; the backend record is checked only once that
        // start is queued.
        Waits.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // Exactly one record with reportStatus "0" means the search opened one record for this
        // collection.
        List<JsonObject> open = BackendServer.store().where("ecgRecs", "reportStatus", "0");
        assertEquals(1, open.size());

        ECGGlobalSettings.setCollectMode(false); // the SDK's simulated recorder (assets/heartSimulation.bin)
        EcgCollectingActivity2 collecting = EcgScreens.next(a, EcgCollectingActivity2.class);
        // Waits for the bound-state text, then for the collecting screen to start the upload
        // screen.
        EcgScreens.waitForText(collecting, "绑定状态：已绑定");
        Waits.until(() -> shadowOf(collecting).peekNextStartedActivity() != null);
        NormalModeUploadActivity upload = EcgScreens.next(collecting, NormalModeUploadActivity.class);
        EcgScreens.tap(upload.findViewById(com.symetia.ecg.axd.lib.R.id.electrocardiogram_startCollecting));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上传");

        // Polls the record read earlier until its reportStatus is "1"; its ecgRecId then finds the
        // SDK's stored copy.
        Waits.until(() -> "1".equals(open.get(0).get("reportStatus").getAsString()));
        JsonObject kept = BackendServer.store().first("sdkEcgs", "app_ecg_id", open.get(0).get("ecgRecId").getAsString());
        // The record's ecgId must equal the SDK copy's ecg_id, and the uploaded data must be
        // longer than 1000 characters.
        assertEquals(kept.get("ecg_id").getAsString(), open.get(0).get("ecgId").getAsString());
        assertTrue(kept.get("data").getAsString().length() > 1000);
    }

    @Test
    public void bluetoothTurnedOnAtThePromptStartsTheSearch() throws Exception {
        CollectionActivity a = open(false);

        // Bluetooth is off: the system prompt asks to turn it on, and the member does
        EcgScreens.tap(a.findViewById(R.id.btn_start));
        // With the adapter off, the start button asks the system to enable Bluetooth instead of
        // searching.
        Intent prompt = shadowOf(a).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The adapter is switched on before the result is delivered, as accepting the prompt would
        // do.
        shadowOf(a).receiveResult(prompt, Activity.RESULT_OK, null);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // Only discovery starts; no further screen is queued.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** The collection screen of the member, logged in, with Bluetooth on or off. */
    private static CollectionActivity open(boolean bluetoothOn) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EcgScreens.login(app);
        shadowOf(app).grantPermissions(PermissionActivity.ALL_PERMISSIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        // BlueToothUtil keeps the adapter of the first screen that asked, also from an earlier test.
        Field util = BlueToothUtil.class.getDeclaredField("instance");
        util.setAccessible(true);
        util.set(null, null);
        Intent intent = new Intent(app, CollectionActivity.class).putExtra("userInfo", CollectContactActivityTest.member());
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        // Waits for the prompt text, so the screen is ready before the caller taps anything.
        EcgScreens.waitForText(a, "采集前请静坐 5 分钟");
        return a;
    }

    /**
     * Walks the view tree depth first and taps every TextView whose text equals the given text,
     * the view itself before its children.
     */
    private static void tapText(View v, String text) throws Exception {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            EcgScreens.tap(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tapText(((ViewGroup) v).getChildAt(i), text);
        }
    }
}
