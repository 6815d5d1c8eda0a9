/*
 * Checked exception whose getMessage returns the constructor's text, while toString always returns
 * a fixed sentence saying the xml md5 property differs from the bin file's md5.
 */
package com.symetia.ecg.axd.lib.playback.exception;

public class Md5MismatchException extends Exception {

    private String message;

    public Md5MismatchException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        super.getMessage();
        return this.message;
    }

    @Override
    public String toString() {
        super.toString();
        return "xml's property of md5 string is not equal to bin file's md5 result";
    }
}
