// Stand-in for the glasses SDK's common module: thread pools.
package com.selvovel.glxss.common.thread.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    /** A pool whose tasks wait in a queue once all its threads are busy. */
    public static IExecutor newExceedWaitPool(int core, int max, long keepAlive, TimeUnit unit, final String name) {
        final ThreadPoolExecutor pool = new ThreadPoolExecutor(core, max, keepAlive, unit, new LinkedBlockingQueue<Runnable>(),
                r -> new Thread(r, name));
        pool.allowCoreThreadTimeOut(true);
        return (taskName, task) -> pool.execute(task);
    }
}
