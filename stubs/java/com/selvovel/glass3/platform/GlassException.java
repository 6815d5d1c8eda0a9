// Stand-in for the glasses platform SDK: a failed request to the glasses service.
package com.selvovel.glass3.platform;

import com.selvovel.glxss.common.exception.BaseException;

public class GlassException extends BaseException {
    public GlassException(int code, String message) {
        super(code, message);
    }
}
