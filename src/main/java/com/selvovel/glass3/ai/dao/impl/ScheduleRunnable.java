/*
 * Alternates pause and resume commands through the dao, sleeping intervalMillis after each one.
 * When not paused, the loop blocks until notifyData is called, then sends a pause; on the next
 * pass it sends a resume without waiting. Interrupting the thread ends the loop.
 */
package com.selvovel.glass3.ai.dao.impl;

import com.selvovel.glass3.ai.dao.IAiDao;
import com.selvovel.glass3.ai.model.AbsAiCommandExtra;
import com.selvovel.glass3.ai.model.extras.ExtraPause;
import com.selvovel.glass3.ai.model.extras.ExtraResume;

import java.util.ArrayList;

public class ScheduleRunnable implements Runnable{
    /**
     * Static, so every instance sends the same single-item lists, which are filled once in the
     * static block.
     */
    private static ArrayList<AbsAiCommandExtra> pauseExtras = new ArrayList<>(1);
    private static ArrayList<AbsAiCommandExtra> resumeExtras = new ArrayList<>(1);
    private boolean stopped = false;
    private boolean paused = false;
    private IAiDao dao;
    private long intervalMillis;

    public ScheduleRunnable(long intervalMillis, IAiDao dao) {
        this.intervalMillis = intervalMillis;
        this.dao = dao;
    }

    private Object lock = new Object();
    public void notifyData(){
        synchronized (lock){
            lock.notify();
        }
    }

    static {
        pauseExtras.add(new ExtraPause());
        resumeExtras.add(new ExtraResume());
    }

    @Override
    public void run() {
        while (!stopped){
            try {
                if(!paused){
                    synchronized (lock){
                        // Waits with no condition flag, so a notifyData call made while the thread
                        // is not waiting has no effect.
                        lock.wait();
                    }
                    dao.sendExtras(pauseExtras);
                    paused = true;
                }
                else{
                    dao.sendExtras(resumeExtras);
                    paused = false;
                }
                Thread.sleep(intervalMillis);
            } catch (InterruptedException e) {
                // An interrupt during the wait or the sleep ends the loop.
                stopped = true;
            }
        }
    }
}
