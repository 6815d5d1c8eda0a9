/*
 * Opens the in-app browser with title and URL extras and checks two outcomes. With the isRecipel
 * extra set to 0, the WebView loads the given URL and the save button is shown with its label.
 * With the active network cleared before opening, the screen shows the no-network toast and
 * finishes during startup.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app browser: a prescription page offers saving; without a network it closes. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {
    /**
     * Both tests pass the same title, so only the URL and any extra flags vary.
     */
    private static Intent page(String url) {
        return new Intent().putExtra("extra.title", "处方笺").putExtra("extra.url", url);
    }

    @Test
    public void prescriptionPageOffersSaving() {
        // isRecipel 0 is the value under which the save button is expected; the no-network test
        // does not pass it and does not check the button.
        WebBrowserActivity a = Start.open(WebBrowserActivity.class, page("https://localhost:18443/html/doc/article.action?id=a1").putExtra("isRecipel", 0));
        assertEquals("https://localhost:18443/html/doc/article.action?id=a1",
                shadowOf((WebView) a.findViewById(R.id.browserWebview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_save).getVisibility());
        assertEquals("保存为图片", Start.text(a.findViewById(R.id.tv_save)).trim());
    }

    @Test
    public void withoutNetworkItToastsAndCloses() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared before the screen is opened because the check happens while it
        // starts up.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebBrowserActivity a = Start.open(WebBrowserActivity.class, page("https://localhost:18443/html/doc/article.action?id=a1"));
        Start.toast("无法连接网络，请检查网络连接状态");
        assertTrue(a.isFinishing());
    }
}
