/*
 * Opens the connect dialog screen under a chosen permission and overlay state and checks which
 * dialog or outcome follows. With everything allowed, a progress dialog with the connect title
 * shows and the static isOpen flag is set. The update_frimware extra selects firmware cases: 101
 * shows an updating dialog, which a later intent with errorCode 0 ends with a success toast, and
 * 103 names the app holding the glasses. A refused overlay or fully denied permissions end in a
 * toast and a finish, or in a start of the app settings screen.
 */
package com.selvovel.glass3.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The glasses connect dialog, behind the camera, microphone, storage and overlay permissions. */
@RunWith(RobolectricTestRunner.class)
public class ConnectDialogActivityTest {
    /**
     * The runtime permissions granted together when a test opens with permitted set to true; the
     * denial test also reports this array back to the activity.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Permissions and the overlay setting are applied before the activity is built, so it sees
     * them from its first lifecycle step. The intent's class is set here, so callers pass only
     * extras.
     */
    private ActivityController<ConnectDialogActivity> open(Intent intent, boolean permitted, boolean overlay) {
        if (permitted) shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(overlay);
        intent.setClass(app, ConnectDialogActivity.class);
        return Robolectric.buildActivity(ConnectDialogActivity.class, intent).setup();
    }

    @Test
    public void connectDialogShowsWhenEverythingIsAllowed() {
        ActivityController<ConnectDialogActivity> c = open(new Intent(), true, true);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.selvovel_platform_connect_dialog_title), shadowOf(dialog).getTitle());
        assertTrue(ConnectDialogActivity.isOpen);
        c.destroy();
    }

    @Test
    public void aFinishedFirmwareUpdateIsReportedAndCloses() {
        ActivityController<ConnectDialogActivity> c = open(new Intent().putExtra("update_frimware", 101), true, true);
        ProgressDialog updating = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.selvovel_platform_connect_dialog_title_updateing), shadowOf(updating).getTitle());
        // newIntent hands the new extras to the running activity through onNewIntent; the 101
        // extra is repeated alongside errorCode 0.
        c.newIntent(new Intent().putExtra("update_frimware", 101).putExtra("errorCode", 0));
        assertEquals(app.getString(R.string.selvovel_platform_connect_dialog_update_success), ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void occupiedGlassesNameTheAppHoldingThemAndConfirmCloses() {
        ActivityController<ConnectDialogActivity> c = open(new Intent().putExtra("update_frimware", 103).putExtra("app_name", "别的应用"), true, true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).startsWith("别的应用"));
        // Finishing is checked only after the main looper is idled, where the follow-up work of
        // the click runs.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void refusingToDrawOverOtherAppsClosesWithAToast() {
        ActivityController<ConnectDialogActivity> c = open(new Intent(), true, false);
        // Without the overlay permission the request comes in an AppCompat dialog rather than the
        // platform one, so it is cast to the androidx type and its message is read by view id.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = ask.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.selvovel_platform_request_overlay), String.valueOf(message.getText()));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.selvovel_platform_some_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void permanentlyDeniedPermissionsSendTheUserToAppSettings() {
        // permitted false leaves all four permissions ungranted.
        ActivityController<ConnectDialogActivity> c = open(new Intent(), false, true);
        int[] denied = new int[PERMISSIONS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The result is reported by hand with request code 1061 and every entry denied, as the
        // system would report after a refusal.
        c.get().onRequestPermissionsResult(1061, PERMISSIONS, denied);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Other activities may have been started first, so started intents are taken off one by
        // one until the settings holder appears; reaching null means it was never started.
        while (next != null && !next.getComponent().getClassName().contains("AppSettingsDialogHolderActivity")) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(next != null);
    }
}
