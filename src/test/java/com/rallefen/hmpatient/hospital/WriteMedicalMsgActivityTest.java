/*
 * Fills in the admission form opened for a doctor found by scan. Submitting first stops on a
 * missing admission date. After today's date, the past-history consent and a material type with
 * files are given, submitting saves a stay. One test follows the saved stay through the hospital
 * list into its detail screen. The other sends a picture and a video in one pick and checks that
 * the store keeps two materials with different file types. Both tests open the form through
 * openForTheScannedDoctor.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.hospital.activity.HospitalDetailActivity;
import com.rallefen.hmpatient.hospital.activity.HospitalListActivity;
import com.rallefen.hmpatient.hospital.activity.WriteMedicalMsgActivity;
import com.rallefen.hmpatient.main.bean.DoctorDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stubs.backend.BackendServer;
import stubs.backend.Store;
import testsupport.Waits;

/** 填写住院信息: the admission date is required; the saved stay, its file and its authorisation show in 住院详情. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WriteMedicalMsgActivityTest {
    @Test
    public void theSavedStayShowsWithItsFileAndAuthorisation() throws Exception {
        WriteMedicalMsgActivity a = openForTheScannedDoctor();
        // Before anything is filled in, the form must show the doctor's name and department from
        // the passed bean and the member's own entry.
        assertTrue(Hosp.text(a), Hosp.shows(a, "陈静") && Hosp.shows(a, "内分泌科") && Hosp.shows(a, "本人"));
        Hosp.tap(a.findViewById(R.id.btn_tl));
        // With no date chosen, submitting stops at a toast, which is read right after the tap.
        assertEquals("请选择入院时间", Hosp.toast());
        // today from the calendar, 是 for the past history, and a picture as 检查报告 / 化验单
        Hosp.tap(a.findViewById(R.id.ll_date_writemedical));
        // Accepting the calendar dialog without moving it keeps the current day, which is why the
        // list is later searched for today's date.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_acept).performClick();
        a.findViewById(R.id.rbtn_anamnesis_yes).performClick();
        Hosp.tap(a.findViewById(R.id.btn_addpic));
        // The add-picture button first starts a screen to choose the material's type. Its result
        // carries the big and small type ids and names plus a date, and only after that is a
        // second activity started for the file itself.
        ShadowActivity.IntentForResult type = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(type.intent, Activity.RESULT_OK, new Intent().putExtra("bigTypeId", "2").putExtra("bigTypeName", "检查报告")
                .putExtra("smallTypeId", "21").putExtra("smallTypeName", "化验单").putExtra("data", "2024-05-02"));
        File jpg = File.createTempFile("stay", ".jpg");
        Files.write(jpg.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        // The file picker's answer here is a single Uri in the data field.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        Hosp.tap(a.findViewById(R.id.btn_tl));
        // The wait ends once submitting has started the next screen, which is taken as the
        // hospital list.
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        HospitalListActivity list = Hosp.next(a, HospitalListActivity.class);
        // Uses the yyyy-MM-dd pattern, the form in which the list shows the admission day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Waits.until(() -> Hosp.shows(list, "入院时间：" + today));
        RecyclerView rows = list.findViewById(R.id.list_paients);
        // The row at position 1 is opened, so the new stay is expected at that position.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        HospitalDetailActivity d = Hosp.next(list, HospitalDetailActivity.class);
        Waits.until(() -> Hosp.shows(d, "陈静") && Hosp.shows(d, "化验单"));
        String t = Hosp.text(d);
        // The detail must show the admission day, the department, the date given with the material
        // type and the text for granted past history.
        assertTrue(t, t.contains(today) && t.contains("内分泌科") && t.contains("2024-05-02") && t.contains("已授权医生查看既往病史"));
    }

    @Test
    public void aPictureAndAVideoPickedTogetherAreSavedEachWithItsType() throws Exception {
        // Registers mp4 as video/mp4 so that the video's type can be found from its file
        // extension.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        WriteMedicalMsgActivity a = openForTheScannedDoctor();
        Hosp.tap(a.findViewById(R.id.ll_date_writemedical));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_acept).performClick();
        a.findViewById(R.id.rbtn_anamnesis_yes).performClick();
        Hosp.tap(a.findViewById(R.id.btn_addpic));
        ShadowActivity.IntentForResult type = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(type.intent, Activity.RESULT_OK, new Intent().putExtra("bigTypeId", "2").putExtra("bigTypeName", "检查报告")
                .putExtra("smallTypeId", "21").putExtra("smallTypeName", "化验单").putExtra("data", "2024-05-02"));
        // one pick: a picture, then a video
        File jpg = File.createTempFile("stay", ".jpg");
        Files.write(jpg.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        File mp4 = File.createTempFile("stay", ".mp4");
        Files.write(mp4.toPath(), new byte[] {0, 0, 0, 8, 'f', 't', 'y', 'p'});
        // Both files come back in the ClipData of a single result, picture first, instead of in
        // the data Uri.
        ClipData picked = ClipData.newRawUri("media", Uri.fromFile(jpg));
        picked.addItem(new ClipData.Item(Uri.fromFile(mp4)));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        Hosp.tap(a.findViewById(R.id.btn_tl));
        // Waits for a stay saved for doc2, the doctorId in the bean the form was opened with.
        Waits.until(() -> !BackendServer.store().where("inhosRecs", "doctorId", "doc2").isEmpty());
        List<JsonObject> stays = BackendServer.store().where("inhosRecs", "doctorId", "doc2");
        // The last stay for the doctor is taken. Its materials are the ones whose conRecId equals
        // its inhosRecId.
        List<JsonObject> files = BackendServer.store().where("materials", "conRecId", Store.s(stays.get(stays.size() - 1), "inhosRecId"));
        assertEquals(2, files.size());
        // In pick order, the picture must be stored with fileType 1 and the video with fileType 4.
        assertEquals(1, files.get(0).get("fileType").getAsInt());
        assertEquals(4, files.get(1).get("fileType").getAsInt());
    }

    /** The form with the extras DocAddActivity puts after a scanned doctor code: the doctor it showed and how he was found. */
    private static WriteMedicalMsgActivity openForTheScannedDoctor() throws Exception {
        Hosp.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The bean is parsed from JSON with single quotes and unquoted keys, which the test relies
        // on Gson's fromJson accepting.
        DoctorDetailBean.DocBean doc = new Gson().fromJson("{doctorId:'doc2',doctorName:'陈静',titleName:'副主任医师',orgId:'h1',orgName:'市第一人民医院',deptId:'d2',deptName:'内分泌科'}",
                DoctorDetailBean.DocBean.class);
        // The bean travels as the data extra, which requires DocBean to be Serializable or
        // Parcelable.
        return Hosp.open(WriteMedicalMsgActivity.class, new Intent().putExtra("data", doc).putExtra("addType", "2"));
    }
}
