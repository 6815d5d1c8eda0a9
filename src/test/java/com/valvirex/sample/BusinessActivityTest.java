package com.valvirex.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.ScreenText;
import testsupport.Waits;

/** The SDK sample's meeting screen: an ordinary call shows its hang-up button, tells of a refusal, and leaves on hang-up. */
@RunWith(RobolectricTestRunner.class)
public class BusinessActivityTest {

    @Test
    public void joinsTheRoomShowsARefusalAndHangsUp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessActivity.class);
        intent.putExtra(BusinessActivity.EXTRA_NUMBER, "9001234");
        intent.putExtra(BusinessActivity.EXTRA_PWD, "1234");
        intent.putExtra(BusinessActivity.EXTRA_COMMON_BROADCAST, "test.business");
        BusinessActivity a = Robolectric.buildActivity(BusinessActivity.class, intent).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.ll_control).getVisibility());
        assertTrue(a.findViewById(R.id.ll_drop_call).isShown());

        a.sendBroadcast(new Intent("test.business").putExtra(BusinessActivity.EXTRA_COMMON_BROADCAST_STATE, 0));
        Waits.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog refusal = ShadowDialog.getLatestDialog();
        String text = ScreenText.of(refusal.getWindow().getDecorView());
        assertTrue(text, text.contains("对方拒绝了视频请求") && text.contains("对方已挂断"));

        a.findViewById(R.id.ll_drop_call).performClick();
        assertTrue(a.isFinishing());
    }
}
