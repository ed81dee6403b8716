/*
 * OkHttp interceptor. At BASIC it logs the method and URL before the request, then the status code
 * and elapsed time after. At NONE it only passes the request on.
 */
package com.raldenex.net.retrofit2.interceptor;

import com.raldenex.utils.AppLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request line and its answer's status; NONE logs nothing.
 */
public class HttpLoggingInterceptor implements Interceptor {
    public enum Level {
        NONE, BASIC
    }

    /**
     * Volatile, so a level set on one thread is seen by requests running on OkHttp's threads.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        // The elapsed time is the difference in nanoseconds divided by 1,000,000, so 12,345,678 ns
        // logs as 12ms.
        long start = System.nanoTime();
        AppLog.d(AppLog.T.API, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        AppLog.d(AppLog.T.API, "<-- " + response.code() + " " + request.url()
                + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        return response;
    }
}
