/*
 * Holds the four lifecycle flags that one dao shares between caller and callback threads; they are
 * volatile so each write is seen across threads.
 */
package com.selvovel.glass3.ai.dao.impl;

public class ProcessState {
    public volatile boolean isLoadedModel;
    public volatile boolean isRunning;
    public volatile boolean isPaused;
    public volatile boolean isStopped;
    public ProcessState() {
        isLoadedModel = false;
        isRunning = false;
        isPaused = false;
        isStopped = true;
    }

    /**
     * Restores the constructor's stopped state.
     */
    public void reset() {
        isLoadedModel = false;
        isRunning = false;
        isPaused = false;
        isStopped = true;
    }

}
