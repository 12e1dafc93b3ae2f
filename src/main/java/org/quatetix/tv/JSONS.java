package org.quatetix.tv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 取值工具（对象为空、键不存在或值为null时返回null/默认值）
 */
public class JSONS {

    public static Integer getInteger(JSONObject o, String k) {
        try {
            return o == null || o.isNull(k) ? null : o.getInt(k);
        } catch (JSONException e) {
            return null;
        }
    }

    public static int getInt(JSONObject o, String k, int def) {
        Integer v = getInteger(o, k);
        return v == null ? def : v;
    }

    public static Long getLong(JSONObject o, String k) {
        try {
            return o == null || o.isNull(k) ? null : o.getLong(k);
        } catch (JSONException e) {
            return null;
        }
    }

    public static Float getFloat(JSONObject o, String k) {
        try {
            return o == null || o.isNull(k) ? null : (float) o.getDouble(k);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONObject o, String k) {
        return o == null || o.isNull(k) ? null : o.optString(k);
    }

    public static JSONObject getJSONObject(JSONObject o, String k) {
        return o == null ? null : o.optJSONObject(k);
    }

    public static JSONArray getJSONArray(JSONObject o, String k) {
        return o == null ? null : o.optJSONArray(k);
    }
}
