package com.valvirex.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK sample's meeting screen: it joins the room it is given and leaves on hang-up. */
@RunWith(RobolectricTestRunner.class)
public class BusinessActivityTest {

    @Test
    public void joinsTheRoomAndHangsUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessActivity.class);
        intent.putExtra(BusinessActivity.EXTRA_NUMBER, "9001234");
        intent.putExtra(BusinessActivity.EXTRA_PWD, "1234");
        intent.putExtra(BusinessActivity.EXTRA_COMMON_BROADCAST, "test.business");
        BusinessActivity a = Robolectric.buildActivity(BusinessActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_topbar_control).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_invite).getVisibility());

        a.findViewById(R.id.ll_drop_call).performClick();
        assertTrue(a.isFinishing());
    }
}
