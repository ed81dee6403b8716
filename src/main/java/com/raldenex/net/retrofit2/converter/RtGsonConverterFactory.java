/*
 * Retrofit converter factory built on Gson. For each type it looks up a Gson TypeAdapter and
 * returns converters that hand the work to the impl. Responses go through convertResponseData.
 * Requests go through convertRequestBody, and when that gives null they become a URL-encoded form
 * built from convertFormData. A different impl changes the wire format while the factory stays the
 * same.
 */
package com.raldenex.net.retrofit2.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converters that hand the work to an {@link RtGsonConverterDefaultImpl}: a request body is
 * the impl's body, or a form of its form data where it gives none.
 */
public class RtGsonConverterFactory extends Converter.Factory {
    private final Gson gson;
    private final RtGsonConverterDefaultImpl impl;

    private RtGsonConverterFactory(Gson gson, RtGsonConverterDefaultImpl impl) {
        this.gson = gson;
        this.impl = impl;
    }

    /**
     * Uses a default Gson and the plain JSON impl.
     */
    public static RtGsonConverterFactory create() {
        return create(new Gson(), new RtGsonConverterDefaultImpl());
    }

    public static RtGsonConverterFactory create(Gson gson, RtGsonConverterDefaultImpl impl) {
        return new RtGsonConverterFactory(gson, impl);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, final Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once when the converter is made and reused for every body it
        // converts.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                return impl.convertResponseData(gson, adapter, annotations, value, type);
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, final Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) throws IOException {
                RequestBody body = impl.convertRequestBody(gson, adapter, parameterAnnotations, value, type);
                // A non-null body is sent as it is; null switches to a form body.
                if (body != null) {
                    return body;
                }
                // FormBody.Builder URL-encodes each name and value. An empty map gives an empty
                // form.
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : impl.convertFormData(value, gson, parameterAnnotations, type).entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                return form.build();
            }
        };
    }
}
