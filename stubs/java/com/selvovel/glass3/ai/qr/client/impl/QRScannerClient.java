// Stand-in for the glasses SDK's QR scanner client: an AI client whose results are decoded into
// QR codes (QRScannerInvocationHandler) before they reach the app's listener.
package com.selvovel.glass3.ai.qr.client.impl;

import android.os.Bundle;

import com.selvovel.glass3.ai.IAiAIDL;
import com.selvovel.glass3.ai.IOnLaffeResultAvailableListener;
import com.selvovel.glass3.ai.client.IQRScannerClient;
import com.selvovel.glass3.ai.client.impl.AiClient;
import com.selvovel.glass3.ai.delegate.IAiPoolDelegate;
import com.selvovel.glass3.ai.model.extras.ExtraPause;
import com.selvovel.glass3.ai.model.extras.ExtraResume;
import com.selvovel.glass3.ai.qr.QRScannerInvocationHandler;
import com.selvovel.glxss.common.exception.BaseException;

import java.lang.reflect.Proxy;

public class QRScannerClient extends AiClient implements IQRScannerClient {
    protected QRScannerClient(int deviceId, int serviceId, IAiAIDL service, Bundle bundle, IAiPoolDelegate delegate) {
        super(deviceId, serviceId, service, bundle, delegate);
    }

    @Override
    public void setOnDetectResultListener(IOnLaffeResultAvailableListener listener) {
        super.setOnDetectResultListener(listener == null ? null : (IOnLaffeResultAvailableListener) Proxy.newProxyInstance(
                IOnLaffeResultAvailableListener.class.getClassLoader(), new Class[]{IOnLaffeResultAvailableListener.class},
                new QRScannerInvocationHandler(this, listener)));
    }

    @Override
    public int pause() throws BaseException {
        return sendExtras(new ExtraPause());
    }

    @Override
    public int resume() throws BaseException {
        return sendExtras(new ExtraResume());
    }
}
