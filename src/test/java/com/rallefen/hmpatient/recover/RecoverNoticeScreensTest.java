package com.rallefen.hmpatient.recover;

import static com.rallefen.hmpatient.bill.OrdersTestSupport.click;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.login;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.text;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.recover.activity.ReGuidLibDetailActivity;
import com.rallefen.hmpatient.recover.activity.RecoComTipActivity;
import com.rallefen.hmpatient.recover.activity.RecoReminderActivity;
import com.rallefen.hmpatient.recover.activity.RecoverDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rehabilitation notices (opened from chat messages), booking detail and guidance library. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RecoverNoticeScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        login(context);
    }

    @Test
    public void changedBookingNoticeLeadsToTheBookingDetail() throws Exception {
        // ChatMessageDispatcher, message 314: the doctor changed the booking
        Intent i = new Intent(context, RecoComTipActivity.class);
        i.putExtra("guidId", "g-4001");
        i.putExtra("msg", "医生修改了预约时间");
        i.putExtra("msgId", 314);
        RecoComTipActivity tip = Robolectric.buildActivity(RecoComTipActivity.class, i).setup().get();
        assertTrue(text(tip).contains("医生修改了预约时间"));
        assertTrue(text(tip).contains("修改预约"));
        click(tip.findViewById(R.id.btn_ok));
        Intent next = shadowOf(tip).getNextStartedActivity();
        assertEquals(RecoverDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g-4001", next.getStringExtra("guidRecId"));

        RecoverDetailActivity detail = Robolectric.buildActivity(RecoverDetailActivity.class, next).setup().get();
        waitForText(detail, "赵医生");
    }

    @Test
    public void videoReminderNamesThePatientAndTime() throws Exception {
        // ChatMessageDispatcher, message 168: the video service starts soon
        Intent i = new Intent(context, RecoReminderActivity.class);
        i.putExtra("guidId", "g-4001");
        i.putExtra("msgId", 168);
        i.putExtra("minute", "10:00");
        i.putExtra("name", "张伟");
        i.putExtra("sex", "男");
        i.putExtra("age", "44岁");
        RecoReminderActivity a = Robolectric.buildActivity(RecoReminderActivity.class, i).setup().get();
        assertTrue(text(a).contains("您预约的视频服务将于10:00开始"));
        assertTrue(text(a).contains("患者:张伟  男  44岁"));
    }

    @Test
    public void libraryEntryShowsItsText() throws Exception {
        // RecoverRecordAdapter / RecoGuidDetailFragment: libraryId of a guidance item
        Intent i = new Intent(context, ReGuidLibDetailActivity.class);
        i.putExtra("libraryId", "l-8001");
        ReGuidLibDetailActivity a = Robolectric.buildActivity(ReGuidLibDetailActivity.class, i).setup().get();
        waitForText(a, "仰卧，缓慢屈膝至最大角度");
        assertTrue(text(a).contains("屈膝练习"));
    }
}
