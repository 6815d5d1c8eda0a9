/*
 * Parses a type 186 pushed message with Gson and opens the reminder popup with it, then checks
 * both buttons. The right button starts TestRecordsActivity with the message's pid and type and
 * closes the popup. The left button only closes it. No login or backend is set up for these tests.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.CustomMsgJson;
import com.rallefen.hmpatient.common.activity.MsgRemindActivity;
import com.rallefen.hmpatient.family.activity.TestRecordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The popup for a pushed message: a new health test result (type 186). */
@RunWith(RobolectricTestRunner.class)
public class MsgRemindActivityTest {
    private static Intent pushed() {
        // The d object's mname, sex and age show on the popup joined by spaces; pid and type are
        // handed on to the records screen as string extras.
        CustomMsgJson msg = new Gson().fromJson("{\"t\":186,\"d\":{\"mname\":\"张伟\",\"sex\":\"男\",\"age\":\"44岁\",\"pid\":\"2001\",\"type\":\"1\"}}", CustomMsgJson.class);
        return new Intent().putExtra("custommsgjson", msg);
    }

    @Test
    public void viewingOpensTheTestRecordsOfTheMember() {
        MsgRemindActivity a = Start.open(MsgRemindActivity.class, pushed());
        assertTrue(Start.shows(a, "您有新的健康检测结果") && Start.shows(a, "张伟 男 44岁"));
        Start.click(a, R.id.btn_right);
        Intent records = Start.started(a, TestRecordsActivity.class);
        assertEquals("2001", records.getStringExtra("pid"));
        assertEquals("1", records.getStringExtra("type"));
        // The popup finishes as it starts the records screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void stayingOnlyClosesThePopup() {
        MsgRemindActivity a = Start.open(MsgRemindActivity.class, pushed());
        assertEquals("留在本页", Start.text(a.findViewById(R.id.btn_left)).trim());
        Start.click(a, R.id.btn_left);
        assertTrue(a.isFinishing());
    }
}
