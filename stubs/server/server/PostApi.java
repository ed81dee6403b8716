/*
 * Part of the stand-in API server (see StubServer): the post (资讯) endpoints of PostService
 * (categories, a category's posts newest first and paged, one post with its author and its page
 * as html content). Comments and likes of posts are UgcApi's, object type 1
 * (UgcRequest.OBJ_TYPE_POST); the posts' pictures are the seeded ones ForumApi serves.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static server.StubServer.api;
import static server.StubServer.find;
import static server.StubServer.where;

class PostApi {
    static final int POST = 1;

    static void register() {
        api("/v1/post/getCategoryList", r -> r.page(StubServer.table("post_categories")));
        api("/v1/post/getCategoryPostList", r -> {
            List<JsonObject> posts = where("posts", p -> p.get("category_id").getAsLong() == r.num("category_id"));
            posts.sort(Comparator.comparingLong((JsonObject p) -> p.get("created").getAsLong()).reversed());
            posts.replaceAll(p -> show(p, r));
            return r.page(posts);
        });
        api("/v1/post/get", r -> {
            JsonObject post = find("posts", "post_id", r.num("post_id"));
            if (post == null) throw new StubServer.ApiError(404, "文章不存在");
            JsonObject o = show(post, r);
            o.add("user", StubServer.publicUser(find("users", "user_id", post.get("user_id").getAsLong())));
            o.addProperty("content", "<html><head><meta charset=\"utf-8\"><title>" + post.get("title").getAsString()
                    + "</title></head><body><p>" + post.get("body").getAsString() + "</p></body></html>");
            return o;
        });
    }

    /** A post as the app gets it: its counts and its picture's full url, without the body. */
    private static JsonObject show(JsonObject post, StubServer.Req r) {
        JsonObject o = post.deepCopy();
        o.remove("body");
        if (!o.get("img_url").getAsString().isEmpty()) o.addProperty("img_url", StubServer.URL + o.get("img_url").getAsString());
        return UgcApi.withUgc(o, POST, o.get("post_id").getAsLong(), r.user);
    }
}
