/*
 * Pairs a Retrofit Call with an Executor. enqueue runs the call asynchronously and passes each
 * outcome through the executor to one of the two RtCallback methods.
 */
package com.raldenex.net.retrofit2.adapter;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit call whose answer reaches an RtCallback on the callback executor (the main thread).
 */
public class RtCall<T> {
    private final Call<T> call;
    private final Executor executor;

    public RtCall(Call<T> call, Executor executor) {
        this.call = call;
        this.executor = executor;
    }

    /**
     * Every HTTP response, error codes included, goes to call(Response). Only transport or
     * conversion failures go to call(Throwable). A Retrofit Call can be enqueued only once.
     */
    public void enqueue(final RtCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, final Response<T> response) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.call(response);
                    }
                });
            }

            @Override
            public void onFailure(Call<T> c, final Throwable t) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.call(t);
                    }
                });
            }
        });
    }
}
