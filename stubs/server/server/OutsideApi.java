/*
 * Part of the stand-in API server (see StubServer): stand-in routes of the outside web services
 * that the app calls by their own hosts (Weibo users/show; WeChat access_token and userinfo; AMap's
 * place search, answered by AmapApi), served over HTTPS on 127.0.0.1:443 with a certificate made
 * here for those hosts. The run
 * reaches them through its settings: the hosts file stubs/server/server/hosts (-Djdk.net.hosts.file)
 * and this certificate as trust store (-Djavax.net.ssl.trustStore, made here if missing).
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class OutsideApi {
    static final String STORE = System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.p12");
    private static final char[] PASS = "changeit".toCharArray();

    static HttpsServer start() throws Exception {
        File store = new File(STORE);
        if (!store.exists()) {
            store.getParentFile().mkdirs();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=api.weibo.com", "-ext", "SAN=dns:api.weibo.com,dns:api.weixin.qq.com,dns:restapi.amap.com",
                    "-storetype", "PKCS12", "-keystore", STORE, "-storepass", "changeit").inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", OutsideApi::serve);
        server.start();
        return server;
    }

    static void serve(HttpExchange ex) {
        StubServer.IN_FLIGHT.incrementAndGet();
        try (ex) {
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            String path = host.startsWith("api.weibo.com") ? "weibo" + ex.getRequestURI().getPath() : ex.getRequestURI().getPath();
            JsonObject o = new JsonObject();
            int code = 200;
            String openid = q.get("openid");
            if (path.equals("weibo/2/users/show.json")) {
                // Only a token of the form wb-token-<uid> matching the asked uid passes, unlike
                // the real Weibo API, which accepts the tokens its OAuth flow issued; the user
                // answer holds just id, screen_name and an empty picture url instead of the full
                // profile.
                if (!("wb-token-" + q.get("uid")).equals(q.get("access_token"))) {
                    code = 400;
                    o.addProperty("error", "invalid_access_token");
                } else {
                    o.addProperty("id", q.get("uid"));
                    o.addProperty("screen_name", "微博用户" + q.get("uid"));
                    o.addProperty("profile_image_url", "");
                }
            } else if (path.equals("/sns/oauth2/access_token")) {
                // the code WeChat hands the app names the signed-in account: wx-code-<openid>
                String c = String.valueOf(q.get("code"));
                // Only the code's prefix and the presence of appid are checked here; secret and
                // grant_type, which the real WeChat endpoint requires, are ignored, and the answer
                // has no refresh_token or scope.
                if (!c.startsWith("wx-code-") || q.get("appid") == null) {
                    o.addProperty("errcode", 40029);
                    o.addProperty("errmsg", "invalid code");
                } else {
                    o.addProperty("openid", c.substring(8));
                    o.addProperty("access_token", "wx-token-" + c.substring(8));
                    o.addProperty("expires_in", 7200);
                }
            } else if (path.equals("/v3/place/around")) {
                synchronized (StubServer.class) {
                    o = AmapApi.around(q);
                }
            } else if (path.equals("/sns/userinfo") && ("wx-token-" + openid).equals(q.get("access_token"))) {
                o.addProperty("openid", openid);
                o.addProperty("nickname", "微信用户" + openid);
                o.addProperty("headimgurl", "");
            } else {
                o.addProperty("errcode", 40001);
                o.addProperty("errmsg", "invalid credential");
            }
            byte[] out = o.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StubServer.lastRequest = System.nanoTime();
            StubServer.IN_FLIGHT.decrementAndGet();
        }
    }
}
