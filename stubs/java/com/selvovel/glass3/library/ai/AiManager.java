// Stand-in for the glasses SDK library: the AI channels of the connected glasses, by device and
// service.
package com.selvovel.glass3.library.ai;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AiManager {
    private static final AiManager INSTANCE = new AiManager();
    private final Map<Long, Ai> ais = new HashMap<>();

    public static AiManager getInstance() {
        return INSTANCE;
    }

    private static long key(int deviceId, int serviceId) {
        return ((long) deviceId << 32) | (serviceId & 0xffffffffL);
    }

    public synchronized Ai add(int deviceId, int serviceId) {
        Ai ai = ais.get(key(deviceId, serviceId));
        if (ai == null) {
            ai = new Ai();
            ais.put(key(deviceId, serviceId), ai);
        }
        return ai;
    }

    public synchronized void remove(int deviceId, int serviceId) {
        Ai ai = ais.remove(key(deviceId, serviceId));
        if (ai != null) ai.destroy();
    }

    public synchronized void removeAll(int deviceId) {
        for (Iterator<Map.Entry<Long, Ai>> it = ais.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, Ai> e = it.next();
            if ((int) (e.getKey() >> 32) == deviceId) {
                e.getValue().destroy();
                it.remove();
            }
        }
    }

    public synchronized void removeAll() {
        for (Ai ai : ais.values()) ai.destroy();
        ais.clear();
    }
}
