/*
 * Stand-in for the app's server, which can't be had here: a small working server on the JDK's
 * HTTP server that serves exactly what the app calls (UserRegistrationManager, ExceptionManager).
 * Requests are form-encoded, answers JSON. It keeps its data in memory.
 *
 *   POST /users/register    appId, installId, the app-version-type field and header
 *                           -> {"userId"}: a new id for a new install, the same id for a known one
 *   POST /users/appVersion  userId, appVersion -> {"hasVersionChanged", "latestVersion"}
 *   POST /crashes           report (the crash's JSON), userId -> {"stored"}
 *   GET  /crashes           -> the crash reports posted, a JSON array
 *
 * Start: java stubs/server/appserver/AppServer.java [port, 8090] [latest app version, 1]
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    private final HttpServer server;
    private final int latestVersion;
    private final Map<String, String> userIdsByInstallId = new HashMap<>();
    private final Map<String, Integer> appVersionsByUserId = new HashMap<>();
    private final List<String> crashReports = new ArrayList<>();

    public AppServer(int port, int latestVersion) throws IOException {
        this.latestVersion = latestVersion;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/users/register", this::register);
        server.createContext("/users/appVersion", this::syncAppVersion);
        server.createContext("/crashes", this::crashes);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void register(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String installId = form.get("installId");
        boolean typeNamed = form.keySet().stream().anyMatch(key -> key.startsWith("_is")
                && exchange.getRequestHeaders().containsKey("X-Is-" + key.substring(3)));
        if (!"POST".equals(exchange.getRequestMethod()) || form.get("appId") == null || installId == null || !typeNamed) {
            answer(exchange, 400, "{\"error\": \"appId, installId and the app version type are required\"}");
            return;
        }
        String userId = userIdsByInstallId.computeIfAbsent(installId, id -> "user-" + (userIdsByInstallId.size() + 1));
        answer(exchange, 200, "{\"userId\": \"" + userId + "\"}");
    }

    private synchronized void syncAppVersion(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String userId = form.get("userId");
        if (!userIdsByInstallId.containsValue(userId) || form.get("appVersion") == null) {
            answer(exchange, 404, "{\"error\": \"unknown user\"}");
            return;
        }
        int appVersion = Integer.parseInt(form.get("appVersion"));
        appVersionsByUserId.put(userId, appVersion);
        answer(exchange, 200, "{\"hasVersionChanged\": " + (appVersion < latestVersion) + ", \"latestVersion\": " + latestVersion + "}");
    }

    private synchronized void crashes(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            answer(exchange, 200, "[" + String.join(", ", crashReports) + "]");
            return;
        }
        String report = readForm(exchange).get("report");
        if (report == null) {
            answer(exchange, 400, "{\"error\": \"report is required\"}");
            return;
        }
        crashReports.add(report);
        answer(exchange, 201, "{\"stored\": " + crashReports.size() + "}");
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream outputStream = exchange.getResponseBody()) {
            outputStream.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        int latestVersion = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        new AppServer(port, latestVersion);
        System.out.println("App server stand-in on http://localhost:" + port + "/ (latest app version " + latestVersion + ")");
    }
}
