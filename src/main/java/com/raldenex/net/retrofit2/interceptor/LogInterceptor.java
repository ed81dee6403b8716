package com.raldenex.net.retrofit2.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Collects a request and its answer as named entries and hands them to {@link #logPrint}. A form
 * body is given as a JSON object of its still-encoded fields; the answer's text passes through
 * {@link #logResponse} first.
 */
public class LogInterceptor implements Interceptor {
    protected static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        TreeMap<String, Object> entries = new TreeMap<>();
        entries.put("1 url", request.method() + " " + request.url());
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            StringBuilder sb = new StringBuilder("{");
            for (int i = 0; i < form.size(); i++) {
                if (i > 0) sb.append(',');
                sb.append('"').append(form.encodedName(i)).append("\":\"").append(form.encodedValue(i)).append('"');
            }
            entries.put("2 request", sb.append('}').toString());
        }
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        if (body != null) {
            MediaType type = body.contentType();
            String text = body.string();
            entries.put("3 response", response.code() + " " + logResponse(text));
            response = response.newBuilder().body(ResponseBody.create(type, text)).build();
        }
        logPrint(entries);
        return response;
    }

    protected String logResponse(String body) {
        return body;
    }

    protected void logPrint(TreeMap<String, Object> entries) {
    }
}
