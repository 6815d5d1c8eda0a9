/*
 * Sends two custom notices from the system account, types 111 and 139, each with a record id in
 * its data map and its text as the element's description. It then opens the conversation through
 * NomalConversation.navToDetail. The intent recorded on the host starts SystemMsgActivity, whose
 * list is laid out and bound by hand so the top row can be read. Clicking that row must keep the
 * activity open and later start ClinicDetailNewActivity with the notice's record id.
 */
package com.rallefen.hmpatient.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.Chats;
import com.rallefen.hmpatient.chat.bean.CustomMsgJson;
import com.rallefen.hmpatient.chat.bean.NomalConversation;
import com.rallefen.hmpatient.clinic.activity.ClinicDetailNewActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.api.JsonUtil;
import testsupport.Waits;

/**
 * The system account's notices: the conversation row opens them as a list; a notice without a page
 * of its own (139) leaves the list in place and opens the clinic record once its state is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgActivityTest {

    @Before
    public void signIn() throws Exception {
        Chats.signIn();
    }

    @Test
    public void noticesAreListedNewestFirstAndOneWithoutAPageStays() throws Exception {
        // Notices arrive in this order, so the type 139 notice is the newest and is expected as
        // row 0.
        for (Object[] notice : new Object[][] {{111, "您的预约已确认"}, {139, "您的门诊记录已更新"}}) {
            Map<String, String> d = new HashMap<>();
            d.put("id", "r1");
            CustomMsgJson json = new CustomMsgJson();
            json.setT((Integer) notice[0]);
            json.setD(d);
            TIMMessage m = new TIMMessage();
            TIMCustomElem elem = new TIMCustomElem();
            // The JSON from JsonUtil.toJson2 goes into the element as UTF-8 bytes; the description
            // carries the text the row shows.
            elem.setData(JsonUtil.toJson2(json).getBytes("UTF-8"));
            elem.setDesc((String) notice[1]);
            m.addElement(elem);
            Chats.receive(NomalConversation.SYS_ADMIN, m);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new NomalConversation(TIMManager.getInstance().getConversation(TIMConversationType.C2C, NomalConversation.SYS_ADMIN)).navToDetail(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SystemMsgActivity a = Robolectric.buildActivity(SystemMsgActivity.class, intent).setup().get();

        // The title shows the system account's id as it stands.
        assertEquals(NomalConversation.SYS_ADMIN, ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = a.findViewById(R.id.mrv_systemmsg);
        // Measures the list and lays it out at 1080 by 1920, so the holder below is created
        // against a list that has a size.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Creates and binds the holder for position 0 through the adapter directly, instead of
        // relying on the list's own child views.
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(first, 0);
        assertEquals("您的门诊记录已更新", ((TextView) first.itemView.findViewById(R.id.tv_message)).getText().toString());

        first.itemView.findViewById(R.id.layout_item).performClick();
        assertFalse(a.isFinishing());
        // The record opens only after a delay, so the test polls until a started activity is
        // queued, then takes it.
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent record = shadowOf(a).getNextStartedActivity();
        assertEquals(ClinicDetailNewActivity.class.getName(), record.getComponent().getClassName());
        // recId carries the id that was put in the notice's data map.
        assertEquals("r1", record.getStringExtra("recId"));
    }
}
