package stubs.backend;

import java.util.Map;

/**
 * Stand-in backend (test code): one part's endpoints. Each part registers its paths in its own
 * class (StartEndpoints, FamilyEndpoints, ...), listed in BackendServer.PARTS.
 */
public interface Endpoints {

    /** One endpoint: computes the answer from the request and the store. */
    interface Handler {
        /**
         * Returns a JsonObject (sent as the answer envelope; "status" true unless set) or a
         * Reply (sent as it is). Throw Req.Fail for a failure answer.
         */
        Object handle(Req req, Store store) throws Exception;
    }

    /** Adds this part's paths ("/http/mem/memberlogin.action", ...) to the map. */
    void register(Map<String, Handler> routes);
}
