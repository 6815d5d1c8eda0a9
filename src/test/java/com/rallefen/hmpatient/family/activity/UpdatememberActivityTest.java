/*
 * Tests UpdatememberActivity opened with a pid and a relationId: the record loads from the backend
 * into the form, an empty name is refused with a toast, and a save writes to the families
 * collection. The second test opens the member's own record with the TabMine extra. There the
 * relation and telephone fields are disabled, and the save finishes the activity instead of
 * starting another.
 */
package com.rallefen.hmpatient.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.backend.Store;
import testsupport.Waits;

/** Editing a member (the edit icon of MemberListAdapter): the record from the backend, a blank name, the save. */
@RunWith(RobolectricTestRunner.class)
public class UpdatememberActivityTest {
    @Test
    public void editedNameIsSaved() throws Exception {
        Session.backend();
        // Resets before and after because this test changes the stored name of member 2101.
        BackendServer.reset();
        Session.login();
        UpdatememberActivity a = Robolectric.buildActivity(UpdatememberActivity.class,
                new Intent().putExtra("pid", "2101").putExtra("relationId", 2)).setup().get();
        TextView name = a.findViewById(R.id.edit_name);
        Waits.until(() -> "张建国".equals(name.getText().toString()));
        assertEquals("父亲", ((TextView) a.findViewById(R.id.item_relation_name)).getText().toString());
        assertEquals("河北省唐山市路南区", ((TextView) a.findViewById(R.id.tv_address_mst)).getText().toString());
        assertTrue(a.findViewById(R.id.layout_relation).isEnabled());

        // With an empty name the save stops at the check, and the toast is asserted at once with
        // no wait.
        name.setText("");
        Session.click(a.findViewById(R.id.tv_save));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        name.setText("张国强");
        Session.click(a.findViewById(R.id.tv_save));
        // A successful save starts MemberListActivity only after the backend answers. The intent
        // is therefore peeked in the wait and consumed afterwards.
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MemberListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("张国强", Store.s(BackendServer.store().first("families", "pid", "2101"), "patName"));
        BackendServer.reset();
    }

    @Test
    public void ownRecordKeepsRelationAndPhoneAndSaves() throws Exception {
        Session.login();
        // as MineFragment's head opens it
        UpdatememberActivity a = Robolectric.buildActivity(UpdatememberActivity.class,
                new Intent().putExtra("pid", "2001").putExtra("relationId", 1).putExtra("TabMine", "TabMine")).setup().get();
        TextView name = a.findViewById(R.id.edit_name);
        Waits.until(() -> "张伟".equals(name.getText().toString()));
        // With TabMine present, the relation row and the phone field are disabled, unlike the edit
        // opened from the list, where layout_relation is enabled.
        assertFalse(a.findViewById(R.id.layout_relation).isEnabled());
        assertFalse(a.findViewById(R.id.text_telephone).isEnabled());
        // the stored ID number passes the app's check: the record saves as it came
        Session.click(a.findViewById(R.id.tv_save));
        Waits.until(a::isFinishing);
        // On this path the save ends by finishing the activity. The stored idNo is compared to
        // show the record went through the save unchanged.
        assertEquals("110101198005120014", Store.s(BackendServer.store().first("families", "pid", "2001"), "idNo"));
    }
}
