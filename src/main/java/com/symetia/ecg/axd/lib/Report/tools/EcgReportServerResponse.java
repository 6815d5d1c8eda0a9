/*
 * Callback contract for an online ECG report URL, with a success flag and the response message.
 */
package com.symetia.ecg.axd.lib.Report.tools;

public interface EcgReportServerResponse {
    public void onLineEcgReportUrl(boolean bSuccess, String url, String responseMessage);
}
