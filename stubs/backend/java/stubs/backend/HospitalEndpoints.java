/*
 * Stand-in backend (test code): the hospital part's endpoints: inpatient contacts and doctor
 * verification, consultations (list, detail, report), remote clinics, ward rounds, B-type
 * ultrasound, hospital guide, report query (family, cards, reports), doctor notices, service
 * packages, hospital stay submission and doctor search.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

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
        r.put(MEM + "queryOutPatients.action", HospitalEndpoints::outPatients);
        r.put(MEM + "queryMemDocVisit.action", (q, s) -> StartEndpoints.obj("rec", mine(q, s, "outpatients", "regRecId", "mid")));
        r.put(DOC + "queryOrderAndRecStatus.action", HospitalEndpoints::visitState);
        r.put(MEM + "queryMemOutRecInfo.action", (q, s) -> StartEndpoints.obj("rec", clinicVisit(q, s, "id")));
        r.put(MEM + "queryMemOutRecBasicInfo.action", (q, s) -> StartEndpoints.obj("rec", clinicVisit(q, s, "id")));
        r.put(MEM + "queryOutRecDet.action", HospitalEndpoints::clinicDetail);
        r.put(DOC + "queryMaterialInfo.action", HospitalEndpoints::materialInfo);
        r.put(DOC + "queryOutPatRepRecs.action", HospitalEndpoints::clinicReports);
        r.put(MEM + "queryRegNo.action", (q, s) -> StartEndpoints.obj("regNo", Store.s(mine(q, s, "outpatients", "regRecId", "mid"), "regNo")));
        r.put(MEM + "queryArrremInfo.action", (q, s) -> StartEndpoints.obj("rec", mine(q, s, "outpatients", "regRecId", "id")));
        r.put(MEM + "queryPayremInfo.action", HospitalEndpoints::clinicPayInfo);
        r.put(DOC + "editRegRec.action", HospitalEndpoints::editVisit);
        r.put(DOC + "enterClinic.action", HospitalEndpoints::enterClinic);
        r.put(DOC + "confirmCall.action", HospitalEndpoints::confirmCall);
        r.put(MEM + "queryWardRounds.action", (q, s) -> paged(q, s, "wardRounds", "wardRounds", "id", "wrStatusId"));
        r.put(MEM + "queryRemoteBUltras.action", (q, s) -> paged(q, s, "bultras", "bultras", "id", "bultStatusId"));
        r.put(MEM + "queryRemoteBUltra.action", (q, s) -> StartEndpoints.obj("bultra", mine(q, s, "bultras", "bultRecId", "id")));
        r.put(DOC + "queryJzYyList.action", (q, s) -> StartEndpoints.obj("orgs", StartEndpoints.arr(s.where("guideOrgs", null))));
        r.put(DOC + "queryOrgHomepage.action", (q, s) -> StartEndpoints.obj("fileInfo",
                StartEndpoints.one(s, "guideOrgs", "orgId", q.need("orgId"), "医院不存在").get("banners")));
        r.put(MEM + "queryCustomerInfo.action", HospitalEndpoints::orgCustomer);
        r.put(MEM + "queryFamilyList.action", HospitalEndpoints::families);
        r.put(MEM + "queryCards.action", (q, s) -> StartEndpoints.obj("cards", StartEndpoints.arr(cards(q, s))));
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
                new com.google.gson.JsonPrimitive(Store.s(q.member(s, "mid"), "verifiedTelNo").isEmpty())));
        r.put(MEM + "savePatientInfo.action", HospitalEndpoints::saveCard);
        r.put(CSC + "queryOutpatRecMeVideo.action", HospitalEndpoints::medVideos);
        r.put(MEM + "queryWardRound.action", HospitalEndpoints::wardRound);
        r.put(DOC + "queryWRExperts.action", (q, s) -> StartEndpoints.obj("wrExperts",
                StartEndpoints.arr(s.where("wrExperts", "wrRecId", Store.s(mine(q, s, "wardRounds", "wrRecId", "id"), "wrRecId")))));
        r.put(DOC + "queryInHospitalDetail.action", HospitalEndpoints::inhosDetail);
        r.put(ZY + "modifyAuthFlag.action", HospitalEndpoints::modifyAuthFlag);
        r.put(MEM + "queryPatMaterials.action", HospitalEndpoints::patMaterials);
        r.put(MEM + "queryZxConsultion.action", HospitalEndpoints::zxConsultion);
        r.put(MEM + "queryMemOutRecEvaInfo.action", HospitalEndpoints::visitForEvaluation);
        r.put("/html/mem/queryBuySerProtFtl.action", page(HospitalEndpoints::serviceProtocol));
        r.put("/html/mem/queryTestReport.action", page((q, s) -> reportPage(q, s, true)));
        r.put("/html/mem/queryCheckReport.action", page((q, s) -> reportPage(q, s, false)));
        r.put("/html/doc/queryWmp.action", page((q, s) -> prescriptionPage(q, s, true)));
        r.put("/html/doc/queryTcm.action", page((q, s) -> prescriptionPage(q, s, false)));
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

    /** The member's clinic visits; visitStatus filters by state, evaStatus (0 to do, 1 done) the finished visits' evaluation. */
    static Object outPatients(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "id");
        String visit = q.str("visitStatus");
        String eva = q.str("evaStatus");
        List<JsonObject> rows = s.where("outpatients", o -> Store.s(o, "mid").equals(mid)
                && (visit == null || Store.s(o, "visitStatus").equals(visit))
                && (eva == null || Store.s(o, "visitStatus").equals("3") && Store.s(o, "evaStatus").equals(eva)));
        JsonObject o = StartEndpoints.obj("recs", q.page(rows));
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

    /** A remote clinic visit's state: its visit status and its bill's pay status (unpaid, 1, without a bill). */
    static Object visitState(Req q, Store s) throws Req.Fail {
        JsonObject v = mine(q, s, "outpatients", "regRecId", "docId");
        JsonObject bill = s.first("bills", "billId", Store.s(v, "billId"));
        JsonObject o = new JsonObject();
        o.add("visitStatus", v.get("visitStatus"));
        o.addProperty("payStatusId", bill == null ? 1 : bill.get("payStatusId").getAsInt());
        return o;
    }

    /** A remote clinic visit of the member with what its bill says: pay status, amount, pay way. */
    private static JsonObject clinicVisit(Req q, Store s, String midParam) throws Req.Fail {
        JsonObject v = mine(q, s, "outpatients", "regRecId", midParam);
        JsonObject bill = s.first("bills", "billId", Store.s(v, "billId"));
        v.addProperty("payStatusId", bill == null ? 1 : bill.get("payStatusId").getAsInt());
        if (bill != null) {
            v.add("orderAmount", bill.get("dueAmount"));
            v.add("payWay", bill.get("payWay"));
            v.add("billDesc", bill.get("billDesc"));
        }
        return v;
    }

    /** A clinic visit (typeId 5) with the materials sent for it, grouped by type. */
    static Object clinicDetail(Req q, Store s) throws Req.Fail {
        if (!"5".equals(q.str("typeId"))) {
            throw new Req.Fail("参数格式错误：typeId");
        }
        JsonObject v = mine(q, s, "outpatients", "regRecId", "mid");
        JsonObject o = StartEndpoints.obj("regRec", v);
        o.add("materials", MediaEndpoints.grouped(s, s.where("materials", m -> Store.s(m, "conRecId").equals(Store.s(v, "regRecId"))
                && Store.s(m, "serviceTypeId").equals("6"))));
        return o;
    }

    /** Whether a record of a service has materials, imaging of the member (as medVideos lists it) or ECG reports to show. */
    static Object materialInfo(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "docId");
        String rec = q.need("recId");
        String type = q.need("serviceTypeId");
        JsonObject o = StartEndpoints.obj("materialFlag", s.where("materials", m -> Store.s(m, "conRecId").equals(rec)
                && Store.s(m, "serviceTypeId").equals(type)).isEmpty() ? 0 : 1);
        o.addProperty("dicomFlag", s.where("medvideos", m -> Store.s(m, "mid").equals(mid) && Store.s(m, "recId").equals(rec)
                && Store.s(m, "serviceTypeId").equals(type)).isEmpty() ? 0 : 1);
        o.addProperty("ecgFlag", s.where("ecgMaterials", m -> Store.s(m, "recId").equals(rec)
                && Store.s(m, "serviceTypeId").equals(type)).isEmpty() ? 0 : 1);
        return o;
    }

    /** The doctor's diagnoses, prescriptions and advice of a clinic visit (Cz) and of its return visit (Fz). */
    static Object clinicReports(Req q, Store s) throws Req.Fail {
        JsonObject v = mine(q, s, "outpatients", "regRecId", "docId");
        String back = Store.s(v, "returnRegRecId");
        JsonObject o = StartEndpoints.obj("repRecCz", StartEndpoints.arr(s.where("outpatReps", "regRecId", Store.s(v, "regRecId"))));
        o.add("repRecFz", StartEndpoints.arr(back.isEmpty() ? new java.util.ArrayList<>() : s.where("outpatReps", "regRecId", back)));
        return o;
    }

    /** What the payment of an unpaid clinic visit needs: its order, bill and amount. */
    static Object clinicPayInfo(Req q, Store s) throws Req.Fail {
        JsonObject v = clinicVisit(q, s, "id");
        if (v.get("payStatusId").getAsInt() != 1) {
            throw new Req.Fail("该门诊已支付");
        }
        JsonObject rec = new JsonObject();
        for (String f : new String[]{"regRecId", "orderId", "payWay", "billDesc", "billId"}) {
            rec.add(f, v.get(f));
        }
        rec.add("amount", v.get("orderAmount"));
        return StartEndpoints.obj("rec", rec);
    }

    /** The stored clinic visit of the member (mid), to change. */
    private static JsonObject liveVisit(Req q, Store s) throws Req.Fail {
        return s.first("outpatients", "regRecId", Store.s(mine(q, s, "outpatients", "regRecId", "mid"), "regRecId"));
    }

    /** The patient answers the call of a queued visit (1): the visit is then in progress (2). */
    static Object editVisit(Req q, Store s) throws Req.Fail {
        JsonObject v = liveVisit(q, s);
        if (q.num("visitStatus", -1) != 2) {
            throw new Req.Fail("参数格式错误：visitStatus");
        }
        if (v.get("visitStatus").getAsInt() != 1) {
            throw new Req.Fail(v.get("visitStatus").getAsInt() == 5 ? "该门诊已取消" : "该门诊当前不在排队中");
        }
        v.addProperty("visitStatus", 2);
        v.addProperty("visitStatusName", "就诊中");
        return new JsonObject();
    }

    /** Entering the room of a queued or running visit; with patients still ahead the patient waits (openWinFlag 1). */
    static Object enterClinic(Req q, Store s) throws Req.Fail {
        JsonObject v = mine(q, s, "outpatients", "regRecId", "mid");
        int st = v.get("visitStatus").getAsInt();
        if (st != 1 && st != 2) {
            throw new Req.Fail("该门诊当前不能进入诊室");
        }
        return StartEndpoints.obj("openWinFlag", st == 1 && v.get("patientCount").getAsInt() > 0 ? 1 : 0);
    }

    /** The patient joins the doctor's call: the visit is in progress. */
    static Object confirmCall(Req q, Store s) throws Req.Fail {
        JsonObject v = liveVisit(q, s);
        int st = v.get("visitStatus").getAsInt();
        if (st != 1 && st != 2) {
            throw new Req.Fail("该门诊当前不能进入诊室");
        }
        v.addProperty("visitStatus", 2);
        v.addProperty("visitStatusName", "就诊中");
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

    /** The patient's cards at the hospital (orgId). */
    private static List<JsonObject> cards(Req q, Store s) throws Req.Fail {
        String pid = q.need("pid"), org = q.need("orgId");
        return s.where("reportCards", c -> Store.s(c, "pid").equals(pid) && Store.s(c, "orgId").equals(org));
    }

    /**
     * A card's reports checked from startDate to endDate; with no cardId given, the patient's first
     * card at the hospital is taken and named in the answer.
     */
    static Object reports(Req q, Store s) throws Req.Fail {
        String cardId = q.str("cardId");
        String from = q.str("startDate", ""), to = q.str("endDate", "");
        List<JsonObject> cards = cardId == null || cardId.isEmpty() ? cards(q, s) : s.where("reportCards", "cardId", cardId);
        List<JsonObject> reps = cards.isEmpty() ? cards : s.where("reports", r -> Store.s(r, "cardId").equals(Store.s(cards.get(0), "cardId"))
                && Store.s(r, "checkTime").compareTo(from) >= 0 && (to.isEmpty() || Store.s(r, "checkTime").substring(0, 10).compareTo(to) <= 0));
        JsonObject o = StartEndpoints.obj("reports", q.page(reps));
        if (!cards.isEmpty()) {
            for (String f : new String[]{"cardId", "cardType", "cardNo"}) {
                o.add(f, cards.get(0).get(f));
            }
        }
        return o;
    }

    /** The doctor (by IM account) and the inpatient services that can be bought. */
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
     * A hospital stay for a family member under a doctor, with its authorisation (authFlag) and its
     * files (zls[i], kept as materials of service 7). addType 1 (searched doctor) waits for the
     * doctor's check; a doctor added by QR code takes the patient at once: the contact and the stay.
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
        rec.addProperty("authFlag", q.num("inhosRec.authFlag", 0));
        String stayId;
        if ("1".equals(q.str("inhosRec.addType"))) {
            rec.addProperty("inhosTime", time);
            rec.addProperty("applyStatus", 1);
            rec.addProperty("applyStatusName", "等待验证");
            stayId = Store.s(s.insert("unverifiedInhos", "inhosRecId", rec), "inhosRecId");
        } else {
            JsonObject stay = new JsonObject();
            for (String f : new String[]{"mid", "pid", "doctorId", "doctorName", "orgName", "deptName"}) {
                stay.add(f, rec.get(f));
            }
            stay.addProperty("inhosTime", time);
            stay.addProperty("outTime", "");
            stayId = Store.s(s.insert("inhosRecs", "inhosRecId", stay), "inhosRecId");
            rec.addProperty("inhosDate", time);
            rec.addProperty("imUserId", Store.s(doc, "docAccount"));
            rec.addProperty("inhosStatus", 1);
            rec.addProperty("inhosStatusName", "住院中");
            s.insert("inhosContacts", "inhosContactId", rec);
        }
        for (int i = 0; q.files.containsKey("zls[" + i + "].files"); i++) {
            String z = "zls[" + i + "].";
            FamilyEndpoints.keepMaterial(q, s, q.files.get(z + "files"), z, q.str(z + "fileTypes", "1"), stayId, "7", time);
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

    /** The hospital's customer service; without one the account is empty (the app then offers the phone). */
    static Object orgCustomer(Req q, Store s) throws Req.Fail {
        mid(q, s, "mid");
        List<JsonObject> cs = s.where("customers", "orgId", q.need("orgId"));
        return StartEndpoints.obj("userInfo", cs.isEmpty() ? new JsonObject() : cs.get(0));
    }

    /** The imaging studies (DICOM) of one of the member's records of a service, one page. */
    static Object medVideos(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "docId");
        String rec = q.need("recId"), type = q.need("serviceTypeId");
        return StartEndpoints.obj("medvideos", q.page(s.where("medvideos", v -> Store.s(v, "mid").equals(mid)
                && Store.s(v, "recId").equals(rec) && Store.s(v, "serviceTypeId").equals(type))));
    }

    /** A ward round of the member with its doctors (docs). */
    static Object wardRound(Req q, Store s) throws Req.Fail {
        return StartEndpoints.obj("wardRound", mine(q, s, "wardRounds", "wrRecId", "id"));
    }

    /** The member's inpatient contact (patient and doctor by IM account), under it the patient's stays with that doctor. */
    static Object inhosDetail(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        String pid = q.need("pid");
        String account = q.need("userAccount");
        List<JsonObject> cs = s.where("inhosContacts", c -> Store.s(c, "mid").equals(mid) && Store.s(c, "pid").equals(pid)
                && Store.s(c, "imUserId").equals(account));
        if (cs.isEmpty()) {
            throw new Req.Fail("住院记录不存在");
        }
        JsonObject rec = cs.get(0).deepCopy();
        JsonObject fam = StartEndpoints.one(s, "families", "pid", pid, "就诊人不存在");
        rec.addProperty("sex", Store.s(fam, "sex"));
        rec.addProperty("memFileId", Store.s(fam, "imgId"));
        if (!Store.s(fam, "birthDate").isEmpty()) {
            rec.addProperty("ageStr", java.time.Period.between(java.time.LocalDate.parse(Store.s(fam, "birthDate")), java.time.LocalDate.now()).getYears() + "岁");
        }
        JsonArray stays = new JsonArray();
        for (JsonObject st : s.where("inhosRecs", r -> Store.s(r, "pid").equals(pid) && Store.s(r, "doctorId").equals(Store.s(rec, "doctorId")))) {
            JsonObject o = st.deepCopy();
            JsonArray groups = MediaEndpoints.grouped(s, s.where("materials", "conRecId", Store.s(st, "inhosRecId")));
            for (JsonElement g : groups) {
                JsonObject big = g.getAsJsonObject();
                big.addProperty("bigMaterialTypeId", Store.s(big, "materialTypeId"));
                big.addProperty("bigMaterialTypeName", Store.s(big, "materialTypeName"));
                for (JsonElement x : big.getAsJsonArray("xlList")) {
                    x.getAsJsonObject().addProperty("materialTypeId", Store.s(x.getAsJsonObject(), "materialTypeIdx"));
                    x.getAsJsonObject().addProperty("materialTypeName", Store.s(x.getAsJsonObject(), "materialTypeNamex"));
                }
            }
            o.add("materals", groups);
            stays.add(o);
        }
        JsonObject out = StartEndpoints.obj("rec", rec);
        out.add("inhoses", stays);
        return out;
    }

    /** Grants (1) or withdraws (0) the doctor's view of the patient's past history. */
    static Object modifyAuthFlag(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        String pid = q.need("pid");
        String doc = q.need("doctorId");
        String flag = q.need("authFlag");
        if (!flag.equals("0") && !flag.equals("1")) {
            throw new Req.Fail("参数格式错误：authFlag");
        }
        List<JsonObject> cs = s.where("inhosContacts", c -> Store.s(c, "mid").equals(mid) && Store.s(c, "pid").equals(pid)
                && Store.s(c, "doctorId").equals(doc));
        if (cs.isEmpty()) {
            throw new Req.Fail("住院记录不存在");
        }
        cs.forEach(c -> c.addProperty("authFlag", Integer.parseInt(flag)));
        return new JsonObject();
    }

    /**
     * A patient's materials of one service (7 hospital stays, 2 consultations, 6 clinic visits),
     * optionally of one small material type, grouped by big and small type.
     */
    static Object patMaterials(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        String pid = q.need("pid");
        String type = q.need("serviceTypeId");
        String small = q.str("materialTypeId");
        String[] owner = "7".equals(type) ? new String[]{"inhosRecs", "inhosRecId"} : "2".equals(type) ? new String[]{"consultations", "conRecId"}
                : "6".equals(type) ? new String[]{"outpatients", "regRecId"} : null;
        if (owner == null) {
            throw new Req.Fail("参数格式错误：serviceTypeId");
        }
        List<String> recs = new java.util.ArrayList<>();
        for (JsonObject r : s.where(owner[0], r -> Store.s(r, "mid").equals(mid) && Store.s(r, "pid").equals(pid))) {
            recs.add(Store.s(r, owner[1]));
        }
        return StartEndpoints.obj("materials", MediaEndpoints.grouped(s, s.where("materials", m -> recs.contains(Store.s(m, "conRecId"))
                && Store.s(m, "serviceTypeId").equals(type) && (small == null || Store.s(m, "materialTypeId").equals(small)))));
    }

    /** What the evaluation of a finished clinic visit shows of it: patient, doctor, hospital, end time. */
    static Object visitForEvaluation(Req q, Store s) throws Req.Fail {
        JsonObject v = mine(q, s, "outpatients", "regRecId", "id");
        if (v.get("visitStatus").getAsInt() != 3) {
            throw new Req.Fail("该门诊尚未完成就诊");
        }
        JsonObject rec = new JsonObject();
        for (String f : new String[]{"regRecId", "memberName", "sex", "sexId", "ageStr", "regDocName", "titleName", "regOrgName", "endTime"}) {
            rec.addProperty(f, Store.s(v, f));
        }
        return StartEndpoints.obj("rec", rec);
    }

    /** A web page answer; a failure shows as a page with its message. */
    private static Endpoints.Handler page(Endpoints.Handler h) {
        return (q, s) -> {
            try {
                return h.handle(q, s);
            } catch (Req.Fail f) {
                return html(f.getMessage(), "<p>" + esc(f.getMessage()) + "</p>");
            }
        };
    }

    private static Req.Reply html(String title, String body) {
        return new Req.Reply(200, "text/html;charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String row(String label, String value) {
        return "<p>" + esc(label) + "：" + esc(value) + "</p>";
    }

    /** The inpatient service agreement, made out to the member. */
    static Object serviceProtocol(Req q, Store s) throws Req.Fail {
        JsonObject m = q.member(s, "mid");
        JsonObject p = StartEndpoints.one(s, "hospitalPages", "page", "queryBuySerProtFtl", "协议不存在");
        return html(Store.s(p, "title"), "<h3>" + esc(Store.s(p, "title")) + "</h3>" + row("甲方（患者）", Store.s(m, "memName"))
                + "<p>" + esc(Store.s(p, "text")) + "</p>");
    }

    /** A report of a card of the member's family: a lab test's items (test) or an examination's findings. */
    static Object reportPage(Req q, Store s, boolean test) throws Req.Fail {
        String mid = Store.s(q.member(s, "mid"), "mid");
        JsonObject rep = s.first("reports", "reportListId", q.need("reportId"));
        JsonObject card = rep == null ? null : s.first("reportCards", "cardId", Store.s(rep, "cardId"));
        JsonObject fam = card == null ? null : s.first("families", "pid", Store.s(card, "pid"));
        if (fam == null || !Store.s(fam, "mid").equals(mid) || "1".equals(Store.s(rep, "reportType")) != test) {
            throw new Req.Fail("报告不存在");
        }
        StringBuilder b = new StringBuilder("<h3>" + esc(Store.s(rep, "reportName")) + "</h3>")
                .append(row("姓名", Store.s(fam, "patName"))).append(row(Store.s(card, "cardTypeName"), Store.s(card, "cardNo")))
                .append(row(test ? "检验时间" : "检查时间", Store.s(rep, "checkTime")));
        if (test) {
            b.append("<table><tr><th>项目</th><th>结果</th><th>单位</th><th>参考范围</th></tr>");
            for (JsonElement e : rep.has("items") ? rep.getAsJsonArray("items") : new JsonArray()) {
                JsonObject i = e.getAsJsonObject();
                b.append("<tr><td>").append(esc(Store.s(i, "itemName"))).append("</td><td>").append(esc(Store.s(i, "result")))
                        .append("</td><td>").append(esc(Store.s(i, "unit"))).append("</td><td>").append(esc(Store.s(i, "refRange"))).append("</td></tr>");
            }
            b.append("</table>");
        } else {
            b.append(row("检查部位", Store.s(rep, "examPart"))).append(row("检查所见", Store.s(rep, "findings")))
                    .append(row("诊断意见", Store.s(rep, "conclusion")));
        }
        b.append(row("报告医生", Store.s(rep, "reportDoctor")));
        return html(Store.s(rep, "reportName"), b.toString());
    }

    /** A prescription of one of the member's clinic visits: western (prestypeId 1) or Chinese medicine. */
    static Object prescriptionPage(Req q, Store s, boolean western) throws Req.Fail {
        String mid = Store.s(q.member(s, "id"), "mid");
        JsonObject rep = s.first("outpatReps", "realId", q.need("prescrId"));
        JsonObject pr = rep == null || !rep.has("prescr") ? null : rep.getAsJsonObject("prescr");
        JsonObject v = pr == null ? null : s.first("outpatients", "regRecId", Store.s(rep, "regRecId"));
        if (v == null || !Store.s(v, "mid").equals(mid) || "1".equals(Store.s(pr, "prestypeId")) != western) {
            throw new Req.Fail("处方不存在");
        }
        String title = western ? "西药处方笺" : "中药处方笺";
        StringBuilder b = new StringBuilder("<h3>" + title + "</h3>");
        if ("1".equals(Store.s(pr, "prescrStatus"))) {
            b.append("<p>已作废</p>");
        }
        b.append(row("姓名", Store.s(v, "memberName"))).append(row("性别", Store.s(v, "sex"))).append(row("年龄", Store.s(v, "ageStr")))
                .append(row("医院", Store.s(v, "regOrgName")));
        for (JsonObject d : s.where("outpatReps", o -> Store.s(o, "regRecId").equals(Store.s(v, "regRecId")) && Store.s(o, "repType").equals("1"))) {
            b.append(row("诊断", Store.s(d, "diagDesc")));
        }
        b.append("<p>Rp.</p><ol>");
        for (JsonElement e : pr.has("dragList") ? pr.getAsJsonArray("dragList") : new JsonArray()) {
            b.append("<li>").append(esc(Store.s(e.getAsJsonObject(), "dragInfo"))).append("</li>");
        }
        b.append("</ol>").append(row("开方时间", Store.s(rep, "repTime"))).append(row("医师", Store.s(v, "regDocName")));
        return html(title, b.toString());
    }

    /** One of the member's consultations with the doctor's advice and the files sent with it. */
    static Object zxConsultion(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        JsonObject c = StartEndpoints.one(s, "consultions", "desconMainId", q.need("desconMainId"), "咨询记录不存在");
        if (!Store.s(c, "mid").equals(mid)) {
            throw new Req.Fail("咨询记录不存在");
        }
        c.add("conTime", c.get("firstTime"));
        JsonObject advice = new JsonObject();
        for (String f : new String[]{"descText", "medcAdvice", "doctorName"}) {
            advice.addProperty(f, Store.s(c, f));
        }
        if (c.has("firstTime")) {
            advice.addProperty("conTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(c.get("firstTime").getAsLong())));
        }
        JsonArray advices = new JsonArray();
        if (!Store.s(c, "medcAdvice").isEmpty()) {
            advices.add(advice);
        }
        c.add("advices", advices);
        JsonArray files = new JsonArray();
        for (JsonObject m : s.where("materials", "conRecId", Store.s(c, "desconMainId"))) {
            files.add(m.deepCopy());
        }
        c.add("materials", files);
        return StartEndpoints.obj("consultion", c);
    }
}
