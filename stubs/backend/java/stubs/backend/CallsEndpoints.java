/*
 * Stand-in backend (test code): the calls part's endpoints: chat uploads (pictures and short
 * videos), follow-up questions pushed into a chat, message revokes, record states of system
 * messages, the medication viewer flag, meeting entry and outpatient reminder checks.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

class CallsEndpoints implements Endpoints {
    private static final String MEM = "/http/mem/", DOC = "/http/doc/", CSC = "/http/csc/";

    @Override
    public void register(Map<String, Handler> r) {
        r.put(DOC + "uploadFiles.action", CallsEndpoints::upload);
        r.put(MEM + "queryZxQuestion.action", (q, s) -> {
            q.member(s, "mid");
            return StartEndpoints.obj("question", StartEndpoints.one(s, "chatQuestions", "quId", q.need("quId"), "问题不存在"));
        });
        r.put(CSC + "revokeChatMessage.action", (q, s) -> {
            JsonObject rec = new JsonObject();
            rec.addProperty("fromAccount", q.need("fromAccount"));
            rec.addProperty("toAccount", q.need("toAccount"));
            rec.addProperty("mscUniqueId", q.need("mscUniqueId"));
            s.insert("revokedMessages", "id", rec);
            return new JsonObject();
        });
        r.put(DOC + "queryRecStatus.action", (q, s) -> {
            JsonObject rec = s.first("recordStates", "recId", q.need("recId"));
            return StartEndpoints.obj("flag", rec == null ? 1 : Integer.parseInt(Store.s(rec, "flag")));
        });
        r.put(MEM + "queryViewFlag.action", (q, s) -> {
            JsonObject rec = s.first("outpatients", "regRecId", q.need("regRecId"));
            return StartEndpoints.obj("viewFlag", rec == null || Store.s(rec, "viewFlag").isEmpty() ? 0 : Integer.parseInt(Store.s(rec, "viewFlag")));
        });
        r.put(MEM + "recoEnterMeeting.action", (q, s) -> {
            StartEndpoints.one(s, "guideRecords", "guidRecId", q.need("guidRecId"), "记录不存在");
            return new JsonObject();
        });
        r.put(DOC + "varifyOutpatStatus.action", (q, s) -> {
            JsonObject rec = s.first("outpatients", "regRecId", q.need("regRecId"));
            JsonObject o = new JsonObject();
            o.addProperty("result", rec != null && !"3".equals(Store.s(rec, "visitStatus")));
            return o;
        });
    }

    /** Keeps each uploaded file and answers its new id and name. */
    private static Object upload(Req q, Store s) throws Req.Fail {
        q.member(s, "id");
        if (q.files.isEmpty()) {
            throw new Req.Fail("请选择文件");
        }
        JsonArray files = new JsonArray();
        for (Req.Upload u : q.files.values()) {
            JsonObject f = new JsonObject();
            f.addProperty("fileName", u.name);
            f.addProperty("size", u.data.length);
            JsonObject saved = s.insert("chatFiles", "fileId", f);
            JsonObject answer = new JsonObject();
            answer.addProperty("fileId", Store.s(saved, "fileId"));
            answer.addProperty("fileName", u.name);
            files.add(answer);
        }
        return StartEndpoints.obj("files", files);
    }
}
