/*
 * Follows one path through three screens under Robolectric. EcgCollectingActivity2 starts with a
 * single bound MAC, receives ACTION_FOUND for a recorder with a different MAC and then
 * discovery-finished, and shows its failure dialog. Location permissions and an enabled adapter
 * are set before it is built. Tapping the dialog's help row must start KnxSDKHelpActivity, and
 * that activity's WebView must load ServerUrls.getKnxHelpUrl().
 */
package com.symetia.ecg.axd.lib.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.webkit.WebView;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.collect.userInterface.EcgCollectingActivity2;
import com.symetia.ecg.axd.lib.collect.userInterface.KnxSDKHelpActivity;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.settings.ServerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import testsupport.ScreenText;
import testsupport.Waits;

/**
 * The SDK's help page, reached as a member reaches it: the collecting screen's search finds only
 * another member's recorder, its 连接失败 dialog offers 帮助, and the help page loads the SDK's help.
 */
@RunWith(RobolectricTestRunner.class)
public class KnxSDKHelpActivityTest {

    @Test
    public void anotherRecorderIsNotTakenAndHelpOpensTheSdkHelp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ECGGlobalSettings.setCollectMode(true); // a real recorder, searched over Bluetooth
        EcgUserInfo user = new EcgUserInfo();
        user.setName("张伟");
        // device_mac_list names only the bound recorder. The recorder found below has another MAC,
        // so the search ends without a match.
        Intent intent = new Intent(app, EcgCollectingActivity2.class).putExtra("ecg_user_info", user).putExtra("ecgMode", "0")
                .putStringArrayListExtra("device_mac_list", new ArrayList<>(Arrays.asList("00:1B:35:00:50:01")));
        EcgCollectingActivity2 a = Robolectric.buildActivity(EcgCollectingActivity2.class, intent).setup().get();

        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:1B:35:00:99:99");
        shadowOf(other).setName("CC1612-9999");
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        // Discovery-finished comes after the found broadcast, so the screen judges the search with
        // just that one foreign device seen.
        a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Waits.until polls because the dialog may appear from work posted by the broadcast
        // handlers rather than during sendBroadcast.
        Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog failed = ShadowDialog.getLatestDialog();
        // read top down: title, message, 重新搜索, 帮助, 暂不连接
        assertTrue(ScreenText.of(failed.getWindow().getDecorView()).contains("连接失败\n" + a.getString(R.string.wr_can_not_search_device_xcontent) + "\n重新搜索\n帮助\n暂不连接\n"));

        failed.findViewById(R.id.knx_tv_reset_uploud).performClick(); // 帮助
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(KnxSDKHelpActivity.class.getName(), help.getComponent().getClassName());
        // The help screen is built from the Intent the dialog started, so it receives the same
        // extras.
        KnxSDKHelpActivity h = Robolectric.buildActivity(KnxSDKHelpActivity.class, help).setup().get();
        assertEquals(ServerUrls.getKnxHelpUrl(), shadowOf((WebView) h.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
