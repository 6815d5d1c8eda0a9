/*
 * Maps a request failure to a short user message shown as a toast, after logging it. The type
 * checks run in a fixed order, and anything unmatched gets a generic retry message.
 */
package com.rallefen.hmpatient.common.request;

import android.content.Context;

import com.rallefen.xutils.otherutils.ToastUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;

/**
 * Tells the user why a request failed; a cancelled request is not reported.
 */
public class HttpExceptionUtil {

    public static void showError(Context context, Throwable ex) {
        // Both a null throwable and a cancellation return silently, with no log and no toast.
        if (ex == null || ex instanceof Callback.CancelledException) {
            return;
        }
        LogUtil.e("request failed: " + ex);
        String msg;
        if (ex instanceof HttpException) {
            // Includes the HTTP status code, e.g. a 500 reply shows the server error text followed
            // by (500).
            msg = "服务器异常(" + ((HttpException) ex).getCode() + ")";
        } else if (ex instanceof SocketTimeoutException) {
            msg = "网络连接超时，请稍后重试";
        } else if (ex instanceof ConnectException || ex instanceof UnknownHostException) {
            msg = "无法连接服务器，请检查网络";
        } else if (ex instanceof SSLException) {
            msg = "安全连接失败";
        } else {
            msg = "请求失败，请稍后重试";
        }
        ToastUtils.toast(context, msg);
    }
}
