/*
 * Builds three collection screens directly from Intents carrying the user, the bound MAC list, the
 * mode and the upload count, with collect mode off. After ten seconds of main-looper time, each
 * screen must still be open and must have drawn into its digestMainView. One helper holds the
 * set-up and teardown for all three. A separate test calls
 * InteractMonitorData.judgeCurrentDeviceSupportHolter on two version messages.
 */
package com.symetia.ecg.axd.lib.collect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.collect.btTools.InteractMonitorData;
import com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectActivity;
import com.symetia.ecg.axd.lib.collect.userInterface.KnxFacoryActivity;
import com.symetia.ecg.axd.lib.collect.userInterface.xEcgCollectingActivity;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

/** The collection screens that no screen of the app opens, with the caller's extras, fed by the simulated device. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedCollectScreensTest {

    @Test
    public void ecgCollectDrawsTheSimulatedSignal() {
        drawsTheSimulatedSignal(EcgCollectActivity.class);
    }

    @Test
    public void knxFactoryDrawsTheSimulatedSignal() {
        drawsTheSimulatedSignal(KnxFacoryActivity.class);
    }

    @Test
    public void xEcgCollectingDrawsTheSimulatedSignal() {
        drawsTheSimulatedSignal(xEcgCollectingActivity.class);
    }

    @Test
    public void onlyARecorderWhoseFirmwareReportsTheHolterIsOfferedIt() {
        // the version message: header aa 55 86, then the major and minor version at bytes 9 and 10
        assertTrue(InteractMonitorData.judgeCurrentDeviceSupportHolter("aa5586000000000000020e00"));
        // The two messages differ in a single byte, and the result flips with it.
        assertFalse(InteractMonitorData.judgeCurrentDeviceSupportHolter("aa5586000000000000020a00"));
    }

    /**
     * Holds every step common to the three screens, so each test differs only in the Activity
     * class it passes.
     */
    private static void drawsTheSimulatedSignal(Class<? extends Activity> screen) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // false selects the simulated source. KnxSDKHelpActivityTest sets true to search over
        // Bluetooth.
        ECGGlobalSettings.setCollectMode(false);
        EcgUserInfo user = new EcgUserInfo();
        user.setName("张伟");
        user.setSex("1");
        user.setBirthday("1980-05-12");
        user.setPhoneNumber("13800000001");
        user.setUserId("2001");
        ArrayList<String> devices = new ArrayList<>();
        devices.add("00:1B:35:00:50:01");
        Intent intent = new Intent(app, screen).putExtra("ecg_user_info", user)
                .putStringArrayListExtra("device_mac_list", devices).putExtra("ecgMode", "0").putExtra("max_upload_num", "1");
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
        Activity a = c.get();
        // Ten seconds of main-looper time lets the posted and delayed work of the simulated device
        // run long enough for the graph to gain child views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertFalse(a.isFinishing());
        // The id is resolved by name at run time, so one lookup serves all three layouts. A layout
        // without digestMainView would give id 0 and a null graph.
        ViewGroup graph = a.findViewById(a.getResources().getIdentifier("digestMainView", "id", app.getPackageName()));
        assertTrue(graph.getChildCount() > 0);
        // the ECG tests share one sandbox with the other tests: the screen stops its simulated
        // recorder, and the observer mode that these screens switch on (ECGGlobalSettings) goes back
        // to the SDK's own
        c.pause().stop().destroy();
        ECGGlobalSettings.setObserverMode("0");
    }
}
