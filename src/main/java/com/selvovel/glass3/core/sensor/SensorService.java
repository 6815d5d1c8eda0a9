/*
 * Runs as a bound Android service that passes sensor data and head gestures from USB-attached
 * devices to remote clients over an AIDL binder, keyed by the integer from
 * USBMonitor.getDeviceKey. A local "connect" broadcast adds a Sensor to SensorManager and raises
 * attachSignal, which lets a pending open call return that key as its handle. open then attaches
 * per-device listeners that fan each reading out to the RemoteCallbackList registered for the same
 * key. USB detach or release tears the sensor down. onCreate creates both listener maps and
 * onDestroy kills them and sets them to null, with lock guarding that state.
 */
package com.selvovel.glass3.core.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseArray;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.library.sensor.ISyncHeadGestureListener;
import com.selvovel.glass3.library.sensor.Sensor;
import com.selvovel.glass3.library.sensor.SensorInfo;
import com.selvovel.glass3.library.sensor.SyncSensorListener;
import com.selvovel.glass3.library.usb.DeviceFilter;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glxss.common.service.BaseService;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.StringUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SensorService extends BaseService {


  private static final String TAG = SensorService.class.getSimpleName();
  /**
   * Guards the two listener maps against onDestroy, and also serialises release and releaseAll.
   */
  private final Object lock = new Object();
  /**
   * Maps a device key to its client callbacks; each entry's cookie holds the sensor-type mask that
   * client asked for. The map is null before onCreate and after onDestroy, and every register or
   * unregister call returns false in that state.
   */
  private SparseArray<RemoteCallbackList<ISensorEventListener>> sensorListeners;
  /**
   * Head-gesture clients per device key; unlike sensor clients they carry no type filter, so each
   * one gets every gesture.
   */
  private SparseArray<RemoteCallbackList<IHeadGestureListener>> headGestureListeners;

  private LocalBroadcastManager localBroadcastManager;
  private USBMonitor usbMonitor;

  /**
   * Capacity-one queue used only as a wake-up flag for open. A second offer while one is pending
   * is dropped rather than blocking. The flag is cleared on release and detach so that an old
   * connect cannot wake a later wait.
   */
  private ArrayBlockingQueue<Boolean> attachSignal = new ArrayBlockingQueue<>(1);

  private ISensorServiceAIDL.Stub binder = new ISensorServiceAIDL.Stub() {




    @Override
    public int getSensorSwitch(final int deviceKey) throws RemoteException {
      // Every per-device binder call resolves the sensor by key in the same way and returns -804
      // when no sensor is registered under it.
      Sensor sensor = SensorManager.getInstance().get(deviceKey);
      if(sensor != null){
        LogUtil.i(TAG,"getSensorSwitch = " + sensor.getSwitch());
        return sensor.getSwitch();
      } else {
        return -804;
      }
    }

    /**
     * 打开操作
     *
     * @param device 设备
     * @return 返回句柄
     * @throws RemoteException
     */
    @Override
    public int open(UsbDevice device) throws RemoteException {
      // The key doubles as the handle: open returns it on success, and the other binder methods
      // take it back as deviceKey.
      final int deviceKey = USBMonitor.getDeviceKey(device);
      try {
        Sensor sensor = SensorManager.getInstance().get(deviceKey);
        //没有这个sensor，等待设备连接广播添加
        if (sensor == null) {
          LogUtil.w(TAG, "wait 500ms to create sensor");
          // The poll returns null after 500 ms with no connect broadcast, and Boolean.TRUE.equals
          // treats that as a miss. The signal is not tied to a device, so a connect for any device
          // wakes this wait, and the sensor is then looked up again by this device's key. If that
          // lookup still finds nothing, the wait goes on for the rest of the 500 ms, after which
          // open returns 0.
          long remaining = TimeUnit.MILLISECONDS.toNanos(500);
          // A fixed deadline keeps the total wait at 500 ms even when several connect signals
          // arrive. Each pass recomputes remaining from it, so a wake for another device does not
          // restart the clock.
          final long deadline = System.nanoTime() + remaining;
          while (sensor == null && remaining > 0
              && Boolean.TRUE.equals(attachSignal.poll(remaining, TimeUnit.NANOSECONDS))) {
            sensor = SensorManager.getInstance().get(deviceKey);
            remaining = deadline - System.nanoTime();
          }
        }

        if (sensor != null) {
          // Each successful open replaces any listeners attached earlier, so calling open twice
          // for one device leaves a single pair of forwarders.
          sensor.setSyncSensorListener(new DeviceSensorListener(deviceKey));
          sensor.setSyncHeadGestureListener(new DeviceHeadGestureListener(deviceKey));
          return deviceKey;
        }else{
          LogUtil.w(TAG, "get sensor fail");
          return 0;
        }
      } catch (SecurityException e) {
        LogUtil.w(TAG, e);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      // Reached only after a SecurityException or an interrupt, and gives the same 0 as a timeout,
      // so callers cannot tell these cases apart.
      return 0;
    }

    @Override
    public int resetHeadGesture(int deviceKey) throws RemoteException {
      Sensor sensor = SensorManager.getInstance().get(deviceKey);
      if(sensor != null){
        return sensor.resetHeadGesture();
      } else {
        return -804;
      }
    }

    @Override
    public int setSensorCalibration(int deviceKey, float[] calibrationData) throws RemoteException {
      Sensor sensor = SensorManager.getInstance().get(deviceKey);
      if (sensor != null) {
        return sensor.setSensorCalibration(calibrationData);
      } else {
        return -804;
      }
    }

    /**
     * 设置SensorType
     */
    @Override
    public int setSensorSwitch(int deviceKey,int switchSensor) throws RemoteException {
      Sensor sensor = SensorManager.getInstance().get(deviceKey);
      if(sensor != null){
        LogUtil.i(TAG,"setSensorSwitch = " + sensor.getSwitch()+ " sensorType = " + switchSensor);
        return sensor.setSwitch(switchSensor);
      } else {
        return -804;
      }
    }

    @Override
    public boolean registerSensorLister(int deviceKey, int sensorTypes,
                                        ISensorEventListener listener) throws RemoteException {
      // A negative mask is rejected, while zero is accepted and stored as is.
      if (listener == null || sensorTypes < 0) {
        LogUtil.e(TAG, "register Sensor Listener is null");
        return false;
      }
      synchronized (lock) {
        if (sensorListeners == null) {
          LogUtil.e(TAG, "sensor event Listener is null");
          return false;
        }
        RemoteCallbackList<ISensorEventListener> sensorListener = sensorListeners.get(deviceKey);
        if (sensorListener == null) {
          sensorListener = new RemoteCallbackList<>();
          sensorListeners.put(deviceKey, sensorListener);
        }
        // The mask is stored in the cookie so that handleSensorEvent can filter events for each
        // client during the broadcast.
        final ListenerCookie cookie = new ListenerCookie();
        cookie.sensorTypes = sensorTypes;
        // RemoteCallbackList.register returns false if the list has been killed or the client's
        // process has already died.
        final boolean result = sensorListener.register(listener, cookie);
        return result;
      }
    }

    @Override
    public boolean unregisterSensorListener(int deviceKey, ISensorEventListener listener)
        throws RemoteException {
      if (listener == null) {
        LogUtil.e(TAG, "unregister Sensor Listener is null");
        return false;
      }
      synchronized (lock) {
        if (sensorListeners == null) {
          LogUtil.e(TAG, "sensor event Listener is null");
          return false;
        }
        final RemoteCallbackList<ISensorEventListener> sensorListener =
            sensorListeners.get(deviceKey);
        // A key that was never registered gives false without creating an empty list.
        final boolean result = sensorListener == null ? false : sensorListener.unregister(listener);
        if (!result) {
          LogUtil.w(TAG, "unregister sensor Listener is not contains");
        }
        return result;
      }
    }

    @Override
    public boolean registerHeadGestureLister(int deviceKey, IHeadGestureListener listener) {
      if (listener == null) {
        LogUtil.e(TAG, "register gesture Listener is null");
        return false;
      }
      synchronized (lock) {
        if (headGestureListeners == null) {
          LogUtil.e(TAG, "gesture Listener is null");
          return false;
        }
        RemoteCallbackList<IHeadGestureListener> gestureListener =
            headGestureListeners.get(deviceKey);
        if (gestureListener == null) {
          gestureListener = new RemoteCallbackList<>();
          headGestureListeners.put(deviceKey, gestureListener);
        }
        // A fresh empty cookie is still passed, but handleHeadGesture never reads it.
        final boolean result = gestureListener.register(listener, new ListenerCookie());
        return result;
      }
    }

    @Override
    public boolean unregisterHeadGestureListener(int deviceKey, IHeadGestureListener listener) {
      if (listener == null) {
        LogUtil.e(TAG, "unregister gesture Listener is null");
        return false;
      }
      synchronized (lock) {
        if (headGestureListeners == null) {
          LogUtil.e(TAG, "gesture Listener is null");
          return false;
        }
        final RemoteCallbackList<IHeadGestureListener> gestureListener =
            headGestureListeners.get(deviceKey);
        final boolean result = gestureListener == null ? false : gestureListener.unregister(
            listener);
        if (!result) {
          LogUtil.w(TAG, "unregister gesture Listener is not contains");
        }
        return result;
      }
    }

    @Override
    public void release(final int deviceKey) throws RemoteException {
      // Teardown runs through queueEvent, not on the binder thread, so this call returns before
      // the sensor is destroyed.
      queueEvent(new Runnable() {
        @Override
        public void run() {
          attachSignal.clear();
          synchronized (lock) {
            Sensor sensor = SensorManager.getInstance().get(deviceKey);
            // Listeners are detached before destroy, and the sensor is then removed from
            // SensorManager. Client registrations in the listener maps are kept, so a later open
            // for the same key delivers to them again.
            if(sensor != null){
              sensor.setSyncSensorListener(null);
              sensor.setSyncHeadGestureListener(null);
              sensor.destroy();
              SensorManager.getInstance().remove(deviceKey);
            }
          }
        }
      }, 0);
    }

    @Override
    public void releaseAll() throws RemoteException {
      // Releases every sensor, but leaves all client registrations and the attachSignal flag as
      // they are.
      queueEvent(new Runnable() {
        @Override
        public void run() {
          synchronized (lock) {
            SensorManager.getInstance().release();
          }
        }
      }, 0);
    }


  };

  /**
   * Attached to each sensor registration; sensorTypes is the bit mask given to
   * registerSensorLister.
   */
  private static class ListenerCookie {
    int sensorTypes;
  }

  private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      // Both the action and the "device" extra must be present; a broadcast missing either one is
      // logged and dropped.
      final UsbDevice device = intent.getParcelableExtra("device");
      if (StringUtil.isEmpty(action) || device == null) {
        LogUtil.w(TAG, "local receiver parameters is null. action = " + action
            + " device=" + device);
        return;
      }

      // Only the connect action does any work. Teardown on unplug is handled in onDettach, not by
      // the disconnect broadcast.
      if ("com.selvovel.glass3.sdk.device.connect".equals(action)) {
        queueEvent(new Runnable() {
          @Override
          public void run() {
            // The key is derived the same way as in open, so a waiting open finds this sensor when
            // it looks it up again.
            final int key = USBMonitor.getDeviceKey(device);
            SensorManager.getInstance().add(key);
            // offer, not put, so the handler never blocks when an earlier signal is still pending.
            attachSignal.offer(true);
          }
        }, 0);
      }else if ("com.selvovel.glass3.sdk.device.disConnect".equals(action)) {
      }
    }
  };

  private final USBMonitor.OnDeviceConnectListener usbConnectListener
      = new USBMonitor.OnDeviceConnectListener() {

    @Override
    public void onAttach(UsbDevice device) {
      // Sensor在deviceReceiver里添加
    }

    @Override
    public void onDettach(final UsbDevice device) {
      queueEvent(new Runnable() {
        @Override
        public void run() {
          attachSignal.clear();
          final int key = USBMonitor.getDeviceKey(device);
          Sensor sensor = SensorManager.getInstance().get(key);
          if(sensor != null){
            sensor.setSyncSensorListener(null);
            sensor.setSyncHeadGestureListener(null);
            sensor.destroy();
            SensorManager.getInstance().remove(key);
          }
        }
      }, 0);
    }

    @Override
    public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock,
        final boolean createNew) {

    }

    @Override
    public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
    }

    @Override
    public void onCancel(UsbDevice device) {

    }
  };

  /**
   * Bound to one device key and installed on that device's Sensor by open, so every reading is
   * routed only to the clients registered under that key.
   */
  private class DeviceSensorListener implements SyncSensorListener {

    private int deviceKey;

    public DeviceSensorListener(int deviceKey) {
      this.deviceKey = deviceKey;
    }

    @Override
    public void onSensorChanged(SensorInfo sensorInfo) {
      try {
        handleSensorEvent(sensorInfo);
      } catch (RemoteException e) {
        LogUtil.e(TAG,e);
      }
    }

    /**
     * The callback list is looked up under lock, and the broadcast runs outside it. A missing
     * list, or a destroyed service, ends the call quietly.
     */
    private void handleSensorEvent(SensorInfo sensorInfo) throws RemoteException {
      try {
        final RemoteCallbackList<ISensorEventListener> listeners;
        synchronized (lock) {
          if(sensorListeners == null){
            LogUtil.e(TAG,"sensor service is destroyed.");
            return;
          }
          listeners = sensorListeners.get(deviceKey);
        }
        if(listeners == null){
          return;
        }

        // beginBroadcast takes a snapshot of the clients, and finishBroadcast must follow before
        // the next broadcast on this list. Each client's failure is caught inside the loop, so one
        // bad client does not skip the rest.
        final int N = listeners.beginBroadcast();
        for (int i = 0; i < N; i++) {
          try{
            ISensorEventListener listener = listeners.getBroadcastItem(i);
            // Clients whose binder has died are skipped without being called.
            if (listener != null && listener.asBinder().isBinderAlive()) {
              final ListenerCookie cookie = (ListenerCookie)listeners.getBroadcastCookie(i);
              final Integer typesCallBackListener = cookie.sensorTypes;
              // A kind is sent only when both the client's mask and the reading's mark pass the
              // same SensorType check. For example, if only the accelerometer and gyroscope checks
              // pass, the client gets two calls, with codes 1 and then 8.
              Integer types = sensorInfo.mark;

              //加速度计
              if(SensorType.isExistAcclerationType(typesCallBackListener)
                  && SensorType.isExistAcclerationType(types)){
                listener.onSensorChanged(1,
                    new SensorEvent(1,
                        sensorInfo.acceleration,
                        sensorInfo.acceleration.length,
                        sensorInfo.acceleration_status));
              }
              //重力
              if(SensorType.isExistGravityType(typesCallBackListener)
                  && SensorType.isExistGravityType(types)){
                listener.onSensorChanged(2,
                    new SensorEvent(2,
                        sensorInfo.gravity,
                        sensorInfo.gravity.length,
                        sensorInfo.gravity_status));
              }
              //磁力计
              if(SensorType.isExistMagnetometerType(typesCallBackListener)
                  && SensorType.isExistMagnetometerType(types)){
                listener.onSensorChanged(4,
                    new SensorEvent(4,
                        sensorInfo.magnetometer,
                        sensorInfo.magnetometer.length,
                        sensorInfo.magnetometer_status));
              }
              //陀螺仪
              if(SensorType.isExistGyroscopeType(typesCallBackListener)
                  && SensorType.isExistGyroscopeType(types)){
                listener.onSensorChanged(8,
                    new SensorEvent(8,
                        sensorInfo.gyroscope,
                        sensorInfo.gyroscope.length,
                        sensorInfo.gyroscope_status));
              }
              //温度
              if(SensorType.isExistTemperatureType(typesCallBackListener)
                  && SensorType.isExistTemperatureType(types)){
                // Temperature is a scalar, so it is wrapped in a one-element array with a length
                // of 1 and a status of 0. Light, below, is handled the same way.
                float[] temperature = new float[1];
                temperature[0] = sensorInfo.temperature;
                listener.onSensorChanged(32,
                    new SensorEvent(32,
                        temperature,
                        1,
                        0));
              }
              //欧拉角
              if(SensorType.isExistEulerType(typesCallBackListener)
                  && SensorType.isExistEulerType(types)){
                listener.onSensorChanged(64,
                    new SensorEvent(64,
                        sensorInfo.euler,
                        sensorInfo.euler.length,
                        sensorInfo.orientation_status));
              }
              //光传感器
              if(SensorType.isExistLightType(typesCallBackListener)
                  && SensorType.isExistLightType(types)){
                float[] lights = new float[1];
                lights[0] = sensorInfo.light;
                listener.onSensorChanged(128,
                    new SensorEvent(128,
                        lights,
                        1,
                        0));
              }
            }
          } catch (Exception e) {
            LogUtil.e(TAG, "Failed to call ISensorEventListener#onSensorChanged" , e);
          }
        }
        listeners.finishBroadcast();
      } catch (Exception e) {
        LogUtil.e(TAG, "failed to call handleSensorEvent");
      }
    }

  }


  private class DeviceHeadGestureListener implements ISyncHeadGestureListener {
    private int deviceKey;
    public DeviceHeadGestureListener(int deviceKey){
      this.deviceKey = deviceKey;
    }

    @Override
    public void onHeadGestureChanged(int gestureType) {
      handleHeadGesture(gestureType);
    }


    /**
     * Sends the raw gesture type to every client registered for this key; there is no cookie
     * filter and no isBinderAlive check, and failures are caught per client.
     */
    private void handleHeadGesture(final int gestureType) {
      try {
        // Unlike the sensor path, this reads the map without taking lock.
        if (headGestureListeners == null) {
          LogUtil.e(TAG, "sensor service is destroyed.");
          return;
        }
        final RemoteCallbackList<IHeadGestureListener> listeners =
            headGestureListeners.get(deviceKey);
        if (listeners == null) {
          LogUtil.e(TAG, "gesture listener not register");
          return;
        }
        final int N = listeners.beginBroadcast();
        for (int i = 0; i < N; i++) {
          try {
            final IHeadGestureListener listener = listeners.getBroadcastItem(i);
            listener.onHeadGesture(gestureType);
          } catch (Exception e) {
            LogUtil.e(TAG, "Failed to call IHeadGestureListener#onHeadGesture", e);
          }
        }
        listeners.finishBroadcast();
      } catch (final Exception e) {
        LogUtil.e(TAG, "failed to call handleHeadGesture");
      }
    }
  }


  @Override
  public IBinder onBind(Intent intent) {
    // Every client receives the same stub, so registrations from all clients share one pair of
    // maps.
    return binder;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // The maps must exist before any client registers; until they do, the register methods return
    // false.
    sensorListeners = new SparseArray<>();
    headGestureListeners = new SparseArray<>();

    localBroadcastManager = LocalBroadcastManager.getInstance(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.selvovel.glass3.sdk.device.connect");
    filter.addAction("com.selvovel.glass3.sdk.device.disConnect");
    localBroadcastManager.registerReceiver(deviceReceiver, filter);

    // The monitor is built once, using the device filter from the XML resource. Its detach
    // callback drives sensor teardown, while attach is left to the connect broadcast.
    if (usbMonitor == null) {
      usbMonitor = new USBMonitor(getApplicationContext(), usbConnectListener);
      usbMonitor.setDeviceFilter(DeviceFilter.getDeviceFilters(getApplicationContext(), R.xml.selvovel_camera_device_filter));
      usbMonitor.register();
    }
  }

  @Override
  public synchronized void onDestroy() {
    // Under lock, all sensors are released first. Each callback list is then killed, which drops
    // every client, and both maps are set to null so that later binder calls and in-flight
    // broadcasts see null and stop.
    synchronized (lock) {
      //销毁所有的sensor
      SensorManager.getInstance().release();

      if (sensorListeners != null) {
        final int ML = sensorListeners.size();
        for (int i = 0; i < ML; i++) {
          final RemoteCallbackList<ISensorEventListener> listener = sensorListeners.valueAt(i);
          listener.kill();
        }
        sensorListeners.clear();
        sensorListeners = null;
      }

      if (headGestureListeners != null) {
        final int ML = headGestureListeners.size();
        for (int i = 0; i < ML; i++) {
          final RemoteCallbackList<IHeadGestureListener> listener = headGestureListeners.valueAt(i);
          listener.kill();
        }
        headGestureListeners.clear();
        headGestureListeners = null;
      }
    }

    // Unregistering here stops new connect broadcasts from adding sensors after the maps are gone.
    localBroadcastManager.unregisterReceiver(deviceReceiver);

    super.onDestroy();
    // The USB monitor is torn down last, after super.onDestroy, and set to null so that a repeated
    // destroy skips it.
    if (usbMonitor != null) {
      usbMonitor.unregister();
      usbMonitor.destroy();
      usbMonitor = null;
    }
  }
}
