/*
 * Keeps the base URL and API version, and lazily builds two Retrofit instances that share
 * timeouts, a user agent and interceptors. post uses the encrypting converter with the custom call
 * adapter. postNormal uses plain Gson with callbacks on the main thread. setBaseUrl must run
 * before the first post or postNormal, because the URL is fixed when the instances are built.
 */
package com.raldenex.net.base;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.raldenex.net.retrofit2.adapter.RtCallAdapterFactory;
import com.raldenex.net.retrofit2.converter.RtGsonConverterFactory;
import com.raldenex.net.retrofit2.interceptor.CustomHeaderInterceptor;
import com.raldenex.net.retrofit2.interceptor.HttpLoggingInterceptor;
import com.raldenex.utils.AppLog;
import com.raldenex.utils.AppUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings({"unused", "RedundantThrows"})
public class XHttp {
    public static String sAPIV = "";
    public static String sURL = "";

    public static void setBaseUrl(String baseURL, String version) {
        sURL = baseURL;
        sAPIV = version;
    }

    public static String getBaseURL() {
        return sURL;
    }

    public static String getAPIURL() {
        // For sURL "base" and sAPIV "v2" this gives "base/v2/".
        return sURL + "/" + sAPIV + "/";
    }

    public static <T> T post(Class<T> cls) {
        return getRetrofit().create(cls);
    }

    public static <T> T postNormal(Class<T> cls) {
        // Called only so that normalRetrofit is built; its return value is ignored.
        getRetrofit();
        return normalRetrofit.create(cls);
    }


    private static Retrofit retrofit;
    private static Retrofit normalRetrofit;

    private static Retrofit getRetrofit() {
        try {
            // Checked again inside the lock so that two racing threads cannot both build the
            // clients.
            if (retrofit == null) {
                synchronized (XHttp.class) {
                    if (retrofit == null) {
                        OkHttpClient.Builder mBuilder;
                        String mDefUserAgent = "OKHttp3.0 Android "
                                + AppUtils.getVersionName() + "(" + AppUtils.getVersionCode() + ")";
                        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                        // Level NONE means this interceptor adds no logging output.
                        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
                        mBuilder = new OkHttpClient.Builder()
                                .connectTimeout(30, TimeUnit.SECONDS)
                                .readTimeout(30, TimeUnit.SECONDS)
                                .writeTimeout(30, TimeUnit.SECONDS);
                        mBuilder.addInterceptor(new CustomHeaderInterceptor(mDefUserAgent));
                        mBuilder.addInterceptor(loggingInterceptor);
                        retrofit = new Retrofit.Builder()
                                .client(mBuilder.build())
                                .baseUrl(getAPIURL())
                                .addConverterFactory(RtGsonConverterFactory.create(new Gson(), new XGsonConverterAesImpl()))
                                .addCallAdapterFactory(new RtCallAdapterFactory())
                                .build();
                        // The same builder is built a second time, giving a separate client with
                        // identical timeouts and interceptors.
                        normalRetrofit = new Retrofit.Builder()
                                .client(mBuilder.build())
                                .baseUrl(getAPIURL())
                                .addConverterFactory(GsonConverterFactory.create())
                                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                                .build();
                    }
                }
            }
        } catch (Exception e) {
            AppLog.e(AppLog.T.API,e.toString());
            e.printStackTrace();
        }
        return retrofit;
    }

}
