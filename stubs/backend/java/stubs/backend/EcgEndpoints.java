package stubs.backend;

import java.util.Map;

/** Stand-in backend (test code): the endpoints of the ecg part's screens (filled by that part). */
class EcgEndpoints implements Endpoints {
    @Override
    public void register(Map<String, Handler> routes) {
    }
}
