/*
 * Drives the upload prompt for a remote clinic visit. With camera and storage permission granted,
 * confirming starts a picker, and a returned file must be stored as material linked to the visit's
 * registration id. Once the store marks the visit as seen, confirming only shows a refusal toast
 * and closes the screen. Both outcomes are checked in the stub backend's store and toasts rather
 * than in the layout.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.clinic.activity.UpDataReminderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.backend.BackendServer;
import stubs.backend.Store;
import testsupport.Waits;

/** The prompt to upload material for a remote clinic visit that waits for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UpDataReminderActivityTest {
    @Test
    public void uploadsThePickedPictureToTheVisit() throws Exception {
        Hosp.login();
        // Granted before opening, so the confirm tap can go straight on to starting the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpDataReminderActivity a = Hosp.open(UpDataReminderActivity.class, new Intent().putExtra("regRecId", "r1").putExtra("name", "张伟"));
        Hosp.tap(a.findViewById(R.id.btn_ok));
        // The started picker is only peeked at here. The result step below takes the same intent
        // with getNextStartedActivity and answers it.
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        File picture = File.createTempFile("visit", ".jpg");
        // A few bytes in a .jpg file are enough, because only the stored record is checked and not
        // the image content.
        Files.write(picture.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9});
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Waits.until(() -> "上传成功".equals(Hosp.toast()));
        // Materials are matched on conRecId, which must hold the regRecId given in the intent,
        // "r1".
        List<JsonObject> kept = BackendServer.store().where("materials", m -> Store.s(m, "conRecId").equals("r1"));
        assertEquals(1, kept.size());
        // Exactly one record is kept, and its serviceTypeId, read as a string through Store.s,
        // must be "6".
        assertEquals("6", Store.s(kept.get(0), "serviceTypeId"));
    }

    @Test
    public void aVisitAlreadySeenTakesNoUpload() throws Exception {
        Hosp.login();
        // visitStatus is set to 3 on the stored visit object in place before the screen opens, and
        // this alone makes the screen refuse the upload.
        BackendServer.store().first("outpatients", "regRecId", "r1").addProperty("visitStatus", 3);
        UpDataReminderActivity a = Hosp.open(UpDataReminderActivity.class, new Intent().putExtra("regRecId", "r1"));
        Hosp.tap(a.findViewById(R.id.btn_ok));
        Waits.until(() -> "该门诊已就诊，不能上传".equals(Hosp.toast()));
        // After the refusal toast the screen finishes itself.
        assertTrue(a.isFinishing());
    }
}
