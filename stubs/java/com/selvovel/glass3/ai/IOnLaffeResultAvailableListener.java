// Stand-in for the glasses SDK's AI engine: receives each detection result.
package com.selvovel.glass3.ai;

import com.selvovel.glass3.ai.model.DetectResult;

public interface IOnLaffeResultAvailableListener {
    void onFrameAvailable(DetectResult result);
}
