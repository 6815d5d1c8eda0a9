/*
 * Creates the display service and reaches it through its AIDL name, opening glasses built by
 * TestGlasses. Before any capture the display mode reads -1. startCaptureScreen reports onPrepare
 * with the requested mode at once and starts SyncScreenActivity, passing the service key. A bind
 * without the AIDL action returns the local LCDBinder, and calls for a key that was never opened
 * return error codes.
 */
package com.selvovel.glass3.core.lcd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selvovel.glass3.TestGlasses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** The display service opens the glasses' screen and mirrors the phone screen once capture is granted. */
@RunWith(RobolectricTestRunner.class)
public class LCDServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mirroringAsksForScreenCaptureAndTellsTheClient() throws Exception {
        ServiceController<LCDService> c = Robolectric.buildService(LCDService.class).create();
        ILCDServiceAIDL service = ILCDServiceAIDL.Stub.asInterface(c.get().onBind(new Intent(ILCDServiceAIDL.class.getName())));
        int key = service.open(TestGlasses.usbDevice("/dev/bus/usb/001/004", 49));
        assertTrue(key != 0);
        assertEquals(-1, service.getCurrentDisplayMode(key));

        final List<String> calls = new ArrayList<>();
        // Mode 0 and a 1280×800 size are requested, and only calls.get(0) is checked: it must be
        // prepare with mode 0 as soon as this call returns.
        service.startCaptureScreen(key, 0, new ICaptureScreenCallbackAIDL.Stub() {
            public void onPrepare(int serviceId, int displayMode) {
                calls.add("prepare " + displayMode);
            }

            public void onStarted(int serviceId, int displayMode, int displayId) {
                calls.add("started");
            }

            public void onStopped(int serviceId, int displayMode, int status) {
                calls.add("stopped");
            }

            public void onError(int serviceId, int displayMode, int error) {
                calls.add("error " + error);
            }
        }, 1280, 800);
        assertEquals("prepare 0", calls.get(0));
        // Robolectric records activities started from the service, so the application shadow
        // yields the intent.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(SyncScreenActivity.class.getName(), ask.getComponent().getClassName());
        // The serviceId extra must equal the key from open, which ties the started screen to this
        // display.
        assertEquals(key, ask.getIntExtra("serviceId", 0));
        c.destroy();
    }

    @Test
    public void unknownGlassesAndOtherBindsGetTheirOwnAnswers() throws Exception {
        ServiceController<LCDService> c = Robolectric.buildService(LCDService.class).create();
        assertTrue(c.get().onBind(new Intent()) instanceof LCDService.LCDBinder);
        ILCDServiceAIDL service = ILCDServiceAIDL.Stub.asInterface(c.get().onBind(new Intent(ILCDServiceAIDL.class.getName())));
        // Key 99 was never opened; the two calls answer with different codes, -104 and -4, which
        // the test pins down.
        assertEquals(-104, service.setSwitch(99, true));
        assertEquals(-4, service.setOledCalibration(99, 1, 2, 3, 4));
        c.destroy();
    }
}
