/*
 * Stand-in backend (test code): the family part's endpoints: family members (list, detail, save,
 * delete), areas, feedback opinions, medical and hospital-stay records with their uploads, blood
 * sugar / pressure / oxygen lists, and hospital cards (list, hospitals of a card, delete).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.Base64;
import java.util.List;
import java.util.Map;

class FamilyEndpoints implements Endpoints {

    private static final String MEM = "/http/mem/";

    @Override
    public void register(Map<String, Handler> r) {
        r.put(MEM + "queryMemFamilyList.action", FamilyEndpoints::families);
        r.put(MEM + "queryFamilyMemInfo.action", FamilyEndpoints::memberInfo);
        r.put(MEM + "saveFamilierInfo.action", FamilyEndpoints::saveMember);
        r.put(MEM + "deleteFamilyMember.action", FamilyEndpoints::deleteMember);
        r.put("/http/csc/queryAreas.action", FamilyEndpoints::areas);
        r.put(MEM + "queryOpinion.action", FamilyEndpoints::opinions);
        r.put(MEM + "saveOpinion.action", FamilyEndpoints::saveOpinion);
        r.put(MEM + "queryPatMedRecs.action", FamilyEndpoints::medRecs);
        r.put(MEM + "queryInhosDet.action", FamilyEndpoints::inhosDetail);
        r.putIfAbsent(MEM + "uploadBzInfo.action", FamilyEndpoints::uploadMaterials);
        r.put(MEM + "queryBloodSugars.action", (q, s) -> measures(q, s, "bloodSugars", "bloodSugarList"));
        r.put(MEM + "queryBloodPressures.action", (q, s) -> measures(q, s, "bloodPressures", "bloodPressureList"));
        r.put(MEM + "queryBloodOxygens.action", (q, s) -> measures(q, s, "bloodOxygens", "bloodOxygenList"));
        r.put(MEM + "queryFamilyCards.action", FamilyEndpoints::familyCards);
        r.put(MEM + "queryCardOrgs.action", FamilyEndpoints::cardOrgs);
        r.put(MEM + "deleteCard.action", FamilyEndpoints::deleteCards);
        r.putIfAbsent(MEM + "queryZxConsultions.action", (q, s) -> StartEndpoints.obj("consultions", q.page(s.where("consultions", "mid", Store.s(q.member(s), "mid")))));
    }

    /** The member's own family record (the patient the request names, of this member). */
    private static JsonObject patient(Req q, Store s, String mid) throws Req.Fail {
        String pid = q.need("pid");
        for (JsonObject f : s.where("families", "mid", mid)) {
            if (Store.s(f, "pid").equals(pid)) {
                return f;
            }
        }
        throw new Req.Fail("家庭成员不存在");
    }

    /** Members of the user; hasRecord 1 keeps those with visit records, 2 those with measurements. */
    static Object families(Req q, Store s) throws Req.Fail {
        String mid = Store.s(q.member(s), "mid");
        String has = q.str("hasRecord", "");
        JsonArray out = new JsonArray();
        for (JsonObject f : s.where("families", "mid", mid)) {
            String pid = Store.s(f, "pid");
            if (has.equals("1") && s.where("medRecs", "pid", pid).isEmpty()) {
                continue;
            }
            if (has.equals("2") && s.where("bloodSugars", "pid", pid).isEmpty() && s.where("bloodPressures", "pid", pid).isEmpty()
                    && s.where("bloodOxygens", "pid", pid).isEmpty()) {
                continue;
            }
            out.add(f.deepCopy());
        }
        return StartEndpoints.obj("families", out);
    }

    /** Age in years (unit 1), months (2) under a year, or days (3) under a month. */
    static Object memberInfo(Req q, Store s) throws Req.Fail {
        JsonObject rec = patient(q, s, Store.s(q.member(s), "mid")).deepCopy();
        try {
            Period p = Period.between(LocalDate.parse(Store.s(rec, "birthDate")), LocalDate.now());
            int[] v = {p.getYears(), p.getYears() * 12 + p.getMonths(), (int) java.time.temporal.ChronoUnit.DAYS.between(LocalDate.parse(Store.s(rec, "birthDate")), LocalDate.now())};
            int unit = p.getYears() > 0 ? 0 : p.getMonths() > 0 ? 1 : 2;
            rec.addProperty("age", String.valueOf(v[unit]));
            rec.addProperty("ageUnit", new String[] {"岁", "月", "天"}[unit]);
            rec.addProperty("ageUnitId", String.valueOf(unit + 1));
        } catch (Exception e) {
            rec.addProperty("age", "");
        }
        return StartEndpoints.obj("record", rec);
    }

    /** A new member when pid is empty, else an update; a relation other than self once only. */
    static Object saveMember(Req q, Store s) throws Req.Fail {
        String mid = Store.s(q.member(s), "mid");
        String name = q.need("name");
        String relation = q.need("relationId");
        JsonObject rec = q.str("pid") == null ? null : patient(q, s, mid);
        final JsonObject current = rec;
        if (relation.equals("1") && !s.where("families", f -> Store.s(f, "mid").equals(mid) && Store.s(f, "relationId").equals("1") && f != current).isEmpty()) {
            throw new Req.Fail("本人已存在，请选择其他家庭关系");
        }
        if (rec == null) {
            rec = s.insert("families", "pid", new JsonObject());
            rec.addProperty("mid", mid);
        }
        rec.addProperty("patName", name);
        rec.addProperty("relationId", Integer.parseInt(relation));
        JsonObject rel = null;
        for (JsonObject d : s.where("dictionaries", "dicCode", "T_HA_DIC_FAMILY_REL")) {
            for (com.google.gson.JsonElement e : d.getAsJsonArray("dics")) {
                if (Store.s(e.getAsJsonObject(), "FAMILY_RELAT_ID").equals(relation)) {
                    rel = e.getAsJsonObject();
                }
            }
        }
        rec.addProperty("relationName", rel == null ? "" : Store.s(rel, "FAMILY_RELAT_NAME"));
        for (String f : new String[] {"birthDate:birthDate", "sexId:sexId", "phone:mobieTel", "idNo:idNo", "addr:addr",
                "province:province", "city:city", "county:county", "street:street"}) {
            rec.addProperty(f.split(":")[1], q.str(f.split(":")[0], ""));
        }
        rec.addProperty("sex", q.str("sexId", "").equals("2") ? "女" : "男");
        for (String level : new String[] {"province", "city", "county", "street"}) {
            JsonObject a = s.first("areas", "areaId", Store.s(rec, level));
            rec.addProperty(level + "Str", a == null ? "" : Store.s(a, "areaName"));
            rec.addProperty(level + "AreaCode", a == null ? "" : Store.s(a, "areaCode"));
        }
        Req.Upload photo = q.files.get("photo");
        if (photo != null) {
            rec.addProperty("imgId", savePhoto(s, photo));
        }
        JsonObject out = new JsonObject();
        out.addProperty("pid", Store.s(rec, "pid"));
        out.addProperty("imgId", Store.s(rec, "imgId"));
        out.add("couponList", new JsonArray());
        return out;
    }

    /** Stores an uploaded picture among the files; returns its fileId. */
    static String savePhoto(Store s, Req.Upload photo) {
        JsonObject f = new JsonObject();
        f.addProperty("type", "image/jpeg");
        f.addProperty("data", Base64.getEncoder().encodeToString(photo.data));
        return Store.s(s.insert("files", "fileId", f), "fileId");
    }

    static Object deleteMember(Req q, Store s) throws Req.Fail {
        JsonObject rec = patient(q, s, Store.s(q.member(s), "mid"));
        if (Store.s(rec, "relationId").equals("1")) {
            throw new Req.Fail("不能删除本人");
        }
        s.delete("families", "pid", Store.s(rec, "pid"));
        return new JsonObject();
    }

    /** Areas of a level under a parent code; "area" is the first of them (the default pick). */
    static Object areas(Req q, Store s) throws Req.Fail {
        String level = q.need("areaLevel"), parent = q.need("parentId");
        List<JsonObject> rows = s.where("areas", a -> Store.s(a, "level").equals(level) && Store.s(a, "parentCode").equals(parent));
        JsonObject out = StartEndpoints.obj("areas", StartEndpoints.arr(rows));
        if (!rows.isEmpty()) {
            out.add("area", rows.get(0).deepCopy());
        }
        return out;
    }

    static Object opinions(Req q, Store s) throws Req.Fail {
        String mid = Store.s(q.member(s), "mid");
        List<JsonObject> rows = s.where("opinions", "mid", mid);
        JsonArray page = new JsonArray();
        for (JsonObject o : rows) {
            JsonObject v = new JsonObject();
            v.addProperty("createDate", Store.s(o, "createDate"));
            v.addProperty("opinionContent", Store.s(o, "content"));
            v.addProperty("replyContent", Store.s(o, "reply"));
            JsonArray zl = new JsonArray();
            for (String id : Store.s(o, "fileIds").isEmpty() ? new String[0] : Store.s(o, "fileIds").split(",")) {
                zl.add(StartEndpoints.obj("fileId", id));
            }
            v.add("zlList", zl);
            page.add(v);
        }
        JsonObject out = StartEndpoints.obj("opinions", page);
        out.addProperty("totalCount", rows.size());
        return out;
    }

    static Object saveOpinion(Req q, Store s) throws Req.Fail {
        String mid = Store.s(q.member(s), "mid");
        String text = q.need("opinionsText");
        StringBuilder ids = new StringBuilder();
        for (Map.Entry<String, Req.Upload> e : q.files.entrySet()) {
            JsonObject f = new JsonObject();
            f.addProperty("type", "image/jpeg");
            f.addProperty("data", Base64.getEncoder().encodeToString(e.getValue().data));
            ids.append(ids.length() == 0 ? "" : ",").append(Store.s(s.insert("files", "fileId", f), "fileId"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("mid", mid);
        o.addProperty("content", text);
        o.addProperty("reply", "");
        o.addProperty("fileIds", ids.toString());
        o.addProperty("createDate", LocalDate.now().toString());
        s.insert("opinions", "opinionId", o);
        return new JsonObject();
    }

    static Object medRecs(Req q, Store s) throws Req.Fail {
        String pid = patient(q, s, Store.s(q.member(s), "mid")).get("pid").getAsString();
        String type = q.need("serviceTypeId");
        return StartEndpoints.obj("medRecs", q.page(s.where("medRecs", r -> Store.s(r, "pid").equals(pid) && Store.s(r, "serviceTypeId").equals(type))));
    }

    /** A hospital stay with its materials grouped by big type, then small type. */
    static Object inhosDetail(Req q, Store s) throws Req.Fail {
        String mid = Store.s(q.member(s), "mid");
        JsonObject rec = StartEndpoints.one(s, "inhosRecs", "inhosRecId", q.need("inhosRecId"), "住院记录不存在");
        if (!Store.s(rec, "mid").equals(mid)) {
            throw new Req.Fail("住院记录不存在");
        }
        JsonArray groups = new JsonArray();
        for (JsonObject m : s.where("materials", "conRecId", Store.s(rec, "inhosRecId"))) {
            JsonObject big = null, small = null;
            for (com.google.gson.JsonElement g : groups) {
                if (Store.s(g.getAsJsonObject(), "bigMaterialTypeId").equals(Store.s(m, "bigMaterialTypeId"))) {
                    big = g.getAsJsonObject();
                }
            }
            if (big == null) {
                big = new JsonObject();
                big.addProperty("bigMaterialTypeId", Store.s(m, "bigMaterialTypeId"));
                big.addProperty("bigMaterialTypeName", typeName(s, Store.s(m, "bigMaterialTypeId")));
                big.add("xlList", new JsonArray());
                groups.add(big);
            }
            for (com.google.gson.JsonElement g : big.getAsJsonArray("xlList")) {
                if (Store.s(g.getAsJsonObject(), "materialTypeId").equals(Store.s(m, "materialTypeId"))) {
                    small = g.getAsJsonObject();
                }
            }
            if (small == null) {
                small = new JsonObject();
                small.addProperty("materialTypeId", Store.s(m, "materialTypeId"));
                small.addProperty("materialTypeName", typeName(s, Store.s(m, "materialTypeId")));
                small.add("zlList", new JsonArray());
                big.getAsJsonArray("xlList").add(small);
            }
            small.getAsJsonArray("zlList").add(m.deepCopy());
        }
        JsonObject out = StartEndpoints.obj("rec", rec.deepCopy());
        out.add("materals", groups);
        return out;
    }

    private static String typeName(Store s, String id) {
        for (JsonObject d : s.where("dictionaries", "dicCode", "T_HA_DIC_MATERIAL_TYPE")) {
            for (com.google.gson.JsonElement e : d.getAsJsonArray("dics")) {
                if (Store.s(e.getAsJsonObject(), "MATERIAL_TYPE_ID").equals(id)) {
                    return Store.s(e.getAsJsonObject(), "MATERIAL_TYPE_NAME");
                }
            }
        }
        return "";
    }

    /** Stores each uploaded file as a material of the record (type from fileTypes[i]: 1 image, 4 video). */
    static Object uploadMaterials(Req q, Store s) throws Req.Fail {
        q.member(s);
        String conRecId = q.need("conRecId");
        if (q.files.isEmpty()) {
            throw new Req.Fail("请选择要上传的文件");
        }
        List<String> types = q.list("fileTypes");
        int i = 0;
        for (Req.Upload u : q.files.values()) {
            keepMaterial(q, s, u, "", i < types.size() ? types.get(i) : "1", conRecId, q.str("serviceTypeId", ""), LocalDate.now().toString());
            i++;
        }
        return new JsonObject();
    }

    /**
     * Keeps an uploaded file (type 1 image, 4 video) as a material of the record; its kinds and
     * date are the request's fields under prefix, the date else the one given.
     */
    static void keepMaterial(Req q, Store s, Req.Upload u, String prefix, String t, String conRecId, String serviceTypeId, String date) {
        JsonObject f = new JsonObject();
        f.addProperty("type", t.equals("4") ? "video/mp4" : "image/jpeg");
        f.addProperty("data", Base64.getEncoder().encodeToString(u.data));
        JsonObject m = new JsonObject();
        m.addProperty("conRecId", conRecId);
        m.addProperty("serviceTypeId", serviceTypeId);
        m.addProperty("bigMaterialTypeId", q.str(prefix + "bigMaterialTypeId", ""));
        m.addProperty("materialTypeId", q.str(prefix + "materialTypeId", ""));
        m.addProperty("materialDate", q.str(prefix + "materialDate", date));
        m.addProperty("fileId", Store.s(s.insert("files", "fileId", f), "fileId"));
        m.addProperty("fileType", Integer.parseInt(t));
        m.addProperty("fileLength", u.data.length);
        m.addProperty("isBr", 1);
        s.insert("materials", "materialId", m);
    }

    static Object measures(Req q, Store s, String coll, String key) throws Req.Fail {
        String pid = patient(q, s, Store.s(q.member(s), "mid")).get("pid").getAsString();
        return StartEndpoints.obj(key, q.page(s.where(coll, "pid", pid)));
    }

    /** The user's members that hold cards, each with its cards. */
    static Object familyCards(Req q, Store s) throws Req.Fail {
        String mid = Store.s(q.member(s), "mid");
        JsonArray out = new JsonArray();
        for (JsonObject f : s.where("families", "mid", mid)) {
            List<JsonObject> cards = s.where("cards", "pid", Store.s(f, "pid"));
            if (cards.isEmpty()) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("pid", Store.s(f, "pid"));
            o.addProperty("mid", mid);
            o.addProperty("memberName", Store.s(f, "patName"));
            o.addProperty("familyRelatId", f.get("relationId").getAsInt());
            o.addProperty("familyRelatName", Store.s(f, "relationName"));
            o.addProperty("fileId", Store.s(f, "imgId"));
            o.add("cards", StartEndpoints.arr(cards));
            out.add(o);
        }
        return StartEndpoints.obj("families", out);
    }

    /** The hospitals where the member's medical-insurance card (type 2) is bound. */
    static Object cardOrgs(Req q, Store s) throws Req.Fail {
        String pid = patient(q, s, Store.s(q.member(s), "mid")).get("pid").getAsString();
        return StartEndpoints.obj("orgs", StartEndpoints.arr(s.where("cards", c -> Store.s(c, "pid").equals(pid) && Store.s(c, "cardType").equals("2"))));
    }

    static Object deleteCards(Req q, Store s) throws Req.Fail {
        String mid = Store.s(q.member(s), "mid");
        for (String id : q.need("cardIds").split(",")) {
            JsonObject c = s.first("cards", "cardId", id.trim());
            JsonObject f = c == null ? null : s.first("families", "pid", Store.s(c, "pid"));
            if (f == null || !Store.s(f, "mid").equals(mid)) {
                throw new Req.Fail("就诊卡不存在");
            }
            s.delete("cards", "cardId", id.trim());
        }
        return new JsonObject();
    }
}
