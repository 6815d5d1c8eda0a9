/*
 * Holds a received byte array by reference, plus an index that stays 0 until setErrorIndex is
 * called.
 */
package com.symetia.ecg.axd.lib.collect.bean;

public class ErrorReceiveData {
    private byte[] mErrorData;
    private int mErrorIndex;

    public ErrorReceiveData(byte[] errorData) {
        mErrorData = errorData;
    }

    public byte[] getErrorData() {
        return mErrorData;
    }

    public int getErrorIndex() {
        return mErrorIndex;
    }

    public void setErrorIndex(int errorIndex) {
        this.mErrorIndex = errorIndex;
    }
}
