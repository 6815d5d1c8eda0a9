/*
 * Opens DownloadApkActivity with the extras AboutActivity sends and checks both modes chosen by
 * extra.forcedownload. With "0" and an apk already at the given path, the update button offers
 * installing, and its click starts an ACTION_VIEW for the package archive type on a content
 * address. The later button then closes the screen. With "1" the later button is hidden and back
 * does not close.
 */
package com.rallefen.hmpatient.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.hmpatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

import app.api.StoragePaths;

/** The update screen About opens when the server has a newer version. */
@RunWith(RobolectricTestRunner.class)
public class DownloadApkActivityTest {

    /** The extras AboutActivity puts on the intent. */
    private static Intent update(String force, String path) {
        Intent i = new Intent();
        i.setClassName("com.rallefen.hmpatient", DownloadApkActivity.class.getName());
        i.putExtra("extra.svnappid", "7");
        i.putExtra("extra.versname", "2.1.0");
        i.putExtra("extra.desc", "修复问题");
        // Passed as a string: "1" forces the update and "0" lets it be put off.
        i.putExtra("extra.forcedownload", force);
        i.putExtra("extra.path", path);
        i.putExtra("extra.fileSize", "12MB");
        return i;
    }

    @Test
    public void savedApkIsInstalledAndTheUpdateCanBePutOff() throws Exception {
        // Where AboutActivity looks for an apk that was saved before.
        File apk = new File(StoragePaths.getFilesDir(RuntimeEnvironment.getApplication()), "7.apk");
        // The file name uses the same "7" as the extra.svnappid extra; an empty file is enough for
        // this test.
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        DownloadApkActivity a = Robolectric.buildActivity(DownloadApkActivity.class, update("0", apk.getPath())).setup().get();
        // The version line combines extra.versname and extra.fileSize.
        assertEquals("新版本：2.1.0（12MB）", ((TextView) a.findViewById(R.id.tv_version_downloadapk)).getText().toString());
        Button update = a.findViewById(R.id.btn_update_downloadapk);
        assertEquals("立即安装", update.getText().toString());
        update.performClick();
        Intent install = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Only the end of the path is checked; the content address need not repeat the file's full
        // path.
        assertTrue(install.getData().getPath().endsWith(apk.getName()));
        // Another app can read only a content address that this app grants it.
        assertEquals("content", install.getData().getScheme());

        a.findViewById(R.id.btn_later_downloadapk).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeLeft() {
        // With an empty path, no saved apk is given.
        DownloadApkActivity a = Robolectric.buildActivity(DownloadApkActivity.class, update("1", "")).setup().get();
        assertEquals("立即更新", ((Button) a.findViewById(R.id.btn_update_downloadapk)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.btn_later_downloadapk).getVisibility());
        // Back is ignored while the update is forced.
        a.onBackPressed();
        assertFalse(a.isFinishing());
    }
}
