/*
 * Exception for model parsing failures, carrying either an error code with a message or only a
 * message; AiPoolDelegate throws it with the parse result's code.
 */
package com.selvovel.glass3.ai.exceptions;

import com.selvovel.glxss.common.exception.BaseException;

public class ParseModelException extends BaseException {
    public ParseModelException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public ParseModelException(String errorMessage) {
        super(errorMessage);
    }
}
