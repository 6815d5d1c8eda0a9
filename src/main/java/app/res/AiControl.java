/*
 * Starts and stops AI features chosen by AIParam, and inherits start() from Startable.
 */
package app.res;

import com.valvirex.sdk.model.AIParam;

/**
 *  类描述: AI控制
 */
public interface AiControl extends Startable {
    void startAi(AIParam aiType, boolean on);

    void stopAi(AIParam aiType, boolean on);
}
