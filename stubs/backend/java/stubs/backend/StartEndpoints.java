/*
 * Stand-in backend (test code): the start path's endpoints: login (password and WeChat), verify
 * codes, register, password and phone changes, member home page, dictionaries, unpaid count,
 * member info, articles, versions, files.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;

class StartEndpoints implements Endpoints {

    private static final String MEM = "/http/mem/", DOC = "/http/doc/";
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Map<String, Handler> r) {
        r.put(MEM + "memberlogin.action", StartEndpoints::login);
        r.put(MEM + "memberWechatLogin.action", StartEndpoints::wechatLogin);
        r.put(DOC + "validWechatTelNo.action", StartEndpoints::validWechatTelNo);
        r.put(DOC + "validWechatLogin.action", StartEndpoints::validWechatLogin);
        r.put(DOC + "saveWechatTelNo.action", StartEndpoints::saveWechatTelNo);
        r.put(DOC + "unbindWechat.action", StartEndpoints::unbindWechat);
        r.put(DOC + "queryVerifyCode.action", StartEndpoints::sendCode);
        r.put(DOC + "fpVerifyCode.action", StartEndpoints::checkCode);
        r.put(MEM + "memRegister.action", StartEndpoints::memRegister);
        r.put(DOC + "validTele.action", StartEndpoints::validTele);
        r.put(DOC + "fpUpdatePwd.action", StartEndpoints::resetPwd);
        r.put(DOC + "verifyPassword.action", StartEndpoints::verifyPassword);
        r.put(DOC + "updatePassword.action", StartEndpoints::updatePassword);
        r.put(DOC + "updateMobieTel.action", StartEndpoints::updateMobieTel);
        r.put(MEM + "selectPwdRule.action", (q, s) -> obj("hosoaPwdrule", s.settings().get("pwdRule").deepCopy()));
        r.put(MEM + "memberLogout.action", StartEndpoints::cancelAccount);
        r.put(MEM + "updateMemInfo.action", StartEndpoints::updateMemInfo);
        r.put(MEM + "queryMemMainPageInfo.action", StartEndpoints::homePage);
        r.put(MEM + "queryMainPageInfo.action", StartEndpoints::permissions);
        r.put(MEM + "queryUnpaymentCount.action", StartEndpoints::unpaidCount);
        r.put(DOC + "queryLastDicList.action", StartEndpoints::dicVersions);
        r.put(DOC + "downLastDic.action", StartEndpoints::dicDownload);
        r.put(MEM + "queryArticles.action", StartEndpoints::articles);
        r.put(MEM + "queryArticlesFirst.action", StartEndpoints::articles);
        r.put(DOC + "checkNewstVersion.action", StartEndpoints::newestVersion);
        r.put(DOC + "selectQRCode.action", (q, s) -> obj("qrCodeStr", Store.s(s.settings(), "qrCodeStr")));
        r.put(DOC + "saveErrLogs.action", StartEndpoints::saveErrLog);
        r.put(DOC + "downloadFile.action", StartEndpoints::downloadFile);
        r.put(MEM + "queryDocMainpage.action", (q, s) -> obj("doc", withDoctorId(one(s, "doctors", "docId", q.need("docId"), "医生不存在"))));
        r.put(MEM + "quickSearchDocs.action", StartEndpoints::searchDoctors);
        r.put(MEM + "queryZxCustomer.action", StartEndpoints::ownCustomer);
        r.put("/http/csc/contactDrugCustomer.action", StartEndpoints::contactCustomer);
        r.put(MEM + "queryCustomerWorkTime.action", StartEndpoints::workTime);
        r.put(MEM + "telConsultation.action", (q, s) -> obj("consuDesc", Store.s(s.settings(), "telConsultDesc")));
        r.put(MEM + "saveUseCoupon.action", StartEndpoints::useCoupon);
        r.put(MEM + "contactDoctor.action", StartEndpoints::contactDoctor);
        r.put(DOC + "deleteConMaterial.action", StartEndpoints::deleteMaterial);
        r.put("/html/doc/article.action", (q, s) -> {
            JsonObject a = one(s, "articles", "articleId", q.need("id"), "文章不存在");
            String html = "<html><head><meta charset=\"utf-8\"><title>" + Store.s(a, "articleTitle") + "</title></head><body><h3>"
                    + Store.s(a, "articleTitle") + "</h3><p>" + Store.s(a, "publishTime") + "</p><p>" + Store.s(a, "articleTxt") + "</p></body></html>";
            return new Req.Reply(200, "text/html;charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        r.put(MEM + "checkStaticFileVersion.action", StartEndpoints::staticVersion);
        r.put(MEM + "downloadStaticFile.action", StartEndpoints::staticDownload);
        r.put("/html/mem/returnAgrament.action", (q, s) -> new Req.Reply(200, "text/html;charset=utf-8",
                Store.s(one(s, "agreements", "typeId", q.str("typeId", "5"), "协议不存在"), "html").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /** The record whose field has the value; a failure answer with msg when none. */
    static JsonObject one(Store s, String coll, String field, String value, String msg) throws Req.Fail {
        JsonObject o = s.first(coll, field, value);
        if (o == null) {
            throw new Req.Fail(msg);
        }
        return o.deepCopy();
    }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof com.google.gson.JsonElement) {
            o.add(key, (com.google.gson.JsonElement) value);
        } else if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else {
            o.addProperty(key, String.valueOf(value));
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(o -> a.add(o.deepCopy()));
        return a;
    }

    /** The member as the app keeps it (UserInfo): every field but the password. */
    static JsonObject memLogin(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("pwd");
        return o;
    }

    static JsonObject byPhone(Store s, String phone) {
        return s.first("members", "loginUser", phone);
    }

    /** The login answer (LoginBean / WxLoginBean) for the member; opens the session. */
    private static JsonObject loggedIn(Req q, Store s, JsonObject m) {
        JsonObject o = s.settings().getAsJsonObject("couponActivity").deepCopy();
        o.add("memLogin", memLogin(m));
        o.add("couponList", arr(s.where("coupons", c -> Store.s(c, "mid").equals(Store.s(m, "mid")) && Store.s(c, "useFlag").equals("0"))));
        q.newSession = m;
        return o;
    }

    static Object login(Req q, Store s) throws Req.Fail {
        String user = q.need("loginUser");
        String pwd = q.need("pwd");
        JsonObject m = byPhone(s, user);
        if (m == null || !Store.s(m, "pwd").equals(pwd)) {
            throw new Req.Fail("用户名或密码错误");
        }
        return loggedIn(q, s, m);
    }

    /** The WeChat user that an authorisation code stands for; a code never seen is a new one. */
    private static JsonObject wechatUser(Store s, String code) {
        JsonObject w = s.first("wechatUsers", "code", code);
        if (w == null) {
            w = new JsonObject();
            w.addProperty("code", code);
            w.addProperty("thirdUserId", "wx-openid-" + s.newId());
            w.addProperty("nickName", "微信用户");
            w.addProperty("headimgUrl", "https://localhost:" + BackendServer.port() + DOC + "downloadFile.action?fileId=f-avatar-wechat");
            s.insert("wechatUsers", null, w);
        }
        return w;
    }

    /** codeStatus 1: a member is bound to this WeChat user and is logged in; 0: none yet. */
    static Object wechatLogin(Req q, Store s) throws Req.Fail {
        String third = q.str("thirdUserId");
        if (third == null) {
            third = Store.s(wechatUser(s, q.need("code")), "thirdUserId");
        }
        JsonObject m = s.first("members", "thirdUserId", third);
        JsonObject o;
        if (m != null) {
            o = loggedIn(q, s, m);
            o.addProperty("codeStatus", 1);
        } else {
            o = obj("codeStatus", 0);
            JsonObject w = s.first("wechatUsers", "thirdUserId", third);
            JsonObject info = obj("nickname", Store.s(w, "nickName"));
            info.addProperty("headimgUrl", Store.s(w, "headimgUrl"));
            o.add("wechatInfo", info);
        }
        o.addProperty("thirdUserId", third);
        return o;
    }

    /** flag 1: the phone's member is bound to a WeChat user (nickName given). */
    static Object validWechatTelNo(Req q, Store s) throws Req.Fail {
        JsonObject m = byPhone(s, q.need("telNo"));
        String third = m == null ? "" : Store.s(m, "thirdUserId");
        JsonObject o = obj("flag", third.isEmpty() ? 0 : 1);
        JsonObject w = s.first("wechatUsers", "thirdUserId", third);
        o.addProperty("nickName", w == null ? "" : Store.s(w, "nickName"));
        return o;
    }

    /** flag 1: the code's WeChat user is bound to another member already. */
    static Object validWechatLogin(Req q, Store s) throws Req.Fail {
        String third = Store.s(wechatUser(s, q.need("code")), "thirdUserId");
        JsonObject other = s.first("members", "thirdUserId", third);
        JsonObject o = obj("flag", other != null && !Store.s(other, "mid").equals(q.str("id", "")) ? 1 : 0);
        o.addProperty("thirdUserId", third);
        return o;
    }

    /** Binds the WeChat user to the phone's member after its code (useType 9); resultFlag 1 when that member exists. */
    static Object saveWechatTelNo(Req q, Store s) throws Req.Fail {
        String phone = q.need("telNo");
        String third = q.need("thirdUserId");
        useCode(s, phone, q.str("useType", "9"), q.need("validCode"));
        JsonObject m = byPhone(s, phone);
        if (m == null) {
            markVerified(s, phone, "9");
            return obj("resultFlag", 0);
        }
        m.addProperty("thirdUserId", third);
        return obj("resultFlag", 1);
    }

    static Object unbindWechat(Req q, Store s) throws Req.Fail {
        q.member(s, "id").addProperty("thirdUserId", "");
        return new JsonObject();
    }

    /** Sends a verify code by "SMS" (printed; kept in verifyCodes) for the use type. */
    static Object sendCode(Req q, Store s) throws Req.Fail {
        String phone = q.need("mobieTel");
        String use = q.need("useType");
        if (!phone.matches("1\\d{10}")) {
            throw new Req.Fail("手机号码格式不正确");
        }
        boolean known = byPhone(s, phone) != null;
        if ((use.equals("6") || use.equals("2")) && known) {
            throw new Req.Fail("该手机号码已注册");
        }
        if ((use.equals("1") || use.equals("10")) && !known) {
            throw new Req.Fail("该手机号码未注册");
        }
        int limit = q.num("limitTimes", 10);
        String today = java.time.LocalDate.now().toString();
        if (s.where("verifyCodes", c -> Store.s(c, "mobieTel").equals(phone) && Store.s(c, "useType").equals(use)
                && Store.s(c, "day").equals(today)).size() >= limit) {
            throw new Req.Fail("今日获取验证码次数已达上限");
        }
        JsonObject c = new JsonObject();
        c.addProperty("mobieTel", phone);
        c.addProperty("useType", use);
        c.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        c.addProperty("expires", System.currentTimeMillis() + 1000L * q.num("validTerm", 600));
        c.addProperty("day", today);
        c.addProperty("state", "sent");
        s.insert("verifyCodes", null, c);
        System.out.println("[backend] SMS to " + phone + ": verify code " + Store.s(c, "code"));
        return new JsonObject();
    }

    /** Checks and spends the latest code sent to the phone for the use type. */
    static void useCode(Store s, String phone, String use, String code) throws Req.Fail {
        List<JsonObject> sent = s.where("verifyCodes", c -> Store.s(c, "mobieTel").equals(phone)
                && Store.s(c, "useType").equals(use) && Store.s(c, "state").equals("sent"));
        JsonObject c = sent.isEmpty() ? null : sent.get(sent.size() - 1);
        if (c == null || !Store.s(c, "code").equals(code)) {
            throw new Req.Fail("验证码错误");
        }
        if (c.get("expires").getAsLong() < System.currentTimeMillis()) {
            throw new Req.Fail("验证码已过期");
        }
        c.addProperty("state", "used");
    }

    private static void markVerified(Store s, String phone, String use) {
        JsonObject v = new JsonObject();
        v.addProperty("mobieTel", phone);
        v.addProperty("useType", use);
        v.addProperty("state", "verified");
        s.insert("verifyCodes", null, v);
    }

    /** Spends a "verified" mark left by fpVerifyCode; a failure answer when there is none. */
    private static void useVerified(Store s, String phone, String use) throws Req.Fail {
        for (JsonObject c : s.where("verifyCodes", c -> Store.s(c, "mobieTel").equals(phone)
                && Store.s(c, "useType").equals(use) && Store.s(c, "state").equals("verified"))) {
            c.addProperty("state", "used");
            return;
        }
        throw new Req.Fail("请先验证手机号码");
    }

    static Object checkCode(Req q, Store s) throws Req.Fail {
        String phone = q.need("mobieTel");
        String use = q.need("useType");
        useCode(s, phone, use, q.need("validCode"));
        markVerified(s, phone, use);
        return new JsonObject();
    }

    static Object memRegister(Req q, Store s) throws Req.Fail {
        String phone = q.need("phone");
        String pwd = q.need("password");
        if (byPhone(s, phone) != null) {
            throw new Req.Fail("该手机号码已注册");
        }
        checkRule(s, pwd);
        useVerified(s, phone, q.str("useType", "6"));
        JsonObject m = new JsonObject();
        String mid = s.newId();
        m.addProperty("mid", mid);
        m.addProperty("pid", s.newId());
        m.addProperty("loginUser", phone);
        m.addProperty("pwd", pwd);
        m.addProperty("memName", "");
        m.addProperty("userIdSign", "mem_" + mid);
        m.addProperty("imUserSign", "sig-mem_" + mid);
        m.addProperty("userAccount", "mem_" + mid);
        m.addProperty("thirdUserId", q.str("thirdUserId", ""));
        m.addProperty("hasReco", 0);
        s.insert("members", null, m);
        return new JsonObject();
    }

    private static void checkRule(Store s, String pwd) throws Req.Fail {
        JsonObject rule = s.settings().getAsJsonObject("pwdRule");
        if (!pwd.matches(Store.s(rule, "pwdRule"))) {
            throw new Req.Fail(Store.s(rule, "pwdTips"));
        }
    }

    static Object validTele(Req q, Store s) throws Req.Fail {
        if (byPhone(s, q.need("mobieTel")) == null) {
            throw new Req.Fail("该手机号码未注册");
        }
        return new JsonObject();
    }

    static Object resetPwd(Req q, Store s) throws Req.Fail {
        String phone = q.need("mobieTel");
        String pwd = q.need("pwd");
        JsonObject m = byPhone(s, phone);
        if (m == null) {
            throw new Req.Fail("该手机号码未注册");
        }
        checkRule(s, pwd);
        useVerified(s, phone, "1");
        m.addProperty("pwd", pwd);
        return new JsonObject();
    }

    static Object verifyPassword(Req q, Store s) throws Req.Fail {
        if (!Store.s(q.member(s, "id"), "pwd").equals(q.need("pwd"))) {
            throw new Req.Fail("密码错误");
        }
        return new JsonObject();
    }

    static Object updatePassword(Req q, Store s) throws Req.Fail {
        JsonObject m = q.member(s, "id");
        if (!Store.s(m, "pwd").equals(q.need("oldPwd"))) {
            throw new Req.Fail("原密码错误");
        }
        String pwd = q.need("newPwd");
        checkRule(s, pwd);
        m.addProperty("pwd", pwd);
        return new JsonObject();
    }

    static Object updateMobieTel(Req q, Store s) throws Req.Fail {
        JsonObject m = q.member(s, "id");
        String phone = q.need("mobieTel");
        if (byPhone(s, phone) != null) {
            throw new Req.Fail("该手机号码已注册");
        }
        useCode(s, phone, "2", q.need("validCode"));
        m.addProperty("loginUser", phone);
        return new JsonObject();
    }

    /** Cancels the account after the code sent to its phone (useType 10): the member is removed. */
    static Object cancelAccount(Req q, Store s) throws Req.Fail {
        JsonObject m = q.member(s);
        useCode(s, Store.s(m, "loginUser"), "10", q.need("validCode"));
        s.delete("members", "mid", Store.s(m, "mid"));
        q.endSession = true;
        return new JsonObject();
    }

    static Object updateMemInfo(Req q, Store s) throws Req.Fail {
        JsonObject m = q.member(s);
        for (String f : new String[] {"name:memName", "birthDate:birthDate", "sexId:sexId", "idNo:idNo", "imageId:imageId"}) {
            String v = q.str(f.split(":")[0]);
            if (v != null) {
                m.addProperty(f.split(":")[1], v);
            }
        }
        Req.Upload photo = q.files.get("photo");
        if (photo != null) {
            m.addProperty("imageId", FamilyEndpoints.savePhoto(s, photo));
        }
        // SaveMemBean: the member's own pid, picture and meeting number beside memLogin
        JsonObject out = obj("memLogin", memLogin(m));
        for (String f : new String[] {"pid:pid", "imageId:imgId", "meetingNo:meetingNo", "meetingPw:meetingPw"}) {
            out.addProperty(f.split(":")[1], Store.s(m, f.split(":")[0]));
        }
        return out;
    }

    private static JsonArray services(Store s) {
        JsonArray a = new JsonArray();
        for (JsonObject sv : s.where("services", null)) {
            JsonObject o = new JsonObject();
            o.add("serviceTypeId", sv.get("serviceTypeId"));
            o.add("openStatus", sv.get("openStatus"));
            a.add(o);
        }
        return a;
    }

    private static int unpaid(Store s, String mid) {
        return s.where("bills", b -> Store.s(b, "mid").equals(mid) && Store.s(b, "payStatusId").equals("1")).size();
    }

    /** Home page (MainPageInfo): banners, knowledge types, news, services, phones, version. */
    static Object homePage(Req q, Store s) throws Req.Fail {
        JsonObject o = (JsonObject) newestVersion(q, s);
        JsonObject set = s.settings();
        o.addProperty("csPhone", Store.s(set, "csPhone"));
        o.addProperty("customerPhone", Store.s(set, "customerPhone"));
        o.addProperty("qrCodeStr", Store.s(set, "qrCodeStr"));
        o.add("lbts", arr(s.where("articles", "banner", "1")));
        o.add("knowtypes", arr(s.where("knowtypes", null)));
        o.add("cvdKnowtypes", arr(s.where("knowtypes", "cvd", "1")));
        List<JsonObject> news = s.where("articles", "typeId", "1");
        o.add("news", arr(news.subList(0, Math.min(3, news.size()))));
        o.add("serviceList", services(s));
        JsonObject m = q.sessionMember;
        o.addProperty("outpatUnpayCount", m == null ? 0 : unpaid(s, Store.s(m, "mid")));
        o.addProperty("receivedIsHas", m == null || s.where("coupons", "mid", Store.s(m, "mid")).isEmpty() ? 0 : 1);
        return o;
    }

    /** Services open and the unpaid count of the member (PermissionBean); 0 without a member. */
    static Object permissions(Req q, Store s) throws Req.Fail {
        JsonObject o = obj("outpatUnpayCount", q.str("mid") == null ? 0 : unpaid(s, Store.s(q.member(s), "mid")));
        o.add("serviceList", services(s));
        return o;
    }

    static Object unpaidCount(Req q, Store s) throws Req.Fail {
        String mid = Store.s(q.member(s), "mid");
        JsonObject o = obj("quantity", String.valueOf(unpaid(s, mid)));
        o.addProperty("opinionCount", s.where("opinions", "mid", mid).size());
        return o;
    }

    static Object dicVersions(Req q, Store s) {
        JsonArray a = new JsonArray();
        for (String code : q.list("dicCodes")) {
            JsonObject d = s.first("dictionaries", "dicCode", code);
            if (d != null) {
                JsonObject v = obj("dicCode", code);
                v.addProperty("version", Store.s(d, "version"));
                a.add(v);
            }
        }
        return obj("versions", a);
    }

    static Object dicDownload(Req q, Store s) throws Req.Fail {
        JsonObject d = s.first("dictionaries", "dicCode", q.need("dicCode"));
        if (d == null) {
            throw new Req.Fail("字典不存在：" + q.str("dicCode"));
        }
        return d.deepCopy();
    }

    /** Articles of a knowledge type (or a type id), newest first, one page; with the types. */
    static Object articles(Req q, Store s) throws Req.Fail {
        String type = q.str("knowtypeId");
        String typeId = q.str("typeId");
        List<JsonObject> rows = s.where("articles", a -> (type == null || Store.s(a, "knowtypeId").equals(type))
                && (typeId == null || Store.s(a, "typeId").equals(typeId)));
        rows.sort((a, b) -> Store.s(b, "publishTime").compareTo(Store.s(a, "publishTime")));
        JsonObject o = obj("totalCount", rows.size());
        o.add("articles", q.page(rows));
        o.add("knowtypes", arr(s.where("knowtypes", null)));
        return o;
    }

    /** The newest app version; isNewst "1" when the app's version code (vno) has it. */
    static Object newestVersion(Req q, Store s) throws Req.Fail {
        JsonObject newest = null;
        for (JsonObject v : s.where("appVersions", null)) {
            if (newest == null || v.get("versNo").getAsInt() > newest.get("versNo").getAsInt()) {
                newest = v;
            }
        }
        JsonObject o = newest == null ? new JsonObject() : newest.deepCopy();
        o.addProperty("isNewst", newest == null || q.num("vno", 0) >= newest.get("versNo").getAsInt() ? "1" : "0");
        return o;
    }

    static Object saveErrLog(Req q, Store s) {
        JsonObject e = new JsonObject();
        q.params.forEach(e::addProperty);
        s.insert("errLogs", "logId", e);
        return new JsonObject();
    }

    /**
     * Doctors of a hospital / department whose name, hospital or skills hold the search text: the
     * rehabilitation registration's doctor picker (FindDocActivity), so the rehabilitation doctors
     * (recoDocs) whose hospital, department and doctor saveRecoRegist takes.
     */
    static Object searchDoctors(Req q, Store s) throws Req.Fail {
        String org = q.str("orgId"), dept = q.str("deptId"), text = q.str("searchStr", "");
        List<JsonObject> rows = s.where("recoDocs", d -> (org == null || Store.s(d, "orgId").equals(org))
                && (dept == null || Store.s(d, "deptId").equals(dept))
                && (Store.s(d, "doctorName") + Store.s(d, "orgName") + Store.s(d, "deptName") + Store.s(d, "goodAt")).contains(text));
        JsonObject o = obj("totalCount", rows.size());
        o.add("docs", q.page(rows));
        return o;
    }

    /** The doctor record in the shape the app's beans read: its id also as doctorId (as HospitalEndpoints answers). */
    static JsonObject withDoctorId(JsonObject d) {
        d.addProperty("doctorId", Store.s(d, "docId"));
        return d;
    }

    private static List<JsonObject> customersOf(Store s, String mid) {
        return s.where("customers", c -> c.has("mids") && c.getAsJsonArray("mids").contains(new com.google.gson.JsonPrimitive(mid)));
    }

    /** The member's own customer service (MedicalUserBean.userInfo). */
    static Object ownCustomer(Req q, Store s) throws Req.Fail {
        List<JsonObject> cs = customersOf(s, Store.s(q.member(s), "mid"));
        if (cs.isEmpty()) {
            throw new Req.Fail("暂无专属客服");
        }
        JsonObject c = cs.get(0).deepCopy();
        c.remove("mids");
        return obj("userInfo", c);
    }

    /** Opens a contact between member and customer service (kept in customerContacts). */
    static Object contactCustomer(Req q, Store s) throws Req.Fail {
        JsonObject m = q.member(s);
        JsonObject c = one(s, "customers", "customerId", q.need("customerId"), "客服不存在");
        JsonObject rec = obj("mid", Store.s(m, "mid"));
        rec.addProperty("customerId", Store.s(c, "customerId"));
        rec.addProperty("serviceTypeId", q.str("serviceTypeId", "0"));
        rec.addProperty("content", q.str("content", ""));
        s.insert("customerContacts", "contactId", rec);
        return new JsonObject();
    }

    /** isWork 1 on a weekday between the staff's beginTime and endTime. */
    static Object workTime(Req q, Store s) throws Req.Fail {
        q.member(s, "id");
        JsonObject c = one(s, "customers", "userAccount", q.need("cusAccount"), "客服不存在");
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        String hm = now.toLocalTime().toString().substring(0, 5);
        boolean work = now.getDayOfWeek().getValue() <= 5 && hm.compareTo(Store.s(c, "beginTime")) >= 0 && hm.compareTo(Store.s(c, "endTime")) < 0;
        JsonObject o = obj("isWork", work ? 1 : 0);
        o.addProperty("workTimeDesc", "工作日：" + Store.s(c, "beginTime") + " 至 " + Store.s(c, "endTime") + "，非工作时间请留言。");
        return o;
    }

    /** sfmId and versionNo of a newer static file package than "version"; sfmId "" when none. */
    static Object staticVersion(Req q, Store s) throws Req.Fail {
        JsonObject f = one(s, "staticFiles", "sfId", q.need("sfId"), "静态文件不存在");
        boolean newer = q.num("version", 0) < f.get("versionNo").getAsInt();
        JsonObject o = obj("sfmId", newer ? Store.s(f, "sfmId") : "");
        o.addProperty("versionNo", Store.s(f, "versionNo"));
        return o;
    }

    /** The static file package as a zip of its pages. */
    static Object staticDownload(Req q, Store s) throws Exception {
        JsonObject f = one(s, "staticFiles", "sfmId", q.need("sfmId"), "静态文件不存在");
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : f.getAsJsonObject("pages").entrySet()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(e.getKey()));
                zip.write(e.getValue().getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return new Req.Reply(200, "application/zip", bytes.toByteArray());
    }

    /** Removes a material (and its file) that a member sent. */
    static Object deleteMaterial(Req q, Store s) throws Req.Fail {
        q.member(s, "docId");
        JsonObject mat = one(s, "materials", "materialId", q.need("materialId"), "资料不存在");
        s.delete("materials", "materialId", Store.s(mat, "materialId"));
        s.delete("files", "fileId", Store.s(mat, "fileId"));
        return new JsonObject();
    }

    /** Uses one of the member's unused coupons of the send script: the coupon is marked used. */
    static Object useCoupon(Req q, Store s) throws Req.Fail {
        String mid = Store.s(q.member(s), "mid");
        String script = q.need("sendScriptId");
        for (JsonObject c : s.where("coupons", c -> Store.s(c, "mid").equals(mid) && Store.s(c, "sendScriptId").equals(script)
                && Store.s(c, "useFlag").equals("0"))) {
            c.addProperty("useFlag", 1);
            c.addProperty("useFlagStr", "已使用");
            c.addProperty("imAccount", q.str("imAccount", ""));
            if (q.str("imAccount") != null) {
                JsonObject sv = doctorService(s, mid, q.str("imAccount"), q.str("inhosServicetypeId", "1"));
                sv.addProperty("count", Math.max(0, sv.get("count").getAsInt()) + 1);
            }
            return new JsonObject();
        }
        throw new Req.Fail("没有可用的抵用券");
    }

    /** The member's service record with a doctor for a service kind (1 text, 2 video, 3 phone); made when missing. */
    static JsonObject doctorService(Store s, String mid, String docAccount, String kind) {
        for (JsonObject o : s.where("doctorServices", o -> Store.s(o, "mid").equals(mid) && Store.s(o, "docAccount").equals(docAccount)
                && Store.s(o, "inhosServicetypeId").equals(kind))) {
            return o;
        }
        JsonObject o = obj("mid", mid);
        o.addProperty("docAccount", docAccount);
        o.addProperty("inhosServicetypeId", Integer.parseInt(kind));
        o.addProperty("count", 0);
        o.addProperty("openMT", false);
        o.addProperty("deleted", false);
        return s.insert("doctorServices", null, o);
    }

    /**
     * What the member may use with a doctor (RequestChargesBean): the service kind's remaining
     * count (-1 no limit), whether it is open, and the member's unused coupons.
     */
    static Object contactDoctor(Req q, Store s) throws Req.Fail {
        JsonObject m = s.first("members", "userIdSign", q.need("memAccount"));
        if (m == null) {
            throw new Req.Fail("用户不存在");
        }
        String doc = Store.s(one(s, "doctors", "docAccount", q.need("docAccount"), "医生不存在"), "docAccount");
        String kind = q.str("inhosServicetypeId", "1");
        JsonObject sv = doctorService(s, Store.s(m, "mid"), doc, kind);
        int count = sv.get("count").getAsInt();
        JsonObject o = obj("serviceType", q.str("serviceTypeId", "7"));
        o.addProperty("inhosServicetypeId", Integer.parseInt(kind));
        o.addProperty("inhosServicetypeCount", count);
        o.addProperty("hasService", count != 0);
        o.addProperty("isHasService", count != 0);
        o.addProperty("openMT", sv.get("openMT").getAsBoolean());
        o.addProperty("isOpenMT", sv.get("openMT").getAsBoolean());
        o.addProperty("delete", sv.get("deleted").getAsBoolean());
        o.addProperty("isDelete", sv.get("deleted").getAsBoolean());
        o.add("timeCoupons", arr(s.where("coupons", c -> Store.s(c, "mid").equals(Store.s(m, "mid")) && Store.s(c, "useFlag").equals("0"))));
        return o;
    }

    /** A stored file by fileId (uploads and seeded pictures). */
    static Object downloadFile(Req q, Store s) throws Req.Fail {
        JsonObject f = s.first("files", "fileId", q.need("fileId"));
        if (f == null) {
            return new Req.Reply(404, "text/plain", "no such file".getBytes());
        }
        return new Req.Reply(200, Store.s(f, "type"), Base64.getDecoder().decode(Store.s(f, "data")));
    }
}
