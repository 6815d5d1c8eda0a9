package app.videocall;

import java.util.HashMap;
import java.util.Map;

/**
 * Data of a video call message: its state vs ("0" call, "1" hang up, "2" reject, "3" in call)
 * and who, where and with whom.
 */
public class VideoCallMessageBuilder {

    public static Map<String, String> build(String state, String name, String room, String account, String peer) {
        Map<String, String> map = new HashMap<>();
        map.put("vs", state);
        map.put("n", name);
        map.put("rn", room);
        map.put("a", account);
        map.put("p", peer);
        return map;
    }

    public static Map<String, String> buildParams(String state, String name, String room, String account, String peer) {
        return build(state, name, room, account, peer);
    }

    public static Map<String, String> createVideoCallMap(String state, String name, String room, String account, String peer) {
        return build(state, name, room, account, peer);
    }
}
