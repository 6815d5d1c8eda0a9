/*
 * Robolectric tests for the medical-service list and its detail screen, run against the stubbed
 * backend after a login before each test. The first test taps the list's first row and checks the
 * task id in the started intent, then builds the detail screen from that same intent. The second
 * test edits the backend store so that a task's services array is empty before the detail screen
 * opens.
 */
package com.rallefen.hmpatient.medicalservice;

import static com.rallefen.hmpatient.bill.OrdersTestSupport.click;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.login;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.medicalservice.activity.MedicalServiceListActivity;
import com.rallefen.hmpatient.medicalservice.activity.MedicalServiceListDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Medical services (mine tab) and a service's detail. */
@RunWith(RobolectricTestRunner.class)
public class MedicalServiceScreensTest {
    /**
     * The Robolectric application, used for the login and for every Intent built in this class.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        login(context);
    }

    @Test
    public void listShowsServicesAndOpensTheDetail() throws Exception {
        MedicalServiceListActivity a = Robolectric.buildActivity(MedicalServiceListActivity.class,
                new Intent(context, MedicalServiceListActivity.class)).setup().get();
        waitForText(a, "服务类型：陪诊服务");
        RecyclerView rv = a.findViewById(R.id.mrv_basecyclerview);
        // Row 0 holds the stubbed task t-7001, so the next started activity must carry that id.
        click(rv.getLayoutManager().findViewByPosition(0));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("t-7001", next.getStringExtra("taskId"));
        // The detail screen is built from the captured intent, not a new one, so it gets exactly
        // the extras the list passed.
        MedicalServiceListDetailActivity d = Robolectric.buildActivity(MedicalServiceListDetailActivity.class, next).setup().get();
        waitForText(d, "陪诊服务详情");
        waitForText(d, "服务专员 ：王敏");
        waitForText(d, "赵医生"); // the service row's doctor
    }

    @Test
    public void aTaskWithNoServicesYetShowsItsHeader() throws Exception {
        com.google.gson.JsonObject task = stubs.backend.BackendServer.store().first("msServices", "taskId", "t-7001");
        // With the services array emptied in the store, the header holding the staff member's name
        // must still render even though there are no service rows.
        task.add("services", new com.google.gson.JsonArray());
        MedicalServiceListDetailActivity d = Robolectric.buildActivity(MedicalServiceListDetailActivity.class,
                new Intent(context, MedicalServiceListDetailActivity.class).putExtra("taskId", "t-7001")).setup().get();
        waitForText(d, "服务专员 ：王敏");
    }
}
