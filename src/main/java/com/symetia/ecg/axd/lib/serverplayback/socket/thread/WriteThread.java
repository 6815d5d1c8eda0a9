/*
 * Writes queued byte arrays to an output stream on its own thread. enqueue adds to a concurrent
 * queue and calls notifyWaiters on it. run polls the queue and writes each array while holding the
 * stream's lock. When the queue is empty, run waits on the same queue object. requestFlush means
 * drain then stop: the thread shuts itself down only after a poll finds nothing left. shutdown
 * sets the stop flag, interrupts the thread and closes the stream.
 */
package com.symetia.ecg.axd.lib.serverplayback.socket.thread;

import java.io.OutputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.symetia.ecg.axd.lib.serverplayback.socket.util.StreamUtils;

/**
 * 输出网络数据的线程
 *
 */

public class WriteThread extends Thread {

	private static final String TAG = WriteThread.class.getSimpleName();

	private volatile String threadName;

	private volatile boolean stopped = false;

	//输出流
	private final OutputStream outputStream;

	//需要等待发送的数据
	protected volatile ConcurrentLinkedQueue<byte[]> pendingData = new ConcurrentLinkedQueue<byte[]>();

	/**
	 * Volatile so that a flag set by another thread is seen by the writing loop.
	 */
	private volatile boolean flushRequested;

	public WriteThread(String threadName, OutputStream outputStream) {
		this.threadName = threadName;
		this.outputStream = outputStream;
	}

	public void enqueue(byte[] data) {
		pendingData.add(data);
		StreamUtils.notifyWaiters(pendingData);
	}

	public void shutdown() {
		stopped = true;
		interrupt();

		if(outputStream != null) {
			//关闭输出流
			synchronized (outputStream) {
				StreamUtils.closeQuietly(outputStream);
			}
		}
	}

	public void requestFlush() {
		flushRequested = true;
		StreamUtils.notifyWaiters(pendingData);
	}

	/**
	 * 写入数据
	 */
	@Override
	public void run() {
		final Thread currentThread = Thread.currentThread();

		final String oldName = currentThread.getName();
		currentThread.setName("Processing-" + threadName);

		try {
			while (!stopped) {
				final byte[] data = pendingData.poll();
				if (data == null) {
					synchronized (pendingData) {
						// Checking again while holding the queue's monitor means data or a flush
						// request that arrives after the failed poll is seen before the thread
						// waits.
						if (pendingData.isEmpty() && !flushRequested) {
							StreamUtils.waitOn(pendingData, 0);
						}
					}

					// The flag is acted on only when a poll came back empty: with three arrays
					// queued and a flush requested, all three are written, the next poll returns
					// null and the thread shuts itself down.
					if (flushRequested) {
						shutdown();
					}
				} else {
					if(outputStream != null) {
						synchronized (outputStream) {
							StreamUtils.write(data, outputStream);
						}
					}
				}
			}
		} finally {
			// The stream is closed here as well, so it ends up closed however run exits.
			if(outputStream != null) {
				synchronized (outputStream) {
					StreamUtils.closeQuietly(outputStream);
				}
			}

			currentThread.setName(oldName);
		}
	}

	/**
	 * 清除未发送的数据包
	 */
	public void clearPending() {
		// Drops unsent data; combined with requestFlush, the thread stops without writing what was
		// queued.
		pendingData.clear();
	}

	public void setFlushRequested(boolean state) {
		// Passing false withdraws a flush request the loop has not yet acted on.
		flushRequested = state;
	}
}
