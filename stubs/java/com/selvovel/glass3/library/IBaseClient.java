// Stand-in for the glasses SDK library: a client of one glasses service.
package com.selvovel.glass3.library;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IBaseClient {
    @Retention(RetentionPolicy.SOURCE)
    @interface ClientType {
    }

    void release(int deviceId, IDeviceAbility ability);

    void releaseAll();

    void releaseDevice(int deviceId);
}
