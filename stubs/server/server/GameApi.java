/*
 * Stand-in server (stubs/server), the game tab: the list of games, paged, and each game's page
 * (GET /game/<id>; a plain page with its name and description: the games themselves are not
 * rebuilt) with the seeded icon (GET /game/icon.png).
 */
package server;

import static server.StubServer.api;
import static server.StubServer.find;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GameApi {
    static void register(HttpServer server) {
        api("/v1/game/list", r -> {
            List<JsonObject> games = new ArrayList<>();
            for (JsonObject g : StubServer.where("games", g -> true)) {
                JsonObject o = g.deepCopy();
                o.addProperty("icon", StubServer.URL + "/game/icon.png");
                o.addProperty("url", StubServer.URL + "/game/" + g.get("game_id").getAsLong());
                games.add(o);
            }
            return r.page(games);
        });
        server.createContext("/game/", GameApi::page);
    }

    private static void page(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath(), type = "text/html; charset=utf-8";
            byte[] out = null;
            if (path.equals("/game/icon.png")) {
                try (InputStream in = GameApi.class.getResourceAsStream("game-icon.png")) {
                    out = in.readAllBytes();
                }
                type = "image/png";
            } else if (path.matches("/game/\\d+")) {
                JsonObject game;
                synchronized (StubServer.class) {
                    game = find("games", "game_id", Long.parseLong(path.substring("/game/".length())));
                }
                if (game != null) out = ("<html><head><meta charset=\"utf-8\"><title>" + game.get("name").getAsString()
                        + "</title></head><body><p>" + game.get("desc").getAsString() + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            }
            int code = out == null ? 404 : 200;
            if (out == null) out = "no such page".getBytes(StandardCharsets.UTF_8);
            else ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
