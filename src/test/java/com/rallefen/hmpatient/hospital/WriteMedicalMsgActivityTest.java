package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.hospital.activity.WriteMedicalMsgActivity;
import com.rallefen.hmpatient.main.bean.DoctorDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 填写住院信息: shows the chosen doctor; the admission date is required. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WriteMedicalMsgActivityTest {
    @Test
    public void anEmptyAdmissionDateIsRefused() throws Exception {
        Hosp.login();
        // the extras DocAddActivity puts: the doctor it showed and how he was found
        DoctorDetailBean.DocBean doc = new Gson().fromJson("{doctorId:'doc1',doctorName:'王建国',titleName:'主任医师',orgName:'市第一人民医院',deptName:'心内科'}",
                DoctorDetailBean.DocBean.class);
        WriteMedicalMsgActivity a = Hosp.open(WriteMedicalMsgActivity.class, new Intent().putExtra("data", doc).putExtra("addType", "1"));
        String t = Hosp.text(a);
        assertTrue(t, t.contains("王建国") && t.contains("心内科") && t.contains("本人"));
        Hosp.tap(a.findViewById(R.id.btn_tl));
        assertEquals("请选择入院时间", Hosp.toast());
    }
}
