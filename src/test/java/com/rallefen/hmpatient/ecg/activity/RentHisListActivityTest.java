/*
 * Loads the lease records, waits for a seeded record's text and for the RecyclerView to lay out a
 * row, then taps the first row and follows it to MyEcgActivity.
 */
package com.rallefen.hmpatient.ecg.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Waits;

/** The device lease records (from the "mine" tab), and on to one lease. */
@RunWith(RobolectricTestRunner.class)
public class RentHisListActivityTest {

    @Test
    public void listsTheLeasesAndOpensOne() throws Exception {
        EcgScreens.login(RuntimeEnvironment.getApplication());
        RentHisListActivity a = Robolectric.buildActivity(RentHisListActivity.class).setup().get();
        EcgScreens.waitForText(a, "唐山市第一医院");
        RecyclerView list = a.findViewById(R.id.mrv_list);
        Waits.until(() -> list.getChildCount() > 0);

        // In the seeded data the first row is lease l-8001, and the lease screen must receive that
        // id.
        list.getChildAt(0).performClick();
        MyEcgActivity lease = EcgScreens.next(a, MyEcgActivity.class);
        assertEquals("l-8001", lease.getIntent().getStringExtra("leaseRecId"));
    }
}
