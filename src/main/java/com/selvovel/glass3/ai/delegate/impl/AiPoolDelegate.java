/*
 * Opens and caches AI clients for glass devices through a bound pool service. openGlassAI asks the
 * service to parse a model file and checks the business id against the model's public or private
 * type. It then queries the service for that business's binder and either builds a new client
 * through AiClientFactory or reuses the cached one after refreshing its parameters. Clients are
 * cached per device id in nested SparseArrays keyed by an identify hash of device and business id,
 * and the business ids opened per device are tracked in a separate map. release, releaseDevice and
 * releaseAll drop entries from these caches.
 */
package com.selvovel.glass3.ai.delegate.impl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.SparseArray;

import com.selvovel.glass3.ai.IAIPoolAIDL;
import com.selvovel.glass3.ai.IAiAIDL;
import com.selvovel.glass3.ai.client.IAiClient;
import com.selvovel.glass3.ai.client.IFaceClient;
import com.selvovel.glass3.ai.client.IQRScannerClient;
import com.selvovel.glass3.ai.delegate.IAiPoolDelegate;
import com.selvovel.glass3.ai.exceptions.ParseModelException;
import com.selvovel.glass3.ai.model.AiBaseParameter;
import com.selvovel.glass3.ai.model.ParseParameterResult;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.ResultCode;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.IdentifyUtil;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class AiPoolDelegate implements IAiPoolDelegate {

    /**
     * Business ids used by the face and QR-scanner shortcuts; createAiClient also compares
     * businessId with 251 to choose the QR-scanner client class for public models.
     */
    public static final int NET_SERVICE_PRIVATE_FACE = 255;
    public static final int NET_SERVICE_PRIVATE_QC_SCANNER = 251;

    /**
     * Stays null when the binder given to the constructor was null or dead; each call to the
     * service is preceded by a check that it is set and alive.
     */
    private IAIPoolAIDL poolService;
    private static final String logTag = AiPoolDelegate.class.getSimpleName();
    /**
     * Last device passed to openGlassAI and returned by getGlassDevice; it is stored before the
     * model is parsed, so it changes even when opening then fails.
     */
    private IGlassDevice glassDevice;
    /**
     * SparseArray【设备ID，IDeviceAbility】
     */
    private SparseArray<SparseArray<IDeviceAbility>> deviceAbilities = new SparseArray<>();
    /**
     * Business ids opened per device id; createAiClient adds each id once, releaseDevice removes
     * one device and releaseAll clears all.
     */
    private ConcurrentHashMap<Integer,ArrayList<Integer>> businessIds = new ConcurrentHashMap<>();


    /**
     * The binder is wrapped only when it is non-null and alive; otherwise poolService stays null
     * and every openGlassAI call throws the disconnected exception.
     */
    public AiPoolDelegate(IBinder service) {
        deviceAbilities.clear();
        businessIds.clear();
        if (null != service && service.isBinderAlive()) {
            poolService = IAIPoolAIDL.Stub.asInterface(service);
        }
    }


    /**
     *    加载模型
     */
    @Override
    public IAiClient openGlassAI(IGlassDevice glassDevice,String pathModel,int businessId)
            throws BaseException, RemoteException {
        // A null device or an empty model path is reported as error code -2, with its message
        // looked up through ResultCode.
        if (glassDevice == null || StringUtil.isEmpty(pathModel)) {
            throw new BaseException(-2,
                    ResultCode.getErrorMessage(GodApplicationHolder.sContext,
                            -2));
        }


        if (poolService == null || !poolService.asBinder().isBinderAlive()) {
            throw new BaseException("Ai service has been disconnected!!!");
        }

        this.glassDevice = glassDevice;

        // The service parses the model for this device and returns a Bundle holding a
        // ParseParameterResult under "parameter"; a null Bundle makes createAiClient return null,
        // which ends in the exception below.
        Bundle bundleParameter = poolService.parseParameterFromFile(pathModel, glassDevice.getDeviceId());
        IAiClient aiClient = createAiClient(glassDevice.getDeviceId(),bundleParameter,businessId);

        if (aiClient != null) {
            return aiClient;
        } else {
            throw  new BaseException("create a@IAiClient instance failed!!!");
        }
    }
    @Override
    public IQRScannerClient openGlassQRScannerAI(IGlassDevice glassDevice, String pathModel) throws BaseException, RemoteException {
        // Business id 251 passes both the public check (0 to 251) and the private check (251 to
        // 255); for a public model the factory builds a QRScannerClient.
        return (IQRScannerClient)openGlassAI(glassDevice,pathModel, NET_SERVICE_PRIVATE_QC_SCANNER);
    }

    /**
     *    释放
     */
    @Override
    public void release(int glassDevice, IDeviceAbility device) {
        if (device != null) {
            SparseArray<IDeviceAbility> array = deviceAbilities.get(glassDevice);
            if (array != null) {
                array.remove(IdentifyUtil.createIdentifyHashCode(glassDevice, device.getServiceId()));
            }
            device.release();
        }
    }


    /**
     *  初始化一个 pool中的AI
     */
    private IAiClient createAiClient(int deviceId, Bundle bundleParameter,int businessId)
            throws BaseException, RemoteException {
        IAiClient client = null;
        if (bundleParameter == null) {
            return null;
        }
        boolean isPublicModel = true;
        // The class loader must be set before getParcelable so that ParseParameterResult can be
        // unparcelled from the service's Bundle.
        bundleParameter.setClassLoader(AiPoolDelegate.class.getClassLoader());
        ParseParameterResult parseResult = bundleParameter.getParcelable("parameter");
        // A non-zero parse code is rethrown as ParseModelException carrying the service's code and
        // message.
        if (parseResult.getCode() != 0) {
            throw new ParseModelException(parseResult.getCode(),parseResult.getErrorMessage());
        }else {
            int parameterType = parseResult.getParameter()
                    .getAiNetParameterType();
            isPublicModel = parameterType == AiBaseParameter.COMMON ;
            if (isPublicModel) {
                // Both ranges are inclusive: a public model accepts 0 to 251, so 252 throws, and a
                // private model accepts 251 to 255, so 250 throws.
                if (businessId < 0 || businessId > 251){
                    throw new BaseException("The businessId of public model must be 0-249");
                }
            }else {
                if (businessId <251 || businessId >255){
                    throw new BaseException("The businessId of private model must be 251-255.");
                }
            }
        }

        // The per-device list is created on first use, but the id is added only inside the alive
        // check below.
        ArrayList<Integer> bIds = businessIds.get(deviceId);
        if (bIds == null){
            bIds = new ArrayList<>();
            businessIds.put(deviceId,bIds);
        }

        if (isServiceAlive(this.poolService)) {
            if (!bIds.contains(businessId)){
                bIds.add(businessId);
            }
            // The cast keeps the low eight bits of the business id, so 255 is sent as the signed
            // byte -1.
            IAiAIDL iAiAIDL = poolService.queryBinder(deviceId, (byte)businessId);

            if (iAiAIDL == null) {
                LogUtil.e("not support ai.");
                throw new BaseException("not support ai.");
            }
            SparseArray<IDeviceAbility> abilities = this.deviceAbilities.get(deviceId);
            if (abilities == null) {
                abilities = new SparseArray<>();
                this.deviceAbilities.put(deviceId,abilities);
            }

            // A missing entry, or one whose service id is 0, counts as not created yet and leads
            // to a new client.
            IDeviceAbility ability = abilities.get(IdentifyUtil.createIdentifyHashCode(deviceId,businessId));

            if (ability == null || ability.getServiceId() == 0 ) {
                // The new client's Bundle carries the parsed parameter under "parameter" and its
                // net type under "parameter_type".
                Bundle bundle = new Bundle();
                bundle.setClassLoader(AiPoolDelegate.class.getClassLoader());
                bundle.putParcelable("parameter",parseResult.getParameter());
                int parameterType = parseResult.getParameter()
                        .getAiNetParameterType();
                bundle.putInt("parameter_type",parameterType);
                LogUtil.w(logTag,"Ai预置参数："+parseResult.getParameter());
                try {
                    if (isPublicModel) {
                        // A public model gets the QR-scanner client for business id 251 and the
                        // plain AI client otherwise, while a private model gets the face client;
                        // the arguments follow the factory's constructor order.
                        client = AiClientFactory.getClient(
                                businessId == NET_SERVICE_PRIVATE_QC_SCANNER?AiClientFactory.CLIENT_TYPE_AI_QC_SCANNER:AiClientFactory.CLIENT_TYPE_AI_LAFFE,
                                deviceId,businessId, iAiAIDL, bundle, this);
                    }else {
                        client = AiClientFactory.getClient(AiClientFactory.CLIENT_TYPE_AI_FACE,
                                deviceId,businessId, iAiAIDL, bundle, this);
                    }

                    // The client is cached only after its constructor returns, so a failed
                    // construction leaves no entry.
                    abilities.put(IdentifyUtil.createIdentifyHashCode(deviceId,businessId),client);
                } catch (Exception e) {
                    // Reflection and constructor failures are returned to the caller as a
                    // BaseException that wraps the cause.
                    throw new BaseException(e);
                }
            }else  {
                // On reuse the cached ability is cast to IAiClient and its existing Bundle is
                // updated in place with the newly parsed parameter and type, so no new client is
                // built.
                client = (IAiClient) ability;
                Bundle bundleParameter1 = client.getBundleParameter();
                bundleParameter1.putParcelable("parameter",parseResult.getParameter());
                bundleParameter1.putInt("parameter_type",parseResult.getParameter().getAiNetParameterType());
            }
        }

        return client;
    }

    @Override
    public IAiClient getAiClient(IGlassDevice glassDevice,int netType) {
        // Reads only the local cache and never contacts the service; netType is the business id
        // that was used as the key when the client was created, and null is returned when the
        // device or its cache is absent.
        if (glassDevice == null ) return null;
        int deviceId = glassDevice.getDeviceId();
        SparseArray<IDeviceAbility> array = deviceAbilities.get(deviceId);
        if (array == null) return null;
        IAiClient client = (IAiClient) array.get(IdentifyUtil.createIdentifyHashCode(deviceId,netType));
        return client;
    }

    @Override
    public IGlassDevice getGlassDevice() {
        return glassDevice;
    }

    /**
     * 释放所有的AI
     */
    @Override
    public void releaseAll() {
        // The service releases its side first, and remote failures are only logged; the local maps
        // are cleared whether or not the service is alive.
        if (isServiceAlive(poolService)) {
            try {
                this.poolService.releaseAll();
                if (poolService == null){
                    LogUtil.e("not support ai.");
                    throw new BaseException("not support ai.");
                }
            }catch (RemoteException e) {
                LogUtil.e(logTag, e);
            } catch (BaseException e) {
                e.printStackTrace();
            }

        }
        businessIds.clear();
        deviceAbilities.clear();
    }

    @Override
    public void releaseDevice(int deviceId) {

        // Releases every cached ability of the device before removing the device from both maps;
        // the service itself is not called.
        SparseArray<IDeviceAbility> array = deviceAbilities.get(deviceId);
        if (array == null) return;

        for (int i = 0; i < array.size(); i++) {
            IDeviceAbility valueAt = array.valueAt(i);
            valueAt.release();
        }
        deviceAbilities.remove(deviceId);
        businessIds.remove(deviceId);
    }

    @Override
    public IFaceClient openGlassAI(IGlassDevice glassDevice,String pathModel)
            throws BaseException, RemoteException{
        // Business id 255 lies only in the private range, so a public model makes this call throw
        // BaseException.
        return (IFaceClient)openGlassAI(glassDevice,pathModel, NET_SERVICE_PRIVATE_FACE);
    }

    private boolean isServiceAlive(IInterface service) {
        // A null service and a dead binder both count as not alive.
        return service != null && service.asBinder().isBinderAlive();
    }



}
