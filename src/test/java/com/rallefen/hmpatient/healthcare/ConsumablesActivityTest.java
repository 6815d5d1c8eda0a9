/*
 * Opens ConsumablesActivity after login with a service item id and isDrug "2", then checks that
 * the screen lists a drug item and shows the 药品包 text.
 */
package com.rallefen.hmpatient.healthcare;

import static com.rallefen.hmpatient.bill.OrdersTestSupport.login;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.text;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.rallefen.hmpatient.healthcare.activity.ConsumablesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drug or consumables package of a home-care service item. */
@RunWith(RobolectricTestRunner.class)
public class ConsumablesActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        login(context);
    }

    @Test
    public void drugPackageOfTheServiceItem() throws Exception {
        // ReserveInfoActivity's drug row: serviceItemId, isDrug "2"
        Intent i = new Intent(context, ConsumablesActivity.class);
        // isDrug is passed as the string "2", not as a number or boolean, and with it the screen
        // shows the drug package of si-1.
        i.putExtra("serviceItemId", "si-1");
        i.putExtra("isDrug", "2");
        ConsumablesActivity a = Robolectric.buildActivity(ConsumablesActivity.class, i).setup().get();
        // Waits for an item name because the package appears only after loading, and the package
        // label is checked after that.
        waitForText(a, "碘伏消毒液");
        assertTrue(text(a).contains("药品包"));
    }

}
