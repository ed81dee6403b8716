/*
 * Stand-in for the app's own API server, which can't be had: it speaks the app's wire protocol
 * (POST form field APIDATA = AES text of a JSON object; answer = AES text of the envelope
 * {"result":0,"msg":"...","data":...}; list data {"list":[...],"count":N}), keeps its data in
 * memory, seeded from seed.json beside it, and serves /wap-privacy. Endpoints are registered per
 * area by the *Api classes in this folder. Listens on 127.0.0.1 (port: -Dstub.port, 18080).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldenex.libs.a.AesUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class StubServer {
    public static final int PORT = Integer.getInteger("stub.port", 18080);
    public static final String URL = "http://127.0.0.1:" + PORT;

    /** One endpoint: the request's JSON in, the answer's data out (or an ApiError). */
    public interface Api {
        Object handle(Req req) throws ApiError;
    }

    /** An answer with a result other than 0. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The decoded request and the user its token names, if any. */
    public static class Req {
        public final JsonObject p;
        public final JsonObject user;

        Req(JsonObject p) {
            this.p = p;
            JsonObject u = p.has("user_id") ? find("users", "user_id", p.get("user_id").getAsLong()) : null;
            this.user = u != null && p.has("user_token") && u.get("token").getAsString().equals(str("user_token")) ? u : null;
        }

        public String str(String key) {
            return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : null;
        }

        public long num(String key) {
            return p.has(key) ? p.get(key).getAsLong() : 0;
        }

        /** The caller, or 401 when the token is missing or wrong. */
        public JsonObject needUser() throws ApiError {
            if (user == null) throw new ApiError(401, "请先登录");
            return user;
        }

        /** One 0-based page ("page", "length") of the items as list data; all without a length. */
        public JsonObject page(List<JsonObject> items) {
            int length = p.has("length") ? p.get("length").getAsInt() : Math.max(1, items.size());
            int from = Math.min(items.size(), (int) num("page") * length);
            JsonArray list = new JsonArray();
            for (JsonObject item : items.subList(from, Math.min(items.size(), from + length))) list.add(item);
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("count", items.size());
            return data;
        }
    }

    static final Gson GSON = new Gson();
    private static final Map<String, Api> APIS = new HashMap<>();
    static final AtomicInteger IN_FLIGHT = new AtomicInteger();
    static volatile long lastRequest;
    private static JsonObject db;
    private static HttpServer server;
    private static HttpServer outside;

    public static synchronized void ensureStarted() {
        if (server != null) return;
        reset();
        RiddleApi.register();
        AccountApi.register();
        UgcApi.register();
        FriendApi.register();
        VideoApi.register();
        PostApi.register();
        DynamicApi.register();
        try {
            if (outside == null) outside = OutsideApi.start();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (Exception e) {
            throw new IllegalStateException("port " + PORT + " or 443 is taken", e);
        }
        server.createContext("/", StubServer::serve);
        UploadApi.register(server);
        ForumApi.register(server);
        GameApi.register(server);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Back to the seed data. */
    public static synchronized void reset() {
        db = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static int inFlight() {
        return IN_FLIGHT.get();
    }

    public static long lastRequestNanos() {
        return lastRequest;
    }

    public static void api(String path, Api api) {
        APIS.put(path, api);
    }

    /** The rows of a table, live. */
    public static List<JsonObject> table(String name) {
        List<JsonObject> rows = new ArrayList<>();
        if (!db.has(name)) db.add(name, new JsonArray());
        for (JsonElement e : db.getAsJsonArray(name)) rows.add(e.getAsJsonObject());
        return rows;
    }

    public static List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(name)) if (test.test(row)) rows.add(row);
        return rows;
    }

    public static JsonObject find(String name, String key, long id) {
        List<JsonObject> rows = where(name, r -> r.has(key) && r.get(key).getAsLong() == id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Stores a new row under the next id of its key. */
    static JsonObject insert(String name, String key, JsonObject row) {
        long max = 0;
        for (JsonObject r : table(name)) max = Math.max(max, r.get(key).getAsLong());
        row.addProperty(key, max + 1);
        db.getAsJsonArray(name).add(row);
        return row;
    }

    /** What others may see of a user. */
    static JsonObject publicUser(JsonObject u) {
        JsonObject o = new JsonObject();
        if (u == null) return o;
        for (String k : new String[]{"user_id", "name", "nick_name", "avatar"}) if (u.has(k)) o.add(k, u.get(k));
        return o;
    }

    private static void serve(HttpExchange ex) {
        IN_FLIGHT.incrementAndGet();
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/wap-privacy")) {
                reply(ex, 200, "text/html; charset=utf-8", PRIVACY);
                return;
            }
            Api api = APIS.get(path);
            if (api == null) {
                reply(ex, 404, "text/plain", "no such endpoint");
                return;
            }
            JsonObject env = new JsonObject();
            synchronized (StubServer.class) {
                try {
                    String data = null;
                    for (String field : new String(body, StandardCharsets.UTF_8).split("&")) {
                        if (field.startsWith("APIDATA=")) data = URLDecoder.decode(field.substring(8), "UTF-8");
                    }
                    JsonObject p = data == null ? new JsonObject() : JsonParser.parseString(AesUtils.decryptDES(data)).getAsJsonObject();
                    env.add("data", GSON.toJsonTree(api.handle(new Req(p))));
                    env.addProperty("result", 0);
                    env.addProperty("msg", "ok");
                } catch (ApiError e) {
                    env.addProperty("result", e.code);
                    env.addProperty("msg", e.getMessage());
                }
            }
            reply(ex, 200, "text/plain; charset=utf-8", AesUtils.encryptDES(env.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lastRequest = System.nanoTime();
            IN_FLIGHT.decrementAndGet();
        }
    }

    private static void reply(HttpExchange ex, int code, String type, String text) throws Exception {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static final String PRIVACY = "<html><head><title>使用协议</title></head><body>"
            + "<h3>谜语猜 使用协议</h3><p>使用本应用即表示你同意：发布的内容须为原创或已获授权，"
            + "不得发布违法、侵权或骚扰他人的内容。我们只为提供服务保存你的账号资料。</p></body></html>";
}
