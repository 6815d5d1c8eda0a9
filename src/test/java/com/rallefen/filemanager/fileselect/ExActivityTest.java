/*
 * Tests the folder browser on a small tree built in the app's cache directory. The choice extra
 * switches between single pick (0), which returns one "path", and multi pick (1), which returns
 * the ticked "paths". The tests tap rows through the list shadow, and they call populateItems
 * after each change so that the child views exist before titles and sizes are read.
 */
package com.rallefen.filemanager.fileselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The folder browser under a storage root, as FileSelectActivity starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExActivityTest {
    /**
     * The storage root handed to the browser as the intent's data. It is rebuilt before each test.
     */
    private File root;

    /**
     * Makes one subfolder and two 2048-byte files at the root, plus an empty PDF inside the
     * subfolder.
     */
    @Before
    public void makeFiles() throws Exception {
        root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "store");
        new File(root, "zdocs").mkdirs();
        for (String name : new String[]{"b.txt", "a.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(root, name))) {
                out.write(new byte[2048]);
            }
        }
        new File(root, "zdocs/in.pdf").createNewFile();
    }

    private ExActivity open(int choice) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExActivity.class);
        intent.setDataAndType(Uri.fromFile(root), "*/*");
        // The key is spelled "chice" on both sides, and FileSelectActivity passes it on under the
        // same spelling.
        intent.putExtra("chice", choice);
        return Robolectric.buildActivity(ExActivity.class, intent).setup().get();
    }

    /**
     * Reads a row's title from its child view, so the list must have been populated first.
     */
    private String titleAt(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void foldersComeFirstAndAFileTapReturnsItsPath() {
        ExActivity a = open(0);
        ListView list = a.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        // Three rows are listed, and the folder comes first even though "zdocs" would sort last by
        // name. The two files follow in name order, a.jpg before b.txt.
        assertEquals(3, list.getCount());
        assertEquals("zdocs", titleAt(list, 0));
        assertEquals("a.jpg", titleAt(list, 1));
        // Row 2 is b.txt, and its 2048 bytes show as 2KB.
        assertEquals("2KB", ((TextView) list.getChildAt(2).findViewById(R.id.tv_size)).getText().toString());

        // Tapping the folder opens it and puts its path in the directory field. Its first row then
        // leads back up, which moves in.pdf to row 1.
        shadowOf(list).performItemClick(0);
        assertEquals(new File(root, "zdocs").getPath(), ((EditText) a.findViewById(R.id.et_dir)).getText().toString());
        shadowOf(list).populateItems();
        assertEquals("返回../", titleAt(list, 0));

        // In single-pick mode, tapping a file finishes the browser with RESULT_OK and the file's
        // path.
        shadowOf(list).performItemClick(1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(new File(root, "zdocs/in.pdf").getPath(), shadowOf(a).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void multiSelectTicksFilesAndConfirmReturnsThem() {
        ExActivity a = open(1);
        ListView list = a.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        // Row 2 is b.txt. Ticking it updates the total, which has no colon here, unlike
        // FileSelectActivity's label.
        shadowOf(list).performItemClick(2);
        assertEquals("已选2KB", ((TextView) a.findViewById(R.id.tv_totle_size)).getText().toString());
        a.findViewById(R.id.btn).performClick();
        ArrayList<String> paths = shadowOf(a).getResultIntent().getStringArrayListExtra("paths");
        assertEquals(1, paths.size());
        assertEquals(new File(root, "b.txt").getPath(), paths.get(0));
    }

    @Test
    public void backAtTheRootCancelsWithCode9() {
        ExActivity a = open(0);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(9, shadowOf(a).getResultCode());
    }
}
