/*
 * Exercises SelvoVelPlatformService under Robolectric without a system binding: the test calls
 * onBind itself and uses the result in-process as the AIDL interface. One test pins what the
 * binder returns for a device id that was never connected. Another connects a USB device that
 * cannot be opened and waits for the listener's error, which is produced through the service's
 * handlerThread. The last sends detach broadcasts and checks which product ids make the service
 * start the connect dialog.
 */
package com.selvovel.glass3.platform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.selvovel.glass3.platform.ConnectDialogActivity;
import com.selvovel.glass3.platform.IDeviceConnectListener;
import com.selvovel.glass3.platform.IPlatformServiceAIDL;
import com.selvovel.glass3.platform.utils.Constacts;

import com.selvovel.glass3.TestGlasses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The platform service answers its binder and follows the glasses being plugged and unplugged. */
@RunWith(RobolectricTestRunner.class)
public class SelvoVelPlatformServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test device shares this fixed path and differs only in product id. The detach test
     * shows that 49 starts the dialog and 114 does not.
     */
    static UsbDevice glasses(int productId) {
        return TestGlasses.usbDevice("/dev/bus/usb/001/002", productId);
    }

    /**
     * Calling onBind directly skips the service manager, so the returned object is the service's
     * own and the cast works; the Intent carries no extras.
     */
    private IPlatformServiceAIDL bind(ServiceController<SelvoVelPlatformService> c) {
        return (IPlatformServiceAIDL) c.get().onBind(new Intent());
    }

    @Test
    public void binderAnswersForGlassesThatAreNotConnected() throws Exception {
        IPlatformServiceAIDL service = bind(Robolectric.buildService(SelvoVelPlatformService.class).create());
        // Id 7 is never connected here, so these four values are the binder's answers for an
        // unknown device, each method with its own value.
        assertEquals(-3, service.getFirmwareLog(7, "log"));
        assertEquals(0, service.setSNInfo(7, new byte[4]));
        assertNull(service.getFirmwareInfo(7));
        assertFalse(service.setSystemReset(7));
    }

    @Test
    public void glassesThatCannotBeOpenedAreReportedWithError10() throws Exception {
        ServiceController<SelvoVelPlatformService> c = Robolectric.buildService(SelvoVelPlatformService.class).create();
        IPlatformServiceAIDL service = bind(c);
        final ArrayBlockingQueue<Integer> errors = new ArrayBlockingQueue<>(1);
        service.onConnect(glasses(49), new IDeviceConnectListener() {
            private final Binder binder = new Binder();

            @Override
            public void onDeviceConnected(int firmwareVersion) {
            }

            @Override
            public void onDeviceConnectedEorr(int errorCode) {
                errors.offer(errorCode);
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        });
        // The connect work is posted to the service's handlerThread looper, which is idled for 20
        // ms of looper time before poll waits up to five seconds for the error.
        shadowOf(c.get().handlerThread.getLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(Integer.valueOf(10), errors.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void unpluggingGlassesShowsTheUnplugDialogOnlyForKnownModels() {
        ServiceController<SelvoVelPlatformService> c = Robolectric.buildService(SelvoVelPlatformService.class).create();
        Intent unplug = new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, glasses(114));
        app.sendBroadcast(unplug);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, glasses(49)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConnectDialogActivity.class.getName(), started.getComponent().getClassName());
        // The extra key is read as spelled. FLAG_ACTIVITY_NEW_TASK is checked because Android
        // requires it to start an activity from a non-activity context such as a service.
        assertEquals(Constacts.UNPLUG_DEVICE, started.getIntExtra("update_frimware", 0));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        c.destroy();
    }
}
