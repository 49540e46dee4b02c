// Stand-in for the school platform's server (the backend the app talks to), for tests and tries only.
// Data-driven: every reply is read from or written to the store loaded from seed.json beside this file.
package com.lormetor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

    /** One endpoint: reads the request, answers the reply object. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A request: its JSON or form fields, and the rest of the path after a prefix route. */
    public static class Req {
        public final JSONObject body;
        public final String tail;

        Req(JSONObject body, String tail) {
            this.body = body;
            this.tail = tail;
        }

        public int i(String key) {
            return body.optInt(key, 0);
        }

        public String s(String key) {
            return body.optString(key, "");
        }

        public boolean has(String key) {
            return body.has(key) && !body.isNull(key);
        }
    }

    public final JSONObject db;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    public StubServer(int port) throws Exception {
        db = new JSONObject(read(StubServer.class.getResourceAsStream("seed.json")));
        G1Api.register(this);
        G2Api.register(this);
        G3Api.register(this);
        G4Api.register(this);
        G5Api.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Runs alone: java com.lormetor.server.StubServer [port] (default 8088). */
    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("stand-in server at " + s.url() + "  (set -Dlormetor.server=" + s.url() + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a path (the first registration of a path stands); a path ending in "/*" matches every path below it. */
    public void on(String path, Handler h) {
        routes.putIfAbsent(path, h);
    }

    /** Registers a ROP-style call: a form POST to path with method=name. */
    public void onMethod(String path, String method, Handler h) {
        routes.putIfAbsent(path + "?method=" + method, h);
    }

    // ---- replies ----

    public static JSONObject ok(Object data) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("code", 0);
        o.put("msg", "操作成功");
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    public static JSONObject fail(String msg) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("code", 1);
        o.put("msg", msg);
        return o;
    }

    public static JSONObject subError(String msg) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("code", 9);
        o.put("msg", msg);
        o.put("subErrors", new JSONArray().put(new JSONObject().put("message", msg)));
        return o;
    }

    // ---- store ----

    public synchronized JSONArray table(String name) throws JSONException {
        if (!db.has(name)) {
            db.put(name, new JSONArray());
        }
        return db.getJSONArray(name);
    }

    /** Rows of a table whose key equals value (compared as text). */
    public synchronized List<JSONObject> rows(String table, String key, Object value) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray t = table(table);
        for (int i = 0; i < t.length(); i++) {
            JSONObject o = t.getJSONObject(i);
            if (key == null || String.valueOf(value).equals(o.opt(key) == null ? null : String.valueOf(o.opt(key)))) {
                out.add(o);
            }
        }
        return out;
    }

    public synchronized JSONObject row(String table, String key, Object value) throws JSONException {
        List<JSONObject> r = rows(table, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    public synchronized int nextId(String table, String key) throws JSONException {
        int max = 0;
        for (JSONObject o : rows(table, null, null)) {
            max = Math.max(max, o.optInt(key));
        }
        return max + 1;
    }

    /** The school of a teacher, 0 for no such teacher. */
    public synchronized int schoolOf(int teacherId) throws JSONException {
        JSONObject t = row("teachers", "userId", teacherId);
        return t == null ? 0 : t.getInt("schoolId");
    }

    /** The current term of a school, null if none. */
    public synchronized JSONObject currentTerm(int schoolId) throws JSONException {
        for (JSONObject t : rows("terms", "schoolId", schoolId)) {
            if (t.optBoolean("current")) {
                return t;
            }
        }
        return null;
    }

    /** The id of the current term of a school, 0 if none. */
    public int currentTermId(int schoolId) throws JSONException {
        JSONObject t = currentTerm(schoolId);
        return t == null ? 0 : t.getInt("termId");
    }

    /** The id of the current week of a school's current term (its first week when none is marked), 0 if none. */
    public int currentWeekId(int schoolId) throws JSONException {
        int current = 0;
        for (JSONObject w : rows("weeks", "termId", currentTermId(schoolId))) {
            current = current == 0 || w.optBoolean("current") ? w.getInt("weekId") : current;
        }
        return current;
    }

    public synchronized void insert(String table, JSONObject row) throws JSONException {
        table(table).put(row);
    }

    public synchronized boolean delete(String table, String key, Object value) throws JSONException {
        JSONArray t = table(table);
        for (int i = t.length() - 1; i >= 0; i--) {
            if (String.valueOf(value).equals(String.valueOf(t.getJSONObject(i).opt(key)))) {
                t.remove(i);
                return true;
            }
        }
        return false;
    }

    // ---- http ----

    private void serve(HttpExchange ex) {
        String reply;
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            String text = read(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JSONObject body = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
            if (type.contains("x-www-form-urlencoded")) {
                body = form(text, body);
            }
            if (ex.getRequestURI().getRawQuery() != null) {
                body = form(ex.getRequestURI().getRawQuery(), body);
            }
            Handler h = null;
            String tail = "";
            if (type.contains("x-www-form-urlencoded") && body.has("method")) {
                if (!sign(body).equals(body.optString("sign"))) {
                    reply(ex, 200, subError("签名错误").toString());
                    return;
                }
                h = routes.get(path + "?method=" + body.getString("method"));
            }
            if (h == null) {
                h = routes.get(path);
            }
            for (String p = path; h == null && p.lastIndexOf('/') > 0; ) {
                tail = p.substring(p.lastIndexOf('/') + 1) + (tail.isEmpty() ? "" : "/" + tail);
                p = p.substring(0, p.lastIndexOf('/'));
                h = routes.get(p + "/*");
            }
            if (h == null) {
                status = 404;
                reply = fail("no such path: " + path).toString();
            } else {
                Object o;
                synchronized (this) {
                    o = h.handle(new Req(body, tail));
                }
                if (o instanceof byte[]) { // a stored upload (image bytes)
                    ex.sendResponseHeaders(200, ((byte[]) o).length);
                    ex.getResponseBody().write((byte[]) o);
                    ex.close();
                    return;
                }
                reply = String.valueOf(o);
            }
        } catch (Exception e) {
            reply = "{\"code\":1,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        reply(ex, status, reply);
    }

    private static void reply(HttpExchange ex, int status, String reply) {
        try {
            byte[] bytes = reply.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", reply.startsWith("<") ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8");
            ex.sendResponseHeaders(status, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception ignore) {
            ex.close();
        }
    }

    /** The ROP signature of a form: SHA-1 of secret + sorted k1v1k2v2... (sign left out) + secret, upper-case hex. */
    private String sign(JSONObject form) throws Exception {
        String secret = db.getString("appSecret");
        StringBuilder sb = new StringBuilder(secret);
        for (String k : new java.util.TreeSet<>(form.keySet())) {
            if (!k.equals("sign")) {
                sb.append(k).append(form.getString(k));
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(sb.append(secret).toString().getBytes("UTF-8"))) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    private static JSONObject form(String text, JSONObject into) throws Exception {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return into;
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
