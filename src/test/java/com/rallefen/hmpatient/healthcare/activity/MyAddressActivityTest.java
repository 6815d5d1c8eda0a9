package com.rallefen.hmpatient.healthcare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import testsupport.Waits;

/** Picking an address on the map (started directly: nothing in the app leads to this screen). */
@RunWith(RobolectricTestRunner.class)
public class MyAddressActivityTest {
    @Test
    public void positionWithoutAnAddressCannotBeCommitted() throws Exception {
        Intent i = new Intent().putExtra("extra.posion.x", "39.63").putExtra("extra.posion.y", "118.18").putExtra("extra.posion.name", "新华道1号");
        MyAddressActivity a = Robolectric.buildActivity(MyAddressActivity.class, i).setup().get();
        assertEquals("我的地址", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // the geocoder here knows no address at that point
        TextView name = a.findViewById(R.id.tv_location_name);
        Waits.until(() -> "找不到位置".equals(name.getText().toString()));
        assertEquals("", ((TextView) a.findViewById(R.id.tv_location_detail)).getText().toString());

        Session.click(a.findViewById(R.id.btn_commit));
        assertEquals("请选择我的地址", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
