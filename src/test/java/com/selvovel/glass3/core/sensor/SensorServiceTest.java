/*
 * Creates the sensor service, announces glasses through a local connect broadcast, opens them and
 * registers a gyroscope listener. A sample marked for both acceleration and gyroscope is pushed
 * through the SDK's private listener field, and the queue must receive exactly one gyroscope
 * handle. Glasses that were never announced open with 0, and an unknown key gets -804 or false.
 */
package com.selvovel.glass3.core.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvovel.glass3.library.sensor.Sensor;
import com.selvovel.glass3.library.sensor.SensorInfo;
import com.selvovel.glass3.library.sensor.SyncSensorListener;

import com.selvovel.glass3.TestGlasses;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The sensor service opens connected glasses and passes on only the sensor types a client asked for. */
@RunWith(RobolectricTestRunner.class)
public class SensorServiceTest {
    private static UsbDevice glasses() {
        return TestGlasses.usbDevice("/dev/bus/usb/001/003", 49);
    }

    @Test
    public void connectedGlassesOpenAndSendTheRequestedSensorTypes() throws Exception {
        ServiceController<SensorService> c = Robolectric.buildService(SensorService.class).create();
        // The binder is cast directly, so onBind must return a local object that implements the
        // interface.
        ISensorServiceAIDL service = (ISensorServiceAIDL) c.get().onBind(new Intent());
        UsbDevice device = glasses();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("com.selvovel.glass3.sdk.device.connect").putExtra("device", device));
        // idle() delivers the broadcast, so the service knows the device before open is called;
        // without it open returns 0, as the second test shows.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        int key = service.open(device);
        assertTrue(key != 0);
        assertEquals(0, service.setSensorSwitch(key, SensorType.ALL));
        // offer on this bounded queue drops events once 8 are held instead of blocking the
        // callback, and the queue allows the timed poll below.
        final ArrayBlockingQueue<Integer> types = new ArrayBlockingQueue<>(8);
        service.registerSensorLister(key, SensorType.GYROSCOPE, new ISensorEventListener.Stub() {
            @Override
            public void onSensorChanged(int handle, SensorEvent event) {
                types.offer(handle);
            }
        });
        SensorInfo sample = new SensorInfo();
        sample.mark = SensorType.ACCELERATION | SensorType.GYROSCOPE;
        // The glasses send a sample: the SDK hands it to the listener the service set (no public call).
        java.lang.reflect.Field listener = Sensor.class.getDeclaredField("sensorListener");
        listener.setAccessible(true);
        ((SyncSensorListener) listener.get(SensorManager.getInstance().get(key))).onSensorChanged(sample);
        // The timed poll waits up to one second for the first delivery; the untimed poll after it
        // must find nothing, so the acceleration bit of the mark produced no event.
        assertEquals(Integer.valueOf(SensorType.GYROSCOPE), types.poll(1, TimeUnit.SECONDS));
        assertEquals(null, types.poll());
        c.destroy();
    }

    @Test
    public void unknownGlassesGetNothing() throws Exception {
        ServiceController<SensorService> c = Robolectric.buildService(SensorService.class).create();
        ISensorServiceAIDL service = (ISensorServiceAIDL) c.get().onBind(new Intent());
        assertEquals(0, service.open(glasses()));
        assertEquals(-804, service.getSensorSwitch(12345));
        assertEquals(false, service.registerSensorLister(12345, -1, null));
        c.destroy();
    }
}
