/*
 * Stand-in replacement of the store's server (gateway), for local runs and tests only; not part of the app.
 * 网关替身：商店服务端的替代实现，仅用于本地运行与测试。
 *
 * GatewayData: reads the JSON data files (data/<name>.json) on each request.
 */
package stubs.gateway;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据目录：可以是多个目录（File.pathSeparator 分隔），按顺序取第一个存在该文件的目录。
 * 例如 "stubs/gateway/data-update:stubs/gateway/data" 只替换 app_version.json。
 */
public class GatewayData {
    private final List<File> dirs = new ArrayList<>();
    private final File apkDir;

    public GatewayData(String dataDirs, File apkDir) {
        for (String s : dataDirs.split(File.pathSeparator)) {
            if (!s.trim().isEmpty()) {
                dirs.add(new File(s.trim()));
            }
        }
        this.apkDir = apkDir;
    }

    public List<File> getDirs() {
        return dirs;
    }

    public File getApkDir() {
        return apkDir;
    }

    /** 第一个含有该数据文件的目录中的文件，没有时返回 null */
    public File find(String name) {
        for (File dir : dirs) {
            File f = new File(dir, name + ".json");
            if (f.isFile()) {
                return f;
            }
        }
        return null;
    }

    public String readText(String name) throws IOException {
        File f = find(name);
        if (f == null) {
            throw new IOException("No data file " + name + ".json in " + dirs);
        }
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    public JSONObject object(String name) throws IOException, JSONException {
        return new JSONObject(readText(name));
    }

    public JSONArray array(String name) throws IOException, JSONException {
        return new JSONArray(readText(name));
    }

    /** 构建好的 APK 文件（url 形如 apk/<文件名>），不存在时返回 null */
    public File apkFile(String url) {
        if (apkDir == null || url == null || !url.startsWith("apk/")) {
            return null;
        }
        String name = url.substring(4);
        if (name.isEmpty() || name.contains("/") || name.contains("..")) {
            return null;
        }
        File f = new File(apkDir, name);
        return f.isFile() ? f : null;
    }

    /** 版本的 size 取自实际的 APK 文件 */
    public JSONObject fillVersion(JSONObject version) throws JSONException {
        if (version != null) {
            File f = apkFile(version.optString("url1", null));
            if (f != null) {
                version.put("size", f.length());
            }
        }
        return version;
    }

    /** 应用目录（每次重新读取，调用方可随意修改） */
    public List<JSONObject> apps() throws IOException, JSONException {
        JSONArray arr = array("app_list");
        List<JSONObject> list = new ArrayList<>(arr.length());
        for (int i = 0; i < arr.length(); i++) {
            JSONObject app = arr.getJSONObject(i);
            fillVersion(app.optJSONObject("version"));
            list.add(app);
        }
        return list;
    }

    public JSONObject app(String pkgid) throws IOException, JSONException {
        for (JSONObject app : apps()) {
            if (app.optString("pkgid").equals(pkgid)) {
                return app;
            }
        }
        return null;
    }
}
