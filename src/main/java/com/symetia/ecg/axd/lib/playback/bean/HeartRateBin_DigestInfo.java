/*
 * Pairs a heart-rate binary file path with its UserDigestInfo and guards the path behind a check
 * result supplied by the caller. When the file has an XML header, getHeartRateBinFileAbsPath
 * returns the path only after setCheckFileResult(true); otherwise it throws Md5MismatchException
 * without a declared throws clause. Without a header the check result is ignored.
 */
package com.symetia.ecg.axd.lib.playback.bean;

import com.symetia.ecg.axd.lib.playback.exception.Md5MismatchException;

public class HeartRateBin_DigestInfo {
    public HeartRateBin_DigestInfo(String absPath, UserDigestInfo userDigestInfo, boolean hasXmlHeader) {
        mHeartRateBinFileAbsPath = absPath;
        mUserDigestInfo = userDigestInfo;
        mHasXmlHeader = hasXmlHeader;
    }

    /**
     * Starts false, so a header-bearing instance throws until the result is set to true.
     */
    private boolean mCheckFileResult;
    private String mHeartRateBinFileAbsPath;
    private UserDigestInfo mUserDigestInfo;
    private boolean mHasXmlHeader;

    public boolean getCheckResult() {
        return mCheckFileResult;
    }

    public boolean getHasXmlHeader() {
        return mHasXmlHeader;
    }

    public String getHeartRateBinFileAbsPath() {
        if (mHasXmlHeader) {
            if (getCheckResult())
                return mHeartRateBinFileAbsPath;
            else
                throw sneakyThrow(new Md5MismatchException("bin file's md5 value is not equal to xml file's property of md5"));
        } else {
            return mHeartRateBinFileAbsPath;
        }
    }

    public UserDigestInfo getUserDigestInfo() {
        return mUserDigestInfo;
    }

    public void setCheckFileResult(boolean result) {
        mCheckFileResult = result;
    }

    // Throws any exception without declaring it in the caller's signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the checked exception escapes unchanged. The
        // RuntimeException return type is never produced; it only lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}
