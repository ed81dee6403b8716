/*
 * Part of the stand-in API server (see StubServer): the dynamics (tweets) of DynamicService. A
 * tweet is kept as the app sent it (content, feature, ext images/videos, location, lat, lon);
 * deleting marks it deleted. Likes and comments are UgcApi's, object type 2 (UgcRequest.OBJ_TYPE_TWEET).
 * The following feed reads the follows FriendApi keeps: {"user_id": follower, "to_user_id": followee, "following"}.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static server.StubServer.api;
import static server.StubServer.find;
import static server.StubServer.where;

class DynamicApi {
    static final int TWEET = 2;

    static void register() {
        api("/v1/tweet/public", r -> r.page(tweets(r, t -> true)));
        api("/v1/tweet/stream", r -> {
            JsonElement me = r.needUser().get("user_id");
            List<JsonObject> follows = where("follows", f -> f.get("user_id").equals(me) && f.get("following").getAsBoolean());
            return r.page(tweets(r, t -> follows.stream().anyMatch(f -> f.get("to_user_id").equals(t.get("user_id")))));
        });
        api("/v1/tweet/list", r -> r.page(tweets(r, t -> t.get("user_id").getAsLong() == r.num("dest_user_id"))));
        api("/v1/tweet/detail", r -> show(tweet(r), r.user));
        api("/v1/tweet/del", r -> {
            JsonObject tweet = tweet(r);
            if (!tweet.get("user_id").equals(r.needUser().get("user_id"))) throw new StubServer.ApiError(403, "只能删除自己的动态");
            tweet.addProperty("deleted", true);
            return show(tweet, r.user);
        });
        api("/v1/tweet/post", r -> {
            JsonObject user = r.needUser();
            String content = r.str("content") == null ? "" : r.str("content").trim();
            if (content.isEmpty() && !r.p.has("ext")) throw new StubServer.ApiError(1301, "动态内容不能为空");
            if (content.length() > 255) throw new StubServer.ApiError(1302, "动态不能超过255个字");
            JsonObject t = new JsonObject();
            t.add("user_id", user.get("user_id"));
            t.addProperty("content", content);
            for (String k : new String[]{"feature", "ext", "location", "lat", "lon"}) if (r.p.has(k)) t.add(k, r.p.get(k));
            t.addProperty("created", System.currentTimeMillis() / 1000);
            return show(StubServer.insert("tweets", "tweet_id", t), user);
        });
    }

    /** The shown tweets that pass the test, newest first. */
    private static List<JsonObject> tweets(StubServer.Req r, Predicate<JsonObject> test) {
        List<JsonObject> rows = where("tweets", t -> !t.has("deleted") && test.test(t));
        rows.sort(Comparator.comparingLong((JsonObject t) -> t.get("created").getAsLong())
                .thenComparingLong(t -> t.get("tweet_id").getAsLong()).reversed());
        rows.replaceAll(t -> show(t, r.user));
        return rows;
    }

    private static JsonObject tweet(StubServer.Req r) throws StubServer.ApiError {
        JsonObject t = find("tweets", "tweet_id", r.num("tweet_id"));
        if (t == null || t.has("deleted")) throw new StubServer.ApiError(404, "动态不存在");
        return t;
    }

    /** A tweet as the app gets it: with its author, like and comment counts and the caller's like. */
    private static JsonObject show(JsonObject tweet, JsonObject caller) {
        JsonObject o = tweet.deepCopy();
        o.remove("deleted");
        o.add("user", StubServer.publicUser(find("users", "user_id", tweet.get("user_id").getAsLong())));
        return UgcApi.withUgc(o, TWEET, tweet.get("tweet_id").getAsLong(), caller);
    }
}
