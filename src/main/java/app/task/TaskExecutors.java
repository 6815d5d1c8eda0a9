/*
 * Provides the executors that tasks run on: a new thread pool for background work, and one shared
 * executor that posts to the Android main thread.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutors {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * For example, on 4 cores this gives 5 core threads and at most 9.
     */
    static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final TaskExecutors INSTANCE = new TaskExecutors();

    private final Executor mainExecutor = new MainThreadExecutor();

    public static ExecutorService newBackgroundExecutor() {
        final ThreadPoolExecutor executor;
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // The one-second keep-alive also applies to core threads, so an idle pool shrinks to no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }


    public static Executor getMainExecutor() {
        return INSTANCE.mainExecutor;
    }

    static final class MainThreadExecutor implements Executor {
        private MainThreadExecutor() {
        }

        @Override
        public final void execute(Runnable runnable) {
            // post always queues the runnable on the main looper, so it runs later even when
            // execute is called from the main thread.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
