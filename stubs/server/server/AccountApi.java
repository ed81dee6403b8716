/* Part of the stand-in API server (see StubServer): sign-up, sign-in (email and third party), password reset. */
package server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

import static server.StubServer.api;
import static server.StubServer.where;

class AccountApi {
    static void register() {
        api("/v1/account/signup", r -> {
            String name = r.str("name");
            String password = r.str("password");
            if (name == null || !name.matches("[^@\\s]+@[^@\\s]+\\.\\w+")) throw new StubServer.ApiError(1001, "邮箱格式不正确");
            if (password == null || password.length() < 6) throw new StubServer.ApiError(1002, "密码至少6位");
            if (!byName(name).isEmpty()) throw new StubServer.ApiError(1003, "该邮箱已注册");
            JsonObject u = newUser(name.substring(0, name.indexOf('@')), "");
            u.addProperty("name", name);
            u.addProperty("password", password);
            return self(u);
        });
        api("/v1/account/signin", r -> {
            List<JsonObject> users = byName(r.str("name"));
            if (users.isEmpty()) throw new StubServer.ApiError(1004, "该邮箱未注册");
            if (!users.get(0).get("password").getAsString().equals(r.str("password"))) throw new StubServer.ApiError(1005, "密码错误");
            return self(users.get(0));
        });
        // No mail leaves this stub: the route only checks that the address is signed up, then
        // returns the message saying a reset mail was sent, where a real reset service would send
        // it.
        api("/v1/account/email/resetpwd", r -> {
            if (byName(r.str("email")).isEmpty()) throw new StubServer.ApiError(1004, "该邮箱未注册");
            JsonObject o = new JsonObject();
            o.addProperty("email", r.str("email"));
            o.addProperty("message", "重置密码的邮件已发送到 " + r.str("email"));
            return o;
        });
        // finds or creates the user of a platform account (type 10 QQ, 11 WeChat, 12 Weibo)
        api("/v1/account/snssignin", r -> {
            String type = r.str("type");
            String openid = r.str("openid");
            if (openid == null || r.str("accesstoken") == null) throw new StubServer.ApiError(1006, "第三方授权无效");
            List<JsonObject> users = where("users", u -> u.has("openid") && openid.equals(u.get("openid").getAsString())
                    && type.equals(u.get("sns_type").getAsString()));
            if (!users.isEmpty()) return self(users.get(0));
            String nick = r.str("user_nickname");
            JsonObject u = newUser(nick == null ? "用户" + openid : nick, r.str("user_avatar"));
            u.addProperty("sns_type", Integer.parseInt(type));
            u.addProperty("openid", openid);
            return self(u);
        });
    }

    private static List<JsonObject> byName(String name) {
        return where("users", u -> u.has("name") && u.get("name").getAsString().equalsIgnoreCase(String.valueOf(name)));
    }

    private static JsonObject newUser(String nick, String avatar) {
        JsonObject u = new JsonObject();
        u.addProperty("nick_name", nick);
        u.addProperty("avatar", avatar == null ? "" : avatar);
        u.addProperty("token", UUID.randomUUID().toString());
        u.add("user_profile", new JsonObject());
        return StubServer.insert("users", "user_id", u);
    }

    /** The signed-in user as the app keeps it: with its token, without its password. */
    static JsonObject self(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }
}
