/*
 * Checks the inpatient stay screens against BackendServer for patient 2001 (张伟). The tests go from
 * a contact row to HospitalDetailActivity and change the past-history permission there. They also
 * check that a stay is refused for another doctor and upload a picture through the type screen and
 * a picker. Last, they open MedicalRecordsActivity, open a file from it and switch the service
 * filter. Results are checked both on screen text and in the backend Store, and each check waits
 * with Waits.until because answers arrive on the main looper.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.activity.DataTypeActivity;
import com.rallefen.hmpatient.hospital.activity.HospitalDetailActivity;
import com.rallefen.hmpatient.hospital.activity.HospitalListActivity;
import com.rallefen.hmpatient.hospital.activity.MedicalRecordsActivity;
import com.rallefen.hmpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.backend.BackendServer;
import stubs.backend.Store;
import testsupport.Waits;

/** 住院服务 rows, 住院详情 (the stay with its doctor) and 病历资料 (the patient's materials). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HospitalStayScreensTest {
    @Before
    public void login() throws Exception {
        Hosp.login();
    }

    /**
     * Opens the stay screen directly with the extras the list row would send; identify picks the
     * doctor, doc_001 for the stay that exists and doc_009 for one the backend refuses.
     */
    private static HospitalDetailActivity detail(String identify) {
        return Hosp.open(HospitalDetailActivity.class, new Intent().putExtra("pid", "2001").putExtra("pName", "张伟").putExtra("identify", identify));
    }

    @Test
    public void contactRowOpensTheStayWithItsFiles() throws Exception {
        HospitalListActivity a = Hosp.open(HospitalListActivity.class, new Intent());
        // Waiting for the patient and admission date means the first row is bound;
        // findViewHolderForAdapterPosition returns null for a position that has no bound holder.
        Waits.until(() -> Hosp.shows(a, "患者：张伟") && Hosp.shows(a, "入院时间：2024-03-01"));
        RecyclerView list = a.findViewById(R.id.list_paients);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        HospitalDetailActivity d = Hosp.next(a, HospitalDetailActivity.class);
        Waits.until(() -> Hosp.shows(d, "王建国") && Hosp.shows(d, "在院中"));
        String t = Hosp.text(d);
        // The full screen text is the assertion message, so a failure shows what was on screen.
        assertTrue(t, t.contains("主任医师") && t.contains("张伟") && t.contains("2024-03-01") && t.contains("冠心病，住院观察。") && t.contains("化验单"));
    }

    @Test
    public void permissionLinkGrantsTheDoctorThePastHistory() throws Exception {
        HospitalDetailActivity d = detail("doc_001");
        // The stay starts with the history blocked; the tap opens a dialog whose OK button sends
        // the change.
        Waits.until(() -> Hosp.shows(d, "已禁止医生查看既往病史"));
        Hosp.tap(d.findViewById(R.id.tv_permision));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_hint2).performClick();
        Waits.until(() -> "修改成功".equals(Hosp.toast()));
        assertTrue(Hosp.shows(d, "已授权医生查看既往病史"));
        // Checks the stored contact as well as the screen: authFlag of ic1 must now be "1".
        assertEquals("1", Store.s(BackendServer.store().first("inhosContacts", "inhosContactId", "ic1"), "authFlag"));
    }

    @Test
    public void staysOfAnotherDoctorAreRefused() throws Exception {
        detail("doc_009");
        // Only the toast is checked; for doc_009 the backend answers that the stay record does not
        // exist.
        Waits.until(() -> "住院记录不存在".equals(Hosp.toast()));
    }

    @Test
    public void addButtonOfTheStayUploadsAPicture() throws Exception {
        // Grants camera and storage first, so the tap on the add button goes on to the type
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HospitalDetailActivity d = detail("doc_001");
        Waits.until(() -> Hosp.shows(d, "化验单"));
        Hosp.tap(d.findViewById(R.id.btn_addpic));
        // The upload takes two screens for result in order: first DataTypeActivity for the
        // material type, then a picker.
        ShadowActivity.IntentForResult type = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(DataTypeActivity.class.getName(), type.intent.getComponent().getClassName());
        // Answers the type screen with big type 1, small type 11 and a date, and passes back the
        // inHosRecId the screen sent, so the upload is tied to the same stay.
        shadowOf(d).receiveResult(type.intent, Activity.RESULT_OK, new Intent().putExtra("bigTypeId", "1").putExtra("smallTypeId", "11")
                .putExtra("data", "2024-03-03").putExtra("inHosRecId", type.intent.getStringExtra("inHosRecId")));
        ShadowActivity.IntentForResult picker = shadowOf(d).getNextStartedActivityForResult();
        // A four-byte file holding only the JPEG start and end markers is enough for a .jpg file
        // that the screen reads and sends.
        File jpg = File.createTempFile("stay", ".jpg");
        Files.write(jpg.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        shadowOf(d).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        // Stay ih-h1 holds one material before the upload, so a count of 2 means the upload was
        // stored. Row 1 is the new one and must carry small type 11.
        Waits.until(() -> BackendServer.store().where("materials", "conRecId", "ih-h1").size() == 2);
        assertEquals("11", Store.s(BackendServer.store().where("materials", "conRecId", "ih-h1").get(1), "materialTypeId"));
    }

    @Test
    public void recordsButtonListsThePatientsFilesByService() throws Exception {
        HospitalDetailActivity d = detail("doc_001");
        Waits.until(() -> Hosp.shows(d, "王建国"));
        // The records button sits in layout_push and leads to the patient's materials listed by
        // service.
        Hosp.tap(d.findViewById(R.id.layout_push));
        MedicalRecordsActivity m = Hosp.next(d, MedicalRecordsActivity.class);
        Waits.until(() -> Hosp.shows(m, "化验单") && Hosp.shows(m, "检查报告"));
        // The empty-state view must stay hidden once files are listed.
        assertEquals(View.GONE, m.findViewById(R.id.include_nodata).getVisibility());
        // a file row opens the viewer at that file (the screen counts rows from 1, after a pull header)
        ListView list = m.findViewById(R.id.lv_medata);
        // Waits out the 500 ms guard against repeated taps, since performItemClick is not routed
        // through Hosp.tap.
        Thread.sleep(550);
        // Position 2 is the second file row, and the viewer bean must point at its file id.
        list.performItemClick(null, 2, 0);
        Intent viewer = shadowOf(m).getNextStartedActivity();
        assertEquals(PicAndVideoViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("f-banner-1", ((PicOrVideoBean) viewer.getSerializableExtra("pic.video.bean")).getCurrentFileId());
        // Opens the service popup; the radio button inside it is found through the latest popup
        // window, not through the activity.
        Hosp.tap(m.findViewById(R.id.btn_type_medical));
        // the service choice sits in the popup the button opens
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) pw.getContentView().findViewById(R.id.btn_type_medical_cate2)).setChecked(true);
        // both consultations' files (c2's 门诊病历, c1's 化验单)
        Waits.until(() -> Hosp.shows(m, "远程会诊") && Hosp.shows(m, "2024-05-04"));
        // After the switch, 2024-02-01 must appear and 2024-03-02 must be gone, so the list was
        // replaced rather than added to.
        assertTrue(Hosp.text(m), Hosp.shows(m, "2024-02-01") && !Hosp.shows(m, "2024-03-02"));
    }
}
