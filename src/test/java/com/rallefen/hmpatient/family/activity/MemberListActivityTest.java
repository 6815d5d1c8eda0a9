/*
 * Opens MemberListActivity after Session.login() and waits for the family list to reach two rows.
 * It then presses the add button and inspects the Intent started for AddNewMemberActivity.
 */
package com.rallefen.hmpatient.family.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Waits;

/** The member's family (MineFragment's "家庭成员"): the list from the backend, then "添加新成员". */
@RunWith(RobolectricTestRunner.class)
public class MemberListActivityTest {
    @Test
    public void listsTheFamilyAndOpensAdd() throws Exception {
        Session.login();
        MemberListActivity a = Robolectric.buildActivity(MemberListActivity.class, new Intent()).setup().get();
        ListView list = a.findViewById(R.id.menmbers_list);
        // The list is filled from the backend after setup, so the count is polled rather than read
        // right after setup. The title is checked only after the list has loaded.
        Waits.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("家庭成员维护", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        Session.click(a.findViewById(R.id.btn_addnewmember));
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddNewMemberActivity.class.getName(), add.getComponent().getClassName());
        // the address of the first member is offered for the new one
        assertEquals("新华道1号", add.getStringExtra("extra.adressdetaile"));
        // The phone number travels with the address under extra.midtelno. Both extras are read
        // from the started Intent without launching the new activity.
        assertEquals("13800000001", add.getStringExtra("extra.midtelno"));
    }
}
