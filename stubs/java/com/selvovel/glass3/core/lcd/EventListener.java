// Stand-in for the glasses SDK core: receives the events posted on its EventBus.
package com.selvovel.glass3.core.lcd;

public interface EventListener {
    void handleEvent(Object data);
}
