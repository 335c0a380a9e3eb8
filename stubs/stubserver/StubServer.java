/*
 * The stub server: a small stand-in for the app's own server (JXConstants.server_address, API
 * under /wysgj/public/...), used by the tests and the start command. Not the real server. It
 * holds its data in memory, read from stubs/data/<area>.json, and answers from that data and from
 * what the app sends; writes change the data, so later reads show them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An HTTP server on 127.0.0.1. Each area registers its endpoints (exact paths) from the
 * constructor; GET /files/NAME serves uploaded files (keepFile) and then stubs/data/files/NAME.
 * Routes run one at a time, under this object's lock, so a route may read and change data freely.
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 18089;
    /** Written in data files where the server's own address belongs; answers replace it. */
    public static final String SERVER_PLACEHOLDER = "{server}";
    private static final String FILES_PREFIX = "/files/";

    private static StubServer running;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path dataDir;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> areas = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private int uploadCount;
    private final boolean log = Boolean.getBoolean("stubserver.log");

    /**
     * Starts the server on the port (0 picks a free one) or returns the one already running in
     * this class loader, whatever port it has.
     */
    public static synchronized StubServer start(int port) {
        if (running == null) {
            running = new StubServer(port);
        }
        return running;
    }

    /** The running server, or null. */
    public static synchronized StubServer get() {
        return running;
    }

    /** Starts on args[0] (default 18089) and blocks. Requests are logged to stderr. */
    public static void main(String[] args) throws InterruptedException {
        System.setProperty("stubserver.log", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer s = start(port);
        System.out.println("StubServer on " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    private StubServer(int port) {
        dataDir = Paths.get(System.getProperty("stubserver.data", "stubs/data"));
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (BindException e) {
            throw new IllegalStateException("StubServer: port " + port + " is in use", e);
        } catch (IOException e) {
            throw new IllegalStateException("StubServer: cannot bind port " + port, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        try {
            // One line per area: each registers its endpoints and may read its data file.
            new ShellApi().register(this);
            new ScanApi().register(this);
            new MonitorApi().register(this);
            new DemoApi().register(this);
            new LinesApi().register(this);
            new RepairApi().register(this);
        } catch (RuntimeException e) {
            http.stop(0);
            executor.shutdownNow();
            throw e;
        }
        http.start();
    }

    /** Stops the server; a later start() makes a new one. */
    public void stop() {
        synchronized (StubServer.class) {
            if (running == this) {
                running = null;
            }
        }
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Registers (or replaces) the answer for one exact path, whatever the method. */
    public void route(String path, Route r) {
        routes.put(path, r);
    }

    /**
     * The live data of an area, read from stubs/data/AREA.json on first use. Changes made to it
     * are seen by the next request.
     */
    public synchronized JsonObject data(String area) {
        JsonObject d = areas.get(area);
        if (d == null) {
            d = load(area);
            areas.put(area, d);
        }
        return d;
    }

    /** Reloads every area's data from its file and forgets uploaded files. */
    public synchronized void reset() {
        for (String area : areas.keySet()) {
            areas.put(area, load(area));
        }
        uploads.clear();
        uploadCount = 0;
    }

    /**
     * Keeps an uploaded file and returns the path it is served under ("/files/upN_NAME"); add
     * Request.baseUrl() in front for a URL the app can load.
     */
    public synchronized String keepFile(String fileName, byte[] bytes) {
        String safe = fileName == null ? "" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String stored = "up" + (++uploadCount) + (safe.isEmpty() ? "" : "_" + safe);
        uploads.put(stored, bytes);
        return FILES_PREFIX + stored;
    }

    /** A kept upload by its served path ("/files/...") or stored name; null when unknown. */
    public synchronized byte[] keptFile(String pathOrName) {
        String name = pathOrName.startsWith(FILES_PREFIX) ? pathOrName.substring(FILES_PREFIX.length()) : pathOrName;
        return uploads.get(name);
    }

    /** {"status":{"code":code,"msg":msg}}, the status every reply carries. */
    public static JsonObject status(int code, String msg) {
        JsonObject st = new JsonObject();
        st.addProperty("code", code);
        st.addProperty("msg", msg);
        JsonObject o = new JsonObject();
        o.add("status", st);
        return o;
    }

    /** A deep copy of e with "{server}" in every string replaced by the address the client used. */
    public static JsonElement expand(JsonElement e, Request req) {
        if (e == null) {
            return null;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                o.add(m.getKey(), expand(m.getValue(), req));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(expand(x, req));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace(SERVER_PLACEHOLDER, req.baseUrl()));
        }
        return e.deepCopy();
    }

    private JsonObject load(String area) {
        Path file = dataDir.resolve(area + ".json");
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("StubServer: cannot read " + file.toAbsolutePath(), e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 500;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            URI uri = ex.getRequestURI();
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) {
                    headers.put(h.getKey(), h.getValue().get(0));
                }
            }
            String host = headers.getOrDefault("Host", "127.0.0.1:" + port());
            Request req = new Request(ex.getRequestMethod(), uri.getPath(), uri.getRawQuery(), headers, body,
                    "http://" + host);
            if (req.path().startsWith(FILES_PREFIX)) {
                code = serveFile(ex, req.path().substring(FILES_PREFIX.length()));
                return;
            }
            Route r = routes.get(req.path());
            if (r == null) {
                code = 404;
                send(ex, 404, status(404, "no such path: " + req.path()).toString());
                return;
            }
            String answer;
            synchronized (this) {
                answer = r.answer(req);
            }
            code = 200;
            send(ex, 200, answer);
        } catch (Exception e) {
            code = 500;
            if (log) {
                e.printStackTrace();
            }
            try {
                send(ex, 500, status(500, String.valueOf(e)).toString());
            } catch (IOException | RuntimeException ignored) {
                // the reply had already begun
            }
        } finally {
            if (log) {
                System.err.println("stubserver: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
            }
            ex.close();
        }
    }

    private int serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = keptFile(name);
        if (bytes == null) {
            Path dir = dataDir.resolve("files").toAbsolutePath().normalize();
            Path file = dir.resolve(name).normalize();
            if (file.startsWith(dir) && Files.isRegularFile(file)) {
                bytes = Files.readAllBytes(file);
            }
        }
        if (bytes == null) {
            send(ex, 404, status(404, "no such file: " + name).toString());
            return 404;
        }
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.getResponseHeaders().set("Content-Type", mimeOf(name));
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(200, -1);
            return 200;
        }
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return 200;
    }

    /** The MIME type a file is served with, by its extension. */
    public static String mimeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".js")) {
            return "application/javascript";
        }
        if (n.endsWith(".css")) {
            return "text/css";
        }
        if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        String guess = URLConnection.guessContentTypeFromName(n);
        return guess == null ? "application/octet-stream" : guess;
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }
}
