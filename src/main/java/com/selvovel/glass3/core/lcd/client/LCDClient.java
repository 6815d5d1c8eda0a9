/*
 * Wraps a binder to the LCD service and keeps one display object per device id, so repeated
 * requests for the same device reuse one service session. getGlassDisplay checks its inputs and
 * state in order: the device, the overlay permission, and whether the binder is alive. It then
 * calls getOrOpenDisplay, which either returns a cached entry or opens a new session through
 * service.open. Each failure is turned into a BaseException with its own code. The release methods
 * drop cache entries and release the display objects.
 */
package com.selvovel.glass3.core.lcd.client;

import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.SparseArray;

import com.selvovel.glass3.core.lcd.ILCDServiceAIDL;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.ResultCode;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.LogUtil;

public class LCDClient implements ILCDClient{
    private static final String logTag = "LCDClient";

    private ILCDServiceAIDL service;

    private SparseArray<IDeviceAbility> displays = new SparseArray<IDeviceAbility>();

    /**
     * Throws when the binder is null or already dead, so a client is only ever built around a live
     * service.
     */
    public LCDClient(IBinder serviceBinder){
        if(serviceBinder != null && serviceBinder.isBinderAlive()){
            service =  ILCDServiceAIDL.Stub.asInterface(serviceBinder);
            displays.clear();
        }else{
            throw new RuntimeException(logTag + " can't find AIDL");
        }
    }

    /**
     * Reuses a cached entry only if its service id is nonzero. Otherwise it opens a new session,
     * and a returned id of 0 counts as failure: null is returned and nothing is cached. A
     * RemoteException is logged and also yields null. The cast works because this method puts only
     * GlassDisplay objects into the cache.
     */
    private GlassDisplay getOrOpenDisplay(int deviceId, UsbDevice usbDevice){
        GlassDisplay display = null;
        if(service != null && service.asBinder().isBinderAlive()) {
            IDeviceAbility ret = displays.get(deviceId);
            if (ret != null && ret.getServiceId() != 0) {
                display = (GlassDisplay) ret;
            } else {
                try {
                    int serviceId = service.open(usbDevice);
                    if (serviceId != 0) {
                        display = new GlassDisplay(serviceId, service);
                        displays.put(deviceId, display);
                    }
                } catch (RemoteException e) {
                    LogUtil.e(logTag, "open:", e);
                }
            }
        }
        return display;
    }

    @Override
    public IGlassDisplay getGlassDisplay(IGlassDevice device) throws BaseException {
        if(device == null){
            throw new BaseException(-2, ResultCode.getErrorMessage(GodApplicationHolder.sContext, -2));

        }
        // The overlay permission check runs only when a context is held and the API level is 23 or
        // higher. With a null context the check is skipped.
        if(GodApplicationHolder.sContext != null && Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(GodApplicationHolder.sContext)) {
            throw new BaseException(-912,
                    ResultCode.getErrorMessage(GodApplicationHolder.sContext, -912));
        }
        if(service ==null || !service.asBinder().isBinderAlive()){
            throw new BaseException(-105, ResultCode.getErrorMessage(GodApplicationHolder.sContext, -105));
        }
        // A null here covers all of getOrOpenDisplay's failures (dead binder, id 0,
        // RemoteException), and they are all reported as -104.
        GlassDisplay ret = getOrOpenDisplay(device.getDeviceId(), device.getUsbDevice());
        if(ret == null){
            throw new BaseException(-104, ResultCode.getErrorMessage(GodApplicationHolder.sContext, -104));
        }
        return ret;
    }

    @Override
    public void release(int deviceId, IDeviceAbility display){
        // releaseDevice with an unknown id reaches this branch, because SparseArray.get returns
        // null, so it only logs.
        if(display == null){
            LogUtil.d(logTag, "IGlassDisplay had already released!");
            return;
        }
        // The entry is removed before release, so the next getGlassDisplay for this id opens a
        // fresh session instead of returning the released object.
        displays.remove(deviceId);
        display.release();
    }

    @Override
    public void releaseAll(){
        if(service != null && service.asBinder().isBinderAlive()) {
            try {
                service.releaseAll();
            } catch (RemoteException e) {
                LogUtil.e(logTag, "release:", e);
            }
        }
        // The cache is cleared even when the binder is dead or the remote releaseAll failed.
        displays.clear();
    }

    @Override
    public void releaseDevice(int deviceId){
        IDeviceAbility display = displays.get(deviceId);
        release(deviceId, display);
    }
}
