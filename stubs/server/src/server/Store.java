// Small working replacement of the app's server (lhims/platform): the stored data and the rules of each endpoint.
// Everything lives in Server.data (loaded from data.json); sessions, codes and uploads only in memory.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Store {

    /** One uploaded file of a multipart request. */
    static class Part {
        String name;
        String filename;
        String contentType;
        byte[] bytes;
    }

    /** What an endpoint answers; Server wraps it in {success, message, data}. */
    static class Reply {
        boolean success = true;
        String message = "成功";
        Object data;
        /** Set on login: the new session, sent as cookie SESSIONID. */
        String newToken;
    }

    private static final String[] LAWYER_ITEM = {"ids", "name", "certPicture", "realAuthent", "lyPracticeYear", "status",
            "isAccusation", "starScore", "lawOfficeName", "certificateCode", "byCollectNum", "byThumbNum", "byViewsNum"};
    private static final String[] OFFICE_ITEM = {"ids", "loName", "logoPath", "starScore", "realAuthent", "loAge", "status",
            "isAccusation", "businessCode", "address", "byCollectNum", "byLikeNum", "byViewsNum"};
    /** Stored lawyer/office fields that no answer shows. */
    private static final String[] PRIVATE = {"idcard", "photo", "specials", "edu", "languages", "personType", "party",
            "lat", "lng", "area", "organizeFormat", "income", "hqId"};

    private final Server server;
    private final File dir;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> registerChecked = new HashSet<>();
    private final Set<String> resetChecked = new HashSet<>();
    private final Set<String> faceChecked = new HashSet<>();
    final Map<String, byte[]> uploads = new HashMap<>();

    Store(Server server, File dir) {
        this.server = server;
        this.dir = dir;
    }

    private JSONObject data() {
        return server.data;
    }

    private JSONArray list(String name) {
        JSONArray a = data().getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            data().put(name, a);
        }
        return a;
    }

    // ---------------------------------------------------------------- dispatch

    synchronized Reply handle(String path, Map<String, String> p, Part file, String token, String host) {
        JSONObject user = token == null ? null : account(sessions.get(token), null);
        String base = "http://" + host + "/lhims/platform/";
        switch (path) {
            case "login/loginApp": return loginApp(p);
            case "user/getAppUser": return user == null ? fail("请先登录") : ok(loginInfo(token, user));
            case "user/registerSendSMS": return sendCode("register", p, false);
            case "user/sendAuthCode": return sendCode("reset", p, true);
            case "user/userRegisterStep1": return registerStep1(p);
            case "user/userRegisterStep2": return registerStep2(p);
            case "user/validLawyerRealNameForMy": return validRealName(p);
            case "user/lawyerRegisterApp": return lawyerRegister(p);
            case "user/validAuthCode": return validAuthCode(p);
            case "user/updatePassword": return updatePassword(p, user);
            case "appVersion/checkAppVersion": return ok(copy(data().getJSONObject("version")));
            case "lawofficeBusiness/unreadMessage": return user == null ? fail("请先登录") : unread(user);
            case "searchKeywords/viewSearchKeywords": return viewKeywords(user);
            case "searchKeywords/deleteByUserIds": return deleteKeywords(user);
            case "LawSearch/searchAll": return searchAll(p, user);
            case "LawSearch/search": return search(p, user);
            case "lawyerBusiness/getLawyerDetail": return lawyerDetail(p, user, base);
            case "lawofficeBusiness/getLawOfficeDetail": return officeDetail(p, user, base);
            case "viewHistory/addViewHistorys": return user == null ? fail("请先登录") : addView(p, user);
            case "collect/addCollects": return user == null ? fail("请先登录") : addRow("collects", p, user);
            case "collect/delCollects": return user == null ? fail("请先登录") : delRow("collects", p, user);
            case "like/addLikes": return user == null ? fail("请先登录") : addRow("likes", p, user);
            case "like/delLikes": return user == null ? fail("请先登录") : delRow("likes", p, user);
            case "viewHistory/delViewHistorys": return user == null ? fail("请先登录") : delRow("views", p, user);
            case "collect/queryCollectsByPage": return user == null ? fail("请先登录") : queryRows("collects", p, user);
            case "like/queryLikesByPage": return user == null ? fail("请先登录") : queryRows("likes", p, user);
            case "viewHistory/queryViewHistorysByPage": return user == null ? fail("请先登录") : queryRows("views", p, user);
            case "lawofficeBusiness/userJionCompare": return user == null ? fail("请先登录") : joinCompare(p, user);
            case "lawofficeBusiness/compareList": return user == null ? fail("请先登录") : compareList(p, user);
            case "lawofficeBusiness/deleteJionCompare": return user == null ? fail("请先登录") : deleteCompare(p, user);
            case "appHonestAnnouncement/announceSearch": return announceSearch(p);
            case "baiduContract/searchupBaiduContract": return mapSearch(p, user);
            case "upload/appUpload": return upload(file, base);
            case "apply/whistleBlowing/saveWhilstleBlowing": return user == null ? fail("请先登录") : saveForm("reports", p, user, "举报成功");
            case "apply/applyHonest/saveApp": return user == null ? fail("请先登录") : saveForm("honestApps", p, user, "提交成功，请等待审核");
            case "faceContact/compare": return faceCompare(p, file);
            case "faceContact/search": return faceSearch(file);
            default: return fail("接口不存在：" + path);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Reply ok(Object data) {
        Reply r = new Reply();
        r.data = data;
        if (data instanceof JSONObject && ((JSONObject) data).getString("message") != null) {
            r.message = ((JSONObject) data).getString("message");
        }
        return r;
    }

    private static Reply fail(String message) {
        Reply r = new Reply();
        r.success = false;
        r.message = message;
        return r;
    }

    /** data with dataStatus + message, as the user/* callers read it. */
    private static Reply status(int dataStatus, String message) {
        JSONObject o = new JSONObject();
        o.put("dataStatus", dataStatus);
        o.put("message", message);
        return ok(o);
    }

    private static Reply message(String message) {
        JSONObject o = new JSONObject();
        o.put("message", message);
        return ok(o);
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static int toInt(String v, int def) {
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** A filter value the user really chose ("" and 不限 mean none). */
    private static boolean given(String v) {
        return v != null && v.trim().length() > 0 && !"不限".equals(v.trim());
    }

    private static List<String> split(String v) {
        List<String> out = new ArrayList<>();
        for (String x : v.split(",")) {
            if (x.trim().length() > 0) {
                out.add(x.trim());
            }
        }
        return out;
    }

    /** "min,max" inclusive. */
    private static boolean inRange(String range, double v) {
        List<String> mm = split(range);
        if (mm.size() != 2) {
            return true;
        }
        return v >= Double.parseDouble(mm.get(0)) && v <= Double.parseDouble(mm.get(1));
    }

    private static boolean inList(String list, String v) {
        return v != null && split(list).contains(v);
    }

    /** true when a key of the stats map contains one of the comma-listed words. */
    private static boolean mapHas(JSONObject map, String list) {
        if (map == null) {
            return false;
        }
        for (String w : split(list)) {
            for (String k : map.keySet()) {
                if (k.contains(w)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject copy(JSONObject o) {
        return new JSONObject(new HashMap<String, Object>(o));
    }

    private static boolean nonEmpty(JSONArray a) {
        return a != null && a.size() > 0;
    }

    private static List<JSONObject> page(List<JSONObject> all, Map<String, String> p, int defSize) {
        int num = Math.max(1, toInt(s(p, "pageNum"), 1));
        int size = Math.max(1, toInt(s(p, "pageSize"), defSize));
        int from = (num - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static JSONArray array(List<JSONObject> l) {
        JSONArray a = new JSONArray();
        a.addAll(l);
        return a;
    }

    private static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.size(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    JSONObject lawyer(String id) {
        for (JSONObject o : objects(list("lawyers"))) {
            if (o.getString("ids").equals(id)) {
                return o;
            }
        }
        return null;
    }

    JSONObject office(String id) {
        for (JSONObject o : objects(list("offices"))) {
            if (o.getString("ids").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The account by user id, or (userId null) by phone or e-mail. */
    private JSONObject account(String userId, String mobileOrEmail) {
        for (JSONObject a : objects(list("accounts"))) {
            if (userId != null && userId.equals(a.getString("userId"))) {
                return a;
            }
            if (userId == null && mobileOrEmail != null && mobileOrEmail.length() > 0
                    && (mobileOrEmail.equals(a.getString("mobile")) || mobileOrEmail.equals(a.getString("email")))) {
                return a;
            }
        }
        return null;
    }

    private JSONObject lawyerByRealName(String realName, String idcard) {
        for (JSONObject o : objects(list("lawyers"))) {
            if (o.getString("name").equals(realName) && o.getString("idcard").equalsIgnoreCase(idcard)) {
                return o;
            }
        }
        return null;
    }

    private static boolean validPhoneOrEmail(String v) {
        return v.matches("1\\d{10}") || v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject loginInfo(String token, JSONObject account) {
        JSONObject user = new JSONObject();
        user.put("userId", account.getString("userId"));
        user.put("roleId", account.getIntValue("roleId"));
        user.put("lyId", account.getString("lyId"));
        user.put("headImg", account.getString("headImg"));
        user.put("names", account.getString("names"));
        user.put("mobile", account.getString("mobile"));
        user.put("email", account.getString("email"));
        JSONObject info = new JSONObject();
        info.put("token", token);
        info.put("user", user);
        return info;
    }

    private Reply loginApp(Map<String, String> p) {
        String who = s(p, "mobileOrEmail");
        if (who.length() == 0) {
            return fail("请输入手机号或邮箱");
        }
        JSONObject a = account(null, who);
        if (a == null) {
            return fail("账号不存在");
        }
        if (!a.getString("password").equals(p.get("password"))) {
            return fail("密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a.getString("userId"));
        Reply r = ok(loginInfo(token, a));
        r.message = "登录成功";
        r.newToken = token;
        return r;
    }

    /** registerSendSMS / sendAuthCode: a 6-digit code, "delivered" into the log only. */
    private Reply sendCode(String purpose, Map<String, String> p, boolean mustExist) {
        String who = s(p, "mobileOrEmail");
        if (!validPhoneOrEmail(who)) {
            return status(0, "请输入正确的手机号或邮箱");
        }
        if (mustExist && account(null, who) == null) {
            return status(0, "该账号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + who, code);
        server.note("code for " + who + ": " + code);
        return status(1, "验证码已发送，请注意查收");
    }

    private boolean codeMatches(String purpose, String who, String code) {
        String c = codes.get(purpose + ":" + who);
        return c != null && c.equals(code);
    }

    private Reply registerStep1(Map<String, String> p) {
        String who = s(p, "mobileOrEmail");
        if (!codeMatches("register", who, s(p, "authCode"))) {
            return status(0, "验证码错误");
        }
        registerChecked.add(who);
        if (account(null, who) != null) {
            return status(5, "该账号已注册，继续将重新设置密码");
        }
        return status(1, "验证成功");
    }

    private Reply registerStep2(Map<String, String> p) {
        String who = s(p, "mobileOrEmail");
        String password = p.get("password");
        if (!registerChecked.contains(who)) {
            return status(0, "请先验证手机号或邮箱");
        }
        if (password == null || password.length() == 0) {
            return status(0, "请输入密码");
        }
        JSONObject lawyer = null;
        boolean lawyerVariant = p.containsKey("realName") || p.containsKey("idcard");
        if (lawyerVariant) {
            lawyer = lawyerByRealName(s(p, "realName"), s(p, "idcard"));
            if (lawyer == null) {
                return status(0, "未找到与姓名、身份证号相符的执业律师");
            }
            if (lawyerTaken(lawyer.getString("ids"), who)) {
                return status(0, "该律师已注册");
            }
        }
        JSONObject a = account(null, who);
        if (a == null) {
            a = new JSONObject();
            a.put("userId", "U" + UUID.randomUUID().toString().substring(0, 8));
            a.put("mobile", who.contains("@") ? null : who);
            a.put("email", who.contains("@") ? who : null);
            a.put("roleId", 1);
            a.put("names", who);
            a.put("lyId", null);
            a.put("headImg", null);
            list("accounts").add(a);
        }
        a.put("password", password);
        JSONObject o = new JSONObject();
        o.put("dataStatus", 1);
        o.put("message", "注册成功");
        if (lawyer != null) {
            o.put("lyId", lawyer.getString("ids"));
            o.put("sex", lawyer.getString("sex"));
            o.put("message", "实名信息验证成功");
        }
        return ok(o);
    }

    /** Another account is already that lawyer. */
    private boolean lawyerTaken(String lyId, String who) {
        for (JSONObject a : objects(list("accounts"))) {
            if (a.getIntValue("roleId") == 2 && lyId.equals(a.getString("lyId"))
                    && !who.equals(a.getString("mobile")) && !who.equals(a.getString("email"))) {
                return true;
            }
        }
        return false;
    }

    private Reply validRealName(Map<String, String> p) {
        String who = s(p, "mobileOrEmail");
        if (account(null, who) == null) {
            return status(0, "账号不存在");
        }
        JSONObject lawyer = lawyerByRealName(s(p, "realName"), s(p, "idcard"));
        if (lawyer == null) {
            return status(0, "未找到与姓名、身份证号相符的执业律师");
        }
        if (lawyerTaken(lawyer.getString("ids"), who)) {
            return status(0, "该律师已注册");
        }
        JSONObject o = new JSONObject();
        o.put("dataStatus", 1);
        o.put("message", "实名信息验证成功");
        o.put("lyId", lawyer.getString("ids"));
        o.put("sex", lawyer.getString("sex"));
        return ok(o);
    }

    private Reply lawyerRegister(Map<String, String> p) {
        JSONObject a = account(null, s(p, "mobileOrEmail"));
        if (a == null) {
            return status(0, "账号不存在");
        }
        JSONObject lawyer = lawyerByRealName(s(p, "realName"), s(p, "idcard"));
        if (lawyer == null) {
            return status(0, "未找到与姓名、身份证号相符的执业律师");
        }
        String lyId = lawyer.getString("ids");
        if (!faceChecked.contains(lyId)) {
            return status(0, "请先完成人脸识别");
        }
        faceChecked.remove(lyId);
        a.put("roleId", 2);
        a.put("lyId", lyId);
        a.put("names", lawyer.getString("name"));
        a.put("headImg", lawyer.getString("certPicture"));
        return status(1, "律师认证成功");
    }

    private Reply validAuthCode(Map<String, String> p) {
        String who = s(p, "mobileOrEmail");
        if (!codeMatches("reset", who, s(p, "authCode"))) {
            return status(0, "验证码错误");
        }
        resetChecked.add(who);
        return status(1, "验证成功");
    }

    private Reply updatePassword(Map<String, String> p, JSONObject user) {
        String who = s(p, "mobileOrEmail");
        JSONObject a = account(null, who);
        if (a == null) {
            return status(0, "账号不存在");
        }
        boolean self = user != null && user.getString("userId").equals(a.getString("userId"));
        if (!resetChecked.contains(who) && !self) {
            return status(0, "请先获取并验证验证码");
        }
        String password = p.get("password");
        if (password == null || password.length() == 0) {
            return status(0, "请输入密码");
        }
        a.put("password", password);
        resetChecked.remove(who);
        return status(1, "密码修改成功");
    }

    private Reply unread(JSONObject user) {
        int n = 0;
        for (JSONObject m : objects(list("messages"))) {
            if (user.getString("userId").equals(m.getString("userId")) && m.getIntValue("isRead") == 0) {
                n++;
            }
        }
        JSONObject o = new JSONObject();
        o.put("count", n);
        return ok(o);
    }

    // ---------------------------------------------------------------- search

    private void keepKeyword(JSONObject user, String keyword) {
        if (user == null || keyword.length() == 0) {
            return;
        }
        JSONArray rows = list("keywords");
        String uid = user.getString("userId");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject r = rows.getJSONObject(i);
            if (uid.equals(r.getString("userId")) && keyword.equals(r.getString("keyWords"))) {
                rows.remove(i);
            }
        }
        JSONObject r = new JSONObject();
        r.put("ids", "K" + UUID.randomUUID().toString().substring(0, 8));
        r.put("userId", uid);
        r.put("keyWords", keyword);
        r.put("time", now());
        rows.add(r);
    }

    private Reply viewKeywords(JSONObject user) {
        JSONArray out = new JSONArray();
        if (user != null) {
            List<JSONObject> rows = objects(list("keywords"));
            Collections.reverse(rows);
            for (JSONObject r : rows) {
                if (out.size() < 10 && user.getString("userId").equals(r.getString("userId"))) {
                    JSONObject k = new JSONObject();
                    k.put("ids", r.getString("ids"));
                    k.put("keyWords", r.getString("keyWords"));
                    out.add(k);
                }
            }
        }
        return ok(out);
    }

    private Reply deleteKeywords(JSONObject user) {
        if (user != null) {
            JSONArray rows = list("keywords");
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (user.getString("userId").equals(rows.getJSONObject(i).getString("userId"))) {
                    rows.remove(i);
                }
            }
        }
        Reply r = ok("删除成功");
        r.message = "删除成功";
        return r;
    }

    /** Practice-area ids named by a comma list of ids or Chinese names. */
    private List<String> specialIds(String list) {
        List<String> out = new ArrayList<>();
        for (String w : split(list)) {
            for (JSONObject sp : objects(list("specials"))) {
                if (w.equals(sp.getString("ids")) || w.equals(sp.getString("specialName"))) {
                    out.add(sp.getString("ids"));
                }
            }
        }
        return out;
    }

    private String specialName(String id) {
        for (JSONObject sp : objects(list("specials"))) {
            if (sp.getString("ids").equals(id)) {
                return sp.getString("specialName");
            }
        }
        return id;
    }

    /** Practice-area names of an object, those of the filter first; returns how many matched (or the stored number). */
    private int specialsOf(JSONObject obj, List<String> wanted, List<String> names) {
        List<String> own = new ArrayList<>();
        JSONArray a = obj.getJSONArray("specials");
        for (int i = 0; a != null && i < a.size(); i++) {
            own.add(a.getString(i));
        }
        int matched = 0;
        for (String id : own) {
            if (wanted.contains(id)) {
                names.add(matched++, specialName(id));
            } else {
                names.add(specialName(id));
            }
        }
        return wanted.isEmpty() ? obj.getIntValue("specialLightNumber") : matched;
    }

    private boolean hasRow(String table, JSONObject user, int objType, String id) {
        return user != null && findRow(table, user.getString("userId"), objType, id) >= 0;
    }

    private int findRow(String table, String userId, int objType, String id) {
        JSONArray rows = list(table);
        for (int i = 0; i < rows.size(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (userId.equals(r.getString("userId")) && r.getIntValue("objType") == objType && id.equals(r.getString("lyId"))) {
                return i;
            }
        }
        return -1;
    }

    /** Lawyer summary item (search lists, favourites, likes, history). */
    private JSONObject lawyerItem(JSONObject ly, JSONObject user, List<String> wanted) {
        JSONObject o = new JSONObject();
        for (String k : LAWYER_ITEM) {
            o.put(k, ly.get(k));
        }
        addFlagsAndSpecials(o, ly, user, wanted, 1);
        return o;
    }

    private JSONObject officeItem(JSONObject lo, JSONObject user, List<String> wanted) {
        JSONObject o = new JSONObject();
        for (String k : OFFICE_ITEM) {
            o.put(k, lo.get(k));
        }
        addFlagsAndSpecials(o, lo, user, wanted, 2);
        return o;
    }

    private void addFlagsAndSpecials(JSONObject o, JSONObject src, JSONObject user, List<String> wanted, int objType) {
        List<String> names = new ArrayList<>();
        o.put("specialLightNumber", specialsOf(src, wanted, names));
        o.put("specialZhongwenArray", new JSONArray(new ArrayList<Object>(names)));
        String id = src.getString("ids");
        int collected = hasRow("collects", user, objType, id) ? 1 : 0;
        int liked = hasRow("likes", user, objType, id) ? 1 : 0;
        if (objType == 1) {
            o.put("isCollected", collected);
            o.put("isThumb", liked);
        } else {
            o.put("isCollect", collected);
            o.put("isLike", liked);
        }
    }

    private List<JSONObject> officeLawyers(String officeId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject ly : objects(list("lawyers"))) {
            if (officeId.equals(ly.getString("lawOfficeId"))) {
                out.add(ly);
            }
        }
        return out;
    }

    private int officeCount(String officeId, String what) {
        int n = 0;
        for (JSONObject ly : officeLawyers(officeId)) {
            if ("all".equals(what) || ("partner".equals(what) && ly.getIntValue("isCopartner") == 1)
                    || ("party".equals(what) && "4".equals(ly.getString("party")))) {
                n++;
            }
        }
        return n;
    }

    private boolean lawyerMatches(JSONObject ly, Map<String, String> p) {
        String v;
        if (given(v = s(p, "keyword")) && !ly.getString("name").contains(v)) return false;
        if (given(v = s(p, "laywerOfficeNameFilter")) && !String.valueOf(ly.getString("lawOfficeName")).contains(v)) return false;
        if (given(v = s(p, "laywerSexFilter")) && !v.equals(ly.getString("sex"))) return false;
        if (given(v = s(p, "laywerAgeFilter")) && !inRange(v, ly.getIntValue("lyAge"))) return false;
        if (given(v = s(p, "laywerPracticeYearFilter")) && !inRange(v, ly.getIntValue("lyPracticeYear"))) return false;
        if (given(v = s(p, "laywerEduFilter")) && !inList(v, ly.getString("edu"))) return false;
        if (given(v = s(p, "laywerLanguageFilter")) && !anyIn(v, ly.getJSONArray("languages"))) return false;
        if (given(v = s(p, "laywerCopartnerFilter")) && toInt(v, -1) != ly.getIntValue("isCopartner")) return false;
        if (given(v = s(p, "laywerPersonTypeFilter")) && !inList(v, ly.getString("personType"))) return false;
        if (given(v = s(p, "laywerPartyFilter")) && !inList(v, ly.getString("party"))) return false;
        if (given(v = s(p, "laywerSocialDutyFilter")) && !anyIn(v, ly.getJSONArray("nowSocialDutyList"))) return false;
        if (given(v = s(p, "laywerRewardFilter")) && ("1".equals(v) != nonEmpty(ly.getJSONArray("rewardList")))) return false;
        if (given(v = s(p, "laywerPunishFilter")) && ("1".equals(v) != nonEmpty(ly.getJSONArray("punishList")))) return false;
        return commonMatches(ly, p);
    }

    private boolean officeMatches(JSONObject lo, Map<String, String> p) {
        String v;
        String id = lo.getString("ids");
        if (given(v = s(p, "keyword")) && !lo.getString("loName").contains(v)) return false;
        if (given(v = s(p, "layOfficeAreaFilter")) && !v.equals(lo.getString("area"))
                && !String.valueOf(lo.getString("address")).contains(v)) return false;
        if (given(v = s(p, "layOfficeServiceLifeFilter")) && !inRange(v, lo.getIntValue("loAge"))) return false;
        if (given(v = s(p, "laywerNumberFilter")) && !inRange(v, officeCount(id, "all"))) return false;
        if (given(v = s(p, "layOfficeOrganizeFilter")) && !inList(v, lo.getString("organizeFormat"))) return false;
        if (given(v = s(p, "layOfficeIncomeFilter")) && !inRange(v, lo.getIntValue("income"))) return false;
        if (given(v = s(p, "lawOfficeRewardFilter")) && ("1".equals(v) != nonEmpty(lo.getJSONArray("rewardList")))) return false;
        if (given(v = s(p, "lawOfficePunishFilter")) && ("1".equals(v) != nonEmpty(lo.getJSONArray("punishList")))) return false;
        return commonMatches(lo, p);
    }

    /** Filters lawyers and offices share: practice areas and the case statistics. */
    private boolean commonMatches(JSONObject o, Map<String, String> p) {
        String v;
        if (given(v = s(p, "specialFilter"))) {
            List<String> wanted = specialIds(v);
            JSONArray own = o.getJSONArray("specials");
            boolean any = false;
            for (String w : wanted) {
                any |= own != null && own.contains(w);
            }
            if (!any) return false;
        }
        if (given(v = s(p, "courtLevelFilter")) && !mapHas(o.getJSONObject("courtLevelMap"), v)) return false;
        if (given(v = s(p, "underTakeCourtFilter")) && !mapHas(o.getJSONObject("underTakeCourtMap"), v)) return false;
        if (given(v = s(p, "trialProcedureFilter")) && !mapHas(o.getJSONObject("trialProcedureMap"), v)) return false;
        return true;
    }

    private static boolean anyIn(String list, JSONArray values) {
        for (String w : split(list)) {
            for (int i = 0; values != null && i < values.size(); i++) {
                String x = values.getString(i);
                if (x.equals(w) || x.contains(w)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** sortField (any numeric field of the items) with sortOrder desc|asc; none: the stored order. */
    private static void sort(List<JSONObject> items, Map<String, String> p) {
        final String field = s(p, "sortField");
        if (field.length() == 0) {
            return;
        }
        final boolean asc = "asc".equalsIgnoreCase(s(p, "sortOrder"));
        Collections.sort(items, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                double x = a.getDoubleValue(field);
                double y = b.getDoubleValue(field);
                return asc ? Double.compare(x, y) : Double.compare(y, x);
            }
        });
    }

    private List<JSONObject> findLawyers(Map<String, String> p, JSONObject user) {
        List<String> wanted = specialIds(s(p, "specialFilter"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject ly : objects(list("lawyers"))) {
            if (lawyerMatches(ly, p)) {
                out.add(lawyerItem(ly, user, wanted));
            }
        }
        sort(out, p);
        return out;
    }

    private List<JSONObject> findOffices(Map<String, String> p, JSONObject user) {
        List<String> wanted = specialIds(s(p, "specialFilter"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject lo : objects(list("offices"))) {
            if (officeMatches(lo, p)) {
                out.add(officeItem(lo, user, wanted));
            }
        }
        sort(out, p);
        return out;
    }

    private List<JSONObject> findSpecials(String keyword) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject sp : objects(list("specials"))) {
            if (keyword.length() == 0 || sp.getString("specialName").contains(keyword) || sp.getString("ids").contains(keyword)) {
                out.add(copy(sp));
            }
        }
        return out;
    }

    private Reply searchAll(Map<String, String> p, JSONObject user) {
        String keyword = s(p, "keyword");
        keepKeyword(user, keyword);
        Map<String, String> q = new HashMap<>();
        q.put("keyword", keyword);
        JSONObject o = new JSONObject();
        List<JSONObject> lawyers = findLawyers(q, user);
        List<JSONObject> offices = findOffices(q, user);
        List<JSONObject> specials = findSpecials(keyword);
        o.put("lawyerResult", array(firstPage(lawyers, p, "lawyerPageSize")));
        o.put("lawyerRows", lawyers.size());
        o.put("lawOfficeResult", array(firstPage(offices, p, "lawOfficePageSize")));
        o.put("lawOfficeRows", offices.size());
        o.put("specialResult", array(firstPage(specials, p, "specialPageSize")));
        o.put("specialRows", specials.size());
        return ok(o);
    }

    private static List<JSONObject> firstPage(List<JSONObject> all, Map<String, String> p, String sizeKey) {
        Map<String, String> q = new HashMap<>();
        q.put("pageNum", s(p, "pageNum"));
        q.put("pageSize", s(p, sizeKey));
        return page(all, q, 3);
    }

    private Reply search(Map<String, String> p, JSONObject user) {
        String model = s(p, "model");
        keepKeyword(user, s(p, "keyword"));
        JSONObject o = new JSONObject();
        if ("lawoffice".equals(model)) {
            List<JSONObject> all = findOffices(p, user);
            o.put("lawOfficeResult", array(page(all, p, 10)));
            o.put("lawOfficeRows", all.size());
        } else if ("tSpecial".equals(model)) {
            List<JSONObject> all = findSpecials(s(p, "keyword"));
            o.put("specialResult", array(page(all, p, 10)));
            o.put("specialRows", all.size());
        } else {
            List<JSONObject> all = findLawyers(p, user);
            o.put("lawyerResult", array(page(all, p, 10)));
            o.put("lawyerRows", all.size());
        }
        return ok(o);
    }

    // ---------------------------------------------------------------- details

    private static JSONObject withoutPrivate(JSONObject src) {
        JSONObject o = copy(src);
        for (String k : PRIVATE) {
            o.remove(k);
        }
        return o;
    }

    /** A detail page counts a view and, for a logged-in user, keeps the history row. */
    private void countView(JSONObject obj, JSONObject user, int objType) {
        obj.put("byViewsNum", obj.getIntValue("byViewsNum") + 1);
        if (user != null) {
            upsertView(user, objType, obj);
        }
    }

    private void upsertView(JSONObject user, int objType, JSONObject obj) {
        String uid = user.getString("userId");
        String id = obj.getString("ids");
        int i = findRow("views", uid, objType, id);
        if (i >= 0) {
            list("views").remove(i);
        }
        JSONObject r = new JSONObject();
        r.put("userId", uid);
        r.put("objType", objType);
        r.put("lyId", id);
        r.put("lyName", objType == 1 ? obj.getString("name") : obj.getString("loName"));
        r.put("time", now());
        list("views").add(r);
    }

    private Reply lawyerDetail(Map<String, String> p, JSONObject user, String base) {
        JSONObject ly = lawyer(s(p, "lawyerId"));
        if (ly == null) {
            return fail("律师信息不存在");
        }
        countView(ly, user, 1);
        JSONObject o = withoutPrivate(ly);
        addFlagsAndSpecials(o, ly, user, new ArrayList<String>(), 1);
        o.put("shareCodeContent", base + "lawyerBusiness/towardsLawyerDetail?ids=" + ly.getString("ids"));
        return ok(o);
    }

    private Reply officeDetail(Map<String, String> p, JSONObject user, String base) {
        JSONObject lo = office(s(p, "lawofficeId"));
        if (lo == null) {
            return fail("律所信息不存在");
        }
        countView(lo, user, 2);
        String id = lo.getString("ids");
        JSONObject o = withoutPrivate(lo);
        addFlagsAndSpecials(o, lo, user, new ArrayList<String>(), 2);
        int branches = 0;
        for (JSONObject x : objects(list("offices"))) {
            if (id.equals(x.getString("hqId"))) {
                branches++;
            }
        }
        o.put("numberBranches", branches);
        o.put("numPartners", officeCount(id, "partner"));
        o.put("lawyerNumber", officeCount(id, "all"));
        o.put("partyMembership", officeCount(id, "party"));
        o.put("baiduLatitude", String.valueOf(lo.getDoubleValue("lat")));
        o.put("baiduLongitude", String.valueOf(lo.getDoubleValue("lng")));
        o.put("shareCodeContent", base + "lawofficeBusiness/towardsLawOfficeDetail?ids=" + id);
        for (String k : new String[]{"publicServiceList", "socialHonor", "consultancyUnit"}) {
            if (o.getJSONArray(k) == null) {
                o.put(k, new JSONArray());
            }
        }
        return ok(o);
    }

    // ---------------------------------------------------------------- favourites, likes, history

    /** The lawyer (objType 1) or office (2) with that id. */
    private JSONObject object(int objType, String id) {
        return objType == 2 ? office(id) : lawyer(id);
    }

    private static String counter(String table, int objType) {
        if ("collects".equals(table)) {
            return "byCollectNum";
        }
        return objType == 2 ? "byLikeNum" : "byThumbNum";
    }

    private static String word(String table) {
        return "collects".equals(table) ? "收藏" : "likes".equals(table) ? "点赞" : "浏览记录";
    }

    private Reply addView(Map<String, String> p, JSONObject user) {
        int objType = toInt(s(p, "objType"), 1);
        JSONObject obj = object(objType, s(p, "lyId"));
        if (obj == null) {
            return fail("对象不存在");
        }
        upsertView(user, objType, obj);
        return message("已记录");
    }

    private Reply addRow(String table, Map<String, String> p, JSONObject user) {
        int objType = toInt(s(p, "objType"), 1);
        String id = s(p, "lyId");
        JSONObject obj = object(objType, id);
        if (obj == null) {
            return fail("对象不存在");
        }
        String uid = user.getString("userId");
        if (findRow(table, uid, objType, id) >= 0) {
            return message("已" + word(table));
        }
        JSONObject r = new JSONObject();
        r.put("userId", uid);
        r.put("objType", objType);
        r.put("lyId", id);
        r.put("lyName", objType == 1 ? obj.getString("name") : obj.getString("loName"));
        r.put("time", now());
        list(table).add(r);
        String c = counter(table, objType);
        obj.put(c, obj.getIntValue(c) + 1);
        return message(word(table) + "成功");
    }

    /** delCollects / delLikes (one row), delViewHistorys (one row, or all of objType without lyId). */
    private Reply delRow(String table, Map<String, String> p, JSONObject user) {
        int objType = toInt(s(p, "objType"), 1);
        String id = s(p, "lyId");
        String uid = user.getString("userId");
        JSONArray rows = list(table);
        int removed = 0;
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject r = rows.getJSONObject(i);
            if (uid.equals(r.getString("userId")) && r.getIntValue("objType") == objType
                    && (id.length() == 0 && "views".equals(table) || id.equals(r.getString("lyId")))) {
                rows.remove(i);
                removed++;
            }
        }
        if ("views".equals(table)) {
            return message(id.length() == 0 ? "清除成功" : "删除成功");
        }
        JSONObject obj = object(objType, id);
        if (obj != null && removed > 0) {
            String c = counter(table, objType);
            obj.put(c, Math.max(0, obj.getIntValue(c) - 1));
        }
        return message("取消" + word(table) + "成功");
    }

    private Reply queryRows(String table, Map<String, String> p, JSONObject user) {
        int objType = toInt(s(p, "objType"), 1);
        String uid = user.getString("userId");
        List<JSONObject> items = new ArrayList<>();
        List<JSONObject> rows = objects(list(table));
        Collections.reverse(rows);
        for (JSONObject r : rows) {
            if (uid.equals(r.getString("userId")) && r.getIntValue("objType") == objType) {
                JSONObject obj = object(objType, r.getString("lyId"));
                if (obj != null) {
                    items.add(objType == 2 ? officeItem(obj, user, new ArrayList<String>())
                            : lawyerItem(obj, user, new ArrayList<String>()));
                }
            }
        }
        JSONObject o = new JSONObject();
        o.put("list", array(page(items, p, 5)));
        o.put("totalRow", items.size());
        return ok(o);
    }

    // ---------------------------------------------------------------- compare

    private Reply joinCompare(Map<String, String> p, JSONObject user) {
        String id = s(p, "lo_id");
        int objType = "1".equals(s(p, "mark")) ? 2 : 1;
        JSONObject obj = object(objType, id);
        if (obj == null) {
            return fail("对象不存在");
        }
        String uid = user.getString("userId");
        for (JSONObject r : objects(list("compares"))) {
            if (uid.equals(r.getString("userId")) && id.equals(r.getString("lo_id"))) {
                return message("已在对比列表中");
            }
        }
        JSONObject r = new JSONObject();
        r.put("userId", uid);
        r.put("mark", objType == 2 ? "1" : "0");
        r.put("lo_id", id);
        r.put("time", now());
        list("compares").add(r);
        return message("加入对比成功");
    }

    /** Compare items hold no per-user flags or counters, so an object serializes the same every time. */
    private JSONObject compareItem(JSONObject obj, boolean office) {
        JSONObject o = new JSONObject();
        List<String> names = new ArrayList<>();
        int light = specialsOf(obj, new ArrayList<String>(), names);
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            sb.append(sb.length() > 0 ? "," : "").append(n);
        }
        for (String k : new String[]{"ids", "realAuthent", "status", "isAccusation", "specialLightNumber"}) {
            o.put(k, obj.get(k));
        }
        o.put("specialLightNumber", light);
        if (office) {
            for (String k : new String[]{"logoPath", "loName", "loAge", "businessCode", "address"}) {
                o.put(k, obj.get(k));
            }
            o.put("startScore", obj.get("starScore"));
            o.put("specialZhongWen", sb.toString());
        } else {
            for (String k : new String[]{"name", "lyPracticeYear", "starScore", "lawOfficeName", "certificateCode"}) {
                o.put(k, obj.get(k));
            }
            o.put("upPicture", obj.get("certPicture"));
            o.put("specialZhongwen", sb.toString());
        }
        return o;
    }

    private Reply compareList(Map<String, String> p, JSONObject user) {
        String mark = "1".equals(s(p, "mark")) ? "1" : "0";
        String uid = user.getString("userId");
        List<JSONObject> items = new ArrayList<>();
        if (toInt(s(p, "pageNum"), 1) <= 1) {
            for (JSONObject r : objects(list("compares"))) {
                if (uid.equals(r.getString("userId")) && mark.equals(r.getString("mark"))) {
                    JSONObject obj = object("1".equals(mark) ? 2 : 1, r.getString("lo_id"));
                    if (obj != null) {
                        items.add(compareItem(obj, "1".equals(mark)));
                    }
                }
            }
        }
        JSONObject o = new JSONObject();
        o.put("list", array(items));
        o.put("totalRow", items.size());
        return ok(o);
    }

    private Reply deleteCompare(Map<String, String> p, JSONObject user) {
        String id = s(p, "lo_id");
        String uid = user.getString("userId");
        JSONArray rows = list("compares");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject r = rows.getJSONObject(i);
            if (uid.equals(r.getString("userId")) && id.equals(r.getString("lo_id"))) {
                rows.remove(i);
            }
        }
        return message("删除成功");
    }

    // ---------------------------------------------------------------- announcements, map

    private Reply announceSearch(Map<String, String> p) {
        String type = s(p, "annoType");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject a : objects(list("announcements"))) {
            if (type.length() == 0 || type.equals(a.getString("annoType"))) {
                JSONObject o = new JSONObject();
                for (String k : new String[]{"ids", "objType", "annoTitle", "updateTime"}) {
                    o.put(k, a.get(k));
                }
                all.add(o);
            }
        }
        Collections.sort(all, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("updateTime").compareTo(a.getString("updateTime"));
            }
        });
        JSONObject o = new JSONObject();
        o.put("list", array(page(all, p, 10)));
        o.put("totalRow", all.size());
        return ok(o);
    }

    /** An announcement by id (for the H5 page toGongGaoContent), or null. */
    synchronized JSONObject announcement(String id) {
        for (JSONObject a : objects(list("announcements"))) {
            if (a.getString("ids").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private Reply mapSearch(Map<String, String> p, JSONObject user) {
        String name = s(p, "lawOfficeName");
        final double lat = toDouble(s(p, "lawLatitude"));
        final double lng = toDouble(s(p, "lawLongitude"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject lo : objects(list("offices"))) {
            if (lo.getString("loName").contains(name)) {
                found.add(lo);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(dist(a, lat, lng), dist(b, lat, lng));
            }
        });
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject lo : found) {
            JSONObject o = officeItem(lo, user, new ArrayList<String>());
            o.put("baiduLatitude", String.valueOf(lo.getDoubleValue("lat")));
            o.put("baiduLongitude", String.valueOf(lo.getDoubleValue("lng")));
            items.add(o);
        }
        JSONObject o = new JSONObject();
        o.put("results", array(page(items, p, 10)));
        o.put("totalCount", items.size());
        return ok(o);
    }

    private static double toDouble(String v) {
        try {
            return Double.parseDouble(v);
        } catch (Exception e) {
            return 0;
        }
    }

    private static double dist(JSONObject lo, double lat, double lng) {
        double dy = lo.getDoubleValue("lat") - lat;
        double dx = (lo.getDoubleValue("lng") - lng) * Math.cos(Math.toRadians(lat));
        return dx * dx + dy * dy;
    }

    // ---------------------------------------------------------------- uploads and forms

    private Reply upload(Part file, String base) {
        if (file == null || file.bytes == null || file.bytes.length == 0) {
            return fail("请选择上传的图片");
        }
        String ext = file.filename != null && file.filename.contains(".")
                ? file.filename.substring(file.filename.lastIndexOf('.')) : ".jpg";
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        uploads.put(name, file.bytes);
        JSONObject o = new JSONObject();
        o.put("returnPath", "files/" + name);
        o.put("visitPath", base + "files/" + name);
        return ok(o);
    }

    /** Bytes of files/<name>: an upload, or a stored picture in stubs/server/files. */
    synchronized byte[] file(String name) {
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        File f = new File(new File(dir, "files"), name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            return null;
        }
    }

    private Reply saveForm(String table, Map<String, String> p, JSONObject user, String done) {
        JSONObject r = new JSONObject();
        r.putAll(p);
        r.put("ids", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        r.put("userId", user.getString("userId"));
        r.put("time", now());
        list(table).add(r);
        if ("reports".equals(table)) {
            Reply reply = ok(done);
            reply.message = done;
            return reply;
        }
        return status(1, done);
    }

    // ---------------------------------------------------------------- faces

    private Long storedFace(JSONObject ly) {
        String photo = ly.getString("photo");
        return photo == null ? null : FaceHash.hash(file(photo));
    }

    private Reply face(int returnType, String message) {
        JSONObject o = new JSONObject();
        o.put("returnType", returnType);
        o.put("message", message);
        return ok(o);
    }

    private Reply faceCompare(Map<String, String> p, Part file) {
        JSONObject ly = lawyer(s(p, "lawyerId"));
        if (ly == null) {
            return face(3, "律师信息不存在");
        }
        Long stored = storedFace(ly);
        if (stored == null) {
            return face(3, "该律师暂无照片，无法比对");
        }
        Long got = FaceHash.hash(file == null ? null : file.bytes);
        if (got == null) {
            return face(2, "未检测到人脸，请重试");
        }
        int d = FaceHash.distance(stored, got);
        if (d <= FaceHash.SAME) {
            faceChecked.add(ly.getString("ids"));
            return face(1, "人脸识别成功");
        }
        if (d <= FaceHash.UNCLEAR) {
            return face(2, "人脸比对不清晰，请调整后重试");
        }
        return face(3, "人脸与律师照片不符");
    }

    private Reply faceSearch(Part file) {
        Long got = FaceHash.hash(file == null ? null : file.bytes);
        if (got == null) {
            return face(2, "未检测到人脸，请重试");
        }
        JSONObject best = null;
        int bestD = 65;
        for (JSONObject ly : objects(list("lawyers"))) {
            Long h = storedFace(ly);
            if (h != null && FaceHash.distance(h, got) < bestD) {
                bestD = FaceHash.distance(h, got);
                best = ly;
            }
        }
        if (best != null && bestD <= FaceHash.SAME) {
            return face(1, best.getString("ids"));
        }
        if (best != null && bestD <= FaceHash.UNCLEAR) {
            return face(2, "未能确认身份，请调整后重试");
        }
        return face(3, "未找到匹配的律师");
    }
}
