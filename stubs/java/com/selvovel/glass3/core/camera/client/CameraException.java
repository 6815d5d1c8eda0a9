// Stand-in for the glasses SDK core: a failed camera request.
package com.selvovel.glass3.core.camera.client;

import com.selvovel.glxss.common.exception.BaseException;

public class CameraException extends BaseException {
    public CameraException(int code, String message) {
        super(code, message);
    }

    public CameraException(int code) {
        super(code, "camera error " + code);
    }

    public CameraException(int code, Throwable cause) {
        super(code, String.valueOf(cause));
        initCause(cause);
    }
}
