package com.garmevan.hsluser.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's servers: one small HTTP server that answers every path the app calls,
 * with its state in memory, loaded at start from data.json beside this file. Each area registers
 * its paths in its own *Routes class. Replies are the envelope {"code", "message", "data"}; a
 * session cookie (JSESSIONID) set at login names the signed-in user.
 */
public class StubServer {
    public static final String DATA_FILE = "stubs/server/data.json";

    private final HttpServer http;
    private final JsonObject data;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    /** One request: its parameters (query, form or multipart), path variables and session. */
    public final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> vars = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        String session;
        String newSession;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int defaultValue) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? defaultValue : (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        public int intVar(String name) {
            return Integer.parseInt(vars.get(name));
        }

        /** The signed-in user, or null. */
        public JsonObject user() {
            String phone = session == null ? null : sessions.get(session);
            return phone == null ? null : findBy(array("users"), "phone", phone);
        }

        /** The signed-in user; without one the call is refused with 请先登录. */
        public JsonObject requireUser() {
            JsonObject user = user();
            if (user == null) {
                throw new Refusal("请先登录");
            }
            return user;
        }

        /** Starts a session for the user; the reply sets its cookie. */
        public void signIn(JsonObject user) {
            newSession = UUID.randomUUID().toString().replace("-", "");
            sessions.put(newSession, user.get("phone").getAsString());
            session = newSession;
        }

        public void signOut() {
            if (session != null) {
                sessions.remove(session);
            }
        }
    }

    /** Thrown by a handler to answer with a non-zero code and the given message. */
    public static class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message);
        }
    }

    public interface Handler {
        Object handle(Request request);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile(regex.toString());
        }
    }

    public StubServer(int port, String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        FoundRoutes.register(this);

        AddressRoutes.register(this);

        WalletRoutes.register(this);

        ShopRoutes.register(this);

        OrderRoutes.register(this);

        ChatRoutes.register(this);

        HomeRoutes.register(this);

        FitmentRoutes.register(this);

        FitmentPlanRoutes.register(this);

        StarRoutes.register(this);
    }

    /** Starts a server on the port (0 = a free one) with the state of data.json. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port, System.getProperty("hsl.data", DATA_FILE));
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The whole state, as loaded from data.json and changed since. */
    public JsonObject data() {
        return data;
    }

    public JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    /** Registers a handler; {name} in the path matches one path segment, read with vars. */
    public void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    public static JsonObject findBy(JsonArray rows, String field, String value) {
        for (JsonElement row : rows) {
            JsonElement v = row.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The id after the largest of the rows' ids (1 for none). */
    public static int nextId(JsonArray rows) {
        int id = 0;
        for (JsonElement row : rows) {
            id = Math.max(id, row.getAsJsonObject().get("id").getAsInt());
        }
        return id + 1;
    }

    /** One page of rows, by the request's page (from 1) and rows: {rows, totalPage, total}. */
    public static JsonObject page(List<JsonElement> all, Request request) {
        int page = Math.max(1, request.intParam("page", 1));
        int size = Math.max(1, request.intParam("rows", 10));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            rows.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("rows", rows);
        result.addProperty("totalPage", (all.size() + size - 1) / size);
        result.addProperty("total", all.size());
        return result;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int semicolon = path.indexOf(';');
        if (semicolon >= 0) {
            path = path.substring(0, semicolon);
        }
        Request request = new Request(exchange.getRequestMethod(), path, new HashMap<>());
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            parse(new String(body, StandardCharsets.UTF_8), request.params);
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null && cookie.contains("JSESSIONID=")) {
            request.session = cookie.substring(cookie.indexOf("JSESSIONID=") + 11).split(";")[0];
        }
        int status = 200;
        JsonObject reply = new JsonObject();
        Route route = find(request);
        if (route == null) {
            status = 404;
            reply.addProperty("code", 404);
            reply.addProperty("message", "no such path: " + request.method + " " + path);
        } else {
            try {
                Object result = route.handler.handle(request);
                reply.addProperty("code", 0);
                reply.addProperty("message", "成功");
                reply.add("data", new Gson().toJsonTree(result));
            } catch (Refusal refusal) {
                reply.addProperty("code", 1);
                reply.addProperty("message", refusal.getMessage());
            }
        }
        if (request.newSession != null) {
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + request.newSession + "; Path=/");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Route find(Request request) {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(request.path);
            if (route.method.equals(request.method) && m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    request.vars.put(route.names.get(i), m.group(i + 1));
                }
                return route;
            }
        }
        return null;
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void readMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find()) {
                continue;
            }
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            request.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Runs the server alone: java ... StubServer [port]. */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("server stand-in at " + server.url());
    }
}
