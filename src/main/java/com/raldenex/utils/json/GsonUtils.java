/*
 * Wraps a single static Gson with default settings for JSON conversion by field name; getInstance
 * exposes it for other calls.
 */
package com.raldenex.utils.json;

import com.google.gson.Gson;

/**
 * One shared Gson.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }

    public static <X> X toObject(String json, Class<X> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String toString(Object object) {
        return GSON.toJson(object);
    }
}
