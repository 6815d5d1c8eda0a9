// Stand-in for the video-call SDK sample's call presenter: the AI control the call screen starts.
// No media engine runs here, so starting and stopping AI does nothing.
package com.jalrovik.sdk.sample;

import com.valvirex.sdk.model.AIParam;

import app.res.AiControl;
import app.res.CallView;

public class CallPresenter implements AiControl {
    public CallPresenter(CallView view) {
    }

    @Override
    public void start() {
    }

    @Override
    public void startAi(AIParam param, boolean isLocal) {
    }

    @Override
    public void stopAi(AIParam param, boolean isLocal) {
    }
}
