/*
 * Stand-in backend (test code): the orders part's endpoints: bills, coupons, payment (a payment
 * made through Alipay or WeChat never arrives here, so an order stays unpaid unless the coupon
 * covers it), medical services, rehabilitation bookings and home-care services and addresses.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

class OrdersEndpoints implements Endpoints {

    private static final String MEM = "/http/mem/", DOC = "/http/doc/", PAY = "/http/pay/", CSC = "/http/csc/", ZY = "/http/zy/";

    @Override
    public void register(Map<String, Handler> r) {
        // the hospital part's handlers, for the paths that both parts answer (see shared)
        Map<String, Handler> hospital = new java.util.HashMap<>();
        new HospitalEndpoints().register(hospital);
        r.put(DOC + "queryBillList.action", OrdersEndpoints::billList);
        r.put(DOC + "queryBillDetail.action", OrdersEndpoints::billDetail);
        r.put(CSC + "updateConsoleOrder.action", OrdersEndpoints::cancelOrder);
        r.put(MEM + "queryMyCoupon.action", OrdersEndpoints::myCoupons);
        r.put(MEM + "queryPayCoupons.action", OrdersEndpoints::payCoupons);
        r.put(MEM + "queryPayCoupon.action", OrdersEndpoints::payCoupon);
        r.put(MEM + "queryPayCouponNew.action", OrdersEndpoints::payCoupon);
        r.put(MEM + "deleteCoupon.action", OrdersEndpoints::deleteCoupons);
        r.put(PAY + "ensurePayPlus.action", OrdersEndpoints::ensurePay);
        r.put(PAY + "ensurePayTd.action", OrdersEndpoints::ensurePay);
        r.put(PAY + "ensurePay.action", OrdersEndpoints::ensurePay);
        r.put(PAY + "queryPayStatus.action", OrdersEndpoints::payStatus);
        r.put(MEM + "queryMyMsServiceList.action", OrdersEndpoints::msServices);
        r.put(MEM + "queryMsServiceDetail.action", OrdersEndpoints::msServiceDetail);
        r.put(MEM + "queryRecoGuidRecs.action", OrdersEndpoints::guidRecs);
        r.put(MEM + "queryRecoGuidRec.action", OrdersEndpoints::guidRec);
        r.put(MEM + "queryRecoGuidRecPage.action", OrdersEndpoints::guidRecPage);
        r.put(MEM + "cancelRecoGuidRec.action", OrdersEndpoints::cancelGuidRec);
        r.put(MEM + "saveRecoGuid.action", OrdersEndpoints::saveGuidRec);
        // the hospital part serves this path; the booking's by-doctor tab asks it for the
        // organisations and departments of the rehabilitation doctors (doctorRoleId 20)
        shared(r, hospital, ZY + "queryInhosOrgsAndDepts.action", "doctorRoleId", OrdersEndpoints::recoOrgsAndDepts);
        r.put(MEM + "queryRecoServiceDesc.action", OrdersEndpoints::serviceDesc);
        r.put(MEM + "queryRecoServiceNotice.action", OrdersEndpoints::serviceNotice);
        r.put(MEM + "queryRecoDocInfo.action", OrdersEndpoints::recoDocInfo);
        r.put(MEM + "queryRecoDocSets.action", OrdersEndpoints::recoDocSets);
        r.put(MEM + "queryRecoSetDocs.action", OrdersEndpoints::recoSetDocs);
        r.put(DOC + "queryRecoLibrary.action", OrdersEndpoints::library);
        r.put(MEM + "querySiDetail.action", OrdersEndpoints::siDetail);
        r.put(DOC + "queryHospitalList.action", OrdersEndpoints::orgs);
        r.put(DOC + "queryDeptsByOrg.action", OrdersEndpoints::depts);
        r.put(MEM + "queryRecoRegists.action", OrdersEndpoints::regists);
        r.put(MEM + "queryRecoRegist.action", OrdersEndpoints::regist);
        r.put(MEM + "queryMemLastRecoRigist.action", OrdersEndpoints::lastRegist);
        r.put(MEM + "queryTdServiceitems.action", OrdersEndpoints::serviceItems);
        r.put(MEM + "queryTdServiceitem.action", OrdersEndpoints::serviceItem);
        r.put(MEM + "queryTdAddrs.action", OrdersEndpoints::addresses);
        r.put(MEM + "saveTdAddr.action", OrdersEndpoints::saveAddress);
        r.put(MEM + "deleteTdAddr.action", OrdersEndpoints::deleteAddress);
        r.put(MEM + "queryMemTdAppoints.action", OrdersEndpoints::appoints);
        r.put(MEM + "queryAppointRec.action", OrdersEndpoints::appointRec);
        r.put(MEM + "queryMemTdAppoint.action", OrdersEndpoints::appointDetail);
        r.put(MEM + "saveAppointRec.action", OrdersEndpoints::saveAppointRec);
        r.put(MEM + "saveTdEva.action", OrdersEndpoints::evaluateAppoint);
        r.put(MEM + "saveMemTdTk.action", OrdersEndpoints::refundAppoint);
        r.put(CSC + "queryCustServiceList.action", OrdersEndpoints::customerServices);
        r.put(MEM + "queryTdAddr.action", OrdersEndpoints::address);
        r.put(CSC + "updateConsoleOppoin.action", OrdersEndpoints::cancelAppoint);
        r.put(MEM + "saveRecoRegist.action", OrdersEndpoints::saveRegist);
        r.put(MEM + "deleteRecoRegist.action", OrdersEndpoints::deleteRegist);
        r.put(MEM + "updateAppuserTime.action", OrdersEndpoints::changeGuidTime);
        r.put(MEM + "saveReadRecoRemind.action", OrdersEndpoints::readRemind);
        // the data tabs of a booking (DataMainFragment): which tabs hold something, its ECG files;
        // read-only, those of all bookings of a registration
        shared(r, hospital, DOC + "queryMaterialInfo.action", "serviceTypeId", OrdersEndpoints::materialInfo);
        shared(r, hospital, DOC + "queryEcgMaterials.action", "serviceTypeId", OrdersEndpoints::ecgMaterials);
        // (a registration's own uploads are its materials, as selectRecoGuidAllMRs answers them)
        r.put(DOC + "queryRecoMaterialInfo.action", (q, s) -> tabFlags(s, List.of(q.need("registId")), registBookings(q, s, "docId")));
        r.put(DOC + "selectRecoGuidAllEMs.action", (q, s) -> {
            List<String> recs = registBookings(q, s, "id");
            return StartEndpoints.obj("ecgMaterials", q.page(s.where("ecgMaterials", m -> recs.contains(Store.s(m, "recId")))));
        });
        // the clinic screens (service type 6) evaluate through these paths too; the hospital
        // part answers those when it serves them
        shared(r, hospital, DOC + "saveOutpatEvaluate.action", "evaluate.serviceTypeId", OrdersEndpoints::saveEvaluate);
        shared(r, hospital, DOC + "queryOutpatEvaluate.action", "serviceTypeId", OrdersEndpoints::evaluation);
        for (String page : new String[]{"returnCouponRules", "insuranceDesc", "tdContract"}) {
            r.put("/html/mem/" + page + ".action", (q, s) -> new Req.Reply(200, "text/html;charset=utf-8",
                    Store.s(s.first("orderPages", "page", page), "html").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        }
    }

    /** The path answers rehabilitation (type or role 20) requests here, others as the hospital part does. */
    private static void shared(Map<String, Handler> r, Map<String, Handler> hospital, String path, String typeParam, Handler mine) {
        Handler others = hospital.get(path);
        r.put(path, (q, s) -> {
            if ("20".equals(q.str(typeParam))) {
                return mine.handle(q, s);
            }
            if (others == null) {
                throw new Req.Fail("无此接口：" + path);
            }
            return others.handle(q, s);
        });
    }

    private static JsonObject mine(Req q, Store s, String midParam) throws Req.Fail {
        return q.member(s, midParam);
    }

    private static String mid(Req q, Store s, String midParam) throws Req.Fail {
        return Store.s(mine(q, s, midParam), "mid");
    }

    /** Bills of the member; payStatusId 0 all, 1 unpaid, 2 paid (2, 3 and 6 count as paid). */
    static Object billList(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "id");
        int status = q.num("payStatusId", 0);
        String type = q.str("serviceTypeId");
        String rel = q.str("relationId");
        List<JsonObject> rows = s.where("bills", b -> Store.s(b, "mid").equals(mid)
                && (status == 0 || (status == 1 ? b.get("payStatusId").getAsInt() == 1 : isPaid(b)))
                && (type == null || Store.s(b, "serviceTypeId").equals(type))
                && (rel == null || Store.s(b, "relationId").equals(rel)));
        JsonObject o = StartEndpoints.obj("totalCount", rows.size());
        o.add("records", q.page(rows));
        return o;
    }

    private static boolean isPaid(JsonObject b) {
        int st = b.get("payStatusId").getAsInt();
        return st == 2 || st == 3 || st == 6;
    }

    private static JsonObject bill(Req q, Store s, String midParam) throws Req.Fail {
        String mid = mid(q, s, midParam);
        JsonObject b = s.first("bills", "billId", q.need("billId"));
        if (b == null || !Store.s(b, "mid").equals(mid)) {
            throw new Req.Fail("账单不存在");
        }
        return b;
    }

    /** The bill with its fee lines (billScripts), an empty list for a bill made without them. */
    static Object billDetail(Req q, Store s) throws Req.Fail {
        JsonObject b = bill(q, s, "id").deepCopy();
        if (!b.has("billScripts")) {
            b.add("billScripts", new JsonArray());
        }
        return StartEndpoints.obj("record", b);
    }

    /** Cancels an unpaid order (the bill of saleOrderId becomes cancelled, payStatusId 4). */
    static Object cancelOrder(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "customerId");
        JsonObject b = s.first("bills", "saleOrderId", q.need("saleOrderId"));
        if (b == null || !Store.s(b, "mid").equals(mid)) {
            throw new Req.Fail("订单不存在");
        }
        if (b.get("payStatusId").getAsInt() != 1) {
            throw new Req.Fail("订单当前状态不能取消");
        }
        b.addProperty("payStatusId", 4);
        b.addProperty("payStatus", "已取消");
        return new JsonObject();
    }

    /** Coupons of the member by useFlag (0 usable, 1 used, 2 expired). */
    static Object myCoupons(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        int flag = q.num("useFlag", 0);
        List<JsonObject> rows = s.where("coupons", c -> Store.s(c, "mid").equals(mid) && c.get("useFlag").getAsInt() == flag);
        JsonObject o = new JsonObject();
        o.add("couponList", q.page(rows));
        return o;
    }

    /** Coupons for a payment: useFlag 1 those usable for the amount and service, else the others. */
    static Object payCoupons(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        BigDecimal amount = new BigDecimal(q.str("amount", "0"));
        List<JsonObject> own = s.where("coupons", c -> Store.s(c, "mid").equals(mid) && c.get("useFlag").getAsInt() == 0);
        JsonArray usable = new JsonArray(), unusable = new JsonArray();
        for (JsonObject c : own) {
            (usable(c, amount, q.str("serviceTypeId")) ? usable : unusable).add(c.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("couponList", q.num("useFlag", 1) == 1 ? usable : unusable);
        o.addProperty("useCount", usable.size());
        o.addProperty("unuseCount", unusable.size());
        return o;
    }

    /** A coupon applies when the amount reaches its threshold (xamount) and the service matches (0 any). */
    static boolean usable(JsonObject c, BigDecimal amount, String serviceTypeId) {
        int st = c.get("serviceTypeId").getAsInt();
        return amount.compareTo(c.get("xamount").getAsBigDecimal()) >= 0
                && (st == 0 || String.valueOf(st).equals(serviceTypeId));
    }

    /** The bill to pay and the best usable coupon for it. */
    static Object payCoupon(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        BigDecimal amount = new BigDecimal(q.str("amount", "0"));
        JsonObject o = new JsonObject();
        JsonObject best = null;
        for (JsonObject c : s.where("coupons", c -> Store.s(c, "mid").equals(mid) && c.get("useFlag").getAsInt() == 0)) {
            if (usable(c, amount, q.str("serviceTypeId"))
                    && (best == null || c.get("amount").getAsBigDecimal().compareTo(best.get("amount").getAsBigDecimal()) > 0)) {
                best = c;
            }
        }
        JsonArray list = new JsonArray();
        if (best != null) {
            list.add(best.deepCopy());
            o.add("coupon", best.deepCopy());
            o.addProperty("couponType", 2);
        }
        o.add("couponList", list);
        String billId = q.str("billId");
        JsonObject b = billId == null ? null : s.first("bills", "billId", billId);
        if (b != null && Store.s(b, "mid").equals(mid)) {
            o.add("bill", b.deepCopy());
        }
        return o;
    }

    static Object deleteCoupons(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        int n = 0;
        // coupons[i], i the coupon's place in the app's list: the numbers may have gaps
        for (Map.Entry<String, String> e : q.params.entrySet()) {
            JsonObject c = e.getKey().matches("coupons\\[\\d+]") ? s.first("coupons", "sendScriptId", e.getValue()) : null;
            if (c != null && Store.s(c, "mid").equals(mid)) {
                n += s.delete("coupons", "sendScriptId", e.getValue());
            }
        }
        if (n == 0) {
            throw new Req.Fail("未选择优惠券");
        }
        return new JsonObject();
    }

    /**
     * Prices the order: money less the coupon. When nothing is left to pay the bill is paid at
     * once (no third-party order info); otherwise an order string for the chosen channel is made,
     * which the payment stand-ins leave unpaid.
     */
    static Object ensurePay(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        JsonObject b = s.first("bills", "saleOrderId", q.need("orderId"));
        if (b == null || !Store.s(b, "mid").equals(mid)) {
            throw new Req.Fail("订单不存在");
        }
        if (b.get("payStatusId").getAsInt() != 1) {
            throw new Req.Fail("订单已支付或已取消");
        }
        BigDecimal money = new BigDecimal(q.str("money", "0"));
        BigDecimal expected = b.get("dueAmount").getAsBigDecimal();
        String couponId = q.str("sendScriptId");
        if (couponId != null) {
            JsonObject c = s.first("coupons", "sendScriptId", couponId);
            if (c == null || !Store.s(c, "mid").equals(mid) || c.get("useFlag").getAsInt() != 0) {
                throw new Req.Fail("优惠券不可用");
            }
            expected = expected.subtract(c.get("amount").getAsBigDecimal()).max(BigDecimal.ZERO);
        }
        if (money.compareTo(expected) != 0) {
            throw new Req.Fail("支付金额有误");
        }
        JsonObject o = StartEndpoints.obj("orderId", Store.s(b, "saleOrderId"));
        if (money.signum() <= 0) {
            markPaid(b, couponId, s);
        } else if ("2".equals(q.str("payType"))) {
            // The WeChat Pay fields here are fixed placeholders: appId and partnerId are constants
            // and sign is the literal "unsigned". A real WeChat Pay order instead carries a sign
            // computed over the other fields with the merchant key.
            JsonObject wx = new JsonObject();
            wx.addProperty("appId", "wx-stand-in");
            wx.addProperty("partnerId", "p1");
            wx.addProperty("prepayId", "prepay-" + Store.s(b, "saleOrderId"));
            wx.addProperty("nonceStr", s.newId());
            wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("packageValue", "Sign=WXPay");
            wx.addProperty("sign", "unsigned");
            o.add("wxOrderInfo", wx);
        } else {
            // The Alipay order string holds only out_trade_no and total_amount and has no
            // signature. A real Alipay SDK order string also names the app and is signed.
            o.addProperty("aliOrderInfo", "out_trade_no=" + Store.s(b, "saleOrderId") + "&total_amount=" + money.setScale(2));
        }
        return o;
    }

    static void markPaid(JsonObject b, String couponId, Store s) {
        b.addProperty("payStatusId", 2);
        b.addProperty("payStatus", "已支付");
        // the home-care booking the bill is for is paid with it
        JsonObject a = s.first("tdAppoints", "billId", Store.s(b, "billId"));
        if (a != null) {
            a.addProperty("appointStatus", 2);
            a.addProperty("appointStatusName", "已支付");
        }
        if (couponId != null) {
            JsonObject c = s.first("coupons", "sendScriptId", couponId);
            if (c != null) {
                c.addProperty("useFlag", 1);
            }
        }
    }

    static Object payStatus(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        JsonObject b = s.first("bills", "saleOrderId", q.need("saleOrderId"));
        if (b == null || !Store.s(b, "mid").equals(mid)) {
            throw new Req.Fail("订单不存在");
        }
        JsonObject o = StartEndpoints.obj("billId", Store.s(b, "billId"));
        o.addProperty("payStatus", isPaid(b));
        o.add("couponList", new JsonArray());
        return o;
    }

    static Object msServices(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        JsonObject o = new JsonObject();
        o.add("msServicePage", q.page(s.where("msServices", "mid", mid)));
        return o;
    }

    static Object msServiceDetail(Req q, Store s) throws Req.Fail {
        JsonObject t = s.first("msServices", "taskId", q.need("taskId"));
        if (t == null || !Store.s(t, "mid").equals(mid(q, s, "mid"))) {
            throw new Req.Fail("服务不存在");
        }
        JsonObject task = t.deepCopy();
        JsonObject o = new JsonObject();
        o.add("msServiceList", task.remove("services"));
        o.add("msTask", task);
        return o;
    }

    static Object guidRecs(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "id");
        String regist = q.str("registId");
        JsonObject o = new JsonObject();
        o.add("recoGuidRecs", q.page(s.where("recoGuidRecs", g -> Store.s(g, "mid").equals(mid)
                && (regist == null || Store.s(g, "registId").equals(regist)))));
        return o;
    }

    private static JsonObject ownGuid(Req q, Store s, String midParam, String idParam) throws Req.Fail {
        String mid = mid(q, s, midParam);
        JsonObject g = s.first("recoGuidRecs", "guidRecId", q.need(idParam));
        if (g == null || !Store.s(g, "mid").equals(mid)) {
            throw new Req.Fail("预约不存在");
        }
        return g;
    }

    /** The bookings of the member's registration registId. */
    private static List<String> registBookings(Req q, Store s, String midParam) throws Req.Fail {
        JsonObject g = ownRegist(q, s, mid(q, s, midParam), "registId");
        List<String> ids = new java.util.ArrayList<>();
        s.where("recoGuidRecs", "registId", Store.s(g, "registId")).forEach(b -> ids.add(Store.s(b, "guidRecId")));
        return ids;
    }

    /** Flag 1 for each data tab that holds something: materials, DICOM videos (none here), ECG files. */
    private static JsonObject tabFlags(Store s, List<String> materialRecs, List<String> ecgRecs) {
        JsonObject o = new JsonObject();
        o.addProperty("materialFlag", s.where("materials", m -> materialRecs.contains(Store.s(m, "conRecId"))).isEmpty() ? 0 : 1);
        o.addProperty("dicomFlag", 0);
        o.addProperty("ecgFlag", s.where("ecgMaterials", m -> ecgRecs.contains(Store.s(m, "recId"))).isEmpty() ? 0 : 1);
        return o;
    }

    static Object materialInfo(Req q, Store s) throws Req.Fail {
        List<String> rec = List.of(Store.s(ownGuid(q, s, "docId", "recId"), "guidRecId"));
        return tabFlags(s, rec, rec);
    }

    static Object ecgMaterials(Req q, Store s) throws Req.Fail {
        String rec = Store.s(ownGuid(q, s, "docId", "recId"), "guidRecId");
        return StartEndpoints.obj("ecgMaterials", q.page(s.where("ecgMaterials", "recId", rec)));
    }

    /** The member's bookings by guidStatus (none: all) whose doctor or patient contains keyword. */
    static Object guidRecPage(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        String st = q.str("guidStatus");
        String kw = q.str("keyword", "");
        JsonObject o = new JsonObject();
        o.add("recoGuidRecs", q.page(s.where("recoGuidRecs", g -> Store.s(g, "mid").equals(mid)
                && (st == null || Store.s(g, "guidStatus").equals(st))
                && (Store.s(g, "doctorName").contains(kw) || Store.s(g, "memberName").contains(kw)))));
        return o;
    }

    private static JsonObject guid(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, q.str("mid") != null ? "mid" : "id");
        String id = q.str("guidRecId", q.str("recoGuid.guidRecId"));
        JsonObject g = id == null ? null : s.first("recoGuidRecs", "guidRecId", id);
        if (g == null || !Store.s(g, "mid").equals(mid)) {
            throw new Req.Fail("预约不存在");
        }
        return g;
    }

    static Object guidRec(Req q, Store s) throws Req.Fail {
        return StartEndpoints.obj("recoGuid", guid(q, s).deepCopy());
    }

    /** A booking not yet served (guidStatus below 3) is cancelled at once (guidStatus 4, applyStatus 2). */
    static Object cancelGuidRec(Req q, Store s) throws Req.Fail {
        JsonObject g = guid(q, s);
        if (g.get("guidStatus").getAsInt() >= 3) {
            throw new Req.Fail("该预约已完成，不能取消");
        }
        g.addProperty("guidStatus", 4);
        g.addProperty("guidStatusName", "已取消");
        g.addProperty("applyStatus", 2);
        return StartEndpoints.obj("applyStatus", 2);
    }

    /**
     * Books an open service of a rehabilitation doctor for the member or one of their family:
     * the booking waits for payment (guidStatus 1) with an unpaid bill of service type 20. Video
     * and phone services need the time, the phone service a phone number.
     */
    static Object saveGuidRec(Req q, Store s) throws Req.Fail {
        JsonObject m = mine(q, s, "mid");
        String mid = Store.s(m, "mid");
        JsonObject d = s.first("recoDocs", "doctorId", q.need("recoGuid.doctorId"));
        if (d == null) {
            throw new Req.Fail("医生不存在");
        }
        int type = q.num("recoGuid.inhosServicetypeId", 0);
        JsonObject sv = null;
        for (com.google.gson.JsonElement e : d.getAsJsonArray("serviceList")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("inhosServicetypeId").getAsInt() == type && !Store.s(o, "feeId").isEmpty()
                    && Store.s(o, "feeId").equals(q.str("recoGuid.feeId"))) {
                sv = o;
            }
        }
        if (sv == null) {
            throw new Req.Fail("该服务暂未开通");
        }
        BigDecimal price = sv.get("realPrice").getAsBigDecimal();
        if (price.compareTo(new BigDecimal(q.str("recoGuid.realPrice", "-1"))) != 0) {
            throw new Req.Fail("服务价格已变更，请重新预约");
        }
        String pid = q.need("recoGuid.pid");
        List<JsonObject> own = s.where("families", f -> Store.s(f, "mid").equals(mid) && Store.s(f, "pid").equals(pid));
        JsonObject p = own.isEmpty() ? null : own.get(0);
        if (p == null && !pid.equals(Store.s(m, "pid"))) {
            throw new Req.Fail("请选择患者");
        }
        String time = q.str("recoGuid.appuserTime");
        if (type != 1 && time == null) {
            throw new Req.Fail("请选择预约时间");
        }
        String tel = q.str("recoGuid.telNo");
        if (type == 3 && tel == null) {
            throw new Req.Fail("请填写联系电话");
        }
        String registId = q.str("recoGuid.registId");
        JsonObject reg = registId == null ? null : s.first("recoRegists", "registId", registId);
        if (registId != null && (reg == null || !Store.s(reg, "mid").equals(mid))) {
            throw new Req.Fail("报到记录不存在");
        }
        String now = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
        String name = p != null ? Store.s(p, "patName") : Store.s(m, "memName");
        String typeName = new String[]{"", "图文服务", "视频服务", "电话服务"}[type];
        JsonObject g = new JsonObject();
        g.addProperty("mid", mid);
        g.addProperty("pid", pid);
        g.addProperty("registId", registId == null ? "" : registId);
        g.addProperty("applyStatus", 0);
        g.addProperty("applyTime", now);
        g.addProperty("appuserTime", time == null ? "" : time);
        g.addProperty("appuserType", price.signum() > 0 ? 1 : 0);
        g.addProperty("memberName", name);
        g.addProperty("sex", p != null ? Store.s(p, "sex") : Store.s(m, "sex"));
        g.addProperty("telNo", tel == null ? "" : tel);
        g.addProperty("curDiag", Store.s(reg, "curDiag"));
        for (String f : new String[]{"orgName", "deptName", "doctorId", "doctorName", "titleName"}) {
            g.addProperty(f, Store.s(d, f));
        }
        g.addProperty("docFileId", Store.s(d, "fileId"));
        g.addProperty("guidStatus", 1);
        g.addProperty("guidStatusName", "待支付");
        g.addProperty("inhosServicetypeId", type);
        g.addProperty("inhosServicetypeName", typeName);
        g.addProperty("isChange", 0);
        g.addProperty("orderAmount", price);
        g.addProperty("realAmount", price);
        g.add("recoLibraries", new JsonArray());
        s.insert("recoGuidRecs", "guidRecId", g);
        JsonObject b = new JsonObject();
        b.addProperty("mid", mid);
        b.addProperty("billCode", "ZD" + now.replaceAll("\\D", "") + s.newId());
        b.addProperty("billDesc", "康复指导-" + typeName);
        b.addProperty("serviceTypeId", "20");
        b.addProperty("saleOrderId", "so-" + s.newId());
        b.addProperty("relationId", Store.s(g, "guidRecId"));
        b.addProperty("relaName", name);
        b.addProperty("memberName", name);
        b.addProperty("payStatus", "待支付");
        b.addProperty("payStatusId", 1);
        b.addProperty("payWay", 1);
        b.addProperty("dueAmount", price);
        b.addProperty("actAmount", price);
        b.addProperty("createTime", now);
        JsonObject line = StartEndpoints.obj("goodName", typeName.substring(0, 2) + "康复指导");
        line.addProperty("price", price);
        line.addProperty("quantity", 1);
        JsonArray lines = new JsonArray();
        lines.add(line);
        b.add("billScripts", lines);
        s.insert("bills", "billId", b);
        g.addProperty("billId", Store.s(b, "billId"));
        g.addProperty("saleOrderId", Store.s(b, "saleOrderId"));
        JsonObject o = StartEndpoints.obj("guidRecId", Store.s(g, "guidRecId"));
        o.addProperty("saleOrderId", Store.s(b, "saleOrderId"));
        o.addProperty("billId", Store.s(b, "billId"));
        o.addProperty("amount", price);
        return o;
    }

    /** The organisations and business departments of the rehabilitation doctors. */
    static Object recoOrgsAndDepts(Req q, Store s) throws Req.Fail {
        mine(q, s, "mid");
        Map<String, JsonObject> orgs = new java.util.LinkedHashMap<>(), depts = new java.util.LinkedHashMap<>();
        for (JsonObject d : s.where("recoDocs", null)) {
            JsonObject org = StartEndpoints.obj("orgId", Store.s(d, "orgId"));
            org.addProperty("orgCode", Store.s(d, "orgId"));
            org.addProperty("orgName", Store.s(d, "orgName"));
            orgs.putIfAbsent(Store.s(d, "orgId"), org);
            JsonObject dept = StartEndpoints.obj("busdeptId", Store.s(d, "busdeptId"));
            dept.addProperty("busdeptName", Store.s(d, "busdeptName"));
            depts.putIfAbsent(Store.s(d, "busdeptId"), dept);
        }
        JsonObject o = StartEndpoints.obj("orgs", StartEndpoints.arr(new java.util.ArrayList<>(orgs.values())));
        o.add("recs", StartEndpoints.arr(new java.util.ArrayList<>(depts.values())));
        return o;
    }

    /** A rehabilitation doctor's profile and services, with the three service descriptions. */
    static Object recoDocInfo(Req q, Store s) throws Req.Fail {
        mine(q, s, "mid");
        JsonObject d = s.first("recoDocs", "doctorId", q.need("doctorId"));
        if (d == null) {
            throw new Req.Fail("医生不存在");
        }
        JsonObject o = StartEndpoints.obj("docInfo", d.deepCopy());
        String[] keys = {"serviceDesc", "videoServiceDesc", "telServiceDesc"};
        for (int t = 1; t <= 3; t++) {
            JsonObject desc = s.first("recoServiceDescs", "inhosServicetypeId", String.valueOf(t));
            o.addProperty(keys[t - 1], desc == null ? "" : Store.s(desc, "serviceDesc"));
        }
        return o;
    }

    /** Rehabilitation doctors, by organisation, business department and name keyword. */
    static Object recoSetDocs(Req q, Store s) throws Req.Fail {
        mine(q, s, "mid");
        String org = q.str("orgId", ""), dept = q.str("busDeptId", ""), key = q.str("keyword", "");
        List<JsonObject> rows = s.where("recoDocs", d -> (org.isEmpty() || Store.s(d, "orgId").equals(org))
                && (dept.isEmpty() || Store.s(d, "busdeptId").equals(dept)) && Store.s(d, "doctorName").contains(key));
        JsonObject o = new JsonObject();
        o.add("docs", q.page(rows));
        return o;
    }

    /**
     * One entry a day from startTime to endTime: hasSet 1 when the doctor (any doctor when
     * doctorId is empty) has the service (any when inhosServicetypeId is empty) open.
     */
    static Object recoDocSets(Req q, Store s) throws Req.Fail {
        mine(q, s, "mid");
        String doc = q.str("doctorId", ""), type = q.str("inhosServicetypeId", "");
        boolean open = false;
        for (JsonObject d : s.where("recoDocs", d -> doc.isEmpty() || Store.s(d, "doctorId").equals(doc))) {
            for (com.google.gson.JsonElement e : d.getAsJsonArray("serviceList")) {
                JsonObject sv = e.getAsJsonObject();
                open |= !Store.s(sv, "feeId").isEmpty() && (type.isEmpty() || Store.s(sv, "inhosServicetypeId").equals(type));
            }
        }
        java.time.LocalDate day = java.time.LocalDate.parse(q.need("startTime").substring(0, 10));
        java.time.LocalDate end = java.time.LocalDate.parse(q.need("endTime").substring(0, 10));
        JsonArray days = new JsonArray();
        for (; !day.isAfter(end); day = day.plusDays(1)) {
            JsonObject one = StartEndpoints.obj("receTime", day + " 00:00:00");
            one.addProperty("timeDesc", day.getMonthValue() + "/" + day.getDayOfMonth());
            one.addProperty("hasSet", open ? 1 : 0);
            days.add(one);
        }
        JsonObject o = new JsonObject();
        o.add("daySets", days);
        return o;
    }

    static Object serviceDesc(Req q, Store s) throws Req.Fail {
        JsonObject d = s.first("recoServiceDescs", "inhosServicetypeId", q.str("inhosServicetypeId", "1"));
        return StartEndpoints.obj("serviceDesc", Store.s(d, "serviceDesc"));
    }

    /** What the member should know before booking a video or phone service (the app reads it as serviceDesc too). */
    static Object serviceNotice(Req q, Store s) throws Req.Fail {
        JsonObject d = s.first("recoServiceDescs", "inhosServicetypeId", q.str("inhosServicetypeId", "1"));
        return StartEndpoints.obj("serviceDesc", Store.s(d, "serviceNotice"));
    }

    /** Rehabilitation organisations whose name contains orgName. */
    static Object orgs(Req q, Store s) throws Req.Fail {
        String name = q.str("orgName", "");
        JsonObject o = new JsonObject();
        o.add("orgs", StartEndpoints.arr(s.where("recoOrgs", g -> Store.s(g, "orgName").contains(name))));
        return o;
    }

    /** Departments of the organisation whose name contains deptName. */
    static Object depts(Req q, Store s) throws Req.Fail {
        String name = q.str("deptName", "");
        JsonObject o = new JsonObject();
        o.add("datas", StartEndpoints.arr(s.where("recoDepts", g -> Store.s(g, "orgId").equals(q.str("orgId", ""))
                && Store.s(g, "deptName").contains(name))));
        return o;
    }

    static Object library(Req q, Store s) throws Req.Fail {
        JsonObject l = s.first("recoLibraries", "libraryId", q.need("libraryId"));
        if (l == null) {
            throw new Req.Fail("内容不存在");
        }
        return StartEndpoints.obj("recoLibrary", l.deepCopy());
    }

    static Object regists(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        String pid = q.str("pid");
        JsonObject o = new JsonObject();
        o.add("recoRegists", q.page(s.where("recoRegists", g -> Store.s(g, "mid").equals(mid)
                && (pid == null || Store.s(g, "pid").equals(pid)))));
        return o;
    }

    static Object regist(Req q, Store s) throws Req.Fail {
        JsonObject g = s.first("recoRegists", "registId", q.need("registId"));
        if (g == null) {
            throw new Req.Fail("报到记录不存在");
        }
        return StartEndpoints.obj("recoRegist", g.deepCopy());
    }

    static Object lastRegist(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        String pid = q.str("pid");
        List<JsonObject> l = s.where("recoRegists", g -> Store.s(g, "mid").equals(mid) && (pid == null || Store.s(g, "pid").equals(pid)));
        return l.isEmpty() ? new JsonObject() : StartEndpoints.obj("recoRegist", l.get(l.size() - 1).deepCopy());
    }

    static Object serviceItems(Req q, Store s) throws Req.Fail {
        JsonObject o = new JsonObject();
        o.add("serviceitems", q.page(s.where("tdServiceItems", null)));
        return o;
    }

    /** The drugs (isDrug "2") or consumables of a service item. */
    static Object siDetail(Req q, Store s) throws Req.Fail {
        JsonObject i = s.first("tdServiceItems", "serviceitemId", q.need("serviceitemId"));
        if (i == null) {
            throw new Req.Fail("服务项目不存在");
        }
        String key = "2".equals(q.str("isDrug")) ? "drugs" : "goods";
        JsonObject o = new JsonObject();
        o.add("goods", i.has(key) ? i.get(key).deepCopy() : new JsonArray());
        return o;
    }

    static Object serviceItem(Req q, Store s) throws Req.Fail {
        JsonObject i = s.first("tdServiceItems", "serviceitemId", q.need("serviceitemId"));
        if (i == null) {
            throw new Req.Fail("服务项目不存在");
        }
        return StartEndpoints.obj("serviceitem", i.deepCopy());
    }

    static Object addresses(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        JsonObject o = new JsonObject();
        o.add("tdAddrs", StartEndpoints.arr(s.where("tdAddrs", "mid", mid)));
        return o;
    }

    static Object saveAddress(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        String addr = q.str("tdAddr.addr");
        if (addr == null) {
            throw new Req.Fail("请填写详细地址");
        }
        String id = q.str("tdAddr.addrmangeId");
        JsonObject a = id == null ? null : s.first("tdAddrs", "addrmangeId", id);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("mid", mid);
            s.insert("tdAddrs", "addrmangeId", a);
        }
        a.addProperty("addr", addr);
        a.addProperty("positAddr", q.str("tdAddr.positAddr", ""));
        a.addProperty("addrX", q.str("tdAddr.addrX", ""));
        a.addProperty("addrY", q.str("tdAddr.addrY", ""));
        a.addProperty("isDefault", q.num("tdAddr.isDefault", 0));
        return StartEndpoints.obj("tdAddr", a.deepCopy());
    }

    static Object deleteAddress(Req q, Store s) throws Req.Fail {
        mid(q, s, "mid");
        if (s.delete("tdAddrs", "addrmangeId", q.need("addrmangeId")) == 0) {
            throw new Req.Fail("地址不存在");
        }
        return new JsonObject();
    }

    static Object appoints(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        String st = q.str("appointStatus");
        JsonObject o = new JsonObject();
        o.add("appoints", q.page(s.where("tdAppoints", a -> Store.s(a, "mid").equals(mid)
                && (st == null || "-1".equals(st) || Store.s(a, "appointStatus").equals(st)))));
        return o;
    }

    /** An appointment to edit, or a new one for the service item, filled with the member's data. */
    static Object appointRec(Req q, Store s) throws Req.Fail {
        JsonObject m = mine(q, s, "mid");
        String id = q.str("appointRecId");
        JsonObject a;
        if (id != null) {
            a = s.first("tdAppoints", "appointRecId", id);
            if (a == null || !Store.s(a, "mid").equals(Store.s(m, "mid"))) {
                throw new Req.Fail("预约不存在");
            }
            a = a.deepCopy();
        } else {
            JsonObject item = s.first("tdServiceItems", "serviceitemId", q.need("serviceitemId"));
            if (item == null) {
                throw new Req.Fail("服务项目不存在");
            }
            a = new JsonObject();
            a.addProperty("serviceitemId", Store.s(item, "serviceitemId"));
            a.addProperty("serviceitemName", Store.s(item, "serviceitemName"));
            a.addProperty("pid", Store.s(m, "pid"));
            a.addProperty("memberName", Store.s(m, "memName"));
            a.addProperty("telNo", Store.s(m, "loginUser"));
        }
        // the prices, new or existing: those the appointment keeps, else its service item's (no fee: 0)
        JsonObject item = s.first("tdServiceItems", "serviceitemId", Store.s(a, "serviceitemId"));
        for (String fee : new String[]{"serviceitemPrice", "drugsFee", "materialFee"}) {
            if (!a.has(fee)) {
                a.add(fee, item != null && item.has(fee) ? item.get(fee) : new com.google.gson.JsonPrimitive(0));
            }
        }
        return StartEndpoints.obj("appointRec", a);
    }

    /** One appointment of the member with its bills (zdList). */
    static Object appointDetail(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, q.str("mid") != null ? "mid" : "id");
        JsonObject a = s.first("tdAppoints", "appointRecId", q.need("appointRecId"));
        if (a == null || !Store.s(a, "mid").equals(mid)) {
            throw new Req.Fail("预约不存在");
        }
        JsonObject rec = a.deepCopy();
        if (!rec.has("zdList")) {
            rec.add("zdList", new JsonArray());
        }
        // each bill of the appointment as it stands now (paid, refunding ...)
        for (com.google.gson.JsonElement e : rec.getAsJsonArray("zdList")) {
            JsonObject b = s.first("bills", "saleOrderId", Store.s(e.getAsJsonObject(), "saleOrderId"));
            if (b != null) {
                e.getAsJsonObject().add("payStatusId", b.get("payStatusId"));
                e.getAsJsonObject().addProperty("payStatusName", Store.s(b, "payStatus"));
            }
        }
        if (!rec.has("fzFiles")) {
            rec.add("fzFiles", new JsonArray());
        }
        return StartEndpoints.obj("appointRec", rec);
    }

    private static JsonObject ownAppoint(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        JsonObject a = s.first("tdAppoints", "appointRecId", q.need("appointRecId"));
        if (a == null || !Store.s(a, "mid").equals(mid)) {
            throw new Req.Fail("预约不存在");
        }
        return a;
    }

    /** Grade 1 good, 2 normal, 3 bad, with an optional comment. */
    static Object evaluateAppoint(Req q, Store s) throws Req.Fail {
        JsonObject a = ownAppoint(q, s);
        int grade = q.num("serviceGrade", 0);
        if (grade < 1 || grade > 3) {
            throw new Req.Fail("请选择评价");
        }
        a.addProperty("serviceGrade", grade);
        a.addProperty("serviceEva", q.str("serviceEva", ""));
        return new JsonObject();
    }

    /** A refund request for a paid bill of the appointment: the bill goes to "refunding" (5). */
    static Object refundAppoint(Req q, Store s) throws Req.Fail {
        JsonObject a = ownAppoint(q, s);
        String reason = q.need("refuReason");
        JsonObject b = s.first("bills", "saleOrderId", q.need("saleOrderId"));
        if (b == null || !isPaid(b)) {
            throw new Req.Fail("该订单不能退款");
        }
        b.addProperty("payStatusId", 5);
        b.addProperty("payStatus", "退款中");
        a.addProperty("refuReason", reason);
        return new JsonObject();
    }

    /**
     * Saves the appointment as waiting for review (appointStatus 0): the member's refused one (6)
     * that appointRec.appointRecId names is changed in place; otherwise (a new one, or 再次预约,
     * which sends the id of the closed one it copies) a new one with its number and application
     * date. The address is kept as its areas (ids, names, codes) and detail, and whole (addrHb).
     */
    static Object saveAppointRec(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        JsonObject item = s.first("tdServiceItems", "serviceitemId", q.need("appointRec.serviceitemId"));
        if (item == null) {
            throw new Req.Fail("服务项目不存在");
        }
        JsonObject a = s.first("tdAppoints", "appointRecId", q.str("appointRec.appointRecId", ""));
        boolean edit = a != null && Store.s(a, "mid").equals(mid) && a.get("appointStatus").getAsInt() == 6;
        if (!edit) {
            a = new JsonObject();
            a.addProperty("mid", mid);
            String today = java.time.LocalDate.now().toString();
            a.addProperty("applicDate", today);
            a.addProperty("appointNo", "YY" + today.replace("-", "") + s.newId());
        }
        a.addProperty("serviceitemId", Store.s(item, "serviceitemId"));
        a.addProperty("serviceitemName", Store.s(item, "serviceitemName"));
        a.addProperty("pid", q.str("appointRec.pid", ""));
        a.addProperty("memberName", q.need("appointRec.memberName"));
        a.addProperty("telNo", q.need("appointRec.telNo"));
        String addr = q.need("appointRec.addr"), areas = "";
        for (String level : new String[]{"province", "city", "county", "street"}) {
            JsonObject area = s.first("areas", "areaId", q.str("appointRec." + level, ""));
            a.addProperty(level, Store.s(area, "areaId"));
            a.addProperty(level + "Name", Store.s(area, "areaName"));
            a.addProperty(level + "Code", Store.s(area, "areaCode"));
            areas += Store.s(area, "areaName");
        }
        a.addProperty("addr", addr);
        a.addProperty("addrHb", areas + addr);
        a.addProperty("idNo", q.str("appointRec.idNo", ""));
        a.addProperty("ifDrugs", q.str("appointRec.ifDrugs", "0"));
        a.addProperty("appointTime", q.need("appointRec.appointDate") + " " + q.str("appointRec.earlyTime", ""));
        a.addProperty("requDesc", q.str("appointRec.requDesc", ""));
        a.addProperty("appointStatus", 0);
        a.addProperty("appointStatusName", "待审核");
        a.add("serviceMoney", item.get("serviceitemPrice"));
        if (!edit) {
            s.insert("tdAppoints", "appointRecId", a);
        }
        return StartEndpoints.obj("appointRecId", Store.s(a, "appointRecId"));
    }

    static Object address(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        JsonObject a = s.first("tdAddrs", "addrmangeId", q.need("addrmangeId"));
        if (a == null || !Store.s(a, "mid").equals(mid)) {
            throw new Req.Fail("地址不存在");
        }
        return StartEndpoints.obj("tdAddr", a.deepCopy());
    }

    /** The member cancels an appointment still waiting for review (0), payment (1) or changes (6). */
    static Object cancelAppoint(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "customerId");
        JsonObject a = s.first("tdAppoints", "appointRecId", q.need("appointRecId"));
        if (a == null || !Store.s(a, "mid").equals(mid)) {
            throw new Req.Fail("预约不存在");
        }
        if (q.num("appointStatus", -1) != 7) {
            throw new Req.Fail("参数格式错误：appointStatus");
        }
        int st = a.get("appointStatus").getAsInt();
        if (st != 0 && st != 1 && st != 6) {
            throw new Req.Fail("该预约当前状态不能取消");
        }
        a.addProperty("appointStatus", 7);
        a.addProperty("appointStatusName", "已取消");
        return new JsonObject();
    }

    private static JsonObject patient(Store s, JsonObject m, String pid) throws Req.Fail {
        List<JsonObject> own = s.where("families", f -> Store.s(f, "mid").equals(Store.s(m, "mid")) && Store.s(f, "pid").equals(pid));
        if (own.isEmpty()) {
            throw new Req.Fail("请选择患者");
        }
        return own.get(0);
    }

    private static JsonObject ownRegist(Req q, Store s, String mid, String param) throws Req.Fail {
        JsonObject g = s.first("recoRegists", "registId", q.need(param));
        if (g == null || !Store.s(g, "mid").equals(mid)) {
            throw new Req.Fail("报到记录不存在");
        }
        return g;
    }

    /**
     * A rehabilitation registration (报到), new or edited (registId). A new one gets a free text
     * guidance booking; fgaStatus 1 registered, 2 registered and the discharge papers are wanted
     * (discharged patients), 3 an edit saved.
     */
    static Object saveRegist(Req q, Store s) throws Req.Fail {
        JsonObject m = mine(q, s, "mid");
        String mid = Store.s(m, "mid");
        JsonObject p = patient(s, m, q.need("recoRegist.pid"));
        JsonObject org = s.first("recoOrgs", "orgId", q.str("recoRegist.orgId", ""));
        if (org == null) {
            throw new Req.Fail("请选择医院");
        }
        String deptId = q.str("recoRegist.deptId", "");
        List<JsonObject> depts = s.where("recoDepts", d -> Store.s(d, "orgId").equals(Store.s(org, "orgId")) && Store.s(d, "deptId").equals(deptId));
        if (depts.isEmpty()) {
            throw new Req.Fail("请选择科室");
        }
        String docId = q.str("recoRegist.doctorId");
        JsonObject doc = docId == null ? null : s.first("recoDocs", "doctorId", docId);
        if (docId != null && doc == null) {
            throw new Req.Fail("医生不存在");
        }
        int status = q.num("recoRegist.inhosStatus", 0);
        if (status != 1 && status != 2) {
            throw new Req.Fail("请选择住院状态");
        }
        String in = q.need("recoRegist.inhosTime"), out = q.str("recoRegist.outTime");
        if (status == 2 && out == null) {
            throw new Req.Fail("请选择出院时间");
        }
        if (status == 2 && q.str("recoRegist.curDiag") == null) {
            throw new Req.Fail("请输入诊断内容");
        }
        if (status == 2 && out.compareTo(in) < 0) {
            throw new Req.Fail("出院时间不能早于入院时间");
        }
        boolean edit = q.str("recoRegist.registId") != null;
        JsonObject g = edit ? ownRegist(q, s, mid, "recoRegist.registId") : new JsonObject();
        g.addProperty("mid", mid);
        g.addProperty("pid", Store.s(p, "pid"));
        g.addProperty("memberName", Store.s(p, "patName"));
        g.addProperty("relationName", Store.s(p, "relationName"));
        g.addProperty("familyRelatName", Store.s(p, "relationName"));
        g.addProperty("telNo", Store.s(p, "mobieTel"));
        g.addProperty("orgId", Store.s(org, "orgId"));
        g.addProperty("orgName", Store.s(org, "orgName"));
        g.addProperty("deptId", deptId);
        g.addProperty("deptName", Store.s(depts.get(0), "deptName"));
        g.addProperty("doctorId", docId == null ? "" : docId);
        g.addProperty("doctorName", Store.s(doc, "doctorName"));
        g.addProperty("curDiag", q.str("recoRegist.curDiag", ""));
        g.addProperty("mrNo", q.str("recoRegist.mrNo", ""));
        g.addProperty("remarks", q.str("recoRegist.remarks", ""));
        g.addProperty("inhosStatus", status);
        g.addProperty("inhosStatusName", status == 1 ? "在院中" : "已出院");
        g.addProperty("inhosTime", in);
        g.addProperty("outTime", status == 2 ? out : "");
        if (!edit) {
            g.addProperty("registDate", java.time.LocalDate.now().toString());
            g.addProperty("hasGuid", 1);
            s.insert("recoRegists", "registId", g);
            m.addProperty("hasReco", 1);
            JsonObject guid = new JsonObject();
            guid.addProperty("mid", mid);
            guid.addProperty("pid", Store.s(p, "pid"));
            guid.addProperty("registId", Store.s(g, "registId"));
            guid.addProperty("applyStatus", 0);
            guid.addProperty("applyTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            guid.addProperty("appuserTime", "");
            guid.addProperty("appuserType", 0);
            guid.addProperty("memberName", Store.s(p, "patName"));
            guid.addProperty("telNo", Store.s(p, "mobieTel"));
            guid.addProperty("curDiag", Store.s(g, "curDiag"));
            guid.addProperty("orgName", Store.s(org, "orgName"));
            guid.addProperty("deptName", Store.s(g, "deptName"));
            guid.addProperty("doctorId", Store.s(g, "doctorId"));
            guid.addProperty("doctorName", Store.s(g, "doctorName"));
            guid.addProperty("titleName", Store.s(doc, "titleName"));
            guid.addProperty("guidStatus", 2);
            guid.addProperty("guidStatusName", "待指导");
            guid.addProperty("inhosServicetypeId", 1);
            guid.addProperty("inhosServicetypeName", "图文服务");
            guid.addProperty("isChange", 0);
            guid.addProperty("orderAmount", 0);
            guid.addProperty("realAmount", 0);
            guid.add("recoLibraries", new JsonArray());
            s.insert("recoGuidRecs", "guidRecId", guid);
        }
        List<JsonObject> guids = s.where("recoGuidRecs", "registId", Store.s(g, "registId"));
        JsonObject o = StartEndpoints.obj("registId", Store.s(g, "registId"));
        o.addProperty("guidRecId", guids.isEmpty() ? "" : Store.s(guids.get(0), "guidRecId"));
        o.addProperty("fgaStatus", edit ? 3 : status == 2 ? 2 : 1);
        return o;
    }

    /** A registration with no paid booking left open may be deleted (its free bookings go too). */
    static Object deleteRegist(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        JsonObject g = ownRegist(q, s, mid, "registId");
        for (JsonObject b : s.where("recoGuidRecs", "registId", Store.s(g, "registId"))) {
            int st = b.get("guidStatus").getAsInt();
            if (b.get("appuserType").getAsInt() == 1 && (st == 1 || st == 2)) {
                throw new Req.Fail("该报到有未完成的康复预约，不能删除");
            }
        }
        s.delete("recoGuidRecs", "registId", Store.s(g, "registId"));
        s.delete("recoRegists", "registId", Store.s(g, "registId"));
        return new JsonObject();
    }

    /** A booking waiting for its guidance (guidStatus 1 or 2) moves to another day the doctor is open. */
    static Object changeGuidTime(Req q, Store s) throws Req.Fail {
        JsonObject g = guid(q, s);
        int st = g.get("guidStatus").getAsInt();
        if (st != 1 && st != 2) {
            throw new Req.Fail("该预约当前状态不能修改时间");
        }
        String time = q.need("recoGuid.appuserTime");
        try {
            if (java.time.LocalDate.parse(time.substring(0, 10)).isBefore(java.time.LocalDate.now())) {
                throw new Req.Fail("请选择今天以后的日期");
            }
        } catch (RuntimeException e) {
            throw new Req.Fail("参数格式错误：recoGuid.appuserTime");
        }
        g.addProperty("appuserTime", time);
        // the member has answered the doctor's schedule change
        g.addProperty("isChange", 0);
        return new JsonObject();
    }

    static Object readRemind(Req q, Store s) throws Req.Fail {
        guid(q, s).addProperty("remindRead", 1);
        return new JsonObject();
    }

    /** The member's evaluation of a finished rehabilitation booking (guidStatus 3 to 5). */
    static Object saveEvaluate(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "docId");
        JsonObject g = s.first("recoGuidRecs", "guidRecId", q.need("evaluate.regRecId"));
        if (g == null || !Store.s(g, "mid").equals(mid)) {
            throw new Req.Fail("预约不存在");
        }
        if (g.get("guidStatus").getAsInt() != 3) {
            throw new Req.Fail("该预约当前不能评价");
        }
        int stars = (int) Double.parseDouble(q.str("evaluate.perdocStar", "0"));
        if (stars < 1 || stars > 5) {
            throw new Req.Fail("请评价专家服务");
        }
        int level = q.num("evaluate.evaLevel", 1);
        if (level < 1 || level > 3) {
            throw new Req.Fail("参数格式错误：evaluate.evaLevel");
        }
        JsonObject e = new JsonObject();
        e.addProperty("mid", mid);
        e.addProperty("regRecId", Store.s(g, "guidRecId"));
        e.addProperty("serviceTypeId", "20");
        e.addProperty("perdocStar", stars);
        e.addProperty("customerStar", 0);
        e.addProperty("gendocStar", 0);
        e.addProperty("evaLevel", level);
        e.addProperty("anonymouFlag", q.num("evaluate.anonymouFlag", 0));
        e.addProperty("evaContent", q.str("evaluate.evaContent", ""));
        e.addProperty("evaTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        JsonArray tags = new JsonArray(), sources = new JsonArray();
        for (int i = 0; q.str("evaluate.evatags[" + i + "].evaTagId") != null; i++) {
            tags.add(StartEndpoints.obj("evaTagId", q.str("evaluate.evatags[" + i + "].evaTagId")));
        }
        for (int i = 0; q.str("evaluate.evaSources[" + i + "].evasourceId") != null; i++) {
            sources.add(StartEndpoints.obj("evasourceId", q.str("evaluate.evaSources[" + i + "].evasourceId")));
        }
        e.add("evatags", tags);
        e.add("evaSources", sources);
        s.insert("recoEvaluates", "evaluateId", e);
        g.addProperty("guidStatus", 5);
        g.addProperty("guidStatusName", "已评价");
        g.addProperty("evaluateId", Store.s(e, "evaluateId"));
        return StartEndpoints.obj("evaluateId", Store.s(e, "evaluateId"));
    }

    /** A saved evaluation (by evaluateId, else by the booking) with the booking's patient and doctor. */
    static Object evaluation(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "docId");
        String id = q.str("evaluateId");
        JsonObject e = id != null ? s.first("recoEvaluates", "evaluateId", id) : s.first("recoEvaluates", "regRecId", q.need("regRecId"));
        if (e == null || !Store.s(e, "mid").equals(mid)) {
            throw new Req.Fail("评价不存在");
        }
        JsonObject g = s.first("recoGuidRecs", "guidRecId", Store.s(e, "regRecId"));
        JsonObject o = e.deepCopy();
        o.addProperty("visitTime", Store.s(g, "endTime"));
        o.addProperty("memberName", Store.s(g, "memberName"));
        o.addProperty("sex", Store.s(g, "sex"));
        o.addProperty("ageStr", Store.s(g, "ageStr"));
        o.addProperty("regDocId", Store.s(g, "doctorId"));
        o.addProperty("regDocName", Store.s(g, "doctorName"));
        o.addProperty("titleName", Store.s(g, "titleName"));
        o.addProperty("regOrgName", Store.s(g, "orgName"));
        return StartEndpoints.obj("evaluate", o);
    }

    /** The service desks of a type; with none asked (the home tab's 用药咨询), every desk that
     *  serves a type, not the hospitals' guide desks. */
    static Object customerServices(Req q, Store s) throws Req.Fail {
        String type = q.str("serviceTypeId");
        JsonObject o = StartEndpoints.obj("csPhone", Store.s(s.settings(), "csPhone"));
        o.add("customers", StartEndpoints.arr(s.where("customers", c -> type == null ? c.has("serviceTypeId") : Store.s(c, "serviceTypeId").equals(type))));
        return o;
    }
}
