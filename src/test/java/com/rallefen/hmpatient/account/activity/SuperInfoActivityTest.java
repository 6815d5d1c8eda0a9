/*
 * Drives the info-completion screen for a logged-in member against the test backend. Saving with
 * no name must be refused with a toast. After name, age, birthday and sex are filled in, saving
 * must start home, write the name into member 1001's row in the store, and leave the app's user
 * info with a pid and meeting number.
 */
package com.rallefen.hmpatient.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.Session;
import com.rallefen.hmpatient.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.backend.Store;
import testsupport.Waits;

/** Completing the member's own data (started directly: nothing in the app leads to this screen). */
@RunWith(RobolectricTestRunner.class)
public class SuperInfoActivityTest {
    @Test
    public void savedInfoOpensHome() throws Exception {
        Session.backend();
        // Reset comes before login so the login, the dictionaries and the save all work on a fresh
        // store; the reset at the end leaves no saved edits behind for other tests.
        BackendServer.reset();
        Session.login();
        Session.dictionaries();
        SuperInfoActivity a = Robolectric.buildActivity(SuperInfoActivity.class, new Intent()).setup().get();
        assertEquals("补充信息", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        Session.click(a.findViewById(R.id.tv_save));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        ((TextView) a.findViewById(R.id.edit_username)).setText("张伟民");
        ((TextView) a.findViewById(R.id.tv_age_clinicreg)).setText("44");
        ((TextView) a.findViewById(R.id.text_birthday)).setText("1980-05-12");
        // Sex is picked through the chooser the field opens rather than typed, so the choice goes
        // through the screen's own selection path.
        Session.click(a.findViewById(R.id.text_sex_name));
        Session.choose("男");
        Session.click(a.findViewById(R.id.tv_save));
        // The save answer arrives asynchronously; peek waits without consuming the intent, which
        // getNextStartedActivity then takes on the next line.
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("张伟民", Store.s(BackendServer.store().first("members", "mid", "1001"), "memName"));
        // Both values are read from HmApplication's user info after the save, not from the screen.
        assertEquals("2001", HmApplication.getUserInfo().getPid());
        assertEquals("90001001", HmApplication.getUserInfo().getMeetingNo());
        BackendServer.reset();
    }
}
