/*
 * Robolectric tests of the about screen opened after the user's own login. One test finds no newer
 * version, then waits for the version text and the QR code bitmap and checks that the agreement
 * link opens the web browser. The other stores a newer version in the stub backend and checks that
 * the download screen starts with that version's details.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.DownloadApkActivity;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.main.activity.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.ApiConfig;
import stubs.backend.BackendServer;
import testsupport.Waits;

/** 关于我们, opened from the settings: version check, download QR code, agreement. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Before
    public void login() throws Exception {
        // The about screen's version and QR requests run as the logged-in user.
        Start.loginOwn();
    }

    @Test
    public void latestVersionShowsTheDownloadQrCodeAndTheAgreement() throws Exception {
        AboutActivity a = Start.open(AboutActivity.class, new Intent());
        TextView version = a.findViewById(R.id.text_version_about);
        // The version text changes only after the backend answers, so the test polls for it.
        Waits.until(() -> "已是最新版本".equals(version.getText().toString()));
        ImageView qr = a.findViewById(R.id.img_qrcode_about);
        // The QR code is drawn as a bitmap once it is made, so the test waits for a
        // BitmapDrawable.
        Waits.until(() -> qr.getDrawable() instanceof BitmapDrawable);

        Start.click(a, R.id.text_pact);
        Intent web = Start.started(a, WebBrowserActivity.class);
        // The agreement URL is ApiConfig.returnAgramentUrl with typeId=5 added as a query
        // parameter.
        assertEquals(ApiConfig.returnAgramentUrl + "?typeId=5", web.getStringExtra("extra.url"));
    }

    @Test
    public void newerVersionOpensTheDownloadScreen() throws Exception {
        JsonObject v = new JsonObject();
        v.addProperty("svnappId", "2");
        v.addProperty("versNo", 2);
        v.addProperty("versName", "2.0");
        v.addProperty("updateDesc", "新功能");
        v.addProperty("fileSize", "2048");
        v.addProperty("forceDownload", "1");
        // A version record with versNo 2 makes the screen find a newer version as soon as it
        // opens.
        BackendServer.store().insert("appVersions", null, v);

        AboutActivity a = Start.open(AboutActivity.class, new Intent());
        // The download screen starts without a tap, so awaitStarted polls for it.
        Intent i = Start.awaitStarted(a, DownloadApkActivity.class);
        assertEquals("2.0", i.getStringExtra("extra.versname"));
        // The forceDownload value of the record reaches the download screen unchanged.
        assertEquals("1", i.getStringExtra("extra.forcedownload"));
        assertEquals("", i.getStringExtra("extra.path"));
        assertNotNull(i.getStringExtra("extra.desc"));
    }
}
