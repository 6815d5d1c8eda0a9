/*
 * Creates the camera service, binds it by its interface name and calls it directly as a local
 * object. A device registered with the shadow UsbManager and granted permission opens with a
 * nonzero service id and an opened event. Preview size and exposure calls are then addressed by
 * device key and service id. A null device, or one never registered, fails with 0 and one error
 * event each.
 */
package com.selvovel.glass3.core.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.selvovel.glass3.TestGlasses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** The camera service hands a camera server to each client of permitted glasses. */
@RunWith(RobolectricTestRunner.class)
public class UVCServiceTest {
    /**
     * Records each callback as a string in arrival order, so tests can check both which events
     * came and in what sequence.
     */
    private static class Events extends IUVCServiceCallback.Stub {
        final List<String> seen = new ArrayList<>();

        public void onConnected() {
            seen.add("connected");
        }

        public void onDisconnected() {
            seen.add("disconnected");
        }

        public void onOpened() {
            seen.add("opened");
        }

        public void onClosed() {
            seen.add("closed");
        }

        public void onError(int errorCode) {
            seen.add("error " + errorCode);
        }
    }

    private IUVCService bind(ServiceController<UVCService> c) {
        // The binder is cast without asInterface because the service runs in the test's own
        // process.
        return (IUVCService) c.get().onBind(new Intent(IUVCService.class.getName()));
    }

    @Test
    public void permittedGlassesGetAnOpenedCameraServer() throws Exception {
        ServiceController<UVCService> c = Robolectric.buildService(UVCService.class).create();
        IUVCService service = bind(c);
        UsbDevice device = TestGlasses.usbDevice("/dev/bus/usb/001/005", 49);
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // Passing true grants permission for the device; the second test's unregistered device
        // shows the failing case.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        Events events = new Events();

        int serviceId = service.open(1, device, events);
        assertTrue(serviceId != 0);
        assertTrue(events.seen.contains("opened"));
        // Later calls take this key together with the service id returned by open.
        int key = com.selvovel.glass3.library.usb.USBMonitor.getDeviceKey(device);
        assertTrue(service.isOpened(key, serviceId));
        service.setPreviewSize(key, serviceId, 1280, 720, 30);
        assertEquals(1280, service.getPreviewSize(key, serviceId).width);
        // With 42 in the service-id position, the test expects -401 rather than an exposure value.
        assertEquals(-401, service.getAe(key, 42));
        c.destroy();
    }

    @Test
    public void glassesWithoutPermissionOrDeviceAreRefused() throws Exception {
        ServiceController<UVCService> c = Robolectric.buildService(UVCService.class).create();
        assertNull(c.get().onBind(new Intent("other")));
        IUVCService service = bind(c);
        Events events = new Events();
        // The null device is tried first, so its error sits at seen.get(0) and the unregistered
        // device's error follows at index 1.
        assertEquals(0, service.open(1, null, events));
        assertEquals(0, service.open(1, TestGlasses.usbDevice("/dev/bus/usb/001/006", 49), events));
        assertEquals("error -402", events.seen.get(0));
        assertEquals("error -601", events.seen.get(1));
        // Key 1 with id 1 was never opened, so it must read as closed.
        assertFalse(service.isOpened(1, 1));
        c.destroy();
    }
}
