/*
 * Builds the titled and plain web page screens directly with Robolectric, each from an intent
 * carrying a URL and a title. The titled screen must show the title and load the URL into its
 * WebView with JavaScript on. The plain screen must toast and finish when there is no active
 * network, and its close button must finish it. A plain Application replaces the app's own for
 * these runs.
 */
package com.rallefen.shinowviewutils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Web page screens: they load "extra.url" under "extra.title", or close when there is no network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RallefenBrowserWtitleActivityTest {

    /**
     * Sets the component to the screen under test, so the same two extras serve both activity
     * classes.
     */
    private Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("extra.url", "https://127.0.0.1/help.html").putExtra("extra.title", "帮助");
    }

    @Test
    public void titledBrowserLoadsThePage() {
        // setup() runs create, start and resume, so the title and the page load have already
        // happened when get() returns.
        RallefenBrowserWtitleActivity a = Robolectric.buildActivity(RallefenBrowserWtitleActivity.class,
                intent(RallefenBrowserWtitleActivity.class)).setup().get();
        assertEquals("帮助", ((TextView) a.findViewById(R.id.svu_titlebar_title)).getText().toString());
        WebView web = a.findViewById(R.id.browserWebview);
        assertEquals("https://127.0.0.1/help.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void webpageBrowserClosesWithoutNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared before the activity is built because the check runs inside setup.
        shadowOf(cm).setActiveNetworkInfo(null);
        RallefenWebpageBrowserActivity a = Robolectric.buildActivity(RallefenWebpageBrowserActivity.class,
                intent(RallefenWebpageBrowserActivity.class)).setup().get();
        assertEquals("无法连接网络，请检查网络连接状态", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void webpageBrowserCloseButtonFinishes() {
        RallefenWebpageBrowserActivity a = Robolectric.buildActivity(RallefenWebpageBrowserActivity.class,
                intent(RallefenWebpageBrowserActivity.class)).setup().get();
        // performClick calls the click listener directly, so finishing can be checked on the next
        // line.
        a.findViewById(R.id.svu_imgbtn_close).performClick();
        assertTrue(a.isFinishing());
    }
}
