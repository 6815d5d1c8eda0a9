/*
 * Opens one lease by its leaseRecId and waits for the device serial number and the amount from the
 * backend. It then cancels the lease through the left button and the confirm dialog.
 */
package com.rallefen.hmpatient.ecg.activity;

import android.app.Dialog;
import android.content.Intent;

import com.rallefen.hmpatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** One device lease, as the lease list opens it: its details, and cancelling the unpaid lease. */
@RunWith(RobolectricTestRunner.class)
public class MyEcgActivityTest {

    @Test
    public void showsTheLeaseAndCancelsIt() throws Exception {
        EcgScreens.login(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyEcgActivity.class).putExtra("leaseRecId", "l-8001");
        MyEcgActivity a = Robolectric.buildActivity(MyEcgActivity.class, intent).setup().get();
        EcgScreens.waitForText(a, "设备序列号：00:1B:35:00:50:01");
        EcgScreens.waitForText(a, "¥200.00");

        EcgScreens.tap(a.findViewById(R.id.btn_left));
        // The latest dialog is the confirmation that the left button raised; its OK button sends
        // the cancel.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok_dialog_hint2).performClick();
        // The cancelled status shows only after the backend has answered the cancel request, hence
        // a wait rather than an immediate check.
        EcgScreens.waitForText(a, "已取消");
    }
}
