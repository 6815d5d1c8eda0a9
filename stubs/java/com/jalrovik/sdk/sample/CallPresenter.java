// Stand-in for the video-call SDK sample's call presenter: the AI control the call screen starts.
// No media engine runs here, so AI requests only keep their state.
package com.jalrovik.sdk.sample;

import com.valvirex.sdk.model.AIParam;

import app.res.AiControl;
import app.res.CallView;

public class CallPresenter implements AiControl {
    private final CallView view;
    private boolean started;
    private AIParam runningAi;

    public CallPresenter(CallView view) {
        this.view = view;
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void startAi(AIParam param, boolean isLocal) {
        runningAi = param;
    }

    @Override
    public void stopAi(AIParam param, boolean isLocal) {
        runningAi = null;
    }

    public boolean isStarted() {
        return started;
    }
}
