/*
 * Drives the doctor picker in two ways: from the rehabilitation register form, and opened directly
 * with a hospital and department already chosen. The first test follows the form's row into
 * FindDocActivity, filters by a search term and taps a row. It then hands the picker's result back
 * to the form by hand, submits, and checks the stored registration. The second test checks that a
 * search with no match shows the empty view.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.activity.FindDocActivity;
import com.rallefen.hmpatient.recover.activity.RecoverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import testsupport.Waits;

/** 选择医生 of the rehabilitation registration: search, pick, register with the doctor; the form's hospital and department. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FindDocActivityTest {
    @Before
    public void login() throws Exception {
        // loginOwn waits until this JVM's backend holds the port, so BackendServer.store() is the
        // store that answered the app's requests.
        Start.loginOwn();
    }

    @Test
    public void pickedDoctorIsRegisteredWithItsHospitalAndDepartment() throws Exception {
        // TabHomeFragment, member without registrations: the register form, its doctor row first
        RecoverActivity form = Start.open(RecoverActivity.class, new Intent());
        Start.click(form, R.id.layout_doc);
        // Start.started asserts that the form's last launched screen is FindDocActivity and
        // returns its intent, which is reused below as the request for receiveResult.
        Intent toPicker = Start.started(form, FindDocActivity.class);
        FindDocActivity a = Start.open(FindDocActivity.class, toPicker);
        Waits.until(() -> Start.shows(a, "赵医生") && Start.shows(a, "孙丽"));

        Start.type(a, R.id.et_search, "脑卒中");
        Waits.until(() -> !Start.shows(a, "赵医生") && Start.shows(a, "孙丽"));
        // tapRow waits until the RecyclerView under list_item has a view holder for position 0;
        // after the search, that row is the one remaining doctor, 孙丽.
        Start.tapRow(a.findViewById(R.id.list_item), 0);
        assertTrue(a.isFinishing());
        // The two activities are built separately, so the picker's result intent is delivered to
        // the form directly with RESULT_OK.
        shadowOf(form).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertTrue(Start.shows(form, "孙丽") && Start.shows(form, "第一康复医院") && Start.shows(form, "康复科"));

        // Clicking the state row opens a choice dialog, and its first item is picked by list
        // position.
        Start.click(form, R.id.layout_state);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mlistview_choicedialog)).performItemClick(null, 0, 0); // 在院中
        Start.type(form, R.id.tv_intime, "2024-05-01"); // as CalendarDialog sets it
        Start.click(form, R.id.btn_tl);
        Waits.until(() -> Start.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("报到成功"));
        // This is the registration the submit created for doctor d-2; its orgId and deptId come
        // from the picked doctor, not from anything typed into the form.
        JsonObject reg = BackendServer.store().where("recoRegists", "doctorId", "d-2").get(0);
        assertEquals("o-1", reg.get("orgId").getAsString());
        assertEquals("dp-1", reg.get("deptId").getAsString());
    }

    @Test
    public void hospitalAndDepartmentChosenFirstListTheirDoctors() throws Exception {
        // RecoverActivity's doctor row after 第一康复医院 and 康复科 were picked
        FindDocActivity a = Start.open(FindDocActivity.class, new Intent().putExtra("orgId", "o-1").putExtra("deptId", "dp-1"));
        Waits.until(() -> Start.shows(a, "赵医生") && Start.shows(a, "孙丽"));
        Start.type(a, R.id.et_search, "皮肤科");
        // A search with no match shows itself as include_nodata turning VISIBLE.
        Waits.until(() -> a.findViewById(R.id.include_nodata).getVisibility() == View.VISIBLE);
    }
}
