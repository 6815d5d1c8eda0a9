/*
 * Opens the service purchase screen with only a doctor's account extra and checks three things.
 * The doctor's details and the package list must be shown. Choosing another package must re-price
 * the buy button and hand that price to the payment screen. The agreement link must open a web
 * page made out to the signed-in member. Each test logs in for itself.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.hospital.activity.ServiceBagActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Waits;

/** 购买服务: the doctor and the service packages the backend offers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ServiceBagActivityTest {
    @Test
    public void showsTheDoctorAndThePackages() throws Exception {
        Hosp.login();
        // the extra ConsultRouter puts when the doctor's paid service is not bought yet
        ServiceBagActivity a = Hosp.open(ServiceBagActivity.class, new Intent().putExtra("imAccount", "doc_001"));
        // Waiting for one package name keeps the screen text from being read before the list has
        // loaded.
        Waits.until(() -> Hosp.shows(a, "视频咨询"));
        String t = Hosp.text(a);
        // The whole screen text is the assertion message, so a failure shows what was on screen
        // when a piece was missing.
        assertTrue(t, t.contains("王建国") && t.contains("心内科") && t.contains("图文咨询") && t.contains("¥50.00/次"));
    }

    @Test
    public void theDefaultChoiceIsPricedAndAnotherRowIsBought() throws Exception {
        Hosp.login();
        ServiceBagActivity a = Hosp.open(ServiceBagActivity.class, new Intent().putExtra("imAccount", "doc_001"));
        // 图文咨询 (service type 1) is chosen from the start
        Waits.until(() -> Hosp.shows(a, "立即购买（¥20.00）"));
        ListView list = a.findViewById(R.id.list_service);
        // Position 1 is the second row. Clicking it moves the choice off the default row, so the
        // button's price changes from 20.00 to 50.00.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Waits.until(() -> Hosp.shows(a, "立即购买（¥50.00）"));
        ((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(true);
        Hosp.tap(a.findViewById(R.id.btn_submit));
        // The next started activity must be the payment screen, and its totalMoney extra must
        // carry the chosen row's price as a two-decimal string.
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderPayActivity2.class.getName(), pay.getComponent().getClassName());
        assertEquals("50.00", pay.getStringExtra("totalMoney"));
    }

    @Test
    public void theAgreementIsMadeOutToTheMember() throws Exception {
        Hosp.login();
        ServiceBagActivity a = Hosp.open(ServiceBagActivity.class, new Intent().putExtra("imAccount", "doc_001"));
        Hosp.tap(a.findViewById(R.id.tv_service_protocol));
        // Hosp.next picks up the web browser screen the tap started. The page must hold the
        // agreement title and name the member as the patient party.
        String page = Hosp.page(Hosp.next(a, WebBrowserActivity.class));
        assertTrue(page, page.contains("住院服务协议") && page.contains("甲方（患者）：张伟"));
    }
}
