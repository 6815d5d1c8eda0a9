// Stand-in for the glasses SDK's common module (com.selvovel.glxss): its base checked exception.
package com.selvovel.glxss.common.exception;

public class BaseException extends Exception {
    public BaseException(int code, String message) {
        super(message);
    }

    public BaseException(String message) {
        this(-1, message);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
