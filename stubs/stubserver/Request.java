/*
 * Part of the stub server: a small stand-in for the app's own server (JXConstants.server_address,
 * API under /wysgj/public/...), used by the tests and the start command. Not the real server.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One request as the app sends it. params() merges, in this order (a later value wins):
 * <ul>
 * <li>the query string;</li>
 * <li>an application/x-www-form-urlencoded body. The app's own client (net1 NetRequest with
 * URLConnectionWorker) moves the query into the POST body and sets no content type, so
 * HttpURLConnection sends this type; its values are not always encoded, so a value that does
 * not decode is kept as it stands. A body with no content type is read the same way;</li>
 * <li>the text parts of a multipart/form-data body (Retrofit @Multipart). A {@code @Part String}
 * goes through the Gson converter and arrives JSON-quoted (application/json); it is unquoted.</li>
 * </ul>
 * Parts with a file name (MultipartBody.Part.createFormData) are file parts: see fileParts() and
 * files().
 */
public final class Request {

    /** One file part of a multipart body. */
    public static final class FilePart {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final String method;
    private final String path;
    private final String query;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final byte[] body;
    private final String baseUrl;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<FilePart> fileParts = new ArrayList<>();

    /**
     * @param headers header names in any case; only the first value of each is kept
     * @param baseUrl the server's own address as the client reached it, e.g. http://127.0.0.1:18089
     */
    public Request(String method, String path, String query, Map<String, String> headers, byte[] body,
            String baseUrl) {
        this.method = method == null ? "GET" : method.toUpperCase(Locale.ROOT);
        this.path = path;
        this.query = query;
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                this.headers.putIfAbsent(h.getKey().toLowerCase(Locale.ROOT), h.getValue());
            }
        }
        this.body = body == null ? new byte[0] : body;
        this.baseUrl = baseUrl;
        parseForm(query);
        String type = contentType().toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(boundary(contentType()));
        } else if (this.body.length > 0
                && (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(this.body, StandardCharsets.UTF_8));
        }
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** The raw query string, or null. */
    public String query() {
        return query;
    }

    /** A header by name, any case; null when absent. */
    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    public String contentType() {
        String t = header("content-type");
        return t == null ? "" : t;
    }

    public byte[] body() {
        return body;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The server's own address as the client reached it, without a trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    /** A parameter from the query, a form body or a multipart text part; null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** Like param, but the fallback when absent. */
    public String paramOr(String name, String fallback) {
        String v = params.get(name);
        return v == null ? fallback : v;
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** Every multipart part that carries a file name, in the order sent (also empty ones). */
    public List<FilePart> fileParts() {
        return Collections.unmodifiableList(fileParts);
    }

    /**
     * The non-empty file parts by the file name the client gave (the app sends several parts under
     * one field name, e.g. "files", so the field name is no key). fileParts() has the field names.
     */
    public Map<String, byte[]> files() {
        Map<String, byte[]> out = new LinkedHashMap<>();
        for (FilePart p : fileParts) {
            if (!p.fileName.isEmpty() || p.bytes.length > 0) {
                out.put(p.fileName, p.bytes);
            }
        }
        return out;
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                return unquote(p.substring("boundary=".length()));
            }
        }
        return null;
    }

    private static String unquote(String s) {
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    private void parseMultipart(String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return; // closing delimiter
            }
            start = skipCrlf(start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                return;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            readPart(start, end);
            pos = next;
        }
    }

    private int skipCrlf(int i) {
        if (i + 1 < body.length && body[i] == '\r' && body[i + 1] == '\n') {
            return i + 2;
        }
        return i;
    }

    private void readPart(int start, int end) {
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int split = indexOf(body, sep, start);
        if (split < 0 || split > end) {
            return;
        }
        String head = new String(body, start, split - start, StandardCharsets.UTF_8);
        byte[] content = new byte[end - (split + 4)];
        System.arraycopy(body, split + 4, content, 0, content.length);
        String name = null;
        String fileName = null;
        String type = "";
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                name = dispositionValue(value, "name");
                fileName = dispositionValue(value, "filename");
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            fileParts.add(new FilePart(name, fileName, type, content));
            return;
        }
        String text = new String(content, StandardCharsets.UTF_8);
        if (type.toLowerCase(Locale.ROOT).contains("json") && text.startsWith("\"")) {
            try {
                JsonElement e = new JsonParser().parse(text);
                if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                    text = e.getAsString();
                }
            } catch (RuntimeException ignored) {
                // not a JSON string: keep the text
            }
        }
        params.put(name, text);
    }

    /** Reads name="..." (quoted as okhttp writes it) from a Content-Disposition value. */
    private static String dispositionValue(String disposition, String key) {
        for (String piece : disposition.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                continue;
            }
            String v = unquote(p.substring(eq + 1).trim());
            return v.replace("%22", "\"").replace("%0D", "\r").replace("%0A", "\n");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
