/*
 * Stand-in backend (test code): one part's endpoints. Each part registers its paths in its own
 * class (StartEndpoints, FamilyEndpoints, ...), listed in BackendServer.PARTS, and keeps its seed
 * records in stubs/backend/resources/stubs/backend/seed-<part>.json (collections added to the
 * shared Store). A handler reads the request's parameters (Req.str / need / num / list / page,
 * Req.member for the member of "mid" or of the login session) and returns the bean's fields as a
 * JsonObject: "status" true and "errMsg" "" are added unless set; throw Req.Fail("...") for a
 * failure answer (status false, errMsg).
 */
package stubs.backend;

import java.util.Map;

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
