/*
 * Part of the stand-in API server (see StubServer): comments, likes and feedback of UgcService.
 * Comments and likes are keyed by (object_type, object_id) (UgcRequest.OBJ_TYPE_*, riddles 8);
 * an object's like_num, comment_num and the caller's is_liked are counted from them (withUgc).
 */
package server;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.StubServer.api;
import static server.StubServer.find;
import static server.StubServer.where;

public class UgcApi {
    /** The riddles' object type (com.taltevan.miyucai.Constants.OBJECT_RIDDLE_TYPE). */
    public static final int RIDDLE = 8;
    /** The table and id key of each object type this server holds; others are taken on trust. */
    private static final Map<Integer, String[]> OBJECTS = Map.of(RIDDLE, new String[]{"riddles", "riddle_id"});

    static void register() {
        api("/v1/ugc/comment", r -> {
            JsonObject user = r.needUser();
            String content = r.str("content") == null ? "" : r.str("content").trim();
            if (content.isEmpty()) throw new StubServer.ApiError(1201, "评论内容不能为空");
            if (content.length() > 140) throw new StubServer.ApiError(1202, "评论不能超过140个字");
            JsonObject c = key(r);
            c.add("user_id", user.get("user_id"));
            c.addProperty("content", content);
            c.addProperty("created", System.currentTimeMillis() / 1000);
            return shown(StubServer.insert("ugc_comments", "comment_id", c));
        });
        api("/v1/ugc/commentList", r -> {
            List<JsonObject> comments = newestFirst(of("ugc_comments", r), "comment_id");
            comments.replaceAll(UgcApi::shown);
            return r.page(comments);
        });
        // one row per (object, user); unlike clears its "liked", a new like sets it and its time again
        api("/v1/ugc/like", r -> {
            JsonObject like = key(r);
            JsonObject row = likeOf(r, r.needUser());
            if (row != null && row.get("liked").getAsBoolean()) throw new StubServer.ApiError(1203, "已经赞过了");
            if (row == null) {
                like.add("user_id", r.user.get("user_id"));
                row = StubServer.insert("ugc_likes", "like_id", like);
            }
            row.addProperty("liked", true);
            row.addProperty("created", System.currentTimeMillis() / 1000);
            return withUgc(key(r), r.num("object_type"), r.num("object_id"), r.user);
        });
        api("/v1/ugc/unlike", r -> {
            JsonObject like = key(r);
            JsonObject row = likeOf(r, r.needUser());
            if (row == null || !row.get("liked").getAsBoolean()) throw new StubServer.ApiError(1204, "还没有赞过");
            row.addProperty("liked", false);
            return withUgc(like, r.num("object_type"), r.num("object_id"), r.user);
        });
        api("/v1/ugc/likeList", r -> {
            List<JsonObject> likes = newestFirst(of("ugc_likes", r), "like_id");
            likes.removeIf(l -> !l.get("liked").getAsBoolean());
            likes.replaceAll(UgcApi::shown);
            return r.page(likes);
        });
        // anyone may send feedback; the caller is kept when known
        api("/v1/ugc/feedback", r -> {
            String content = r.str("content");
            if (content == null || content.trim().isEmpty()) throw new StubServer.ApiError(1205, "请填写反馈内容");
            JsonObject f = new JsonObject();
            if (r.user != null) f.add("user_id", r.user.get("user_id"));
            f.addProperty("content", content);
            f.addProperty("email", r.str("email"));
            f.addProperty("created", System.currentTimeMillis() / 1000);
            return StubServer.insert("ugc_feedback", "feedback_id", f);
        });
    }

    /** The shown object with its like and comment counts and whether the caller (may be null) likes it. */
    public static JsonObject withUgc(JsonObject shown, long type, long id, JsonObject caller) {
        List<JsonObject> likes = where("ugc_likes", l -> l.get("object_type").getAsLong() == type
                && l.get("object_id").getAsLong() == id && l.get("liked").getAsBoolean());
        shown.addProperty("like_num", likes.size());
        shown.addProperty("comment_num", where("ugc_comments", c -> c.get("object_type").getAsLong() == type
                && c.get("object_id").getAsLong() == id).size());
        shown.addProperty("is_liked", caller != null && likes.stream().anyMatch(l -> l.get("user_id").equals(caller.get("user_id"))));
        return shown;
    }

    /** The request's object as a new row; 404 when a type this server holds has no such object. */
    private static JsonObject key(StubServer.Req r) throws StubServer.ApiError {
        String[] table = OBJECTS.get((int) r.num("object_type"));
        if (table != null && find(table[0], table[1], r.num("object_id")) == null) throw new StubServer.ApiError(404, "内容不存在");
        JsonObject o = new JsonObject();
        o.addProperty("object_type", r.num("object_type"));
        o.addProperty("object_id", r.num("object_id"));
        return o;
    }

    private static boolean same(JsonObject row, StubServer.Req r) {
        return row.get("object_type").getAsLong() == r.num("object_type") && row.get("object_id").getAsLong() == r.num("object_id");
    }

    private static List<JsonObject> of(String table, StubServer.Req r) {
        return where(table, row -> same(row, r));
    }

    /** The caller's like row of the object, liked or not, if any. */
    private static JsonObject likeOf(StubServer.Req r, JsonObject user) {
        return of("ugc_likes", r).stream().filter(l -> l.get("user_id").equals(user.get("user_id"))).findFirst().orElse(null);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, String key) {
        rows.sort(Comparator.comparingLong((JsonObject row) -> row.get("created").getAsLong())
                .thenComparingLong(row -> row.get(key).getAsLong()).reversed());
        return rows;
    }

    /** A comment or like as the app gets it: with its user. */
    private static JsonObject shown(JsonObject row) {
        JsonObject o = row.deepCopy();
        o.add("user", StubServer.publicUser(find("users", "user_id", row.get("user_id").getAsLong())));
        return o;
    }
}
