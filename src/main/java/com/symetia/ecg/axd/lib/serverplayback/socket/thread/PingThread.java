/*
 * Sends a heartbeat: every five seconds it writes "ping" to the output stream while the socket
 * still looks connected. Each check that finds the socket closed, unconnected or half shut reports
 * this once through the close listener, and the loop ends. shutdown sets the stop flag and closes
 * the stream, but it does not interrupt the sleep. The loop may therefore run up to five seconds
 * longer before it exits. Writes and closes lock on the stream so that a close never interleaves
 * with a write.
 */
package com.symetia.ecg.axd.lib.serverplayback.socket.thread;

import com.symetia.ecg.axd.lib.serverplayback.socket.interfaces.SocketCloseInterface;
import com.symetia.ecg.axd.lib.serverplayback.socket.util.StreamUtils;

import java.io.FileOutputStream;
import java.net.Socket;

/**
 * 用于心跳的线程，周期性的向服务器发送心跳包
 *
 */

public class PingThread extends Thread {

	private static final String TAG = PingThread.class.getSimpleName();

	private volatile String threadName;

	private volatile boolean stopped = false;

	//socket
	private Socket socket;

	//输出流
	private FileOutputStream outputStream;

	//Socket的close监听器
	private SocketCloseInterface closeListener;

	public PingThread(String threadName, Socket socket, FileOutputStream outputStream, SocketCloseInterface closeListener) {
		this.threadName = threadName;
		this.socket = socket;
		this.outputStream = outputStream;
		this.closeListener = closeListener;
	}

	/**
	 * 检查链接是否成立
	 *
	 * @return
	 */
	private boolean checkConnection() {
		boolean result;

		// Any one of these four states counts as a lost connection.
		if (socket.isClosed() || !socket.isConnected() || socket.isInputShutdown() || socket.isOutputShutdown()) {
			//通知socket连接中断了
			if (closeListener != null) {
				closeListener.onSocketDisconnection();
			}
			result = false;
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * 关闭输出流，从而中断循环
	 */
	public void shutdown() {
		stopped = true;

		if(outputStream != null) {
			synchronized (outputStream) {
				StreamUtils.closeQuietly(outputStream);
			}
		}
	}

	/**
	 * Main loop.
	 */
	@Override
	public void run() {
		final Thread currentThread = Thread.currentThread();

		final String oldName = currentThread.getName();
		currentThread.setName("Processing-" + threadName);

		try {
			// stopped is tested first, so a thread that was shut down exits without notifying the
			// close listener.
			while (!stopped && checkConnection()) {
				if(outputStream != null) {
					//写入数据
					synchronized (outputStream) {
						StreamUtils.write("ping".getBytes(), outputStream);
					}
				}
				try {
					sleep(5 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} finally {
			// The stream is also closed when run exits through an exception, and the thread's
			// original name is restored.
			if(outputStream != null) {
				synchronized (outputStream) {
					StreamUtils.closeQuietly(outputStream);
				}
			}
			currentThread.setName(oldName);
		}
	}
}
