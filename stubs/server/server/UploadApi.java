/*
 * Part of the stand-in API server (see StubServer): uploads (POST /v1/upload, multipart field
 * "file"; answer data {"url": ...}) and the uploaded files (GET /files/<id>.<ext>), in memory.
 */
package server;

import com.google.gson.JsonObject;
import com.raldenex.libs.a.AesUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class UploadApi {
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, String> TYPES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger();

    static void register(HttpServer server) {
        server.createContext("/v1/upload", UploadApi::upload);
        server.createContext("/files/", UploadApi::file);
    }

    private static void upload(HttpExchange ex) {
        try (ex) {
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            String s = new String(body, StandardCharsets.ISO_8859_1); // a char a byte: indexes are byte offsets
            int part = type.contains("boundary=") ? s.indexOf("name=\"file\"") : -1;
            JsonObject env = new JsonObject();
            if (part < 0) {
                env.addProperty("result", 400);
                env.addProperty("msg", "没有文件");
            } else {
                int start = s.indexOf("\r\n\r\n", part) + 4;
                int end = s.indexOf("\r\n--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), start);
                String head = s.substring(part, start);
                Matcher name = Pattern.compile("filename=\"[^\"]*\\.(\\w+)\"").matcher(head);
                Matcher mime = Pattern.compile("(?i)content-type:\\s*([\\w.+-]+)/([\\w.+-]+)").matcher(head);
                boolean typed = mime.find();
                String id = NEXT.incrementAndGet() + "." + (name.find() ? name.group(1) : typed ? mime.group(2) : "bin");
                FILES.put(id, Arrays.copyOfRange(body, start, end));
                TYPES.put(id, typed ? mime.group(1) + "/" + mime.group(2) : "application/octet-stream");
                JsonObject data = new JsonObject();
                data.addProperty("url", StubServer.URL + "/files/" + id);
                env.add("data", data);
                env.addProperty("result", 0);
                env.addProperty("msg", "ok");
            }
            send(ex, 200, "text/plain; charset=utf-8", AesUtils.encryptDES(env.toString()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void file(HttpExchange ex) {
        try (ex) {
            String id = ex.getRequestURI().getPath().substring("/files/".length());
            byte[] data = FILES.get(id);
            if (data == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, TYPES.get(id), data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] out) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
