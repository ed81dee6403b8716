package com.raldenex.net.retrofit2.adapter;

import retrofit2.Response;

/**
 * Receives every HTTP response of an RtCall, or the transport/conversion error, on the main thread.
 */
public interface RtCallback<T> {
    void call(Response<T> response);

    void call(Throwable t);
}
