/*
 * Opens each detail screen from its list, the way a user would, and then checks the pages inside
 * its pager. The ultrasound detail is checked for its info and material, its bill link, and for
 * surviving a recreate that acts as a rotation. The consultation detail is reached through rowOf,
 * which finds the clickable row holding a given text. Its advice page is then selected to make it
 * load.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.BillDetailActivity;
import com.rallefen.hmpatient.consultation.activity.ConsulationListActivity;
import com.rallefen.hmpatient.consultation.activity.ConsultationDetailActivity;
import com.rallefen.hmpatient.btype.activity.BTypeDetailActivity;
import com.rallefen.hmpatient.btype.activity.BTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import testsupport.Waits;

/** The detail screens with a pager of pages, opened from their lists: a B-type ultrasound and a consultation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DetailPagersTest {
    @Before
    public void login() throws Exception {
        Hosp.login();
    }

    @Test
    public void ultrasoundDetailShowsItsPagesAndOpensItsBill() throws Exception {
        BTypeActivity list = Hosp.open(BTypeActivity.class, new Intent());
        Waits.until(() -> Hosp.shows(list, "甲状腺结节"));
        // findViewById returns the first layout_click in the tree, which is the first row's.
        Hosp.tap(list.findViewById(R.id.layout_click));
        BTypeDetailActivity a = Hosp.next(list, BTypeDetailActivity.class);
        // basic info (the examined site and the expert) and the uploaded material
        Waits.until(() -> Hosp.shows(a, "超声科") && Hosp.shows(a, "甲状腺\n") && Hosp.shows(a, "化验单"));
        assertTrue(Hosp.text(a), Hosp.shows(a, "待检查") && Hosp.shows(a, "2024-04-20"));
        // 费用账单 opens the record's bill
        Hosp.tap(a.findViewById(R.id.tv_save));
        Intent bill = shadowOf(a).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), bill.getComponent().getClassName());
        // The bill Intent carries both the bill id and the record id, under extra.* keys.
        assertEquals("b-bu1", bill.getStringExtra("extra.billId"));
        assertEquals("bu1", bill.getStringExtra("extra.relationId"));
    }

    @Test
    public void ultrasoundDetailComesBackAfterARotation() throws Exception {
        BTypeActivity list = Hosp.open(BTypeActivity.class, new Intent());
        Waits.until(() -> Hosp.shows(list, "甲状腺结节"));
        Hosp.tap(list.findViewById(R.id.layout_click));
        // The test keeps the ActivityController instead of using Hosp.next, because recreate needs
        // the controller.
        ActivityController<BTypeDetailActivity> detail = Robolectric.buildActivity(BTypeDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        Waits.until(() -> Hosp.shows(detail.get(), "超声科"));
        // recreate destroys the activity and builds a new one, as a configuration change does;
        // detail.get() then returns the new instance, which is why the lambdas call get() on each
        // poll.
        detail.recreate();
        Waits.until(() -> Hosp.shows(detail.get(), "超声科") && Hosp.shows(detail.get(), "待检查"));
    }

    @Test
    public void consultationDetailShowsItsPages() throws Exception {
        ConsulationListActivity list = Hosp.open(ConsulationListActivity.class, new Intent());
        Waits.until(() -> Hosp.shows(list, "2型糖尿病"));
        // The row is looked up by its text, since findViewById would return the first row, which
        // need not be this consultation.
        Hosp.tap(rowOf(list, "2型糖尿病"));
        ConsultationDetailActivity a = Hosp.next(list, ConsultationDetailActivity.class);
        // the application (purpose, expert) and the uploaded record
        Waits.until(() -> Hosp.shows(a, "调整用药") && Hosp.shows(a, "内分泌科") && Hosp.shows(a, "门诊病历"));
        // the advice page loads the expert report
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(3);
        Waits.until(() -> Hosp.shows(a, "建议继续二甲双胍治疗"));
    }

    /** The clickable row of the list that shows the text. */
    private static View rowOf(Activity a, String text) {
        // Climbs from the matching TextView until an ancestor holds a layout_click. Because
        // findViewById also checks the view itself, the nearest such ancestor is the one inside
        // that row, so the row's own clickable view is returned.
        View v = find(a.getWindow().getDecorView(), text);
        while (v.findViewById(R.id.layout_click) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(R.id.layout_click);
    }

    /**
     * A depth-first search that returns the first TextView, including subclasses, whose text
     * contains the string, or null if no view does.
     */
    private static View find(View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
