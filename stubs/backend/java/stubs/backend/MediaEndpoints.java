/*
 * Stand-in backend (test code): the endpoints of the media part's screens: the picture and video
 * viewer's consultation files (grouped by big and small material type) and the chat history's
 * media, paged around one message.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

class MediaEndpoints implements Endpoints {
    private static final String DOC = "/http/doc/", CSC = "/http/csc/";

    @Override
    public void register(Map<String, Handler> routes) {
        routes.put(DOC + "selectConZl.action", (q, s) -> {
            q.member(s, "docId");
            String rec = q.need("conRecId");
            String type = q.str("serviceTypeId");
            return StartEndpoints.obj("conBeanzl", grouped(s, s.where("materials", m -> Store.s(m, "conRecId").equals(rec)
                    && (type == null || Store.s(m, "serviceTypeId").equals(type)))));
        });
        routes.put(DOC + "selectRecoGuidAllMRs.action", (q, s) -> {
            q.member(s, "id");
            String rec = q.need("registId");
            return StartEndpoints.obj("conBeanzl", grouped(s, s.where("materials", "conRecId", rec)));
        });
        routes.put(CSC + "queryHisChatMediaList.action", MediaEndpoints::chatMedia);
    }

    /** Materials as big type > small type > files, in the order they were stored. */
    static JsonArray grouped(Store s, List<JsonObject> materials) {
        JsonArray groups = new JsonArray();
        for (JsonObject m : materials) {
            JsonObject big = find(groups, "materialTypeId", Store.s(m, "bigMaterialTypeId"));
            if (big == null) {
                big = new JsonObject();
                big.addProperty("materialTypeId", Store.s(m, "bigMaterialTypeId"));
                big.addProperty("materialTypeName", typeName(s, Store.s(m, "bigMaterialTypeId")));
                big.add("xlList", new JsonArray());
                groups.add(big);
            }
            JsonObject small = find(big.getAsJsonArray("xlList"), "materialTypeIdx", Store.s(m, "materialTypeId"));
            if (small == null) {
                small = new JsonObject();
                small.addProperty("materialTypeIdx", Store.s(m, "materialTypeId"));
                small.addProperty("materialTypeNamex", typeName(s, Store.s(m, "materialTypeId")));
                small.add("zlList", new JsonArray());
                big.getAsJsonArray("xlList").add(small);
            }
            JsonObject file = new JsonObject();
            for (String f : new String[] {"materialId", "fileId", "materialDate", "fileType", "fileLength", "isBr"}) {
                if (m.has(f)) file.add(f, m.get(f));
            }
            small.getAsJsonArray("zlList").add(file);
        }
        return groups;
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (Store.s(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String typeName(Store s, String id) {
        for (JsonObject d : s.where("dictionaries", "dicCode", "T_HA_DIC_MATERIAL_TYPE")) {
            JsonObject e = find(d.getAsJsonArray("dics"), "MATERIAL_TYPE_ID", id);
            if (e != null) return Store.s(e, "MATERIAL_TYPE_NAME");
        }
        return "";
    }

    /**
     * The member's chat media around the message mscUniqueId: queryType 0 the page that holds it,
     * 1 the items after it, -1 the items before it, nearest first; at most "limit" items.
     */
    static Object chatMedia(Req q, Store s) throws Req.Fail {
        String mid = Store.s(q.member(s, "id"), "mid");
        String anchor = q.need("mscUniqueId");
        int limit = q.num("limit", 20);
        int type = q.num("queryType", 0);
        List<JsonObject> all = s.where("chatMedia", m -> Store.s(m, "mid").equals(mid));
        int at = -1;
        for (int i = 0; i < all.size(); i++) {
            if (Store.s(all.get(i), "mscUniqueId").equals(anchor)) at = i;
        }
        if (at < 0) throw new Req.Fail("消息不存在");
        JsonArray page = new JsonArray();
        if (type == -1) {
            for (int i = at - 1; i >= 0 && page.size() < limit; i--) page.add(all.get(i));
        } else if (type == 1) {
            for (int i = at + 1; i < all.size() && page.size() < limit; i++) page.add(all.get(i));
        } else {
            for (int i = Math.max(0, at - limit / 2); i < all.size() && page.size() < limit; i++) page.add(all.get(i));
        }
        return StartEndpoints.obj("chatMediaList", page);
    }
}
