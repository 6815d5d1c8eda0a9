/*
 * Drives DataTypeActivity from a bare Intent through its two-step choice, a material type picked
 * in a grid and then a date confirmed in a dialog, and checks the result it hands back.
 * Session.dictionaries() runs before the activity is built. The checks read the activity through
 * its views and through Robolectric's shadow of it.
 */
package com.rallefen.hmpatient.family.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import testsupport.Waits;

/** Choosing the type of an uploaded material (RecordDetailActivity's add picture): type, then date. */
@RunWith(RobolectricTestRunner.class)
public class DataTypeActivityTest {
    @Test
    public void pickedTypeAndDateGoBack() throws Exception {
        Session.dictionaries();
        DataTypeActivity a = Robolectric.buildActivity(DataTypeActivity.class, new Intent()).setup().get();
        assertEquals("补充资料", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        ListView list = a.findViewById(R.id.lv_datatype);
        assertEquals(2, list.getAdapter().getCount());

        // Row 1 of the list holds its own GridView, and its cells are filled later. The test waits
        // until at least one cell is laid out before clicking cell 0.
        GridView cells = list.getChildAt(1).findViewById(R.id.gridview_datatype_item);
        Waits.until(() -> cells.getChildCount() > 0);
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        // The dialog opens only after the cell click, so its accept button can be pressed only
        // once the dialog exists. No date is changed, so the returned date must equal today's date
        // in yyyy-MM-dd form.
        Waits.until(() -> ShadowDialog.getLatestDialog() != null);
        Session.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_acept));

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // bigTypeId comes back as a string, not a number, and smallTypeName is the label of the
        // first cell.
        assertEquals("2", result.getStringExtra("bigTypeId"));
        assertEquals("化验单", result.getStringExtra("smallTypeName"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), result.getStringExtra("data"));
    }
}
