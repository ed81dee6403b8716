/*
 * Part of the stand-in API server (see StubServer): fans and follows (table "follows": user_id
 * follows to_user_id while "following" is true), recommended users, and a user's profile.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.StubServer.api;
import static server.StubServer.find;
import static server.StubServer.where;

class FriendApi {
    static void register() {
        // who follows the caller; "follow" tells whether the caller follows them back
        api("/v1/friend/followers", r -> {
            long me = r.needUser().get("user_id").getAsLong();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : edges(0, me)) out.add(friend(me, f.get("user_id").getAsLong()));
            return r.page(out);
        });
        api("/v1/friend/followees", r -> {
            long me = r.needUser().get("user_id").getAsLong();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : edges(me, 0)) out.add(friend(me, f.get("to_user_id").getAsLong()));
            return r.page(out);
        });
        // the users the caller does not follow yet
        api("/v1/friend/recommendFriend", r -> {
            long me = r.needUser().get("user_id").getAsLong();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : where("users", u -> u.get("user_id").getAsLong() != me)) {
                if (edges(me, u.get("user_id").getAsLong()).isEmpty()) out.add(friend(me, u.get("user_id").getAsLong()));
            }
            return r.page(out);
        });
        api("/v1/friend/follow", r -> follow(r, true));
        api("/v1/friend/unfollow", r -> follow(r, false));
        api("/v1/user/profile", r -> {
            JsonObject u = find("users", "user_id", r.num("dest_user_id"));
            if (u == null) throw new StubServer.ApiError(404, "用户不存在");
            JsonObject o = StubServer.publicUser(u);
            o.add("user_profile", u.get("user_profile"));
            return o;
        });
        api("/v1/user/updateprofile", r -> {
            JsonObject u = r.needUser();
            String nick = r.str("nick_name");
            if (nick == null || nick.trim().isEmpty()) throw new StubServer.ApiError(1201, "昵称不能为空");
            u.addProperty("nick_name", nick.trim());
            if (r.str("avatar") != null) u.addProperty("avatar", r.str("avatar"));
            JsonObject profile = new JsonObject();
            for (String k : new String[]{"birthday", "height", "weight", "gender"}) {
                JsonElement v = r.p.get(k);
                if (v != null && !v.isJsonNull()) profile.add(k, v);
            }
            u.add("user_profile", profile);
            return AccountApi.self(u);
        });
    }

    /** The live follow rows from one user to another; 0 stands for anyone. */
    private static List<JsonObject> edges(long from, long to) {
        return where("follows", f -> f.get("following").getAsBoolean()
                && (from == 0 || f.get("user_id").getAsLong() == from)
                && (to == 0 || f.get("to_user_id").getAsLong() == to));
    }

    /** A user as the friend lists show it, with whether the caller follows them. */
    private static JsonObject friend(long me, long id) {
        JsonObject o = StubServer.publicUser(find("users", "user_id", id));
        JsonObject follow = new JsonObject();
        follow.addProperty("following", !edges(me, id).isEmpty());
        o.add("follow", follow);
        return o;
    }

    private static JsonObject follow(StubServer.Req r, boolean following) throws StubServer.ApiError {
        long me = r.needUser().get("user_id").getAsLong();
        long to = r.num("to_user_id");
        if (find("users", "user_id", to) == null) throw new StubServer.ApiError(404, "用户不存在");
        if (to == me) throw new StubServer.ApiError(1202, "不能关注自己");
        List<JsonObject> rows = where("follows", f -> f.get("user_id").getAsLong() == me && f.get("to_user_id").getAsLong() == to);
        if (!rows.isEmpty()) {
            rows.get(0).addProperty("following", following);
        } else if (following) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", me);
            row.addProperty("to_user_id", to);
            row.addProperty("following", true);
            StubServer.insert("follows", "follow_id", row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("to_user_id", to);
        return o;
    }
}
