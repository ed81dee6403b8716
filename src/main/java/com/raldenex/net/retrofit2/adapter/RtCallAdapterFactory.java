/*
 * Retrofit call-adapter factory. For service methods that return RtCall<X>, it reports X as the
 * body type and wraps each Call in an RtCall whose executor posts to the main looper.
 */
package com.raldenex.net.retrofit2.adapter;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Adapts service methods that return RtCall; other return types fall through to the default.
 */
public class RtCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit to try the next factory. A raw RtCall with no type
        // argument is declined as well.
        if (getRawType(returnType) != RtCall.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // One Handler and one executor are made for each adapted method and shared by all of that
        // method's calls.
        final Handler handler = new Handler(Looper.getMainLooper());
        final Executor executor = new Executor() {
            @Override
            public void execute(Runnable r) {
                handler.post(r);
            }
        };
        return new CallAdapter<Object, RtCall<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public RtCall<?> adapt(Call<Object> call) {
                return new RtCall<>(call, executor);
            }
        };
    }
}
