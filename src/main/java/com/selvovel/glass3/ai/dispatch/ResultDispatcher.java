/*
 * Moves AI result frames from onFrameAvailable callers to either an in-process result queue or a
 * shared memory region with remote listeners. onFrameAvailable places frames in a bounded queue,
 * and a dedicated thread drains it into dispatchFrame, which strips a 3-byte header. If
 * setResultQueue was given a queue, each payload becomes a DetectResult on it. Otherwise the
 * payload is written to shared memory behind a length prefix, and live listeners are told to read
 * it. initSharedMemory creates the region and announces it through onFrameCreated, and release
 * stops the thread and frees the listeners and the memory.
 */
package com.selvovel.glass3.ai.dispatch;

import android.content.Context;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.selvovel.glass3.ai.dao.IAiDao;
import com.selvovel.glass3.ai.model.AiBaseParameter;
import com.selvovel.glass3.ai.model.DetectResult;
import com.selvovel.glass3.ai.model.IOnDataAvailableListener;
import com.selvovel.glass3.ai.model.Wrapper;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.ai.callbacks.IOnAiResultCallback;
import com.selvovel.glxss.common.memory.SharedMemoryController;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.MathUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class ResultDispatcher implements IOnAiResultCallback{
    public static final String TAG = "a";
    /**
     * Numbers the names of dispatch threads and is decremented when a thread exits.
     */
    private static AtomicInteger threadCounter = new AtomicInteger(1);
    private RemoteCallbackList<IOnDataAvailableListener> listeners;
    private SharedMemoryController sharedMemory = null;
    private ReentrantLock listenerLock;
    private ReentrantLock memoryLock;
    private Thread dispatchThread;
    private ArrayBlockingQueue<DetectResult> resultQueue;
    IAiDao aiDao;
    // 设备，服务id
    private int deviceId;
    private int serviceId;
    byte[] lastData = null;

    /**
     * Holds at most 15 frames; offer discards a frame when the queue is full.
     */
    final ArrayBlockingQueue<Wrapper> frameQueue = new ArrayBlockingQueue<>(15);

    public ResultDispatcher(IAiDao aiDao, AiBaseParameter parameter, String deviceIdServiceId,
                            RemoteCallbackList<IOnDataAvailableListener> listenerList) {
        this.aiDao = aiDao;

        // For example, "3_7" gives deviceId 3 and serviceId 7. Fewer than two pieces leaves both
        // at 0, and a non-numeric piece throws NumberFormatException.
        String[] idPiece = deviceIdServiceId.split("_");
        if (idPiece != null && idPiece.length > 1) {
            this.deviceId = Integer.parseInt(idPiece[0]);
            this.serviceId = Integer.parseInt(idPiece[1]);
        }

        memoryLock = new ReentrantLock();
        listenerLock = new ReentrantLock();
        this.listeners = listenerList;

        this.dispatchThread = new Thread("AiResultDispatcher" + threadCounter.getAndIncrement()) {
            boolean stopped = false;

            @Override
            public void run() {
                while (!stopped) {
                    try {
                        // Each iteration pauses for up to 50 ms, or until wakeDispatcher notifies,
                        // before taking a single frame.
                        synchronized (waitLock) {
                            waitLock.wait(50);
                        }

                        Wrapper wrapper = frameQueue.take();

                        dispatchFrame(wrapper.serviceId, wrapper.cmd, wrapper.bytes);

                    } catch (InterruptedException e) {
                        // An interrupt from release, whether during the wait or the take, is the
                        // only way the loop ends.
                        stopped = true;
                    }
                }
                // The exiting thread drops its own backlog.
                frameQueue.clear();
                threadCounter.getAndDecrement();
            }
        };

        dispatchThread.start();
    }

    public void release() {
        if (dispatchThread != null) {
            dispatchThread.interrupt();
            dispatchThread = null;
        }

        // The outer check skips locking; the check is repeated under the lock because
        // dispatchFrame reads the list under the same lock.
        if (listeners != null) {
            listenerLock.lock();
            try {
                if (listeners != null) {
                    listeners.kill();
                    listeners = null;
                }
            } finally {
                listenerLock.unlock();
            }
        }

        if (sharedMemory != null) {
            memoryLock.lock();
            try {
                if (sharedMemory != null) {
                    sharedMemory.close();
                    sharedMemory = null;
                }
            } finally {
                memoryLock.unlock();
            }
        }
    }

    private Object waitLock = new Object();

    public void wakeDispatcher() {
        synchronized (waitLock) {
            waitLock.notify();
        }
    }

    @Override
    public void onFrameAvailable(int serviceId, int cmd, byte[] bytes) {
        // When the DAO is not running, the backlog and the new frame are dropped.
        if (!aiDao.isRunning()) {
            frameQueue.clear();
            return;
        }

        synchronized (ResultDispatcher.this) {
            frameQueue.offer(new Wrapper(serviceId, cmd, bytes));
        }
    }

    public void setResultQueue(ArrayBlockingQueue ResultQueue) {
        this.resultQueue = ResultQueue;
    }

    private void dispatchFrame(int serviceId, int cmd, byte[] bytes) {
        // Null payloads are ignored.
        if (bytes == null) {
            return;
        }

        // After release has nulled the listeners, any remaining memory is closed here as well.
        if (listeners == null) {
            memoryLock.lock();
            try {
                if (sharedMemory != null) {
                    sharedMemory.close();
                    sharedMemory = null;
                }
            } finally {
                memoryLock.unlock();
            }
            return;
        }

        // 去掉3字节的协议头
        int resultDataLength = bytes.length - 3;

        if (resultQueue != null) {
            try {
                DetectResult model = new DetectResult();
                model.deviceId = deviceId;
                model.serviceId = this.serviceId;

                // Example: a 20-byte frame becomes a 17-byte payload copied from index 3.
                byte[] bytes1 = new byte[resultDataLength];
                System.arraycopy(bytes, 3, bytes1, 0, resultDataLength);
                lastData = bytes1;

                model.datas = lastData;
                model.code = 0;
                // Waits up to 100 ms for space; if the queue is still full, offer returns false
                // and the result is discarded.
                resultQueue.offer(model, 100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                LogUtil.e(TAG, e);
                // Restores the interrupt flag, so the next wait or take in the dispatch loop
                // throws and the thread ends.
                Thread.currentThread().interrupt();
            }
            return;
        }

        // The prefix goes at offset 0 and the payload right after it, which matches AiClient
        // reading the length at 0 and the data at offset 4. The region size must cover both, and a
        // failed write drops the frame without notifying anyone.
        byte[] byteToWrite = MathUtils.intToBytesLow(resultDataLength);
        memoryLock.lock();
        try {
            if (sharedMemory != null) {
                sharedMemory.write(byteToWrite, 0, 0, byteToWrite.length);
                sharedMemory.write(bytes, 3, byteToWrite.length, resultDataLength);
            }
        } catch (Exception exception) {
            LogUtil.e(TAG, "SharedMemoryIOException:" + exception.getMessage());
            return;
        } finally {
            memoryLock.unlock();
        }

        listenerLock.lock();
        if (listeners == null) {
            listenerLock.unlock();
            return;
        }
        listeners.beginBroadcast();
        try {
            // The notification carries no data, because each listener reads the shared memory
            // itself. An exception from one listener ends the loop for that frame, and
            // finishBroadcast still runs.
            for (int i = 0; i < listeners.getRegisteredCallbackCount(); i++) {
                IOnDataAvailableListener l = listeners.getBroadcastItem(i);
                //如果remote进行退出，不进行回调
                if (l != null && l.asBinder().isBinderAlive()) {
                    //执行onFrameAvailable进行回调
                    l.onFrameAvailable();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            listeners.finishBroadcast();
            listenerLock.unlock();
        }
    }

    public void initSharedMemory(Context context, ArrayBlockingQueue<DetectResult> queue, String sharedName, int size) {
        // Cuts short the dispatch thread's current wait.
        wakeDispatcher();
        memoryLock.lock();
        try {
            //创建共享内存的controler
            sharedMemory = new SharedMemoryController(GodApplicationHolder.sContext, sharedName, size);
        } finally {
            memoryLock.unlock();
        }
        //创建共享内存的时候，需要对应获得公用接口
        listenerLock.lock();
        try {
            // Each live listener receives the descriptor and the size. A RemoteException from one
            // listener is printed and the loop moves on to the next.
            listeners.beginBroadcast();
            for (int i = 0; i < listeners.getRegisteredCallbackCount(); i++) {
                try {
                    //获得对应IOnDataAvailableListener接口
                    IOnDataAvailableListener l = listeners.getBroadcastItem(i);
                    if (l != null && l.asBinder().isBinderAlive()) {
                        //执行onFrameCreated回调,并传入
                        l.onFrameCreated(sharedMemory.getSharedMemoryDescriptor(), size);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            listeners.finishBroadcast();
        } finally {
            listenerLock.unlock();
        }
    }
}
