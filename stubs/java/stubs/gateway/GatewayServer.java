/*
 * Stand-in replacement of the store's server (gateway), for local runs and tests only; not part of the app.
 * 网关替身：商店服务端的替代实现，仅用于本地运行与测试。
 *
 * GatewayServer: a com.sun.net.httpserver server on 127.0.0.1.
 *   POST /gateway            JSON actions: body is a flat JSON object of strings, the action under "_Action",
 *                            header SG-Md5 = MD5 hex of (query part of the URL or "") + raw body.
 *                            Header "TV-SERVICE: app_log": raw octet-stream body, kept as text, no sign.
 *   GET  /res/img/<name>     blank placeholder PNG.
 *   GET  /res/apk/<file>     an APK from the APK folder (made by stubs/gateway/make-apks.sh).
 *
 * Start from Java:  GatewayServer s = GatewayServer.start(18090, "stubs/gateway/data", new File("target/gateway-apks"));
 *                   ... s.getEvents() / s.getApplyForms() / s.getLogs() ... s.stop();
 * Start as program: java -cp <classes>:<org.json> stubs.gateway.GatewayServer [port] [dataDirs] [apkDir]
 *                   or -Dstubs.gateway.port / -Dstubs.gateway.data / -Dstubs.gateway.apks.
 * dataDirs is one folder or several joined by File.pathSeparator (first folder holding a file wins), e.g.
 * "stubs/gateway/data-update:stubs/gateway/data" offers the store a newer version of itself.
 */
package stubs.gateway;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

public class GatewayServer {
    public static final int DEFAULT_PORT = 18090;
    public static final String DEFAULT_DATA = "stubs/gateway/data";
    public static final String DEFAULT_APKS = "target/gateway-apks";

    public static final String HEADER_SIGN = "SG-Md5";
    public static final String HEADER_TV_SERVICE = "TV-SERVICE";

    private static volatile GatewayServer current;

    private final HttpServer server;
    private final ExecutorService executor;
    private final GatewayData data;
    private final GatewayActions actions;

    private GatewayServer(int port, GatewayData data) throws IOException {
        this.data = data;
        this.actions = new GatewayActions(data);
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-gateway");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/gateway", this::onGateway);
        server.createContext("/res/", this::onResource);
        server.createContext("/", ex -> send(ex, 404, "application/json",
                GatewayActions.Answer.fail(GatewayActions.CODE_UNKNOWN_ACTION, "Not found: " + ex.getRequestURI().getPath()).toJSON()
                        .getBytes(StandardCharsets.UTF_8)));
    }

    /** 启动；dataDirs 为一个或多个（File.pathSeparator 分隔）数据目录，apkDir 为构建好的 APK 目录（可为 null） */
    public static synchronized GatewayServer start(int port, String dataDirs, File apkDir) throws IOException {
        GatewayServer s = new GatewayServer(port, new GatewayData(dataDirs, apkDir));
        s.server.start();
        current = s;
        log("started on http://127.0.0.1:%d/ data=%s apks=%s", port, s.data.getDirs(), apkDir);
        return s;
    }

    public static GatewayServer start(int port, File dataDir, File apkDir) throws IOException {
        return start(port, dataDir.getPath(), apkDir);
    }

    /** 按系统属性启动：stubs.gateway.port / stubs.gateway.data / stubs.gateway.apks */
    public static GatewayServer startFromProperties() throws IOException {
        int port = Integer.parseInt(System.getProperty("stubs.gateway.port", String.valueOf(DEFAULT_PORT)));
        String dataDirs = System.getProperty("stubs.gateway.data", DEFAULT_DATA);
        String apks = System.getProperty("stubs.gateway.apks", DEFAULT_APKS);
        return start(port, dataDirs, new File(apks));
    }

    /** 最近一次启动的实例 */
    public static GatewayServer current() {
        return current;
    }

    public synchronized void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (current == this) {
            current = null;
        }
        log("stopped");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** app_events 收到的事件 */
    public List<KeptEvent> getEvents() {
        return actions.getEvents();
    }

    /** adv_join 收到的表单（请求体的全部键值，含 aid/method/number） */
    public List<Map<String, String>> getApplyForms() {
        return actions.getApplyForms();
    }

    /** app_log 上传的文本 */
    public List<String> getLogs() {
        return actions.getLogs();
    }

    public void clearKept() {
        actions.clearKept();
    }

    private void onGateway(HttpExchange ex) throws IOException {
        GatewayActions.Answer answer;
        String action = "?";
        try {
            byte[] body = readAll(ex.getRequestBody());
            String service = ex.getRequestHeaders().getFirst(HEADER_TV_SERVICE);
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                answer = GatewayActions.Answer.fail(GatewayActions.CODE_BAD_REQUEST, "POST only");
            } else if ("app_log".equals(service)) {
                action = service;
                answer = actions.appLog(new String(body, StandardCharsets.UTF_8));
            } else {
                String query = ex.getRequestURI().getRawQuery();
                String sign = ex.getRequestHeaders().getFirst(HEADER_SIGN);
                String expected = md5Hex(query, body);
                if (sign == null || !sign.equalsIgnoreCase(expected)) {
                    answer = GatewayActions.Answer.fail(GatewayActions.CODE_BAD_SIGN, "Invalid signature");
                } else {
                    JSONObject params = parseBody(body);
                    if (params == null) {
                        answer = GatewayActions.Answer.fail(GatewayActions.CODE_BAD_REQUEST, "Invalid request body");
                    } else {
                        action = params.optString(GatewayActions.ACTION_KEY, "");
                        answer = action.isEmpty()
                                ? GatewayActions.Answer.fail(GatewayActions.CODE_UNKNOWN_ACTION, "Missing action")
                                : actions.handle(action, params);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            answer = GatewayActions.Answer.fail(GatewayActions.CODE_SERVER_ERROR, "Server error: " + e);
        }
        log("%s %s -> code %d %s", ex.getRequestMethod(), action, answer.code, answer.msg);
        send(ex, 200, "application/json", answer.toJSON().getBytes(StandardCharsets.UTF_8));
    }

    private void onResource(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/res/".length());
        byte[] bytes = null;
        String type = null;
        if (path.startsWith("apk/")) {
            File f = data.apkFile(path);
            if (f != null) {
                bytes = Files.readAllBytes(f.toPath());
                type = "application/vnd.android.package-archive";
            }
        } else if (path.matches("[^/].*\\.(png|jpg|jpeg|webp)")) {
            bytes = Placeholders.forName(path);
            type = "image/png";
        }
        log("GET /res/%s -> %s", path, bytes == null ? "404" : bytes.length + " bytes");
        if (bytes == null) {
            send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private static JSONObject parseBody(byte[] body) {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** MD5(query 部分或 "" + 原始请求体) 的十六进制小写 */
    public static String md5Hex(String query, byte[] body) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (query != null) {
                md.update(query.getBytes(StandardCharsets.UTF_8));
            }
            md.update(body);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void log(String fmt, Object... args) {
        System.out.println("[stub-gateway] " + String.format(fmt, args));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.parseInt(System.getProperty("stubs.gateway.port", String.valueOf(DEFAULT_PORT)));
        String dataDirs = args.length > 1 ? args[1] : System.getProperty("stubs.gateway.data", DEFAULT_DATA);
        String apks = args.length > 2 ? args[2] : System.getProperty("stubs.gateway.apks", DEFAULT_APKS);
        GatewayServer s = start(port, dataDirs, new File(apks));
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            s.stop();
            done.countDown();
        }));
        done.await();
    }
}
