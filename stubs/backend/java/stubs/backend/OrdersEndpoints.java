package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend (test code): the orders part's endpoints: bills, coupons, payment (a payment
 * made through Alipay or WeChat never arrives here, so an order stays unpaid unless the coupon
 * covers it), medical services, rehabilitation bookings and home-care services and addresses.
 */
class OrdersEndpoints implements Endpoints {

    private static final String MEM = "/http/mem/", DOC = "/http/doc/", PAY = "/http/pay/", CSC = "/http/csc/";

    @Override
    public void register(Map<String, Handler> r) {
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
        r.put(MEM + "queryRecoServiceDesc.action", OrdersEndpoints::serviceDesc);
        r.put(MEM + "queryRecoServiceNotice.action", OrdersEndpoints::serviceDesc);
        r.put(MEM + "queryRecoDocInfo.action", OrdersEndpoints::recoDocInfo);
        r.put(MEM + "queryRecoDocSets.action", OrdersEndpoints::recoDocSets);
        r.put(MEM + "queryRecoSetDocs.action", OrdersEndpoints::recoSetDocs);
        r.put(DOC + "queryRecoLibrary.action", OrdersEndpoints::library);
        r.put(MEM + "querySiDetail.action", OrdersEndpoints::siDetail);
        // the hospital part may serve these too; its answer then stands
        r.putIfAbsent(DOC + "queryHospitalList.action", OrdersEndpoints::orgs);
        r.putIfAbsent(DOC + "queryDeptsByOrg.action", OrdersEndpoints::depts);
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

    static Object billDetail(Req q, Store s) throws Req.Fail {
        return StartEndpoints.obj("record", bill(q, s, "id").deepCopy());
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
        for (String id : q.str("couponIds", "").split(",")) {
            n += s.delete("coupons", "sendScriptId", id.trim());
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
            o.addProperty("aliOrderInfo", "out_trade_no=" + Store.s(b, "saleOrderId") + "&total_amount=" + money.setScale(2));
        }
        return o;
    }

    static void markPaid(JsonObject b, String couponId, Store s) {
        b.addProperty("payStatusId", 2);
        b.addProperty("payStatus", "已支付");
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
        String mid = mid(q, s, "mid");
        JsonObject o = new JsonObject();
        o.add("recoGuidRecs", q.page(s.where("recoGuidRecs", "mid", mid)));
        return o;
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

    /** A booking not yet served (guidStatus below 3) is cancelled at once (applyStatus 2). */
    static Object cancelGuidRec(Req q, Store s) throws Req.Fail {
        JsonObject g = guid(q, s);
        if (g.get("guidStatus").getAsInt() >= 3) {
            throw new Req.Fail("该预约已完成，不能取消");
        }
        g.addProperty("guidStatus", 5);
        g.addProperty("guidStatusName", "已取消");
        g.addProperty("applyStatus", 2);
        return StartEndpoints.obj("applyStatus", 2);
    }

    /** The rehabilitation service description of the service type (inhosServicetypeId). */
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
            a.add("serviceitemPrice", item.get("serviceitemPrice"));
            a.addProperty("drugsFee", 0);
            a.addProperty("materialFee", 0);
            a.addProperty("pid", Store.s(m, "pid"));
            a.addProperty("memberName", Store.s(m, "memName"));
            a.addProperty("telNo", Store.s(m, "loginUser"));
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

    /** Saves the appointment as waiting for review (appointStatus 0). */
    static Object saveAppointRec(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        JsonObject item = s.first("tdServiceItems", "serviceitemId", q.need("appointRec.serviceitemId"));
        if (item == null) {
            throw new Req.Fail("服务项目不存在");
        }
        JsonObject a = new JsonObject();
        a.addProperty("mid", mid);
        a.addProperty("serviceitemId", Store.s(item, "serviceitemId"));
        a.addProperty("serviceitemName", Store.s(item, "serviceitemName"));
        a.addProperty("memberName", q.need("appointRec.memberName"));
        a.addProperty("telNo", q.need("appointRec.telNo"));
        a.addProperty("addr", q.need("appointRec.addr"));
        a.addProperty("appointTime", q.need("appointRec.appointDate") + " " + q.str("appointRec.earlyTime", ""));
        a.addProperty("requDesc", q.str("appointRec.requDesc", ""));
        a.addProperty("appointStatus", 0);
        a.addProperty("appointStatusName", "待审核");
        a.add("serviceMoney", item.get("serviceitemPrice"));
        s.insert("tdAppoints", "appointRecId", a);
        return StartEndpoints.obj("appointRecId", Store.s(a, "appointRecId"));
    }

    static Object customerServices(Req q, Store s) throws Req.Fail {
        String type = q.str("serviceTypeId");
        JsonObject o = StartEndpoints.obj("csPhone", Store.s(s.settings(), "csPhone"));
        o.add("customers", StartEndpoints.arr(s.where("custServices", c -> type == null || Store.s(c, "serviceTypeId").equals(type))));
        return o;
    }
}
