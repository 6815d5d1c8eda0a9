// Stand-in for the glasses platform SDK: a camera session's frame callback.
package com.selvovel.glass3.platform.proxy.camera;

public interface ICameraSession {
    interface IDataCallBack {
        void onFrame(byte[] data);
    }
}
