package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.main.activity.ArticleListActivity;
import com.rallefen.hmpatient.main.bean.MainPageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import testsupport.Waits;

/** The articles of one knowledge type of the home page, and one article opened in the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ArticleListActivityTest {
    @Before
    public void backend() throws Exception {
        Start.backend();
    }

    @Test
    public void listsTheTypesArticlesAndOpensOne() throws Exception {
        // the extra the home tab puts when a knowledge type is tapped
        MainPageInfo.CvdKnowtypesBean type = new MainPageInfo.CvdKnowtypesBean();
        type.setKnowtypeId("k1");
        type.setKnowtypeName("心血管");
        ArticleListActivity a = Start.open(ArticleListActivity.class, new Intent().putExtra("typeBean", type));
        assertEquals("心血管", Start.text(a.findViewById(R.id.tv_title)).trim());
        // newest first; only the type's articles
        Waits.until(() -> Start.shows(a, "高血压患者的日常饮食") && Start.shows(a, "如何正确测量血压"));
        assertEquals(false, Start.shows(a, "血糖监测的时间点"));

        Start.tapRow(a.findViewById(R.id.fragment_container), 1);
        WebBrowserActivity web = Start.next(a, WebBrowserActivity.class);
        assertEquals("心血管", Start.text(web.findViewById(R.id.tv_title)).trim());
        WebView page = web.findViewById(R.id.browserWebview);
        assertEquals("https://localhost:18443/html/doc/article.action?id=a2", shadowOf(page).getLastLoadedUrl());
    }
}
