package com.rallefen.hmpatient.ecg.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.rallefen.hmpatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One report's interpretation, as a report row's button opens it, and on to the report image. */
@RunWith(RobolectricTestRunner.class)
public class EcgDetailActivityTest {

    @Test
    public void showsTheReportAndOpensItsImage() throws Exception {
        EcgScreens.login(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcgDetailActivity.class).putExtra("ecgRecId", "er-7001");
        EcgDetailActivity a = Robolectric.buildActivity(EcgDetailActivity.class, intent).setup().get();
        EcgScreens.waitForText(a, "窦性心律，心率 72 次/分，未见明显异常。");

        EcgScreens.tap(a.findViewById(R.id.btn_right));
        EcgReportImgActivity img = EcgScreens.next(a, EcgReportImgActivity.class);
        assertEquals("f-ecg-7001", img.getIntent().getStringExtra("fileId"));
    }
}
