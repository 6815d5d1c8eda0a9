/*
 * Loads the bought packages, refunds one through its refund control and the confirm dialog, and
 * waits for the refunded status. It then follows the buy button to ServerPackActivity.
 */
package com.rallefen.hmpatient.ecg.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.hmpatient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The bought ECG service packages (from the collector screen): refunding an unused one, and buying. */
@RunWith(RobolectricTestRunner.class)
public class ServerPackUsageActivityTest {

    /**
     * findViewById returns the first match in the tree whether it is shown or not. When several
     * lists share an id, this depth-first search instead returns the first match that is shown, or
     * null when none is.
     */
    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shown(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void refundsTheUnusedPackageAndOpensThePackagesOnSale() throws Exception {
        EcgScreens.login(RuntimeEnvironment.getApplication());
        ServerPackUsageActivity a = Robolectric.buildActivity(ServerPackUsageActivity.class).setup().get();
        EcgScreens.waitForText(a, "剩余次数：3");
        RecyclerView all = (RecyclerView) shown(a.getWindow().getDecorView(), R.id.mrv_basecyclerview);
        // Scrolling brings the item at position 2 into the list's bound rows, and idling the main
        // looper runs the layout, so its views exist before the search.
        all.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        View refund = shown(all, R.id.tv_refund_spu);

        EcgScreens.tap(refund);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog_hint2).performClick();
        EcgScreens.waitForText(a, "已退款");

        EcgScreens.tap(a.findViewById(R.id.btn_tl));
        EcgScreens.next(a, ServerPackActivity.class);
    }
}
