/*
 * Default conversion for RtGsonConverterFactory. Requests become JSON through Gson's adapter, and
 * responses are parsed by Gson or read as raw text. Form fields are taken from a Map's entries,
 * which the factory uses only when the request body comes back null.
 */
package com.raldenex.net.retrofit2.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Plain JSON in both directions; subclasses change how a body is sent or read.
 */
public class RtGsonConverterDefaultImpl {
    /**
     * The media type of every body that convertRequestBody makes.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    /**
     * Form fields to send when {@link #convertRequestBody} gives no body: the map's non-null entries.
     */
    public Map<String, String> convertFormData(Object object, Gson gson, Annotation[] parameterAnnotations, Type typeT) {
        // Anything other than a Map gives an empty map and so a form with no fields. Keys and
        // values pass through String.valueOf, so 5 becomes "5".
        Map<String, String> map = new HashMap<>();
        if (object instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                if (entry.getValue() != null) {
                    map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public <T> T convertResponseData(Gson gson, TypeAdapter<T> adapter, Annotation[] annotations, ResponseBody value, Type typeT) throws IOException {
        try {
            // A String return type takes the body as text without JSON parsing.
            if (typeT == String.class) {
                return (T) value.string();
            }
            return adapter.fromJson(value.charStream());
        } finally {
            value.close();
        }
    }

    @SuppressWarnings("unchecked")
    public RequestBody convertRequestBody(Gson gson, TypeAdapter adapter, Annotation[] parameterAnnotations, Object object, Type typeT) throws IOException {
        // This returns a body for every input, so the factory's form fallback runs only for
        // subclasses that return null.
        return RequestBody.create(JSON, adapter.toJson(object));
    }
}
