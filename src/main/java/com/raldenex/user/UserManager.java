/*
 * Stores the user as one JSON string in a private preferences file. getUser parses that string
 * again on each call, so changes to a returned User last only after saveUser. Every call needs
 * AppUtils.init to have run first.
 */
package com.raldenex.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldenex.utils.AppUtils;
import com.raldenex.utils.json.GsonUtils;

/**
 * The signed-in user, kept in the app's preferences across restarts; null when logged out.
 */
public class UserManager {
    private static final String PREFS = "user";
    private static final String KEY = "user";
    public static User getUser() {
        String json = prefs().getString(KEY, null);
        return json == null ? null : GsonUtils.toObject(json, User.class);
    }

    public static boolean isLogined() {
        return getUser() != null;
    }

    /**
     * Passing null logs out by removing the key.
     */
    public static void saveUser(User user) {
        if (user == null) {
            prefs().edit().remove(KEY).apply();
        } else {
            prefs().edit().putString(KEY, GsonUtils.toString(user)).apply();
        }
    }

    private static SharedPreferences prefs() {
        return AppUtils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
