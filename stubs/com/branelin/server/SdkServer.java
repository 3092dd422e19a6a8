// Stand-in of the SDK's own server (sdk, customer, attribution, analytics and push hosts), for
// tests and the example: a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that keeps
// its state in memory and answers in the SDK server's shape (see SDKServerResponse).
package com.branelin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;

/**
 * The server stand-in. Usage: {@code SdkServer server = new SdkServer(); server.start();} then
 * point the SDK's hosts at {@link #getBaseUrl()}; {@link #stop()} at the end.
 * <p>
 * Routes: {@link #route(String, Handler)} serves a path ("/account/login"; a path ending in "/*"
 * serves everything under it). The path "/api/request" dispatches on the body's "method" (or, when
 * the body has none, the query's "method") to the handlers given to {@link #method(String, Handler)}.
 * Areas add their routes in classes under com.branelin.server.routes, each with a
 * {@code public static void register(SdkServer server)}; {@link #start()} calls them all.
 * <p>
 * Answers (HTTP 200): {"state":{"code":0,"msg":"success"},"data":"<the handler's JSONObject as a
 * string>"} (no data when the handler returns null), or {"state":{"code":c,"msg":m}} when the
 * handler throws {@link SdkError}. An unknown path or method gets HTTP 404.
 * <p>
 * Every request is checked like the SDK signs it, before any handler runs:
 * a "sign" header must be HeaderManager.getHeaderSign's MD5; a "sign" in a JSON body must be
 * WebUtil's SHA-256 sign of the body or its MD5 sign with the request headers; a "sign" query
 * parameter must be WebUtil.encrypt's or encryptMD5's sign of the query. A wrong sign is answered
 * with state {@link #CODE_BAD_SIGN}.
 */
public class SdkServer {

    /** A route: gets the request, returns the answer's data (or null), or throws SdkError. */
    public interface Handler {
        JSONObject handle(ServerRequest request) throws SdkError;
    }

    public static final int CODE_BAD_SIGN = 4001;

    /** The secret that HeaderManager.getHeaderSign and WebUtil sign with. */
    static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    /** The key that the analytics client (JMData) signs its posts with: MD5(body + key). */
    static final String POST_MASK_KEY = "YOUR_POST_MASK_KEY";

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> methods = new ConcurrentHashMap<>();
    private final Map<String, Object> state = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public SdkServer() {
        route("/api/request", new Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                String name = request.body().optString("method", null);
                if (name == null) {
                    name = request.query().get("method");
                }
                Handler handler = name == null ? null : methods.get(name);
                if (handler == null) {
                    throw new NotServed();
                }
                return handler.handle(request);
            }
        });
    }

    public SdkServer route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    public SdkServer method(String name, Handler handler) {
        methods.put(name, handler);
        return this;
    }

    /** Serves these bytes as they are (a file to download, e.g. an update APK, or an .html page) at this path. */
    public SdkServer file(String path, byte[] bytes) {
        files.put(path, bytes);
        return this;
    }

    /** The server's in-memory state, shared by the route classes (each under its own keys). */
    public Map<String, Object> state() {
        return state;
    }

    /** Registers every route class, then listens on 127.0.0.1 on a free port. */
    public synchronized SdkServer start() throws IOException {
        registerRouteClasses();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", without a trailing slash, like the hosts in the SDK's config. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] file = files.get(path);
            if (file != null) {
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream");
                exchange.sendResponseHeaders(200, file.length);
                exchange.getResponseBody().write(file);
                exchange.getResponseBody().close();
                return;
            }
            String rawBody = readAll(exchange.getRequestBody());
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                if (!e.getValue().isEmpty()) {
                    headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
                }
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JSONObject body = new JSONObject();
            if (rawBody.trim().startsWith("{")) {
                try {
                    body = new JSONObject(rawBody);
                } catch (JSONException ignored) {
                }
            }
            Handler handler = findRoute(path);
            JSONObject answer = new JSONObject();
            try {
                if (handler == null) {
                    throw new NotServed();
                }
                checkSigns(rawBody, body, headers, query);
                JSONObject data = handler.handle(new ServerRequest(path, rawBody, body, headers, query,
                        exchange.getRemoteAddress().getAddress().getHostAddress()));
                answer.put("state", new JSONObject().put("code", 0).put("msg", "success"));
                if (data != null) {
                    answer.put("data", data.toString());
                }
            } catch (NotServed e) {
                send(exchange, 404, "{\"state\":{\"code\":404,\"msg\":\"not served\"}}");
                return;
            } catch (SdkError e) {
                answer.put("state", new JSONObject().put("code", e.getCode()).put("msg", e.getMessage()));
            }
            send(exchange, 200, answer.toString());
        } catch (RuntimeException | JSONException e) {
            send(exchange, 500, "{\"state\":{\"code\":500,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}}");
        }
    }

    private Handler findRoute(String path) {
        Handler handler = routes.get(path);
        if (handler != null) {
            return handler;
        }
        String best = null;
        for (String route : routes.keySet()) {
            if (route.endsWith("/*") && path.startsWith(route.substring(0, route.length() - 1))
                    && (best == null || route.length() > best.length())) {
                best = route;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void checkSigns(String rawBody, JSONObject body, Map<String, String> headers,
                            Map<String, String> query) throws SdkError {
        String headerSign = headers.get("sign");
        if (headerSign != null && !headerSign.equals(headerSign(rawBody, headers))
                && !headerSign.equals(MD5Util.getMD5String(rawBody + POST_MASK_KEY))) {
            throw new SdkError(CODE_BAD_SIGN, "sign error");
        }
        String bodySign = body.optString("sign", null);
        if (bodySign != null
                && !bodySign.equals(WebUtil.encryptSHA256ReturnSign(body, "secret", SIGN_SECRET))
                && !bodySign.equals(WebUtil.encryptMD5WithHeaders(body, headers))) {
            throw new SdkError(CODE_BAD_SIGN, "sign error");
        }
        String querySign = query.get("sign");
        if (querySign != null) {
            Map<String, String> sha = new HashMap<>(query);
            WebUtil.encrypt(sha);
            Map<String, String> md5 = new HashMap<>(query);
            WebUtil.encryptMD5(md5);
            if (!querySign.equals(sha.get("sign")) && !querySign.equals(md5.get("sign"))) {
                throw new SdkError(CODE_BAD_SIGN, "sign error");
            }
        }
    }

    /** HeaderManager.getHeaderSign's sign, from the headers and body as received. */
    static String headerSign(String rawBody, Map<String, String> headers) {
        TreeMap<String, String> sorted = new TreeMap<>();
        sorted.put("game-id", headers.get("game-id"));
        sorted.put("package-name", headers.get("package-name"));
        sorted.put("device-id", headers.get("device-id"));
        sorted.put("system", headers.get("system"));
        if (!rawBody.isEmpty()) {
            sorted.put("_body", rawBody);
        }
        String token = headers.get("session-token");
        if (token != null && !token.isEmpty()) {
            sorted.put("session-token", token);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("secret=").append(SIGN_SECRET);
        return MD5Util.getMD5String(sb.toString());
    }

    /** Calls register(SdkServer) of every class in com.branelin.server.routes. */
    private void registerRouteClasses() throws IOException {
        String pkg = "com.branelin.server.routes";
        ClassLoader loader = SdkServer.class.getClassLoader();
        List<String> names = new ArrayList<>();
        Enumeration<URL> dirs = loader.getResources(pkg.replace('.', '/'));
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    names.add(file.getName());
                }
            } else if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String entry = entries.nextElement().getName();
                    if (entry.startsWith(pkg.replace('.', '/') + "/")) {
                        names.add(entry.substring(entry.lastIndexOf('/') + 1));
                    }
                }
            }
        }
        for (String name : names) {
            if (!name.endsWith(".class") || name.contains("$")) {
                continue;
            }
            try {
                Class<?> routes = Class.forName(pkg + "." + name.substring(0, name.length() - 6), true, loader);
                routes.getMethod("register", SdkServer.class).invoke(null, this);
            } catch (NoSuchMethodException ignored) {
                // a helper class of some area, not a route list
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + name, e);
            }
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    /** A data file that the server ships beside its classes (com/branelin/server/data/name), as text. */
    public static String dataFile(String name) {
        try (InputStream in = SdkServer.class.getResourceAsStream("data/" + name)) {
            if (in == null) {
                throw new IllegalStateException("data/" + name + " is not on the class path");
            }
            return readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** An unknown path or api/request method: HTTP 404. */
    private static final class NotServed extends SdkError {
        NotServed() {
            super(404, "not served");
        }
    }

    /** Starts the server with every route class and prints its port and base URL. */
    public static void main(String[] args) throws Exception {
        SdkServer server = new SdkServer().start();
        System.out.println("SdkServer port " + server.getPort() + " at " + server.getBaseUrl());
    }
}
