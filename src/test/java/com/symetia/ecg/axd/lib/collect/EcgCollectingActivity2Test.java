package com.symetia.ecg.axd.lib.collect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectingActivity2;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import heartrate.tools.ShadowEcgFilterTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/** Collecting as the app's collection screen starts it, fed by the simulated device. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "heartrate.tools", shadows = ShadowEcgFilterTools.class)
public class EcgCollectingActivity2Test {

    @Test
    public void drawsTheSimulatedSignal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ECGGlobalSettings.setCollectMode(false);
        EcgUserInfo user = new EcgUserInfo();
        user.setName("张伟");
        user.setSex("1");
        user.setBirthday("1980-05-12");
        user.setPhoneNumber("13800000001");
        user.setUserId("2001");
        ArrayList<String> devices = new ArrayList<>();
        devices.add("00:1B:35:00:50:01");
        Intent intent = new Intent(app, EcgCollectingActivity2.class).putExtra("ecg_user_info", user)
                .putStringArrayListExtra("device_sn_list", devices).putExtra("ecgMode", "0").putExtra("max_upload_num", "1");
        EcgCollectingActivity2 a = Robolectric.buildActivity(EcgCollectingActivity2.class, intent).setup().get();
        for (int i = 0; i < 80; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }

        for (String n : new String[]{"heartRate","knx_tv_ecgcollect_time","knx_tv_countDownTimer","bluetoothStatus","wr_monitor_time","knx_tv_ecgcollect_data"}) {
            android.widget.TextView t = a.findViewById(a.getResources().getIdentifier(n, "id", app.getPackageName()));
            System.out.println("DBG " + n + "=" + (t == null ? null : t.getText()));
        }
        assertFalse(a.isFinishing());
        ViewGroup graph = a.findViewById(a.getResources().getIdentifier("digestMainView", "id", app.getPackageName()));
        assertTrue(graph.getChildCount() > 0);
    }
}
