/*
 * Declares how callers open AI clients on a glass device from a model path, either with an
 * explicit business id or through face and QR-scanner shortcuts, and how they look up an opened
 * client by device and net type.
 */
package com.selvovel.glass3.ai.delegate;

import android.os.RemoteException;

import com.selvovel.glass3.ai.client.IAiClient;
import com.selvovel.glass3.ai.client.IFaceClient;
import com.selvovel.glass3.ai.client.IQRScannerClient;
import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glxss.common.exception.BaseException;

public interface IAiPoolDelegate extends IBaseClient {

    IAiClient openGlassAI(IGlassDevice glassDevice, String pathModel,int businessId) throws BaseException, RemoteException ;

    IFaceClient openGlassAI(IGlassDevice glassDevice, String pathModel) throws BaseException, RemoteException ;

    IQRScannerClient openGlassQRScannerAI(IGlassDevice glassDevice,String pathModel) throws BaseException, RemoteException;

    IAiClient getAiClient(IGlassDevice glassDevice,int netType);

    IGlassDevice getGlassDevice();
}
