package com.rallefen.xutils.mycustom;

import com.rallefen.xutils.otherutils.MyTextUtils;

import java.io.File;

import org.xutils.http.RequestParams;
import org.xutils.http.app.ParamsBuilder;

/**
 * 重用xutils类，整合params参数设置
 * 
 *
 */
public class RallefenParams {
	private RequestParams params;
	public boolean isFile = false;

	/**
	 * 
	 * @param url
	 * @param builder
	 *            -自定义构建api的操作, 不设置则使用默认的.
	 */
	public RallefenParams(String url, ParamsBuilder builder) {
		if (!MyTextUtils.isEmpty(url)) {
			params = new RequestParams(url, builder, null, null);
			params.setHeader("Accept-Language", "zh-CN,zh;");
		}
	}

	/**
	 * 
	 * @param url
	 * @param builder
	 *            -自定义构建api的操作, 不设置则使用默认的.
	 * @param isJsonRequest
	 *            -是否以json格式作为请求体
	 */
	public RallefenParams(String url, ParamsBuilder builder,
			boolean isJsonRequest) {
		if (!MyTextUtils.isEmpty(url)) {
			params = new RequestParams(url, builder, null, null);
			params.setHeader("Accept-Language", "zh-CN,zh;");
			params.setAsJsonContent(isJsonRequest);
		}
	}

	/**
	 * 设置是否关闭连接
	 * 
	 * @param close
	 */
	public void closeConnect(boolean close) {
		if (params != null) {
			params.setHeader("Connection", close ? "close" : "keep-alive");
		}
	}

	/**
	 * 添加到body体 params添加文件参数
	 * 
	 * @param key
	 * @param file
	 *            文件路径
	 */
	public void addFile(String key, String file) {
		if (!MyTextUtils.isEmpty(key) && !MyTextUtils.isEmpty(file)) {
			isFile = true;
			params.addBodyParameter(key, new File(file));
		}
	}

	/**
	 * 添加到body体 params添加普通键值对
	 * 
	 * @param key
	 * @param value
	 */
	public void addStr(String key, String value) {
		if (!MyTextUtils.isEmpty(value) && !MyTextUtils.isEmpty(key)) {
			params.addBodyParameter(key, value);
		}
	}

	/**
	 * 获取原xutils 封装的Params
	 * 
	 * @return
	 */
	public RequestParams getParams() {
		return params;
	}
}
