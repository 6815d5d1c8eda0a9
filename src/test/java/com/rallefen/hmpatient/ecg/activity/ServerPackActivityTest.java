/*
 * Lists the packages on sale and waits for a package name and its price. It then taps the first
 * row and checks the intent that starts OrderPayActivity2 for a result.
 */
package com.rallefen.hmpatient.ecg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ECG service packages on sale (from the collector's "buy" prompt), and paying for one. */
@RunWith(RobolectricTestRunner.class)
public class ServerPackActivityTest {

    @Test
    public void listsThePackagesAndPaysForTheChosenOne() throws Exception {
        EcgScreens.login(RuntimeEnvironment.getApplication());
        ServerPackActivity a = Robolectric.buildActivity(ServerPackActivity.class).setup().get();
        EcgScreens.waitForText(a, "心电十次包");
        EcgScreens.waitForText(a, "¥19.90");
        RecyclerView list = a.findViewById(R.id.mrv_basecyclerview);

        list.getChildAt(0).performClick();
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(OrderPayActivity2.class.getName(), pay.getComponent().getClassName());
        assertEquals("16", pay.getStringExtra("serviceTypeId"));
        // The amount is passed as text without the trailing zero the list shows: the ¥19.90 on
        // screen becomes 19.9.
        assertEquals("19.9", pay.getStringExtra("totalMoney"));
        // The bill id and the order id must be the same value.
        assertEquals(pay.getStringExtra("billId"), pay.getStringExtra("orderId"));
    }
}
