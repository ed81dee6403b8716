package com.raldenex.ugc.network.response;

/**
 * The answer of like and unlike: the object it was about.
 */
public class UgcLikeResponse {
    private long object_id;

    public long getObject_id() {
        return object_id;
    }
}
