/*
 * Robolectric tests of a doctor's page opened with the extras put after a doctor QR code is
 * scanned. The page loads the doctor from the stub backend. For a known doctor, adding starts the
 * consultation form with the doctor's bean and the add type. For an unknown id, the page shows the
 * common failure toast and keeps the add button disabled.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.hospital.activity.WriteMedicalMsgActivity;
import com.rallefen.hmpatient.main.activity.DocAddActivity;
import com.rallefen.hmpatient.main.bean.DoctorDetailBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Waits;

/** A doctor's page opened from a scanned doctor QR code: adding passes the doctor on. */
@RunWith(RobolectricTestRunner.class)
public class DocAddActivityTest {
    @Before
    public void login() throws Exception {
        // Uses Start.login, not the loginOwn call of the other settings tests.
        Start.login();
    }

    @Test
    public void addingPassesTheDoctorToTheConsultationForm() throws Exception {
        // the extras HospitalListActivity puts after the scan
        DocAddActivity a = Start.open(DocAddActivity.class, new Intent().putExtra("docId", "doc2").putExtra("addType", "2"));
        // The add button is enabled only once the doctor has loaded.
        Waits.until(() -> a.findViewById(R.id.btn_right).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.s_v_layout).getVisibility());
        // The doctor's name and department come in with the same answer, so the test polls for
        // both.
        Waits.until(() -> Start.shows(a, "陈静") && Start.shows(a, "内分泌科"));
        Start.click(a, R.id.btn_right);
        Intent form = Start.started(a, WriteMedicalMsgActivity.class);
        // The addType extra reaches the form unchanged.
        assertEquals("2", form.getStringExtra("addType"));
        // The doctor travels as the serializable extra "data".
        DoctorDetailBean.DocBean doc = (DoctorDetailBean.DocBean) form.getSerializableExtra("data");
        assertEquals("陈静", doc.getDoctorName());
        assertEquals("doc2", doc.getDoctorId()); // the form sends it as inhosRec.doctorId
    }

    @Test
    public void unknownDoctorCannotBeAdded() throws Exception {
        DocAddActivity a = Start.open(DocAddActivity.class, new Intent().putExtra("docId", "nobody").putExtra("addType", "2"));
        // The failure toast text is read from the app's string resource, not written out here.
        Start.toast(RuntimeEnvironment.getApplication().getString(R.string.common_onfailure));
        assertFalse(a.findViewById(R.id.btn_right).isEnabled());
        // With no doctor loaded, the doctor layout stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.s_v_layout).getVisibility());
    }
}
