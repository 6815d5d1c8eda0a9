// Stand-in for the glasses SDK's AI model (version 2): a parameter whose frames come from the
// host or from the glasses' camera, and which may keep the source frame with each result.
package com.selvovel.glass3.ai.model.v2;

import com.selvovel.glass3.ai.model.AiBaseParameter;

public class LaffeParameter extends AiBaseParameter {
    private boolean dataFromHost;
    private boolean keepSourceFrame;

    public boolean isDataFromHost() {
        return dataFromHost;
    }

    public boolean isKeepSourceFrame() {
        return keepSourceFrame;
    }
}
