/*
 * Seeds the ECGEquipmentHistory preference with a JSON array of bound devices, builds
 * ECGEquipmentListActivity, and reads its list, empty hint and result. One test checks the single
 * row and the path on to BluetoothListActivity. Another unbinds that row through its confirm
 * dialog, then checks the empty hint and the result handed back on return. The third checks the
 * hint when nothing is stored.
 */
package com.symetia.ecg.axd.lib.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.binding.prefs.PreferenceHelper;
import com.symetia.ecg.axd.lib.binding.userInterface.BluetoothListActivity;
import com.symetia.ecg.axd.lib.binding.userInterface.ECGEquipmentListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's device list: bound devices from the preferences, and the way on to the search. */
@RunWith(RobolectricTestRunner.class)
public class ECGEquipmentListActivityTest {

    @Test
    public void listsBoundDeviceAndOpensTheSearch() {
        // The stored value is a JSON array of objects with brand, mac and date keys. The list
        // shows one row per element, so this seed gives a count of one.
        PreferenceHelper.putString2(RuntimeEnvironment.getApplication(), "ECGEquipmentHistory",
                "[{\"brand\":\"KNX\",\"mac\":\"12:34:56:78:9A:BC\",\"date\":\"2024-05-01\"}]");
        ECGEquipmentListActivity a = Robolectric.buildActivity(ECGEquipmentListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.wr_lv_history);
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so its text can be read without
        // laying out the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("MAC值：12:34:56:78:9A:BC", ((TextView) row.findViewById(R.id.wr_search_info)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.wr_rl_empty).getVisibility());

        a.findViewById(R.id.wr_ecg_binding).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BluetoothListActivity.class.getName(), next.getComponent().getClassName());
        // Building the search from the captured Intent starts it with exactly the extras the list
        // sent.
        ActivityController<BluetoothListActivity> search = Robolectric.buildActivity(BluetoothListActivity.class, next).setup();
        assertTrue(search.get().findViewById(R.id.wr_searchList) instanceof ListView);
    }

    @Test
    public void anUnboundDeviceLeavesTheListAndTheMacsHandedBack() {
        PreferenceHelper.putString2(RuntimeEnvironment.getApplication(), "ECGEquipmentHistory",
                "[{\"brand\":\"KNX\",\"mac\":\"12:34:56:78:9A:BC\",\"date\":\"2024-05-01\"}]");
        ECGEquipmentListActivity a = Robolectric.buildActivity(ECGEquipmentListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.wr_lv_history);
        // The unbind button lives inside the row, so the row is inflated through the adapter and
        // the button clicked directly; the dialog's commit button then confirms.
        list.getAdapter().getView(0, null, list).findViewById(R.id.wr_ecg_Unbound).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wr_btn_commit).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.wr_rl_empty).getVisibility());

        a.findViewById(R.id.wr_activity_return).performClick();
        // 128 is the result code the return button sets. The handed-back bind_mac_list is empty
        // because the only bound device was just removed.
        assertEquals(128, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getStringArrayListExtra("bind_mac_list").isEmpty());
    }

    @Test
    public void withoutBoundDevicesTheEmptyHintShows() {
        // There is no seed here: Robolectric resets application state between tests, so the
        // preference store starts empty.
        ECGEquipmentListActivity a = Robolectric.buildActivity(ECGEquipmentListActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.wr_rl_empty).getVisibility());
    }
}
