/*
 * Swaps in a fake Geocoder that answers only near one point, then opens the map screen at that
 * point. It checks that reverse geocoding fills in the detail line, and that commit returns the
 * coordinates. The position goes in as string extras and comes back as double extras under the
 * same keys.
 */
package com.rallefen.hmpatient.healthcare.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import testsupport.Waits;

/** Picking an address on the map (started directly: nothing in the app leads to this screen). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyAddressActivityTest.TangshanGeocoder.class)
public class MyAddressActivityTest {
    /** A geocoder that knows one street of Tangshan (latitude 39.6, longitude 118.2) and nothing elsewhere. */
    @Implements(Geocoder.class)
    public static class TangshanGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Within 0.1 degrees on both axes counts as a hit. For example, (39.60, 118.20)
            // differs by 0.03 and 0.02 and matches, while (39.80, 118.18) differs by 0.17 and gets
            // an empty list.
            if (Math.abs(latitude - 39.63) > 0.1 || Math.abs(longitude - 118.18) > 0.1) {
                return Collections.emptyList();
            }
            Address a = new Address(Locale.CHINA);
            a.setLocality("唐山市");
            a.setAddressLine(0, "河北省唐山市路南区新华道1号");
            return Collections.singletonList(a);
        }
    }

    @Test
    public void passedPositionIsCentredAndCommittedBack() throws Exception {
        // x is the longitude, y the latitude (as commit hands them back)
        Intent i = new Intent().putExtra("extra.posion.x", "118.18").putExtra("extra.posion.y", "39.63").putExtra("extra.posion.name", "新华道1号");
        // The strings 118.18 and 39.63 lie inside the window above, so the fake geocoder returns
        // its address for this position.
        MyAddressActivity a = Robolectric.buildActivity(MyAddressActivity.class, i).setup().get();
        assertEquals("我的地址", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        TextView detail = a.findViewById(R.id.tv_location_detail);
        // The test polls instead of reading once, because the detail line is only expected after
        // the position has gone through the geocoder shadow.
        Waits.until(() -> "河北省唐山市路南区新华道1号".equals(detail.getText().toString()));

        // The click goes through Session.click, the family package's helper, rather than the Hosp
        // or OrdersTestSupport tap.
        Session.click(a.findViewById(R.id.btn_commit));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent back = shadowOf(a).getResultIntent();
        // A tolerance of 1e-6 allows for the string-to-double conversion; the default of 0 would
        // fail the check if the extra were missing.
        assertEquals(118.18, back.getDoubleExtra("extra.posion.x", 0), 1e-6);
        assertEquals(39.63, back.getDoubleExtra("extra.posion.y", 0), 1e-6);
    }
}
