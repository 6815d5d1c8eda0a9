package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.lanvatec.activity.AddPatientActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 添加 (report card): the ID number is required before the phone check starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AddPatientActivityTest {
    @Test
    public void anEmptyIdNumberIsRefused() throws Exception {
        Hosp.login();
        // the extras ReportQueryActivity puts for the logged-in member
        AddPatientActivity a = Hosp.open(AddPatientActivity.class, new Intent().putExtra("orgId", "h1").putExtra("type", "1"));
        assertEquals("医保卡 hides the card number", false, a.findViewById(R.id.activity_add_patient_et_jzknumber).isShown());
        ((EditText) a.findViewById(R.id.activity_add_patient_idno_jzknumber)).setText("");
        Hosp.tap(a.findViewById(R.id.activity_add_patient_btn_ok));
        assertEquals("身份证号不能为空", Hosp.toast());
    }
}
