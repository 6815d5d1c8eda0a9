/*
 * Tests the service-address screens after login(context) from OrdersTestSupport.
 * ChooseAddressActivity lists addresses, and its btn_tl opens AddOrEditAddActivity. That form
 * refuses a save without a detail, and otherwise returns the address as a result and stores it in
 * tdAddrs. The second test opens the form in edit mode with flag 1 and an addrmangeId; there a
 * save updates that record and starts the address list instead of returning a result.
 */
package com.rallefen.hmpatient.healthcare;

import static com.rallefen.hmpatient.bill.OrdersTestSupport.click;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.login;
import static com.rallefen.hmpatient.bill.OrdersTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.until;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.healthcare.activity.AddOrEditAddActivity;
import com.rallefen.hmpatient.healthcare.activity.ChooseAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * Service addresses: the member's list and the new-address form it opens. (Nothing else in the
 * app opens these two screens, so the list is started directly.)
 */
@RunWith(RobolectricTestRunner.class)
public class AddressScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so both tests start logged in.
     */
    @Before
    public void setUp() throws Exception {
        login(context);
    }

    @Test
    public void listShowsAddressesAndNewAddressNeedsTheDetail() throws Exception {
        ChooseAddressActivity list = Robolectric.buildActivity(ChooseAddressActivity.class,
                new Intent(context, ChooseAddressActivity.class)).setup().get();
        waitForText(list, "幸福路8号1号楼101室");
        click(list.findViewById(R.id.btn_tl));
        Intent toForm = shadowOf(list).getNextStartedActivity();
        assertEquals(AddOrEditAddActivity.class.getName(), toForm.getComponent().getClassName());

        // The form is built from the very Intent the list started, so it receives whatever extras
        // the list put there.
        AddOrEditAddActivity form = Robolectric.buildActivity(AddOrEditAddActivity.class, toForm).setup().get();
        click(form.findViewById(R.id.btn_tl));
        // The empty-detail check shows a toast, and the form stays open.
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.et_addetail_ae)).setText("2号楼202室");
        click(form.findViewById(R.id.btn_tl));
        // A valid save finishes later, so the test waits. The result carries the detail under
        // addr, and exactly one tdAddrs record holds it.
        until(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("2号楼202室", shadowOf(form).getResultIntent().getStringExtra("addr"));
        assertEquals(1, BackendServer.store().where("tdAddrs", "addr", "2号楼202室").size());
    }

    @Test
    public void editedAddressIsLoadedAndSaved() throws Exception {
        // AddressListAdapter's edit button: flag 1 and the address's addrmangeId
        Intent i = new Intent(context, AddOrEditAddActivity.class);
        i.putExtra("flag", 1);
        i.putExtra("addrmangeId", "ad-1");
        AddOrEditAddActivity form = Robolectric.buildActivity(AddOrEditAddActivity.class, i).setup().get();
        // Waiting for the stored detail shows the record has loaded before it is overwritten;
        // otherwise the load could replace the edited text.
        waitForText(form, "1号楼101室");
        ((EditText) form.findViewById(R.id.et_addetail_ae)).setText("1号楼102室");
        click(form.findViewById(R.id.btn_tl));
        // saved: back to the address list
        until(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(ChooseAddressActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1号楼102室", BackendServer.store().first("tdAddrs", "addrmangeId", "ad-1").get("addr").getAsString());
    }
}
