/*
 * Runs Runnables in submission order on one background thread. enqueue appends to tasks and starts
 * a TaskQueueWorker only when no thread is recorded, and the worker clears that field when it
 * finishes.
 */
package com.alipay.apmobilesecuritysdk.g;

import java.util.LinkedList;

public final class TaskQueue {
    private static TaskQueue instance = new TaskQueue();
    Thread thread = null;
    LinkedList<Runnable> tasks = new LinkedList<>();

    public static TaskQueue getInstance() {
        return instance;
    }

    public final synchronized void enqueue(Runnable runnable) {
        this.tasks.add(runnable);
        if (this.thread == null) {
            this.thread = new Thread(new TaskQueueWorker(this));
            this.thread.start();
        }
    }
}
