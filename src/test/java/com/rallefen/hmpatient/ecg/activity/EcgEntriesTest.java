/*
 * Starts from MainActivity and taps each ECG tile, reading the started intent with
 * getNextStartedActivity. That call removes the intent from the queue, so each assertion sees only
 * the start caused by the tap just before it.
 */
package com.rallefen.hmpatient.ecg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ways in from the start: the home tab's ECG collection and report tiles, the mine tab's leases. */
@RunWith(RobolectricTestRunner.class)
public class EcgEntriesTest {

    @Test
    public void theTabsLeadToTheEcgScreens() throws Exception {
        EcgScreens.login(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        EcgScreens.tap(main.findViewById(R.id.layout_collector));
        assertEquals(CollectorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        EcgScreens.tap(main.findViewById(R.id.layout_ecg));
        assertEquals(EcgReportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The lease row sits on the mine tab, which is tapped first; EcgScreens.tap idles the main
        // looper, so the tab switch is done before the row is tapped.
        EcgScreens.tap(main.findViewById(R.id.tab_mine_main));
        EcgScreens.tap(main.findViewById(R.id.rl_ecg_lease_tabme));
        assertEquals(RentHisListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
