/*
 * Wraps xUtils HTTP calls behind a network check and a single listener base class. Each
 * asynchronous method first calls onStart. If the device reports a connection, it hands the
 * wrapped RequestParams and the listener to x.http(). Otherwise it calls onNoNetwork and
 * onFinished itself and sends nothing. sendPostSync instead blocks and returns the parsed result,
 * or null.
 */
package com.rallefen.xutils.mycustom;

import android.content.Context;

import com.rallefen.xutils.otherutils.NetworkUtil;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 网络请求工具类<br>
 * 目前支持的请求方式： <br>
 * 1.Get <br>
 * 2.Post （包括文件上传）<br>
 * 
 */
public class RequestUtils {
	/**
	 * 设置网络监听回调类
	 * 
	 * @param <ResultType>
	 */
	public static abstract class RequestListener<ResultType> implements
			Callback.ProgressCallback<ResultType> {
		/**
		 * Cancellation goes down the same onFailure path as errors, so a subclass can only tell
		 * them apart by checking for CancelledException.
		 */
		@Override
		public void onCancelled(Callback.CancelledException cex) {
			onFailure(cex);
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			onFailure(ex);
		}

		public abstract void onFailure(Throwable e);

		@Override
		public void onFinished() {
		}

		/**
		 * Only this class's request methods call this, and only when no network is found, in which
		 * case no request is made.
		 */
		public abstract void onNoNetwork();

		/**
		 * This is this class's own hook and is called synchronously before the network check. It
		 * is separate from xUtils' onStarted.
		 */
		public abstract void onStart();

		@Override
		public void onStarted() {
		}

		@Override
		public void onWaiting() {
		}
	}

	public static <ResultType> void downloadFile(Context context,
			RallefenParams param, String saveFilePath, boolean autoRename,
			RequestListener<ResultType> listener) {
		listener.onStart();
		if (NetworkUtil.isNetworkAvaliable(context)) {
			// The save path and the rename and resume flags are written onto the wrapped
			// RequestParams before posting. Downloads here go out as POST, not GET.
			param.getParams().setSaveFilePath(saveFilePath);
			param.getParams().setAutoRename(autoRename);// 设置是否自动重命名文件
			param.getParams().setAutoResume(false);// 设置为不支持断点续传
			x.http().post(param.getParams(), listener);
		} else {
			listener.onNoNetwork();
			listener.onFinished();
		}
	}

	// 下载文件，支持断点续传
	public static <ResultType> void downloadFileResume(Context context,
			RallefenParams param, String saveFilePath, boolean autoRename,
			RequestListener<ResultType> listener) {
		listener.onStart();
		if (NetworkUtil.isNetworkAvaliable(context)) {
			param.getParams().setSaveFilePath(saveFilePath);
			param.getParams().setAutoRename(autoRename);// 设置是否自动重命名文件
			param.getParams().setAutoResume(true);// 设置为支持断点续传
			x.http().post(param.getParams(), listener);
		} else {
			listener.onNoNetwork();
			listener.onFinished();
		}
	}

	public static <ResultType> void sendGet(Context context,
			RallefenParams params, RequestListener<ResultType> listener) {
		listener.onStart();
		if (NetworkUtil.isNetworkAvaliable(context)) {// 需要网络时
			x.http().get(params.getParams(), listener);
		} else {
			listener.onNoNetwork();
			listener.onFinished();
		}
	}

	public static <ResultType> void sendPost(Context context,
			RallefenParams params, RequestListener<ResultType> listener) {
		listener.onStart();
		if (NetworkUtil.isNetworkAvaliable(context)) {// 需要网络时
			// RallefenParams.addFile sets isFile, so adding any file parameter switches the body
			// to multipart.
			if (params.isFile) {
				params.getParams().setMultipart(true);
			}
			x.http().post(params.getParams(), listener);
		} else {
			listener.onNoNetwork();
			listener.onFinished();
		}
	}

	/**
	 * 同步Post请求，将返回数据解析为指定类型，失败时返回null
	 */
	public static <T> T sendPostSync(Context context, RallefenParams params,
			Class<T> clazz) {
		try {
			// Unlike the asynchronous methods, there is no network check here. Any Throwable from
			// the call is printed and turned into a null result.
			return x.http().postSync(params.getParams(), clazz);
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
