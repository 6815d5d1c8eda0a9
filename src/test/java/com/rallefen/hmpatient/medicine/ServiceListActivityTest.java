/*
 * Robolectric test for the medicine customer-service list as the home tab fills it. It posts the
 * customer-service query for the logged-in member through the app's request helper and waits for
 * the parsed bean. It then passes that bean to the list activity in an intent extra, together with
 * service type 4. It checks which staff names appear and that the empty list's call button stays
 * hidden. Last, it taps a row and checks that the chat activity starts for that staff member's
 * identifier.
 */
package com.rallefen.hmpatient.medicine;

import static com.rallefen.hmpatient.bill.OrdersTestSupport.click;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.login;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.until;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.chat.activity.ChatActivity;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.medicine.activity.ServiceListActivity;
import com.rallefen.hmpatient.medicine.bean.ServiceListBean;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.mycustom.RequestUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiConfig;
import testsupport.ScreenText;

/** The medicine customer-service list, opened as the home tab opens it for several customers; a tap opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheCustomersTheHomeTabGot() throws Exception {
        login(context);
        // TabHomeFragment asks for the customers and hands the answer on with service type 4
        AtomicReference<ServiceListBean> got = new AtomicReference<>();
        RallefenParams p = new RallefenParams(ApiConfig.queryCustServiceListUrl, new RallefenParamsBuilder(context));
        p.addStr("mid", HmApplication.getUserInfo().getMid());
        RequestUtils.sendPost(context, p, new MRequestListener<ServiceListBean>(context) {
            @Override
            public void onSuccessed(ServiceListBean result) {
                got.set(result);
            }
        });
        // The request is asynchronous, so the intent can only be built after the callback has
        // stored a non-null bean.
        until(() -> got.get() != null);
        Intent i = new Intent(context, ServiceListActivity.class);
        i.putExtra("serviceList", got.get());
        i.putExtra("serviceTypeId", "4");
        ServiceListActivity a = Robolectric.buildActivity(ServiceListActivity.class, i).setup().get();
        waitForText(a, "药师小林");
        waitForText(a, "药师小周");
        // For service type 4 the hospital guide-desk entry must not be among the listed names.
        org.junit.Assert.assertFalse(ScreenText.of(a.getWindow().getDecorView()).contains("市一院客服")); // a hospital's guide desk
        org.junit.Assert.assertFalse(a.findViewById(com.rallefen.hmpatient.R.id.ll_call).isShown()); // the empty list's call button

        // a tapped staff member is contacted and their chat opens
        RecyclerView rv = a.findViewById(com.rallefen.hmpatient.R.id.mrv_servicelist);
        // Rows are found by their text, not by position; the loop keeps the last matching child,
        // and row stays null if no bound child matches.
        View row = null;
        for (int k = 0; k < rv.getChildCount(); k++) {
            row = ScreenText.of(rv.getChildAt(k)).contains("药师小林") ? rv.getChildAt(k) : row;
        }
        click(row);
        // The click does not start the chat at once, so the test polls with peek, which leaves the
        // intent queued for getNextStartedActivity below.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The identify extra is the tapped staff member's chat id from the stubbed data.
        assertEquals("cs_2", chat.getStringExtra("identify"));
    }
}
