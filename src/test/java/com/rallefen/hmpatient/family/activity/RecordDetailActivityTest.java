/*
 * Covers RecordDetailActivity opened for stay ih-1: its header fields from the backend, adding a
 * material through two chained activity results, and the list emptying when the viewer returns
 * after the last file is gone. Results are fed back through receiveResult on the shadow activity,
 * in the order the activity starts them. The upload test resets BackendServer before and after, so
 * the material it adds does not carry into other tests.
 */
package com.rallefen.hmpatient.family.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import stubs.backend.BackendServer;
import testsupport.Waits;

/** A hospital stay (VisitRecordsActivity's list): its detail, then a picture added to its materials. */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailActivityTest {
    @Test
    public void showsTheStayAndUploadsAPicture() throws Exception {
        // The reset comes after Session.backend() and before login, so stay ih-1 starts with its
        // single material. The count of 2 awaited below relies on that.
        Session.backend();
        BackendServer.reset();
        Session.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordDetailActivity a = Robolectric.buildActivity(RecordDetailActivity.class, new Intent().putExtra("extra.conrecid", "ih-1")).setup().get();
        TextView hospital = a.findViewById(R.id.tv_hos);
        Waits.until(() -> "唐山市人民医院".equals(hospital.getText().toString()));
        assertEquals("心内科", ((TextView) a.findViewById(R.id.tv_depart)).getText().toString());
        assertEquals("已出院", ((TextView) a.findViewById(R.id.tv_statue)).getText().toString());

        Session.click(a.findViewById(R.id.img_addpic));
        ShadowActivity.IntentForResult type = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DataTypeActivity.class.getName(), type.intent.getComponent().getClassName());
        // The type result carries only the two ids and a date string. The activity answers by
        // starting a second activity for result, the picker, under request code 100.
        shadowOf(a).receiveResult(type.intent, Activity.RESULT_OK, new Intent().putExtra("bigTypeId", "2")
                .putExtra("smallTypeId", "21").putExtra("data", "2024-03-05"));
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(100, picker.requestCode);
        // A temporary .jpg file holding a few bytes serves as the picked picture, and its file Uri
        // is returned as the result data.
        File jpg = File.createTempFile("scan", ".jpg");
        Files.write(jpg.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        // The upload finishes later, so the store is polled until a second material exists for
        // ih-1. The new material is at index 1, and its materialTypeId carries smallTypeId 21.
        Waits.until(() -> BackendServer.store().where("materials", "conRecId", "ih-1").size() == 2);
        assertEquals("21", stubs.backend.Store.s(BackendServer.store().where("materials", "conRecId", "ih-1").get(1), "materialTypeId"));
        // Resets again so the added material is not seen by later tests.
        BackendServer.reset();
    }

    @Test
    public void theLastMaterialRemovedInTheViewerLeavesTheList() throws Exception {
        Session.backend();
        Session.login();
        RecordDetailActivity a = Robolectric.buildActivity(RecordDetailActivity.class, new Intent().putExtra("extra.conrecid", "ih-1")).setup().get();
        android.widget.ListView materials = a.findViewById(R.id.lv_medata);
        // The adapter lists a type header and then its file, so position 1 is the file row.
        Waits.until(() -> materials.getAdapter().getCount() == 2); // its type and its one file
        materials.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult viewer = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(121, viewer.requestCode);
        // the viewer deletes the file and comes back
        BackendServer.store().delete("materials", "conRecId", "ih-1");
        shadowOf(a).receiveResult(viewer.intent, Activity.RESULT_OK, new Intent());
        Waits.until(() -> materials.getAdapter().getCount() == 0);
    }
}
