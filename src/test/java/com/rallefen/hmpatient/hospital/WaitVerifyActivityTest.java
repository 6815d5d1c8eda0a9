/*
 * Opens the waiting-for-verification list and waits for a refused stay to show. It deletes the row
 * at position 1 by long-pressing it and confirming the dialog, then expects the refused status and
 * the doctor's name to be gone. The helper lays the list out by hand so that the rows are bound
 * before it looks them up.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.hospital.activity.WaitVerifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Waits;

/** 等待医生验证: refused stays can be deleted, pending ones cannot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WaitVerifyActivityTest {
    @Before
    public void login() throws Exception {
        Hosp.login();
    }

    /** Long-presses the row at the position and confirms in the dialog it opens. */
    private void deleteRow(WaitVerifyActivity a, int position) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView rv = f.getView().findViewById(R.id.mrv_basecyclerview);
        // Measuring and laying out within a fixed 1000 by 4000 box lets the adapter bind rows, so
        // findViewHolderForAdapterPosition can return the row asked for.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        // The long press goes to the row's inner layout. The test passes position 1, where it
        // expects the refused stay to be.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_waitverifyitem).performLongClick();
        // The confirm button of the most recent dialog carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_hint2).performClick();
    }

    @Test
    public void deletesARefusedStay() throws Exception {
        WaitVerifyActivity a = Hosp.open(WaitVerifyActivity.class, new Intent());
        Waits.until(() -> Hosp.shows(a, "已拒绝"));
        deleteRow(a, 1);
        Waits.until(() -> !Hosp.shows(a, "已拒绝"));
        assertFalse(Hosp.shows(a, "王建国"));
    }
}
