/*
 * Logs in and covers the hospital list and one hospital's detail. The list tests wait for a
 * hospital's name and grade, and check that online consult starts a chat whose identify extra is
 * built from the hospital id. The detail test builds the HosDirectBean by hand, as the list
 * adapter would pass it. It then waits until the address from the extra shows and the banner's
 * pager has an adapter with at least one page.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.lanvatec.activity.DirectDetailActivity;
import com.rallefen.hmpatient.lanvatec.activity.DirectListActivity;
import com.rallefen.hmpatient.lanvatec.bean.HosDirectBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Waits;

/** 医院指南: the hospitals and one hospital's home page with its banner pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DirectListActivityTest {
    @Before
    public void login() throws Exception {
        Hosp.login();
    }

    @Test
    public void listsHospitals() throws Exception {
        DirectListActivity a = Hosp.open(DirectListActivity.class, new Intent());
        Waits.until(() -> Hosp.shows(a, "市第一人民医院") && Hosp.shows(a, "三级乙等"));
    }

    @Test
    public void onlineConsultChatsWithTheHospitalsService() throws Exception {
        DirectListActivity a = Hosp.open(DirectListActivity.class, new Intent());
        Waits.until(() -> Hosp.shows(a, "市第一人民医院"));
        // the first row is 市第一人民医院 (h1)
        Hosp.tap(a.findViewById(R.id.ll_derect_online_item));
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The identify extra is cs_ followed by the hospital's org id.
        assertEquals("cs_h1", shadowOf(a).getNextStartedActivity().getStringExtra("identify"));
    }

    @Test
    public void detailShowsTheHospitalAndItsBanner() throws Exception {
        HosDirectBean bean = new HosDirectBean();
        bean.setOrgId("h1");
        bean.setOrgName("市第一人民医院");
        bean.setOrgArea("人民路1号");
        // the extra DirectListAdapter puts on a tapped hospital
        DirectDetailActivity a = Hosp.open(DirectDetailActivity.class, new Intent().putExtra("hosDirectBean", bean));
        ConvenientBanner banner = a.findViewById(R.id.convenientBanner);
        // The banner's first child is taken as its ViewPager, whose adapter holds the pictures.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // the address comes from the extra, the banner's pages with the hospital's answer
        Waits.until(() -> Hosp.shows(a, "地址：人民路1号") && pager.getAdapter() != null);
        assertTrue(pager.getAdapter().getCount() > 0);
    }
}
