/*
 * Waits for the report list to show a line built from the member name and the interpretation text,
 * then checks that the title bar's right button opens EcgFilterActivity.
 */
package com.rallefen.hmpatient.ecg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.rallefen.hmpatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ECG reports of the home tab: the assessed ones first, and the filter button. */
@RunWith(RobolectricTestRunner.class)
public class EcgReportActivityTest {

    @Test
    public void showsTheAssessedReportAndOpensTheFilter() throws Exception {
        EcgScreens.login(RuntimeEnvironment.getApplication());
        EcgReportActivity a = Robolectric.buildActivity(EcgReportActivity.class).setup().get();
        EcgScreens.waitForText(a, "【张伟】 报告：窦性心律，心率 72 次/分，未见明显异常。");

        EcgScreens.tap(a.findViewById(R.id.imgbtn_titlebar_right));
        // Read with getNextStartedActivityForResult, since the filter is started for a result that
        // it sends back to this screen.
        assertEquals(EcgFilterActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
