/*
 * Robolectric test that opens the main screen against the stub backend and taps the 健康须知 knowledge
 * tile on the home tab. It checks that the article list shows only that type's articles, and that
 * tapping a row opens the web browser with the article's title and page URL. The @Config screen
 * height of 2000dp is set for the whole class.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.main.activity.ArticleListActivity;
import com.rallefen.hmpatient.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Waits;

/** A knowledge tile of the home tab: the articles of its type, and one article opened in the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ArticleListActivityTest {
    @Before
    public void backend() throws Exception {
        // Only the backend is prepared here; this test makes no login call.
        Start.backend();
    }

    @Test
    public void aHomeTileListsItsTypesArticlesAndOpensOne() throws Exception {
        MainActivity main = Start.open(MainActivity.class, new Intent());
        Waits.until(() -> Start.shows(main, "心血管")); // the home page's knowledge types have come
        Start.click(main, R.id.layout_jkxz); // 健康须知
        // Start.next returns the activity started by the tile, built from the recorded intent.
        ArticleListActivity a = Start.next(main, ArticleListActivity.class);
        assertEquals("健康须知", Start.text(a.findViewById(R.id.tv_title)).trim());
        // newest first; only the type's articles
        Waits.until(() -> Start.shows(a, "就诊前需要准备什么") && Start.shows(a, "空腹抽血的注意事项"));
        // An article of another type must not appear in this list.
        assertEquals(false, Start.shows(a, "高血压患者的日常饮食"));

        // Row index 1 is the second row of the newest-first list.
        Start.tapRow(a.findViewById(R.id.fragment_container), 1);
        WebBrowserActivity web = Start.next(a, WebBrowserActivity.class);
        assertEquals("健康须知", Start.text(web.findViewById(R.id.tv_title)).trim());
        WebView page = web.findViewById(R.id.browserWebview);
        // The page URL is the article action with the article's id as its id parameter.
        assertEquals("https://localhost:18443/html/doc/article.action?id=a9", shadowOf(page).getLastLoadedUrl());
    }
}
