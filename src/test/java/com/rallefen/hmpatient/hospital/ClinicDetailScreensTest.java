/*
 * Tests the screens of a remote clinic visit against BackendServer's in-memory store. Each test
 * opens a screen through Hosp with the extras its caller would put, waits for loaded text, taps a
 * button, and checks the started Intent, a dialog, a toast or a field written back to the store.
 * Before every test the member is logged in and camera and audio permissions are granted. The
 * registrations used differ in state: r2 opens payment, r3 can enter the room, r4 is finished with
 * advice, and r1 is already paid and has imaging. One test changes r3 in the store before opening
 * it, and visit() reads fields back afterwards.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.BillDetailActivity;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.bill.bean.OrderStatus;
import com.rallefen.hmpatient.chat.activity.MakeCallActivity;
import com.rallefen.hmpatient.chat.bean.CustomMsgJson;
import com.rallefen.hmpatient.clinic.activity.ClinicDetailActivity;
import com.rallefen.hmpatient.clinic.activity.ClinicDetailNewActivity;
import com.rallefen.hmpatient.clinic.activity.ClinicListActivity;
import com.rallefen.hmpatient.clinic.activity.ClinicPaySuccessActivity;
import com.rallefen.hmpatient.clinic.activity.ClinicWarnActivity;
import com.rallefen.hmpatient.clinic.activity.PayReminderActivity;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.recover.activity.EvaluateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stubs.backend.BackendServer;
import stubs.backend.Store;
import testsupport.Waits;

/** A remote clinic visit: its detail pages, the call-in reminder, the payment reminder and the paid page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClinicDetailScreensTest {
    @Before
    public void login() throws Exception {
        Hosp.login();
        // Both permissions are granted to the application before each test, so permission checks
        // on the path that starts MakeCallActivity see them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Finds the outpatient record whose regRecId matches and returns one field as a string. It is
     * used after a tap to see what the screen wrote back, for example visitStatus "2" after
     * entering the room.
     */
    private static String visit(String regRecId, String field) {
        return Store.s(BackendServer.store().first("outpatients", "regRecId", regRecId), field);
    }

    private static ClinicDetailNewActivity detail(String regRecId) {
        // ClinicDetailNewActivity reads the registration from the recId extra;
        // ClinicDetailActivity below uses a different key.
        return Hosp.open(ClinicDetailNewActivity.class, new Intent().putExtra("recId", regRecId));
    }

    @Test
    public void aRegistrationOfTheListShowsItsQueue() throws Exception {
        ClinicListActivity list = Hosp.open(ClinicListActivity.class, new Intent());
        Waits.until(() -> Hosp.shows(list, "心内科诊室"));
        // The date text's parent is tapped, because the click listener is on the row container and
        // not on the text itself.
        Hosp.tap((View) list.findViewById(R.id.tv_date_cl).getParent());
        ClinicDetailNewActivity a = Hosp.next(list, ClinicDetailNewActivity.class);
        Waits.until(() -> Hosp.shows(a, "当前就诊9号，患者诊号12号"));
        assertTrue(Hosp.text(a), Hosp.shows(a, "王建国") && Hosp.shows(a, "胸闷气短一周") && Hosp.shows(a, "前面排队：2人"));
    }

    @Test
    public void enteringTheRoomStartsTheCall() throws Exception {
        ClinicDetailNewActivity a = detail("r3");
        Waits.until(() -> Hosp.shows(a, "进入诊室"));
        Hosp.tap(a.findViewById(R.id.btn_bottom_cbi));
        // The call screen is polled for, since it may be started only after the click has done
        // further work.
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MakeCallActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Entering the room sets the status to "2"; compare the waiting case below, where it stays
        // "1".
        assertEquals("2", visit("r3", "visitStatus"));
    }

    @Test
    public void withPatientsAheadThePatientWaits() throws Exception {
        // patientCount is set on r3 in the store before the screen opens, so the screen loads the
        // value 2 and the dialog names 2 waiting patients.
        BackendServer.store().first("outpatients", "regRecId", "r3").addProperty("patientCount", 2);
        ClinicDetailNewActivity a = detail("r3");
        Waits.until(() -> Hosp.shows(a, "进入诊室"));
        Hosp.tap(a.findViewById(R.id.btn_bottom_cbi));
        // The dialog's text is matched exactly, so the count and the room name both come from the
        // loaded record.
        Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_patient_wait) != null
                && ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_patient_wait)).getText().toString()
                .equals("医生正在接诊，您前面还有2位患者，请在神经内科诊室耐心等候"));
        // With patients ahead, the status is left at "1" and no call is started.
        assertEquals("1", visit("r3", "visitStatus"));
    }

    @Test
    public void anUnpaidVisitOpensThePayment() throws Exception {
        ClinicDetailNewActivity a = detail("r2");
        Waits.until(() -> Hosp.shows(a, "付款"));
        Hosp.tap(a.findViewById(R.id.btn_bottom_cbi));
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderPayActivity2.class.getName(), pay.getComponent().getClassName());
        assertEquals("o-r2", pay.getStringExtra("orderId"));
        // totalMoney travels as the string "80.0" and not as a number.
        assertEquals("80.0", pay.getStringExtra("totalMoney"));
    }

    @Test
    public void aFinishedVisitShowsTheAdviceAndAsksForAnEvaluation() throws Exception {
        ClinicDetailNewActivity a = detail("r4");
        Waits.until(() -> Hosp.shows(a, "患者已于2024-04-10 10:30完成就诊"));
        TabLayout tabs = a.findViewById(R.id.tablayout);
        // Tab index 2 holds the diagnosis and the advice; they are loaded only once the tab is
        // selected.
        tabs.getTabAt(2).select();
        Waits.until(() -> Hosp.shows(a, "急性支气管炎") && Hosp.shows(a, "戒烟，注意保暖，两周后复诊"));
        // On a finished visit btn_tl leads to the evaluation, and Hosp.next returns that screen
        // built from the started Intent.
        Hosp.tap(a.findViewById(R.id.btn_tl));
        EvaluateActivity eva = Hosp.next(a, EvaluateActivity.class);
        Waits.until(() -> Hosp.shows(eva, "完成时间：2024-04-10"));
        assertTrue(Hosp.text(eva), Hosp.shows(eva, "张伟") && Hosp.shows(eva, "陈静") && Hosp.shows(eva, "市第一人民医院"));
    }

    @Test
    public void theAdvicesPrescriptionsOpenAsPrescriptionSheets() throws Exception {
        ClinicDetailNewActivity a = detail("r4");
        Waits.until(() -> Hosp.shows(a, "完成就诊"));
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(2).select();
        Waits.until(() -> Hosp.shows(a, "阿莫西林胶囊 0.5g×24粒、复方甘草口服溶液 100ml") && Hosp.shows(a, "川贝母 6g"));
        RecyclerView list = a.findViewById(R.id.list_guid);
        // getChildAt indexes views that have been laid out, so positions 1 and 2 exist only
        // because the tall screen lays out the whole list; they are the western and the Chinese
        // prescription.
        Hosp.tap(list.getChildAt(1));
        // Hosp.page reads what the web screen shows, and the prescription sheet's heading and drug
        // names are checked in it.
        String western = Hosp.page(Hosp.next(a, WebBrowserActivity.class));
        assertTrue(western, western.contains("西药处方笺") && western.contains("诊断：急性支气管炎") && western.contains("阿莫西林胶囊"));
        Hosp.tap(list.getChildAt(2));
        String chinese = Hosp.page(Hosp.next(a, WebBrowserActivity.class));
        assertTrue(chinese, chinese.contains("中药处方笺") && chinese.contains("苦杏仁 10g"));
    }

    @Test
    public void theBillButtonShowsTheVisitsBill() throws Exception {
        ClinicDetailNewActivity a = detail("r4");
        Waits.until(() -> Hosp.shows(a, "患者已于"));
        // tv_save opens the visit's bill, and ZDR4 appearing shows that it loaded the bill of r4.
        Hosp.tap(a.findViewById(R.id.tv_save));
        BillDetailActivity bill = Hosp.next(a, BillDetailActivity.class);
        Waits.until(() -> Hosp.shows(bill, "ZDR4"));
    }

    @Test
    public void theVisitsMaterialsShowInTheDataTab() throws Exception {
        ClinicDetailNewActivity a = detail("r4");
        Waits.until(() -> Hosp.shows(a, "完成就诊"));
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(1).select();
        Waits.until(() -> Hosp.shows(a, "门诊病历"));
    }

    @Test
    public void aVisitWithImagingOnlyShowsItsStudiesInTheDataTab() throws Exception {
        ClinicDetailNewActivity a = detail("r1");
        Waits.until(() -> Hosp.shows(a, "心内科诊室"));
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(1).select();
        Waits.until(() -> Hosp.shows(a, "胸部CT平扫") && Hosp.shows(a, "胸部正位片"));
        // For r1 the data tab lists imaging studies together with their series count.
        assertTrue(Hosp.text(a), Hosp.shows(a, "(3个序列）"));
    }

    @Test
    public void visitDetailShowsDoctorAndMaterials() throws Exception {
        // This older detail screen takes the registration under extra.conrecid, not recId.
        ClinicDetailActivity a = Hosp.open(ClinicDetailActivity.class, new Intent().putExtra("extra.conrecid", "r4"));
        Waits.until(() -> Hosp.shows(a, "呼吸科诊室"));
        assertTrue(Hosp.text(a), Hosp.shows(a, "陈静") && Hosp.shows(a, "已就诊") && Hosp.shows(a, "门诊病历"));
    }

    @Test
    public void thePaidPageShowsTheVisitCodeAndLeadsToTheVisit() throws Exception {
        // the extras OrderPayActivity2 puts once a clinic visit (service type 6) is paid
        ClinicPaySuccessActivity a = Hosp.open(ClinicPaySuccessActivity.class, new Intent().putExtra("billId", "b-r1")
                .putExtra("couponData", new OrderStatus()).putExtra("recId", "r1"));
        Waits.until(() -> Hosp.shows(a, "R20240506001"));
        // The button leads on to the new detail screen for the same recId that came in.
        Hosp.tap(a.findViewById(R.id.btn_enter_ps));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ClinicDetailNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r1", next.getStringExtra("recId"));
    }

    @Test
    public void theCallInReminderTakesThePatientIntoTheRoom() throws Exception {
        // The reminder screen takes the registration under extra.reg.id.
        ClinicWarnActivity a = Hosp.open(ClinicWarnActivity.class, new Intent().putExtra("extra.reg.id", "r3"));
        Waits.until(() -> Hosp.shows(a, "神经内科诊室"));
        Hosp.tap(a.findViewById(R.id.btn_commit_reg_detail));
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MakeCallActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Entering from the reminder writes the same status "2" as entering from the detail
        // screen.
        assertEquals("2", visit("r3", "visitStatus"));
    }

    /**
     * Builds the message the reminder screen reads from the jsonItem extra: a CustomMsgJson with
     * type 141 and a data map that carries the registration id together with the doctor and
     * hospital names to display.
     */
    private static PayReminderActivity payReminder(String regRecId) {
        Map<String, String> d = new HashMap<>();
        d.put("id", regRecId);
        d.put("doctorName", "陈静");
        d.put("orgName", "市第一人民医院");
        CustomMsgJson msg = new CustomMsgJson();
        msg.setT(141);
        msg.setD(d);
        return Hosp.open(PayReminderActivity.class, new Intent().putExtra("jsonItem", msg));
    }

    @Test
    public void thePayReminderGoesToThePayment() throws Exception {
        PayReminderActivity a = payReminder("r2");
        // The doctor's name comes straight from the message map, so it is shown without waiting.
        assertTrue(Hosp.shows(a, "陈静"));
        // On this screen the view with id btn_cancel is the one that leads to payment.
        Hosp.tap(a.findViewById(R.id.btn_cancel));
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderPayActivity2.class.getName(), pay.getComponent().getClassName());
        assertEquals("80.0", pay.getStringExtra("totalMoney"));
        // The payment Intent carries the bill id b-r2 and the fee for r2, loaded after the tap.
        assertEquals("b-r2", pay.getStringExtra("billId"));
    }

    @Test
    public void aPaidVisitsReminderCloses() throws Exception {
        PayReminderActivity a = payReminder("r1");
        Hosp.tap(a.findViewById(R.id.btn_cancel));
        // For r1 the same button shows a toast instead, and the screen closes without opening
        // payment.
        Waits.until(() -> "该门诊已支付".equals(Hosp.toast()));
        assertTrue(a.isFinishing());
    }
}
