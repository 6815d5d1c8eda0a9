// Stand-in for the glasses platform SDK: results of a firmware update.
package com.selvovel.glass3.platform;

public class DeviceManager {
    public interface UpdateFirmWareCallBack {
        void onSuccess();

        void onFail(int errCode);
    }
}
