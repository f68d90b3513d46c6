// Stand-in for the app's API server (not available here): a small HTTP server on 127.0.0.1 that
// answers every UserApi call from its own memory, and points URLConfig at itself through the
// system property "api.host".
package api.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiServer {
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer server;
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<String, Integer> userIds = new ConcurrentHashMap<>();
    public final List<String> rewardReports = new Vector<>();
    public final List<Map<String, String>> authReports = new Vector<>();
    public final List<String> deletions = new Vector<>();
    public volatile int logouts;
    public volatile String deviceConfig = "{\"mode\":1,\"re\":true,\"modeMsg\":\"mode 1\"}";

    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static ApiServer start() throws IOException {
        ApiServer api = new ApiServer();
        api.server.start();
        System.setProperty("api.host", "http://127.0.0.1:" + api.server.getAddress().getPort() + "/");
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/(hao|api)/v1/", "");
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String body;
        switch (path) {
            case "device/config":
                body = "{\"code\":200,\"msg\":\"ok\",\"data\":" + deviceConfig + "}";
                break;
            case "report/reward":
                rewardReports.add(form.get("user_id"));
                body = ok(null);
                break;
            case "report/auth":
                authReports.add(form);
                body = ok(null);
                break;
            case "user/logout":
                logouts++;
                body = ok(null);
                break;
            case "sms/send":
                body = sendSms(form.get("mobile"));
                break;
            case "user/login":
                body = login(form.get("mobile"), form.get("code"));
                break;
            case "ad/delete":
                deletions.add(form.get("ids"));
                body = ok(null);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String sendSms(String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return fail("手机号不能为空");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        System.out.println("ApiServer: SMS code for " + mobile + " is " + code);
        return ok(null);
    }

    private String login(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) {
            return fail("验证码错误");
        }
        smsCodes.remove(mobile);
        Map<String, Object> user = new HashMap<>();
        user.put("userId", userIds.computeIfAbsent(mobile, m -> userIds.size() + 1));
        user.put("mobile", mobile);
        return ok(user);
    }

    private String ok(Object data) {
        return envelope(200, "ok", data);
    }

    private String fail(String msg) {
        return envelope(400, msg, null);
    }

    private String envelope(int code, String msg, Object data) {
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", data);
        return gson.toJson(envelope);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
