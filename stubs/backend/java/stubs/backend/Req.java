/* Stand-in backend (test code): one decoded request (form, multipart or JSON body, query string). */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

    /** A failure answer: status false with this errMsg. */
    public static class Fail extends Exception {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** A raw answer (a file, an HTML page) sent without the JSON envelope. */
    public static class Reply {
        public final int code;
        public final String type;
        public final byte[] body;

        public Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** An uploaded file part: its form field, file name and bytes. */
    public static class Upload {
        public final String field;
        public final String name;
        public final byte[] data;

        Upload(String field, String name, byte[] data) {
            this.field = field;
            this.name = name;
            this.data = data;
        }
    }

    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /**
     * The uploaded files in the order sent, by form field; a field sent again is keyed
     * "field#2", "field#3", ...
     */
    public final Map<String, Upload> files = new LinkedHashMap<>();
    /** The member of the session cookie, or null. */
    JsonObject sessionMember;
    /** Set by a handler to open a session for this member (login). */
    JsonObject newSession;
    /** Set by a handler to end the session (logout). */
    boolean endSession;

    Req(String path) {
        this.path = path;
    }

    /** The parameter, or null when absent or empty (the app leaves empty values out). */
    public String str(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    public String str(String name, String def) {
        String v = str(name);
        return v == null ? def : v;
    }

    /** The parameter; a failure answer when it is missing. */
    public String need(String name) throws Fail {
        String v = str(name);
        if (v == null) {
            throw new Fail("缺少参数：" + name);
        }
        return v;
    }

    public int num(String name, int def) throws Fail {
        String v = str(name);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail("参数格式错误：" + name);
        }
    }

    /** Indexed keys name[0], name[1], ... in order. */
    public java.util.List<String> list(String name) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; params.containsKey(name + "[" + i + "]"); i++) {
            out.add(params.get(name + "[" + i + "]"));
        }
        return out;
    }

    /**
     * The member the request acts for: the "mid" parameter (or the one named), else the session's.
     * A failure answer when there is none or it is unknown.
     */
    public JsonObject member(Store store, String midParam) throws Fail {
        String mid = str(midParam);
        if (mid == null && sessionMember != null) {
            mid = Store.s(sessionMember, "mid");
        }
        if (mid == null) {
            throw new Fail("请先登录");
        }
        JsonObject m = store.first("members", "mid", mid);
        if (m == null) {
            throw new Fail("用户不存在");
        }
        return m;
    }

    public JsonObject member(Store store) throws Fail {
        return member(store, "mid");
    }

    /**
     * One page of rows. "start" is a page number from 1 (0 reads as the first page) and "limit"
     * the page size (default 15).
     */
    public JsonArray page(List<JsonObject> rows) throws Fail {
        int limit = Math.max(1, num("limit", 15));
        int pageNo = Math.max(1, num("start", 1));
        JsonArray out = new JsonArray();
        for (int i = (pageNo - 1) * limit; i < rows.size() && i < pageNo * limit; i++) {
            out.add(rows.get(i).deepCopy());
        }
        return out;
    }
}
