/*
 * Parses the JSON of a push message into CustomMsgJson and builds the pop-up from it. The test
 * waits for the title and for the name, sex and age line, then taps through to the report detail.
 */
package com.rallefen.hmpatient.ecg.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.Gson;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.CustomMsgJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pop-up a "report ready" push message (type 158) opens, and on to that report. */
@RunWith(RobolectricTestRunner.class)
public class EcgTipsActivityTest {

    @Test
    public void aReportMessageLeadsToTheReport() throws Exception {
        EcgScreens.login(RuntimeEnvironment.getApplication());
        // The payload id becomes the detail screen's ecgRecId, and its name, sex and age are shown
        // joined by spaces.
        CustomMsgJson msg = new Gson().fromJson("{\"t\":158,\"d\":{\"id\":\"er-7001\",\"time\":\"30\",\"n\":\"张伟\",\"sex\":\"男\",\"age\":\"44岁\"}}", CustomMsgJson.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcgTipsActivity.class)
                .putExtra("jsonItem", msg).putExtra("desc", "您的心电报告已出");
        EcgTipsActivity a = Robolectric.buildActivity(EcgTipsActivity.class, intent).setup().get();
        EcgScreens.waitForText(a, "您的心电评估结果已出");
        EcgScreens.waitForText(a, "张伟 男 44岁");

        // EcgScreens.tap idles the main looper, so both the start and the finish have happened
        // before the checks below.
        EcgScreens.tap(a.findViewById(R.id.btn_right));
        EcgDetailActivity detail = EcgScreens.next(a, EcgDetailActivity.class);
        assertEquals("er-7001", detail.getIntent().getStringExtra("ecgRecId"));
        // The pop-up finishes itself once it has started the detail screen.
        assertEquals(true, a.isFinishing());
    }
}
