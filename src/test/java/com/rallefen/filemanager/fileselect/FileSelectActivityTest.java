/*
 * Covers the chooser's storage list, which needs write-storage permission and otherwise closes
 * with a toast. Tapping a storage entry starts ExActivity on that root and carries the choice mode
 * along. The chooser passes the browser's result straight back to its own caller. Files can also
 * be ticked on the chooser itself, and confirming returns their paths together with the choice.
 */
package com.rallefen.filemanager.fileselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The storage list of the file chooser, and what it hands on to ExActivity and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileSelectActivityTest {

    /**
     * Sets the choice extra under the same "chice" key that ExActivity uses.
     */
    private FileSelectActivity open(int choice) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSelectActivity.class).putExtra("chice", choice);
        return Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get();
    }

    @Test
    public void listsStoragesAndOpensTheBrowserOnOne() {
        // Permission is granted before the activity is built, because the last test shows the
        // activity closes without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileSelectActivity a = open(1);
        assertEquals("选择文件", ((TextView) a.findViewById(R.id.tv_titlebar_title)).getText().toString());
        ListView list = a.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        // The list shows two fixed entries, internal storage and then the SD card.
        assertEquals("手机内存", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("SD卡", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        shadowOf(list).performItemClick(0);
        // Tapping the first entry starts ExActivity with the internal storage path as its data and
        // the same choice value.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ExActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(FileSelectUtils.getInternalStoragePath(), started.getData().getPath());
        assertEquals(1, started.getIntExtra("chice", -1));

        // ExActivity's answer is passed on unchanged.
        Intent answer = new Intent().putExtra("chice", 0).putExtra("path", "/x/a.pdf");
        // The browser's answer is fed back as if ExActivity had finished, and the chooser then
        // finishes with the same "path" extra.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, answer);
        assertTrue(a.isFinishing());
        assertEquals("/x/a.pdf", shadowOf(a).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void confirmReturnsTheTickedFilesWithTheirSize() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write(new byte[1536]);
        }
        FileSelectActivity a = open(1);
        // Ticks a real 1536-byte file directly, without going through the browser.
        a.onFileSelected(doc.getPath(), true);
        // 1536 bytes is shown as 1.5KB. This label has a colon after the prefix, unlike the one in
        // ExActivity.
        assertEquals("已选：1.5KB", ((TextView) a.findViewById(R.id.tv_totle_size)).getText().toString());
        a.findViewById(R.id.btn).performClick();
        ArrayList<String> paths = shadowOf(a).getResultIntent().getStringArrayListExtra("paths");
        assertEquals(1, paths.size());
        assertEquals(doc.getPath(), paths.get(0));
        // The result carries the choice the chooser was opened with, alongside the paths.
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("chice", -1));
    }

    @Test
    public void withoutStoragePermissionItCloses() {
        // No permission is granted here, so the activity shows a toast and finishes during setup.
        FileSelectActivity a = open(0);
        assertEquals("请检查存储权限", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
