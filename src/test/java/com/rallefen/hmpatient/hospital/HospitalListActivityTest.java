/*
 * Runs the inpatient-service list screen against BackendServer and follows four of its paths: the
 * waiting-verification count and the screen it opens, the doctor-search button, a scanned doctor
 * code that leads to adding that doctor, and a scanned link with no code parameter. Each test
 * opens HospitalListActivity with an empty intent. It then waits for text from the backend, or
 * calls onActivityResult directly. Finally it checks the next started activity or the latest
 * toast.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.hospital.activity.HospitalListActivity;
import com.rallefen.hmpatient.hospital.activity.SearchDocActivity;
import com.rallefen.hmpatient.hospital.activity.WaitVerifyActivity;
import com.rallefen.hmpatient.main.activity.DocAddActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import testsupport.Waits;

/** 住院服务: the member's inpatient contacts and the count of stays waiting for the doctor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HospitalListActivityTest {
    /**
     * Runs before every test, so each one starts from a reset backend with member 1001 logged in.
     */
    @Before
    public void login() throws Exception {
        Hosp.login();
    }

    @Test
    public void showsWaitingCountThenOpensWaitVerify() throws Exception {
        HospitalListActivity a = Hosp.open(HospitalListActivity.class, new Intent());
        // The number in the brackets arrives with the backend answer, so the wait must finish
        // before the click; clicking earlier would follow the screen's empty state.
        Waits.until(() -> Hosp.shows(a, "等待验证（1）"));
        a.findViewById(R.id.tv_save).performClick();
        WaitVerifyActivity w = Hosp.next(a, WaitVerifyActivity.class);
        // Both the contact's name and the refused state must show, so the verification screen has
        // listed the stored request and not only opened.
        Waits.until(() -> Hosp.shows(w, "陈静") && Hosp.shows(w, "已拒绝"));
    }

    @Test
    public void searchButtonOpensDoctorSearch() {
        HospitalListActivity a = Hosp.open(HospitalListActivity.class, new Intent());
        a.findViewById(R.id.btn_left).performClick();
        Hosp.next(a, SearchDocActivity.class);
    }

    @Test
    public void scannedDoctorCodeOpensAddingThatDoctor() throws Exception {
        // Builds the code the way the screen reads it: AES in ECB mode with PKCS5 padding, keyed
        // by the 16 UTF-8 bytes of the string (so AES-128), over "doc1|h1". The result is then
        // Base64 in the URL-safe alphabet without line breaks, so it can stand in a query
        // parameter unchanged.
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("hm-doctor-qrcode".getBytes(StandardCharsets.UTF_8), "AES"));
        String code = Base64.encodeToString(c.doFinal("doc1|h1".getBytes(StandardCharsets.UTF_8)), Base64.URL_SAFE | Base64.NO_WRAP);
        HospitalListActivity a = Hosp.open(HospitalListActivity.class, new Intent());
        // Feeds the scan result straight into the result hook with request code 100 and RESULT_OK;
        // the encrypted text travels as the code parameter of the scanned link.
        a.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://localhost/doc?code=" + code));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(DocAddActivity.class.getName(), i.getComponent().getClassName());
        // The expected docId is the text before the bar in the plain text "doc1|h1".
        assertEquals("doc1", i.getStringExtra("docId"));
        assertEquals("2", i.getStringExtra("addType"));
    }

    @Test
    public void scannedCodeWithoutCodeParameterIsRefused() {
        HospitalListActivity a = Hosp.open(HospitalListActivity.class, new Intent());
        // Same request code and result, but the link carries only x=1, so the screen answers with
        // a toast.
        a.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://localhost/doc?x=1"));
        assertEquals("二维码不合法", Hosp.toast());
    }
}
