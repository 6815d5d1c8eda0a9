/*
 * Wraps a ClientThread: the constructor starts the thread with the response listener, and send
 * forwards data to it. send casts its argument to byte[], so any other type throws
 * ClassCastException at runtime.
 */
package com.symetia.ecg.axd.lib.serverplayback.socket;

import com.symetia.ecg.axd.lib.serverplayback.socket.interfaces.SocketClientResponseInterface;
import com.symetia.ecg.axd.lib.serverplayback.socket.thread.ClientThread;

public class SocketClient {

	private static final String TAG = "a";

	/**
	 * 内部线程
	 */
	private ClientThread clientThread;

	/**
	 * 初始化SocketClient
	 *
	 * @param listener 返回结果接口
	 */
	public SocketClient(SocketClientResponseInterface listener) {

		clientThread = new ClientThread("socketClientThread", listener);
		clientThread.start();
	}

	/**
	 * 发送数据
	 *
	 * @param request 要发送的字节数组
	 */
	public <T> void send(T request) {
		if (clientThread != null) {
			clientThread.send((byte[])request);
		}
	}
}
