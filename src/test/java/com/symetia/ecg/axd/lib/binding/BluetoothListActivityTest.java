/*
 * Drives BluetoothListActivity under Robolectric through the shadow Bluetooth adapter. The first
 * test enables the adapter, delivers ACTION_FOUND for a named device and checks the list row. It
 * then taps the row, confirms the dialog, and checks that the MAC lands in the ECGEquipmentHistory
 * preference and the screen finishes. The second turns Bluetooth support off and checks that the
 * search button only shows a toast.
 */
package com.symetia.ecg.axd.lib.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.binding.prefs.PreferenceHelper;
import com.symetia.ecg.axd.lib.binding.userInterface.BluetoothListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device search the device list opens: a found ECG recorder is listed and bound on a tap. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothListActivityTest {

    @Test
    public void listsTheFoundRecorderAndBindsIt() throws Exception {
        // The adapter is enabled before the activity is built, so its setup sees Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothListActivity a = Robolectric.buildActivity(BluetoothListActivity.class).setup().get();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:1B:35:00:50:01");
        shadowOf(device).setName("CC1612-ECG");
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.wr_searchList);
        // Each row string is the device name and the MAC joined by a comma.
        assertEquals("CC1612-ECG,00:1B:35:00:50:01", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.wr_btn_commit).performClick();
        assertTrue(PreferenceHelper.getString2(a, "ECGEquipmentHistory", "").contains("00:1B:35:00:50:01"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPhoneWithoutBluetoothSaysSoAndSearchesNothing() {
        // Bluetooth support is static Robolectric state shared across tests, so the finally block
        // restores it even when an assertion fails; otherwise later tests would run without an
        // adapter.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        try {
            ActivityController<BluetoothListActivity> c = Robolectric.buildActivity(BluetoothListActivity.class).setup();
            c.get().findViewById(R.id.wr_searchDeice).performClick();
            assertEquals(" No devices supporting Bluetooth! ", ShadowToast.getTextOfLatestToast());
            // The controller takes the activity through pause, stop and destroy so it does not
            // outlive the test.
            c.pause().stop().destroy();
        } finally {
            ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        }
    }
}
