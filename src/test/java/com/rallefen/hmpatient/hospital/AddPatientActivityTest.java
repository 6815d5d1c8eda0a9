package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.lanvatec.activity.AddPatientActivity;
import com.rallefen.hmpatient.lanvatec.activity.VerifyPhoneNumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.BackendServer;
import testsupport.Waits;

/** 添加 (report card): a member whose phone is not verified proves it before the card is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AddPatientActivityTest {
    @Test
    public void anUnverifiedPhoneIsCheckedBeforeTheCardIsSaved() throws Exception {
        Hosp.login();
        // the extras ReportQueryActivity puts for the logged-in member
        AddPatientActivity a = Hosp.open(AddPatientActivity.class, new Intent().putExtra("orgId", "h2").putExtra("type", "1"));
        ((EditText) a.findViewById(R.id.activity_add_patient_idno_jzknumber)).setText("110101198005120014");
        Hosp.tap(a.findViewById(R.id.activity_add_patient_btn_ok));
        Waits.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult verify = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(VerifyPhoneNumActivity.class.getName(), verify.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(verify.intent, 200, new Intent());
        Waits.until(a::isFinishing);
        // 医保卡 (the first choice) takes the ID number as its card number
        assertEquals(1, BackendServer.store().where("reportCards", c -> c.get("orgId").getAsString().equals("h2")
                && c.get("cardNo").getAsString().equals("110101198005120014")).size());
    }
}
