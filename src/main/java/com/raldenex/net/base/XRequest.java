/*
 * Sorted request parameter map, prefilled with the signed-in user's id and token unless it is
 * built with false.
 */
package com.raldenex.net.base;

import com.raldenex.user.User;
import com.raldenex.user.UserManager;

import java.util.TreeMap;

@SuppressWarnings("unused")
public class XRequest extends TreeMap<String, Object> {
    public XRequest() {
        this(true);
    }

    public XRequest(boolean withUser) {
        if (withUser) {
            User user = UserManager.getUser();
            if (user != null) {
                String token = user.getToken();
                // A null token becomes an empty string so that user_token is always sent whenever
                // a user exists.
                if (token == null) token = "";
                put("user_id", user.getUser_id());
                put("user_token", token);
            }
        }
    }

    /**
     * Returns this so that calls can be chained.
     */
    public XRequest add(String key, Object obj) {
        put(key, obj);
        return this;
    }

    /**
     * For example add(20, 1) puts length=20 and page=1.
     */
    public XRequest add(int pageSize, int pageIndex) {
        put("length", pageSize);
        put("page", pageIndex);
        return this;
    }

}
