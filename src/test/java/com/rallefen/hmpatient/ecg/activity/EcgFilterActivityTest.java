/*
 * Builds the filter screen on its own, waits until the member list from the backend is shown, then
 * confirms with the right button without changing anything.
 */
package com.rallefen.hmpatient.ecg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.ecg.bean.SearchItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The report filter, as the report screen opens it: today is chosen on entry and goes back. */
@RunWith(RobolectricTestRunner.class)
public class EcgFilterActivityTest {

    @Test
    public void listsTheMembersAndReturnsTodayByDefault() throws Exception {
        EcgScreens.login(RuntimeEnvironment.getApplication());
        EcgFilterActivity a = Robolectric.buildActivity(EcgFilterActivity.class).setup().get();
        EcgScreens.waitForText(a, "张建国");

        EcgScreens.tap(a.findViewById(R.id.btn_right));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // With nothing chosen, the result carries the preselected date item: a SearchItem under
        // the key spelled serchDate, whose id is 1.
        assertEquals("1", ((SearchItem) shadowOf(a).getResultIntent().getSerializableExtra("serchDate")).getId());
    }
}
