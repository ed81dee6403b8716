/*
 * Part of the stand-in API server (see StubServer): the riddle endpoints of RIddleService. Lists
 * hold visible riddles, newest first, with like/comment counts; the answer has its own call (login
 * needed) and is left out elsewhere; a published riddle waits for review (not visible), which only
 * its author may open.
 */
package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static server.StubServer.api;
import static server.StubServer.find;
import static server.StubServer.where;

class RiddleApi {
    static void register() {
        // all categories in one list, each parent followed by its children
        api("/v1/category", r -> {
            List<JsonObject> out = new ArrayList<>();
            Comparator<JsonObject> order = Comparator.comparingInt(c -> c.get("cate_order").getAsInt());
            List<JsonObject> parents = where("categories", c -> c.get("parent_id").getAsLong() == 0);
            parents.sort(order);
            for (JsonObject parent : parents) {
                List<JsonObject> subs = where("categories", c -> c.get("parent_id").getAsLong() == parent.get("category_id").getAsLong());
                subs.sort(order);
                parent.addProperty("SonNum", subs.size());
                out.add(parent);
                out.addAll(subs);
            }
            return r.page(out);
        });
        api("/v1/riddles/all", r -> list(r, x -> true));
        api("/v1/riddles", r -> list(r, x -> x.get("type").getAsInt() != 10));
        api("/v1/riddles/qiuzhu", r -> list(r, x -> x.get("type").getAsInt() == 10));
        api("/v1/category/riddles", r -> {
            List<JsonObject> cates = where("categories", c -> c.get("cate_name").getAsString().equals(r.str("category")));
            return list(r, x -> !cates.isEmpty() && x.get("category_id").equals(cates.get(0).get("category_id")));
        });
        api("/v1/search", r -> {
            String word = r.str("word") == null ? "" : r.str("word").trim();
            if (word.isEmpty()) throw new StubServer.ApiError(400, "请输入搜索内容");
            return list(r, x -> x.get("title").getAsString().contains(word) || x.get("content").getAsString().contains(word));
        });
        api("/v1/riddles/riddle/create", r -> {
            JsonObject user = r.needUser();
            JsonObject riddle = new JsonObject();
            for (String k : new String[]{"title", "content", "options", "answer", "explain"}) riddle.addProperty(k, r.str(k) == null ? "" : r.str(k));
            if (riddle.get("title").getAsString().isEmpty() || riddle.get("content").getAsString().isEmpty()) throw new StubServer.ApiError(400, "标题和内容不可以为空");
            riddle.addProperty("type", r.num("type"));
            riddle.addProperty("visible", false);
            riddle.addProperty("category_id", 0);
            riddle.add("user_id", user.get("user_id"));
            riddle.addProperty("tags", "");
            riddle.addProperty("imgs", "");
            riddle.addProperty("created", System.currentTimeMillis() / 1000);
            riddle.addProperty("date_addedd", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            return show(StubServer.insert("riddles", "riddle_id", riddle));
        });
        api("/v1/riddles/riddle", r -> UgcApi.withUgc(show(open(r)), UgcApi.RIDDLE, r.num("riddle_id"), r.user));
        api("/v1/riddles/riddle/answer", r -> {
            r.needUser();
            JsonObject riddle = open(r), answer = new JsonObject();
            for (String k : new String[]{"riddle_id", "answer", "explain", "answerImg"}) if (riddle.has(k)) answer.add(k, riddle.get(k));
            return answer;
        });
    }

    /** One page of the visible riddles that pass the test, newest first, with their counts. */
    private static JsonObject list(StubServer.Req r, Predicate<JsonObject> test) {
        List<JsonObject> rows = where("riddles", x -> x.get("visible").getAsBoolean() && test.test(x));
        rows.sort(Comparator.comparingLong((JsonObject x) -> x.get("created").getAsLong()).thenComparingLong(x -> x.get("riddle_id").getAsLong()).reversed());
        rows.replaceAll(x -> UgcApi.withUgc(show(x), UgcApi.RIDDLE, x.get("riddle_id").getAsLong(), r.user));
        return r.page(rows);
    }

    /** The asked riddle: a visible one, or the caller's own one waiting for review. */
    private static JsonObject open(StubServer.Req r) throws StubServer.ApiError {
        JsonObject riddle = find("riddles", "riddle_id", r.num("riddle_id"));
        if (riddle == null || !riddle.get("visible").getAsBoolean() && (r.user == null || !r.user.get("user_id").equals(riddle.get("user_id"))))
            throw new StubServer.ApiError(404, "谜语不存在");
        return riddle;
    }

    /** A riddle as the app gets it: with its author, without its answer. */
    static JsonObject show(JsonObject riddle) {
        JsonObject o = riddle.deepCopy();
        o.remove("answer");
        o.remove("explain");
        o.remove("answerImg");
        o.add("user", StubServer.publicUser(find("users", "user_id", riddle.get("user_id").getAsLong())));
        return o;
    }
}
