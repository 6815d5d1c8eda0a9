/*
 * Stand-in backend (test code): the ecg part's endpoints: remaining collections, usable devices,
 * emergency contact, starting a collection and reporting its upload, ECG reports (list with
 * filters, one report), ECG service packages (to buy, bought ones, cancel, refund), device leases
 * (list, detail, cancel), the collecting hint, the teaching video and the help pages. It also
 * stands for the ECG SDK's cloud (settings/ServerUrls): the SDK's upload and the ECG data of a
 * playback with its data files, served on plain HTTP at CLOUD_PORT, which the SDK reaches through
 * the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080); the same listener
 * answers the live monitor's request (EcgMonitor).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

class EcgEndpoints implements Endpoints {

    private static final String MEM = "/http/mem/";
    private static final String DOC = "/http/doc/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The SDK cloud's path (ServerUrls.getApiBaseUrl) and the port of its plain-HTTP listener. */
    private static final String CLOUD = "/api/sdk/1_4_0";
    /** Below the cloud's path: the kept ECG files, by ecg_id, that sdk.ecg_data names. */
    private static final String ECG_FILES = CLOUD + "/ecg/";
    static final int CLOUD_PORT = 18080;

    @Override
    public void register(Map<String, Handler> r) {
        r.put(MEM + "queryMemRezidueECG.action", EcgEndpoints::rezidue);
        r.put(MEM + "queryMEcgUsableDevices.action", (q, s) -> StartEndpoints.obj("devices", q.page(s.where("ecgDevices", "mid", mid(q, s, "mid")))));
        r.put(MEM + "queryEmContact.action", EcgEndpoints::emContact);
        r.put(MEM + "queryEcgPurPkgs.action", EcgEndpoints::purPkgs);
        r.put(MEM + "queryMemECGs.action", EcgEndpoints::memPkgs);
        r.put(MEM + "cancelEcgPkgs.action", (q, s) -> pkgChange(q, s, -1, 5, "已取消", "该服务包不能取消"));
        r.put(MEM + "refundEcgPkg.action", (q, s) -> pkgChange(q, s, 0, 4, "已退款", "该服务包不能退款"));
        r.put(MEM + "queryLeaseRecs.action", (q, s) -> StartEndpoints.obj("leaseRecs", q.page(s.where("leaseRecs", "mid", mid(q, s, "mid")))));
        r.put(DOC + "queryECGHint.action", (q, s) -> StartEndpoints.obj("desc", Store.s(s.settings(), "ecgHintDesc")));
        r.put(DOC + "queryTeachVideo.action", (q, s) -> StartEndpoints.obj("url", base() + DOC + "downloadFile.action?fileId=" + Store.s(s.settings(), "ecgTeachVideoFile")));
        r.put(DOC + "startCollectECG.action", EcgEndpoints::startCollect);
        r.put(DOC + "uploadEcgOk.action", EcgEndpoints::uploadOk);
        r.put(DOC + "queryEcgRecs.action", EcgEndpoints::reports);
        r.put(DOC + "queryEcgRec.action", EcgEndpoints::report);
        r.put(DOC + "queryEcgRentRec.action", (q, s) -> StartEndpoints.obj("rentRec", lease(q, s).deepCopy()));
        r.put(DOC + "cancelEcgRent.action", EcgEndpoints::cancelLease);
        r.put(DOC + "queryNoDeviceFtl.action", (q, s) -> page(s, "ecgNoDeviceHtml"));
        r.put(DOC + "queryFAQFtl.action", (q, s) -> page(s, "ecgFaqHtml"));
        r.put(DOC + "queryEcgRentFtl.action", (q, s) -> page(s, "ecgRentHtml"));
        r.put("/html/doc/ecgExplain.action", (q, s) -> {
            JsonObject rec = s.first("ecgRecs", "ecgRecId", q.need("ecgRecId"));
            return html(rec == null ? "<p>报告不存在</p>" : "<h3>" + Store.s(rec, "ecgTypeName") + "</h3><p>" + Store.s(rec, "reportContent") + "</p>");
        });
        listenAsTheSdkCloud();
    }

    private static HttpServer cloud;

    /** The plain-HTTP listener of the SDK's cloud; the store is the backend's (BackendServer.store()). */
    static void listenAsTheSdkCloud() {
        EcgMonitor.listen();
        if (BackendServer.own(CLOUD_PORT, cloud)) {
            return;
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), CLOUD_PORT), 0);
            HttpHandler serve = ex -> {
                try {
                    Req q = Envelope.read(ex);
                    System.out.println("[backend] SDK cloud " + ex.getRequestMethod() + " " + q.path + " " + Envelope.masked(q.params) + " " + q.files.keySet());
                    Store s = BackendServer.store();
                    if (q.path.startsWith(ECG_FILES)) {
                        JsonObject rec = s.first("sdkEcgs", "ecg_id", q.path.substring(ECG_FILES.length()));
                        byte[] file = rec == null ? new byte[0] : Base64.getDecoder().decode(Store.s(rec, "data"));
                        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                        ex.sendResponseHeaders(rec == null ? 404 : 200, file.length == 0 ? -1 : file.length);
                        ex.getResponseBody().write(file);
                        return;
                    }
                    String method = q.str("method", "");
                    JsonObject answer = q.path.equals(EcgMonitor.PATH) ? EcgMonitor.clients(s)
                            : method.equals("sdk.upload") ? sdkUpload(q, s)
                            : method.equals("sdk.ecg_data") ? sdkEcgData(q, s, "http://" + ex.getRequestHeaders().getFirst("Host"))
                            : refused("不支持的method：" + method);
                    byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
                    ex.sendResponseHeaders(200, body.length);
                    ex.getResponseBody().write(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    ex.sendResponseHeaders(500, -1);
                } finally {
                    ex.close();
                }
            };
            http.createContext(CLOUD, serve);
            http.createContext(EcgMonitor.PATH, serve);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-sdk-cloud");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            cloud = http;
            BackendServer.held(CLOUD_PORT, http);
        } catch (IOException e) {
            System.out.println("[backend] port " + CLOUD_PORT + " in use: the SDK cloud there serves");
        }
    }

    /**
     * The SDK's upload (UploadEcgTools, method sdk.upload): keeps the file with its form and
     * answers code 0 with the new ecg_id, the app's user as member_id and the uploads of the card
     * so far; code 1 when no file came.
     */
    static JsonObject sdkUpload(Req q, Store s) {
        Req.Upload file = q.files.get("ecg");
        if (file == null || file.data.length == 0) {
            return refused("ecg文件为空");
        }
        JsonObject rec = new JsonObject();
        for (Map.Entry<String, String> p : q.params.entrySet()) {
            if (!p.getKey().equals("app_secret") && !p.getKey().equals("ecg_card_key")) {
                rec.addProperty(p.getKey(), p.getValue());
            }
        }
        rec.addProperty("request_time", LocalDateTime.now().format(TIME));
        rec.addProperty("fileName", file.name);
        rec.addProperty("data", Base64.getEncoder().encodeToString(file.data));
        s.insert("sdkEcgs", "ecg_id", rec);
        JsonObject data = new JsonObject();
        data.addProperty("ecg_id", Store.s(rec, "ecg_id"));
        data.addProperty("member_id", q.str("app_user_id", ""));
        data.addProperty("diag_used_num", s.where("sdkEcgs", "ecg_card_no", q.str("ecg_card_no", "")).size());
        JsonObject answer = StartEndpoints.obj("code", 0);
        answer.add("data", data);
        return answer;
    }

    /**
     * The ECG of a playback (PlaybackCompareController.requestPlaybackData, method sdk.ecg_data):
     * the upload kept under ecg_id (else app_ecg_id) in the objects the SDK parses (user, device
     * with location, measure_para), and in ecg_data the address of its file on this cloud; code 1
     * when none is kept.
     */
    static JsonObject sdkEcgData(Req q, Store s, String host) {
        JsonObject rec = q.str("ecg_id") != null ? s.first("sdkEcgs", "ecg_id", q.str("ecg_id"))
                : q.str("app_ecg_id") != null ? s.first("sdkEcgs", "app_ecg_id", q.str("app_ecg_id")) : null;
        if (rec == null) {
            return refused("心电数据不存在");
        }
        JsonObject data = new JsonObject();
        for (String f : new String[] {"ecg_id", "app_ecg_id", "diagnosis", "request_time", "verify_time", "pacemaker_ind", "phys_sign", "ecg_status", "ecg_report"}) {
            data.addProperty(f, Store.s(rec, f));
        }
        data.addProperty("ecg_data", host + ECG_FILES + Store.s(rec, "ecg_id"));
        JsonObject user = StartEndpoints.obj("name", Store.s(rec, "user_name"));
        for (String f : new String[] {"sex", "birthday", "phone_number"}) {
            user.addProperty(f, Store.s(rec, f));
        }
        data.add("user", user);
        // the upload's form fields are JSON texts; the cloud answers the location in device
        JsonObject measure = JsonParser.parseString(Store.s(rec, "measure_para")).getAsJsonObject();
        JsonObject device = JsonParser.parseString(Store.s(rec, "device_para")).getAsJsonObject();
        device.addProperty("terminal_mode", Store.s(device, "terminal_model"));
        JsonObject location = StartEndpoints.obj("latitude", Store.s(measure, "latitude"));
        location.addProperty("longitude", Store.s(measure, "longitude"));
        device.add("location", location);
        data.add("device", device);
        data.add("measure_para", measure);
        JsonObject answer = StartEndpoints.obj("code", 0);
        answer.add("data", data);
        return answer;
    }

    /** The cloud's refusal: code 1 with its msg. */
    private static JsonObject refused(String msg) {
        JsonObject answer = StartEndpoints.obj("code", 1);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** This backend's own address (the app reaches it as R.string.ipHttps). */
    private static String base() {
        return "https://localhost:" + BackendServer.port();
    }

    private static String mid(Req q, Store s, String param) throws Req.Fail {
        return Store.s(q.member(s, param), "mid");
    }

    private static Req.Reply html(String body) {
        return new Req.Reply(200, "text/html;charset=utf-8",
                ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static Object page(Store s, String key) {
        return html(Store.s(s.settings(), key));
    }

    /** Packages of the member still usable: paid (0 unused, 1 in use) with collections left (-1 = unlimited). */
    private static List<JsonObject> usable(Store s, String mid) {
        return s.where("memEcgPkgs", p -> Store.s(p, "mid").equals(mid)
                && (p.get("status").getAsInt() == 0 || p.get("status").getAsInt() == 1)
                && (p.get("xdNum").getAsInt() == -1 || p.get("surplusNum").getAsInt() > 0));
    }

    /** Collections left over the usable packages; -1 when one of them is unlimited. */
    private static int remaining(Store s, String mid) {
        int n = 0;
        for (JsonObject p : usable(s, mid)) {
            if (p.get("xdNum").getAsInt() == -1) {
                return -1;
            }
            n += p.get("surplusNum").getAsInt();
        }
        return n;
    }

    static Object rezidue(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        int n = remaining(s, mid);
        String indate = "";
        for (JsonObject p : usable(s, mid)) {
            indate = Store.s(p, "expireDate").compareTo(indate) > 0 ? Store.s(p, "expireDate") : indate;
        }
        JsonObject o = StartEndpoints.obj("rezidueCount", n);
        o.addProperty("indate", indate);
        o.addProperty("desc", n == -1 ? "采集次数不限，有效期至 " + indate : n == 0 ? "当前无采集次数" : "剩余采集次数 " + n + " 次，有效期至 " + indate);
        return o;
    }

    static Object emContact(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "id");
        String pid = q.need("pid");
        JsonObject o = new JsonObject();
        for (JsonObject c : s.where("ecgEmContacts", "mid", mid)) {
            if (Store.s(c, "pid").equals(pid)) {
                o.addProperty("emerContact", Store.s(c, "emerContact"));
                o.addProperty("emTelNo", Store.s(c, "emTelNo"));
            }
        }
        return o;
    }

    /**
     * The packages on sale; each carries the member's pending bill for it (made on first view),
     * which is paid as its own order (its saleOrderId is its billId).
     */
    static Object purPkgs(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        JsonArray out = new JsonArray();
        for (JsonObject pkg : s.where("ecgPkgs", null)) {
            JsonObject bill = null;
            for (JsonObject b : s.where("bills", "mid", mid)) {
                if (Store.s(b, "feeId").equals(Store.s(pkg, "feeId")) && b.get("payStatusId").getAsInt() == 1) {
                    bill = b;
                }
            }
            if (bill == null) {
                String id = s.newId();
                bill = new JsonObject();
                bill.addProperty("billId", id);
                bill.addProperty("saleOrderId", id);
                bill.addProperty("mid", mid);
                bill.addProperty("feeId", Store.s(pkg, "feeId"));
                bill.addProperty("billDesc", Store.s(pkg, "feeName"));
                bill.addProperty("serviceTypeId", "16");
                bill.addProperty("payStatus", "待支付");
                bill.addProperty("payStatusId", 1);
                bill.add("dueAmount", pkg.get("realPrice"));
                bill.add("actAmount", pkg.get("realPrice"));
                bill.addProperty("createTime", LocalDateTime.now().format(TIME));
                s.insert("bills", null, bill);
            }
            JsonObject row = pkg.deepCopy();
            row.addProperty("billId", Store.s(bill, "billId"));
            out.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("pkgs", out);
        return o;
    }

    /** Bought packages; pkgStatus 99 all, else that status (-1 unpaid, 1 in use, 3 expired). */
    static Object memPkgs(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        int status = q.num("pkgStatus", 99);
        JsonObject o = StartEndpoints.obj("refundHours", Store.s(s.settings(), "ecgRefundHours"));
        o.add("serviceList", q.page(s.where("memEcgPkgs", p -> Store.s(p, "mid").equals(mid)
                && (status == 99 || p.get("status").getAsInt() == status))));
        return o;
    }

    /** Moves one of the member's packages from status `from` to `to`. */
    static Object pkgChange(Req q, Store s, int from, int to, String name, String refused) throws Req.Fail {
        String mid = mid(q, s, "mid");
        JsonObject p = s.first("memEcgPkgs", "sendId", q.need("sendId"));
        if (p == null || !Store.s(p, "mid").equals(mid)) {
            throw new Req.Fail("服务包不存在");
        }
        if (p.get("status").getAsInt() != from || (from == 0 && p.get("isRefund").getAsInt() != 1)) {
            throw new Req.Fail(refused);
        }
        p.addProperty("status", to);
        p.addProperty("statusName", name);
        p.addProperty("isRefund", 0);
        return new JsonObject();
    }

    /** A new collection record for the member's patient; needs a usable device and a collection left. */
    static Object startCollect(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "ecgInfo.mid");
        String pid = q.need("ecgInfo.pid");
        JsonObject patient = null;
        for (JsonObject f : s.where("families", "mid", mid)) {
            if (Store.s(f, "pid").equals(pid)) {
                patient = f;
            }
        }
        if (patient == null) {
            throw new Req.Fail("家庭成员不存在");
        }
        if (s.where("ecgDevices", "mid", mid).isEmpty()) {
            throw new Req.Fail("当前无可用设备");
        }
        if (remaining(s, mid) == 0) {
            throw new Req.Fail("当前无采集次数，请先购买服务包");
        }
        String contact = q.str("ecgInfo.emerContact");
        if (contact != null) {
            JsonObject c = null;
            for (JsonObject e : s.where("ecgEmContacts", "mid", mid)) {
                c = Store.s(e, "pid").equals(pid) ? e : c;
            }
            if (c == null) {
                c = s.insert("ecgEmContacts", null, StartEndpoints.obj("mid", mid));
                c.addProperty("pid", pid);
            }
            c.addProperty("emerContact", contact);
            c.addProperty("emTelNo", q.str("ecgInfo.emTelNo", ""));
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("mid", mid);
        rec.addProperty("pid", pid);
        rec.addProperty("reportStatus", "0");
        rec.addProperty("ecgMode", q.str("ecgInfo.ecgMode", "0"));
        rec.addProperty("memberName", Store.s(patient, "patName"));
        rec.addProperty("sex", Store.s(patient, "sex"));
        rec.addProperty("perName", Store.s(q.member(s, "ecgInfo.mid"), "memName"));
        s.insert("ecgRecs", "ecgRecId", rec);
        return StartEndpoints.obj("ecgRecId", Store.s(rec, "ecgRecId"));
    }

    /** The collection's upload is done: the record waits for assessment and one collection is used. */
    static Object uploadOk(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "docId");
        JsonObject rec = s.first("ecgRecs", "ecgRecId", q.need("ecgInfo.ecgRecId"));
        if (rec == null || !Store.s(rec, "mid").equals(mid)) {
            throw new Req.Fail("采集记录不存在");
        }
        if (!"0".equals(Store.s(rec, "reportStatus"))) {
            throw new Req.Fail("该记录已上传");
        }
        rec.addProperty("ecgId", q.need("ecgInfo.ecgId"));
        rec.addProperty("pacemakerInd", q.num("ecgInfo.pacemakerInd", 0));
        rec.addProperty("phycondOther", q.str("ecgInfo.phycondOther", ""));
        rec.addProperty("uploadTime", LocalDateTime.now().format(TIME));
        rec.addProperty("reportStatus", "1");
        rec.addProperty("emergencyName", "待评估");
        List<JsonObject> pkgs = usable(s, mid);
        if (!pkgs.isEmpty() && pkgs.get(0).get("xdNum").getAsInt() != -1) {
            JsonObject p = pkgs.get(0);
            p.addProperty("surplusNum", p.get("surplusNum").getAsInt() - 1);
            p.addProperty("status", 1);
            p.addProperty("statusName", "使用中");
            p.addProperty("isRefund", 0);
        }
        return new JsonObject();
    }

    /** Whether the upload day falls in the filter's time slot (1 today, 2 this week, 3 this month, 4 own dates). */
    private static boolean inSlot(Req q, String uploadTime) {
        String type = q.str("dateType");
        if (type == null || uploadTime.length() < 10) {
            return type == null;
        }
        LocalDate day = LocalDate.parse(uploadTime.substring(0, 10));
        LocalDate now = LocalDate.now();
        switch (type) {
            case "1":
                return day.equals(now);
            case "2":
                return !day.isBefore(now.with(DayOfWeek.MONDAY)) && !day.isAfter(now);
            case "3":
                return day.getYear() == now.getYear() && day.getMonth() == now.getMonth();
            default:
                String from = q.str("startDate");
                String to = q.str("endDate");
                return (from == null || !day.isBefore(LocalDate.parse(from.substring(0, 10))))
                        && (to == null || !day.isAfter(LocalDate.parse(to.substring(0, 10))));
        }
    }

    /** Reports of the member: reportStatus 2 assessed, 1 waiting; by patient and upload time when asked. */
    static Object reports(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "mid");
        String status = q.need("reportStatus");
        String pid = q.str("pid");
        List<JsonObject> rows = s.where("ecgRecs", r -> Store.s(r, "mid").equals(mid) && Store.s(r, "reportStatus").equals(status)
                && (pid == null || Store.s(r, "pid").equals(pid)) && inSlot(q, Store.s(r, "uploadTime")));
        rows.sort((a, b) -> Store.s(b, "uploadTime").compareTo(Store.s(a, "uploadTime")));
        JsonArray page = q.page(rows);
        page.forEach(e -> explain(e.getAsJsonObject()));
        return StartEndpoints.obj("reports", page);
    }

    private static void explain(JsonObject r) {
        if ("2".equals(Store.s(r, "reportStatus"))) {
            r.addProperty("explainUrl", base() + "/html/doc/ecgExplain.action?ecgRecId=" + Store.s(r, "ecgRecId"));
        }
    }

    static Object report(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "docId");
        JsonObject rec = s.first("ecgRecs", "ecgRecId", q.need("ecgRecId"));
        if (rec == null || !Store.s(rec, "mid").equals(mid)) {
            throw new Req.Fail("报告不存在");
        }
        JsonObject r = rec.deepCopy();
        explain(r);
        JsonObject o = StartEndpoints.obj("report", r);
        o.addProperty("hint", "2".equals(Store.s(rec, "reportStatus")) ? "" : "报告正在评估中，请耐心等待");
        return o;
    }

    private static JsonObject lease(Req q, Store s) throws Req.Fail {
        String mid = mid(q, s, "docId");
        JsonObject l = s.first("leaseRecs", "leaseRecId", q.need("leaseRecId"));
        if (l == null || !Store.s(l, "mid").equals(mid)) {
            throw new Req.Fail("租借记录不存在");
        }
        return l;
    }

    /** Only an unpaid lease (status 1) can be cancelled. */
    static Object cancelLease(Req q, Store s) throws Req.Fail {
        JsonObject l = lease(q, s);
        if (l.get("leaseStatus").getAsInt() != 1) {
            throw new Req.Fail("该租借不能取消");
        }
        l.addProperty("leaseStatus", 4);
        l.addProperty("leaseStatusName", "已取消");
        return new JsonObject();
    }
}
