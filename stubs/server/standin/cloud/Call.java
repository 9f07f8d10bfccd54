// Stand-in for the app's cloud (test/run-time only): one HTTP request as the handlers see it,
// with its parameters parsed and its reply collected, plus small JSON helpers.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Call {

    /** A handler for one path; it reads the call and sets the reply. */
    interface Route {
        void handle(Call c) throws Exception;
    }

    final String method;
    /** Path with repeated slashes folded, in the case the app sent. */
    final String path;
    /** For prefix routes: what follows the prefix. */
    String rest = "";
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> form = new LinkedHashMap<>();
    /** Multipart file parts: field name to content. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final String lang;

    private int status = 200;
    private String type = "application/json; charset=utf-8";
    private byte[] body = new byte[0];

    Call(HttpExchange ex, String path) throws IOException {
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = path;
        this.lang = ex.getRequestHeaders().getFirst("lang");
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
        byte[] in = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(in, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (in.length > 0) {
            parseUrlEncoded(new String(in, StandardCharsets.UTF_8), form);
        }
    }

    /** A form field, else a query parameter, else null. */
    String param(String name) {
        String v = form.get(name);
        return v != null ? v : query.get(name);
    }

    int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    long longParam(String name, long fallback) {
        try {
            return Long.parseLong(param(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    void json(JsonElement reply) {
        body = reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    void json(int status, JsonElement reply) {
        this.status = status;
        json(reply);
    }

    void bytes(int status, String type, byte[] content) {
        this.status = status;
        this.type = type;
        this.body = content;
    }

    void send(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to form, parts with a filename to files. */
    private void parseMultipart(byte[] in, String boundary) {
        String all = new String(in, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- JSON helpers ----

    /** obj("k1", v1, "k2", v2, ...) with numbers, strings, booleans, JSON elements or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(el(o));
        return a;
    }

    /** Parses JSON text; null when it is missing or not JSON. */
    static JsonElement parse(String text) {
        if (text == null) return null;
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
