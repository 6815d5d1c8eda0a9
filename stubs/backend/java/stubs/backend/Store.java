/*
 * Stand-in backend (test code): the records, one JSON array per collection ("members",
 * "articles", ...), seeded from seed.json (and the parts' seed-<part>.json) beside this class and
 * changed by the endpoints.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    private final JsonObject root;
    private long lastId = 100000;

    Store(JsonObject root) {
        this.root = root;
    }

    /** seed.json, then each part's own seed-<part>.json (its collections added to the same store). */
    static Store seeded() throws Exception {
        JsonObject root = read("seed.json");
        for (String part : new String[] {"family", "hospital", "orders", "calls", "ecg", "media"}) {
            JsonObject more = read("seed-" + part + ".json");
            for (Map.Entry<String, JsonElement> e : more == null ? new JsonObject().entrySet() : more.entrySet()) {
                if (e.getValue().isJsonArray() && root.has(e.getKey())) {
                    root.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                } else if (e.getValue().isJsonObject() && root.has(e.getKey())) {
                    e.getValue().getAsJsonObject().entrySet().forEach(f -> root.getAsJsonObject(e.getKey()).add(f.getKey(), f.getValue()));
                } else {
                    root.add(e.getKey(), e.getValue());
                }
            }
        }
        return new Store(root);
    }

    private static JsonObject read(String name) throws Exception {
        try (InputStream in = Store.class.getResourceAsStream(name)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Text of a field ("" when absent or null). */
    public static String s(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public synchronized JsonArray coll(String name) {
        JsonArray a = root.getAsJsonArray(name);
        if (a == null) {
            a = new JsonArray();
            root.add(name, a);
        }
        return a;
    }

    /** The records of a collection that pass the test, in stored order. */
    public synchronized List<JsonObject> where(String coll, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : coll(coll)) {
            if (test == null || test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    public List<JsonObject> where(String coll, String field, String value) {
        return where(coll, o -> s(o, field).equals(value));
    }

    public JsonObject first(String coll, String field, String value) {
        List<JsonObject> l = where(coll, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** A new id, unique in this store. */
    public synchronized String newId() {
        return Long.toString(++lastId);
    }

    /** Adds the record, giving it a new id in idField when it has none. */
    public synchronized JsonObject insert(String coll, String idField, JsonObject rec) {
        if (idField != null && s(rec, idField).isEmpty()) {
            rec.addProperty(idField, newId());
        }
        coll(coll).add(rec);
        return rec;
    }

    /** Removes the records whose field has the value; returns how many. */
    public synchronized int delete(String coll, String field, String value) {
        JsonArray a = coll(coll);
        int n = 0;
        for (int i = a.size() - 1; i >= 0; i--) {
            if (s(a.get(i).getAsJsonObject(), field).equals(value)) {
                a.remove(i);
                n++;
            }
        }
        return n;
    }

    /** A single settings record ("settings" object in the seed). */
    public synchronized JsonObject settings() {
        JsonObject o = root.getAsJsonObject("settings");
        if (o == null) {
            o = new JsonObject();
            root.add("settings", o);
        }
        return o;
    }
}
