/*
 * Drains the queue's shared task list from the front at default thread priority, running each
 * non-null task in turn until the list is empty.
 */
package com.alipay.apmobilesecuritysdk.g;

import android.os.Process;

final class TaskQueueWorker implements Runnable {
    final TaskQueue queue;

    TaskQueueWorker(TaskQueue taskQueue) {
        this.queue = taskQueue;
    }

    @Override
    public final void run() {
        try {
            Process.setThreadPriority(0);
            // If a task throws an Exception the loop stops, and any tasks still listed wait until
            // a later enqueue starts a new worker.
            while (!this.queue.tasks.isEmpty()) {
                Runnable runnable = this.queue.tasks.get(0);
                this.queue.tasks.remove(0);
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {
        } finally {
            // Lets the next enqueue start a new worker thread
            this.queue.thread = null;
        }
    }
}
