/*
 * OkHttp interceptor that copies each request with its User-Agent set to the string given at
 * construction and passes the copy down the chain.
 */
package com.raldenex.net.retrofit2.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends every request with the app's User-Agent.
 */
public class CustomHeaderInterceptor implements Interceptor {
    private final String userAgent;

    public CustomHeaderInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any existing User-Agent rather than adding a second one.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
