/*
 * Stand-in replacement of the store's server (gateway), for local runs and tests only; not part of the app.
 * 网关替身：商店服务端的替代实现，仅用于本地运行与测试。
 *
 * GatewayActions: computes the answer of each action from the data files, and keeps what clients send
 * (app_events, adv_join, app_log) so that tests can read it.
 */
package stubs.gateway;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GatewayActions {
    /** 请求体中服务名称的键（客户端 ApiSecure.PARAM_ACTION） */
    public static final String ACTION_KEY = "_Action";
    public static final String STORE_PKGID = "org.quatetix.tv.store";

    public static final int CODE_OK = 0;
    public static final int CODE_BAD_REQUEST = 20400;
    public static final int CODE_BAD_SIGN = 20401;
    public static final int CODE_UNKNOWN_ACTION = 20404;
    public static final int CODE_SERVER_ERROR = 20500;
    public static final int CODE_DENY_REGION = 90900;

    private final GatewayData data;
    private final List<KeptEvent> events = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> applyForms = new CopyOnWriteArrayList<>();
    private final List<String> logs = new CopyOnWriteArrayList<>();

    public GatewayActions(GatewayData data) {
        this.data = data;
    }

    /** 应答：{"code":..,"msg":..,"data":..}，data 为 null 时不输出 */
    public static class Answer {
        public final int code;
        public final String msg;
        public final Object data;

        public Answer(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public static Answer ok(Object data) {
            return new Answer(CODE_OK, "success", data);
        }

        public static Answer fail(int code, String msg) {
            return new Answer(code, msg, null);
        }

        public String toJSON() {
            try {
                JSONObject o = new JSONObject();
                o.put("code", code);
                o.put("msg", msg);
                if (data != null) {
                    o.put("data", data);
                }
                return o.toString();
            } catch (Exception e) {
                return "{\"code\":" + CODE_SERVER_ERROR + ",\"msg\":\"" + e + "\"}";
            }
        }
    }

    public Answer handle(String action, JSONObject params) throws Exception {
        switch (action) {
            case "app_settings":
                return Answer.ok(data.object("app_settings"));
            case "app_strings":
                return Answer.ok(data.array("app_strings"));
            case "app_list":
                return Answer.ok(new JSONArray(data.apps()));
            case "app_query":
                return appQuery(params);
            case "app_recs":
                return appRecs();
            case "adv_list":
                return advList();
            case "app_version":
                return appVersion(params);
            case "app_deny":
                return appDeny(params);
            case "app_events":
                return appEvents(params);
            case "adv_join":
                return advJoin(params);
            default:
                return Answer.fail(CODE_UNKNOWN_ACTION, "Unknown action: " + action);
        }
    }

    /** 与客户端 ApiDataCache 相同的筛选：type 为类型编码，typesNOT 为排除的类型位；setup 为设备上的安装状态，服务端不知道，忽略 */
    private Answer appQuery(JSONObject params) throws Exception {
        int type = intParam(params, "type", 0);
        int typesNOT = intParam(params, "typesNOT", 0);
        String name = params.optString("name", "");
        int pageNum = Math.max(1, intParam(params, "pageNum", 1));
        int pageSize = Math.max(1, intParam(params, "pageSize", 10000));

        List<JSONObject> matched = new ArrayList<>();
        for (JSONObject app : data.apps()) {
            int types = app.optInt("types", 0);
            boolean typeOk = type == 0 || isCodeInTypes(type, types) || (typesNOT != 0 && (types & typesNOT) == 0);
            if (typeOk && (name.trim().isEmpty() || nameMatches(app, name))) {
                matched.add(app);
            }
        }
        int from = Math.min(matched.size(), (pageNum - 1) * pageSize);
        int to = Math.min(matched.size(), from + pageSize);
        JSONObject page = new JSONObject();
        page.put("pageNum", pageNum);
        page.put("pageSize", pageSize);
        page.put("total", matched.size());
        page.put("list", new JSONArray(matched.subList(from, to)));
        return Answer.ok(page);
    }

    private static boolean isCodeInTypes(int code, int types) {
        return code >= 1 && code <= 32 && ((1 << (code - 1)) & types) != 0;
    }

    /** 名称（含各语言名称）按顺序包含关键字的每个字符，忽略大小写和空白 */
    private static boolean nameMatches(JSONObject app, String key) {
        List<String> names = new ArrayList<>();
        names.add(app.optString("name", ""));
        JSONArray i18ns = app.optJSONArray("i18ns");
        for (int i = 0; i18ns != null && i < i18ns.length(); i++) {
            JSONObject r = i18ns.optJSONObject(i);
            if (r != null && "name".equals(r.optString("prop"))) {
                names.add(r.optString("val", ""));
            }
        }
        String k = key.replaceAll("\\s+", "").toLowerCase();
        for (String n : names) {
            String s = n.toLowerCase();
            int at = 0;
            boolean all = true;
            for (int i = 0; i < k.length() && all; i++) {
                at = s.indexOf(k.charAt(i), at);
                all = at >= 0;
                at++;
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** 推荐：rec_seq > 0 的应用，按 rec_seq 排序 */
    private Answer appRecs() throws Exception {
        List<JSONObject> recs = new ArrayList<>();
        for (JSONObject app : data.apps()) {
            if (app.optInt("rec_seq", 0) > 0) {
                recs.add(app);
            }
        }
        recs.sort((a, b) -> Integer.compare(a.optInt("rec_seq"), b.optInt("rec_seq")));
        return Answer.ok(new JSONArray(recs));
    }

    /** 广告：启用（stats=1）且在投放时间内，app_pkgid 换成目录里的应用 */
    private Answer advList() throws Exception {
        long now = Instant.now().getEpochSecond();
        JSONArray all = data.array("adv_list");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject adv = all.getJSONObject(i);
            if (adv.optInt("stats", 0) != 1 || now < adv.optLong("fmts", 0) || now > adv.optLong("tots", Long.MAX_VALUE)) {
                continue;
            }
            String pkgid = (String) adv.remove("app_pkgid");
            if (pkgid != null) {
                JSONObject app = data.app(pkgid);
                if (app != null) {
                    adv.put("app", app);
                }
            }
            list.add(adv);
        }
        list.sort((a, b) -> Integer.compare(a.optInt("seq"), b.optInt("seq")));
        return Answer.ok(new JSONArray(list));
    }

    /** 版本：商店自身只在 store_update 为 true 时给出新版本；其他为目录中该应用的版本；没有时无 data */
    private Answer appVersion(JSONObject params) throws Exception {
        String pkgid = params.optString("pkgid", "");
        if (STORE_PKGID.equals(pkgid)) {
            JSONObject v = data.object("app_version");
            if (v.optBoolean("store_update", false) && v.optJSONObject("store_version") != null) {
                return Answer.ok(data.fillVersion(v.getJSONObject("store_version")));
            }
            return Answer.ok(null);
        }
        JSONObject app = data.app(pkgid);
        return Answer.ok(app == null ? null : app.optJSONObject("version"));
    }

    /** 地区封锁：_Lang 的地区（如 en_US 的 US）在 deny_regions 中时返回 90900 */
    private Answer appDeny(JSONObject params) throws Exception {
        String lang = params.optString("_Lang", "");
        int idx = lang.indexOf('_');
        String region = idx == -1 ? "" : lang.substring(idx + 1);
        JSONArray deny = data.object("app_deny").optJSONArray("deny_regions");
        for (int i = 0; deny != null && i < deny.length(); i++) {
            String r = deny.optString(i);
            if (!r.isEmpty() && (r.equalsIgnoreCase(region) || r.equalsIgnoreCase(lang))) {
                return Answer.fail(CODE_DENY_REGION, "This service is not available in your region");
            }
        }
        return Answer.ok(null);
    }

    private Answer appEvents(JSONObject params) throws Exception {
        String b64 = params.optString("events", "");
        List<KeptEvent> list = b64.isEmpty() ? Collections.emptyList()
                : KeptEvent.decode(Base64.getDecoder().decode(b64), params.optString("_Aid", ""));
        events.addAll(list);
        return Answer.ok(list.size());
    }

    private Answer advJoin(JSONObject params) {
        Map<String, String> form = new LinkedHashMap<>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            form.put(k, params.optString(k));
        }
        applyForms.add(Collections.unmodifiableMap(form));
        return Answer.ok(null);
    }

    public Answer appLog(String text) {
        logs.add(text);
        return Answer.ok(null);
    }

    private static int intParam(JSONObject params, String key, int def) {
        String s = params.optString(key, "").trim();
        try {
            return s.isEmpty() ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public List<KeptEvent> getEvents() {
        return Collections.unmodifiableList(events);
    }

    public List<Map<String, String>> getApplyForms() {
        return Collections.unmodifiableList(applyForms);
    }

    public List<String> getLogs() {
        return Collections.unmodifiableList(logs);
    }

    public void clearKept() {
        events.clear();
        applyForms.clear();
        logs.clear();
    }
}
