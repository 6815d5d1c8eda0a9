/*
 * Checked exception whose getMessage returns exactly the text passed to its constructor, null
 * included.
 */
package com.symetia.ecg.axd.lib.collect.exceptionTools;

public class WrValidPersonInfoException extends Exception {

private String mExceptionMessage;

public WrValidPersonInfoException(String exceptionMessage) {
this.mExceptionMessage = exceptionMessage;
}

@Override
public String getMessage() {
return mExceptionMessage;
}
}
