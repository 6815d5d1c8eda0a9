package com.symetia.ecg.axd.lib.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** Collecting as the app's collection screen starts it: the simulated device connects and the timed collection starts. */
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
        TextView timer = a.findViewById(a.getResources().getIdentifier("knx_tv_ecgcollect_time", "id", app.getPackageName()));
        for (int i = 0; i < 400 && !timer.getText().toString().endsWith("/ 15 秒"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertFalse(a.isFinishing());
        assertEquals("已连接", ((TextView) a.findViewById(a.getResources().getIdentifier("bluetoothStatus", "id", app.getPackageName()))).getText().toString());
        assertTrue(timer.getText().toString().endsWith("/ 15 秒"));
        assertFalse(a.findViewById(a.getResources().getIdentifier("wr_collect_ecg_exception_action", "id", app.getPackageName())).isShown()); // its box is hidden
        ViewGroup graph = a.findViewById(a.getResources().getIdentifier("digestMainView", "id", app.getPackageName()));
        assertTrue(graph.getChildCount() > 0);
    }
}
