/*
 * Part of the stand-in API server (see StubServer): the forum endpoints of ForumService (sections,
 * a section's topics, one topic, its comments, new topics and comments) and each topic's page
 * (GET /forum/topic/<id>, with its pictures; the seeded pictures under /forum/pic/).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;

import static server.StubServer.api;
import static server.StubServer.find;
import static server.StubServer.where;

/**
 * Serves the forum in two ways: JSON endpoints registered through StubServer.api, and a plain HTTP
 * context under /forum/ that page answers itself. Sections, topics and comments are rows of
 * StubServer tables. Before a topic or comment is returned, withUser and show deep-copy the row
 * and add the author, and for topics the page path, so the stored rows never gain those fields.
 * createComment is the one endpoint that changes an existing row, raising the topic's reply_num.
 * page reads the same topics table, taking the StubServer class lock for its lookup.
 */
class ForumApi {
    static void register(HttpServer server) {
        api("/v1/forum/getSections", r -> r.page(StubServer.table("forum_sections")));
        // newest first
        api("/v1/forum/getTopics", r -> {
            List<JsonObject> topics = where("forum_topics", t -> t.get("section_id").getAsLong() == r.num("section_id"));
            // reversed() applies to the whole comparator, so topic ids 3, 7, 5 come out as 7, 5,
            // 3.
            topics.sort(Comparator.comparingLong((JsonObject t) -> t.get("topic_id").getAsLong()).reversed());
            // show returns copies, so adding user and url leaves the stored topics untouched.
            topics.replaceAll(ForumApi::show);
            return r.page(topics);
        });
        api("/v1/forum/getTopic", r -> show(topic(r)));
        api("/v1/forum/getComments", r -> {
            // Comments are not sorted and come in the order where gives them.
            List<JsonObject> comments = where("forum_comments", c -> c.get("topic_id").getAsLong() == r.num("topic_id"));
            comments.replaceAll(ForumApi::withUser);
            return r.page(comments);
        });
        api("/v1/forum/createTopic", r -> {
            JsonObject user = r.needUser();
            String title = r.str("title"), content = r.str("content");
            // The section check runs first, so an unknown section gives 1201 even when the title
            // is also blank.
            if (find("forum_sections", "section_id", r.num("section_id")) == null) throw new StubServer.ApiError(1201, "板块不存在");
            if (isBlank(title) || isBlank(content)) throw new StubServer.ApiError(1202, "标题和内容不能为空");
            JsonObject t = new JsonObject();
            t.addProperty("section_id", r.num("section_id"));
            t.add("user_id", user.get("user_id"));
            t.addProperty("title", title);
            // desc keeps the first 60 chars: content of 100 chars gives a 60-char desc, content of
            // 40 chars gives all of it.
            t.addProperty("desc", content.length() > 60 ? content.substring(0, 60) : content);
            t.addProperty("content", content);
            // ext is stored as sent; page later reads its images array.
            if (r.p.has("ext")) t.add("ext", r.p.get("ext"));
            t.addProperty("created", System.currentTimeMillis() / 1000);
            // Starting at 0 lets createComment add 1 with getAsInt without a missing-field check.
            t.addProperty("reply_num", 0);
            return show(StubServer.insert("forum_topics", "topic_id", t));
        });
        api("/v1/forum/createComment", r -> {
            JsonObject user = r.needUser();
            // The topic is looked up before the content check, so a missing topic gives 404 even
            // for blank content.
            JsonObject topic = topic(r);
            if (isBlank(r.str("content"))) throw new StubServer.ApiError(1203, "评论内容不能为空");
            JsonObject c = new JsonObject();
            c.add("topic_id", topic.get("topic_id"));
            c.add("user_id", user.get("user_id"));
            c.addProperty("content", r.str("content").trim());
            c.addProperty("created", System.currentTimeMillis() / 1000);
            // This raises the count on the row find returned, before the comment is inserted.
            topic.addProperty("reply_num", topic.get("reply_num").getAsInt() + 1);
            return withUser(StubServer.insert("forum_comments", "comment_id", c));
        });
        // This context bypasses api and its Req, so page must answer every path under /forum/,
        // including ones it does not know.
        server.createContext("/forum/", ForumApi::page);
    }

    private static JsonObject topic(StubServer.Req r) throws StubServer.ApiError {
        JsonObject topic = find("forum_topics", "topic_id", r.num("topic_id"));
        if (topic == null) throw new StubServer.ApiError(404, "帖子不存在");
        return topic;
    }

    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject withUser(JsonObject row) {
        JsonObject o = row.deepCopy();
        o.add("user", StubServer.publicUser(find("users", "user_id", row.get("user_id").getAsLong())));
        return o;
    }

    /** A topic as the app gets it: with its author and the path of its page. */
    private static JsonObject show(JsonObject topic) {
        JsonObject o = withUser(topic);
        // Topic 12 gets "/forum/topic/12", a path that page serves.
        o.addProperty("url", "/forum/topic/" + topic.get("topic_id").getAsLong());
        return o;
    }

    /** The page of a topic (title, content, pictures), or a seeded picture. */
    private static void page(HttpExchange ex) {
        // try-with-resources closes the exchange on every path, including after an exception.
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] out = null;
            String type = "text/html; charset=utf-8";
            // The name may hold only letters, digits, underscore and hyphen. A relative resource
            // name resolves beside this class, so /forum/pic/a-1.png reads a-1.png from the server
            // package.
            if (path.matches("/forum/pic/[\\w-]+\\.png")) {
                try (InputStream in = ForumApi.class.getResourceAsStream(path.substring("/forum/pic/".length()))) {
                    // A missing resource leaves out null, so the answer becomes the 404 below.
                    if (in != null) out = in.readAllBytes();
                }
                type = "image/png";
            } else if (path.matches("/forum/topic/\\d+")) {
                JsonObject topic;
                synchronized (StubServer.class) {
                    // \d+ admits any length, and an id of more than 19 digits makes parseLong
                    // throw, which the outer catch logs.
                    topic = find("forum_topics", "topic_id", Long.parseLong(path.substring("/forum/topic/".length())));
                }
                if (topic != null) {
                    StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                            .append(esc(topic.get("title").getAsString())).append("</title></head><body><p>")
                            .append(esc(topic.get("content").getAsString())).append("</p>");
                    // A topic without ext, or an ext without images, gets no img tags.
                    if (topic.has("ext") && topic.getAsJsonObject("ext").has("images")) {
                        for (JsonElement img : topic.getAsJsonObject("ext").getAsJsonArray("images"))
                            html.append("<img src=\"").append(esc(img.getAsString())).append("\" style=\"width:100%\">");
                    }
                    out = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            // Unknown paths, missing pictures and missing topics all end here with the same 404.
            if (out == null) {
                out = "no such page".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(404, out.length);
            } else {
                ex.getResponseHeaders().set("Content-Type", type);
                // The length passed is the exact body size, so the response has a fixed length
                // rather than a chunked one.
                ex.sendResponseHeaders(200, out.length);
            }
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            // Failures are only logged; the closed exchange then leaves the client without a
            // complete answer.
            e.printStackTrace();
        }
    }

    private static String esc(String s) {
        // & is replaced first, so the entities added later are not escaped twice: "a<b&c" becomes
        // "a&lt;b&amp;c".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
