// Stand-in for the glasses SDK core: hands posted events to every registered listener.
package com.selvovel.glass3.core.lcd;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(EventListener l) {
        listeners.addIfAbsent(l);
    }

    public void unregister(EventListener l) {
        listeners.remove(l);
    }

    public void post(Object data) {
        for (EventListener l : listeners) l.handleEvent(data);
    }
}
