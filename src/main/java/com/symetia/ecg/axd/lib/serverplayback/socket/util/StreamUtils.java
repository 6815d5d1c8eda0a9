package com.symetia.ecg.axd.lib.serverplayback.socket.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/** Stream and monitor helpers of the playback socket threads. */
public class StreamUtils {

    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /** Writes and flushes; a failed write is reported as false. */
    public static boolean write(byte[] data, OutputStream out) {
        try {
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void notifyWaiters(Object lock) {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /** Waits on the monitor; 0 waits until notified. An interrupt ends the wait. */
    public static void waitOn(Object lock, long millis) {
        synchronized (lock) {
            try {
                lock.wait(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
