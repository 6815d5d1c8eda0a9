// Stand-in for the glasses SDK's common module: a named lock held by one process at a time (a
// file lock in the app's files).
package com.selvovel.glxss.common.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public class ProcessMutexLock {
    private final File file;
    private RandomAccessFile raf;
    private FileLock lock;

    public ProcessMutexLock(Context context, String name) {
        file = new File(context.getFilesDir(), name + ".lock");
    }

    public synchronized boolean tryLock() {
        if (lock != null) return true;
        try {
            raf = new RandomAccessFile(file, "rw");
            lock = raf.getChannel().tryLock();
        } catch (IOException | OverlappingFileLockException e) {
            lock = null;
        }
        if (lock == null) closeFile();
        return lock != null;
    }

    public synchronized void unLock() {
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException ignored) {
            }
            lock = null;
        }
        closeFile();
    }

    private void closeFile() {
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException ignored) {
            }
            raf = null;
        }
    }

    public void destroy() {
        unLock();
    }
}
