/*
 * Drives a remote sensor service through a binder interface for one service id. Each switch setter
 * reads the service's current switch word, sets or clears one sensor's bit, and writes the whole
 * word back. Meanwhile, sensorLoad tracks how many load-counted sensors are on, so opening another
 * can be refused with BaseException. Listeners are wrapped in binder stubs that repost callbacks
 * to their own Handler, and each map keeps one stub per listener so repeated registrations reuse
 * it. Head-gesture registration turns the Euler sensor on through a reference count, and release
 * tears everything down and zeroes the id.
 */
package com.selvovel.glass3.core.sensor.client;

import android.os.Handler;
import android.os.RemoteException;

import com.selvovel.glass3.core.sensor.IHeadGestureListener;
import com.selvovel.glass3.core.sensor.ISensorEventListener;
import com.selvovel.glass3.core.sensor.ISensorServiceAIDL;
import com.selvovel.glass3.core.sensor.SensorEvent;
import com.selvovel.glass3.core.sensor.SensorType;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.thread.AsyncHandler;
import com.selvovel.glxss.common.utils.LogUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GlassSensor implements IGlassSensor {
    private static final String TAG = "GlassSensor";

    private ISensorServiceAIDL sensorService;
    /**
     * Zero means no usable session. isConnected treats it as disconnected, and release sets it to
     * zero at the end, so remote calls made after release are skipped.
     */
    private int serviceId;
    /**
     * True while at least one head-gesture listener is registered. Registration sets it and
     * unregistration recomputes it from the map, and it decides whether the Euler switch must be
     * turned on or off.
     */
    private boolean headGestureRegistered = false;
    /**
     * Number of sensors opened through the acceleration, gravity, gyroscope, magnetometer and
     * Euler setters; light and temperature never change it. The open checks refuse a new sensor at
     * 3 or more, or at 2 or more with the magnetometer closed. It is only kept when skipLoadCheck
     * is false and is reset to 0 when all sensors are switched off.
     */
    private int sensorLoad = 0;

    /**
     * When true, every load check is bypassed and sensorLoad is left untouched by the setters.
     */
    private boolean skipLoadCheck =false;

    /**
     * Counts the Euler opens still outstanding, so setEulerSwitch(false) clears the Euler bit only
     * for the last matching close.
     */
    AtomicInteger eulerRefCount = new AtomicInteger(0);

    public GlassSensor(int serviceId, ISensorServiceAIDL sensorService, boolean skipLoadCheck) {
        this.serviceId = serviceId;
        this.sensorService = sensorService;
        this.skipLoadCheck = skipLoadCheck;
    }

    /**
     * Keyed by the caller's listener object. The record holds the stub handed to the service and
     * the mask merged over repeated registrations.
     */
    private ConcurrentMap<SensorListener, SensorRecord> sensorListeners = new ConcurrentHashMap<>();
    /**
     * One stub per head-gesture listener, so registering the same listener again re-sends the same
     * stub instead of creating a second handler.
     */
    private ConcurrentMap<HeadGestureListener, HeadGestureRecord> headGestureListeners =
            new ConcurrentHashMap<>();

    private boolean isConnected() {
        // A binder that is no longer alive means the service process has gone. Public calls then
        // return their fallback value without a remote call.
        if (serviceId == 0 || sensorService == null || !sensorService.asBinder().isBinderAlive()) {
            return false;
        }
        return true;
    }

    private boolean isHeadGestureRegistered() {
        return headGestureRegistered;
    }

    /**
     * Binder callback for head gestures. Each gesture is posted to a Handler made for this stub,
     * so the caller's listener runs on that handler's looper, not on the binder thread that
     * delivers the call.
     */
    private static class IHeadGestureListenerImpl extends IHeadGestureListener.Stub {

        private HeadGestureListener listener;
        private Handler handler;

        public IHeadGestureListenerImpl(HeadGestureListener listener) {
            this.listener = listener;
            this.handler = AsyncHandler.createHandler("HeadGestureListener");
        }

        @Override
        public void onHeadGesture(final int gesture) throws RemoteException {
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the runnable runs, not when it is posted, so
                    // gestures still queued after stop() are dropped.
                    if (listener == null) {
                    } else {
                        listener.onHeadGestureChanged(gesture);
                    }
                }
            });
        }

        /**
         * Nulling the listener before quitting the handler makes any runnable that still runs see
         * null and do nothing.
         */
        public void stop() {
            listener = null;
            if (handler != null) {
                AsyncHandler.quit(handler);
            }
        }

    }

    /**
     * Same pattern as the head-gesture stub, but for sensor events; the serviceId argument is not
     * used, and only the event is passed on.
     */
    private static class ISensorEventListenerImpl extends ISensorEventListener.Stub {

        private SensorListener listener;
        private Handler handler;

        public ISensorEventListenerImpl(SensorListener listener) {
            this.listener = listener;
            this.handler = AsyncHandler.createHandler("SensorEventListener");
        }

        @Override
        public void onSensorChanged(int serviceId, final SensorEvent event) throws RemoteException {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at run time, so events already posted when stop() nulls the
                        // listener are discarded.
                        if (listener == null) {
                        } else {
                            listener.onSensorChanged(event);
                        }

                    }
                });
            }
        }

        public void stop() {
            listener = null;
            if (handler != null) {
                AsyncHandler.quit(handler);
            }
        }
    }

    private static class HeadGestureRecord {

        IHeadGestureListener.Stub stub;

        private HeadGestureRecord(IHeadGestureListener.Stub stub) {
            this.stub = stub;
        }
    }

    /**
     * The mask is what was last sent to the service for this listener; registerSensorLister only
     * ever adds bits to it.
     */
    private static class SensorRecord {
        ISensorEventListener.Stub stub;
        int mask;

        private SensorRecord(ISensorEventListener.Stub stub, int mask) {
            this.stub = stub;
            this.mask = mask;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        LogUtil.i(TAG, "finalize()");
        super.finalize();
    }

    @Override
    public int getServiceId() {
        return serviceId;
    }

    @Override
    public boolean isAccelerationOpened() {
        // Each is...Opened method reads the live switch word from the service rather than a local
        // copy, so it reflects changes made elsewhere. A disconnected service or a RemoteException
        // both give false.
        if (!isConnected()) {
            return false;
        }
        try {
            int type = sensorService.getSensorSwitch(serviceId);
            return SensorType.isExistAcclerationType(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isAllSensorOpened() {
        if (!isConnected()) {
            return false;
        }

        try {
            int type = sensorService.getSensorSwitch(serviceId);
            return SensorType.isExistAllType(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isEulerOpened() {
        if (!isConnected()) {
            return false;
        }

        try {
            int type = sensorService.getSensorSwitch(serviceId);
            return SensorType.isExistEulerType(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isGravityOpened() {
        if (!isConnected()) {
            return false;
        }
        try {
            int type = sensorService.getSensorSwitch(serviceId);
            return SensorType.isExistGravityType(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isGyroscopeOpened() {
        if (!isConnected()) {
            return false;
        }
        try {
            int type = sensorService.getSensorSwitch(serviceId);
            return SensorType.isExistGyroscopeType(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isLightOpened() {
        if (!isConnected()) {
            return false;
        }
        try {
            int type = sensorService.getSensorSwitch(serviceId);
            return SensorType.isExistLightType(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isMagnetometerOpened() {
        if (!isConnected()) {
            return false;
        }
        try {
            int type = sensorService.getSensorSwitch(serviceId);
            return SensorType.isExistMagnetometerType(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isTemperatureOpened() {
        if (!isConnected()) {
            return false;
        }
        try {
            int type = sensorService.getSensorSwitch(serviceId);
            return SensorType.isExistTemperatureType(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean registerHeadGestureLister(HeadGestureListener listener)
            throws BaseException {
        if (!isConnected()) {
            return false;
        }
        // The load check runs before any state changes, so a refused Euler open throws without
        // adding the listener to the map. An Euler sensor that is already on needs no new slot and
        // skips the check. Example: sensorLoad 2 with acceleration and gravity on and no
        // magnetometer throws; with the magnetometer as one of the two, it passes.
        try {
            //检查欧拉角是否已打开，否则会尝试打开
            if (!skipLoadCheck && !isEulerOpened()
                    && (sensorLoad >= 3
                    || (sensorLoad >= 2 && !isMagnetometerOpened()))) {
                throw new BaseException(
                        "Open euler failed, sensor is maximum load, please close other sensor first.");
            }

            IHeadGestureListener.Stub stub;

            // A new listener gets a new stub and record, and only a registration made while no
            // head gesture is registered turns the Euler sensor on. A listener already in the map
            // reuses its stored stub.
            if (!headGestureListeners.containsKey(listener)) {
                LogUtil.i(TAG, "register new HeadGestureListener");
                //防止重复添加同一个listener对象
                stub = new IHeadGestureListenerImpl(listener);
                //添加集合
                headGestureListeners
                        .put(listener, new HeadGestureRecord(stub));

                //启动欧拉角开关
                if (!isHeadGestureRegistered()) {
                    setEulerSwitch(true);
                }
            } else {
                stub = headGestureListeners.get(listener).stub;
            }
            // The flag is set and the stub is sent to the service on every call, so re-registering
            // a known listener registers its stub with the service again.
            headGestureRegistered = true;
            return sensorService.registerHeadGestureLister(serviceId, stub);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public boolean registerSensorLister(int mask, SensorListener listener) {
        if (!isConnected()) {
            return false;
        }

        try {
            ISensorEventListener.Stub stub;
            if (!sensorListeners.containsKey(listener)) {
                //防止重复添加同一个listener对象
                stub = new ISensorEventListenerImpl(listener);
                //添加集合
                sensorListeners.put(listener, new SensorRecord(stub, mask));
            } else {
                // For a listener already registered, each sensor bit found in the old mask is
                // OR-ed into the new one, so a repeat call can only widen what the listener
                // receives. Example: an old mask of 0x41 (Euler and acceleration) with a new mask
                // of 2 becomes 0x43, which is stored and sent.
                stub = sensorListeners.get(listener).stub;
                int oldMask = sensorListeners.get(listener).mask;
                if (SensorType.isExistAcclerationType(oldMask)) {
                    mask |= 1;
                }
                if (SensorType.isExistGravityType(oldMask)) {
                    mask |= 2;
                }
                if (SensorType.isExistMagnetometerType(oldMask)) {
                    mask |= 4;
                }
                if (SensorType.isExistGyroscopeType(oldMask)) {
                    mask |= 8;
                }
                if (SensorType.isExistTemperatureType(oldMask)) {
                    mask |= 0x20;
                }
                if (SensorType.isExistEulerType(oldMask)) {
                    mask |= 0x40;
                }
                if (SensorType.isExistLightType(oldMask)) {
                    mask |= 0x80;
                }

                sensorListeners.get(listener).mask = mask;
            }

            // The service gets the merged mask with the same stub, so it sees the existing
            // registration rather than a new one.
            return sensorService.registerSensorLister(serviceId, mask, stub);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void release() {
        // Stopping every stub quits its handler and drops queued callbacks before the maps are
        // cleared.
        if (sensorListeners != null) {
            for (SensorRecord record : sensorListeners.values()) {
                if (record.stub instanceof ISensorEventListenerImpl) {
                    ((ISensorEventListenerImpl) record.stub).stop();
                }
            }
            sensorListeners.clear();
        }
        if (headGestureListeners != null) {
            for (HeadGestureRecord record : headGestureListeners.values()) {
                if (record.stub instanceof IHeadGestureListenerImpl) {
                    ((IHeadGestureListenerImpl) record.stub).stop();
                }
            }
            headGestureListeners.clear();
        }
        // All sensors must be switched off while serviceId is still set, because
        // setAllSensorSwitch and the release call both return early once isConnected sees zero.
        // This step also resets sensorLoad to 0.
        setAllSensorSwitch(false);
        if (isConnected()) {
            try {
                sensorService.release(serviceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "release:", e);
            }
        }
        // Zeroing the id last makes every later call on this object see a disconnected service.
        serviceId = 0;
    }

    @Override
    public int resetHeadGesture() {
        if (!isConnected()) {
            // -913 is returned both when disconnected and when the remote call fails; otherwise
            // the service's own result is passed through.
            return -913;
        }
        try {
            return sensorService.resetHeadGesture(serviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
            LogUtil.w(TAG, e);
        }
        return -913;
    }

    @Override
    public void setAccelerationSwitch(boolean switchStart) throws BaseException {
        if (!isConnected()) {
            return;
        }
        try {

            int setType;
            // The current word is read first so only the acceleration bit changes and every other
            // open sensor keeps its bit.
            int sensorSwitch = sensorService.getSensorSwitch(serviceId);

            //在已开启的sensor中再开启一个
            if (switchStart) {
                // Opening is refused when sensorLoad is 3 or more, or 2 or more while the
                // magnetometer is closed. Example: with gravity and gyroscope on (load 2) and no
                // magnetometer, opening acceleration throws before anything is written.
                if (!skipLoadCheck && (sensorLoad >= 3
                        || (sensorLoad >= 2 && !isMagnetometerOpened()))) {
                    throw new BaseException(
                            "Open acceleration failed, sensor is maximum load, please close other sensor first.");
                }
                setType = sensorSwitch | 1;
            } else {
                if (SensorType.isExistAcclerationType(sensorSwitch)) {
                    // Subtracting 1 happens only when the check reports acceleration on, so
                    // closing an already closed sensor writes the word back unchanged. Example:
                    // 0x43 becomes 0x42, while 0x42 stays 0x42.
                    setType = sensorSwitch - 1;
                } else {
                    setType = sensorSwitch;
                }
            }

            // The load is adjusted against the state before the write, so opening an open sensor
            // or closing a closed one leaves it unchanged. The change is made whatever the service
            // returns.
            if (!skipLoadCheck) {
                if (switchStart && !isAccelerationOpened()) {
                    sensorLoad++;
                } else if (!switchStart && isAccelerationOpened()) {
                    sensorLoad--;
                }
            }

            int ret = sensorService.setSensorSwitch(serviceId, setType);
            LogUtil.i(TAG, "setAccelerationSwitch ret = " + ret);
        } catch (RemoteException e) {
            LogUtil.e(TAG, e);
        }

    }

    @Override
    public void setAllSensorSwitch(boolean switchStart) {
        if (!isConnected()) {
            return;
        }
        try {

            int type;

            if (switchStart) {
                // all sensor bits: 1 | 2 | 4 | 8 | 0x20 | 0x40 | 0x80
                type = 239;

            } else {
                type = 0;
            }
            int ret = sensorService.setSensorSwitch(serviceId, type);

            // Closing all resets sensorLoad to 0. Opening all leaves the count as it was, since
            // the load is not recalculated here.
            if (!switchStart && sensorLoad != 0) {
                sensorLoad = 0;
            }
            LogUtil.i(TAG, "setAllSensorSwitch ret = "+ret + ",count = " + sensorLoad);

        } catch (RemoteException e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void setEulerSwitch(boolean switchStart)
            throws BaseException {

        if (!isConnected()) {
            return;
        }

        // An open that needs a new slot is refused here, before the reference count is touched. An
        // Euler sensor that is already on needs no slot.
        if (switchStart && !skipLoadCheck && !isEulerOpened() && (sensorLoad >= 3
                || (sensorLoad >= 2 && !isMagnetometerOpened()))) {
            throw new BaseException(
                    "Open euler failed, sensor is maximum load, please close other sensor first.");
        }

        boolean isOpened = isEulerOpened();

        //如果已经打开，引用计数加一
        if (switchStart && isOpened) {
            // Another user of an already open Euler sensor only takes a reference; the service is
            // not called.
            eulerRefCount.incrementAndGet();
            return;
        }

        //如果未打开，引用计数大于0时减一
        if (!switchStart && !isOpened) {
            // Closing while Euler is off only releases a reference, and the count never goes below
            // zero.
            if (eulerRefCount.get() > 0) {
                eulerRefCount.decrementAndGet();
            }
            return;
        }

        try {
            int setType;
            int sensorSwitch = sensorService.getSensorSwitch(serviceId);

            //在已开启的sensor中再开启欧拉角
            if (switchStart) {
                setType = sensorSwitch | 0x40;
            } else {
                if (SensorType.isExistEulerType(sensorSwitch)) {
                    setType = sensorSwitch - 64;
                } else {
                    setType = sensorSwitch;
                }
            }

            //保证引用技术成对出现
            if (eulerRefCount.get() > 1 && !switchStart) {
                // While more than one reference is held, a close just drops one and leaves the bit
                // on. Example: the first open writes and, on ret 0, sets the count to 1, and a
                // second open raises it to 2. The first close lowers it to 1 and returns. The
                // second close reaches the write, clears 0x40, and on ret 0 brings the count to 0.
                eulerRefCount.decrementAndGet();
                return;
            }


            if (!skipLoadCheck) {
                if (switchStart && !isEulerOpened()) {
                    sensorLoad++;
                } else if (!switchStart && isEulerOpened()) {
                    sensorLoad--;
                }
            }


            int ret = sensorService.setSensorSwitch(serviceId, setType);

            // The reference count only moves when the service returns 0, so a refused write leaves
            // the references as they were.
            if (ret == 0) {
                if (switchStart) {
                    eulerRefCount.incrementAndGet();
                } else {
                    eulerRefCount.decrementAndGet();
                }
            }
            LogUtil.i(TAG, "setSensorSwitch ret = " + ret);

        } catch (RemoteException e) {
            LogUtil.e(TAG, e);
        }

    }

    @Override
    public void setGravitySwitch(boolean switchStart) throws BaseException {
        if (!isConnected()) {
            return;
        }
        try {
            int setType;
            int sensorSwitch = sensorService.getSensorSwitch(serviceId);
            //在已开启的sensor中再开启一个重力sensor
            if (switchStart) {
                // Same load rule as acceleration; gravity's bit is 2, and it is removed by
                // subtracting 2 only when the check reports gravity on.
                if (!skipLoadCheck && (sensorLoad >= 3
                        || (sensorLoad >= 2 && !isMagnetometerOpened()))) {
                    throw new BaseException(
                            "Open gravity failed, sensor is maximum load, please close other sensor first.");
                }
                setType = sensorSwitch | 2;
            } else {
                if (SensorType.isExistGravityType(sensorSwitch)) {
                    setType = sensorSwitch - 2;
                } else {
                    setType = sensorSwitch;
                }
            }
            if (!skipLoadCheck) {
                if (switchStart && !isGravityOpened()) {
                    sensorLoad++;
                } else if (!switchStart && isGravityOpened()) {
                    sensorLoad--;
                }
            }

            int ret = sensorService.setSensorSwitch(serviceId, setType);
            LogUtil.i(TAG, "setGravitySwitch ret = " + ret);

        } catch (RemoteException e) {
            LogUtil.e(TAG, e);
        }

    }

    @Override
    public void setGyroscopeSwitch(boolean switchStart) throws BaseException {
        if (!isConnected()) {
            return;
        }
        try {

            int setType;
            int sensorSwitch = sensorService.getSensorSwitch(serviceId);

            if (switchStart) {
                // Same load rule as acceleration; gyroscope's bit is 8.
                if (!skipLoadCheck && (sensorLoad >= 3
                        || (sensorLoad >= 2 && !isMagnetometerOpened()))) {
                    throw new BaseException(
                            "Open gyroscope failed, sensor is maximum load, please close other sensor first.");
                }
                setType = sensorSwitch | 8;
            } else {
                if (SensorType.isExistGyroscopeType(sensorSwitch)) {
                    setType = sensorSwitch - 8;
                } else {
                    setType = sensorSwitch;
                }
            }
            if (!skipLoadCheck) {
                if (switchStart && !isGyroscopeOpened()) {
                    sensorLoad++;
                } else if (!switchStart && isGyroscopeOpened()) {
                    sensorLoad--;
                }
            }


            int ret = sensorService.setSensorSwitch(serviceId, setType);
            LogUtil.i(TAG, "setGyroscopeSwitch ret = " + ret);

        } catch (RemoteException e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void setLightSwitch(boolean switchStart) {

        if (!isConnected()) {
            return;
        }
        try {

            int setType;
            int sensorSwitch = sensorService.getSensorSwitch(serviceId);

            if (switchStart) {
                // Light and temperature take no load check and never change sensorLoad, so they
                // open whatever the load; light uses bit 0x80.
                setType = sensorSwitch | 0x80;
            } else {
                if (SensorType.isExistLightType(sensorSwitch)) {
                    setType = sensorSwitch - 128;
                } else {
                    setType = sensorSwitch;
                }
            }
            int ret = sensorService.setSensorSwitch(serviceId, setType);
            LogUtil.i(TAG, "setSensorSwitch ret = " + ret);

        } catch (RemoteException e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void setMagnetometerSwitch(boolean switchStart) throws BaseException {
        if (!isConnected()) {
            return;
        }
        try {

            int setType;
            int sensorSwitch = sensorService.getSensorSwitch(serviceId);
            if (switchStart) {
                // The magnetometer is refused only at 3 or more, without the extra rule at 2, so
                // it can take the third slot. Example: at load 2 with the magnetometer closed,
                // opening it succeeds and brings the load to 3.
                if (!skipLoadCheck && sensorLoad >= 3) {
                    throw new BaseException(
                            "Open magnetometer failed, sensor is maximum load, please close other sensor first.");
                }
                setType = sensorSwitch | 4;
            } else {
                if (SensorType.isExistMagnetometerType(sensorSwitch)) {
                    setType = sensorSwitch - 4;
                } else {
                    setType = sensorSwitch;
                }
            }

            if (!skipLoadCheck) {
                if (switchStart && !isMagnetometerOpened()) {
                    sensorLoad++;
                } else if (!switchStart && isMagnetometerOpened()) {
                    sensorLoad--;
                }
            }

            int ret = sensorService.setSensorSwitch(serviceId, setType);
            LogUtil.i(TAG, "setMagnetometerSwitch ret = " + ret);
        } catch (RemoteException e) {
            LogUtil.e(TAG,e);
        }
    }

    @Override
    public int setSensorCalibration(float[] values) {
        if (!isConnected()) {
            return -1;
        }
        // Stays -1 when the remote call throws, so callers get the same value as for a
        // disconnected service; otherwise the service's result is returned.
        int ret = -1;
        try {
            ret = sensorService.setSensorCalibration(serviceId, values);
            LogUtil.i(TAG, "setSensorCalibration ret = " + ret);
        } catch (RemoteException e) {
            LogUtil.e(TAG, e);
        }
        return ret;
    }

    @Override
    public void setTemperatureSwitch(boolean switchStart) {
        if (!isConnected()) {
            return;
        }
        try {

            int setType;
            int sensorSwitch = sensorService.getSensorSwitch(serviceId);

            if (switchStart) {
                // Temperature uses bit 0x20 and, like light, is outside the load count;
                // subtracting 32 is guarded the same way as the other sensors.
                setType = sensorSwitch | 0x20;
            } else {
                if (SensorType.isExistTemperatureType(sensorSwitch)) {
                    setType = sensorSwitch - 32;
                } else {
                    setType = sensorSwitch;
                }
            }
            int ret = sensorService.setSensorSwitch(serviceId, setType);
            LogUtil.i(TAG, "setSensorSwitch ret = " + ret);

        } catch (RemoteException e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public boolean unregisterHeadGestureListener(HeadGestureListener listener)
            throws BaseException {

        if (headGestureListeners == null) {
            return false;
        }

        if (!headGestureListeners.containsKey(listener)) {
            return false;
        }

        try {
            // Local cleanup happens before the connection check, so the listener is removed and
            // its handler stopped even when the service is gone. In that case the method then
            // returns false.
            HeadGestureRecord record = headGestureListeners.remove(listener);

            LogUtil.i(TAG, "unRegisterHeadGestureListener");

            IHeadGestureListener.Stub stub = record.stub;
            if (stub instanceof IHeadGestureListenerImpl) {
                ((IHeadGestureListenerImpl) stub).stop();
            }

            if (!isConnected() ) {
                LogUtil.w(TAG, "unRegister HeadGestureListener parameters is null");
                return false;
            }
            //去掉后不再接收欧拉角抛出
            if (isHeadGestureRegistered() && headGestureListeners.isEmpty()) {
                // Only removing the last listener closes Euler, releasing the reference that the
                // first registration took through setEulerSwitch(true).
                setEulerSwitch(false);
            }

            // The flag follows the map, so the next registration after the last removal turns
            // Euler on again.
            headGestureRegistered = !headGestureListeners.isEmpty();
            return sensorService.unregisterHeadGestureListener(serviceId, stub);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean unregisterSensorListener(SensorListener listener) {


        // A listener that was never registered returns false without touching the service.
        if (!sensorListeners.containsKey(listener)) {
            return false;
        }
        try {
            SensorRecord record = sensorListeners.remove(listener);
            ISensorEventListener.Stub stub = record.stub;
            if (stub instanceof ISensorEventListenerImpl) {
                ((ISensorEventListenerImpl) stub).stop();
            }
            // The record's stub is cleared, but the local copy is still sent to the service so it
            // can drop that registration.
            record.stub = null;

            if (!isConnected()) {
                LogUtil.w(TAG, "unRegister SensorListener parameters is null");
                return false;
            }
            return sensorService.unregisterSensorListener(serviceId, stub);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
