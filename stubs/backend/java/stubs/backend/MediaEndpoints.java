package stubs.backend;

import java.util.Map;

/** Stand-in backend (test code): the endpoints of the media part's screens (filled by that part). */
class MediaEndpoints implements Endpoints {
    @Override
    public void register(Map<String, Handler> routes) {
    }
}
