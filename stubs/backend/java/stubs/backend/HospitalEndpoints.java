package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in backend (test code): the hospital part's endpoints: inpatient contacts and doctor
 * verification, consultations (list, detail, report), remote clinics, ward rounds, B-type
 * ultrasound, hospital guide, report query (family, cards, reports), doctor notices, service
 * packages, hospital stay submission and doctor search.
 */
class HospitalEndpoints implements Endpoints {
    private static final String MEM = "/http/mem/", DOC = "/http/doc/", ZY = "/http/zy/", CSC = "/http/csc/";

    @Override
    public void register(Map<String, Handler> r) {
        r.put(MEM + "queryContacts.action", (q, s) -> paged(q, s, "inhosContacts", "contacts", "mid", null));
        r.put(ZY + "queryUnverifyCount.action", (q, s) -> {
            String mid = mid(q, s, "mid");
            return StartEndpoints.obj("totalCount",
                    s.where("unverifiedInhos", o -> Store.s(o, "mid").equals(mid) && Store.s(o, "applyStatus").equals("1")).size());
        });
        r.put(ZY + "queryUnverifyList.action", (q, s) -> paged(q, s, "unverifiedInhos", "innhoses", "id", null));
        r.put(ZY + "deleteInhosRec.action", HospitalEndpoints::deleteInhos);
        r.put(MEM + "queryConList.action", (q, s) -> paged(q, s, "consultations", "conList", "docId", "conStatusId"));
        r.put(DOC + "selectConInfo.action", (q, s) -> StartEndpoints.obj("conBeanxqinfo", mine(q, s, "consultations", "conRecId", "docId")));
        r.put(DOC + "selectRepInfo.action", (q, s) -> StartEndpoints.obj("conBeanBaoGao", mine(q, s, "consultations", "conRecId", "docId").get("report")));
        r.put(MEM + "queryOutPatients.action", (q, s) -> paged(q, s, "outpatients", "recs", "id", "visitStatus"));
        r.put(MEM + "queryMemDocVisit.action", (q, s) -> StartEndpoints.obj("rec", mine(q, s, "outpatients", "regRecId", "mid")));
        r.put(MEM + "queryWardRounds.action", (q, s) -> paged(q, s, "wardRounds", "wardRounds", "id", "wrStatusId"));
        r.put(MEM + "queryRemoteBUltras.action", (q, s) -> paged(q, s, "bultras", "bultras", "id", "bultStatusId"));
        r.put(MEM + "queryRemoteBUltra.action", (q, s) -> StartEndpoints.obj("bultra", mine(q, s, "bultras", "bultRecId", "id")));
        r.put(DOC + "queryJzYyList.action", (q, s) -> StartEndpoints.obj("orgs", StartEndpoints.arr(s.where("guideOrgs", null))));
        r.put(DOC + "queryOrgHomepage.action", (q, s) -> StartEndpoints.obj("fileInfo",
                StartEndpoints.one(s, "guideOrgs", "orgId", q.need("orgId"), "医院不存在").get("banners")));
        r.put(MEM + "queryCustomerInfo.action", (q, s) -> StartEndpoints.obj("userInfo", s.coll("customers").get(0)));
        r.put(MEM + "queryFamilyList.action", HospitalEndpoints::families);
        r.put(MEM + "queryCards.action", (q, s) -> StartEndpoints.obj("cards", StartEndpoints.arr(s.where("reportCards", "pid", q.need("pid")))));
        r.put(MEM + "queryReports.action", HospitalEndpoints::reports);
        r.put(ZY + "queryAutoSendNotices.action", (q, s) -> notices(q, s, "1"));
        r.put(ZY + "queryDoctorSendNotices.action", (q, s) -> notices(q, s, "0"));
        r.put(ZY + "querySendNoticeInfo.action", HospitalEndpoints::noticeInfo);
        r.put(ZY + "modifyNoticeStatus.action", HospitalEndpoints::readNotice);
        r.put(MEM + "queryServicePackage.action", HospitalEndpoints::servicePackage);
        r.put(MEM + "savePatInhosInfo.action", HospitalEndpoints::saveInhos);
        r.put(ZY + "queryInhosOrgsAndDepts.action", HospitalEndpoints::orgsAndDepts);
        r.put(DOC + "queryFDOrgsAndBusdepts.action", HospitalEndpoints::orgsAndDepts);
        r.put(DOC + "queryFamousDoctors.action", HospitalEndpoints::doctors);
        r.put(MEM + "queryTelnoVeriryCode.action", HospitalEndpoints::sendTelCode);
        r.put(MEM + "verifyTelno.action", HospitalEndpoints::verifyTel);
        r.put(MEM + "queryIsVerifyTelno.action", (q, s) -> StartEndpoints.obj("flag",
                new com.google.gson.JsonPrimitive(!Store.s(q.member(s, "mid"), "verifiedTelNo").isEmpty())));
        r.put(MEM + "savePatientInfo.action", HospitalEndpoints::saveCard);
        r.put(CSC + "queryOutpatRecMeVideo.action", (q, s) -> StartEndpoints.obj("medvideos", new JsonArray()));
    }

    private static String mid(Req q, Store s, String param) throws Req.Fail {
        return Store.s(q.member(s, param), "mid");
    }

    /** The member's rows of a collection (optionally of one status), one page, with totalCount. */
    private static Object paged(Req q, Store s, String coll, String key, String midParam, String statusField) throws Req.Fail {
        String mid = mid(q, s, midParam);
        String status = q.str("status");
        List<JsonObject> rows = s.where(coll, o -> Store.s(o, "mid").equals(mid)
                && (statusField == null || status == null || "null".equals(status) || Store.s(o, statusField).equals(status)));
        JsonObject o = StartEndpoints.obj(key, q.page(rows));
        o.addProperty("totalCount", rows.size());
        return o;
    }

    /** One record of the member by its id parameter. */
    private static JsonObject mine(Req q, Store s, String coll, String idField, String midParam) throws Req.Fail {
        String mid = mid(q, s, midParam);
        JsonObject o = StartEndpoints.one(s, coll, idField, q.need(idField), "记录不存在");
        if (!Store.s(o, "mid").equals(mid)) {
            throw new Req.Fail("记录不存在");
        }
        return o;
    }

    /** Only refused (3) or expired (2) applications may be deleted. */
    static Object deleteInhos(Req q, Store s) throws Req.Fail {
        JsonObject o = mine(q, s, "unverifiedInhos", "inhosRecId", "id");
        String st = Store.s(o, "applyStatus");
        if (!st.equals("2") && !st.equals("3")) {
            throw new Req.Fail("等待验证的申请不能删除");
        }
        s.delete("unverifiedInhos", "inhosRecId", Store.s(o, "inhosRecId"));
        return new JsonObject();
    }

    static Object families(Req q, Store s) throws Req.Fail {
        JsonArray out = new JsonArray();
        for (JsonObject f : s.where("families", "mid", mid(q, s, "mid"))) {
            JsonObject o = new JsonObject();
            o.addProperty("pid", Store.s(f, "pid"));
            o.addProperty("memberName", Store.s(f, "patName"));
            o.addProperty("familyRelatName", Store.s(f, "relationName"));
            o.addProperty("fileId", Store.s(f, "imgId"));
            o.addProperty("idNo", Store.s(f, "idNo"));
            out.add(o);
        }
        return StartEndpoints.obj("families", out);
    }

    /** Notices from the doctor to this patient; auto "1" are the automatic ones. */
    static Object notices(Req q, Store s, String auto) throws Req.Fail {
        String mid = mid(q, s, "mid");
        String pid = q.need("pid");
        String doc = q.need("docId");
        return StartEndpoints.obj("notices", q.page(s.where("notices", o -> Store.s(o, "mid").equals(mid)
                && Store.s(o, "pid").equals(pid) && Store.s(o, "docId").equals(doc) && Store.s(o, "auto").equals(auto))));
    }

    private static JsonObject notice(Req q, Store s, String midParam) throws Req.Fail {
        String mid = mid(q, s, midParam);
        JsonObject o = s.first("notices", "sendnoteRecId", q.need("sendnoteRecId"));
        if (o == null || !Store.s(o, "mid").equals(mid)) {
            throw new Req.Fail("通知不存在");
        }
        return o;
    }

    static Object noticeInfo(Req q, Store s) throws Req.Fail {
        return StartEndpoints.obj("notice", notice(q, s, "id").deepCopy());
    }

    /** Opening a notice marks it read. */
    static Object readNotice(Req q, Store s) throws Req.Fail {
        notice(q, s, "mid").addProperty("readStatus", 1);
        return new JsonObject();
    }

    /** The doctor (by IM account) and the inpatient services that can be bought. */
    /** A card's reports; with no cardId given, the patient's first card is taken and named in the answer. */
    static Object reports(Req q, Store s) throws Req.Fail {
        String cardId = q.str("cardId");
        List<JsonObject> cards = cardId == null || cardId.isEmpty() ? s.where("reportCards", "pid", q.need("pid")) : s.where("reportCards", "cardId", cardId);
        JsonObject o = StartEndpoints.obj("reports", q.page(cards.isEmpty() ? cards : s.where("reports", "cardId", Store.s(cards.get(0), "cardId"))));
        if (!cards.isEmpty()) {
            for (String f : new String[]{"cardId", "cardType", "cardNo"}) {
                o.add(f, cards.get(0).get(f));
            }
        }
        return o;
    }

    static Object servicePackage(Req q, Store s) throws Req.Fail {
        mid(q, s, "mid");
        JsonObject doc = StartEndpoints.one(s, "doctors", "docAccount", q.need("imAccount"), "医生不存在");
        JsonObject info = new JsonObject();
        info.addProperty("docName", Store.s(doc, "doctorName"));
        info.addProperty("deptName", Store.s(doc, "deptName"));
        info.addProperty("jobTitle", Store.s(doc, "titleName"));
        info.addProperty("orgName", Store.s(doc, "orgName"));
        info.addProperty("imageId", Store.s(doc, "fileId"));
        JsonObject o = StartEndpoints.obj("docInfo", info);
        o.add("recs", StartEndpoints.arr(s.where("servicePackages", null)));
        return o;
    }

    /**
     * A hospital stay for a family member under a doctor. addType 1 (searched doctor) waits for the
     * doctor's check; a doctor added by QR code takes the patient at once.
     */
    static Object saveInhos(Req q, Store s) throws Req.Fail {
        String mid = Store.s(q.member(s, "mid"), "mid");
        String pid = q.need("inhosRec.pid");
        String time = q.need("inhosRec.inhosTime");
        JsonObject fam = StartEndpoints.one(s, "families", "pid", pid, "就诊人不存在");
        JsonObject doc = StartEndpoints.one(s, "doctors", "docId", q.need("inhosRec.doctorId"), "医生不存在");
        JsonObject rec = new JsonObject();
        rec.addProperty("mid", mid);
        rec.addProperty("pid", pid);
        rec.addProperty("doctorId", Store.s(doc, "docId"));
        rec.addProperty("doctorName", Store.s(doc, "doctorName"));
        rec.addProperty("titleName", Store.s(doc, "titleName"));
        rec.addProperty("orgName", Store.s(doc, "orgName"));
        rec.addProperty("deptName", Store.s(doc, "deptName"));
        rec.addProperty("docFileId", Store.s(doc, "fileId"));
        rec.addProperty("memberName", Store.s(fam, "patName"));
        if ("1".equals(q.str("inhosRec.addType"))) {
            rec.addProperty("inhosTime", time);
            rec.addProperty("applyStatus", 1);
            rec.addProperty("applyStatusName", "等待验证");
            s.insert("unverifiedInhos", "inhosRecId", rec);
        } else {
            rec.addProperty("inhosDate", time);
            rec.addProperty("imUserId", Store.s(doc, "docAccount"));
            rec.addProperty("inhosStatus", 1);
            rec.addProperty("inhosStatusName", "住院中");
            s.insert("inhosContacts", "inhosContactId", rec);
        }
        return new JsonObject();
    }

    static Object orgsAndDepts(Req q, Store s) {
        JsonArray orgs = new JsonArray();
        for (JsonObject h : s.where("hospitals", null)) {
            JsonObject o = new JsonObject();
            o.addProperty("orgId", Store.s(h, "orgId"));
            o.addProperty("orgCode", Store.s(h, "orgId"));
            o.addProperty("orgName", Store.s(h, "orgName"));
            orgs.add(o);
        }
        JsonArray depts = new JsonArray();
        for (JsonObject d : s.where("departments", null)) {
            JsonObject o = new JsonObject();
            o.addProperty("busdeptId", Store.s(d, "deptId"));
            o.addProperty("busdeptName", Store.s(d, "deptName"));
            depts.add(o);
        }
        JsonObject o = StartEndpoints.obj("orgs", orgs);
        o.add("recs", depts);
        o.add("busdepts", depts.deepCopy());
        return o;
    }

    /** Doctors matching the filters (each an indexed one-element list) and the keyword. */
    static Object doctors(Req q, Store s) throws Req.Fail {
        List<String> orgs = q.list("orgIds"), depts = q.list("busdeptIds");
        String kw = q.str("keyword", "");
        List<JsonObject> rows = s.where("doctors", d -> (orgs.isEmpty() || orgs.contains(Store.s(d, "orgId")))
                && (depts.isEmpty() || depts.contains(Store.s(d, "deptId")))
                && (Store.s(d, "doctorName").contains(kw) || Store.s(d, "goodAt").contains(kw)));
        JsonArray out = new JsonArray();
        for (JsonElement e : q.page(rows)) {
            JsonObject d = e.getAsJsonObject();
            d.addProperty("doctorId", Store.s(d, "docId"));
            out.add(d);
        }
        return StartEndpoints.obj("datas", out);
    }

    /** An SMS code for proving the phone of a hospital card (use type "card"). */
    static Object sendTelCode(Req q, Store s) throws Req.Fail {
        mid(q, s, "mid");
        String phone = q.need("telNo");
        if (!phone.matches("1\\d{10}")) {
            throw new Req.Fail("手机号码格式不正确");
        }
        JsonObject c = new JsonObject();
        c.addProperty("mobieTel", phone);
        c.addProperty("useType", "card");
        c.addProperty("code", String.format("%06d", new java.util.Random().nextInt(1000000)));
        c.addProperty("expires", System.currentTimeMillis() + 1000L * q.num("validTerm", 600));
        c.addProperty("day", java.time.LocalDate.now().toString());
        c.addProperty("state", "sent");
        s.insert("verifyCodes", null, c);
        System.out.println("[backend] SMS to " + phone + ": verify code " + Store.s(c, "code"));
        return new JsonObject();
    }

    /** Spends the code; the member's phone then counts as verified for report queries. */
    static Object verifyTel(Req q, Store s) throws Req.Fail {
        JsonObject m = q.member(s, "mid");
        String phone = q.need("telNo");
        StartEndpoints.useCode(s, phone, "card", q.need("validCode"));
        m.addProperty("verifiedTelNo", phone);
        return new JsonObject();
    }

    /** A hospital card of a family member at a hospital, for querying its reports. */
    static Object saveCard(Req q, Store s) throws Req.Fail {
        mid(q, s, "mid");
        String pid = q.need("pid");
        String org = q.need("orgId");
        String no = q.need("cardNo");
        StartEndpoints.one(s, "families", "pid", pid, "就诊人不存在");
        for (JsonObject c : s.where("reportCards", "pid", pid)) {
            if (Store.s(c, "orgId").equals(org) && Store.s(c, "cardNo").equals(no)) {
                return StartEndpoints.obj("cardId", Store.s(c, "cardId"));
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("pid", pid);
        c.addProperty("orgId", org);
        c.addProperty("cardType", q.num("cardType", 1));
        c.addProperty("cardTypeName", "2".equals(q.str("cardType")) ? "医保卡" : "就诊卡");
        c.addProperty("cardNo", no);
        s.insert("reportCards", "cardId", c);
        return StartEndpoints.obj("cardId", Store.s(c, "cardId"));
    }
}
