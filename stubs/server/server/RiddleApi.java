/* Part of the stand-in API server (see StubServer): the riddle endpoints of RIddleService. */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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
        api("/v1/riddles/riddle", r -> {
            JsonObject riddle = find("riddles", "riddle_id", r.num("riddle_id"));
            if (riddle == null || !riddle.get("visible").getAsBoolean()) throw new StubServer.ApiError(404, "谜语不存在");
            return UgcApi.withUgc(show(riddle), UgcApi.RIDDLE, r.num("riddle_id"), r.user);
        });
    }

    /** A riddle as the app gets it: with its author. */
    static JsonObject show(JsonObject riddle) {
        JsonObject o = riddle.deepCopy();
        o.add("user", StubServer.publicUser(find("users", "user_id", riddle.get("user_id").getAsLong())));
        return o;
    }
}
