/*
 * Worker thread that copies frames from display tasks into a shared-memory region and then tells a
 * remote IDisplayFrameAvailable callback that a frame is ready. setDisplayFrameCallback with a
 * callback allocates a new region of width*height*4 bytes and hands its descriptor to that
 * callback. With null, it queues an empty array that the loop reads as a removal. onFrame offers
 * frames into a two-slot queue and wakes the loop. running and frameCallback are guarded by lock,
 * and monitor is used only for wait/notify. startEngine starts the loop and destroyEngine stops
 * it.
 */
package com.selvovel.glass3.core.lcd;

import android.content.Context;
import android.os.RemoteException;

import com.selvovel.glxss.common.memory.SharedMemoryController;
import com.selvovel.glxss.common.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class DisplayFrameManager extends Thread implements IFrameCallback {

	private ReentrantLock lock = new ReentrantLock();
	/**
	 * With capacity 2, offer drops a frame when two are already pending, so producers never block.
	 * Only references are queued, so a producer that reuses one array can change a frame before it
	 * is written.
	 */
	private ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(2);
	private IDisplayFrameAvailable frameCallback;
	private Object monitor = new Object();
	private boolean running = false;
	private Context appContext;

	/**
	 * Static, so each region gets a unique name across instances: "DisplayFrame1", "DisplayFrame2"
	 * and so on.
	 */
	private static final AtomicInteger frameCounter = new AtomicInteger(0);
	private SharedMemoryController sharedMemory;
	private int width;
	private int height;

	public DisplayFrameManager(Context context) {
		try {
			this.appContext = context.getApplicationContext();
		} catch (Exception ignore) {

		}
	}

	public void destroyEngine() {
		// Queues the empty removal marker first, so a loop blocked in take wakes up, drops the
		// callback and then sees running false.
		if (isRunning())
			setDisplayFrameCallback(null, width, height);
		this.lock.lock();
		try {
			this.running = false;
		} finally {
			this.lock.unlock();
		}
		synchronized (this.monitor) {
			this.monitor.notify();
		}
	}

	public boolean isFrameCallbackReady() {
		this.lock.lock();
		try {
			return this.frameCallback != null;
		} finally {
			this.lock.unlock();
		}
	}

	public boolean isRunning() {
		this.lock.lock();
		try {
			return this.running;
		} finally {
			this.lock.unlock();
		}
	}

	@Override
	public void onFrame(byte[] frameData) {
		// This unlocked check skips locking when nobody consumes frames. It is repeated under the
		// lock because the callback can be cleared in between.
		if (this.frameCallback == null) {
			return;
		}

		this.lock.lock();
		try {
			if (this.frameCallback != null) {
				this.frameQueue.offer(frameData);
			}
		} finally {
			this.lock.unlock();
		}

		synchronized (this.monitor) {
			this.monitor.notify();
		}
	}

	@Override
	public void run() {
		while (isRunning()) {
			// With no consumer, stale frames are discarded and the loop sleeps until
			// setDisplayFrameCallback, onFrame or destroyEngine notifies.
			if (this.frameCallback == null) {
				try {
					LogUtil.d("Waiting for Overlay data...");
					synchronized (this.monitor) {
						this.frameQueue.clear();
						this.monitor.wait();
					}
				} catch (InterruptedException e) {
					break;
				}
			}

			// A wake-up can come from destroyEngine with no callback set, so the loop goes back to
			// re-check running.
			if (this.frameCallback == null) {
				continue;
			}

			byte[] frameData;
			try {
				frameData = this.frameQueue.take();
			} catch (InterruptedException e) {
				break;
			}

			// an empty frame signals that the callback was removed
			if (frameData != null && frameData.length == 0) {
				this.frameCallback = null;
				if (this.sharedMemory != null) {
					this.sharedMemory.close();
				}
				continue;
			}

			// A failed write drops that frame without notifying the callback.
			try {
				if (this.sharedMemory != null) {
					this.sharedMemory.write(frameData, 0, 0, frameData.length);
				}
			} catch (IOException exception) {

				continue;
			}

			this.lock.lock();
			try {
				// isRunning takes the same ReentrantLock again, which the holding thread is
				// allowed to do.
				if (isRunning()) {
					if (this.frameCallback != null) {
						this.frameCallback.onFrameAvailable();
					}
				}
			} catch (Exception e) {
				LogUtil.e("", e);
			} finally {
				this.lock.unlock();
			}
		}

		if (this.frameCallback != null) {
			this.frameCallback = null;
		}
		if (this.sharedMemory != null) {
			this.sharedMemory.close();
		}
		this.frameQueue.clear();

		LogUtil.d("*****Display拉取数据结束*******");
	}

	public void setDisplayFrameCallback(IDisplayFrameAvailable frameCallback, int width, int height) {
		if (frameCallback == null) {
			this.lock.lock();
			try {
				frameQueue.clear();
				// Clearing first guarantees the empty marker fits even when the two-slot queue was
				// full.
				frameQueue.offer(new byte[0]);
			} finally {
				this.lock.unlock();
			}
			synchronized (this.monitor) {
				this.monitor.notify();
			}
			return;
		}

		this.lock.lock();
		this.width = width;
		this.height = height;
		try {
			int byteCount;
			try {
				// Four bytes per pixel, for example 640x400 gives 1,024,000 bytes. If allocation
				// throws, the method returns and the previous callback stays in place.
				byteCount = width * height * 4;
				if (this.sharedMemory != null) {
					this.sharedMemory.close();
				}
				this.sharedMemory = new SharedMemoryController(appContext, "DisplayFrame" + frameCounter.incrementAndGet(), byteCount);
			} catch (Exception exception) {
				return;
			}

			// The callback is set before onFrameCreated. A RemoteException there is only logged
			// and the callback stays installed.
			this.frameCallback = frameCallback;
			try {
				frameCallback.onFrameCreated(this.sharedMemory.getSharedMemoryDescriptor(), byteCount);
			} catch (RemoteException e) {
				LogUtil.e("", e);
			}
		} finally {
			this.lock.unlock();
		}

		synchronized (this.monitor) {
			this.monitor.notify();
		}
	}

	/**
	 * running is set before start so the loop doesn't exit at once. A Thread can be started only
	 * once, so a second call throws IllegalThreadStateException.
	 */
	public void startEngine() {
		this.lock.lock();
		try {
			this.running = true;
		} finally {
			this.lock.unlock();
		}
		start();
	}
}
