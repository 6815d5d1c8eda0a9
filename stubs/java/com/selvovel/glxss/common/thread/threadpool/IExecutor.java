// Stand-in for the glasses SDK's common module: runs named tasks.
package com.selvovel.glxss.common.thread.threadpool;

public interface IExecutor {
    void execute(String name, Runnable task);
}
