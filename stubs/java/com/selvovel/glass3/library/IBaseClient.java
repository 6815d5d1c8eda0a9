// Stand-in for the glasses SDK library: a client of one glasses service.
package com.selvovel.glass3.library;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IBaseClient {
    int CLIENT_PLATFORM = 1;
    int CLIENT_CAMERA = 2;
    int CLIENT_LCD = 3;
    int CLIENT_SENSOR = 4;
    int CLIENT_AI = 5;

    @Retention(RetentionPolicy.SOURCE)
    @interface ClientType {
    }

    void release(int deviceId, IDeviceAbility ability);

    void releaseAll();

    void releaseDevice(int deviceId);
}
