/*
 * Lock-guarded lifecycle flags for an AI client: model loaded, running, paused, resumed and
 * stopped. Every getter and setter takes the same fair ReentrantLock, so flags that are set
 * together are seen together. setRunning takes effect only after setLoadingStatus(true).
 * setStopped and reset clear every other flag, including the loaded flag, so a stopped client must
 * be loaded again before it can run.
 */
package com.selvovel.glass3.ai.model;

import java.util.concurrent.locks.ReentrantLock;

public class AiStatus {

    /**
     * A fair lock hands the lock to waiting threads in the order they arrived.
     */
    private ReentrantLock mLock= new ReentrantLock(true);

    /**
     * 是否加载模型：true 加模型成功; false 加载模型失败或未加载
     */
    volatile boolean isLoadedModel = false;

    /**
     *  Running状态：true Running状态: false 非Running 状态
     */
    volatile boolean isRunning = false;

    volatile boolean isResumed = false;

    volatile boolean isPaused = false;

    volatile boolean isStopped = false;

    public boolean isLoadedModel() {
        try {
            mLock.lock();
            return isLoadedModel;
        }finally {
            mLock.unlock();
        }

    }

    public boolean isPaused() {
        try {
            mLock.lock();
            return isPaused;
        }finally {
            mLock.unlock();
        }
    }

    public boolean isResumed() {
        try {
            mLock.lock();
            return isResumed;
        }finally {
            mLock.unlock();
        }
    }


    public boolean isRunning() {
        try {
            mLock.lock();
            return isRunning;
        }finally {
            mLock.unlock();
        }
    }

    public boolean isStopped() {
        try {
            mLock.lock();
            return isStopped;
        }finally {
            mLock.unlock();
        }
    }


    public void reset() {
        setStopped();
    }


    public void setLoadingStatus(boolean loadSucess) {
        try {
            mLock.lock();
            isLoadedModel = loadSucess;
        }finally {
            mLock.unlock();
        }
    }


    /**
     * Pause and resume are kept mutually exclusive, and neither of them changes isRunning or
     * isStopped.
     */
    public void setPause(){
        try {
            mLock.lock();
            isPaused = true;
            isResumed = false;
        }finally {
            mLock.unlock();
        }
    }

    public void setResume(){
        try {
            mLock.lock();
            isResumed = true;
            isPaused = false;
        }finally {
            mLock.unlock();
        }
    }

    public void setRunning() {
        // The loaded flag is checked once before locking and again under the lock, so a setStopped
        // that runs between the two checks leaves the state unchanged; entering running clears
        // paused, resumed and stopped.
        if (isLoadedModel()) {
            try {
                mLock.lock();
                if (!isLoadedModel) return;
                isRunning = true;
                isResumed = false;
                isPaused = false;
                isStopped = false;
            }finally {
                mLock.unlock();
            }
        }
    }

    public void setStopped(){
        try {
            mLock.lock();
            isStopped = true;
            isPaused = false;
            isRunning = false;
            isResumed = false;
            isLoadedModel = false;
        }finally {
            mLock.unlock();
        }
    }
}
