/*
 * Exception type that carries only a message, built on BaseException's message constructor.
 */
package com.selvovel.glass3.ai.exceptions;

import com.selvovel.glxss.common.exception.BaseException;

public class ConflictAiClientException extends BaseException {

    public ConflictAiClientException(String detailMessage) {
        super(detailMessage);
    }
}
